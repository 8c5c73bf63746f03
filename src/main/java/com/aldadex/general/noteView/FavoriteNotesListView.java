/*
 * Shows the app's shared note list in one scrolling list, sorted and grouped by where each note
 * came from, and lets the user open, edit or share the notes. onCreate takes the list from the
 * Global application object and calls sortList, which sorts it in place, builds a
 * FavoriteNotesTableAdapter and attaches it to the list view. onResume repeats this with a freshly
 * fetched list. onScroll keeps the fixed section header in step with the first visible row, and
 * the click handlers turn a clicked view's id back into a list index. The shouldShowSplash flag,
 * checked against the pause timestamp, decides whether coming back to this screen starts the
 * splash screen or a BackgroundThread.
 */
package com.aldadex.general.noteView;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.general.Comparators.NoteComparator;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.authorView.slide.AuthorSlideView;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FavoriteNotesListView extends SlidingMenuActivity implements AbsListView.OnScrollListener, ShareActionProvider.OnShareTargetSelectedListener{
	
	private static final String TAG = "FavoriteNotesListView";
    protected FavoriteNotesTableAdapter adapter;
    private TextView sectionHeader;
    private RelativeLayout sectionHeaderLayout;
    private ShareActionProvider mShareActionProvider;
    private Button shareButton;
    /**
     * Flipped on each jiggleWidth call, so the list width alternates between shrinking and growing
     * by one pixel instead of drifting in one direction.
     */
    private boolean FLAG_THUMB_PLUS = true;
    protected ListView listView;
    private Global appState;
    private SettingsList sl;
    /**
     * Same list object that Global returns; sortList sorts it in place, so the new order is also
     * seen by anything else holding that list.
     */
    private ArrayList<Note> noteList;
    /**
     * Cleared when the user shares notes, so that coming back from the share target does not
     * trigger the splash; onResume sets it true again after its check.
     */
    private boolean shouldShowSplash;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_list);
        Helper.setBackgroundColorToView(findViewById(R.id.main_background));
        
        Bundle receiveBundle = getIntent().getExtras();
        ActionBar actionBar = getSupportActionBar();
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    ActionBarHelper.setup(actionBar, this);
        
        // The starting intent must carry an extras bundle; if it has no title key, the title falls
        // back to the my_notes string.
        String title = receiveBundle.getString("title");
 		if (title != null){
 			setActionBarTitle(title);
 		}else {
 			setActionBarTitle( getString(R.string.my_notes));
 		}
        
 		shouldShowSplash = true;
 		appState = (Global) this.getApplicationContext();
 		sl = appState.getSL();
 		noteList = appState.getNoteList();
 		
 		sectionHeaderLayout = (RelativeLayout) findViewById(R.id.section_header_layout);
		sectionHeader = (TextView) findViewById(R.id.section_header);	
		
		sectionHeader.setText(" "+getString(R.string.note_general));
		
		// Header colours come from the project's SettingsList, so they match the in-row headers
		// that the adapter colours the same way.
		sectionHeaderLayout.setBackgroundColor(sl.colorTableHeaderBack);
		sectionHeader.setBackgroundColor(sl.colorTableHeaderBack);
		sectionHeader.setTextColor(sl.colorTableHeaderFront);
		
        listView = (ListView) findViewById(R.id.slide_abstract_list);
        listView.setCacheColorHint(0);
        listView.setOnScrollListener(this);
        listView.setFastScrollEnabled(true);
	
        
        // Must run after listView and noteList are assigned above.
        sortList();
    }

    @Override
    public void onPause() {
        super.onPause();
        appState = ((Global) this.getApplicationContext());
        // onResume reads this timestamp back to measure how long the screen was away.
        appState.setLatestPause(System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        appState = ((Global) this.getApplicationContext());
        // The splash logic runs only when the time away exceeds the splash time. Example: paused
        // at 10000 ms and resumed at 70000 ms with a splash time of 30000 ms gives 60000 > 30000,
        // so it runs unless a share cleared the flag.
        if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()) {
            if(shouldShowSplash){
            	if(appState.getSL(appState.getProjectName()).isUseSplash()){
	                Intent intent = new Intent(this, SplashScreen.class);
	                intent.putExtra("", "");
	                startActivity(intent);
            	}else{
            		// Without the splash screen, a BackgroundThread is started instead, using the
            		// base context and the Global state.
            		BackgroundThread t = new BackgroundThread(this.getBaseContext(), appState);
                    t.start();
            	}
            }
        }
        shouldShowSplash = true;
        // Reloads the list from Global, so notes added or edited in NoteView while this screen was
        // paused show up; it is then re-sorted and bound again.
        if(adapter != null){
			noteList = appState.getNoteList();
			sortList();
			adapter.setData(noteList);
			adapter.notifyDataSetChanged();
			if(mShareActionProvider != null){
				mShareActionProvider.setShareIntent(getShareIntent());
			}
		}
    }

    /**
	 * Eventhandler for when the optionsmenu is prepared
	 * 
	 * @param menu
	 *            is the menu with all the menu items
	 * @return true for it to show, false for not showing the menu
	 */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
   	// Reapplies the action bar icon filter every time the menu is prepared, not only when it is
   	// created.
   	ActionBarHelper.setImageFilter(menu, this);
    	
        return super.onPrepareOptionsMenu(menu);
   }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.favorite_notes, menu);
		
		ActionBarHelper.setImageFilter(menu, this);

		MenuItem menuItem = menu.findItem(R.id.action_send_notes);
		
		// Get the provider and hold onto it to set/change the share intent.
		mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menuItem);
		LogHelper.debug(TAG, "mShareActionProvider: "+mShareActionProvider);
		// The share text is built here from the current noteList and rebuilt in onResume after the
		// list is reloaded.
		mShareActionProvider.setShareIntent(getShareIntent());
		mShareActionProvider.setOnShareTargetSelectedListener(this);				
		
		int color = sl.colorNavigationBarFront;
        // Multiplying by 0 and adding the navigation bar colour turns every pixel of the share
        // icon into that colour, while alpha keeps its shape.
        LightingColorFilter lc = new LightingColorFilter(0, color);
        // mutate gives this menu item its own drawable state, so the colour filter does not tint
        // other users of the same resource.
        Drawable draw = getResources().getDrawable(R.drawable.abc_ic_menu_share_mtrl_alpha).mutate();
        draw.setColorFilter(lc);
        menuItem.setIcon(draw);					
        
        return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Eventhandler for when one of the option menu items is selected
	 * 
	 * @param item
	 *            is the item selected
	 * @return true if the selection was handled
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogHelper.debug(TAG, "onOptionsItemSelected()");
		// Respond to the action bar's Up/Home button
		boolean val = false;
		if (item.getItemId() == android.R.id.home) {
			finish();
			val = true;
		}else if (item.getItemId() == R.id.action_send_notes) {
			LogHelper.debug(TAG, "Share notes");
			// Sharing leaves the app; clearing the flag stops onResume from treating the return as
			// a stale start.
			shouldShowSplash = false;
			val = super.onOptionsItemSelected(item);
		}else{
			val = super.onOptionsItemSelected(item);
		}
		return val;
	}    
	
    protected void sortList() {
        // Fast scroll stays off while the adapter is replaced and the section positions are
        // recomputed, then it is turned back on.
        listView.setFastScrollEnabled(false);

        Comparator<Note> c = new NoteComparator();
        Collections.sort(noteList, c);
        
        jiggleWidth();

        // A new adapter is built on every sort. updateSectionList must come after setData because
        // it reads the adapter's list.
        adapter = new FavoriteNotesTableAdapter(this, R.layout.note_cell);
        adapter.setData(noteList);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.updateSectionList();
        listView.setFastScrollEnabled(true);
        // Posting delays the jump to the top until the list has handled the new adapter.
        listView.post(new Runnable() {

            @Override
            public void run() {
                listView.setSelection(0);
            }
        });
    }

    /**
     * Changing the width by one pixel and setting the layout params again forces a new layout
     * pass. It does nothing until the list has a width, so the call made from onCreate before
     * layout has no effect. Example: a width of 480 becomes 479, and the next call grows it back
     * to 480.
     */
    protected void jiggleWidth() {
        // listview width jiggle
        if (listView.getWidth() > 0) {
            int newWidth = 0;
            if (FLAG_THUMB_PLUS) {
                newWidth = listView.getWidth() - 1;
            } else {
                newWidth = listView.getWidth() + 1;
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.width = newWidth;
            listView.setLayoutParams(params);
            FLAG_THUMB_PLUS = !FLAG_THUMB_PLUS;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    	// Uses the same prefix-to-label mapping as FavoriteNotesTableAdapter.updateSectionList, so
    	// the fixed header names the section of the first visible row.
    	if(noteList.size() != 0 && noteList != null){
    		// firstVisibleItem indexes noteList directly; this holds because the adapter shows
    		// noteList in the same order, one row per note.
    		Note note = noteList.get(firstVisibleItem);
    		String text;
    		if(note.getNoteId().startsWith("scheme_")){
    			text =  getString(R.string.note_from_schedule);
    		}else if(note.getNoteId().startsWith("author_")){
    			text =  getString(R.string.note_from_authors);
    		}else if(note.getNoteId().startsWith("exhibitor_")){
    			text = getString(R.string.note_from_exhibitors);
    		}else{
    			text =  getString(R.string.note_general);
    		}       
    		sectionHeader.setText(" "+text);
    	}
    }
    
    
    
    /**
     * The button id is the row position set in FavoriteNotesTableAdapter.getView, so v.getId()
     * indexes noteList. The note opens in NoteView with the same extras cellOnClick uses for a
     * general note.
     */
    public void editNoteOnClick(View v){
    	Intent intent = new Intent(this, NoteView.class);
    	Note note = noteList.get(v.getId());
		intent.putExtra("type", "author");
		intent.putExtra("note", note);
		intent.putExtra("from", true);
		startActivity(intent);
    }
    
    public void cellOnClick(View v){
    	appState = ((Global) this.getApplicationContext());
    	Note n = noteList.get(v.getId());
    	
    	// A note id of "-1" marks a note not tied to any item, and it opens straight in NoteView.
    	if(n.getNoteId().equals("-1")){
    		//General note
    	   Intent intent = new Intent(this, NoteView.class);
    	   Note note = noteList.get(v.getId());
           intent.putExtra("type", "author");
           intent.putExtra("note", note);
           intent.putExtra("from", true);
           startActivity(intent);
    	}else{
			// Each of the other branches looks up the item the note belongs to in the current
			// project's data and opens that item's slide view. If nothing matches, the extra is
			// null.
			ArrayList<PdfObject> pdfList = appState.getSchemeList(appState.getProjectName());
			if(n.getNoteId().startsWith("scheme_")){
				//Note from abstract/schedule
				PdfObject pdf = null;
				for(PdfObject p : pdfList) {
					if(n.noteEqualsPdf(p)){
						pdf = p;
						break;
					}
				}
				Intent intent = new Intent(this, AbstractSlideView.class);
				intent.putExtra("pdf", pdf);
				startActivity(intent);
			}else if(n.getNoteId().startsWith("author_")){
				NameObject name = null;
				// Authors are searched through the name objects of every schedule entry.
				for(PdfObject pdf : pdfList) {
					for(NameObject no : pdf.getNameObjects()){
						if(n.noteEqualsNameObhect(no)){
							name = no;
							break;
						}
					}
				}
				Intent intent = new Intent(this, AuthorSlideView.class);
				intent.putExtra("no", name);
				startActivity(intent);
			}else if(n.getNoteId().startsWith("exhibitor_")){
				ArrayList<ExhibitorObject> eList = appState.getExhibitorList(appState.getProjectName());
				ExhibitorObject eo = null;
				for(ExhibitorObject exh : eList) {
					if(n.noteEqualsExhibitor(exh)){
						eo = exh;
						break;
					}
				}

				Intent intent = new Intent(this, ExhibitorSlideView.class);
				intent.putExtra("eo", eo);
				startActivity(intent);
			}			
    	}
    }
    

	/**
	 * Returns a share intent
	 */
	private Intent getShareIntent() {
		
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.your_notes_from)+" " + getResources().getString(R.string.app_name) + ".\n"
				+ getString(R.string.start)+": " + appState.getSL(appState.getProjectName()).getStartDate() + "\n" 
				+ getString(R.string.end)+": " + appState.getSL(appState.getProjectName()).getEndDate());
		
		sb.append("\n\n------------------");
		
		// Adds one block per note, with its type name as the title and its text as the body,
		// separated by dashed lines and in noteList's sorted order.
		for (Note n : noteList) {
			sb.append("\n\n"+getString(R.string.title)+": ");
			sb.append(n.getTypeName());		
			sb.append("\n\n"+getString(R.string.note)+":\n");	
			sb.append(n.getNoteText());		
			sb.append("\n\n------------------");
		}
		sb.append("\n\n"+getString(R.string.sent_through)+". http://www.notes-service.example/.");

		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/html");
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.notes_from)+" " + getResources().getString(R.string.app_name));
		i.putExtra(Intent.EXTRA_TEXT, sb.toString());

		return i;
	}	

	@Override
	public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
		// Returning false leaves starting the chosen target to the provider; the cleared flag
		// stops onResume from showing the splash on return.
		shouldShowSplash = false;
		return false;
	}
}
