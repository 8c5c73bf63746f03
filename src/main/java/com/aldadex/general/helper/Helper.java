/*
 * Static utilities shared by the screens: colour parsing and formatting, lookups in the global
 * application state, and a jump-to-section menu for lists. They also serialise objects to app
 * files, detect the screen orientation and wrap Android calls that differ by API level. Most
 * methods fetch the global app state themselves rather than taking it as an argument. The
 * API-level wrappers use the newer call on newer devices and the older one otherwise.
 */
package com.aldadex.general.helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.Surface;
import android.view.View;
import android.widget.ListView;

import com.aldadex.general.R;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.NameHolder;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public class Helper {

    public final static String TAG = "Helper";

    /**
     * Adds a missing hash and accepts only six or eight characters after it; any other length, or
     * null, returns 0.
     */
    public static int parseColor(String color) {
        int ret = 0;

        LogHelper.debug(TAG, "Color in: " + color);
        if (color != null) {
            if (!color.startsWith("#")) {
                color = "#" + color;
            }
            if (color.length() >= 4) {
                // A three-character value has its characters appended once more: #1a2 becomes
                // #1a21a2, which then parses as six digits.
                if (color.length() == 4) {
                    color = color + color.substring(1);
                }
                if (color.length() == 7 || color.length() == 9) {
                    LogHelper.debug(TAG, "Color out: " + color + ", int: " + Color.parseColor(color));
                    ret = Color.parseColor(color);
                }
            }
        }

        return ret;
    }

    public static NameObject getNameObjectWithId(int id) {
        Global appState = Global.getAppState();
        return appState.getNameObject(id);
    }

    /**
     * Returns an empty list when the block has no entry in the block-to-events map; otherwise one
     * looked-up event per stored id, in the set's iteration order.
     */
    public static ArrayList<PdfObject> getEventsWithBlockId(int blockId) {
        Global appState = Global.getAppState();
        ArrayList<PdfObject> events = new ArrayList<PdfObject>();

        HashMap<Integer, HashSet<Integer>> blockToEventIds = appState.getBlockToEventIds();
        if (blockToEventIds.containsKey(blockId)) {
            HashSet<Integer> eventIds = blockToEventIds.get(blockId);
            for (int eventId : eventIds) {
                events.add(appState.getEventWithId(eventId));
            }
        }

        return events;
    }

    /**
     * Starts from the events-in-general setting; unless automatic corresponding events are
     * disabled, a list of more than 20 events forces false.
     */
    public static boolean showEventsInGeneral(ArrayList<PdfObject> events) {
        Global appState = Global.getAppState();
        SettingsList sl = appState.getSL();
        boolean ret = sl.isEventsInGeneral();

        if (!sl.isUseDisableAutoCorrespondingEvents()) {
            if (events != null && events.size() > 20) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Rebuilds a Jump to section submenu with one item per sorted key, titled from map; each key
     * is also the list position that item jumps to.
     */
    public static Menu addJumpToMenu(ArrayList<Integer> keysSorted, HashMap<Integer, String> map, Menu menu, final ListView listView, final int headerHeight) {
        Global appState = Global.getAppState();

        int jumpToId = appState.getResources().getInteger(R.integer.jump_to_section_id);
        // Removing an earlier submenu with the same id keeps repeated calls from stacking
        // duplicate entries.
        if (menu.findItem(jumpToId) != null) {
            menu.removeItem(jumpToId);
        }
        SubMenu jumpTo = menu.addSubMenu(Menu.NONE, jumpToId, Menu.NONE, "Jump to section"); // Add the jump to menu item
        for (int i = 0; i < keysSorted.size(); i++) {
            final int key = keysSorted.get(i);
            // Item ids are the submenu id plus the key, so distinct keys keep the ids distinct.
            MenuItem jumpToItem = jumpTo.add(jumpTo.getItem().getItemId(), jumpToId + key, 100, map.get(key));
            jumpToItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem menuItem) {
                    final int delay = 100;
                    // Jumps to the position at once, then after 200 ms smooth-scrolls to it with
                    // offset -headerHeight over 100 ms; returning false leaves the click
                    // unconsumed.
                    listView.setSelection(key);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.smoothScrollToPositionFromTop(key, -headerHeight, delay);
                        }
                    }, 200);
                    return false;
                }
            });
        }

        return menu;
    }

    /**
     * A null list gives an empty list; ids with no matching name object are dropped, so the result
     * can be shorter than the input.
     */
    public static ArrayList<NameObject> convertHolderToNameObjectsArray(ArrayList<NameHolder> l) {
        ArrayList<NameObject> ret;
        if (l == null) {
            ret = new ArrayList<NameObject>();
        } else {
            NameObject no;
            ret = new ArrayList<NameObject>();
            for (NameHolder nh : l) {
                no = Helper.getNameObjectWithId(nh.getId());
                if (no != null) { // If we are offline and no info is available
                    ret.add(no);
                }
            }
        }
        return ret;
    }

    /**
     * Matches on the lower-cased extension, so .PDF and .pdf are treated alike; an unknown
     * extension gives an empty string.
     */
    public static String getPackageNameFromFilename(final String filename) {
        String s = filename.toLowerCase();
        String packageName = "";

        if (s.endsWith(".pdf")) {
            packageName = "com.google.android.apps.pdfviewer";
        } else if (s.endsWith(".doc") || s.endsWith(".docx")) {
            packageName = "com.google.android.apps.docs.editors.docs";
        } else if (s.endsWith(".xls") || s.endsWith(".xlsx")) {
            packageName = "com.google.android.apps.docs.editors.sheets";
        } else if (s.endsWith(".ppt") || s.endsWith(".pptx")) {
            packageName = "com.google.android.apps.pdfviewer";
        }

        return packageName;
    }

    public static Locale createLocale(final String lang) {
        int sdk = Build.VERSION.SDK_INT;
        Locale locale;
        // Locale.Builder is only used from API 21; older devices use the constructor.
        if (sdk < Build.VERSION_CODES.LOLLIPOP) { // SDK 21
            locale = new Locale(lang);
        } else {
            locale = new Locale.Builder().setLanguage(lang).build();
        }
        return locale;
    }

    /**
     * Reads one serialised object from the app file named filename; the caller casts the result
     * and handles a class that cannot be found.
     */
    public static Object readObjectFromDisk(final String filename) throws IOException, ClassNotFoundException {

        FileInputStream fis = Global.getAppState().getFileInputStream(filename);
        try {
            ObjectInputStream in = new ObjectInputStream(fis);
            // The file stream is closed whether or not readObject succeeds.
            Object object = in.readObject();
            in.close();
            return object;
        } finally {
            fis.close();
        }
    }

    /**
     * Uses Java serialisation, so the object and everything it references must be Serializable;
     * the finally block closes the file stream even if writeObject throws.
     */
    public static void writeObjectToDisk(final String filename, final Object object) throws IOException {

        Global appState = Global.getAppState();
        FileOutputStream fos = appState.getFileOutputStream(filename);
        try {
            ObjectOutputStream out = new ObjectOutputStream(fos);
            out.writeObject(object);
            out.flush();
            out.close();
        } finally {
            fos.close();
        }
    }

    /**
     * Closes a stream that may be null; a failure to close is only logged.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the ActivityInfo orientation constant for the current rotation, taking into account
     * whether the device's natural orientation is portrait or landscape.
     */
    public static int getCurrentScreenRotation(final Activity activity) {
        final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            // Rotation 0 or 180 with a tall screen, or 90 or 270 with a wide one, means the device
            // is naturally portrait, so rotation 0 maps straight to portrait.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Log.e(TAG, "Unknown screen orientation. Defaulting to " +
                            "portrait.");
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // Naturally landscape devices are shifted by a quarter turn: a tablet at rotation 90
            // with a tall screen lands here and gets portrait.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    Log.e(TAG, "Unknown screen orientation. Defaulting to " +
                            "landscape.");
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    /**
     * True for both landscape and reverse landscape.
     */
    public static boolean isLandscape(final Activity activity) {
        boolean ret = false;
        int resID = getCurrentScreenRotation(activity);
        if (resID == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                resID == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            ret = true;
        }
        return ret;
    }

    public static Uri getUriFromFile(final File file) {

        Uri uri;
        Global appState = Global.getAppState();

        // From API 24 a content URI is built through the FileProvider whose authority is the
        // package name plus .provider, which has to be declared in the manifest; older devices get
        // a plain file URI.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(Global.getContext(), appState.getApplicationContext().getPackageName()
                    + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static Spanned convertToHtml(final String html) {
        Spanned ret;
        // From API 24 the legacy mode keeps the older parsing behaviour; below that the
        // single-argument call is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ret = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            ret = Html.fromHtml(html);
        }
        return ret;
    }

    public static String escapeHtml(final String h) {
        // Below API 16 the text is returned unescaped, and the concatenation turns a null argument
        // into the text null.
        String ret = "" + h;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ret = Html.escapeHtml(h);
        }
        return ret;
    }

    /**
     * Resolves a colour resource through the application; the Context method is used from API 23
     * and the deprecated Resources method before that.
     */
    @SuppressWarnings("deprecation")
    public static int getColor(final int resourceId) {
        int ret;
        Global appState = Global.getAppState();
        if (getSDKVersion() >= Build.VERSION_CODES.M) {
            ret = appState.getColor(resourceId);
        } else {
            ret = appState.getResources().getColor(resourceId);
        }
        return ret;
    }

    /**
     * Same split as getColor, with API 21 as the point where the Context method takes over.
     */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(final int resourceId) {
        Drawable d;
        Global appState = Global.getAppState();
        if (getSDKVersion() >= Build.VERSION_CODES.LOLLIPOP) {
            d = appState.getDrawable(resourceId);
        } else {
            d = appState.getResources().getDrawable(resourceId);
        }
        return d;
    }

    public static int getSDKVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Fills the view with a top-to-bottom gradient between the two background colours from the
     * settings; a null view is ignored.
     */
    public static void setBackgroundColorToView(final View view) {
        if (view != null) {
            Global appState = Global.getAppState();
            SettingsList sl = appState.getSL();
            LogHelper.debug(TAG, "setBackgroundColorToView, sl.colorBackgroundTop: " + createHexColorFromInt(sl.colorBackgroundTop) + ", sl.colorBackgroundBottom: " + createHexColorFromInt(sl.colorBackgroundBottom));

            int[] colors = { sl.colorBackgroundTop, sl.colorBackgroundBottom };
            GradientDrawable back = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            back.setCornerRadius(0f);
            // setBackground exists from API 16; earlier devices use the deprecated setter.
            if (Helper.getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(back);
            } else {
                view.setBackgroundDrawable(back);
            }
        }
    }

    public static void setBackgroundDrawabledView(final View view, final Drawable background) {
        if (view != null) {
            if (Helper.getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(background);
            } else {
                view.setBackgroundDrawable(background);
            }
        }
    }

    // Color in integer: -10232729
    public static String createHexColorFromInt(final int rgb) {
        // The mask drops the alpha byte and %06X pads to six upper-case hex digits: -10232729
        // gives #63DC67.
        return String.format("#%06X", 0xFFFFFF & rgb);
    }

}
