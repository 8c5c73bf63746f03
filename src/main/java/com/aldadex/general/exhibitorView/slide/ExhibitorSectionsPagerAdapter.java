/*
 * Supplies one pager fragment per entry in a list of page codes, so a ViewPager can show an
 * exhibitor's sections. getItem maps a pager position to a page code and builds the matching
 * fragment, passing the exhibitor object and layout ids in an argument Bundle. getCount and
 * getPageTitle read the same list, so the list order sets the page order. The documents fragment
 * is also handed back to the owning slide view through setFragment(position, fragment), so the
 * activity can find it by position.
 */
package com.aldadex.general.exhibitorView.slide;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.slideFragments.DocumentsFragment;
import com.aldadex.general.abstractView.slideFragments.PresentationAndNoteView;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.exhibitorView.slideFragments.ExhibitorGeneralFragment;
import com.aldadex.general.exhibitorView.slideFragments.ExhibitorHtmlFragment;

import java.util.ArrayList;

public class ExhibitorSectionsPagerAdapter extends FragmentPagerAdapter {

	private static final long serialVersionUID = 1L;
	private ExhibitorObject eo;
	private boolean fromMap;
	private Context context;
	/**
	 * Page codes in display order, indexed by pager position; this is the same list object the
	 * activity built and passed in.
	 */
	private ArrayList<Integer> pages;
	private ExhibitorSlideView slideView;

	public ExhibitorSectionsPagerAdapter(FragmentManager fm, ExhibitorObject eo, ArrayList<Integer> pages, Context context, ExhibitorSlideView exhibitorSlideView) {
		super(fm);
		this.eo = eo;
		this.pages = pages;
		this.context = context;
		this.slideView = exhibitorSlideView;
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment = null;

		// Turns a position into a page code; e.g. with pages [100, 103, 101], position 1 gives 103
		// (PAGE_DOCUMENTS).
		int page = pages.get(i).intValue();

		// A code that matches no case leaves fragment null, and null is what gets returned.
		switch (page) {
		case ExhibitorSlideView.PAGE_GENERAL:
			ExhibitorGeneralFragment gen = new ExhibitorGeneralFragment();
			fragment = gen;
			Bundle argsGen = new Bundle();
			argsGen.putBoolean("fromMap", this.fromMap);
			gen.setArguments(argsGen);
			break;
		case ExhibitorSlideView.PAGE_NOTE:
			PresentationAndNoteView pres = new PresentationAndNoteView();
			Bundle argsPres = new Bundle();
			argsPres.putSerializable("eo", this.eo);
			argsPres.putString("type", "exhibitor");	//For onCreate of presentationview				
			argsPres.putBoolean("from", false); //For onCreate of presentationview
			// This page uses the first layout and PDF container ids, while the documents page
			// below uses the _2 ids.
			argsPres.putInt("pdfLayoutId", R.id.slide_documents_presentation_layout);
			argsPres.putInt("layoutId", R.layout.slide_abstract_documents_view);
			pres.setArguments(argsPres);
			fragment = pres;
			break;
		case ExhibitorSlideView.PAGE_HTML:
			ExhibitorHtmlFragment html = new ExhibitorHtmlFragment();
			Bundle argsHtml = new Bundle();
			argsHtml.putSerializable("eo", this.eo);
			html.setArguments(argsHtml);
			fragment = html;
			break;
		case ExhibitorSlideView.PAGE_DOCUMENTS:
			DocumentsFragment doc = new DocumentsFragment();
			Bundle argsDoc = new Bundle();
			argsDoc.putSerializable("eo", this.eo);
			argsDoc.putString("type", "abstract"); //For onCreate of DocumentsFragment
			argsDoc.putBoolean("from", false);
			argsDoc.putInt("pdfLayoutId", R.id.slide_documents_presentation_layout_2);
			argsDoc.putInt("layoutId", R.layout.slide_abstract_documents_view_2);
			doc.setArguments(argsDoc);
			// FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
			// for this position, so the activity's slot is filled whenever a new documents
			// fragment is built.
			this.slideView.setFragment(i, doc);
			fragment = doc;
			break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		// Follows the page list; e.g. an exhibitor with no presentations and notes skipped has one
		// page.
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Starts empty, so a code with no title case yields an empty tab title.
		CharSequence sequence = "";
		int page = pages.get(position).intValue();
		switch (page) {
		case ExhibitorSlideView.PAGE_GENERAL:
			sequence = context.getText(R.string.slide_abstract_general);
			break;
		case ExhibitorSlideView.PAGE_NOTE:
			sequence = context.getText(R.string.slide_abstract_note);
			break;
		case ExhibitorSlideView.PAGE_DOCUMENTS:
			sequence = context.getText(R.string.slide_abstract_documents);
			break;
		}

		return sequence;		
	}

	public int describeContents() {
		return 0;
	}

}
