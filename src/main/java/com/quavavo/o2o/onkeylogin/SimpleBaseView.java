package com.quavavo.o2o.onkeylogin;

import com.quavavo.o2o.ui.BaseView;

/**
 * The view side of a {@link SimplePresenter}.
 */
public interface SimpleBaseView extends BaseView {
}
