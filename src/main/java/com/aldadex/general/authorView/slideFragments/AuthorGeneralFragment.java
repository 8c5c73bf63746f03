/*
 * Builds a detail screen for the NameObject passed in the hosting activity's intent: name, city
 * and institution line, optional photo, HTML info in a WebView, a favorite toggle, and optionally
 * the schedule entries that list this record among their names. onCreateView reads the object and
 * the Global application state, then fills the static views; fillEvents rebuilds the entry list
 * from scratch, and onResume and each entry's star call it again so stars and colors match the
 * current favorites. Each entry cell stores its PdfObject as a keyed tag, which the shared click
 * listeners read back to act on that entry. ChoiceListAdapter is a self-contained option list
 * keyed by integer choice ids.
 */
package com.aldadex.general.authorView.slideFragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;

import java.util.ArrayList;
import java.util.HashSet;

public class AuthorGeneralFragment extends Fragment{
	
	private static final String TAG = "AuthorGeneralFragment";

	/**
	 * Read from the activity's intent extras in onCreateView; fillEvents and the listeners use it,
	 * so they rely on onCreateView having run first.
	 */
	private NameObject no;
	private ScrollView scrollview;
	private Global appState;
	private ImageView starButton; 
	private TextView starText;
	private RelativeLayout starLayout;
	private ChoiceListAdapter adapter;
	private ImageView toggleArrow;
	
	
	private LinearLayout mEventsLayout;
	private ArrayList<PdfObject> mEventsList;
	/**
	 * Category ids selected for the current project, captured once in onCreateView and used only
	 * to pick each entry's highlight color.
	 */
	private HashSet<Integer> mFiltersSelected;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.slide_author_general, container, false);

        Helper.setBackgroundColorToView(rootView.findViewById(R.id.main_background));

		// Precondition: the hosting intent must carry extras with a NameObject under key "no";
		// with no extras, getExtras() returns null and this line throws.
		no = (NameObject)getActivity().getIntent().getExtras().get("no");
		appState = ((Global) getActivity().getApplicationContext());
		
		mFiltersSelected = appState.getSelectedCategoriesIdNew(appState.getProjectName());
		setHasOptionsMenu(true);
		
		TextView nameText = (TextView)rootView.findViewById(R.id.slide_author_general_author_text);
		nameText.setText(no.getFirstLastName());
		
		TextView extraText = (TextView)rootView.findViewById(R.id.slide_author_general_author_extra);
		// Picks the text from whichever parts are non-empty, e.g. city "Oslo" and institution
		// "UiO" give "Oslo, UiO", city alone gives "Oslo", and with both empty the view is hidden
		// rather than left blank.
		if(no.getCity().length() > 0 && no.getInstitution().length() > 0)
			extraText.setText(no.getCity()+", "+no.getInstitution());
		else if (no.getCity().length() > 0)
				extraText.setText(no.getCity());
		else if (no.getInstitution().length() > 0)
			extraText.setText(no.getInstitution());
		else
			extraText.setVisibility(View.GONE);
		
		
		ImageView image = (ImageView)rootView.findViewById(R.id.slide_author_general_author_image);
		// An empty photo string hides the image outright; otherwise the helper loads it at 150 dp
		// square and, going by its name, hides the view if the image is not found.
		if(no.getPhoto().length() == 0)
			image.setVisibility(View.GONE);
		else
			ImageHelper.setImageToViewWithHideIfNotFound(no.getPhoto(), "", image, appState.getDip(150), appState.getDip(150), appState);

        starText = (TextView)rootView.findViewById(R.id.slide_author_add_to_event_text);
        starText.setPaintFlags(starText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		starButton = (ImageView)rootView.findViewById(R.id.slide_author_add_to_event_image);
		starLayout = (RelativeLayout)rootView.findViewById(R.id.slide_author_add_to_event_layout);
		
		if(appState.authorIsInAuthorList(no.getId())){
			// newDrawable() makes a separate Drawable from the shared constant state, so this view
			// does not share a Drawable instance with other views using the same star.
			starButton.setImageDrawable(appState.getStarSelected().getConstantState().newDrawable());
			starText.setText(getString(R.string.remove_from_my_Event).toUpperCase());
		}
		else{
			starButton.setImageDrawable(appState.getStar().getConstantState().newDrawable());
			starText.setText(getString(R.string.add_to_my_event).toUpperCase());
		}
		

		// The new icon and label are chosen from membership before the toggle call, so each branch
		// shows the opposite of the current state; the toggle must stay after the view update or
		// the order of the check would no longer match.
		starLayout.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				
				if(appState.authorIsInAuthorList(no.getId())){
					starButton.setImageDrawable(appState.getStar().getConstantState().newDrawable());
					starText.setText(getString(R.string.add_to_my_event).toUpperCase());
				}
				else{
					starButton.setImageDrawable(appState.getStarSelected().getConstantState().newDrawable());
					starText.setText(getString(R.string.remove_from_my_Event).toUpperCase());
				}
				
				appState.addOrDeleteNameObjectToAuthorFavorites(no.getId());
			}
		});
		
		
		WebView webView = (WebView)rootView.findViewById(R.id.slide_author_general_web_view);
		LogHelper.debug(TAG, "Einfo:"+no.geteInfo());
		if(no.geteInfo().length() > 0){
			// Wraps the HTML in a body with zero margin and padding so the WebView's default page
			// margins do not indent the content.
			String content = "<body style='margin:0;padding:0;'>"+no.geteInfo()+"</body>";
			// A null base URL and "about:blank" as history URL render the string directly, with
			// relative links having nothing to resolve against.
			webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", "about:blank");
		}
		else{
			webView.setVisibility(View.GONE);
		}

        LogHelper.debug(TAG, "Events in general tab: " + appState.getSL(appState.getProjectName()).isEventsInGeneral());
        mEventsLayout = (LinearLayout ) rootView.findViewById(R.id.slide_author_events_layout);
        // The project setting decides whether entries appear here; when off, the layout is hidden,
        // though onResume still fills it.
        if (appState.getSL(appState.getProjectName()).isEventsInGeneral()) {

            fillEvents();
        } else {

            mEventsLayout.setVisibility(View.GONE);
        }

        return rootView;
	}

    @Override
    public void onResume() {

        fillEvents();
        super.onResume();
    }

    // Matches against this fragment's author, not the passed one
    private boolean isAuthorEqual(NameObject no, PdfObject pdf) {

        ArrayList<NameObject> authors = pdf.getNameObjects();
        for(NameObject nameObject :authors) {

            if (nameObject.getId() == this.no.getId()) {

                return true;
            }
        }

        return false;
    }


    private void fillEvents() {

        // Read once so each cell can skip setAlpha, which exists only from API level 11.
        int sdk = android.os.Build.VERSION.SDK_INT;

        // Clearing first lets the method be called repeatedly (onResume, star clicks) without
        // duplicating cells.
        mEventsLayout.removeAllViews();

        ArrayList<PdfObject> tempList = appState.getSchemeList(appState.getProjectName());

        mEventsList = new ArrayList<PdfObject>();
        // Index list for day labels; an entry's scheme detail value is used as the index into it
        // below.
        ArrayList<String> days = appState.getDayStringsToSchedule(appState.getProjectName());

        for (PdfObject pdfIn : tempList) {

            if (isAuthorEqual(no, pdfIn)) {

                mEventsList.add(pdfIn);
            }
        }

        if (mEventsList.size() > 0) {

            // One listener instance serves every cell; it finds which entry was tapped through the
            // PdfObject stored under the R.id.program_cell_title tag key.
            View.OnClickListener cellOnClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    LogHelper.debug(TAG, "Cell on click");

                    PdfObject pdf = (PdfObject)v.getTag(R.id.program_cell_title);

                    LogHelper.debug(TAG, "onClick, pdf: " + pdf.getTitle() + ", type: " + pdf.getType());

                    // Clears the entry's updated mark before opening it, then starts the slide
                    // activity with the entry as extra "pdf" and records a click event.
                    appState.removeUpdatedFromSchedule(pdf.getId());

                    Intent intent = new Intent(getActivity(), AbstractSlideView.class);
                    intent.putExtra("pdf", pdf);

                    startActivity(intent);

                    appState.addEvent(Global.GAClickName.PROGRAM, "cellOnClick", pdf.getTitle());

                }
            };

            // Toggles the entry's favorite state for the current project, then rebuilds the whole
            // list so this star and every other cell reflect the change.
            View.OnClickListener starOnClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    LogHelper.debug(TAG, "Star on click");
                    PdfObject pdf = (PdfObject)v.getTag(R.id.program_cell_title);
                    appState.addOrDeletePdfToFavorites(pdf, appState.getProjectName());

                    fillEvents();
                }
            };

            LayoutInflater inflater = getActivity().getLayoutInflater();

            for (int i = 0; i < mEventsList.size(); i++) {

                // Inflated with a null parent, so the cell has no layout params until addView
                // gives it default LinearLayout params below.
                View view = inflater.inflate(R.layout.program_cell, null, false);
                ViewHolder holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.program_cell_title);
                holder.subTitle = (TextView) view.findViewById(R.id.program_cell_sub_title);
                holder.headerHolder = (RelativeLayout) view.findViewById(R.id.program_cell_header_holder);
                holder.star = (ImageView) view.findViewById(R.id.program_cell_star);
                holder.colorLayout = (RelativeLayout) view.findViewById(R.id.program_cell_category_color);
                // The unkeyed tag holds the holder while the keyed tag set later holds the
                // PdfObject, so both coexist on the same view.
                view.setTag(holder);

                PdfObject pdf = mEventsList.get(i);

                holder.title.setText(pdf.getTitle());

                // A negative scheme detail means no day label, so only the time shows; otherwise
                // e.g. value 1 with days ["Mon","Tue"] and time "10:00" gives "TUE 10:00".
                if (pdf.getSchemeDetail() < 0) {
                    holder.subTitle.setText(pdf.getTime());
                } else {
                    holder.subTitle.setText((days.get(pdf.getSchemeDetail()) + " " + pdf.getTime()).toUpperCase());
                }

                if (appState.pdfIsInFavorites(pdf))
                    holder.star.setImageDrawable(appState.getStarSelected());
                else
                    holder.star.setImageDrawable(appState.getStar());

                if (appState.getSL().isUseCategoryColors()) {

                    holder.colorLayout.setVisibility(View.VISIBLE);
                    LogHelper.debug(TAG, "isUseCategoryColors: true");

                    // In highlight mode a color matched from the selected filters is shown at full
                    // opacity; otherwise the entry's first category color is shown faded at 0.2,
                    // and with no color at all only the fade is applied.
                    if (appState.getSL().isUseFilterAsHighlight()) {

                        int color = appState.getSL().getCategoryColor(pdf.getCategoryFirstIdWithSelected(mFiltersSelected));
                        // A color value of 0 is treated as no color for that category, triggering
                        // the fallback to the entry's first category.
                        if (color == 0) {
                            color = appState.getSL().getCategoryColor(pdf.getCategoryFirstId());
                            if(color != 0) {

                                holder.colorLayout.setBackgroundColor(color);
                                if (sdk >= 11)
                                    holder.colorLayout.setAlpha(0.2f);
                            }
                            else {

                                if (sdk >= 11)
                                    holder.colorLayout.setAlpha(0.2f);
                            }
                        } else {

                            holder.colorLayout.setBackgroundColor(color);
                            if (sdk >= 11)
                                holder.colorLayout.setAlpha(1f);
                        }
                    } else {

                        // Without highlight mode both lookups are tried and the result is applied
                        // at 0.8 alpha even if still 0, which as an ARGB int is fully transparent.
                        int color = appState.getSL().getCategoryColor(pdf.getCategoryFirstIdWithSelected(mFiltersSelected));
                        if (color == 0) {
                            color = appState.getSL().getCategoryColor(pdf.getCategoryFirstId());
                        }
                        LogHelper.debug(TAG, "Color: " + color);
                        holder.colorLayout.setBackgroundColor(color);
                        if (sdk >= 11)
                            holder.colorLayout.setAlpha(0.8f);
                    }
                } else {
                    holder.colorLayout.setVisibility(View.GONE);
                }

                // Cells here never show a header.
                holder.headerHolder.setVisibility(View.GONE);

                holder.star.setOnClickListener(starOnClick);
                holder.star.setTag(R.id.program_cell_title, pdf);

                view.setOnClickListener(cellOnClick);
                view.setTag(R.id.program_cell_title, pdf);

                mEventsLayout.addView(view);
                // Every cell but the last gets a 1 dp bottom margin as a separator; the params
                // cast only works after addView has assigned LinearLayout params.
                if (i != mEventsList.size() - 1) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    params.bottomMargin = appState.getDip(1);
                    view.setLayoutParams(params);
                }
            }
        }
    }
	
	class ViewHolder{
		TextView title;
		TextView subTitle;
		RelativeLayout headerHolder;
		ImageView star;
		RelativeLayout colorLayout;
	}

		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			
	    boolean handled = false;
	    // The home (up) button closes the hosting activity instead of navigating up; other items
	    // go to the default handling.
	    if (item.getItemId() == android.R.id.home) {
	    	getActivity().finish();
	    	handled = true;
	    }
	    else
	    	handled = super.onOptionsItemSelected(item);
	    
	    return handled;
	}
	
	
	/**
	 * Option-row adapter built on ArrayAdapter but driven only by the ids list: getCount and
	 * getView ignore ArrayAdapter's own items, so rows come from the choice constants in ids.
	 */
	public static class ChoiceListAdapter extends ArrayAdapter<String> {
		
		/**
		 * Choice ids in row order; the constructor adds only ADD_TO_EVENT, so the list has one row
		 * unless ids is changed.
		 */
		ArrayList<Integer> ids;
		
		public static final int HEADER = 0;
		public static final int ADD_TO_EVENT = 1;
		public static final int EDIT_NOTE = 2;
		public static final int SEE_MAP = 3;
		public static final int ASK_MODERATOR = 4;
		public static final int SHARE = 5;
		
		private View.OnClickListener listener;
		
		private Global appState;
		private NameObject no;
		private Drawable noteIcon;
		private Drawable noteIconSelected;
		private Drawable mapIcon;
		private Drawable shareIcon;
		private Drawable moderatorIcon;
		
		private LayoutInflater mInflater;

		public ChoiceListAdapter(Context context, int resource,
				NameObject no, View.OnClickListener listener) {
			super(context, resource);
			this.no = no;
			this.listener = listener;
			// The layout inflater comes from the context and the Global state from its application
			// context, so the context must belong to an app whose application class is Global.
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			appState = ((Global)context.getApplicationContext());
			
			ids = new ArrayList<Integer>();
			
			ids.add(ADD_TO_EVENT);
			
			int color = context.getResources().getColor(R.color.starNormal);
			
			Drawable d = context.getResources().getDrawable(R.drawable.note_icon);
			// mutate() gives this copy its own state, so the color filter applied next stays on
			// this drawable and does not tint other drawables of the same resource.
			noteIcon = d.getConstantState().newDrawable().mutate();
			noteIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			
			// The same icon is copied again with the selected color so rows can switch between the
			// normal and selected note icons without re-tinting.
			color = context.getResources().getColor(R.color.starSelected);
			
			d = context.getResources().getDrawable(R.drawable.note_icon);
			noteIconSelected = d.getConstantState().newDrawable().mutate();
			noteIconSelected.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			
			color = context.getResources().getColor(R.color.starNormal);
			d = context.getResources().getDrawable(R.drawable.map_icon);
			mapIcon = d.getConstantState().newDrawable().mutate();
			mapIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			
			d = context.getResources().getDrawable(R.drawable.author_icon);
			moderatorIcon = d.getConstantState().newDrawable();
			moderatorIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			
			d = context.getResources().getDrawable(R.drawable.share_icon);
			shareIcon = d.getConstantState().newDrawable();
			shareIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
				
			String title = "";
			
			// Standard view recycling: a new row inflates the layout and stores its holder as the
			// tag; a recycled row reuses the holder from its tag.
			if (convertView == null) {	
				convertView = mInflater.inflate(R.layout.slide_option_cell, parent, false);
				view = convertView;
				holder = new ViewHolder();
				holder.title = (TextView) view.findViewById(R.id.slide_option_cell_title);
				holder.subTitle = (TextView) view.findViewById(R.id.slide_option_cell_sub_title);
				holder.image = (ImageView) view.findViewById(R.id.slide_option_cell_image);
				holder.progress = (ProgressBar) view.findViewById(R.id.progressBar);
				view.setTag(holder);
			} else {
				
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// Maps the row's choice id to its label and icon; HEADER leaves the title empty and
			// the image unchanged.
			switch(ids.get(position)){
				
				case HEADER:
					
					break;
				case ADD_TO_EVENT:
					
					if(appState.authorIsInAuthorList(no.getId())){
						
						
						title += appState.getString(R.string.remove_from_my_Event);
						holder.image.setImageDrawable(appState.getStarSelected().getConstantState().newDrawable());
					}
					else{
						holder.image.setImageDrawable(appState.getStar().getConstantState().newDrawable());
						title += appState.getString(R.string.add_to_my_event);
					}
					
					break;
					
				case EDIT_NOTE:
					
					title += appState.getString(R.string.note_edit);
					// A non-null note for this record selects the highlighted note icon, otherwise
					// the plain one.
					Note note = appState.getNoteFromNoteListWithNO(no);
					
					LogHelper.debug(TAG, "Note: "+note+", note!=null: "+(note!=null));
					if(note!=null)
						holder.image.setImageDrawable(noteIconSelected);
					else
						holder.image.setImageDrawable(noteIcon);
					break;
					
				case SEE_MAP:
					title += appState.getString(R.string.cell_button_see_map);
					holder.image.setImageDrawable(mapIcon);
					break;
				case ASK_MODERATOR:
					title += appState.getString(R.string.ask_moderator);
					holder.image.setImageDrawable(moderatorIcon);
					break;
				case SHARE:
					title += appState.getString(R.string.share);
					holder.image.setImageDrawable(shareIcon);
					break;
				
			}
			
			holder.title.setText(title);
			// Sub-title and progress bar are always hidden, including on recycled rows where they
			// might have been shown.
			holder.subTitle.setVisibility(View.GONE);
			holder.progress.setVisibility(View.GONE);
			
			// Setting the view id to the choice constant lets the single shared listener tell rows
			// apart via v.getId(), e.g. id 1 for ADD_TO_EVENT.
			view.setId(ids.get(position));
			view.setOnClickListener(listener);
			
			return view;
		}
		
		
		@Override
		public int getCount() {
			// The row count is the size of ids, not the ArrayAdapter's item list.
			return ids.size();
		}
		
		static class ViewHolder {
			TextView title;
	        TextView subTitle;
	        ImageView image;
	        ProgressBar progress;
		}
		
	}
	
	
}
