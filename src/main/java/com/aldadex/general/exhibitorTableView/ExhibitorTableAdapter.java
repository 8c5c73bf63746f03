/*
 * Binds a list of ExhibitorObject rows to either a multi-column "waterfall" cell or a
 * single-column cell with section headers, and exposes those sections for fast scrolling through
 * SectionIndexer. The constructor stores the list and calls updateSectionList, which splits the
 * list into runs of equal sort keys; getView reads the resulting sectionPos and sections arrays to
 * decide which single-column rows show a header. Row contents also depend on state held by the
 * Global application object: favorites, placed map rooms, quiz company ids, updated exhibitor ids
 * and per-project settings. setData swaps the list without rebuilding sections, so
 * updateSectionList has to run again before the section arrays match the new rows.
 */
package com.aldadex.general.exhibitorTableView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.enums.Sort;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.image.ImageHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExhibitorTableAdapter extends ArrayAdapter<ExhibitorObject> implements SectionIndexer{
	private Global appState;
	private SettingsList sl;
	private ArrayList<ExhibitorObject> exhList;
	private LayoutInflater mInflater;
	private ListType listType;
    /**
     * Parallel arrays built by updateSectionList: sections[k] is the key of the k-th run and
     * sectionPos[k] is the list position where that run starts, so sectionPos is strictly
     * ascending.
     */
    private String[] sections;
    private int[] sectionPos;
    /**
     * Maps each section key to the start of a run; if the same key forms two separate runs, put
     * keeps the later start while sections lists the key twice.
     */
    private HashMap<String, Integer> azIndexer;
    private Sort currentSort;
	private DrawableManager dm;
	/**
	 * More than one column selects the waterfall cell layout; one or fewer selects the
	 * single-column cell with headers.
	 */
	private int colCount;
	/**
	 * items is cast to ArrayList, so passing any other List implementation throws
	 * ClassCastException here.
	 */
	public ExhibitorTableAdapter(Context c, int p, int t, List<ExhibitorObject> items, Sort s, ListType ListType, int colCount) {
		super(c, p, t, items);
		this.listType = ListType;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		exhList = (ArrayList<ExhibitorObject>) items;
		currentSort = s;
		this.colCount = colCount;
		appState = (Global) c.getApplicationContext();
		sl = appState.getSL();
		dm = new DrawableManager();
		// Sections are built right away with the initial sort so the SectionIndexer methods have
		// arrays to read before any later re-sort.
		updateSectionList(currentSort);
	}

	@Override
	public int getViewTypeCount(){		
		// One view type per cell layout, so recycled views are never handed to a row of the other
		// layout after setColumnCount changes.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The type depends only on colCount, so every row shares the same type at any given time.
		if(colCount > 1){
			return 1;
		}else{
			return 0;
		}
	}
	
    /**
     * Returns the grouping key for one exhibitor: a star for sponsors under TITLE, otherwise the
     * first character of the title; the whole room string under ROOM; and "" for empty values or
     * any other sort.
     */
    private String getKeyBySort(Sort s, ExhibitorObject exh){
    	String ret = "";
    	
		switch (s) {
			case TITLE:
				if(exh.isSponsor()){
					ret = "\u2605";
				}else{
					if(exh.getTitle().length() != 0){
						ret = exh.getTitle().substring(0, 1);
					}
				}
				break;
			case ROOM:
				if(exh.getRoom().length() != 0){
					ret = exh.getRoom();
				}
				break;			
			default:			
				break;
		}    	
    	return ret;
    }
    
    /**
     * Groups only consecutive equal keys, so the list must already be ordered by s for each key to
     * form one run. Example: titles Apple, Avis, Bose give keys A, A, B, which yield sections [A,
     * B] and sectionPos [0, 2].
     */
    public void updateSectionList(Sort s){

        azIndexer = new HashMap<String, Integer>();
        currentSort = s;
        
        // last starts as "", so rows whose key is "" never open a section; under a sort other than
        // TITLE or ROOM every key is "" and both arrays end up empty.
        String last="";            
        ArrayList<String> sectionList = new ArrayList<String>();
        ArrayList<Integer> posList = new ArrayList<Integer>();
        
        for (int i = 0; i < exhList.size(); i++) {
        	ExhibitorObject exh = exhList.get(i);
        	String comp = getKeyBySort(s, exh);
            if (!comp.equals(last)) {
                last = comp;
                azIndexer.put(last, i);
                sectionList.add(last);
                posList.add(i);
            }
        }    
        sections = new String[sectionList.size()];
        for (int i=0;i<sectionList.size();i++){
            sections[i]=sectionList.get(i);
        }
        sectionPos = new int[posList.size()];
        for (int i=0;i<posList.size();i++){
        	sectionPos[i]=posList.get(i);
        }
    
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views
		// To avoid unneccessary calls to findViewById() on each row.
		ExhibitorsViewHolder holder;
		Bitmap bm;
		// A missing list type falls back to the app's current search type, and the result is kept
		// in the field for later calls.
		if(listType == null){
			listType = appState.getSearchType();
		}
		// For any other list type no cell is inflated and convertView is returned as passed in,
		// which may be null.
		if((listType == ListType.EXHIBITORS) || (listType == ListType.EXHIBITORS_FAVORITES)){
			if(colCount > 1){
				if (convertView == null){
					convertView = mInflater.inflate(R.layout.exhibitor_cell_waterfall, parent , false);
					holder = new ExhibitorsViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.exhibitor);
					holder.room = (TextView) convertView.findViewById(R.id.exhibitor_cell_map_text);
					holder.badge = (TextView) convertView.findViewById(R.id.exhibitor_cell_badge);
					holder.quizButton = (Button) convertView.findViewById(R.id.exhibitor_cell_quiz_button);
					holder.exhibitorLogo = (ImageView) convertView.findViewById(R.id.exhibitor_cell_photo);
					holder.roomLayout = (RelativeLayout) convertView.findViewById(R.id.exhibitor_cell_map_layout);
					holder.starButton = (ImageView) convertView.findViewById(R.id.exhibitor_cell_star_button);
					holder.disclosure = (ImageView) convertView.findViewById(R.id.disclosure_arrow);
					holder.ll = (LinearLayout) convertView.findViewById(R.id.exhibitor_cell_layout);
					// Waterfall logos are held to a 200 by 100 dp box, and ImageHelper.loadImage
					// below is given the same size.
					int height = appState.getDip(100);
					int width = appState.getDip(200);
					
					holder.exhibitorLogo.setAdjustViewBounds(true);
					holder.exhibitorLogo.setMaxHeight(height);
					holder.exhibitorLogo.setMinimumHeight(height);
					holder.exhibitorLogo.setMaxWidth(width);
					holder.exhibitorLogo.setMinimumWidth(width);
					
		            convertView.setTag(holder);
				}else{
					holder = (ExhibitorsViewHolder) convertView.getTag();
				}
				SettingsList sl = appState.getSL(appState.getProjectName());
				ExhibitorObject eo = exhList.get(position);
				// Gets the mini logo and full logo names plus a target size; a null result hides
				// the image view instead of leaving the old bitmap from a recycled cell.
				bm = ImageHelper.loadImage(eo.getMiniLogo(), eo.getLogo(), appState.getDip(200), appState.getDip(100), appState);

				if (bm != null) {
					holder.exhibitorLogo.setVisibility(View.VISIBLE);
					holder.exhibitorLogo.setImageBitmap(bm);
				} else {
					holder.exhibitorLogo.setVisibility(View.GONE);
				}			
				holder.title.setText(eo.getTitle());		
				// Row positions are stored as tags so click handlers can map a tapped child view
				// back to its exhibitor.
				holder.roomLayout.setTag(Integer.valueOf(position));
				holder.quizButton.setTag(Integer.valueOf(position));
				holder.starButton.setTag(Integer.valueOf(position));
				if (eo.getRoom().length() > 0) {
					holder.roomLayout.setVisibility(View.VISIBLE);
					holder.room.setText(eo.getRoom());

					// The room is underlined only when its id is placed on the map; the else
					// branch clears the flag because a recycled view keeps the paint flags from
					// its previous row.
					boolean roomIsPlaced = appState.getMapRoomIds()
							.contains(eo.getRoomId());
					if (roomIsPlaced) {
						holder.room.setPaintFlags(holder.room
								.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					} else {
						holder.room.setPaintFlags(holder.room
								.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
					}
				} else {
					holder.roomLayout.setVisibility(View.GONE);
				}
				if (appState.exhibitorIsInFavorites(eo)) {
					holder.starButton.setImageDrawable(appState
							.getStarSelected());
				} else {
					holder.starButton.setImageDrawable(appState.getStar());
				}

				// The quiz button needs both the project setting and this exhibitor's id in the
				// quiz company list.
				if (appState.getSL(appState.getProjectName())
						.isUseExhibitorQuiz()) {
					if (appState.getExhibitorQuizCompanyIds().contains(
							eo.getId())) {
						holder.quizButton.setVisibility(View.VISIBLE);
					} else {
						holder.quizButton.setVisibility(View.GONE);
					}
				} else {
					holder.quizButton.setVisibility(View.GONE);
				}
				//show exhibitor marker, if notifcation setting true
				if (appState.getSL(appState.getProjectName())
						.isUseUpdatedNotification() && (appState.getUpdatedExhibitorIDs().contains(eo.getId()) || appState.getUpdatedExhibitorIDsWithLogo().contains(eo.getId()))){
					holder.badge.setVisibility(View.VISIBLE);
				} else {
					holder.badge.setVisibility(View.GONE);
				}

				// This replaces the Integer position tag set on the star button above, so its
				// handler receives the ExhibitorObject itself.
				holder.starButton.setTag(eo);

				if (sl.isUseHideExhibitorStars()) {
					holder.starButton.setVisibility(View.GONE);
				} else {
					holder.starButton.setVisibility(View.VISIBLE);
				}

	            convertView.setId(position);
			}else{
				if (convertView == null){
					convertView = mInflater.inflate(R.layout.exhibitor_cell, parent , false);
					holder = new ExhibitorsViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.category = (TextView) convertView.findViewById(R.id.category);
					holder.room = (TextView) convertView.findViewById(R.id.cell_map_text);
					holder.cellHeader = (TextView) convertView.findViewById(R.id.cell_header);
					holder.cellHeaderLayout = (LinearLayout) convertView.findViewById(R.id.form_scroll_header_layout);			
					holder.badge = (TextView) convertView.findViewById(R.id.cell_badge);
					holder.quizButton = (Button) convertView.findViewById(R.id.cell_quiz_button);
					holder.exhibitorLogo = (ImageView) convertView.findViewById(R.id.exhibitor_logo);
					holder.roomLayout = (RelativeLayout) convertView.findViewById(R.id.cell_map_layout);
					holder.starButton = (ImageView) convertView.findViewById(R.id.cell_star_button);
					holder.disclosure = (ImageView) convertView.findViewById(R.id.disclosure_arrow);
					holder.ll = (LinearLayout) convertView.findViewById(R.id.exhibitor_cell_layout);
					int height = appState.getDip(70);
					int width = appState.getDip(100);
					
					holder.exhibitorLogo.setAdjustViewBounds(true);
					holder.exhibitorLogo.setMaxHeight(height);
					holder.exhibitorLogo.setMinimumHeight(height);
					holder.exhibitorLogo.setMaxWidth(width);
					holder.exhibitorLogo.setMinimumWidth(width);
					
					// Header colors come from settings and are applied once when the cell is
					// inflated, not on every bind.
					holder.cellHeaderLayout.setBackgroundColor(sl.colorTableHeaderBack);
					holder.cellHeader.setBackgroundColor(sl.colorTableHeaderBack);
					holder.cellHeader.setTextColor(sl.colorTableHeaderFront);

		            convertView.setTag(holder);
				}else{
					holder = (ExhibitorsViewHolder) convertView.getTag();
				}
				// The local appState and sl shadow the fields for the rest of this branch.
				Global appState = (Global)convertView.getContext().getApplicationContext();
				ExhibitorObject eo = exhList.get(position);
				SettingsList sl = appState.getSL(appState.getProjectName());
				bm = ImageHelper.loadImage(eo.getMiniLogo(), eo.getLogo(), appState.getDip(100), appState.getDip(70), appState);

				if (bm != null) {
					holder.exhibitorLogo.setVisibility(View.VISIBLE);
					holder.exhibitorLogo.setImageBitmap(bm);
				} else {
					holder.exhibitorLogo.setVisibility(View.GONE);
				}			
				holder.title.setText(eo.getTitle());
				holder.category.setText(eo.getCategory());		
				holder.roomLayout.setTag(Integer.valueOf(position));
				holder.quizButton.setTag(Integer.valueOf(position));
				if (eo.getRoom().length() > 0) {
					holder.roomLayout.setVisibility(View.VISIBLE);
					holder.room.setText(eo.getRoom());

					boolean roomIsPlaced = appState.getMapRoomIds()
							.contains(eo.getRoomId());
					if (roomIsPlaced) {
						holder.room.setPaintFlags(holder.room
								.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					} else {
						holder.room.setPaintFlags(holder.room
								.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
					}
				} else {
					holder.roomLayout.setVisibility(View.GONE);
				}
				if (appState.exhibitorIsInFavorites(eo)) {
					holder.starButton.setImageDrawable(appState
							.getStarSelected());
				} else {
					holder.starButton.setImageDrawable(appState.getStar());
				}

				if (appState.getSL(appState.getProjectName())
						.isUseExhibitorQuiz()) {
					if (appState.getExhibitorQuizCompanyIds().contains(
							eo.getId())) {
						holder.quizButton.setVisibility(View.VISIBLE);
					} else {
						holder.quizButton.setVisibility(View.GONE);
					}
				} else {
					holder.quizButton.setVisibility(View.GONE);
				}
				//show exhibitor marker, if notifcation setting true
				if (appState.getSL(appState.getProjectName())
						.isUseUpdatedNotification() && (appState.getUpdatedExhibitorIDs().contains(eo.getId()) || appState.getUpdatedExhibitorIDsWithLogo().contains(eo.getId()))){
					holder.badge.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE here, unlike GONE in the waterfall cell, keeps the badge's space
					// so row layouts stay aligned.
					holder.badge.setVisibility(View.INVISIBLE);
				}

				holder.starButton.setTag(eo);

				if (sl.isUseHideExhibitorStars()) {
					holder.starButton.setVisibility(View.GONE);
				} else {
					holder.starButton.setVisibility(View.VISIBLE);
				}

	            convertView.setId(position);
				// sectionPos is ascending, so binarySearch returns the section index when position
				// starts a run and a negative value otherwise. Example: with sectionPos [0, 2, 5],
				// position 5 gives 2 and position 3 gives a negative value. A match at index 0
				// takes the else branch, so the row at sectionPos[0] shows no header.
				int place = Arrays.binarySearch(sectionPos, position);
				//if position is section start ...
				if(place > 0){
					holder.cellHeaderLayout.setVisibility(View.VISIBLE);
					holder.cellHeader.setVisibility(View.VISIBLE);
					// Under ROOM the key is the full room string, so the row's own room gives the
					// same text as the section entry.
					if(currentSort == Sort.ROOM){
						holder.cellHeader.setText(" " + eo.getRoom());
					}else{
						holder.cellHeader.setText(" " + sections[place]);
					}
				}else{		
					// Headers are hidden explicitly because a recycled cell may still show one
					// from a header row.
					holder.cellHeader.setVisibility(View.GONE);
					holder.cellHeaderLayout.setVisibility(View.GONE);
				}
			}
		}
        return convertView;
	}		
	
	public int getCount() {
		return exhList.size();
	}
	public int getPositionForSection(int section) {
		// An index past the end returns position 1 rather than throwing.
		if (section >= sections.length) {
			return 1;
		}
		String letter = sections[section];
		// Every key in sections was also put into azIndexer, so the lookup finds an entry; for a
		// key repeated in two runs it gives the later run's start.
		return azIndexer.get(letter);
	}
	
	/**
	 * Scans sectionPos pairs and returns the first index whose range contains position;
	 * if none does, the loop ends at the last index.
	 */
	public int getSectionForPosition(int position) {
		int i;	  
		// Example: with sectionPos [0, 2, 5], position 3 matches i = 1, and position 7 leaves the
		// loop at i = 2. With an empty array the bound is -1, so 0 is returned.
		for (i=0; i < sectionPos.length-1; i++){
			if((position >= sectionPos[i]) && (position < sectionPos[i+1])){
				break;
			}
		}  
		return i;
	}
	
	public Object[] getSections() {
		// The internal array itself is returned, so a caller that writes into it also changes what
		// getView reads.
		return sections;
	}

	public int[] getSectionPos() {
		return sectionPos;
	}

	/**
	 * Logo loader that picks the mini logo name when it is non-empty, otherwise the full logo
	 * name, and uses that name as the key into drawableMap.
	 */
	public class DrawableManager {
	    private final Map<String, Drawable> drawableMap = new HashMap<String, Drawable>();
	    private final Map<Integer, Drawable> drawableIntMap = new HashMap<Integer, Drawable>();    
	    public Drawable fetchDrawable(ExhibitorObject exh) {
	    	String file;
	    	if(exh.getMiniLogo().length() == 0){
	    		file = exh.getLogo();
	    	}else{
	    		file = exh.getMiniLogo();
	    	}
	        // A cached drawable is returned as is; otherwise the bitmap is built by appState and
	        // scaled with factors 0.25 and 0.1 through bitmapWithKeptRatioAndSizeOfScreen.
	        if (drawableMap.containsKey(file)) {
	            return drawableMap.get(file);
	        }
	        Bitmap bm = appState.getExhibitorOuterBitmapFromExhibitor(exh,false, appState.getProjectName());
	        bm = appState.bitmapWithKeptRatioAndSizeOfScreen(bm, 0.25f, 0.1f);
	        BitmapDrawable bd = new BitmapDrawable(getContext().getResources(), bm);
	        return bd;
	    }	  
	    /**
	     * Shows a cached logo at once if there is one, then loads the logo on a new thread and
	     * delivers the result through the Handler.
	     */
	    public void fetchDrawableOnThread(final ExhibitorObject exh, final ImageView imageView) {
	    	String logo;
	    	if(exh.getMiniLogo().length() == 0){
	    		logo = exh.getLogo();
	    	}else{
	    		logo = exh.getMiniLogo();
	    	}
	        if (this.drawableMap.containsKey(logo)) {
	            imageView.setImageDrawable(this.drawableMap.get(logo));
	        }
	        // A Handler built without a Looper binds to the calling thread's Looper, so this
	        // method must be called from a thread that has one, normally the UI thread, and
	        // handleMessage runs there.
	        final Handler handler = new Handler() {
	            @Override
	            public void handleMessage(Message message) {
	                imageView.setImageDrawable((Drawable) message.obj);
	            }
	        };
	        Thread thread = new Thread() {
	            @Override
	            public void run() {
		    		BitmapDrawable bd;
		        	// The placeholder drawable is created and stored under "empty.png" only the
		        	// first time; later calls read it from the map.
		        	if(drawableMap.containsKey("empty.png")){
		        		imageView.setImageDrawable(drawableMap.get("empty.png"));
		        	}else{
			        	Bitmap bm = appState.bitmapWithKeptRatioAndSizeOfScreen(R.drawable.empty, 0.25f, 0.1f);
			    		bd = new BitmapDrawable(getContext().getResources(), bm);
			    		drawableMap.put("empty.png", bd);
		        	}
	                Drawable d = fetchDrawable(exh);
	                // What = 1 carries the drawable in obj, and handleMessage casts obj back to
	                // Drawable.
	                Message message = handler.obtainMessage(1, d);
	                handler.sendMessage(message);
	            }
	        };
	        thread.start();
	    }
	}
	/**
	 * category, cellHeader and cellHeaderLayout are filled only for the single-column layout and
	 * stay null in waterfall holders.
	 */
	static class ExhibitorsViewHolder {
		TextView category;
		TextView title;
		TextView room;
		TextView badge;
		Button quizButton;
		ImageView exhibitorLogo;
		RelativeLayout roomLayout;
		ImageView starButton;
		TextView cellHeader;
		LinearLayout cellHeaderLayout;
		ImageView disclosure;
		LinearLayout ll;
	}
    /**
     * Takes a file path and an ImageView, decodes the file on the background thread, and passes
     * the result to onProgressUpdate, which runs on the UI thread and sets the drawable.
     */
    static class MyAsyncTask extends AsyncTask<Object, Object, Long> {
    	@Override
    	protected void onProgressUpdate(Object... params){
            ImageView iv = (ImageView) params[0];
            Drawable d = (Drawable) params[1];
            iv.setImageDrawable(d);         	
    	}
    	protected void onPreExecute(){
    		
    	}
    	protected void onPostExecute(){
    		
    	}
    	protected void onCancelled(){
    		
    	}
        @Override
        public Long doInBackground(Object... params) {
            String path = (String) params[0];
            ImageView iv = (ImageView) params[1];
      
            Drawable d = null;
            //check if file exists, if yes -> uncompress

		    Bitmap bm = BitmapFactory.decodeFile(path);
		    // A failed decode leaves d null, so the ImageView is cleared rather than keeping an
		    // older image.
		    if(bm != null){
		    	d = new BitmapDrawable(iv.getResources(), bm);
		    }
            publishProgress(iv, d);
            return 1l;
        }
    }		
	/**
	 * Only the list reference changes; sections and sectionPos still describe the previous list
	 * until updateSectionList runs.
	 */
	public void setData(ArrayList<ExhibitorObject> data) {
		exhList = data;
	}
	/**
	 * Takes effect on the next getView call; getItemViewType keeps recycled cells of the other
	 * layout apart.
	 */
	public void setColumnCount(int colCount){
		this.colCount = colCount;
	}
	public void authorViewOnClick(Object sender){

	}
}
