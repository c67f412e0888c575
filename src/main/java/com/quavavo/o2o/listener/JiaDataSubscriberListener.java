/*
 * Callback contract that JiaBitmapDataSubscriber uses to hand a decoded bitmap, or the failed data
 * source, back to its caller.
 */
package com.quavavo.o2o.listener;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableImage;

public interface JiaDataSubscriberListener {
    void onNewResultImpl(Bitmap bitmap);
    void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource);
}
