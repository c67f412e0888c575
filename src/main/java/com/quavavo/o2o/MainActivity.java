/*
 * Launch screen that sets up logging, tracking and settings on create, then asks for phone-state
 * and storage permissions each time it starts. The first successful grant runs the heavy
 * initialisation once on a background thread. After that it picks the next screen and opens it
 * three seconds later, passing the incoming extras along, and then finishes itself. A back press
 * in that window cancels the pending jump.
 */
package com.quavavo.o2o;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.selsavex.android.track.Tracker;
import com.quavavo.o2o.common.Constants;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.ImageLoader;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.SmartLoader;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.remoteconfig.RemoteConfigManager;
import com.quavavo.o2o.common.log.FileLogWriter;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.DipUtil;
import com.quavavo.o2o.index.BootActivity;
import com.quavavo.o2o.gdt.CheckActiveTask;
import com.quavavo.o2o.index.FragActivity;
import com.quavavo.o2o.init.CheckSaltTask;
import com.quavavo.o2o.init.PreDnsTask;
import com.quavavo.o2o.log.UMengLogWriter;
import com.quavavo.o2o.plugin.Plugins;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.ui.common.webview.LocalResourceProvider;
import com.quavavo.o2o.ui.imgs.tuku.bgtask.InitTuKuAdTask;
import com.quavavo.o2o.util.GeTuiHelper;
import com.quavavo.o2o.util.db.QuavavoDBHelper;
import com.quavavo.o2o.util.permission.PermissionDialog;
import com.quavavo.o2o.util.permission.PermissionUtils;

import java.util.Date;

public class MainActivity extends HeadActivity {
    public static boolean IsStart = false;
    public static boolean isNotNet = false;
    public static int notNetdialogNum = 0;
    private Handler mHandler = new Handler();
    private boolean mInitStarted = false;
    private Class<? extends Activity> mainActivity = FragActivity.class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Log.clearWriter();
        Log.LogLevel = 6;
        Log.addWriter(new FileLogWriter(DataManager.getInstance().getmLogDir(), "plain",
                "error"));
        Log.addWriter(new UMengLogWriter(this));
        // Static flag that other code can read to see that this launch screen has been created in
        // this process.
        IsStart = true;
        Tracker.init(getApplicationContext());
        Tracker.onPageCreate(this);
        Settings.init(getApplicationContext());
    }


    @Override
    protected void onStart() {
        super.onStart();
        checkSDPermission();
    }

    /**
     * The order of the two permissions requested here matches the indexes read in the failure
     * branch.
     */
    private void checkSDPermission() {
        PermissionUtils.requestPermissions(activity,
                new PermissionUtils.OnPermissionsCallback() {
            @Override
            public void onRequestPermissionsResult(boolean success,
                    String[] permissions,
                    int[] grantResult,
                    boolean[] showRequestRationale) {
                if (success) {
                    // onStart runs every time the activity becomes visible again, so this flag
                    // keeps initialisation from being launched a second time.
                    if (!mInitStarted) {
                        mInitStarted = true;
                        initCoreData();
                    }
                } else {
                    // Index 1 is checked first; if that entry was denied the settings dialog names
                    // it, otherwise it names the entry at index 0. Any dismissal other than the
                    // positive button finishes the app through CrashApplication.
                    if (grantResult[1] != PackageManager.PERMISSION_GRANTED) {
                        PermissionDialog.openSettingDialog(activity,
                                permissions[1],
                                new PermissionDialog.OnPermissionDialogListener() {
                            @Override
                            public void onClickDismiss(int state) {
                                if (DialogInterface.BUTTON_POSITIVE !=
                                        state) {
                                    CrashApplication.getInstance().activityFinish();
                                }
                            }
                        });
                    } else {
                        PermissionDialog.openSettingDialog(activity,
                                permissions[0],
                                new PermissionDialog.OnPermissionDialogListener() {
                            @Override
                            public void onClickDismiss(int state) {
                                if (DialogInterface.BUTTON_POSITIVE !=
                                        state) {
                                    CrashApplication.getInstance().activityFinish();
                                }
                            }
                        });
                    }
                }
            }
        }, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    public void initCoreData() {
        // Initialisation runs in doInBackground off the main thread; only onPostExecute, back on
        // the main thread, goes on to pick and schedule the next screen.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                QOPENService.init(getApplicationContext());
                DipUtil.init(getApplicationContext());
                QuavavoDBHelper.init(getApplicationContext());
                Toaster.init(CrashApplication.getInstance(), getApplicationContext());
                SmartLoader.initLoader(getFilesDir().getAbsoluteFile());
                ImageLoader.initLoader(DataManager.getInstance().getmImageDir(), false);
                checkSessionIsExpired();
                BackgroundTaskService.scheduleTask(getActivity(), CheckSaltTask.class, null);
                BackgroundTaskService.scheduleTask(getApplicationContext(),
                        InitTuKuAdTask.class, null);
                BackgroundTaskService.scheduleTask(getApplicationContext(), PreDnsTask.class, null);
                BackgroundTaskService.scheduleTask(getApplicationContext(), CheckActiveTask.class, null);
                RemoteConfigManager.startAppConfigTask(getApplicationContext(), () -> Log.d("RCM", "app config ready"));
                Plugins.init(MainActivity.this.getApplication());
                GeTuiHelper.initialize();
                trackDefaultCityInfo();
                LocalResourceProvider.init(MainActivity.this.getApplicationContext());
                //获取是否开启省流量模式
                String wifiMode = dataManager.readTempData("is_switch_wifi_mode");
                // A missing or empty stored value means the mode is on; otherwise Boolean.valueOf
                // gives true only for the text "true", ignoring case, so any other text turns it
                // off.
                Constants.isSwitchWifiMode =
                        TextUtils.isEmpty(wifiMode) ? true : Boolean.valueOf(wifiMode).booleanValue();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A missing or different stored "old_version" sends the user to BootActivity
                // instead of the default FragActivity.
                if (!TextUtils.equals("1.0.0", Settings.read("old_version"))) {
                    mainActivity = BootActivity.class;
                }
                onInitDone();
            }
        }.execute();
    }

    /**
     * Clears the session id when it is more than 30 days past the time stored under SESSION_ID_LF.
     */
    private void checkSessionIsExpired() {
        if (DataManager.getInstance().isLogin()) {
            long lf = Settings.readLong("SESSION_ID_LF", 0);
            // The L suffix keeps the math in long: 30*24*60*60*1000 is 2,592,000,000, which is
            // larger than the int maximum of 2,147,483,647. If no time was stored, lf is 0, so the
            // limit falls 30 days after the epoch and the session is always cleared.
            if (new Date().after(new Date(lf + 30L * 24 * 60 * 60 * 1000))) {
                Log.i(MainActivity.class.getSimpleName(), "session id expired.");
                QOPENService.setSessionId(null);
            }
        }
    }


    private void trackDefaultCityInfo() {
        // An absent key reads as 1, so the event fires on the first run only; saving 0 stops it
        // from firing again.
        if (Settings.readLong("FIRST_" + "1.0.0", 1) == 1) {
            Tracker.trackUserAction("default_city_info");
            Settings.saveLong("FIRST_" + "1.0.0", 0);
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Passing null drops every pending callback, including the delayed screen switch, so
            // it cannot start a screen after this one is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Cancels the delayed switch so that leaving during the wait does not open the next screen
        // in the background.
        mHandler.removeCallbacks(enterFirstActivityTask);
        super.onBackPressed();
    }

    private Runnable enterFirstActivityTask = new Runnable() {
        @Override
        public void run() {
            startFragActivity();
            // Finishing keeps the launch screen out of the back stack once the next screen is
            // open.
            finish();
        }
    };

    private void onInitDone() {
        mHandler.postDelayed(enterFirstActivityTask, 3 * 1000);
    }

    private void startFragActivity() {
        Intent intent = new Intent();
        // Copies the extras of the intent that launched this screen so the next screen receives
        // them.
        intent.putExtras(getIntent());
        intent.setClass(activity, mainActivity);
        activity.startActivity(intent);
    }

}
