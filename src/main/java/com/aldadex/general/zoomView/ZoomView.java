package com.aldadex.general.zoomView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Shows its child zoomed and panned: pinch to zoom between 1x and the max zoom, drag to pan,
 * double tap to zoom in at the tapped point or back out to 1x. The child keeps receiving its
 * touches in its own coordinates.
 */
public class ZoomView extends FrameLayout {

	private static final float DOUBLE_TAP_ZOOM = 3f;
	private static final long DOUBLE_TAP_DURATION = 200;

	private float maxZoom = 2f;
	private float zoom = 1f;
	// Offset of the zoomed content, in pixels of this view: screen = content * zoom + offset.
	private float offsetX = 0f;
	private float offsetY = 0f;

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private ValueAnimator animator;
	private final Matrix inverse = new Matrix();

	public ZoomView(Context context) {
		super(context);
		init();
	}

	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scaleDetector.isInProgress())
					return false;
				offsetX -= distanceX;
				offsetY -= distanceY;
				clampOffset();
				invalidate();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float target = zoom > 1f ? 1f : Math.min(DOUBLE_TAP_ZOOM, maxZoom);
				animateZoom(target, e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = Math.max(1f, maxZoom);
		if (zoom > this.maxZoom)
			zoomTo(this.maxZoom, getWidth() / 2f, getHeight() / 2f);
	}

	/**
	 * Zooms so that the content point under (focusX, focusY) stays where it is.
	 */
	private void zoomTo(float newZoom, float focusX, float focusY) {
		newZoom = Math.max(1f, Math.min(newZoom, maxZoom));
		offsetX = focusX - (focusX - offsetX) * newZoom / zoom;
		offsetY = focusY - (focusY - offsetY) * newZoom / zoom;
		zoom = newZoom;
		clampOffset();
		invalidate();
	}

	private void animateZoom(final float target, final float focusX, final float focusY) {
		if (animator != null)
			animator.cancel();
		animator = ValueAnimator.ofFloat(zoom, target);
		animator.setDuration(DOUBLE_TAP_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				zoomTo((Float) animation.getAnimatedValue(), focusX, focusY);
			}
		});
		animator.start();
	}

	// The content may not be panned past its edges.
	private void clampOffset() {
		offsetX = Math.max(getWidth() - getWidth() * zoom, Math.min(offsetX, 0f));
		offsetY = Math.max(getHeight() - getHeight() * zoom, Math.min(offsetY, 0f));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clampOffset();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		scaleDetector.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		if (zoom > 1f && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);

		// The child gets the event mapped back into unzoomed coordinates.
		MotionEvent childEvent = MotionEvent.obtain(ev);
		inverse.reset();
		inverse.postTranslate(-offsetX, -offsetY);
		inverse.postScale(1f / zoom, 1f / zoom);
		childEvent.transform(inverse);
		super.dispatchTouchEvent(childEvent);
		childEvent.recycle();
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(offsetX, offsetY);
		canvas.scale(zoom, zoom);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
}
