/*
 * Orders PdfObject items by room. Names that parse as integers after lower-casing, trimming and
 * removing colons go first, in numeric order. The rest are ordered by lower-cased name, then by
 * time.
 */
package com.aldadex.general.Comparators;

import com.aldadex.general.objects.PdfObject;

import java.util.Comparator;

public class RoomComparator implements Comparator<Object> 
{

	@Override
	public int compare(Object o1, Object o2) 
	{
		int res=0;
		if(o1 instanceof PdfObject)
		{
			PdfObject pdf1=(PdfObject)o1;
			PdfObject pdf2=(PdfObject)o2;
			// Removing colons lets "1:2" parse as 12.
			String s1=pdf1.getRoomName().toLowerCase().trim().replace(":", "");
			String s2=pdf2.getRoomName().toLowerCase().trim().replace(":", "");
			int num1=0;
			boolean first=true;
			try
			{
				num1=Integer.parseInt(s1);
			}
			catch(NumberFormatException e)
			{
				first=false;
			}
			int num2=0;
			boolean second=true;
			try
			{
				num2=Integer.parseInt(s2);
			}
			catch(NumberFormatException e)
			{
				second=false;
			}
			// Numeric room names sort before non-numeric ones
			if(first && second)
			{
				// When both are numeric, the difference orders them: "12" and "3" give 9, so 3
				// comes first.
				res=num1-num2;
			}
			else if(first && !second)
			{
				res=-1;
			}
			else if(!first && second)
			{
				res=1;
			}
			else
			{
				// Compares the original names, lower-cased but not trimmed or stripped of colons.
				res=StringComparatorHelper.compare(pdf1.getRoomName().toLowerCase(),pdf2.getRoomName().toLowerCase());			
    			if(res==0)			
    			{
    				res=StringComparatorHelper.compare(pdf1.getTime().toLowerCase(),pdf2.getTime().toLowerCase());			
    			}
			}
		}
		return res;
	}

}
