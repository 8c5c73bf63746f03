/*
 * Orders PdfObject items by lower-cased institution via StringComparatorHelper, with no
 * tie-breaker; anything whose first argument is not a PdfObject compares equal.
 */
package com.aldadex.general.Comparators;

import com.aldadex.general.objects.PdfObject;

import java.util.Comparator;

public class InstitutionComparator implements Comparator<Object> 
{

	@Override
	public int compare(Object o1, Object o2) 
	{
		int res=0;
		if(o1 instanceof PdfObject)
		{
			PdfObject pdf1=(PdfObject)o1;
			PdfObject pdf2=(PdfObject)o2;
			res=StringComparatorHelper.compare(pdf1.getInstitution().toLowerCase(),pdf2.getInstitution().toLowerCase());			
			
		}
		return res;
	}

}
