package com.aldadex.general.linearLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its listener the new width and height whenever its size changes.
 */
public class MyLinearLayout extends LinearLayout {

	private MyLinearLayoutOnSizeChangedListener listener;

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnSizeChangedListener(MyLinearLayoutOnSizeChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null)
			listener.onSizeChanged(w, h);
	}
}
