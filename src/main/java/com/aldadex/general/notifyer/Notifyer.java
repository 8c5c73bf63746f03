/*
 * Posts Android status-bar notifications for incoming push and chat messages. A push message is
 * shown only when hasProjectName accepts its project; otherwise it is just logged. When accepted,
 * showNotification builds a notification with sound, vibration and an optional project icon, and
 * tapping it opens ConferenceHomeActivity with a back stack and the message in its extras. Chat
 * messages skip the project check and use the older Notification API with auto-cancel. Each
 * notification ID comes from the current time, so each post adds a new entry instead of replacing
 * the last.
 */
package com.aldadex.general.notifyer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.login.AppUser;
import com.aldadex.general.projects.Project;

import java.io.File;
import java.util.ArrayList;

public class Notifyer {
	private static final String TAG="Notifyer";
	
	/**
	 * Returns true when project equals the app's own project name, the name of one of the root
	 * project's downloaded projects, or the project of one of the downloaded app users, checked in
	 * that order. A null project returns false without reading any state.
	 */
	public static boolean hasProjectName(String project,Context con){
		boolean hasProject=false;
		if(project!=null){
			if(project.equals(con.getString(R.string.project_name))){
				hasProject=true;
			}else{
				Global appState=((Global)con.getApplicationContext());
				// Only projects downloaded under the root project are searched here; a match
				// returns at once and skips the app-user scan.
				ArrayList<Project>projectList=appState.getDownloadedProjectsList(appState.getRootProjectName());
				if(projectList!=null){
					for(Project p:projectList){
						if(p.getName().equals(project)){
							return true;
						}
					}
				}

				// Falls back to the app users' project names, which can match a project not found
				// in the downloaded list.
				ArrayList<AppUser>appUsers=appState.getDownloadedProjectListAppUsers();
				LogHelper.debug(TAG,"appUsers: "+appUsers);
				if(appUsers!=null){
					LogHelper.debug(TAG,"appUsers.size(): "+appUsers.size());
					for(AppUser appUser:appUsers){
						LogHelper.debug(TAG,"appUser, project: "+appUser.getProjectStr());
						if(appUser.getProjectStr().equals(project)){
							hasProject=true;
							break;
						}
					}
				}
			}

		}
		
		return hasProject;
	}
	
	public static void showNotification(String title,String content,String project,Context con){
		LogHelper.debug(TAG,"showNotification, project: "+project+", title: "+title+", message: "+content);
		if(!hasProjectName(project,con)){
			LogHelper.debug(TAG,"Recieved push to project: "+project);
		}else{
			Global appState=((Global)con.getApplicationContext());
			Uri alarmSound=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(con)
			        .setSmallIcon(R.drawable.notification_icon)
			        .setContentTitle(title)
			        .setContentText(content)
			        .setSound(alarmSound)
			        .setVibrate(new long[]{1000, 1000});
			
			// Loads the icon from the project's own storage folder (storagePath + "/icon_152.png")
			// at a 100 by 100 size; a null result leaves the notification with only the small
			// icon.
			Bitmap image=ImageHelper.loadImageWithFullPath(appState.getStoragePath(project)+File.separator+"icon_152.png", 100, 100,appState);
			if(image!=null){
				mBuilder.setLargeIcon(image);
			}
			
			Intent resultIntent = new Intent(con, ConferenceHomeActivity.class);

			// The extras carry the message to the opened activity, so it has the title, text and
			// project of the notification that was tapped.
			resultIntent.putExtra("notificationTitle",title);
			resultIntent.putExtra("notificationMessage",content);
			resultIntent.putExtra("notificationProject",project);
			
			
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(con);
			// Adds the back stack for the Intent (but not the Intent itself)
			stackBuilder.addParentStack(ConferenceHomeActivity.class);

			// Adds the Intent that starts the Activity to the top of the stack
			stackBuilder.addNextIntent(resultIntent);
			// A clock-based request code gives each notification its own PendingIntent, so its
			// extras keep that notification's title, message and project.
			PendingIntent resultPendingIntent =
			        stackBuilder.getPendingIntent(
			            (int)System.currentTimeMillis(),
			            PendingIntent.FLAG_UPDATE_CURRENT
			        );

			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager =
			    (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);

			// The millisecond clock cast to int becomes the notification ID; two posts in the same
			// millisecond share an ID, and the second replaces the first.
			int mId = (int)System.currentTimeMillis();
			mNotificationManager.notify(mId, mBuilder.build());
		}

	}
	
	
	/**
	 * Shows a chat message titled with the sender's username, with no project check.
	 */
	public static void showChatNotification(String username,String message,Context con){
		NotificationManager mNotificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);

        long when = System.currentTimeMillis();
		// The username is the ticker text and "when" is the time shown on the notification.
		Notification notification = new Notification(R.drawable.icon_144, username, when);
		notification.defaults |= Notification.DEFAULT_SOUND;
		// FLAG_AUTO_CANCEL removes the notification from the status bar once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(con, ConferenceHomeActivity.class);
		// The PendingIntent built here opens the app when the notification is tapped.
		PendingIntent contentIntent = PendingIntent.getActivity(con, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(con, username, message, contentIntent);
		
		//Show notification
		int mId = (int)System.currentTimeMillis();
		mNotificationManager.notify(mId, notification);
	}

}
