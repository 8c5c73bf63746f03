/*
 * Shows a time-sorted list of related events passed in through the fragment arguments, and lets
 * the user open an event, mark it as a favorite, see its room on a map or email its contact.
 * onCreateView reads the "pdf" and "inner_events" arguments, loads the favorite state and calls
 * sortList, which sorts the events and attaches an adapter wired with the cell and star listeners.
 * The public click handlers find their event either from a view tag or from an index into the
 * sorted pdfList. onResume redraws the rows whenever an adapter exists.
 */
package com.aldadex.general.abstractView.slideFragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.Comparators.TimeComparator;
import com.aldadex.general.R;
import com.aldadex.general.TableView.TableAdapterAuthorInner;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.threads.UploadUnconferenceThread;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class EventsFragment extends Fragment implements Serializable
{
	public static final String TAG = "EventsFragment";
	public static final String IN_GENERAL_TAB = "in_general_tab";

	private RelativeLayout eventsHolder;
	private ListView listView;

	private Global appState;

	/**
	 * Holds the events from the "inner_events" argument and stays null when that argument is
	 * absent or null; handlers index it in its sorted order.
	 */
	private ArrayList<PdfObject> pdfList;
    private TableAdapterAuthorInner adapter;
	/**
	 * The event from the "pdf" argument; only emailOnClick reads this field, as the other handlers
	 * declare their own local pdf.
	 */
	private PdfObject pdf;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		setHasOptionsMenu(true);
		LogHelper.debug(TAG, "EventsFragment - onCreate()");

		View v = inflater.inflate(R.layout.slide_abstract_events, container, false);

		Helper.setBackgroundColorToView(v.findViewById(R.id.slide_abstract_events_holder));

		appState = (Global) getActivity().getApplicationContext();
		Bundle receiveBundle = getArguments();
		pdf = (PdfObject) receiveBundle.get("pdf");

		if (receiveBundle.containsKey("inner_events") && receiveBundle.get("inner_events") != null)
		{
			pdfList = (ArrayList<PdfObject>) receiveBundle.get("inner_events");
		}

		// Runs before sortList builds the adapter that draws the rows.
		appState.loadFavoriteStarsAndDisclosure();

		eventsHolder = (RelativeLayout) v.findViewById(R.id.slide_abstract_events_holder);
		listView = (ListView) v.findViewById(R.id.slide_abstract_list);


		appState.getSchemeList(appState.getProjectName());

        // sortList depends on pdfList having been set from the arguments above.
        sortList(listView);


		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		LogHelper.debug(getClass().toString(), "onCreateOptionsMenu()");
		// Drops any items already in the menu before inflating this fragment's own menu.
		menu.clear();
		inflater.inflate(R.menu.menu_empty, menu);

		ActionBarHelper.setImageFilter(menu, getActivity());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		boolean result;
		// The home (up) button closes the host activity instead of going back a step.
		if (item.getItemId() == android.R.id.home)
		{
			getActivity().finish();
			result = true;
		}
		else
		{
			result = super.onOptionsItemSelected(item);
		}

		return result;

	}





	protected void sortList(View v)
    {
    	Comparator<Object> c = new TimeComparator();
    	// Sorts in place, so every later index into pdfList refers to the time-sorted order.
    	Collections.sort(pdfList, c);

		LogHelper.debug(TAG, "Adapter: " + adapter);

		View.OnClickListener cellOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogHelper.debug(TAG, "Cell on click");

				// Both listeners read the event stored on the clicked view under the
				// R.id.program_cell_title tag key.
				PdfObject pdf = (PdfObject) v.getTag(R.id.program_cell_title);

				// Clears the event's updated mark in the schedule before its detail screen opens.
				appState.removeUpdatedFromSchedule(pdf.getId());

				Intent intent = new Intent(getActivity(), AbstractSlideView.class);
				intent.putExtra("pdf", pdf);
				startActivity(intent);
				appState.addEvent(Global.GAClickName.PROGRAM, "cellOnClick", pdf.getTitle());
			}
		};

		View.OnClickListener starOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogHelper.debug(TAG, "Cell on click");

				PdfObject pdf = (PdfObject) v.getTag(R.id.program_cell_title);

				appState.addOrDeletePdfToFavorites(pdf, appState.getProjectName());

				// Redraws the rows so the star shows the new favorite state.
				adapter.notifyDataSetChanged();
			}
		};

		adapter = new TableAdapterAuthorInner(getActivity(), R.layout.custom_row_view, R.id.title, pdfList, starOnClick, cellOnClick);

		listView.setAdapter(adapter);



    }

	public void favoritesOnClick(View star)
	{
		appState.checkIfFirstTimeFavourising(getActivity(), appState.getProjectName());
		// The star's plain Integer tag is the event's position in pdfList.
		PdfObject pdf = pdfList.get((Integer) star.getTag());

		appState.addOrDeletePdfToFavorites(pdf, appState.getProjectName());

		// Under the R.string.selected key the star holds 0 when not selected and 1 when selected;
		// each tap flips it.
		Object tag = star.getTag(R.string.selected);

		RelativeLayout relLay = (RelativeLayout) star.getParent();
		TextView starText = (TextView) relLay.findViewById(R.id.abstract_cell_star_text);

		boolean increaseCount;

		// Local attendee counts keyed by the event id as a string, updated to match the upload
		// made in each branch.
		HashMap<String, Integer> attenders = appState.getUnconferenceMap(appState.getProjectName());

		if ((Integer) tag == 0) {
			increaseCount = true;
			star.setTag(R.string.selected, 1);
			star.setBackgroundDrawable(appState.getStarSelected());

			starText.setTextColor(getResources().getColor(R.color.starCounterSelected));

			UploadUnconferenceThread uut = new UploadUnconferenceThread("" + pdf.getId(), appState, true);
			uut.uploadUnconference();

			if (attenders.containsKey("" + pdf.getId())){
				// A known id is incremented; an unseen id starts at 1.
				attenders.put("" + pdf.getId(), attenders.get("" + pdf.getId()) + 1);
			}
			else{
				attenders.put("" + pdf.getId(), 1);
			}
		}
		else {
			increaseCount = false;
			star.setTag(R.string.selected, 0);
			star.setBackgroundDrawable(appState.getStar());
			starText.setTextColor(getResources().getColor(R.color.starCounterNormal));

			UploadUnconferenceThread uut = new UploadUnconferenceThread("" + pdf.getId(), appState, false);
			uut.uploadUnconference();

			if (attenders.containsKey("" + pdf.getId())){
				// Deselecting only decrements an id that is already in the map.
				attenders.put("" + pdf.getId(), attenders.get("" + pdf.getId()) - 1);
			}
		}

		// The shown counter is changed only for events that use a count.
		if (pdf.getUseCount()) {
			int num = 0;
			try
			{
				// Text that is not a number leaves num at 0.
				num = Integer.parseInt(starText.getText().toString());
			}
			catch (Exception e)
			{
			}

			if (increaseCount)
			{
				num++;
			}
			else if (num > 0)
			{
				num--;
			}

			starText.setText(num + "");

			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale);
			// Resetting and clearing first makes repeated taps restart the scale animation.
			animation.reset();
			starText.clearAnimation();
			starText.startAnimation(animation);

		}
	}

	public void seeMapOnClick(View v)
	{
		PdfObject pdf = pdfList.get((Integer) v.getTag());

		Intent intent = new Intent(getActivity(), MapMain.class);
		// Resolves the event's room id to a map room object and then to a map object; the room id
		// is also passed on its own.
		MapObject mo  = appState.getMapObjectFromMapRoomObject(appState.getMapRoomObjectFromId(pdf.getRoomId(), appState.getProjectName()), appState.getProjectName());
		intent.putExtra("map_object", mo);

		intent.putExtra("room", pdf.getRoomId());

		LogHelper.debug(TAG, "seeMapOnClick() - OralMain. MO: " + mo + ", roomId: " + pdf.getRoomId());

		startActivity(intent);
	}

	public void cellOnClick(View v)
	{
		// Unlike the other handlers, this one uses the view's id as the index into pdfList.
		PdfObject pdf = pdfList.get(v.getId());

		appState.removeUpdatedFromSchedule(pdf.getId());

		Intent intent = new Intent(getActivity(), AbstractSlideView.class);
		intent.putExtra("pdf", pdf);
		startActivity(intent);
	}


	public void emailOnClick()
	{
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps and fills in the
        // event's address.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", pdf.getEmail(), null));

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, pdf.getTitle());


        
		// The body is the project's default email text, a blank line, then the sent-through
		// string.
		String message = appState.getSL(appState.getProjectName()).getDefaultEmailText() + "\n\n" + getString(R.string.sent_through);

		emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.no_installed_email_client), Toast.LENGTH_SHORT).show();
        }
	}

	@Override
	public void onResume()
	{
		// adapter is null only until sortList has run.
		if(adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

}
