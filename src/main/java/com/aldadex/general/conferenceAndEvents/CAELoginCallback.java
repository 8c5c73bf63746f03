/*
 * Reports how an access check ended: wrong credentials, a logged-in AppUser, or any other error.
 */
package com.aldadex.general.conferenceAndEvents;

import com.aldadex.general.login.AppUser;

public interface CAELoginCallback
{
    void onWrongCredentials();
    void onSuccess(AppUser appUser);
    void onError();
}
