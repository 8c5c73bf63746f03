/*
 * Builds the general-information slide for one exhibitor taken from the hosting activity's intent.
 * It shows the logo, a cleaned-up title, a contact list, a favorites toggle, a room link to the
 * map and an HTML extra-info block. onCreateView reads the exhibitor and the app-wide Global
 * state, then wires each section in turn, hiding those whose data is empty or that a setting or
 * intent flag turns off. Contact rows come from the nested adapter, which tags each row with its
 * contact entry; a shared click listener reads that tag and routes to mail, dialer or browser.
 * Before handing off to mail or the dialer, the host activity's splash flag is cleared.
 */
package com.aldadex.general.exhibitorView.slideFragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.objects.LongShortCombo;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.Utility;

/**
 * Expects to be hosted by ExhibitorSlideView (sendMail, makeCall and openBrowser cast to it) and
 * an intent whose extras hold the exhibitor under "eo".
 */
public class ExhibitorGeneralFragment extends Fragment {
	public final static String TAG = "ExhibitorGeneralFragment";

	/**
	 * Set in onCreateView; the click listeners and sendMail read it later, so it must stay
	 * assigned for the fragment's lifetime.
	 */
	private ExhibitorObject eo;
	private Global appState;
	/**
	 * Kept as fields so the star click listener can swap the icon and text after onCreateView
	 * returns.
	 */
	private ImageView starButton;
	private TextView starText;

	private ContactListAdapter contactAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.slide_exhibitor_general, container, false);

		Helper.setBackgroundColorToView(rootView.findViewById(R.id.main_background));

		// Throws if the intent carries no extras.
		eo = (ExhibitorObject)getActivity().getIntent().getExtras().get("eo");

		appState = (Global)getActivity().getApplicationContext();

		// Needed for onOptionsItemSelected to receive the home button.
		setHasOptionsMenu(true);
		SettingsList sl = appState.getSL();

		OnClickListener contactListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				LongShortCombo ls = (LongShortCombo) view.getTag(R.string.ok);
				String contact = ls.getLongStr();
				if (contact.contains("@")) {
					//Mail
					sendMail(contact);
				} else if (contact.contains("tel:")) {
					makeCall(contact);
				} else {
					appState.openBrowser(contact,"", getActivity());
				}
			}
		};
		ListView contactList = (ListView) rootView.findViewById(R.id.slide_exhibitor_general_contact_list);
		contactAdapter = new ContactListAdapter(getActivity(), R.layout.slide_option_cell, eo, contactListener);
		contactList.setAdapter(contactAdapter);
		Utility.setListViewHeightBasedOnChildren(contactList);
		// With no contacts the whole holder is hidden, not only the list.
		if (eo.getContactArray().size() == 0) {
			rootView.findViewById(R.id.slide_exhibitor_general_contact_list_holder_all).setVisibility(View.GONE);
		}

		ImageView logo = (ImageView) rootView.findViewById(R.id.slide_exhibitor_general_logo);
		ImageView miniLogo = (ImageView) rootView.findViewById(R.id.slide_exhibitor_general_logo_mini);
		if (eo.getLogo().length() > 0) {
			logo.setVisibility(View.VISIBLE);

			// On a 1080x1920 screen this gives a minimum of 756x384 px, matching the 0.7 and 0.2
			// ratios passed to ImageHelper.
			int minWidth =  (int)( appState.getScreenPixelsX() * 0.7f);
			int minHeight =  (int)( appState.getScreenPixelsY() * 0.2f);
			logo.setMinimumHeight(minHeight);
			logo.setMinimumWidth(minWidth);
			ImageHelper.setImageToViewWithRatioOfScreen(eo.getLogo(), "", logo, 0.7f, 0.2f, -1, true, appState);
			// The logo is only tappable when it is shown and a movie clip URL exists.
			if(eo.getMovieClip().length()>0){
				logo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						appState.openBrowser(eo.getMovieClip(), eo.getTitle(), getActivity());
					}
				});
			}
		} else {
			logo.setVisibility(View.GONE);
		}
		miniLogo.setVisibility(View.GONE);

		TextView nameText = (TextView)rootView.findViewById(R.id.slide_exhibitor_general_exhibitor_text);
		String title = eo.getTitle().replace("\u00ad", "");
		if (title.startsWith(" ")) {
			title = title.substring(1);
		}
		nameText.setText(title);

		starButton = (ImageView)rootView.findViewById(R.id.slide_exhibitor_general_add_to_event_image);
		starText = (TextView)rootView.findViewById(R.id.slide_exhibitor_general_add_to_event_text);
		starText.setPaintFlags(starText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		if (!appState.exhibitorIsInFavorites(eo)) {
			starText.setText(getString(R.string.add_to_my_event));
			// newDrawable gives this view its own Drawable instance from the one Global holds.
			starButton.setImageDrawable(appState.getStar().getConstantState().newDrawable());
		} else {
			starText.setText(getString(R.string.remove_from_my_Event));
			starButton.setImageDrawable(appState.getStarSelected().getConstantState().newDrawable());
		}
		RelativeLayout starLayout = (RelativeLayout) rootView.findViewById(R.id.slide_exhibitor_general_add_to_event_layout);


		starLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is chosen from the state before the toggle below: a current favorite
				// shows "add" because addOrDeleteExhibitorToExhibitorFavorites then removes it.
				// Swapping the order would show the wrong label.
				if (appState.exhibitorIsInFavorites(eo)) {
					starText.setText(getString(R.string.add_to_my_event));
					starButton.setImageDrawable(appState.getStar().getConstantState().newDrawable());
				} else {
					starText.setText(getString(R.string.remove_from_my_Event));
					starButton.setImageDrawable(appState.getStarSelected().getConstantState().newDrawable());
				}
				appState.addOrDeleteExhibitorToExhibitorFavorites(eo);
			}
		});

		// The listener stays attached; this setting only controls visibility.
		if (sl.isUseHideExhibitorStars()) {
			starLayout.setVisibility(View.GONE);
		} else {
			starLayout.setVisibility(View.VISIBLE);
		}

		// When the activity was started with fromMap set, the room row is hidden entirely.
		boolean fromMap = getActivity().getIntent().getBooleanExtra("fromMap", false);
		RelativeLayout mapLayout = (RelativeLayout)rootView.findViewById(R.id.slide_exhibitor_general_map_layout);
		TextView mapText = (TextView)rootView.findViewById(R.id.slide_exhibitor_general_map_text);
		if (!fromMap) {
			if (eo.getRoom().length() > 0) {
				mapText.setText(eo.getRoom().toUpperCase());
				mapLayout.setVisibility(View.VISIBLE);

				// The room name shows whenever it is non-empty, but it is underlined and clickable
				// only if its id is among the map's room ids.
				boolean roomIsPlaced = appState.getMapRoomIds().contains(eo.getRoomId());
				if (roomIsPlaced) {
					mapText.setPaintFlags(mapText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					mapLayout.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), MapMain.class);
							// Resolves the room id to its room object and then to the map
							// containing it, both within the current project, and passes the map
							// plus room id to MapMain.
							MapObject mo = appState.getMapObjectFromMapRoomObject(appState.getMapRoomObjectFromId(eo.getRoomId(), appState.getProjectName()), appState.getProjectName());
							intent.putExtra("map_object", mo);
							intent.putExtra("room", eo.getRoomId());
							LogHelper.debug("ExhibitorGeneralFragment", "seeMapOnClick() - Schedule. MO: "+mo+", roomId: "+eo.getRoomId());
							startActivity(intent);
						}
					});
				}
			} else {
				mapLayout.setVisibility(View.GONE);
			}
		} else {
			mapLayout.setVisibility(View.GONE);
		}

		WebView webView = (WebView)rootView.findViewById(R.id.slide_exhibitor_general_web_view);
		// The log shows newlines as <br/>, but the HTML loaded below uses the raw extra info.
		LogHelper.debug(TAG, "Einfo:"+eo.getExtraInfo().replace("\n", "<br/>"));
		if (eo.getExtraInfo().length()>0) {
			// Wrapped in a zero-margin body; a null base URL and about:blank history URL are used.
			webView.loadDataWithBaseURL(null, "<body style=\"margin: 0px;\">"+eo.getExtraInfo()+"</body>", "text/html", "utf-8", "about:blank");
		} else {
			webView.setVisibility(View.GONE);
		}

		return rootView;
	}
	
	
	/**
	 * Opens a chooser for a mailto: SENDTO intent with the exhibitor title as subject and a fixed
	 * signature as body; a toast appears if nothing can handle it. The analytics event is logged
	 * whether or not a mail app opened.
	 */
	public void sendMail(String mail) {
		ExhibitorSlideView esl = (ExhibitorSlideView)getActivity();
		esl.shouldShowSplash = false;
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
		        "mailto", mail, null));
		 i.putExtra(Intent.EXTRA_SUBJECT, eo.getTitle());
		 i.putExtra(Intent.EXTRA_TEXT, "\n\n\nSkickat via Exempelföretaget's kongressapplikation");

		try {
			startActivity(Intent.createChooser(i, "Skicka mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(esl, "Det finns ingen email-klient installerad.", Toast.LENGTH_SHORT).show();
		}
		appState.addEvent(Global.GAClickName.EXHIBITOR, "sendMail", eo.getTitle()+"_"+mail);
	}
	
	/**
	 * Expects a full tel: URI such as "tel:+4612345"; ACTION_DIAL opens the dialer without placing
	 * the call.
	 */
	public void makeCall(String tel) {
		((ExhibitorSlideView)getActivity()).shouldShowSplash = false;
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(tel));
		startActivity(intent);
	}
	
	public void openBrowser(String url) {
		((ExhibitorSlideView)getActivity()).shouldShowSplash = false;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String page;
		if (url.startsWith("http")) {
			page = url;
		} else {
			page = "http://"+url;
		}
		intent.setData(Uri.parse(page));
		
		startActivity(intent);
		appState.addEvent(Global.GAClickName.EXHIBITOR, "openBrowser", eo.getTitle()+"_"+url);
	}

	/**
	 * Built without items, so ArrayAdapter's own storage stays empty; getCount and getView read
	 * straight from the exhibitor's contact array.
	 */
	public static class ContactListAdapter extends ArrayAdapter<String> {


		private LayoutInflater mInflater;
		private OnClickListener listener;
		private ExhibitorObject eo;
		private Global appState;
		private Drawable wwwIcon;
		private Drawable mailIcon;
		private Drawable telIcon;

		public ContactListAdapter(Context context, int resource, ExhibitorObject eo, OnClickListener listener) {
			super(context, resource);
			this.eo = eo;
			this.listener = listener;
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			appState =  (Global)context.getApplicationContext();
			// Icons are loaded once here and shared by every row.
			wwwIcon = context.getResources().getDrawable(R.drawable.icon_web);
			mailIcon = context.getResources().getDrawable(R.drawable.icon_at);
			telIcon = context.getResources().getDrawable(R.drawable.icon_phone);
		}

		/**
		 * Caches a row's child views so recycled rows skip findViewById.
		 */
		static class ViewHolder {
			TextView title;
			TextView subTitle;
			ProgressBar progress;
			ImageView image;
			LinearLayout divider;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// The holder is stored as the view's plain tag while the contact goes under key
			// R.string.ok, so both coexist on one view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.slide_option_cell, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView)convertView.findViewById(R.id.slide_option_cell_title);
				//underline the contact title
				holder.title.setPaintFlags(holder.title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				holder.subTitle = (TextView)convertView.findViewById(R.id.slide_option_cell_sub_title);
				holder.image = (ImageView)convertView.findViewById(R.id.slide_option_cell_image);
				holder.progress = (ProgressBar)convertView.findViewById(R.id.progressBar);
				holder.divider = (LinearLayout)convertView.findViewById(R.id.slide_option_cell_divider);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			LongShortCombo ls = eo.getContactArray().get(position);
			// "tel:" must be a prefix, while "@" may appear anywhere; everything else gets the web
			// icon.
			if (ls.getLongStr().startsWith("tel:")) {
				holder.image.setImageDrawable(telIcon);
			} else if (ls.getLongStr().contains("@")) {
				holder.image.setImageDrawable(mailIcon);
			} else {
				holder.image.setImageDrawable(wwwIcon);
			}
			holder.title.setText(ls.getShortStr());
			// Reset on every bind, including recycled rows.
			holder.subTitle.setVisibility(View.GONE);
			holder.progress.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
			convertView.setId(position);
			// Overwritten on each bind so a recycled row's click always refers to its current
			// contact.
			convertView.setTag(R.string.ok, ls);
			convertView.setOnClickListener(listener);

			return convertView;
		}

		public final static int HEADER = 0;
		public final static int ADD_TO_EVENT = 1;
		public final static int EDIT_NOTE = 2;
		public final static int SEE_MAP = 3;
		public final static int ASK_MODERATOR = 4;
		public final static int SHARE = 5;
		@Override
		public int getCount() {
			// Must use the same list getView indexes into, or positions could go out of range.
			return eo.getContactArray().size();
		}


	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		int itemId = item.getItemId();
		// The home button closes the activity; other items fall through to the default handling.
		if (itemId == android.R.id.home) {

			getActivity().finish();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
}
