/*
 * Sends one event's register or unregister request to a remote endpoint and keeps the shared
 * upload queue in Global in step with the result. The constructor captures the event id, the app
 * state, the device id, and the flag both as the text "true"/"false" sent to the server and as a
 * boolean used for re-queueing. A 200 response removes the event from the queue; any other status
 * or a failed request re-adds it with the same flag. SyncHttpClient blocks the calling thread
 * until the request and its handler have finished.
 */
package com.aldadex.general.threads;

import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

public class UploadUnconferenceThread
{
	private static final String TAG = "UploadUnconferenceThread";
	
	/**
	 * register is the string form sent as the form parameter; registerBool is what gets passed
	 * back to addUploadToUnconference.
	 */
	private String register, eventId, id;
	private boolean registerBool;
	private Global appState;
	
	public UploadUnconferenceThread(String eventId, Global appState, boolean register)
	{
		this.eventId = eventId;
		this.appState = appState;
		if(register)
			this.register = "true";
		else
			this.register = "false";
		registerBool = register;
		id = appState.getAndroidId();
	}

	public void uploadUnconference()
	{
		SyncHttpClient client = new SyncHttpClient();
		String url = "http://www.vendor-server.example/kas/unconference";
		RequestParams params = new RequestParams();
		params.put("project", appState.getProjectName());
		params.put("id", "" + eventId);
		params.put("register", register);
		params.put("phoneId", id);
		// Passing true puts the handler in synchronous mode, so onSuccess and onFailure run on the
		// calling thread before post returns.
		client.post(url, params, new AsyncHttpResponseHandler(true)
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response)
			{
				LogHelper.debug(TAG, "uploadUnconference - fetch succesfull");
				

				LogHelper.debug(TAG, "uploadUnconference - Response, status code: " + statusCode + ", resp: " + new String(response));
				// Only exactly 200 clears the entry; any other success-range code, such as 204,
				// leaves the event queued.
				if(statusCode == 200)
				{
					
					appState.removeUploadToUnconference("" + eventId);
				}
				else
				{
					// Keep the upload queued so it can be retried later
					appState.addUploadToUnconference("" + eventId, registerBool);
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e)
			{
				LogHelper.debug(TAG, "uploadUnconference - OnFail: " + statusCode + ", Throw: " + e);
				appState.addUploadToUnconference("" + eventId, registerBool);
			}
		});
	}
}
