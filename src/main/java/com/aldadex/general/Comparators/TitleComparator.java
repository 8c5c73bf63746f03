/*
 * Orders PdfObject items by lower-cased title. ExhibitorObject items are ordered with sponsors
 * first, then by lower-cased title. Any other type goes to the final branch.
 */
package com.aldadex.general.Comparators;

import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.objects.PdfObject;

import java.util.Comparator;

public class TitleComparator implements Comparator<Object>
{
    @Override
    public int compare(Object o1, Object o2)
    {
        int res=0;
        // The branch is chosen by o1 alone, so o2 must be the same type for its cast to succeed.
        if(o1 instanceof PdfObject)
        {
            PdfObject pdf1=(PdfObject)o1;
            PdfObject pdf2=(PdfObject)o2;
            res=StringComparatorHelper.compare(pdf1.getTitle().toLowerCase(),pdf2.getTitle().toLowerCase());
        }
        else if(o1 instanceof ExhibitorObject)
        {
            ExhibitorObject exh1=(ExhibitorObject)o1;
            ExhibitorObject exh2=(ExhibitorObject)o2;
            // Sponsors sort first
            if(exh1.isSponsor() && !exh2.isSponsor())
            {
                res=-1;
            }
            else if(!exh1.isSponsor() && exh2.isSponsor())
            {
                res=1;
            }
            else
            {
                // Reached when both or neither are sponsors, so sponsors stay grouped and are
                // alphabetized among themselves.
                res=StringComparatorHelper.compare(exh1.getTitle().toLowerCase(), exh2.getTitle().toLowerCase());
            }
        }
        else
        {
            res=StringComparatorHelper.compare("", "");
        }
        return res;
    }
}
