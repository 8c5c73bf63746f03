/*
 * An ArrayAdapter that draws NameObject rows for author, attender and scan lists, either as
 * one-column cells with inline section headers or as multi-column waterfall cells, and acts as a
 * SectionIndexer for fast scrolling. The constructor can append starred copies of favorites to the
 * list and then builds the section arrays. getView picks one of four cell builders from listType
 * and colCount. The one-column builders read sections and sectionPos to decide where a header row
 * appears. Those arrays are valid only for the current list and sort, so updateSectionList runs
 * again from setData and whenever the sort changes.
 */
package com.aldadex.general.authorView;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.AuthorSort;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.global.Global;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.objects.NameObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AuthorTableAdapter extends ArrayAdapter<NameObject>
        implements SectionIndexer {

    private final String TAG = "AuthorTableAdapter";
    /**
     * Maps each section key to the row where that key's run starts; if a key has more than one
     * run, the last run's start is kept.
     */
    private HashMap<String, Integer> azIndexer;
    /**
     * Section keys in the order they first appear in the list, returned as-is by getSections.
     */
    private String[] sections;
    /**
     * Start row of each entry in sections, at the same index. The rows are ascending because they
     * come from one forward pass, which the binarySearch calls in the cell builders depend on.
     */
    private int[] sectionPos;
    private LayoutInflater mInflater;
    private ListType listType;
    private ArrayList<NameObject> nameList;
    private AuthorSort currentSort;
    private HashMap<String, Integer> attenders;
    private Global appState;
    private SettingsList sl;
    private String filename;
    /**
     * A value above 1 selects the waterfall cell layouts and the second view type.
     */
    private int colCount;
    private boolean useOnlyList;

    /**
     * Formats to the hour only, so every scan within the same hour gets the same SCAN_TIME section
     * key.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
    private SimpleDateFormat sdfWithMinutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    public AuthorTableAdapter(Context context, int resource, int textViewResourceId,
                              List<NameObject> values, AuthorSort sort,
                              ListType listType, String filename, int colCount, boolean useOnlyList) {
        super(context, resource, textViewResourceId, values);

        this.listType = listType;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast requires an ArrayList, and nameList is the same list object handed to super, so
        // rows appended below also change the list the base adapter holds.
        nameList = (ArrayList<NameObject>) values;
        currentSort = sort;
        appState = (Global) context.getApplicationContext();
        sl = appState.getSL();
        attenders = appState.getUnconferenceMap(appState.getProjectName());
        this.filename = filename;
        this.colCount = colCount;
        this.useOnlyList = useOnlyList;

        // For favorites-only author or attender lists, each favorite already present in the list
        // gets a copy flagged as favorited, appended at the end. For example, [A, B, C] with B a
        // favorite becomes [A, B, C, B*], and B* falls under the star key.
        if (useOnlyList && (listType == ListType.AUTHORS || listType == ListType.ATTENDERS)) {
            ArrayList<NameObject> favoriteList = null;
            if (listType == ListType.AUTHORS) {
                favoriteList = appState.getAuthorFavoritesList();

            } else if (listType == ListType.ATTENDERS) {
                // Iterates a shallow clone of the attender favorites rather than the list the app
                // state returns.
                favoriteList = (ArrayList<NameObject>) appState.getAttenderFavoritesList(filename).clone();

            }

            for (int i = 0; i < favoriteList.size(); i++) {
                NameObject favNo = favoriteList.get(i);
                // Matching uses NameObject.equals, so only favorites present in the incoming list
                // are duplicated.
                if (nameList.contains(favNo)) {
                    NameObject no = new NameObject(favNo);
                    no.setFavorited(true);
                    nameList.add(no);
                }

            }

        }

        // Runs after the favorite copies are appended, so their star section gets indexed.
        updateSectionList(sort);
    }

    /**
     * Returns the header key for one row. A favorited row always gets the star, whatever the sort.
     * FIRST and LAST use the upper-cased first letter of that name and fall back to the other
     * name. CITY has no fallback. Any row without usable data, and any other sort value, gives an
     * empty key.
     */
    private String getKeyBySort(AuthorSort sort, NameObject nameObj) {
        String ret = "";

        if (nameObj.isFavorited()) {
            return "\u2605";
        }

        switch (sort) {
            case FIRST:
                if (nameObj.getFirstName().length() > 0) {
                    ret = nameObj.getFirstName().substring(0, 1).toUpperCase();
                } else if (nameObj.getLastName().length() > 0) {
                    ret = nameObj.getLastName().substring(0, 1).toUpperCase();
                }
                break;
            case LAST:
                if (nameObj.getLastName().length() > 0) {
                    ret = nameObj.getLastName().substring(0, 1).toUpperCase();
                } else if (nameObj.getFirstName().length() > 0) {
                    ret = nameObj.getFirstName().substring(0, 1).toUpperCase();
                }
                break;
            case CITY:
                if (nameObj.getCity().length() > 0) {
                    ret = nameObj.getCity().substring(0, 1).toUpperCase();
                }
                break;

            case SCAN_TIME:
                if (nameObj.getScanDate() != null) {
                    // Appends ":00" to the hour-precision date, so a scan at 14:37 gets the date
                    // followed by 14:00 as its key.
                    ret = sdf.format(nameObj.getScanDate().toDate()) + ":00";
                }
                break;
        }

        return ret;
    }

    /**
     * Starts a new section wherever a row's key differs from the row before it, so the list must
     * already be ordered by the same sort. Otherwise a key recurs as separate sections. For
     * example, keys A, A, B, A give sections [A, B, A], sectionPos [0, 2, 3] and azIndexer A→3. An
     * empty list gives empty arrays.
     */
    public void updateSectionList(AuthorSort sort) {
        azIndexer = new HashMap<String, Integer>();

        currentSort = sort;

        // Start value for the comparison, chosen so that the first row's key normally differs and
        // opens the first section.
        String last = "12dmi2134908sdfnm234";

        ArrayList<String> sectionList = new ArrayList<String>();
        ArrayList<Integer> posList = new ArrayList<Integer>();

        for (int i = 0; i < nameList.size(); i++) {
            NameObject no = nameList.get(i);
            String comp = getKeyBySort(sort, no);

            if (!comp.equals(last)) {
                last = comp;
                azIndexer.put(last, i);
                sectionList.add(last);
                posList.add(i);
            }
        }

        // Copies the lists into arrays because SectionIndexer returns Object[] and getAuthorCell
        // binary-searches an int[].
        sections = new String[sectionList.size()];
        for (int i = 0; i < sectionList.size(); i++) {
            sections[i] = sectionList.get(i);
        }

        sectionPos = new int[posList.size()];
        for (int i = 0; i < posList.size(); i++) {
            sectionPos[i] = posList.get(i);
        }

    }

    /**
     * Two view types keep recycled one-column and waterfall cells apart. getItemViewType depends
     * only on colCount, so every row shares one type at any moment.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (colCount <= 1) ? 0 : 1;

    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View cellView = convertView;

        // A null listType is filled in from the app's search type on the first getView and kept
        // after that.
        if (listType == null) {
            listType = appState.getSearchType();
        }

        if (listType == ListType.AUTHORS || listType == ListType.AUTHORS_FAVORITES) {
            if (colCount > 1) {
                cellView = getAuthorWaterfallCell(position, convertView, parent);

            } else {
                cellView = getAuthorCell(position, convertView, parent);

            }

            return cellView;
        }

        // Scan lists use the attender builders. A listType matched by neither branch returns
        // convertView unchanged.
        if (listType == ListType.ATTENDERS || listType == ListType.QR_SCANS || listType == ListType.EXHIBITOR_SCANS) {
            // Reads the current project's settings; this local shadows the sl field set in the
            // constructor.
            final SettingsList sl = appState.getSL(appState.getProjectName());

            if (colCount > 1) {
                cellView = getAttenderWaterfallCell(position, convertView, parent, sl);

            } else {
                cellView = getAttenderCell(position, convertView, parent, sl);

            }
        }

        return cellView;
    }

    /**
     * Waterfall author cell that uses the view-holder pattern: subviews are looked up once at
     * inflation, and recycled views reuse the holder stored in the tag.
     */
    private View getAuthorWaterfallCell(int position, View convertView, final ViewGroup parent) {
        View cellView;
        AuhtorsViewHolder holder;

        if (convertView == null) {
            cellView = mInflater.inflate(R.layout.author_cell_waterfall, parent, false);

            holder = new AuhtorsViewHolder();
            holder.author = (TextView) cellView.findViewById(R.id.my_event_waterfall_text);
            holder.institution = (TextView) cellView.findViewById(R.id.author_cell_institution);
            holder.starButton = (ImageView) cellView.findViewById(R.id.cell_star_button);
            holder.photo = (ImageView) cellView.findViewById(R.id.my_event_waterfall_cell_picture);

            cellView.setTag(holder);

        } else {
            cellView = convertView;
            holder = (AuhtorsViewHolder) cellView.getTag();
        }

        NameObject no = nameList.get(position);
        holder.author.setText(no.getFirstLastName());

        String subTitle = no.getSubtitle();
        if (subTitle.length() > 0) {
            holder.institution.setText(subTitle);
            holder.institution.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the subtitle's space in the cell when there is no
            // text.
            holder.institution.setVisibility(View.INVISIBLE);
        }

        // The plain tag holds the row position. The tag keyed by R.string.selected records 1 or 0
        // for whether the star was drawn selected.
        holder.starButton.setTag(position);
        if (appState.authorIsInAuthorList(no.getId())) {
            holder.starButton.setImageDrawable(appState.getStarSelected());
            holder.starButton.setTag(R.string.selected, 1);
        } else {
            holder.starButton.setImageDrawable(appState.getStar());
            holder.starButton.setTag(R.string.selected, 0);
        }

        // An empty photo string hides the image. Otherwise the image is loaded at 200×150 dip
        // through ImageHelper.
        if (no.getPhoto().length() != 0) {
            holder.photo.setVisibility(View.VISIBLE);
            ImageHelper.setImageToViewWithHideIfNotFound(no.getPhoto(), "", holder.photo,
                    appState.getDip(200), appState.getDip(150), appState);

        } else {
            holder.photo.setVisibility(View.GONE);
        }

        // The cell's view id is set to its row position.
        cellView.setId(position);

        return cellView;

    }

    /**
     * One-column author cell. It differs from the waterfall cell by adding a colored header row
     * and a tinted disclosure arrow, and by using GONE for an empty subtitle.
     */
    private View getAuthorCell(int position, View convertView, final ViewGroup parent) {
        View cellView;
        AuhtorsViewHolder holder;

        if (convertView == null) {
            cellView = mInflater.inflate(R.layout.author_cell, parent, false);

            holder = new AuhtorsViewHolder();
            holder.author = (TextView) cellView.findViewById(R.id.my_event_waterfall_text);
            holder.institution = (TextView) cellView.findViewById(R.id.author_cell_institution);
            holder.cellHeaderLayout = (LinearLayout) cellView.findViewById(R.id.cell_header_layout);
            holder.cellHeader = (TextView) cellView.findViewById(R.id.cell_header);

            holder.starButton = (ImageView) cellView.findViewById(R.id.cell_star_button);
            holder.photo = (ImageView) cellView.findViewById(R.id.my_event_waterfall_cell_picture);
            holder.disclosure = (ImageView) cellView.findViewById(R.id.disclosure);

            // LightingColorFilter(0, color) multiplies the RGB channels by zero and adds the
            // color, so the arrow's visible pixels take the disclosure color and keep their alpha.
            // This styling runs only when the cell is inflated.
            int disclosureColor = cellView.getResources().getColor(R.color.disclosure);
            LightingColorFilter colorFilter = new LightingColorFilter(0, disclosureColor);

            holder.cellHeaderLayout.setBackgroundColor(sl.colorTableHeaderBack);
            holder.cellHeader.setBackgroundColor(sl.colorTableHeaderBack);
            holder.cellHeader.setTextColor(sl.colorTableHeaderFront);
            holder.disclosure.getDrawable().setColorFilter(colorFilter);

            cellView.setTag(holder);

        } else {
            cellView = convertView;
            holder = (AuhtorsViewHolder) cellView.getTag();
        }

        NameObject no = nameList.get(position);
        holder.author.setText(no.getFirstLastName());

        String subTitle = no.getSubtitle();
        if (subTitle.length() > 0) {
            holder.institution.setText(subTitle);
            holder.institution.setVisibility(View.VISIBLE);
        } else {
            holder.institution.setVisibility(View.GONE);
        }

        holder.starButton.setTag(position);
        if (appState.authorIsInAuthorList(no.getId())) {
            holder.starButton.setImageDrawable(appState.getStarSelected());
            holder.starButton.setTag(R.string.selected, 1);
        } else {
            holder.starButton.setImageDrawable(appState.getStar());
            holder.starButton.setTag(R.string.selected, 0);
        }

        if (no.getPhoto().length() != 0) {
            holder.photo.setVisibility(View.VISIBLE);
            ImageHelper.setImageToViewWithHideIfNotFound(no.getPhoto(), "", holder.photo,
                    appState.getDip(100), appState.getDip(70), appState);

        } else {
            holder.photo.setVisibility(View.GONE);
        }

        cellView.setId(position);


        // binarySearch gives the section index when this row starts a section and a negative value
        // otherwise. With sectionPos [0, 3, 7], row 3 shows sections[1], row 4 hides the header,
        // and row 0 never shows one.
        int place = Arrays.binarySearch(sectionPos, position);
        if (position <= 0 || place < 0) {
            holder.cellHeaderLayout.setVisibility(View.GONE);
            holder.cellHeader.setVisibility(View.GONE);

        } else {
            holder.cellHeaderLayout.setVisibility(View.VISIBLE);
            holder.cellHeader.setVisibility(View.VISIBLE);
            holder.cellHeader.setText(sections[place]);
        }

        return cellView;

    }


    /**
     * Waterfall attender cell. Star state is checked against the attender list for this adapter's
     * filename rather than the author list.
     */
    private View getAttenderWaterfallCell(int position, View convertView, final ViewGroup parent, final SettingsList sl) {
        View cellView;

        AttenderViewHolder holder;

        if (convertView == null) {
            cellView = mInflater.inflate(R.layout.author_cell_waterfall, parent, false);

            holder = new AttenderViewHolder();
            holder.author = (TextView) cellView.findViewById(R.id.my_event_waterfall_text);
            holder.institution = (TextView) cellView.findViewById(R.id.author_cell_institution);
            holder.starButton = (ImageView) cellView.findViewById(R.id.cell_star_button);
            holder.photo = (ImageView) cellView.findViewById(R.id.my_event_waterfall_cell_picture);

            cellView.setTag(holder);

        } else {
            cellView = convertView;
            holder = (AttenderViewHolder) cellView.getTag();
        }

        NameObject no = nameList.get(position);
        holder.author.setText(no.getFirstLastName());

        String subTitle = no.getSubtitle();
        if (subTitle.length() > 0) {
            holder.institution.setText(subTitle);
            holder.institution.setVisibility(View.VISIBLE);
        } else {
            holder.institution.setVisibility(View.INVISIBLE);
        }


        holder.starButton.setTag(position);
        // Stars are hidden for QR and exhibitor scan lists, and when the settings disable stars in
        // people lists.
        if (listType == ListType.QR_SCANS || listType == ListType.EXHIBITOR_SCANS || sl.isUseDisableStarsInPeople()) {
            holder.starButton.setVisibility(View.GONE);

        } else {
            if (appState.attenderIsInAttenderList(no, filename)) {
                holder.starButton.setImageDrawable(appState.getStarSelected());
                holder.starButton.setTag(R.string.selected, 1);
            } else {
                holder.starButton.setImageDrawable(appState.getStar());
                holder.starButton.setTag(R.string.selected, 0);
            }
        }

        if (no.getPhoto().length() != 0) {
            holder.photo.setVisibility(View.VISIBLE);
            ImageHelper.setImageToViewWithHideIfNotFound(no.getPhoto(), "", holder.photo,
                    appState.getDip(200), appState.getDip(150), appState);

        } else {
            holder.photo.setVisibility(View.GONE);
        }

        cellView.setId(position);

        return cellView;

    }

    /**
     * One-column attender cell, also used for scan lists. It adds header and row dividers whose
     * visibility depends on the RK design setting.
     */
    private View getAttenderCell(int position, View convertView, final ViewGroup parent, final SettingsList sl) {
        AttenderViewHolder holder;

        View cellView;

        if (convertView == null) {
            cellView = mInflater.inflate(R.layout.attender_cell, parent, false);

            holder = new AttenderViewHolder();
            holder.author = (TextView) cellView.findViewById(R.id.my_event_waterfall_text);
            holder.institution = (TextView) cellView.findViewById(R.id.attender_cell_institution);
            holder.cellHeaderLayout = (LinearLayout) cellView.findViewById(R.id.cell_header_layout);
            holder.cellHeader = (TextView) cellView.findViewById(R.id.cell_header);
            holder.cellHeaderDivider = (LinearLayout) cellView.findViewById(R.id.cell_header_divider);
            holder.photo = (ImageView) cellView.findViewById(R.id.attender_cell_photo);
            holder.starButton = (ImageView) cellView.findViewById(R.id.cell_star_button);
            holder.disclosure = (ImageView) cellView.findViewById(R.id.disclosure);
            holder.cellDivider = (LinearLayout) cellView.findViewById(R.id.cell_divider);

            int disclosureColor = cellView.getResources().getColor(R.color.disclosure);
            LightingColorFilter colorFilter = new LightingColorFilter(0, disclosureColor);

            holder.cellHeaderLayout.setBackgroundColor(sl.colorTableHeaderBack);
            holder.cellHeader.setBackgroundColor(sl.colorTableHeaderBack);
            holder.cellHeader.setTextColor(sl.colorTableHeaderFront);
            holder.disclosure.getDrawable().setColorFilter(colorFilter);

            cellView.setTag(holder);

        } else {
            cellView = convertView;
            holder = (AttenderViewHolder) cellView.getTag();
        }

        NameObject no = nameList.get(position);
        holder.author.setText(no.getFirstLastName());

        // The institution is written first and then replaced by the subtitle below when one
        // exists. The exhibitor-scan branch further down can override both.
        holder.institution.setText(no.getInstitution());
        holder.starButton.setTag(position);
        if (listType == ListType.QR_SCANS || listType == ListType.EXHIBITOR_SCANS || sl.isUseDisableStarsInPeople()) {
            holder.starButton.setVisibility(View.GONE);
        } else if (listType == ListType.ATTENDERS) {
            holder.starButton.setVisibility(View.VISIBLE);
            if (appState.attenderIsInAttenderList(no, filename)) {
                holder.starButton.setImageDrawable(appState.getStarSelected());
                holder.starButton.setTag(R.string.selected, 1);
            } else {
                holder.starButton.setImageDrawable(appState.getStar());
                holder.starButton.setTag(R.string.selected, 0);
            }
        }

        // Padding is reset on every bind so a recycled view does not keep the top padding added
        // for a row without a subtitle.
        holder.author.setPadding(0, 0, 0, 0);
        String subTitle = no.getSubtitle();
        if (subTitle.length() > 0) {
            holder.institution.setText(subTitle);
            holder.institution.setVisibility(View.VISIBLE);
        } else {
            holder.institution.setVisibility(View.GONE);
            holder.author.setPadding(0, appState.getDip(3), 0, 0);
        }

        if (no.getPhoto().length() != 0) {
            holder.photo.setVisibility(View.VISIBLE);
            ImageHelper.setImageToViewWithHideIfNotFound(no.getPhoto(), "", holder.photo,
                    appState.getDip(100), appState.getDip(70), appState);

        } else {
            holder.photo.setVisibility(View.GONE);
        }

        holder.disclosure.setVisibility(View.VISIBLE);

        // With the RK design, both text lines get a 10 dip left inset, and this replaces the 3 dip
        // top padding set just above.
        if (sl.isUseRKDesign()) {
            holder.cellDivider.setVisibility(View.VISIBLE);
            holder.author.setPadding(appState.getDip(10), 0, 0, 0);
            holder.institution.setPadding(appState.getDip(10), 0, 0, 0);

        } else {
            holder.cellDivider.setVisibility(View.GONE);
        }

        // Exhibitor scans show the scan time to the minute in the institution line, even when
        // there is no subtitle.
        if(listType == ListType.EXHIBITOR_SCANS && no.getScanDate() != null) {
            holder.institution.setVisibility(View.VISIBLE);
            holder.institution.setText(sdfWithMinutes.format(no.getScanDate().toDate()));
        }

        cellView.setId(position);

        // Headers are suppressed for lists of 10 rows or fewer and for rows that do not start a
        // section. Row 0 is also suppressed except in exhibitor scans, where the first hour gets a
        // header too.
        int place = Arrays.binarySearch(sectionPos, position);
        if ( (getCount() <= 10)
                || ( position <= 0 && listType != ListType.EXHIBITOR_SCANS)
                || place < 0) {
            holder.cellHeaderLayout.setVisibility(View.GONE);
            holder.cellHeader.setVisibility(View.GONE);

        } else {
            holder.cellHeaderLayout.setVisibility(View.VISIBLE);
            holder.cellHeader.setVisibility(View.VISIBLE);
            holder.cellHeader.setText(sections[place]);

            if (listType == ListType.EXHIBITOR_SCANS) {
                // Exhibitor-scan headers hold a date and hour, so they use a smaller text size.
                holder.cellHeader.setTextSize(10);
            }

            if (!sl.isUseRKDesign()) {
                holder.cellHeaderDivider.setVisibility(View.GONE);

            } else {

                // With the RK design the header divider stays and the header text is inset 10 dip
                // and pushed down 25 dip.
                holder.cellHeader.setPadding(appState.getDip(10), appState.getDip(25), 0, 0);

            }

        }

        return cellView;
    }

    @Override
    public int getCount() {
        return nameList.size();
    }

    /**
     * Returns the start row of a section index. An index past the end returns row 1. Lookup goes
     * through azIndexer by key, so a key that recurs maps to its last run.
     */
    @Override
    public int getPositionForSection(int section) {
        if (section >= sections.length) {
            return 1;
        }

        String letter = sections[section];
        return azIndexer.get(letter);
    }


    /**
     * Linear scan for the section whose range [sectionPos[i], sectionPos[i+1]) holds the position.
     * When nothing matches, the loop ends on the last section: with sectionPos [0, 3, 7], position
     * 5 gives 1 and position 9 gives 2. An empty index gives 0.
     */
    @Override
    public int getSectionForPosition(int position) {
        int i = 0;

        for (i = 0; i < sectionPos.length - 1; i++) {
            if (position >= sectionPos[i] && position < sectionPos[i + 1]) {
                break;
            }
        }

        return i;
    }

    @Override
    public Object[] getSections() {
        return sections;

    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public int[] getSectionPos() {
        return sectionPos;
    }

    /**
     * Replaces the row list and rebuilds the section index with the last sort used. The favorite
     * duplication done in the constructor is not repeated.
     */
    public void setData(ArrayList<NameObject> data) {
        nameList = data;
        updateSectionList(currentSort);
    }

    /**
     * Only stores the value. The cell builder and view type change on the next getView.
     */
    public void setColumnCount(int colCount) {
        this.colCount = colCount;
    }

    public void authorViewOnClick(Object sender) {
    }

    /**
     * Caches the subviews of one attender cell. Waterfall cells leave the header, divider and
     * disclosure fields null.
     */
    static class AttenderViewHolder {
        TextView author;
        TextView institution;
        LinearLayout cellHeaderLayout;
        TextView cellHeader;
        LinearLayout cellHeaderDivider;
        ImageView photo;
        ImageView starButton;
        ImageView disclosure;
        LinearLayout cellDivider;

    }

    /**
     * Caches the subviews of one author cell. Waterfall cells leave the header and disclosure
     * fields null.
     */
    static class AuhtorsViewHolder {
        TextView author;
        TextView institution;
        LinearLayout cellHeaderLayout;
        TextView cellHeader;
        ImageView photo;
        ImageView starButton;
        ImageView disclosure;
    }

}
