/*
 * Orders PdfObject items by the name of their first category, with uncategorized items first. When
 * the settings list enables abstract numbers, ties are broken by abstract number.
 */
package com.aldadex.general.Comparators;

import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Category;
import com.aldadex.general.objects.PdfObject;

import java.util.Comparator;

public class CategoryComparator implements Comparator<Object> 
{
	/**
	 * Read once at construction, so later changes to the setting don't affect an existing
	 * instance.
	 */
	private boolean useAbsNbr=false;

	public CategoryComparator(Global appState) 
	{
		useAbsNbr=appState.getSL().isUseAbstractNumbers();
	}

	@Override
	public int compare(Object o1, Object o2) 
	{
		int res=0;
		if(o1 instanceof PdfObject)
		{
			PdfObject pdf1=(PdfObject)o1;
			PdfObject pdf2=(PdfObject)o2;
			// Empty lists are handled before get(0), so the lookup in the last branch only runs
			// when both lists have an entry.
			if((pdf1.getCategories().size()==0) && (pdf2.getCategories().size()==0))
			{
				res=0;
			}
			
			else if(pdf1.getCategories().size()==0)
			{
				res=-1;
			}
			else if(pdf2.getCategories().size()==0)
			{
				res=1;
			}
			else
			{
    			// Only the first category counts, e.g. [Oncology, Surgery] and [Oncology] tie
    			// here.
    			res=StringComparatorHelper.compare(pdf1.getCategories().get(0).getName().toLowerCase(),pdf2.getCategories().get(0).getName().toLowerCase());			
    			if((res==0) && useAbsNbr)
    			{
    				res=StringComparatorHelper.compare(pdf1.getAbstractNbr(), pdf2.getAbstractNbr()); 
    			}
			}
		}
		return res;
	}
}
