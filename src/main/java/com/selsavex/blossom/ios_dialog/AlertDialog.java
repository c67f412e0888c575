/*
 * Wraps a themed Dialog whose view is inflated once, in the constructor. Every setter changes that
 * view immediately and returns this for chaining. The button setters only bind texts and clicks
 * and record which buttons exist. show() then adds a default button if none was set, decides the
 * visibility of both buttons and the divider, shows the dialog, and sizes its window.
 */
package com.selsavex.blossom.ios_dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavex.decoration.R;

/**
 * An iOS-style alert: optional title, message or custom content, and one or two buttons along the
 * bottom (negative on the left, positive on the right). A button runs its listener, then closes
 * the dialog; with no button set, a plain "确定" closes it. Back or a touch outside cancels it
 * (the cancel listener runs) unless setCancelable(false).
 */
public class AlertDialog {

    private final Context context;
    private final Dialog dialog;
    private final TextView txtTitle;
    private final TextView txtMsg;
    private final LinearLayout contentLayout;
    private final TextView btnNeg;
    private final TextView btnPos;
    private final View btnLine;
    /**
     * Set by the button setters and read only in show(). They are never cleared, so a button once
     * set stays shown on later show() calls.
     */
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
        // Inflated with no parent, so the root's own layout parameters are dropped; show() sets
        // the window size instead.
        View view = LayoutInflater.from(context).inflate(R.layout.ios_alert_dialog, null);
        txtTitle = view.findViewById(R.id.txt_title);
        txtMsg = view.findViewById(R.id.txt_msg);
        contentLayout = view.findViewById(R.id.lLayout_content);
        btnNeg = view.findViewById(R.id.btn_neg);
        btnPos = view.findViewById(R.id.btn_pos);
        btnLine = view.findViewById(R.id.view_line);
        dialog = new Dialog(context, R.style.IosAlertDialogStyle);
        dialog.setContentView(view);
    }

    /**
     * The dialog is built by the constructor; this keeps the chained form
     * {@code new AlertDialog(ctx).builder().setMsg(..)}.
     */
    public AlertDialog builder() {
        return this;
    }

    public AlertDialog setTitle(String title) {
        return showText(txtTitle, title);
    }

    public AlertDialog setTitle(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public AlertDialog setMsg(String msg) {
        return showText(txtMsg, msg);
    }

    public AlertDialog setMsg(int msgRes) {
        return setMsg(context.getString(msgRes));
    }

    /**
     * Shared by the title and message setters. It makes the view visible even when the text is
     * empty.
     */
    private AlertDialog showText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setContentView(View view) {
        // Replaces any earlier content, so only the last view passed is shown.
        contentLayout.removeAllViews();
        contentLayout.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        // Back-key and outside-touch cancelling are switched on or off together.
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public AlertDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        bindButton(btnPos, text, listener);
        return this;
    }

    public AlertDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        return setPositiveButton(context.getString(textRes), listener);
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        bindButton(btnNeg, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(int textRes, View.OnClickListener listener) {
        return setNegativeButton(context.getString(textRes), listener);
    }

    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Runs after the listener, so the dialog is still showing while the listener runs.
                // With a null listener the button just closes the dialog.
                dismiss();
            }
        });
    }

    public void show() {
        if (!showPosBtn && !showNegBtn) {
            // Going through setPositiveButton sets showPosBtn, so the visibility lines below show
            // this default button.
            setPositiveButton("确定", null);
        }
        btnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        // The divider between the buttons appears only when both are shown.
        btnLine.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
        if (dialog.getWindow() != null) {
            // Width is set after show(). A 1080-pixel-wide screen gives an 864-pixel dialog, with
            // height following the content.
            dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
