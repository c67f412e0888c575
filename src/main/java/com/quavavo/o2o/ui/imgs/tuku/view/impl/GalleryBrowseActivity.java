/*
 * Shows gallery images in a swipeable pager and forwards every user action to a handler chosen at
 * startup from the "GalleryType" intent extra. The handler drives the screen back through the
 * IViewGalleryBrowseActivity methods: titles, the collect icon, share and save dialogs, and the
 * save panel. initView runs before initData so that the views, dialog and pager adapter already
 * exist when the handler reads the intent. Full-screen state is not stored in a field; it is read
 * back from the title bar's visibility. onDestroy closes the dialogs and then the handler.
 */
package com.quavavo.o2o.ui.imgs.tuku.view.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.common.ImageLoader;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.ui.imgs.tuku.adapter.CollectionViewPageAdapter;
import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.model.entity.GalleryEntity;
import com.quavavo.o2o.ui.imgs.tuku.presenter.IGalleryBrowseHandler;
import com.quavavo.o2o.ui.imgs.tuku.presenter.impl.ImgDtGalleryBrowseHandler;
import com.quavavo.o2o.ui.imgs.tuku.presenter.impl.ImgTtGalleryBrowseHandler;
import com.quavavo.o2o.ui.imgs.tuku.utils.CloseUtil;
import com.quavavo.o2o.ui.imgs.tuku.utils.EnrollNumUtils;
import com.quavavo.o2o.ui.imgs.tuku.view.IViewGalleryBrowseActivity;
import com.quavavo.o2o.ui.share.SharePop;
import com.quavavo.o2o.util.LoadingDialog;
import com.quavavo.o2o.widget.dialog.AutoCancelDialogV2;

import info.zenrovik.android.uiutils.annotation.LayoutView;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class GalleryBrowseActivity extends HeadActivity implements IViewGalleryBrowseActivity, View.OnClickListener {


  /**
   * Built in initView and bound to images_viewPage; getAdapter hands the same instance to callers.
   */
  private CollectionViewPageAdapter pagerAdapter;

  protected Button bt_image_save;
  protected Button bt_Cancel;
  protected ViewPager images_viewPage;
  protected LoadingDialog mLoading;
  protected AutoCancelDialogV2 autoCancelDialog;
  protected View images_share;
  protected View images_back;
  protected TextView tv_title;
  protected View layout_not_data;
  protected View title_layout;
  protected View rl_image_save;
  protected TextView tv_progres;
  protected TextView tv_tag;
  protected View ll_bm_bt;
  protected ImageView collectView;

  /**
   * Assigned once in initData; clicks, page changes and adapter taps are all forwarded here, and
   * it is closed in onDestroy.
   */
  private IGalleryBrowseHandler handler;

  /**
   * Read from the intent; MT picks ImgDtGalleryBrowseHandler and also makes setSmallTitle show a
   * fixed title instead of the text passed in.
   */
  private IGalleryModel.GalleryType galleryType;
  @LayoutView(R.id.tv_img_collection_guide)
  View tv_img_collection_guide;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gallery_browse);
    // activity must be set before initView, because the dialog, the pager adapter and later the
    // share popup are all built from it.
    activity = this;
    initView();
    initData();
  }

  private void initData() {
    // A missing extra gives null, which is not MT, so it falls to the else branch and gets
    // ImgTtGalleryBrowseHandler.
    galleryType = (IGalleryModel.GalleryType) getIntent().getSerializableExtra("GalleryType");
    if (galleryType == IGalleryModel.GalleryType.MT) {
      handler = new ImgDtGalleryBrowseHandler(this);
    } else {
      handler = new ImgTtGalleryBrowseHandler(this);
    }
    // The handler reads its own parameters from the same intent that chose it.
    handler.initDate(getIntent());
  }

  private void initView() {

    autoCancelDialog = new AutoCancelDialogV2(activity);

    title_layout = findViewById(R.id.title_layout);
    collectView = findViewById(R.id.images_collect);
    // Stays hidden until collectionIocSwitch first reports a state, which also makes it visible.
    collectView.setVisibility(View.INVISIBLE);
    images_share = findViewById(R.id.images_share);
    images_back = findViewById(R.id.images_back);
    tv_title = findViewById(R.id.images_title);
    images_viewPage = findViewById(R.id.images_viewPage);
    layout_not_data = findViewById(R.id.layout_not_data);
    ll_bm_bt = findViewById(R.id.ll_bm_bt);
    tv_progres = findViewById(R.id.tv_progres);
    tv_tag = findViewById(R.id.tv_tag);
    rl_image_save = findViewById(R.id.rl_image_save);
    bt_Cancel = findViewById(R.id.bt_Cancel);
    bt_image_save = findViewById(R.id.bt_image_save);
    findViewById(R.id.img_ad_img);
    tv_img_collection_guide = findViewById(R.id.tv_img_collection_guide);
    //默认隐藏收藏提示
    tv_img_collection_guide.setVisibility(View.GONE);
    rl_image_save.setOnClickListener(this);
    bt_Cancel.setOnClickListener(this);
    bt_image_save.setOnClickListener(this);
    layout_not_data.setOnClickListener(this);
    ll_bm_bt.setOnClickListener(this);
    collectView.setOnClickListener(this);
    images_share.setOnClickListener(this);
    images_back.setOnClickListener(this);
    // Scroll and selection events go straight to the handler; scroll-state changes are ignored.
    images_viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        handler.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }

      @Override
      public void onPageSelected(int i) {
        handler.onPageSelected(i);
      }

      @Override
      public void onPageScrollStateChanged(int i) {
      }
    });
    pagerAdapter = new CollectionViewPageAdapter(activity);
    images_viewPage.setAdapter(pagerAdapter);
    pagerAdapter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Taps on a page act on the handler's current entity type: 0 toggles the bars, 4 forwards
        // to onClickApply, 2 marks the placeholder entity with img_state 1, redraws and
        // re-requests data with a "reloading" toast, 1 hides the bars with a "loading" toast, and
        // any other value does nothing.
        switch (handler.getNowEntityType()) {
          case 0:
            fullScreenSwitch(!getFullScreenState());
            break;
          case 4:
            handler.onClickApply(v);
            break;
          case 2:
            pagerAdapter.setNullEntity(
                pagerAdapter.getNullEntity().setImg_state(1));
            // The pager must redraw so the placeholder reflects the new state while the request
            // runs.
            pagerAdapter.notifyDataSetChanged();
            handler.requestData();
            Toaster.show("重新加载中");
            break;
          case 1:
            fullScreenSwitch(false);
            Toaster.show("加载中");
            break;
          default:
            break;
        }
      }
    });
    pagerAdapter.setOnLongClickListener(new CollectionViewPageAdapter.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v, GalleryEntity entity, List<GalleryEntity> list, int pos) {
        // Any long press asks the handler to switch the image float on, ignoring the entity, list
        // and position; the bt_Cancel and rl_image_save clicks switch it off again.
        handler.switchImgFloat(true);
        return false;
      }
    });

  }

  @Override
  public void collectionImgDialog(String name, boolean flag) {
    // When flag is false, 0 is passed as the drawable resource.
    autoCancelDialog.setMessage(2, name,
        flag ? R.drawable.arrow_refresh_ok : 0);
    autoCancelDialog.show();
  }

  @Override
  public void collectionIocSwitch(boolean isCollection) {
    //设置收藏图标转态
    collectView.setVisibility(View.VISIBLE);
    collectView.setImageResource(isCollection ? R.drawable.ic_heart_collected :
        R.drawable.ic_heart_collect_nol);
  }

  @Override
  public void saveImgDialog(final boolean b) {
    // The result is posted to the UI thread, so callers may report it from a background thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The dialog is released in onDestroy; a save finishing later has nothing to show.
        if (autoCancelDialog == null) {
          return;
        }
        if (b) {
          autoCancelDialog
              .setMessage("图片保存成功",
                  R.drawable.success_70);
          autoCancelDialog.show();
        } else {
          autoCancelDialog
              .setMessage("保存失败", R.drawable.fail_70);
          autoCancelDialog.show();
        }
      }
    });
  }

  @Override
  public void fullScreenSwitch(boolean isFullScreen) {
    // true shows both the title bar and the bottom bar, and false hides both; getFullScreenState
    // reads back with the same sense.
    if (!isFullScreen) {
      title_layout.setVisibility(View.GONE);
      ll_bm_bt.setVisibility(View.GONE);
    } else {
      title_layout.setVisibility(View.VISIBLE);
      ll_bm_bt.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public boolean getFullScreenState() {
    // Only title_layout is checked; fullScreenSwitch always changes it together with ll_bm_bt, so
    // the two stay in step.
    return title_layout.getVisibility() == View.VISIBLE;
  }

  @Override
  public void shareDialog(final View v, final String img_url, final String cover_img) {
    // The cover image is loaded first and the popup is built in the callback; only the
    // four-argument callback does anything.
    ImageLoader.loadImage(activity, cover_img, null, new ImageLoader.ImageLoadListener2() {
      @Override
      public void onImageLoaded(boolean b, Bitmap bitmap, int i) {
      }

      @Override
      public void onImageLoaded(boolean b, Bitmap bitmap, int i, String s) {
        final SharePop pop = new SharePop(activity);
        //图片描述
        pop.setData(null, "在齐家发现这张装修效果图非常赞，分享给小伙伴们~",
            img_url, cover_img, "Images");
        Log.i("share", img_url);
        // On success an in-memory bitmap is preferred, a cached file path is used only if it is
        // non-empty and the file exists, and on failure the popup is shown without an image.
        if (b) {
          if (bitmap != null) {
            pop.setBitmap(bitmap);
          } else if (!TextUtils.isEmpty(s) && new File(s).exists()) {
            pop.setImagePath(s);
          }
        }
        // The popup is shown on the UI thread because the load callback may arrive on another
        // thread.
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            pop.show(v);
          }
        });
      }
    });
  }

  @Override
  public void showLoadDialog(boolean show) {
    try {
      if (mLoading == null) {
        mLoading = new LoadingDialog(activity, "");
      }
      // An open dialog is always dismissed first, so repeated show calls never stack and
      // showLoadDialog(false) just closes it; the dialog is created lazily on first use.
      if (mLoading.isShowing()) {
        mLoading.dismiss();
      }
      if (show) {
        mLoading.show();
      }
    } catch (Throwable t) {
    }
  }

  @Override
  public void saveFloatView(boolean show) {
    rl_image_save.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  @Override
  public void goBack() {
    finish();
  }

  @Override
  public void toIndex(final int nowIndext, boolean isAnmion) {
    images_viewPage.setCurrentItem(nowIndext, isAnmion);
  }

  @Override
  public void setTitle(String text) {
    tv_title.setText(text);
  }

  public CollectionViewPageAdapter getAdapter() {
    return pagerAdapter;
  }

  @Override
  public ViewPager getViewPager() {
    return images_viewPage;
  }

  @Override
  public void showHint(String s) {
    Toaster.show(s);
  }

  @Override
  public void setSmallTitle(String text, String progress) {
    // The progress text is shown as given; for MT the title is fixed and the text argument is
    // ignored.
    tv_progres.setText(progress);

    if (galleryType == IGalleryModel.GalleryType.MT) {
      tv_title.setText("家居美图");
    } else {
      tv_title.setText(text);
    }
    // The current count is inserted with %d into an HTML snippet and rendered through
    // Html.fromHtml into the tag line.
    int enrollNum = EnrollNumUtils.getNowEnrollNum();
    tv_tag.setText(
        Html.fromHtml(
            String.format(
                Locale.getDefault(),
                "<section style=\"color:#fff;\">免费名额：仅剩<b><u>%d</u></b>名</section>",
                enrollNum)));
  }

  @Override
  protected void onDestroy() {
    CloseUtil.onDestory(autoCancelDialog);
    // Nulling the field makes any save result posted after this point skip its dialog.
    autoCancelDialog = null;
    if (mLoading != null && mLoading.isShowing()) {
      mLoading.dismiss();
    }
    mLoading = null;
    // The handler is closed after both dialogs are released and before the framework teardown in
    // super.onDestroy.
    CloseUtil.onDestory(handler);
    super.onDestroy();
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Both the cancel button and a tap on the save panel itself hide the save panel through the
      // handler.
      case R.id.bt_Cancel:
      case R.id.rl_image_save:
        handler.switchImgFloat(false);
        break;
      case R.id.bt_image_save:
        handler.saveImg();
        break;
      case R.id.ll_bm_bt:
        handler.onClickApply(v);
        break;
      case R.id.images_collect:
        handler.userCollection();
        break;
      case R.id.images_share:
        handler.userShare(v);
        break;
      case R.id.images_back:
        handler.goBack(v);
        break;

    }
  }

  @Override
  public Activity getActivity() {
    // Delegates to HeadActivity's implementation to satisfy IViewGalleryBrowseActivity.
    return super.getActivity();
  }
}
