/*
 * Works with Fresco's image pipeline to drop one URL's decoded bitmap from the memory cache and to
 * fetch a decoded image for a listener. A fetch builds a default ImageRequest, starts
 * fetchDecodedImage, and subscribes a JiaBitmapDataSubscriber that wraps the listener, with
 * results delivered on the UI thread.
 */
package com.quavavo.o2o.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavavo.o2o.listener.JiaBitmapDataSubscriber;
import com.quavavo.o2o.listener.JiaDataSubscriberListener;

public class ImageRequestUtil {
    /**
     * An empty URL does nothing; only the bitmap memory cache is checked and cleared, and disk
     * caches are left alone.
     */
    public static void evictFromMemoryCache(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            Uri uri = Uri.parse(imageUrl);
            if(imagePipeline.isInBitmapMemoryCache(uri)){
                imagePipeline.evictFromMemoryCache(uri);
            }
        }
    }

    public static void requestImage(String url,JiaDataSubscriberListener listener){
        requestImage(Uri.parse(url),listener);
    }

    public static void requestImage(Uri uri,JiaDataSubscriberListener listener){
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder
                .newBuilderWithSource(uri);
        ImageRequest imageRequest = imageRequestBuilder.build();
        // No caller context is passed to the pipeline for this fetch.
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(imageRequest, null);
        try {
            JiaBitmapDataSubscriber jiaBitmapDataSubscriber = new JiaBitmapDataSubscriber(dataSource,listener);
            // The UI-thread immediate executor runs the subscriber's callbacks on the main thread.
            dataSource.subscribe(jiaBitmapDataSubscriber,
                    UiThreadImmediateExecutorService.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
            // If subscribing fails, closing the data source releases the request so it is not left
            // open with no subscriber.
            dataSource.close();
        }
    }
}
