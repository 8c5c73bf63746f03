/*
 * Posts a user's question about an event to the server and reports the outcome through a Callback
 * as true or false. The form fields are project (read from Global), id, username and question.
 * Both constructors store these values; the second also takes a servlet name that replaces the
 * default endpoint. sendQuestion() returns as soon as the request is queued on the async HTTP
 * client, and the callback fires later from the response handler.
 */
package com.aldadex.general.threads;

import com.aldadex.general.callBack.Callback;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class AskModeratorThread {

	private static final String TAG = "AskModeratorThread";
	private boolean DEBUG = false;
	private Global appState;
	private String eventId, username, question, servlet;

	private Callback callback;

	public AskModeratorThread(String user, String question, String id,
			Callback callback, Global appState) {
		this.eventId = id;
		this.username = user;
		this.question = question;
		this.callback = callback;
		this.appState = appState;
	}

	public AskModeratorThread(String user, String question, String id,
			Callback callback, String servlet, Global appState) {
		this.eventId = id;
		this.username = user;
		this.question = question;
		this.callback = callback;
		this.appState = appState;
		this.servlet = servlet;
	}

	public void sendQuestion() {
		LogHelper.debug(
				TAG,
				"Starting to send AskModerator()... Id: " + eventId
						+ ", username: " + username + ", " + question);

		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://www.server.example/kas/askmoderatorupload";
		if (servlet != null && servlet.length() > 0)
			url = "http://www.server.example/kas/" + servlet;

		RequestParams params = new RequestParams();
		params.put("project", appState.getProjectName());
		params.put("id", eventId);
		params.put("username", username);
		params.put("question", question);

		LogHelper.debug(TAG, "sendQuestion, url: " + url);

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] resp) {
				LogHelper.debug(TAG, "fetch succesfull");
				LogHelper.debug(TAG, "Response, status code: " + statusCode
						+ ", resp: " + new String(resp));

				// The client can call onSuccess for 2xx codes other than 200, for example 204.
				// Only exactly 200 is reported as true.
				if (statusCode == 200) {
					callback.onUpdate(true);
				} else {
					callback.onUpdate(false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] resp,
					Throwable error) {
				LogHelper.debug(TAG, "OnFail: " + statusCode + ", Throw: "
						+ error);

				// Network errors and error status codes both land here, so the caller gets false
				// in either case.
				callback.onUpdate(false);

			}
		});
	}

}
