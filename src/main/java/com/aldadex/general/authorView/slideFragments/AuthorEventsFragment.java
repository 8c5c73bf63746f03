/*
 * Shows the PdfObjects of the project's scheme list in which the current author appears, sorted by
 * title, in a list whose rows handle favourite, open and map clicks. onCreateView reads the
 * author, filters the scheme list with isAuthorEqual, and then sortList builds the adapter. The
 * click handlers read the row's PdfObject from a view tag, so the row adapter must store it under
 * R.id.program_cell_title.
 */
package com.aldadex.general.authorView.slideFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aldadex.general.Comparators.TitleComparator;
import com.aldadex.general.R;
import com.aldadex.general.TableView.TableAdapterAuthorInner;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.oralPresentation.OralMain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AuthorEventsFragment extends Fragment implements Serializable{
	public static final String TAG = "AuthorEventsFragment";
	
	private Global appState;
	private NameObject no;
	
	private ArrayList<PdfObject> pdfList;
	private ListView listView;
	private TableAdapterAuthorInner adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		setHasOptionsMenu(true);

        LogHelper.debug(TAG, "AuthorEventsFragment - onCreate()");
		View view = inflater.inflate(R.layout.author_author_list, container, false);
		Helper.setBackgroundColorToView(view.findViewById(R.id.slide_abstract_events_holder));
		
		appState = (Global) getActivity().getApplicationContext();
		// The author comes from the hosting activity's intent extra "no", not from this fragment's
		// arguments bundle.
		no = (NameObject) getActivity().getIntent().getExtras().get("no");
		
        appState.loadFavoriteStarsAndDisclosure();   
        
        listView = (ListView) view.findViewById(R.id.slide_abstract_list);
        
        ArrayList<PdfObject> tempList = appState.getSchemeList(appState.getProjectName());
        pdfList = new ArrayList<PdfObject>();
        // Keeps only entries that list the author; an author on no entry leaves an empty list and
        // an empty view.
        for(PdfObject pdfIn : tempList){
        	if(isAuthorEqual(no, pdfIn)){
        		pdfList.add(pdfIn);
        	}
        }
		
        LogHelper.debug(TAG, "pdfList: " + pdfList.size());
        
        sortList(listView);
        
		return view;
	}
	
	@Override
    public boolean onOptionsItemSelected (MenuItem item) {
		boolean handled = false;
		
        switch (item.getItemId()) {
        	// The action-bar up button closes the hosting activity; other items go to the default
        	// handling.
        	case android.R.id.home:
        		getActivity().finish();
        		handled = true;
        }
        
    	if(!handled){
    		return super.onOptionsItemSelected(item);
    	}
    	
    	return true;
    }
	
	/**
	 * Matches when any of the pdf's names has the same id as the field no, which holds the author
	 * read in onCreateView; the loop stops at the first match.
	 */
	private boolean isAuthorEqual(NameObject author, PdfObject pdf){
		boolean ret = false;

		ArrayList<NameObject> nl = pdf.getNameObjects();
		for(NameObject n : nl){
			if(n.getId() == no.getId()){
				ret = true;
				
				break;
			}
		}
		
		return ret;
	}
	
	protected void sortList(View v) {
		// Sort the events by title
		Comparator<Object> c = new TitleComparator();

		Collections.sort(pdfList, c);

		LogHelper.debug(TAG, "Adapter: " + adapter);

		View.OnClickListener starOnClick = new View.OnClickListener(){
			public void onClick(View v) {
				favoritesOnClick(v);
			}
		};
		View.OnClickListener cellOnClick = new View.OnClickListener(){
			public void onClick(View v) {
				cellOnClick(v);
			}
		};

		// A new adapter is created on every call, wired to this fragment's favourite and cell
		// handlers and given the freshly sorted list.
		adapter = new TableAdapterAuthorInner(getActivity(), R.layout.custom_row_view, R.id.title, pdfList, starOnClick, cellOnClick);
		listView.setAdapter(adapter);

		//Send it to the adapter
		adapter.setData(pdfList);
		adapter.notifyDataSetChanged();
	}
	
	public void favoritesOnClick(View star){
		PdfObject pdf = (PdfObject) star.getTag(R.id.program_cell_title);
		// After the favourites change, the list is redrawn so the row's star shows the new state.
		appState.addOrDeletePdfToFavorites(pdf, appState.getProjectName());
		
		adapter.notifyDataSetChanged();
	}
	
	public void seeMapOnClick(View v){
		PdfObject pdf = (PdfObject) v.getTag(R.id.program_cell_title);

		//Jumps to map view
		Intent intent = new Intent(getActivity(), MapMain.class);
		// Resolves the event's room id to its map room object, then to the MapObject handed to
		// MapMain along with the room id.
		MapObject mo = appState.getMapObjectFromMapRoomObject(appState.getMapRoomObjectFromId(pdf.getRoomId(), appState.getProjectName()), appState.getProjectName());
		intent.putExtra("map_object", mo);
		intent.putExtra("room", pdf.getRoomId());
		LogHelper.debug(TAG, "seeMapOnClick() - AuthorMain. MO: " + mo + ", roomId: " + pdf.getRoomId());
		startActivity(intent);
	}
	
	public void cellOnClick(View v){
		PdfObject pdf = (PdfObject) v.getTag(R.id.program_cell_title);

		// Entries whose type is "BLOCK" open OralMain, and any other type opens AbstractSlideView;
		// both receive the pdf under "pdf".
		if(pdf.getType().equals("BLOCK")){
			Intent intent = new Intent(getActivity(), OralMain.class);
			intent.putExtra("pdf", pdf);
			startActivity(intent);
		}
		else{
			//Open the abstract view for the clicked event
			Intent intent = new Intent(getActivity(), AbstractSlideView.class);
			intent.putExtra("pdf", pdf);
			startActivity(intent);
		}
	}
	
	@Override
	public void onResume(){
		// adapter is null until onCreateView has run sortList; on return the rows are redrawn so
		// they show the current favourite state.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		
		super.onResume();
	}
}
