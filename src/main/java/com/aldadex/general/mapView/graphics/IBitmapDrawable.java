/*
 * A single accessor for implementing types to hand out a Bitmap.
 */
package com.aldadex.general.mapView.graphics;

import android.graphics.Bitmap;

public interface IBitmapDrawable
{
	public Bitmap getBitmap();
}
