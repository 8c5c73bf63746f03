/*
 * In, out and in-out easing curves that map elapsed time within a duration to an interpolated
 * value.
 */
package com.aldadex.general.mapView.easing;

public interface Easing {
	double easeIn(double time, double start, double end, double duration);

	double easeOut(double time, double start, double end, double duration);

	double easeInOut(double time, double start, double end, double duration);
}
