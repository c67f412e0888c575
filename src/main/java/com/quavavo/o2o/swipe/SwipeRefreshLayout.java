/*
 * Turns a vertical LinearLayout into a pull-to-refresh and pull-up-to-load container whose refresh
 * header is inflated at construction and whose load-more footer is appended after inflation. One
 * value, the header's top margin, drives both gestures: −headerHeight is the rest position, 0
 * shows the whole header, and −(headerHeight + footerHeight) shifts everything up so the footer
 * shows. onInterceptTouchEvent picks the pull direction and takes the gesture once the content
 * cannot scroll further that way. onTouchEvent then moves the margin at 30% of finger travel and,
 * on release, either starts loading and calls the listener or snaps back. The host must later call
 * onHeaderRefreshComplete, setRefreshing(false) or onFooterRefreshComplete to restore the rest
 * position.
 */
package com.quavavo.o2o.swipe;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.selsavex.decoration.R;
import com.quavavo.o2o.ui.common.webview.QJWebView;

public class SwipeRefreshLayout extends LinearLayout {
    private ImageView mHeaderArrow;
    private ImageView mHeaderLoading;
    private TextView mHeaderTextView;
    private View mHeaderView;
    private int mHeaderViewHeight;
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;
    private LayoutInflater mInflater;
    private ImageView mFooterLoading;
    /**
     * Header and footer states both use the HEADER_* values below; while either is HEADER_LOADING,
     * isRefreshViewScroll refuses to start a new pull.
     */
    private int mHeaderState;
    private int mFooterState;
    /**
     * Only isRefreshViewScroll assigns this, so it keeps the last gesture's direction between
     * gestures; its initial 0 equals PULL_UP_STATE.
     */
    private int mPullState;
    private static final int HEADER_LOADING = 4;
    private static final int HEADER_HINT_NORMAL = 2;
    private static final int HEADER_HINT_READY = 3;
    private static final int HEADER_HINT_CLEAR_MARGIN = 1;// 下拉状态
    private static final int PULL_UP_STATE = 0;// 上拉状态
    private TextView mFooterTextView;
    private View mFooterView;
    private int mFooterViewHeight;
    /**
     * Raw screen Y of the last handled event; onTouchEvent updates it on every move, so each move
     * passes only the travel since the previous event.
     */
    private int mLastMotionY;
    private float mPrevX;
    /**
     * The same slop serves as the horizontal limit that abandons a pull and as the vertical
     * distance needed before a pull begins.
     */
    private int mTouchSlop;
    private OnRefreshListener mOnRefreshListener;
    private OnFooterListener mOnFooterListener;

    private boolean isRefreshing = false;// 判断是否正在刷新
    private boolean isManualAddView = false;//true 手动添加展示View,不需要自动添加

    private boolean mLock;

    private boolean canRefresh = true;//default can pullDown refresh
    private boolean canLoading = false;//default can not pullUp loading
    private boolean mPullEnable = true;//whether to intercept touch 

    public SwipeRefreshLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public SwipeRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        if (null != attrs) {
            TypedArray xmlAttrs = context.obtainStyledAttributes(attrs, com.quavavo.o2o.R.styleable.SwipeLayout);
            this.isManualAddView = xmlAttrs.getBoolean(0, false);
            xmlAttrs.recycle();
        } else {
            this.isManualAddView = false;
        }
        // header
        mFlipAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(250);
        mFlipAnimation.setFillAfter(true);

        mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(250);
        mReverseFlipAnimation.setFillAfter(true);
        mInflater = LayoutInflater.from(getContext());
        // The header is added before any XML children, so it is always child 0; the footer is
        // added last in onFinishInflate.
        addHeaderView();
    }

    private void addHeaderView() {
        mHeaderView = mInflater.inflate(R.layout.layout_refresh_header, this, false);
        mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.header_arrow);
        mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.header_hint);
        mHeaderLoading = (ImageView) mHeaderView.findViewById(R.id.header_loading);
        // 计算宽高
        measureView(mHeaderView);
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderViewHeight);
        // A negative top margin equal to the height places the header just above the top edge;
        // every later pull changes this margin.
        lp.topMargin = -mHeaderViewHeight;
        addView(mHeaderView, lp);
    }

    private void addFooterView() {
        mFooterView = mInflater.inflate(R.layout.layout_refresh_footer, this, false);
        mFooterLoading = (ImageView) mFooterView.findViewById(R.id.footer_arrow);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.footer_hint);
        mFooterLoading = (ImageView) mFooterView.findViewById(R.id.footer_loading);
        measureView(mFooterView);
        mFooterViewHeight = mFooterView.getMeasuredHeight();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFooterViewHeight);
        addView(mFooterView, lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children are attached, so the footer ends up below the content.
        addFooterView();
        if (!this.isManualAddView) {
            initContentAdapterView();
        }
    }

    public void setInflater() {
        // In manual mode (the first styled attribute true) onFinishInflate skips content lookup;
        // call this after adding the content children, otherwise contentView stays null and no
        // pull starts.
        initContentAdapterView();
    }

    private View contentView;

    /** Picks the content view; a QJWebView as its first child is used instead */
    private void initContentAdapterView() {
        int count = getChildCount();
        // Children are the header (added in initView), the XML children, then the footer (added in
        // onFinishInflate), hence at least 3. The loop skips the footer, and each pass
        // overwrites contentView, so the last non-footer child wins.
        if (count < 3) {
            throw new IllegalArgumentException("this layout must contain 3 child views");
        }
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view == mFooterView) {
                continue;
            }
            contentView = view;
            ViewGroup vg = contentView instanceof ViewGroup ? (ViewGroup) contentView : null;
            if (vg != null && vg.getChildCount() > 0) {
                View child = vg.getChildAt(0);
                if (child instanceof QJWebView) {
                    contentView = child;
                }
            }
        }
        if (contentView == null) {
            throw new IllegalArgumentException("must contain a View in this layout!");
        }
    }

    /** 计算View宽高 */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The parent spec is zero with no mode, so the width is left unconstrained; a positive
        // layout height is used exactly, otherwise the view reports its natural height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY | 0);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED | 0);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public boolean canChildScrollUp() {
        // Direction −1 asks whether the content can still scroll toward its top; a pull-down is
        // taken only when it cannot.
        return ViewCompat.canScrollVertically(contentView, -1);
    }

    public boolean canChildScrollDown() {
        return ViewCompat.canScrollVertically(contentView, 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mPullEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        int rawY = (int) ev.getRawY();
        int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mPrevX = ev.getX();
            mLastMotionY = rawY;
            break;
        case MotionEvent.ACTION_MOVE:
            // Sideways travel beyond the slop leaves the gesture to the children, so horizontal
            // swipes never start a pull.
            if (Math.abs(ev.getX() - mPrevX) > mTouchSlop) {// 左右滑动无有效下拉刷新
                return false;
            }
            int realTopMargin = rawY - mLastMotionY;
            // Besides the travel check, the direction-specific scroll test below must fail before
            // the gesture is stolen, so scrollable content keeps scrolling until it reaches its
            // edge.
            if (isRefreshViewScroll(realTopMargin)) {
                if (mPullState == HEADER_HINT_CLEAR_MARGIN) {
                    boolean canChildScroll = canChildScrollUp();
                    if (!canChildScroll) {
                        return true;
                    }
                } else if (mPullState == PULL_UP_STATE) {
                    boolean canChildScroll = canChildScrollDown();
                    if (!canChildScroll) {
                        return true;
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            mLastMotionY = rawY;
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPullEnable) {
            return super.onTouchEvent(ev);
        }
        // Nothing in this class sets mLock, so this branch runs only if it is set elsewhere.
        if (mLock) { return true; }
        int rawY = (int) ev.getRawY();
        int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_MOVE:
            int realTopMargin = rawY - mLastMotionY;
            if (mPullState == HEADER_HINT_CLEAR_MARGIN) {
                // With refreshing disabled the gesture can still be taken by
                // onInterceptTouchEvent, but the header does not move.
                if (canRefresh) {
                    headerPrepareToRefresh(realTopMargin);
                }
            } else if (mPullState == PULL_UP_STATE) {
                if (canLoading) {
                    footerPrepareToRefresh(realTopMargin);
                }
            }
            mLastMotionY = rawY;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            int topMargin = getHeaderTopMargin();
            if (mPullState == HEADER_HINT_CLEAR_MARGIN) {
                // The pull-down commits only if the header was fully shown: for example, with a 60
                // px header resting at −60, about 200 px of finger travel (200 × 0.3 = 60) is
                // needed to reach 0.
                if (topMargin >= 0) {
                    headerRefreshing();
                } else {
                    setHeaderTopMargin(-mHeaderViewHeight);
                }
            } else if (mPullState == PULL_UP_STATE) {
                int fi = Math.abs(topMargin);
                // The pull-up commits once the footer is fully shown: with a 60 px header and a 50
                // px footer the margin must reach −110, about 167 px of upward travel from rest.
                if (fi >= mHeaderViewHeight + mFooterViewHeight) {
                    footerRefreshing();
                } else {
                    setHeaderTopMargin(-mHeaderViewHeight);
                }
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isRefreshViewScroll(int deltaY) {
        // Blocking new pulls while loading keeps the margin fixed at its loading position until
        // the matching complete call.
        if (mHeaderState == HEADER_LOADING || mFooterState == HEADER_LOADING) { return false; }
        if (contentView == null) { return false; }
        // Requires the content's own scroll offset to be zero as well as travel beyond the slop;
        // the result is stored in mPullState for onTouchEvent.
        if (deltaY > mTouchSlop && contentView.getScrollY() == 0) {// 首先判断一下能否下拉刷新
            mPullState = HEADER_HINT_CLEAR_MARGIN;
            return true;
        } else if (deltaY < -mTouchSlop && contentView.getMeasuredHeight() <= (getHeight() + contentView.getScrollY())) {// 是否应该到了最底部
            mPullState = PULL_UP_STATE;
            return true;
        }
        return false;
    }

    /** 未处于刷新状态，更新箭头 */
    private void headerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // 当前刷新视图顶部边距大于等于0,箭头向上
        if (newTopMargin >= 0 && mHeaderState != HEADER_HINT_READY) {
            mHeaderTextView.setText(R.string.xlistview_header_hint_ready);
            mHeaderArrow.clearAnimation();
            mHeaderArrow.startAnimation(mFlipAnimation);
            mHeaderState = HEADER_HINT_READY;
        } else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight) {
            if (mHeaderState == HEADER_HINT_READY) {
                mHeaderArrow.clearAnimation();
                mHeaderArrow.startAnimation(mReverseFlipAnimation);
            }
            mHeaderTextView.setText(R.string.xlistview_header_hint_normal);
            mHeaderState = HEADER_HINT_NORMAL;
        }
    }

    private void footerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // Ready is announced only once per crossing; the footer state is compared, not the text,
        // to avoid resetting it on every move.
        if (Math.abs(newTopMargin) >= (mHeaderViewHeight + mFooterViewHeight) && mFooterState != HEADER_HINT_READY) {
            mFooterTextView.setText(R.string.xlistview_footer_hint_ready);
            mFooterState = HEADER_HINT_READY;
        } else if (Math.abs(newTopMargin) < (mHeaderViewHeight + mFooterViewHeight)) {
            mFooterTextView.setText(R.string.xlistview_footer_hint_normal);
            mFooterState = HEADER_HINT_NORMAL;
        }
    }

    private int changingHeaderViewTopMargin(int deltaY) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        // The 0.3 factor damps the drag; the (int) cast truncates toward zero, so a 3 px move from
        // −60 gives −59.1, stored as −59.
        float newTopMargin = params.topMargin + deltaY * 0.3f;
        // While pulling up, a reverse drag stops once the margin is back to −headerHeight, so the
        // header never appears during a load pull; the check uses the old margin, so the last step
        // may overshoot by one move.
        if (deltaY > 0 && mPullState == PULL_UP_STATE && Math.abs(params.topMargin) <= mHeaderViewHeight) { return params.topMargin; }
        // The mirror guard: while pulling down, an upward drag stops once the header is hidden
        // again.
        if (deltaY < 0 && mPullState == HEADER_HINT_CLEAR_MARGIN && Math.abs(params.topMargin) >= mHeaderViewHeight) { return params.topMargin; }
        params.topMargin = (int) newTopMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();
        return params.topMargin;
    }

    private void headerRefreshing() {
        // The state becomes loading before the listener runs, so pulls started from the callback
        // are refused.
        mHeaderState = HEADER_LOADING;
        setHeaderTopMargin(0);
        mHeaderArrow.setVisibility(View.GONE);
        mHeaderArrow.clearAnimation();
        mHeaderArrow.setImageDrawable(null);
        mHeaderLoading.setVisibility(View.VISIBLE);
        // A fresh animation is built per refresh: one turn every 500 ms, repeated until
        // onHeaderRefreshComplete clears it.
        RotateAnimation loadingAnimation = new RotateAnimation(0f, 359f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setDuration(500);
        loadingAnimation.setFillAfter(true);
        loadingAnimation.setRepeatMode(RotateAnimation.RESTART);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        mHeaderLoading.startAnimation(loadingAnimation);
        mHeaderTextView.setText(R.string.xlistview_header_hint_loading);
        try {
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        } catch (Throwable t) {
            Log.w("SwipeRefreshLayout", "onRefresh failed", t);
            onHeaderRefreshComplete(false);
            return;
        }
        // This is set only after onRefresh returns, so isRefreshing() still reports the
        // old value inside the callback.
        isRefreshing = true;

    }

    // 底部加载
    private void footerRefreshing() {
        mFooterState = HEADER_LOADING;
        // Holds the margin where the footer is fully shown; unlike the header path, isRefreshing
        // is not changed here.
        setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
        mFooterLoading.setVisibility(View.VISIBLE);
        mFooterTextView.setText(R.string.xlistview_header_hint_loading);
        if (mOnFooterListener != null) {
            mOnFooterListener.onFooterRefresh(this);
        }
    }

    private void setHeaderTopMargin(int newTopMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = newTopMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();
    }

    // 恢复默认图片、提示、位置
    public void onHeaderRefreshComplete(boolean isSuccess) {
        if (isSuccess) {
            onHeaderRefreshComplete();
        } else {
            isRefreshing = false;
            mHeaderLoading.clearAnimation();
            mHeaderLoading.setVisibility(View.GONE);
            setHeaderTopMargin(-mHeaderViewHeight);
            mHeaderArrow.setVisibility(View.VISIBLE);
            mHeaderArrow.setImageResource(R.drawable.arrow_down_refresh);
            mHeaderTextView.setText(R.string.xlistview_header_hint_normal);
            mHeaderState = HEADER_HINT_NORMAL;
        }
    }

    public void onHeaderRefreshComplete() {
        isRefreshing = false;
        // The collapse always animates from 0 to −headerHeight over 150 ms, whatever the current
        // margin.
        ValueAnimator valueAnimator = ValueAnimator//
                .ofInt(0, -mHeaderViewHeight);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderTopMargin((Integer) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mHeaderArrow.setVisibility(View.VISIBLE);
                mHeaderArrow.setImageResource(R.drawable.arrow_down_refresh);
                mHeaderTextView.setText(R.string.xlistview_header_hint_normal);
                mHeaderLoading.setVisibility(View.GONE);
                // mHeaderState stays HEADER_LOADING until the collapse ends, so a new pull cannot
                // start mid-animation.
                mHeaderState = HEADER_HINT_NORMAL;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    /** @param refreshing when false, shows the done hint and collapses the header after 0.5s */
    public void setRefreshing(boolean refreshing) {
        // Passing true only sets the flag and does not show the header or the loading animation.
        isRefreshing = refreshing;
        if (!refreshing) {
            mHeaderLoading.clearAnimation();
            mHeaderLoading.setVisibility(View.GONE);
            mHeaderArrow.setVisibility(View.VISIBLE);
            mHeaderArrow.setImageResource(R.drawable.arrow_refresh_ok);
            mHeaderTextView.setText(R.string.swipe_header_ok);
            // The Handler binds to the calling thread's Looper, so this must be called on a thread
            // that has one, normally the main thread; the done hint shows for 500 ms before the
            // collapse starts.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    onHeaderRefreshComplete();
                }
            }, 500);
        }
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public void onFooterRefreshComplete() {
        // The footer snaps back at once, unlike the animated header collapse.
        setHeaderTopMargin(-mHeaderViewHeight);
        mFooterTextView.setText(R.string.xlistview_footer_hint_normal);
        mFooterLoading.setVisibility(View.GONE);
        mFooterState = HEADER_HINT_NORMAL;
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        mOnRefreshListener = l;
    }

    public void setOnFooterListener(OnFooterListener l) {
        mOnFooterListener = l;
    }

    public void setLastUpdated(CharSequence lastUpdated) {
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    public interface OnFooterListener {
        public void onFooterRefresh(SwipeRefreshLayout view);
    }

    public void setPullEnable(boolean enable) {
        mPullEnable = enable;
    }

    /** 是否允许显示下拉刷新，当不允许时无法下拉刷新，也不显示下拉进度条 */
    public void setCanRefresh(boolean canRefresh) {
        // INVISIBLE rather than GONE keeps the header's size, so the margin positions used for
        // both pulls stay valid.
        mHeaderView.setVisibility(canRefresh ? View.VISIBLE : View.INVISIBLE);
        this.canRefresh = canRefresh;
    }

    /** 是否允许显示加载更多,当不允许显示时无法允许时无法加载更多 */
    public void setCanLoading(boolean canLoading) {
        // The footer is visible from creation until this is called, though loading stays off by
        // default.
        mFooterView.setVisibility(canLoading ? View.VISIBLE : View.INVISIBLE);
        this.canLoading = canLoading;
    }

    /** 只允许刷新不显示加载更多，相当于 setCanLoading(!refreshOnly) */
    @Deprecated
    public void setRefreshOnly(boolean refreshOnly) {
        setCanLoading(!refreshOnly);
    }
}
