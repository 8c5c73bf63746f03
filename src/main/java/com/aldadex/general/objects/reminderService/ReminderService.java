/*
 * Runs on the IntentService worker thread when a scheduled alarm fires and posts one notification
 * built from the intent's title, content and id extras. What a tap opens depends on the extras:
 * survey reminders open the slide view with the PDF and preselected page, reminders with an info
 * list name and a non-negative info id open the home activity carrying those details, and any
 * other reminder opens the home activity without extras.
 */
package com.aldadex.general.objects.reminderService;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.PdfObject;

/**
 * Service for a reminder via a notification to the notification bar.
 */
public class ReminderService extends IntentService {

	private static final String TAG = "ReminderService";
	
	/**
	 * Extra keys that the senders, such as ReminderHelper, and this service must spell the same
	 * way.
	 */
	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String PROJECT = "project";
	public static final String CONTENT = "content";
	public static final String PDF = "pdf";
	public static final String TYPE_FORM = "form";
	public static final String INFO_LIST = "info_list";
	public static final String INFO_ID = "info_id";

	public ReminderService() {
		super("ReminderService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		String title = intent.getExtras().getString(TITLE);
		String content = intent.getExtras().getString(CONTENT);
		String project = intent.getExtras().getString(PROJECT, "");
		// Reading the id as a Number accepts both Integer and Long extras; a missing id extra
		// makes the unboxing throw.
		int id = ((Number) intent.getExtras().get(ID)).intValue();
		boolean isForm = intent.getExtras().getBoolean(TYPE_FORM, false);
		String infoListName = intent.getExtras().getString(INFO_LIST, "");
		int infoId = intent.getExtras().getInt(INFO_ID, -1);

        LogHelper.debug(TAG, "onHandleIntent(): isForm: " + isForm);

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		Intent notificationIntent = null;
		PdfObject pdf = null;
		if (isForm) {
			notificationIntent = new Intent(this, AbstractSlideView.class);
			pdf = (PdfObject)intent.getExtras().get(PDF);

            LogHelper.debug(TAG, "Pdf: " + pdf);
            LogHelper.debug(TAG, "Select page: " + intent.getExtras().getInt("pre_select_page"));

			notificationIntent.putExtra("pre_select_page",
					intent.getExtras().getInt("pre_select_page"));
			notificationIntent.putExtra(PDF, pdf);
		} else if (infoListName.length() > 0 && infoId >= 0) {
			notificationIntent = new Intent(this, ConferenceHomeActivity.class);
			notificationIntent.putExtra("notificationInfoList", infoListName);
			notificationIntent.putExtra("notificationInfoId", infoId);
			notificationIntent.putExtra("notificationTitle", title);
			notificationIntent.putExtra("notificationMessage", content);
			notificationIntent.putExtra("notificationProject", project);
		} else {
			notificationIntent = new Intent(this, ConferenceHomeActivity.class);
		}
        // The reminder id is the request code, so with FLAG_UPDATE_CURRENT a later notification
        // for the same id updates the extras the earlier notification's tap will deliver.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
        		id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
        if (isForm) {
        	pdf = (PdfObject)intent.getExtras().get(PDF);
        	notificationIntent.putExtra(PDF, pdf);
			notificationIntent.putExtra("pre_select_page",
					intent.getExtras().getInt("pre_select_page"));
        }
        
    	Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Notification notification = new NotificationCompat.Builder(this)
				.setContentTitle(title)
				.setContentText(content)
				.setSmallIcon(R.drawable.notification_icon)
				.setSound(soundUri)
				.setContentIntent(contentIntent)
				.setColor(getResources().getColor(R.color.navigationBarFront))
				.build();
		
		// The notification id comes from the current time cut to an int, so each firing posts a
		// new notification instead of replacing an earlier one.
		int nId = (int)System.currentTimeMillis();
		
		nm.notify(nId, notification);
	}
}
