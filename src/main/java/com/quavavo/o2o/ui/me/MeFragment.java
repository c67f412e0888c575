/*
 * Shows the user's profile tab: a header that switches between a signed-in and a signed-out
 * layout, a one-entry navigation list, and buttons for sign-in, messages, more settings and a
 * phone hotline. Login state comes from dataManager's temp data, where a session id that is
 * non-empty and not the text "null" counts as signed in. Each onResume and each LoginMeEvent from
 * RxBus runs the same check. A pending third-party login in Constants.SAVED_PARAM, or a stored
 * re-sign payload, is sent to the server first, and its callback ends in onLoaded; otherwise
 * onLoaded runs at once. onLoaded redraws the header and, when signed in, fetches profile and
 * status data that update the views and Settings.
 */
package com.quavavo.o2o.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadFragment;
import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.common.Constants;
import com.quavavo.o2o.common.ImageLoader;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.AESUtil;
import com.quavavo.o2o.common.util.DipUtil;
import com.quavavo.o2o.common.util.NetUtil;
import com.quavavo.o2o.controller.HTMLConst;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.event.LoginFinishEvent;
import com.quavavo.o2o.model.LoginInfo;
import com.quavavo.o2o.model.UserInfo;
import com.quavavo.o2o.onkeylogin.RxBus;
import com.quavavo.o2o.onkeylogin.UserManager;
import com.quavavo.o2o.onkeylogin.mini.LoginMeEvent;
import com.quavavo.o2o.onkeylogin.okl.TelecomsLoginEvent;
import com.quavavo.o2o.ui.common.WebBrowserActivity;
import com.quavavo.o2o.ui.me.nav.NavAdapter;
import com.quavavo.o2o.ui.me.nav.NavItem;
import com.quavavo.o2o.ui.me.nav.NavListDivider;
import com.quavavo.o2o.ui.message.MsgCenterActivity;
import com.quavavo.o2o.util.StatusBarUtil;
import com.quavavo.o2o.util.Utils;
import com.quavavo.o2o.util.log.MyLogger;
import com.quavavo.o2o.widget.RoundAngleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * dataManager is not declared in this class; it holds the temp key/value login data (id, mobile,
 * sessionid, face_image) that every loader here reads or writes.
 */
public class MeFragment extends HeadFragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Created in initOtherView before the RecyclerView is looked up, so initOtherData can fill it
     * first.
     */
    private NavAdapter mNavAdapter;

    private View statusBarView;

    //当前登录布局
    private View loggedLayout;
    //未登录布局
    private View unloggedLayout;

    /**
     * Filled by loadUserInfo, either with the default avatar drawable or with the loaded image.
     */
    private RoundAngleImageView mAvatarView;

    /**
     * Despite the name, this shows the nickname, or a fallback built from the mobile number when
     * no nickname is set.
     */
    private TextView mUserMobile;
    /**
     * Shows the user id with a fixed prefix, and is blanked when no id is stored, so an earlier
     * user's id is not left on screen.
     */
    private TextView mUserId;

    /**
     * 60dp converted to pixels in initData, used as both the target width and the target height of
     * the avatar image.
     */
    private int avatarWidth;

    /**
     * Subscription made in initView on each view creation and disposed in onDestroyView, so at
     * most one listener is alive per view.
     */
    private Disposable mRxBusDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_me, container, false);
        initView(rootView);

        return rootView;
    }

    private void initView(View root) {
        // Every clickable header view routes to onClick, which dispatches on the view id.
        root.findViewById(R.id.sign_in).setOnClickListener(this);
        root.findViewById(R.id.nav_tel).setOnClickListener(this);
        root.findViewById(R.id.nav_more).setOnClickListener(this);
        root.findViewById(R.id.msgBoxBtn).setOnClickListener(this);
        statusBarView = root.findViewById(R.id.status_bar_view);
        StatusBarUtil.customStatusBar(getActivity().getWindow(), statusBarView, false);
        // initOtherView must run before anything calls initOtherData, because it creates the
        // adapter that initOtherData fills.
        initHeaderView(root);
        initOtherView(root);
        initData();

         // The handler touches views, so events are observed on the main thread; any event other
         // than LoginMeEvent ends with no action.
         mRxBusDisposable = RxBus.getInstance().toFlowable().observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {

            if (s == null) {
                return;
            } else if (s instanceof LoginMeEvent) {
                MyLogger.d("reloadMeFragment--1--");
                // Same sequence as onResume. RELOADING is cleared and SESSION nulled before the
                // request, so a later event or resume does not start it again; loadThirdInfo's
                // callback calls onLoaded itself.
                if (Constants.RELOADING) {
                    MyLogger.d("reloadMeFragment--2--");
                    Log.d("MF", " " + Constants.RELOADING);
                    Constants.RELOADING = false;
                    Constants.SESSION = null;
                    if (!TextUtils.isEmpty(Constants.SAVED_PARAM)) {
                        MyLogger.d("reloadMeFragment--3--");
                        loadThirdInfo(Constants.SAVED_PARAM);
                        return;
                    }
                }
                // The flag is cleared before decrypting. If the decrypted payload is empty,
                // control falls through to onLoaded instead of re-signing.
                if (Constants.RESIGN_IN) {
                    MyLogger.d("reloadMeFragment--4--");
                    Constants.RESIGN_IN = false;
                    String data = AESUtil.decrypt(Settings.read("key.user.resign.data"), dataManager.getDefaultKey());
                    if (!TextUtils.isEmpty(data)) {
                        MyLogger.d("reloadMeFragment--5--");
                        resign(data);
                        // The stored payload is wiped right after resign is started, before its
                        // asynchronous result arrives, so it is used at most once.
                        Settings.save("key.user.resign.data", "");
                        return;
                    }
                }
                // Reached only when neither pending login path returned early.
                onLoaded();
                MyLogger.d("reloadMeFragment--6--");
            } else if (s instanceof TelecomsLoginEvent) {

            }
        });

        // initView runs on every view creation, but unregistering happens only in onDestroy, so a
        // recreated view must not register the same instance twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Delivered on the main thread; any finished login just redraws the header from the stored
     * temp data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFinish(LoginFinishEvent event) {
        MyLogger.d("reloadMeFragment--onLoginFinish--");
        onLoaded();
    }

    private void initData() {
        avatarWidth = DipUtil.dipToPixels(getActivity(), 60.0F);
    }

    private void initHeaderView(View root) {
        // Exactly one of these two layouts is visible at a time; overHeadData switches them.
        loggedLayout = root.findViewById(R.id.logged_layout);
        unloggedLayout = root.findViewById(R.id.unlogged_layout);

        mAvatarView = (RoundAngleImageView) root.findViewById(R.id.user_icon);
        // Tapping the avatar opens the web profile page (see onClick).
        mAvatarView.setOnClickListener(this);
        mUserMobile = (TextView) root.findViewById(R.id.user_mobile);
        mUserId = (TextView) root.findViewById(R.id.user_id);
    }

    private void initOtherView(View root) {
        mNavAdapter = new NavAdapter(getActivity());
        initOtherData();

        mRecyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new NavListDivider(getActivity()));

        mRecyclerView.setAdapter(mNavAdapter);
        // Only items whose action is "web" lead anywhere. The title switch changes nothing, so
        // every such item's url goes to HandleUtil.handUri.
        mNavAdapter.setListener(new NavAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(NavItem item) {
                if ("web".equals(item.action)) {
                    switch (item.title) {
                        case "链家经纪人":
                            break;
                        default:
                            break;
                    }
                    HandleUtil.handUri(getActivity(), item.url);
                } else if ("native".equals(item.action)) {

                }
            }
        });
    }

    private void initOtherData() {
        // The list is rebuilt from scratch each call, with one fixed entry at key 0; onLoaded and
        // loadInfo call this again after they update state.
        SparseArray<NavItem> array = new SparseArray<>();
        array.put(0, new NavItem(0, R.drawable.ic_me_rmb, "装修预算报价器", "获取报价，和装修公司谈判心里有底", "web", "http://m.decor-app.example/zx/page/ysbj"));

        mNavAdapter.setArrays(array);
    }

    /**
     * When signed out, the layouts are swapped and the texts are left untouched. When signed in,
     * the name is the saved NICK_NAME or, if that is empty, the fixed prefix plus the stored
     * mobile; for example, mobile "555" gives "装修业主-555".
     */
    private void overHeadData(boolean isLogged) {
        if (!isLogged) {
            unloggedLayout.setVisibility(View.VISIBLE);
            loggedLayout.setVisibility(View.GONE);
            return;
        }
        unloggedLayout.setVisibility(View.GONE);
        loggedLayout.setVisibility(View.VISIBLE);

        String nickName = Settings.read("NICK_NAME", "");
        if (TextUtils.isEmpty(nickName)) {
            nickName = "装修业主-" + dataManager.readTempData("mobile");
        }
        mUserMobile.setText(nickName);

        String id = dataManager.readTempData("id");
        if (!TextUtils.isEmpty(id)) {
            mUserId.setText(String.format("业主ID:%s", id));
        } else {
            mUserId.setText("");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors the LoginMeEvent handler, so coming back to the tab and receiving the event
        // follow the same order.
        if (Constants.RELOADING) {
            MyLogger.d("reloadMeFragment--onResume1--");
            Log.d("MF", " " + Constants.RELOADING);
            Constants.RELOADING = false;
            Constants.SESSION = null;
            if (!TextUtils.isEmpty(Constants.SAVED_PARAM)) {
                MyLogger.d("reloadMeFragment--onResume2--");
                loadThirdInfo(Constants.SAVED_PARAM);
                return;
            }
        }
        if (Constants.RESIGN_IN) {
            MyLogger.d("reloadMeFragment--onResume3--");
            Constants.RESIGN_IN = false;
            String data = AESUtil.decrypt(Settings.read("key.user.resign.data"), dataManager.getDefaultKey());
            if (!TextUtils.isEmpty(data)) {
                MyLogger.d("reloadMeFragment--onResume4--");
                resign(data);
                Settings.save("key.user.resign.data", "");
                return;
            }
        }
        onLoaded();
    }

    @Override
    public void onDestroyView() {
        // Disposing stops the RxBus callback from touching views of a destroyed layout; nulling it
        // keeps a second onDestroyView from disposing again.
        if (mRxBusDisposable != null) {
            mRxBusDisposable.dispose();
            mRxBusDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded register in initView, which runs once per view while this runs
        // once per fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * The empty string and the literal text "null" both count as signed out. Signed out with a
     * known user id resets that user's USER_3D_STATUS to "0". Signed in shows the cached header at
     * once, then two requests refresh it and the status.
     */
    private void onLoaded() {
        String userId = dataManager.readTempData("id");
        String SESSION_ID = dataManager.readTempData("sessionid");
        MyLogger.d("reloadMeFragment--onLoaded1--");


        if (TextUtils.isEmpty(SESSION_ID) || TextUtils.equals("null", SESSION_ID)) {
            if (!TextUtils.isEmpty(userId)) {
                MyLogger.d("reloadMeFragment--onLoaded3--");
                Settings.save("USER_3D_STATUS" + userId, "0");
            }
            overHeadData(false);
        } else {
            MyLogger.d("reloadMeFragment--onLoaded2--");
            overHeadData(true);
            loadUserInfo(userId);
            loadInfo(userId);
        }

        // After any load, the saved third-party parameter is emptied and dropped so it is not
        // replayed. setLength(0) also empties the shared buffer for any other holder of the same
        // StringBuffer.
        if (Constants.SAVED_PARAM != null && Constants.SAVED_PARAM.length() > 0) {
            MyLogger.d("reloadMeFragment--onLoaded4--");
            Constants.SAVED_PARAM.setLength(0);
            Constants.SAVED_PARAM = null;
        }

        MyLogger.d("reloadMeFragment--onLoaded5-");
        // Redraws the list after the login state may have changed.
        initOtherData();
    }

    /**
     * Without network this returns without calling onLoaded, so the header keeps its previous
     * state until the next resume or event.
     */
    private void resign(String data) {
        if (!NetUtil.checkNet(getActivity())) {
            return;
        }

        // Whatever happens inside (failure, early return, exception), the finally block calls
        // onLoaded, so the header always reflects what temp data now holds.
        QPIManager.callEncryptedService(null, "user/login", data, new ApiResultListener<String>() {
            @Override
            public void onResult(QOpenResult<String> apiResult) {
                try {
                    if (!apiResult.success()) {
                        return;
                    }
                    JSONObject jsonObject = JSON.parseObject(apiResult.rawResponse);
                    // A missing statusCode throws when unboxed and lands in the catch, which shows
                    // the -100 toast.
                    int statusCode = jsonObject.getInteger("statusCode");
                    if (statusCode == 200) {
                        jsonObject = jsonObject.getJSONObject("result");
                        LoginInfo loginInfo = JSON.parseObject(jsonObject.toString(), LoginInfo.class);
                        HashMap<String, String> info = new HashMap<>();
                        info.put("id", loginInfo.getId());
                        info.put("mobile", loginInfo.getMobile());
                        info.put("email", loginInfo.getEmail());
                        info.put("login_name", loginInfo.getLogin_name());
                        // Appending "" turns a null URL into the text "null", which loadUserInfo
                        // later treats as no avatar.
                        info.put("face_image", loginInfo.getAbsolute_face_image_url() + "");

                        // Only mobile_status 1 keeps the session: it records privacy acceptance,
                        // shows the toast, submits the reservation and broadcasts "exitLogin"
                        // locally. Any other value stores an empty session, so onLoaded shows the
                        // signed-out layout.
                        int mobileStatus = jsonObject.getInteger("mobile_status");
                        if (mobileStatus == 1) {
                            info.put("sessionid", apiResult.authInfo.sessionId);

                            //记录手机号码隐私协议
                            UserManager.onLoginPrivacyAccept();
                            toastAndReservation();

                            Intent intent = new Intent("exitLogin");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                        } else {
                            info.put("sessionid", "");
                            Toaster.show("登录失败 （-201)");
                        }

                        // Saved in both branches. An empty sessionid is what makes the following
                        // onLoaded treat the user as signed out.
                        dataManager.saveTempData(info);
                    }

                } catch (Throwable t) {
                    t.printStackTrace();
                    Toaster.show("登陆失败 (-100)");
                } finally {
                    onLoaded();
                }
            }
        }, null, false);

    }

    /**
     * With no user id it logs and returns without any request, so views and Settings keep their
     * current values.
     */
    private void loadUserInfo(String userId) {
        String userUrl = "user/getUserInfo";
        if (TextUtils.isEmpty(userId)) {
            Log.e("Me", "userId is null.");
            return;
        }

        JSONObject params = new JSONObject();
        params.put("id", userId);

        QPIManager.callEncryptedService(getActivity(), userUrl, params.toJSONString(), new ApiResultListener<String>() {
            @Override
            public void onResult(QOpenResult<String> apiResult) {
                try {
                    if (!apiResult.success()) {
                        return;
                    }
                    JSONObject jsonObject = JSON.parseObject(apiResult.rawResponse);
                    int statusCode = jsonObject.getInteger("statusCode");
                    if (statusCode == 200) {
                        jsonObject = jsonObject.getJSONObject("result");
                        UserInfo userInfo = JSON.parseObject(jsonObject.toString(), UserInfo.class);

                        // The server URL replaces the cached face_image only when it is non-blank
                        // and differs from it; otherwise the cached value is shown.
                        String avatarUrl = dataManager.readTempData("face_image");
                        if (!TextUtils.isEmpty(userInfo.getAbsolute_face_image_url()) && userInfo.getAbsolute_face_image_url().trim().length() > 0
                                && userInfo.getAbsolute_face_image_url() != null && userInfo.getAbsolute_face_image_url() != ""
                                && !userInfo.getAbsolute_face_image_url().equals(avatarUrl)) {
                            HashMap<String, String> info = new HashMap<>();
                            info.put("face_image", userInfo.getAbsolute_face_image_url());
                            dataManager.saveTempData(info);
                            avatarUrl = userInfo.getAbsolute_face_image_url();
                        }
                        //缓存nickname
                        String nickName = "";
                        if (userInfo.getNick_name() != null && userInfo.getNick_name().trim().length() > 0) {
                            nickName = userInfo.getNick_name();
                        }
                        // A blank nickname is stored as "", so the label falls back to the mobile
                        // number.
                        mUserMobile.setText(TextUtils.isEmpty(nickName) ? userInfo.getMobile() : nickName);
                        mUserId.setText(String.format("业主ID:%s", userInfo.getId()));
                        dataManager.saveTempUnSigned("savedNickName", nickName);

                        // The raw nickname is saved even when blank; overHeadData then falls back
                        // to the mobile-based name.
                        Settings.save("NICK_NAME", userInfo.getNick_name());
                        Settings.save("LOGIN_NAME", userInfo.getLogin_name());
                        Settings.save(Constants.Me.USER_ID, String.valueOf(userInfo.getId()));

                        if (TextUtils.isEmpty(avatarUrl) || "null".equals(avatarUrl)) {
                            mAvatarView.setImageResource(R.drawable.ic_default_avatar);
                        } else {
                            avatarUrl = avatarUrl.replaceFirst("^http:", "https:");
                            ImageLoader.loadImage(getActivity(), avatarUrl, mAvatarView, 0, 0, avatarWidth, avatarWidth, null);
                        }

                    }

                } catch (Throwable t) {
                    // malformed response is ignored
                }
            }
        }, null, false);
    }

    /**
     * Takes Constants.SAVED_PARAM directly. An empty buffer returns without a request and without
     * calling onLoaded.
     */
    private void loadThirdInfo(StringBuffer data) {
        if (data == null || data.length() <= 0) {
            return;
        }

        QPIManager.callEncryptedService(getActivity(), "user/third/info", data.toString(), new ApiResultListener<String>() {
            @Override
            public void onResult(QOpenResult<String> apiResult) {
                Log.d("validate", "" + apiResult.toString());
                try {
                    if (!apiResult.success()) {
                        return;
                    }
                    JSONObject jsonObject = JSON.parseObject(apiResult.rawResponse);
                    int statusCode = jsonObject.getInteger("statusCode");
                    if (statusCode == 200) {
                        jsonObject = jsonObject.getJSONObject("result");
                        // A null result, or one that serialises to "null", stops here; the finally
                        // block still runs onLoaded.
                        if (jsonObject == null || jsonObject.toString().length() <= 0 || "null".equalsIgnoreCase(jsonObject.toString())) {
                            return;
                        }
                        LoginInfo loginInfo = JSON.parseObject(jsonObject.toString(), LoginInfo.class);
                        HashMap<String, String> info = new HashMap<>();
                        info.put("id", loginInfo.getId());
                        info.put("mobile", loginInfo.getMobile());
                        info.put("login_name", loginInfo.getLogin_name());
                        info.put("face_image", loginInfo.getAbsolute_face_image_url() + "");

                        // The session id comes from the response's auth info, not from the JSON
                        // body.
                        String SESION_ID = apiResult.authInfo.sessionId;

                        int mobileStatus = jsonObject.getInteger("mobile_status");
                        // Only status 1 keeps the session and records privacy acceptance. Statuses
                        // 0 and 2, and any unknown value (which is also logged), store an empty
                        // session, which onLoaded treats as signed out.
                        switch (mobileStatus) {
                            case 1:
                                info.put("sessionid", SESION_ID);
                                //记录手机号码隐私协议  第三方登陆已经走加密接口
                                UserManager.onLoginPrivacyAccept();
                                break;
                            case 0:
                                info.put("sessionid", "");
                                break;
                            case 2:
                                info.put("sessionid", "");
                                break;
                            default:
                                info.put("sessionid", "");
                                Log.e("SigninService", "未知手机状态 " + mobileStatus);
                                break;
                        }

                        dataManager.saveTempData(info);

                    }

                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    onLoaded();
                }
            }
        }, null, true);
    }

    /**
     * Stores USER_3D_STATUS for this user: "0" when the info array is null or empty, "2" when its
     * first entry has a non-empty virtual_link, and "1" otherwise. Only the first entry is
     * examined. Any code other than 200, or a parse failure, leaves Settings unchanged.
     */
    private void loadInfo(String user) {
        String url = String.format("http://jjr.decor-app.example/api/Virtual/getListBtQJID?qj_user_id=%s", user);
        QPIManager.callStringService(getActivity(), url, new ApiResultListener<String>() {
            @Override
            public void onResult(QOpenResult apiResult) {
                try {

                    JSONObject jsonObject = JSON.parseObject(apiResult.rawResponse);
                    int code = jsonObject.getInteger("code");
                    if (code == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("info");
                        if (jsonArray == null || jsonArray.isEmpty()) {
                            Settings.save("USER_3D_STATUS" + user, "0");
                        } else {
                            if (!TextUtils.isEmpty(jsonArray.getJSONObject(0).getString("virtual_link"))) {
                                Settings.save("USER_3D_STATUS" + user, "2");
                            } else {
                                Settings.save("USER_3D_STATUS" + user, "1");
                            }
                        }
                        // Redraws the list after the status changes; this step is skipped when
                        // code is not 200.
                        initOtherData();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

        }, false);
    }

    /**
     * Sign-in is delegated to the application's oneKeyLoginHelper. This fragment learns the result
     * only through the RxBus or EventBus events.
     */
    private void goToCtOrCommonLogin() {
        JiaApplication.getInstance().oneKeyLoginHelper.telecomLogin(getActivity());
    }

    /**
     * Runs only after a successful re-sign with mobile_status 1.
     */
    private void toastAndReservation() {
        //显示toast
        Toaster.showText(getContext(), getContext().getResources().getString(R.string.txt_login_hint));
        //执行预约
        QPIManager.reservationSubmit(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the profile page with the web title bar disabled. The title is passed under
            // both SAVED_TITLE and quavavo_title.
            case R.id.user_icon: {
                // The title is passed under both keys, and the title bar is disabled through two
                // separate flags.
                Bundle bundle = new Bundle();
                bundle.putString("quavavo_webview_url", "https://h5.m.decor-app.example/member/person/");
                bundle.putBoolean(HTMLConst.EXTRAS.HTML_TITLE_BAR, false);
                bundle.putBoolean("html_title_enable", false);
                bundle.putString("SAVED_TITLE", "用户信息");
                bundle.putString("quavavo_title", "用户信息");
                Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.sign_in:
                //点击登陆按钮
                if (Utils.isFastClick()) {
                    goToCtOrCommonLogin();
                }
                break;
            case R.id.msgBoxBtn:
                //点击消息按钮
                startActivity(new Intent(getActivity(), MsgCenterActivity.class));
                break;
            case R.id.nav_more:
                //点击更多按钮
                startActivity(new Intent(getActivity(), MyMoreActivity.class));
                break;
            case R.id.nav_tel: {
                //拨打装修热线
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:4000000000"));
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }


}
