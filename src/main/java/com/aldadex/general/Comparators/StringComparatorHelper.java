package com.aldadex.general.Comparators;

import java.text.Collator;
import java.util.Locale;

/**
 * String order with Swedish collation (å, ä, ö after z), shared by the comparators.
 */
public class StringComparatorHelper {

	private static final Collator collator = Collator.getInstance(new Locale("sv", "SE"));

	public static int compare(String s1, String s2) {
		// Collator instances are not thread-safe
		synchronized (collator) {
			return collator.compare(s1, s2);
		}
	}
}
