package com.aldadex.general.relativeLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A collapsible section: show() unfolds it from zero height to its full height and hide() folds
 * it away, after which it is GONE.
 */
public class AnimatingRelativeLayout extends RelativeLayout {

	private static final long DURATION = 250;

	private ValueAnimator animator;
	// The height the layout asked for before an animation took over its layout params.
	private int layoutHeight;
	private boolean shown;

	public AnimatingRelativeLayout(Context context) {
		super(context);
		shown = getVisibility() == VISIBLE;
	}

	public AnimatingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		shown = getVisibility() == VISIBLE;
	}

	public AnimatingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		shown = getVisibility() == VISIBLE;
	}

	/**
	 * True when the section is shown or unfolding; false once hide() was called.
	 */
	public boolean isVisible() {
		return shown && getVisibility() == VISIBLE;
	}

	public void show() {
		shown = true;
		animateTo(true);
	}

	public void hide() {
		shown = false;
		animateTo(false);
	}

	private void animateTo(final boolean show) {
		final ViewGroup.LayoutParams params = getLayoutParams();
		int from = getVisibility() == VISIBLE ? getHeight() : 0;
		if (animator != null) {
			// The running animation stops where it is, so the new one starts from that height.
			animator.removeAllListeners();
			animator.cancel();
			animator = null;
		} else if (params != null) {
			layoutHeight = params.height;
		}

		// Before the first layout there is nothing to animate from.
		if (params == null || getWidth() == 0) {
			if (params != null)
				params.height = layoutHeight;
			setVisibility(show ? VISIBLE : GONE);
			return;
		}

		int to = 0;
		if (show) {
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
			int heightSpec = layoutHeight > 0 ? MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			measure(widthSpec, heightSpec);
			to = getMeasuredHeight();
			params.height = from;
			setLayoutParams(params);
			setVisibility(VISIBLE);
		}

		animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.height = (Integer) animation.getAnimatedValue();
				setLayoutParams(params);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animator = null;
				params.height = layoutHeight;
				setLayoutParams(params);
				if (!show)
					setVisibility(View.GONE);
			}
		});
		animator.start();
	}
}
