/*
 * A ViewPager that does not page when a touch lands on one of three PDF-related child views,
 * leaving the gesture to that view. onInterceptTouchEvent hit-tests the raw screen position
 * against those views and records in forwardOnTouch whether the gesture belongs to the pager, and
 * onTouchEvent then follows that flag.
 */
package com.aldadex.general.abstractView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aldadex.general.R;

import java.util.ArrayList;

public class CustomViewPager extends ViewPager {

    /**
     * Child ids checked in this order; the first one under the touch wins, and ids not found in
     * the pager are skipped.
     */
    private ArrayList<Integer> pdfFragments = new ArrayList<Integer>();
    /**
     * Set on each intercept call and read by onTouchEvent for the events that follow.
     */
    private boolean forwardOnTouch;

    public CustomViewPager(Context context) {
        super(context);
        pdfFragments.add(R.id.slide_documents_presentation_layout);
        pdfFragments.add(R.id.slide_documents_presentation_layout_2);
        pdfFragments.add(R.id.pdfview);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pdfFragments.add(R.id.slide_documents_presentation_layout);
        pdfFragments.add(R.id.slide_documents_presentation_layout_2);
        pdfFragments.add(R.id.pdfview);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        // Touches on a PDF view are left to that view instead of paging
        View v = findViewByCoord(ev.getRawX(), ev.getRawY());
        if (v != null) {
            this.forwardOnTouch = false;
        } else {
            this.forwardOnTouch = true;
            try {
                result = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                // An exception from ViewPager counts as intercepted, so later events reach
                // onTouchEvent with the flag still true.
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if(this.forwardOnTouch){
        	try{
        		 return super.onTouchEvent(ev);
        	} catch (IllegalArgumentException ex){
        		ex.printStackTrace();
        	}
           
        }

        // Reached when the touch is over a PDF view or the superclass threw, leaving the event
        // unhandled.
        return false;
    }

    private View findViewByCoord(float x, float y) {
        View foundChild = null;
        int[] location = new int[2];


        for(int id : pdfFragments){
            View child = findViewById(id);
            if (child == null) {
                continue;
            }
            // Raw event coordinates and getLocationOnScreen are both in screen space, and the
            // edges count as inside, e.g. a 100x50 child at (0,200) matches x 0 to 100 and y 200
            // to 250.
            child.getLocationOnScreen(location);
            int w = child.getWidth();
            int h = child.getHeight();

            if (location[0] <= x && x <= location[0] + w && location[1] <= y
                    && y <= location[1] + h) {
                foundChild = child;
                break;
            }
        }

        return foundChild;
    }
}
