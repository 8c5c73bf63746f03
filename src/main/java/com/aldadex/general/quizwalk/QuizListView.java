/*
 * Shows the quiz-walk answers held by the Global application object in a list, lets the user edit
 * one answer at a time in a dialog, and checks the answers before sending. onCreate takes the
 * answer list from Global and builds a QuizTableAdapter over that same list reference, so edits to
 * its QuizAnswer objects show up after notifyDataSetChanged. A row tap reaches cellOnClick, whose
 * view id is the row position set by the adapter. The send button reads the
 * "form_uploaded_quiz_walk" flag from shared preferences: when it is set, the user may clear it
 * and start again; when it is clear, the answers are validated and turned into form objects.
 */
package com.aldadex.general.quizwalk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.formView.formObjects.FormObject;
import com.aldadex.general.formView.formObjects.FormObjectPersonal;
import com.aldadex.general.global.Global;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuizListView extends Activity {
	
	private Global appState;
	private Button uploadButton;
	private ArrayList<QuizAnswer> quizAnswersList;
	private QuizTableAdapter adapter;
	
	/**
	 * Both fields are replaced on each showQuizModal call; the save and cancel listeners read
	 * them, so they always act on the most recently opened dialog.
	 */
	private AlertDialog dialog;
	private EditText dialogText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.quiz_list_view);
        
        appState = (Global)getApplicationContext();
        
        Bundle receiveBundle = getIntent().getExtras();
        TextView t = (TextView)findViewById(R.id.titleTextView);
        
        // Uses the "title" intent extra when present, otherwise the quiz walk string.
        if (receiveBundle != null && receiveBundle.containsKey("title")) {
        	t.setText(receiveBundle.getString("title"));
        } else {
        	t.setText(R.string.quiz_walk);
        }
		
		uploadButton = (Button)findViewById(R.id.quiz_list_upload_button);
		
        // The button label mirrors the stored upload flag; sendQuizOnClick clears the same key and
        // resets the label.
        boolean formUploaded = appState.getSharedPreferences().getBoolean("form_uploaded_quiz_walk", false);
		if (formUploaded) {
			uploadButton.setText(getString(R.string.sent_in));		
		} else {
			uploadButton.setText(getString(R.string.send_in));
		}
        
		quizAnswersList = this.appState.getQuizWalkAnswers();

		adapter = new QuizTableAdapter(this, R.id.text, quizAnswersList);
		ListView listView = (ListView) findViewById(R.id.list);
		
		listView.setAdapter(adapter);
		
        // Lets the EditText rows inside the list take focus before the ListView itself does.
        listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		
	}
	@Override
    public void onPause() {
        super.onPause();
        
        Global appState = ((Global)getApplicationContext());
        // onResume compares against this timestamp to decide whether the app was away long enough.
        appState.setLatestPause(System.currentTimeMillis());
    }
    @Override
    public void onResume() {
        super.onResume();
        
        Global appState = ((Global)getApplicationContext());
        
        // For example, pausing at 1000 ms and resuming at 9000 ms with a splash time of 5000 ms
        // gives 8000 > 5000, so either SplashScreen starts or a BackgroundThread runs, chosen by
        // isUseSplash.
        if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()) {
        	if (appState.getSL(appState.getProjectName()).isUseSplash()) {
    			Intent intent = new Intent(this, SplashScreen.class);	
    			intent.putExtra("", "");
    			startActivity(intent);
    		} else {
    			BackgroundThread t = new BackgroundThread(getBaseContext(),appState);
    			t.start();
    		}        	
        }
        
        // Rebinds rows on every resume so they show the current state of the answer objects.
        adapter.notifyDataSetChanged();
    }
	
	public void cellOnClick(View v) {
		// The adapter sets each row's id to its position, so the id indexes quizAnswersList
		// directly; an id outside the list range throws IndexOutOfBoundsException.
		QuizAnswer qa = quizAnswersList.get(v.getId());
		
		showQuizModal(qa);
		
	}
	
	private void showQuizModal(final QuizAnswer qa) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		LayoutInflater factory = getLayoutInflater();
		
		final View view = factory.inflate(R.layout.dialog_quiz, null);
		
		view.setMinimumWidth(400);
		
		Button saveButton = (Button)view.findViewById(R.id.dialog_quiz_save);
		saveButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// qa is the object held in the list, so setAnswer changes the row in place; it is
				// then passed to Global, and notifyDataSetChanged redraws the answer text.
				qa.setAnswer(dialogText.getText().toString());
				appState.addQuizWalkAnswer(qa);
				dialog.dismiss();
				
				adapter.notifyDataSetChanged();
			}			
		});
		
		Button cancelButton = (Button)view.findViewById(R.id.dialog_quiz_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}			
		});
		
		TextView text = (TextView)view.findViewById(R.id.dialog_quiz_title);
		text.setText(getString(R.string.quiz_walk));
		
		TextView text1 = (TextView)view.findViewById(R.id.dialog_quiz_title_under);
		text1.setText(qa.getTitle());
		
		dialogText = (EditText)view.findViewById(R.id.dialog_quiz_edit_text);
		dialogText.setText(qa.getAnswer());
		
		// dialog must be assigned before the buttons are clicked, since their listeners dismiss it
		// through this field; zero spacing in setView removes the default padding around the
		// custom view.
		dialog = builder.create();
		dialog.setView(view, 0,0,0,0);	
		dialog.show();
	}

    public void sendQuizOnClick(View v){
 	   final SharedPreferences  preferences = appState.getSharedPreferences(); 
	   boolean formUploaded = preferences.getBoolean("form_uploaded_quiz_walk", false);
	   
	   if (formUploaded) {
		   AlertDialog.Builder alert = new AlertDialog.Builder(QuizListView.this);

  		    alert.setTitle(getString(R.string.sent_in));
  		    alert.setMessage(getString(R.string.choose_send_new));
  		    alert.setPositiveButton(getString(R.string.send_new),new DialogInterface.OnClickListener()
  		    {
	            public void onClick(DialogInterface dialog, int whichButton)
	            {
	                SharedPreferences.Editor editor = preferences.edit();
	                editor.putBoolean("form_uploaded_quiz_walk", false);
	                editor.commit();
	                
	         		uploadButton.setText(getString(R.string.send_in));
	         		
	                // With the flag now false, this re-entry takes the validation branch below.
	                sendQuizOnClick(new View(getBaseContext()));
	            }
	            
	    });

  		    alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
  		    {
	            public void onClick(DialogInterface dialog, int whichButton)
	            {
	            	// Nothing else is needed here because AlertDialog dismisses itself when any of
	            	// its buttons is pressed.
	            	return;
	            }
	    });
	       alert.show();
		   
	   } else {
		   // Validation runs first, and the form list is built only if every required field
		   // passes.
		   if (isFormValid()) {
			   this.getFormList();
		   }

	   }
   }
    
    /**
     * Builds one FormObjectPersonal per answer, in list order, with formId "form" plus the index,
     * so the fourth answer gets "form3". Only the answer whose id equals QuizAnswer.EMAIL_ID gets
     * the email field type; all others get the simple text type. An empty answer list gives an
     * empty result.
     */
    private ArrayList<FormObject> getFormList() {
    	ArrayList<FormObject> list = new ArrayList<FormObject>();

    	for (int i = 0; i < this.quizAnswersList.size(); i++) {
    		QuizAnswer qa = this.quizAnswersList.get(i);
    		
    		FormObject fo = new FormObjectPersonal();
    		fo.setTitle(qa.getTitle());
    		fo.setAnswer(qa.getAnswer());

    		if (qa.getId().equals(QuizAnswer.EMAIL_ID)) {
    			fo.setType("UITextFieldEmail");
    		} else {
    			fo.setType("UITextFieldSimple");
    		}
    		fo.setFormId("form"+i);
    		fo.setQuestionId(qa.getId());
    		
    		fo.setRequired(qa.isRequired());
    		
    		list.add(fo);

    	}
    	
    	return list;
    }
    
    /**
     * Stops at the first required field that fails, shows one long toast with its title, and
     * returns false. Required email answers must match checkEmailValid; required simple answers
     * only need to differ from the empty string, so whitespace passes. A null answer on a required
     * field throws NullPointerException.
     */
    private boolean isFormValid() {
    	
    	ArrayList<FormObject> formSections = this.getFormList();
    	
    	for (FormObject fo : formSections) {
    		if (fo.getType().equals("UITextFieldEmail")) {
    			// This cast holds because getFormList only creates FormObjectPersonal instances.
    			FormObjectPersonal fop = (FormObjectPersonal)fo;
    			if (fop.isRequired() && !checkEmailValid(fop.getAnswer())) {
    				Toast.makeText(getApplicationContext(), "V??nligen fyll i giltlig "+fop.getTitle(), Toast.LENGTH_LONG).show();
    				return false;
    			}
    		}
    		if (fo.getType().equals("UITextFieldSimple")) {
    			FormObjectPersonal fop = (FormObjectPersonal)fo;
    			if (fop.isRequired() && fop.getAnswer().equals("")) {
    				Toast.makeText(getApplicationContext(), "V??nligen fyll i "+fop.getTitle(), Toast.LENGTH_LONG).show();
    				return false;    				
    			}
    		}
    	}
    	
    	return true;
    }
    
    private boolean checkEmailValid(String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		
		return matcher.matches();
	}
}
