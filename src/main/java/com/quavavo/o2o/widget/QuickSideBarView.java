/*
 * Draws a vertical index strip of short labels, centred as a block in the view, and reports which
 * label a finger is over. setLetters supplies the labels and onMeasure caches the size. onDraw
 * lays out the labels and records where the first one starts, and dispatchTouchEvent maps touch Y
 * back to an index using that start. The current index is marked by a filled circle or pill behind
 * its text, and setCurrPost can set it from outside. OnSideBarListener receives selection changes
 * and touch start and end.
 */
package com.quavavo.o2o.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selsavex.decoration.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人分类索引
 */
public class QuickSideBarView extends View {

    private int mHeight;
    private int mWidth;
    //颜色属性
    private int mTextColor, mTextColorCurr;
    private int mCircleColor, mCircleColorCurr;
    //大小属性
    private float mTextSize, mItemHeight;
    //数据集合
    private List<String> mData;
    /**
     * Index of the highlighted label; -1 means none.
     */
    private int mCurrentPosition;
    /**
     * Set only in onDraw, so touch mapping uses the layout from the last draw.
     */
    private float mItemStartY;
    private OnSideBarListener listener;
    private Rect rect = new Rect();
    private Paint mPaint;
    private Paint mCirclePaint;
    private RectF rectF = new RectF();

    public QuickSideBarView(Context context) {
        super(context);
        init(context);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuickSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        //字体画笔
        mTextColor = Color.parseColor("#FFCCCCCC");
        mTextColorCurr = Color.parseColor("#FFFEFEFE");
        //圆形画笔
        mCircleColor = Color.TRANSPARENT;
        mCircleColorCurr = Color.parseColor("#FFDC0000");
        mData = new ArrayList<>();
        mCurrentPosition = -1;

        mTextSize = context.getResources().getDimensionPixelSize(R.dimen.quick_sidebar_text_size);
        mItemHeight = context.getResources().getDimension(R.dimen.quick_sidebar_item_height);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mTextSize);
        mPaint.setFakeBoldText(true);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the list vertically: a 1000 px view with 20 items of 40 px starts at (1000 -
        // 800) / 2 = 100.
        mItemStartY = (mHeight - mData.size() * mItemHeight) / 2;

        for (int i = 0; i < mData.size(); i++) {
            //设置当前滑动字体颜色和背景色
            if (i == mCurrentPosition) {
                mPaint.setColor(mTextColorCurr);
                mCirclePaint.setColor(mCircleColorCurr);
            } else {
                mPaint.setColor(mTextColor);
                mCirclePaint.setColor(mCircleColor);
            }
            //计算字符串长度
            mPaint.getTextBounds(mData.get(i), 0, mData.get(i).length(), rect);
            //x,y
            float textX = (int) ((mWidth - rect.width()) * 0.5);//居中处理
            // textY is a text baseline: the item top plus half the space the text height leaves,
            // shifted by the block start.
            float textY = i * mItemHeight + (int) ((mItemHeight - rect.height()) * 0.5) + mItemStartY;
            // One-character labels get a single circle of radius 20 centred in the view; longer
            // ones get a pill made of a circle at each end joined by a rectangle.
            if(mData.get(i).length() == 1){
                //绘制背景色
                canvas.drawCircle(mWidth / 2, textY - 10, 20, mCirclePaint);
            }else{
                //绘制一个矩形
                canvas.drawCircle(textX + 10, textY - 10, 20, mCirclePaint);
                canvas.drawCircle(mWidth - textX - 10, textY - 10, 20, mCirclePaint);
                rectF.set(textX + 10, (int) (textY - 30), rect.width() + textX - 10, (int) (textY + 10));
                canvas.drawRect(rectF, mCirclePaint);
            }
            //绘制文字并定位垂直居中
            canvas.drawText(mData.get(i), textX, textY, mPaint);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float touchY = event.getY();
        int oldPosition = mCurrentPosition;
        // The int cast picks the item under the finger: with start 100 and item height 40, y = 230
        // gives 3.25, so index 3.
        int newPosition = (int) ((touchY - mItemStartY) / mItemHeight);
        // On release the highlight stays on the last index and only the touching flag is cleared.
        if (action == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onLetterTouching(false);
            }
            invalidate();
        } else {
            if (oldPosition != newPosition) {
                // A position outside the list leaves the selection unchanged, but the view is
                // still redrawn.
                if (newPosition >= 0 && newPosition < mData.size()) {
                    mCurrentPosition = newPosition;
                    if (listener != null) {
                        listener.onLetterChanged(mData.get(newPosition), mCurrentPosition);
                    }
                }
                invalidate();
            }
        }
        // Down is reported after any onLetterChanged for the same event, so listeners see the
        // selection before touching(true); cancel reports touching(false) as up does.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (listener != null) {
                listener.onLetterTouching(false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (listener != null) {
                listener.onLetterTouching(true);
            }
        }
        // Always consumes the event, so this view receives the rest of the gesture.
        return true;
    }

    public void setOnQuickSideBarListener(OnSideBarListener listener) {
        this.listener = listener;
    }

    public void setCurrPost(String inex) {
        // An unknown label gives -1 and clears the highlight; when labels repeat, the first match
        // wins.
        int position = mData.indexOf(inex);
        if (position != mCurrentPosition) {
            mCurrentPosition = position;
            invalidate();
        }
    }

    public void setLetters(List<String> letters) {
        if (!mData.isEmpty()) {
            mData.clear();
        }
        // The labels are copied into the view's own list, and the current index stays as it was.
        mData.addAll(letters);
        invalidate();
    }


    public interface OnSideBarListener {

        void onLetterChanged(String letter, int position);

        void onLetterTouching(boolean touching);
    }


}
