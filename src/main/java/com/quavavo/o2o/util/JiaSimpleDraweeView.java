/*
 * A Fresco SimpleDraweeView with shortcuts for loading remote, local and asset images. The
 * setImageUrl overloads fill in defaults and all end in the seven-argument form, which takes its
 * controller from ControllerFactory. The local and asset methods build their controllers directly
 * with Fresco's builder.
 */
package com.quavavo.o2o.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class JiaSimpleDraweeView extends SimpleDraweeView {


    public JiaSimpleDraweeView(Context context) {
        super(context);
    }


    public JiaSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public JiaSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setImageUrl(String url) {
        setImageUrl(url, null);
    }


    /**
     * @param url         image url.
     * @param isCacheable 是否缓存
     */
    public void setImageUrl(String url, boolean isCacheable) {
        setImageUrl(url, null, isCacheable);
    }


    public void setImageUrl(String url, boolean isCacheable, boolean isAutoPlayAnimations) {
        setImageUrl(url, null, isCacheable, isAutoPlayAnimations);
    }


    /**
     * Both caching and animation autoplay are passed as false.
     */
    public void setImageUrl(String url, int width, int height) {
        setImageUrl(url, null, null, width, height, false);
    }


    /**
     * isCacheable also becomes the autoplay flag through the six-argument overload.
     */
    public void setImageUrl(String url, int width, int height, boolean isCacheable) {
        setImageUrl(url, null, null, width, height, isCacheable);
    }


    /**
     * A decode size of 0 by 0 is passed through to the factory unchanged.
     */
    public void setImageUrl(String url, Object callerContext) {
        setImageUrl(url, callerContext, null, 0, 0, false);
    }


    public void setImageUrl(String url, Object callerContext, boolean isCacheable) {
        setImageUrl(url, callerContext, null, 0, 0, isCacheable);
    }


    public void setImageUrl(String url, Object callerContext, boolean isCacheable, boolean isAutoPlayAnimations) {
        setImageUrl(url, callerContext, null, 0, 0, isCacheable, isAutoPlayAnimations);
    }


    /**
     * Defaults here are caching true and autoplay false.
     */
    public void setImageUrl(String url, Object callerContext, ControllerListener listener) {
        setImageUrl(url, callerContext, listener, 0, 0, true, false);
    }


    public void setImageUrl(String url, Object callerContext, ControllerListener listener, boolean isCacheable) {
        setImageUrl(url, callerContext, listener, 0, 0, isCacheable, false);
    }


    public void setImageUrl(String url, Object callerContext, ControllerListener listener, boolean isCacheable, boolean isAutoPlayAnimations) {
        setImageUrl(url, callerContext, listener, 0, 0, isCacheable, isAutoPlayAnimations);
    }


    /**
     * The one flag is passed for both caching and autoplay, so true also starts animations.
     */
    public void setImageUrl(String url, Object callerContext, ControllerListener listener, int width, int height, boolean isCacheable) {
        setImageUrl(url, callerContext, listener, width, height, isCacheable, isCacheable);
    }


    /**
     * Caching and autoplay both default to true.
     */
    public void setImageUrl(String url, Object callerContext, ControllerListener listener, int width, int height) {
        setImageUrl(url, callerContext, listener, width, height, true, true);
    }


    public void setImageUrl(String url, Object callerContext, ControllerListener listener, int decodePxWidth, int decodePxHeight, boolean isCacheable, boolean isAutoPlayAnimations) {

        // A null or empty url does nothing and leaves the current image.
        if (!TextUtils.isEmpty(url)) {

            // The tag is only read here, never set; a tag that is not a String counts as none.
            String tag = getTag() instanceof String ? (String) getTag() : null;

            // A String tag equal to url keeps the current controller. For example, with tag
            // "a.jpg", url "a.jpg" is skipped, while url "b.jpg" gets a new controller.
            if (tag == null || TextUtils.isEmpty(tag) || !(url.equals(tag))) {

                setController(ControllerFactory.getDefaultController(this, url, callerContext, listener,
                        decodePxWidth, decodePxHeight, isCacheable, isAutoPlayAnimations));
            }
        }
    }


    /**
     * Unlike setImageUrl, there is no empty-url or tag check; the controller comes from
     * ControllerFactory.getGBController with the decode size and radius.
     */
    public void setGBImageUrl(String url, int decodePxWidth, int decodePxHeight, int radius) {

        DraweeController controller = ControllerFactory.getGBController(JiaSimpleDraweeView.this, url, null, null,
                decodePxWidth, decodePxHeight, radius);

        ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true);

        setController(controller);
    }


    public void setLocalImage(String imagePath) {

        if (imagePath == null)
            return;

        if (imagePath.contains("file:///")) {

            setImageURI(imagePath);

        } else {

            setImageURI("file:///" + imagePath);
        }
    }


    public void setLocalImage(String imagePath, int width, int height) {

        if (imagePath == null)
            return;

        Uri uri;

        if (!imagePath.contains("file:///")) {

            imagePath = "file:///" + imagePath;
        }

        uri = Uri.parse(imagePath);

        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imagePath))
                .setProgressiveRenderingEnabled(true);

        // Resize options are set only when both width and height are non-zero.
        if (height != 0 && width != 0) {

            imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }

        // Passing the current controller as the old one lets Fresco reuse it.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setImageRequest(imageRequestBuilder.build())
                .setOldController(getController());

        setController(controllerBuilder.build());
    }


    public void setAssets(String imagePath) {
        setAssets(imagePath, null);
    }


    public void setAssets(String imagePath, ControllerListener listener) {

        if (!TextUtils.isEmpty(imagePath)) {

            Uri uri = Uri.parse("asset:///" + imagePath);

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .setControllerListener(listener)
                    .build();

            setController(controller);
        }
    }
}
