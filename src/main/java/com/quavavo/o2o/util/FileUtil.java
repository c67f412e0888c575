/*
 * Creates and saves image files on external storage. One method makes an empty, uniquely named
 * JPEG file in the app's own pictures folder. The other writes a Bitmap as JPEG into a shared
 * folder on external storage and asks the media scanner to index it.
 */
package com.quavavo.o2o.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.quavavo.o2o.JiaApplication;
import com.selsavex.common.qopenengine.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * A new empty JPEG file in the app's pictures folder (shared through the FileProvider
     * com.selsavex.decoration.provider), for the camera or the cropper to write into.
     */
    public static File createImageFile() throws IOException {
        Context ctx = JiaApplication.getAppContext();
        File dir = ctx.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is not available, so the file
        // then goes into a Pictures folder in internal storage.
        if (dir == null) {
            dir = new File(ctx.getFilesDir(), "Pictures");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // createTempFile adds a unique part to the name and creates the file, so two calls in the
        // same millisecond still give different files.
        return File.createTempFile("JPEG_" + System.currentTimeMillis() + "_", ".jpg", dir);
    }

    /**
     * Returns true when the file was written or already existed, and false when storage is not
     * mounted, the name fails the path check, or writing fails.
     */
    public static boolean saveImageToGallery(Context ctx, Bitmap bitmap, String picName) {
        String storageState = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(storageState)) {
            File IMAGE_DIR = new File(android.os.Environment
                    .getExternalStorageDirectory(), "qijiapic");
            if (!IMAGE_DIR.exists()) {
                // The mkdir result is not checked; a failure shows up later when the file is
                // created.
                IMAGE_DIR.mkdir();
            }
            if (TextUtils.isEmpty(picName)) {
                picName = String.valueOf(System.currentTimeMillis());
            }
            // Keeps only ASCII letters and digits, CJK characters from U+4E00 to U+9FA5, and
            // hyphens; for example "a/b.c 1" becomes "abc1.jpg", and a name made only of removed
            // characters becomes ".jpg".
            String regex = "[^a-zA-Z0-9\\u4e00-\\u9fa5-]";
            picName = picName.replaceAll(regex, "");
            picName += ".jpg";
            File file = new File(IMAGE_DIR, picName);
            try {
                String dirPath = IMAGE_DIR.getCanonicalPath() + File.separator;
                // The canonical path check refuses any name that would resolve outside the target
                // directory.
                if (!file.getCanonicalPath().startsWith(dirPath)) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // An already existing file is left untouched and counts as saved
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG quality setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }finally {
                    IOUtil.safeClose(fos);
                }
                // Scanning the new file makes it show up in gallery apps; no completion callback
                // is registered.
                MediaScannerConnection.scanFile(ctx, new String[]{file.getAbsolutePath()},
                        new String[]{"*/*"}, null);
            }
            return true;
        } else {
            return false;
        }
    }
}
