/*
 * Static helpers that show the soft keyboard for an EditText after a 500 ms delay and hide it for
 * an activity's focused view.
 */
package com.quavavo.o2o.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class KeyboardUtils {
	/**
	 * 弹出软件盘
	 */
	public static void showKeyboard(final Activity activity, final EditText edMoney) {
		if(activity == null)
			return;
		try {
			// The show call runs on the Timer's own thread, and the timer cancels itself after
			// that single run so its thread does not stay alive.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager systemService = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					systemService.showSoftInput(edMoney, 0);
					timer.cancel();
				}
			}, 500);
		} catch (RuntimeException e) {
		}
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideKeyboard(final Activity activity) {
		if(activity == null)
			return;
		try {
			InputMethodManager systemService = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(systemService == null)
				return;
			// Hiding needs a window token, which is taken from the focused view; with no focused
			// view nothing happens.
			View currentFocus = activity.getCurrentFocus();
			if(currentFocus != null)
				systemService.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		} catch (RuntimeException e) {
		}
	}
}
