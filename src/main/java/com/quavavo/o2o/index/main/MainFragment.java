/*
 * Hosts the home screen as a set of blocks (web view, header and one more) registered with a
 * BlockManager, which gets this fragment's lifecycle and refresh calls passed on. Web view
 * scrolling sets headerAlpha, and alphaChanged or stopRefresh apply it to the header block, the
 * header background and the status bar background. A pull-down refresh, or an OK result for
 * request code 10002, calls refresh, which notifies the blocks and then reloads ads unless
 * offline. The ad response is broadcast as start, loaded and finish events that share one session
 * id. A separate banner request fills a vertical list of hover icons.
 */
package com.quavavo.o2o.index.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadFragment;
import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.adapter.HoverAdapter;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.model.BannerAdBean;
import com.quavavo.o2o.common.model.BannerDetailBean;
import com.quavavo.o2o.common.util.NetUtil;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.index.main.block.HeaderBlock;
import com.quavavo.o2o.index.main.block.OtherBlock;
import com.quavavo.o2o.index.main.block.WebViewBlock;
import com.quavavo.o2o.index.main.model.Advertising;
import com.quavavo.o2o.swipe.MainRefreshLayout;
import com.quavavo.o2o.ui.common.webview.QJWebView;
import com.quavavo.o2o.ui.me.StatusBarUtils;
import com.quavavo.o2o.util.KeyboardUtils;
import com.quavavo.o2o.util.StatusBarUtil;
import com.quavavo.o2o.util.log.MyLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainFragment extends HeadFragment implements MainRefreshLayout.OnRefreshListener,
        QJWebView.OnScrollListener,
        EasyPermissions.PermissionCallbacks {

    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    public String TAG = getClass().getSimpleName();

    /**
     * Read from the arguments on first creation and from saved state after recreation, so a
     * recreated fragment loads the same page.
     */
    private String baseUrl;
    private View index_head;

    private MainRefreshLayout swipeRefresh;

    /**
     * Lets requestData run only on the first onActivityCreated of this instance; later calls
     * repeat only the banner request.
     */
    private boolean firstCreate = true;

    /**
     * The blocks live as long as the fragment, not the view, so initView rebinds existing blocks
     * to a new view instead of registering duplicates.
     */
    private BlockManager blockManager;
    private WebViewBlock webViewBlock;
    private HeaderBlock headerBlock;
    private OtherBlock otherBlock;
    /**
     * Range 0..255, set in onScroll; 0 keeps the header and status bar backgrounds fully
     * transparent.
     */
    private int headerAlpha = 0;
    private View statusBarView;
    private HoverAdapter mHoverAdapter;
    private RecyclerView mHoverRcy;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same key onCreate reads, so the current URL survives recreation.
        outState.putString("quavavo_webview_url", baseUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no saved state the arguments are read, so the fragment must be created with
        // arguments holding the URL key.
        Bundle data = savedInstanceState == null ? getArguments() : savedInstanceState;
        baseUrl = data.getString("quavavo_webview_url");
        blockManager = new BlockManager();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main, container, false);
        initView(view);
        {
            // Applies the current alpha to a newly created header, so a recreated view matches the
            // last scroll position.
            Drawable background = index_head.getBackground();
            background.setAlpha(headerAlpha);
        }
        return view;
    }

    void initView(View view) {
        statusBarView = view.findViewById(R.id.status_bar_view);
        StatusBarUtil.customStatusBar(getActivity().getWindow(), statusBarView, false);
        StatusBarUtils.Companion.blackText(getActivity());

        statusBarView.getBackground().setAlpha(headerAlpha);
        index_head = view.findViewById(R.id.index_head);
        swipeRefresh = (MainRefreshLayout) view.findViewById(R.id.swipeRefresh);

        // webview layer
        if (webViewBlock == null) {
            // On the first view the block is built with baseUrl and registered under its TAG; on
            // later views it only moves into the new frame and keeps its page.
            webViewBlock = new WebViewBlock(getActivity(), (MainFrameLayout) view.findViewById(R.id.mainFrame), baseUrl);
            webViewBlock.setOnScrollListener(this);
            blockManager.addBlock(webViewBlock.TAG, webViewBlock);
        } else {
            webViewBlock.updateLayout((MainFrameLayout) view.findViewById(R.id.mainFrame));
        }

        // header layer
        if (headerBlock == null) {
            headerBlock = new HeaderBlock(getActivity(), this, index_head);
            blockManager.addBlock(headerBlock.TAG, headerBlock);
        } else {
            headerBlock.updateLayout(index_head);
        }
        if (otherBlock == null) {
            otherBlock = new OtherBlock(getActivity(), view);
            blockManager.addBlock(otherBlock.TAG, otherBlock);
        }
        swipeRefresh.setOnRefreshListener(this);
        // Only pull-down refresh is used; loading more at the bottom is off.
        swipeRefresh.setCanLoading(false);
        mHoverAdapter = new HoverAdapter();
        mHoverRcy = view.findViewById(R.id.hoverIcons);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mHoverRcy.setLayoutManager(layoutManager);
        mHoverRcy.setAdapter(mHoverAdapter);
        // A row tap opens the banner's address through HandleUtil.
        mHoverAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BannerDetailBean bannerDetailBean = (BannerDetailBean) adapter.getItem(position);
                //跳转
                HandleUtil.handUri(getActivity(), bannerDetailBean.getAddress());
            }
        });
        // A child view tap sets the item's closed flag to 1 and rebinds only that row, so it
        // redraws with the new flag.
        mHoverAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BannerDetailBean bannerDetailBean = (BannerDetailBean) adapter.getItem(position);
                bannerDetailBean.setClosed(1);
                adapter.notifyItemChanged(position);
            }
        });
    }

    private void firstGetPhoneInfo() {
        // Runs only for a logged-out user; the cast needs the host activity to be an
        // AppCompatActivity.
        if (!dataManager.isLogin()){
            MyLogger.i("tpp一firstGetPhoneInfo1");
            JiaApplication.getInstance().oneKeyLoginHelper.firstGetPhoneInfo((AppCompatActivity) getActivity(), false);
        }
    }


    private void alphaChanged() {
        // Scroll updates are ignored during a refresh; stopRefresh applies the latest headerAlpha
        // when the refresh ends, so none is lost.
        if (swipeRefresh.isRefreshing()) {
            return;
        }

        if (headerBlock != null) {
            headerBlock.alphaChanged(headerAlpha);
        }
        if (index_head != null && index_head.getBackground() != null) {
            index_head.getBackground().setAlpha(headerAlpha);
        }
        if (statusBarView != null && statusBarView.getBackground() != null) {
            statusBarView.getBackground().setAlpha(headerAlpha);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Blocks get onCreate before any request, so they exist before the ad broadcasts arrive.
        blockManager.onCreate();
        requestAdBanner();
        if (firstCreate) {
            requestData();
            firstCreate = false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        blockManager.onResume();
        alphaChanged();

        MyLogger.i("tpp一MainFragmentonResume");

        // Once the flag is saved as true, later resumes skip this, so the phone info is fetched
        // only on the first logged-out resume that sees the flag unset.
        if (!dataManager.isLogin() && !Settings.readBoolean("is_first_run", false)){
            MyLogger.i("tpp一MainFragmentonResume1");
            Settings.saveBoolean("is_first_run", true);
            firstGetPhoneInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        blockManager.onPause();
    }

    private void requestData() {
        Log.d(TAG, "force load data");
        // The spinner shows before the request; the callback's stopRefresh hides it after success
        // or failure.
        swipeRefresh.setRefreshing(true);
        loadADSData();
    }

    private void loadADSData() {
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // Ad positions come from the home_ad_ids resource array and are sent with the city tag
            // as areaflag.
            String[] adString = getResources().getStringArray(R.array.home_ad_ids);
            for (String adId : adString) {
                array.put(adId);
            }
            jsonObj.put("pos_id", array);
            String areaFlag = dataManager.readCityTag();
            jsonObj.put("areaflag", areaFlag);
        } catch (JSONException e) {
            // A JSON error is only logged; the request is still sent with whatever fields were
            // put.
            Log.d(TAG, e.getMessage(), e);
        }
        QPIManager.callSignService(
                getActivity(),
                "advertising/info",
                jsonObj.toString(),
                new ApiResultListener<String>() {
                    @Override
                    public void onResult(QOpenResult<String> result) {
                        if (result.success()) {
                            // Built from elapsedRealtime, for example ADS_SID_123456, so all
                            // broadcasts of one response share an id that differs from earlier
                            // loads.
                            String sid = String.format("ADS_SID_%s", SystemClock.elapsedRealtime());
                            BlockManager.broadBlockStart(getActivity(), sid);
                            if (!TextUtils.isEmpty(result.result)) {
                                try {
                                    System.out.println("result.result = " + result.result);
                                    // One ad per asked position that has one. Loaded is
                                    // broadcast only when the body is non-empty and parses.
                                    // Finish is broadcast after every successful response.
                                    for (Advertising ads : JSON.parseArray(result.result, Advertising.class)) {
                                        BlockManager.broadBlockLoaded(getActivity(), sid, ads);
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, e.getMessage(), e);
                                }
                            }
                            BlockManager.broadBlockFinish(getActivity(), sid);
                        }
                        // Runs for failed responses too, so the spinner never stays on.
                        stopRefresh();
                    }
                },
                String.class,
                false
        );// end call sign service
    }

    private void requestAdBanner() {
        // The raw JSON object is parsed with Gson into BannerAdBean; the icon list shows only when
        // it has at least one entry.
        QPIManager.callNormalService(getActivity(), "https://banner.example/ad/banner?channel_type=34", null, result -> {
            if (result.success() && result.rawJsonObject != null) {
                Log.d(TAG, result.rawJsonObject.toString());
                BannerAdBean bannerAdBean = new Gson().fromJson(result.rawJsonObject.toString(),BannerAdBean.class);
                if (bannerAdBean != null && bannerAdBean.getIcon_list() != null && bannerAdBean.getIcon_list().size() > 0){
                    mHoverAdapter.replaceData(bannerAdBean.getIcon_list());
                    mHoverRcy.setVisibility(View.VISIBLE);
                }else {
                    // Hidden for an empty or missing list; after a failed request the visibility
                    // is left as it was.
                    mHoverRcy.setVisibility(View.GONE);
                }
            } else {
                Log.d(TAG,"数据为空");
            }
        }, false);
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach");
        super.onDetach();
        blockManager.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // An OK result for request 10002 refreshes with cityChanged true, so the blocks are told
        // the city changed.
        if (requestCode == 10002) {
            if (resultCode == Activity.RESULT_OK) {
                refresh(true);
            }
        }
    }

    /**
     * Reapplies headerAlpha because alphaChanged skips updates while refreshing, then ends the
     * spinner.
     */
    protected synchronized void stopRefresh() {
        if (headerBlock != null) {
            headerBlock.alphaChanged(headerAlpha);
        }
        if (index_head != null) {
            Drawable wrapperDrawable = index_head.getBackground();
            wrapperDrawable.setAlpha(headerAlpha);
        }
        if (statusBarView != null) {
            Drawable statusDrawable = statusBarView.getBackground();
            statusDrawable.setAlpha(headerAlpha);
        }
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    public void refresh(boolean cityChanged) {
        Bundle params = new Bundle();
        params.putBoolean("CITY_CHANGED", cityChanged);
        // Blocks are notified before the network check, so they get the refresh call even offline.
        blockManager.onRefresh(params);
        // Offline, only the header refresh ends; online, the ads are reloaded and stopRefresh ends
        // the spinner when they return.
        if (!NetUtil.checkNet(getActivity())) {
            if (swipeRefresh != null) {
                swipeRefresh.onHeaderRefreshComplete();
            }
        } else {
            requestData();
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        blockManager.onDestroy();
    }

    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        // header opacity follows the vertical scroll offset, clamped to 0..255
        int ALPHA_I = Math.round(t * 0.45f);
        // Worked examples: t = 300 gives round(135) = 135; t = 600 gives 270, capped at 255; a
        // negative t, as in overscroll, gives 0.
        if (ALPHA_I >= 0) {
            headerAlpha = ALPHA_I;
            if (headerAlpha > 255) {
                headerAlpha = 255;
            }
        } else {
            headerAlpha = 0;
        }
        alphaChanged();
        // Any scroll of the page closes the soft keyboard.
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Shows a dialog only for the first permission still not granted, then stops, so at most
        // one dialog appears.
        for (String perm : perms) {
            if (!EasyPermissions.hasPermissions(getContext(), perm)) {
                String defaultMsg = getActivity().getString(R.string.permissions_need_prompt);
                String permissionName = defaultMsg;
                switch (perm) {
                    // Fine location gets its own title; all other permissions use the default
                    // prompt string.
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        permissionName = "定位权限已被您拒绝";
                        break;
                }

                new AppSettingsDialog.Builder(getActivity())
                        .setTitle(permissionName)
                        .setRationale(R.string.permissions_need_prompt)
                        .build().show();
                break;
            }
        }
    }

    /**
     * Nothing is done on grant; callers act once the permission is held.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }
}
