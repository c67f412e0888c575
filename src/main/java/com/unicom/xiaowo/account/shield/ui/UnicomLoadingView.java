/*
 * Image view that plays the unicom_anim_loading animation while it is shown. Each constructor
 * loads that animation with a linear interpolator. show and hide post their changes to a
 * main-looper handler, so either can be called from any thread.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.unicom.xiaowo.account.shield.e.ResourceUtils;

@SuppressLint("AppCompatCustomView")
public class UnicomLoadingView extends ImageView {

    private Animation loadingAnimation = null;
    private LinearInterpolator interpolator = null;
    /**
     * Bound to the main looper so the visibility and animation changes run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public UnicomLoadingView(Context context) {
        super(context);
        initAnimation(context);
    }

    public UnicomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation(context);
    }

    public UnicomLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimation(context);
    }

    private void initAnimation(Context context) {
        loadingAnimation = AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(context, "unicom_anim_loading"));
        // A linear interpolator keeps the animation at a constant speed, with no easing at its
        // start or end.
        interpolator = new LinearInterpolator();
        loadingAnimation.setInterpolator(interpolator);

    }

    public void show() {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(VISIBLE);
                    startAnimation(loadingAnimation);

                }
            });
        } catch (Exception e) {

        }
    }

    public void hide() {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // INVISIBLE keeps the view's layout space, and clearAnimation stops the
                    // animation that show started.
                    setVisibility(INVISIBLE);
                    clearAnimation();

                }
            });
        } catch (Exception e) {

        }
    }
}
