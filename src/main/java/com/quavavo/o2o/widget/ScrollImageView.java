package com.quavavo.o2o.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its image scrolling sideways in an endless loop while running (the pull-to-refresh
 * header's moving backdrop).
 */
public class ScrollImageView extends ImageView {

    /** Pixels moved per frame. */
    private static final int STEP = 2;

    private boolean running = false;
    private int offset = 0;

    public ScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
        postInvalidateOnAnimation();
    }

    public void stop() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        if (drawable == null || width == 0) {
            super.onDraw(canvas);
            return;
        }
        // Two copies side by side, shifted left by the offset, fill the view seamlessly.
        drawable.setBounds(0, 0, width, getHeight());
        canvas.save();
        canvas.translate(-offset, 0);
        drawable.draw(canvas);
        canvas.translate(width, 0);
        drawable.draw(canvas);
        canvas.restore();
        if (running) {
            offset = (offset + STEP) % width;
            postInvalidateOnAnimation();
        }
    }
}
