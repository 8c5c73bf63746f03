package com.aldadex.general.profile.kardvaskProfile;

import com.aldadex.general.objects.AppProfileUser;

/**
 * Callback interface for HTTP call result.
 */
public interface AppProfileUserCallback
{
	void onCompleted(AppProfileUser user);
	void onWrongCredentials();
	void onError();
}
