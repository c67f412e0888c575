/*
 * Static front end to the IL image library. All loadImage overloads funnel into the eight-argument
 * version, which counts requests per URL, cancels the earlier request tied to the same ImageView,
 * and tags the view with the URL and the new request id. The callback sets the bitmap only on the
 * main thread and only while the view is still tagged with that URL, then informs the listener. A
 * placeholder message sent to defHandler shows the loading image after 100 ms unless the result
 * arrives first. initLoader must run before any load.
 */
package com.quavavo.o2o.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selsavex.common.il.From;
import com.selsavex.common.il.IL;
import com.selsavex.decoration.R;
import com.quavavo.o2o.common.log.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;

public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();

    /**
     * Counts loadImage calls per canonical URL; nothing here decrements it, and it is a plain
     * HashMap with no locking.
     */
    public static HashMap<String, Integer> reqCount = new HashMap<String, Integer>();

    /**
     * dir must not be null, since its absolute path is read directly.
     */
    public static void initLoader(File dir, boolean isDebug) {

        // A memory cache of 20971520 = 20 × 1024 × 1024 bytes (20 MiB) and a 5000 ms timeout.
        IL.INSTANCE.init(dir.getAbsolutePath(), 1, 20, 20971520, 5000);

    }

    public static void loadImage(Context context, String url, ImageView imageView, int imageRes, int errorRes,
                                 ImageLoadListener imageLoadListener) {
        // Passes 0 for both size limits, so no size cap applies.
        ImageLoader.loadImage(context, url, imageView, imageRes, errorRes, 0, 0, imageLoadListener);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int imageRes, int errorRes) {
        ImageLoader.loadImage(context, url, imageView, imageRes, errorRes, null);
    }

    public static void loadImage(Context context, String url, ImageView imageView,
                                 ImageLoadListener imageLoadListener) {
        // Loading and error ids of 0 fail the "> 0" checks, so the view shows neither image.
        ImageLoader.loadImage(context, url, imageView, 0, 0, imageLoadListener);
    }

    public static void loadFitImage(Context context, String url, ImageView imageView, int defImageRes) {
        // The same resource serves as both loading and error image.
        ImageLoader.loadImage(context, url, imageView, defImageRes, defImageRes);
    }

    public static void loadFitXImage(Context context, String url, ImageView imageView, int defImageRes, int errImageRes,
                                     ImageLoadListener imageLoadListener) {
        ImageLoader.loadImage(context, url, imageView, defImageRes, errImageRes, imageLoadListener);
    }

    /**
     * @param imageView   传空，获取Bitmap
     * @param maxWidth    >0 有效
     * @param maxHeight   >0 有效
     */
    public static void loadImage(Context context, String path, ImageView imageView, int loadingId, int errorId,
                                 int maxWidth, int maxHeight, ImageLoadListener imgListener) {

        // Null and empty paths both throw.
        if (TextUtils.isEmpty(path)) {

            throw new RuntimeException("path must not null");

        }

        // Canonicalized before counting and tagging, so the URL check in the callback compares the
        // same form.
        path = UrlProvider.canonicalScheme(path);

        if (ImageLoader.reqCount.containsKey(path)) {

            ImageLoader.reqCount.put(path, ImageLoader.reqCount.get(path) + 1);

        } else {

            ImageLoader.reqCount.put(path, 1);

        }

        // Weak reference so a pending request does not keep the view alive.
        final WeakReference<ImageView> finalIVReference = new WeakReference<ImageView>(imageView);

        final String url = path;

        int reqId;

        IL.ILBuilder builder = IL.INSTANCE.with(url)
                .withMaxHeight(maxHeight)
                .withMaxWidth(maxWidth)
                .withBitmapConfig(Bitmap.Config.RGB_565)
                .withScaleType(ImageView.ScaleType.FIT_CENTER);

        if (imageView == null) {

            // No view: the result reaches only the listener.
            builder = builder.onWorkThread();

        } else {

            // This tag holds the previous request id, which is also the "what" of its pending
            // placeholder message; cancelling both stops an old result or placeholder from landing
            // on a reused view.
            Object o = imageView.getTag(R.id.imageViewAttachedId);
            if (o != null) {

                int oldReqId = ((Integer) o).intValue();

                Log.d(ImageLoader.TAG, "cancel old req [" + oldReqId + "]" + imageView.getTag(R.id.imageViewAttachUrl));

                IL.INSTANCE.cancel(oldReqId);

                ImageLoader.defHandler.removeMessages(oldReqId);

            }

            imageView.setTag(R.id.imageViewAttachUrl, url);

        }

        reqId = builder.execute(new Function5<Boolean, From, Long, Bitmap, String, Unit>() {

            @Override
            public Unit invoke(Boolean aBoolean, From from, Long aLong, Bitmap bitmap, String fail) {
                // Success needs a non-null bitmap as well as the library's flag.
                aBoolean = aBoolean && bitmap != null;
                ImageView imageView = finalIVReference.get();
                if (imageView != null) {
                    // Removing the pending message stops the delayed placeholder from overwriting
                    // the loaded image.
                    Object o = imageView.getTag(R.id.imageViewAttachedId);
                    if (o != null) {
                        int oldReqId = ((Integer) o).intValue();
                        ImageLoader.defHandler.removeMessages(oldReqId);
                    }
                }

                // A view since retagged with another URL, as happens when list rows are reused, is
                // left untouched.
                boolean attachUrlValid = imageView != null &&
                        (url.equals(imageView.getTag(R.id.imageViewAttachUrl)));
                boolean onUiThread = Looper.myLooper() == Looper.getMainLooper();
                if (onUiThread && attachUrlValid) {
                    if (aBoolean) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // On failure with an error id of 0 the view keeps what it showed.
                        if (errorId > 0) {
                            Log.e(TAG, "load image failed :" + fail);
                            imageView.setImageResource(errorId);
                        }
                    }
                } else {
                    Log.d(TAG, "not on main thread or imageView state is error,skip set image source");
                }

                if (imgListener != null) {
                    // Source is passed as the ordinal of From; ImageLoadListener2 also receives
                    // the disk path IL reports for the URL.
                    if (imgListener instanceof ImageLoadListener2) {
                        ((ImageLoadListener2) imgListener).onImageLoaded(aBoolean, bitmap, from.ordinal(), IL.INSTANCE.diskPath(url));
                    } else {
                        imgListener.onImageLoaded(aBoolean, bitmap, from.ordinal());
                    }
                }
                return null;
            }

        });

        if (imageView != null) {

            // Stored so the next load on this view can cancel this request.
            imageView.setTag(R.id.imageViewAttachedId, reqId);

            if (loadingId > 0) {

                // what = request id, arg1 = loading resource, obj = the view. If the result
                // arrives within 100 ms the callback removes the message, so a fast cache hit
                // never flashes the placeholder.
                ImageLoader.defHandler
                        .sendMessageDelayed(ImageLoader.defHandler.obtainMessage(reqId, loadingId, 0, imageView),
                                100);

            }

        }

    }

    /**
     * Bound to the main looper, so setImageResource always runs on the UI thread.
     */
    private static Handler defHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            ((ImageView) msg.obj).setImageResource(msg.arg1);
            return true;
        }
    });

    public interface ImageLoadListener {

        void onImageLoaded(boolean success, Bitmap bitmap, int from);

    }

    public interface ImageLoadListener2 extends ImageLoadListener {

        void onImageLoaded(boolean success, Bitmap bitmap, int from, String path);

    }

}
