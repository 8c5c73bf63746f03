/*
 * Shows a questionnaire as one flat list of rows, one row per question across all sections, and
 * saves each answer to disk as soon as it is given. The constructor picks the answer file name and
 * loads saved answers, falling back to a copy of the section list. It also prerenders tinted star
 * and question-mark bitmaps and records where each section starts. getView asks getType for the
 * row kind, builds a fresh personal, rating, multiple-choice or text-field row, fills it from the
 * saved answers, and shows the section title above each section's first row. Every listener writes
 * the whole answer list to disk and then reloads savedAnswersFormList, and getFormAtIndex and
 * getFormHeaderForIndex map a flat position to a section by summing question counts.
 */
package com.aldadex.general.formView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.formView.formObjects.FormObject;
import com.aldadex.general.formView.formObjects.FormObjectMultiple;
import com.aldadex.general.formView.formObjects.FormObjectPersonal;
import com.aldadex.general.formView.formObjects.FormObjectRating;
import com.aldadex.general.formView.formObjects.FormObjectTextField;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.PdfObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Adapter whose positions are flat question indices across all sections; its row count is the
 * total number of questions, not the number of sections handed to super.
 */
public class FormTableAdapter extends ArrayAdapter <FormSectionObject> {

    /** Holder for the personal form cell. */
    static class FormPersonalHolder {
        EditText input;
        LinearLayout cellHeaderLayout;
        TextView cellHeader;
        TextView title;
    }

    /** Holder for the rating form cell. */
    static class FormRatingHolder {
        LinearLayout cellHeaderLayout;
        TextView cellHeader;
        TextView question;
        TextView lowRating;
        TextView highRating;
        /**
         * One button per rating component, filled in order by getView; the same array reaches the
         * star listeners through ArrayHolder.
         */
        ImageButton[] starButtons;
        LinearLayout starLayout;
        TextView noAnswer;
        ImageButton noAnswerButton;
    }

    /** Holder for the multiple choice form cell. */
    static class FormMultipleHolder {
        LinearLayout cellHeaderLayout;
        TextView cellHeader;
        TextView question;
        Spinner spinner;
    }

    /** Holder for the text field form cell. */
    static class FormTextFieldHolder {
        LinearLayout cellHeaderLayout;
        TextView cellHeader;
        TextView question;
        EditText input;
    }

    public static final String SLIDE_VIEW = "slideView";
    public static final String PDF = "pdf";

    private LayoutInflater mInflater;
    /**
     * Question definitions as passed in; titles, types and choices are read from here, and it is
     * the template handed to every reload of the answers.
     */
    private ArrayList<FormSectionObject> formList;
    /**
     * Same section layout as formList but holding the answers; it is replaced by a fresh read from
     * disk after each save, so objects taken from it before a save belong to the old list.
     */
    private ArrayList<FormSectionObject> savedAnswersFormList;
    /**
     * Entry i is the flat position of the first question of section i. The values rise with i as
     * long as question counts are not negative, which Arrays.binarySearch in getView needs;
     * sections of 3 and 2 questions give {0, 3}.
     */
    private int[] headerPositions;

    /**
     * Total questions over all sections; getCount returns it, so it sets the number of rows.
     */
    private int nbrOfQuestions;
    private Global appState;

    /**
     * Prefix of the answer file name, completed by the constructor into the name passed to every
     * disk read and write.
     */
    private String formAnswer = "form_answer_";

    private PdfObject pdf;

    private Bitmap star;
    private Bitmap starSelected;

    private Bitmap questionMark;
    private Bitmap questionMarkSelected;

    /**
     * Flat position of the text field that last gained or lost focus, -1 before any; getView calls
     * requestFocus on the text row at this position when it rebuilds that row.
     */
    private int focused = -1;

    public FormTableAdapter(Context context, int resource,
                            int textViewResourceId, ArrayList<FormSectionObject> _formList, PdfObject _pdf, String formNameParameter) {
        // super receives the section list, but getCount and getView are overridden, so rows do not
        // come from the adapter's own items.
        super(context, resource, textViewResourceId, _formList);

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        formList = _formList;
        pdf = _pdf;

        appState = (Global) getContext().getApplicationContext();

        // Decide which questionnaire this is based on if the user is in pdf view or questionnaire view
        if (pdf != null) {
            // A pdf with id 7 gives form_answer_7.plist.
            formAnswer += pdf.getId() + ".plist";
        } else {
            if (formNameParameter != null) {
                // Slashes are removed so the result is a single file name; a name "a/b" gives
                // form_answer_ab, and this path adds no .plist suffix.
                formAnswer += formNameParameter.replace("/", "");
            } else {
                // This assigns rather than appends, replacing the prefix with one shared default
                // name.
                formAnswer = "form_answer.plist";
            }
        }

        // Get saved answers
        savedAnswersFormList = appState.readSavedFormsFromDisk(formAnswer, _formList);
        // If no answers saved on disk, take the standard set of forms
        if (savedAnswersFormList == null) {
            // ArrayList.clone copies only the list, so both lists hold the same FormSectionObject
            // instances until the first save replaces savedAnswersFormList with a read from disk.
            savedAnswersFormList = (ArrayList<FormSectionObject>) _formList.clone();
        }

        headerPositions = new int[_formList.size()];
        nbrOfQuestions = 0;

        // LightingColorFilter multiplies each channel by the first argument and adds the second;
        // with a multiplier of 0 every pixel takes color1 and keeps its alpha, so each icon
        // becomes a solid shape in that color.
        int color1 = appState.getResources().getColor(R.color.starNormal);

        // Load the images we get from the resources
        LightingColorFilter lc = new LightingColorFilter(0x000000, color1);
        Drawable draw = appState.drawableWithKeptRatioAndSizeOfScreen(R.drawable.star, 0.055f, 0.055f);
        draw.setColorFilter(lc);
        // The bitmap is made at the drawable's intrinsic size and stays blank until the draw calls
        // below paint into it.
        star = Bitmap.createBitmap(draw.getIntrinsicWidth(), draw.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Drawable draw3 = appState.drawableWithKeptRatioAndSizeOfScreen(R.drawable.question_mark_icon, 0.08f, 0.08f);
        draw3.setColorFilter(lc);
        questionMark = Bitmap.createBitmap(draw3.getIntrinsicWidth(), draw3.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        // The selected star and selected question mark get the starSelected color through the same
        // multiply-by-zero filter.
        color1 = appState.getResources().getColor(R.color.starSelected);
        LightingColorFilter lc1 = new LightingColorFilter(0x000000, color1);
        Drawable draw2 = appState.drawableWithKeptRatioAndSizeOfScreen(R.drawable.star_selected, 0.055f, 0.055f);
        draw2.setColorFilter(lc1);
        starSelected = Bitmap.createBitmap(draw2.getIntrinsicWidth(), draw2.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Drawable draw4 = appState.drawableWithKeptRatioAndSizeOfScreen(R.drawable.question_mark_icon_selected, 0.08f, 0.08f);
        draw4.setColorFilter(lc1);
        questionMarkSelected = Bitmap.createBitmap(draw4.getIntrinsicWidth(), draw4.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        // Get the canvas for the star
        Canvas canvas = new Canvas(star);
        // Bounds are set to the full bitmap because a drawable paints only inside its bounds; the
        // four bitmaps are then shared by every row instead of tinting per row.
        draw.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        draw.draw(canvas);
        // Get the canvas for the selected star
        canvas = new Canvas(starSelected);
        draw2.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        draw2.draw(canvas);
        // Get the canvas for the question mark
        canvas = new Canvas(questionMark);
        draw3.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        draw3.draw(canvas);
        // Get the canvas for the selected question mark
        canvas = new Canvas(questionMarkSelected);
        draw4.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        draw4.draw(canvas);

        // Record the first position of every section and count all questions
        for (int i = 0; i < _formList.size(); i++) {
            FormSectionObject fso = _formList.get(i);
            // Counts 3, 0 and 2 give headerPositions {0, 3, 3} and a total of 5; an empty section
            // shares its start with the next one.
            headerPositions[i] = nbrOfQuestions;
            nbrOfQuestions += fso.getNbrOfQuestions();
        }
    }

    /**
     * Inflates a new row on every call instead of reusing convertView, and the holder stored as
     * its tag is not read back here. For type 4 from getType, which no case handles, the
     * convertView passed in is returned as is.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getType(position);
        switch (type) {
            case 0: {// Personal information

                convertView = mInflater.inflate(R.layout.form_cell_personal,
                        parent, false);
                final FormPersonalHolder holder = new FormPersonalHolder();

                holder.title = (TextView) convertView
                        .findViewById(R.id.form_personal_text);
                holder.input = (EditText) convertView
                        .findViewById(R.id.form_personal_text_edit);
                // The position is stored on the view so the focus listener reads it from v; it
                // equals the captured position parameter.
                holder.input.setTag(position);
                holder.input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The answer is stored only when the field loses focus, not on each
                        // keystroke.
                        if (hasFocus == false) {
                            int pos = ((Integer) v.getTag()).intValue();
                            focused = pos;
                            String ans = holder.input.getText().toString();
                            // The answer goes into the saved list, not formList; the whole list is
                            // then written and read back, which replaces savedAnswersFormList with
                            // new objects.
                            FormObjectPersonal fop2 = (FormObjectPersonal) getFormAtIndex(
                                    savedAnswersFormList, pos);
                            fop2.setAnswer(ans);

                            // Update the forms
                            appState.writeFormsToDisk(savedAnswersFormList, formAnswer);
                            savedAnswersFormList = appState.readSavedFormsFromDisk(formAnswer, formList);
                        }
                    }
                });

                holder.cellHeaderLayout = (LinearLayout) convertView
                        .findViewById(R.id.cell_header_layout);
                holder.cellHeader = (TextView) convertView
                        .findViewById(R.id.cell_header);

                // Assign holder
                convertView.setTag(holder);

                // Title and required flag come from formList, while the answer below comes from
                // the saved list at the same flat position.
                FormObjectPersonal fop1 = (FormObjectPersonal) getFormAtIndex(
                        formList, position);

                // Add the title for the question with or without the asterisk depending on if it is not required or required
                if (fop1.isRequired() == false) {
                    // Required questions get an asterisk before the colon, so a title Name shows
                    // as Name*: instead of Name:.
                    holder.title.setText(fop1.getTitle() + ":");
                } else {
                    holder.title.setText(fop1.getTitle() + "*:");
                }

                // Get the saved answers
                FormObjectPersonal fop2 = (FormObjectPersonal) getFormAtIndex(
                        savedAnswersFormList, position);
                // getAnswerFromForm searches the saved list again by equals and gives an empty
                // string when nothing matches.
                String ans = getAnswerFromForm(fop2);

                // Set text as saved answer
                holder.input.setText(ans);

                // For the header for each section
                // for showing the header
                if (Arrays.binarySearch(headerPositions, position) >= 0) {
                    // binarySearch finds a match only at a section's first position, so the header
                    // shows once per section; with sections of 3 and 2, rows 0 and 3 show it.
                    holder.cellHeaderLayout.setVisibility(View.VISIBLE);
                    holder.cellHeader.setText(" "
                            + getFormHeaderForIndex(formList, position));
                } else { // no header
                    holder.cellHeaderLayout.setVisibility(View.GONE);
                }

            }
            break;
            case 1: {// Rating

                convertView = mInflater.inflate(R.layout.form_cell_rating,
                        parent, false);
                final FormRatingHolder holderRating = new FormRatingHolder();

                holderRating.question = (TextView) convertView
                        .findViewById(R.id.form_rating_question_text);
                holderRating.lowRating = (TextView) convertView
                        .findViewById(R.id.form_rating_text_low);
                holderRating.highRating = (TextView) convertView
                        .findViewById(R.id.form_rating_text_high);
                holderRating.noAnswer = (TextView) convertView
                        .findViewById(R.id.form_rating_text_no_answer);
                holderRating.noAnswerButton = (ImageButton) convertView.findViewById(R.id.form_rating_button_no_answer);
                holderRating.cellHeaderLayout = (LinearLayout) convertView
                        .findViewById(R.id.cell_header_layout);
                holderRating.cellHeader = (TextView) convertView
                        .findViewById(R.id.cell_header);
                holderRating.starLayout = (LinearLayout) convertView
                        .findViewById(R.id.form_rating_star_layout);

                // Assign holder
                convertView.setTag(holderRating);

                // Get the questions form
                FormObjectRating fo = (FormObjectRating) getFormAtIndex(
                        formList, position);

                // Set the question
                if (fo.isRequired() == false) {
                    holderRating.question.setText(fo.getTitle() + ":");
                } else {
                    holderRating.question.setText(fo.getTitle() + "*:");
                }

                // Set the labels for the low and high stars and set the "no answer" if the form settings prescribe it
                holderRating.lowRating.setText(fo.getRatingLow());
                holderRating.highRating.setText(fo.getRatingHigh());
                // The label text is the same for every rating row; only its visibility depends on
                // the question.
                holderRating.noAnswer.setText(R.string.cant_answer);
                // The "no answer" text and button are shown when getShowNoAnswer() is true and
                // hidden when it is false.
                if (fo.getShowNoAnswer()) {
                    holderRating.noAnswer.setVisibility(View.VISIBLE);
                    holderRating.noAnswerButton.setVisibility(View.VISIBLE);
                } else {
                    holderRating.noAnswer.setVisibility(View.GONE);
                    holderRating.noAnswerButton.setVisibility(View.GONE);
                }


                // Add the stars dynamically to the star layout
                holderRating.starLayout.removeAllViews();
                // The array length equals the component count, so star index i stands for the
                // answer value i.
                holderRating.starButtons = new ImageButton[fo
                        .getNbrOfComponents()];
                // Weight 17 with 5 px side margins sizes the star row against its siblings in the
                // cell.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 17.0f);
                layoutParams.setMargins(5, 0, 5, 0);
                holderRating.starLayout.setLayoutParams(layoutParams);

                // Load the saved answers
                FormObjectRating fo2 = (FormObjectRating) getFormAtIndex(
                        savedAnswersFormList, position);
                // The saved rating is the selected star index as text, or -1 for no answer.
                String ratingAns = getAnswerFromForm(fo2);

                // Calculate which star is selected if there is a saved rating
                int selectedIndex = -1;
                // An empty or non-numeric answer leaves selectedIndex at -1, the same as no
                // answer; "" fails to parse, so no star is selected.
                try {
                    selectedIndex = Integer.parseInt(ratingAns);
                } catch (Exception e) {
                }

                // One holder per row; every star and the no-answer button receive this object, so
                // a click can reach all stars of its own row.
                final ArrayHolder ah = new ArrayHolder();

                // Generate the rating stars dynamically according to the answer
                for (int i = 0; i < fo.getNbrOfComponents(); i++) {
                    ImageButton button = new ImageButton(getContext());

                    // Assigned on each pass but always to the same array, which the loop has
                    // filled completely before any click can run.
                    ah.buttons = holderRating.starButtons;

                    // The three tags hold the holder, the star index within the row and the row's
                    // flat position; starButtonOnClick reads the last two.
                    button.setTag(R.string.starButtons, ah);
                    button.setTag(R.string.position, i);
                    button.setTag(R.string.index, position);

                    // Listener for each star if the shown image should change.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            starButtonOnClick(v, ah, holderRating.noAnswerButton);
                        }
                    });
                    // Sets the right star according to what has been saved.
                    if (i == selectedIndex) {
                        // Only the star equal to the saved index is selected, not the ones below
                        // it; a rating of 2 shows the star at index 2 selected and the rest plain.
                        button.setImageBitmap(starSelected);
                    } else {
                        button.setImageBitmap(star);
                    }

                    // Removing the background leaves only the bitmap, without the default button
                    // frame.
                    button.setBackgroundDrawable(null);
                    // Width 0 with weight 1 gives every star an equal share of the row's width.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    button.setLayoutParams(params);

                    holderRating.starButtons[i] = button;
                    // Adding at index i keeps the stars in answer order.
                    holderRating.starLayout.addView(button, i);
                }

                // Mark "no answer" questions
                if ((selectedIndex == -1) && fo.getShowNoAnswer()) {
                    // The question mark is selected whenever no star is selected and the option is
                    // shown, which includes questions never answered, not only those marked as no
                    // answer.
                    holderRating.noAnswerButton.setImageBitmap(questionMarkSelected);
                } else {
                    holderRating.noAnswerButton.setImageBitmap(questionMark);
                }

                // Listener for the "no answer" button of this question
                holderRating.noAnswerButton.setTag(position);
                // The button's plain tag holds the row position, which noAnswerButtonOnClick reads
                // with getTag().
                holderRating.noAnswerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noAnswerButtonOnClick(v, ah, holderRating.noAnswerButton);
                    }
                });

                // for showing the header
                if (Arrays.binarySearch(headerPositions, position) >= 0) {
                    holderRating.cellHeaderLayout.setVisibility(View.VISIBLE);
                    holderRating.cellHeader.setText(" "
                            + getFormHeaderForIndex(formList, position));
                } else { // no header
                    holderRating.cellHeaderLayout.setVisibility(View.GONE);
                }

            }
            break;
            case 2: {//Multiple choise

                convertView = mInflater.inflate(R.layout.form_cell_multiple,
                        parent, false);
                final FormMultipleHolder holderMultiple = new FormMultipleHolder();

                holderMultiple.question = (TextView) convertView
                        .findViewById(R.id.form_multiple_questiont_text);
                holderMultiple.cellHeaderLayout = (LinearLayout) convertView
                        .findViewById(R.id.cell_header_layout);
                holderMultiple.cellHeader = (TextView) convertView
                        .findViewById(R.id.cell_header);
                holderMultiple.spinner = (Spinner) convertView
                        .findViewById(R.id.form_multiple_spinner);

                // Assign holder
                convertView.setTag(holderMultiple);

                // Get the question
                FormObjectMultiple fom1 = (FormObjectMultiple) getFormAtIndex(
                        formList, position);

                // Add the questions title
                if (fom1.isRequired() == false) {
                    holderMultiple.question.setText(fom1.getTitle() + ":");
                } else {
                    holderMultiple.question.setText(fom1.getTitle() + "*:");
                }

                // Get the spinner displaying the multiple choice dropdown
                holderMultiple.spinner.setTag(position);
                // The choices are copied into a new list because insert and remove below change
                // the adapter's list, which would otherwise change the question's own choices.
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_layout, new ArrayList<String>(fom1.getChoices()));
                holderMultiple.spinner.setAdapter(adapter);
                holderMultiple.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                     @Override
                                                                     public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long arg3) {
                                                                         int pos = (Integer) holderMultiple.spinner.getTag();
                                                                         String ans = holderMultiple.spinner.getSelectedItem()
                                                                                 .toString();
                                                                         // The prompt is not a choice: selecting it,
                                                                         // including the first selection callback a Spinner
                                                                         // delivers after setSelection, saves nothing.
                                                                         if (ans.equals(Global.getContext().getString(R.string.answer))) {
                                                                             return;
                                                                         }
                                                                         FormObjectMultiple fom2 = (FormObjectMultiple) getFormAtIndex(
                                                                                 savedAnswersFormList, pos);
                                                                         // The chosen text is stored, not its index, so
                                                                         // getView matches it back to a choice with indexOf
                                                                         // on the text.
                                                                         fom2.setAnswer(ans);
                                                                         // Update the forms
                                                                         appState.writeFormsToDisk(savedAnswersFormList, formAnswer);
                                                                         savedAnswersFormList = appState
                                                                                 .readSavedFormsFromDisk(formAnswer, formList);

                                                                     }

                                                                     @Override
                                                                     public void onNothingSelected(AdapterView<?> arg0) {
                                                                     }
                                                                 }
                );

                // Get the saved data
                FormObjectMultiple fom2 = (FormObjectMultiple) getFormAtIndex(
                        savedAnswersFormList, position);
                String multipleAns = getAnswerFromForm(fom2);

                // indexOf gives -1 when the saved text is empty or is not one of the current
                // choices.
                int index = fom1.getChoices().indexOf(multipleAns);
                // If no answer chosen, lets the spinner display the prompt to select an answer
                if (index == -1) {
                    // The prompt goes in front and is selected, so the spinner shows it instead of
                    // the first real choice.
                    adapter.insert(Global.getContext().getString(R.string.answer), 0);
                    index = 0;
                }
                holderMultiple.spinner.setSelection(index);
                holderMultiple.spinner.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // On a touch while the prompt is still first, the prompt is removed and
                        // the adapter set again so the dropdown lists only real choices; returning
                        // false lets the spinner still handle the touch itself.
                        Spinner spinner = (Spinner) v;
                        if (spinner.getItemAtPosition(0).equals(
                                Global.getContext().getString(R.string.answer))) {
                            adapter.remove(Global.getContext().getString(R.string.answer));
                            spinner.setAdapter(adapter);
                        }
                        return false;
                    }
                });

                // ------ For the header for each section -----------------------------------------------

                // for showing the header
                if (Arrays.binarySearch(headerPositions, position) >= 0) {
                    holderMultiple.cellHeaderLayout.setVisibility(View.VISIBLE);
                    holderMultiple.cellHeader.setText(" "
                            + getFormHeaderForIndex(formList, position));
                } else { // no header
                    holderMultiple.cellHeaderLayout.setVisibility(View.GONE);
                }

            }
            break;
            case 3:// Text field
            {

                convertView = mInflater.inflate(R.layout.form_cell_text_field,
                        parent, false);
                final FormTextFieldHolder holderText = new FormTextFieldHolder();

                holderText.question = (TextView) convertView
                        .findViewById(R.id.form_textfield_question);
                holderText.cellHeaderLayout = (LinearLayout) convertView
                        .findViewById(R.id.cell_header_layout);
                holderText.cellHeader = (TextView) convertView
                        .findViewById(R.id.cell_header);
                holderText.input = (EditText) convertView
                        .findViewById(R.id.form_textfield_input);
                holderText.input.setTag(position);
                holderText.input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Gaining focus records the row so a rebuilt row can take focus back.
                        if (hasFocus) {
                            focused = ((Integer) v.getTag()).intValue();
                        }
                        if (hasFocus == false) {
                            int pos = ((Integer) v.getTag()).intValue();
                            // focused keeps the position of the field being edited, or of the one
                            // that last lost focus. When getView builds that row again, it asks for
                            // focus there, in case the new view replaced the one being edited.
                            focused = pos;
                            String ans = holderText.input.getText().toString();
                            FormObjectTextField fot2 = (FormObjectTextField) getFormAtIndex(
                                    savedAnswersFormList, pos);
                            fot2.setAnswer(ans);
                            // Update the forms
                            appState.writeFormsToDisk(savedAnswersFormList, formAnswer);
                            savedAnswersFormList = appState
                                    .readSavedFormsFromDisk(formAnswer, formList);
                        }
                    }
                });

                // Assign holder
                convertView.setTag(holderText);

                FormObjectTextField fot1 = (FormObjectTextField) getFormAtIndex(
                        formList, position);

                // Add question title and add asterisk if the question is required
                if (fot1.isRequired() == false) {
                    holderText.question.setText(fot1.getTitle() + ":");
                } else {
                    holderText.question.setText(fot1.getTitle() + "*:");
                }

                // Get saved text answer
                FormObjectTextField fot2 = (FormObjectTextField) getFormAtIndex(
                        savedAnswersFormList, position);
                String textAns = getAnswerFromForm(fot2);
                holderText.input.setText(textAns);

                // for showing the header
                if (Arrays.binarySearch(headerPositions, position) >= 0) {
                    holderText.cellHeaderLayout.setVisibility(View.VISIBLE);
                    holderText.cellHeader.setText(" "
                            + getFormHeaderForIndex(formList, position));
                } else { // no header
                    holderText.cellHeaderLayout.setVisibility(View.GONE);
                }

                // Only text rows check focused; the personal rows set it on losing focus but do
                // not request focus here.
                if (position == focused) {
                    holderText.input.requestFocus();
                }

            }
            break;
        }
        return convertView;
    }

    // Selects the clicked star, saves its position as the answer and deselects the "no answer" button.
    private void starButtonOnClick(View v, ArrayHolder ah, ImageButton noAnswerButton) {
        ImageButton[] starButtons = ah.buttons;
        // Position is the star index in the row and index is the flat question position; the dummy
        // view from noAnswerButtonOnClick passes -1, which matches no star, so every star is drawn
        // unselected.
        int pos = (Integer) v.getTag(R.string.position);
        int index = (Integer) v.getTag(R.string.index);
        for (int i = 0; i < starButtons.length; i++) {
            // Only the star at "pos" is shown as selected
            if (i == pos) {
                starButtons[i].setImageBitmap(starSelected);
            } else {
                starButtons[i].setImageBitmap(star);
            }
        }

        // Saving the answer
        FormObjectRating fo2 = (FormObjectRating) getFormAtIndex(
                savedAnswersFormList, index);
        // Saved as text, so the third star gives "2", which getView parses back to the selected
        // index.
        fo2.setAnswer("" + pos);

        // Update the forms
        appState.writeFormsToDisk(savedAnswersFormList, formAnswer);
        // Reloading replaces savedAnswersFormList, so fo2 is not part of the list held after this
        // line.
        savedAnswersFormList = appState.readSavedFormsFromDisk(formAnswer, formList);

        // Picking a star clears the no-answer mark of the same row.
        noAnswerButton.setImageBitmap(questionMark);
    }

    // Marks the rating question as not answered
    private void noAnswerButtonOnClick(View v, ArrayHolder ah, ImageButton button) {
        // The row position comes from the button's plain tag set in getView.
        int index = (Integer) v.getTag();

        // Just reuse the star motion from starbuttonClick by choosing a nonexisting position for that star
        View va = new View(getContext());
        // Position -1 matches no star, so starButtonOnClick clears every star and saves "-1"
        // before returning.
        va.setTag(R.string.position, -1);
        va.setTag(R.string.index, index);
        starButtonOnClick(va, ah, button);

        // Set after the call because starButtonOnClick resets this button to the plain question
        // mark.
        button.setImageBitmap(questionMarkSelected);

        // Save as no answer
        FormObjectRating fo = (FormObjectRating) getFormAtIndex(savedAnswersFormList, index);
        // starButtonOnClick has already saved "-1"; this sets it again on the reloaded list and
        // writes the file a second time.
        fo.setAnswer("-1");

        // Update the forms
        appState.writeFormsToDisk(savedAnswersFormList, formAnswer);
        savedAnswersFormList = appState.readSavedFormsFromDisk(formAnswer, formList);
    }

    // Shares the star buttons of one rating cell with its listeners
    static class ArrayHolder {
        /**
         * Refers to the star array of one row, shared by its star and no-answer listeners.
         */
        ImageButton[] buttons;
    }

    @Override
    public int getCount() {
        // Rows are questions, not sections, so the list shows every question of every section.
        return nbrOfQuestions;
    }

    // returns the form type for a certain position/section
    public int getType(int pos) {
        // Walks the sections with a running start sum until pos lies below a section's end, then
        // reads that question's type string. With sections of 3 and 2 and pos 4, section 0 ends at
        // 3, sum becomes 3, section 1 ends at 5, so question 1 of section 1 is read.
        int sum = 0;
        // 4 is returned when pos lies past the last question; getView has no case for it.
        int type = 4;
        for (int i = 0; i < formList.size(); i++) {
            FormSectionObject fso = formList.get(i);
            int rangeUpper = sum + fso.getNbrOfQuestions();
            if (pos < rangeUpper) {
                ArrayList<FormObject> fol = fso.getForms();
                FormObject fo = fol.get(pos - sum);
                String tempType = fo.getType();

                if (tempType.equals("Rating")) {
                    type = 1;
                } else if (tempType.equals("MultipleChoice")) {
                    type = 2;
                } else if (tempType.equals("UITextField")) {
                    type = 3;
                } else {
                    // Any other type string maps to the personal row.
                    type = 0;
                }
                break;
            }
            sum += fso.getNbrOfQuestions();
        }
        return type;
    }

    // Returns the form object in the given list at a certain position
    private FormObject getFormAtIndex(ArrayList<FormSectionObject> list, int pos) {

        // Same running-sum walk as getType; pos - sum is the index inside the section that holds
        // pos, and null comes back when the walk finds none.
        int sum = 0;
        for (int i = 0; i < list.size(); i++) {
            FormSectionObject fso = list.get(i);
            int rangeUpper = sum + fso.getNbrOfQuestions();
            if ((i <= pos) && (pos < rangeUpper)) {
                return list.get(i).getForms().get(pos - sum);
            }
            sum += fso.getNbrOfQuestions();
        }
        return null;
    }

    // Returns the title of the section holding a certain position
    private String getFormHeaderForIndex(ArrayList<FormSectionObject> list, int pos) {
        // Same walk as getFormAtIndex, returning the section title instead of a question, or null
        // when the walk finds none.
        int sum = 0;
        for (int i = 0; i < list.size(); i++) {
            FormSectionObject fso = list.get(i);
            int rangeUpper = sum + fso.getNbrOfQuestions();
            if ((i <= pos) && (pos < rangeUpper)) {
                return list.get(i).getTitle();
            }
            sum += fso.getNbrOfQuestions();
        }
        return null;
    }

    // Returns the data from savedAnswerFormList for the list of objects given
    public String getAnswerFromForm(FormObject foIn) {
        // Compares by equals against every question of every section and returns the first match's
        // answer; an empty string covers both a null list and no match.
        if (savedAnswersFormList != null) {
            for (FormSectionObject fso : savedAnswersFormList) {
                for (FormObject fo : fso.getForms()) {
                    if (fo.equals(foIn)) {
                        return fo.getAnswer();
                    }

                }
            }
        } else {
            return "";
        }
        return "";
    }

    // Getter for the answers
    public ArrayList<FormSectionObject> getFormAnswers() {
        // Returns the current list itself, which each save replaces, so a caller keeps the list as
        // it was at the time of the call.
        return savedAnswersFormList;
    }
}
