/*
 * Callback interface through which a new width and height are reported.
 */
package com.aldadex.general.linearLayout;

public interface MyLinearLayoutOnSizeChangedListener {
	public void onSizeChanged(int width, int height);
}
