/*
 * Looks up a profile user over HTTP and reports the result through an AppProfileUserCallback.
 * fetchUserKardvask posts an email to the ticket endpoint and builds the user field by field from
 * the JSON reply. fetchUser posts an email or username plus the current project name, and lets
 * AppProfileUser read the whole JSON object. Both methods return at once, and the handler later
 * calls one callback method for each outcome, skipping the call when the callback is null.
 */
package com.aldadex.general.profile.kardvaskProfile;

import android.app.Activity;

import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.AppProfileUser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper methods for fetching app profile users.
 */
public class AppProfileHelper
{
	private static final String TAG = "AppProfileHelper";

	/**
	 * Success needs an "error" key whose value is the empty string; a missing key or any text in
	 * it leads to onError. For example,
	 * {"error":"","nameFirst":"A","nameLast":"B","hasTicket":"1"} yields a user with a banquet
	 * ticket, and "hasTicket":"0" yields one without. This method never calls onWrongCredentials.
	 */
	public static void fetchUserKardvask(final String email, final Activity act, final AppProfileUserCallback callback)
	{
		AsyncHttpClient mClient = new AsyncHttpClient();
		String url = "https://events.example/getUserTicket";
		RequestParams params = new RequestParams();
		params.put("api_key", "YOUR_API_KEY");
		params.put("email", email);
		// At most one retry, with 1 ms between retries.
		mClient.setMaxRetriesAndTimeout(1, 1);

		mClient.post(act, url, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response)
			{
				if(response != null)
				{
					String res = new String(response);
					LogHelper.debug(TAG, "onSuccess(), statusCode: " + statusCode + ", response: " + res);

					try
					{
						JSONObject json = new JSONObject(res);

						if(json.has("error") && json.getString("error").length() == 0)
						{
							AppProfileUser user = new AppProfileUser();
							// getString throws JSONException when nameFirst, nameLast or hasTicket
							// is missing, so an incomplete reply ends in onError instead of
							// producing a partial user.
							user.setFirstName(json.getString("nameFirst"));
							user.setLastName(json.getString("nameLast"));
							user.setHasBanquetTicket(json.getString("hasTicket").equals("1"));
							user.setEmail(email);

							if(callback != null)
								callback.onCompleted(user);
						}
						else
						{
							if(callback != null)
								callback.onError();
						}
					}
					catch(JSONException e)
					{
						if(callback != null)
							callback.onError();

						e.printStackTrace();
					}
				}
				else
				{
					if(callback != null)
						callback.onError();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				LogHelper.debug(TAG, "onFailure(), statusCode(): " + statusCode);

				if(callback != null)
					callback.onError();
			}
		});
	}

	/**
	 * Only HTTP 200 counts as success, and any other success status goes to onError. On failure,
	 * status 400 maps to onWrongCredentials and every other status maps to onError.
	 */
	public static void fetchUser(final String emailOrUsername, final Activity act, final AppProfileUserCallback callback)
	{
		AsyncHttpClient mClient = new AsyncHttpClient();
		Global appState = Global.getAppState();
		String url = "https://profiles.example/AppUserServlet";
		RequestParams params = new RequestParams();
		params.put("get_user", "get_user");
		params.put("email_or_username", emailOrUsername);
		params.put("project", appState.getProjectName());
		mClient.setMaxRetriesAndTimeout(1, 1);

		mClient.post(url, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response)
			{
				if(response != null)
				{
					String res = new String(response);
					LogHelper.debug(TAG, "onSuccess(), statusCode: " + statusCode + ", response: " + res);

					try
					{
						if(statusCode == 200)
						{
							JSONObject json = new JSONObject(new String(response));

							// AppProfileUser reads its fields from the parsed object. A reply that
							// is not valid JSON fails on the line above and ends in onError.
							AppProfileUser user = new AppProfileUser(json);

							if(callback != null)
								callback.onCompleted(user);
						}
						else
						{
							if(callback != null)
								callback.onError();
						}
					}
					catch(JSONException e)
					{
						if(callback != null)
							callback.onError();

						e.printStackTrace();
					}
				}
				else
				{
					if(callback != null)
						callback.onError();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e)
			{
				LogHelper.debug(TAG, "onFailure(), statusCode(): " + statusCode);

				// 400 is the only status treated as rejected credentials, so callers can show a
				// different message than for other failures.
				if(callback != null && statusCode == 400)
					callback.onWrongCredentials();
				else if(callback != null)
					callback.onError();
			}
		});
	}
}
