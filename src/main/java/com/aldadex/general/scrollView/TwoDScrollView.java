/*
 * Scrolls a single child along both axes. onInterceptTouchEvent decides when a gesture becomes a
 * drag, onTouchEvent turns moves into scrollTo calls and a fast release into an OverScroller
 * fling, and computeScroll steps that fling each frame. Every movement passes through the
 * overridden scrollTo, bounded by getScrollRangeX and getScrollRangeY. isBeingDragged, lastX and
 * lastY are shared by the intercept and touch paths.
 */
package com.aldadex.general.scrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * A scroll container that holds one child and scrolls it both horizontally and vertically, by
 * drag and by fling. Every scroll position is clamped to the child's size and reported to the
 * OnScrollListener.
 */
public class TwoDScrollView extends FrameLayout {

	/**
	 * Used only for flings; computeScroll reads its position back each frame.
	 */
	private OverScroller scroller;
	/**
	 * Obtained on the first event reaching onTouchEvent and recycled in endDrag, so each gesture
	 * measures its own velocity.
	 */
	private VelocityTracker velocityTracker;
	private OnScrollListener onScrollListener;

	/**
	 * Set once movement passes touchSlop, or when a touch lands during a fling. Both touch paths
	 * read it.
	 */
	private boolean isBeingDragged = false;
	private float lastX;
	private float lastY;

	private int touchSlop;
	private int minimumVelocity;
	private int maximumVelocity;

	public TwoDScrollView(Context context) {
		super(context);
		init();
	}

	public TwoDScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TwoDScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Slop and fling thresholds come from ViewConfiguration, scaled for this screen.
	 * FOCUS_AFTER_DESCENDANTS lets a child take focus before this view does.
	 */
	private void init() {
		scroller = new OverScroller(getContext());
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.onScrollListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The range and drag code look only at child 0, so any further child is refused.
		if (getChildCount() > 0) {
			throw new IllegalStateException("TwoDScrollView can host only one direct child");
		}
		super.addView(child, index, params);
	}

	// The child may be as large as it wants in both directions.
	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	private int getScrollRangeX() {
		if (getChildCount() == 0)
			return 0;
		// For example, a child 1200 px wide in a view 500 px wide with 10 px padding on each side
		// gives 1200 - 480 = 720. A narrower child gives 0.
		return Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private int getScrollRangeY() {
		if (getChildCount() == 0)
			return 0;
		return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
	}

	@Override
	public void scrollTo(int x, int y) {
		if (getChildCount() > 0) {
			// Each axis is clamped separately, so a diagonal drag past one edge still moves along
			// the other axis.
			x = Math.max(0, Math.min(x, getScrollRangeX()));
			y = Math.max(0, Math.min(y, getScrollRangeY()));
			if (x != getScrollX() || y != getScrollY()) {
				super.scrollTo(x, y);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The child's new size is only known after super.onLayout, so the re-clamp must follow it.
		super.onLayout(changed, l, t, r, b);
		// A smaller child or a larger viewport can leave the old position out of range.
		scrollTo(getScrollX(), getScrollY());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScrollChanged(l, t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		// Once a drag has started, further moves are taken from the child without testing the slop
		// again.
		if (action == MotionEvent.ACTION_MOVE && isBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			// A touch during a fling catches the content at once.
			isBeingDragged = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Either axis alone can start a drag. With a slop of 16, a move of 5 px across and 20
			// px down qualifies.
			if (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop) {
				startDrag(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isBeingDragged = false;
			break;
		}
		// Returning true takes the rest of the gesture from the child and sends it to
		// onTouchEvent.
		return isBeingDragged;
	}

	private void startDrag(MotionEvent ev) {
		isBeingDragged = true;
		lastX = ev.getX();
		lastY = ev.getY();
		if (getParent() != null) {
			// Stops enclosing scroll views from taking over the gesture once this view is
			// dragging.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A finger going down stops a running fling where it is.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isBeingDragged && (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop)) {
				startDrag(ev);
			}
			if (isBeingDragged) {
				// For example, with lastX 100.0 and the event at 96.7, dx is (int) 3.3 = 3 and
				// lastX becomes 97.0, so the 0.3 px left over counts toward the next move.
				int dx = (int) (lastX - ev.getX());
				int dy = (int) (lastY - ev.getY());
				// Only the whole pixels moved are consumed; the rest counts toward the next move.
				lastX -= dx;
				lastY -= dy;
				scrollTo(getScrollX() + dx, getScrollY() + dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isBeingDragged) {
				// 1000 gives pixels per second, capped at maximumVelocity.
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int vx = (int) velocityTracker.getXVelocity();
				int vy = (int) velocityTracker.getYVelocity();
				if (Math.abs(vx) > minimumVelocity || Math.abs(vy) > minimumVelocity) {
					// The signs are inverted because a finger moving right or down moves the
					// scroll position toward 0.
					fling(-vx, -vy);
				}
			}
			// Runs on every ACTION_UP, drag or not, so the tracker is released each gesture.
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		// Always returning true keeps the later events of the gesture coming here.
		return true;
	}

	private void endDrag() {
		isBeingDragged = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void fling(int velocityX, int velocityY) {
		// The fling is bounded by the ranges at its start, from 0 to the current maximum on each
		// axis.
		scroller.fling(getScrollX(), getScrollY(), velocityX, velocityY, 0, getScrollRangeX(), 0, getScrollRangeY());
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset turns false once the fling ends, which stops the redraw loop.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}
}
