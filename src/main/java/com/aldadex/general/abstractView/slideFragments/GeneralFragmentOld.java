/*
 * Shows the detail page for one PdfObject taken from the hosting activity's intent extras: title,
 * authors, moderators, room, time, categories and an HTML body, plus a collapsible list of action
 * rows. ChoiceListAdapter decides which rows exist from the item (or an ExhibitorObject) and from
 * app state held in Global. It sets each row view's id to its action constant, and one listener
 * built in onCreateView switches on that id. The camera action keeps its target Uri in a field so
 * onActivityResult can append it to a JSON list of photo paths in shared preferences. The
 * ask-moderator dialog sends through AskModeratorThread and reports the outcome in a toast.
 */
package com.aldadex.general.abstractView.slideFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.callBack.Callback;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.objects.LongShortCombo;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Utility;
import com.aldadex.general.relativeLayout.AnimatingRelativeLayout;
import com.aldadex.general.threads.AskModeratorThread;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * General fragment
 * <br>
 * Is used inside {@link com.aldadex.general.abstractView.slide.AbstractSlideView}
 *
 */
public class GeneralFragmentOld extends Fragment {
	public static final String TAG = "GeneralFragmentOld";
	
	/** Global application state */
	private Global appState;

	/**
	 * Arrow beside the options header; arrow_open while the options list is shown, arrow while it
	 * is hidden.
	 */
	private ImageView  toggleArrow 
	;
	/**
	 * Scrolled to the bottom after the options list is reopened, so the expanded rows come into
	 * view.
	 */
	private ScrollView scrollview;

	/**
	 * Held in a field because the dialog's button listeners are created before the dialog exists
	 * and must dismiss it later.
	 */
	private AlertDialog dialog;

	/**
	 * Item shown by this page, read from the intent in onCreateView; every click handler and the
	 * adapter depend on it.
	 */
	private PdfObject pdf;
	
	/**
	 * Preference key whose value is a Gson JSON array of file Uri strings, one per saved photo.
	 */
	public static final String PHOTO_ARRAY = "photo_array";
	/**
	 * Request code passed to the camera and matched again in onActivityResult.
	 */
	private int TAKE_PHOTO_CODE = 10;
	/**
	 * Last photo number used; loaded from "photo_count" and incremented before each capture, so
	 * with count 2 the next photo goes to picFolder/3.jpg.
	 */
	private int count;
	/**
	 * Kept across the camera round trip so onActivityResult knows which file path to record.
	 */
	private Uri outputFileUri;
	/**
	 * Kept so the add-to-event click can redraw the rows and switch between the add and remove
	 * labels.
	 */
	private ChoiceListAdapter adapter;

	/**
	 * Reads pdf and appState before building the listener and adapter, because both use them while
	 * the view is set up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		final View rootView = inflater.inflate(R.layout.slide_abstract_general_old, container, false);
		
		// The activity must have been started with a "pdf" extra holding a PdfObject.
		pdf = (PdfObject) getActivity().getIntent().getExtras().get("pdf");
		
		appState = (Global) getActivity().getApplicationContext();
		setHasOptionsMenu(true);
		
		// Photo folder under the shared Pictures directory; mkdirs creates it if absent and its
		// result is not checked.
		final String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/picFolder/";
		
		File newdir = new File(dir); 
		newdir.mkdirs();

		count = appState.getSharedPreferences().getInt("photo_count", 0);

		// One listener serves every option row; it switches on the view id, which getView sets to
		// that row's action constant.
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case ChoiceListAdapter.ADD_TO_EVENT:
					// Toggles the favorite state, then notifyDataSetChanged makes getView redraw
					// the label and star for the new state.
					appState.addOrDeletePdfToFavorites(pdf, appState.getProjectName());
					adapter.notifyDataSetChanged();
					break;
				case ChoiceListAdapter.EDIT_NOTE:
					// 101 is the id of the note page
					((AppCompatActivity) getActivity()).getSupportActionBar().setSelectedNavigationItem(
									((AbstractSlideView) getActivity()).getPages().indexOf(101));
					break;
				case ChoiceListAdapter.SEE_MAP:
					LogHelper.debug(TAG, "See map");
					Intent intent = new Intent(getActivity(), MapMain.class);
					// Room id is mapped to a map room object and then to a MapObject, both looked
					// up within the current project.
					MapObject mo = appState.getMapObjectFromMapRoomObject(appState.getMapRoomObjectFromId(pdf.getRoomId(), appState.getProjectName()), appState.getProjectName());
					intent.putExtra("map_object", mo);
					intent.putExtra("room", pdf.getRoomId());
					LogHelper.debug(TAG, "seeMapOnClick() - Schedule. MO: "+mo+", roomId: "+pdf.getRoomId());
					startActivity(intent);
					break;
				case ChoiceListAdapter.ASK_MODERATOR:
					LogHelper.debug(TAG, "Ask Moderator");
					showAskModerator();
					break;
				case ChoiceListAdapter.TAKE_PICTURE:
					// The empty file is created first and its Uri given as EXTRA_OUTPUT, so the
					// camera writes the full image there; startActivityForResult on the fragment
					// routes the result to this fragment's onActivityResult.
					count++;
					String file = dir+count+".jpg";
					File newfile = new File(file);
					try{
						newfile.createNewFile();
					}catch (IOException e){}

					outputFileUri = Uri.fromFile(newfile);

					Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

					startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);
					break;
				case ChoiceListAdapter.SHARE:
					LogHelper.debug(TAG, "Share");
					appState.share(pdf.getTitle(), pdf.geteInfo(), getActivity());
					break;
				case ChoiceListAdapter.URL:
					// URL rows carry their LongShortCombo as a tag under key R.string.my_event,
					// set in getView.
					LongShortCombo ls = (LongShortCombo) view.getTag(R.string.my_event);
					LogHelper.debug(TAG, "URL onClick: "+ls.getShortStr()+", "+ls.getLongStr());
					String contact = ls.getLongStr();
					// The long string picks the action: containing "@" sends mail, containing
					// "tel:" opens the dialer, anything else opens the browser; "@" is tested
					// first.
					if(contact.contains("@")){
						sendMail(contact);
					}  else if(contact.contains("tel:")){
						makeCall(contact);
					} else{
						AbstractSlideView asl = ((AbstractSlideView) getActivity());
						// Cleared before handing off to another app, as sendMail and makeCall also
						// do.
						asl.shouldShowSplash = false;
						appState.openBrowser(contact, "", asl);
					}
					break;
				}
			}
		};


		
		ListView list = (ListView) rootView.findViewById(R.id.slide_general_options_list);
		adapter = new ChoiceListAdapter(getActivity(), R.layout.slide_option_cell, pdf, null, listener);
		list.setAdapter(adapter);
		Utility.setListViewHeightBasedOnChildren(list);
		final AnimatingRelativeLayout rel = (AnimatingRelativeLayout) rootView.findViewById(R.id.slide_general_options_list_holder);
		// The list starts shown, matching the arrow_open image set just below.
		rel.show();
		
		scrollview = (ScrollView) rootView.findViewById(R.id.slide_general_scroll_view);

		toggleArrow = (ImageView) rootView.findViewById(R.id.slide_general_options_arrow);
		toggleArrow.setImageResource(R.drawable.arrow_open);
		LinearLayout toggle = (LinearLayout) rootView.findViewById(R.id.slide_general_options_layout);

		toggle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicking the header flips the list between hidden and shown and swaps the arrow
				// to match.
				if(rel.isVisible()){
					rel.hide();
					toggleArrow.setImageResource(R.drawable.arrow);
				} else{
					rel.show();
					toggleArrow.setImageResource(R.drawable.arrow_open);
					// Posted so the scroll runs after the shown list is laid out; scrolling at
					// once would use the old content height.
					scrollview.post(new Runnable() { 
						public void run() { 
							scrollview.fullScroll(View.FOCUS_DOWN);
						} 
					});
				}
			}
		});
		
		TextView title = (TextView) rootView.findViewById(R.id.slide_general_title_text);
		title.setText(pdf.getTitle());
		
		TextView authors = (TextView) rootView.findViewById(R.id.slide_general_author_text);
		String auth = pdf.getAuthorsAndCoAuthors();
		LogHelper.debug(TAG, "Authors: "+pdf.getAuthorsAndCoAuthors());
		// An empty author string hides the author line instead of leaving a blank row.
		if(auth.length() > 0){
			authors.setVisibility(View.VISIBLE);
			authors.setText(auth);
		} else{
			authors.setVisibility(View.GONE);
		}
		
		
		LogHelper.debug(TAG, "Moderators: "+pdf.getAuthorsAndCoAuthors());
		TextView moderators = (TextView) rootView.findViewById(R.id.slide_general_moderator_text);
		String mod = pdf.getModeratorFirstLast();
		// The label uses the plural string when the moderator array has more than one entry, so
		// two moderators give R.string.moderators followed by the names.
		if(mod.length() > 0){
			moderators.setVisibility(View.VISIBLE);
			if(pdf.getModeratorsArray().size() > 1){
				moderators.setText(getString(R.string.moderators) +" "+mod);
			} else{
				moderators.setText(getString(R.string.moderator)+" "+mod);
			}
		} else{
			moderators.setVisibility(View.GONE);
		}

		TextView room = (TextView) rootView.findViewById(R.id.slide_general_room_text);
		// A room name of "#" hides the whole room row; any other value is shown as is.
		if(!pdf.getRoomName().equals("#")){
			room.setText(pdf.getRoomName());
		} else{
			rootView.findViewById(R.id.slide_general_room_layout).setVisibility(View.GONE);
		}

		TextView time= (TextView) rootView.findViewById(R.id.slide_general_time_text);
		time.setText(pdf.getTime());

		TextView category = (TextView) rootView.findViewById(R.id.slide_general_category_text);
		// An empty category text hides the whole category row.
		if(pdf.getCategoriesLongText().length() > 0){
			category.setText(pdf.getCategoriesLongText());
		} else{
			rootView.findViewById(R.id.slide_general_category_layout).setVisibility(View.GONE);
		}


		WebView web = (WebView) rootView.findViewById(R.id.slide_abstract_web_view);
		String text = "";
		// The HTML body is session info, then eInfo with newlines turned into <br>, with two <br>
		// between them only when both exist: session "A" and eInfo "x\ny" give "A<br><br>x<br>y".
		String sessionInfo = pdf.getSessionInfo(true);
		if(sessionInfo.length() > 0){
			text = sessionInfo;
		}

		String eInfo = pdf.geteInfo().replace("\n", "<br>");
		if(eInfo.length() > 0){
			if(sessionInfo.length() > 0){
				text+="<br>" +"<br>";
			}
			text +=eInfo;
		}

		LogHelper.debug(TAG, "eInfo: "+text);

		// Loaded as HTML with no base URL; an empty body hides the web view.
		if(text.length() > 0){
			web.loadDataWithBaseURL(null, text, "text/html", "utf-8", "about:blank");
		} else{
			web.setVisibility(View.GONE);
		}



		int color = getResources().getColor(R.color.starNormal);

		// Each icon is copied from its constant state and mutated, so the color filter tints only
		// this copy; one variable is reused for the time, place and category icons.
		Drawable star = getResources().getDrawable(R.drawable.time_icon);
		star = star.getConstantState().newDrawable().mutate();
		star.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		ImageView timeIcon = (ImageView) rootView.findViewById(R.id.slide_general_time_icon);
		timeIcon.setImageDrawable(star);

		star = getResources().getDrawable(R.drawable.place_icon);
		star = star.getConstantState().newDrawable().mutate();
		star.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		ImageView placeIcon = (ImageView) rootView.findViewById(R.id.slide_general_room_icon);
		placeIcon.setImageDrawable(star);

		star = getResources().getDrawable(R.drawable.category_icon);
		star = star.getConstantState().newDrawable().mutate();
		star.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		ImageView categoryIcon = (ImageView) rootView.findViewById(R.id.slide_general_category_icon);
		categoryIcon.setImageDrawable(star);
		

		return rootView;
	}

	/**
	 * Acts only on a successful result for TAKE_PHOTO_CODE and appends outputFileUri to the stored
	 * photo list; other results are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PHOTO_CODE && resultCode == Activity.RESULT_OK) {
			LogHelper.debug(TAG, "Picture saved");
			SharedPreferences sp = appState.getSharedPreferences();

			ArrayList<String> list = new ArrayList<String>();
			// With no stored list the new list starts empty; the literal key matches PHOTO_ARRAY.
			if(sp.contains("photo_array")){
				String [] images = new Gson().fromJson(sp.getString(PHOTO_ARRAY, ""), String [].class);
				// Arrays.asList is fixed-size, so it is copied into an ArrayList before add is
				// called.
				list = new ArrayList<String>(Arrays.asList(images));

			}

			list.add(outputFileUri.toString());
			SharedPreferences.Editor editor = sp.edit();
			// Stored as a JSON array of strings; commit writes synchronously.
			editor.putString(PHOTO_ARRAY, new Gson().toJson(list.toArray()));
			editor.commit();

		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {
		// Clearing first drops any items already in the menu, so only menu_empty's items remain.
		menu1.clear();
		LogHelper.debug(this.getClass().toString(), "onCreateOptionsMenu()");
		inflater.inflate(R.menu.menu_empty, menu1);
		ActionBarHelper.setImageFilter(menu1, getActivity());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// The home (up) button finishes the activity; other items go to the default handling.
		if(item.getItemId() == android.R.id.home){
			getActivity().finish();
			result = true;
		} else{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}



	/**
	 * Builds the ask-moderator dialog from its layout; sending starts the request and closes the
	 * dialog at once, and the callback reports the result later.
	 */
	private void showAskModerator() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		final View view = inflater.inflate(R.layout.dialog_ask_moderator, null);
		// Minimum width for the dialog content, in pixels.
		view.setMinimumWidth(400);

		final EditText username = (EditText) view.findViewById(R.id.dialog_ask_moderator_edit_username);
		final EditText question = (EditText) view.findViewById(R.id.dialog_ask_moderator_edit_question);


		TextView sendButton = (TextView) view.findViewById(R.id.dialog_ask_moderator_send);
		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogHelper.debug(TAG, "Username: "+username.getText()+", question: "+question.getText());

				// Only the boolean update is handled; the string and array forms are empty.
				Callback callback = new Callback() {

					@Override
					public void onUpdate(String result) {}

					@Override
					public void onUpdate(String[] arrays) {}

					@Override
					public void onUpdate(boolean success) {
						final Activity activity = getActivity();
						// The fragment may be detached by the time the result arrives; then
						// getActivity is null and no toast is shown.
						if(activity == null){
							return;
						}
						if(success){ 
							LogHelper.debug(TAG, "Success");
							// Toasts are posted with runOnUiThread so the callback can arrive on
							// any thread.
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(activity, activity.getString(R.string.send_successful), Toast.LENGTH_SHORT).show();
								}
							});
						} else{
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(activity, activity.getString(R.string.send_unsuccessful), Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				};
				// The item id is turned into a String by concatenation with an empty string.
				AskModeratorThread amt = new AskModeratorThread(username.getText().toString(), question.getText().toString(), pdf.getId()+"", callback, appState);
				amt.sendQuestion();
				
				dialog.dismiss();
			}
		});

		TextView dismissButton = (TextView) view.findViewById(R.id.dialog_ask_moderator_cancel);
		dismissButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		// Created after the listeners are set, but no click can happen before show, so the dialog
		// field is set by the time a button is pressed.
		dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}
	
	/**
	 * Opens a mail chooser for a mailto: address with preset body text; if no app can handle it, a
	 * short toast is shown.
	 */
	public void sendMail(String mail){

		AbstractSlideView asl = ((AbstractSlideView) getActivity());
		asl.shouldShowSplash = false;

		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", mail, null));
		i.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n\nSkickat via ConferApp's kongressapplikation");
		try {

			startActivity(Intent.createChooser(i, "Skicka mail..."));

		} catch (android.content.ActivityNotFoundException ex) {

			Toast.makeText(asl, "Det finns ingen email-klient installerad.", 
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in, without placing the call; tel
	 * must already be a parseable Uri such as one with the "tel:" scheme.
	 */
	public void makeCall(String tel){
		((AbstractSlideView) getActivity()).shouldShowSplash = false;
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(tel));
		startActivity(intent);
	}
	
	/**
	 * Rows come from the ids list, not from the ArrayAdapter's own data, which is why getCount is
	 * overridden.
	 */
	public static class ChoiceListAdapter extends ArrayAdapter<String> {
		/**
		 * Action constants also serve as row view ids, so they must stay distinct; HEADER draws a
		 * row with an empty title.
		 */
		public static final int HEADER = 0;
		public static final int ADD_TO_EVENT = 1;
		public static final int EDIT_NOTE = 2;
		public static final int SEE_MAP = 3;
		public static final int ASK_MODERATOR = 4;
		public static final int TAKE_PICTURE = 5;
		public static final int SHARE = 6;
		public static final int URL = 7;
		
		/**
		 * One action constant per row, in display order; the constructor always adds URL rows
		 * last.
		 */
		private ArrayList<Integer> ids;
		private LayoutInflater mInflater;
		private Drawable mailIcon;
		private Drawable telIcon;
		private Drawable moderatorIcon;
		private Drawable cameraIcon;
		private Drawable shareIcon;
		private Drawable mapIcon;
		private Drawable wwwIcon;
		private Drawable noteIcon;
		private Drawable noteIconSelected;
		
		private PdfObject pdf;
		private Global appState;
		private OnClickListener listener;
		private ExhibitorObject eo;
		
		

		/**
		 * When pdf is non-null its rows are used and eo is ignored; eo adds only URL rows. Order
		 * is ADD_TO_EVENT, EDIT_NOTE, SEE_MAP if the room is on a map, ASK_MODERATOR if both item
		 * and project allow it, then one URL per url: a mapped room, no moderator and two urls
		 * give [1, 2, 3, 7, 7].
		 */
		public ChoiceListAdapter(Context context, int resource, PdfObject pdf, ExhibitorObject eo, OnClickListener listener) {
			super(context, resource);
			this.pdf = pdf;
			this.eo = eo;
			this.listener = listener;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			appState = (Global) context.getApplicationContext();
			
			ids = new ArrayList<Integer>();
					
			if(pdf != null){
				ids.add(ChoiceListAdapter.ADD_TO_EVENT);
				ids.add(ChoiceListAdapter.EDIT_NOTE);
	
				if(appState.getMapRoomIds().contains(pdf.getRoomId())){
					ids.add(ChoiceListAdapter.SEE_MAP);
				}
	
				LogHelper.debug("GeneralFragmentOld", "CL: "+appState.getSL(appState.getProjectName()).isUseAskModerator()+", pdf: "+pdf.isAskModerator());
				// Both the item flag and the project setting from getSL must be true for the
				// ask-moderator row to appear.
				if(pdf.isAskModerator() && appState.getSL(appState.getProjectName()).isUseAskModerator()){
					ids.add(ChoiceListAdapter.ASK_MODERATOR);
				}
	
				if(pdf.getUrls().size() > 0)
					for(int i = 0; i < pdf.getUrls().size(); i++){
						ids.add(ChoiceListAdapter.URL);
					}
			} else if(eo != null){
				if(eo.getContactArray().size() > 0){
					for(int i = 0; i < eo.getContactArray().size(); i++){
						ids.add(ChoiceListAdapter.URL);
					}
				}
			}
			// Note icons come in two tints: starNormal when no note exists, starSelected when one
			// does.
			int color = context.getResources().getColor(R.color.starNormal);
			Drawable note = context.getResources().getDrawable(R.drawable.note_icon);
			noteIcon = note.getConstantState().newDrawable().mutate();
			noteIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			color = context.getResources().getColor(R.color.starSelected);
			note = context.getResources().getDrawable(R.drawable.note_icon);
			noteIconSelected = note.getConstantState().newDrawable().mutate();
			noteIconSelected.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			color = context.getResources().getColor(R.color.starNormal);
			Drawable map = context.getResources().getDrawable(R.drawable.map_icon);
			mapIcon = map.getConstantState().newDrawable().mutate();
			mapIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

			Drawable moderator = context.getResources().getDrawable(R.drawable.author_icon);
			// Each icon calls mutate() so its tint stays off the shared drawable state.
			moderatorIcon = moderator.getConstantState().newDrawable().mutate();
			moderatorIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

			Drawable share = context.getResources().getDrawable(R.drawable.share_icon);
			shareIcon = share.getConstantState().newDrawable().mutate();
			shareIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			
			Drawable www = context.getResources().getDrawable(R.drawable.www_icon);
			wwwIcon = www.getConstantState().newDrawable().mutate();
			wwwIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

			Drawable mail = context.getResources().getDrawable(R.drawable.email_icon);
			mailIcon = mail.getConstantState().newDrawable().mutate();
			mailIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

			Drawable phone = context.getResources().getDrawable(R.drawable.phone_icon);
			telIcon = phone.getConstantState().newDrawable().mutate();
			telIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			Drawable camera = context.getResources().getDrawable(R.drawable.near_me_icon);
			cameraIcon = camera.getConstantState().newDrawable().mutate();
			cameraIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

		}
		
		/**
		 * Reuses recycled rows through ViewHolder, then sets the title and icon from the row's
		 * action constant.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.slide_option_cell, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.slide_option_cell_title);
				holder.subTitle = (TextView) convertView.findViewById(R.id.slide_option_cell_sub_title);
				holder.image = (ImageView) convertView.findViewById(R.id.slide_option_cell_image);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.progressBar);
				convertView.setTag(holder);
			} else{
				holder = (ViewHolder) convertView.getTag();
			}

			String title = "";
			switch (ids.get(position)) {
			case HEADER:
				break;
			case ADD_TO_EVENT:
				if(appState.pdfIsInFavorites(pdf)){
					title = appState.getString(R.string.remove_from_my_Event);
					// A fresh drawable is made from the constant state on each bind, so each row
					// holds its own star.
					holder.image.setImageDrawable(appState.getStarSelected().getConstantState().newDrawable());
				} else{
					holder.image.setImageDrawable(appState.getStar().getConstantState().newDrawable());
					title = appState.getString(R.string.add_to_my_event);
				}
				break;
			case EDIT_NOTE:
				title = appState.getString(R.string.note_edit);

				// Chooses the selected note icon when a note is already stored for this item.
				Note note = appState.getNoteFromNoteListWithPdf(pdf);
				LogHelper.debug(TAG, "Note: "+note+", note!=null: "+(note != null));
				if(note != null){
					holder.image.setImageDrawable(noteIconSelected);
				} else{
					holder.image.setImageDrawable(noteIcon);
				}

				break;
			case SEE_MAP:
				title = appState.getString(R.string.cell_button_see_map);
				holder.image.setImageDrawable(mapIcon);
				break;
			case ASK_MODERATOR:
				title = appState.getString(R.string.ask_moderator);
				holder.image.setImageDrawable(moderatorIcon);
				break;
			case TAKE_PICTURE:
				title = appState.getString(R.string.take_picture);
				holder.image.setImageDrawable(cameraIcon);
				break;
			case SHARE:
				title = appState.getString(R.string.share);
				holder.image.setImageDrawable(shareIcon);
				break;

			case URL:
				int urlPos;
				LongShortCombo ls = null;
				// URL rows are at the end of the list, so count back from the end
				if(pdf != null){
					// Example: ids [1, 2, 3, 7, 7] with two urls; position 3 gives 2 - (5 - 3) = 0
					// and position 4 gives 1.
					urlPos = pdf.getUrls().size() - (ids.size() - position);
					ls = pdf.getUrls().get(urlPos);
				
				} else if(eo != null){
					 urlPos = eo.getContactArray().size() - (ids.size() - position);
					ls = eo.getContactArray().get(urlPos);
				}
				
				
	
				title = ls.getShortStr();
				// The icon checks "tel:" as a prefix before "@"; anything else gets the web icon.
				if(ls.getLongStr().startsWith("tel:")){
					holder.image.setImageDrawable(telIcon);
				} else if(ls.getLongStr().contains("@")){
					holder.image.setImageDrawable(mailIcon);
				} else{
					holder.image.setImageDrawable(wwwIcon);
				}
				// Keyed by a resource id so it does not replace the ViewHolder stored under the
				// default tag.
				convertView.setTag(R.string.my_event, ls);
				break;

			default:
				break;
			}

			holder.title.setText(title);
			holder.subTitle.setVisibility(View.GONE);
			holder.progress.setVisibility(View.GONE);

			// The id is set on every bind because a recycled view may have held a different action
			// before.
			convertView.setId(ids.get(position));
			convertView.setOnClickListener(listener);

			return convertView;
		}

		@Override
		public int getCount() {
			return ids.size();
		}
		
		/**
		 * Caches the row's child views so recycled rows skip findViewById.
		 */
		static class ViewHolder{
			TextView title, subTitle;
			ImageView image;
			ProgressBar progress; 
		}
	}
}
