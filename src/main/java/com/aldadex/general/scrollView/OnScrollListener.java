/*
 * Callback interface that receives a new horizontal and vertical scroll position.
 */
package com.aldadex.general.scrollView;

public interface OnScrollListener {
    void onScrollChanged(int x, int y);
}
