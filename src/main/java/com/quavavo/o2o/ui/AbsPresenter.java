/*
 * Base presenter holding a view, an optional repository and one CompositeDisposable for every
 * subscription it registers. AbsFragment.onDestroy calls dispose(); after that, RxJava disposes
 * anything added through register at once.
 */
package com.quavavo.o2o.ui;

import android.content.Intent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class AbsPresenter<C,V extends BaseView> {

    protected C mRepository;
    protected V mView;
    protected CompositeDisposable mCompositeDisposable;

    public AbsPresenter(V view) {
        this(null,view);
    }

    public AbsPresenter(C repository, V v) {
        this.mView = v;
        this.mRepository = repository;
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * 维护并生命周期绑定，防止内存泄漏
     * @param disposable
     */

    public void register(Disposable disposable){
        mCompositeDisposable.add(disposable);
    }

    public void dispose(){
        mCompositeDisposable.dispose();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
