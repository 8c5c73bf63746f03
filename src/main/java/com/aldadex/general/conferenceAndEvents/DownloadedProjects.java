/*
 * Shows the downloaded projects as a grid of tiles, or skips the grid and opens the home screen
 * when a stored active user parses. onCreate checks the saved ACTIVE_APP_USER preference first,
 * and only when it is empty or not valid JSON does it compute the column count and tile sizes that
 * the adapter's view holders read from activity fields. Tapping a tile stores that user as active
 * and opens its home screen. Long-pressing records the user in longClickedProject, starts a drag
 * and reveals the trash holder, whose drag listener removes that project from the app's list and
 * from storage on drop.
 */
package com.aldadex.general.conferenceAndEvents;

import android.animation.Animator;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.login.AppUser;
import com.aldadex.general.projects.Project;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadedProjects extends AppCompatActivity {
    private final String TAG = "DownloadedProjects";

    private ArrayList<AppUser>      mProjectAppUsers;
    /**
     * Set by the long-click listener when a drag starts and read by deleteProject when the drop
     * lands on the trash, so it always refers to the most recent drag.
     */
    private AppUser                 longClickedProject;
    /**
     * Computed once in onCreate and read by each MyViewHolder as it is built, so they must be set
     * before the adapter is attached to the grid.
     */
    private int                     columns, iconSize, columnWidth;
    private ProjectsAdapter         adapter;
    private Global                  appState;

    @BindView(R.id.cae_add_project_holder)
    RelativeLayout                  mAddProjectHolder;
    @BindView(R.id.cae_projects_recycler_view)
    RecyclerView                    projectsGrid;
    @BindView(R.id.cae_projects_trash_holder)
    RelativeLayout                  trashHolder;
    @BindView(R.id.cae_background_image)
    ImageView                       backgroundImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this must
        // stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        appState = (Global) getApplicationContext();

        Log.d(TAG, "onCreate() - DownloadedProjets");

        // Create and use a layout.
        setContentView(R.layout.cae_downloaded_projects);

        // Fills the four @BindView fields from the layout; touching them before this line gives
        // null.
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        ActionBarHelper.setup(actionBar, this);
        actionBar.setTitle("");
        actionBar.hide();

        ImageHelper.setImageToView("downloaded_projects_background.jpg", "",
                null, backgroundImage, appState.getScreenPixelsX(),
                appState.getScreenPixelsY(), -1, false, appState);

        mAddProjectHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddProjectView();
            }
        });

        // Check last logged in project:
        SharedPreferences   pref = appState.getSharedPreferencesRoot();
        // The empty default means no active user is stored; any non-empty value is parsed as JSON.
        String              json = pref.getString("ACTIVE_APP_USER", "");
        LogHelper.debug(TAG, "onCreate, active user: " + json + ", length: " + json.length());
        if (json.length() > 0) {
            // Go directly to the home screen - bypass this DownloadedProjects view:
            try {
                JSONObject  jsonObj = new JSONObject(json);
                AppUser user = new AppUser(jsonObj);
                Global.setLoggedInAppUser(user);
                // The return leaves mProjectAppUsers, adapter and the grid unset on this path; if
                // parsing throws instead, the code falls through and shows the list.
                CAEHelper.showHomeScreen(user.getProject(), this);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mProjectAppUsers = appState.getDownloadedProjectListAppUsers();
        for (AppUser appUser : mProjectAppUsers) {
            Log.d(TAG, "onCreate, downloaded project: " + appUser.getProject().getName());
        }

        int padding = appState.getDip(10);
        // Example: if getDip(90) returns 270 and getDip(10) returns 30 on a 1080 px wide screen,
        // columns = 1080 / 300 = 3 (integer division drops the remainder).
        columns = appState.getScreenPixelsX() / (appState.getDip(90) + padding);

        // Continuing the example: 1080 / 3 - 30 = 330 px per square tile.
        columnWidth = appState.getScreenPixelsX() / columns - padding;

        // Continuing: 330 * 0.65 = 214.5, truncated by the cast to 214 px.
        iconSize = (int) (columnWidth * 0.65);

        Log.d(TAG, "ProjectsAdapter, screen pixels: " + appState.getScreenPixelsX());
        Log.d(TAG, "ProjectsAdapter, columns: " + columns);
        Log.d(TAG, "ProjectsAdapter, columnWidth: " + columnWidth);
        Log.d(TAG, "ProjectsAdapter, iconSize: " + iconSize);

        adapter = new ProjectsAdapter(this);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, columns);
        projectsGrid.setLayoutManager(mLayoutManager);
        // The decoration uses the same 10 dip gap as the padding subtracted from columnWidth
        // above.
        projectsGrid.addItemDecoration(new GridSpacingItemDecoration(columns, appState.getDip(10), true));
        projectsGrid.setItemAnimator(new DefaultItemAnimator());
        projectsGrid.setAdapter(adapter);

        // The trash receives the drag events started by ProjectLongClickListener.
        trashHolder.setOnDragListener(new MyDragListener());

    }

    private void showAddProjectView() {
        Log.d(TAG, "showAddProjectView()");
        Intent intent = new Intent(this, AddProjectView.class);
        startActivity(intent);
        overridePendingTransition(android.support.v7.appcompat.R.anim.abc_slide_in_bottom, android.support.v7.appcompat.R.anim.abc_fade_out);
    }

    /**
     * Splits the gap between the left and right offsets of each cell by column, so every column
     * loses the same total width and neighbouring gaps all equal spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The column is derived from the adapter position, which assumes every item fills
            // exactly one span.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with spanCount 3 and spacing 30: column 0 gets left 30, right 10; column
                // 1 left 20, right 20; column 2 left 10, right 30. Each inner gap is 10 + 20 = 30,
                // matching the outer edges, and each cell loses 40 in total.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top offset while every row gets a bottom one, so the
                // edge and each gap between rows are both spacing tall.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Example with spanCount 3 and spacing 30: column 0 gets left 0, right 20; column
                // 1 left 10, right 10; column 2 left 20, right 0. Inner gaps are 20 + 10 = 30 with
                // no outer margin, and each cell loses 20.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Every row but the first gets a top offset, so no margin appears above the grid.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Reads the activity's mProjectAppUsers field directly, so whenever that field is replaced the
     * adapter must be told with notifyDataSetChanged, as deleteProject does.
     */
    public class ProjectsAdapter extends RecyclerView.Adapter<ProjectsAdapter.MyViewHolder> {
        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView         title, badge;
            public ImageView        icon;
            public RelativeLayout   mainHolder;

            /**
             * Each new tile is made square at columnWidth with a square icon of iconSize, both
             * taken from the values computed in onCreate.
             */
            public MyViewHolder(View view) {
                super(view);
                title       = (TextView) view.findViewById(R.id.win8_button_text);
                badge       = (TextView) view.findViewById(R.id.win8_button_badge);
                icon        = (ImageView) view.findViewById(R.id.win8_button_image);
                mainHolder  = (RelativeLayout) view.findViewById(R.id.win8_button_layout);


                int padding = appState.getDip(3);
                title.setLines(2);
                title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                title.setPadding(padding, 0, padding, 0);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                title.setTextColor(Color.WHITE);


                icon.getLayoutParams().width  = iconSize;
                icon.getLayoutParams().height = iconSize;

                mainHolder.getLayoutParams().width = columnWidth;
                mainHolder.getLayoutParams().height = columnWidth;
            }
        }

        public ProjectsAdapter(Context mContext) {
            this.mContext = mContext;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.win8_button, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final AppUser appUser = mProjectAppUsers.get(position);
            final Project project = appUser.getProject();

            holder.title.setText(project.getTitle());

            holder.badge.setVisibility(View.GONE);

            // All items from the list are set to visible here.
            holder.mainHolder.setVisibility(View.VISIBLE);
            // Rebinding also shows a tile again after a drag left it INVISIBLE. The tag carries
            // the AppUser so the click and long-click listeners can read it back from the view.
            holder.mainHolder.setTag(appUser);

            holder.mainHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user comes from the tag while showHomeScreen gets the project captured
                    // at bind time; both come from the same bind, so they belong together.
                    AppUser     appUser = (AppUser) view.getTag();
                    Global.setLoggedInAppUser(appUser);
                    SharedPreferences.Editor editor = appState.getSharedPreferencesRoot().edit();
                    // Storing the user as JSON makes the next onCreate skip this grid and go
                    // straight to the home screen; commit writes synchronously before the screen
                    // changes.
                    editor.putString("ACTIVE_APP_USER", appUser.toJSON().toString());
                    editor.commit();
                    Log.d(TAG, "onClick: " + appUser.getProject().getTitle());
                    CAEHelper.showHomeScreen(project, DownloadedProjects.this);
                }
            });

            // Clears the previous bitmap so a recycled tile does not show another project's icon
            // while the new one loads.
            holder.icon.setImageBitmap(null);

            // Loads the project's own icon from its storage folder, passing aic_mini.png as the
            // helper's backup image.
            ImageHelper.setImageToViewWithFullPathWithBackup(appState.getStoragePath(project.getName())
                        + File.separator + "icon_152.png",
                    "aic_mini.png", holder.icon, iconSize, iconSize, 30, appState);

            holder.mainHolder.setOnLongClickListener(new ProjectLongClickListener());
        }

        @Override
        public int getItemCount() {
            return mProjectAppUsers.size();
        }
    }

    /**
     * Starts dragging a tile toward the trash and remembers which project is being dragged.
     */
    private final class ProjectLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            Log.d(TAG, "onLongClick, project: " + view.getTag());
            // The cast relies on the AppUser tag set in onBindViewHolder.
            longClickedProject = (AppUser) view.getTag();

            // Create an empty ClipData
            ClipData dragData = ClipData.newPlainText("", "");
            // Create the drag shadow
            View.DragShadowBuilder myShadow =
                    new View.DragShadowBuilder(view);
            // Start the drag
            view.startDrag(dragData, // the data to be dragged
                    myShadow, //The drag shadow builder
                    view, // local state: the dragged view
                    0 // no required flags
            );
            // The dragged tile is hidden while its shadow moves; it was passed as the drag's local
            // state so ACTION_DRAG_ENDED can show it again if it was not dropped on the trash.
            view.setVisibility(View.INVISIBLE);

            trashHolder.setVisibility(View.VISIBLE);
            // Setting a listener replaces the one left by the previous fade-out, whose
            // onAnimationEnd would otherwise set the trash back to GONE at the end of this
            // fade-in.
            trashHolder.animate().alpha(1.0f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            // Returning true consumes the long press, so a normal click does not also fire.
            return true;
        }
    }

    /**
     * Handles drops on the trash holder: highlights it while the drag is over it, deletes on drop,
     * and restores or hides views when the drag ends.
     */
    class MyDragListener implements View.OnDragListener {
        /**
         * Set on drop and reset at ACTION_DRAG_ENDED, so each new drag starts with false.
         */
        private boolean deleted = false;
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // do nothing
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    // Darker red while the drag is over the trash, lighter red once it leaves.
                    trashHolder.setBackgroundColor(getColor(R.color.holo_red_dark));
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    trashHolder.setBackgroundColor(getColor(R.color.holo_red_light));
                    break;
                case DragEvent.ACTION_DROP:
                    // Dropped on the trash: delete the project
                    deleted = true;
                    Log.d(TAG, "onDrag, dropped: " + longClickedProject);
                    deleteProject();
                    Toast.makeText(DownloadedProjects.this, getString(R.string.cae_successfully_deleted), Toast.LENGTH_SHORT).show();
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // After a delete the tile is not reshown here; notifyDataSetChanged in
                    // deleteProject rebinds the grid, and onBindViewHolder sets every tile
                    // visible.
                    if (! deleted) {
                        View stopDragView = (View) event.getLocalState();
                        stopDragView.setVisibility(View.VISIBLE);
                    }
                    deleted = false;
                    // Fades the trash out and only sets it GONE when the fade finishes.
                    trashHolder.animate().alpha(0.0f).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            trashHolder.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    break;
                default:
                    break;
            }
            // Returning true, including for ACTION_DRAG_STARTED, is what keeps Android sending
            // this view the later events of the drag.
            return true;
        }
    }

    /**
     * Removes the project from the app's list and refreshes the grid first, then deletes its
     * files; if getRootFile throws FileNotFoundException the trace is printed and the list removal
     * stays in place.
     */
    private void deleteProject() {
        appState.removeDownloadedProjectListAppUser(longClickedProject);
        mProjectAppUsers = appState.getDownloadedProjectListAppUsers();
        adapter.notifyDataSetChanged();

        try {
            File root = appState.getRootFile(longClickedProject.getProjectStr());
            LogHelper.debug(TAG, "Delete: " + root.getAbsolutePath());
            // Context.deleteFile removes the app-private file named by the project string,
            // separate from the root directory tree deleted next.
            deleteFile(longClickedProject.getProjectStr());
            deleteRecursive(root);
            // Logs false when the recursive delete removed the root directory.
            LogHelper.debug(TAG, "Deleted?: " + root.exists());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete does not
     * remove a directory that still has entries. Return values of delete are ignored.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }


}
