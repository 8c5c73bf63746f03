/*
 * Supplies the event screen's pager with one fragment per entry of a page-code list that
 * AbstractSlideView builds. Position i is looked up in pages, and the code picks the fragment
 * class. The shared pdf object goes into the fragment's argument Bundle, along with the inner
 * events or the self test where a page needs them. Each new fragment is also handed back to the
 * slide view through setFragment so the activity can reach it by position. getItem, getCount and
 * getPageTitle all read the same list, so fragments, page count and tab titles follow one order.
 */
package com.aldadex.general.abstractView.slide;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.slideFragments.AbstractFragment;
import com.aldadex.general.abstractView.slideFragments.AbstractPdfFragment;
import com.aldadex.general.abstractView.slideFragments.DocumentsFragment;
import com.aldadex.general.abstractView.slideFragments.EventsFragment;
import com.aldadex.general.abstractView.slideFragments.GeneralFragment;
import com.aldadex.general.abstractView.slideFragments.PresentationAndNoteView;
import com.aldadex.general.cme.objects.CMESelfTest;
import com.aldadex.general.cme.selfTest.CMESelfTestFragment;
import com.aldadex.general.formView.scrollView.FormScrollViewFragmentNew;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.PdfObject;

import java.util.ArrayList;

public class AbstractSectionsPagerAdapter extends FragmentPagerAdapter {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "ASPagerAdapter";
	private PdfObject pdf = null;
	/**
	 * Page codes in display order; this is the activity's own list, so position i here is tab i
	 * there.
	 */
	private ArrayList<Integer> pages;
	private Context context;
	private AbstractSlideView slideView;
	private CMESelfTest selfTest;
	/**
	 * Events belonging to a BLOCK event; null for any other event type, in which case the activity
	 * never adds the events page that reads it.
	 */
	private ArrayList<PdfObject> mInnerEvents;

	public AbstractSectionsPagerAdapter(FragmentManager fm, PdfObject pdf, ArrayList<PdfObject> innerEvents, ArrayList<Integer> pages, Context context, AbstractSlideView slideView, CMESelfTest selfTest) {
		super(fm);
		this.pdf = pdf;
		// Dereferences pdf and its presentation list, so both must be non-null at construction.
		LogHelper.debug(TAG, "AbstractSectionsPagerAdapter, presentations size: " + pdf.getPresentations().size());
		mInnerEvents = innerEvents;
		this.selfTest = selfTest;
		this.pages = pages;
		this.context = context;
		this.slideView = slideView;
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment = null;
		switch (pages.get(i)) {
			case AbstractSlideView.PAGE_GENERAL:						
				fragment = new GeneralFragment();
				slideView.setFragment(0, fragment);
				break;
			case AbstractSlideView.PAGE_NOTE:
				fragment = new PresentationAndNoteView();
				// Arguments go in a Bundle so the framework can recreate the fragment with them;
				// this page and the documents page use the same keys and differ only in their two
				// layout ids.
				Bundle argsPres = new Bundle();
				argsPres.putSerializable("pdf", pdf);
				argsPres.putString("type", "abstract");
				argsPres.putBoolean("from", false);
				argsPres.putInt("pdfLayoutId", R.id.slide_documents_presentation_layout);
				argsPres.putInt("layoutId", R.layout.slide_abstract_documents_view);
				fragment.setArguments(argsPres);
				slideView.setFragment(i, fragment);
				break;				
			case AbstractSlideView.PAGE_DOCUMENTS:
				fragment = new DocumentsFragment();
				Bundle argsPres2 = new Bundle();
				LogHelper.debug(TAG, "getItem, Fragment, presentations.size(): " + pdf.getPresentations().size());
				argsPres2.putSerializable("pdf", pdf);
				argsPres2.putString("type", "abstract");
				argsPres2.putBoolean("from", false);
				argsPres2.putInt("pdfLayoutId", R.id.slide_documents_presentation_layout_2);
				argsPres2.putInt("layoutId", R.layout.slide_abstract_documents_view_2);
				fragment.setArguments(argsPres2);
				slideView.setFragment(i, fragment);
				break;
			case AbstractSlideView.PAGE_FORM:
				fragment = new FormScrollViewFragmentNew();

				Bundle b0 = new Bundle();
				b0.putSerializable("pdf", pdf);
				b0.putString("form_name", "form_event.plist");
				b0.putString("form_from", "form_from_schedule");
				fragment.setArguments(b0);
				
				slideView.setFragment(i, fragment);
				break;
			case AbstractSlideView.PAGE_ABSTRACT:
				fragment = new AbstractFragment();
				
				Bundle b = new Bundle();
				b.putSerializable("pdf", pdf);
				fragment.setArguments(b);
				
				slideView.setFragment(i, fragment);
				break;
			case AbstractSlideView.PAGE_EVENTS:
				fragment = new EventsFragment();
				
				Bundle b2 = new Bundle();
				b2.putSerializable("pdf", pdf);
				b2.putSerializable("inner_events", mInnerEvents);
				fragment.setArguments(b2);
				
				slideView.setFragment(i, fragment);
				break;
			case AbstractSlideView.PAGE_CME_SELF_TEST:
				fragment = new CMESelfTestFragment();
				
				Bundle b3 = new Bundle();
				b3.putSerializable("self_test", selfTest);
				b3.putBoolean("is_inside_event", true);
				// The self-test page receives the event under the key event rather than pdf, next
				// to the self test itself.
				b3.putSerializable("event", pdf);
				fragment.setArguments(b3);
				
				slideView.setFragment(i, fragment);
				break;
			case AbstractSlideView.PAGE_ABSTRACT_PDF:
				fragment = new AbstractPdfFragment();
				
				Bundle b4 = new Bundle();
				b4.putSerializable("pdf", pdf);
				fragment.setArguments(b4);

				slideView.setFragment(i, fragment);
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
		// The empty title is returned only when the code matches no case.
		String title = "";
		switch (pages.get(position)) {
			case AbstractSlideView.PAGE_ABSTRACT:
				return context.getText(R.string.slide_abstract_abstract);
			case AbstractSlideView.PAGE_CME_SELF_TEST:
				return context.getText(R.string.slide_abstract_cme_self_test);
			case AbstractSlideView.PAGE_GENERAL:
				return context.getText(R.string.slide_abstract_general);
			case AbstractSlideView.PAGE_EVENTS:
				return context.getText(R.string.slide_abstract_events);
			case AbstractSlideView.PAGE_FORM:
				return context.getText(R.string.slide_abstract_form);
			case AbstractSlideView.PAGE_NOTE:
				return context.getText(R.string.slide_abstract_note);
			case AbstractSlideView.PAGE_DOCUMENTS:
				// The activity adds the poster as an extra presentation and adds this page
				// whenever the poster URL is non-empty, so in that case the tab is titled as a
				// poster rather than as documents.
				if (pdf.getPosterUrl().length() > 0)
					return context.getText(R.string.poster_text);
				else
					return context.getText(R.string.slide_abstract_documents);
			case AbstractSlideView.PAGE_ABSTRACT_PDF:
				return context.getText(R.string.slide_abstract_abstract);
		}
		return title;
	}

	public int describeContents() {
		return 0;
	}


}
