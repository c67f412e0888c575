/*
 * Builds Fresco DraweeControllers for a view from a URL string. Both methods follow the same
 * steps: parse the URL into an ImageRequest with progressive rendering and local thumbnail
 * previews, then wrap it in a controller that reuses the view's current controller. One method
 * adds a box blur, and the other can force a still frame and controls animation autoplay.
 */
package com.quavavo.o2o.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ControllerFactory {

    /**
     * Returns a controller whose image is blurred by one box-blur pass with the given radius; the
     * caller sets the result on mView.
     */
    public static DraweeController getGBController(DraweeView mView, String url, Object calleContext,
                                                   ControllerListener listener, int w, int h, int radius) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        requestBuilder.setProgressiveRenderingEnabled(true);
        requestBuilder.setLocalThumbnailPreviewsEnabled(true);
        // Resizing applies only when both sizes are non-zero, so passing 0 for either loads the
        // image at its decoded size.
        if(h != 0 && w != 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(w, h));
        }
        requestBuilder.setPostprocessor(new IterativeBoxBlurPostProcessor(1,radius));
        PipelineDraweeControllerBuilder builder =  Fresco.newDraweeControllerBuilder()
                .setImageRequest(requestBuilder.build())
                .setCallerContext(calleContext)
                .setOldController(mView.getController());
        builder.setControllerListener(listener);

        // With tap-to-retry off, a failed load stays failed until a new controller is set.
        builder.setTapToRetryEnabled(false);
        return builder.build();
    }

    /**
     * Returns a controller for plain or animated images; isAutoAnim decides whether an animation
     * starts playing on its own.
     */
    public static DraweeController getDefaultController(DraweeView mView, String url, Object calleContext,
                                                        ControllerListener listener, int w, int h,
                                                        boolean isStaticImg, boolean isAutoAnim) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        requestBuilder.setProgressiveRenderingEnabled(true);
        requestBuilder.setLocalThumbnailPreviewsEnabled(true);

        if (h != 0 && w != 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(w, h));
        }

        // When isStaticImg is false, the decode options force a static image decoded from the
        // preview frame.
        if(!isStaticImg){
            ImageDecodeOptionsBuilder imageDecodeOptionsBuilder=new ImageDecodeOptionsBuilder<>();
            imageDecodeOptionsBuilder.setForceStaticImage(true);
            imageDecodeOptionsBuilder.setDecodePreviewFrame(true);
            requestBuilder.setImageDecodeOptions(imageDecodeOptionsBuilder.build());
        }

        PipelineDraweeControllerBuilder builder =  Fresco.newDraweeControllerBuilder()
                .setImageRequest(requestBuilder.build())
                .setCallerContext(calleContext)
                .setOldController(mView.getController());

        builder.setControllerListener(listener);
        builder.setAutoPlayAnimations(isAutoAnim);
        builder.setTapToRetryEnabled(false);
        return builder.build();
    }
}
