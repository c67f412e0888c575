/*
 * Adapts a Fresco bitmap subscription to a JiaDataSubscriberListener. Each result or failure is
 * passed to the listener first. Then the data source given at construction is closed and dropped.
 */
package com.quavavo.o2o.listener;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

public class JiaBitmapDataSubscriber extends BaseBitmapDataSubscriber {
    /**
     * Closed after the first callback and then set to null, so a later callback does not close it
     * a second time.
     */
    DataSource dataSource;
    JiaDataSubscriberListener jiaDataSubscriberListener;


    public JiaBitmapDataSubscriber(DataSource dataSource, JiaDataSubscriberListener jiaDataSubscriberListener) {
        this.dataSource = dataSource;
        this.jiaDataSubscriberListener = jiaDataSubscriberListener;
    }


    @Override
    protected void onNewResultImpl(Bitmap bitmap) {
        if (jiaDataSubscriberListener != null) {
            jiaDataSubscriberListener.onNewResultImpl(bitmap);
        }
        // Closing comes after the listener call, so the data source still holds the bitmap's
        // reference while the listener uses it.
        if (dataSource != null) {
            dataSource.close();
            dataSource = null;
        }
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        if (jiaDataSubscriberListener != null) {
            jiaDataSubscriberListener.onFailureImpl(dataSource);
        }
        // Uses the stored field rather than the parameter of the same name, which shadows it here.
        // The field is null if a callback already closed it.
        if (this.dataSource != null) {
            this.dataSource.close();
            this.dataSource = null;
        }
    }

}
