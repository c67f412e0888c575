/*
 * Shows a bottom sheet of share targets and reports the outcome. setData or the Builder fills a
 * ShareBean. show stores the mask and the caller's callback and builds the panel on the UI thread.
 * A tap dismisses the panel and hands the target index and the bean to ShareHandler.postShare.
 * Results come back through onShareDone or the three JiaShareCallBack methods, and all of them
 * pass through answer, so the caller's callback runs at most once.
 */
package com.quavavo.o2o.ui.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selsavex.decoration.R;
import com.selsavex.plugin.share.JiaShareCallBack;
import com.selsavex.plugin.share.JiaShareResponse;
import com.selsavex.plugin.share.ShareBean;
import com.selsavex.plugin.share.ShareHandler;

/**
 * The share panel: one button per target that ShareHandler.postShare knows (0 WeChat friend,
 * 1 moments, 2 QQ, 3 Qzone, 4 Weibo) and a cancel. A mask such as "1100" shows the targets whose
 * place holds '1'. The caller's JiaShareCallBack hears the first result only, whether it comes by
 * the "action.jia.share" broadcast or by ShareHandler.Callback.
 */
public class SharePop implements JiaShareCallBack, ShareHandler.Callback {

    /**
     * One '1' per target, so the default shows all five.
     */
    private static final String ALL = "11111";
    /**
     * Index i selects the drawable here, the label in share_targets and the type passed to
     * postShare, so these three must stay in the same order.
     */
    private static final int[] ICONS = {R.drawable.share_wechat, R.drawable.share_moments,
            R.drawable.share_qq, R.drawable.share_qzone, R.drawable.share_weibo};

    private final Activity activity;
    private final ShareBean bean = new ShareBean();
    private String channel;
    private JiaShareCallBack callBack;
    /**
     * Set by the first result and never cleared, so one SharePop reports at most one result in its
     * whole life.
     */
    private boolean answered;

    public SharePop(Activity activity) {
        this(activity, R.drawable.share_logo);
    }

    /**
     * @param iconRes the picture shared when no other is given or can be had
     */
    public SharePop(Activity activity, int iconRes) {
        this.activity = activity;
        bean.resId = iconRes;
    }

    public static void show(Activity activity, String title, String content, String url, String imgUrl, String channel) {
        // Shows every target with no callback, so no result reaches a caller.
        new SharePop(activity).setData(title, content, url, imgUrl, channel).show(null);
    }

    /**
     * An empty title becomes the app's name and an empty content the default text, as
     * postShare refuses empty ones.
     */
    public SharePop setData(String title, String content, String url, String imgUrl, String channel) {
        bean.title = TextUtils.isEmpty(title) ? activity.getString(R.string.app_name) : title;
        bean.description = TextUtils.isEmpty(content) ? activity.getString(R.string.share_default_text) : content;
        bean.target = url;
        bean.image = imgUrl;
        this.channel = channel;
        return this;
    }

    public SharePop setBitmap(Bitmap bitmap) {
        bean.bitmap = bitmap;
        return this;
    }

    public SharePop setImagePath(String path) {
        bean.diskPath = path;
        return this;
    }

    public void show(View anchor) {
        show(anchor, ALL, null);
    }

    /**
     * May be called from any thread: the panel is built on the UI thread.
     */
    public void show(View anchor, final String code, JiaShareCallBack callBack) {
        this.callBack = callBack;
        // A null title means setData never ran, so defaults are filled in while the channel is
        // kept.
        if (bean.title == null) {
            setData(null, null, null, null, channel);
        }
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty mask shows every target.
                showPanel(TextUtils.isEmpty(code) ? ALL : code);
            }
        });
    }

    private void showPanel(String code) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.share_pop);
        ViewGroup targets = dialog.findViewById(R.id.share_layout);
        String[] names = activity.getResources().getStringArray(R.array.share_targets);
        for (int i = 0; i < ICONS.length; i++) {
            // Missing places count as off: "11" shows targets 0 and 1, and "10101" shows 0, 2 and
            // 4. Characters past the fifth are ignored.
            if (i >= code.length() || code.charAt(i) != '1') {
                continue;
            }
            TextView item = (TextView) LayoutInflater.from(activity).inflate(R.layout.share_pop_item, targets, false);
            item.setText(names[i]);
            item.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[i], 0, 0);
            final int type = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    share(type);
                }
            });
            targets.addView(item);
        }
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The panel is full width, as tall as its content and pinned to the bottom of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void share(int type) {
        // This instance is registered as ShareHandler's callback before each post.
        ShareHandler.setCallback(this);
        // The JiaShareCallBack passed on is this instance only when the caller gave one. A false
        // return means the share never started, which is reported as code 204 and so as a failure.
        if (!new ShareHandler(activity).postShare(type, bean, callBack == null ? null : this)) {
            onShareDone(false, 204, "not started");
        }
    }

    @Override
    public void onShareDone(boolean success, int code, String msg) {
        JiaShareResponse response = new JiaShareResponse();
        // Status is 3 on success, 2 for code 201, which is sent to onShareCancel, and 1 for
        // anything else. The 204 above gives status 1 and onShareFail.
        response.setStatus(success ? 3 : code == 201 ? 2 : 1);
        if (success) {
            onShareSuccess(response);
        } else if (code == 201) {
            onShareCancel(response);
        } else {
            onShareFail(response);
        }
    }

    @Override
    public void onShareSuccess(JiaShareResponse response) {
        if (answer()) {
            callBack.onShareSuccess(response);
        }
    }

    @Override
    public void onShareFail(JiaShareResponse response) {
        if (answer()) {
            callBack.onShareFail(response);
        }
    }

    @Override
    public void onShareCancel(JiaShareResponse response) {
        if (answer()) {
            callBack.onShareCancel(response);
        }
    }

    private boolean answer() {
        // answered is set even when there is no caller callback. first is true only for the first
        // result, and only when a callback exists.
        boolean first = callBack != null && !answered;
        answered = true;
        return first;
    }

    /**
     * Collects the share fields. Each show builds a new SharePop, so each show reports its own
     * single result.
     */
    public static class Builder {
        private final Activity activity;
        private String title, description, shareUrl, imageUrl, channel;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public void show() {
            show(ALL, null);
        }

        public void show(String mask) {
            show(mask, null);
        }

        public void show(String mask, JiaShareCallBack callBack) {
            // The panel is a bottom dialog, so no anchor view is given. A null mask falls back to
            // all targets.
            new SharePop(activity).setData(title, description, shareUrl, imageUrl, channel).show(null, mask, callBack);
        }
    }
}
