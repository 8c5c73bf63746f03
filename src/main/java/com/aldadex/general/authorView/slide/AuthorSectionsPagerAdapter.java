/*
 * Builds the author screen's swipeable pages from a list of page codes supplied by
 * AuthorSlideView. The list's order fixes each position, getItem creates a fresh fragment for that
 * code, and getPageTitle returns its tab label. The events and note pages receive the author
 * NameObject under the key "no" in their arguments bundle.
 */
package com.aldadex.general.authorView.slide;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.slideFragments.PresentationAndNoteView;
import com.aldadex.general.authorView.slideFragments.AuthorEventsFragment;
import com.aldadex.general.authorView.slideFragments.AuthorGeneralFragment;
import com.aldadex.general.objects.NameObject;

import java.util.ArrayList;

public class AuthorSectionsPagerAdapter extends FragmentPagerAdapter {

	private static final long serialVersionUID = 1L;
	
	private Context context;
	
	private NameObject no;
	private ArrayList<Integer> pages;
	
	private AuthorSlideView authorSlideView;
	
	public AuthorSectionsPagerAdapter(FragmentManager fm, NameObject no, ArrayList<Integer> pages, Context context, AuthorSlideView authorSlideView) {
		super(fm);
		
		this.no = no;
		this.pages = pages;
		
		this.context = context;
		
		this.authorSlideView = authorSlideView;
	}

	@Override
	public Fragment getItem(int position) {
		// Position is mapped through the shared pages list, so with events left out the list is
		// [PAGE_GENERAL, PAGE_NOTE] and position 1 yields the note page rather than events.
		int page = pages.get(position);
		
		Fragment fragment = null;
		switch (page) {
			case AuthorSlideView.PAGE_GENERAL:
				fragment = new AuthorGeneralFragment();
				break;
			case AuthorSlideView.PAGE_EVENTS:
				
				fragment = new AuthorEventsFragment();
				Bundle argsEvents = new Bundle();
				argsEvents.putSerializable("no", no);
				fragment.setArguments(argsEvents);
				
				break;
			case AuthorSlideView.PAGE_NOTE:
				
				PresentationAndNoteView pres = new PresentationAndNoteView();
				Bundle argsPres = new Bundle();
				argsPres.putSerializable("no", no);
				
				// Fixed settings for PresentationAndNoteView: the "abstract" type, from set to
				// false, and the layout and view ids it is given.
				argsPres.putString("type", "abstract");
				argsPres.putBoolean("from", false);
				argsPres.putInt("pdfLayoutId", R.id.slide_documents_presentation_layout);
				argsPres.putInt("layoutId", R.layout.slide_abstract_documents_view);
				
				pres.setArguments(argsPres);
				fragment = pres;
				
				break;
			// An unknown page code makes getItem return null.
			default:
				break;
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		int page = pages.get(position);
		
		// Unknown codes fall back to an empty title.
		CharSequence newTitle = "";
		
	    switch (page) {
	    	case AuthorSlideView.PAGE_GENERAL:
				newTitle = context.getText(R.string.slide_abstract_general);
				break;
			case AuthorSlideView.PAGE_EVENTS:
				newTitle = context.getText(R.string.slide_abstract_events);
				break;
			case AuthorSlideView.PAGE_NOTE:
				newTitle = context.getText(R.string.slide_abstract_note);
				break;
			default:
				break;
		}
	    
	    return newTitle;
	}

	public int describeContents() {
		return 0;
	}
}
