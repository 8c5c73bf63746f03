/*
 * Shows the detail page of one schedule entry, the PdfObject the host activity carries under
 * "pdf", with its title, time, room, categories, people, an HTML description and a list of action
 * rows. onCreateView builds everything in one pass. ChoiceListAdapter decides which action rows
 * exist and sets each row's view id to its action constant, and one shared click listener switches
 * on that id to open maps, dialogs, the camera, sharing or links. fillEvents renders the child
 * events sharing this entry's block id and runs again on every onResume; the list it stores is
 * read later by the learning-goal text and the session feedback picker. People's names can become
 * TouchableSpan links that open a person page.
 */
package com.aldadex.general.abstractView.slideFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aldadex.general.Comparators.TimeComparator;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.authorView.slide.AuthorSlideView;
import com.aldadex.general.callBack.Callback;
import com.aldadex.general.cme.CMEHelper;
import com.aldadex.general.cme.objects.CMESelfTest;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.googleMapsView.GoogleMapsView;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.mentometer.MentometerVote;
import com.aldadex.general.mentometer.MentometerVoteFragment;
import com.aldadex.general.objects.LongShortCombo;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.objects.NameHolder;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Utility;
import com.aldadex.general.threads.AskModeratorThread;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public class GeneralFragment extends Fragment {


    /**
     * SharedPreferences key under which onActivityResult keeps a Gson JSON array of photo file URI
     * strings. It is public static, so code outside this class can use the same key.
     */
    public static final String PHOTO_ARRAY = "photo_array";

    /**
     * The entry on display, read from the intent extras in onCreateView. Every listener and helper
     * here reads it, so none of them may run before onCreateView has set it.
     */
    private PdfObject pdf;
    /**
     * Category ids selected as filters for the current project; fillEvents uses them to choose
     * which category colour marks each child event.
     */
    private HashSet<Integer> mFiltersSelected;
    private ScrollView scrollview;
    private LinearLayout mEventsLayout;
    /**
     * Child events with this entry's block id, sorted by time. It stays null until fillEvents
     * first runs and is replaced by each later run.
     */
    private ArrayList<PdfObject> mEventsList;
    /**
     * Result of Helper.showEventsInGeneral for the current child list; when false, fillEvents adds
     * no rows at all.
     */
    private boolean mEventsInGeneral;
    private ImageView starButton;
    private RecyclerView recyclerView;

    /**
     * Kept as a field so the shared click listener can call notifyDataSetChanged after toggling a
     * favourite.
     */
    private ChoiceListAdapter adapter;

    public static final String TAG = "GeneralFragment";

    private Global appState;
    private SettingsList sl;

    /**
     * The entry picked in the session feedback dialog. showAskModerator(true) sends this entry's
     * id, so the row click in showSessionFeedback sets it before opening the question dialog.
     */
    private PdfObject selectedSessionFeedbackEvent;

    /**
     * The ask-moderator dialog most recently built by showAskModerator; its send and cancel
     * handlers dismiss it through this field.
     */
    private AlertDialog dialog;
    /**
     * Session picker dialog; its row listener dismisses it through this field before the question
     * dialog opens.
     */
    private MaterialDialog sessionfFeedbackDialog;

    /**
     * File URI handed to the camera app. It must live in a field because the capture result
     * arrives later in onActivityResult, which stores this URI.
     */
    private Uri outputFileUri;
    /**
     * Request code that onActivityResult matches to recognise the camera result.
     */
    private int TAKE_PHOTO_CODE = 10;
    /**
     * Photo number, loaded from the "photo_count" preference in onCreateView. Each camera launch
     * increments it first and names the file after the new value, so a count of 4 produces
     * ".../picFolder/5.jpg".
     */
    private int count;


    /**
     * Builds the page in one pass: reads the entry and settings, prepares the photo folder, builds
     * the action list, then fills the title, people, description, star, time, room and categories.
     * Each section is hidden when it would be empty. The host activity's intent must carry the
     * entry under "pdf".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        final View rootView = inflater.inflate(R.layout.slide_abstract_general, container, false);

        Helper.setBackgroundColorToView(rootView.findViewById(R.id.main_background));

        // getExtras() returns null when the intent has no extras, so a host started without them
        // fails here with a NullPointerException.
        pdf = (PdfObject) getActivity().getIntent().getExtras().get("pdf");
        appState = (Global) getActivity().getApplicationContext();
        sl = appState.getSL();
        // The filter selection is stored per project, so it is read with the current project name.
        mFiltersSelected = appState.getSelectedCategoriesIdNew(appState.getProjectName());

        // Without this the framework never calls onCreateOptionsMenu for this fragment.
        this.setHasOptionsMenu(true);

        // Photos go under the public Pictures directory. mkdirs creates the folder when it is
        // missing and returns false when it already exists, which is harmless here.
        final String photoDir = Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES) + "/picFolder/";
        File newdir = new File(photoDir);
        newdir.mkdirs();

        // Read once per view creation; the listener below only advances this in-memory copy.
        count = appState.getSharedPreferences().getInt("photo_count", 0);

        // Shared by every action row. ChoiceListAdapter.getView sets each row's view id to its
        // action constant, so view.getId() picks the case. A new action needs a constant, an entry
        // in the adapter's id list and a case here.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch( view.getId()) {

                    // Toggles the favourite state, then refreshes the list so the row's title and
                    // star icon swap between add and remove.
                    case ChoiceListAdapter.ADD_TO_EVENT:
                        appState.addOrDeletePdfToFavorites( pdf, appState.getProjectName() );
                        adapter.notifyDataSetChanged();
                        break;
                    case ChoiceListAdapter.EDIT_NOTE:
                        ((AppCompatActivity) getActivity()).getSupportActionBar().setSelectedNavigationItem( ((AbstractSlideView)
                                getActivity()).getPages().indexOf(101));
                        // Edit note
                        break;
                    case ChoiceListAdapter.SEE_MAP:
                        // See map
                        LogHelper.debug(TAG, "See map");
                        // The room decides the target. A Google Maps room opens GoogleMapsView
                        // keyed by room id; any other room opens MapMain, which needs the
                        // MapObject resolved from that room.
                        MapRoomObject mro = appState.getMapRoomObjectFromId(pdf.getRoomId(), appState.getProjectName());
                        MapObject mo = appState.getMapObjectFromMapRoomObject(mro, appState.getProjectName());
                        if(mro.isGoogleMaps()) {
                            Intent intent = new Intent( getActivity(), GoogleMapsView.class);
                            intent.putExtra( "location_id", pdf.getRoomId() );
                            LogHelper.debug(TAG, "seeGoogleMapOnClick() - Schedule. MO: " + mo + ", roomId: " + pdf.getRoomId());
                            startActivity( intent );
                        } else {
                            Intent intent = new Intent( getActivity(), MapMain.class);
                            intent.putExtra( "map_object", mo );
                            intent.putExtra( "room", pdf.getRoomId());
                            LogHelper.debug(TAG, "seeMapOnClick() - Schedule. MO: " + mo + ", roomId: " + pdf.getRoomId());
                            startActivity( intent );
                        }
                        break;
                    case ChoiceListAdapter.ASK_MODERATOR:
                        LogHelper.debug(TAG, "Ask Moderator");
                        showAskModerator( false );
                        break;
                    case ChoiceListAdapter.MENTOMETER:
                        LogHelper.debug(TAG, "Mentometer");
                        showMentometer();
                        break;
                    case ChoiceListAdapter.TAKE_PICTURE:

                        // The number is incremented before use, so the first photo after a stored
                        // count of 0 is "1.jpg".
                        count++;

                        String photoPath = photoDir + count + ".jpg";

                        File newfile = new File(photoPath);
                        try {
                            // Creates the empty target file that the camera app writes into
                            // through EXTRA_OUTPUT.
                            newfile.createNewFile();
                        } catch (IOException e) {
                        }

                        outputFileUri = Uri.fromFile(newfile);

                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

                        // The result comes back to onActivityResult with TAKE_PHOTO_CODE, where
                        // the URI saved above is recorded.
                        startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);

                        break;
                    case ChoiceListAdapter.SHARE:
                        LogHelper.debug(TAG, "Share");
                        // Shares the title together with the raw description text through
                        // Global.share.
                        appState.share(pdf.getTitle(), pdf.geteInfo(), getActivity());
                        break;
                    case ChoiceListAdapter.URL:
                        // getView stores the row's LongShortCombo on the row view under
                        // R.string.my_event. Its long string is the target and its short string is
                        // the label. Here "@" is tested before "tel:", so a target containing both
                        // is treated as a mail address.
                        LongShortCombo ls = (LongShortCombo) view.getTag(R.string.my_event);
                        LogHelper.debug(TAG, "URL onClick: " + ls.getShortStr() + ", " + ls.getLongStr());
                        String contact = ls.getLongStr();

                        if(contact.contains("@")) {
                            appState.sendMail(contact, getActivity());
                        } else if(contact.contains("tel:")) {
                            appState.makeCall(contact, getActivity());
                        } else {
                            // The cast requires the host activity to be an AbstractSlideView.
                            AbstractSlideView asl = (AbstractSlideView) getActivity();
                            // We dont want splash screen loaded here
                            asl.shouldShowSplash = false;
                            // Open browser
                            appState.openBrowser( contact, "", asl );
                        }
                        break;
                    case ChoiceListAdapter.SESSION_FEEDBACK:
                        LogHelper.debug(TAG, "Session feedback");
                        showSessionFeedback();
                        break;
                }
            }
        };

        // Set up list view
        ListView list = (ListView) rootView.findViewById(R.id.slide_general_contact_list);
        // Built with the entry and no exhibitor, so the rows come from the entry branch of the
        // adapter's constructor.
        adapter = new ChoiceListAdapter( getActivity(), R.layout.slide_option_cell, pdf, null, listener);
        list.setAdapter( adapter );
        Utility.setListViewHeightBasedOnChildren( list );

        RelativeLayout contactHolder = (RelativeLayout) rootView.findViewById( R.id.slide_general_contact_layout );

        // getCount is the adapter's own action-id count, so an entry with no enabled actions and
        // no URLs hides the whole contact section.
        if( adapter.getCount() == 0 ) {
            contactHolder.setVisibility( View.GONE );
        } else {
            contactHolder.setVisibility( View.VISIBLE );
        }

        scrollview = (ScrollView) rootView.findViewById(R.id.slide_general_scroll_view);

        TextView title = (TextView) rootView.findViewById( R.id.slide_general_title_text );
        title.setText(pdf.getTitle());

        TextView authors = (TextView) rootView.findViewById( R.id.slide_general_author_text );
        TextView moderators = (TextView) rootView.findViewById( R.id.slide_general_moderator_text );
        TextView subjects = (TextView) rootView.findViewById( R.id.slide_general_subjects_text );

        LogHelper.debug(TAG, "Events in general tab: " + appState.getSL(appState.getProjectName()).isEventsInGeneral());


        mEventsLayout = (LinearLayout) rootView.findViewById( R.id.slide_general_events_layout );

        // fillEvents both draws the rows and sets mEventsList. When this setting is off the list
        // stays null until onResume calls fillEvents, so the learning-goal check below finds no
        // events on first creation.
        if( appState.getSL(appState.getProjectName()).isEventsInGeneral() ) {
            fillEvents();
        } else {
            mEventsLayout.setVisibility( View.GONE );
        }

        LogHelper.debug(TAG, "isClickOnAuthors: " + sl.isClickableNameObjects() );

        // Two render modes. The clickable mode builds span text with a link for each person and
        // shows the description alone, optionally prefixed with learning goals. The plain mode
        // shows plain strings and joins the session info with the description.
        if( sl.isClickableNameObjects() ) {
            // LinkMovementMethod is what passes taps on to ClickableSpans; without it the
            // TouchableSpans built below render but never react.
            authors.setMovementMethod(LinkMovementMethod.getInstance());
            subjects.setMovementMethod(LinkMovementMethod.getInstance());
            moderators.setMovementMethod(LinkMovementMethod.getInstance());

            SpannableStringBuilder sbAuthors = getAuthorsAndCoAuthorsClickable();

            // An empty builder means no author qualified, so the view is hidden instead of left
            // blank.
            if( sbAuthors.length() > 0 ) {
                authors.setText( sbAuthors );
            } else {
                authors.setVisibility(View.GONE);
            }

            SpannableStringBuilder sbModerators = getModeratorsClickable();
            if(sbModerators.length() > 0) {
                moderators.setText(sbModerators);
            } else {
                moderators.setVisibility(View.GONE);
            }

            SpannableStringBuilder sbSubjects = getSubjectInfoClickable();

            if(sbSubjects.length() > 0) {
                subjects.setText(sbSubjects);
            } else {
                subjects.setVisibility(View.GONE);
            }

            WebView web = (WebView) rootView.findViewById( R.id.slide_general_web_view );
            // Only the description is shown in this mode; the session info used in the plain
            // branch is not added.
            String eInfo = pdf.geteInfo();

            // Check if this session has any self test questions
            if(mEventsList != null && mEventsList.size() > 0 && getString(R.string.cme_client).equals("kardvask")) {
                // Runs only when the cme_client string resource equals "kardvask" and child events
                // are loaded. Each child event that has a self test adds one HTML line numbered by
                // its position in the sorted list, so numbers can skip. With three events where
                // only the second has a test, the text is "2: " followed by its learning text and
                // "<br/>".
                String learning = "";

                for(int i=0; i<mEventsList.size(); i++) {
                    PdfObject event = mEventsList.get( i );
                    CMESelfTest st = CMEHelper.getSelfTestToSessionId(Global.getLoggedInCMEUser(), getString(R.string.cme_client), event.getId(), appState);

                    if(st != null) {
                        learning = learning + (i + 1) + ": " + st.getLearning() + "<br/>";
                    }
                }

                // The heading is added only when at least one goal was found, and the block is
                // placed before the description.
                if(learning.length() > 0) {
                    learning = "<strong>Lärandemål:</strong><br/>" + learning + "<br/>";
                    eInfo = learning + eInfo;
                }
            }

            // A null base URL with "about:blank" as the history URL loads the HTML directly. The
            // zero body margin removes the default page margin so the text lines up with the other
            // views.
            if( eInfo.length() > 0 ) {
                web.loadDataWithBaseURL(null, "<body style=\"margin: 0px;\">" + eInfo + "</body>", "text/html", "utf-8", "about:blank");
            } else {
                web.setVisibility( View.GONE );
            }

        } else {
            // No clickable authors
            subjects.setVisibility( View.GONE );

            // Adding the authorsText
            String auth =  pdf.getAuthorsAndCoAuthors();
            LogHelper.debug(TAG, "Authors: " + pdf.getAuthorsAndCoAuthors());
            // Plain mode shows the combined author string as is, with no links.
            if( auth.length() > 0 ) {
                authors.setVisibility( View.VISIBLE );
                authors.setText( auth );
            } else {
                authors.setVisibility( View.GONE );
            }

            // Adding the moderatorText
            LogHelper.debug(TAG, "Moderators: " + pdf.getAuthorsAndCoAuthors());

            // The label is chosen from the size of the moderator array, not from the joined
            // string; two moderators give the bold R.string.moderators label followed by the
            // names.
            String mod =  pdf.getModeratorFirstLast();
            if( mod.length() > 0 ) {
                moderators.setVisibility( View.VISIBLE );
                if( pdf.getModeratorsArray().size() > 1 ) {
                    moderators.setText(Html.fromHtml( "<b>" + getString(R.string.moderators) + "</b> " + mod));
                } else {
                    moderators.setText(Html.fromHtml( "<b>" + getString(R.string.moderator) + "</b> " + mod));
                }
            } else {
                moderators.setVisibility( View.GONE );
            }

            WebView web = (WebView) rootView.findViewById( R.id.slide_general_web_view );
            String text = "";
            // Session info and description are joined with a blank line only when both are
            // non-empty: info "A" and description "B" give "A<br><br>B", while only "B" gives "B".
            String sessionInfo = pdf.getSessionInfo( true );
            if( sessionInfo.length() > 0 ) {
                text = sessionInfo;
            }
            String eInfo = pdf.geteInfo();
            if( eInfo.length() > 0 ) {
                if( sessionInfo.length() > 0 ) {
                    text += "<br><br>";
                }
                text += eInfo;
            }

            LogHelper.debug(TAG, "eInfo: " + text);

            if( text.length() > 0 ) {
                web.loadDataWithBaseURL(null, "<body style=\"margin: 0px;\">" + text + "</body>", "text/html", "utf-8", "about:blank");
            } else {
                web.setVisibility( View.GONE );
            }

        }


        starButton = (ImageView) rootView.findViewById( R.id.slide_general_add_to_event_image );
        // newDrawable() gives this view its own drawable instance built from the shared constant
        // state, rather than placing Global's star drawable itself into the view.
        if( appState.pdfIsInFavorites( pdf ) ) {
            starButton.setImageDrawable( appState.getStarSelected().getConstantState().newDrawable() );
            starButton.setVisibility( View.VISIBLE );
        } else {
            starButton.setImageDrawable( appState.getStar().getConstantState().newDrawable() );
            // With the personal import star setting on, an entry that is not a favourite hides the
            // star, and no click listener is attached below, so in that mode the star only shows
            // state.
            if( sl.isUsePersonalImportStar() ) {
                starButton.setVisibility( View.GONE );
            }
        }

        if( !sl.isUsePersonalImportStar() ) {
            starButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is chosen from the state before the toggle, so it ends up showing
                    // the state after it: a favourite gets the empty star and is then removed.
                    if( appState.pdfIsInFavorites( pdf ) ) {
                        // pdf is in addToEvent
                        starButton.setImageDrawable( appState.getStar().getConstantState().newDrawable() );
                    } else {
                        starButton.setImageDrawable( appState.getStarSelected().getConstantState().newDrawable() );
                    }
                    appState.addOrDeletePdfToFavorites( pdf, appState.getProjectName() );
                }
            });
        }

        RelativeLayout layout = (RelativeLayout) rootView.findViewById( R.id.slide_general_map_layout );
        TextView timeText = (TextView) rootView.findViewById( R.id.slide_general_time_text );

        // A negative scheme detail means there is no day index and the raw time string is shown.
        // Otherwise it indexes the day list, so it must be smaller than that list's size.
        if(  pdf.getSchemeDetail() < 0 ) {
            timeText.setText( pdf.getTime().toUpperCase() );
        } else {
            ArrayList<String> days = DateHelper.getDayStringsToSchedule();

            // If US TIME FORMAT
            if( sl.isUseUSTimeSettings() ) {
                // US mode rebuilds the time range from the four hour and minute fields instead of
                // using getTime().
                timeText.setText(
                        (days.get(pdf.getSchemeDetail()) + " " +
                                DateHelper.convertToUSTimeFormat( pdf.getStartHour(), pdf.getStartMinute(), pdf.getEndHour(), pdf.getEndMinute()
                                )).toUpperCase()
                );
            } else {
                timeText.setText(
                        (days.get(pdf.getSchemeDetail()) + " " + pdf.getTime()).toUpperCase()
                );
            }
        }

        // Adding the mapLayout Text
        RelativeLayout mapLayout = (RelativeLayout) rootView.findViewById( R.id.slide_general_map_layout );
        TextView mapText = (TextView) rootView.findViewById( R.id.slide_general_map_text );
        // A room name of "#" hides the whole map section.
        if( !pdf.getRoomName().equals("#") ) {
            mapText.setText(pdf.getRoomName().toUpperCase());
            mapLayout.setVisibility( View.VISIBLE );

            MapRoomObject mro = appState.getMapRoomObjectFromId(pdf.getRoomId(), appState.getProjectName());


            // The room counts as placed when its id is among the known map room ids. The name is
            // underlined, and made tappable, only when the room is placed or is a Google Maps
            // room.
            boolean roomIsPlaced = appState.getMapRoomIds().contains(pdf.getRoomId());

            if(roomIsPlaced || ( mro != null && mro.isGoogleMaps() ) ) {
                mapText.setPaintFlags(mapText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                // When both apply, Google Maps wins because it is checked first.
                if(mro != null && mro.isGoogleMaps() ) {
                    mapLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent( getActivity(), GoogleMapsView.class);
                            intent.putExtra( "location_id", pdf.getRoomId() );
                            LogHelper.debug(TAG, "seeGoogleMapOnClick() - Schedule. roomId: " + pdf.getRoomId());
                            startActivity( intent );
                        }
                    });
                } else if(roomIsPlaced) {

                    // Setting on click listener
                    mapLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent( getActivity(), MapMain.class);
                            // The map object is resolved at tap time, not when the listener is
                            // created.
                            MapObject mo = appState.getMapObjectFromMapRoomObject(appState.getMapRoomObjectFromId(pdf.getRoomId(), appState.getProjectName()), appState.getProjectName());
                            intent.putExtra( "map_object", mo );
                            intent.putExtra( "room", pdf.getRoomId());
                            LogHelper.debug(TAG, "seeMapOnClick() - Schedule. MO: " + mo + ", roomId: " + pdf.getRoomId());
                            startActivity( intent );
                        }
                    });
                }

            }
        } else {
            mapLayout.setVisibility( View.GONE );
        }

        // Adding the CategoryText
        RelativeLayout categoryLayout = (RelativeLayout) rootView.findViewById( R.id.slide_general_category_layout );
        TextView categoryText = (TextView) rootView.findViewById( R.id.slide_general_category_text );
        // Category names are upper-cased and joined with ", ", so categories "a" and "b" display
        // as "A, B".
        if( pdf.getCategories().size() > 0 ) {
            String cText = "";
            for(int i=0; i<pdf.getCategories().size(); i++) {
                cText += pdf.getCategories().get(i).getName().toUpperCase();

                // Add a comma if its not the last
                if(i != pdf.getCategories().size()-1) {
                    cText += ", ";
                }
            }
            categoryLayout.setVisibility( View.VISIBLE );
            categoryText.setText( cText );
        } else {
            categoryLayout.setVisibility( View.GONE );
            // Cleared as well as hidden so no text from an earlier fill stays behind.
            categoryText.setText( "" );
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Refills the child events so the star icons reflect changes made on other screens, for
     * example after returning from a child event's page. On first display this runs right after
     * onCreateView, so with events in general enabled the rows are built twice; removeAllViews at
     * the start of fillEvents keeps them from doubling.
     */
    @Override
    public void onResume() {

        // Redo events
        fillEvents();

        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful capture for TAKE_PHOTO_CODE is recorded; a cancelled capture leaves
        // the stored list unchanged.
        if (requestCode == TAKE_PHOTO_CODE && resultCode == getActivity().RESULT_OK) {
            LogHelper.debug(TAG, "Picture saved");

            SharedPreferences sp = appState.getSharedPreferences();

            ArrayList<String> list = new ArrayList<>();

            String[] images;

            if(sp.contains(PHOTO_ARRAY)) {
                // The stored value is a JSON array of strings that Gson parses back into an array.
                images = new Gson().fromJson(sp.getString(PHOTO_ARRAY, ""), String[].class);

                // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList
                // before the add below.
                list = new ArrayList<>(Arrays.asList(images));
            }

            // Each capture appends one entry: a stored one-item array becomes a two-item array
            // holding the new URI last.
            list.add(outputFileUri.toString());


            SharedPreferences.Editor editor = sp.edit();
            // Gson writes the Object[] from toArray as a JSON array of strings, the form the read
            // above expects.
            editor.putString(PHOTO_ARRAY, new Gson().toJson(list.toArray()));
            // commit writes synchronously, so the updated array is on disk before this callback
            // returns.
            editor.commit();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clears items from the host or other fragments before inflating this fragment's own menu.
        menu.clear();

        LogHelper.debug(this.getClass().toString(), "onCreateOptionsMenu()");

        inflater.inflate(R.menu.menu_empty, menu);

        ActionBarHelper.setImageFilter(menu, getActivity());


    }

    /**
     * Rebuilds the child-event rows from scratch on every call: clears the layout, reloads and
     * sorts the events, then inflates one cell per event with title, time, people, star and
     * category colour. The star handler calls this method again to redraw after a toggle.
     */
    private void fillEvents() {

        // View.setAlpha exists only from API level 11, so each alpha call below checks this value
        // first.
        int sdk = android.os.Build.VERSION.SDK_INT;
        // This local shadows the field and reads the default settings through getSL() without a
        // project name.
        SettingsList sl = appState.getSL();

        // Removing existing from layout (everything)
        mEventsLayout.removeAllViews();

        // Getting events with blockid
        mEventsList = Helper.getEventsWithBlockId( pdf.getId() );

        // Decides whether any rows are drawn; mEventsList is still set when this is false, so the
        // session feedback picker can list the events anyway.
        mEventsInGeneral = Helper.showEventsInGeneral( mEventsList );


        if( mEventsInGeneral ) {

            // Sorting happens in place, so the learning-goal numbering and the session feedback
            // picker also see events in time order.
            Collections.sort(mEventsList, new TimeComparator());

            if(mEventsList.size() > 0) {

                View.OnClickListener cellOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogHelper.debug(TAG, "Cell on click");

                        // Each cell and its star carry their event under the
                        // R.id.program_cell_title tag key; this local shadows the field with the
                        // tapped event.
                        PdfObject pdf = (PdfObject) v.getTag(R.id.program_cell_title);
                        // Clears the event's updated mark, opens a new AbstractSlideView for the
                        // tapped event, then records a PROGRAM click with its title.
                        appState.removeUpdatedFromSchedule(pdf.getId());

                        Intent intent = new Intent(getActivity(), AbstractSlideView.class);
                        intent.putExtra("pdf", pdf);
                        startActivity(intent);

                        appState.addEvent(Global.GAClickName.PROGRAM, "cellOnClick", pdf.getTitle() );
                    }
                };

                View.OnClickListener starOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogHelper.debug(TAG, "Cell on click");
                        PdfObject pdf = (PdfObject) v.getTag(R.id.program_cell_title);

                        // Toggles the tapped event's favourite state, then rebuilds every row so
                        // its star updates.
                        appState.addOrDeletePdfToFavorites(pdf, appState.getProjectName());

                        fillEvents();
                    }
                };

                LayoutInflater inflater = getActivity().getLayoutInflater();

                for(int i=0; i<mEventsList.size(); i++) {

                    // Inflated with no parent, so it has no layout params until addView gives it
                    // LinearLayout defaults.
                    View view = inflater.inflate(R.layout.program_cell, null, false);
                    ViewHolder holder = new ViewHolder();
                    holder.title = (TextView) view.findViewById(R.id.program_cell_title);
                    holder.subTitle = (TextView) view.findViewById(R.id.program_cell_sub_title);
                    holder.headerHolder = (RelativeLayout) view.findViewById(R.id.program_cell_header_holder);
                    holder.star = (ImageView) view.findViewById(R.id.program_cell_star);
                    holder.colorLayout = (RelativeLayout) view.findViewById(R.id.program_cell_category_color);
                    view.setTag(holder);

                    PdfObject pdf = mEventsList.get(i);

                    holder.title.setText(pdf.getTitle());

                    // The subtitle is the time, or the US-format range, followed by ", " and all
                    // people when there are any, e.g. "10:00 - 11:00, " plus the names;
                    // setMaxLines(1) keeps it to one line.
                    String subTitle = pdf.getTime();
                    if( sl.isUseUSTimeSettings() ) {
                        subTitle = DateHelper.convertToUSTimeFormat( pdf.getStartHour(), pdf.getStartMinute(), pdf.getEndHour(), pdf.getEndMinute() );
                    }

                    String authors = pdf.getAllPeople();

                    if( authors.length() > 0 ) {
                        subTitle += ", " + authors;
                    }

                    holder.subTitle.setMaxLines( 1 );
                    holder.subTitle.setText( subTitle );

                    // Unlike starButton, these cells use Global's star drawables directly.
                    if( appState.pdfIsInFavorites( pdf ) ) {
                        holder.star.setImageDrawable(appState.getStarSelected());
                    } else {
                        holder.star.setImageDrawable(appState.getStar());
                    }

                    // A colour of 0 counts as no colour. In highlight mode a category among the
                    // selected filters gives full opacity; otherwise the first category's colour
                    // is shown at 0.2 alpha. Without highlight mode the selected category's colour
                    // is preferred, the first category's colour is the fallback, and the alpha is
                    // 0.8.
                    if( sl.isUseCategoryColors() ) {
                        holder.colorLayout.setVisibility(View.VISIBLE);
                        LogHelper.debug(TAG, "isUseCategoryColors: true");

                        if ( appState.getSL(appState.getProjectName()).isUseFilterAsHighlight()) {
                            int color = appState.getSL(appState.getProjectName()).getCategoryColor( pdf.getCategoryFirstIdWithSelected( mFiltersSelected ) );
                            // When neither colour is found, the background stays as inflated but
                            // still gets 0.2 alpha.
                            if( color == 0 ) {
                                // No categories selected
                                color = appState.getSL(appState.getProjectName()).getCategoryColor( pdf.getCategoryFirstId() );
                                if( color != 0 ) {
                                    holder.colorLayout.setBackgroundColor( color );
                                    if( sdk >= 11 ) {
                                        holder.colorLayout.setAlpha(0.2f);
                                    }
                                } else {
                                    if( sdk >= 11 ) {
                                        holder.colorLayout.setAlpha(0.2f);
                                    }
                                }
                            } else {
                                holder.colorLayout.setBackgroundColor( color );
                                if( sdk >= 11 ) {
                                    holder.colorLayout.setAlpha(1.0f);
                                }
                            }
                        } else {
                            int color = appState.getSL(appState.getProjectName()).getCategoryColor(pdf.getCategoryFirstIdWithSelected( mFiltersSelected ));
                            // Check if pdf has a selected category color, if not grab first
                            if( color == 0 ) {
                                color = appState.getSL(appState.getProjectName()).getCategoryColor(pdf.getCategoryFirstId());
                            }
                            LogHelper.debug(TAG, "Color: " + color);
                            holder.colorLayout.setBackgroundColor( color );
                            if( sdk >= 11 ) {
                                holder.colorLayout.setAlpha(0.8f);
                            }
                        }
                    } else {
                        holder.colorLayout.setVisibility(View.GONE);
                    }

                    // The section header in the cell layout is never used in this list.
                    holder.headerHolder.setVisibility(View.GONE);

                    holder.star.setOnClickListener(starOnClick);
                    // The star gets the same tag as the cell so starOnClick can find which event
                    // to toggle.
                    holder.star.setTag(R.id.program_cell_title, pdf);

                    view.setOnClickListener(cellOnClick);
                    view.setTag(R.id.program_cell_title, pdf);

                    mEventsLayout.addView(view);

                    // Setting margin
                    if(i != mEventsList.size()-1) {
                        // The params are read after addView because only then does the
                        // LinearLayout supply LinearLayout.LayoutParams. Every row except the last
                        // gets a 1 dp bottom gap: with three events, the first two get the margin.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                        params.bottomMargin = appState.getDip(1);
                        view.setLayoutParams(params);
                    }
                }
            }
        }
    }



    /**
     * The home button finishes the host activity; every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnVal;

        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            returnVal = true;
        }
        else {
            returnVal = super.onOptionsItemSelected(item);
        }

        return returnVal;
    }

    /**
     * Builds linked author text from the authors followed by the co-authors, each looked up by id;
     * ids with no NameObject are dropped. Only people with an empty subject and both first and
     * last names appear, since people with a subject go to getSubjectInfoClickable. The ", " goes
     * in only once the builder has text, so skipped people leave no stray separators.
     */
    private SpannableStringBuilder getAuthorsAndCoAuthorsClickable() {

        // Creating or strings
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.clear();

        // Just putting all authors into same
        LogHelper.debug(TAG, "authorsArray: " + pdf.getAuthorsArray());
        // The entry's author list is copied so the addAll below does not change it.
        ArrayList<NameHolder> authorsHolderArray = new ArrayList<>(pdf.getAuthorsArray());
        authorsHolderArray.addAll(pdf.getCoAuthorsArray());
        ArrayList<NameObject> authorsArray = new ArrayList<>();

        for(NameHolder nh : authorsHolderArray) {
            NameObject no = Helper.getNameObjectWithId( nh.getId() );
            if(no != null)
                authorsArray.add(no);
        }

        LogHelper.debug(TAG, "curr: " + sb.toString());
        LogHelper.debug(TAG, "authorsArray: " + authorsArray);

        if (authorsArray != null && authorsArray.size() > 0) {
                for (int i = 0; i < authorsArray.size(); i++) {
                    NameObject no = authorsArray.get(i);
                    if (no.getSubject().length() == 0) {
                        if( no.getFirstName().length() != 0 && no.getLastName().length() != 0 ) {

                            // TouchableSpan is abstract, so an empty anonymous subclass is made;
                            // being an inner class of the fragment, its click can start the person
                            // page.
                            TouchableSpan clickable = new TouchableSpan() {
                            };
                            clickable.setTag(no);

                            SpannableString f = new SpannableString(no.getFirstLastCity());
                            f.setSpan(new ForegroundColorSpan(sl.colorCellLabelMain), 0, f.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            f.setSpan(clickable, 0, f.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            f.setSpan(new ForegroundColorSpan(sl.colorCellLabelMain), 0, f.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);



                            LogHelper.debug(TAG, "span length: " + f.length() + ", title: " + f.toString());

                            // Adding comma and space
                            if (sb.length() > 0) {
                                SpannableString comma = new SpannableString(", ");
                                comma.setSpan(new ForegroundColorSpan(sl.colorCellLabelMain), 0, comma.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                sb.append(comma);
                            }

                            sb.append(f);
                        }
                    }
                }
            }

        // done
        return sb;
    }

    /**
     * Builds a bold singular or plural label from the moderator count, then the linked names
     * joined by ", ". Two moderators give the R.string.moderators label followed by "A, B". Unlike
     * the author list, no name filter applies.
     */
    private SpannableStringBuilder getModeratorsClickable() {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (pdf.getModeratorsArray() != null) {
            ArrayList<NameObject> moderatorsArray = Helper.convertHolderToNameObjectsArray(pdf.getModeratorsArray());

            if(moderatorsArray.size() > 1) {
                sb.append( Html.fromHtml("<b>" + getString(R.string.moderators) + "</b> ") );
            } else if(moderatorsArray.size() == 1) {
                sb.append( Html.fromHtml("<b>" + getString(R.string.moderator) + "</b> ") );
            }


            for (int i = 0; i < moderatorsArray.size(); i++) {
                NameObject no = moderatorsArray.get(i);

                TouchableSpan clickable = new TouchableSpan() {
                };
                clickable.setTag(no);
                SpannableString f = new SpannableString(no.getFirstLastCity());
                f.setSpan(clickable, 0, f.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                f.setSpan(new ForegroundColorSpan(sl.colorCellLabelMain), 0, f.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(f);

                // Adding comma
                if (i != moderatorsArray.size() - 1) {
                    // This separator is plain text, without the colour span the author separators
                    // get.
                    sb.append(", ");
                }
            }
        }
        return sb;
    }

    /**
     * Builds subject blocks from the authors only, not the co-authors. Authors with no subject are
     * skipped and do not reset lastSubject, so the grouping continues across them. Subjects X, X,
     * Y for authors A, B, C give "X\nA; B\n\nY\nC".
     */
    private SpannableStringBuilder getSubjectInfoClickable() {
        SpannableStringBuilder sb = new SpannableStringBuilder();


        // Starting empty means the first subject never gets the leading blank line.
        String lastSubject = "";

        ArrayList<NameObject> authorsArray = Helper.convertHolderToNameObjectsArray(pdf.getAuthorsArray());

        for (int i = 0; i < authorsArray.size(); i++) {
            NameObject no = authorsArray.get(i);

            if (no.getSubject().length() != 0) {
                // Consecutive authors with the same subject are grouped on one line separated by
                // "; ". A new subject starts a block with a blank line before it, except for the
                // first. The grouped names keep their click and colour spans.
                if (no.getSubject().equals( lastSubject )) {

                    TouchableSpan clickable = new TouchableSpan() {
                    };
                    clickable.setTag(no);
                    SpannableString f = new SpannableString(no.getFirstLastCity());
                    f.setSpan(clickable, 0, f.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    f.setSpan(new ForegroundColorSpan(sl.colorCellLabelMain), 0, f.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    sb.append("; ").append(f);
                } else {
                    if(lastSubject.length() > 0 ) {
                        sb.append("\n\n");
                    }
                    sb.append(no.getSubject() + "\n");
                    TouchableSpan clickable = new TouchableSpan() {
                    };
                    clickable.setTag(no);
                    SpannableString f = new SpannableString(no.getFirstLastCity());
                    f.setSpan(clickable, 0, f.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    f.setSpan(new ForegroundColorSpan(sl.colorCellLabelMain), 0, f.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    sb.append(f);
                }
                lastSubject = no.getSubject();
            }
        }
        return sb;
    }



    /**
     * Opens the question dialog. The flag picks the target: false sends this entry's id, while
     * true sends the feedback-selected entry's id as a "SessionFeedbackUpload". The username is
     * pre-filled from preferences and saved on every send press, even when the question is empty.
     */
    private void showAskModerator( final boolean sessionFeedback ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_ask_moderator, null);

        // The width is 90% of the screen's horizontal pixels, capped at 1000: 1080 px gives 972,
        // and 1440 px gives 1000. The username field takes half of that width.
        int dialogWidth = 0;
        if ((appState.getScreenPixelsX() * 0.9) > 1000) {
            dialogWidth = 1000;
        } else {
            dialogWidth = (int) (appState.getScreenPixelsX() * 0.9);
        }

        view.setMinimumWidth(dialogWidth);

        final EditText username = (EditText) view.findViewById(R.id.dialog_ask_moderator_edit_username);
        final EditText question = (EditText) view.findViewById(R.id.dialog_ask_moderator_edit_question);

        username.setText(appState.getSharedPreferences().getString("username", ""));

        username.getLayoutParams().width = (int) (dialogWidth * 0.5);

        // Both gradient stops use the same colour, so the header background is a solid colour with
        // shaped corners.
        int[] colors = {sl.colorHomeNavigationBarBack, sl.colorHomeNavigationBarBack};

        GradientDrawable back = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

        int radiusVal = appState.getDip(7);

        // setCornerRadii takes x and y radii for the top-left, top-right, bottom-right and
        // bottom-left corners in that order, so only the two top corners are rounded by 7 dp.
        float[] radius = new float[8];

        radius[0] = radiusVal;
        radius[1] = radiusVal;
        radius[2] = radiusVal;
        radius[3] = radiusVal;
        radius[4] = 0;
        radius[5] = 0;
        radius[6] = 0;
        radius[7] = 0;

        back.setCornerRadii(radius);

        View topHolder = view.findViewById(R.id.top_holder);
        Helper.setBackgroundDrawabledView(topHolder, back);

        TextView sendButton = (TextView) view.findViewById(R.id.dialog_ask_moderator_send);
        sendButton.setTextColor(sl.colorNavigationBarFront);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Storing username
                SharedPreferences.Editor edit = appState.getSharedPreferences().edit();
                edit.putString("username", username.getText().toString());
                edit.commit();

                // An empty question shows a toast and keeps the dialog open.
                if (question.getText().length() == 0) {
                    Toast.makeText(getActivity(), R.string.write_message_before_send, Toast.LENGTH_SHORT).show();
                } else {
                    LogHelper.debug(TAG, "Username: " + username.getText() + ", question: " + question.getText());

                    Callback callback = new Callback() {
                        @Override
                        public void onUpdate(String data) {

                        }

                        @Override
                        public void onUpdate(String[] data) {

                        }

                        @Override
                        public void onUpdate(boolean success) {
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }

                            if (success) {
                                LogHelper.debug(TAG, "Success");
                                // The callback can run off the main thread, so the toasts are
                                // posted to the UI thread. Nothing is shown if the fragment
                                // has been detached by then.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(appState, appState.getString(R.string.send_successful), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(appState, appState.getString(R.string.send_unsuccessful), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    };

                    // Ids are turned into strings by concatenating with "".
                    if( sessionFeedback ) {
                        new AskModeratorThread( username.getText().toString(), question.getText().toString(), "" + selectedSessionFeedbackEvent.getId(), callback, "SessionFeedbackUpload", appState).sendQuestion();
                    } else {
                        new AskModeratorThread( username.getText().toString(), question.getText().toString(), "" + pdf.getId(), callback, appState ).sendQuestion();
                    }

                    // The dialog closes right after the send starts; the outcome is reported later
                    // by the callback's toasts.
                    dialog.dismiss();
                }
            }
        });

        TextView dismissButton = (TextView) view.findViewById(R.id.dialog_ask_moderator_cancel);
        dismissButton.setTextColor(sl.colorNavigationBarFront);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Zero view spacing and a transparent window background let the custom rounded header show
        // without the default dialog frame. Both are applied before show().
        dialog = builder.create();
        dialog.setView(view, 0, 0, 0, 0);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    private void showMentometer() {

        double inches = appState.getScreenInches(getActivity());

        LogHelper.debug(TAG, "showMentometer(), inches: " + inches);

        // We display two types of mentometers depending on the size of the screen
        if( inches >= 7.0 ) {
            // A 10.1-inch screen gets the dialog fragment, while a 5.5-inch one gets the
            // full-screen MentometerVote activity with the entry id.
            DialogFragment newFragment = MentometerVoteFragment.newInstance( pdf.getId() );
            newFragment.show(getFragmentManager(), "dialog");
        } else {
            Intent intent = new Intent( getActivity(), MentometerVote.class );
            intent.putExtra( MentometerVote.ID, pdf.getId() );
            startActivity( intent );
        }
    }


    /**
     * Lists this entry first and then the child events from the last fillEvents run. Tapping a row
     * stores its entry, closes the picker and opens the question dialog in feedback mode.
     */
    private void showSessionFeedback() {

        LogHelper.debug(TAG, "showSessionFeedback()");

        ArrayList<PdfObject> list = new ArrayList<>();
        // Adding this session as first object
        list.add( pdf );

        // Adding all other scheduled sessions
        if(mEventsList != null && mEventsList.size() > 0) {
            // When fillEvents has not run or found nothing, only this entry is offered.
            list.addAll(mEventsList);
        }

        // Setting the on-click listener
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.debug(TAG, "onClick()");
                // SessionFeedbackAdapter sets each row's root view tag to its entry, and that root
                // is the view passed here.
                selectedSessionFeedbackEvent = (PdfObject) v.getTag();
                LogHelper.debug(TAG, "onClick, event: " + selectedSessionFeedbackEvent.getTitle());

                sessionfFeedbackDialog.dismiss();
                showAskModerator( true );
            }
        };

        // Creates the dialog
        sessionfFeedbackDialog = new MaterialDialog.Builder(getActivity())
                .title("Välj session")
                        // Sets the colors for the views
                .backgroundColor(sl.colorNavigationBarBack)
                .titleColor(sl.colorNavigationBarFront)
                        // Set the adapter to our recyclerview with on click listener
                .adapter(new SessionFeedbackAdapter(list, ocl), null)
                .build();
        sessionfFeedbackDialog.show();


    }


    /**
     * Action rows for an entry or an exhibitor. The ArrayAdapter's own string items are never
     * filled; the row list is the ids list of action constants, and getCount and getView map each
     * position to one id. Each constant is set as the row's view id, which the shared listener
     * switches on.
     */
    public static class ChoiceListAdapter extends ArrayAdapter<String> {

        public static final int HEADER = 0;
        public static final int ADD_TO_EVENT = 1;
        public static final int EDIT_NOTE = 2;
        public static final int SEE_MAP = 3;
        public static final int ASK_MODERATOR = 4;
        public static final int MENTOMETER = 5;
        public static final int TAKE_PICTURE = 6;
        public static final int SHARE = 7;
        public static final int URL = 8;
        public static final int SESSION_FEEDBACK = 9;

        private LayoutInflater mInflater;
        private PdfObject pdf;
        private ExhibitorObject eo;
        private Global appState;

        private View.OnClickListener listener;

        private Drawable noteIcon;
        private Drawable mapIcon;
        private Drawable moderatorIcon;
        private Drawable shareIcon;
        private Drawable noteIconSelected;
        private Drawable wwwIcon;
        private Drawable mailIcon;
        private Drawable telIcon;
        private Drawable cameraIcon;
        private Drawable mentometerIcon;
        private Drawable feedbackIcon;

        private ArrayList<Integer> ids;

        /**
         * When an entry is given, its rows come in this order: ask moderator, session feedback,
         * mentometer, then one URL row per URL. The exhibitor is used only when the entry is null,
         * giving one URL row per contact.
         */
        public ChoiceListAdapter(Context context, int resource, PdfObject pdf, ExhibitorObject eo, View.OnClickListener listener) {
            super(context, resource);

            this.pdf = pdf;
            this.eo = eo;
            this.listener = listener;

            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            appState = (Global) context.getApplicationContext();
            SettingsList sl = appState.getSL();

            ids = new ArrayList<Integer>();

            if(pdf != null) {
                // Checking what mode we are in
                // Depending on the mode, we will display certain cells

                LogHelper.debug(TAG, "CL: " + sl.isUseAskModerator() + ", pdf: " + pdf.isAskModerator() + ", inAll: " + sl.isUseAskModeratorInAll() + ", sl.isUseOnlyScheduleBlockInteractions(): " + sl.isUseOnlyScheduleBlockInteractions());

                // Depending on if we should show askModerator
                if(sl.isUseAskModeratorInAll() || pdf.isAskModerator() && sl.isUseAskModerator()) {
                        // Reached when ask-moderator is enabled for all entries, or when both the
                        // entry and the setting allow it, since && binds tighter than ||. With
                        // schedule-block-only interactions, only entries with a negative block id
                        // whose type is not "Annat" get the row; the same rule applies to feedback
                        // and mentometer.
                        if (sl.isUseOnlyScheduleBlockInteractions()) {
                            if (pdf.getBlockId() < 0 && !pdf.getType().equals("Annat")) {
                                ids.add( ASK_MODERATOR );
                            }
                        } else {
                            ids.add( ASK_MODERATOR );
                        }

                }


                // Either feedback setting adds the row; unlike ask-moderator, no per-entry flag is
                // checked.
                if(sl.isUsePresenterFeedback() || sl.isUsePresenterFeedbackInAll()) {
                    if (sl.isUseOnlyScheduleBlockInteractions()) {
                        if (pdf.getBlockId() < 0 && !pdf.getType().equals("Annat")) {
                            ids.add( SESSION_FEEDBACK );
                        }
                    } else {
                        ids.add( SESSION_FEEDBACK );
                    }

                }

                // Depending on if we should show mentometer
                if( sl.isUseMentometer() ) {
                    if (sl.isUseOnlyScheduleBlockInteractions()) {
                        if (pdf.getBlockId() < 0 && !pdf.getType().equals("Annat")) {
                            ids.add( MENTOMETER );
                        }
                    } else {
                        // Regular mentometer
                        ids.add( MENTOMETER );
                    }

                }


                // URL rows are always added last, which the index arithmetic in getView relies on.
                if( pdf.getUrls().size() > 0 ) {
                    for( int i=0; i<pdf.getUrls().size(); i++ ) {
                        ids.add( URL );
                    }
                }


            } else if( eo != null ) {
                // Same layout for exhibitors: one URL row per contact entry.
                if( eo.getContactArray().size() > 0 ) {
                    for( int i=0; i<eo.getContactArray().size(); i++ ) {
                        ids.add( URL );
                    }
                }
            }

            // mutate() gives the first three icons their own state. This matters because noteIcon
            // and noteIconSelected come from the same resource but carry different tints.
            int color = android.graphics.Color.BLACK;
            Drawable temp = context.getResources().getDrawable( R.drawable.icon_note );
            noteIcon = temp.getConstantState().newDrawable().mutate();
            noteIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            color = context.getResources().getColor( R.color.starSelected );
            temp = context.getResources().getDrawable( R.drawable.icon_note );
            noteIconSelected = temp.getConstantState().newDrawable().mutate();
            noteIconSelected.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            color = context.getResources().getColor( R.color.black );
            temp = context.getResources().getDrawable( R.drawable.icon_map );
            mapIcon = temp.getConstantState().newDrawable().mutate();
            mapIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            // These remaining icons reuse the black colour set just above.
            temp = context.getResources().getDrawable( R.drawable.icon_mic );
            moderatorIcon = temp.getConstantState().newDrawable();
            moderatorIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            temp = context.getResources().getDrawable( R.drawable.icon_share );
            shareIcon = temp.getConstantState().newDrawable();
            shareIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            temp = context.getResources().getDrawable( R.drawable.icon_web );
            wwwIcon = temp.getConstantState().newDrawable();
            wwwIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            temp = context.getResources().getDrawable( R.drawable.icon_at );
            mailIcon = temp.getConstantState().newDrawable();
            mailIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            temp = context.getResources().getDrawable( R.drawable.icon_phone );
            telIcon = temp.getConstantState().newDrawable();
            telIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            temp = context.getResources().getDrawable( R.drawable.icon_camera );
            cameraIcon = temp.getConstantState().newDrawable();
            cameraIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            temp = context.getResources().getDrawable( R.drawable.icon_bar_chart );
            mentometerIcon = temp.getConstantState().newDrawable();
            mentometerIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            temp = context.getResources().getDrawable( R.drawable.icon_attenders );
            feedbackIcon = temp.getConstantState().newDrawable();
            feedbackIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }


        /**
         * Rows are recycled through the ViewHolder kept in the view tag. All shared fields are
         * reset on each bind, so a reused row shows nothing from its previous action.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null ) {
                convertView = mInflater.inflate( R.layout.slide_option_cell, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.slide_option_cell_title);
                holder.subTitle = (TextView) convertView.findViewById(R.id.slide_option_cell_sub_title);
                holder.image = (ImageView) convertView.findViewById(R.id.slide_option_cell_image);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.progressBar);
                holder.divider = (LinearLayout) convertView.findViewById(R.id.slide_option_cell_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String title = "";

            switch(ids.get( position )) {
                case ADD_TO_EVENT:
                    if( appState.pdfIsInFavorites( pdf ) ) {
                        title = appState.getString(R.string.remove_from_my_Event);
                        holder.image.setImageDrawable(appState.getStarSelected().getConstantState().newDrawable());
                    } else {
                        holder.image.setImageDrawable(appState.getStar().getConstantState().newDrawable());
                        title = appState.getString(R.string.add_to_my_event);
                    }
                    break;
                case EDIT_NOTE:
                    title = appState.getString(R.string.note_edit);
                    Note note = appState.getNoteFromNoteListWithPdf( pdf );
                    LogHelper.debug(TAG, "Note: " + note + ", note!=null: " + (note!=null));
                    if(note != null) {
                        holder.image.setImageDrawable(noteIconSelected);
                    } else {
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
                case SHARE:
                    title = appState.getString(R.string.share);
                    holder.image.setImageDrawable(shareIcon);
                    break;
                case URL:

                    int urlPos;
                    LongShortCombo ls = null;
                    if( pdf != null ) {

                        // URL rows sit at the end of ids, so counting back from the end gives the
                        // URL index. With ids [ASK_MODERATOR, MENTOMETER, URL, URL] and two URLs,
                        // position 2 gives 2 - (4 - 2) = 0 and position 3 gives 1.
                        urlPos = pdf.getUrls().size() - (ids.size() - position);
                        ls = pdf.getUrls().get( urlPos );
                    } else if( eo != null ) {
                        urlPos = eo.getContactArray().size() - (ids.size() - position);
                        ls = eo.getContactArray().get( urlPos );
                    }

                    title = ls.getShortStr();

                    // The icon test checks a "tel:" prefix first, then "@", and falls back to the
                    // web icon.
                    if( ls.getLongStr().startsWith("tel:") ) {
                        holder.image.setImageDrawable(telIcon);
                    } else if( ls.getLongStr().contains("@") ) {
                        holder.image.setImageDrawable(mailIcon);
                    } else {
                        holder.image.setImageDrawable(wwwIcon);
                    }
                    // The shared listener reads this tag to find the link for the URL case.
                    convertView.setTag( R.string.my_event, ls);
                    break;
                case TAKE_PICTURE:
                    title = appState.getString(R.string.take_picture);
                    holder.image.setImageDrawable(cameraIcon);
                    break;
                case MENTOMETER:
                    title = appState.getString(R.string.mentometer);
                    holder.image.setImageDrawable(mentometerIcon);
                    break;
                case SESSION_FEEDBACK:
                    title = appState.getString(R.string.session_feedback);
                    holder.image.setImageDrawable(feedbackIcon);
                    break;
            }

            holder.title.setText(title);
            holder.subTitle.setVisibility( View.GONE );
            holder.progress.setVisibility( View.GONE );
            holder.divider.setVisibility( View.GONE );

            holder.title.setPaintFlags(holder.title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Setting the row's id to its action constant is how the shared listener tells rows
            // apart.
            convertView.setId( ids.get( position ));
            convertView.setOnClickListener( listener );

            return convertView;
        }

        static class ViewHolder {
            TextView title;
            TextView subTitle;
            ImageView image;
            ProgressBar progress;
            LinearLayout divider;
        }

        @Override
        public int getCount() {
            return ids.size();
        }
    }

    /**
     * Link span for one person. It is a non-static inner class because its click needs the
     * fragment for isAdded, getActivity and startActivity. The isAdded check makes taps after the
     * fragment is detached do nothing. The person set by setTag is passed to AuthorSlideView as
     * the "no" extra.
     */
    public abstract class TouchableSpan extends ClickableSpan {

        private NameObject mNo;

        public void setTag(NameObject no) {
            mNo = no;
        }

        public NameObject getTag() {
            return mNo;
        }

        @Override
        public void onClick(View widget) {
            if (isAdded()) {
                Intent intent = new Intent(getActivity(), AuthorSlideView.class);
                intent.putExtra("no", mNo);
                // Records a SPEAKER click with the person's first and last name before opening the
                // page.
                appState.addEvent(Global.GAClickName.SPEAKER, "cellOnClick", mNo.getFirstLastName() );

                startActivity(intent);
            }
        }
    }

    // Holds the views of an event cell in the events layout
    class ViewHolder {
        RelativeLayout colorLayout;
        RelativeLayout headerHolder;
        ImageView star;
        TextView subTitle;
        TextView title;
    }

    /**
     * Rows for the session feedback picker. The first row is the entry itself and the rest are its
     * child events. Each row's root view tag holds its entry, and one shared listener handles
     * taps.
     */
    public static class SessionFeedbackAdapter extends RecyclerView.Adapter<SessionFeedbackAdapter.ViewHolder> {

        private Global appState = Global.getAppState();

        private ArrayList<PdfObject> mList;
        private View.OnClickListener ocl;

        public SessionFeedbackAdapter(ArrayList<PdfObject> list, View.OnClickListener listener) {
            mList = list;
            ocl = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.program_cell, parent, false);

            // on-click for row
            v.setOnClickListener(ocl);

            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            SettingsList sl = appState.getSL();

            // The tag goes on the row's root view, the same view that carries the click listener,
            // so the listener reads the entry straight from it.
            PdfObject event = mList.get(position);

            // Setting the pdf as holder reference
            holder.viewHolder.setTag(event);

            // Setting title
            holder.mTitle.setText(event.getTitle());

            // Generating the subtitle
            String subTitle = event.getTime();
            if( sl.isUseUSTimeSettings() ) {
                subTitle = DateHelper.convertToUSTimeFormat(event.getStartHour(), event.getStartMinute(), event.getEndHour(), event.getEndMinute());
            }
            // The room is appended upper-cased unless the name is "#", e.g. a time plus ", HALL
            // A".
            if( !event.getRoomName().equals( "#" ) ) {
                subTitle += ", " + event.getRoomName().toUpperCase();
            }

            holder.mSubTitle.setText(subTitle);

            // Adding some stuff depending on header value etc
            if(position == 0) {
                // The header at position 0 marks the entry itself and the one at position 1 marks
                // the first child event. With no child events only the first header appears.
                holder.mHeaderHolder.setVisibility(View.VISIBLE);
                holder.mHeaderTitle.setText(appState.getString(R.string.session_feedback_general));
            } else if(position == 1) {
                holder.mHeaderHolder.setVisibility(View.VISIBLE);
                holder.mHeaderTitle.setText(appState.getString(R.string.session_feedback_presentations));
            } else {
                holder.mHeaderHolder.setVisibility(View.GONE);
            }

            // Adding some stuff depending on hiding divider or not etc
            if(position == mList.size() - 1) {
                // The divider is hidden only on the last row.
                holder.mDivider.setVisibility(View.GONE);
            } else {
                holder.mDivider.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        // Provide a reference to the views for each data item
        public static class ViewHolder extends RecyclerView.ViewHolder {

            public View viewHolder;
            public TextView mTitle;
            public TextView mSubTitle;

            public ImageView mDisclosure;
            public ImageView mStar;
            public RelativeLayout mColorBanner;
            public RelativeLayout mHeaderHolder;
            public TextView mHeaderTitle;

            public RelativeLayout mDivider;

            /**
             * The star and the category colour banner are hidden for every row in this picker, and
             * the title gets 5 dp of bottom padding.
             */
            public ViewHolder(View v) {
                super(v);

                Global appState = Global.getAppState();

                viewHolder = v;
                mTitle = (TextView) v.findViewById(R.id.program_cell_title);
                mSubTitle = (TextView) v.findViewById(R.id.program_cell_sub_title);
                mDisclosure = (ImageView) v.findViewById(R.id.program_cell_disclosure_arrow);
                mStar = (ImageView) v.findViewById(R.id.program_cell_star);
                mColorBanner = (RelativeLayout) v.findViewById(R.id.program_cell_category_color);
                mHeaderHolder = (RelativeLayout) v.findViewById(R.id.program_cell_header_holder);
                mHeaderTitle = (TextView) v.findViewById(R.id.program_cell_header_text);
                mDivider = (RelativeLayout) v.findViewById(R.id.program_cell_divider);

                mTitle.setPadding(0, 0, 0, appState.getDip(5));
                mStar.setVisibility(View.GONE);
                mColorBanner.setVisibility(View.GONE);

                mDivider.setVisibility(View.VISIBLE);
            }
        }
    }

}
