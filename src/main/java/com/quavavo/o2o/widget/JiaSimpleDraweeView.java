/*
 * Wraps Fresco's SimpleDraweeView with helpers that turn a network URL, a local file path or an
 * asset name into a DraweeController and install it. The setImageUrl overloads fill in defaults
 * and all funnel into the seven-argument version, which gets its controller from
 * ControllerFactory. Local files and assets build Fresco controllers directly. Null or empty input
 * leaves the current image in place.
 */
package com.quavavo.o2o.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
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

	/**
	 * 接受图片的URL，主要是网络URL
	 */
	public void setImageUrl(String url) {
		// Default trace: (url, null), then (url, null, false), then the six-argument form with no
		// listener and size 0 by 0, so isGif and isProgressive are both false.
		setImageUrl(url, null);
	}

	public void setImageUrl(String url, boolean isGif) {
		setImageUrl(url, null, isGif);
	}

	public void setImageUrl(String url, boolean isGif, boolean isProgressive) {
		setImageUrl(url, null, isGif, isProgressive);
	}

	public void setImageUrl(String url, int width, int height) {
		setImageUrl(url, null, null, width, height, false);
	}

	public void setImageUrl(String url, int width, int height, boolean isGif) {
		setImageUrl(url, null, null, width, height, isGif);
	}

	public void setImageUrl(String url, Object callerContext) {
		setImageUrl(url, callerContext, false);
	}

	public void setImageUrl(String url, Object callerContext, boolean isGif) {
		setImageUrl(url, callerContext, null, 0, 0, isGif);
	}

	public void setImageUrl(String url, Object callerContext, boolean isGif,
			boolean isProgressive) {
		setImageUrl(url, callerContext, null, isGif, isProgressive);
	}
	
	public void setImageUrl(String url, Object callerContext,
			ControllerListener controllerListener) {
		// With a listener but no flags, isGif defaults to true and isProgressive to false.
		setImageUrl(url, callerContext, controllerListener, true);
	}
	
	public void setImageUrl(String url, Object callerContext,
			ControllerListener controllerListener, boolean isGif) {
		setImageUrl(url, callerContext, controllerListener, isGif, false);
	}
	
	public void setImageUrl(String url, Object callerContext,
			ControllerListener controllerListener, boolean isGif,boolean isProgressive) {
		setImageUrl(url, callerContext, controllerListener, 0, 0, isGif,isProgressive);
	}

	public void setImageUrl(String url, Object callerContext,
			ControllerListener controllerListener, int width, int height,
			boolean isGif) {
		// isGif is also passed as isProgressive, so both flags share one value on this path.
		setImageUrl(url, callerContext, controllerListener, width, height,
				isGif, isGif);
	}

	public void setImageUrl(String url, Object callerContext,
			ControllerListener controllerListener, int width, int height) {
		// Both flags default to true here.
		setImageUrl(url, callerContext, controllerListener, width, height,
				true, true);
	}
	
	public void setImageUrl(String url, Object callerContext,
			ControllerListener controllerListener, int width, int height,
			boolean isGif, boolean isProgressive) {
		if (!TextUtils.isEmpty(url)) {
			String tag = null;
			if (getTag() instanceof String) {
				tag = (String) getTag();
			}
			// When the view's String tag already equals url, the current controller is kept and
			// nothing reloads; any other tag, or none, builds a new controller.
			if (tag == null || TextUtils.isEmpty(tag) || !url.equals(tag)) {

				DraweeController drawerController = ControllerFactory
						.getDefaultController(this, url, callerContext,
								controllerListener, width, height, isGif,
								isProgressive);
				
				setController(drawerController);
			}
		}
	}

	/**
	 * The colour filter value is passed on to ControllerFactory with the size; no listener or
	 * caller context is given.
	 */
	public void setGBImageUrl(String url, int width, int height, int ColorFilter) {
		DraweeController drawerController = ControllerFactory.getGBController(
				this, url, null, null, width, height, ColorFilter);
		ImageRequestBuilder.newBuilderWithSource(
				Uri.parse(url)).setProgressiveRenderingEnabled(true);
		setController(drawerController);
	}

	public void setLocalImage(String filePath) {
		if (filePath == null) {
			return;
		}
		String path = filePath;
		if (path.contains("file:///")){
			setImageURI(path);
		}
		else{
			setImageURI("file:///" + path);
		}
	}

	public void setLocalImage(String filePath, int width, int height) {
		if (filePath == null) {
			return;
		}
		final String imageUrl;
		if (!filePath.contains("file:///")) {
			imageUrl = "file:///" + filePath;
		}
		else{
			imageUrl = filePath;
		}

		ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl));
		builder.setProgressiveRenderingEnabled(true);
		// ResizeOptions are set only when both dimensions are nonzero.
		if (height != 0 && width != 0) {
			builder.setResizeOptions(new ResizeOptions(width, height));
		}
		ImageRequest request = builder.build();
		
		// Passing the current controller as the old one lets Fresco reuse it instead of creating a
		// new one.
		DraweeController newController = (DraweeController)Fresco.newDraweeControllerBuilder()
				.setUri(Uri.parse(imageUrl))
				.setImageRequest(request)
				.setOldController(getController())
				.build();

		setController(newController);

	}

	/**
	 * 设置Assets资源
	 * 
	 * @param assetsName
	 *            assets下的子目录+ File name
	 */
	public void setAssets(String assetsName) {
		setAssets(assetsName, null);
	}

	public void setAssets(String assetsName, ControllerListener mControllerListener) {
		if (!TextUtils.isEmpty(assetsName)) {
			Uri uri = Uri.parse("asset:///" + assetsName);
			DraweeController drawerController = Fresco.newDraweeControllerBuilder()
					.setUri(uri)
					.setAutoPlayAnimations(true)
					.setControllerListener(mControllerListener)
					.build();
			setController(drawerController);
		}

	}
}
