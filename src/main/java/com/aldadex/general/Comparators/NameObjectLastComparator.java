/*
 * Orders NameObject entries by lower-cased last-first name via StringComparatorHelper, with a
 * space prefixed to the keys of favorites.
 */
package com.aldadex.general.Comparators;

import com.aldadex.general.objects.NameObject;

import java.util.Comparator;

public class NameObjectLastComparator implements Comparator<Object> 
{

	@Override
	public int compare(Object o1, Object o2) 
	{
		int res=0;
		if(o1 instanceof NameObject)
		{
			NameObject no1=(NameObject)o1;
			NameObject no2=(NameObject)o2;

			String n1=no1.getLastFirstName().toLowerCase();
			String n2=no2.getLastFirstName().toLowerCase();
			// Leading space sorts favorites first
			if(no1.isFavorited()){n1=" "+n1;}
			if(no2.isFavorited()){n2=" "+n2;}
			// Two favorites both carry the space, so among themselves they still order by name
			// alone.
			res=StringComparatorHelper.compare(n1,n2);			
			
		}
		return res;
	}

}
