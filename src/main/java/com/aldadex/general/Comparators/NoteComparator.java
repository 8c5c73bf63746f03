/*
 * Orders Note items by note id using Swedish-locale collation, placing id "-1" ahead of every
 * other id and breaking ties by lower-cased type name.
 */
package com.aldadex.general.Comparators;

import com.aldadex.general.objects.Note;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class NoteComparator implements Comparator<Note> 
{
	private Collator collator= Collator.getInstance(new Locale("sv", "SE"));

	@Override
	public int compare(Note n1, Note n2) 
	{
		int comp;
		// When both ids are "-1" the notes fall through and are ordered by type name.
		if(n1.getNoteId().equals("-1") && !n2.getNoteId().equals("-1"))
		{
			comp=-1;
		}
		else if(n2.getNoteId().equals("-1") && !n1.getNoteId().equals("-1"))
		{
			comp=1;
		}
		else
		{
			// Ids compare as collated text, not numbers, so "10" can come before "9".
			comp = collator.compare(n1.getNoteId(), n2.getNoteId());
			if(comp==0)
			{
				comp = collator.compare(n1.getTypeName().toLowerCase(Locale.getDefault()), n2.getTypeName().toLowerCase(Locale.getDefault()));
			}
	
		}
		return comp;
	}		
}
