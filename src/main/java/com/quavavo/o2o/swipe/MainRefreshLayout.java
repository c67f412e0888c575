/*
 * Vertical LinearLayout that provides pull-to-refresh at the top and pull-to-load at the bottom by
 * moving a single header's top margin. The header is added in the constructor with a negative top
 * margin equal to its own height, so it sits above the visible area. After XML inflation a footer
 * is appended as the last child and the scrollable content child is located. onInterceptTouchEvent
 * uses isRefreshViewScroll to decide whether a vertical drag belongs to the layout and records its
 * direction in mPullState. onTouchEvent then shifts the header margin by 0.6 of the finger
 * movement and, on release, starts a refresh or a load or snaps back. Callers end either operation
 * with onHeaderRefreshComplete or setRefreshing(false).
 */
package com.quavavo.o2o.swipe;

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

import com.selsavex.decoration.R;
import com.quavavo.o2o.ui.common.webview.QJWebView;
import com.quavavo.o2o.widget.ScrollImageView;

public class MainRefreshLayout extends LinearLayout {
    /**
     * Frame animation taken from the background of the header's ic_p image. It starts on the first
     * move of a header pull and stops when the header is hidden or the refresh completes.
     */
    private AnimationDrawable anim;
    private ScrollImageView backImage;
    /**
     * Endless linear rotation for the sun icon. It is built once in addHeaderView and reused for
     * every header pull.
     */
    private RotateAnimation load;

    /**
     * Raw screen Y of an earlier touch event. The intercept step sets it only on down and up, so
     * the first move handled by onTouchEvent is measured from the down point.
     */
    private int mLastMotionY;
    // 最后一次按下的x坐标
    private float mPrevX;

    /**
     * 实际的padding的距离与界面上偏移距离的比例
     */
    private final static float RATIO = 0.6f;

    /**
     * 拉动状态：拉出头部 / 拉出尾部
     */
    private static final int PULL_UP_STATE = 1;
    /**
     * Set by isRefreshViewScroll when the finger moves up past the slop and the content is at its
     * end, which selects the footer load path. PULL_UP_STATE (1) is set for a downward finger move
     * with the content at its top and selects the header refresh path.
     */
    private static final int PULL_DOWN_STATE = 0;

    /**
     * Header / Footer 的状态
     */
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    /**
     * These reuse the values 2 and 3 of the header states. They are stored only in mFooterState,
     * which is separate from mHeaderState.
     */
    private static final int PULL_TO_LOADING = 2;
    private static final int RELEASE_TO_LOADING = 3;
    /**
     * REFRESHING in either state field makes isRefreshViewScroll reject new drags until
     * onHeaderRefreshComplete resets the states.
     */
    private static final int REFRESHING = 4;

    /**
     * 默认不用布局自己添加View，用initContentAdapterView()添加
     */
    private boolean isManualAddView = false;


    /**
     * header view & footer view
     */
    private View mHeaderView;
    /**
     * Measured header height. Its negative, -mHeaderViewHeight, is the hidden resting top margin,
     * and every pull threshold is expressed relative to it.
     */
    private int mHeaderViewHeight;
    private View mFooterView;
    /**
     * Added to the header height to give the margin, -(mHeaderViewHeight + mFooterViewHeight), at
     * which the footer is fully pulled into view.
     */
    private int mFooterViewHeight;


    private ImageView mFooterLoading, mIconSun;

    /**
     * Content view whose scroll position decides whether a drag may move the header or the footer.
     * It is set by initContentAdapterView.
     */
    private View mTarget;


    private LayoutInflater mInflater;
    private OnFooterListener mOnFooterListener;

    /**
     * 拉动状态，Header or Footer
     **/
    private int mPullState;
    /**
     * Header 的状态
     **/
    private int mHeaderState;
    /**
     * Footer 的状态
     **/
    private int mFooterState;

    /**
     * 当前是否可下拉刷新，默认可以
     */
    private boolean canRefresh = true;

    /**
     * 当前是否可上拉加载，默认不可以
     */
    private boolean canLoading = false;

    /**
     * 当前是刷新中
     */
    private boolean isRefreshing = false;

    /**
     * 手指在屏幕上移动的最小识别距离
     */
    private int mTouchSlop;

    /**
     * 屏蔽滑动
     */
    private boolean mLock;

    /**
     * 是否激活下拉刷新功能，默认是激活的
     */
    private boolean mPullEnable = true;

    private OnRefreshListener mOnRefreshListener;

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

    /**
     * init swipe layout
     */
    private void initView(Context context, AttributeSet attractions) {
        // 初始化
        setOrientation(VERTICAL);
        // Touch slop in pixels for this device. A vertical move must exceed it to start a pull,
        // and a horizontal move beyond it leaves the gesture to the children.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // reading custom attributes
        if (attractions != null) {
            TypedArray a = context.obtainStyledAttributes(attractions, com.quavavo.o2o.R.styleable.SwipeLayout);
            // Attribute index 0 of the SwipeLayout styleable decides whether the content search is
            // left to setInflater instead of onFinishInflate. Without attributes it is false.
            isManualAddView = a.getBoolean(0, false);
            a.recycle();
        } else {
            isManualAddView = false;
        }

        mInflater = LayoutInflater.from(getContext());
        // The header is added before any XML children, so it is always child 0.
        addHeaderView();
    }

    /**
     * 添加头部View
     */
    private void addHeaderView() {
        // Inflating against this layout without attaching gives the header the layout params from
        // its XML, which measureView reads.
        mHeaderView = mInflater.inflate(R.layout.layout_main_refresh_header, this, false);
        mIconSun = (ImageView) mHeaderView.findViewById(R.id.ic_sun);
        backImage = (ScrollImageView) mHeaderView.findViewById(R.id.backImage);
        ImageView ic_p = (ImageView) mHeaderView.findViewById(R.id.ic_p);
        // The cast requires the background of ic_p to be an AnimationDrawable; any other drawable
        // throws a ClassCastException here.
        anim = (AnimationDrawable) ic_p.getBackground();

        // The header is measured by hand because it has not been laid out yet. Its height becomes
        // both the stored height and the negative margin that hides it; for example, a 180px
        // header gets a top margin of -180.
        measureView(mHeaderView);
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, mHeaderViewHeight);
        params.topMargin = -(mHeaderViewHeight);
        addView(mHeaderView, params);

        /**
         * 设置太阳的动画, 本动画是背后太阳旋转的效果
         */
        load = new RotateAnimation(0.0f, 359.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        load.setInterpolator(lin);
        load.setDuration(2720);//设置动画持续周期
        load.setFillAfter(true); //设置动画执行完毕后停留在最后一帧
        load.setRepeatMode(RotateAnimation.RESTART);   //循环模式
        load.setRepeatCount(RotateAnimation.INFINITE);  //无限循环
    }

    /**
     * 添加尾部View
     */
    private void addFooterView() {
        mFooterView = mInflater.inflate(R.layout.layout_refresh_footer, this, false);
        mFooterLoading = (ImageView) mFooterView.findViewById(R.id.footer_loading);
        // The footer needs no negative margin. It only comes into view when the header margin is
        // pushed below -mHeaderViewHeight, which moves every following child up.
        measureView(mFooterView);
        mFooterViewHeight = mFooterView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, mFooterViewHeight);
        addView(mFooterView, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after the XML children are added, so the footer is appended after the content
        // as the last child, which initContentAdapterView relies on.
        addFooterView();
        if (!isManualAddView) {
            initContentAdapterView();
        }
    }

    /**
     * 当通过xml加载的时候用此方法
     */
    public void setInflater() {
        // Runs the content search that onFinishInflate skips when the manual attribute is set. It
        // must be called once all children, including the footer, exist.
        initContentAdapterView();
    }
    /**
     * 此处可以根据自己的需求做调整,关键是找到滑动的View
     */
    private void initContentAdapterView() {
        int count = getChildCount();
        // Three children are the minimum: header, at least one content view, and footer.
        if (count < 3) {
            throw new IllegalArgumentException("this layout must contain 3 child views");
        }

        // The last child, the footer, is skipped. Later iterations overwrite mTarget, so it ends as
        // the last child before the footer, or that child's first child when that child is a
        // QJWebView.
        for (int i = 0; i < count - 1; ++i) {
            final View view = getChildAt(i);
            mTarget = view;
            ViewGroup v = view instanceof ViewGroup ? (ViewGroup) view : null;
            if (v == null) {
                continue;
            }
            View w = v.getChildAt(0);
            if (w instanceof QJWebView) {
                mTarget = w;
                continue;
            }

        }

        if (mTarget == null) {
            throw new IllegalArgumentException("must contain a View in this layout!");
        }
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Width comes from an unspecified, zero-sized parent spec. Callers only read
        // getMeasuredHeight.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive XML height is used exactly. wrap_content and match_parent are negative
        // constants, so they fall to UNSPECIFIED and the view reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * @return Whether it is possible for the child view of this layout to scroll up. Override this if
     * the child view is a custom view.
     */
    public boolean canChildScrollUp() {
        // Direction -1 asks whether mTarget can still scroll toward its top. A true result leaves
        // a downward drag to the content.
        return ViewCompat.canScrollVertically(mTarget, -1);
    }

    /**
     * @return Whether it is possible for the child view of this layout to scroll down.
     * Override this if the child view is a custom view.
     */
    public boolean canChildScrollDown() {
        return ViewCompat.canScrollVertically(mTarget, 1);
    }

    /**
     * 在开始滑动的时候，判断是向上还是向下滑动,然后根据状态再决定是否拦截，滑动事件是否往子类传递。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mPullEnable) {
            return super.onInterceptTouchEvent(event);
        }
        // Raw Y is relative to the screen, so it stays stable while the header margin moves this
        // layout's children. X is relative to the view and is only compared with itself.
        final int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = event.getX();
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                final float xDiff = Math.abs(event.getX() - mPrevX);
                // A sideways move beyond the slop returns false at once, so children keep
                // horizontal gestures.
                if (xDiff > mTouchSlop) {
                    return false;
                }
                // The delta is measured from the down position, because mLastMotionY is not
                // updated on moves here. isRefreshViewScroll also records mPullState.
                if (isRefreshViewScroll(y - mLastMotionY)) {
                    if (mPullState == PULL_UP_STATE) {
                        // The drag is taken unless the content can still scroll in that direction
                        // and the superclass does not intercept on its own. For a header pull,
                        // that means the content must be at its top.
                        if (!(canChildScrollUp() && !super.onInterceptTouchEvent(event))) {
                            return true;
                        }
                    } else if (mPullState == PULL_DOWN_STATE) {
                        if (!(canChildScrollDown() && !super.onInterceptTouchEvent(event))) {
                            return true;
                        }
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
        final int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Example: the finger goes down at raw Y 500 and the drag is intercepted at 520.
                // The first move here then has deltaY 20, and the header margin moves by 12 (20 ×
                // 0.6).
                final int deltaY = y - mLastMotionY;
                if (mPullState == PULL_UP_STATE) {
                    // 下拉刷新
                    if (canRefresh) {
                        headerPrepareToRefresh(deltaY);
                    }

                } else if (mPullState == PULL_DOWN_STATE) {
                    // 上拉加载
                    if (canLoading) {
                        footerPrepareToRefresh(deltaY);
                    }
                }
                // Updating after each move makes later deltas incremental, one event apart.
                mLastMotionY = y;
                return super.onTouchEvent(event);
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                int topMargin = getHeaderTopMargin();
                if (mPullState == PULL_UP_STATE) {
                    // A margin of 0 or more means the whole header is showing. For a 180px header
                    // that takes 300px of finger travel from rest (180 / 0.6).
                    if (topMargin >= 0) {
                        // 开始刷新
                        headerRefreshing();
                    } else {
                        // 还没有执行刷新，重新隐藏
                        setHeaderTopMargin(-mHeaderViewHeight);
                        // Stops the header animations started by headerPrepareToRefresh, since no
                        // refresh follows.
                        setAnimState();

                    }
                } else if (mPullState == PULL_DOWN_STATE) {
                    int dis = Math.abs(topMargin);
                    // Example: with a 180px header and a 60px footer, the margin must reach -240,
                    // which is 60 past rest, or about 100px of upward finger travel.
                    if (dis >= mHeaderViewHeight + mFooterViewHeight) {
                        footerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置太阳加背景得动画停止
     */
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

    /**
     * 仅判断是否是滑动行为
     */
    private boolean isRefreshViewScroll(int deltaY) {
        // No new pull can start while either part is refreshing. This lasts until
        // onHeaderRefreshComplete resets the states.
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
            return false;
        }
        if (mTarget != null) {
            // A downward move past the slop selects the header only when mTarget's scrollY is 0.
            // An upward move selects the footer when mTarget's measured height fits within this
            // layout's height plus its scroll offset; for example, 1000 <= 800 + 200 qualifies.
            if (deltaY > mTouchSlop && mTarget.getScrollY() == 0) {
                mPullState = PULL_UP_STATE;
                return true;
            } else if (deltaY < -mTouchSlop
                    && mTarget.getMeasuredHeight() <= (getHeight() + mTarget.getScrollY())) {
                mPullState = PULL_DOWN_STATE;
                return true;
            }
        }
        return false;
    }

    /**
     * 头部准备刷新的时候的状态改变
     *
     * @param deltaY Pull down dy
     */
    private void headerPrepareToRefresh(final int deltaY) {
        /**
         * 在加载之前启动动画
         */
        if (anim != null && !anim.isRunning()) {
            // The animations start on the first move of a pull and keep running across moves. The
            // getAnimation() null check below prevents the rotation from restarting on every move.
            anim.start();
        }
        if (backImage != null && !backImage.isRunning()) {
            backImage.start();
        }
        if (mIconSun != null) {
            if (mIconSun.getAnimation() == null) {
                mIconSun.startAnimation(load);
            }
        }
        /**
         * 响应滑动距离
         */
        final int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // With a 180px header, a margin of 5 gives RELEASE_TO_REFRESH and -90 gives
        // PULL_TO_REFRESH. A margin of -180 or less leaves the state as it was.
        if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
            // 进入可以松开的状态
            mHeaderState = RELEASE_TO_REFRESH;
        } else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight) {
            // 进入还没有可以松开的状态
            mHeaderState = PULL_TO_REFRESH;
        }
    }

    /**
     * 尾部准备加载的时候的状态改变
     *
     * @param deltaY Pull up dy
     */
    private void footerPrepareToRefresh(final int deltaY) {

        // With a 180px header and a 60px footer, a margin of -250 gives RELEASE_TO_LOADING and
        // -200 gives PULL_TO_LOADING.
        final int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // 这里的newTopMargin表示的是偏移量
        if (Math.abs(newTopMargin) >= (mHeaderViewHeight + mFooterViewHeight)
                && mFooterState != RELEASE_TO_LOADING) {
            mFooterState = RELEASE_TO_LOADING;

        } else if (Math.abs(newTopMargin) < (mHeaderViewHeight + mFooterViewHeight)) {
            mFooterState = PULL_TO_LOADING;
        }
    }

    /**
     * 修改Header view top margin的值
     *
     * @param deltaY
     */
    private int changingHeaderViewTopMargin(int deltaY) {
        LayoutParams params = (LayoutParams) mHeaderView
                .getLayoutParams();
        // Example: at margin -180, deltaY 50 gives -150. deltaY -7 gives -184.2, which is stored
        // as -184 because the cast truncates toward zero.
        float newTopMargin = params.topMargin + deltaY * RATIO;
        //这里对上拉做一下限制,因为当前上拉后然后不释放手指直接下滑会把下拉刷新给下来
        if (deltaY > 0 && mPullState == PULL_DOWN_STATE && Math.abs(params.topMargin) <= mHeaderViewHeight) {
            // With a 180px header, a downward move during a footer pull is held while the margin
            // is between -180 and 180. At -220 it still brings the margin back toward -180.
            return params.topMargin;
        }
        //这里对下拉做一下限制,因为当前下拉后然后不释放手指直接上移会把上拉刷新给上去
        if (deltaY < 0 && mPullState == PULL_UP_STATE && Math.abs(params.topMargin) >= mHeaderViewHeight) {
            return params.topMargin;
        }
        // Only the header margin changes. Because the header is child 0 of a vertical
        // LinearLayout, its margin shifts the content and the footer by the same amount.
        params.topMargin = (int) newTopMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();
        return params.topMargin;
    }

    /**
     * header refreshing, update progress ImageView Animation.
     */
    private void headerRefreshing() {
        mHeaderState = REFRESHING;
        // A margin of 0 keeps the header fully visible during the refresh.
        setHeaderTopMargin(0);

        try {

            // 刷新回调
            if (null != mOnRefreshListener) {
                mOnRefreshListener.onRefresh();
            }
        } catch (Throwable t) {
            Log.w("MainRefreshLayout", "onRefresh failed", t);
            onHeaderRefreshComplete();
            return;
        }
        // Set after the callback, so a listener calling isRefreshing() inside onRefresh still sees
        // the previous value. If the listener throws, the header is hidden again instead.
        isRefreshing = true;
    }

    /**
     * footer refreshing, update progress ImageView Animation.
     */
    private void footerRefreshing() {
        mFooterState = REFRESHING;
        // A margin of -(header + footer) keeps the footer in view at the bottom while loading.
        setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
        //开启底部动画
        mFooterLoading.setVisibility(View.VISIBLE);
        // 加载回调
        if (null != mOnFooterListener) {
            // mFooterState stays REFRESHING until onHeaderRefreshComplete, the only place that
            // resets it, so a load must be ended through that method or through
            // setRefreshing(false).
            mOnFooterListener.onFooterRefresh(this);
        }
    }

    /**
     * 设置header view 的 topMargin的值
     *
     * @param topMargin，为0时，说明header view 刚好完全显示出来；
     *                   为-mHeaderViewHeight时，说明完全隐藏了；为-(mHeaderViewHeight+mFooterViewHeight)时，说明刚好显示出底部
     */
    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView
                .getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();
    }

    /**
     * 下拉刷新完成，加载结束。这里做所有加载结束需要处理的事，如：更新状态。
     */
    public void onHeaderRefreshComplete() {
        // Ends both header and footer operations: it hides the footer spinner, stops the header
        // animations and brings the margin back to -mHeaderViewHeight.
        isRefreshing = false;
        mFooterState = PULL_TO_LOADING;
        if (mFooterLoading != null) {
            mFooterLoading.setVisibility(View.GONE);
        }
        if (anim != null && anim.isRunning()) {
            anim.stop();
        }
        if (backImage != null && backImage.isRunning()) {
            backImage.stop();
        }
        if (mIconSun != null) {
            mIconSun.clearAnimation();
        }
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        int topMargin = params.topMargin;

        // When the header is already hidden, the header state is reset at once without an
        // animation.
        if (topMargin == -mHeaderViewHeight) {
            mHeaderState = PULL_TO_REFRESH;
            return;
        }

        // The margin animates over 150ms from its current value, for example 0 after a refresh or
        // -240 after a load, to -mHeaderViewHeight. After a header refresh, mHeaderState stays
        // REFRESHING until onAnimationEnd, so pulls stay blocked during the animation.
        ValueAnimator va = ValueAnimator.ofInt(topMargin, -mHeaderViewHeight);
        // 动画时间
        va.setDuration(150);
        // 监听动画数值改变
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                setHeaderTopMargin((Integer) animator.getAnimatedValue());
            }
        });
        // 监听动画状态改变
        va.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                mHeaderState = PULL_TO_REFRESH;

            }

            public void onAnimationCancel(Animator animation) {
            }
        });
        va.start();
    }

    /**
     * 在加载完成之后调用这个来把setRefreshing=false
     *
     * @param refreshing
     */
    public void setRefreshing(boolean refreshing) {
        // Passing true only sets the flag; it neither shows the header nor calls the listener.
        // Passing false runs the full completion.
        isRefreshing = refreshing;
        if (!isRefreshing) {
            onHeaderRefreshComplete();
        }

    }

    /**
     * @return 是否正在刷新
     */
    public boolean isRefreshing() {
        return isRefreshing;
    }

    /**
     * @return HeaderView的TopMargin
     */
    private int getHeaderTopMargin() {
        LayoutParams params = (LayoutParams) mHeaderView
                .getLayoutParams();
        return params.topMargin;
    }

    /**
     * 设置下拉刷新监听器
     *
     * @param l
     */
    public void setOnRefreshListener(OnRefreshListener l) {
        mOnRefreshListener = l;
    }

    /**
     * 设置上拉加载监听器
     *
     * @param l
     */
    public void setOnFooterListener(OnFooterListener l) {
        mOnFooterListener = l;
    }

    /**
     * 是否激活下拉刷新功能
     *
     * @param enable
     */
    public void setPullEnable(boolean enable) {
        mPullEnable = enable;
    }

    /**
     * 以下为可配置的一些方法
     * ------------------------------------------------
     */

    /**
     * 设置可以下拉刷新
     *
     * @param canRefresh
     */
    public void setCanRefresh(boolean canRefresh) {
        // INVISIBLE keeps the header's measured space, so the margin arithmetic is unchanged.
        // canRefresh is what stops the margin from following a downward pull.
        mHeaderView.setVisibility(canRefresh ? View.VISIBLE : View.INVISIBLE);
        this.canRefresh = canRefresh;
    }

    /**
     * 设置可以上拉加载
     *
     * @param canLoading
     */
    public void setCanLoading(boolean canLoading) {
        // mFooterView is created in onFinishInflate, so this can only be called after inflation
        // has finished.
        mFooterView.setVisibility(canLoading ? View.VISIBLE : View.INVISIBLE);
        this.canLoading = canLoading;
    }

    /**
     * 支持下来刷新而不支持上拉加载
     *
     * @param refreshOnly
     */
    @Deprecated
    public void setRefreshOnly(boolean refreshOnly) {
        setCanLoading(!refreshOnly);
    }

    /**
     * 空实现
     */
    public void setLastUpdated(final CharSequence label) {
    }

    // 刷新监听
    public interface OnRefreshListener {
        void onRefresh();
    }

    // 加载监听
    public interface OnFooterListener {
        void onFooterRefresh(MainRefreshLayout view);
    }

}
