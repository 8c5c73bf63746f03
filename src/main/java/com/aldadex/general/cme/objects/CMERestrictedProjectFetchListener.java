/*
 * Callback interface whose single method signals that a project has been fetched.
 */
package com.aldadex.general.cme.objects;

public interface CMERestrictedProjectFetchListener {
	public void projectFetched();
}
