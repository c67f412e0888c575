/*
 * Gives presenters and proxies access to the Activity behind a view.
 */
package com.quavavo.o2o.ui.imgs.tuku.base;

import android.app.Activity;

public interface IView {
	Activity getActivity();
}
