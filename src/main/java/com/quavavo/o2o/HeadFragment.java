/*
 * Base fragment that sets up shared helpers when created and tidies input on lifecycle changes.
 * onCreate builds a main-thread handler, gets the DataManager and initialises screen metrics from
 * the host activity. Each resume checks the network and hides the keyboard, and each pause hides
 * it again. Permission results go to PermissionUtils first and reach the default handling only
 * when it does not consume them.
 */
package com.quavavo.o2o;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.util.KeyboardUtils;
import com.quavavo.o2o.util.Screen;
import com.quavavo.o2o.util.permission.PermissionUtils;

/**
 * 父Fragment，会初始化一些数据
 *
 */
public class HeadFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
	protected DataManager dataManager;
	protected Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
		mHandler =new Handler(Looper.getMainLooper());
        dataManager = DataManager.getInstance(getActivity());
        Screen.initScreen(getActivity());
	}

	@TargetApi(21)
	protected Drawable getDrawable(int drawable){
		// From API 21 it uses the overload that takes the host activity's theme, so the fragment
		// must be attached; older versions use the single-argument call.
		return Build.VERSION.SDK_INT >= 21? getResources().getDrawable(drawable, getActivity().getTheme()) : getResources().getDrawable(drawable);
	}

	@Override
	public void onResume() {
		super.onResume();
		DataManager.checkNetOrDialog(getActivity());
		KeyboardUtils.hideKeyboard(this.getActivity());

	}

	@Override
	public void onPause() {
		super.onPause();
		KeyboardUtils.hideKeyboard(this.getActivity());

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The superclass sees the result only when PermissionUtils returns false.
		if (!PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
	}


}
