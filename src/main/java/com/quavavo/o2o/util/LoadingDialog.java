/*
 * A cancelable dialog styled by LoadingDialogStyle that inflates loading_dialog and either shows
 * the given message or removes its text view.
 */
package com.quavavo.o2o.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selsavex.decoration.R;

/** A small modal spinner with an optional message. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity, String message) {
        super(activity, R.style.LoadingDialogStyle);
        setContentView(R.layout.loading_dialog);
        TextView text = findViewById(R.id.loading_text);
        // A null or empty message sets the text view to GONE, so the layout shows no text line and
        // takes no space for it.
        if (TextUtils.isEmpty(message)) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(message);
        }
        setCancelable(true);
    }
}
