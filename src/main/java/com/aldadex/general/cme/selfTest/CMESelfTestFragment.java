/*
 * Shows one CME self test in a fragment: its title, presenter, grades, learning text and video
 * thumbnail. When the test belongs to a scheduled event, it also shows the day, time, categories,
 * a room link and a favourite star. onCreateView reads the test and event from the fragment
 * arguments, then checks the locally stored answered ids, keyed by the logged-in user's username
 * or, with nobody logged in, by the device Android id. Only an unanswered test gets the two
 * multiple-choice questions, two rating bars and a send button. selectQuestion1 and
 * selectQuestion2 keep the chosen letters in fields that the send handler checks before it posts
 * the answer and presenter rating; on a 200 reply it records the answer locally, adds points for
 * logged-in users and then hides the form or closes the activity.
 */
package com.aldadex.general.cme.selfTest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.authorView.slide.AuthorSlideView;
import com.aldadex.general.cme.CMELoginActivity;
import com.aldadex.general.cme.objects.CMEPresenter;
import com.aldadex.general.cme.objects.CMESelfTest;
import com.aldadex.general.cme.objects.CMESelfTestAnswer;
import com.aldadex.general.cme.objects.CMEUser;
import com.aldadex.general.global.Global;
import com.aldadex.general.googleMapsView.GoogleMapsView;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.objects.Category;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CMESelfTestFragment extends Fragment {
	
	private static final String TAG = "CMESelfTestFragment";
	
	/**
	 * Argument key for the PdfObject event; it is read only when IS_INSIDE_EVENT is true.
	 */
	public static final String EVENT = "event";
	public static final String IS_INSIDE_EVENT = "is_inside_event";
	
	/**
	 * Read from the "self_test" argument; every later step in onCreateView and the send handler
	 * dereferences it, so the argument must be present.
	 */
	private CMESelfTest selfTest;
	/**
	 * Resolved in onCreateView and read later by the presenter click listener, which only exists
	 * when this is non-null.
	 */
	private NameObject projectAuthor;
	/**
	 * Stays null unless the fragment was opened inside an event, and the event block also checks
	 * it for null before use.
	 */
	private PdfObject event;
	private boolean insideEvent;
	private RelativeLayout q1Holder, q2Holder, r1Holder, r2Holder, sendHolder;
	private RatingBar ratingBar1, ratingBar2;
	private TextView q1a1, q1a2, q1a3, q1a4, q2a1, q2a2, q2a3, q2a4;
    private Button sendButton;
    /**
     * Letters "A" to "D" picked for each question, or null until the user picks one; the send
     * handler refuses to post while either is null and a question exists.
     */
    private String selectedQ1, selectedQ2;
    private Global appState;
    /**
     * Serializes the CMESelfTestAnswer sent to the server, with any dates written as
     * year-month-day.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
    /**
     * Shows at most two decimals and drops trailing zeros, so 4.0 prints as "4" and 3.456 as
     * "3.46".
     */
    private DecimalFormat df = new DecimalFormat("#.##");
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.cme_self_test_fragment, container, false);
		
		this.selfTest = (CMESelfTest) getArguments().get("self_test");
		this.insideEvent = getArguments().getBoolean(IS_INSIDE_EVENT, false);
		if (this.insideEvent) {
			this.event = (PdfObject) getArguments().get(EVENT);
		}
		
		// Outside an event the main holder's background is removed; setBackground only exists from
		// Jelly Bean on, so older devices use the older setBackgroundDrawable call.
		if (!this.insideEvent) {
			int sdk = android.os.Build.VERSION.SDK_INT;
			if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				rootView.findViewById(R.id.self_test_main_holder).setBackgroundDrawable( null );
			} else {
				rootView.findViewById(R.id.self_test_main_holder).setBackground( null );
			}
		}
		
		// The application object holds shared state: answered tests, favourites, map rooms,
		// presenters and points.
		this.appState = ((Global)getActivity().getApplicationContext());
		
		// The same identity rule is used throughout: a logged-in user is keyed by username,
		// otherwise the device Android id stands in as the username.
		CMEUser user = Global.getLoggedInCMEUser();
    	boolean isAnswered;
    	if (user != null) {
    		isAnswered = appState.getAnsweredSelfTestsIds(user.getUsername()).contains(selfTest.getId());
    	} else {
    		isAnswered = appState.getAnsweredSelfTestsIds(appState.getAndroidId()).contains(selfTest.getId());
    	}
    	
    	{
	    	RelativeLayout generalInfoHolder = (RelativeLayout) rootView.findViewById(R.id.self_test_general_info_holder);
	    	TextView generalInfoText = (TextView) rootView.findViewById(R.id.self_test_general_info_text);
	    	RelativeLayout roomHolder = (RelativeLayout) rootView.findViewById(R.id.self_test_room_holder);
	    	TextView roomText = (TextView) rootView.findViewById(R.id.self_test_room_text);
	    	starButton = (ImageView) rootView.findViewById(R.id.add_to_event_image);
	    	
	    	
	    	// The event header with star, day, categories and room is built only inside an event,
	    	// when the project treats CME as general content, and when an event was passed;
	    	// otherwise all three views are hidden below.
	    	if (this.insideEvent && appState.getSL().isUseCMEAsGeneral() && event != null) {
	    		starButton.setVisibility(View.VISIBLE);
	    		if (appState.pdfIsInFavorites(this.event)) {
	    			// newDrawable gives this view its own Drawable from the shared constant state,
	    			// so changing it does not affect other users of the same star image.
	    			starButton.setImageDrawable(appState.getStarSelected().getConstantState().newDrawable());
	    		} else {
	    			starButton.setImageDrawable(appState.getStar().getConstantState().newDrawable());
	    		}
	    		starButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The icon is switched to the state the event will have after
						// addOrDeletePdfToFavorites toggles it, so it reads the current membership
						// before the toggle call.
						if (appState.pdfIsInFavorites(event)){
	                    	starButton.setImageDrawable(appState.getStar().getConstantState().newDrawable());
	                    } else {
	                    	starButton.setImageDrawable(appState.getStarSelected().getConstantState().newDrawable());	
	                    }
						appState.addOrDeletePdfToFavorites(event,appState.getProjectName());
					}
				});
	    		String generalInfo = "";
	    		generalInfoHolder.setVisibility(View.VISIBLE);
	    		roomHolder.setVisibility(View.VISIBLE);
	    		
	    		{
		    		ArrayList<String> days = DateHelper.getDayStringsToSchedule();
		    		// The day string is picked by the event's scheme detail used as a list index,
		    		// then joined with the time and uppercased; the categories added after this
		    		// keep their own case.
		    		generalInfo += ((days.get(event.getSchemeDetail())) + " " + event.getTime()).toUpperCase();
	    		}
	    		{
		    		// The line break is added only when there is at least one category, and names
		    		// are joined with ", " but none after the last; categories X and Y give
		    		// "...<br/>X, Y".
		    		if (event.getCategories().size() > 0) {
	    				generalInfo += "<br/>";
	    			}
	    			for (int i = 0; i < event.getCategories().size(); i++) {
	    				Category cat = event.getCategories().get(i);
	    				generalInfo += cat.getName();
	    				if (i != event.getCategories().size() - 1) {
	    					generalInfo += ", ";
	    				}
	    			}
	    		}
	    		// Android N and newer need the explicit legacy flag for Html.fromHtml, while older
	    		// releases only have the one-argument form.
	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
	    			generalInfoText.setText(Html.fromHtml(generalInfo, Html.FROM_HTML_MODE_LEGACY));
	    		} else {
	    			generalInfoText.setText(Html.fromHtml(generalInfo));
	    		}
		
				//seeMap, see google maps
				if (!event.getRoomName().equals("#")) {
					roomText.setText(event.getRoomName().toUpperCase());
					roomHolder.setVisibility(View.VISIBLE);
		
					MapRoomObject mro = appState.getMapRoomObjectFromId(event.getRoomId(),appState.getProjectName());
					boolean roomIsPlaced = appState.getMapRoomIds().contains(event.getRoomId());
					// The room text is underlined and clickable only if the room is placed on an
					// in-app map or its map room object is marked for Google Maps; otherwise it is
					// shown as plain text.
					if (roomIsPlaced || (mro != null && mro.isGoogleMaps())) {
						roomText.setPaintFlags(roomText.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG); // underline the text
						// see google maps
						if (mro != null && mro.isGoogleMaps()) {
							roomHolder.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), GoogleMapsView.class);
									intent.putExtra("location_id", event.getRoomId());
									LogHelper.debug(TAG, "seeGoogleMapOnClick() - Schedule. roomId: " + event.getRoomId());
									startActivity(intent);
								}
							});
						}
						// see map
						else if (roomIsPlaced) {
							roomHolder.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), MapMain.class);
									//goto the MO with clicked roomId
									MapObject mo = appState.getMapObjectFromMapRoomObject(appState.getMapRoomObjectFromId(event.getRoomId(), appState.getProjectName()), appState.getProjectName());
									intent.putExtra("map_object", mo);
									intent.putExtra("room", event.getRoomId());
									LogHelper.debug(TAG, "seeMapOnClick() - Schedule. MO: " + mo + ", roomId: " + event.getRoomId());
									startActivity(intent);
								}
							});
						}
					}
				} 
				// general
				else {
					roomHolder.setVisibility(View.GONE);
				}
			} else {
				starButton.setVisibility(View.GONE);
				generalInfoHolder.setVisibility(View.GONE);
				roomHolder.setVisibility(View.GONE);
			}
    	}
    	
    	this.q1Holder = (RelativeLayout) rootView.findViewById(R.id.self_test_q1_holder);
    	this.q2Holder = (RelativeLayout) rootView.findViewById(R.id.self_test_q2_holder);
    	this.r1Holder = (RelativeLayout) rootView.findViewById(R.id.self_test_r1_holder);
    	this.r2Holder = (RelativeLayout) rootView.findViewById(R.id.self_test_r2_holder);
    	this.sendHolder = (RelativeLayout) rootView.findViewById(R.id.self_test_send_holder);
    	TextView title = (TextView) rootView.findViewById(R.id.self_test_title);
    	title.setText(selfTest.getTitle());
        
        // Presenters are loaded for the logged-in user's client, or for a fixed client name when
        // nobody is logged in.
        ArrayList<CMEPresenter> list;
        if (user != null) {
        	list = appState.getCMEPresentersList(user.getClient());
        } else {
        	list = appState.getCMEPresentersList("kardvask");
        }
        CMEPresenter pres = null;
        if (list != null) {
	    	// The loop has no break, so if several presenters share the id, the last one in the
	    	// list wins.
	    	for (CMEPresenter cmePresenter : list) {
				if (cmePresenter.getId() == selfTest.getPresenterId()) {
					pres = cmePresenter;
				}
			}
        }
        this.projectAuthor = null;
        if (pres != null) {
        	// The presenter's name object is first found by id; if that fails, the first name
        	// object whose first and last names match case-insensitively is used, and with
        	// duplicates the winner depends on HashMap iteration order.
        	projectAuthor = appState.getNameObject(pres.getProjectNameObjectID());
        	// if no match
        	if (projectAuthor == null) {
	        	HashMap<Integer, NameObject> noMap = appState.getNameObjectsMap();
				if (noMap != null) {
					for (NameObject no : noMap.values()) {
						if (no.getFirstName().equalsIgnoreCase(pres.getFirstName()) && no.getLastName().equalsIgnoreCase(pres.getLastName())) {
							projectAuthor = no;
							break;
						}
					}
				}
        	}
        }
        LogHelper.debug("CMESelfTestFragment", "onCreateView, projectAuthor: " + projectAuthor);
        
        TextView presenter = (TextView) rootView.findViewById(R.id.self_test_presenter_text);
        // The plain name is shown for any presenter, and it becomes an underlined link to
        // AuthorSlideView only when a matching author was found.
        if (pres != null) {	
	        presenter.setText(pres.getFirstName() + " " + pres.getLastName());
			
			if (this.projectAuthor != null) {
				presenter.setText(Html.fromHtml("<u>" +	pres.getFirstName() + " " + pres.getLastName() + "</u>"));
				presenter.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), AuthorSlideView.class);
			        	intent.putExtra("no", projectAuthor);
			        	// Each tap on the speaker name is logged as an analytics event before the
			        	// author view opens.
			        	appState.addEvent(Global.GAClickName.SPEAKER, "cellOnClick", projectAuthor.getFirstLastName());
			    		startActivity(intent);
					}
				});
			}
        } else {
        	rootView.findViewById(R.id.self_test_presenter_holder).setVisibility(View.GONE);
        }
        
        TextView grade1 = (TextView) rootView.findViewById(R.id.self_test_grade_1_text);
        TextView grade2 = (TextView) rootView.findViewById(R.id.self_test_grade_2_text);
        TextView nbrOfRatings = (TextView) rootView.findViewById(R.id.self_test_nbr_of_ratings_text);
        TextView youtubeViews = (TextView) rootView.findViewById(R.id.self_test_youtube_views_text);
        
        // Both grades print on a five-point scale, so 4.25 shows as "4.25 av 5".
        grade1.setText(df.format(selfTest.getGrade1()) + " av 5");
        grade2.setText(df.format(selfTest.getGrade2()) + " av 5");
        nbrOfRatings.setText(String.valueOf(selfTest.getNbrOfRatings()));
        youtubeViews.setText(String.valueOf(selfTest.getYoutubeViews()));
        
        TextView info = (TextView) rootView.findViewById(R.id.self_test_info);
        // The learning text is rendered as HTML and hidden when empty.
        if (selfTest.getLearning().length() > 0) {
	        info.setText(Html.fromHtml(selfTest.getLearning()));
	        info.setVisibility(View.VISIBLE);
        } else {
        	info.setVisibility(View.GONE);
        }
        
        LinearLayout videoHolder = (LinearLayout) rootView.findViewById(R.id.self_test_video_holder);
        if (selfTest.getVideo().length() > 0) {
        	ImageView videoImage = (ImageView) rootView.findViewById(R.id.self_test_video_image);
        	try {
				// The video link's query string is parsed for the "v" parameter to build a YouTube
				// thumbnail URL; a link without "v" leaves the holder visible but with no image
				// and no click action.
				Map<String, String> map = splitQuery(selfTest.getVideo());
				LogHelper.debug("CMESelfTestFragment", "map: " + map);
				if (map.containsKey("v")) {
					String url = "http://img.youtube.com/vi/" + map.get("v") + "/hqdefault.jpg";
					LogHelper.debug("CMESelfTestFragment", "Thumbnail url: " + url);
					// The thumbnail is loaded at 480 by 360, the size of the high-quality default
					// YouTube image.
					ImageHelper.setWebImageToView(url, videoImage, 480, 360, appState);
					videoImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							appState.openBrowser(selfTest.getVideo(), "", getActivity());
						}
					});
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
        } else {
        	videoHolder.setVisibility(View.GONE);
        }
        
        // Questions are offered only when question 1 has text and the test is not yet answered;
        // question 2 is shown whenever question 1 is, with its alternatives listed as A to D
        // lines.
        if (selfTest.getQuestion1().length() > 0 && !isAnswered) {
        	TextView q1 = (TextView) rootView.findViewById(R.id.self_test_question_1);
            q1.setText("1. " + selfTest.getQuestion1());
            TextView q1Alt = (TextView) rootView.findViewById(R.id.self_test_alternatives_1);
            q1Alt.setText("A. " + selfTest.getQA() + "\nB. " + selfTest.getQB() + "\nC. " + selfTest.getQC() + "\nD. " + selfTest.getQD());
            
            TextView q2 = (TextView) rootView.findViewById(R.id.self_test_question_2);
            q2.setText("2. " + selfTest.getQuestion2());
            TextView q2Alt = (TextView) rootView.findViewById(R.id.self_test_alternatives_2);
            q2Alt.setText("A. " + selfTest.getQ2A() + "\nB. " + selfTest.getQ2B() + "\nC. " + selfTest.getQ2C() + "\nD. " + selfTest.getQ2D());
            
            q1a1 = (TextView) rootView.findViewById(R.id.self_test_q1_a1);
            q1a2 = (TextView) rootView.findViewById(R.id.self_test_q1_a2);
            q1a3 = (TextView) rootView.findViewById(R.id.self_test_q1_a3);
            q1a4 = (TextView) rootView.findViewById(R.id.self_test_q1_a4);
            q2a1 = (TextView) rootView.findViewById(R.id.self_test_q2_a1);
            q2a2 = (TextView) rootView.findViewById(R.id.self_test_q2_a2);
            q2a3 = (TextView) rootView.findViewById(R.id.self_test_q2_a3);
            q2a4 = (TextView) rootView.findViewById(R.id.self_test_q2_a4);
            
            // These calls must come after the eight answer views are found, since selectQuestion1
            // and selectQuestion2 dereference them; passing null greys all four and clears the
            // stored choice.
            selectQuestion1(null);
            selectQuestion2(null);
            
            q1a1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectQuestion1("A");
				}
			});
            q1a2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectQuestion1("B");
				}
			});
            q1a3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectQuestion1("C");
				}
			});
            q1a4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectQuestion1("D");
				}
			});
            q2a1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectQuestion2("A");
				}
			});
            q2a2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectQuestion2("B");
				}
			});
            q2a3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectQuestion2("C");
				}
			});
            q2a4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectQuestion2("D");
				}
			});
        } else {
        	this.q1Holder.setVisibility(View.GONE);
        	this.q2Holder.setVisibility(View.GONE);
        }
        
        // Ratings and the send button are wired only for an unanswered test; for an answered one
        // their holders are hidden at the end.
        if (!isAnswered) {
        	int cmeStarSelected = getResources().getColor(R.color.cmeStarSelected);
        	new LightingColorFilter(0, cmeStarSelected);
        	int grey = getResources().getColor(R.color.createAccountButtonBack);
        	new LightingColorFilter(0, grey);
        	
        	ratingBar1 = (RatingBar) rootView.findViewById(R.id.self_test_rating_bar_1);
        	ratingBar2 = (RatingBar) rootView.findViewById(R.id.self_test_rating_bar_2);
			
        	sendButton = (Button) rootView.findViewById(R.id.self_test_send_answers);
        	
        	// Only a logged-in user's set is consulted here; anonymous users get an empty set, so
        	// the listener below is always attached for them.
        	HashSet<Integer> answeredSet = new HashSet<Integer>();
        	if (user != null) {
        		answeredSet = appState.getAnsweredSelfTestsIds(user.getUsername());
        	}
        	
        	if (answeredSet.contains(selfTest.getId())) {
        		sendButton.setText("Du har redan svarat");
        	} else {
	        	sendButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogHelper.debug(TAG, "Send answers");
						
						// The user is read again at click time, because a login may have happened
						// after the view was built.
						CMEUser user = Global.getLoggedInCMEUser();
						
						// The checks run in a fixed order: both questions chosen, both ratings
						// given, then both answers correct; each failure shows a toast and returns
						// before anything is sent.
						if (selfTest.getQuestion1().length() > 0) {
							
							if (selectedQ1 == null) {
								Toast.makeText(getActivity(), "Du har inte svarat på första frågan", Toast.LENGTH_SHORT).show();
								return;
							} else if (selectedQ2 == null) {
								Toast.makeText(getActivity(), "Du har inte svarat på andra frågan", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						
						double rat1 = ratingBar1.getRating();
						double rat2 = ratingBar2.getRating();
						
						// A RatingBar reports 0 when no star was set, which counts as unanswered.
						if (rat1 == 0) {
							Toast.makeText(getActivity(), "Du har inte svarat på första frågan om föreläsningen", Toast.LENGTH_SHORT).show();
							return;
						} else if (rat2 == 0) {
							Toast.makeText(getActivity(), "Du har inte svarat på andra frågan om föreläsningen", Toast.LENGTH_SHORT).show();
							return;
						} 
						
						if (selfTest.getQuestion1().length() > 0) {
							// Only exact letter matches count; picking "B" when the correct answer
							// is "C" stops here with a wrong-answer toast and nothing is posted.
							if (!selectedQ1.equals(selfTest.getCorrect1())) {
								Toast.makeText(getActivity(), "Du svarade tyvärr fel på första frågan", Toast.LENGTH_SHORT).show();
								return;
							} else if (!selectedQ2.equals(selfTest.getCorrect2())) {
								Toast.makeText(getActivity(), "Du svarade tyvärr fel på andra frågan", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						
						// This answer carries the client, username and self test id that the
						// server stores.
						final CMESelfTestAnswer sta = new CMESelfTestAnswer();
						if (user != null) {
							sta.setClient(user.getClient());
							sta.setUsername(user.getUsername());
						} else {
							// Anonymous answers use the client from string resources and the
							// device Android id as the username.
							sta.setClient(getString(R.string.cme_client));
							sta.setUsername(appState.getAndroidId());
						}
						sta.setSelfTestId(selfTest.getId());
	
						{
							String url = "http://www.cme-server.example/kas/CMEAppUser";
							
							AsyncHttpClient client = new AsyncHttpClient();
							RequestParams params = new RequestParams();
							// Registered and unregistered answers go under different parameter
							// names so the server can tell them apart, while "username" is sent in
							// both cases.
							if (user != null) {
								params.put("save_self_test", gson.toJson(sta));
								params.put("username", user.getUsername());
							} else {
								params.put("save_self_test_unregistered", gson.toJson(sta));
								params.put("username", appState.getAndroidId());
							}
							
							JSONObject json = new JSONObject();
							try {
								// Ratings are cast to int, so a half-star value of 3.5 is sent as
								// 3.
								json.put("presenter_id", selfTest.getPresenterId());
								json.put("q1", (int)rat1);
								json.put("q2", (int)rat2);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							params.put("presenter_rating", json.toString());
							
							LogHelper.debug(TAG, "save_self_test: " + gson.toJson(sta));
							LogHelper.debug(TAG, "presenter_rating" + json.toString());
							LogHelper.debug(TAG, "params:" + params.toString());
							
							// The request is asynchronous, so this toast appears right away and
							// the result arrives later in the handler.
							Toast.makeText(getActivity(), "Sparar ditt svar...", Toast.LENGTH_SHORT).show();
							
							client.post(url, params, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] response) {
									LogHelper.debug(TAG, "onSuccess(): " + new String(response));
									// A 2xx status other than 200 is still treated as failure; the
									// body "already_answered" gets its own message.
									if (statusCode != 200) {
										if (new String(response).equals("already_answered")) {
											// The application context is used for these toasts,
											// since the fragment may have been detached by the
											// time the reply arrives.
											Toast.makeText(appState, "Du har redan svarat på det här föredraget", Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(appState, "Ditt svar kunde tyvärr inte sparas", Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(appState, "Ditt svar sparades", Toast.LENGTH_SHORT).show();
										CMEUser user = Global.getLoggedInCMEUser();
										// The answer is added to the local answered list so that
										// reopening the test shows it as answered without asking
										// the server.
										ArrayList<CMESelfTestAnswer> list;
										if (user != null) {
											list = appState.getAnsweredSelfTests(user.getUsername());
										} else {
											list = appState.getAnsweredSelfTests(appState.getAndroidId());
										}
										
										// A fresh answer object is built here, stamped with the
										// current time for both added and edited.
										CMESelfTestAnswer sta = new CMESelfTestAnswer();
										if (user != null) {
											sta.setClient(user.getClient());
											sta.setUsername(user.getUsername());
										} else {
											sta.setClient(appState.getString(R.string.cme_client));
											sta.setUsername(appState.getAndroidId());
										}
										sta.setSelfTestId(selfTest.getId());
										sta.setAdded(new Timestamp(System.currentTimeMillis()));
										sta.setEdited(sta.getAdded());
										
										list.add(sta);
										// Only logged-in users have the test's points added to
										// their stored total; anonymous answers are recorded
										// without points.
										if (user != null) {
											double points = appState.getCMEPoints(user.getUsername());
											points += selfTest.getPoints();
											LogHelper.debug(TAG, "new points: " + points + ", st.points: " + selfTest.getPoints());
											appState.setAnsweredSelfTests(list, user.getUsername());
											appState.setCMEPoints(points, user.getUsername());
										} else {
											appState.setAnsweredSelfTests(list, appState.getAndroidId());
										}
										final Activity activity = getActivity();
										// The activity may be gone if the user left before the
										// reply came, in which case the UI update is skipped after
										// the local state has been saved.
										if (activity == null) {
											return;
										}
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// Inside an event the form is hidden in place and an
												// anonymous user is asked to create an account;
												// standalone, the hosting activity is closed.
												if (insideEvent) {
													q1Holder.setVisibility(View.GONE);
													q2Holder.setVisibility(View.GONE);
													r1Holder.setVisibility(View.GONE);
													r2Holder.setVisibility(View.GONE);
													sendHolder.setVisibility(View.GONE);
													CMEUser user = Global.getLoggedInCMEUser();
										        	if (user == null) {
										        		promptVotedAndCreateAccount();
										        	}
												} else {
													activity.finish();
												}
											}
										});
									}
								}
								@Override 
								public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
									// Network errors and non-2xx replies land here and leave local
									// state unchanged, so the user can send again.
									LogHelper.debug(TAG, "onFailure(): " + statusCode);
									Toast.makeText(appState, "Ditt svar kunde tyvärr inte sparas", Toast.LENGTH_SHORT).show();
									return;
								}
							});
						} 
					}                	
	            });
        	}
        } else {
        	// An already answered test keeps only its info, grades and video visible.
        	r1Holder.setVisibility(View.GONE);
	        r2Holder.setVisibility(View.GONE);
	        sendHolder.setVisibility(View.GONE);
        }
		return rootView;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
        // The action bar home button closes the hosting activity; any other item is passed on to
        // the default handling.
        case android.R.id.home:
            getActivity().finish(); // go back
            handled = true;
            break;
        }
        if (!handled) {
        	handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    
    private void selectQuestion1(String select) {
    	// All four alternatives are reset to the grey background first, so at most one stays
    	// highlighted.
    	this.q1a1.setBackgroundColor(getResources().getColor(R.color.createAccountButtonBack));
		this.q1a2.setBackgroundColor(getResources().getColor(R.color.createAccountButtonBack));
		this.q1a3.setBackgroundColor(getResources().getColor(R.color.createAccountButtonBack));
		this.q1a4.setBackgroundColor(getResources().getColor(R.color.createAccountButtonBack));
		// A letter other than "A" to "D" highlights nothing but is still stored as the choice.
		if (select != null) {
			if (select.equals("A")) {
				this.q1a1.setBackgroundColor(getResources().getColor(R.color.cmeStarSelected));
			} else if (select.equals("B")) {
				this.q1a2.setBackgroundColor(getResources().getColor(R.color.cmeStarSelected));
			} else if (select.equals("C")) {
				this.q1a3.setBackgroundColor(getResources().getColor(R.color.cmeStarSelected));
			} else if (select.equals("D")) {
				this.q1a4.setBackgroundColor(getResources().getColor(R.color.cmeStarSelected));
			}
		}
		// The stored letter is what the send handler compares against the test's correct answer.
		this.selectedQ1 = select;
    }
    
    private void selectQuestion2(String select) {
    	// Same pattern as selectQuestion1, applied to the second question's four views and
    	// selectedQ2.
    	this.q2a1.setBackgroundColor(getResources().getColor(R.color.createAccountButtonBack));
		this.q2a2.setBackgroundColor(getResources().getColor(R.color.createAccountButtonBack));
		this.q2a3.setBackgroundColor(getResources().getColor(R.color.createAccountButtonBack));
		this.q2a4.setBackgroundColor(getResources().getColor(R.color.createAccountButtonBack));
		if (select != null) {
			if (select.equals("A")) {
				this.q2a1.setBackgroundColor(getResources().getColor(R.color.cmeStarSelected));
			} else if (select.equals("B")) {
				this.q2a2.setBackgroundColor(getResources().getColor(R.color.cmeStarSelected));
			} else if (select.equals("C")) {
				this.q2a3.setBackgroundColor(getResources().getColor(R.color.cmeStarSelected));
			} else if (select.equals("D")) {
				this.q2a4.setBackgroundColor(getResources().getColor(R.color.cmeStarSelected));
			}
		}
		this.selectedQ2 = select;
	}
    
    /**
     * Shown after an anonymous vote inside an event; the positive button opens CMELoginActivity
     * flagged as coming from the schedule, and the negative button just dismisses the dialog.
     */
    public void promptVotedAndCreateAccount() {
    	AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
    	alert.setTitle(getString(R.string.cme));
    	alert.setMessage(getString(R.string.cme_schedule_modal_voted_but_not_logged_in_info));
    	alert.setPositiveButton(getString(R.string.cme_schedule_modal_voted_but_not_logged_in_button), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			Intent intent = new Intent(getActivity(), CMELoginActivity.class);
    			intent.putExtra("title", getString(R.string.cme));
    			intent.putExtra("from_schedule", true);
    	    	startActivity(intent);
    		}
    	});
    	
    	alert.setNegativeButton(getString(R.string.cme_not_now), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			// not now
    		}
    	});    	
    	alert.show();
    }

    /**
     * Asks the user to log in now or later; "log in now" opens CMELoginActivity with the same
     * title and schedule flag as the voted prompt.
     */
    public void promptNotLoggedIn() {
    	AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
    	alert.setTitle(getString(R.string.cme));
    	alert.setMessage(getString(R.string.cme_schedule_modal_info));
    	alert.setPositiveButton(getString(R.string.cme_schedule_modal_log_in_now), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			Intent intent = new Intent(getActivity(), CMELoginActivity.class);
    			intent.putExtra("title", getString(R.string.cme));
    			intent.putExtra("from_schedule", true);
    	    	startActivity(intent);
    		}
    	});
    	
    	alert.setNegativeButton(getString(R.string.cme_schedule_modal_log_in_later), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			// log in later
    		}
    	});
    	
    	alert.show();
    }
    
    public Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        // Everything after the first "?" is split on "&"; with no "?", indexOf gives -1, so the
        // whole string is parsed.
        String[] pairs = query.substring(query.indexOf("?") + 1).split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            // skip parts without a key/value separator
            if (idx < 0) {
                continue;
            }
            // Key and value are split at the first "=", so "a=b=c" gives key "a" and value "b=c";
            // a repeated key keeps its last value, and the LinkedHashMap keeps first-insertion
            // order.
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }
    
    /**
     * Holds the favourite star found in onCreateView; the star click listener reads it to swap the
     * icon.
     */
    private ImageView starButton;
}
