/*
 * Draws an adapter's texts as a vertical wheel that a drag can turn. Two values place every row:
 * current (an index) and offset (a pixel shift). onDraw puts row current at the middle, shifted by
 * offset. Touch moves fold whole rows of offset into current, clamped to the adapter's range. On
 * release the leftover offset is dropped, so the wheel rests on current, and that row's text and
 * index go to the listener.
 */
package com.quavavo.o2o.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel of texts: five rows show, the middle one is selected. Dragging turns it; on release it
 * settles on the nearest row and tells the listener.
 */
public class WheelPicker extends View {

    public interface Adapter {
        int getCount();

        String getText(int position);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private static final int VISIBLE = 5;
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint();
    private Adapter adapter;
    private OnItemSelectedListener listener;
    /**
     * current is the selected adapter index. offset is drag distance in pixels not yet turned into
     * whole rows; it is positive when rows sit below their rest place.
     */
    private int current;
    private float offset;
    private float downY;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        text.setTextSize(16 * d);
        text.setTextAlign(Paint.Align.CENTER);
        line.setColor(0xff528ef7);
        line.setStrokeWidth(d);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        current = 0;
        offset = 0;
        invalidate();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedItemPosition(int position) {
        // With an empty adapter, count() - 1 is -1, so min gives -1 and max lifts it to 0.
        current = Math.max(0, Math.min(position, count() - 1));
        offset = 0;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return current;
    }

    /** The width in pixels of the two lines that frame the selected row. */
    public void setvIndicator(int width) {
        line.setStrokeWidth(width);
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private float rowHeight() {
        return getHeight() / (float) VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 2.2 text heights per visible row. At density 2 the text is 32 pixels, giving 32
        // × 2.2 × 5 = 352 pixels unless the parent's spec limits it.
        int h = (int) (text.getTextSize() * 2.2f * VISIBLE);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight(), mid = getHeight() / 2f;
        canvas.drawLine(0, mid - row / 2, getWidth(), mid - row / 2, line);
        canvas.drawLine(0, mid + row / 2, getWidth(), mid + row / 2, line);
        // i runs from -3 to 3, one row beyond each edge of the five shown, so a row sliding in
        // during a drag is already drawn.
        for (int i = -VISIBLE / 2 - 1; i <= VISIBLE / 2 + 1; i++) {
            int p = current + i;
            if (p < 0 || p >= count()) continue;
            float y = mid + i * row + offset;
            // Only the middle row at rest is dark; while offset is nonzero every row is grey.
            text.setColor(i == 0 && offset == 0 ? 0xff333333 : 0xff999999);
            // Subtracting half of descent plus ascent centres the glyphs on y instead of placing
            // the baseline there.
            canvas.drawText(adapter.getText(p), getWidth() / 2f, y - (text.descent() + text.ascent()) / 2, text);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - downY;
                downY = event.getY();
                // Example: with 40-pixel rows, a 50-pixel upward drag makes offset -50. steps is
                // round(1.25) = 1, so current rises by one and offset becomes -10, keeping the
                // text under the finger.
                int steps = Math.round(-offset / rowHeight());
                // At either end the clamp leaves the unconsumed offset in place, so the list can
                // be pulled past its first or last row until release.
                int moved = Math.max(0, Math.min(current + steps, count() - 1));
                offset += (moved - current) * rowHeight();
                current = moved;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                // The row's text is passed as the data argument.
                if (listener != null) listener.onItemSelected(this, adapter.getText(current), current);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
