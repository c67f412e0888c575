/*
 * Shows a two-column staggered image waterfall with an optional header ad image, a four-column
 * type-filter overlay, an embedded web panel for ad entries, pull-to-refresh and scroll paging.
 * The fragment is the view side of a GalleryHandler. Scrolling near the bottom, picking a type,
 * tapping a reload area or pulling to refresh are passed to the handler, and the handler drives
 * the screen back through updataImg, updataTypes, showLoding and the show* state methods.
 * onCreateView binds the annotated fields, then onActivityCreated builds the widgets and only then
 * creates the handler and child fragment manager. Empty-state views come from ViewStubs inflated
 * on first use and are dropped again in onDestroyView.
 */
package com.quavavo.o2o.index.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadFragment;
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
import com.quavavo.o2o.ui.me.StatusBarUtils;
import com.quavavo.o2o.util.StatusBarUtil;
import com.quavavo.o2o.util.log.MyLogger;

import info.zenrovik.android.uiutils.LayoutViewHelper;
import info.zenrovik.android.uiutils.annotation.LayoutView;

import java.util.HashMap;
import java.util.List;

public class GalleryFragment extends HeadFragment implements View.OnClickListener, IViewGalleryActivity, WebBrowserInterface, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Singleton used here only to read the cached header-ad JSON, keyed by the current city tag.
     */
    private DataManager dataManager = DataManager.getInstance();

    @LayoutView(R.id.images_back)
    private View back;
    @LayoutView(R.id.images_RecyclerView)
    private RecyclerView images_RecyclerView;
    /**
     * Kept as a field because both the scroll listener and the go-top click query its item and
     * position counts.
     */
    private StaggeredGridLayoutManager gridLayoutManager;
    private GalleryWaterfallsAdapter galleryAdapter;
    @LayoutView(R.id.include_loading)
    private View layout_loading;
    /**
     * Taken from the loading icon's background on the first showLoding(true) and reused after
     * that; it is cleared in onDestroyView so a new view fetches its own drawable.
     */
    private AnimationDrawable animLoad;
    @LayoutView(R.id.swipeRefresh)
    private SwipeRefreshLayout swipeRefresh;
    @LayoutView(R.id.image_gotop)
    private ImageView gotop;
    private IHandlerGallery handler;
    @LayoutView(R.id.images_type_layout)
    private View images_type_layout;
    @LayoutView(R.id.images_type_rv)
    private RecyclerView type_rv;
    private TypesAdapter typesAdapter;
    @LayoutView(R.id.web_layout)
    private View web_layout;
    private WebBrowserFragment adWebFragment;
    private FragmentManager fragmentManager;

    /**
     * Parsed in initAdImg; the header click handler opens its link.
     */
    private Advertising ad;
    private ImageView img_ad_img;
    /**
     * Pixel height the header ad was scaled to, or 0 until the image has loaded; initNotDataView
     * uses it as the empty view's top margin.
     */
    private int adBitHeight = 0;

    private View rootView = null;
    private View notNetView;
    private View notDataView = null;

    private TextView notFoundMassage = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_* attributes are not
        // applied against the container.
        rootView = inflater.inflate(R.layout.activity_mvp_gallery, null);
        // Fills every @LayoutView field from rootView; initView depends on these fields being set.
        LayoutViewHelper.initLayout(rootView, this, true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are dropped so the next onCreateView inflates fresh ones; the lazy null checks in
        // initNotDataView and showNotNet re-inflate the stubs, and showLoding(false) returns early
        // on a null layout_loading.
        layout_loading = null;
        rootView = null;
        animLoad = null;
        notNetView = null;
        notDataView = null;
        notFoundMassage = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners created here touch handler only when they fire, so building handler after
        // initView is fine as long as no callback runs in between.
        initView();
        // Needs non-null arguments; the "GalleryType" value is copied onto the activity intent
        // before the GalleryHandler is constructed.
        getActivity().getIntent().putExtra("GalleryType", getArguments().getSerializable("GalleryType"));
        handler = new GalleryHandler(getActivity(), this);
        // Child manager that hosts the ad web fragment inside web_frame.
        fragmentManager = getChildFragmentManager();

    }

    private void initView() {
        View status_bar_view = rootView.findViewById(R.id.status_bar_view);
        StatusBarUtil.customStatusBar(getActivity().getWindow(), status_bar_view, false);
        StatusBarUtils.Companion.blackText(getActivity()); // 黑色字体

        web_layout.setOnClickListener(this);
        back.setOnClickListener(this);
        // INVISIBLE rather than GONE, so the back button still takes up its space in the header.
        back.setVisibility(View.INVISIBLE);
        swipeRefresh.setCanRefresh(true);
        swipeRefresh.setPullEnable(true);
        swipeRefresh.setOnRefreshListener(this);
        rootView.findViewById(R.id.images_share).setVisibility(View.GONE);
        // Two vertical spans; the scroll listener's two-slot position array matches this count.
        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        images_RecyclerView.setLayoutManager(gridLayoutManager);
        // Starts with no data; updataImg fills it later.
        galleryAdapter = new GalleryWaterfallsAdapter(getActivity(), null);
        galleryAdapter.setOnChangeListener(new GalleryWaterfallsAdapter.onChangeListener() {
            @Override
            public void click(SimpleRecyclerAdapter.ViewHolder holder, GalleryEntity galleryEntity, int entityPosition, IGalleryModel.GalleryType gType) {
                // A holder without an entity is the header ad image added by initAdImg.
                if (holder.getEntity() == null) {//点击头部广告
                    if (ad != null && !TextUtils.isEmpty(ad.getLink())) {
                        // The analytics map is filled only when handUri reports that the link was
                        // handled.
                        boolean isClick = HandleUtil.handUri(getActivity(), ad.getLink());
                        if (isClick) {
                            HashMap<String, String> map = new HashMap<>();
                            switch (handler.getGalleryType()) {
                                case TT:
                                    map.put("button_id", "TT");
                                    break;
                                case MT:
                                    map.put("button_id", "MT");
                                    break;
                                default:
                                    map.put("button_id", "GZT");
                                    break;
                            }
                        }
                    }

                    return;
                }

                GalleryEntity entity = (GalleryEntity) holder.getEntity();
                // Entries with img_state 3 open in the embedded web panel instead of going through
                // the handler's jump.
                if (entity.getImg_state() == 3) {
                    showAdFragment(entity);
                    TextUtils.isEmpty(galleryEntity.getOthreTag());
                    return;
                }

                // Any other entry is handed to the handler together with its adapter position.
                GalleryFragment.this.handler.clickImgJump(entityPosition, entity);

            }
        });


        // Adds the header view to the adapter before the adapter is attached to the RecyclerView.
        initAdImg();

        images_RecyclerView.setAdapter(galleryAdapter);
        images_RecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Reused on every callback; one slot per span.
            int[] last = new int[2];

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                last = gridLayoutManager.findLastVisibleItemPositions(last);
                int itemCount = gridLayoutManager.getItemCount();
                // last[1] is the last visible position in the second column. For example, with 8
                // attached children and last[1] = 10, the go-top button shows.
                int showGotopView = last[1] >= gridLayoutManager.getChildCount() ? View.VISIBLE : View.GONE;
                gotop.setVisibility(showGotopView);
                // Paging threshold example: 40 items and last[1] = 17 gives 0.425, which passes
                // the 0.4 threshold. With 80 items the threshold is 0.75, so last[1] must reach
                // 60. The request repeats on every downward scroll event that meets the condition.
                float f = last[1] * 1.0f / itemCount;
                // 接近列表底部时加载下一页
                if (f >= (itemCount > 60 ? 0.75f : 0.4f) && dy > 0) {
                    handler.reqNextPage();
                }
            }
        });
        gotop.setOnClickListener(this);
        typesAdapter = new TypesAdapter(getActivity(), null);
        type_rv.setAdapter(typesAdapter);
        // Four columns, using the layout manager below that sizes the grid to its rows.
        type_rv.setLayoutManager(new WCGridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
        // Tapping the overlay's backdrop closes it and tells the handler the selection was
        // dropped.
        images_type_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                images_type_layout.setVisibility(View.GONE);
                handler.cancelSelect();

            }
        });
        typesAdapter.setOnItemClickListener(new TypesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, SimpleRecyclerAdapter.ViewHolder<MenuItem> p) {
                // Keeps a single selection: the "total" entry is cleared, only the child whose id
                // matches the tapped item is marked, and the tapped index is stored before the
                // handler reloads for the new type.
                MenuItem menusTotal = typesAdapter.getMenusTotal();
                menusTotal.setSelected(false);
                int id = p.getEntity().getId();
                for (MenuItem child : menusTotal.getChildes()) {
                    child.setSelected(id == child.getId());
                }
                menusTotal.setSelIndex(p.getIndex());
                images_type_layout.setVisibility(View.GONE);
                handler.reqTypeUp();
            }
        });
    }

    /**
     * Any earlier ad fragment is removed first, so at most one is attached. A null entity just
     * closes the panel.
     */
    private void showAdFragment(GalleryEntity entity) {
        if (adWebFragment != null) {
            fragmentManager.beginTransaction().remove(adWebFragment).commit();
        }

        if (entity == null) {
            web_layout.setVisibility(View.GONE);
            return;
        }

        if (web_layout.getVisibility() != View.VISIBLE) {
            web_layout.setVisibility(View.VISIBLE);
        }

        // A new fragment is built on every call. The bundle keys are the options
        // WebBrowserFragment reads: the entry URL, no HTML title, a title bar, JS measuring, no
        // pull and a transparent web view.
        adWebFragment = new WebBrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("quavavo_webview_url", entity.getUrl());
        bundle.putBoolean("html_title_enable", false);
        bundle.putBoolean(HTMLConst.EXTRAS.HTML_TITLE_BAR, true);
        bundle.putBoolean("JS_MEASURE_ENABLE", true);
        bundle.putBoolean("noPull", true);
        bundle.putBoolean("webViewTransparent", true);
        adWebFragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.web_frame, adWebFragment).commit();
    }


    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick() called with: v = [" + v + "]");
        // All three empty-state tap areas ask the handler to reload.
        switch (v.getId()) {
            case R.id.image_gotop:
                // Up to 30 items scroll back smoothly; longer lists jump straight to the top
                // instead of animating through every item.
                if (gridLayoutManager.getItemCount() <= 30)
                    images_RecyclerView.smoothScrollToPosition(0);
                else
                    images_RecyclerView.scrollToPosition(0);
                break;
            case R.id.web_layout:
                showAdFragment(null);
                break;
            case R.id.layout_not_data:
                handler.reqReLoad();
                break;
            case R.id.layout_not_network:
                handler.reqReLoad();
                break;
            case R.id.layout_notefound:
                handler.reqReLoad();
                break;
        }
    }

    @Override
    public void onStop() {
        // Stops the loading animation and finishes any footer load before the fragment stops.
        showLoding(false);
        super.onStop();
    }

    @Override
    public void backToUri(Uri uri) {
    }

    @Override
    public boolean showBack() {
        return false;
    }

    private void initAdImg() {
        // The cached ad JSON is stored under the city tag plus a fixed suffix; empty or unparsable
        // data leaves the gallery without a header.
        String readTempData = dataManager.readTempData(dataManager.readCityTag() + "-OtherBlock-1513");
        if (!TextUtils.isEmpty(readTempData)) {
            try {
                ad = JSON.parseObject(readTempData, Advertising.class);
            } catch (Exception e) {
                return;
            }
            // The header is added only when both an image and a link are present.
            if (ad != null && !TextUtils.isEmpty(ad.getImg()) && !TextUtils.isEmpty(ad.getLink())) {
                // Uses grid layout params with full width and wrap-content height until the
                // bitmap's real height is known.
                img_ad_img = new ImageView(getActivity());
                StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                img_ad_img.setLayoutParams(params);
                img_ad_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                img_ad_img.setBackgroundColor(getResources().getColor(R.color.color_F2F2F2));
                galleryAdapter.addHeadView(img_ad_img);
                ImageLoader.loadImage(getActivity(), ad.getImg(), img_ad_img, R.drawable.ic_default, R.drawable.ic_default, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onImageLoaded(boolean s, Bitmap bitmap, int i) {
                        if (s) {
                            // Scales the height to the screen width while keeping the aspect
                            // ratio: a 1080 px screen and a 750×300 bitmap give 1080/750×300 = 432
                            // px.
                            float f = (getActivity().getResources().getDisplayMetrics().widthPixels * 1.f)/bitmap.getWidth()*bitmap.getHeight();
                            // runOnUiThread runs at once when already on the UI thread and posts
                            // otherwise, so the view is always changed on the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    img_ad_img.getLayoutParams().height = Math.round(f);
                                    adBitHeight = Math.round(f);
                                    img_ad_img.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Hides every overlay so that showing one empty state never leaves another one visible.
     */
    private void hideShowView() {
        showNotFountData(false);
        showNetLoadError(false);
        showNotNet(false);
        showTypesWindow(false);
    }

    @Override
    public void showNotFountData(boolean show) {
        Log.d(TAG, "showNotFountData() called with: show = [" + show + "]");
        if (show) {
            // hideShowView calls back into this method with false, which only hides, so the
            // recursion stops after one level.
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
    public void showNetLoadError(boolean show) {
        Log.d(TAG, "showNetLoadError() called with: show = [" + show + "]");
        if (show) {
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
     * Inflates the ViewStub once and replaces the stub reference with the inflated view, so later
     * calls skip this block. The not-found and load-error states share this view and differ only
     * in their message.
     */
    private void initNotDataView() {
        if (notDataView == null) {
            notDataView = rootView.findViewById(R.id.vs_not_data);
            notDataView = ((ViewStub) notDataView).inflate();
            notFoundMassage = notDataView.findViewById(R.id.notFoundMassage);
            notFoundMassage.setGravity(Gravity.CENTER);
            View view = notDataView.findViewById(R.id.layout_notefound);
            view.setOnClickListener(this);
            view.setBackgroundResource(R.color.white);
            // The cast assumes the stub's parent is a RelativeLayout.
            ViewGroup.MarginLayoutParams lp = (RelativeLayout.LayoutParams) notDataView.getLayoutParams();

            // Pushes the empty view below a visible header ad. The margin is set only on first
            // inflation, so an ad height that arrives later is not applied.
            if (img_ad_img != null && img_ad_img.getVisibility() == View.VISIBLE && adBitHeight > 0) {
                lp.setMargins(lp.leftMargin, adBitHeight, lp.rightMargin, lp.bottomMargin);
            } else {
                lp.setMargins(lp.leftMargin, 0, lp.rightMargin, lp.bottomMargin);
            }

            notDataView.setLayoutParams(lp);
        }
    }


    @Override
    public void showNotNet(boolean show) {
        Log.d(TAG, "showNotNet() called with: show = [" + show + "]");
        if (show) {
            // Inflated on first use only; its tap area triggers a reload through onClick.
            if (notNetView == null) {
                notNetView = rootView.findViewById(R.id.vs_not_net);
                notNetView = ((ViewStub) notNetView).inflate();
                View view = notNetView.findViewById(R.id.layout_not_network);
                view.setOnClickListener(this);
                view.setBackgroundResource(R.color.white);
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

    @Override
    public void showLoding(boolean show) {
        // Hiding finishes any footer load, and load-more is allowed only while the loader is
        // hidden; pull-to-refresh stays enabled either way.
        if (!show) {
            swipeRefresh.onFooterRefreshComplete();
        }
        swipeRefresh.setCanLoading(!show);
        MyLogger.d("GalleryFragmentpp--showLoding");
        swipeRefresh.setCanRefresh(true);
        Log.d(TAG, "showLoding() called with: show = [" + show + "]");
        if (show) {
            if (animLoad == null) {
                View aImg = layout_loading.findViewById(R.id.loading_icon);
                animLoad = (AnimationDrawable) aImg.getBackground();
            }
            layout_loading.setVisibility(View.VISIBLE);
            animLoad.start();
        } else {
            if (animLoad != null) {
                animLoad.stop();

            }
            // layout_loading is null after onDestroyView, which is when this can be reached
            // through onStop.
            if (layout_loading == null)
                return;
            layout_loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void updataTypes(MenuItem data) {
        Log.d(TAG, "updataTypes() called with: item = [" + data + "]");
        typesAdapter.replaceData(data);
    }

    @Override
    public void updataImg(List<GalleryEntity> data, boolean clean) {
        Log.d(TAG, "updataImg() called with: data = [" + data + "], clean = [" + clean + "]");
        // The adapter's contents are swapped for the given list.
        galleryAdapter.replaceAll(data);
    }

    /**
     * Grid manager that sets its height to the sum of its rows, so the types grid wraps its
     * content. Example: 10 items in 4 spans gives (10+3)/4 = 3 rows, measured from positions 0, 4
     * and 8.
     */
    class WCGridLayoutManager extends GridLayoutManager {
        public WCGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            int width = View.MeasureSpec.getSize(widthSpec);
            int count;
            count = state.getItemCount();
            // 取两者的最小值
            count = Math.min(count, getItemCount());
            int height = 0;
            int i = 0;
            if (count > 0) {
                int itemCount = (count + (getSpanCount() - 1)) / getSpanCount();
                height = getPaddingTop() + getPaddingBottom();
                for (; i < itemCount; i++) {
                    // Each row's height is taken from its first item only.
                    View view = recycler.getViewForPosition(i * getSpanCount());
                    if (view != null) {
                        measureChildWithMargins(view, 0, 0);
                        height += view.getMeasuredHeight()
                                + getTopDecorationHeight(view)
                                + getBottomDecorationHeight(view);
                    }
                }
            }
            // The width is kept from the incoming spec; only the height is replaced.
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public void lodingEnable(boolean isEnable) {
        // Guarded because swipeRefresh may not be bound yet when the handler calls this.
        if (swipeRefresh != null) {
            MyLogger.d("GalleryFragmentpp--lodingEnable");
            swipeRefresh.setCanLoading(isEnable);
            swipeRefresh.setCanRefresh(true);
        }
    }

    @Override
    public void back() {
        // Back closes the ad web panel only while it is showing.
        if (web_layout.getVisibility() == View.VISIBLE) {
            showAdFragment(null);
        }
    }

    @Override
    public void back(String resultUrl) {
        // An "enroll=true" query value sets TuAd.isInsertAd to false. Parse errors are only
        // logged, and back() runs in every case.
        try {
            Uri uri = Uri.parse(resultUrl);
            String enroll = uri.getQueryParameter("enroll");
            if (TextUtils.equals(enroll, "true")) {//完成报名
                TuAd.isInsertAd = false;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        back();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads through the handler.
        if (swipeRefresh != null) {
            MyLogger.d("GalleryFragmentpp--onRefresh");
            handler.reqReLoad();
        }
    }

}
