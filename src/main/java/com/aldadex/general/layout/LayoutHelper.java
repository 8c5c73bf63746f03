/*
 * Converts density-independent pixel values to physical pixels using the display metrics of the
 * given context's resources. There are int, float and double overloads, and the int overload
 * truncates the result toward zero.
 */
package com.aldadex.general.layout;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class LayoutHelper {

	
	/**
	 * For example, 5 dp at density 1.5 scales to 7.5 px, which is returned as 7.
	 */
	public static int converFromDpToPixels(int val, Context c){
		DisplayMetrics met = c.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, met);
	}
	
	public static float converFromDpToPixels(float val, Context c){
		DisplayMetrics met = c.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, met);
	}
	
	public static double converFromDpToPixels(double val, Context c){
		DisplayMetrics met = c.getResources().getDisplayMetrics();
		// The value is narrowed to float before conversion, so the precision of the result is
		// limited to that of float.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)val, met);
	}
}
