/*
 * Adds pull-to-refresh at the top and pull-to-load at the bottom to a vertical LinearLayout that
 * holds a header, one scrollable content view and a footer. Every drag changes one value, the
 * header's top margin. At rest it is minus the header height. It rises toward 0 to reveal the
 * header and drops below its rest value to push the content up and expose the footer.
 * onInterceptTouchEvent uses the content's scroll position to decide whether a vertical drag
 * belongs to the layout and records its direction in mPullState. onTouchEvent then moves the
 * margin, and on release it starts a refresh or a load and calls the matching listener.
 * setRefreshing(false) later resets the footer, or shows a done state and animates the header
 * away.
 */
package com.selsavex.widget.swipe;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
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

public class SwipeRefreshLayout extends android.widget.LinearLayout {
	/**
	 * header状态Normal
	 */
	private final static int HEADER_STATE_NORMAL_JUDGE = 2;
	/**
	 * header状态Ready
	 */
	private final static int HEADER_STATE_READY = 3;
	/**
	 * header状态Refreshing
	 */
	private final static int HEADER_STATE_REFRESHING = 4;

	/**
	 * footer状态Normal
	 */
	private final static int FOOTER_STATE_NORMAL_JUDGE = 2;
	/**
	 * footer状态Ready
	 */
	private final static int FOOTER_STATE_READY = 3;
	/**
	 * footer状态Refreshing
	 */
	private final static int FOOTER_STATE_REFRESHING = 4;

	/**
	 * 正在滑上状态
	 */
	private final static int PULL_FROM_UP = 0;
	/**
	 * 正在下拉状态
	 */
	private final static int PULL_FROM_DOWN = 1;

	/**
	 * Only gates margin changes in onTouchEvent; when false, a downward drag is still intercepted,
	 * but the header stays put and release re-hides it.
	 */
	private boolean canRefresh = true;
	/**
	 * Off by default, so pull-up loading works only after setCanLoading(true), although the footer
	 * view is added and visible from the start.
	 */
	private boolean canLoading = false;
	/**
	 * Set when a refresh or load starts and by setRefreshing; new pulls are blocked by the header
	 * and footer states, not by this flag.
	 */
	private boolean isRefreshing = false;
	private LayoutInflater mInflater;

	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;

	private View mHeaderView;
	private ImageView mHeaderArrow;
	private ImageView mHeaderLoading;
	private TextView mHeaderTextView;

	private View mFooterView;
	private ImageView mFooterLoading;
	private TextView mFooterTextView;

	/**
	 * Measured once at construction; the header's resting top margin is minus this value.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	/**
	 * Raw screen Y; onTouchEvent updates it on every move, so drags are applied as per-event
	 * deltas, while interception measures from the down point.
	 */
	private int mLastMotionY;
	/**
	 * X of the down event in this view's coordinates, used only to detect horizontal drags.
	 */
	private float mPrevX;
	private int mTouchSlop;
	/**
	 * Header and footer states use 2 normal, 3 ready and 4 refreshing; both fields start at 0,
	 * which matches none of these until a pull sets one.
	 */
	private int mHeaderState;
	private int mFooterState;
	/**
	 * Set by isRefreshViewScroll and read by onTouchEvent and changingHeaderViewTopMargin to tell
	 * a header pull from a footer pull.
	 */
	private int mPullState;
	/**
	 * When true, onFinishInflate skips locating the content view, and setInflater must be called
	 * once the content child exists.
	 */
	private boolean isManualAddView = false;

	private OnRefreshListener mOnRefreshListener;
	private OnFooterListener mOnFooterListener;

	private View mTarget;
	/**
	 * 可滑动内容View的资源id，未设置时为-1
	 */
	private int mTargetId;
	/**
	 * When true, onTouchEvent consumes every event without moving anything.
	 */
	private boolean mLock;
	/**
	 * When false, both touch methods defer entirely to LinearLayout, whatever canRefresh and
	 * canLoading say.
	 */
	private boolean mPullEnable = true;

	@TargetApi(19)
	public SwipeRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public SwipeRefreshLayout(Context context) {
		super(context);
		initView(context, null);
		// With no XML children, the footer is added right after the header, so content added later
		// in code sits after the footer.
		addFooterView();
	}

	private void initView(Context context, AttributeSet attrs) {

		setOrientation(android.widget.LinearLayout.VERTICAL);
		// The slop is the minimum vertical travel before a pull starts and the horizontal drift
		// that hands a gesture back to the children.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		if(attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwipeRefreshLayout);
			isManualAddView = ta.getBoolean(R.styleable.SwipeRefreshLayout_manualAddView, false);
			// When this attribute is absent the result is -1, and ensureContentView falls back to
			// the first child that is neither header nor footer.
			mTargetId = ta.getResourceId(R.styleable.SwipeRefreshLayout_scrollAble, -1);
			ta.recycle();
		} else {
			isManualAddView = false;
		}

		// The arrow turns 0 to 180 when the pull reaches ready and -180 to 0 when it falls back;
		// fillAfter keeps the final angle between the two.
		mFlipAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);

		mInflater = LayoutInflater.from(getContext());
		// Adding the header here makes it child 0, above any XML or code-added content.
		addHeaderView();
	}

	/**
	 * 添加header区域视图
	 */
	private void addHeaderView() {
		// Inflating against this layout without attaching it gives the header LinearLayout params,
		// which measureView reads.
		mHeaderView = mInflater.inflate(R.layout.layout_swipe_header, this, false);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.header_arrow);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.header_hint);
		mHeaderLoading = (ImageView) mHeaderView.findViewById(R.id.header_loading);
		measureView(mHeaderView);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A negative margin equal to the header's height parks it just above the visible area.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	/**
	 * 添加footer区域视图
	 */
	private void addFooterView() {
		mFooterView = mInflater.inflate(R.layout.layout_swipe_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.footer_hint);
		mFooterLoading = (ImageView) mFooterView.findViewById(R.id.footer_loading);
		measureView(mFooterView);
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight);
		// The footer has no margin, so it sits below the content and shows only when the header
		// margin drops below minus the header height.
		addView(mFooterView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after the XML children are attached, so the footer ends up as the last child.
		addFooterView();
		if(!isManualAddView) {
			ensureContentView();
		}
	}

	/**
	 * Public way to locate the content view for manualAddView or code-built layouts; it must
	 * follow adding the content, or ensureContentView throws.
	 */
	public void setInflater() {
		ensureContentView();
	}

	/**
	 * 初始化该布局中的当前显示内容View，可以是ListView、ScrollView、GridView、WebView，或者是Layout，但是必须填充上下View的位置
	 */
	private void ensureContentView() {
		int childCount = getChildCount();
		// The header, the footer and at least one content child make the minimum of three.
		if(childCount < 3) {
			throw new IllegalArgumentException("this layout must contain 3 child views");
		}
		if(mTargetId != -1) {
			mTarget = findViewById(mTargetId);
		}
		if(mTarget != null) {
			return;
		}
		// Every child is scanned, because content added in code comes after the footer.
		for(int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if(child != mFooterView && child != mHeaderView) {
				mTarget = child;
				break;
			}
		}
		if(mTarget == null) {
			throw new IllegalArgumentException("must contain a View in this layout!");
		}
	}

	/**
	 * 预先测量子View的尺寸
	 * @param child View
	 */
	private void measureView(View child) {
		// A view without layout params is measured as match-parent in both directions.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if(p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// The width is measured against an unspecified parent size of 0, so only the measured
		// height is used.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is measured exactly; match_parent or wrap_content is measured
		// unspecified, which yields the view's natural content height.
		if(lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Direction -1 asks whether the content can still scroll toward its top.
	 */
	public boolean canChildScrollUp() {
		return ViewCompat.canScrollVertically(mTarget, -1);
	}

    public boolean canChildScrollDown() {
        return ViewCompat.canScrollVertically(mTarget, 1);
    }

	/**
	 * Takes over a move only when it stays within the horizontal slop, passes isRefreshViewScroll,
	 * and the content cannot scroll further in the pull direction.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if(!mPullEnable) {
			return super.onInterceptTouchEvent(event);
		}

		final int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPrevX = event.getX();
			mLastMotionY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			// mLastMotionY is not updated on moves here, so yDiff is the total vertical travel
			// since the down event.
			final int yDiff = y - mLastMotionY;
			final float xDiff = event.getX() - mPrevX;
			if(Math.abs(xDiff) > mTouchSlop) return false;
			// isRefreshViewScroll sets mPullState, so it must run before the direction checks
			// below.
			if(isRefreshViewScroll(yDiff)) {
				if(mPullState == PULL_FROM_DOWN) {
					if(canChildScrollUp()) {
						return super.onInterceptTouchEvent(event);
					} else {
						return true;
					}
				} else if(mPullState == PULL_FROM_UP) {
					if(canChildScrollDown()) {
						return super.onInterceptTouchEvent(event);
					} else {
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
		if(!mPullEnable) {
			return super.onTouchEvent(event);
		}
		if(mLock) {
			return true;
		}
		final int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// On the first move after interception, mLastMotionY still holds the down position, so
			// all travel so far is applied at once; for example, 20 px since down moves the margin
			// by 6.
			final int yDiff = y - mLastMotionY;
			if(mPullState == PULL_FROM_DOWN) {
				if(canRefresh) {
					headerPrepareToRefresh(yDiff);
				}
			} else if(mPullState == PULL_FROM_UP) {
				if(canLoading) {
					footerPrepareToRefresh(yDiff);
				}
			}
			mLastMotionY = y;
			return super.onTouchEvent(event);

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			int topMargin = getHeaderTopMargin();
			if(mPullState == PULL_FROM_DOWN) {
				if(topMargin >= 0) {
					// 开始刷新
					headerRefreshing();
				} else {
					// 还没有执行刷新，重新隐藏
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if(mPullState == PULL_FROM_UP) {
				// The footer counts as fully shown at a margin of minus header plus footer height
				// or lower; for example, heights 100 and 80 need -180.
				if(Math.abs(topMargin) >= (mHeaderViewHeight + mFooterViewHeight)) {
					// 开始执行footer 刷新
					footerRefreshing();
				} else {
					// 还没有执行刷新，重新隐藏
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 判断当前滑动是否应由本布局处理为下拉刷新或上拉加载
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull starts while the header or the footer is in its refreshing state.
		if(mHeaderState == HEADER_STATE_REFRESHING || mFooterState == FOOTER_STATE_REFRESHING) {
			return false;
		}
		if(null != mTarget) {
			// A downward move beyond the slop counts only when the content's scrollY is 0.
			if(deltaY > mTouchSlop && mTarget.getScrollY() == 0) {
				mPullState = PULL_FROM_DOWN;
				return true;
			} else if(deltaY < -mTouchSlop) {
				// The bottom test passes when the content's height is no larger than the layout
				// height plus its scroll offset; for example, 1000 px content in a 1000 px layout
				// at scrollY 0.
				if(mTarget.getMeasuredHeight() <= getHeight() + mTarget.getScrollY()) {
					mPullState = PULL_FROM_UP;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 下拉刷新
	 */
	private void headerPrepareToRefresh(int deltaY) {
		// The state changes only when the margin crosses 0 or minus the header height, so the text
		// and arrow animations fire once per crossing.
		final int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// 当header view的topMargin>=0时，说明已经完全显示出来了,修改header view 的提示状态
		if(newTopMargin >= 0 && mHeaderState != HEADER_STATE_READY) {
			mHeaderTextView.setText(R.string.swipe_header_hint_ready);
			mHeaderArrow.clearAnimation();
			mHeaderArrow.startAnimation(mFlipAnimation);
			mHeaderState = HEADER_STATE_READY;
		} else if(newTopMargin < 0 && newTopMargin > -mHeaderViewHeight && mHeaderState != HEADER_STATE_NORMAL_JUDGE) {
			mHeaderArrow.clearAnimation();
			// The reverse flip runs only when coming back from ready; going from hidden to partly
			// shown just sets the normal text.
			if(mHeaderState == HEADER_STATE_READY) mHeaderArrow.startAnimation(mReverseFlipAnimation);
			mHeaderTextView.setText(R.string.swipe_header_hint_normal);
			mHeaderState = HEADER_STATE_NORMAL_JUDGE;
		}
	}

	/**
	 * 上拉加载
	 */
	private void footerPrepareToRefresh(int deltaY) {
		final int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// 如果header view topMargin 的绝对值大于或等于header + footer 的高度
		// 说明footer view 完全显示出来了，修改footer view 的提示状态
		if(Math.abs(newTopMargin) >= (mHeaderViewHeight + mFooterViewHeight) && mFooterState != FOOTER_STATE_READY) {
			mFooterTextView.setText(R.string.swipe_footer_hint_ready);
			mFooterState = FOOTER_STATE_READY;
		} else if(Math.abs(newTopMargin) < (mHeaderViewHeight + mFooterViewHeight)) {
			mFooterTextView.setText(R.string.swipe_footer_hint_normal);
			mFooterState = FOOTER_STATE_NORMAL_JUDGE;
		}
	}

	/**
	 * @param deltaY 本次滑动的距离
	 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// Each finger pixel moves the margin 0.3 px; for example, -100 with deltaY 50 gives -85.
		// The int cast truncates toward zero, so at -100 a deltaY of 1 gives -99, while -1 leaves
		// -100.
		float newTopMargin = params.topMargin + deltaY * 0.3f;
		// 这里对上拉做一下限制,因为当前上拉后然后不释放手指直接下拉，会把下拉刷新给触发了
		// 表示如果是在上拉后一段时间，该下拉是被允许的
		if(deltaY > 0 && mPullState == PULL_FROM_UP && Math.abs(params.topMargin) <= mHeaderViewHeight) {
			// Once an upward pull is back at minus the header height, downward moves are ignored,
			// so that gesture cannot go on to reveal the header.
			return params.topMargin;
		}
		// 同样地，对下拉做一下限制,避免出现跟上拉操作时一样的bug
		if(deltaY < 0 && mPullState == PULL_FROM_DOWN && Math.abs(params.topMargin) >= mHeaderViewHeight) {
			// Likewise, once a downward pull is back at minus the header height, upward moves stop
			// there and the footer stays hidden.
			return params.topMargin;
		}
		params.topMargin = (int) newTopMargin;
		// setLayoutParams requests a new layout, which shifts the header and every child below it.
		mHeaderView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	/**
	 * 此方法会由ListView、ScrollView、GridView切换为刷新头部View，并进入刷新状态<br>
	 * 该方法在 ACTION_UP 时被调用
	 */
	private void headerRefreshing() {
		// The state is set first, so isRefreshViewScroll rejects new pulls during the refresh.
		mHeaderState = HEADER_STATE_REFRESHING;
		// Snaps the header to fully open at margin 0, even if it was pulled further.
		setHeaderTopMargin(0);
		mHeaderArrow.setVisibility(View.GONE);
		mHeaderArrow.clearAnimation();
		mHeaderArrow.setImageDrawable(null);
		mHeaderLoading.setVisibility(View.VISIBLE);
		// The spinner makes one turn per 500 ms and repeats until setRefreshing(false) clears it.
		RotateAnimation anim = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setRepeatMode(Animation.RESTART);
		anim.setRepeatCount(Animation.INFINITE);
		mHeaderLoading.startAnimation(anim);
		mHeaderTextView.setText(R.string.swipe_header_hint_loading);
		isRefreshing = true;
		// Anything the listener throws is caught and dropped, and the layout stays in its
		// refreshing state.
		try {
			if(mOnRefreshListener != null) mOnRefreshListener.onRefresh();
		} catch(Throwable e) {

		}
	}

	/**
	 * 上拉加载
	 */
	private void footerRefreshing() {
		mFooterState = FOOTER_STATE_REFRESHING;
		// A margin of minus header plus footer height holds the footer fully on screen during the
		// load.
		int top = mHeaderViewHeight + mFooterViewHeight;
		setHeaderTopMargin(-top);
		mFooterLoading.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.swipe_header_hint_loading);
		isRefreshing = true;
		// The listener receives this layout, and calling setRefreshing(false) on it ends the load.
		if(mOnFooterListener != null) mOnFooterListener.onFooterRefresh(this);
	}

	/**
	 * 设置刷新header View 的margin
	 */
	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	/**
	 * 以动画收起header View，并恢复为下拉提示状态
	 */
	public void onHeaderRefreshComplete() {
		// Always animates from 0 to minus the header height over 150 ms, whatever the current
		// margin is.
		ValueAnimator animator = ValueAnimator.ofInt(0, -mHeaderViewHeight);
		animator.setDuration(150);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderTopMargin((Integer) animation.getAnimatedValue());
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mHeaderArrow.setVisibility(View.VISIBLE);
				mHeaderArrow.setImageResource(R.drawable.ic_swipe_arrow_down);
				mHeaderTextView.setText(R.string.swipe_header_hint_normal);
				mHeaderLoading.setVisibility(View.GONE);
				// 2 is the normal header state, so pulls can start again after the collapse.
				mHeaderState = 2;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animator.start();
	}

	/**
	 * Passing false resets a running footer load, or during a header refresh shows the done icon,
	 * then collapses the header after 500 ms. Passing true only
	 * sets the flag. The no-argument Handler needs a looper thread, normally the main thread.
	 */
	public void setRefreshing(boolean isRefreshing) {
		this.isRefreshing = isRefreshing;
		// The footer is checked first; when neither a load nor a refresh is running, only the flag
		// changes.
		if(!isRefreshing && mFooterState == FOOTER_STATE_REFRESHING) {
			mFooterLoading.setVisibility(View.GONE);
			mFooterTextView.setText(R.string.swipe_footer_hint_normal);
			mFooterState = FOOTER_STATE_NORMAL_JUDGE;
			setHeaderTopMargin(-mHeaderViewHeight);
		} else if(!isRefreshing && mHeaderState == HEADER_STATE_REFRESHING) {
            mHeaderLoading.clearAnimation();
            mHeaderLoading.setVisibility(View.GONE);
            mHeaderArrow.setVisibility(View.VISIBLE);
            mHeaderArrow.setImageResource(R.drawable.ic_swipe_ok);
            mHeaderTextView.setText(R.string.swipe_header_ok);
			// The done icon and text stay for 500 ms before the header collapses.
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

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}


	/**
	 * 设置刷新监听事件
	 */
	public void setOnRefreshListener(OnRefreshListener l) {
		mOnRefreshListener = l;
	}

	public void setOnFooterListener(OnFooterListener l) {
		mOnFooterListener = l;
	}

	/**
	 * 刷新监听器
	 */
	public interface OnRefreshListener {
		/**
		 * 开始下拉刷新时回调
		 */
		void onRefresh();
	}

	/**
	 * Called from footerRefreshing when a pull-up is released with the footer fully shown.
	 */
	public interface OnFooterListener {
		void onFooterRefresh(SwipeRefreshLayout layout);
	}

	public void setPullEnable(boolean pullEnable) {
		mPullEnable = pullEnable;
	}

	/**
	 * 设置是否允许下拉刷新
	 * @param canRefresh boolean
	 */
	public void setCanRefresh(boolean canRefresh) {
		// INVISIBLE keeps the header's layout space, so the margin arithmetic is unchanged and
		// only the drawing is hidden.
		if(canRefresh) mHeaderView.setVisibility(VISIBLE);
		else mHeaderView.setVisibility(INVISIBLE);
		this.canRefresh = canRefresh;
	}

	/**
	 * 设置是否允许上拉加载更多
	 * @param canLoading boolean
	 */
	public void setCanLoading(boolean canLoading) {
		if(canLoading) mFooterView.setVisibility(VISIBLE);
		else mFooterView.setVisibility(INVISIBLE);
		this.canLoading = canLoading;
	}

	/**
	 * 设置是否仅允许下拉刷新 ( 不建议使用 )<br>
	 * 与 {@link #setCanLoading(boolean)} 做相反处理即可
	 * @param refreshOnly boolean
	 * @deprecated
	 */
	@Deprecated
	public void setRefreshOnly(boolean refreshOnly) {
		// Refresh-only is the same as disabling loading.
		setCanLoading(!refreshOnly);
	}

    public void setLastUpdated(CharSequence lastUpdated) {
    }

}
