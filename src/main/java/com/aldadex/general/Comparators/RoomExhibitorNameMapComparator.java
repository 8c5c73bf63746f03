/*
 * Orders MapRoomObject entries by exhibitor name via StringComparatorHelper; other objects compare
 * equal.
 */
package com.aldadex.general.Comparators;

import com.aldadex.general.objects.MapRoomObject;

import java.util.Comparator;

public class RoomExhibitorNameMapComparator implements Comparator<Object> 
{

	@Override
	public int compare(Object o1, Object o2) 
	{
		int res=0;
		if(o1 instanceof MapRoomObject)
		{
			MapRoomObject m1=(MapRoomObject) o1;
			MapRoomObject m2=(MapRoomObject) o2;
			String s1=m1.getExhibitorName();
			String s2=m2.getExhibitorName();
    		// Names are passed as stored, not lower-cased, so case handling is left to
    		// StringComparatorHelper.
    		res=StringComparatorHelper.compare(s1,s2);			
		}
		return res;
	}

}
