/*
 * Shows the personal "my event" menu entries for the current project and routes each tapped entry,
 * by its controller string, to the matching screen. Any controller it does not recognise goes to
 * appState.homeButtonOnClick. One entry builds an HTML conference report of the user's favourites
 * and notes, copies abstract files into the public Downloads folder, and offers all of them to an
 * email app. onPause and onResume share appState's latest-pause timestamp, so a long absence
 * triggers either the splash screen or a new BackgroundThread. cellOnClick finds the tapped entry
 * by a position stored on the row view.
 */
package com.aldadex.general.myEventView;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.aldadex.general.Comparators.NoteComparator;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.AbstractListView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.authorView.AttendersListView;
import com.aldadex.general.authorView.AuthorListView;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorView.ExhibitorListView;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.global.Global.GAClickName;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.myDocuments.MyDocumentsListView;
import com.aldadex.general.noteView.FavoriteNotesListView;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.permissions.PermissionCallback;
import com.aldadex.general.photo.PhotoListView;
import com.aldadex.general.scheduleView.program.ProgramListView;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyEventListView extends SlidingMenuActivity {
    
    private ArrayList<MyEventObject> myEventList;
    private MyEventTableAdapter adapter;
	
    private Global appState;
    /**
     * Permission is requested at most once per activity instance. If the user refuses, later taps
     * on the report entry do nothing until the activity is recreated.
     */
    private boolean hasAskedForPermission = false;
	
	private final static String TAG = "MyEventListView";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
       
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_list_view);   
        Helper.setBackgroundColorToView(findViewById(R.id.main_background));
        appState = (Global)getApplicationContext();
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
        
		Bundle receiveBundle = getIntent().getExtras();
		// A "title" extra from the caller overrides the default "my event" title.
		if(receiveBundle!=null && receiveBundle.containsKey("title")) {
			setActionBarTitle(receiveBundle.getString("title"));
		} else {
			setActionBarTitle(getString(R.string.my_event));
		}

    	myEventList = appState.getMyEventList(appState.getProjectName());
    	// The adapter is given this same list that cellOnClick indexes by row position, so the two
    	// stay in step.
    	adapter = new MyEventTableAdapter(this, R.id.text, ListType.MY_EVENT, null, myEventList, 1);
	        
		ListView lv= (ListView) findViewById(R.id.list);	        
		lv.setDividerHeight(0);	        
		lv.setAdapter(adapter);	

    }
    
    
    public void onPause() {
        super.onPause();
        // This local variable shadows the field but points to the same application object.
        Global appState = (Global)getApplicationContext();
        appState.setLatestPause(System.currentTimeMillis());
    	
    }
    
	public void onResume() {
	    super.onResume();
	    Global appState = (Global)getApplicationContext();	
	    // Compares the time elapsed since the last pause with the splash time, both in
	    // milliseconds. For example, a pause at 1000 and a resume at 5000 with a splash time of
	    // 3000 gives 4000 > 3000, so the branch runs.
	    if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()) {
	    	if(appState.getSL(appState.getProjectName()).isUseSplash()) {
	    		Intent intent = new Intent(MyEventListView.this, SplashScreen.class);
	    		intent.putExtra("", "");
	    		startActivity(intent);	
			}
			else {
			    BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
			    t.start();
			}
		}
	    // Redraws the rows on every resume.
	    adapter.notifyDataSetChanged();
	}


	@Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		LogHelper.debug(TAG, "onOptionsItemSelected()");
	    boolean rv = false;
	    // The home/up button simply closes this activity rather than navigating to a parent.
	    if (item.getItemId() == android.R.id.home) {
	        finish();
	        rv = true;
	    } else {
	        rv = super.onOptionsItemSelected(item);
	    }
	    return rv;
	}
		 
		 
	public void cellOnClick(View v) {
		Global appState = (Global)getApplicationContext();
		// The row's position is stored as an Integer tag keyed by R.string.cancel, and it is then
		// used as an index into myEventList.
		int pos = (Integer) v.getTag(R.string.cancel);
		MyEventObject meo = myEventList.get(pos);
		String title = meo.getTitle();
		// A fallback title is chosen only when the entry has none and its controller is one of
		// these five. Other controllers keep the empty title.
		if(title.length()==0){
			if(meo.getController().equals("myschedule")){
				title = appState.getString(R.string.my_program);
			} else if(meo.getController().equals("favorized_exhibitors")){
				title = appState.getString(R.string.my_exhibitors);
			} else if(meo.getController().equals("favorized_abstracts")){
				title = appState.getString(R.string.my_abstracts);
			} else if(meo.getController().equals("favorized_authors")){
				title = appState.getString(R.string.my_authors);
			} else if(meo.getController().equals("mynotes")){
				title = appState.getString(R.string.my_notes);
			}
		}
		if(meo.getController().equals("myschedule")){
			appState.addEvent(GAClickName.MY_EVENT, "myschedule", "My schedule");
			Intent i = new Intent(MyEventListView.this, ProgramListView.class);
			i.putExtra("listType", ListType.SCHEDULE_FAVORITES);			
			i.putExtra("title", title);								
			startActivity(i); 			
		}else if(meo.getController().equals("favorized_exhibitors")){
			appState.addEvent(GAClickName.MY_EVENT, "favorized_exhibitors", "My exhibitors");
			Intent i = new Intent(MyEventListView.this, ExhibitorListView.class);
			i.putExtra("listType", ListType.EXHIBITORS_FAVORITES);			
			i.putExtra("title", title);								
			startActivity(i); 
		}else if(meo.getController().equals("favorized_abstracts") || meo.getController().equals("myabstracts")){
			appState.addEvent(GAClickName.MY_EVENT, "favorized_abstracts", "My abstracts");
			Intent i = new Intent(MyEventListView.this, AbstractListView.class);
			i.putExtra("listType", ListType.ABSTRACTS_FAVORITES);
			i.putExtra("title", title);					
			startActivity(i); 			
		}else if(meo.getController().equals("favorized_authors")){
			appState.addEvent(GAClickName.MY_EVENT, "favorized_authors", "My authors");
			Intent i = new Intent(MyEventListView.this, AuthorListView.class);
			i.putExtra("listType", ListType.AUTHORS_FAVORITES);	
			i.putExtra("title", title);					
			startActivity(i); 			
		}else if(meo.getController().equals("mynotes")){
			appState.addEvent(GAClickName.MY_EVENT, "mynotes", "My notes");
			Intent i = new Intent(MyEventListView.this, FavoriteNotesListView.class);
			i.putExtra("title", title);
			startActivity(i); 			
		}else if(meo.getController().equals("myscanned")){
			appState.addEvent(GAClickName.MY_EVENT, "myscanned", "My scans");
			String filename = "qr_scans";
			LogHelper.debug(TAG, "Filename: " +filename);
				// Unlike the other branches, this one always uses the R.string.my_scans title and
				// passes the fixed name "qr_scans" as the "Object" extra.
				Intent i = new Intent(this, AttendersListView.class);
				i.putExtra("listType", ListType.QR_SCANS);
				i.putExtra("title", getString(R.string.my_scans));
				i.putExtra("Object", filename);
				startActivity(i);
		}else if(meo.getController().equals("MY_PHOTOS") || meo.getController().equals("myphotos")){
			appState.addEvent(GAClickName.MY_EVENT, "MY_PHOTOS", "My photos");
			Intent i = new Intent(MyEventListView.this, PhotoListView.class);

			i.putExtra("title", title);					
			startActivity(i); 			
		}else if(meo.getController().equals("MY_FILES") || meo.getController().equals("myfiles")){
			appState.addEvent(GAClickName.MY_EVENT, "myfiles", "My files");
			Intent i = new Intent(MyEventListView.this, MyDocumentsListView.class);
			i.putExtra("title", title);					
			startActivity(i); 			
		}else if(meo.getController().equals("SEND_CONFERENCE_REPORT")) {
			appState.addEvent(GAClickName.MY_EVENT, "SEND_CONFERENCE_REPORT", "Send conference report");
			 
			 // The report writes to public external storage, so it runs at once only when
			 // permission is already held. Otherwise it runs from the grant callback after the
			 // first request.
			 if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				 sendConferenceReport();
			 } else if(!hasAskedForPermission) {
				 hasAskedForPermission = true;
				 requestPerms(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1, new PermissionCallback() {
					 @Override
					 public void permissionGranted() {
						 sendConferenceReport();
					 }
					 @Override
					 public void permissionNotGranted() {
					 }
				 });						
			 }			
		} else {
			// Any controller not matched above is wrapped in a Pushable and handled by appState's
			// generic home-button routing.
			Pushable pu = new Pushable(meo);
			appState.homeButtonOnClick(pu, this, GAClickName.MY_EVENT);
		}
	}
	
	/**
	 * Builds the report in memory section by section, writes it to Downloads as
	 * conference_report.html, and sends it with any copied abstract files through an email
	 * chooser.
	 */
	private void sendConferenceReport(){
		LogHelper.debug(TAG, "sendConferenceReport()");
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head>");
		sb.append("<meta charset=\"UTF-8\">");
		sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
		sb.append("<style>");
		sb.append("th {text-align: left;}" + 
				"table {border-collapse: collapse;}" + 
				"tr {border: solid;border-width: 1px 0;}" + 
				"td {padding-right: 10px;}");
		sb.append("</style></head><body>");
		
		sb.append("Your report from: " + getString(R.string.app_name) + "<br/><br/>");
	
		// Both the report and the abstract copies go into the public Downloads folder. mkdirs
		// creates it when it is missing.
		File appDirectory = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS);
		appDirectory.mkdirs();		
		
		//Add Program/abstracts
		ArrayList<PdfObject> eventFavorites = appState.getFavoritesList();
		ArrayList<Uri> attachments = new ArrayList<Uri>();
		// Each section, with its heading and table, is appended only when its list is non-empty.
		if(eventFavorites.size()>0){
			sb.append("<b>Program/abstracts:</b><br/><br/>");
			sb.append("<table><thead><th>Type</th><th>PaperID</th><th>Title</th><th>Author</th></thead><tbody>");
			double totSize = 0;
			for(PdfObject event : eventFavorites) {
				sb.append("<tr>");
				// Every cell value is escaped with Html.escapeHtml so that text from the data
				// cannot break the table markup.
				sb.append("<td>"+Html.escapeHtml(event.geteInfo())+"</td>");
				sb.append("<td>"+Html.escapeHtml(event.getExternalId())+"</td>");
				sb.append("<td>"+Html.escapeHtml(trimIpacTitle(event.getTitle()))+"</td>");
				sb.append("<td>"+Html.escapeHtml(event.getAuthorFirstLast())+"</td>");
				// An abstract is attached only when its URL is non-empty and the copied file is a
				// non-empty regular file. Size is in KB; for example, 2048 bytes gives 2.0.
				// totSize is only logged.
				if(event.getAbstractUrl().length() > 0){
					File abs = generateAbstract(event, appDirectory);
					if(abs != null) {
						if(abs.exists() && abs.isFile() && abs.length() > 0) {
							double size = 1.0 * abs.length() / 1024;
							totSize += size;
							LogHelper.debug(TAG, "sendConferenceReport, fileSize: " + size + " KB, name: " + abs.getName());
							
							Uri uri = Helper.getUriFromFile(abs);
							if(uri != null)
								attachments.add(uri);
						}
					}
				}
				sb.append("</tr>"); 
			}
			LogHelper.debug(TAG, "sendConferenceReport, totSize: " + totSize);
			sb.append("</tbody></table>");
		}
		
		//Add exhibitors
		ArrayList<ExhibitorObject> exhibitors = appState.getExhibitorFavoritesList();
		if(exhibitors.size()>0){
			sb.append("<br/><br/><b>Exhibitors:</b><br/><br/>");
			sb.append("<table><thead><th>Title</th><th>Booth</th></thead><tbody>");
			for(ExhibitorObject exh  : exhibitors){
				sb.append("<tr>");
				sb.append("<td>"+Html.escapeHtml(exh.getTitle())+"</td>");
				sb.append("<td>"+Html.escapeHtml(exh.getRoom())+"</td>");
				sb.append("</tr>");
			}
			sb.append("</tbody></table>");
		}
		
		//Add speakers
		ArrayList<NameObject> speakers = appState.getAuthorFavoritesList();
		if(speakers.size()>0){
			sb.append("<br/><br/><b>Speakers:</b><br/><br/>");
			sb.append("<table><thead><th>First name</th><th>Last name</th></thead><tbody>");
			for(NameObject no : speakers) {
				sb.append("<tr>");
				sb.append("<td>"+Html.escapeHtml(no.getFirstName())+"</td>");
				sb.append("<td>"+Html.escapeHtml(no.getLastName())+"</td>");
				sb.append("</tr>");
			}
			sb.append("</tbody></table>");
		}	
		
		//Add notes
		ArrayList<Note> notes = appState.getNoteList();
		if(notes.size()>0){
 			Note firstNote = notes.get(0);
			// The notes section is skipped when the list holds exactly one note whose id is "-1"
			// and whose text is empty. Otherwise the returned list is sorted in place by
			// NoteComparator.
			if(notes.size() != 1 || !firstNote.getNoteId().equals("-1") || firstNote.getNoteText().length() != 0) {
				Comparator<Note> c = new NoteComparator();
				Collections.sort(notes, c);	
				sb.append("<br/><br/><b>Notes:</b><br/><br/>");
				sb.append("<table><thead><th>Type</th><th>What/Who</th><th>Note</th></thead><tbody>");
				for(Note note : notes) {
					// Notes with empty text get no row. A note whose id has none of the three
					// prefixes gets no Type cell, so its row has one cell fewer.
					if(note.getNoteText().length() != 0) {
						sb.append("<tr>");
						if(note.getNoteId().startsWith("author_")){//its a speaker
							sb.append("<td>Speaker</td>");
						}else if(note.getNoteId().startsWith("scheme_")){//its a abstract/program
							sb.append("<td>Program/Abstract</td>");
						}else if(note.getNoteId().startsWith("exhibitor_")){//its a exhibitor
							sb.append("<td>Exhibitor</td>");
						}
						sb.append("<td>"+Html.escapeHtml(note.getTypeName())+"</td>");
						sb.append("<td>"+Html.escapeHtml(note.getNoteText())+"</td>");
						sb.append("</tr>");
					}
				}
				sb.append("</tbody></table>");
			}
		}
		
		sb.append("</body></html>");
		//Create file
		try {
			// The fixed file name means each report overwrites the last one, since FileWriter
			// truncates the existing file.
			File report = new File(appDirectory, "conference_report.html"); 
			if(!report.exists())
				report.createNewFile();
			FileWriter fw = new FileWriter(report);
			fw.write(sb.toString());
			fw.flush();
			fw.close();

			Uri uri = Helper.getUriFromFile(report);
			if(uri != null)
				attachments.add(0,uri);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "The conference report could not be saved. Please check your storage and try again.", Toast.LENGTH_LONG).show();
			return;
		}
		
		//Open email	    
		Intent i;
	    // SEND_MULTIPLE is used only when there is something to attach. If the report's Uri is
	    // null and no abstracts were copied, a plain SEND with no stream is used.
	    if (attachments.size()>0) {
		    i = new Intent(Intent.ACTION_SEND_MULTIPLE);
		    i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
	    }
	    else
		    i = new Intent(Intent.ACTION_SEND);
	    // The message/rfc822 MIME type asks the chooser for apps that handle email messages.
	    i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_SUBJECT, "Your conference report");
        i.putExtra(Intent.EXTRA_TEXT, "You can read your conference report in the attached file conference_report.html");
        try {
            startActivity(Intent.createChooser(i, "Email:"));
        } catch (Exception e) {
            Toast.makeText(this, "It does not seem like you have an email client installed. Please install one to send the report.", Toast.LENGTH_LONG).show();
        }
	}
	
	// Drops everything up to and including the first " - " in the title
	private String trimIpacTitle(String title){
		// For example, "A - B - C" becomes "B - C". A title with no " - " is returned unchanged.
		if(title.indexOf(" - ") >= 0)
			return title.substring(title.indexOf(" - ") +  " - ".length(), title.length());
		return title;
	} 
	
	private File generateAbstract(PdfObject event, File dir){
		// Uses the last path segment of the abstract URL as the file name.
		String fileName = event.getAbstractUrl().substring(event.getAbstractUrl().lastIndexOf("/")+1);
		
		File absFile = new File(dir, fileName);
		
		// The result is the same Downloads folder the caller passes in as dir, so absFile serves
		// only to supply the name. The source is read from appState's storage under that name.
		File appDirectory = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS);
		appDirectory.mkdirs();
		File cacheFile = new File(appDirectory, absFile.getName());

		FileInputStream fis;
		FileOutputStream fos;
		try {
			LogHelper.debug(TAG, "cacheFile.getAbsolutePath(): " + cacheFile.getAbsolutePath());
			// The old copy is deleted and recreated so the copy always starts from an empty file.
			cacheFile.delete();
			cacheFile.createNewFile();
			fis = appState.getFileInputStream(absFile.getName());
			LogHelper.debug(TAG, "appState.getFileInputStream(): " + appState.getStoragePath() + "/" + absFile.getName());
			fos = new FileOutputStream(cacheFile);
			appState.copyFile(fis,fos);
			LogHelper.debug(TAG, "cacheFile.exists(): " + cacheFile.exists());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// cacheFile is returned even when the copy threw an exception. The caller checks that it
		// exists and has a length greater than 0 before attaching it.
		return cacheFile;
	}

}
