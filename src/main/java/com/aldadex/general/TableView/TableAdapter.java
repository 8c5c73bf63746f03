/*
 * Shows PdfObject rows in a list and lets the list scroll by sections. The constructor keeps the
 * given list and sort, loads an attendance map from the application object, and builds the
 * sections. updateSectionList walks the list in its current order, derives a key for each item
 * through getKeyBySort, and starts a new section wherever the key differs from the previous
 * item's. getView binds rows for abstract and schedule list types and shows a header on rows that
 * start a section. getSections, getPositionForSection and getSectionForPosition answer fast-scroll
 * queries from the same section arrays.
 */
package com.aldadex.general.TableView;

import android.content.Context;
import android.graphics.LightingColorFilter;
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
import com.aldadex.general.enums.ListType;
import com.aldadex.general.enums.Sort;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.PdfObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class TableAdapter extends ArrayAdapter<PdfObject> implements SectionIndexer {
	
	/**
	 * Holds the same list object passed to the superclass. getCount and getView read this field,
	 * so setData changes what is shown without touching the list held by the superclass.
	 */
	private ArrayList<PdfObject> pdfList;

	private LayoutInflater mInflater;
    private Sort currentSort; 
	protected HashSet<Integer> filtersSelected;
	private ListType listType;

    private HashMap<String, Integer> sectionIndexer;
    /**
     * Maps each section key to the position where its run starts. If a key starts more than one
     * run, because the list is not grouped by that key, the later run's start overwrites the
     * earlier one.
     */
    private HashMap<String, Integer> azIndexer;
    /**
     * Holds one section key per run, in list order. It is paired index by index with sectionPos,
     * which holds each run's first position in ascending order; that order is what lets getView
     * binary-search it.
     */
    private String sections[];
    private int sectionPos[];
    
    private Global appState;
    /**
     * Attendance counts keyed by item id as a string, fetched once in the constructor.
     */
    private HashMap<String, Integer> attenders;
    
	public TableAdapter(Context context, int layoutItem, int resource , List<PdfObject> objects, Sort sort, ListType type) {
		super(context, layoutItem, resource, objects);

		this.listType = type;
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The cast requires the caller to pass an ArrayList; any other List implementation throws
		// ClassCastException here.
		pdfList = (ArrayList<PdfObject>) objects;
		this.currentSort = sort;		
        
        appState = (Global) context.getApplicationContext();
        attenders = appState.getUnconferenceMap(appState.getProjectName());
		
		updateSectionList(sort);
	}
	
    
    /**
     * Derives the section key for one item under the given sort. The default case yields an empty
     * key, so every item lands in one run. TITLE and INSTITUTION take the first character without
     * a length check, so they expect non-empty strings.
     */
    private String getKeyBySort(Sort sort, PdfObject pdf){
    	String ret = "";
    	switch (sort) {
    	case AUTHOR:
			if (pdf.getAuthorLastFirst().length()>0)
				ret = pdf.getAuthorLastFirst().substring(0, 1).toUpperCase();
			break;
    	case AUTHOR_SCHEME:
			if (pdf.getPeopleToShowInCellLastFirst().length()>0)
				ret = pdf.getPeopleToShowInCellLastFirst().substring(0, 1);
			break;
		// A title starting with a digit is grouped under "#". For "3D imaging" the first character
		// "3" parses as an integer, so the key becomes "#"; "Atlas" fails to parse and stays "A".
		case TITLE: 
			ret = pdf.getTitle().substring(0,1); 
			try {
				Integer.parseInt(ret);
				ret = "#";
			} catch (NumberFormatException e){
				// Nothing to do
			}
		    break;
		case CATEGORY: 
			ret = pdf.getCategoriesShortText();
			break;
		case INSTITUTION:
			ret = pdf.getInstitution().substring(0,1);
			break;
		case TIME:
			// Keeps the part before the first "-", e.g. "09:00-10:30" gives "09:00". A time
			// without "-" is used whole.
			int dash = pdf.getTime().indexOf("-");
			ret = dash >= 0 ? pdf.getTime().substring(0, dash) : pdf.getTime();
			break;
		case ROOM:
			ret = pdf.getRoomShort();
			break;
		case AUTHOR_TYPE:
			ret = pdf.getTypeShort();
			break;
		case TYPE:
			ret = pdf.getTypeShort();
			break;
		default:
			break;
    	}

    	return ret;
    }
    
    /**
     * Rebuilds the section arrays and records the sort used for headers. Example: keys A, A, B, C,
     * C give sections [A, B, C] and sectionPos [0, 2, 3]. Because last starts as "", a first item
     * whose key is empty opens no section at position 0. This must run again whenever the list
     * order or contents change.
     */
    public void updateSectionList(Sort sort){
    	
    	azIndexer = new HashMap<String, Integer>();
    	currentSort = sort;
    	String last = "";
    	ArrayList<String> sectionList = new ArrayList<String>();
    	ArrayList<Integer> posList = new ArrayList<Integer>();
    	
        for (int i = 0; i < pdfList.size(); i++){ 	
        	PdfObject pdf = pdfList.get(i);
            String comp = getKeyBySort(sort, pdf);
            if (!comp.equals(last)){
            	last = comp;
            	azIndexer.put(last, i);
            	sectionList.add(last);
            	posList.add(i);
            }
        }
        
        sections = new String[sectionList.size()];
        for (int i = 0; i < sectionList.size(); i++)
        	sections[i] = sectionList.get(i);
        
        sectionPos = new int[posList.size()];
        for (int i = 0; i < posList.size(); i++)
        	sectionPos[i] = posList.get(i);
    }
	
    /**
     * Only abstract and schedule list types inflate and bind a row; for any other type convertView
     * is returned as received.
     */
    @SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	
    	Global appState = (Global) getContext().getApplicationContext();
    	// A null list type falls back to the application's search type and is stored, so later
    	// calls skip this lookup.
    	if (listType == null)
    		listType = appState.getSearchType();
    	
    	if ((listType == ListType.ABSTRACTS) || (listType == ListType.ABSTRACTS_FAVORITES) || (listType == ListType.SCHEDULE) || (listType == ListType.SCHEDULE_FAVORITES)){
    		// abstracts/Schedule view
    		
    		AbstractsViewHolder holder;
    		
    		if (convertView == null) {
    			convertView = mInflater.inflate(R.layout.custom_row_view, parent, false);
    			// Creates a ViewHolder and stores references to the child views
    			// we want to bind data to.
    			holder = new AbstractsViewHolder();
    			holder.title = (TextView) convertView.findViewById(R.id.title);
    			holder.author = (TextView) convertView.findViewById(R.id.author_old);
    			holder.time = (TextView) convertView.findViewById(R.id.time);
    			holder.category = (TextView) convertView.findViewById(R.id.category);
    			holder.room = (TextView) convertView.findViewById(R.id.room);
    			holder.type = (TextView) convertView.findViewById(R.id.type);
    			holder.cellHeader = (TextView) convertView.findViewById(R.id.cell_header);
    			holder.seeMapButton = (Button) convertView.findViewById(R.id.cell_see_map_button);
    			holder.badge = (Button) convertView.findViewById(R.id.cell_badge);
    			holder.starButton = (Button) convertView.findViewById(R.id.abstract_cell_star_button);
    			holder.starText = (TextView) convertView.findViewById(R.id.abstract_cell_star_text);
    			holder.starLayout = (RelativeLayout) convertView.findViewById(R.id.abstract_cell_star_layout);
    			holder.ll = (LinearLayout) convertView.findViewById(R.id.moderator_layout);
    			holder.colorBar = (LinearLayout) convertView.findViewById(R.id.cell_left_bar_layout);
    			holder.categoryAndRoom = (LinearLayout) convertView.findViewById(R.id.categoryAndRoomLinearLayout);

    			holder.disclosure = (ImageView) convertView.findViewById(R.id.disclosure_arrow);
    			
    			int color1 = convertView.getResources().getColor(R.color.disclosure);
    			// Multiplying by zero and adding the disclosure color turns every pixel's RGB into
    			// that color while keeping its alpha, so the arrow keeps its shape in a single
    			// tint.
    			LightingColorFilter lc = new LightingColorFilter(0x000000, color1);
    			
    			holder.disclosure.setImageBitmap(appState.bitmapWithKeptRatio(R.drawable.disclosure_indicator, 30, 30));
    			holder.disclosure.getDrawable().setColorFilter(lc);

    			holder.starButton.setPadding(2, 10, 2, 2);
    			holder.starText.setPadding(2, 10, 2, 2);
    			
    			//tags
    			convertView.setTag(holder);
    		} else {
    			// View already exists, update its data
    			holder = (AbstractsViewHolder) convertView.getTag();
    		}
    		
    		
    		PdfObject pdf = pdfList.get(position);

    		holder.title.setText(pdf.getTitle());
    		holder.author.setText(pdf.getPeopleToShowInCell()); 
    		holder.colorBar.setVisibility(View.GONE);
    		
    		// Checks the text just set, so an empty people string hides both the author line and
    		// the moderator layout.
    		if (holder.author.getText().length() == 0){
    			holder.author.setVisibility(View.GONE);
    			holder.ll.setVisibility(View.GONE);
    		} else {
    			holder.author.setVisibility(View.VISIBLE);
    			holder.ll.setVisibility(View.VISIBLE);
    		}
    		
    		// Rows of type "BLOCK" get no favorite star or counter.
    		if (pdf.getType().equals("BLOCK")){
    			holder.starButton.setVisibility(View.GONE);
    			holder.starText.setVisibility(View.GONE);
    			holder.starLayout.setVisibility(View.GONE);
    			
    		} else {
    			holder.starButton.setVisibility(View.VISIBLE);
    			holder.starText.setVisibility(View.VISIBLE);
    			holder.starLayout.setVisibility(View.VISIBLE);
    		}
    		
    		holder.disclosure.setVisibility(View.VISIBLE);
    		holder.time.setText(pdf.getDayAndTime(getContext()));
    		holder.room.setText(pdf.getRoomName() + " ");
    		
    		// Tags
    		holder.seeMapButton.setTag(position);
    		// Each control carries its row position as a tag, so a click on it can be mapped back
    		// to pdfList.
    		holder.starButton.setTag(position);
    		holder.starText.setTag(position);
    		holder.starLayout.setTag(position);
    		
    		// With category colors on, highlight mode shows all categories and otherwise only
    		// those matching the selected categories. Without category colors, all categories are
    		// shown.
    		if (appState.getSL(appState.getProjectName()).isUseCategoryColors()){
    			if (appState.getSL(appState.getProjectName()).isUseFilterAsHighlight()){
    				holder.category.setText(pdf.getCategoriesLongText());
    			} else {
    				holder.category.setText(pdf.getCategoriesLongTextWithSelected(appState.getSelectedCategoriesLong()));
    			}
    			
    		} else 
    			holder.category.setText(pdf.getCategoriesLongText());

    		
    		if (holder.category.getText().length() == 0){
    			holder.category.setVisibility(View.GONE);
    		} else {
    			holder.category.setVisibility(View.VISIBLE);
    		}
    		
    		// A room name of "#" means there is no room to show.
    		if (pdf.getRoomName().equals("#"))
    			holder.room.setVisibility(View.GONE);
    		else 
    			holder.room.setVisibility(View.VISIBLE);
    		
    		// Change layout, if both (room and category) are not visible
    		if ((pdf.getCategories().size() == 0) && pdf.getRoomName().equals("#")){
    			holder.categoryAndRoom.setVisibility(View.GONE);
    		} else {
    			holder.categoryAndRoom.setVisibility(View.VISIBLE);
    		}

    		
    		// Favorites set Icon
    		if (appState.pdfIsInFavorites(pdf)){
    			holder.starButton.setBackgroundDrawable(appState.getStarSelected());
    			// The R.string.selected tag records the star state as 1 or 0, alongside the
    			// position tag on the same button.
    			holder.starButton.setTag(R.string.selected, 1);
    			holder.starText.setTextColor(appState.getResources().getColor(R.color.starCounterSelected));
    		} else {
    			holder.starButton.setBackgroundDrawable(appState.getStar());
    			holder.starButton.setTag(R.string.selected, 0);
    			holder.starText.setTextColor(appState.getResources().getColor(R.color.starCounterNormal));
    		}
    		
    		// Show or Hide Map Navigation Button
    		if (( appState.getMapRoomIds().contains(pdf.getRoomId()) )){
    			holder.seeMapButton.setVisibility(View.VISIBLE);
    		} else {
    			holder.seeMapButton.setVisibility(View.GONE);
    		}
    		
    		// Show or Hide Updated Feature
    		if ((appState.getSL(appState.getProjectName()).isUseUpdatedNotification()) && (appState.getUpdatedSchemeIDs().contains(pdf.getId()))){
    			holder.badge.setVisibility(View.VISIBLE);
    		} else {
    			holder.badge.setVisibility(View.GONE);
    		}
    		
    		// ID for Cell
    		convertView.setId(position);

    		// place is non-negative only when position is the start of a section. With sectionPos
    		// [0, 2, 3], position 2 gives place 1 and a header from sections[1], while position 1
    		// gives a negative value and no header. Position 0 never shows a header, even though
    		// it starts a section.
    		int place = Arrays.binarySearch(sectionPos, position);
    		if ((position > 0) && (place >= 0)){
    			holder.cellHeader.setVisibility(View.VISIBLE);
    			// Time headers show the part before "-". A time without "-" falls to the last
    			// branch, where sections[place] holds the whole time as keyed by getKeyBySort.
    			if ((currentSort == Sort.TIME) && pdf.getTime().contains("-")){
    				holder.cellHeader.setText(" "+pdf.getTime().substring(0, pdf.getTime().indexOf("-")));
    			} else if ((currentSort == Sort.CATEGORY)){
    				holder.cellHeader.setText(" " + pdf.getCategoriesLongText());
    			} else if ((currentSort == Sort.TYPE)){
    				holder.cellHeader.setText(" " + pdf.getAbstractType());
    			} else if ((currentSort == Sort.ROOM)){
    				holder.cellHeader.setText(" " + pdf.getRoomName().replace(":", ""));
    			} else {
    				holder.cellHeader.setText(" "+sections[place]);
    			}
    		} else 
    			holder.cellHeader.setVisibility(View.GONE);
    		
    		// Update attending numbers, if available
    		if (pdf.getUseCount()){
    			// Keys are the id as a string. When there is no entry the text is cleared.
    			if (attenders.get("" + pdf.getId()) != null)
    				holder.starText.setText("" + String.valueOf(attenders.get("" + pdf.getId())));
    			else
    				holder.starText.setText("");
    		} else
    			holder.starText.setText("");
    		

    	}
    	
    	return convertView;
    }

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {

		return pdfList.size();
	}

	@Override
	public Object[] getSections() {

	    return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		
		// An index beyond the last section returns position 1; otherwise the section's key is
		// looked up in azIndexer. Example: with sections [A, B, C] and sectionPos [0, 2, 3], index
		// 1 gives key B and position 2.
		int pos;
		
		if (sectionIndex >= sections.length){
			pos = 1; 
		} else {

			String letter = sections[sectionIndex];
			pos = azIndexer.get(letter);
		}
		
		return pos;
	}

	@Override
	public int getSectionForPosition(int position) {
		
		int sec;
		
	    // Returns the section whose start lies at or before position and before the next start.
	    // Positions past the last start fall to the last section; positions before the first
	    // start, or any position when there are no sections, give 0.
	    for(int i = 0; i < sectionPos.length-1; i++){
	        // Example with sectionPos [0, 2, 3]: position 1 gives section 0, and position 5
	        // matches no pair in the loop and gets section 2.
	        if(position >= sectionPos[i] && position < sectionPos[i+1]){
	            sec = i;
	            return sec;
	        }
	    }
	    sec = (sectionPos.length > 0 && position >= sectionPos[0]) ? sectionPos.length-1 : 0;        

	    return sec;
	}
	
	/**
	 * Returns the internal array itself; updateSectionList replaces it with a new array rather
	 * than editing it.
	 */
	public int[] getSectionPos(){
		return sectionPos;
	}
	
	static class AbstractsViewHolder {
		TextView title;
		TextView author;
		Button authorViewButton;
		TextView category;
		TextView room;
		TextView type;
		TextView cellHeader;
		TextView time;
		Button starButton;
		TextView starText;
		RelativeLayout starLayout;
		Button seeMapButton;
		Button badge;
		ImageView disclosure;
		LinearLayout categoryAndRoom;
		LinearLayout ll;
		LinearLayout colorBar;
	}

	static class AuhtorsViewHolder {
		TextView author;
		TextView institution;
		TextView category;
		TextView cellHeader;
		Button starButton;
		ImageView disclosure;
	}

	static class ExhibitorsViewHolder {
		TextView title;
		TextView category;
		TextView room;
		TextView cellHeader;
		Button starButton;
		Button seeMapButton;
		Button badge;
		ImageView disclosure;
		ImageView exhibitorLogo;
	}
	
	public void setSelectedCategories(HashSet<Integer> filterSelected){
		filtersSelected = filterSelected;
	}
	
	/**
	 * Replaces only the list this adapter reads. The section arrays keep describing the old list
	 * until updateSectionList runs, and the superclass keeps its own list reference.
	 */
	public void setData(ArrayList<PdfObject> data){
		this.pdfList = data;
	}


	public void authorViewOnClick(Object sender){
	}

}
