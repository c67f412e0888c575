/*
 * Shows or hides the soft keyboard through the system InputMethodManager; every method returns
 * quietly on a null argument or a missing service.
 */
package com.quavavo.o2o.onkeylogin;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens and closes the soft keyboard for a given view.
 */
public class KeyboardUtils {

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The flag 0 asks for an unconditional hide, using the window token of any view in
            // that window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            // The decor view shares the window token, so the keyboard closes whichever field has
            // focus.
            hideKeyboard(activity.getWindow().getDecorView());
        }
    }

    public static void showInput(EditText editText) {
        if (editText == null) {
            return;
        }
        // Focus comes first because showSoftInput acts only on the view that has focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
