/*
 * Prepares share images as thumbnails and as byte arrays. One method shrinks a bitmap so that its
 * longer side fits a limit. Two encoders turn a bitmap into PNG bytes, or into JPEG bytes capped
 * at a size in KB. On any failure both encoders return an empty array, and either may recycle the
 * source bitmap.
 */
package com.selsavex.plugin.share.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Scales both axes by one factor so the longer side becomes dstSize. For example, 1200x600
     * with dstSize 300 gives scale 0.25 and a 300x150 result. Smaller inputs are copied, not
     * enlarged, and SinaHelper recycles the source after this returns.
     */
    public static Bitmap createScaledBitmap(Bitmap src, int dstSize) {
        int w = src.getWidth();
        int h = src.getHeight();
        int max = Math.max(w, h);
        // A bitmap already at or under the limit (e.g. 200x100 for 300) is copied as an immutable
        // bitmap at its own size.
        if (max <= dstSize) {
            return src.copy(src.getConfig(), false);
        }
        float scale;
        // A square bitmap takes this branch, because max equals w.
        if (max == w) {
            scale = dstSize / (float) w;
        } else {
            scale = dstSize / (float) h;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The last argument turns on filtering while the matrix scales.
        return Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
    }

    /**
     * Encodes as lossless PNG, where the quality value of 100 has no effect. The bitmap is
     * recycled only when needRecycle is set, and only after compression is done.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
            if (needRecycle && !bmp.isRecycled()) {
                bmp.recycle();
            }
            // Integer division, so 1,500 bytes is logged as 1KB.
            Log.d("plugin.share", "shared img size: " + (output.size() / 1024) + "KB.");
            return output.toByteArray();
        } catch (final Throwable ignored) {
            return new byte[0];
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Encodes as JPEG, lowering quality from 100 in steps of 5 until the whole-KB size is at or
     * below maxKBThumb. The input bitmap is always recycled, so callers must not use it
     * afterwards.
     */
    public static byte[] bmp2Bytes(final Bitmap bitmap, int maxKBThumb) {
        ByteArrayOutputStream baos = null;
        try {
            int options = 100;
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Sizes are truncated to whole KB, so 32,900 bytes counts as 32. If even quality 0 is
            // over the limit, the next step is -5, compress rejects it with an exception, and the
            // method returns an empty array.
            while (baos.toByteArray().length / 1024 > maxKBThumb) {
                options -= 5;// 每次都减少5
                baos.reset();// 重置baos即清空baos
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            }
            // A result that lands exactly on the limit, such as 32,900 bytes for 32, is encoded
            // once more at one quality step lower.
            if (baos.toByteArray().length / 1024 == maxKBThumb) {
                options = options - 1;// 再减少1
                baos.reset();// 重置baos即清空baos
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            }

            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            Log.d("plugin.share", "shared img size: " + (baos.size() / 1024) + "KB.");
            return baos.toByteArray();
        } catch (final Throwable ignored) {
            return new byte[0];
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
