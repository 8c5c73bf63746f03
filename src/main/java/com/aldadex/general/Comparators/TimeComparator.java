/*
 * Orders PdfObject items by lower-cased time text, then by lower-cased title, both via
 * StringComparatorHelper; non-PdfObject input compares equal.
 */
package com.aldadex.general.Comparators;

import com.aldadex.general.objects.PdfObject;

import java.util.Comparator;

public class TimeComparator implements Comparator<Object> 
{

	@Override
	public int compare(Object o1, Object o2) 
	{
		int res=0;
		if(o1 instanceof PdfObject)
		{
			PdfObject pdf1=(PdfObject)o1;
			PdfObject pdf2=(PdfObject)o2;
			// Time is compared as text and is not parsed.
			res=StringComparatorHelper.compare(pdf1.getTime().toLowerCase(),pdf2.getTime().toLowerCase());			
			if(res==0)
			{
				res=StringComparatorHelper.compare(pdf1.getTitle().toLowerCase(),pdf2.getTitle().toLowerCase());			
			}
		}
		return res;
	}

}
