/*
 * Replaces CompoundButton's normal look with its own drawing. A pill-shaped track fills the view,
 * blue when checked and grey otherwise. A white disc sits at the right end when checked and the
 * left end when not.
 */
package com.quavavo.o2o.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/** A switch drawn as a rounded track with a round thumb: blue and right when on, grey and left when off. */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 48 by 28 dp, which is 96 by 56 pixels at density 2, within the parent's limits.
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2f;
        track.set(0, 0, w, h);
        paint.setColor(isChecked() ? 0xff528ef7 : 0xffcccccc);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(0xffffffff);
        // The centre sits r from the chosen end so the disc fits the rounded end. r - 2 leaves a
        // two-pixel coloured rim.
        canvas.drawCircle(isChecked() ? w - r : r, r, r - 2, paint);
    }
}
