/*
 * ImageButton subclass whose three constructors each set up a shadow paint and decode an icon
 * bitmap from resources, while drawing is left to ImageButton.
 */
package com.aldadex.general.homeButton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.aldadex.general.R;

public class CustomHomeButton extends ImageButton {

	private Paint mShadow = new Paint();
	private Bitmap bitmap;

	public CustomHomeButton(Context context) {
		super(context);
		// The shadow has a 10 px blur radius, sits 2 px below the content with no horizontal
		// offset, and is opaque black.
		mShadow.setShadowLayer(10.0f, 0.0f, 2.0f, 0xFF000000);
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.abstract_icon);
	}

	public CustomHomeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mShadow.setShadowLayer(10.0f, 0.0f, 2.0f, 0xFF000000);
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.abstract_icon);
	}

	public CustomHomeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mShadow.setShadowLayer(10.0f, 0.0f, 2.0f, 0xFF000000);
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.abstract_icon);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only the superclass drawing runs here.
		super.onDraw(canvas);
	}
}
