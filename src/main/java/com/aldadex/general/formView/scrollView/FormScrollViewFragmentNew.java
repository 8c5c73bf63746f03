/*
 * Shows a form as a scrolling list of question rows, keeps every answer in the application's
 * answer store and posts the answers as JSON over HTTP. onCreateView must run first, because it
 * sets formList, formIdSave, headerPositions and the star and question-mark bitmaps that fillForm
 * and the click handlers use. Normal forms show every section at once; quiz forms show one section
 * at a time, and the previous/next controls move quizCurrentSection and call updatePrevAndNext,
 * which rebuilds the rows through fillForm. Each answer is stored under formIdSave and the
 * question id as the user types, taps or selects. A SharedPreferences flag records a successful
 * upload; sendFormOnClick reads it before sending and sets it after the server accepts the
 * answers.
 */
package com.aldadex.general.formView.scrollView;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.formView.FormSectionObject;
import com.aldadex.general.formView.formObjects.FormObject;
import com.aldadex.general.formView.formObjects.FormObjectImage;
import com.aldadex.general.formView.formObjects.FormObjectMultiple;
import com.aldadex.general.formView.formObjects.FormObjectPersonal;
import com.aldadex.general.formView.formObjects.FormObjectRating;
import com.aldadex.general.formView.formObjects.FormObjectSubmit;
import com.aldadex.general.formView.formObjects.FormObjectTextField;
import com.aldadex.general.fullScreenImage.FullScreenImage;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.PdfObject;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormScrollViewFragmentNew extends Fragment {
	private static final long serialVersionUID = 1L;
	/**
	 * Keys of the argument Bundle. onCreateView reads PDF, FORM_NAME, FORM_TYPE and FORM_FROM;
	 * FORM_FROM_SCHEDULE is not a key but a value compared against the FORM_FROM argument.
	 */
	public static final String FORM_TYPE = "form_type", FORM_FROM_START = "form_from_start", PDF = "pdf", FORM_NAME = "form_name", FORM_FROM = "form_from", SLIDE_VIEW = "slideView",
			FORM_TITLE = "form_title", FORM_FROM_SCHEDULE = "form_from_schedule";
	/**
	 * Preference key for the uploaded flag. When a filename is given, "_" + formIdSave is
	 * appended, so each form and pdf pairing keeps its own flag.
	 */
	public static final String FORM_UPLOADED_ID = "form_uploaded";
	/**
	 * Values of the FORM_TYPE argument. onCreateView takes the quiz path for any value other than
	 * FORM_TYPE_NORMAL, while fillForm hides other sections only when the value is exactly
	 * FORM_TYPE_QUIZ.
	 */
	public static final int FORM_TYPE_NORMAL = 0, FORM_TYPE_QUIZ = 1;
	/**
	 * Row kinds that fillForm derives from each FormObject's type string. Any unrecognised string,
	 * including "UITextFieldEmail", falls back to FORM_TYPE_PERSONAL and is drawn as a personal
	 * text row.
	 */
	private static final int FORM_TYPE_PERSONAL = 0, FORM_TYPE_RATING = 1, FORM_TYPE_MULTIPLE_CHOICE = 2, FORM_TYPE_TEXT_FIELD = 3, FORM_TYPE_IMAGE = 4, FORM_TYPE_SUBMIT = 10;
	private static final String TAG = "FSViewFragmentNew";
	protected Activity mActivity;
	protected Global appState;
	/**
	 * formIdSave is the key under which every answer of this form is stored and read, and it is
	 * also the suffix of the uploaded flag's key.
	 */
	protected String filename, formIdSave, from;
	protected PdfObject pdf;

	/**
	 * Copy of the uploaded flag. sendFormOnClick reloads it from preferences before deciding, so a
	 * stale value here only affects the submit button label.
	 */
	protected boolean formUploaded;
	private ArrayList<FormSectionObject> formList;
	/**
	 * Flat index of the first question of each section. The counts are never negative, so the
	 * array is ascending and Arrays.binarySearch can test whether a row starts a section; sections
	 * of 3, 2 and 4 questions give {0, 3, 5}.
	 */
	private int[] headerPositions;
	/**
	 * nbrOfQuestions is the total over all sections; quizCurrentSection is the zero-based index of
	 * the section shown in quiz mode.
	 */
	private int nbrOfQuestions, formId, formType = FORM_TYPE_NORMAL, quizCurrentSection;
	/**
	 * Pre-tinted icons drawn once in onCreateView and shared by every rating row.
	 */
	private Bitmap star, questionMark, starSelected, questionMarkSelected;
	private LayoutInflater mInflater;
	private LinearLayout scrollViewLayout;
	private ScrollView scrollView;
	private RelativeLayout quizPreviousLayout, quizNextLayout;
	private TextView quizPreviousText, quizNextText;
	private ImageButton quizPreviousButton, quizNextButton;
	/**
	 * Text inputs created by fillForm, mapped to the answer they showed when created. onResume
	 * reads only the keys. The map is never cleared, so it holds inputs from every fillForm call.
	 */
	private HashMap<EditText, String> editTexts;
	private MenuItem sendFormItem;
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		LogHelper.debug(TAG, "onCreateOptionsMenu() - FormScrollViewNew");
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean ret_value = false;
		if(item.getItemId() == android.R.id.home){
			ret_value =  true;
			mActivity.finish();
		}else  if(item.getItemId() == R.id.action_send_form){
			sendFormOnClick(null);
		}
		
		return ret_value==true ? ret_value: super.onOptionsItemSelected(item);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds the whole screen. It reads the arguments, loads the form, derives the storage
		// key, restores the uploaded flag, prepares the icons and section offsets, and finally
		// draws all sections or the first quiz section.
		View v = inflater.inflate(R.layout.form_list_view_scroll_fragment, container, false);
		appState = ((Global) getActivity().getApplicationContext());
		setHasOptionsMenu(true);
		// For one project name the holder's left, right and bottom margins are set to zero, and
		// those layout params are applied to the root view.
		if(appState.getProjectName().equals("halmstad")){
			View holder = v.findViewById(R.id.flswf_holder);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.getLayoutParams();
			lp.leftMargin = 0;
			lp.rightMargin = 0;
			lp.bottomMargin = 0;
			v.setLayoutParams(lp);
		}
		
		Bundle receiveBundle = getArguments();
		if (receiveBundle != null && receiveBundle.containsKey(FormScrollViewFragmentNew.PDF)) {
			pdf = (PdfObject) receiveBundle.get(FormScrollViewFragmentNew.PDF);
		}
		if (receiveBundle != null && receiveBundle.containsKey(FormScrollViewFragmentNew.FORM_NAME)) {
			filename = receiveBundle.getString(FormScrollViewFragmentNew.FORM_NAME);
		}
		if (receiveBundle != null && receiveBundle.containsKey(FormScrollViewFragmentNew.FORM_TYPE)) {
			formType = receiveBundle.getInt(FormScrollViewFragmentNew.FORM_TYPE);
		}
		LogHelper.debug(TAG, "Formname: " + filename);
		from = "";
		if (receiveBundle != null && receiveBundle.containsKey(FormScrollViewFragmentNew.FORM_FROM)) {
			from = receiveBundle.getString(FormScrollViewFragmentNew.FORM_FROM);
		}
		// At least one section holding at least one form is required here, because the log lines
		// and formIdSave read the first form of the first section.
		formList = appState.getFormList(filename, appState.getProjectName());
		LogHelper.debug(TAG, "Form filename: " + filename +", formList.size(): " + formList.size() );
		LogHelper.debug(TAG, "Form formList.get(0).getForms().size(): " + formList.get(0).getForms().size() );
		try {
			// The numeric form id is sent as surveyId; an id that does not parse gives -1.
			formId = Integer.parseInt(formList.get(0).getForms().get(0).getFormId());
		} catch (Exception e) {
			formId = -1;
		}
		// Scheduled forms use "form_event_" + pdf id, so pdf must be set on that path. Otherwise
		// the first form id is used, with "_<pdf id>_" appended when a pdf is given: form id "12"
		// with pdf id 7 gives "12_7_", and without a pdf it gives "12".
		if(from.equals(FormScrollViewFragmentNew.FORM_FROM_SCHEDULE)){
			formIdSave = "form_event_" + pdf.getId();
		}else{
			formIdSave = formList.get(0).getForms().get(0).getFormId() +  (pdf != null ? ("_" + pdf.getId() + "_") : "");
		}
		LogHelper.debug(TAG, "FormId: " +formIdSave);

		editTexts = new HashMap<EditText, String>();
		SharedPreferences preferences = appState.getSharedPreferences();
		// With no filename, one shared flag key is used; otherwise the key is per form, for
		// example "form_uploaded_12_7_".
		if (filename == null) {
			formUploaded = preferences.getBoolean(FORM_UPLOADED_ID, false);
		} else {
			formUploaded = preferences.getBoolean(FORM_UPLOADED_ID + "_" + formIdSave, false);
		}
		// Asks the activity to rebuild its menu now that formUploaded is known.
		getActivity().supportInvalidateOptionsMenu();
		
		mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerPositions = new int[formList.size()];
		nbrOfQuestions = 0;
		int color = appState.getResources().getColor(R.color.starNormal);
		// LightingColorFilter(0, color) multiplies each colour channel by zero and adds color, so
		// every visible pixel of the icon takes the starNormal colour while its alpha is kept.
		LightingColorFilter lc = new LightingColorFilter( 0, color);
		int size = appState.getDip(30);
		// The star icon is loaded synchronously at a 30dp square through the image loader; size is
		// that 30dp in pixels.
		Bitmap st = appState.getImageLoader().loadImageSync("drawable://" + R.drawable.favorites_icon, new ImageSize(size, size));
		Drawable d = new BitmapDrawable(this.getResources(), st);
		d.setBounds(0, 0, size, size);
		d.setColorFilter(lc);
		// The bitmaps start empty and are painted by the canvases further down. The question-mark
		// bitmaps take the drawable's intrinsic size instead of the fixed square.
		star = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

		Drawable d3 = appState.drawableWithKeptRatio(R.drawable.question_mark_icon, appState.getDip(30), appState.getDip(30));
		d3.setColorFilter(lc);
		questionMark = Bitmap.createBitmap(d3.getIntrinsicWidth(), d3.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		
		color = appState.getResources().getColor(R.color.starSelected);
		// lc is replaced here, so the filled star and the selected question mark both take the
		// starSelected tint.
		lc = new LightingColorFilter(0, color);
		Bitmap sts = appState.getImageLoader().loadImageSync("drawable://" + R.drawable.favoritesfill_icon, new ImageSize(size, size));
		Drawable d2 = new BitmapDrawable(this.getResources(), sts);
		d2.setBounds(0, 0, size, size);
		d2.setColorFilter(lc);
		starSelected = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		
		Drawable d4 = appState.drawableWithKeptRatio(R.drawable.question_mark_icon_selected, appState.getDip(30), appState.getDip(30));
		d4.setColorFilter(lc);
		questionMarkSelected = Bitmap.createBitmap(d4.getIntrinsicWidth(), d4.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

		Paint p = new Paint();
		ColorFilter filter = new LightingColorFilter(color, 0);
		p.setColorFilter(filter);

		// Each tinted drawable is stretched to its bitmap's full size and drawn into it. After
		// this step, the four bitmaps are what the rating rows show.
		Canvas canvas = new Canvas(star);
		d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		d.draw(canvas);
		Canvas canvas2 = new Canvas(starSelected);
		d2.setBounds(0, 0, canvas2.getWidth(), canvas2.getHeight());
		d2.draw(canvas2);
		Canvas canvas3 = new Canvas(questionMark);
		d3.setBounds(0, 0, canvas3.getWidth(), canvas3.getHeight());
		d3.draw(canvas3);
		Canvas canvas4 = new Canvas(questionMarkSelected);
		d4.setBounds(0, 0, canvas4.getWidth(), canvas4.getHeight());
		d4.draw(canvas4);
		
		//Header look
		for(int i = 0; i < formList.size(); i++ ){
			// Records each section's starting offset while adding up the question counts;
			// nbrOfQuestions ends as the total.
			FormSectionObject fso = formList.get(i);
			headerPositions[i] = nbrOfQuestions; 
			nbrOfQuestions += fso.getNbrOfQuestions();
		}
		scrollView = (ScrollView) v.findViewById(R.id.form_scroll);
		scrollViewLayout = (LinearLayout) v.findViewById(R.id.form_scroll_layout);

		// A normal form hides the navigation bar. fillForm(-1) draws every section, because the
		// section argument only filters rows in quiz mode.
		if(formType == FORM_TYPE_NORMAL){
			View navigatonLayout = v.findViewById(R.id.form_scroll_navigation_layout);
			navigatonLayout.setVisibility(View.GONE);
			
			fillForm(-1);
		}else{
			//This is quiz type, shown one section at a time
			quizCurrentSection = 0;
			//fill gui elements
			quizPreviousLayout = (RelativeLayout) v.findViewById(R.id.form_scroll_navigation_previous_layout);
			quizNextLayout = (RelativeLayout) v.findViewById(R.id.form_scroll_navigation_next_layout);
			quizPreviousText = (TextView) v.findViewById(R.id.form_scroll_navigation_previous_text);
			quizNextText = (TextView) v.findViewById(R.id.form_scroll_navigation_next_text);
			quizPreviousButton = (ImageButton) v.findViewById(R.id.form_scroll_navigation_previous_button);
			quizNextButton = (ImageButton) v.findViewById(R.id.form_scroll_navigation_next_button);
			
			//set invisible visibility default
			quizPreviousLayout.setVisibility(View.INVISIBLE);
			// This sets the initial visibility, but updatePrevAndNext below makes the next layout
			// visible for every section, with a send label on the last one.
			if(formList.size() > 1){
				quizNextLayout.setVisibility(View.VISIBLE);	
			}else{
				quizNextLayout.setVisibility(View.INVISIBLE);
			}
			//set on click/navigation of prev/next
			quizPreviousLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					previousOnClick();
				}
			});
			
			quizNextLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					nextOnClick();
				}
			});
			
			quizPreviousText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					previousOnClick();
				}
			});
			
			quizNextText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					nextOnClick();
				}
			});
			
			quizPreviousButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					previousOnClick();
				}
			});
			
			quizNextButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					nextOnClick();
				}
			});
			// Draws section 0 and sets the labels for the first quiz section.
			updatePrevAndNext();
		}

		return v;
	}


	private void previousOnClick() {
		// Stays at 0 when already on the first section; the section is redrawn either way.
		if(quizCurrentSection > 0){
			quizCurrentSection--;
		}
		LogHelper.debug(TAG, "previousOnClick() - quizCurrentSection: " +quizCurrentSection);
		updatePrevAndNext();
	}
	
	private void nextOnClick() {
		//on the last section the form is sent
		if(quizCurrentSection < formList.size()-1){
			quizCurrentSection++;
			// Moves to the next section and redraws it. On the last section the view passed to
			// sendFormOnClick is not read by that method.
			updatePrevAndNext();
		}else{
			sendFormOnClick(getView());
		}
	}
	
	private void updatePrevAndNext() {
		// The checks are not exclusive, so fillForm can run more than once, and each run clears
		// the layout first. Labels hold 1-based section numbers: with 4 sections at index 2,
		// previous reads "(2/4)", which is section index 1, and next reads "(4/4)", from index +
		// 2. On the last section, next reads the send text instead.
		LogHelper.debug(TAG, "quizCurrentSection: " +quizCurrentSection);
		if(quizCurrentSection == 0){
			fillForm(quizCurrentSection);
			quizPreviousLayout.setVisibility(View.INVISIBLE);
			quizPreviousText.setText("");
		}
		if(quizCurrentSection > 0){
			quizPreviousLayout.setVisibility(View.VISIBLE);
			quizPreviousText.setText(getString(R.string.previous) + " (" + quizCurrentSection + "/" + formList.size() + ")");
		}
		if(quizCurrentSection == formList.size() - 1){
			fillForm(quizCurrentSection);
			quizNextLayout.setVisibility(View.VISIBLE);
			quizNextText.setText(getString(R.string.send));
		}
		if(quizCurrentSection < formList.size() - 1){
			fillForm(quizCurrentSection);
			quizNextLayout.setVisibility(View.VISIBLE);
			quizNextText.setText(getString(R.string.next) + " (" + (quizCurrentSection+2) + "/" + formList.size() + ")");
		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mActivity is kept for the dialogs and the upload callbacks, which check it and isAdded()
		// before touching the UI.
		mActivity = activity;
	}

	@Override
	public void onResume() {
		// Puts back the latest stored answer of each field. The fields come from
		// editTexts, which fillForm fills.
		for(EditText edit : editTexts.keySet()){
			edit.setText(appState.getFormAnswer(formIdSave, (String)edit.getTag()));
		}
		super.onResume();
	}

	private void fillForm(int section){
		// Clears the layout and walks every section while keeping a flat question position. In
		// quiz mode, sections other than the one asked for are skipped, but position still
		// advances by their counts, so getFormAtIndex and the header lookup receive global
		// indexes.
		scrollViewLayout.removeAllViews();
		int position = 0;
		for(int i = 0; i < formList.size(); i++ ){
			FormSectionObject fso = formList.get(i);

			if(formType == FORM_TYPE_QUIZ && i != section){
				position+= fso.getNbrOfQuestions();
			}else{
				
				// Loops to getNbrOfQuestions, so each section's form list must hold at least that
				// many entries.
				for(int j = 0; j < fso.getNbrOfQuestions(); j++ ){
					FormObject form = fso.getForms().get(j);

					String typeStr = form.getType();
					int type = FORM_TYPE_PERSONAL;

					// "MultipleChoice", "Select" and "RadioButton" all become a spinner row.
					if(typeStr.equals("Rating")){
						type = FORM_TYPE_RATING;
					}else if(typeStr.equals("MultipleChoice") || typeStr.equals("Select") || typeStr.equals("RadioButton")){
						type = FORM_TYPE_MULTIPLE_CHOICE;
					}else if(typeStr.equals("UITextField")){
						type = FORM_TYPE_TEXT_FIELD;
					}else if(typeStr.equals("Image")){
						type = FORM_TYPE_IMAGE;
					}else if(typeStr.equals("Submit")){
						type = FORM_TYPE_SUBMIT;
					}
					
					final View convertView;

					switch(type){
					case FORM_TYPE_PERSONAL:
						convertView = mInflater.inflate(R.layout.form_cell_personal, scrollView, false);
						final FormPersonalHolder holder = new FormPersonalHolder();
						holder.title = (TextView) convertView.findViewById(R.id.form_personal_text);
						holder.input = (EditText) convertView.findViewById(R.id.form_personal_text_edit);

						// Looks the form up by flat position, which gives the same object as form
						// in this loop.
						FormObjectPersonal fop = (FormObjectPersonal) getFormAtIndex(formList, position);
						// A required question gets "*" before the colon.
						if(fop.isRequired()){
							holder.title.setText(fop.getTitle() + "*:");
						}else{
							holder.title.setText(fop.getTitle() + ":");
						}
						// The stored answer is shown before the watcher is attached, so this
						// setText does not write back to the store. The question id in the tag is
						// what the watcher and onResume read.
						String ans = appState.getFormAnswer(formIdSave,fop.getQuestionId());
						holder.input.setText(ans);
						editTexts.put(holder.input, ans);
						holder.input.setTag(fop.getQuestionId());
						// Writes each change to the answer store. current starts empty and holds
						// the last written text, so a callback whose text equals it writes
						// nothing; when onResume sets "abc" again, "abc" is stored once and
						// current becomes "abc".
						holder.input.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								LogHelper.debug(TAG, "current:" +current +"," + s.toString() + "." );
								if(!s.toString().equals(current)) {
									LogHelper.debug(TAG, "Was not equal");
									String questionId = (String)holder.input.getTag();
									String ans =  s.toString();
									// Extra logging for the question with id "q1" only.
									if(questionId.equals("q1")){
										LogHelper.debug(TAG, "afterTextChanged() - FormTextFieldHolder: " + ans +", questionId: " + questionId);
									}
									appState.setFormAnswer(formIdSave,questionId, ans);
									current = ans;
								}
							}

							private String current = "";
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count,
									int after) {
								
							}

							@Override
							public void afterTextChanged(Editable s) {
								
							}
						});
						holder.cellHeaderLayout = (LinearLayout) convertView.findViewById(R.id.cell_header_layout);
						holder.cellHeader = (TextView) convertView.findViewById(R.id.cell_header);
						convertView.setTag(holder);
						// A section header is shown only when this row is the first of a section
						// and that section's title is not empty; the title is prefixed with a
						// space.
						if(Arrays.binarySearch(headerPositions, position) >= 0 && getFormHeaderForIndex(formList, position).length() > 0){
							holder.cellHeaderLayout.setVisibility(View.VISIBLE);
							holder.cellHeader.setText(" " +   getFormHeaderForIndex(formList, position));
						}else{
							holder.cellHeaderLayout.setVisibility(View.GONE);
						}
						break;
					case FORM_TYPE_RATING:
						convertView = mInflater.inflate(R.layout.form_cell_rating, scrollView, false);
						final FormRatingHolder holderRating = new FormRatingHolder();
						holderRating.question = (TextView) convertView.findViewById(R.id.form_rating_question_text);
						holderRating.lowRating = (TextView) convertView.findViewById(R.id.form_rating_text_low);
						holderRating.highRating = (TextView) convertView.findViewById(R.id.form_rating_text_high);
						holderRating.noAnswer = (TextView) convertView.findViewById(R.id.form_rating_text_no_answer);
						holderRating.noAnswerButton = (ImageButton) convertView.findViewById(R.id.form_rating_button_no_answer);
						holderRating.cellHeaderLayout = (LinearLayout) convertView.findViewById(R.id.cell_header_layout);
						holderRating.cellHeader = (TextView) convertView.findViewById(R.id.cell_header);
						holderRating.starLayout = (LinearLayout) convertView.findViewById(R.id.form_rating_star_layout);

						convertView.setTag(holderRating);
						
						final FormObjectRating fo = (FormObjectRating) getFormAtIndex(formList, position);
						if(fo.isRequired()){
							holderRating.question.setText(fo.getTitle() + "*:");
						}else{
							holderRating.question.setText(fo.getTitle() + ":");
						}
						holderRating.lowRating.setText(fo.getRatingLow());
						holderRating.highRating.setText(fo.getRatingHigh());
						holderRating.noAnswer.setText(R.string.cant_answer);
						if(!fo.getShowNoAnswer()){
							holderRating.noAnswer.setVisibility(View.GONE);
							holderRating.noAnswerButton.setVisibility(View.GONE);
						}else{
							holderRating.noAnswer.setVisibility(View.VISIBLE);
							holderRating.noAnswerButton.setVisibility(View.VISIBLE);
						}

						holderRating.starLayout.removeAllViews();
						// One star button per component; the array is filled by the loop below.
						holderRating.starButtons = new ImageButton[fo.getNbrOfComponents()];
						// The star strip takes weight 17 in its parent, with 5px side margins.
						LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 17f);
						layoutParams.setMargins(5,0,5,0);
						holderRating.starLayout.setLayoutParams(layoutParams);
						
						// The stored answer is the zero-based index of the chosen star. An empty
						// or non-numeric answer leaves -1, and so does the "-1" that the no-answer
						// button stores.
						String ratingAns = appState.getFormAnswer(formIdSave,fo.getQuestionId());
						int selectedIndex = -1;
						try {
							selectedIndex = Integer.parseInt(ratingAns);
						} catch (Exception e) {
						}
						LogHelper.debug(TAG, "selectedIndex: " + selectedIndex);
						// One ArrayHolder is shared by every button of this row. Its buttons field
						// points to the same array the loop fills, so any click handler sees all
						// the stars.
						final ArrayHolder ah = new ArrayHolder();
						for(int k = 0; k < fo.getNbrOfComponents(); k++){
							ImageButton button = new ImageButton(getActivity());
							ah.buttons = holderRating.starButtons;
							button.setTag(R.string.starButtons, ah);
							button.setTag(R.string.position,k);
							button.setTag(R.string.index, fo.getQuestionId());
							button.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									starButtonOnClick(v, ah, holderRating.noAnswerButton);
								}
							});
							// Only the stored index gets the filled star; with -1, every star is
							// shown empty.
							if(k == selectedIndex){
								button.setImageBitmap(starSelected);
							}else{
								button.setImageBitmap(star);
							}
							button.setBackgroundDrawable(null);
							// Each button sits in its own vertical wrapper of width 0 and weight
							// 1, so the stars share the strip's width equally.
							LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT  ,1);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
							LinearLayout ll = new LinearLayout(mActivity);
							ll.setOrientation(LinearLayout.VERTICAL);
							ll.setLayoutParams(paramsLL);
							button.setLayoutParams(params);
							ll.addView(button);
							holderRating.starButtons[k] = button;
							holderRating.starLayout.addView(ll,k);
						}
						// The question mark shows as selected only when no star is stored and the
						// no-answer option is visible.
						if(selectedIndex == -1 && fo.getShowNoAnswer()){
							holderRating.noAnswerButton.setImageBitmap(questionMarkSelected);
						}else{
							holderRating.noAnswerButton.setImageBitmap(questionMark);
						}
						// The click handler reads only the R.string.index tag; the untagged
						// position set first is not read in this class.
						holderRating.noAnswerButton.setTag(position);
						holderRating.noAnswerButton.setTag(R.string.index, fo.getQuestionId());
						holderRating.noAnswerButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								noAnswerButtonOnClick(v, ah, holderRating.noAnswerButton);
							}
						});
						if(Arrays.binarySearch(headerPositions, position) >= 0 && getFormHeaderForIndex(formList, position).length() > 0){
							holderRating.cellHeaderLayout.setVisibility(View.VISIBLE);
							holderRating.cellHeader.setText(" " +   getFormHeaderForIndex(formList, position));
						}else{
							holderRating.cellHeaderLayout.setVisibility(View.GONE);
						}
						break;
					case FORM_TYPE_MULTIPLE_CHOICE:
						convertView = mInflater.inflate(R.layout.form_cell_multiple, scrollView, false);
						final FormMultipleHolder holderMultiple = new FormMultipleHolder();
						holderMultiple.question = (TextView) convertView.findViewById(R.id.form_multiple_questiont_text);
						holderMultiple.cellHeaderLayout = (LinearLayout) convertView.findViewById(R.id.cell_header_layout);
						holderMultiple.cellHeader = (TextView) convertView.findViewById(R.id.cell_header);
						holderMultiple.spinner = (Spinner) convertView.findViewById(R.id.form_multiple_spinner);

						convertView.setTag(holderMultiple);

						final FormObjectMultiple fom = (FormObjectMultiple) getFormAtIndex(formList, position);
						if(fom.isRequired()){
							holderMultiple.question.setText(fom.getTitle() + "*:");
						}else{
							holderMultiple.question.setText(fom.getTitle() + ":");
						}
						holderMultiple.spinner.setTag(fom.getQuestionId());

						// The adapter works on a copy of the choices, so inserting and removing
						// the placeholder leaves the form object's list unchanged.
						final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, new ArrayList<String>(fom.getChoices()));
						holderMultiple.spinner.setAdapter(adapter);
						// This listener is attached before setSelection below, so the initial
						// selection is also stored; the placeholder is stored as an empty answer.
						holderMultiple.spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> arg0, View v,int arg2, long arg3) {
								String questionId = (String)holderMultiple.spinner.getTag();
								String ans =  holderMultiple.spinner.getSelectedItem().toString();
								if(ans.equals(Global.getContext().getString(R.string.answer))){
									ans = "";
								}
								appState.setFormAnswer(formIdSave,questionId, ans);
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
						String multipleAns = appState.getFormAnswer(formIdSave,fom.getQuestionId());
						// A stored answer not among the choices, including an empty one, puts the
						// placeholder text at the top and selects it; the listener then stores it
						// as an empty answer.
						int index = fom.getChoices().indexOf(multipleAns);
						if(index == -1){
							adapter.insert(Global.getContext().getString(R.string.answer), 0);
							index = 0;
						}
						holderMultiple.spinner.setSelection(index);
						// On finger-up the placeholder is removed once and the adapter is set
						// again, so it cannot be picked from the list. Returning false lets the
						// spinner handle the touch as usual.
						holderMultiple.spinner.setOnTouchListener(new OnTouchListener() {
							
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if ( event.getAction() == MotionEvent.ACTION_UP ) {
								    Spinner spinner = (Spinner) v;
								    if (spinner.getItemAtPosition(0).equals(Global.getContext().getString(R.string.answer))){
								        adapter.remove(Global.getContext().getString(R.string.answer));
								        spinner.setAdapter(adapter);
								    }
								}
								return false;
							}
						});
						
						if(Arrays.binarySearch(headerPositions, position) >= 0 && getFormHeaderForIndex(formList, position).length() > 0){
							holderMultiple.cellHeaderLayout.setVisibility(View.VISIBLE);
							holderMultiple.cellHeader.setText(" " +   getFormHeaderForIndex(formList, position));
						}else{
							holderMultiple.cellHeaderLayout.setVisibility(View.GONE);
						}
						break;
					case FORM_TYPE_TEXT_FIELD:
						convertView = mInflater.inflate(R.layout.form_cell_text_field, scrollView, false);
						final FormTextFieldHolder holderText = new FormTextFieldHolder();
						holderText.question = (TextView) convertView.findViewById(R.id.form_textfield_question);
						holderText.cellHeaderLayout = (LinearLayout) convertView.findViewById(R.id.cell_header_layout);
						holderText.cellHeader = (TextView) convertView.findViewById(R.id.cell_header);
						holderText.input = (EditText) convertView.findViewById(R.id.form_textfield_input);

						final FormObjectTextField fot = (FormObjectTextField) getFormAtIndex(formList, position);
						if(fot.isRequired()){
							holderText.question.setText(fot.getTitle() + "*:");
						}else{
							holderText.question.setText(fot.getTitle() + ":");
						}
						// Same pattern as the personal row: tag with the question id, show the
						// stored answer, record the input for onResume, then attach a watcher that
						// stores each change.
						holderText.input.setTag(fot.getQuestionId());
						String textAns = appState.getFormAnswer(formIdSave,fot.getQuestionId());
						holderText.input.setText(textAns);
						editTexts.put(holderText.input, textAns);
						if(fot.getQuestionId().equals("q1")){
							LogHelper.debug(TAG, "TextAns: " + textAns);
							LogHelper.debug(TAG, "" + holderText.input.getText().toString());
						}
						// As in the personal row, current holds the last written text and a
						// callback that matches it stores nothing.
						holderText.input.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								LogHelper.debug(TAG, "current:" +current +"," + s.toString() + "." );
								if(!s.toString().equals(current)) {
									LogHelper.debug(TAG, "Was not equal");
									String questionId = (String)holderText.input.getTag();
									String ans =  s.toString();
									if(questionId.equals("q1")){
										LogHelper.debug(TAG, "afterTextChanged() - FormTextFieldHolder: " + ans +", questionId: " + questionId);
									}
									appState.setFormAnswer(formIdSave,questionId, ans);
									current = ans;
								}
							}

							private String current = "";
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count,
									int after) {
								
							}

							@Override
							public void afterTextChanged(Editable s) {
								
							}
						});
						
						convertView.setTag(holderText);
						if(Arrays.binarySearch(headerPositions, position) >= 0 && getFormHeaderForIndex(formList, position).length() > 0){
							holderText.cellHeaderLayout.setVisibility(View.VISIBLE);
							holderText.cellHeader.setText(" " +   getFormHeaderForIndex(formList, position));
						}else{
							holderText.cellHeaderLayout.setVisibility(View.GONE);
						}
						break;
					case FORM_TYPE_IMAGE:
						convertView = mInflater.inflate(R.layout.form_cell_image, scrollView, false);
						final FormImageHolder holderImage = new FormImageHolder();
						holderImage.cellHeaderLayout = (LinearLayout) convertView.findViewById(R.id.cell_header_layout);
						holderImage.cellHeader = (TextView) convertView.findViewById(R.id.cell_header);
						holderImage.imageView = (ImageView) convertView.findViewById(R.id.form_image_image);
						final FormObjectImage foi = (FormObjectImage) getFormAtIndex(formList, position);
						// A null bitmap hides the image view. The click listener is attached in
						// both cases and opens FullScreenImage with the same image string under
						// "image_path".
						Bitmap image = appState.getBitmapFromStringWithoutDefault(foi.getImage(), appState.getProjectName());
						if(image != null){
							holderImage.imageView.setVisibility(View.VISIBLE);
							holderImage.imageView.setImageBitmap(appState.bitmapWithKeptRatioAndSizeOfScreen(image, 0.8f, 0.35f));
						}else{
							holderImage.imageView.setVisibility(View.GONE);
						}
						holderImage.imageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								LogHelper.debug(TAG, "ImageOnClick()");
								Intent fullScreenIntent = new Intent(v.getContext(),FullScreenImage.class);
								fullScreenIntent.putExtra("image_path",foi.getImage());
								startActivity(fullScreenIntent);
							}
						});
						convertView.setTag(holderImage);
						if(Arrays.binarySearch(headerPositions, position) >= 0 && getFormHeaderForIndex(formList, position).length() > 0){
							holderImage.cellHeaderLayout.setVisibility(View.VISIBLE);
							holderImage.cellHeader.setText(" " +   getFormHeaderForIndex(formList, position));
						}else{
							holderImage.cellHeaderLayout.setVisibility(View.GONE);
						}
						break;
					case FORM_TYPE_SUBMIT:
						convertView = mInflater.inflate(R.layout.form_cell_submit, scrollView, false);
						final FormSubmitHolder holderSubmit = new FormSubmitHolder();
						holderSubmit.cellHeaderLayout = (LinearLayout) convertView.findViewById(R.id.cell_header_layout);
						holderSubmit.cellHeader = (TextView) convertView.findViewById(R.id.cell_header);
						holderSubmit.submit = (Button) convertView.findViewById(R.id.submit_button);
						FormObjectSubmit fos = (FormObjectSubmit) getFormAtIndex(formList, position);
						// An uploaded form shows the "sent in" label. Otherwise the submit
						// object's title is shown, or the default send label when that title is
						// empty.
						if(formUploaded){
							holderSubmit.submit.setText(getString(R.string.sent_in));
						}else{
							holderSubmit.submit.setText(fos.getTitle().length() > 0 ? fos.getTitle() : getResources().getString(R.string.send_in));
						}
						holderSubmit.submit.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								sendFormOnClick(null);
							}
						});
						convertView.setTag(holderSubmit);
						if(Arrays.binarySearch(headerPositions, position) >= 0 && getFormHeaderForIndex(formList, position).length() > 0){
							holderSubmit.cellHeaderLayout.setVisibility(View.VISIBLE);
							holderSubmit.cellHeader.setText(" " +   getFormHeaderForIndex(formList, position));
						}else{
							holderSubmit.cellHeaderLayout.setVisibility(View.GONE);
						}
						break;
					default:
						// type always holds one of the six mapped values, so this branch is never
						// taken.
						convertView = null;
					}
					scrollViewLayout.addView(convertView);
					// position advances only for drawn rows; sections that were skipped were
					// counted before this loop.
					position++;
				}
			}
		}
	}

	private FormObject getFormAtIndex(ArrayList<FormSectionObject> list, int pos){
		// Maps a flat question index to its section and offset. With counts {3, 2, 4}, pos 4
		// misses [0,3), falls in [3,5) and returns form 1 of section 1; an index past the end
		// gives null.
		int sum = 0;
		for(int i = 0; i < list.size(); i++){
			FormSectionObject fso = list.get(i);
			int rangeUpper = fso.getNbrOfQuestions() + sum;
			if(sum <= pos && pos < rangeUpper){
				return list.get(i).getForms().get(pos-sum);
			}
			sum +=fso.getNbrOfQuestions();
		}
		return null;
	}

	private String getFormHeaderForIndex(ArrayList<FormSectionObject> list, int pos){
		// Same walk as getFormAtIndex, but returns the title of the section holding pos, or null
		// when pos is past the end.
		int sum = 0;
		for(int i = 0; i < list.size(); i++){
			FormSectionObject fso = list.get(i);
			int rangeUpper = fso.getNbrOfQuestions() + sum;
			if(sum <= pos && pos < rangeUpper){
				return list.get(i).getTitle();
			}
			sum +=fso.getNbrOfQuestions();
		}
		return null;
	}

	private void starButtonOnClick(View v, ArrayHolder ah, ImageButton noAnswerButton){
		// The position tag decides which star is filled; -1 matches no index, so every star is
		// drawn empty. The index is stored as text, for example "2", and the question mark is
		// reset to unselected.
		ImageButton[] starButtons = ah.buttons;
		int pos = (Integer)v.getTag(R.string.position);
		String questionId = (String)v.getTag(R.string.index);
		for(int i = 0; i < starButtons.length; i++){
			if(i == pos){
				starButtons[i].setImageBitmap(starSelected);
			}else{
				starButtons[i].setImageBitmap(star);
			}
		}
		appState.setFormAnswer(formIdSave,questionId,""+pos);
		noAnswerButton.setImageBitmap(questionMark);
	}

	private void noAnswerButtonOnClick(View v, ArrayHolder ah, ImageButton button){
		// A detached View carrying position -1 lets starButtonOnClick clear all stars. The
		// question mark is then set to selected, overriding the reset that call makes, and "-1" is
		// stored as the answer.
		String questionId = (String)v.getTag(R.string.index);
		View va = new View(getActivity());
		va.setTag(R.string.position, -1);
		va.setTag(R.string.index, questionId);
		starButtonOnClick(va, ah , button);
		button.setImageBitmap(questionMarkSelected);
		appState.setFormAnswer(formIdSave,questionId,"-1");
	}

	public void sendFormOnClick(View view){
		// Reloads the uploaded flag before deciding. If the form was sent, a dialog offers to send
		// again: confirming clears the flag, refreshes the menu and calls this method again, which
		// then takes the sending path. The view parameter is not read.
		LogHelper.debug(TAG, "Activity: " + getActivity() + ", mActivity: " + mActivity);

		final SharedPreferences preferences = appState.getSharedPreferences();
		if (filename == null) {
			formUploaded = preferences.getBoolean(FORM_UPLOADED_ID, false);
		} else {
			formUploaded = preferences.getBoolean(FORM_UPLOADED_ID + "_" + formIdSave, false);
		}
		LogHelper.debug(TAG, "formUploaded: " + FORM_UPLOADED_ID + "_" + formIdSave);
		if(formUploaded){
			AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
			alert.setTitle(mActivity.getString(R.string.survey_sent_in));
			alert.setMessage(mActivity.getString(R.string.choose_send_new));
			alert.setPositiveButton(mActivity.getString(R.string.send_new), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					SharedPreferences.Editor editor = preferences.edit();
					if (filename == null) {
						editor.putBoolean(FORM_UPLOADED_ID, false);
					} else {
						editor.putBoolean(FORM_UPLOADED_ID + "_" + formIdSave, false);
					}
					editor.commit();
					formUploaded = false;
					((AppCompatActivity)mActivity).supportInvalidateOptionsMenu();
					sendFormOnClick(new View(mActivity.getBaseContext()));
				}
			});

			alert.setNegativeButton(mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			alert.show();
		}else{

			//Check that form is valid
			if(isFormValid()){
				Toast.makeText(appState, R.string.sending, Toast.LENGTH_LONG).show();
				AsyncHttpClient  client = new AsyncHttpClient();
				final ArrayList<FormObject> formListAnswers = getFormAnswers();

				// The payload carries the numeric form id, the device id from appState, the
				// project name, the session and the answers.
				final FormRecieveObject fro = new FormRecieveObject();
				fro.surveyId = formId;
				fro.phoneId = appState.getAndroidId();
				fro.project = appState.getProjectName();
				// The pdf id is sent as the session; -1 when no pdf was given.
				if(pdf != null){
					fro.sessionId = pdf.getId();
				}else{
					fro.sessionId = -1;
				}
				LogHelper.debug(TAG, "formId: " + (formListAnswers.isEmpty() ? null : formListAnswers.get(0).getFormId()) + ", read: " + fro.surveyId + ", sessionId: " + fro.sessionId +", pdf: " + pdf);
				ArrayList<Answer> list = new ArrayList<FormScrollViewFragmentNew.Answer>();
				for(FormObject fo : formListAnswers){
					Answer ans = new Answer();
					try {
						// A question id that is not numeric is sent as -1.
						ans.questionId = Integer.parseInt(fo.getQuestionId());

					} catch (Exception e) {
						ans.questionId = -1;
					}
					ans.answer = fo.getAnswer();
					list.add(ans);
				}
				fro.answers = list;
				String targetURL = "https://forms.example/kas/FormRecieveAnswer";
				LogHelper.debug(TAG, "targetURL: " +targetURL);
				RequestParams params = new RequestParams();

				// The whole payload is serialised by Gson into one JSON string in the "answers"
				// form parameter.
				params.put("answers", new Gson().toJson(fro));
				client.post(targetURL, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] response) {
						LogHelper.debug(TAG, "onSuccess() - form answers uploaded");
						SharedPreferences.Editor editor = preferences.edit();
						if (filename == null) {
							editor.putBoolean(FORM_UPLOADED_ID, true);
						} else {
							editor.putBoolean(FORM_UPLOADED_ID + "_" + formIdSave, true);
						}
						editor.commit();
						if(mActivity != null && isAdded()){
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									formUploaded = true;
									((AppCompatActivity)mActivity).supportInvalidateOptionsMenu();
									Toast.makeText(mActivity.getApplicationContext(), mActivity.getString(R.string.thanks_for_your_answer), Toast.LENGTH_LONG).show();
								}
							});
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						LogHelper.debug(TAG, "onFailure() - form answers not uploaded");
						if(mActivity != null && isAdded()){ 
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mActivity.getApplicationContext(), getString(R.string.send_unsuccessful), Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				});
			}
		}
	}

	protected boolean isFormValid(){
		// Checks every form in all sections, not only the ones on screen. A required
		// "UITextFieldEmail" form must match the email pattern, and other required forms must be
		// neither empty nor the spinner placeholder. The first failure shows a toast and returns
		// false, and an email form that is not required is not checked.
		for(FormSectionObject fso : formList){
			for(FormObject fo : fso.getForms()){
				if(fo.getType().equals("UITextFieldEmail")){
					FormObjectPersonal fop = (FormObjectPersonal) fo;
					if(fop.isRequired() && !checkEmailValid(appState.getFormAnswer(formIdSave, fop.getQuestionId()))){
						Toast.makeText(getActivity().getApplicationContext(), 
								getString(R.string.please_fill_in_valid) + " " + fop.getTitle(), 
								Toast.LENGTH_SHORT).show();
						return false;
					}
				}else if(fo.isRequired()){
					String ans = appState.getFormAnswer(formIdSave, fo.getQuestionId());
					if(ans.equals("") || ans.equals(getString(R.string.answer))){
						Toast.makeText(getActivity().getApplicationContext(), 
								getString(R.string.please_fill_in) + " \"" + fo.getTitle() + "\"", 
								Toast.LENGTH_SHORT).show();
						return false;

					}
				}
			}
		}
		return true;
	}

	protected ArrayList<FormObject> getFormAnswers(){
		// Collects the forms whose stored answer is not empty and sets that answer on the form
		// objects in formList itself. When the form was opened with a FORM_FROM value, each form's
		// id is also overwritten with formIdSave.
		ArrayList<FormObject> retList = new ArrayList<FormObject>();

		for(int i = 0; i < formList.size(); i++ ){
			FormSectionObject fso = formList.get(i);
			for(int j = 0; j < fso.getForms().size(); j++ ){
				FormObject fo = fso.getForms().get(j);
				if(from.length() > 0){
					fo.setFormId(formIdSave);
				}
				
				String answer = appState.getFormAnswer(formIdSave, fo.getQuestionId());

				if(answer.length() > 0){
					fo.setAnswer(answer);
					retList.add(fo);
				}
			}	
		}
		return retList;
	}

	private boolean checkEmailValid(String email) {
		// Accepts a local part of letters, digits, '_' and '-' in dot-separated pieces, then '@',
		// then alphanumeric domain labels ending in a dot and at least two letters; a value with
		// no dot after the '@' fails.
		String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches(); 
	}

	@SuppressWarnings("unused")
	private class FormRecieveObject {
		public int surveyId;
		public String phoneId;
		public String project;
		public int sessionId;
		public ArrayList<Answer> answers;
	}

	/**
	 * One posted answer. For rating rows the answer is the zero-based star index, or "-1" for no
	 * answer.
	 */
	private class Answer {
		public int questionId;
		public String answer;
	}

	/**
	 * Wrapper through which a rating row's listeners share one button array.
	 */
	private static class ArrayHolder implements Serializable{
		private static final long serialVersionUID = 1L;
		ImageButton[] buttons;
	}

	/**
	 * View references of a text field row, kept in the row view's tag.
	 */
	private static class FormTextFieldHolder implements Serializable{
		private static final long serialVersionUID = 1L;
		TextView question;
		TextView cellHeader;
		LinearLayout cellHeaderLayout;
		EditText input;
	}

	/**
	 * View references of a rating row, including the star buttons built in fillForm.
	 */
	private static class FormRatingHolder implements Serializable{
		private static final long serialVersionUID = 1L;
		TextView question;
		TextView cellHeader;
		TextView lowRating;
		TextView highRating;
		ImageButton[] starButtons;
		LinearLayout cellHeaderLayout;
		LinearLayout starLayout;
		TextView noAnswer;
		ImageButton noAnswerButton;
	}

	/**
	 * View references of a spinner row.
	 */
	private static class FormMultipleHolder implements Serializable{
		private static final long serialVersionUID = 1L;
		TextView question;
		TextView cellHeader;
		Spinner spinner;
		LinearLayout cellHeaderLayout;
	}

	/**
	 * View references of a personal text row.
	 */
	private static class FormPersonalHolder implements Serializable{
		private static final long serialVersionUID = 1L;
		TextView cellHeader;
		TextView title;
		EditText input;
		LinearLayout cellHeaderLayout;
	}

	/**
	 * View references of an image row.
	 */
	private static class FormImageHolder implements Serializable{
		private static final long serialVersionUID = 1L;
		TextView cellHeader;
		ImageView imageView;
		LinearLayout cellHeaderLayout;
	}
	
	/**
	 * View references of a submit row.
	 */
	private static class FormSubmitHolder implements Serializable{
		private static final long serialVersionUID = 1L;
		TextView cellHeader;
		Button submit;
		LinearLayout cellHeaderLayout;
	}
}
