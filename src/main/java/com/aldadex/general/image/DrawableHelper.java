/*
 * Returns a tinted copy of a drawable, given as a resource id or as an instance, or null for a
 * null input.
 */
package com.aldadex.general.image;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.aldadex.general.global.Global;

public class DrawableHelper
{
	public static Drawable colorDrawable(int drawable, int color)
	{
		return colorDrawable(Global.getAppState().getResources().getDrawable(drawable), color);
	}
	public static Drawable colorDrawable(Drawable drawable, int color)
	{
		// newDrawable().mutate() gives an independent copy, so the color filter does not tint
		// other drawables that share the same constant state.
		Drawable ret = drawable == null ? null : drawable.getConstantState().newDrawable().mutate();
		if (ret != null)
			ret.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		return ret;
	}
}
