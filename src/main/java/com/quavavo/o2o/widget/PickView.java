/*
 * Holds a list of strings and a selected index. onDraw paints up to three rows on each side of the
 * selection around the vertical centre, shifted by the current drag offset, and onTouchEvent turns
 * vertical drags into whole-row steps. Row height is a fifth of the view height, so five rows fill
 * it. Changes made by dragging go through moveTo, which notifies the listener; setValues and
 * setSelectedPosition do not.
 */
package com.quavavo.o2o.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A vertical wheel of text values: the selected one is drawn in the middle, its neighbours above
 * and below; dragging up or down by one row height moves the selection by one.
 */
public class PickView extends View {
    private ArrayList<String> values = new ArrayList<>();
    private int selected;
    private OnValueChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;
    /**
     * Pixels the finger has moved since downY. After each step it is cut back below one row, so
     * the text follows the finger between steps.
     */
    private float offset;

    public PickView(Context context) {
        this(context, null);
    }

    public PickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setValues(ArrayList<String> values) {
        // The list is kept by reference, and the selection resets to the first entry.
        this.values = values;
        selected = 0;
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selected;
    }

    /** Selects a position from code; the listener hears only of drags. */
    public void setSelectedPosition(int position) {
        // Out-of-range positions are ignored, which with an empty list means every position.
        if (position >= 0 && position < values.size()) {
            selected = position;
            invalidate();
        }
    }

    private void moveTo(int position) {
        int old = selected;
        setSelectedPosition(position);
        if (listener != null && old != selected) {
            listener.onValueChanged(this, values, old, selected);
        }
    }

    private float rowHeight() {
        return getHeight() / 5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f + offset;
        // Only indexes within three of the selection and inside the list are drawn; an empty list
        // gives an empty range.
        for (int i = Math.max(0, selected - 3); i <= Math.min(values.size() - 1, selected + 3); i++) {
            int distance = Math.abs(i - selected);
            // The selected row's text is 60% of the row height; the other rows use 45%.
            paint.setTextSize(row * (distance == 0 ? 0.6f : 0.45f));
            paint.setColor(distance == 0 ? Color.parseColor("#333333") : Color.parseColor("#aaaaaa"));
            // Subtracting half of descent plus ascent centres the text vertically on the row's
            // line.
            float y = centerY + (i - selected) * row - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(values.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                // The cast truncates toward zero. With 100-pixel rows, a 250-pixel drag downward
                // gives 2 steps, and the selection moves two entries toward the start of the list.
                int steps = (int) (offset / rowHeight());
                if (steps != 0) {
                    moveTo(Math.max(0, Math.min(values.size() - 1, selected - steps)));
                    // downY advances by the rows already applied, leaving the remainder (50 pixels
                    // in that example) as the offset. When clamping stops the selection at a list
                    // end, downY still advances.
                    downY += steps * rowHeight();
                    offset = event.getY() - downY;
                }
                invalidate();
                return true;
            default:
                // Lifting, cancelling or any other action snaps the text back onto its rows.
                offset = 0;
                invalidate();
                return true;
        }
    }

    public interface OnValueChangedListener {
        void onValueChanged(PickView v, ArrayList<String> val, int oldIndex, int newIndex);
    }
}
