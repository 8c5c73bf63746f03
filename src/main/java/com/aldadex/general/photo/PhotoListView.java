/*
 * Keeps the user's own photo list, stored as a JSON array of file paths under "user_photos" in
 * shared preferences, and shows it in a staggered grid. Taking a photo starts in
 * onOptionsItemSelected, which makes sure camera and storage permissions are held. It then calls
 * dispatchTakePictureIntent, which creates an empty file via createImageFile, remembers its path
 * in mCurrentPhotoPath and hands that file to the camera app. On a successful return,
 * onActivityResult appends the path, saves the list and refreshes the adapter, which reads mPhotos
 * directly. Tapping a cell opens its stored path full screen.
 */
package com.aldadex.general.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.fullScreenImage.FullScreenImage;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.permissions.PermissionCallback;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoListView extends SlidingMenuActivity {
    private final String TAG = "PhotoListView";
    /**
     * Request code that onActivityResult matches to recognise the camera's reply.
     */
    static final int REQUEST_TAKE_PHOTO = 1;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);

        appState = (Global) getApplicationContext();

        // The activity may be destroyed while the camera app runs; restoring the path saved in
        // onSaveInstanceState lets onActivityResult still add the right file.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("image")) {
                mCurrentPhotoPath = savedInstanceState.getString("image");
            }
        }

        // Default column count, replaced below only when restoring saved state.
        mColumns = getResources().getInteger(R.integer.cols_portrait);

        ActionBar actionBar = getSupportActionBar();
        getIntent().setAction(Intent.ACTION_VIEW);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(actionBar, this);
        setActionBarTitle("");

        SharedPreferences pref = appState.getSharedPreferences();
        if (pref.contains("user_photos")) {
            // Get all photos.
            String photosJson = pref.getString("user_photos", "");
            // A stored but empty value is treated like a missing key, giving an empty list.
            if (photosJson.length() > 0) {
                Gson gson = new Gson();
                ArrayList<String> photos = new ArrayList<>();
                // photos.getClass() is the raw ArrayList class, so Gson builds an ArrayList; the
                // stored elements are JSON strings, so they come back as Strings for the lookups
                // in getView.
                mPhotos = gson.fromJson(photosJson, photos.getClass());
            } else {
                mPhotos = new ArrayList<>();
            }
        } else {
            mPhotos = new ArrayList<>();
        }

        gridView = (StaggeredGridView) findViewById(R.id.photos_list_grid_view);

        // do we have a savedInstanceState?
        if (savedInstanceState != null) {
            // Restore number of columns
            mColumns = savedInstanceState.getInt("cols", getResources().getInteger(R.integer.cols_portrait));

            // Force staggered grid to relayout with restored # of columns
            if (mColumns > 1) {
                // Landscape gets one more column than portrait, so 2 restored columns give 3 in
                // landscape, while a single column stays single in both orientations.
                gridView.setColumnCountPortrait(mColumns);
                gridView.setColumnCountLandscape(mColumns + 1);
            } else {
                gridView.setColumnCountPortrait(1);
                gridView.setColumnCountLandscape(1);
            }
        }

        // Make listener that opens a photo in full screen.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // getView tags each cell with its photo's full path under program_cell_title, and
                // the same key is read here.
                String photo = (String) v.getTag(R.id.program_cell_title);
                LogHelper.debug(TAG, "Photo: " + photo);

                Intent intent = new Intent(v.getContext(), FullScreenImage.class);
                intent.putExtra("image_path_full", photo);
                startActivity(intent);
            }
        };

        // Reinsert the existing list items
        mAdapter = new PhotosTableAdapter(this, R.id.photo, clickListener);
        gridView.setAdapter(mAdapter);
    }

    @Override public void onPause() {
        super.onPause();

        // Stores the current time in milliseconds in the application state on every pause.
        appState.setLatestPause(System.currentTimeMillis());
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public boolean onCreateOptionsMenu (Menu menu1) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_photo_list, menu1);
        ActionBarHelper.setImageFilter(menu1, this);

        return super.onCreateOptionsMenu(menu1);
    }

    @Override public boolean onOptionsItemSelected (MenuItem item) {
        boolean ret = true;
        int id = item.getItemId();

        if (id == R.id.action_take_photo) {
            // If either permission is missing, the photo is taken only from the callback after the
            // request is granted, and a refusal does nothing.
            if (!hasPermissions(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                requestPerms(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100, new PermissionCallback() {
                    @Override public void permissionGranted() {
                        dispatchTakePictureIntent();
                    }

                    @Override public void permissionNotGranted() {

                    }
                });
            } else {
                dispatchTakePictureIntent();
            }
        } else {
            // All other items, including up navigation, go to the parent class.
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    private void dispatchTakePictureIntent() {
        LogHelper.debug(TAG, "dispatchTakePictureIntent()");
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        LogHelper.debug(TAG, "dispatchTakePictureIntent(), takePictureIntent.resolveActivity(getPackageManager()): " + takePictureIntent.resolveActivity(getPackageManager()));

        // resolveActivity returns null when no app can handle image capture, and in that case
        // nothing happens.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                LogHelper.debug(TAG, "dispatchTakePictureIntent(), could not create image file: " + ex);
                Toast.makeText(this, "Could not create a file for the photo", Toast.LENGTH_SHORT).show();
            }
            LogHelper.debug(TAG, "dispatchTakePictureIntent(), photoFile: " + photoFile);

            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri contentUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    contentUri = FileProvider.getUriForFile(Global.getContext(), getApplicationContext().getPackageName() + ".provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                } else {
                    contentUri = Uri.fromFile(photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                    takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture leaves the list unchanged, while mCurrentPhotoPath still names the
        // file created for that attempt.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            mPhotos.add(mCurrentPhotoPath);

            SharedPreferences.Editor edit = appState.getSharedPreferences().edit();
            edit.putString("user_photos", new Gson().toJson(mPhotos));
            // commit writes synchronously, so the list is stored before the grid refreshes.
            edit.commit();

            // The adapter reads mPhotos directly, so a notify is enough to show the new cell.
            mAdapter.notifyDataSetChanged();

            // Asks the media scanner to index the new file so it shows up in the device gallery.
            galleryAddPic();
        }
    }

    private String mCurrentPhotoPath;

    private File createImageFile() throws IOException {
        // Create an image file name
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        final String imageFileName = "JPEG_" + timeStamp + "_";
        // The shared public Pictures directory, which is why WRITE_EXTERNAL_STORAGE is requested
        // before capture.
        final File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        final File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path of the new image
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Relies on mCurrentPhotoPath, set by createImageFile, naming the photo just taken.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    protected void onSaveInstanceState(Bundle outState) {
        // There is a path to save only once a capture has been started; onCreate reads it back
        // under "image".
        if (mCurrentPhotoPath != null) {
            outState.putString("image", mCurrentPhotoPath);
        }
        super.onSaveInstanceState(outState);
    }

    protected int mColumns;

    protected StaggeredGridView gridView;
    private PhotosTableAdapter mAdapter;
    private ArrayList<String> mPhotos;
    private Global appState;

    static public final String LIST_TYPE = "listType";

    /**
     * getView and getCount read the outer mPhotos list, so nothing is added to the ArrayAdapter's
     * own storage here.
     */
    public class PhotosTableAdapter extends ArrayAdapter<HomeButton> {
        private LayoutInflater mInflater;
        private View.OnClickListener mCellOnClick;

        class ViewHolder {
            ImageView photo;
        }

        public PhotosTableAdapter(Context context, int textViewResourceId, View.OnClickListener cellOnClick) {
            super(context, textViewResourceId);
            mCellOnClick = cellOnClick;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Assigns the activity's appState field, the same application object that onCreate
            // already stored there.
            appState = (Global) context.getApplicationContext();
        }

        @Override public View getView (int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // New cells are inflated once and keep their ImageView in a ViewHolder stored as the
            // view's plain tag; recycled cells reuse that holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.photo_cell, parent, false);

                holder = new ViewHolder();
                holder.photo = (ImageView) convertView.findViewById(R.id.photo);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final String photo = mPhotos.get(position);
            LogHelper.debug(TAG, "getView: " + photo);

            // Loads the file at this path into the cell, with sizes taken from what
            // appState.getDip returns for 250 and 150.
            ImageHelper.setImageToViewWithFullPath(photo, holder.photo, appState.getDip(250), appState.getDip(150), appState);

            holder.photo.setOnClickListener(mCellOnClick);
            convertView.setOnClickListener(mCellOnClick);

            // Keyed tags are kept apart from the plain tag that holds the ViewHolder, so the path
            // sits on both the image and the cell. Whichever of the two receives the click,
            // onClick finds the path.
            holder.photo.setTag(R.id.program_cell_title, photo);
            convertView.setTag(R.id.program_cell_title, photo);

            return convertView;
        }

        @Override public int getCount() {
            return mPhotos.size();
        }
    }
}
