/*
 * A single no-argument dispose method for implementing types to provide.
 */
package com.aldadex.general.mapView.utils;

public interface IDisposable
{
	public void dispose();
}
