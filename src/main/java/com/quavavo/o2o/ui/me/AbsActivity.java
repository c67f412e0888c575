/*
 * Base activity that ties a presenter, page tracking and portrait screen scaling to the activity
 * lifecycle. onResume and onPause open and close a tracked page through pageBegin and pageClose,
 * and a flag keeps the Tracker calls paired. onCreate may rescale display metrics so the screen is
 * 360 dp wide, and onDestroy disposes the presenter and removes the scaling callback. Permission
 * results for two request codes, and activity results for the presenter, are handled here as well.
 */
package com.quavavo.o2o.ui.me;

import android.content.ComponentCallbacks;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selsavex.android.track.ITrack;
import com.selsavex.android.track.Tracker;
import com.selsavex.decoration.R;
import com.quavavo.o2o.common.PermissionUtil;
import com.quavavo.o2o.ui.AbsPresenter;
import com.quavavo.o2o.util.SettingUtils;
import com.quavavo.o2o.util.log.MyLogger;

public abstract class AbsActivity<P extends AbsPresenter> extends AppCompatActivity implements ITrack {

    protected P mPresenter;
    protected boolean isPageBegin;
    /**
     * Checked only in onResume, so forbidding tracking does not close a page that has already
     * begun.
     */
    protected boolean forbidTrack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scaling applies only to activities requested in portrait, and is skipped when the device
        // brand is xiaomi, compared without case.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if(!"xiaomi".equalsIgnoreCase(Build.BRAND)){
                setCustomDensity();
            }
        }
        if(Build.VERSION.SDK_INT > 23){
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_fcfcfc));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // When tracking is forbidden, pageBegin is skipped. pageClose in onPause still runs and is
        // harmless, because it acts only on a begun page.
        if(!forbidTrack){
            pageBegin();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pageClose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.dispose();
        }
        if (densityCallbacks != null) {
            unregisterComponentCallbacks(densityCallbacks);
        }
    }

    @Override
    public void pageBegin() {
        // The flag makes repeated begins or closes harmless: Tracker.onResume and Tracker.onPause
        // are each called once per open page.
        if(!isPageBegin){
            isPageBegin = true;
            Tracker.onResume(this);
        }
    }

    @Override
    public void pageClose() {
        if(isPageBegin){
            isPageBegin = false;
            Tracker.onPause(this);
        }

    }

    @Override
    public void allowTrack() {
        forbidTrack = false;
    }

    @Override
    public void forbidTrack() {
        forbidTrack = true;
    }

    private float sNoncompatDensity;
    private float sNoncompatScaledDensity;
    private ComponentCallbacks densityCallbacks;
    private void setCustomDensity() {
        DisplayMetrics appDisplayMetrics = getApplication().getResources().getDisplayMetrics();
        // Zero means this instance has not yet captured the application's density. In that case
        // the base values are stored and the font listener is registered, once per activity
        // instance.
        if (sNoncompatDensity == 0f) {
            sNoncompatDensity = appDisplayMetrics.density;
            sNoncompatScaledDensity = appDisplayMetrics.scaledDensity;
            registerComponentCallbacks(densityCallbacks = new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    // A font-scale change refreshes the stored scaled density from the application
                    // metrics.
                    if(newConfig != null && newConfig.fontScale > 0){
                        sNoncompatScaledDensity = getApplication()
                                .getResources()
                                .getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }
        // 1080 px gives 3.0, 720 gives 2.0 and 1000 gives 2.78. This makes the screen 360 dp wide.
        final float targetDensity = appDisplayMetrics.widthPixels / 360f;

        // Keeps the user's font scale. With a base density of 2.75 and a scaled density of 3.3 the
        // ratio is 1.2, so a target of 3.0 gives 3.6.
        final float targetScaledDensity = targetDensity
                * (sNoncompatScaledDensity / sNoncompatDensity);
        // 160 dpi is density 1.0; a target of 2.78 gives 444 after truncation.
        final int targetDensityDpi = (int) (160 * targetDensity);
        // Both the application and the activity metrics are overwritten, so resources resolved
        // through either context use the same density.
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;
        DisplayMetrics activityDisplayMetrics = getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request 4001 expects exactly two results, both granted; anything else only logs an
        // error.
        if(requestCode == 4001){
            if(grantResults.length != 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED){
                MyLogger.e("We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some functions will not work");
            }
        } else if (requestCode == 1005) {
            // For 1005, a single denied result within 350 ms of the time SettingUtils recorded for
            // the last request calls enableNotification; a slower denial is left alone.
            if (PermissionUtil.Companion.isSdkVersion33orMore() && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if ((System.currentTimeMillis() - SettingUtils.Companion.getLAST_REQUEST_PERMISSION_TIME()) < 350L) {
                    SettingUtils.Companion.enableNotification(this, 1005);
                }
            }
        } else {
            // Only codes other than 4001 and 1005 reach the framework's handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the framework first, then to the presenter if one exists.
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        try{
            // A NullPointerException from the framework's back handling is swallowed, and the
            // activity is finished after its transition either way.
            super.onBackPressed();
        }catch (NullPointerException e){

        }
        ActivityCompat.finishAfterTransition(this);

    }

}
