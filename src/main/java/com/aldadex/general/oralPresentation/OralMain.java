/*
 * Shows one presentation, passed in the launching intent under "pdf", as a list header with
 * author, info, institution, moderator, category, time and room rows; each row is hidden when its
 * data is empty. Below the header it lists the scheme entries that share this presentation's
 * scheme detail and room and whose time span lies inside its own, sorted with TimeComparator.
 * Stars toggle favourites and upload attendance, and cells open the abstract view. onPause stores
 * a timestamp that onResume compares with the splash time. The shouldShowSplash flag makes the
 * first resume and the return from the mail chooser skip that check.
 */
package com.aldadex.general.oralPresentation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.Comparators.TimeComparator;
import com.aldadex.general.R;
import com.aldadex.general.TableView.TableAdapterAuthorInner;
import com.aldadex.general.abstractView.AbstractAbstractView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.noteView.NoteView;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.aldadex.general.threads.UploadUnconferenceThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class OralMain extends SlidingMenuActivity {
	private static final String TAG = "OralMain";
	private PdfObject pdf;
	private TableAdapterAuthorInner adapter;
	private boolean shouldShowSplash;
	
	private Button notesButton;
	private Button favoriteButton;
	private ArrayList<PdfObject> pdfList;
	private ListView listView;
	private Global appState;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.author_author_list);
		appState = (Global) getApplicationContext();
		ActionBar ab;
		// Every header section reads from this object, so the activity needs a "pdf" extra before
		// anything else can be built.
		pdf = (PdfObject)getIntent().getExtras().get("pdf");
		
		ab = getSupportActionBar(); 
        ab.setDisplayHomeAsUpEnabled(true); //Set the top-left back-arrow. 
  
        ActionBarHelper.setup(ab, this);

        setActionBarTitle(""); //This is done to override the title
  
		LayoutInflater inflater = getLayoutInflater();

		// The header is filled in here, but it is only attached to the list further down, before
		// the adapter is set.
		ViewGroup header =  (ViewGroup)inflater.inflate(R.layout.author_author_header, listView, false);

		
		if (pdf.getAuthorsAndCoAuthors().length() == 0) {
			LinearLayout abstractLayoutLayout = (LinearLayout)header.findViewById(R.id.abstract_layout_author);
			abstractLayoutLayout.setVisibility(View.GONE);
		} else {
			TextView t = ((TextView)header.findViewById(R.id.abstract_author));
			t.setText(pdf.getAuthorsAndCoAuthors());
		}


		ImageView authorPhoto = (ImageView) header.findViewById(R.id.author_photo);
		authorPhoto.setVisibility(View.GONE);
		
		// INFO
		TextView t = ((TextView)header.findViewById(R.id.abstract_info));
		String text = "";
		// The info row is hidden only when both the session info and the extra info are empty. In
		// that case text stays empty and the append below adds nothing visible.
		if (pdf.getSessionInfo(false).equals("") && pdf.geteInfo().equals("")) {
			LinearLayout abstractLayoutInfo = (LinearLayout)header.findViewById(R.id.abstract_layout_info);
			abstractLayoutInfo.setVisibility(View.GONE);
		} else {
			text = pdf.getSessionInfo(false);
		}
		// Example: session info "Hall 1" and extra info "\n<b>Intro</b>" give "Hall 1\n\nIntro".
		// replaceFirst drops only the leading newline. Concatenating the Spanned result into a
		// String keeps its text but loses its styling.
		if(text.length() != 0 && pdf.geteInfo().length() != 0) {
			text += "\n\n";
		}
		text += Html.fromHtml(pdf.geteInfo().replaceFirst("\n", ""));
		t.setText(text);
		

		// INSTITUTION
		if (pdf.getInstitution().equals("")) {
			LinearLayout abstractLayoutInstitution = (LinearLayout)header.findViewById(R.id.abstract_layout_institution);
			abstractLayoutInstitution.setVisibility(View.GONE);
		} else {
			t = ((TextView)header.findViewById(R.id.abstract_institution));
			t.setText(pdf.getInstitution());
		}

		// MODERATOR
		if(pdf.getModerator().equals("")) {
			LinearLayout abstractLayoutModerator = (LinearLayout)header.findViewById(R.id.abstract_layout_moderator);
			abstractLayoutModerator.setVisibility(View.GONE);
		} else {
			t = ((TextView)header.findViewById(R.id.abstract_moderator));
			t.setText(pdf.getModeratorFirstLastCity());
		}

		// CATEGORY
		if (pdf.getCategories().size() == 0) {
			LinearLayout abstractLayoutCategory = (LinearLayout)header.findViewById(R.id.abstract_layout_category);
			abstractLayoutCategory.setVisibility(View.GONE);
		} else {
			t = ((TextView)header.findViewById(R.id.abstract_category));
			t.setText(pdf.getCategoriesLongText());
		}
		// The time row checks the raw time string but shows the formatted day and time.
		if(pdf.getTime().length() == 0) {
			LinearLayout abstractLayoutTime = (LinearLayout)header.findViewById(R.id.abstract_layout_time);
			abstractLayoutTime.setVisibility(View.GONE);
		} else {
			t = ((TextView)header.findViewById(R.id.abstract_time));
			t.setText(pdf.getDayAndTime(getBaseContext()));			
		}
		
		if (pdf.getRoomName().length() == 0) {
			LinearLayout abstractLayoutRoom = (LinearLayout)header.findViewById(R.id.abstract_layout_room);
			abstractLayoutRoom.setVisibility(View.GONE);
		} else {
			t = ((TextView)header.findViewById(R.id.abstract_room));
			t.setText(pdf.getRoomName());			
		}
		// The abstract icon row and the author institution and email rows below are hidden every
		// time, whatever the presentation holds.
		LinearLayout abstractLayoutAbstractIcon = (LinearLayout)header.findViewById(R.id.abstract_layout_abstract_icon);
		abstractLayoutAbstractIcon.setVisibility(View.GONE);
		
		((TextView)findViewById(R.id.titleTextView)).setText(pdf.getTitle());
		((TextView)header.findViewById(R.id.author_author)).setText(" "+pdf.getTitle()+" ");
		
		LinearLayout abstractLayoutInstitution = (LinearLayout)header.findViewById(R.id.author_layout_institution);
		abstractLayoutInstitution.setVisibility(View.GONE);
		LinearLayout abstractLayoutEmail = (LinearLayout)header.findViewById(R.id.author_layout_email);
		abstractLayoutEmail.setVisibility(View.GONE);
		
		listView = (ListView) findViewById(R.id.slide_abstract_list);
		// A transparent cache colour hint keeps the list from flashing a solid background while it
		// scrolls.
		listView.setCacheColorHint(0);
		
		Button emailButton = (Button)findViewById(R.id.author_author_list_email_button);
		// The button appears only when the presentation has an email address, the same test used
		// for the menu item.
		if(pdf.getEmail().length() > 0) {
			emailButton.setVisibility(View.VISIBLE);
			emailButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					emailOnClick();
				}
			});
		} else {
			emailButton.setVisibility(View.GONE);
		}
		
		

		// This local variable shadows the field but holds the same application object.
		Global appState = (Global) getApplicationContext();
		ArrayList<PdfObject> tempList = appState.getSchemeList(appState.getProjectName());
		pdfList = new ArrayList<PdfObject>();
		// BLOCK entries are always left out. Every other entry must pass isTimeRoomDayEqual, so an
		// entry with the same scheme detail, room and time as this presentation passes as well.
		for(PdfObject pdfIn : tempList) {
			if (pdfIn.getType().equals("BLOCK")) {
				// Block, don't show
			} else {
				if(isTimeRoomDayEqual(pdfIn)) {
					pdfList.add(pdfIn);
				}
			}
		}

		
		// The header is added before sortList sets the adapter, which older ListView versions
		// require. Passing false makes the header unselectable.
		listView.addHeaderView(header, null, false);
		
		sortList(listView);
	}
	

	
	
	@Override
	public void onPause() {
		super.onPause();
		Global appState = (Global) getApplicationContext();
		// The pause time is saved so that onResume can measure how long the app was away.
		appState.setLatestPause(System.currentTimeMillis());
	}
	
	@Override
	public void onResume() {
	    super.onResume(); // Always call the superclass method first
	    Global appState = (Global) getApplicationContext();
		long currentTime = System.currentTimeMillis();
		// Example: with a splash time of 60000 ms and a pause of 90000 ms, the splash screen
		// starts if the project uses one; otherwise the background thread starts.
		if(currentTime - appState.getLatestPause() > appState.getSplashTime()) {
			if(shouldShowSplash) {
    			if(appState.getSL(appState.getProjectName()).isUseSplash()) {
    				Intent intent = new Intent(this, SplashScreen.class);
    				intent.putExtra("", "");
    				startActivity(intent);	
    			} else {
        			BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
    				t.start();
    			}
			}	
		}
		// shouldShowSplash starts false and is set only here, after the check. So the first resume
		// after onCreate never triggers a splash.
		shouldShowSplash = true;
		// The adapter always exists here because onCreate created it through sortList. The refresh
		// picks up favourite changes made on other screens.
		adapter.notifyDataSetChanged();	  	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.oral_presentation_menu, menu1);
		ActionBarHelper.setImageFilter(menu1, this);
		
		if (pdf.getEmail().length()>0) {
			menu1.findItem(R.id.action_propose_subject).setVisible(true);
		} else {
			menu1.findItem(R.id.action_propose_subject).setVisible(false);
		}
		
		return super.onCreateOptionsMenu(menu1);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// The propose-subject branch leaves handled false, so that item is also passed on to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			handled = true;
			finish();
		} else if (item.getItemId() == R.id.action_propose_subject) {
			emailOnClick();
		}
		
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}	
	
	
	// True if pdfIn is in the same scheme and room and its time span lies within this presentation's
	private boolean isTimeRoomDayEqual(PdfObject pdfIn) {
		// The span is only tested when the scheme detail and room match. Any other case, or a time
		// that cannot be parsed, returns false.
		boolean isTimeInside = true;
		if (pdf.getSchemeDetail() == pdfIn.getSchemeDetail() && pdf.getRoomName().equals(pdfIn.getRoomName())){

			try {
				// Times are read as "start-end" decimals. Example: this "9.00-10.30" and other
				// "9.30-10.00" give 9.3 ≥ 9.0 and 10.0 ≤ 10.3, so the other lies inside. Equal
				// ends also count as inside. A time with no dash causes an index error, which is
				// caught below.
				String[] splitted1 = pdf.getTime().split("-");
				String[] splitted2 = pdfIn.getTime().split("-");
				double start1 = Double.parseDouble(splitted1[0]);
				double end1 = Double.parseDouble(splitted1[1]);
				double start2 = Double.parseDouble(splitted2[0]);
				double end2 = Double.parseDouble(splitted2[1]);
				if (start2 >= start1 && end2 <= end1){
					// Time is inside
				} else {
					isTimeInside = false;
				}
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				isTimeInside = false;
			}
		} else {
			isTimeInside = false;
		}
		return isTimeInside;
	}	
	
	

	
	
	
	/**
	 * Sorts pdfList in place on each call. The adapter is built once around that same list, and
	 * later calls only reset its data and refresh it.
	 */
	protected void sortList(View v){
		Collections.sort	(pdfList, new TimeComparator()); 
		if(this.adapter == null) {
			
			View.OnClickListener starOnClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					favoritesOnClick(v);
				}
			};
			View.OnClickListener cellOnClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cellOnClick(v);
				}
			};

			this.adapter = new TableAdapterAuthorInner(this, R.layout.custom_row_view,R.id.title , pdfList, starOnClick, cellOnClick);
			listView.setAdapter(adapter);

		}
		adapter.setData(pdfList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Opens the note screen for this presentation with type "author" and a false "from" flag.
	 */
	private void notesButtonOnClick(View v) {
		Intent intent = new Intent(this, NoteView.class);
		intent.putExtra("pdf", pdf);
		intent.putExtra("type", "author");
		intent.putExtra("from", false);
		startActivity(intent);		
	}
	
	
	
	/**
	 * The star's plain tag is its index into pdfList, not its ListView position. Its
	 * R.string.selected tag holds 0 for unselected and 1 for selected.
	 */
	public void favoritesOnClick(View star) {
		appState.checkIfFirstTimeFavourising(this, appState.getProjectName());
		PdfObject pdf = pdfList.get((Integer)star.getTag());
		Global appState =(Global) getApplicationContext(); 
		appState.addOrDeletePdfToFavorites(pdf, appState.getProjectName());
		Object tag = star.getTag(R.string.selected);
		RelativeLayout  relLay = (RelativeLayout) star.getParent();
		TextView asct = (TextView) relLay.findViewById(R.id.abstract_cell_star_text);
		HashMap<String, Integer> attenders = appState.getUnconferenceMap(appState.getProjectName());
		
		boolean increaseCount = false;
		// Selecting uploads a join, creates or increments this id's count in the local attendance
		// map, and shows the selected star. Deselecting uploads a leave and decrements the count
		// only if the id is already in the map.
		if ((Integer)tag==0) {
			increaseCount = true;
			star.setTag(R.string.selected, Integer.valueOf(1));
			star.setBackgroundDrawable(appState.getStarSelected());
			asct.setTextColor(this.getResources().getColor(R.color.starCounterSelected));
			
			UploadUnconferenceThread uut = new UploadUnconferenceThread(""+pdf.getId(), appState, true);
			uut.uploadUnconference();
			if(attenders.containsKey(""+pdf.getId())) {
				attenders.put(""+pdf.getId(), attenders.get(""+pdf.getId())+1);				
			} else {
				attenders.put(""+pdf.getId(), 1);				
			}
		} else {
			star.setTag(R.string.selected, Integer.valueOf(0));
			star.setBackgroundDrawable(appState.getStar());
			asct.setTextColor(this.getResources().getColor(R.color.starCounterNormal));
			
			UploadUnconferenceThread uut = new UploadUnconferenceThread(""+pdf.getId(), appState, false);
			uut.uploadUnconference();
			if(attenders.containsKey(""+pdf.getId())) {
				attenders.put(""+pdf.getId(), attenders.get(""+pdf.getId())-1);				
			}
			
		}
		
		// The visible counter is updated only for entries that use counts. Text that cannot be
		// parsed is treated as 0. Example: "4" becomes "5" when starring, and "0" stays "0" when
		// unstarring.
		if(pdf.getUseCount()) {
			int num = 0;
			try {
				num = Integer.parseInt(asct.getText().toString());
			} catch (Exception e) {
			}

			if(increaseCount) {
				num++;
			} else {
				if(num > 0) 
					num--;
			}
			asct.setText(num+"");
			
			
			Animation a = AnimationUtils.loadAnimation(this, R.anim.scale);
			// Resetting the animation and clearing the old one lets quick repeated taps restart
			// the scale effect.
			a.reset();
			asct.clearAnimation();
			asct.startAnimation(a);
			}	   
		}
	
	public void seeMapOnClick(View v) {
		// The room id is turned into a map room object and then into its map object. The map
		// screen receives both that object and the raw room id.
		PdfObject pdf = pdfList.get( (Integer) v.getTag() );
		Intent intent = new Intent(this,MapMain.class);

		MapObject mo = appState.getMapObjectFromMapRoomObject(appState.getMapRoomObjectFromId(pdf.getRoomId(), appState.getProjectName()),appState.getProjectName());
		intent.putExtra("map_object", mo);
		intent.putExtra("room", pdf.getRoomId());
		LogHelper.debug(TAG, "seeMapOnClick() - OralMain. MO: " + mo + ", roomId: " + pdf.getRoomId());

		startActivity(intent);
	}
    public void cellOnClick(View v){
    	Intent intent = new Intent(this,AbstractAbstractView.class);		
    	// The cell's presentation is read from the tag stored under the title id, not from a list
    	// index.
    	PdfObject pdf = (PdfObject)v.getTag(R.id.program_cell_title);
    	intent.putExtra("pdf", pdf);
    	startActivity(intent);
    }   

    
    public void emailOnClick() {
 	   // Builds a mailto intent for the presentation's email address, with the title as subject.
 	   // The body is the project's default text, a blank line, and the sent-through string.
 	   Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
	          "mailto",pdf.getEmail(), null));
	   i.putExtra(Intent.EXTRA_SUBJECT, pdf.getTitle());
	   String extra = appState.getSL(appState.getProjectName()).getDefaultEmailText()+"\n\n"+getString(R.string.sent_through);
	   i.putExtra(Intent.EXTRA_TEXT, extra);
	   try {
		    startActivity(Intent.createChooser(i, "Send mail..."));
		    // The flag is cleared only when the chooser started, so returning from the mail app
		    // skips the splash check. When no mail app is installed, a toast is shown instead.
		    shouldShowSplash = false;
		} catch (ActivityNotFoundException ex) {
		    Toast.makeText(this, getString(R.string.no_installed_email_client), Toast.LENGTH_SHORT).show();
		}
	}    
	
}
