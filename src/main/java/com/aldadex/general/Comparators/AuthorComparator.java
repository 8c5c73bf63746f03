/*
 * Orders PdfObject items by lower-cased last-first author name via StringComparatorHelper; other
 * objects compare equal.
 */
package com.aldadex.general.Comparators;

import com.aldadex.general.objects.PdfObject;

import java.util.Comparator;

public class AuthorComparator implements Comparator<Object> 
{
	@Override
	public int compare(Object o1, Object o2) 
	{
		int res=0;
		// Only o1 is type-checked, so o2 must also be a PdfObject for its cast to succeed.
		if(o1 instanceof PdfObject)
		{
			PdfObject pdf1=(PdfObject)o1;
			PdfObject pdf2=(PdfObject)o2;
			res=StringComparatorHelper.compare(pdf1.getAuthorLastFirst().toLowerCase(),pdf2.getAuthorLastFirst().toLowerCase());			
		}
		return res;
	}
}
