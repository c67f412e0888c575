/*
 * Draws a coloured divider below list rows. getItemOffsets reserves height pixels under each
 * qualifying row, and onDraw paints a rectangle into exactly that gap, so the two methods must
 * keep the same position test.
 */
package com.quavavo.o2o.util;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of the given colour and thickness (resources) under each row of a vertical list, from the
 * given row on.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;
    private final int from;

    public LinearItemDecoration(Resources res, int colorRes, int dimenRes, int from) {
        paint.setColor(res.getColor(colorRes));
        height = res.getDimensionPixelSize(dimenRes);
        this.from = from;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The test is position >= from - 1, so from counts rows from one: with from = 2, adapter
        // position 1 (the second row) and every row after it get the line.
        outRect.set(0, 0, 0, parent.getChildAdapterPosition(view) >= from - 1 ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) >= from - 1) {
                // The rectangle spans the child's width and starts at its bottom edge, filling the
                // space that getItemOffsets reserved.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
            }
        }
    }
}
