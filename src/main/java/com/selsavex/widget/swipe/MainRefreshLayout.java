/*
 * A vertical LinearLayout that turns an over-scroll drag on its content into pull-to-refresh at
 * the top and load-more at the bottom. Both gestures move one value, the top margin of the header
 * built in the constructor. That margin rests at minus the header height, rises toward zero when
 * pulled down, and drops below minus the header height when pushed up, carrying the content and
 * the footer (added in onFinishInflate) with it. onInterceptTouchEvent claims a vertical drag only
 * when the content cannot scroll further that way, onTouchEvent moves the margin and on release
 * fires OnRefreshListener or OnFooterListener, and onHeaderRefreshComplete returns the layout to
 * rest.
 */
package com.selsavex.widget.swipe;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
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

import androidx.core.view.ViewCompat;

import com.selsavex.widget.ScrollImageView;

@SuppressWarnings("deprecation")
public class MainRefreshLayout extends LinearLayout {
    private LayoutInflater mInflater;

    /**
     * Edge the current drag pulls from; isRefreshViewScroll sets it, and the move and release
     * handling read it.
     */
    private final static int PULL_TOP = 1;
    private final static int PULL_BOTTOM = 0;
    private int mPullState;
    /**
     * Per side: NORMAL while the margin is short of its threshold, READY once past it, REFRESHING
     * from release until onHeaderRefreshComplete; REFRESHING on either side blocks new pulls.
     */
    private final static int STATE_NORMAL = 2;
    private final static int STATE_READY = 3;
    private final static int STATE_REFRESHING = 4;

    private View mHeaderView;
    /**
     * Measured once at construction; minus this value is the header's resting top margin.
     */
    private int mHeaderViewHeight;
    private int mHeaderState;

    private View mFooterView;
    private ImageView mFooterLoading;
    private int mFooterViewHeight;
    private int mFooterState;
    private RotateAnimation load;

    private View mTarget;
    /**
     * -1 means no scrollAble attribute, so the content becomes the first child that is neither
     * header nor footer.
     */
    private int mTargetId = -1;
    /**
     * Raw screen Y of the last handled event; move deltas are measured from it.
     */
    private int mLastMotionY;
    /**
     * X at touch down; sideways travel past the touch slop stops interception.
     */
    private float mPrevX;
    private boolean canRefresh = true;
    /**
     * Load-more stays off until setCanLoading(true).
     */
    private boolean canLoading = false;

    private int mTouchSlop;
    /**
     * While true, onTouchEvent consumes every event without moving anything.
     */
    private boolean mLock;
    // when set, the content view is resolved later through setInflater()
    private boolean isManualAddView = false;

    private ImageView mIconSun;
    private ScrollImageView backImage;
    private AnimationDrawable anim;
    private OnFooterListener mOnFooterListener;

    public MainRefreshLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public MainRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public MainRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        if (attrs != null) {
            // Reads manualAddView and the scrollAble view id from the XML attributes.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainRefreshLayout);
            isManualAddView = a.getBoolean(R.styleable.MainRefreshLayout_manualAddView, false);
            mTargetId = a.getResourceId(R.styleable.MainRefreshLayout_scrollAble, -1);
            a.recycle();
        }else{
            isManualAddView = false;
        }

        mInflater = LayoutInflater.from(getContext());
        addHeaderView();
    }

    private void addHeaderView() {
        // Inflated with this layout as root but not attached, so it gets this layout's
        // LayoutParams; it is then measured and added first with a top margin of minus its own
        // height, which puts it just above the visible area.
        mHeaderView = mInflater.inflate(R.layout.layout_main_swipe_header, this, false);
        mIconSun = (ImageView) mHeaderView.findViewById(R.id.ic_sun);
        backImage = (ScrollImageView) mHeaderView.findViewById(R.id.backImage);
        ImageView animImage = (ImageView) mHeaderView.findViewById(R.id.ic_p);
        anim = (AnimationDrawable) animImage.getBackground();
        measureView(mHeaderView);
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
        params.topMargin = -(mHeaderViewHeight);
        addView(mHeaderView, params);

        // Spinner for the sun icon: one turn around its centre every 2720 ms, repeating until
        // clearAnimation is called.
        load = new RotateAnimation(0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        load.setInterpolator(lin);
        load.setDuration(2720);
        load.setFillAfter(true);
        load.setRepeatMode(Animation.RESTART);
        load.setRepeatCount(Animation.INFINITE);
    }

    private void addFooterView() {
        // Appended after the XML children, so the child order is header, content, footer, unless
        // the content is added later in manual-add mode.
        mFooterView = mInflater.inflate(R.layout.layout_swipe_footer, this, false);
        mFooterLoading = (ImageView) mFooterView.findViewById(R.id.footer_loading);
        measureView(mFooterView);
        mFooterViewHeight = mFooterView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight);
        addView(mFooterView, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer must exist before the content is resolved, because ensureContentView counts
        // it among the three required children.
        addFooterView();
        if(!isManualAddView){
            ensureContentView();
        }
    }

    /**
     * For manual-add mode: call this only after the content view has been added, otherwise the
     * child count check throws.
     */
    public void setInflater() {
        ensureContentView();
    }

    private void ensureContentView() {
        int count = getChildCount();
        // Header and footer account for two children, so fewer than three means there is no
        // content view.
        if (count < 3) {
            throw new IllegalArgumentException("this layout must contain 3 child views");
        }
        if (mTargetId != -1) {
            mTarget = findViewById(mTargetId);
        }
        // A view found through the scrollAble id takes priority over the child scan.
        if (mTarget != null) {
            return;
        }
        // Visits every child, because in manual-add mode the content view is added after the
        // footer; the header and footer are skipped by the check below.
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView != mFooterView && childView != mHeaderView) {
                mTarget = childView;
                break;
            }
        }
        if (mTarget == null) {
            throw new IllegalArgumentException("must contain a View in this layout!");
        }
    }

    /**
     * Measures a view before any layout pass so its height is known when the header and footer are
     * sized. A positive height in its layout params is used exactly; otherwise the height is
     * unspecified, so the view reports its natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    private boolean mPullEnable = true;

    /**
     * Direction -1 asks whether the content can still scroll toward its top.
     */
    public boolean canChildScrollUp() {
        return ViewCompat.canScrollVertically(mTarget, -1);
    }

    public boolean canChildScrollDown() {
        return ViewCompat.canScrollVertically(mTarget, 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mPullEnable) {
            return super.onInterceptTouchEvent(event);
        }
        // Raw coordinates are used here and in onTouchEvent so both measure against the same
        // mLastMotionY.
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = event.getX();
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // A sideways swipe wider than the slop is left to the children.
                if (Math.abs(event.getX() - mPrevX) > mTouchSlop) {
                    return false;
                }
                // mLastMotionY is not updated on moves here, so moveY is the total travel since
                // touch down; e.g. down at 500, now 520, with a slop of 16 gives 20 > 16, which
                // counts as a downward pull.
                int moveY = y - mLastMotionY;
                if (isRefreshViewScroll(moveY)) {
                    if (mPullState == PULL_TOP) {
                        // If the content can still scroll up, it keeps the gesture and the pull
                        // waits until it reaches its top.
                        if (canChildScrollUp()) {
                            return super.onInterceptTouchEvent(event);
                        }
                        return true;
                    } else if (mPullState == PULL_BOTTOM) {
                        if (canChildScrollDown()) {
                            return super.onInterceptTouchEvent(event);
                        }
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mLastMotionY = y;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPullEnable) {
            return super.onTouchEvent(event);
        }
        if (mLock) {
            return true;
        }
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move shifts the margin by 30% of the finger travel since the last event;
                // moves are ignored on a side whose flag is off.
                int moveY = y - mLastMotionY;
                if (mPullState == PULL_TOP) {
                    if (canRefresh) {
                        headerPrepareToRefresh(moveY);
                    }
                } else if (mPullState == PULL_BOTTOM) {
                    if (canLoading) {
                        footerPrepareToRefresh(moveY);
                    }
                }
                mLastMotionY = y;
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release the margin alone decides the outcome; anything short of its threshold
                // snaps back to rest.
                int topMargin = getHeaderTopMargin();
                if (mPullState == PULL_TOP) {
                    // A margin of zero or more means the header is fully shown, i.e. for a 200 px
                    // header, about 667 px of downward drag.
                    if (topMargin >= 0) {
                        headerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                        setAnimState();
                    }
                } else if (mPullState == PULL_BOTTOM) {
                    // Footer threshold: the margin must reach minus (header + footer) height; e.g.
                    // header 200 and footer 100 need a margin of -300 or lower.
                    if (Math.abs(topMargin) >= (mHeaderViewHeight + mFooterViewHeight)) {
                        footerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void setAnimState() {
        if (anim != null && anim.isRunning()) {
            anim.stop();
        }
        if (backImage != null && backImage.isRunning()) {
            backImage.stop();
        }
        if (mIconSun != null) {
            mIconSun.clearAnimation();
        }
    }

    private boolean isRefreshViewScroll(int deltaY) {
        // No new pull can start while either side is refreshing.
        if (mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING) {
            return false;
        }
        if (mTarget != null) {
            // Down counts only when the content is scrolled to its top. Up counts only when the
            // content's measured height fits within this layout's height plus the content's scroll
            // offset.
            if (deltaY > mTouchSlop
                    && mTarget.getScrollY() == 0) {
                mPullState = PULL_TOP;
                return true;
            } else if (deltaY < -mTouchSlop
                    && mTarget.getMeasuredHeight() <= getHeight() + mTarget.getScrollY()) {
                mPullState = PULL_BOTTOM;
                return true;
            }
        }
        return false;
    }

    private void headerPrepareToRefresh(int deltaY) {
        if (anim != null && !anim.isRunning()) {
            anim.start();
        }
        if (backImage != null && !backImage.isRunning()) {
            backImage.start();
        }
        // A null animation means the spinner has not started during this pull; starting it again
        // would restart the turn.
        if (mIconSun != null && mIconSun.getAnimation() == null) {
            mIconSun.startAnimation(load);
        }
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // READY is set once the header is fully out, and NORMAL while it is partly shown; a fully
        // hidden header leaves the state unchanged.
        if (newTopMargin >= 0 && mHeaderState != STATE_READY) {
            mHeaderState = STATE_READY;
        } else if (newTopMargin < 0
                && newTopMargin > -mHeaderViewHeight) {
            mHeaderState = STATE_NORMAL;
        }
    }

    private void footerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // The footer is READY once the margin passes minus (header + footer) height, and NORMAL
        // otherwise.
        if (Math.abs(newTopMargin) >= (mHeaderViewHeight + mFooterViewHeight)
                && mFooterState != STATE_READY) {
            mFooterState = STATE_READY;
        } else if (Math.abs(newTopMargin) < (mHeaderViewHeight + mFooterViewHeight)) {
            mFooterState = STATE_NORMAL;
        }
    }

    private int changingHeaderViewTopMargin(int deltaY) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        // The 0.3 factor damps the drag; e.g. a margin of -200 and a 50 px move down gives -185.
        float newTopMargin = params.topMargin + deltaY * 0.3f;

        // During a bottom pull, downward moves stop at the resting margin so the header cannot
        // appear.
        if (deltaY > 0
                && mPullState == PULL_BOTTOM && Math.abs(params.topMargin) <= mHeaderViewHeight) {
            return params.topMargin;
        }
        // During a top pull, upward moves stop at the resting margin so the content is not pushed
        // up.
        if (deltaY < 0
                && mPullState == PULL_TOP
                && Math.abs(params.topMargin) >= mHeaderViewHeight) {
            return params.topMargin;
        }
        // The int cast truncates toward zero, e.g. -198.5 becomes -198.
        params.topMargin = (int) newTopMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();
        return params.topMargin;
    }

    private void headerRefreshing() {
        mHeaderState = STATE_REFRESHING;
        setHeaderTopMargin(0);
        // If the listener throws, the refresh is completed at once, so the header does not stay
        // open in REFRESHING and block later pulls.
        try {
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        } catch (Throwable e) {
            Log.w("MainRefreshLayout", "onRefresh failed", e);
            onHeaderRefreshComplete();

        }
    }

    private void footerRefreshing() {
        mFooterState = STATE_REFRESHING;
        // Holds the content shifted up by the header and footer heights, so the footer stays fully
        // in view while loading.
        int top = mHeaderViewHeight + mFooterViewHeight;
        setHeaderTopMargin(-top);
        mFooterLoading.setVisibility(View.VISIBLE);
        if (mOnFooterListener != null) {
            mOnFooterListener.onFooterRefresh(this);
        }
    }

    private void setHeaderTopMargin(int top) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = top;
        mHeaderView.setLayoutParams(params);
        invalidate();
    }

    private void stopRefreshAnim(){
        if (anim != null && anim.isRunning()) {
            anim.stop();
        }
        if (backImage != null && backImage.isRunning()) {
            backImage.stop();
        }
        if (mIconSun != null) {
            mIconSun.clearAnimation();
        }
    }

    public void onHeaderRefreshComplete() {
        // Also ends a footer load: the spinner hides and the content returns to rest.
        if (mFooterState == STATE_REFRESHING) {
            mFooterState = STATE_NORMAL;
            mFooterLoading.setVisibility(View.GONE);
            setHeaderTopMargin(-mHeaderViewHeight);
        }
        // With no header refresh in progress, only the footer reset above applies.
        if (mHeaderState != STATE_REFRESHING) {
            return;
        }
        stopRefreshAnim();

        // Slides the header from fully shown back to its resting margin over 150 ms.
        ValueAnimator animator = ValueAnimator.ofInt(0, -mHeaderViewHeight);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                setHeaderTopMargin(value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The state returns to NORMAL only here, so new pulls stay blocked until the slide
                // ends.
                mHeaderState = STATE_NORMAL;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    public void setLastUpdated(CharSequence label) {
    }

    /**
     * Passing true does nothing; a refresh starts only from a release gesture.
     */
    public void setRefreshing(boolean refresh){
        if(!refresh) {
            onHeaderRefreshComplete();
        }
    }

    private int getHeaderTopMargin() {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        return params.topMargin;
    }

    private OnRefreshListener mOnRefreshListener;

    public interface OnRefreshListener {
        public void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void setOnFooterListener(OnFooterListener onFooterListener) {
        this.mOnFooterListener = onFooterListener;
    }

    public interface OnFooterListener {
        void onFooterRefresh(MainRefreshLayout layout);
    }


    public void setPullEnable(boolean pullEnable) {
        mPullEnable = pullEnable;
    }

    public void setCanRefresh(boolean canRef) {
        // INVISIBLE rather than GONE keeps the header's space, so the margin arithmetic still
        // holds.
        mHeaderView.setVisibility(canRef?View.VISIBLE:View.INVISIBLE);
        canRefresh = canRef;
    }

    public void setCanLoading(boolean canLoading) {
        // The footer is created in onFinishInflate, so call this only after inflation finishes.
        mFooterView.setVisibility(canLoading?View.VISIBLE:View.INVISIBLE);
        this.canLoading = canLoading;
    }

    /**
     * use setCanLoading instead
     * @param refreshOnly
     */
    @Deprecated
    public void setRefreshOnly(boolean refreshOnly) {
        // refreshOnly true turns load-more off, and false turns it on.
        setCanLoading(!refreshOnly);
    }
}
