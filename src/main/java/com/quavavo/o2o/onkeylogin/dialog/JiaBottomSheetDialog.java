/*
 * Bottom-sheet dialog whose window is full width. It is either the screen height minus the status
 * bar, or full height, and it is anchored at the bottom. The keyboard is hidden on dismiss, and
 * hide() calls can be refused. Both flags are read in onCreate, so they must be set before the
 * dialog is first shown.
 */
package com.quavavo.o2o.onkeylogin.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quavavo.o2o.onkeylogin.KeyboardUtils;
import com.quavavo.o2o.onkeylogin.ViewUtils;

public class JiaBottomSheetDialog extends BottomSheetDialog {

    /**
     * When false, hide() does nothing and the dialog stays visible.
     */
    private boolean hideAllow = true;
    private boolean showStatusBar = true;

    public JiaBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setHideAllow(boolean hideAllow) {
        this.hideAllow = hideAllow;
    }
    public void setShowStatusBar(boolean showStatusBar){
        this.showStatusBar = showStatusBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(showStatusBar) {
            // 强制设置弹窗的高度
            int height = ViewUtils.getScreenHeight() - ViewUtils.getStatusBarHeight(getContext());
            // A computed height of zero falls back to MATCH_PARENT rather than a zero-height
            // window.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height == 0 ? WindowManager.LayoutParams.MATCH_PARENT : height);
        }else{
            int height = ViewUtils.getScreenHeight();
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        WindowManager.LayoutParams params =  getWindow().getAttributes();
        // Anchors the window to the bottom edge of the screen, as a sheet.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the window and its focused view still exist.
        KeyboardUtils.hideKeyboard(getWindow().getCurrentFocus());
        super.dismiss();
    }

    @Override
    public void hide() {
        if(hideAllow) {
            super.hide();
        }
    }
}
