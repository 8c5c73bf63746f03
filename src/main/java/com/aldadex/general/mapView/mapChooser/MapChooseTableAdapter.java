/*
 * ArrayAdapter that renders each MapObject as a simplified program cell showing only its title.
 * Rows are inflated once, and their child views are cached in a MapHolder kept as the view's plain
 * tag. Recycled rows reuse that holder and are re-bound for the new position. Every bind also
 * stores the position under a keyed tag and attaches the shared click listener, so the owning
 * activity can map a tap back to mapList.
 */
package com.aldadex.general.mapView.mapChooser;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.MapObject;

import java.util.ArrayList;

public class MapChooseTableAdapter extends ArrayAdapter<MapObject> {

    private ArrayList<MapObject> mapList;
    private View.OnClickListener mCellOnClick;
    private LayoutInflater mInflater;
    private Context context;
    private Global appState;

    /**
     * The superclass is built without items, so the data lives only in mapList. getCount is
     * overridden to report its size.
     */
    public MapChooseTableAdapter(Context context,
                                 int textViewResourceId,
                                 ArrayList<MapObject> mapList,
                                 View.OnClickListener cellOnClick) {
        super(context, textViewResourceId);
        this.appState = (Global) context.getApplicationContext();
        this.mapList = mapList;
        this.mCellOnClick = cellOnClick;
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Cache of a cell's child views, so findViewById runs only when a row is first inflated.
     */
    class MapHolder {
        TextView title;
        TextView subTitle;
        TextView header;
        ImageView star;
        ImageView disclosure;
        RelativeLayout headerHolder;
        RelativeLayout colorLayout;

    } // Used for holding cells.

    @Override
    public int getCount() {
        // The row count comes from the caller's list rather than the superclass storage, which
        // stays empty.
        return mapList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        MapHolder holder;

        MapObject mo = mapList.get(position);

        // Only a newly inflated row needs its views looked up and its margins set. A recycled
        // convertView already carries both from its first inflation.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.program_cell, parent, false);
            holder = new MapHolder();

            holder.title = (TextView) convertView.findViewById(R.id.program_cell_title);
            holder.subTitle = (TextView) convertView.findViewById(R.id.program_cell_sub_title);
            holder.header = (TextView) convertView.findViewById(R.id.program_cell_header_text);
            holder.headerHolder = (RelativeLayout) convertView.findViewById(R.id.program_cell_header_holder);
            holder.star = (ImageView) convertView.findViewById(R.id.program_cell_star);
            holder.disclosure = (ImageView) convertView.findViewById(R.id.program_cell_disclosure_arrow);
            holder.colorLayout = (RelativeLayout) convertView.findViewById(R.id.program_cell_category_color);
            LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.program_cell_holder);
            // The layout params are mutated and set back so the margins take effect. This cast
            // assumes program_cell_holder sits inside a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll.getLayoutParams();
            int lr = appState.getDip(10);  // Left and right.
            int tb = appState.getDip(5);  // Top and bottom.
            params.setMargins(lr, tb, lr, tb);
            ll.setLayoutParams(params);
            // The plain tag holds the holder, while the position uses the keyed tag below. The two
            // slots are separate and do not overwrite each other.
            convertView.setTag(holder);
        } else
            holder = (MapHolder) convertView.getTag();

        // A recycled row may be bound to any position, so text, padding and visibility are set on
        // every call, not only on inflation.
        holder.title.setText(mo.getTitle());
        holder.title.setPadding(0, appState.getDip(10), 0, appState.getDip(20));
        // The subtitle, header, category colour and star of the shared program cell layout are
        // always hidden here. The disclosure arrow keeps its layout default.
        holder.subTitle.setVisibility(View.GONE);
        holder.headerHolder.setVisibility(View.GONE);
        holder.colorLayout.setVisibility(View.GONE);
        holder.star.setVisibility(View.GONE);

        // The position is refreshed on every bind because recycled views move between positions.
        // MapChooseListView.cellOnClick reads it back with the same key.
        convertView.setTag(R.string.cancel, position);
        convertView.setId(position);
        convertView.setOnClickListener(mCellOnClick);
        return convertView;
    }

}
