package com.aldadex.general.Comparators;

import com.aldadex.general.objects.PdfObject;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Sorts by the first author's name (last name first) with Swedish collation.
 */
public class AuthorsComparator implements Comparator<PdfObject> 
{
	private Collator collator= Collator.getInstance(new Locale("sv", "SE"));

	@Override
	public int compare(PdfObject o1, PdfObject o2) 
	{
		String s1=o1.getAuthorLastFirst();
		String s2=o2.getAuthorLastFirst();
		int res = collator.compare(s1, s2);
		return res;
	}
}
