/*
 * Turns touch input into zoom and pan on the image handled by ImageViewTouchBase. onTouchEvent
 * runs a small state machine: one finger down enters DRAG, where the GestureDetector's scroll and
 * fling callbacks pan and its double-tap callback steps the zoom. A second finger more than
 * MIN_DIST away enters ZOOM, where moves rescale around the fingers' midpoint and the detector is
 * not fed. On release, a scale below 1 snaps back to 1. A release within MIN_DIST of the press
 * point is reported to userDidClickAtProcess.
 */
package com.aldadex.general.mapView;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ImageViewTouch extends ImageViewTouchBase {

	protected GestureDetector mGestureDetector;
	protected GestureListener mGestureListener;
	protected float mCurrentScaleFactor;
	protected float mScaleFactor = 2f;
	/**
	 * 1 means the next double tap steps the zoom up; -1 means the next double tap resets it to 1.
	 */
	protected int mDoubleTapDirection;
	protected int mTouchSlop;
	
	/**
	 * -1 marks that no double tap has happened yet; the first double tap replaces it with the
	 * current scale factor.
	 */
	protected float begScale = -1;
	static final float MIN_ZOOM = 1f;
	
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	
	PointF start = new PointF();
   	PointF mid = new PointF();
   	
	// minimum finger distance for pinch zoom and maximum movement for a tap
	protected static final float MIN_DIST = 10;
	/**
	 * Finger spacing when the second finger went down; onScale divides by it, and ZOOM is only
	 * entered when it exceeds MIN_DIST.
	 */
	float oldDist;
	
	float oldTargetScale = 0f;
	
	private int touchState = NONE;
	/**
	 * Press position for tap detection; set to null once a second finger lands, so a pinch is
	 * never reported as a click.
	 */
	private PointF tapPoint;

	public ImageViewTouch(Context context) {
		super(context);
	}
	
	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ImageViewTouch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public ImageViewTouch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	@Override
	protected void init() {
		super.init();
		
		mTouchSlop = ViewConfiguration.getTouchSlop();
		mGestureListener = new GestureListener();
		mGestureDetector = new GestureDetector(getContext(), mGestureListener);
		
		mCurrentScaleFactor = 1f;
		mDoubleTapDirection = 1;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector only sees events outside a pinch, so two-finger moves cannot also trigger
		// scroll, fling or double tap.
		if (touchState != ZOOM) {
			mGestureDetector.onTouchEvent(event);
		}
		int action = event.getAction();
		    switch (action & MotionEvent.ACTION_MASK) {
		    	case MotionEvent.ACTION_DOWN :
			    	start.set(event.getX(), event.getY());
			    	touchState = DRAG;
			    	tapPoint = new PointF(event.getX(), event.getY());
			    	break;
		    	case MotionEvent.ACTION_UP :
		    			// DRAG is only set again on the next ACTION_DOWN, so after a pinch the
		    			// remaining finger does not pan.
		    			touchState = NONE;
		    	        if (this.getScale() < 1f)
		    	        	this.zoomTo(1f, 50);
			    		// Both axes must move less than MIN_DIST, e.g. a 4 px by 12 px drift is
			    		// not a click.
			    		if (tapPoint != null && Math.abs(event.getX() - tapPoint.x) < MIN_DIST && Math.abs(event.getY() - tapPoint.y) < MIN_DIST)
			    			userDidClickAtProcess(new PointF(event.getX(), event.getY()));
			    	break;
			    case MotionEvent.ACTION_POINTER_UP :
			    	touchState = NONE;
			    	break;
		      	case MotionEvent.ACTION_POINTER_DOWN :
		      		this.oldDist = this.spacing(event);
		      		this.oldTargetScale = this.getScale();
		      		tapPoint = null;
		      		if (this.oldDist > MIN_DIST) {
		      			touchState = ZOOM;
		      			midPoint(mid, event);
		      		}
		      		break;
		      	case MotionEvent.ACTION_MOVE :
		      		if (touchState == ZOOM)
		    			onScale(event);
		      		break;
		    }
		    return true;
	}
	
	private float spacing(MotionEvent event) {
	   float x = event.getX(0) - event.getX(1);
	   float y = event.getY(0) - event.getY(1);
	   return (float)Math.sqrt(x * x + y * y);
	}
	 
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x/2, y/2);
	}
	
	/******************************
	 * Scaling
	 */
	
	public boolean onScale(MotionEvent event) {
		boolean onScale = true;
		float newDist = spacing(event);
		// Ratio of current to starting spacing, e.g. fingers moving from 100 px to 150 px apart
		// give 1.5.
		float scale = newDist/oldDist;
        if (newDist > MIN_DIST)
        {
           // Shrinking is four times as sensitive as growing: from scale 2, a ratio of 0.9 gives 2
           // + 3.6 - 4 = 1.6, while a ratio of 1.5 gives 2 + 1.5 - 1 = 2.5.
           if (scale < 1f)
           scale = oldTargetScale + scale*4 - 4;
           else
           scale = oldTargetScale + scale - 1;
           scale = Math.min(getMaxZoom(), Math.max(scale, 1f));
           zoomTo(scale, mid.x, mid.y);
           mCurrentScaleFactor = Math.min(getMaxZoom(), Math.max(scale, 1f));
           // Resetting the direction makes the next double tap step up from the pinched scale.
           mDoubleTapDirection = 1;
           invalidate();
        } else 
        	onScale = false;
        
        return onScale;
	}
	
	@Override
	protected void onZoom(float scale) {
		super.onZoom(scale);
		mCurrentScaleFactor = scale;
	}
	
	// Steps the zoom up on each double tap until the maximum is reached, then resets to 1
	protected float onDoubleTapPost( float scale, float maxZoom ) {
		// Step size fixed by the first double tap: with begScale 1 and maxZoom 4 the step is 1, so
		// scales go 1, 2, 3, 4 and then back to 1.
		float currentScale = (begScale + maxZoom)/5;
		
		if ( mDoubleTapDirection == 1 ) {
			if ( ( scale + (currentScale) ) <= maxZoom ) {
				return scale + currentScale;
			} else if ( scale >= maxZoom ) {
				return 1f;
			} else {
				mDoubleTapDirection = -1;
				return maxZoom;
			}
		} else {
			mDoubleTapDirection = 1;
			return 1f;
		}
	}
	
	/******************************
	 * GestureListener
	 */
	
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (begScale == -1)
				begScale = mCurrentScaleFactor;
			float scale = getScale();
			float targetZoom = onDoubleTapPost(scale, getMaxZoom());
			targetZoom = Math.min( getMaxZoom(), Math.max(targetZoom, 1f));
			
			mCurrentScaleFactor = targetZoom;
			zoomTo(targetZoom, e.getX(), e.getY(), 200);
			invalidate();
			
			return super.onDoubleTap(e);
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			boolean onScroll = false;
			// Panning is skipped at exactly scale 1; the detector's distances are previous minus
			// current, hence the negation.
			if (e1 != null && e2 != null && touchState == DRAG && getScale() != 1f) {
				scrollBy(-distanceX, -distanceY);
				invalidate();
				onScroll = super.onScroll(e1, e2, distanceX, distanceY);
			}
			
			return onScroll;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean onFling = false;
			
			if (touchState == DRAG) {
				float diffX = e2.getX() - e1.getX();
	            float diffY = e2.getY() - e1.getY();
	            
	            // Only fast flings (over 800 on either axis) add a drift of half the total finger
	            // displacement, animated with duration 300.
	            if (Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800) {
	            	scrollBy(diffX / 2, diffY / 2, 300.0);
	            	invalidate();
	            }
	            
	            onFling = super.onFling(e1, e2, velocityX, velocityY);
			}
	           
			return onFling;
		}
	}
}
