/*
 * Lists rooms sorted by room, map and exhibitor and returns the tapped room's id to MapMain.
 */
package com.aldadex.general.mapView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aldadex.general.R;
import com.aldadex.general.enums.Sort;

public class MapSearchListView extends MapSearchTableView {
	
	private Intent intent;
	private View.OnClickListener ocl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ocl = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MapSearchListView.this.cellOnClick(v);
				
			}
		};
		intent = new Intent();
		// Default result with no id, which MapMain ignores.
		setResult(RESULT_OK,intent);
		
		sortListWithKey(Sort.ROOM_MAP_EXHIBITOR, null , ocl);
	}
	
	public void seeMapOnClick(View view) {

	}
	
	public void cellOnClick(View v) {
		
		Intent in = new Intent(); 
    	in.putExtra("id", (String) v.getTag(R.string.info));
		// Result code 1 is what MapMain accepts; the id comes from the cell's info tag.
		setResult(1,in);
		finish();
	}
}
