package com.quavavo.o2o.ui;

/**
 * The view contract for presenters. Both methods do nothing unless the view shows a progress
 * (BaseFragment implements them as no-ops, BaseActivity shows a dialog).
 */
public interface BaseView {
    default void showProgress() {
    }

    default void dismissProgress() {
    }
}
