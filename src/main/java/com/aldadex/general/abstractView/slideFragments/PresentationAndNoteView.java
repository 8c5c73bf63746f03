/*
 * Shows a notes pane and, on large screens, a presentation pane side by side. onCreateView takes a
 * PdfObject or a NameObject from the host activity's intent extras, places a NoteViewFragment in
 * the notes container, and adds a DocumentsFragment only when the event has presentations and the
 * screen is at least 7 inches. Both child fragments receive this fragment's arguments, and the
 * documents pane also gets a "NO_PADDING" flag. The menu handling matches the other slide
 * fragments: an emptied menu, and up closes the activity.
 */
package com.aldadex.general.abstractView.slideFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.noteView.NoteViewFragment;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;

public class PresentationAndNoteView extends Fragment
{

	private NameObject no;
	private PdfObject pdf;

	private LinearLayout pdfLayout;
	private LinearLayout noteLayout;
	private NoteViewFragment noteFrag;
	private Global appState;
	public DocumentsFragment pdfFrag;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View rootView = inflater.inflate(R.layout.presentation_note_view, container, false);
        Helper.setBackgroundColorToView(rootView.findViewById(R.id.main_background));

		setHasOptionsMenu(true);
		
		appState = (Global) getActivity().getApplicationContext();
		

		pdfLayout = (LinearLayout) rootView.findViewById(R.id.presentation_note_presentation_layout);

		
		noteLayout = (LinearLayout) rootView.findViewById(R.id.presentation_note_note_layout);







		// The "pdf" extra takes precedence over "no"; when neither is present both fields stay
		// null and the presentation pane is hidden.
		if (getActivity().getIntent().getExtras().get("pdf") != null)
		{
			pdf = (PdfObject) getActivity().getIntent().getExtras().get("pdf");
		}
		else if (getActivity().getIntent().getExtras().get("no") != null)
		{
			no = (NameObject) getActivity().getIntent().getExtras().get("no");
		}

		noteFrag = new NoteViewFragment();
		noteFrag.setArguments(getArguments());

		// Goes through the activity's fragment manager into a container inside this fragment's
		// layout; commitAllowingStateLoss lets the commit run even after the state has been saved,
		// at the cost of this change being lost on restore.
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.presentation_note_note_layout, noteFrag).commitAllowingStateLoss();


		// The presentation pane is shown next to the notes only on screens of 7 inches and up
		if (pdf != null && pdf.getPresentations().size() > 0 && appState.getScreenInches(getActivity()) >= 7.0)
		{
			pdfFrag = new DocumentsFragment();
			// Writes "NO_PADDING" into this fragment's arguments bundle before handing it to the
			// documents fragment.
			getArguments().putBoolean("NO_PADDING", true);
			pdfFrag.setArguments(getArguments());
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.presentation_note_presentation_layout, pdfFrag).commitAllowingStateLoss();
		}
		else
		{
			pdfLayout.setVisibility(View.GONE);
		}

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		LogHelper.debug(getClass().toString(), "onCreateOptionsMenu()");
		menu.clear();
		inflater.inflate(R.menu.menu_empty, menu);

		ActionBarHelper.setImageFilter(menu, getActivity());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		boolean result;
		// The home (up) button closes the host activity.
		if (item.getItemId() == android.R.id.home)
		{
			getActivity().finish();
			result = true;
		}
		else
		{
			result = super.onOptionsItemSelected(item);
		}

		return result;

	}

}
