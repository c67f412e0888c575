/*
 * Base fragment that inflates its layout once, binds it with ButterKnife and keeps that view for
 * the fragment's whole life. onCreateView hands back the cached view when the view is recreated,
 * onViewCreated runs the event subscription and the initViews/initData hooks only on the first
 * pass, and onDestroy releases bindings and subscriptions. showDialog uses the child fragment
 * manager captured in onCreateView, so it can only be called after that.
 */
package com.quavavo.o2o.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.onkeylogin.RxBus;
import com.quavavo.o2o.onkeylogin.mini.BaseCommonDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment<P extends AbsPresenter> extends AbsFragment<P> implements BaseView {

    private View mViewContent;

    private Unbinder mUnbinder;
    private CompositeDisposable mCompositeDisposable;
    private FragmentManager mFragmentManager;
    private boolean mHasCreate = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentManager = getChildFragmentManager();
        // The layout is inflated and bound only the first time; later calls reuse it, so widget
        // state from before survives.
        if (mViewContent == null) {
            mViewContent = inflater.inflate(getContentViewLayoutId(), container, false);
            mUnbinder = ButterKnife.bind(this, mViewContent);
        }
        if (mViewContent != null) {
            // A View can have only one parent, so the cached view is detached from its old
            // container first; otherwise adding it again throws IllegalStateException.
            ViewGroup parent = (ViewGroup) mViewContent.getParent();
            if (parent != null) {
                parent.removeView(mViewContent);
            }
            return mViewContent;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mHasCreate prevents a second subscription and a second initialisation when the cached
        // view is handed out again.
        if(!mHasCreate){
            register(subscribeEvents());
            initViews();
            initData();
            mHasCreate = true;
        }
    }

    protected abstract void initData ();

    protected abstract  void initViews ();

    protected abstract  int getContentViewLayoutId ();



    protected Disposable subscribeEvents(){
       // Events are delivered on the main thread; nulls are dropped before reaching
       // dealRxBusEvent.
       return RxBus.getInstance().toFlowable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (o != null) {
                        dealRxBusEvent(o);
                    }
                });

    }

    protected void dealRxBusEvent(Object event) {
        //do nothing
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Unbinding happens here rather than when the view is destroyed, because the same view
            // and bindings are reused until the fragment itself goes.
            if (mUnbinder != null) {
                mUnbinder.unbind();
            }
            // The fragment's own disposable set, separate from the presenter's, which
            // super.onDestroy disposes.
            if (mCompositeDisposable != null) {
                mCompositeDisposable.dispose();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void dismissProgress() {

    }

    protected void register(Disposable disposable) {
        // A null disposable is ignored, and the set is created on first use.
        if (disposable == null) {
            return;
        }
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    protected View findViewById(int id){
        // Returns null until onCreateView has inflated the layout.
        if (mViewContent != null) {
            return mViewContent.findViewById(id);
        }
        return null;
    }



    public final void showDialog(BaseCommonDialogFragment baseCommonDialogFragment) {
        try{
            // The simple class name is the tag, so one dialog of each class is expected in the
            // child fragment manager at a time.
            final String tag = baseCommonDialogFragment.getClass().getSimpleName();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            Fragment f = mFragmentManager.findFragmentByTag(tag);
            if (f != null) {
                ft.remove(f);
            }
            ft.addToBackStack(null);
            if(null == f || (!f.isAdded() && !f.isVisible() && !f.isRemoving())){
                baseCommonDialogFragment.show(ft, tag);
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    public void showDialogFragment(final DialogFragment fragment) {
        // Does nothing unless the host activity is a HeadActivity.
        if (getActivity() instanceof HeadActivity) {
            ((HeadActivity) getActivity()).showDialogFragment(fragment);
        }
    }

}
