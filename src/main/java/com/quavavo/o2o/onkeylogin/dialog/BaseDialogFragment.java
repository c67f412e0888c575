/*
 * Template for non-cancelable dialog fragments. It inflates the subclass layout once and binds its
 * views with ButterKnife. On the first onViewCreated it subscribes to the RxBus, then calls
 * initViews and initData. The inflated view and the mHasCreate flag survive view recreation, so
 * later onCreateView calls return the same view detached from its old parent, and setup does not
 * repeat. Subscriptions collected through register, and the view bindings, are released in
 * onDestroy.
 */
package com.quavavo.o2o.onkeylogin.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.onkeylogin.RxBus;
import com.quavavo.o2o.ui.AbsPresenter;
import com.quavavo.o2o.ui.BaseView;
import com.quavavo.o2o.util.KeyboardUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseDialogFragment<P extends AbsPresenter> extends AbsDialogFragment<P> implements BaseView {

    protected View mViewContent;

    private Unbinder mUnbinder;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Set after the first onViewCreated. Later passes skip the window adjustments and the
     * initialization calls.
     */
    private boolean mHasCreate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When needTitle returns true, which is the default, the dialog is styled without a title.
        if(needTitle()) {
            setStyle(STYLE_NO_TITLE, 0);
        }
        // Back press and outside touches do not dismiss the dialog, so it must be closed from
        // code.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar and makes the window background transparent so only the inflated
        // layout shows. This is skipped once the first setup has finished.
        if(!mHasCreate) {
            Window window = getDialog().getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        // A positive style resource from getAnimation becomes the window's enter and exit
        // animation. The default of 0 leaves the window's animation unchanged.
        if (getAnimation() > 0) {
            getDialog().getWindow().getAttributes().windowAnimations = getAnimation();// 样式;
        }

        // The layout is inflated and bound only once and kept for the fragment's lifetime.
        if(mViewContent == null){
            mViewContent = inflater.inflate(getContentViewLayoutId(), container, false);
            mUnbinder = ButterKnife.bind(this, mViewContent);
        }

        if(mViewContent != null) {
            // A reused view may still be attached to its previous container. It is detached first
            // because a view can have only one parent.
            ViewGroup parent = (ViewGroup)mViewContent.getParent();
            if(parent != null) {
                parent.removeView(mViewContent);
            }
            return mViewContent;
        }else{
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!mHasCreate) {
            // The RxBus subscription is registered so onDestroy disposes it. Subclass init runs
            // only after the view exists.
            register(subscribeEvents());
            initViews();
            initData();
            mHasCreate = true;
        }
    }


    protected boolean needTitle(){
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the soft keyboard before dismissing so it does not stay open over the activity.
        KeyboardUtils.hideKeyboard(getActivity());
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * Null disposables are ignored. The composite is created on first use, and disposing it in
     * onDestroy ends every registered subscription.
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

    /**
     * 订阅观察者,并对RxBus事件进行处理
     */
    public Disposable subscribeEvents() {
        // Delivers each RxBus event on the main thread to dealRxBusEvent. onViewCreated registers
        // the returned disposable.
        return RxBus.getInstance()
                .toFlowable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::dealRxBusEvent);
    }

    @Override
    public Context getContext() {
        Context context = super.getContext();
        // When the fragment has no context, for example while detached, the application context is
        // returned instead.
        return context == null ? JiaApplication.getAppContext() : context;
    }

    /**
     * 如果要用RxBus,重写此方法,并对事件进行处理
     *
     * @param object 收到的事件
     */
    protected void dealRxBusEvent(Object object) {

    }

    protected int getAnimation() {
        return 0;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void dismissProgress() {

    }


    /**
     * 获取页面的布局文件,必须实现
     *
     * @return 当前界面的布局文件的ID
     */
    protected abstract int getContentViewLayoutId();

    /**
     * 初始化视图,必须实现
     */
    protected abstract void initViews();

    /**
     * 初始化数据,必须实现
     */
    protected abstract void initData();


}
