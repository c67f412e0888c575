/*
 * Base dialog fragment that reports page visibility to the Tracker and disposes its presenter when
 * destroyed. onResume and onPause drive pageBegin and pageClose. The isPageBegin flag makes
 * repeated calls do nothing, so the Tracker receives one onResume for each onPause.
 */
package com.quavavo.o2o.onkeylogin.dialog;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.selsavex.android.track.ITrack;
import com.selsavex.android.track.Tracker;
import com.quavavo.o2o.ui.AbsPresenter;

public class AbsDialogFragment<P extends AbsPresenter> extends DialogFragment implements ITrack {


    /**
     * Presenter注入
     */
    protected P mPresenter;
    /**
     * True between a reported Tracker.onResume and the matching Tracker.onPause; it prevents
     * reporting either one twice.
     */
    protected boolean isPageBegin;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // A presenter that was never set is skipped.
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
        pageBegin();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageClose();
    }

    @Override
    public void pageBegin() {
        if (!isPageBegin) {
            isPageBegin = true;
            Tracker.onResume(this);
        }
    }

    @Override
    public void pageClose() {
        if (isPageBegin) {
            isPageBegin = false;
            Tracker.onPause(this);
        }
    }

    @Override
    public void allowTrack() {
        // 子类实现
    }

    @Override
    public void forbidTrack() {
        // 子类实现
    }
}
