/*
 * Creates Fresco DraweeControllers for a DraweeView from a URL. One variant blurs the decoded
 * image; the other controls whether animated images decode as a static frame and whether they
 * auto-play. Both enable progressive rendering and local thumbnail previews, downscale only when
 * both requested dimensions are non-zero, reuse the view's current controller, and disable
 * tap-to-retry.
 */
package com.quavavo.o2o.widget;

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

    public static DraweeController getGBController(DraweeView draweeView, String url, Object callerContext, ControllerListener listener, int reqWidth, int reqHeight, int blurRadius) {


        // Uri.parse throws NullPointerException when url is null.
        ImageRequestBuilder reqBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        reqBuilder.setProgressiveRenderingEnabled(true);
        reqBuilder.setLocalThumbnailPreviewsEnabled(true);
        // Zero in either dimension skips resizing, and the image decodes at full size.
        if (reqHeight != 0 && reqWidth != 0) {
            reqBuilder.setResizeOptions(new ResizeOptions(reqWidth, reqHeight));
        }
        // One box-blur pass with the given radius runs on the decoded bitmap.
        reqBuilder.setPostprocessor(new IterativeBoxBlurPostProcessor(1, blurRadius));


        // Passing the view's existing controller lets Fresco reuse it rather than allocate a new
        // one.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(reqBuilder.build())
                .setCallerContext(callerContext)
                .setOldController(draweeView.getController());

        builder.setControllerListener(listener);
        builder.setTapToRetryEnabled(false);

        return builder.build();
    }

    public static DraweeController getDefaultController(DraweeView draweeView, String url, Object callerContext, ControllerListener listener, int reqWidth, int reqHeight, boolean force, boolean autoAnim) {


        ImageRequestBuilder reqBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        reqBuilder.setProgressiveRenderingEnabled(true);
        reqBuilder.setLocalThumbnailPreviewsEnabled(true);
        if (reqHeight != 0 && reqWidth != 0) {
            reqBuilder.setResizeOptions(new ResizeOptions(reqWidth, reqHeight));
        }
        // When force is false, decoding is limited to a static image taken from the preview frame,
        // so autoAnim then has nothing to play.
        if (!force) {
            reqBuilder.setImageDecodeOptions(new ImageDecodeOptionsBuilder().setForceStaticImage(true).setDecodePreviewFrame(true).build());
        }

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(reqBuilder.build())
                .setCallerContext(callerContext)
                .setOldController(draweeView.getController());
        builder.setControllerListener(listener);
        builder.setAutoPlayAnimations(autoAnim);
        builder.setTapToRetryEnabled(false);
        return builder.build();
    }
}
