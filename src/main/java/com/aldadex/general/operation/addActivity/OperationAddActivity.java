/*
 * Shows the operations held by an OperationConfig as a list and hands a tapped one to
 * OperationEditActivity. The config arrives in the launching intent's extras under
 * OPERATION_CONFIG and is kept in oc. Both the row click listener and the adapter read
 * oc.getOperations() directly, so row positions double as list indexes. The edit screen is started
 * with request code 100, and when it returns result code 100 this screen finishes as well, so a
 * save closes both. onResume asks the adapter to redraw the rows from the current contents of oc.
 */
package com.aldadex.general.operation.addActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.operation.Operation;
import com.aldadex.general.operation.OperationConfig;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

import java.io.Serializable;

/**
 * Lists the operations of an OperationConfig; tapping one opens OperationEditActivity for it.
 */
public class OperationAddActivity extends SlidingMenuActivity {

    private static final String TAG = "OperationAddActivity";
    /**
     * Extras key whose value is cast to OperationConfig; oc is only assigned when the key is
     * present.
     */
    public static final String OPERATION_CONFIG = "OPERATION_CONFIG";
    private ListView mListView;
    /**
     * Shared by the click listener, the adapter's getCount and getView, and the extras sent to the
     * edit screen.
     */
    private OperationConfig oc;
    private Global appState;


    private ChooseActivityTableAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operation_add_activity);
        appState = Global.getAppState();
        ActionBar actionBar = getSupportActionBar();
        getIntent().setAction(Intent.ACTION_VIEW);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(actionBar, this);

        setActionBarTitle("");

        Bundle receiveBundle = this.getIntent().getExtras();
        if (receiveBundle != null && receiveBundle.containsKey(OPERATION_CONFIG))
            oc = (OperationConfig) receiveBundle.get(OPERATION_CONFIG);


        // The tapped row's position comes from the keyed tag that getView sets, and it is used as
        // an index into oc.getOperations(). The operation is cast to Serializable so the
        // Serializable overload of putExtra is chosen.
        View.OnClickListener editActivityOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.debug(TAG, "editActivityOnClick()");
                int index = (Integer) v.getTag(R.string.position);

                Intent intent = new Intent(OperationAddActivity.this, OperationEditActivity.class);
                intent.putExtra(OperationEditActivity.OPERATION_CONFIG, oc);
                intent.putExtra(OperationEditActivity.OPERATION_ACTIVITY, (Serializable) oc.getOperations().get(index));
                // onActivityResult checks only resultCode, so the request code 100 is never read
                // back.
                startActivityForResult(intent, 100);
            }
        };


        mListView = (ListView) findViewById(R.id.list);
        mAdapter = new ChooseActivityTableAdapter(this, R.layout.operation_cell, editActivityOnClick);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        // Redraws every row from oc on each return to the screen; the null check covers a resume
        // before onCreate has built the adapter.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        MenuInflater menuInflater = getMenuInflater();
        // Inflates an empty menu so the action bar image filter can still be applied to it.
        menuInflater.inflate(R.menu.menu_empty, menu1);

        ActionBarHelper.setImageFilter(menu1, this);
        return super.onCreateOptionsMenu(menu1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.debug(TAG, "onActivityResult, resultCode: " + resultCode);

        // The edit screen reports 100 once the activity has been saved
        if (resultCode == 100)
            finish();

        // The super call runs after finish() too, since finish only schedules the close.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Built without items, so ArrayAdapter's own array stays empty; getCount and getView are
     * overridden to read oc instead.
     */
    public class ChooseActivityTableAdapter extends ArrayAdapter<Operation> {


        private LayoutInflater mInflater;
        private View.OnClickListener mCellOnClick;


        public ChooseActivityTableAdapter(Context context, int resource, View.OnClickListener cellOnClick) {
            super(context, resource);
            mCellOnClick = cellOnClick;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Overwrites the outer activity's appState with the application context cast to
            // Global, which getView then uses for dip conversion.
            appState = (Global) context.getApplicationContext();
        }

        /**
         * Caches the cell's child views, stored as the row's default tag so recycled rows skip
         * findViewById.
         */
        class ViewHolder {
            TextView title;
            TextView subTitle;
            TextView date;
            ImageView disclosure;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogHelper.debug(TAG, "getView(), pos: " + position);

            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.operation_cell, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.operation_cell_title);
                holder.subTitle = (TextView) convertView.findViewById(R.id.operation_cell_sub_title);
                holder.disclosure = (ImageView) convertView.findViewById(R.id.operation_cell_disclosure_arrow);
                holder.date = (TextView) convertView.findViewById(R.id.operation_cell_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The date text is only set when one of the three offsets is positive; if several are
            // positive the last one set wins, so days take precedence over months and months over
            // years. With none positive, the date text is left empty.
            Operation op = oc.getOperations().get(position);
            String title = op.getTitle();

            // Cleared first because a recycled row may still show the previous operation's label.
            // For example, dayPlus 1 gives "+1 dag", dayPlus 3 gives "+3 dagar", and yearPlus 2
            // with the other offsets at 0 gives "+2 år".
            holder.date.setText("");
            if (op.getYearPlus() > 0)
                holder.date.setText("+" + op.getYearPlus() + " år");

            if (op.getMonthPlus() > 0)
                holder.date.setText("+" + op.getMonthPlus() + " månader");

            if (op.getDayPlus() > 0)
                holder.date.setText("+" + op.getDayPlus() + (op.getDayPlus() == 1 ? " dag" : " dagar"));

            holder.title.setText(title);
            // Bottom padding of 10 dip, converted to pixels through appState.getDip.
            holder.title.setPadding(0, 0, 0, appState.getDip(10));
            holder.subTitle.setVisibility(View.GONE);
            holder.disclosure.setVisibility(View.VISIBLE);

            // Both the listener and the position tag are reset on every bind because the row view
            // may be reused for another position. The keyed tag lives alongside the ViewHolder
            // stored as the default tag.
            convertView.setOnClickListener(mCellOnClick);
            convertView.setTag(R.string.position, position);

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return oc.getOperations().size();
        }
    }
}
