/*
 * Orders room strings that become integers after lower-casing, trimming and removing colons and
 * spaces first, in numeric order. The rest are ordered by Swedish-locale collation of the
 * lower-cased original.
 */
package com.aldadex.general.Comparators;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class RoomStringComparator implements Comparator<String> 
{
	private Collator collator= Collator.getInstance(new Locale("sv", "SE"));

	@Override
	public int compare(String room1, String room2) 
	{
		// Spaces are stripped here too, so "1 2" parses as 12.
		String s1=room1.toLowerCase().trim().replace(":", "").replace(" ", "");
		String s2=room2.toLowerCase().trim().replace(":", "").replace(" ", "");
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
		int comp=0;
		// Numeric room names sort before non-numeric ones
		if(first && second)
		{
			comp=num1-num2;
		}
		else if(first && !second)
		{
			comp=-1;
		}
		else if(!first && second)
		{
			comp=1;
		}
		else
		{
			// Non-numeric names such as "Hall B" and "Aula" are collated as given, apart from
			// case.
			comp = collator.compare(room1.toLowerCase(), room2.toLowerCase());
			if(comp==0)
			{
				comp = collator.compare(room1.toLowerCase(), room2.toLowerCase());
			}
	
		}
		return comp;
	}		
}
