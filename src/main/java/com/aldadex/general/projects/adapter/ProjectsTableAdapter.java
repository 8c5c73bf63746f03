/*
 * Binds each Project to a list cell showing a date header, title, location, date range and icon,
 * plus a status on the right. The status is a disclosure arrow if the project is in Global's
 * downloaded list, a progress bar if it has an entry in the active-download map, and a download
 * arrow otherwise. Callers update download progress through setActiveDownload and
 * removeActiveDownload, and change the list through setData. Neither call refreshes the views, so
 * the caller must trigger notifyDataSetChanged. The adapter also supplies undo rows for
 * swipe-to-dismiss and one sticky header per row.
 */
package com.aldadex.general.projects.adapter;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.projects.Project;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.UndoAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Works as the controller for each cell inside the list of projects or downloaded projects
 */
public class ProjectsTableAdapter extends ArrayAdapter<Project> implements UndoAdapter, StickyListHeadersAdapter{

    private static final String TAG = "ProjectsTableAdapter";
    /**
     * Short format for the date range and sticky header; the long format gives cell headers such
     * as "9 Mar 2015", with the month abbreviation depending on the default locale.
     */
    private static final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat mFormatLong = new SimpleDateFormat("d MMM yyyy");

    private boolean mIsDownloaded;
    private boolean mIsInEditMode;

    private final Context mContext;
    private LayoutInflater mInflater;
    private Global appState;
    /**
     * The list that getCount and getView actually read. It is replaced by setData and
     * removeProject, independently of the list held by the ArrayAdapter superclass.
     */
    private ArrayList<Project> mList;

    /**
     * Caches a cell's child views in the cell's tag so recycled cells skip the findViewById
     * lookups.
     */
    static class ProjectViewHolder {
        TextView dates;
        ImageView downloadArrow;
        ImageView disclosureArrow;
        TextView header;
        RelativeLayout headerLayout;
        ImageView icon;
        TextView location;
        RelativeLayout mainLayout;
        ProgressBar progressBar;
        TextView title;
    }

    /**
     * Maps a project name to the progress value passed to ProgressBar.setProgress. The presence of
     * a key alone selects the progress-bar state.
     */
    private HashMap<String, Integer> mActiveDownloads;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    public ProjectsTableAdapter(Context context, int resource, int textViewResourceId, List<Project> objects, boolean isDownloadedList) {

        super(context, resource, textViewResourceId, objects);
        LogHelper.debug(TAG, "ProjectsTableAdapter() - mList: " + mList);

        mContext = context;

        mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // The caller must pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        ArrayList<Project> list = (ArrayList<Project>) objects;

        appState = (Global) context.getApplicationContext();

        mList = list;

        mActiveDownloads = new HashMap<String, Integer>();

        mIsDownloaded = isDownloadedList;
        
        // The image loader is a process-wide singleton initialised here with a default
        // configuration.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);

        // Memory and disk caching are off, so each bind loads the icon again. EXIF orientation is
        // applied to images.
        mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Project proj = mList.get(position);
        // Fetched on every bind to pick the status. The contains test below uses Project.equals,
        // so a cell counts as downloaded when a downloaded project has the same name.
        ArrayList<Project> downloadedProjects = appState.getDownloadedProjectsList(appState.getRootProjectName());
        ProjectViewHolder holder;

        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.project_cell, parent, false);
            holder = new ProjectViewHolder();

            holder.header = (TextView)convertView.findViewById(R.id.project_header_title);
            holder.headerLayout = (RelativeLayout)convertView.findViewById(R.id.project_header_layout);
            holder.mainLayout = (RelativeLayout)convertView.findViewById(R.id.project_main_layout);
            holder.title = (TextView)convertView.findViewById(R.id.project_title);
            holder.location = (TextView)convertView.findViewById(R.id.project_location);
            holder.dates = (TextView)convertView.findViewById(R.id.project_dates);
            holder.icon = (ImageView)convertView.findViewById(R.id.project_icon);
            holder.downloadArrow = (ImageView)convertView.findViewById(R.id.project_download_arrow);
            holder.disclosureArrow = (ImageView)convertView.findViewById(R.id.project_disclosure_arrow);
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.project_progress_bar);

            // A LightingColorFilter with multiplier 0 and the colour as the additive term turns
            // every pixel of the arrow into that colour while keeping its alpha. The tint is
            // applied only when a cell is first inflated; recycled cells keep it.
            int disclosureColor = convertView.getResources().getColor(R.color.disclosure);

            LightingColorFilter colorFilter = new LightingColorFilter(0, disclosureColor);
            holder.disclosureArrow.setImageBitmap(appState.bitmapWithKeptRatio(R.drawable.icon_arrow_right_trim, 30, 30));
            holder.disclosureArrow.getDrawable().setColorFilter(colorFilter);

            convertView.setTag(holder);
        }
        else 
            holder = (ProjectViewHolder) convertView.getTag();

        LogHelper.debug(TAG, "proj.starts(): " + proj.getStarts());
        // The cell header uses the long format, for example "9 Mar 2015".
        holder.header.setText(mFormatLong.format(proj.getStarts()));

        // In clinic mode, the date header and date range are hidden and the main layout gets fixed
        // top margin and bottom padding in dips instead.
        if (appState.getSL(appState.getProjectName()).isClinic()) {
            holder.headerLayout.setVisibility(View.GONE);
            holder.dates.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.mainLayout.getLayoutParams();
            params.topMargin = appState.getDip(8);
            holder.mainLayout.setLayoutParams(params);
            holder.mainLayout.setPadding(0, 0, 0, appState.getDip(10));
        }

        LogHelper.debug(TAG, "proj.getLocation(): " + proj.getLocation());
        holder.title.setText(proj.getTitle());
        holder.location.setText(proj.getLocation());
        holder.location.setVisibility(View.VISIBLE);

        // Produces text such as "2015-03-09 - 2015-03-11".
        String dates = mFormat.format(proj.getStarts()) + " - " + mFormat.format(proj.getEnds());
        holder.dates.setText(dates);

        LogHelper.debug(TAG, "Project.logo(): " + proj.getLogo());
        // Icon
        if (mIsInEditMode) {
            holder.icon.setVisibility(View.VISIBLE);
            mImageLoader.displayImage("drawable://" + R.drawable.ic_trash_icon, holder.icon, mOptions);
        }
        else if (proj.getLogo().length() > 0) {
            holder.icon.setVisibility(View.VISIBLE);

            File file = null;

            try {
                file = appState.getFile(proj.getLogo());

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (file != null)
                mImageLoader.displayImage("file://" + file.getAbsolutePath(), holder.icon, mOptions);

            else {
                String url = "http://www.project-server.example/servers/" + proj.getName() + proj.getLogo();
                LogHelper.debug(TAG, "icon url: " + url);
                mImageLoader.displayImage(url, holder.icon, mOptions);
            }
        }
        else {
            // With an empty logo and edit mode off, the icon is removed from layout entirely.
            holder.icon.setVisibility(View.GONE);
        }

        // Status precedence: downloaded beats an active download, which beats not yet downloaded.
        // A finished download therefore shows the disclosure arrow even if its map entry was never
        // removed.
        if (downloadedProjects.contains(proj)) {
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadArrow.setVisibility(View.GONE);
            holder.disclosureArrow.setVisibility(View.VISIBLE);
        }
        else if (mActiveDownloads.containsKey(proj.getName())) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.downloadArrow.setVisibility(View.GONE);
            holder.disclosureArrow.setVisibility(View.GONE);
            holder.progressBar.setProgress(mActiveDownloads.get(proj.getName()));
        }
        else {
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadArrow.setVisibility(View.VISIBLE);
            holder.disclosureArrow.setVisibility(View.GONE);
        }

        // The cell's view id is set to its list position.
        convertView.setId(position);
        return convertView;
    }

    /**
     * Only stores the value; the bar changes on the next bind, after the caller calls
     * notifyDataSetChanged.
     */
    public void setActiveDownload(String pName, int progress) {
        mActiveDownloads.put(pName, progress);
    }

    public HashMap<String, Integer> getActiveDownloads() {
        return mActiveDownloads;
    }

    public void removeActiveDownload(String name) {
        mActiveDownloads.remove(name);
    }

    /**
     * Removes the project from Global's downloaded list by name. The adapter's list is then
     * replaced with Global's current downloaded list, so afterwards the adapter shows downloaded
     * projects whatever it held before, and then refreshes.
     */
    public void removeProject(int position) {
        appState.removeDownloadedProjectFromList(mList.get(position).getName());
        ArrayList<Project> listViewList = appState.getDownloadedProjectsList(appState.getRootProjectName());
        mList = listViewList;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh on its own; callers must notify the adapter afterwards.
     */
    public void setData(ArrayList<Project> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public @NonNull View getUndoView(int position, View convertView, @NonNull ViewGroup parent) {
        // Recycled undo views are returned unchanged because the row has no per-item content.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.undo_row, parent, false);
        }
        return view;
    }

    @Override
    public @NonNull View getUndoClickView(@NonNull View view) {
        return view.findViewById(R.id.undo_row_undobutton);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if(view == null) {
            view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_header, parent, false);
        }
        Project proj = mList.get(position);
        // The sticky header text is the project's start date in the short format.
        view.setText(mFormat.format(proj.getStarts()));
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // Using the position as the header id gives every row its own header. For example, two
        // projects starting on the same day get two headers instead of sharing one.
        return position;
    }

    public void setIsInEditMode(boolean isInEditMode) {
        mIsInEditMode = isInEditMode;
    }
}
