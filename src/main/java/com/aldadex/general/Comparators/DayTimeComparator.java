/*
 * Orders PdfObject items by scheme detail number, then lower-cased time, then lower-cased title.
 */
package com.aldadex.general.Comparators;

import com.aldadex.general.objects.PdfObject;

import java.util.Comparator;

public class DayTimeComparator implements Comparator<Object> 
{

	@Override
	public int compare(Object o1, Object o2) 
	{
		int res=0;
		if(o1 instanceof PdfObject)
		{
			PdfObject pdf1=(PdfObject)o1;
			PdfObject pdf2=(PdfObject)o2;
			// Integer difference: scheme details 3 and 5 give -2, placing 3 first; a sort uses
			// only the sign.
			res=pdf1.getSchemeDetail()-pdf2.getSchemeDetail();
			if(res==0)
			{
    			res=StringComparatorHelper.compare(pdf1.getTime().toLowerCase(),pdf2.getTime().toLowerCase()); 
    			if(res==0)
    			{
        			res=StringComparatorHelper.compare(pdf1.getTitle().toLowerCase(),pdf2.getTitle().toLowerCase()); 
    			}
			}
		}
		return res;
	}
}
