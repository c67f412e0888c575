/*
 * Builds and shows an app-update prompt from an inflated layout. The constructor inflates the view
 * once, setAppUpInfo fills in the version line and up to three release-note items and decides
 * which buttons appear, the button setters attach click handlers, and show() applies the
 * visibility choices before displaying. Visibility is computed from the showPosBtn/showNegBtn
 * flags only at show time, so the setters can be chained in any order, except that
 * setNegativeButtonEnable has to come after setAppUpInfo to take effect.
 */
package com.quavavo.o2o.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavex.decoration.R;

public class AppUpdateDialog {
    private View rootView;
    private Dialog dialog;

    private LinearLayout dialog_content;
    private TextView btn_pos;
    private TextView btn_neg;
    private TextView tv_version;
    private View dialog_foot_view;

    private LayoutInflater inflater;
    /**
     * Both flags start false; showPosBtn becomes true only through setAppUpInfo, so without that
     * call show() hides the positive button.
     */
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    private boolean viewCreated = false;
    private View dialogClose;
    private DialogInterface.OnDismissListener dismissListener;
    private Context mContext;


    public AppUpdateDialog(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        builder();
    }

    public AppUpdateDialog builder() {

        // The guard makes repeated builder() calls return the same dialog instead of re-inflating
        // it and losing earlier settings.
        if (viewCreated) {
            return this;
        }
        rootView = inflater.inflate(R.layout.dialog_appup, null);
        btn_neg = (TextView) rootView.findViewById(R.id.bt_later_up);
        btn_pos = (TextView) rootView.findViewById(R.id.bt_now_up);
        tv_version = rootView.findViewById(R.id.tv_version);
        dialog_content = rootView.findViewById(R.id.dialog_content);
        dialogClose = rootView.findViewById(R.id.iv_close);
        dialog_foot_view = rootView.findViewById(R.id.dialog_foot_view);
        dialog = new Dialog(mContext, R.style.AlertDialogStyle);
        dialog.setContentView(rootView);
        viewCreated = true;

        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    public AppUpdateDialog setAppUpInfo(String versionName, String content, boolean forceUpdate) {
        tv_version.setText("v" + versionName);

        if (!TextUtils.isEmpty(content)) {
            try {
                // Clears items left by any earlier call, so a second setAppUpInfo replaces the
                // list rather than appending to it.
                dialog_content.removeAllViews();
                dialog_content.requestLayout();
                String[] tips = content.split("\n");
                for (int i = 0; i < tips.length; i++) {
                    try {
                        String tip = tips[i].trim();
                        if (TextUtils.isEmpty(tip))
                            continue;
                        View v = inflater.inflate(R.layout.dialog_appup_item, null);
                        TextView itemTv = (TextView) v.findViewById(R.id.item_text);
                        itemTv.setText(tip);
                        dialog_content.addView(v);
                        // i counts raw lines, blank ones included, and the check runs only after
                        // an item is added, so at most three items appear. For "a\n\nb\nc\nd" it
                        // adds a at i=0, skips the blank at i=1, adds b at i=2 and stops, showing
                        // only a and b.
                        int times = 2;
                        if (i >= times)
                            break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A forced update hides the later button; setLayout then also hides the close icon and the
        // footer.
        showNegBtn = !forceUpdate;
        showPosBtn = true;

        return this;
    }

    public AppUpdateDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * The caller's listener runs first and the dialog is dismissed afterwards whatever the
     * listener does; a null listener just dismisses.
     */
    public AppUpdateDialog setPositiveButton(String text, final View.OnClickListener listener) {
        btn_pos.setText(text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public AppUpdateDialog setPositiveButton(final View.OnClickListener listener) {
        setPositiveButton("立即更新", listener);
        return this;
    }

    public AppUpdateDialog setNegativeButton(String text, final View.OnClickListener listener) {
        btn_neg.setText(text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public AppUpdateDialog setNegativeButton(final View.OnClickListener listener) {
        setNegativeButton("稍后更新", listener);
        return this;
    }

    /**
     * Overwrites the value that setAppUpInfo derives from forceUpdate, so whichever of the two is
     * called later wins.
     */
    public AppUpdateDialog setNegativeButtonEnable(boolean b) {
        showNegBtn = b;
        return this;
    }

    private void setLayout() throws Exception {

        int display;
        // The footer and close icon appear only when both buttons do; hiding either button removes
        // them too.
        if (showNegBtn && showPosBtn) {
            display = View.VISIBLE;
        } else {
            display = View.GONE;
        }
        dialog_foot_view.setVisibility(display);
        dialogClose.setVisibility(display);

        if (!showPosBtn) {
            btn_pos.setVisibility(View.GONE);
        }

        if (!showNegBtn) {
            btn_neg.setVisibility(View.GONE);
        }

        dialog.setOnDismissListener(dismissListener);
    }

    public void show() {

        // A failure while applying visibility is only logged; the dialog is shown regardless.
        try {
            setLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

}
