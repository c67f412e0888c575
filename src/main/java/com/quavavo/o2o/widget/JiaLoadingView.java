/*
 * Shows a loading state in one of two styles: an animated icon with a line of text whose dots
 * cycle, or a plain progress bar. Callers pick the style with show(int) and end it with hide().
 * The view's own setVisibility does nothing, so only these methods change whether it is shown,
 * through super.setVisibility. A runnable that reposts itself updates the text every 500 ms until
 * hide() or detaching from the window removes it.
 */
package com.quavavo.o2o.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selsavex.decoration.R;

public class JiaLoadingView extends FrameLayout {
    private AnimationDrawable anim;
    private ImageView icon;
    private TextView mLoadingTextView;
    private ProgressBar loading;

    public JiaLoadingView(Context context) {
        super(context);
        initChildren(context);
    }

    public JiaLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildren(context);
    }

    public JiaLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChildren(context);
    }

    private void initChildren(Context context) {
        inflate(context, R.layout.jia_loading_content, this);
        icon = findViewById(R.id.loading_icon);
        // The icon's background in the inflated layout must be an AnimationDrawable; any other
        // drawable makes this cast throw during construction.
        anim = (AnimationDrawable) icon.getBackground();
        mLoadingTextView = findViewById(R.id.loading_text);
        loading = findViewById(R.id.loading_progress);
    }

    private void showAnim() {
        anim.start();
        icon.setVisibility(VISIBLE);
        mLoadingTextView.setVisibility(VISIBLE);
        loading.setVisibility(GONE);

        // Starts the text ticker; the first update comes 500 ms later, and from then on
        // loadDotTask reschedules itself.
        postDelayed(loadDotTask, 500);
        super.setVisibility(VISIBLE);
    }

    final Runnable loadDotTask = new Runnable() {
        // The runnable keeps this counter across show and hide cycles; it is never reset, only
        // taken modulo the dots length.
        int dot = 0;
        private final char[] dots = {'.', '.', '.'};

        @Override
        public void run() {

            if (mLoadingTextView != null) {
                mLoadingTextView.post(new Runnable() {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        // dot % 3 gives 0, 1 or 2, so the suffix cycles "", ".", ".." and repeats;
                        // the counter is read first and then incremented.
                        mLoadingTextView.setText("努力加载中" + new String(dots, 0, dot++
                                % dots.length));
                    }
                });
            }
            postDelayed(loadDotTask, 500);
        }
    };


    // Visibility is only changed through show()/hide()
    @Override
    public void setVisibility(int visibility) {
    }

    private void showSmallLoading() {
        icon.setVisibility(GONE);
        mLoadingTextView.setVisibility(GONE);
        loading.setVisibility(VISIBLE);
        super.setVisibility(VISIBLE);
    }

    /**
     * Style codes: 0 is the icon animation with text, 1 the small progress bar, 2 hides; any other
     * value leaves the view unchanged.
     */
    public void show(int style) {
        switch (style) {
            case 0:
                showAnim();
                break;
            case 1:
                showSmallLoading();
                break;
            case 2:
                hide();
                break;
            default:
                break;
        }
    }

    public void hide() {
        // Removing the pending ticker breaks its chain of reposts; without this the runnable would
        // keep posting text updates.
        removeCallbacks(loadDotTask);
        loading.setVisibility(GONE);
        anim.stop();

        super.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        hide();
        super.onDetachedFromWindow();
    }
}
