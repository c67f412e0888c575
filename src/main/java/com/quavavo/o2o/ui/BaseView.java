package com.quavavo.o2o.ui;

/**
 * The view contract for presenters. BaseFragment implements both methods as no-ops.
 */
public interface BaseView {
    void showProgress();
    void dismissProgress();
}
