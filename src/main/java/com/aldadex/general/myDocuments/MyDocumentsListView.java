/*
 * Lists the documents held in the shared Global application object, one row per Presentation, and
 * opens a tapped row as a PDF from the app's storage folder. onCreate fetches the list and builds
 * a row click listener, then hands both to the inner adapter, which reads the activity's mList
 * directly for its count and rows. getView tags each row with its Presentation under
 * R.id.program_cell_title, and the listener reads that tag back to find which file to open.
 * onPause stamps the pause time into appState, where other screens compare it on resume.
 */
package com.aldadex.general.myDocuments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.objects.Presentation;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

import java.io.File;
import java.util.ArrayList;

public class MyDocumentsListView extends SlidingMenuActivity {
	
	private static final String TAG = "MyDocumentsListView";

	protected ListView mListView;
	public static final String LIST_TYPE = "listType";
	
	/**
	 * Set in onCreate from appState.getMyDocumentsList() and read straight by the adapter, so it
	 * must be assigned before the adapter is attached.
	 */
	private ArrayList<Presentation> mList;
	private MyDocumentsTableAdapter mAdapter;
	static final int REQUEST_TAKE_PHOTO = 1;

	private Global appState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
       
        setContentView(R.layout.activity_my_documents);
        getIntent().getExtras(); 
        appState = (Global)getApplicationContext();

        ActionBar actionBar = getSupportActionBar();
    	getIntent().setAction(Intent.ACTION_VIEW);    
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(actionBar, this);
        setActionBarTitle("");
        
        // This has to come before setAdapter below, because getCount and getView index mList as
        // soon as the list view asks for rows.
        mList = appState.getMyDocumentsList();
        mListView = (ListView) findViewById(R.id.documents_list_view);
        
		View.OnClickListener ocl = new View.OnClickListener() {
			public void onClick(View v) {
				// This is the Presentation that getView stored on the row, so it always matches
				// the row that was bound last.
				Presentation pres = (Presentation) v.getTag(R.id.program_cell_title);
			    LogHelper.debug("MyDocumentsListView", "Presentation: " + pres.getName());
			    
			    // Only the last path segment is kept, and the file is looked up flat in the
			    // storage path. For example, "docs/x/a.pdf" becomes "a.pdf". A name with no "/"
			    // gives lastIndexOf -1, so the substring starts at 0 and the whole name is kept.
			    String filename = pres.getFilename().substring(pres.getFilename().lastIndexOf("/") + 1);
				File pdfFile = new File(appState.getStoragePath(), filename); 
				
				appState.openPDFInternal(pdfFile, pres.getName(), MyDocumentsListView.this);
			}
		};
		
		// The superclass's own item list stays empty. getCount and getView are overridden to read
		// mList, so the id passed here plays no part in how rows are drawn.
		mAdapter = new MyDocumentsTableAdapter(this, R.id.photo, ocl);
		mListView.setAdapter(mAdapter);

	}
    
	public class MyDocumentsTableAdapter extends ArrayAdapter<Presentation> {		
		private LayoutInflater mInflater;
		private View.OnClickListener mCellOnClick;
		
		public MyDocumentsTableAdapter(Context c, int textViewResourceId, View.OnClickListener cellOnClick) {
			super(c, textViewResourceId);			
			mCellOnClick = cellOnClick;
			mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// Assigns the enclosing activity's appState field, the same application object that
			// onCreate already set.
			appState = (Global) c.getApplicationContext();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {          		 
          
         	View v = convertView;
          ViewHolder holder;
			
		    // Rows are recycled: a layout is inflated only when no convertView is given, and the
		    // holder rides on the view's untagged slot. The keyed tag set below uses a separate
		    // slot, so the two never overwrite each other.
		    if (v == null) {
		    	v = mInflater.inflate(R.layout.my_event_cell, parent, false);	
		    
				holder = new ViewHolder();		
				holder.image = (ImageView) v.findViewById(R.id.my_event_cell_picture);	
				holder.text = (TextView) v.findViewById(R.id.text);
		
				v.setTag(holder);
			} else {
				holder = (ViewHolder)v.getTag();
			}
			
			Presentation p = mList.get(position);
			holder.text.setText(p.getName());
			ImageHelper.setImageToView("icon_document.png", "", null, holder.image, appState.getDip(40), appState.getDip(40), R.drawable.icon_document, false, appState);
			// The listener and Presentation are reset on every bind because a recycled row may now
			// stand for a different position.
			v.setOnClickListener(mCellOnClick);
			v.setTag(R.id.program_cell_title, p);
			
			return v;
		}
		 
		public int getCount(){
			return mList.size();
		}

		class ViewHolder {				
	         ImageView image;			
	         TextView text;
	     }
	}

	public void onPause() {
        super.onPause();       
        // MyEventListView.onResume compares the current time against this timestamp to decide
        // whether to show the splash screen again.
        appState.setLatestPause(System.currentTimeMillis());
    }
	public void onResume() {
	    super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

	    MenuInflater inflater = getMenuInflater();
	    
	    inflater.inflate(R.menu.menu_empty, menu);
	    ActionBarHelper.setImageFilter(menu, this);

	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle any menu item clicks here.
		 switch (item.getItemId()) {  
	        case (R.id.action_take_photo):  
    				return true;  			
	        default:  
	            return super.onOptionsItemSelected(item);  
	    }  
	}
	
}
