/*
 * Forwards each call on a proxied interface to a view that it holds only weakly, so the proxy does
 * not keep the view alive. Once the view has been collected, or after dettachView runs, calls
 * return null without reaching it.
 */
package com.quavavo.o2o.ui.imgs.tuku.base;

import com.quavavo.o2o.common.log.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class MyInvocationHandler<V extends IView> implements InvocationHandler {

	private WeakReference<V> weakView;

	public MyInvocationHandler(V view) {
		weakView = new WeakReference<V>(view);
	}

	public void dettachView() {
		if (weakView != null) {
			weakView.clear();
			weakView = null;
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (null == weakView) {
			return null;
		}
		IView view = weakView.get();
		if (null == view) {
			return null;
		}
		try {
			// Exceptions thrown by the view's method are logged here and not rethrown.
			return method.invoke(view, args);
		} catch (Throwable e) {
			Log.e("MIH", e.getMessage(), e);
		}
		return null;
	}
}
