/*
 * Orders MapRoomObject entries by their full room string, read as "room:floor": by floor first,
 * then by room number. It falls back to a lower-cased text comparison when either string lacks a
 * colon or a part is not an integer.
 */
package com.aldadex.general.Comparators;

import com.aldadex.general.objects.MapRoomObject;

import java.util.Comparator;

public class RoomExhibitorMapComparator implements Comparator<Object> 
{

	@Override
	public int compare(Object o1, Object o2) 
	{
		int res=0;
		if(o1 instanceof MapRoomObject)
		{
			MapRoomObject m1=(MapRoomObject) o1;
			MapRoomObject m2=(MapRoomObject) o2;
			String s1=m1.getRoomFull();
			String s2=m2.getRoomFull();
			// Room names are "room:floor"
			String[] s1A=s1.split(":");
			String[] s2A=s2.split(":");
			try
			{
			// For "5:2" and "12:1", floors 2 and 1 give 1, so "12:1" sorts first despite its
			// larger room number.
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
				res=StringComparatorHelper.compare(m1.getRoomFull().toLowerCase(),m2.getRoomFull().toLowerCase());			
			}
			}
			catch(NumberFormatException e)
			{
				res=StringComparatorHelper.compare(m1.getRoomFull().toLowerCase(),m2.getRoomFull().toLowerCase());
			}
		}
		return res;
	}

}
