/*
 * Base activity that screens extend to share startup, navigation and callback plumbing.
 * onCreate(Bundle) registers the activity with ActivityManager, sets up screen metrics, the
 * handler, DataManager and the application object, then runs the no-argument onCreate() hook only
 * when the network is connected; otherwise it shows a network layout whose refresh button retries
 * the hook. Subclasses receive data through two empty hooks: updateData for activity results with
 * code 22, and updateHandlerData for handler messages with what equal to 1. onDestroy removes the
 * registration made in onCreate.
 */
package com.quavavo.o2o;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selsavex.decoration.R;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.util.ActivityManager;
import com.quavavo.o2o.util.HttpUtil;
import com.quavavo.o2o.util.Screen;
import com.quavavo.o2o.util.permission.PermissionUtils;

import java.lang.ref.WeakReference;

import pub.devrel.easypermissions.EasyPermissions;

public class HeadActivity extends AppCompatActivity {

    /**
     * Uses the runtime subclass name, so log lines identify the concrete screen rather than this
     * base class.
     */
    protected final String TAG = getClass().getSimpleName();

	protected DataManager dataManager;
	protected JiaApplication app ;
	protected MyHandler mHandler;
	protected Activity activity;
	protected TextView titleComplete; // 完成
	protected TextView titleBar;
	protected TextView titleBack;

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// titleBar stays null until initBar runs after a layout is set, so setTitle can be called
		// earlier without failing.
		if (this.titleBar != null) {
			this.titleBar.setText(title);
		}
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		if (this.titleBar != null) {
			this.titleBar.setText(titleId);
		}
	}

	public HeadActivity() {
		super();
		// Set in the constructor as well so the field is non-null even before onCreate runs.
		activity = this;
	}

	protected void onCreate(Bundle savedInstanceState) {
		activity = this;
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);

        Screen.initScreen(this);

        // Runs before the onCreate() hook so subclasses can already use mHandler, dataManager and
        // app there.
        initData();

		// When offline, the subclass hook is skipped and the network layout replaces the content;
		// refresh reruns the hook only if a connection now exists, so a tap while still offline
		// does nothing.
		if (HttpUtil.isNetworkConnected(this)) {
			onCreate();
		} else {
			setContentView(R.layout.network);
			TextView refresh = (TextView) findViewById(R.id.click_refresh);
			TextView back = (TextView) findViewById(R.id.title_back);
			refresh.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (HttpUtil.isNetworkConnected(HeadActivity.this)) {
						onCreate();
					}
				}
			});
			back.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					HeadActivity.this.finish();

				}
			});
		}
		// Runs on both the online and offline paths, after any layout has been set.
		DataManager.checkNetOrDialog(this);
		if (dataManager == null) {
			dataManager = DataManager.getInstance(this);
		}
	}

	@Deprecated
	protected void onCreate() {
		activity = this;
        DataManager.checkNetOrDialog(this);  // 检查网络
	}

	private void initData() {
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        dataManager = DataManager.getInstance(this);
        app = (JiaApplication)getApplication();
	}

	protected void initBar() {
		// Call only after setContentView with a layout containing these ids; a missing title_back
		// view makes the listener call fail.
		titleBar = (TextView) findViewById(R.id.title_bar);
		titleComplete = (TextView) findViewById(R.id.title_complete);
		titleBack = (TextView) findViewById(R.id.title_back);
		titleBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 22 passes the returned Intent to updateData; every other code is
		// ignored here.
		if (resultCode == 22) {
			updateData(data);
		}
	}

	@SuppressWarnings("static-access")
	protected void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	protected void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		// A null bundle starts the activity with no extras.
		if (bundle != null)
			intent.putExtras(bundle);
		startActivity(intent);
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		ActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 显示对话框
	 */
	public final void showDialogFragment(DialogFragment fragment) {
		try {
			// Tagging by class name keeps at most one dialog of each class: an existing fragment
			// with that tag is removed in the same transaction that shows the new one, and any
			// exception is printed rather than thrown.
			String fragmentTag = fragment.getClass().getSimpleName();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag(fragmentTag);
			if (prev != null) {
				ft.remove(prev);
			}
			fragment.show(ft, fragmentTag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 4001 exactly two granted results are expected; any other count or a
        // denial only logs an error and does not stop the flow.
        if (requestCode == 4001) {
            if (grantResults.length != 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED
                    || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some functions will not work");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
		PermissionUtils.log(TAG + " onRequestPermissionsResult() called with: "
				+ "requestCode = [" + requestCode + "], " + "permissions = [" + permissions + "], " + "grantResults = [" + grantResults + "]");
		if (!PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults) && requestCode == 4001) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		// System Permissions Callbacks,proxy them to EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	protected Activity getActivity() {
		return this;
	}

	/**
	 * Static with a weak reference so queued messages do not keep a finished activity reachable;
	 * messages that arrive after it is collected are dropped.
	 */
	public static class MyHandler extends Handler {

		private WeakReference<HeadActivity> mActivity;

		public MyHandler(HeadActivity activity) {
			mActivity = new WeakReference<HeadActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			HeadActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			// Only what equal to 1 is forwarded; other message codes are ignored.
			if (msg.what == 1) {
				activity.updateHandlerData(msg);
			}
		}

	}

	/**
	 * Empty default; subclasses override it to refresh from the returned Intent.
	 */
	protected void updateData(Intent data) {

	}

	protected void updateHandlerData(Message msg) {

	}

}
