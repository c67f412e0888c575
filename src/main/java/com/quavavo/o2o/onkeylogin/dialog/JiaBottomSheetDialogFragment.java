/*
 * Dialog fragment that shows its layout in a JiaBottomSheetDialog that opens fully expanded and
 * cannot be dragged. onCreateDialog builds the sheet with hide() disabled and passes it to
 * setupDialog. onCreateView inflates the layout once and rebinds it on each call. The first
 * onViewCreated installs the show listener, subscribes to the RxBus, and runs initViews and
 * initData. The fragment also reports page visibility to the Tracker on resume and pause, and
 * releases bindings and subscriptions in onDestroy.
 */
package com.quavavo.o2o.onkeylogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selsavex.android.track.ITrack;
import com.selsavex.android.track.Tracker;
import com.selsavex.decoration.R;
import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.onkeylogin.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class JiaBottomSheetDialogFragment extends AppCompatDialogFragment implements ITrack {

    private View mViewContent;
    private Unbinder mUnbinder;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Set after the first onViewCreated, so the show listener, the subscription and the init calls
     * happen once per fragment instance.
     */
    private boolean mHasCreate = false;
    /**
     * When false, the sheet is told to take the full screen height instead of leaving room for the
     * status bar.
     */
    private boolean showStatusBar = true;

    /**
     * The dialog built by onCreateDialog, kept so subclasses can reach it.
     */
    protected JiaBottomSheetDialog mSheetDialog;
    protected boolean isPageBegin;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built with the style from getTheme and the fragment's context, which falls back to the
        // application context.
        mSheetDialog = new JiaBottomSheetDialog(getContext(), getTheme());
        // With hide disabled, calls to hide() on the sheet leave it shown.
        mSheetDialog.setHideAllow(false);
        if(!showStatusBar) {
            mSheetDialog.setShowStatusBar(false);
        }
        // The subclass hook runs before the dialog is handed back to the framework.
        setupDialog(mSheetDialog);
        return mSheetDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mViewContent == null) {
            mViewContent = inflater.inflate(getContentViewLayoutId(), container, false);
        } else {
            // A reused view may still sit in its previous container and must be detached before it
            // is returned again.
            ViewGroup parent = (ViewGroup) mViewContent.getParent();
            if (parent != null) {
                parent.removeView(mViewContent);
            }
        }
        // Binding runs on every call, including when the view is reused, so mUnbinder always holds
        // the latest binding.
        mUnbinder = ButterKnife.bind(this, mViewContent);
        if (mViewContent != null) {
            return mViewContent;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!mHasCreate) {
            // Runs each time the dialog is shown. The sheet container's measured height becomes
            // the peek height, dragging is turned off, and the sheet is expanded, so it appears in
            // full and cannot be swiped away.
            getDialog().setOnShowListener(dialog -> {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                View bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setPeekHeight(bottomSheet.getMeasuredHeight());
                behavior.setDraggable(false);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            });
            register(subscribeEvents());
            initViews();
            initData();
            mHasCreate = true;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        try {
            // In any orientation other than portrait, the window is stretched to fill the screen
            // in both directions. Any exception while reaching the window is swallowed.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                Dialog dialog = getDialog();
                if (dialog != null) {
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT
                            , WindowManager.LayoutParams.MATCH_PARENT);//横屏
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Failures while unbinding or disposing are printed rather than thrown out of onDestroy.
        try {
            if (mUnbinder != null) {
                mUnbinder.unbind();
            }
            if (mCompositeDisposable != null) {
                mCompositeDisposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null disposables are ignored. The composite is created on first use and disposed in
     * onDestroy.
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

    @Override
    public void onResume() {
        super.onResume();
        pageBegin();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageClose();
    }

    @Override
    public void pageBegin() {
        // The isPageBegin flag makes a repeated resume a no-op, so the Tracker sees one onResume
        // for each onPause.
        if (!isPageBegin) {
            isPageBegin = true;
            Tracker.onResume(this);
        }
    }

    @Override
    public void pageClose() {
        if (isPageBegin) {
            isPageBegin = false;
            Tracker.onPause(this);
        }
    }

    /**
     * 订阅观察者,并对RxBus事件进行处理
     */
    protected Disposable subscribeEvents() {
        return RxBus.getInstance()
                .toFlowable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    // Null events are dropped before dealRxBusEvent is called.
                    if (object != null) {
                        dealRxBusEvent(object);
                    }
                });
    }

    @Override
    public Context getContext() {
        Context context = super.getContext();
        return context == null ? JiaApplication.getAppContext() : context;
    }


    @Override
    public int getTheme() {
        // Every sheet built by onCreateDialog uses this style resource.
        return R.style.BottomSheetDialogStyle;
    }

    /**
     * 获取页面的布局文件,必须实现
     *
     * @return 当前界面的布局文件的ID
     */
    protected abstract    int getContentViewLayoutId();

    /**
     * 初始化视图,必须实现
     */
    protected abstract void initViews();

    /**
     * 初始化数据,必须实现
     */
    protected abstract void initData();


    /**
     * Receives each non-null RxBus event on the main thread. Subclasses override it to react.
     */
    protected void dealRxBusEvent(Object object) {
    }

    @Override
    public void allowTrack() {

    }

    @Override
    public void forbidTrack() {

    }

    /**
     * Empty hook for subclasses to adjust the sheet before onCreateDialog returns it.
     */
    protected void setupDialog(JiaBottomSheetDialog bottomSheetDialog) {

    }
}
