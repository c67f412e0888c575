/*
 * Hosts the bottom-navigation tabs and routes incoming requests to them. onCreate builds one tab
 * per NavBean into MainSupportFragmentTabHost, picking the fragment class from the bean's action.
 * It then sends view URIs and the "target_scene" extra to HandleUtil, and keeps the "tab_type"
 * extra in tabTag for onResume to apply. onNewIntent does the same routing for later intents. On
 * every start it requests a popup ad, shown under the once-a-day or once-ever rule, and a local
 * update broadcast opens an update dialog. The WebBrowserInterface methods forward to the attached
 * tab fragments that also implement that interface.
 */
package com.quavavo.o2o.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.MainActivity;
import com.quavavo.o2o.common.AppManager;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.model.CNVResponse;
import com.quavavo.o2o.common.util.DipUtil;
import com.quavavo.o2o.common.util.NetUtil;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.dialogfragment.AdPopupDialogFragment;
import com.quavavo.o2o.index.main.GalleryFragment;
import com.quavavo.o2o.index.main.MCLFragment;
import com.quavavo.o2o.index.main.MainFragment;
import com.quavavo.o2o.init.AutoFeedbackTask;
import com.quavavo.o2o.init.CheckUpdateTask;
import com.quavavo.o2o.init.RefreshUserInfoTask;
import com.quavavo.o2o.init.ReportInstallInfoTask;
import com.quavavo.o2o.init.LoadMobileCheckRegTask;
import com.quavavo.o2o.listener.OnFragmentDisplayOrHideStatedListener;
import com.quavavo.o2o.model.AdPopupEntity;
import com.quavavo.o2o.model.main.NavBean;
import com.quavavo.o2o.receiver.NetworkChangeReceiver;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.service.LogService;
import com.quavavo.o2o.skin.NavManager;
import com.quavavo.o2o.ui.common.WebBrowserFragment;
import com.quavavo.o2o.ui.common.WebBrowserInterface;
import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;
import com.quavavo.o2o.ui.me.MeFragment;
import com.quavavo.o2o.util.DateUtil;
import com.quavavo.o2o.util.KeyboardUtils;
import com.quavavo.o2o.widget.AppUpdateDialog;
import com.quavavo.o2o.widget.BadgeView;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 主页面，承载底部导航的各个tab
 */
public class FragActivity extends HeadActivity implements WebBrowserInterface,
    OnFragmentDisplayOrHideStatedListener {
  /**
   * Static flag that is true from onCreate until onDestroy, so code elsewhere can check whether an
   * instance is alive.
   */
  public static boolean isCreated;
  /**
   * One receiver shared by every instance: registered in onCreate and unregistered in onDestroy,
   * so the two calls must stay paired.
   */
  private static final NetworkChangeReceiver receiver = new NetworkChangeReceiver();

  // 跳转到钱包标识
  private boolean IsWallet = false;
  // 点击跳转到某个tab默认首页
  private String tabTag;
  /**
   * Assigned in initNavigation; toTab and onNewIntent use it, so initFramework must run before
   * either.
   */
  private MainSupportFragmentTabHost mTabHost;
  private DataManager dataManager = DataManager.getInstance();

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putLong("TIME", System.currentTimeMillis());
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // When the system restores this activity from saved state, it relaunches MainActivity in a new
    // task and finishes itself instead of rebuilding the tabs. If that fails, the error is only
    // printed and this instance stays open.
    if (savedInstanceState != null) {
      try {
        Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isCreated = true;
    setContentView(R.layout.fragments);

    Settings.save("URL_RANDOM_KEY", "" + System.nanoTime());
    // The tabs must exist before the toTab call below, which looks up the tab index by tag.
    initFramework();

    IntentFilter coreFilter = new IntentFilter(getPackageName() + ".ACTION.HAS_UPDATE");
    LocalBroadcastManager.getInstance(this).registerReceiver(coreReceiver, coreFilter);

    // A one-shot request from the application: switch to the "me" tab, then clear the flag so a
    // later creation does not switch again.
    if (app.isToMyQuavavo()) {
      toTab("me", null);
      app.setToMyQuavavo(false);
    }

    // 点击跳转到某个tab默认首页
    tabTag = getIntent().getStringExtra("tab_type");
    // tabTag is only stored here and applied in onResume, after the tab host has attached its
    // fragments.
    Intent intent = getIntent();
    // A VIEW intent with a non-empty data URI is passed to HandleUtil. A "target_scene" extra on
    // the same intent is handled as well, so both can run.
    if (Intent.ACTION_VIEW.equals(intent.getAction())) {
      Uri data = intent.getData();
      if (data != null) {
        String uri = data.toString();
        if (!TextUtils.isEmpty(uri)) {
          HandleUtil.handUri(this, uri);
        }
      }
    }
    registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    String scene = intent.getStringExtra("target_scene");
    if (!TextUtils.isEmpty(scene)) {
      HandleUtil.handUri(this, scene);
    }

    LogService.sendLog(this, null);
    // Five background tasks are scheduled on every creation of this activity.
    BackgroundTaskService.scheduleTask(getApplicationContext(), LoadMobileCheckRegTask.class, null);
    BackgroundTaskService.scheduleTask(getApplicationContext(), CheckUpdateTask.class, null);
    BackgroundTaskService.scheduleTask(getApplicationContext(), RefreshUserInfoTask.class, null);
    BackgroundTaskService.scheduleTask(getApplicationContext(), AutoFeedbackTask.class, null);
    BackgroundTaskService.scheduleTask(getApplicationContext(), ReportInstallInfoTask.class, null);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The ad request repeats each time the activity becomes visible again; isNeed2ShowAdvert
    // decides whether the popup actually appears.
    requestAd();
  }

  private void requestAd() {
    final String regUrl = "http://api.example/ad/popup?channel_type=4";
    // Only the first record of a successful response is considered. The callback returns once a
    // JSON body exists, even if nothing is shown. "数据为空" is logged only when the call fails or
    // there is no JSON body.
    QPIManager.callNormalService(activity, regUrl, null, response -> {
      if (response.success()) {
        JSONObject jsonObject = response.rawJsonObject;
        if (jsonObject != null) {
          Log.d(TAG, response.rawJsonObject.toString());
          AdPopupEntity entity = new Gson().fromJson(response.rawJsonObject.toString(),
              AdPopupEntity.class);
          if (entity.isSuccess() && entity.getRecords() != null
              && entity.getRecords().size() > 0) {
            AdPopupEntity.BannerBean bean = entity.getRecords().get(0);

            // The final argument 4 matches the channel_type in the request URL.
            if (isNeed2ShowAdvert(bean)) {
              AdPopupDialogFragment dialogFragment = AdPopupDialogFragment.Companion
                  .newInstance(bean.getImageUrl(), bean.getAddress(), bean.getAdId(),4);
              showDialogFragment(dialogFragment);
            }
          }
          return;
        }
      }
      Log.d(TAG, "数据为空");
    }, false);
  }

  /**
   * 是否需要显示广告
   *
   * @return true为需要显示，false反之
   */
  private boolean isNeed2ShowAdvert(AdPopupEntity.BannerBean bean) {
    //每天轮询类型且与日期不一致
    boolean isEveryDay =
        bean.getIsEveryday() == 1 && !DateUtil.isSameDay(new Date(Settings.readLong
            ("ad_date_time", 0)),
            new Date());
    //一次性类型且本地未存储提示过状态
    boolean isOnlyOnce =
        bean.getIsEveryday() == 0 && !Settings.readBoolean("ad_has_show_once",
            false);

    // With isEveryday 1, last shown yesterday → true; last shown earlier today → false. Because
    // the stored time defaults to 0, a first run counts as a different day. With isEveryday 0 the
    // result is true until the once-flag is saved. Any other isEveryday value → false.
    return isEveryDay || isOnlyOnce;
  }

  @Override
  public void onStateDisplay(Fragment fragment) {
    // Both markers are written together whatever the ad type, so showing an everyday ad also
    // blocks a later once-only ad.
    Settings.saveLong("ad_date_time", System.currentTimeMillis());
    Settings.saveBoolean("ad_has_show_once", true);
  }

  /**
   * 初始化导航框架
   */
  private void initFramework() {
    List<NavBean> navData = NavManager.getInstance().getNavData();
    initNavigation(navData);
  }

  private void initNavigation(List<NavBean> data) {
    // setup must run before addTab. clearAllTabs empties both the host and its own index map, so
    // the tabs are numbered again from 0.
    mTabHost = (MainSupportFragmentTabHost) findViewById(android.R.id.tabhost);
    mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
    mTabHost.clearAllTabs();
    NavManager nm = NavManager.getInstance();
    Log.d("NavData", JSON.toJSONString(data));
    for (int i = 0; i < data.size(); i++) {
      NavBean nav = data.get(i);
      // The same tag is later passed to findFragmentByTag in the back methods, because
      // FragmentTabHost tags each tab's fragment with its tab tag.
      String tag = getNavBeanTag(nav);
      TabHost.TabSpec ts = mTabHost.newTabSpec(tag).setIndicator(nm.getItemView(i, nav));
      // The action selects the fragment class and its arguments. Any action not listed here,
      // including "web" and empty, becomes a WebBrowserFragment.
      if (TextUtils.equals("home", nav.getAction())) {
        Bundle b = new Bundle();
        b.putString("quavavo_webview_url", nav.getUrl());
        mTabHost.addTab(ts, MainFragment.class, false, b);
      } else if (TextUtils.equals("me", nav.getAction())) {
        Bundle b = new Bundle();
        mTabHost.addTab(ts, MeFragment.class, false, b);
      } else if (TextUtils.equals("mcl", nav.getAction())) {
        Bundle b = new Bundle();
        b.putString("quavavo_webview_url", nav.getUrl());
        b.putString("quavavo_title", "" + nav.getTitle());
        b.putBoolean("html_title_enable", false);
        mTabHost.addTab(ts, MCLFragment.class, false, b);
      } else if (TextUtils.equals("native_gallery", nav.getAction())) {
        Bundle b = new Bundle();
        b.putSerializable("GalleryType", IGalleryModel.GalleryType.MT);
        mTabHost.addTab(ts, GalleryFragment.class, false, b);
      } else {
        String[] url;
        String full = nav.getUrl();
        // For a comma-separated value only the first part is used: "a,b" loads "a".
        if (!TextUtils.isEmpty(full) && full.contains(",")) {
          url = full.split(",");
        } else {
          url = new String[] { full };
        }
        Bundle b = new Bundle();
        b.putString("quavavo_webview_url", "" + url[0]);
        b.putString("quavavo_title", "" + nav.getTitle());
        b.putBoolean("html_title_enable", false);

        mTabHost.addTab(ts, WebBrowserFragment.class, false, b);
      }
    }
  }

  /**
   * Action empty or "web" → "nav-" plus the position, so position 4 gives "nav-4", the tag
   * loadOrderData looks up. Any other action, such as "me", is used as the tag itself.
   */
  private String getNavBeanTag(NavBean bean) {
    if (TextUtils.isEmpty(bean.getAction()) || TextUtils.equals("web",
        bean.getAction())) {
      return "nav-" + bean.getPosition();
    } else {
      return bean.getAction();
    }
  }

  private void toTab(String tag, Bundle b) {
    // Does nothing when the tag is null or not found. Otherwise b is merged into that tab's stored
    // arguments before the switch.
    int index = mTabHost.indexOfTab(tag);
    if (index != -1) {
      mTabHost.updateExtras(index, b);
      mTabHost.setCurrentTab(index);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    String scene = intent.getStringExtra("target_scene");
    if (!TextUtils.isEmpty(scene)) {
      HandleUtil.handUri(this, scene);
    } else {
      // PAGEINDEX 0 selects the first tab directly. Any other value, including a missing one (-1),
      // falls back to "tab_type" with the intent's extras. tabTag is cleared so onResume does not
      // switch a second time.
      int index = intent.getIntExtra("PAGEINDEX", -1);
      if (index == 0) {
        mTabHost.setCurrentTab(0);
      } else {
        tabTag = intent.getStringExtra("tab_type");
        toTab(tabTag, intent.getExtras());
        tabTag = null;
      }
    }
  }

  private final BroadcastReceiver coreReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Matches the action the receiver was registered for in onCreate, and needs a CNVResponse
      // under "CNVR".
      if ((getPackageName() + ".ACTION.HAS_UPDATE").equals(intent.getAction())) {
        final CNVResponse response = intent.getParcelableExtra("CNVR");
        if (response != null) {
          AppUpdateDialog dialog = new AppUpdateDialog(getActivity());
          // The dialog cannot be cancelled. Its negative button is disabled only when
          // is_auto_update is true and the device is on Wi-Fi; the positive button downloads the
          // package.
          dialog.builder()
              .setAppUpInfo(response.version, response.message, response.is_auto_update)
              .setCancelable(false)
              .setNegativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
              })
              .setNegativeButtonEnable(
                  response.is_auto_update ? !NetUtil.isWifi(getActivity()) : true)
              .setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  AppManager.downloadPackage(getActivity(), response);
                }
              })
              .show();
        }
      }
    }
  };

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // For Back, super is not called. A confirm dialog appears instead, and confirming calls the
    // application's activityFinish.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      new AlertDialog(this).builder()
          .setMsg(R.string.log_out)
          .setNegativeButton(R.string.cancel, null)
          .setPositiveButton(R.string.confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              ((JiaApplication) getApplication()).activityFinish();
            }
          })
          .show();
      return false;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  protected void onDestroy() {
    // Undoes onCreate: clears the flag and unregisters both receivers.
    super.onDestroy();
    isCreated = false;
    JiaApplication.getInstance().clear();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(coreReceiver);
    if (receiver != null) {
      unregisterReceiver(receiver);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    KeyboardUtils.hideKeyboard(getActivity());
  }

  @Override
  protected void onResume() {
    super.onResume();
    KeyboardUtils.hideKeyboard(getActivity());
    // 跳转到钱包
    if (IsWallet) {
      toTab("wallet", null);
      IsWallet = false;
    } else if (!TextUtils.isEmpty(tabTag)) {
      toTab(tabTag, null);
      tabTag = null;
    }

    // Any failure while updating the badge is swallowed so that resuming continues.
    try {
      loadOrderData();
    } catch (Throwable e) {
    }
  }

  private void loadOrderData() {
    // Looks up the badge of the tab tagged "nav-4", styles it as a 5dp dot, and hides it when no
    // "id" is stored or the user is not logged in.
    BadgeView view = (BadgeView) NavManager.getInstance().getBadgeViews().get("nav-4");

    if (view == null) {
      return;
    }
    view.setBackgroundResource(R.drawable.dian);
    view.setWidth(DipUtil.dipToPixels(this, 5F));
    view.setHeight(DipUtil.dipToPixels(this, 5F));
    if (TextUtils.isEmpty(dataManager.readTempData("id"))
        || !dataManager.isLogin()) {
      view.hide();
    }
  }

  @Override
  public void back() {
    // Forwards to every attached fragment that implements the interface, in nav-data order.
    List<NavBean> navData = NavManager.getInstance().getNavData();
    for (NavBean bean : navData) {
      String tag = getNavBeanTag(bean);
      Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
      if (fragment == null || fragment.isDetached()) {
        continue;
      }
      if (fragment instanceof WebBrowserInterface) {
        ((WebBrowserInterface) fragment).back();
      }
    }
  }

  @Override
  public void back(String tab) {
    List<NavBean> navData = NavManager.getInstance().getNavData();
    for (NavBean bean : navData) {
      String tag = getNavBeanTag(bean);
      Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
      if (fragment == null || fragment.isDetached()) {
        continue;
      }
      if (fragment instanceof WebBrowserInterface) {
        ((WebBrowserInterface) fragment).back(tab);
      }
    }
  }

  @Override
  public boolean showBack() {
    // Returns the answer of the first attached fragment that implements the interface, without
    // combining the others; returns false if there is none.
    List<NavBean> navData = NavManager.getInstance().getNavData();
    for (NavBean bean : navData) {
      String tag = getNavBeanTag(bean);
      Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
      if (fragment == null || fragment.isDetached()) {
        continue;
      }
      if (fragment instanceof WebBrowserInterface) {
        return ((WebBrowserInterface) fragment).showBack();
      }
    }
    return false;
  }

  @Override
  public void backToUri(Uri uri) {
    List<NavBean> navData = NavManager.getInstance().getNavData();
    for (NavBean bean : navData) {
      String tag = getNavBeanTag(bean);
      Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
      if (fragment == null || fragment.isDetached()) {
        continue;
      }
      if (fragment instanceof WebBrowserInterface) {
        ((WebBrowserInterface) fragment).backToUri(uri);
      }
    }
  }
}
