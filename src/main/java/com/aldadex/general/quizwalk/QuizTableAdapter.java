/*
 * Binds each QuizAnswer to a list row using two layouts: the first three positions are editable
 * personal-input rows, and each later position is a read-only title and answer row. Personal rows
 * write every text change back into their QuizAnswer and pass it to Global, so no save step is
 * needed. Both kinds of row carry their position as the view id, which the focus listener and the
 * activity's click handler read back. The super constructor is given no items, so getCount reports
 * the size of the list passed in.
 */
package com.aldadex.general.quizwalk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.LightingColorFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;

import java.util.ArrayList;

public class QuizTableAdapter extends ArrayAdapter<Object> {
    private LayoutInflater mInflater;
    private Global appState;
    
    /**
     * Both input listeners set this to the row that was last edited.
     */
    private int focused = -1;
    private String firstName = "";
    private String lastName = "";
    private String email = "";
    
    private Context context;
    
    /**
     * These are the values getItemViewType returns, and they must stay below getViewTypeCount.
     */
    private int CELL_PERSONAL = 0;
    private int CELL_ANSWER = 1;
	
    private ArrayList<QuizAnswer> quizAnswerList;

    public QuizTableAdapter(final Context context, int textViewResourceId, ArrayList<QuizAnswer> quizAnswerList) {
        // ArrayAdapter gets no items here; rows are read from quizAnswerList instead.
        super(context, textViewResourceId);
        appState = (Global)context.getApplicationContext();
        
        this.quizAnswerList = quizAnswerList;
        this.context = context;
        
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
	/**
	 * ListView recycles a convertView only between rows of the same type, which is why getView can
	 * cast the tag to the holder for that layout.
	 */
	@Override
	public int getItemViewType(int position) {
		// the first three rows are the personal input fields
		if (position < 3) {
			return CELL_PERSONAL;			
		}
		
		return CELL_ANSWER;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		
		final QuizAnswer qa = this.quizAnswerList.get(position);
		
		// This boundary must match getItemViewType: position 2 is the last personal row and
		// position 3 is the first quiz row.
		if (position >= 3) {
        	quizHolder holder;
        	
    		if (convertView == null) {
    			convertView = mInflater.inflate(R.layout.quiz_cell, parent, false);
    			holder = new quizHolder();
    			holder.title = (TextView)convertView.findViewById(R.id.quiz_cell_title);
    			holder.answer = (TextView)convertView.findViewById(R.id.quiz_cell_answer);
    			holder.disclosure = (ImageView)convertView.findViewById(R.id.quiz_cell_disclosure);
    			holder.cellHeader = (TextView)convertView.findViewById(R.id.quiz_cell_header);
    			holder.cellHeaderLayout = (LinearLayout)convertView.findViewById(R.id.quiz_cell_header_layout);

    			// A LightingColorFilter with a zero multiplier drops the bitmap's own RGB and adds
    			// the disclosure color, so the indicator is drawn flat in that color while keeping
    			// its alpha. This is done only on inflation, and recycled rows keep it.
    			int color1 = convertView.getResources().getColor(R.color.disclosure);
    			LightingColorFilter lc = new LightingColorFilter(0x00000000,color1);  
    			holder.disclosure.setImageBitmap(appState.bitmapWithKeptRatio(R.drawable.disclosure_indicator,30,30));
    			holder.disclosure.getDrawable().setColorFilter(lc);
    			
    			convertView.setTag(holder);
    		} else {
    			holder = (quizHolder)convertView.getTag();
    		}
    		
    		// The header is hidden again on other positions because a recycled view may have been
    		// bound to position 3 before.
    		if (position == 3) {
    			holder.cellHeaderLayout.setVisibility(View.VISIBLE);
    			holder.cellHeader.setText(appState.getString(R.string.exhibitors));
    		} else {
    			holder.cellHeaderLayout.setVisibility(View.GONE);	
    		}
    		      
    		
    		holder.title.setText(qa.getTitle());
    		holder.answer.setText(qa.getAnswer());
    		
		} else {
			
	    	personalHolder holder;
	    	
            if (convertView == null) {
            	convertView = mInflater.inflate(R.layout.form_cell_personal, parent, false);
				holder = new personalHolder();
	           	holder.title = (TextView)convertView.findViewById(R.id.form_personal_text);
	           	holder.input = (EditText)convertView.findViewById(R.id.form_personal_text_edit);
	           	holder.cellHeaderLayout = (LinearLayout)convertView.findViewById(R.id.cell_header_layout);
	           	holder.cellHeader = (TextView)convertView.findViewById(R.id.cell_header);
	           	
	           	convertView.setTag(holder);
            } else {
            	holder = (personalHolder)convertView.getTag();
            }

            holder.title.setText(qa.getTitle());
            // Removing the old watcher before setText stops that watcher from writing this row's
            // text into the answer of the row this view was bound to before.
            if (holder.watcher != null) holder.input.removeTextChangedListener(holder.watcher);
            holder.input.setText(qa.getAnswer());
            
            final personalHolder finalHolder = holder;
            // A new focus listener replaces the old one on each bind, and the previous text watcher
            // is removed before the new one is added, so each EditText holds one watcher.
            holder.input.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				public void onFocusChange(View v, boolean hasFocus) {
					// On losing focus, the row's final text is saved once more through the same
					// path as the watcher.
					if (!hasFocus) {
						int pos = v.getId();
						focused = pos;
						QuizAnswer qa = quizAnswerList.get(pos);
						qa.setAnswer(finalHolder.input.getText().toString());
						appState.addQuizWalkAnswer(qa);
					}
				}
            	
            });

            // Each watcher is tied to the position it was bound at; because the watcher is removed
            // on rebind, a recycled view never writes to an old row.
            final int pos = position;
            
            holder.input.addTextChangedListener(holder.watcher = new TextWatcher() {
				public void afterTextChanged(Editable s) {}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}
				// Every keystroke saves the answer, so typing "Ann" calls addQuizWalkAnswer three
				// times.
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					focused = pos;
					QuizAnswer qa = quizAnswerList.get(pos);
					qa.setAnswer(finalHolder.input.getText().toString());
					appState.addQuizWalkAnswer(qa);
				}
	        	
	        });
       
            if (position == 0) {
            	holder.cellHeaderLayout.setVisibility(View.VISIBLE);	
            	holder.cellHeader.setText(appState.getString(R.string.information));
            } else {
            	holder.cellHeaderLayout.setVisibility(View.GONE);	
            }
            
            // the focus listener reads the row position back from the id
            holder.input.setId(position);  
            
		}
        
        // A keyed tag needs an application resource id as its key, and R.string.cancel is one; it
        // stores the position alongside setId.
        convertView.setTag(R.string.cancel, position); 
        // QuizListView.cellOnClick reads this id as the index into its answer list.
        convertView.setId(position);
		
		
        return convertView;
    }
    
    static class quizHolder {
        TextView title;
        TextView answer;
        ImageView disclosure;
        TextView cellHeader;
        LinearLayout cellHeaderLayout;
    }
    
    /**
     * The current watcher is kept so the next bind of this view can remove it.
     */
    static class personalHolder {

		LinearLayout cellHeaderLayout;
		TextView cellHeader;
		TextView title;
		EditText input;
		TextWatcher watcher;
	}

	@Override
	public int getCount() {
		return this.quizAnswerList.size();
	}
}
