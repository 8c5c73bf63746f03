/*
 * A TextView that replaces its typeface with the current project's font, looked up through the
 * Global application object with getSL(getProjectName()).getFont(). The lookup runs when the view
 * is built and on every two-argument setTypeface call; if that font is null, the typeface asked
 * for is kept.
 */
package com.aldadex.general.textView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aldadex.general.global.Global;

public class TextViewCustomFont extends TextView {
	// Class that allows all the TextViews to have a certain font, if project
	// wants to.

	public TextViewCustomFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TextViewCustomFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TextViewCustomFont(Context context) {
		super(context);
		init(context);
	}

	protected void init(Context context) {
		// The lookup and the cast to Global are skipped in the layout editor (isInEditMode), so
		// the view keeps its default font there.
		if (!isInEditMode()) {
			Global appState = ((Global) getContext().getApplicationContext());
			if (appState.getSL(appState.getProjectName()).getFont() != null) {
				setTypeface(appState.getSL(appState.getProjectName()).getFont());
			}
		}
	}

	public void setTypeface(Typeface tf, int style) {
		if (!isInEditMode()) {
			Global appState = ((Global) getContext().getApplicationContext());
			if (appState.getSL(appState.getProjectName()).getFont() != null) {
				// The project font replaces the tf argument but style is still passed on, so a
				// bold or italic request still reaches the superclass.
				tf = appState.getSL(appState.getProjectName()).getFont();
			}
		}

		super.setTypeface(tf, style);
	}

}
