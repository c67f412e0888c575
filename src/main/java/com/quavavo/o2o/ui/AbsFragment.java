/*
 * Base fragment that ties page tracking and presenter cleanup to the lifecycle: onResume begins a
 * tracked page unless forbidTrack was set, onPause always closes it, and isPageBegin keeps
 * Tracker.onResume and Tracker.onPause strictly paired.
 */
package com.quavavo.o2o.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selsavex.android.track.ITrack;
import com.selsavex.android.track.Tracker;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class AbsFragment <P extends AbsPresenter> extends Fragment implements ITrack {

    protected P mPresenter;
    protected boolean forbidTrack;


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.dispose();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        if(!forbidTrack){
            pageBegin();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes even when tracking is forbidden, so a page begun before forbidTrack still gets
        // its matching Tracker.onPause.
        pageClose();
    }

    @Override
    public void forbidTrack() {
        forbidTrack = true;
    }

    @Override
    public void allowTrack() {
        forbidTrack = false;
    }

    protected  boolean isPageBegin;
    @Override
    public void pageBegin() {
        // Repeated calls are no-ops; pageBegin, pageBegin, pageClose sends one Tracker.onResume
        // and one Tracker.onPause.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions with this fragment as the receiver of its
        // callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions,grantResults,this);
    }
}
