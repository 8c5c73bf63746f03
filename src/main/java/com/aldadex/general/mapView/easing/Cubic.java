/*
 * Cubic easing curves: each method divides time by duration, scales a cubic of it by end and adds
 * start. At time equal to duration, every curve returns start + end, so end acts as the total
 * change.
 */
package com.aldadex.general.mapView.easing;

public class Cubic implements Easing {

	@Override
	public double easeOut(double time, double start, double end, double duration) {
		// The time parameter is reused: it becomes time/duration - 1, which runs from -1 to 0. For
		// example, time = duration gives end*(0+1) + start.
		return end*((time = time / duration - 1.0) * time * time + 1.0) + start;
	}

	@Override
	public double easeIn(double time, double start, double end, double duration) {
		return end*(time /= duration)*time*time + start;
	}

	@Override
	public double easeInOut(double time, double start, double end, double duration) {
		// In the first half, t = time/(duration/2) stays below 1. For example, time = duration/4
		// gives t = 0.5 and a result of end/16 + start. The second half shifts t by -2 and mirrors
		// the curve.
		if ((time /= duration / 2.0) < 1.0) return end / 2.0 * time * time * time + start;
		return end / 2.0 * ((time -= 2.0) * time * time + 2.0) + start;
	}
}
