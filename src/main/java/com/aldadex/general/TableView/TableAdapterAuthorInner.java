/*
 * Shows PdfObject rows in program_cell layouts with the item's title, its time, a favorite star
 * and a category color strip. The constructor captures the settings, the selected category ids and
 * the star and row click listeners from the caller. getView recycles or inflates a row, binds it,
 * and attaches both listeners. The star and the whole row each carry the bound PdfObject as a tag
 * under R.id.program_cell_title, which is how the shared listeners can tell which item was
 * clicked.
 */
package com.aldadex.general.TableView;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.PdfObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class TableAdapterAuthorInner extends ArrayAdapter<PdfObject> {
	
	// Debug Tag
	private static final String TAG = "TableAdapterAuthorInner";

	private LayoutInflater mInflater;	
	
	private ArrayList<PdfObject> mList;
	
	private ListType listType;
	
	// Global Application handling
	private Global appState;
	private SettingsList sl;
	
	
    private HashSet<String> selectedCategories;
    private HashSet<Integer> mFiltersSelected;

    private View.OnClickListener mStarOnClick;
    private View.OnClickListener mCellOnClick;
    
    private HashMap<String, Integer> attenders;
    
    public TableAdapterAuthorInner(Context context, int layoutItem, int resource , List<PdfObject> objects, View.OnClickListener starOnClick, View.OnClickListener cellOnClick) {
    	super(context, layoutItem ,resource, objects);
    	
    	appState = (Global) context.getApplicationContext();
		sl = appState.getSL();
		// Selected category ids are read once here; getView uses this reference rather than asking
		// the application again.
		mFiltersSelected = appState.getSelectedCategoriesIdNew(appState.getProjectName());
    	
    	mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// The cast requires an ArrayList; another List type throws ClassCastException.
    	mList = (ArrayList<PdfObject>) objects;

    	mStarOnClick = starOnClick;
    	mCellOnClick = cellOnClick;
    	
        attenders = appState.getUnconferenceMap(appState.getProjectName());
	}
	
    @SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	
    	LogHelper.debug(TAG, "getView(): " + position);
    	
    	// View.setAlpha exists from API level 11, so each alpha change below is guarded by this
    	// value.
    	int sdk = android.os.Build.VERSION.SDK_INT;
    	
    	ViewHolder holder;

    	if (convertView == null) {
    		// Using program cell view
			convertView = mInflater.inflate(R.layout.program_cell, parent, false);
			// Creates a ViewHolder and stores references to the child views
			// we want to bind data to.
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.program_cell_title);
			holder.subTitle = (TextView) convertView.findViewById(R.id.program_cell_sub_title);
	
			holder.headerHolder = (RelativeLayout) convertView.findViewById(R.id.program_cell_header_holder);
			
			holder.star = (ImageView) convertView.findViewById(R.id.program_cell_star);
	    	holder.colorLayout = (RelativeLayout) convertView.findViewById(R.id.program_cell_category_color);
			
			//tags
			convertView.setTag(holder);
		} else {
			// View already exists, update its data
			holder = (TableAdapterAuthorInner.ViewHolder) convertView.getTag();
		}

		/**
    	 * Set title and sub title.
    	 */
    	final PdfObject pdf = mList.get(position);
    	holder.title.setText(pdf.getTitle());
    	holder.subTitle.setText(pdf.getTime());
    	
    	// Set favorite star
    	if (appState.pdfIsInFavorites(pdf)){
			holder.star.setImageDrawable(appState.getStarSelected());
		} else {
			holder.star.setImageDrawable(appState.getStar());
		}

		/**
		 * Looking if colors has to be shown
		 */
		if (sl.isUseCategoryColors()){
			holder.colorLayout.setVisibility(View.VISIBLE);
			LogHelper.debug(TAG, "isUseCategoryColors: true");
			
			if (appState.getSL(appState.getProjectName()).isUseFilterAsHighlight()){

				int color = appState.getSL(appState.getProjectName()).getCategoryColor(pdf.getCategoryFirstIdWithSelected(mFiltersSelected)); 
				if (color == 0){
					color = appState.getSL(appState.getProjectName()).getCategoryColor(pdf.getCategoryFirstId());
					if (color != 0){
						holder.colorLayout.setBackgroundColor(color);
						if (sdk >= 11)
							holder.colorLayout.setAlpha((float) 0.2);
					} else {
						// No color at all: the row's background is cleared and dimmed.
						holder.colorLayout.setBackgroundColor(color);
						if (sdk >= 11)
							holder.colorLayout.setAlpha((float) 0.2);
					}
				} else {
				
					holder.colorLayout.setBackgroundColor(color);
					if (sdk >= 11)
						holder.colorLayout.setAlpha(1);
				}
			} else {
				int color = appState.getSL(appState.getProjectName()).getCategoryColor(pdf.getCategoryFirstIdWithSelected(mFiltersSelected)); 
				if (color == 0)
					color = appState.getSL(appState.getProjectName()).getCategoryColor(pdf.getCategoryFirstId());
				
				LogHelper.debug(TAG, "Color: " + color);
				holder.colorLayout.setBackgroundColor(color);
				if (sdk >= 11)
					holder.colorLayout.setAlpha((float) 0.8);
			}
		} else {
			holder.colorLayout.setVisibility(View.GONE);
		}

    	/**
    	 * Should always be invisible
    	 */
    	holder.headerHolder.setVisibility(View.GONE);
    	
    	holder.star.setOnClickListener(mStarOnClick);
    	// The star and the row use the same tag key, so both listeners read the item the same way.
    	holder.star.setTag(R.id.program_cell_title, pdf);
    	
    	convertView.setOnClickListener(mCellOnClick);
    	convertView.setTag(R.id.program_cell_title, pdf);
		
		return convertView;
    }

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {

		return mList.size();
	}

	class ViewHolder {
		TextView title;
		TextView subTitle;
		
		RelativeLayout headerHolder;
		ImageView star;
		RelativeLayout colorLayout;
	}
	
	/**
	 * Replaces only the list this adapter reads for getCount and getView; the superclass keeps its
	 * own list reference.
	 */
	public void setData(ArrayList<PdfObject> data){
		this.mList = data;
	}


	public void authorViewOnClick(Object sender){
	}

}
