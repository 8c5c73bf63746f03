package com.aldadex.general.global;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import com.aldadex.general.R;
import com.aldadex.general.badgeListener.BadgeListener;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.formView.FormSectionObject;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.layout.LayoutHelper;
import com.aldadex.general.objects.Holder;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.reminderService.ReminderHelper;
import com.aldadex.general.projects.Project;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class Global extends MultiDexApplication {

    private ArrayList<Integer> authorsFavoriteList;
    private long latestPause;
    private int heightPixels;
    private int widthPixels;

    private boolean backgroundThreadRunning;

    private ImageLoader mImageLoader;
    private HashSet<Integer> updatedSchemeIDs;
    private HashSet<Integer> updatedAuthorIDs;

    private double xdpi;
    private ArrayList<FormSectionObject> formList;

    private double density;
    private Project mInnerProject;
    private ListType searchType;
    private BadgeListener badgeListener;
    public double screenInches;
    public boolean isLargeScreen;
    public boolean isMiniScreen;

    private ArrayList<Holder> favoritesList;
    private HashSet<Integer> schemeIds;
    private SettingsList sl;

    /**
     * Loads an image by its file name from storage or the drawables and queues its download.
     */
    public synchronized Bitmap getBitmapFromStringWithoutDefault(String stringIn, String projectName) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = true;
        Bitmap bm = null;
        String downloadLoc = stringIn;
        // Only the part after the last slash names the local file. Without a slash, lastIndexOf
        // gives -1, so the whole string is used.
        String fileName = downloadLoc.substring(downloadLoc.lastIndexOf("/") + 1);
        File f = new File(this.getStoragePath(), fileName);
        LogHelper.debug("Global", "File: " + f.getAbsolutePath());
        if (f.exists()) {
            try {
                bm = BitmapFactory.decodeStream(new FileInputStream(f), null, ops);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }//try the drawables of existing images
        if (bm == null) {
            int drawableResourceId = this.getResourceIDFromFile(fileName);

            // A resource id of 0 is treated as "no bundled drawable", and bm stays null.
            if (drawableResourceId != 0) bm = BitmapFactory.decodeStream(this.getResources().openRawResource(drawableResourceId), null, ops);
        }

        // The download is queued on every call, whether or not a bitmap was found. The method
        // returns null when neither storage nor the drawables have the image.
        this.addDownloadJob(downloadLoc, projectName, null);
        return bm;
    }

    /**
     * Loads an image by its file name from storage or the drawables, fitted to the given size,
     * and queues its download.
     */
    public synchronized Bitmap getBitmapFromStringWithoutDefaultAndScaleDown(String stringIn, String projectName, int height, int width, int type) {
        Bitmap bm = null;
        String downloadLoc = stringIn;
        String fileName = downloadLoc.substring(downloadLoc.lastIndexOf("/") + 1);
        File f = new File(this.getStoragePath(), fileName);
        LogHelper.debug("Global", "File: " + f.getAbsolutePath());


        BitmapFactory.Options o = new BitmapFactory.Options();
        // A bounds-only decode fills outHeight and outWidth without allocating pixels, so the size
        // is known before the real load.
        o.inJustDecodeBounds = true;
        if (f.exists()) {
            BitmapFactory.decodeFile(f.getAbsolutePath(), o);
        } else {
            int drawableResourceId = this.getResourceIDFromFile(fileName);
            // With no stored file, the bounds are read from the drawable resolved from the same
            // file name.
            BitmapFactory.decodeResource(getResources(), drawableResourceId, o);
        }
        LogHelper.debug("Global", "BM height: " + o.outHeight + ", " + o.outWidth + ", maxH: " + height + ", maxW: " + width);
        int scale = 1;
        LogHelper.debug("Global", "o.outHeight/scale: " + o.outHeight / scale + ", o.outWidth/scale: " + o.outWidth / scale);

        //min the smaller bounding box
        if (type == 0) {
            // Type 0 grows the sample factor only while both sides still exceed the box, so it
            // stops as soon as either side fits. Example: a 1000x800 image in a 300x300 box gives
            // 333x266 at factor 3, so the scale is 3.
            while (o.outHeight / scale > height && o.outWidth / scale > width) {
                scale++;
            }
            //max the bigger bounding box
        } else if (type == 1) {
            // Type 1 grows the factor until both sides fit, then steps back one. Example: a
            // 1000x800 image in a 300x300 box first fits at factor 4 (250x200), so the scale ends
            // at 3.
            while (o.outHeight / scale > height || o.outWidth / scale > width) {
                scale++;
            }
            scale--;
        }
        LogHelper.debug("Global", "BM Scale: " + scale);
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = true;

        ops.inSampleSize = scale;

        if (f.exists()) {
            // The image loader fits the result to width x height, reading the stored file by its
            // absolute path.
            ImageSize targetSize = new ImageSize(width, height); // result Bitmap will be fit to this size
            bm = mImageLoader.loadImageSync("file://" + f.getAbsolutePath(), targetSize);
        }//try the drawables of existing images
        if (bm == null) {
            int drawableResourceId = this.getResourceIDFromFile(fileName);
            if (drawableResourceId != 0) {
                ImageSize targetSize = new ImageSize(width, height); // result Bitmap will be fit to this size
                bm = mImageLoader.loadImageSync("drawable://" + drawableResourceId, targetSize);
            }
        }

        this.addDownloadJob(downloadLoc, projectName, null);
        return bm;
    }

    /**
     * Loads the splash image in screen size and queues its download.
     */
    public synchronized Bitmap getSplashFromString(String stringIn, String projectName, Activity a) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = true;
        Bitmap bm = null;
        String downloadLoc = stringIn;
        String fileName = downloadLoc.substring(downloadLoc.lastIndexOf("/") + 1);
        File f = new File(this.getStoragePath(), fileName);
        if (f.exists()) {
            LogHelper.debug("Global", "create Image: " + fileName);
            bm = ImageHelper.loadImage(fileName, "", R.drawable.home_logo, (int) this.getScreenPixelsX(), (int) this.getScreenPixelsY(), this);
        } else {
            LogHelper.debug("Global", "Filename: " + fileName);
            // A missing stored file makes the lookup use the name produced by convertFromiOS.
            // R.drawable.home_logo is passed as the fallback image.
            fileName = convertFromiOS(fileName);
            bm = ImageHelper.loadImage(fileName, "", R.drawable.home_logo, (int) this.getScreenPixelsX(), (int) this.getScreenPixelsY(), this);
        }
        this.addDownloadJob(downloadLoc, projectName, null);
        return bm;
    }

    /**
     * Returns the institution image of the event, else its moderator image, else the default logo.
     */
    public synchronized Bitmap getExhibitorInnerBitmapFromPdf(PdfObject pdf, String projectName) {
        Bitmap bitmapFromString;
        // Institution is preferred over moderator. Both are compared with equals, so a null value
        // throws instead of falling through.
        if (!pdf.getInstitution().equals("")) {
            bitmapFromString = this.getBitmapFromString(pdf.getInstitution(), projectName, false);
        } else if (!pdf.getModerator().equals("")) {
            bitmapFromString = this.getBitmap2FromPdf(pdf, projectName);
        } else {
            // The default logo drawable is cast to BitmapDrawable, so it must stay a bitmap
            // resource.
            Drawable d = getResources().getDrawable(R.drawable.default_logo);
            bitmapFromString = ((BitmapDrawable) d).getBitmap();
        }
        return bitmapFromString;
    }

    /**
     * Returns the logo of the exhibitor, else the default logo.
     */
    public synchronized Bitmap getExhibitorInnerBitmapFromExhibitor(ExhibitorObject exh, String projectName) {
        Bitmap bitmapFromString;
        if (!exh.getLogo().equals("")) {
            bitmapFromString = this.getBitmapFromString(exh.getLogo(), projectName, false);
        } else {
            Drawable d = getResources().getDrawable(R.drawable.default_logo);
            bitmapFromString = ((BitmapDrawable) d).getBitmap();
        }
        return bitmapFromString;
    }


    /**
     * Returns the mini logo of the exhibitor, else its logo, else the app logo or the default logo.
     */
    public synchronized Bitmap getExhibitorOuterBitmapFromExhibitor(ExhibitorObject exh, boolean ifNotExistUseAppLogo, String projectName) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = true;


        Bitmap bm;
        // Order of preference: mini logo, then logo, then the app logo or the default logo,
        // depending on ifNotExistUseAppLogo.
        if (!exh.getMiniLogo().equals("")) {
            bm = getBitmapFromString(exh.getMiniLogo(), projectName, ifNotExistUseAppLogo);
        } else if (!exh.getLogo().equals("")) {
            bm = getBitmapFromString(exh.getLogo(), projectName, ifNotExistUseAppLogo);
        } else if (ifNotExistUseAppLogo) {
            //Height: 0.1  Width: 0.25 of the screen
            bm = bitmapWithKeptRatioAndSizeOfScreen(getAppLogo(), 0.25f, 0.1f);
        } else {
            bm = getDefaultLogo();
        }

        // A named image that could not be loaded gets the same fallback as an exhibitor without
        // one.
        if (bm == null) {
            if (ifNotExistUseAppLogo) {//Height: 0.1  Width: 0.25 of the screen
                bm = bitmapWithKeptRatioAndSizeOfScreen(getAppLogo(), 0.25f, 0.1f);
            } else {
                bm = getDefaultLogo();
            }
        }
        return bm;
    }

    /**
     * Load our own Placeholder Logo when no Logo is given.
     */
    private Bitmap defaultLogo;

    public Bitmap getDefaultLogo() {
        // Built once and cached for the life of the application object.
        if (defaultLogo == null) {
            int color1 = this.getResources().getColor(R.color.defaultIcon);
            int filterColor1 = 0;
            // With multiply 0, the filter removes the drawable's own RGB and adds color1. Every
            // pixel takes the defaultIcon colour while its alpha is kept.
            LightingColorFilter lcf = new LightingColorFilter(filterColor1, color1);
            Drawable draw = this.getResources().getDrawable(R.drawable.default_logo_transparent);
            LightingColorFilter lc = new LightingColorFilter(filterColor1, color1);
            draw.setColorFilter(lc);
            // The canvas is sized to the drawable's intrinsic size, so the bitmap keeps the
            // resource's own dimensions.
            defaultLogo = Bitmap.createBitmap(draw.getIntrinsicWidth(), draw.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(defaultLogo);
            draw.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            draw.draw(canvas);
        }
        return defaultLogo;
    }

    /**
     * Load app icon for tabBar and navigation.
     */
    private Bitmap appIcon;

    public Bitmap getAppLogo() {
        // Cached after first use. The scaling to 25% of the screen width and 10% of the height is
        // applied once, with the metrics present at that time.
        if (appIcon == null) {
            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inPurgeable = true;
            appIcon = bitmapWithKeptRatioAndSizeOfScreen(BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.icon_144), null, ops), 0.25f, 0.1f); //Height: 0.1  Width: 0.25 of the screen
        }
        return appIcon;
    }

    /**
     * Returns the moderator image of the event.
     */
    public synchronized Bitmap getBitmap2FromPdf(PdfObject pdf, String projectName) {
        return getBitmapFromString(pdf.getModerator(), projectName, false);
    }

    /**
     * Writes the respective String without .jpg, .png, .plist, .pdf, .mp4, .html
     */
    private String stripSuffix(String strIn) {
        String strOut = strIn.replace(".jpg", "");
        strOut = strOut.replace(".png", "");
        strOut = strOut.replace(".plist", "");
        strOut = strOut.replace(".pdf", "");
        strOut = strOut.replace(".mp4", "");
        strOut = strOut.replace(".html", "");
        return strOut;
    }


    /**
     * Returns a Bitmap with kept ratio. If one of the two values to keep is too
     * large it will scale down the bitmap and also keep the ratio between width
     * and height.
     *
     * @param x the share of the screen width in which the bitmap has to fit
     * @param y the share of the screen height in which the bitmap has to fit
     */
    public synchronized Bitmap bitmapWithKeptRatioAndSizeOfScreen(Bitmap bm, float x, float y) {
        if (bm != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            //use full size
            int maxWidth = (int) (dm.widthPixels * x);
            int maxHeight = (int) (dm.heightPixels * y);
            int[] xy = this.keepRatioWithoutDpiConversion(bm, maxWidth, maxHeight);

            // A null bitmap is returned unchanged rather than scaled.
            bm = Bitmap.createScaledBitmap(bm, xy[0], xy[1], true);
        }

        return bm;
    }


    /**
     * Returns the size of the Device.
     *
     * @return a double with the size in inch
     */
    public double tabletSize() {
        double size = 0;
        try {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            // The diagonal in inches is the hypotenuse of the width and height in inches. Any
            // failure leaves 0.
            size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
        } catch (Throwable t) {
        }
        return size;
    }

    public synchronized Bitmap bitmapWithKeptRatioAndSizeOfScreen(int resourceID, float x, float y) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = true;
        // No null check is made here, so a resource that fails to decode fails in
        // keepRatioWithoutDpiConversion or createScaledBitmap.
        Bitmap bm = BitmapFactory.decodeStream(getResources().openRawResource(resourceID), null, ops);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //use full size
        int maxWidth = (int) (dm.widthPixels * x);
        int maxHeight = (int) (dm.heightPixels * y);
        int[] xy = this.keepRatioWithoutDpiConversion(bm, maxWidth, maxHeight);
        return Bitmap.createScaledBitmap(bm, xy[0], xy[1], true);
    }

    /**
     * Returns a Bitmap with kept ratio. If one of the two values to keep is too
     * large it will scale down the bitmap and also keep the ratio between width
     * and height.
     *
     * @param maxWidth the width in which the bitmap has to fit
     * @param maxHeight the height in which the bitmap has to fit
     */
    public synchronized Bitmap bitmapWithKeptRatio(Bitmap bm, int maxWidth, int maxHeight) {
        int[] xy = this.keepRatio(bm, maxWidth, maxHeight);
        return Bitmap.createScaledBitmap(bm, xy[0], xy[1], true);
    }


    /**
     * Returns a Bitmap with kept ratio from the given resourceID. If one of the
     * two values to keep is too large it will scale down the bitmap and also
     * keep the ratio between width and height.
     *
     * @param maxWidth the width in which the bitmap has to fit
     * @param maxHeight the height in which the bitmap has to fit
     */
    public synchronized Bitmap bitmapWithKeptRatio(int resourceID, int maxWidth,	int maxHeight) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = true;
        Bitmap bm = BitmapFactory.decodeStream(getResources().openRawResource(resourceID), null, ops);
        bm = this.bitmapWithKeptRatio(bm, maxWidth, maxHeight);
        // The bitmap already fitted by the call above is passed through keepRatio and
        // createScaledBitmap a second time.
        int[] xy = this.keepRatio(bm, maxWidth, maxHeight);
        return Bitmap.createScaledBitmap(bm, xy[0], xy[1], true);
    }

    public synchronized Drawable drawableWithKeptRatioAndSizeOfScreen(int resourceID, float x, float y) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = true;
        Bitmap bm = BitmapFactory.decodeStream(getResources().openRawResource(resourceID), null, ops);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //use full size
        int maxWidth = (int) (dm.widthPixels * x);
        int maxHeight = (int) (dm.heightPixels * y);
        bm = this.bitmapWithKeptRatio(bm, maxWidth, maxHeight);
        Drawable d = new BitmapDrawable(this.getResources(), bm);
        d.setBounds(0, 0, bm.getWidth(), bm.getHeight());
        return d;
    }

    /**
     * Returns a Drawable with kept ratio. If one of the two values to keep is too
     * large it will scale down the bitmap and also keep the ratio between width
     * and height.
     *
     * @param maxWidth the width in which the bitmap has to fit
     * @param maxHeight the height in which the bitmap has to fit
     */
    public synchronized Drawable drawableWithKeptRatio(int resourceID, int maxWidth,	int maxHeight) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = true;
        Bitmap bm = BitmapFactory.decodeStream(getResources().openRawResource(resourceID), null, ops);
        bm = this.bitmapWithKeptRatio(bm, maxWidth, maxHeight);
        Drawable d = new BitmapDrawable(this.getResources(), bm);
        d.setBounds(0, 0, bm.getWidth(), bm.getHeight());
        return d;
    }


    /**
     * Drawable for the tab bar. Width: 40 Height: 35
     */
    public synchronized Drawable setDrawableTabBarResource(int resourceID) {
        return drawableWithKeptRatio(resourceID, 40, 35);
    }

    /**
     * Drawable for the navigation bar. Width: 35 Height: 30
     */
    public synchronized Drawable setDrawableNavBarResource(int resourceID) {
        return drawableWithKeptRatio(resourceID, 35, 30);
    }


    /**
     * BackgroundThread running boolean
     */
    public synchronized void setBackgroundThreadRunning(boolean running) {
        backgroundThreadRunning = running;
    }

    public synchronized boolean getBackgroundThreadRunning() {
        return backgroundThreadRunning;
    }

    /**
     * Time when the app was last paused
     */
    public synchronized long getLatestPause() {
        return latestPause;
    }

    public double getFreeAppSpace() {
        File path = Environment.getDataDirectory();
        // Free bytes are converted to MiB. Example: 524288000 bytes gives 500.0.
        return (double) (path.getFreeSpace() * 1.0 / 1024.0 / 1024.0);
    }

    public synchronized void setLatestPause(long latestPause) {
        this.latestPause = latestPause;
    }

    /**
     * Screensize
     */
    private int tabBarHeight;

    public synchronized void setScreenInches(double screenInches) {
        // Above 6 inches counts as large and below 3.2 inches as mini. Both flags are false in
        // between.
        this.isLargeScreen = screenInches > 6;
        this.isMiniScreen = screenInches < 3.2;
        this.screenInches = screenInches;
        int min = 25;
        int max = 60;
        // The tab bar height is 40dp in pixels, clamped to 25..60 px. Example: at density 3, 40dp
        // is 120 px, so the height becomes 60.
        double temp = LayoutHelper.converFromDpToPixels(40, this);
        if (temp < min) temp = min;
        if (temp > max) temp = max;
        this.tabBarHeight = (int)temp;
    }

    public synchronized ListType getSearchType() {
        return searchType;
    }

    public synchronized void setSearchType(ListType searchType) {
        this.searchType = searchType;
    }

    public synchronized String getRootProjectName() {
        LogHelper.debug("Global", "getRootProjectName() " + getString(R.string.project_name));
        return getString(R.string.project_name);
    }

    public synchronized String getProjectName() {
        return (mInnerProject != null) ? mInnerProject.getName() : getString(R.string.project_name);
    }

    /**
     * Write the form list to disk.
     */
    public synchronized boolean writeFormsToDisk(ArrayList<FormSectionObject> list, String filename) {
        try {
            ObjectOutputStream out;
            // A null file name falls back to formList.txt. The reader uses the same default.
            if (filename == null)
                filename = "formList.txt";
            try {
                FileOutputStream fos = this.getFileOutputStream(filename);
                out = new ObjectOutputStream(fos);
                // Java serialization writes the whole list, so FormSectionObject and everything it
                // holds must be Serializable.
                out.writeObject(list);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Loads the saved form list from disk.
     */
    @SuppressWarnings("unchecked")
    public synchronized ArrayList<FormSectionObject> readSavedFormsFromDisk(String filename, ArrayList<FormSectionObject> formList) {
        ArrayList<FormSectionObject> list = null;
        if (filename == null)
            filename = "formList.txt";
        try {
            FileInputStream fis = this.getFileInputStream(filename);
            ObjectInputStream in = new ObjectInputStream(fis);
            list = (ArrayList<FormSectionObject>) in.readObject();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (list == null) {//if we have no saved list we use a copy of the given one
             // No readable saved list means a shallow clone of the given list is used. The
             // elements are shared with formList, and a null formList throws here.
             list = (ArrayList<FormSectionObject>) formList.clone();
        }
        return list;
    }


    public synchronized void setXDpi(double xdpi) {
        this.xdpi = xdpi;
    }

    public synchronized double getXDpi() {
        return this.xdpi;
    }

    public synchronized void setScreenPixelsY(int heightPixels) {
        this.heightPixels = heightPixels;
    }

    public synchronized int getScreenPixelsY() {
        int statusBarHeight = 0;
        // The status bar height is looked up by name in the platform's resources. When it is not
        // found, nothing is subtracted.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
        }
        LogHelper.debug("Global", "statusbarHeight: " + statusBarHeight);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // The value comes from the system display metrics, not the stored heightPixels field.
        return dm.heightPixels - statusBarHeight;
    }

    public synchronized void setScreenPixelsX(int widthPixels) {
        this.widthPixels = widthPixels;
    }

    public synchronized int getScreenPixelsX() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // The value is read from the system display metrics, not the stored widthPixels field.
        return dm.widthPixels;
    }

    public double getScreenInches(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        // Width and height are divided by densityDpi, the bucketed density, not the measured
        // xdpi/ydpi that tabletSize uses.
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        return Math.sqrt(x + y);
    }


    public synchronized double getDensity() {
        return density;
    }

    public synchronized void setDensity(double density) {
        this.density = density;
    }


    /**
     * Checks the favorite events for changes in the schedule, marks changed ones as updated
     * and renews their reminders.
     */
    public synchronized void checkScheduleFavorites(String projectName) {
        // The favorite lists and updated-ID sets are loaded first because the loop and the saves
        // below read those fields.
        loadFavoritesList();
        getAuthorFavoritesList();
        this.getUpdatedSchemeIDs();
        this.getUpdatedAuthorIDs();

        boolean updatedScheme = false;
        boolean updatedAuth = false;

        if (schemeIds != null) {
            // Check schemes for updates.
            PdfObject favEvent;
            Holder favEventHolder;
            HashSet<Integer> allSchemeSet = new HashSet<Integer>();
            SettingsList sl = getSL(projectName);
            // The && binds tighter than ||. The check passes when updated notifications are on, or
            // when internal push and local push are both on.
            if (sl.isUseUpdatedNotification() || sl.isUseInternalPushForEvent() && getUseLocalPush()) {
                ArrayList<PdfObject> schemeList = this.getSchemeList(projectName);
                for (PdfObject mainPDF : schemeList) {
                // Every current event id is collected so that stale updated-IDs can be pruned
                // afterwards.
                allSchemeSet.add(mainPDF.getId());
                    for (int j = 0; favoritesList != null && j < favoritesList.size(); j++) {
                        favEventHolder = favoritesList.get(j);
                        favEvent = this.getEventWithId(favEventHolder.getEventId());
                        // equals matches the same event. A false otherAttributesEqual means its
                        // details changed since it was stored as a favorite.
                        if (favEvent != null && mainPDF.equals(favEvent) && !mainPDF.otherAttributesEqual(favEvent)) {
                            favoritesList.set(j, favEventHolder);
                            updatedScheme = true;
                            if (getSL(projectName).isUseUpdatedNotification()) {
                                this.updatedSchemeIDs.add(mainPDF.getId());
                            }
                            // The old reminder is always removed. A new one is added only when
                            // internal push and local push are enabled.
                            ReminderHelper.removeReminder(this, mainPDF);
                            if (getSL(projectName).isUseInternalPushForEvent() && getUseLocalPush()) {
                                ReminderHelper.addReminderPdf(this, mainPDF);
                            }
                            // Only the first matching favorite is handled for each event.
                            break;
                        }
                    }
                }
            }

            // drop updated IDs of events that no longer exist
            Iterator<Integer> idIterator = this.updatedSchemeIDs.iterator();
            // The pruning runs whenever schemeIds is non-null. If the settings check above failed,
            // allSchemeSet is empty and every updated scheme ID is removed.
            while (idIterator.hasNext()) {
                int id = idIterator.next();
                if (!allSchemeSet.contains(id))
                    idIterator.remove();
            }
        }


        if (updatedScheme) {
            this.saveFileToDisk("favorites.txt", favoritesList);
        }
        if (updatedAuth) {
            this.saveFileToDisk("authorFavorites.txt", authorsFavoriteList);
        }
        // The updated-ID sets are saved on every call, even when nothing changed.
        this.saveFileToDisk("updatedSchemeIDs.txt", updatedSchemeIDs);
        this.saveFileToDisk("updatedAuthorIDs.txt", updatedAuthorIDs);

        // The listener is told to refresh its badge after the sets have been saved.
        if (badgeListener != null){
            badgeListener.badgeNumberChanged();
        }
    }


}
