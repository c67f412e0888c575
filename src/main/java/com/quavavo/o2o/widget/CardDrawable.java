/*
 * Draws a resource bitmap centered in its bounds and, when the count is non-zero, a red circular
 * badge holding the count near the bitmap's top right. init and setNum turn the count into display
 * text, capped at "99+", and reduce the text size by one unit per character. draw then sizes the
 * circle and places the text based on that string.
 */
package com.quavavo.o2o.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class CardDrawable extends Drawable {

    private Bitmap bitmap;
    private Paint mPaint;
    private Paint mTextPaint, mCirclePaint;
    // 圆
    private float cartLeft = 0, cartTop = 0, circleX = 0, circleY = 0, textX = 0, textY = 0;

    private Rect mRect = new Rect();
    private String value;
    private int num;
    private Context mContext;
    private RectF rectF;

    public CardDrawable(Context context, int num, int resBitmapId) {
        this.mContext = context;
        init(num, resBitmapId);
    }


    private void init(int num, int resBitmapId) {
        setText(num);
        this.num = num;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置画笔绘制效果是实心
        mCirclePaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.WHITE);
        // The size is 25 minus the text length: 24 for "7", 23 for "42" and 22 for "99+".
        mTextPaint.setTextSize(25 - value.length());
        mCirclePaint.setColor(Color.RED);
        Resources r = mContext.getResources();
        bitmap = BitmapFactory.decodeResource(r, resBitmapId);
    }

    private void setText(int number) {
        // Counts above 99 collapse to "99+"; zero and negative values keep their digits, and draw
        // skips the badge only for zero.
        value = number > 99 ? "99+" : String.valueOf(number);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) return;
        Rect bounds = getBounds();
        Log.d("CV", "l:" + bounds.left + ", r:" + bounds.right + ",t:" + bounds.top + ",b:" + bounds.bottom);
        Log.d("CV", "w:" + bitmap.getWidth() + ", h:" + bitmap.getHeight());
        rectF = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
        // Bitmap sizes are ints, so the halves are truncated: a 41-px-wide bitmap in bounds
        // centered at x=37 starts at 17.
        cartLeft = rectF.centerX() - bitmap.getWidth() / 2;
        cartTop = rectF.centerY() - bitmap.getHeight() / 2;
        canvas.drawBitmap(bitmap, cartLeft, cartTop, mPaint);
        if (num == 0) return;
        // The badge sits a third of the bitmap width right of center and 8 px below the bitmap's
        // top edge. For a 40x40 bitmap centered at (37,37) that is (50.3, 25), with a radius of 18
        // to 20 depending on text length.
        circleX = rectF.centerX() + bitmap.getWidth() / 3f;
        circleY = rectF.centerY() - bitmap.getHeight() / 2 + 8;
        canvas.drawCircle(circleX, circleY, value.length() + 17, mCirclePaint);
        mTextPaint.getTextBounds(value, 0, value.length(), mRect);
        int length = value.length();
        float[] widths = new float[length];
        mTextPaint.getTextWidths(value, widths);
        float textLength = 0;
        int i = 0;
        while (i < length) {
            textLength += widths[i];
            i++;
        }
        // Average glyph width, used to shift longer text left: one character starts 8 px left of
        // the circle center, two characters shift a further half average width, and three shift a
        // full one.
        textLength = textLength / value.length();
        if (value.length() == 1) {
            textX = circleX - 8;
        } else if (value.length() == 2) {
            textX = circleX - 8 - textLength / 2;
        } else {
            textX = circleX - 8 - textLength;
        }
        textY = circleY + mRect.height() / 2;
        canvas.drawText(value, textX, textY, mTextPaint);
    }

    /**
     * Alpha and the color filter reach only the bitmap paint, not the badge paints.
     */
    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        // Reports the bitmap size plus 34 px in each direction.
        if (bitmap == null) return super.getIntrinsicHeight();
        return bitmap.getHeight() + 34;
    }

    @Override
    public int getIntrinsicWidth() {
        if (bitmap == null) return super.getIntrinsicWidth();
        return bitmap.getWidth() + 34;
    }

    public void setNum(int num) {
        this.num = num;
        setText(num);
        mTextPaint.setTextSize(25 - value.length());
        invalidateSelf();
    }
}
