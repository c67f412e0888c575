/*
 * Shows a two-column staggered waterfall of gallery images, with an optional promotional header
 * image, a four-column type-filter overlay and an embedded web layer for ad entries. onCreate
 * binds the annotated views, initView wires the adapters and listeners, and then a GalleryHandler
 * is created. The handler drives the screen through the IViewGalleryActivity callbacks such as
 * updataImg, updataTypes, showLoding and showNotFountData. User actions go the other way:
 * scrolling near the end calls reqNextPage, picking a type calls reqTypeUp, and tapping an error
 * view calls reqReLoad. showAdFragment swaps the ad web fragment in and out of web_frame, and both
 * back presses and taps on web_layout route through it.
 */
package com.quavavo.o2o.ui.imgs.tuku.view.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.FastJsonInstrumentation;
import com.welvilio.sdk.agent.engine.external.Instrumented;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.android.track.Tracker;
import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.adapter.SimpleRecyclerAdapter;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.ImageLoader;
import com.quavavo.o2o.controller.HTMLConst;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.index.main.model.Advertising;
import com.quavavo.o2o.swipe.SwipeRefreshLayout;
import com.quavavo.o2o.ui.common.WebBrowserFragment;
import com.quavavo.o2o.ui.common.WebBrowserInterface;
import com.quavavo.o2o.ui.imgs.tuku.adapter.GalleryWaterfallsAdapter;
import com.quavavo.o2o.ui.imgs.tuku.adapter.TypesAdapter;
import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.model.entity.GalleryEntity;
import com.quavavo.o2o.ui.imgs.tuku.presenter.IHandlerGallery;
import com.quavavo.o2o.ui.imgs.tuku.presenter.impl.GalleryHandler;
import com.quavavo.o2o.ui.imgs.tuku.utils.TuAd;
import com.quavavo.o2o.ui.imgs.tuku.view.IViewGalleryActivity;
import com.quavavo.o2o.ui.imgs.vo.MenuItem;

import info.zenrovik.android.uiutils.LayoutViewHelper;
import info.zenrovik.android.uiutils.annotation.LayoutView;

import java.util.HashMap;
import java.util.List;

@Instrumented
public class GalleryActivity extends HeadActivity implements View.OnClickListener, IViewGalleryActivity, WebBrowserInterface {

    /**
     * 数据管理
     */
    private DataManager dataManager = DataManager.getInstance();
    /**
     * Fields marked with LayoutView stay null until LayoutViewHelper.initLayout fills them in
     * onCreate, so initView must run after that call.
     */
    @LayoutView(R.id.images_back)
    private View back;

    /**
     * 筛选布局
     */
    @LayoutView(R.id.images_type_layout)
    private View images_type_layout;

    @LayoutView(R.id.web_layout)
    private View web_layout;

    @LayoutView(R.id.images_type_rv)
    private RecyclerView type_rv;

    @LayoutView(R.id.images_RecyclerView)
    private RecyclerView images_RecyclerView;

    @LayoutView(R.id.swipeRefresh)
    private SwipeRefreshLayout swipeRefresh;

    @LayoutView(R.id.image_gotop)
    private ImageView gotop;

    @LayoutView(R.id.include_loading)
    private View layout_loading;

    /**
     * Holds the fragment currently or most recently placed in web_frame, so that the next
     * showAdFragment call can remove it first.
     */
    private WebBrowserFragment adWebFragment;
    private FragmentManager fragmentManager;

    private AnimationDrawable animLoad;

    private StaggeredGridLayoutManager gridLayoutManager;

    private GalleryWaterfallsAdapter galleayAdapter;

    private TypesAdapter typesAdapter;
    private IHandlerGallery handler;
    private ImageView img_ad_img;
    private Advertising ad;
    /**
     * Pixel height of the loaded header image. It stays 0 until the image loads successfully, and
     * initNotDataView uses it to push the no-data view below the header.
     */
    private int adBitHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing calls bracket the whole of onCreate, and the other lifecycle overrides below
        // follow the same pattern.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mvp_gallery);
        LayoutViewHelper.initLayout(this);
        initView();
        // The handler and fragmentManager are assigned after initView. The listeners read these
        // fields only when they fire, so both are set before any scroll or click reaches them.
        handler = new GalleryHandler(this, this);
        fragmentManager = getSupportFragmentManager();
        ActivityInfo.endTraceActivity(getClass().getName());

    }

    private void initView() {
        web_layout.setOnClickListener(this);
        back.setOnClickListener(this);
        swipeRefresh.setCanRefresh(false);
        swipeRefresh.setPullEnable(true);
        findViewById(R.id.images_share).setVisibility(View.GONE);
        // Two vertical columns. The scroll listener below relies on this count, because it reads
        // index 1 of the per-column positions.
        gridLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        images_RecyclerView.setLayoutManager(gridLayoutManager);
        // Starts with no data. updataImg later fills it, and initAdImg may add a header view to
        // it.
        galleayAdapter = new GalleryWaterfallsAdapter(activity, null);
        galleayAdapter.setOnChangeListener(new GalleryWaterfallsAdapter.onChangeListener() {
            @Override
            public void click(SimpleRecyclerAdapter.ViewHolder holder, final GalleryEntity entity,
                              int position, IGalleryModel.GalleryType otherType) {
                // The header row has no entity. It is the ad image that initAdImg adds, so a tap
                // opens ad's link, and the click is tracked only when HandleUtil.handUri reports
                // that it handled the link.
                if (holder.getEntity() == null) {//头布局
                    if (ad != null) {
                        if (!TextUtils.isEmpty(ad.getLink())) {
                            if (HandleUtil.handUri(activity, ad.getLink())) {
                                HashMap<String, String> map = new HashMap<>();

                                // The tracking button_id comes from the handler's current gallery
                                // type. MT and TT map to themselves, and every other type maps to
                                // GZT.
                                switch (handler.getGalleryType()) {
                                    case MT:
                                        map.put("button_id", "MT");
                                        break;
                                    case TT:
                                        map.put("button_id", "TT");
                                        break;
                                    default:
                                        map.put("button_id", "GZT");
                                        break;
                                }
                                Tracker.trackUserAction("Image_promotion_click", map);
                            }

                        }
                    }
                    return;
                }

                GalleryEntity dateEntity = (GalleryEntity) holder.getEntity();

                // An img_state of 3 marks an ad entry, which opens in the web layer instead of the
                // normal image jump. The tracking tag is read from the callback's entity argument
                // rather than from the holder's entity.
                if (dateEntity.getImg_state() == 3) {
                    //广告
                    showAdFragment(dateEntity);
                    if (!TextUtils.isEmpty(entity.getOthreTag())) {
                        Tracker.trackUserAction(entity.getOthreTag());
                    }
                } else {
                    handler.clickImgJump(position, dateEntity);
                }

            }

        });
        // Runs before setAdapter, so the header view is already in the adapter when it is
        // attached.
        initAdImg();

        images_RecyclerView.setAdapter(galleayAdapter);

        images_RecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // This reusable array has one slot per column. findLastVisibleItemPositions fills it
            // with each column's last visible position.
            int[] into = new int[2];
            int[] lastVisibleItemPosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPositions(into);
                int totalItemCount = gridLayoutManager.getItemCount();
                // The back-to-top button appears once the second column's last visible position
                // reaches the number of attached children. For example, with 10 attached children
                // it shows when that position is 10 or more.
                gotop.setVisibility(lastVisibleItemPosition[1] >= gridLayoutManager.getChildCount() ? View.VISIBLE : View.GONE);
                // The load trigger is the fraction of the list reached. Lists of 60 items or fewer
                // load at 40%: with 50 items, position 20 gives 0.4 and a next page is requested.
                // Longer lists wait for 75%: with 100 items, position 74 gives 0.74 and nothing
                // happens. Only downward scrolls count, and every such scroll event past the
                // threshold calls reqNextPage again.
                float lastPosition = lastVisibleItemPosition[1] * 1.0f / totalItemCount;
                if (lastPosition >= (totalItemCount <= 60 ? 0.4f : 0.75f) && dy > 0) {//加载位置
                    handler.reqNextPage();
                }
            }

        });

        gotop.setOnClickListener(this);

        typesAdapter = new TypesAdapter(activity, null);
        type_rv.setAdapter(typesAdapter);
        // The custom manager makes the type grid measure to the full height of its rows, so the
        // overlay wraps its content.
        type_rv.setLayoutManager(new WCGridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));


        // Tapping the overlay outside the grid closes it and tells the handler to cancel the
        // pending selection.
        images_type_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, GalleryActivity.class);
                images_type_layout.setVisibility(View.GONE);
                handler.cancelSelect();
                MethodInfo.onClickEventEnd();
            }
        });
        typesAdapter.setOnItemClickListener(new TypesAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, SimpleRecyclerAdapter.ViewHolder<MenuItem> holder) {
                // The "total" entry is unselected and only the child whose id matches the tapped
                // item is marked selected. The tapped index is stored, the overlay is hidden, and
                // the handler is then asked to reload for the new type.
                MenuItem menusTotal = typesAdapter.getMenusTotal();
                menusTotal.setSelected(false);
                int selectItem = holder.getEntity().getId();
                for (MenuItem item : menusTotal.getChildes()) {
                    item.setSelected(selectItem == item.getId());
                }
                menusTotal.setSelIndex(holder.getIndex());
                images_type_layout.setVisibility(View.GONE);

                handler.reqTypeUp();

            }
        });
    }

    /**
     * Any earlier fragment is removed first, so web_frame never holds two. A null entry only hides
     * the layer. Otherwise a new fragment is built with the entry's URL and display flags and
     * replaces the content of web_frame.
     */
    private void showAdFragment(GalleryEntity status) {
        if (adWebFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(adWebFragment);
            transaction.commit();
        }

        if (status == null) {
            web_layout.setVisibility(View.GONE);
            return;
        }

        if (web_layout.getVisibility() != View.VISIBLE) {
            web_layout.setVisibility(View.VISIBLE);
        }

        adWebFragment = new WebBrowserFragment();
        Bundle bd = new Bundle();
        bd.putString("quavavo_webview_url", status.getUrl());
        bd.putBoolean("html_title_enable", false);
        bd.putBoolean(HTMLConst.EXTRAS.HTML_TITLE_BAR, true);
        bd.putBoolean("JS_MEASURE_ENABLE", true);
        bd.putBoolean("noPull", true);
        bd.putBoolean("webViewTransparent", true);
        adWebFragment.setArguments(bd);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.web_frame, adWebFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open ad layer and leaves the activity only when the layer
        // is hidden.
        if (web_layout.getVisibility() == View.VISIBLE) {
            //广告返回
            showAdFragment(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean showBack() {
        return false;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        Log.d(TAG, "onClick() called with: v = [" + v + "]");
        switch (v.getId()) {
            case R.id.images_back:
                finish();
                break;
            // Tapping the web layer container outside the fragment closes the ad.
            case R.id.web_layout:
                showAdFragment(null);
                break;
            // All three error views retry the same way through reqReLoad.
            case R.id.layout_notefound:
                handler.reqReLoad();
                break;
            case R.id.layout_not_data:
                handler.reqReLoad();
                break;
            case R.id.layout_not_network:
                handler.reqReLoad();
                break;
            case R.id.image_gotop:
                // Short lists of 30 items or fewer scroll back smoothly. Longer lists jump
                // straight to the top.
                if (gridLayoutManager.getItemCount() <= 30)
                    images_RecyclerView.smoothScrollToPosition(0);
                else
                    images_RecyclerView.scrollToPosition(0);
                break;

        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * A grid layout manager whose measured height is the sum of each row's first cell, plus top
     * and bottom padding and item decorations.
     */
    class WCGridLayoutManager extends GridLayoutManager {

        public WCGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);

        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);


            int width = View.MeasureSpec.getSize(widthSpec);
            // For example, with 10 items and 4 spans, rows = (10 + 3) / 4 = 3, so positions 0, 4
            // and 8 are measured. With no items the height is 0.
            int count = Math.min(state.getItemCount(), getItemCount());
            if (count > 0) {
                int sumCount = (count + getSpanCount() - 1) / getSpanCount();

                int height = getPaddingTop() + getPaddingBottom();
                for (int i = 0; i < sumCount; i++) {
                    View view = recycler.getViewForPosition(i * getSpanCount());
                    if (view != null) {
                        measureChildWithMargins(view, 0, 0);
                        height += view.getMeasuredHeight() + getTopDecorationHeight(view) + getBottomDecorationHeight(view);//统计可见高度
                    }
                }
                setMeasuredDimension(width, height);
            } else {
                setMeasuredDimension(width, 0);
            }
        }

    }

    /**
     * Reads cached JSON for the current city under a key built from the city tag. If the data is
     * empty or fails to parse, no header is added. The header is added only when both the image
     * and the link are non-empty.
     */
    private void initAdImg() {
        String cityTag = dataManager.readCityTag();
        String data = dataManager.readTempData(cityTag + "-OtherBlock-" + 1513);
        if (!TextUtils.isEmpty(data)) {
            try {
                ad = FastJsonInstrumentation.parseObject(data, Advertising.class);
            } catch (Exception e) {
                return;
            }
            if (ad != null) {
                if (!TextUtils.isEmpty(ad.getImg()) && !TextUtils.isEmpty(ad.getLink())) {
                    img_ad_img = new ImageView(this);

                    StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    img_ad_img.setLayoutParams(layoutParams);
                    img_ad_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    img_ad_img.setBackgroundColor(getResources().getColor(R.color.color_F2F2F2));
                    // The header is added before the image loads, so it holds a row from the
                    // start. Its height is fixed only once the image arrives.
                    galleayAdapter.addHeadView(img_ad_img);

                    ImageLoader.loadImage(this, ad.getImg(), img_ad_img, R.drawable.ic_default, R.drawable.ic_default, new ImageLoader.ImageLoadListener() {
                        @Override
                        public void onImageLoaded(boolean success, Bitmap bitmap, int width) {
                            if (success) {
                                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                                int maxWidth = dm.widthPixels;
                                // The header is scaled to screen width while keeping the bitmap's
                                // aspect ratio. For example, a 1080 px wide screen and a 750 × 300
                                // bitmap give 1080 / 750 × 300 = 432 px.
                                float w = maxWidth * 1.0f / bitmap.getWidth() * bitmap.getHeight();
                                // The layout change is posted to the UI thread because the load
                                // listener may be called off it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ViewGroup.LayoutParams lp = img_ad_img.getLayoutParams();
                                        adBitHeight = lp.height = Math.round(w);
                                        img_ad_img.setVisibility(View.VISIBLE);
                                    }
                                });

                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Hides every overlay, so that the show methods that call it leave only their own view
     * visible.
     */
    private void hideShowView() {
        showNotFountData(false);
        showNetLoadError(false);
        showNotNet(false);
        showTypesWindow(false);
    }

    /**
     * 没有数据布局
     */
    private View notDataView = null;
    private TextView notFoundMassage = null;

    @Override
    public void showNotFountData(boolean isShow) {
        Log.d(TAG, "showNotFountData() called with: show = [" + isShow + "]");
        if (isShow) {
            hideShowView();
            initNotDataView();
            notFoundMassage.setText("没有找到相关图片");
            notDataView.setVisibility(View.VISIBLE);
        } else {
            if (notDataView != null) {
                notDataView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showNetLoadError(boolean isShow) {
        Log.d(TAG, "showNetLoadError() called with: show = [" + isShow + "]");
        if (isShow) {
            hideShowView();
            initNotDataView();
            notFoundMassage.setText("小狸跑的太慢了，加载图片失败。\n点击加载图片");
            notDataView.setVisibility(View.VISIBLE);
        } else {
            if (notDataView != null) {
                notDataView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the stub only once, so the top margin is fixed at the first call. If the header is
     * visible with a known height, the margin equals that height so the header stays uncovered.
     * Otherwise the margin is 0.
     */
    private void initNotDataView() {
        if (notDataView == null) {
            notDataView = ((ViewStub) findViewById(R.id.vs_not_data)).inflate();
            notFoundMassage = (TextView) notDataView.findViewById(R.id.notFoundMassage);
            notFoundMassage.setGravity(Gravity.CENTER);
            View loadview = notDataView.findViewById(R.id.layout_notefound);
            loadview.setOnClickListener(this);
            loadview.setBackgroundResource(R.color.white);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) notDataView.getLayoutParams();
            if (img_ad_img != null && img_ad_img.getVisibility() == View.VISIBLE && adBitHeight > 0)
                params.setMargins(params.leftMargin, adBitHeight, params.rightMargin, params.bottomMargin);
            else
                params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);
            notDataView.setLayoutParams(params);
        }
    }

    /**
     * 没有网络布局
     */
    private View notNetView;

    /**
     * Uses its own lazily inflated stub. Unlike the not-found and load-error views, it does not
     * hide the other overlays first.
     */
    @Override
    public void showNotNet(boolean isShow) {
        Log.d(TAG, "showNotNet() called with: show = [" + isShow + "]");
        if (isShow) {
            if (notNetView == null) {
                notNetView = ((ViewStub) findViewById(R.id.vs_not_net)).inflate();
                View loadview = notNetView.findViewById(R.id.layout_not_network);
                loadview.setOnClickListener(this);
                loadview.setBackgroundResource(R.color.white);
            }
            notNetView.setVisibility(View.VISIBLE);
        } else {
            if (notNetView != null) {
                notNetView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showTypesWindow(boolean show) {
        Log.d(TAG, "showTypesWindow() called with: show = [" + show + "]");
        images_type_layout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Footer loading is disabled while the loading view shows. When loading ends, the footer is
     * told to finish first, and then loading is enabled again. The animation is taken lazily from
     * the loading icon's background.
     */
    @Override
    public void showLoding(boolean isShow) {
        if (!isShow) swipeRefresh.onFooterRefreshComplete();
        swipeRefresh.setCanLoading(!isShow);
        Log.d(TAG, "showLoding() called with: show = [" + isShow + "]");
        if (isShow) {
            if (animLoad == null) {
                View loading = layout_loading.findViewById(R.id.loading_icon);
                animLoad = (AnimationDrawable) loading.getBackground();
            }
            layout_loading.setVisibility(View.VISIBLE);
            animLoad.start();
        } else {
            if (animLoad != null) animLoad.stop();
            if (layout_loading != null) layout_loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void updataTypes(MenuItem menuItem) {
        Log.d(TAG, "updataTypes() called with: item = [" + menuItem + "]");
        typesAdapter.replaceData(menuItem);
    }

    @Override
    public void updataImg(List<GalleryEntity> data, boolean append) {
        Log.d(TAG, "updataImg() called with: data = [" + data + "], clean = [" + append + "]");
        galleayAdapter.replaceAll(data);
    }

    /**
     * Returns this activity itself, so the handler gets a concrete Activity.
     */
    @Override
    public Activity getActivity() {
        super.getActivity();
        return this;
    }

    @Override
    public void lodingEnable(boolean isEnable) {
        if (swipeRefresh != null) swipeRefresh.setCanLoading(isEnable);
    }

    @Override
    public void back() {
        onBackPressed();
    }

    /**
     * If the URL's enroll query parameter is exactly "true", TuAd.isInsertAd is cleared. Parse
     * errors, such as a URI without a query structure, are logged, and the screen goes back in
     * every case.
     */
    @Override
    public void back(String s) {
        try {
            Uri url = Uri.parse(s);
            if (TextUtils.equals(url.getQueryParameter("enroll"), "true")) {
                TuAd.isInsertAd = false;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        back();

    }

    @Override
    public void backToUri(Uri uri) {

    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    /**
     * Each tracing pair wraps the matching super call, so the trace covers the framework's own
     * work for that lifecycle step.
     */
    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
