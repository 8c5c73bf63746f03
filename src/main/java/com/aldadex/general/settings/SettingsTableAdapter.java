/*
 * Turns a list of ExhibitorObject settings into rows with a title, a description and a toggle,
 * reusing row views through a view holder. Each toggle carries its row's object as a tag so one
 * change handler can tell which setting changed. Only the useLocalPush type is read from and
 * written back to the global state.
 */
package com.aldadex.general.settings;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aldadex.general.R;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;

import java.util.ArrayList;

public class SettingsTableAdapter extends ArrayAdapter<ExhibitorObject> {
	
    private LayoutInflater mInflater;
	private Global appState; 

	private ArrayList<ExhibitorObject> settingsList;
    private Context context;

    /**
     * The list is kept in settingsList instead of being passed to the superclass, so getCount and
     * getView read it directly; the application context must be Global.
     */
    public SettingsTableAdapter(Context context, int textViewResourceId,
        ArrayList<ExhibitorObject> settingsList) {
        super(context, textViewResourceId);
        
        appState = (Global) context.getApplicationContext();
        
        this.settingsList = settingsList;
        this.context = context;   
        
        mInflater = (LayoutInflater) context.getSystemService
            (Context.LAYOUT_INFLATER_SERVICE);
    }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
			
		ExhibitorObject eo = this.settingsList.get(position);

		eventHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.settings_cell, parent, false);
			
	        holder = new eventHolder();
	        
			holder.title = (TextView) convertView.findViewById(R.id.settings_cell_title);
			holder.description = (TextView) convertView.findViewById(R.id.settings_cell_description);
			holder.toggle = (ToggleButton) convertView.findViewById(R.id.settings_cell_toggle);
			
	        // Associate the holder with the view for later lookup.
			convertView.setTag(holder);
		} else 	{
			// View is being recycled, retrieve the viewHolder
			// object from tag
			holder = (eventHolder) convertView.getTag();
	    }

		holder.title.setText(eo.getTitle());
		holder.description.setText(eo.getExtraInfo());
		// The tag is set before setChecked, so a listener left on a recycled toggle that fires
		// during setChecked reads this row's object.
		holder.toggle.setTag(eo);

		// Only useLocalPush rows take their checked state from appState; getType must not return
		// null.
		if (eo.getType().equals("useLocalPush")) {
			holder.toggle.setChecked(appState.getUseLocalPush());
		} else {
			holder.toggle.setChecked(false);
		}
		
		holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onToggleChanged(buttonView, isChecked);
			}
		});
				
		// The row view carries its position both as a keyed tag and as its id.
		convertView.setTag(R.string.cancel, position);
		convertView.setId(position);
		
	    return convertView;
    }
	 /**
	  * Counts settingsList, because the superclass was built without the list and would otherwise
	  * report zero rows.
	  */
	 @Override    
     public int getCount() {    
          return settingsList.size();    
   } 

	 
	 static class eventHolder {
	    	TextView title;
	    	TextView description;
	    	ToggleButton toggle;
	 	}
	 
	 
	 
	
	 /**
	  * Reads the row object from the tag set in getView and saves the new state for the current
	  * project name; other setting types are ignored.
	  */
	 public void onToggleChanged (CompoundButton button, boolean isChecked)
	 { 
		 ExhibitorObject eo = (ExhibitorObject) button.getTag();
		 
		 if (eo.getType().equals("useLocalPush")) {
			 appState.setUseLocalPush(isChecked, appState.getProjectName());
		 }
	 }
}
