/*
 * Toast-like overlay with an optional icon above a message that closes itself a fixed time after
 * each show. setMessage picks one of two looks, stores the style and re-requests layout params, so
 * style 2 wraps its content while other styles fill the screen. show posts a delayed main-thread
 * message that dismisses the dialog. dismiss and onDestory remove pending messages.
 */
package com.quavavo.o2o.widget.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavex.decoration.R;
import com.quavavo.o2o.ui.imgs.tuku.utils.IDestory;

/*
 * style can change the look of icon/message.
 *
 * default Style = 1
 *
 */

public class AutoCancelDialogV2 extends AbsDialog implements IDestory {
    
    /**
     * These views have no initializers, so the values assigned by getContentView during the super
     * constructor are kept.
     */
    private LinearLayout ll_layout;
    private TextView tv_message;
    private ImageView iv_ico;
    /**
     * Still 0 while the super constructor computes the first layout params, so the initial params
     * are MATCH_PARENT until setMessage runs.
     */
    private int style = 1;
    private View root_rl_layout;

    public AutoCancelDialogV2(Activity activity) {
        super(activity);
    }

    @Override
    protected FrameLayout.LayoutParams setLayoutParams(FrameLayout parentView, View v) {
        FrameLayout.LayoutParams params;
        //style 2 wraps its content, otherwise fills the parent
        if (style == 2) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.gravity = Gravity.CENTER;
        return params;
    }

    public void setMessage(int style, String message, int draw) {
        this.style = style;
        // Styles other than 1 and 2 keep the current backgrounds but are still stored, which gives
        // full-screen params.
        switch (style) {
            case 1:
                root_rl_layout.setBackgroundResource(R.drawable.border_alpha_black_shape);
                ll_layout.setBackgroundResource(R.drawable.bg_result_image_browse);
                tv_message.setTextColor(Color.BLACK);
                break;
            case 2:
                root_rl_layout.setBackgroundResource(android.R.color.transparent);
                ll_layout.setBackgroundResource(R.drawable.border_alpha_black_shape);
                tv_message.setTextColor(Color.WHITE);
                break;
        }
        // Must follow storing style so the recomputed params reflect it.
        reqLayoutParams();
        setMessage(message, draw);
    }

    public void setMessage(String message, int draw) {
        // Any id below 1 hides the icon; for example 0 gives GONE.
        iv_ico.setVisibility(draw < 1 ? View.GONE : View.VISIBLE);
        iv_ico.setImageResource(draw);
        tv_message.setText(message);
    }

    @Override
    public View getContentView() {
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_icon_top_message_bottom, null, false);
        iv_ico = (ImageView) inflate.findViewById(R.id.iv_icon);
        tv_message = (TextView) inflate.findViewById(R.id.tv_message);
        ll_layout = (LinearLayout) inflate.findViewById(R.id.ll_layout);
        root_rl_layout = inflate.findViewById(R.id.root_rl_layout);
        return inflate;
    }

    /**
     * In seconds: 2 gives a 2000 ms delay.
     */
    private int cancelTime = 2;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Skips if the Activity is finishing or the dialog is already hidden, for example
                // after the back key, which closes it without going through dismiss.
                if (!getActivity().isFinishing() && ismShowing()) {
                    dismiss();
                }

            }
        }
    };

    @Override
    public void show() {
        // Dismissing first lets super.show add the view again and restarts the timer; without it
        // super.show would return early.
        if (ismShowing()) {
            dismiss();
        }
        super.show();
        if (cancelTime > 0) {
            handler.sendEmptyMessageDelayed(1, cancelTime * 1000);
        }
    }

    @Override
    public void dismiss() {
        // Dropping the pending message stops an old timer from closing a later show early.
        handler.removeMessages(1);
        super.dismiss();
    }

    @Override
    public void onDestory() {
        // Reapplies the callback that matches the current mShowing, then clears all queued
        // messages and callbacks.
        setCallBack();
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
