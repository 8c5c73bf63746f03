/*
 * Orders strings by passing both, lower-cased, to StringComparatorHelper.
 */
package com.aldadex.general.Comparators;

import java.util.Comparator;

public class StringComparator implements Comparator<String> 
{
	@Override
	public int compare(String s1, String s2) 
	{
		int comp=StringComparatorHelper.compare(s1.toLowerCase(), s2.toLowerCase());
		return comp;
	}		
}
