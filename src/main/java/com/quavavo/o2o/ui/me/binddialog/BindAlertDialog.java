/*
 * Wraps a Dialog inflated from dialog_bind_alert and offers chainable setters. The constructor
 * finds the views and wires the close icon. setTitle, setMsg and the button setters fill the views
 * before show. Where setMsg writes depends on what setTitle has already set, so setTitle must come
 * first.
 */
package com.quavavo.o2o.ui.me.binddialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavex.decoration.R;

/**
 * The dialog of BindDialogUtil: a text (the title, or the message when there is none), two
 * buttons and a close button. Its views are open to callers for styling.
 */
public class BindAlertDialog {
    private final Dialog dialog;
    private final ImageView closeBtn;
    private final TextView tvTitle;
    private final TextView tvMsg;
    private final TextView positiveButton;
    private final TextView negativeButton;

    public BindAlertDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bind_alert, null);
        closeBtn = view.findViewById(R.id.iv_close);
        tvTitle = view.findViewById(R.id.txt_title);
        tvMsg = view.findViewById(R.id.txt_msg);
        positiveButton = view.findViewById(R.id.btn_pos);
        negativeButton = view.findViewById(R.id.btn_neg);
        dialog = new Dialog(context, R.style.IosAlertDialogStyle);
        dialog.setContentView(view);
        // The close icon only dismisses the dialog; neither button listener runs.
        closeBtn.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Returns the same instance and changes nothing, so a chain may start with builder().
     */
    public BindAlertDialog builder() {
        return this;
    }

    public BindAlertDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * With no title set, the message goes into the title view and tvMsg stays empty and hidden.
     * After setTitle("T"), setMsg("m") puts "m" in tvMsg and shows it. A null or empty message
     * hides tvMsg.
     */
    public BindAlertDialog setMsg(String msg) {
        (TextUtils.isEmpty(tvTitle.getText()) ? tvTitle : tvMsg).setText(msg);
        tvMsg.setVisibility(TextUtils.isEmpty(tvMsg.getText()) ? View.GONE : View.VISIBLE);
        return this;
    }

    public BindAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Button clicks do not dismiss the dialog; the listener must call dismiss() itself.
     */
    public BindAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
        return this;
    }

    public BindAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public ImageView getCloseBtn() {
        return closeBtn;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getPositiveButton() {
        return positiveButton;
    }

    public TextView getNegativeButton() {
        return negativeButton;
    }
}
