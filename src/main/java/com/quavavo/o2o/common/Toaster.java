/*
 * Shows short messages, preferably as an overlay added to the top activity's decor view and
 * removed after a delay, with the system Toast as the fallback. init must run first, since the
 * message paths use the stored context, and the overlay also needs the top-activity provider. The
 * message calls move to the main thread, inflate a TextView and pass it to showQToast, which
 * replaces any current overlay and schedules an RmTask. hideQToast removes an overlay only while
 * the caller's view is still the one shown, so a stale timer cannot remove a newer message.
 * showCommonToast and showText always use a system Toast.
 */
package com.quavavo.o2o.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavex.decoration.R;
import com.quavavo.o2o.common.log.Log;

/**
 *
 * 如果想修改提示的底色，可以修改此布局：R.layout<br/>
 * qtoast_content<br/>
 * <br/>
 * 如果想修改提示的消息样式，可以修改此布局：R.layout<br/>
 * qtoast_content_txt.xml <br/>
 * <strong>提示内容布局文件的根节点必须是 TextView</strong><br/>
 * */
public class Toaster {

    /**
     * Supplies the activity whose window hosts the overlay; a null or finishing activity makes
     * showQToast fall back.
     */
    private static TopActivityHandler mHandler;
    private static Context mContext;

    // 提示框
    private static Toast toast;

    public static void init(TopActivityHandler h, Context ctx){
        mHandler = h;
        // Keeps only the application context, so this static field holds on to no activity.
        mContext = ctx.getApplicationContext();
    }

    public static void show(String msg){
        show(msg, false);
    }

    public static void show(String msg, boolean isLong){
        showQToast(msg, isLong, Gravity.CENTER);
    }

    public static void show(int resId){
        show(mContext.getString(resId));
    }

    /**
     * Appends the number in parentheses: ("Wait", 3) shows "Wait (3)".
     */
    public static void show(String msg, int left){
        show(msg + " (" + left + ")");
    }

    public static void showCenter(String msg) {
        showQToast(msg, false, Gravity.CENTER);
    }

    private static void showQToast(final String msg, final boolean isLong, final int gravity) {
        // Views must be touched on the main thread, so other threads post the same call to the
        // main looper and return at once.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.qtoast_content_txt, null, false);
            tv.setText(msg);

            // A false result comes from having no usable activity or from a failure while adding;
            // the fallback Toast is kept in the field so the next message can cancel it.
            if (!showQToast(tv, isLong, gravity)) {
                // 自定义布局展示失败时，退回系统 Toast
                toast = Toast.makeText(mContext, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.setGravity(gravity, 0, 0);
                toast.show();
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showQToast(msg, isLong, gravity);
                }
            });
        }
    }

    public static boolean showQToast(View tv, boolean isLong, int gravity) {
        // Cancels any fallback Toast still showing before the overlay appears.
        hideToast();

        Activity activity = mHandler.getTopActivity();

        if (null == activity || activity.isFinishing()) return false;

        ViewGroup decor = ((ViewGroup) activity.getWindow().getDecorView());

        // Inflating with decor as the parent but not attaching it makes the inflater build layout
        // params of decor's type, which the margin cast below needs.
        FrameLayout content = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.qtoast_content, decor, false);
        try {
            // A null view removes whatever overlay is showing and cancels its pending removal.
            hideQToast(decor, null, false);

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
            lp.topMargin = getStatusBarHeight(mContext);

            // Without a permanent menu key or a back key, the device is taken to have an on-screen
            // navigation bar, so a bottom margin keeps the message above it.
            if (checkDeviceHasNavigationBar(mContext)) {
                lp.bottomMargin = getNavigationBarHeight(mContext);
            }

            // Gravity 0 means none was given; it becomes bottom, centred.
            if (0 == gravity) {
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }

            if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).gravity = gravity;
            }

            // A view can have only one parent, and addView throws if the TextView is still
            // attached elsewhere.
            if (null != tv.getParent()) {
                ((ViewGroup) tv.getParent()).removeView(tv);
            }

            content.addView(tv);

            decor.addView(content, lp);

            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.qtoast_alpha021);
            content.startAnimation(anim);

            // Stored as the tag so hideQToast can cancel this delay when a newer message replaces
            // the overlay; long messages stay 3500 ms and short ones 2000 ms.
            RmTask task = new RmTask(decor, content);
            content.setTag(task);
            content.postDelayed(task, isLong ? 3500 : 2000);
            return true;
        } catch (Throwable t) {
            hideQToast(decor, content, false);

            Log.e("Toaster", t.getMessage(), t);
            return false;
        }
    }

    /**
     * Removes one particular overlay; passing its own view makes hideQToast ignore it once a newer
     * overlay has taken its place.
     */
    static class RmTask implements Runnable {
        private final ViewGroup decor;
        private final View view;

        public RmTask(ViewGroup decor, View view) {
            this.decor = decor;
            this.view = view;
        }

        @Override
        public void run() {
            hideQToast(decor, view, false);
        }
    }

    /**
     * Synchronized on the class. A null matchedObj removes the current overlay unconditionally;
     * otherwise the overlay is removed only if it is that view. The animated path fades the
     * overlay out and removes it when the animation ends.
     */
    private static synchronized void hideQToast(final ViewGroup decor, final View matchedObj, boolean animated) {
        final View qt = decor.findViewById(R.id.qtoast_content);
        RmTask t = null;

        if (null != qt) {
            t = (RmTask) qt.getTag();

            // 完全移除节点
            if (null == matchedObj) {
                qt.removeCallbacks(t);
                decor.removeView(qt);
            } else if (matchedObj != qt) {
                return;
            }
        } else {
            return;
        }

        if (!animated) {
            qt.removeCallbacks(t);
            decor.removeView(qt);
        } else {
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.qtoast_alpha120);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideQToast(decor, matchedObj, false);
                }
            });
            qt.startAnimation(anim);
        }
    }

    private static void hideToast(){
        if(null != toast){
            toast.cancel();
            toast = null;
        }
    }

    /**
     * True only when the device has neither a permanent menu key nor a hardware back key.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }


    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform lacks this dimension, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);

        return height;
    }

    private static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The same lookup gives the status bar height, used as the overlay's top margin.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);

        return height;
    }

    /**
     * 以短暂时间显示text信息
     */
    public static void showText(Context ctx, String text) {
        // Uses the given context, not the stored one, so it works before init.
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示通用Toast
     */
    public static void showCommonToast(String message) {
        // Always a system Toast with a custom view, centred, with short duration.
        View msgLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_msg_toast, null);
        ((TextView) msgLayout.findViewById(R.id.toast_text)).setText(message);
        Toast messageToast = new Toast(mContext);
        messageToast.setGravity(Gravity.CENTER, 0, 0);
        messageToast.setDuration(Toast.LENGTH_SHORT);
        messageToast.setView(msgLayout);
        messageToast.show();
    }

    public static void showCommonToast(String message, Drawable drawable) {
        View msgLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_toast, null);
        TextView textView = ((TextView) msgLayout.findViewById(R.id.toast_text));
        textView.setText(message);
        // Places the drawable above the text at its intrinsic size.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        Toast messageToast = new Toast(mContext);
        messageToast.setGravity(Gravity.CENTER, 0, 0);
        messageToast.setDuration(Toast.LENGTH_SHORT);
        messageToast.setView(msgLayout);
        messageToast.show();
    }

    /**
     * 显示通用Toast
     */
    public static void showCommonToast(String message, int gravity, int x, int y) {
        View msgLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_msg_toast, null);
        ((TextView) msgLayout.findViewById(R.id.toast_text)).setText(message);
        Toast messageToast = new Toast(mContext);
        messageToast.setGravity(gravity, x, y);
        messageToast.setDuration(Toast.LENGTH_SHORT);
        messageToast.setView(msgLayout);
        messageToast.show();
    }

    /**
     * Implemented by whoever calls init, to report the current foreground activity.
     */
    public interface TopActivityHandler {
        Activity getTopActivity();
    }
}
