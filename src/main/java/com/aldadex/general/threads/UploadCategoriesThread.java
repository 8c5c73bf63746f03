/*
 * Sends the current project's selected category ids, with the stored push id, to the server in one
 * blocking POST, and only logs the result. The push id is read once in the constructor from shared
 * preferences and defaults to an empty string, so it must already be stored when this object is
 * created for it to be sent.
 */
package com.aldadex.general.threads;

import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.HashSet;

public class UploadCategoriesThread {

    private Global appState;
    private String id;

    private static final String TAG = "UploadCategoriesThread";

    public UploadCategoriesThread(Global appState) {
        this.appState = appState;
        this.id = appState.getSharedPreferencesRoot().getString("push_id", "");
    }

    public void uploadCategories() {
        HashSet<Integer> categoriesId = appState
                .getSelectedCategoriesIdNew(appState.getProjectName());
        HashSet<String> categories = new HashSet<String>();
        // The ids become strings and are sent as a JSON array: {3, 17} gives ["3","17"], in
        // HashSet order, which is not fixed.
        for (int catId : categoriesId) {
            String strCatId = "" + catId;
            categories.add(strCatId);
        }

        // SyncHttpClient blocks the calling thread until the response is handled, so
        // uploadCategories must be called off the UI thread, as BackgroundThread does.
        SyncHttpClient client = new SyncHttpClient();
        String url = "http://www.server.example/kas/UploadCategoriesApp";

        RequestParams params = new RequestParams();
        params.put("project", appState.getProjectName());
        params.put("categories", new Gson().toJson(categories));
        params.put("phone_id", id);

        client.post(url, params, new AsyncHttpResponseHandler(true) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] resp) {
                LogHelper.debug(TAG, "UploadCategoriesThread - fetch succesfull");
                LogHelper.debug(TAG, "UploadCategoriesThread - Response, status code: "
                        + statusCode + ", resp: " + new String(resp));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] resp,
                                  Throwable error) {
                // A failed upload is only logged. Nothing retries it and no result reaches the
                // caller.
                LogHelper.debug(TAG, "UploadCategoriesThread - OnFail: " + statusCode
                        + ", Throw: " + error);
            }
        });
    }

}
