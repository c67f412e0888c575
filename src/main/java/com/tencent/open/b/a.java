/*
 * A RelativeLayout that reports how the window's visible area compares with its own height to a
 * listener on every measure pass. Its context must be an Activity. When more than 100 px of the
 * display lie outside the view, it passes the visible frame height minus vertical padding.
 * Otherwise it calls the no-argument callback.
 */
package com.tencent.open.b;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

public class a extends RelativeLayout
{
    
    public static abstract interface a_2
    {
        public abstract void a();
        
        public abstract void a(int paramInt);
    }
    
    private a_2 d = null;
    private Rect b = null;
    
    public a(Context paramContext)
    {
        super(paramContext);
        this.b = new Rect();
    }
    
    public void a(a_2 paramListener)
    {
        this.d = paramListener;
    }
    
    @Override
    protected void onMeasure(int paramInt1, int paramInt2)
    {
        int height = View.MeasureSpec.getSize(paramInt2);
        // Throws ClassCastException if the view was inflated with a context that is not an
        // Activity.
        Activity localActivity = (Activity) getContext();
        localActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(this.b);
        int i = this.b.top;
        // Example: a 1920 px display with a visible top of 60 and a height of 1200 gives 660, so
        // the sized callback fires. A height of 1820 gives 40, so a() fires.
        int j = localActivity.getWindowManager().getDefaultDisplay().getHeight() - i - height;
        a_2 localListener = this.d;
        // No callback is made while no listener is set or while the height spec is 0.
        if ((localListener != null) && (height != 0))
        {
            // more than 100 px of the display left uncovered by this view
            if (j > 100) {
                localListener.a(Math.abs(this.b.height()) - getPaddingBottom() - getPaddingTop());
            } else {
                localListener.a();
            }
        }
        super.onMeasure(paramInt1, paramInt2);
    }
}
