/*
 * Shows a view as an overlay inside an Activity's own window rather than a separate window. show
 * adds the content view to the decor view and swaps the window's callback for this object; cancel
 * removes the view and puts the saved callback back. While it shows, touch events never reach the
 * Activity's views, and a touch release or a tracked back key closes it. Key events go first to
 * the window's view hierarchy and fall back to this class's KeyEvent.Callback methods only when
 * unhandled. Subclasses supply the content view and its layout params, and both are requested from
 * the constructor.
 */
package com.quavavo.o2o.widget.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import androidx.collection.SparseArrayCompat;

/**
 * 继承Window.Callback 和 KeyEvent.CallBack，显示时接管 Activity 窗口的回调，
 * 内容直接加到 decorView 上。
 */
public abstract class AbsDialog implements Window.Callback, KeyEvent.Callback {

    private final Activity activity;
    private final FrameLayout decorView;
    private final Window mWindow;
    /**
     * Callback the window held at construction time; setCallBack puts it back whenever mShowing is
     * false.
     */
    private final Window.Callback mWindowCallback;
    private View content;
    private boolean mShowing = false;
    /**
     * Gates both close paths: a touch release or back key only closes the dialog while this is
     * true.
     */
    private boolean mCanceled = true;

    public AbsDialog(Activity activity) {
        new SparseArrayCompat<>(7);
        this.activity = activity;
        decorView = (FrameLayout) activity.getWindow().getDecorView();
        mWindow = activity.getWindow();
        mWindowCallback = mWindow.getCallback();
        // getContentView and setLayoutParams are subclass methods called from this constructor, so
        // they run before the subclass's own field initializers and cannot rely on those fields
        // yet.
        content = getContentView();
        content.setLayoutParams(setLayoutParams(decorView, content));
    }


    public Activity getActivity() {
        return activity;
    }

    public boolean ismShowing() {
        return mShowing;
    }

    protected abstract FrameLayout.LayoutParams setLayoutParams(FrameLayout parent, View v);
    public abstract View getContentView();

    /**
     * Recomputes the content's layout params, for use after subclass state read by setLayoutParams
     * has changed.
     */
    public void reqLayoutParams() {
        View v = content;
        v.setLayoutParams(setLayoutParams(decorView, v));
    }

    /**
     * Installs this object as the window callback while showing, otherwise the saved one, so
     * callers must update mShowing before calling it.
     */
    public void setCallBack() {
        mWindow.setCallback(mShowing ? this : mWindowCallback);
    }

    public void show() {
        // A floating window, such as a dialog-themed Activity, is left alone and nothing is shown.
        if (mWindow.isFloating()) {
            return;
        }
        // Guards against adding the same content twice, which would throw because the view already
        // has a parent.
        if (mShowing) {
            return;
        }
        mShowing = true;
        setCallBack();
        decorView.addView(content);
    }

    public void dismiss() {
        cancel();
    }

    //cancel the Dialog
    private void cancel() {
        // Returns early when not showing while both views exist; otherwise the flag is cleared
        // before setCallBack, so the saved callback is reinstalled instead of this.
        if (!mShowing && decorView != null && content != null) {
            return;
        }
        mShowing = false;
        //close the View
        decorView.removeView(content);
        setCallBack();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("AbsDialog", "dispatchKeyEvent: ");
        // The view hierarchy gets the key first. Only unhandled keys reach onKeyDown and onKeyUp
        // here through event.dispatch, which needs the decor view's dispatcher state for
        // startTracking and isTracking to work.
        if (mWindow.superDispatchKeyEvent(event)) {
            return true;
        }
        return event.dispatch(this, decorView != null ? decorView.getKeyDispatcherState() : null, this);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        Log.d("AbsDialog", "dispatchKeyShortcutEvent: ");
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.d("AbsDialog", "dispatchTouchEvent: " + event.getAction());
        // While showing, touches are consumed here and never passed to the Activity's views;
        // otherwise they go to the window as usual.
        return mShowing ? onTouchEvent(event) : mWindow.superDispatchTouchEvent(event);
    }

    //点击抬起时关闭
    private boolean onTouchEvent(MotionEvent event) {
        boolean b;
        // Only ACTION_UP closes: a tap sends DOWN, which returns false, then UP, which dismisses
        // and returns true.
        if (!(content == null) && event.getAction() == MotionEvent.ACTION_UP && mCanceled) {
            dismiss();
            b = true;
            return b;
        }
        return false;
    }
    /**
     * This and the following callbacks replace the Activity's handlers while the dialog shows, so
     * during that time the Activity gets no trackball, menu, focus or action-mode callbacks; each
     * one here only logs.
     */
    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        Log.d("AbsDialog", "dispatchTrackballEvent: ");
        return false;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        Log.d("AbsDialog", "dispatchGenericMotionEvent: ");
        return false;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        Log.d("AbsDialog", "dispatchPopulateAccessibilityEvent: ");
        return false;
    }

    @Override
    public View onCreatePanelView(int featureId) {
        Log.d("AbsDialog", "onCreatePanelView: ");
        return null;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        Log.d("AbsDialog", "onCreatePanelMenu: ");
        return false;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        Log.d("AbsDialog", "onPreparePanel: ");
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        Log.d("AbsDialog", "onMenuOpened: ");
        return false;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        Log.d("AbsDialog", "onMenuItemSelected: ");

        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        Log.d("AbsDialog", "onWindowAttributesChanged: ");

    }

    @Override
    public void onContentChanged() {
        Log.d("AbsDialog", "onContentChanged: ");

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("AbsDialog", "onWindowFocusChanged: ");

    }

    @Override
    public void onAttachedToWindow() {
        Log.d("AbsDialog", "onAttachedToWindow: ");

    }

    @Override
    public void onDetachedFromWindow() {
        Log.d("AbsDialog", "onDetachedFromWindow: ");

    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        Log.d("AbsDialog", "onPanelClosed: ");

    }

    @Override
    public boolean onSearchRequested() {
        Log.d("AbsDialog", "onSearchRequested: ");
        return false;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        Log.d("AbsDialog", "onSearchRequested: ");
        return false;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        Log.d("AbsDialog", "onWindowStartingActionMode: ");
        return null;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        Log.d("AbsDialog", "onWindowStartingActionMode: ");

        return null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        Log.d("AbsDialog", "onActionModeStarted: ");

    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        Log.d("AbsDialog", "onActionModeFinished: ");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starting tracking on DOWN is what lets onKeyUp see isTracking() for the matching
        // release; returning true consumes the press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.startTracking();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A canceled or untracked release, such as one whose DOWN was not tracked here, does not
        // close the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Calls cancel directly rather than dismiss, so subclass overrides of dismiss do not run on
     * back.
     */
    private void onBackPressed() {
        if (mCanceled) {
            cancel();
        }
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }


}
