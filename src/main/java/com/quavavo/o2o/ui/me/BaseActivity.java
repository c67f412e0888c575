/*
 * Common base for the app's activities, built on AbsActivity. onCreate reads the launch
 * parameters, sets the layout, binds views and builds the optional title bar, then calls the
 * subclass hooks initViews and initData in that order. Rx subscriptions are collected in one
 * CompositeDisposable and disposed on destroy, and RxBus events are routed to overridable handlers
 * on the main thread. The offline listener is held only while the activity is resumed. The class
 * also owns one shared progress dialog and a helper that toggles a DialogFragment by class name.
 */
package com.quavavo.o2o.ui.me;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.selsavex.decoration.R;
import com.quavavo.o2o.onkeylogin.KeyboardUtils;
import com.quavavo.o2o.onkeylogin.RxBus;
import com.quavavo.o2o.ui.AbsPresenter;
import com.quavavo.o2o.ui.BaseView;
import com.quavavo.o2o.util.ActivityManager;
import com.quavavo.o2o.util.log.MyLogger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * AppCompatActivity基类
 */
public abstract class BaseActivity<P extends AbsPresenter> extends AbsActivity<P> implements NetState.InternetOfflineListener, BaseView {

    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Must be true before resolveSoftKeyboardBlackBlock runs near the end of onCreate to take
     * effect, for example by setting it in initViews or initData.
     */
    protected boolean isNeedPreventBlackBlock = false;
    private CompositeDisposable mCompositeDisposable;
    private ViewGroup mTitleBar;
    private TextView mTitle;
    /**
     * 加载进度条
     */
    public ProgressDialog mProgressDialog;
    protected String jsonParams;
    protected FragmentManager mFragmentManager;
    protected ImageView mNavIcon;
    protected FrameLayout mLeftBtn;
    private Unbinder mUnbinder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("android.intent.extra.TITLE"))) {
            getIntent().getStringExtra("android.intent.extra.TITLE");
        }
        jsonParams = getIntent().getStringExtra("open_params_key");
        JSON.parseObject(jsonParams);

        // Assigned before super.onCreate, so showDialog can use it from any later point.
        mFragmentManager = getSupportFragmentManager();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        // Subscribed after super.onCreate; a subclass that returns null from subscribeEvents gets
        // no subscription, because register ignores null.
        register(subscribeEvents());
        // 设置断网监听
        ConnectionChangedReceiver.setInternetOfflineListener(this);

        setContentView(getContentViewLayoutId());
        // Binding must follow setContentView, since the views to bind exist only once the layout
        // is inflated.
        mUnbinder = ButterKnife.bind(this);

        // Title bar setup runs before initViews, so subclasses can use mNavIcon and mLeftBtn
        // there; both are null when the layout lacks them.
        initTitleBar();
        initViews();
        initData();
        initStatusBarColor();
        resolveSoftKeyboardBlackBlock();
        ActivityManager.getInstance().addActivity(this);

        register(RxBus
                .getInstance()
                .toFlowable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxBusMessage -> {
                }));
        MyLogger.d("ClassName=" + TAG);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * 初始化导航栏
     */
    private void initTitleBar(){
        // Layouts without a title_bar view skip all title setup, leaving mTitle, mNavIcon and
        // mLeftBtn null.
        if (getTitleBar() == null) {
            return;
        }
        mTitle = (TextView) findViewById(android.R.id.title);
        // The text is set only when the TITLE extra is non-empty; otherwise the layout's own text
        // stays.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("android.intent.extra.TITLE"))){
            mTitle.setText(getIntent().getStringExtra("android.intent.extra.TITLE"));
        }
        mNavIcon = findViewById(R.id.nav_icon);

        mLeftBtn = findViewById(R.id.left_head_btn);


        ImageView logoView = findViewById(R.id.logo);
        FrameLayout rightBtnLayout = findViewById(R.id.right_head_btn);
        ImageView rightIconView = findViewById(R.id.right_icon);
        TextView rightTextView = findViewById(R.id.right_text);
    }

    /**
     * Acts as a toggle keyed by the dialog's class simple name. On the first call no fragment has
     * that tag, so the dialog is shown through the prepared transaction. On a second call while it
     * is added, the old dialog is removed and only that removal is committed, so the new one is
     * not shown. Both paths add to the back stack, and an IllegalStateException is only printed.
     */
    public final void showDialog(DialogFragment dialogFragment){
        try {
            String name = dialogFragment.getClass().getSimpleName();
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if(fragment != null){
                fragmentTransaction.remove(fragment);
            }
            fragmentTransaction.addToBackStack(null);
            if(fragment != null && (fragment.isAdded() || fragment.isVisible() || fragment.isRemoving())){
                fragmentTransaction.commitAllowingStateLoss();
            }else{
                dialogFragment.show(fragmentTransaction, name);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return BaseActivity.this;
    }



    protected void setNavIcon(Drawable drawable){
        if(mNavIcon != null){
            mNavIcon.setImageDrawable(drawable);
            mNavIcon.setScaleType(ImageView.ScaleType.FIT_START);
        }
    }

    protected void setLeftClickListener(View.OnClickListener listener){
        if(mLeftBtn != null){
            mLeftBtn.setOnClickListener(listener);
        }
    }

    /**
     * Cached after the first successful lookup; a null result is searched again on every call.
     */
    protected View getTitleBar() {
        if (mTitleBar == null) {
            mTitleBar = (ViewGroup) findViewById(R.id.title_bar);
        }
        return mTitleBar;
    }


    /**
     * 初始化界面资源，如需使用，直接在方法里findViewById或者bindView
     */
    protected abstract void initViews();


    @Override
    public void showProgress() {
        showProgressBar();
    }

    /**
     * The dialog is created once and shared with showProgress(message), so whichever method shows
     * it first decides its layout until it is dismissed.
     */
    public void showProgressBar(){
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
            mProgressDialog.setCancelable(false);
        }
        try {
            // Skipped while finishing or already showing, so repeated calls neither stack dialogs
            // nor change the current layout.
            if (!isFinishing() && !mProgressDialog.isShowing()) {
                mProgressDialog.show();
                // The content is replaced after show, because ProgressDialog installs its own
                // layout when it is first shown.
                mProgressDialog.setContentView(R.layout.progressbar_layout);
                LottieAnimationView av =  mProgressDialog.findViewById(R.id.progress_bar);
                av.setMinAndMaxProgress(0, 0.7f);//手动控制最小值＼最大值
            }
        } catch (Exception e) {
            MyLogger.e(e.getMessage());
        }
    }

    public void showProgress(CharSequence message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
            mProgressDialog.setCancelable(false);
        }
        try {
            if (!isFinishing() && !mProgressDialog.isShowing()) {
                mProgressDialog.show();
                mProgressDialog.setContentView(R.layout.progress_layout);
                TextView textMsgTv =  mProgressDialog.findViewById(R.id.progress_text);
                LottieAnimationView av =  mProgressDialog.findViewById(R.id.progress_bar);
                av.setMinAndMaxProgress(0, 0.7f);//手动控制最小值＼最大值
                if (!TextUtils.isEmpty(message)) {
                    textMsgTv.setText(message);
                }
            }
        } catch (Exception e) {
            MyLogger.e(e.getMessage());
        }
    }

    @Override
    public void dismissProgress() {
        try {
            // Does nothing when no dialog was created or it is hidden; onDestroy relies on this.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (IllegalStateException e) {
            MyLogger.e(e.getMessage());
        }
    }

    protected abstract int getContentViewLayoutId();


    protected abstract void initData();

    /**
     * Null disposables are ignored, and the container is created on first use; all registered ones
     * are disposed together in onDestroy.
     */
    protected void register(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    protected Disposable subscribeEvents() {
        return RxBus
                .getInstance()
                .toFlowable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Each non-null event goes first to dealRxBusEventBase and then to
                    // dealRxBusEvent, both on the main thread.
                    if ( o != null) {
                        dealRxBusEventBase(o);
                        dealRxBusEvent(o);
                    }
                });
    }
    protected void dealRxBusEventBase( Object o) {

    }

    protected void dealRxBusEvent( Object o) {

    }
    @Override
    public void onLine() {

    }

    @Override
    public void offLine() {

    }

    /**
     * Overrides AbsActivity's back handling with an empty body, so the back key does nothing
     * unless a subclass overrides this.
     */
    @Override
    public void onBackPressed() {


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause and set again in onResume, so only the resumed activity receives
        // connection changes. The pausing activity clears it before the next activity's onResume
        // sets its own.
        ConnectionChangedReceiver.setInternetOfflineListener(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Subscriptions and view bindings are released before super.onDestroy, which then disposes
        // the presenter and the density callback.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        // Dismissed so a showing dialog does not outlive its activity window.
        dismissProgress();
        ActivityManager.getInstance().removeActivity(this);


        KeyboardUtils.hideKeyboard(this);

        super.onDestroy();
    }

    public void resolveSoftKeyboardBlackBlock() {
        if (isNeedPreventBlackBlock) {
            getWindow().getDecorView().getRootView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_white));
        }
    }

    /**
     * 设置状态栏颜色
     */
    protected void initStatusBarColor() {

        // Runs after initViews and initData; subclasses may override it to use another status bar
        // style.
        StatusBarUtils.Companion.whiteBgBlackText(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // AbsActivity's handling of its two request codes runs first. EasyPermissions then
        // receives every result, with this activity as the receiver of its callbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        ConnectionChangedReceiver.setInternetOfflineListener(this);
    }
}
