/*
 * Backs the note list with one row per Note and marks where each source group begins. The activity
 * calls setData with its sorted list and then updateSectionList, which records the first index of
 * each run of notes that share a source label. getView binary-searches those indexes to decide
 * whether a row shows an inline header. Rows reuse their views through CellHolder, and each row
 * and its edit button carry their position as view id for the activity's click handlers.
 */
package com.aldadex.general.noteView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.Note;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FavoriteNotesTableAdapter extends ArrayAdapter<Note> {

    private static final String TAG = "FavoriteNotesTableAdapter";
    /**
     * Start index of each section, parallel to sections. The values are ascending because they are
     * added in list order, which Arrays.binarySearch in getView requires.
     */
    private int[] sectionPos;
    private String[] sections;
    private boolean firstSchedule = true;
    private boolean firstExhibitor;
    private boolean firstAuthor = true;
    private LayoutInflater mInflater;
    /**
     * Maps a label to its start index; a label that appears again later overwrites its earlier
     * index.
     */
    private HashMap<String, Integer> azIndexer;
	private HashMap<String, Integer> sectionIndexer;
    private ArrayList<Note> noteList; 
    private Global appState;
    private SettingsList sl;
    
    /**
     * No backing array is passed to ArrayAdapter. getCount and getView read noteList, so setData
     * must be called before the list is shown.
     */
    public FavoriteNotesTableAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        appState = ((Global) context.getApplicationContext());
        sl = appState.getSL();
        
    }
    
    public void updateSectionList(){
    	azIndexer = new HashMap<String, Integer>();
		String last = "";
		ArrayList<String> sectionList = new ArrayList<String>();
		ArrayList<Integer> posList = new ArrayList<Integer>();
		
		// Example: labels General, General, Schedule, Author give sections [General, Schedule,
		// Author] and sectionPos [0, 2, 3]. A section starts whenever a label differs from the
		// previous note's, so the grouping depends on the sort order.
		for(int i =0; i < noteList.size(); i++){
			Note note =  noteList.get(i);
			
			String comp;
    		if(note.getNoteId().startsWith("scheme_")){
    			comp =  getContext().getString(R.string.note_from_schedule);
    		}else if(note.getNoteId().startsWith("author_")){
    			comp =  getContext().getString(R.string.note_from_authors);
    		}else if(note.getNoteId().startsWith("exhibitor_")){
    			comp = getContext().getString(R.string.note_from_exhibitors);
    		}else{
    			comp =  getContext().getString(R.string.note_general);
    		}  
			if (!comp.equals(last)) {
				 last = comp;				
		         azIndexer.put(last, i);
		         sectionList.add(last);
		         posList.add(i);
			}			
		}
		
		sections = new String[sectionList.size()];
		for(int i =0; i < sectionList.size(); i++){
			sections[i] = sectionList.get(i);
		}
		sectionPos = new int[posList.size()];
		for(int i =0; i < posList.size(); i++){
			sectionPos[i] = (int) posList.get(i);
		}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CellHolder holder;
        
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.note_cell, parent, false);
            holder = new CellHolder();
            holder.noteText = (TextView) convertView.findViewById(R.id.notecell_text);
            holder.typeName = (TextView) convertView.findViewById(R.id.notecell_category);
            holder.type = (TextView) convertView.findViewById(R.id.notecell_type);
            holder.cellHeader = (TextView) convertView.findViewById(R.id.cell_header);
    		holder.cellHeaderLayout = (LinearLayout) convertView.findViewById(R.id.cell_header_layout);
            holder.editButton = (Button) convertView.findViewById(R.id.notecell_edit_button);
            holder.disclosure = (ImageView) convertView.findViewById(R.id.disclosure_arrow);
            
            // Header colours are set once, on inflation; recycled views keep them.
            holder.cellHeaderLayout.setBackgroundColor(sl.colorTableHeaderBack);
			holder.cellHeader.setBackgroundColor(sl.colorTableHeaderBack);
			holder.cellHeader.setTextColor(sl.colorTableHeaderFront);

            convertView.setTag(holder);
        } else {
            holder = (CellHolder) convertView.getTag();
        }

        Note note = noteList.get(position);
        
        holder.noteText.setText(note.getNoteText());
        holder.typeName.setText(note.getTypeName().toUpperCase());
        // Both ids are overwritten with the row position on every bind, so recycled views point at
        // the current note for editNoteOnClick and cellOnClick.
        holder.editButton.setId(position);
        convertView.setId(position);

		// The result is non-negative only when position starts a section. Index 0 is excluded
		// below, so the first section gets no inline header and relies on the activity's fixed
		// header. With sectionPos [0, 2, 3], position 2 gives 1 and shows Schedule, while position
		// 1 gives a negative value and hides the header.
		int place = Arrays.binarySearch(sectionPos, position);
    	LogHelper.debug(TAG, "getView: "+place+", position: "+position);
    	//Log all of the postions for the sections:
    	for(int i = 0; i < sectionPos.length; i++){
    		LogHelper.debug(TAG, "array: "+sectionPos[i]);
    	}
		if(place > 0){
			holder.cellHeaderLayout.setVisibility(View.VISIBLE);
			holder.cellHeader.setVisibility(View.VISIBLE);
			holder.cellHeader.setText(" "+ sections[place]);
		}else{
			// Hiding must happen on every bind, because a recycled view may still show a header
			// from an earlier position.
			holder.cellHeaderLayout.setVisibility(View.GONE);
			holder.cellHeader.setVisibility(View.GONE);
		}
        
        return convertView;
    }

    @Override
    public int getCount() {
	    // Counts noteList rather than the ArrayAdapter's own storage.
	    return noteList.size();
    }

    public void setData(ArrayList<Note> data) {
        noteList = data;
    }

    /**
     * Caches a row's child views on the row through setTag, so getView skips findViewById when a
     * view is reused.
     */
    static class CellHolder {
    	TextView noteText;
    	TextView typeName;
    	Button editButton;
    	TextView type;
        TextView cellHeader;
        LinearLayout cellHeaderLayout;
        ImageView disclosure;
    }
}
