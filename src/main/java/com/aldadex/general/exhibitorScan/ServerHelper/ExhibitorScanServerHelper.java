/*
 * Sends an exhibitor's scanned attendees to one servlet URL and fetches them back, keeping a
 * locally stored list, kept under FILENAME, in step with the server. Each method first needs a
 * logged-in exhibitor user; with none, the callback gets false and no request is sent. On HTTP
 * 200, upload and edit set the entry's synced flag in the app state, and the fetch merges the
 * server's entries into the local list and saves it. uploadNotUploadedAndModifiedPersons walks the
 * local list and chooses upload or edit for each unsynced entry, using the blocking client.
 */
package com.aldadex.general.exhibitorScan.ServerHelper;

import com.aldadex.general.callBack.Callback;
import com.aldadex.general.exhibitorScan.ExhibitorUser;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.NameObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorScanServerHelper {
	
	private final String TAG = "ESServerHelper";
	
	/**
	 * Every read and write of the list goes through this key, so all methods share one stored
	 * list.
	 */
	private final String FILENAME = "exhibitor_scans";
	
	private static ExhibitorScanServerHelper instance = null;
	
	/**
	 * Both clients are static and shared by every request; the aSync argument of upload and edit
	 * picks which one is used.
	 */
	private static AsyncHttpClient mAsyncClient = new AsyncHttpClient();
	private static SyncHttpClient mSyncClient = new SyncHttpClient();
	
	/**
	 * Created on the first call and reused on every later call.
	 */
	public static ExhibitorScanServerHelper getInstance() {
		if (instance == null) instance = new ExhibitorScanServerHelper();
		return instance;
	}
	
	private ExhibitorScanServerHelper() {		
	}
	
	// upload a person to the server
	public void uploadPersonToServer(final NameObject no, final Callback callback, boolean aSync) {
		// Read before the request so the final reference can be captured by the response handler,
		// which runs after this method returns in async mode.
		final Global appState = Global.getAppState();
		ExhibitorUser user = Global.getLoggedInExhibitorUser();
		
		if (user == null) {
			// no exhibitor user logged in: cant do anything
			if (callback != null) callback.onUpdate(false);
			return;
		}
		
		String url = "https://api.example/kas/ExhibitorUserServlet";
		RequestParams params = new RequestParams();
		// The servlet appears to tell operations apart by which parameter is present; edit and
		// fetch send edit_scan and get_scans the same way.
		params.put("insert_scan", "insert_scan");
		params.put("username", user.getUsername());
		params.put("project", user.getProject());
		params.put("attender_id", no.getId());
		params.put("first_name", no.getFirstName());
		params.put("last_name", no.getLastName());
		params.put("email", no.getEmail());
		params.put("telephone", no.getPhone());
		params.put("company", no.getCompany());
		params.put("occupation", no.getOccupation());
		params.put("city", no.getCity());
		params.put("institution", no.getInstitution());
		params.put("affiliation", no.getAffiliation());
		params.put("note", no.getNote());
		params.put("photo", no.getPhoto());
		// The scan date goes out as milliseconds only when one is set; otherwise the parameter is
		// left out.
		if (no.getScanDate() != null) {
		    params.put("scan_date", no.getScanDate().getMillis());
		}
		
		LogHelper.debug(TAG, "uploadPersonToServer, scan_date: " + no.getScanDate());
		
		// Copied into a final local so the anonymous handler can use the id.
		final int noId = no.getId();
		
		AsyncHttpClient client;
		// With aSync false, the SyncHttpClient runs the request on the calling thread and the
		// handler has run by the time post returns.
		if (aSync) {
			client = mAsyncClient;
		}
		else {
			client = mSyncClient;
		}
		
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				LogHelper.debug(TAG,"upload succesfull");
				LogHelper.debug(TAG, "Response: " + new String(response));
				
				// Other 2xx codes also reach onSuccess but count as failure: for example a 201
				// reports false and leaves the entry unsynced, so a later retry pass sends it
				// again.
				if (statusCode == 200) {
					// uploaded to server successfully
					appState.setNameObjectUploadedToAttenderFavorites(noId, true, FILENAME);
					
					if (callback != null) callback.onUpdate(true);
				}
				else {
					if (callback != null) callback.onUpdate(false);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response,	Throwable e) {
				LogHelper.debug(TAG,"OnFail: " + statusCode + ", Throw: " + e);
				// Network errors and error status codes both end here, and the synced flag is left
				// unchanged.
				if (callback != null) callback.onUpdate(false);
			}
		});
	}
		
	// edit a person on the server
	public void editPersonOnServer(final NameObject no, final Callback callback, boolean aSync) {
		final Global appState = Global.getAppState();
		ExhibitorUser user = Global.getLoggedInExhibitorUser();
		
		if (user == null) {
			// no exhibitor user logged in: cant do anything
			if (callback != null) callback.onUpdate(false);
			return;
		}
		
		String url = "https://api.example/kas/ExhibitorUserServlet";
		RequestParams params = new RequestParams();
		// Unlike an insert, no names or scan date are sent; only the contact, work, note and photo
		// fields are pushed.
		params.put("edit_scan", "edit_scan");
		params.put("username", user.getUsername());
		params.put("project", user.getProject());
		params.put("attender_id", no.getId());
		params.put("email", no.getEmail());
		params.put("telephone", no.getPhone());
		params.put("city", no.getCity());
		params.put("company", no.getCompany());
		params.put("occupation", no.getOccupation());
		params.put("institution", no.getInstitution());
		params.put("affiliation", no.getAffiliation());
		params.put("note", no.getNote());
		params.put("photo", no.getPhoto());
		
		LogHelper.debug(TAG, "editPersonOnServer, attender_id: " + no.getId());
		
		final int noId = no.getId();
		
		AsyncHttpClient client;
		if (aSync) {
			client = mAsyncClient;
		}
		else {
			client = mSyncClient;
		}
		
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				LogHelper.debug(TAG,"upload succesfull");
				LogHelper.debug(TAG, "Response: " + new String(response));
				
				// Only this path sets the modification flag; any failure leaves it unset so the
				// entry is picked up again by the retry pass.
				if (statusCode == 200) {
					// edit pushed to server successfully
					appState.setNameObjectModificationUploadedToAttenderFavorites(noId, true, FILENAME);
					
					if (callback != null) callback.onUpdate(true);
				}
				else {
					if (callback != null) callback.onUpdate(false);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response,	Throwable e) {
				LogHelper.debug(TAG,"OnFail: " + statusCode + ", Throw: " + e);
				if (callback != null) callback.onUpdate(false);
			}
		});
	}
	
	public void getScannedPersonsFromServer(final Callback callback) {
		final Global appState = Global.getAppState();
		ExhibitorUser user = Global.getLoggedInExhibitorUser();
		
		if (user == null) {
			// no exhibitor user logged in: cant do anything
			if (callback != null) callback.onUpdate(false);
			return;
		}
		
		String url = "https://api.example/kas/ExhibitorUserServlet";
		RequestParams params = new RequestParams();
		params.put("get_scans", "get_scans");
		params.put("username", user.getUsername());
		params.put("project", user.getProject());
		
		
		// Always asynchronous: this method has no aSync switch.
		mAsyncClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				LogHelper.debug(TAG,"upload succesfull");
				LogHelper.debug(TAG, "Response: " + new String(response));
				
				if (statusCode == 200) {
					// merge the scans from the server into the local list
					ArrayList<NameObject> scannedPeople = appState.getAttenderFavoritesList(FILENAME);
					try {
						// The body must be a JSON array of scan objects; an empty array adds
						// nothing, but the list is still saved.
						JSONArray jsonArray = new JSONArray(new String(response));
					
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							NameObject no = new NameObject();
							no.setAttributesFromExhibitorScan(json);
							// Marked synced so the retry pass does not upload entries that came
							// from the server.
							no.setSyncedToServer(true);
							// Entries already present, as judged by NameObject's equals, are
							// skipped, so the local copy and its pending changes are kept.
							if (!scannedPeople.contains(no)) {
								scannedPeople.add(no);
							}
						}
						
						// The merged list is saved only when every entry parsed. On a
						// JSONException nothing is saved and the callback reports false.
						appState.setNameObjectsToAttenderFavorites(scannedPeople, FILENAME);
					}
					catch (JSONException e) {
						e.printStackTrace();
						if (callback != null) callback.onUpdate(false);
						// Returning here stops the success callback below from also firing.
						return;
					}
					
					if (callback != null) callback.onUpdate(true);
				}
				else {
					if (callback != null) callback.onUpdate(false);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response,	Throwable e) {
				LogHelper.debug(TAG,"OnFail: " + statusCode + ", Throw: " + e);
				if (callback != null) callback.onUpdate(false);
			}
		});
	}
	
	public void uploadNotUploadedAndModifiedPersons() {
		LogHelper.debug(TAG, "uploadNotUploadedAndModifiedPersons()");
		Global appState = Global.getAppState();
		ExhibitorUser user = Global.getLoggedInExhibitorUser();
		
		// Without a logged-in user the method does nothing and reports nothing.
		if (user != null) {
			ArrayList<NameObject> list = appState.getAttenderFavoritesList(FILENAME);
			
			LogHelper.debug(TAG, "uploadNotUploadedAndModifiedPersons, user: " + user + ", list.size(): " + list.size());
			
			for (int i = 0; i < list.size(); i++) {
				NameObject no = list.get(i);
				LogHelper.debug(TAG, "uploadNotUploadedAndModifiedPersons, : synced: " + no.isSyncedToServer() + ", modified: " + no.isModificationSyncedToServer());
				if (!no.isSyncedToServer() || !no.isModificationSyncedToServer()) {
					// is not synced to server: upload it
					// is not modification synced to server: edit it on server
					if (!no.isSyncedToServer()) {
						// Null callback and the blocking client: requests run one after another,
						// and the only result is the flags set in the app state.
						uploadPersonToServer(no, null, false);
					}
					else if (!no.isModificationSyncedToServer()) {
						editPersonOnServer(no, null, false);
					}
				}
			}
			
		}
	}

}
