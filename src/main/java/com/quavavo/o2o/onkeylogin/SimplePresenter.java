/*
 * Base presenter that builds its repository by reflection from the subclass's generic arguments
 * and runs remote Flowable requests. Each result or error goes back to the view and to a
 * RemoteResult callback. The constructor creates the repository before any request can be made.
 * getRemoteData moves the work onto the io scheduler, delivers results on the Android main thread,
 * and hands the resulting subscription to register.
 */
package com.quavavo.o2o.onkeylogin;

import com.quavavo.o2o.ui.AbsPresenter;
import com.quavavo.o2o.ui.BaseView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;

public class SimplePresenter<Repository extends SimpleRepository, View extends SimpleBaseView> extends AbsPresenter<Repository, View> {

    /**
     * A static lock shared by all presenters, so repository creation is serialized across every
     * instance, not per presenter.
     */
    private static final Object syncObj = new Object();
    /**
     * Copy of the base class's mView, taken after super(view) has run; both result handlers read
     * this field at the moment they fire.
     */
    View view;
    public SimplePresenter(View view) {
        super(view);
        this.view = mView;
        // Called eagerly so mRepository is filled before subclass code runs; the returned value is
        // not needed here.
        getRepository();
    }

    // Instantiates the repository from the first generic type argument of the concrete subclass
    protected Repository getRepository() {
        try {
            if (mRepository == null) {
                synchronized (syncObj) {
                    if (mRepository == null) {
                        // Works only when the runtime class directly extends SimplePresenter with
                        // concrete types. For example, FooPresenter extends
                        // SimplePresenter<FooRepository, FooView> yields
                        // FooRepository.newInstance(), which needs an accessible no-arg
                        // constructor. A plain SimplePresenter instance sees a type variable
                        // instead of a Class, so the cast fails, the exception is printed below
                        // and mRepository stays null.
                        mRepository = ((Class<Repository>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]).newInstance();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRepository;
    }

    /**
     * Convenience overload that always passes retry as true to ErrorConsumer.
     */
    protected <Result> void getRemoteData(Flowable<Result> flowable, SimpleRepository.RemoteResult<Result, Error> remoteResult) {
        getRemoteData(flowable, remoteResult, true);
    }

    protected <Result> void getRemoteData(Flowable<Result> flowable, SimpleRepository.RemoteResult<Result, Error> remoteResult,
                                          final boolean retry) {
        register(
                flowable
                        .onBackpressureBuffer()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread(), true)
                        .subscribe(data -> {
                            // Read once into a local so the null check and dismissProgress use the
                            // same reference; progress is dismissed for every emitted item, not
                            // only the first.
                            BaseView currentView = view;
                            if (currentView != null) {
                                currentView.dismissProgress();
                            }
                            if (remoteResult != null) {
                                remoteResult.onRemoteResultSuccess(data);
                            }
                        }, new ErrorConsumer(retry) {
                            @Override
                            public void onFailed(Error error) {
                                BaseView currentView = SimplePresenter.this.view;
                                if (currentView != null) {
                                    currentView.dismissProgress();
                                }
                                if (remoteResult != null) {
                                    remoteResult.onRemoteResultFail(error);
                                }
                            }
                        })
        );
    }
}
