/*
 * Orders plain room strings by wrapping each one in a throwaway PdfObject holding a Room. It then
 * reuses RoomExhibitorComparator's floor-then-room ordering.
 */
package com.aldadex.general.Comparators;

import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Room;

import java.util.Comparator;

public class RoomExhibitorStringComparator implements Comparator<String> 
{

	@Override
	public int compare(String s1, String s2) 
	{
	    PdfObject p1=new PdfObject();
	    p1.setRoom(new Room(-1, s1, ""));
	    PdfObject p2=new PdfObject();
	    p2.setRoom(new Room(-1, s2, ""));
		// A new instance per call is harmless, because RoomExhibitorComparator holds no fields.
		int res=new RoomExhibitorComparator().compare(p1, p2);
		return res;
	}
}
