/*
 * Shows one image full-screen from the "url" intent extra, and any tap closes the screen. onCreate
 * reads the extra, then initView connects the close handlers and starts the load. If the URL is
 * null or empty, a default avatar drawable is shown at once. Otherwise a loading dialog stays open
 * until ImageLoader calls back, and a failed load falls back to the same default avatar.
 */
package com.quavavo.o2o.ui.me;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.common.ImageLoader;
import com.quavavo.o2o.util.LoadingDialog;
import com.quavavo.o2o.util.Screen;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * @Description 大图
 */

public class ShowImageActivity extends HeadActivity {
    private String url = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_image);
        // getStringExtra gives null when the extra is missing, and TextUtils.isEmpty below treats
        // null the same as an empty string.
        url = getIntent().getStringExtra("url");
        initView();
    }

    private void initView(){
        findViewById(R.id.rootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final PhotoView imageView = findViewById(R.id.itemImageView);
        // Screen width less 15 pixels is passed twice to the loader, for example 1080 becomes 1065
        // for both values.
        int widthPixels  = Screen.getInstance().widthPixels - 15;

        // A tap on the photo, a click on the view and a click on rootView all finish the activity.
        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if(TextUtils.isEmpty(url)){
            imageView.setImageResource(R.drawable.ic_default_avatar);
        }else {
            final LoadingDialog loadingDialog = new LoadingDialog(ShowImageActivity.this, "");
            loadingDialog.show();
            ImageLoader.loadImage(this, url, imageView,  0, 0, widthPixels, widthPixels,
                    new ImageLoader.ImageLoadListener() {
                @Override
                public void onImageLoaded(boolean isSuccess, Bitmap bitmap, int cookie) {
                    // The dialog is dismissed on success and on failure alike. Only a failed load
                    // replaces the image with the default avatar.
                    loadingDialog.dismiss();
                    if (!isSuccess) {
                        imageView.setImageResource(R.drawable.ic_default_avatar);
                    }
                }
            });
        }
    }
}
