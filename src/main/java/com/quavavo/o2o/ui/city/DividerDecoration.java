/*
 * Draws a divider under every item of a RecyclerView and reserves room for it. getItemOffsets adds
 * mTop + mHeight + mBottom pixels below each item. onDraw paints an mHeight-pixel bar mTop pixels
 * under each child, inset by the list's padding plus mLeft and mRight.
 */
package com.quavavo.o2o.ui.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavex.decoration.R;

/**
 * 列表项下方的分割线，左右按 padding 缩进。
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint = new Paint();
    private int mHeight = 1;
    private int mLeft, mTop, mRight, mBottom;

    public DividerDecoration(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.city_divider));
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With setPadding(0, 4, 0, 4) and height 1, each item gets 9 px below it and the bar fills
        // the fifth pixel row.
        outRect.set(0, 0, 0, mTop + mHeight + mBottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom() + mTop;
            c.drawRect(parent.getPaddingLeft() + mLeft, top,
                    parent.getWidth() - parent.getPaddingRight() - mRight, top + mHeight, mPaint);
        }
    }
}
