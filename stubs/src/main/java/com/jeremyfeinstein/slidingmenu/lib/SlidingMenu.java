/*
 * Replacement for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), written for this project. It
 * takes the activity's whole window content above and puts the menu view behind it; showing the
 * menu slides the content aside (leaving the behind offset of it on screen), showing the content
 * slides it back. With TOUCHMODE_MARGIN a swipe from the menu side's edge opens the menu, and a
 * tap on the content while the menu shows closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public static final int SLIDING_WINDOW = 0;

    public static final int TOUCHMODE_MARGIN = 0;

    private static final int TOUCHMODE_UNSET = -1;
    private static final int ANIMATION_MS = 250;
    private static final int EDGE_MARGIN_DP = 48;

    public interface OnOpenedListener {
        void onOpened();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private int mode = LEFT;
    /**
     * Until setTouchModeAbove is called, no edge swipe opens the menu, whereas the SlidingMenu
     * library starts in TOUCHMODE_MARGIN.
     */
    private int touchModeAbove = TOUCHMODE_UNSET;
    private float fadeDegree;
    private int behindOffset;
    private boolean menuShowing;
    private OnOpenedListener onOpenedListener;
    private final int touchSlop;
    private final int edgeMargin;
    private float downX;
    private boolean edgeDown;
    private boolean closing;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.GONE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeMargin = (int) (EDGE_MARGIN_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setMode(int mode) {
        this.mode = mode;
        ((LayoutParams) behind.getLayoutParams()).gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getContext().getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Moves the activity's window content (under the decor view) above the menu. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored, so the whole window content is always moved, whereas the
        // library's SLIDING_CONTENT moves only the child of the activity's content view.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (decor.getBackground() != null && decor.getBackground().getConstantState() != null) {
            above.setBackground(decor.getBackground().getConstantState().newDrawable());
        }
        decor.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu(boolean animate) {
        boolean wasShowing = menuShowing;
        menuShowing = true;
        if (!wasShowing) {
            behind.setAlpha(1f - fadeDegree);
            behind.setVisibility(View.VISIBLE);
        }
        slideTo(mode == RIGHT ? -menuWidth() : menuWidth(), 1f, animate, null);
        // Called at once, before any slide animation has run, whereas the library calls
        // OnOpenedListener only after the menu has finished opening.
        if (!wasShowing && onOpenedListener != null) {
            onOpenedListener.onOpened();
        }
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        menuShowing = false;
        slideTo(0, 1f - fadeDegree, animate, new Runnable() {
            @Override
            public void run() {
                if (!menuShowing) {
                    behind.setVisibility(View.GONE);
                }
            }
        });
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void slideTo(float x, float menuAlpha, boolean animate, Runnable end) {
        above.animate().cancel();
        behind.animate().cancel();
        if (animate) {
            above.animate().translationX(x).setDuration(ANIMATION_MS);
            if (end != null) {
                above.animate().withEndAction(end);
            }
            behind.animate().alpha(menuAlpha).setDuration(ANIMATION_MS);
        } else {
            above.setTranslationX(x);
            behind.setAlpha(menuAlpha);
            if (end != null) {
                end.run();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        behind.getLayoutParams().width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (menuShowing) {
            above.setTranslationX(mode == RIGHT ? -menuWidth() : menuWidth());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return true;
    }

    /** Opens on a swipe from the edge margin, closes on a tap on the content while the menu shows. */
    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = ev.getX();
                downX = x;
                closing = menuShowing && x >= above.getX() && x < above.getX() + above.getWidth();
                edgeDown = !menuShowing && touchModeAbove == TOUCHMODE_MARGIN
                        && (mode == RIGHT ? x >= getWidth() - edgeMargin : x <= edgeMargin);
                return closing;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Once the swipe passes the touch slop, the menu opens with a fixed animation,
                // whereas the library's content follows the finger while it drags.
                if (edgeDown && (mode == RIGHT ? dx < -touchSlop : dx > touchSlop)) {
                    edgeDown = false;
                    showMenu(true);
                    return true;
                }
                return closing;
            case MotionEvent.ACTION_UP:
                if (closing) {
                    closing = false;
                    showContent(true);
                    return true;
                }
                return false;
            default:
                edgeDown = false;
                closing = false;
                return false;
        }
    }
}
