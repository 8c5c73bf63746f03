package com.aldadex.general.Comparators;

import com.aldadex.general.objects.PdfObject;

import java.util.Comparator;

/**
 * Sorts by "room:floor", floor first, then room number.
 */
public class RoomExhibitorComparator implements Comparator<Object> 
{

	@Override
	public int compare(Object o1, Object o2) 
	{
		int res=0;
		if(o1 instanceof PdfObject)
		{
			PdfObject pdf1=(PdfObject)o1;
			PdfObject pdf2=(PdfObject)o2;
			String s1=pdf1.getRoomName();
			String s2=pdf2.getRoomName();
			// Room names are "room:floor"
			String[] s1A=s1.split(":");
			String[] s2A=s2.split(":");
			// Both names need numbers on both sides of a colon; otherwise the full names are
			// compared as text, ignoring case.
			try
			{
			if(s1A.length>1 && s2A.length>1)
			{
				int floor1=Integer.parseInt(s1A[1]);
				int floor2=Integer.parseInt(s2A[1]);
				if(floor1!=floor2)
				{
					res=floor1-floor2;
				}
				else
				{
					int room1=Integer.parseInt(s1A[0]);
    				int room2=Integer.parseInt(s2A[0]);
    				res=room1-room2;
				}
			}
			else
			{
				res=StringComparatorHelper.compare(pdf1.getRoomName().toLowerCase(),pdf2.getRoomName().toLowerCase());			
			}
			}
			catch(NumberFormatException e)
			{
				res=StringComparatorHelper.compare(pdf1.getRoomName().toLowerCase(),pdf2.getRoomName().toLowerCase());
			}
		}
		return res;
	}

}
