/*
 * Paints a grey bar along the bottom edge of each laid-out child except the last. The bar starts
 * 15 dp in from the list's left padding and ends at its right padding.
 */
package com.quavavo.o2o.ui.me.nav;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.o2o.common.util.DipUtil;

/** A thin grey line under each row of the me tab's list but the last. */
public class NavListDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;
    private final int inset;

    public NavListDivider(Context context) {
        paint.setColor(0xffeeeeee);
        // Math.max keeps the bar at least one pixel tall if half a dip converts to zero.
        height = Math.max(1, DipUtil.dipToPixels(context, 0.5f));
        inset = DipUtil.dipToPixels(context, 15f);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The loop stops one short of the child count, so the last child on screen gets no bar.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            c.drawRect(parent.getPaddingLeft() + inset, child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + height, paint);
        }
    }
}
