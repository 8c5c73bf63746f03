/*
 * Builds the general page of an exhibitor's slide view from the ExhibitorObject passed in the
 * hosting activity's intent under "eo". onCreateView fills two collapsible lists: one of actions,
 * backed by ChoiceListAdapter, and one of contacts, backed by ContactListAdapter. It also shows
 * logos, a tidied title and an HTML block of extra info. Each adapter stamps its rows with what
 * the shared click listeners need: action rows carry their option id as the view id, and contact
 * rows carry their LongShortCombo as a keyed tag. Contact clicks are routed to sendMail, makeCall
 * or openBrowser, which hand off to other apps through intents.
 */
package com.aldadex.general.exhibitorView.slideFragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.objects.LongShortCombo;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.Utility;
import com.aldadex.general.relativeLayout.AnimatingRelativeLayout;

import java.util.ArrayList;

public class ExhibitorGeneralFragmentOld extends Fragment {
	
	public static final String TAG = "ExhibitorGeneralFragmentOld";
	/**
	 * Set in onCreateView and read by the click handlers and the intent helpers, so those helpers
	 * only work after the view has been created.
	 */
	private ExhibitorObject eo;
	private Global appState;
	private ImageView toggleArrow,toggleArrowContact;
    private ChoiceListAdapter adapter;
    private ContactListAdapter contactAdapter;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.slide_exhibitor_general, container, false);
		// The exhibitor comes from the activity's intent, not from fragment arguments, so this
		// fragment and the HTML fragment read the same object.
		eo = (ExhibitorObject) this.getActivity().getIntent().getExtras().get("eo");
		appState = (Global) this.getActivity().getApplicationContext();
		// Without this, the fragment's onOptionsItemSelected would not receive the home item.
		this.setHasOptionsMenu(true);
		// Switches on the view id, which ChoiceListAdapter.getView sets to the row's option id
		// rather than its position, so the cases match the adapter's constants.
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case ChoiceListAdapter.ADD_TO_EVENT:
					appState.addOrDeleteExhibitorToExhibitorFavorites(eo);
			        // Redrawing the rows reruns getView, which swaps the row between the add and
			        // remove text and the plain and selected star, based on the new favorites
			        // state.
			        adapter.notifyDataSetChanged(); 
					break;
				case ChoiceListAdapter.EDIT_NOTE: //Switch to the notes page
				    ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			        // Selects the navigation item at the position where the value 101 appears in
			        // the activity's page list.
			        bar.setSelectedNavigationItem(((ExhibitorSlideView)getActivity()).getPages().indexOf(101));
					break;
				case ChoiceListAdapter.SEE_MAP:
				{
					LogHelper.debug(TAG,"See map");
					Intent intent = new Intent(getActivity(),MapMain.class);
					// Resolves the map in two lookups, room id to map room object and then to map
					// object, each scoped to the current project name; the room id is also passed
					// on its own.
					MapObject mo = appState.getMapObjectFromMapRoomObject(appState.getMapRoomObjectFromId(eo.getRoomId(),appState.getProjectName()), appState.getProjectName());
					intent.putExtra("map_object", mo);
					intent.putExtra("room", eo.getRoomId());
					LogHelper.debug(TAG, "seeMapOnClick() - Schedule. MO: " + mo + ", roomId: " + eo.getRoomId());
					startActivity(intent);
					break;
				}
				case ChoiceListAdapter.SHARE:
					LogHelper.debug(TAG,"Share");
					appState.share(eo.getTitle(), eo.getExtraInfo(), getActivity());
					break;				
				case ChoiceListAdapter.HEADER:
					break;
				}
			}
		};
		// Reads the LongShortCombo that ContactListAdapter stored under the key R.string.ok. "@"
		// is tested before "tel:", and anything matching neither is treated as a web address.
		final View.OnClickListener contactListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                LongShortCombo ls = (LongShortCombo) view.getTag(R.string.ok);
                String contact = ls.getLongStr();
	            if(contact.contains("@")) {
	            	sendMail(contact);
	            }
	            else if(contact.contains("tel:")) {
	            	makeCall(contact);
	            }
	            else {
	            	openBrowser(contact);
	            }
			}
		};
	    ListView list =  (ListView)rootView.findViewById(R.id.slide_exhibitor_general_options_list);
	    // The "fromMap" extra defaults to false; when it is true, the adapter leaves out the
	    // see-map row.
	    adapter = new ChoiceListAdapter(getActivity(),R.layout.slide_option_cell,eo,listener,this.getActivity().getIntent().getBooleanExtra("fromMap", false));
	    list.setAdapter(adapter);
		// Called after setAdapter, so the adapter's rows exist when the height is set.
		Utility.setListViewHeightBasedOnChildren(list);
		final AnimatingRelativeLayout rel = (AnimatingRelativeLayout) rootView.findViewById(R.id.slide_exhibitor_general_options_list_holder);
		// The section starts expanded, which is why the arrow is set to the open image below.
		rel.show();
		
		toggleArrow = (ImageView) rootView.findViewById(R.id.slide_exhibitor_general_options_arrow);
		toggleArrow.setImageResource(R.drawable.arrow_open);
		
		LinearLayout toggle = (LinearLayout) rootView.findViewById(R.id.slide_exhibitor_general_options_layout);
		// Flips the section between shown and hidden and keeps the arrow image in step with the
		// new state.
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(rel.isVisible()) {
					rel.hide();
					toggleArrow.setImageResource(R.drawable.arrow);
				}
				else {
					rel.show();
					toggleArrow.setImageResource(R.drawable.arrow_open);
				}
			}
		});
		//Contact
	    ListView contactList =  (ListView)rootView.findViewById(R.id.slide_exhibitor_general_contact_list);
	    contactAdapter = new ContactListAdapter(getActivity(),R.layout.slide_option_cell,eo,contactListener);
	    contactList.setAdapter(contactAdapter);
	    Utility.setListViewHeightBasedOnChildren(contactList);
		final AnimatingRelativeLayout relContact = (AnimatingRelativeLayout) rootView.findViewById(R.id.slide_exhibitor_general_contact_list_holder);
	    relContact.show();
		
		toggleArrowContact = (ImageView) rootView.findViewById(R.id.slide_exhibitor_general_contact_arrow);
		toggleArrowContact.setImageResource(R.drawable.arrow_open);
		
		LinearLayout toggleContact = (LinearLayout) rootView.findViewById(R.id.slide_exhibitor_general_contact_layout);
		toggleContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(relContact.isVisible()) {
					relContact.hide();
					toggleArrowContact.setImageResource(R.drawable.arrow);
				}
				else {
					relContact.show();
					toggleArrowContact.setImageResource(R.drawable.arrow_open);
				}
			}
		});
		// With no contacts, the whole contact block is hidden, header and arrow included, not just
		// the empty list.
		if(eo.getContactArray().size() == 0) {
			rootView.findViewById(R.id.slide_exhibitor_general_contact_list_holder_all).setVisibility(View.GONE);
		}
		ImageView logo = (ImageView) rootView.findViewById(R.id.slide_exhibitor_general_logo);
		ImageView miniLogo = (ImageView) rootView.findViewById(R.id.slide_exhibitor_general_logo_mini);
		Bitmap bmLogo = appState.getBitmapFromStringWithoutDefault(eo.getLogo(), appState.getProjectName());
		Bitmap bmLogoMini = appState.getBitmapFromStringWithoutDefault(eo.getMiniLogo(), appState.getProjectName());
		// A null bitmap means no logo, so the view is set to GONE and takes no space; the mini
		// logo is handled the same way.
		if(bmLogo != null) {
			logo.setVisibility(View.VISIBLE);
			// The full logo is scaled with factors 0.8 and 0.35, and the mini logo with the
			// smaller 0.4 and 0.15.
			logo.setImageBitmap(appState.bitmapWithKeptRatioAndSizeOfScreen(bmLogo,0.8f,0.35f));
		}
		else {
			logo.setVisibility(View.GONE);
		}
		if(bmLogoMini != null) {
			miniLogo.setVisibility(View.VISIBLE);
			miniLogo.setImageBitmap(appState.bitmapWithKeptRatioAndSizeOfScreen(bmLogoMini,0.4f,0.15f));
		}
		else {
			miniLogo.setVisibility(View.GONE);
		}
		TextView nameText = (TextView) rootView.findViewById(R.id.slide_exhibitor_general_exhibitor_text);
		// Strips soft hyphens and then at most one leading space. For example, " Acme" becomes
		// "Acme", but "  Acme" keeps one space.
		String title = eo.getTitle().replace("\u00ad","");
		if(title.startsWith(" ")) title = title.substring(1);
		nameText.setText(title);
		WebView webView = (WebView) rootView.findViewById(R.id.slide_exhibitor_general_web_view);
		LogHelper.debug(TAG,"Einfo:" + eo.getExtraInfo().replace("\n","<br/>"));
		// Newlines become <br/> because the text is rendered as HTML, where raw newlines would
		// collapse. Empty extra info hides the WebView instead.
		if(eo.getExtraInfo().length()>0) {
			// There is no base URL, and "about:blank" is used as the history URL, so relative
			// links have nothing to resolve against.
			webView.loadDataWithBaseURL(null, eo.getExtraInfo().replace("\n","<br/>"), "text/html", "utf-8", "about:blank");
		}
		else {
			webView.setVisibility(View.GONE);
		}
		return rootView;
	}
    /**
     * Builds a mailto URI with Uri.fromParts, so the address is encoded as the scheme-specific
     * part. The subject is the exhibitor title, and a chooser lets the user pick the mail app.
     */
    public void sendMail(String mail) {
    	ExhibitorSlideView esl = (ExhibitorSlideView) getActivity();
		// Clears the activity's shouldShowSplash flag before control passes to another app;
		// makeCall and openBrowser do the same.
		esl.shouldShowSplash = false;
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mail, null));
		i.putExtra(Intent.EXTRA_SUBJECT, eo.getTitle());
		i.putExtra(Intent.EXTRA_TEXT   , "\n\n\nSkickat via ExampleCorp's kongressapplikation");
		try {
			startActivity(Intent.createChooser(i, "Skicka mail..."));
		} catch (ActivityNotFoundException ex) {
			// If no app can handle the intent, a toast is shown instead of the exception escaping.
			Toast.makeText(esl, "Det finns ingen email-klient installerad.", Toast.LENGTH_SHORT).show();
		}
		// Placed after the try block, so the event is recorded even when no mail app was found.
		appState.addEvent(Global.GAClickName.EXHIBITOR, "sendMail", eo.getTitle() + "_" + mail);
    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
     * The string is parsed as given because the listener only sends strings containing "tel:". No
     * analytics event is recorded here.
     */
    public void makeCall(String tel) {
    	ExhibitorSlideView esl = (ExhibitorSlideView) getActivity();
    	esl.shouldShowSplash = false;
    	Intent intent = new Intent(Intent.ACTION_DIAL);
    	intent.setData(Uri.parse(tel));
    	startActivity(intent);
    }
    public void openBrowser(String url) {
    	((ExhibitorSlideView) getActivity()).shouldShowSplash = false;
    	Intent intent = new Intent(Intent.ACTION_VIEW);
    	String page;
    	if(url.startsWith("http")) {
    		page = url;
    	}
    	else {
    		page = "http://" + url;
    	}
    	intent.setData(Uri.parse(page));
    	startActivity(intent);
    	appState.addEvent(Global.GAClickName.EXHIBITOR, "openBrowser", eo.getTitle() + "_" + url);
    	
    }
	
	/**
	 * The home (up) item finishes the hosting activity; every other item goes to the default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = false;
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        getActivity().finish();
	        result = true;
	        break;
	    default:
	        result = super.onOptionsItemSelected(item);
	        break;
	    }
	    return result;
	}
	
	/**
	 * Shows one row per entry in the exhibitor's contact array, with an icon chosen from the
	 * entry's long string and the short string as its title.
	 */
	public static class ContactListAdapter extends ArrayAdapter<String> {
		public static final int HEADER = 0;
		public static final int ADD_TO_EVENT = 1;
		public static final int EDIT_NOTE = 2;
		public static final int SEE_MAP = 3;
		public static final int ASK_MODERATOR = 4;
		public static final int SHARE = 5;
		
		static class ViewHolder {
			TextView title;
			TextView subTitle;
			ImageView image;
			ProgressBar progress;
		}

		private ExhibitorObject eo;
		private LayoutInflater mInflater;
		private View.OnClickListener listener;
		private Global appState;
		private Drawable mailIcon, telIcon, wwwIcon;
		
		public ContactListAdapter(Context context, int resource,
				ExhibitorObject eo,
				View.OnClickListener listener) {
			// No backing list is passed to ArrayAdapter, so its own count would be zero; getCount
			// is overridden to use the contact array.
			super(context, resource);
			this.eo = eo;
			this.listener = listener;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			appState = (Global) context.getApplicationContext();
			
			// The three icons are loaded once and the same instances are reused for every row.
			wwwIcon = context.getResources().getDrawable(R.drawable.www_icon);
			mailIcon = context.getResources().getDrawable(R.drawable.email_icon);
			telIcon = context.getResources().getDrawable(R.drawable.phone_icon);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the default tag, which saves a findViewById
			// lookup on each bind.
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.slide_option_cell, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.slide_option_cell_title);
				holder.subTitle = (TextView) convertView.findViewById(R.id.slide_option_cell_sub_title);
				holder.image = (ImageView) convertView.findViewById(R.id.slide_option_cell_image);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.progressBar);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			LongShortCombo ls = eo.getContactArray().get(position);
            // A long string starting with "tel:" gets the phone icon, one containing "@" gets the
            // mail icon, and all others get the web icon.
            if(ls.getLongStr().startsWith("tel:")) {
            	holder.image.setImageDrawable(telIcon);
            }
            else if(ls.getLongStr().contains("@")) {
            	holder.image.setImageDrawable(mailIcon);
            }
            else {
            	holder.image.setImageDrawable(wwwIcon);
            }
			holder.title.setText(ls.getShortStr());
			holder.subTitle.setVisibility(View.GONE);
			holder.progress.setVisibility(View.GONE);
			
			// The view id is the position. The contact itself goes in a keyed tag, which is
			// separate from the default tag holding the ViewHolder, so the two do not overwrite
			// each other.
			convertView.setId(position);
			convertView.setTag(R.string.ok,ls);
			convertView.setOnClickListener(listener);
			return convertView;
		}
		@Override
		public int getCount() {
			return eo.getContactArray().size();
		}
	}
	/**
	 * Shows the action rows for the exhibitor. Its ids list maps each row position to an option
	 * constant, and that constant becomes the row's view id for the shared listener.
	 */
	public static class ChoiceListAdapter extends ArrayAdapter<String> {
		public static final int HEADER = 0;
		public static final int ADD_TO_EVENT = 1;
		public static final int EDIT_NOTE = 2;
		public static final int SEE_MAP = 3;
		public static final int ASK_MODERATOR = 4;
		public static final int SHARE = 5;
		
		static class ViewHolder {
			TextView title;
			TextView subTitle;
			ImageView image;
			ProgressBar progress;
		}

		private ExhibitorObject eo;
		private LayoutInflater mInflater;
		private View.OnClickListener listener;
		/**
		 * The option ids in display order; ADD_TO_EVENT and EDIT_NOTE are always first, in that
		 * order.
		 */
		private ArrayList<Integer> ids;
		private Global appState;
		private Drawable noteIcon,noteIconSelected,mapIcon,moderatorIcon;
		private Drawable shareIcon;
		
		public ChoiceListAdapter(Context context, int resource,
				ExhibitorObject eo,
				View.OnClickListener listener,
				boolean fromMap) {
			super(context, resource);
			this.eo = eo;
			this.listener = listener;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			appState = (Global) context.getApplicationContext();
			ids = new ArrayList<Integer>();
			ids.add(ADD_TO_EVENT);
			ids.add(EDIT_NOTE);
			// The see-map row appears only when the exhibitor's room is among the map's room ids
			// and the page was not opened from the map.
			if(appState.getMapRoomIds().contains(eo.getRoomId()) && fromMap == false) {
				ids.add(SEE_MAP);
			}
			
			LogHelper.debug(TAG,"RoomId: " + eo.getRoomId() + ", contains: " + appState.getMapRoomIds().contains(eo.getRoomId()));
			
			int color = context.getResources().getColor(R.color.starNormal);
			Drawable temp = context.getResources().getDrawable(R.drawable.note_icon);
			// newDrawable().mutate() gives this icon its own state, so the color filter tints only
			// this copy and not other drawables built from the same resource.
			noteIcon = temp.getConstantState().newDrawable().mutate();
			noteIcon.setColorFilter(color,PorterDuff.Mode.SRC_ATOP);
			
			color = context.getResources().getColor(R.color.starSelected);
			Drawable temp2 = context.getResources().getDrawable(R.drawable.note_icon);
			// The selected note icon comes from the same resource, so it needs its own mutated
			// copy to hold a different tint.
			noteIconSelected = temp2.getConstantState().newDrawable().mutate();
			noteIconSelected.setColorFilter(color,PorterDuff.Mode.SRC_ATOP);
			
			color = context.getResources().getColor(R.color.starNormal);
			Drawable temp3 = context.getResources().getDrawable(R.drawable.map_icon);
			mapIcon = temp3.getConstantState().newDrawable().mutate();
			mapIcon.setColorFilter(color,PorterDuff.Mode.SRC_ATOP);
			
			Drawable temp4 = context.getResources().getDrawable(R.drawable.author_icon);
			moderatorIcon = temp4.getConstantState().newDrawable();
			moderatorIcon.setColorFilter(color,PorterDuff.Mode.SRC_ATOP);
			

			Drawable temp5 = context.getResources().getDrawable(R.drawable.share_icon);
			shareIcon = temp5.getConstantState().newDrawable();
			shareIcon.setColorFilter(color,PorterDuff.Mode.SRC_ATOP);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.slide_option_cell, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.slide_option_cell_title);
				holder.subTitle = (TextView) convertView.findViewById(R.id.slide_option_cell_sub_title);
				holder.image = (ImageView) convertView.findViewById(R.id.slide_option_cell_image);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.progressBar);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			String title = "";
			// The row's position is mapped to its option id, and that id picks the title and icon.
			switch (ids.get(position)) {
			case ADD_TO_EVENT: {
				if(appState.exhibitorIsInFavorites(eo)) {
					title = appState.getString(R.string.remove_from_my_Event);
					// A fresh drawable is made from the star's constant state on every bind, so
					// each row gets its own instance.
					holder.image.setImageDrawable(appState.getStarSelected().getConstantState().newDrawable());
				}
				else {
					holder.image.setImageDrawable(appState.getStar().getConstantState().newDrawable());
					title = appState.getString(R.string.add_to_my_event);
				}
				break;
			}
			case EDIT_NOTE: {
				title = appState.getString(R.string.note_edit);
				Note note = appState.getNoteFromNoteListWithExhibitor(eo);
				LogHelper.debug(TAG,"Note: " + note + ", note!=null: " + (note!=null));
				// A note already saved for this exhibitor shows the selected note icon; otherwise
				// the plain one is shown.
				if(note != null) {
					holder.image.setImageDrawable(noteIconSelected);
				}
				else {
					holder.image.setImageDrawable(noteIcon);
				}
				break;
			}
			case SEE_MAP: {
				title = appState.getString(R.string.cell_button_see_map);
				holder.image.setImageDrawable(mapIcon);
				break;
			}
			case ASK_MODERATOR: {
				title = appState.getString(R.string.ask_moderator);
				holder.image.setImageDrawable(moderatorIcon);
				break;
			}
			case SHARE: {
				title = appState.getString(R.string.share);
				holder.image.setImageDrawable(shareIcon);
				break;
			}
			}
			
			holder.title.setText(title);
			holder.subTitle.setVisibility(View.GONE);
			holder.progress.setVisibility(View.GONE);
			
			// Uses the option id rather than the position, which is what the fragment's listener
			// switches on.
			convertView.setId(ids.get(position));
			convertView.setOnClickListener(listener);
			return convertView;
		}
		@Override
		public int getCount() {
			// The row count is the size of ids, so the count is 3 when the see-map row is added
			// and 2 otherwise.
			return ids.size();
		}
	}
}
