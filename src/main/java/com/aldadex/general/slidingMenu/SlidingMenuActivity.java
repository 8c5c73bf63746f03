/*
 * Activity base for itself and subclasses that adds a shared sliding side menu, a configured
 * action bar title, a locale chosen from the project's supported languages, QR scan forwarding and
 * a runtime permission flow. attachBaseContext assigns appState and the default locale before
 * onCreate runs. onCreate then reads the settings list and forces the language when only one is
 * supported, and onPostCreate attaches the menu unless the slider is hidden. requestPerms stores a
 * PermissionCallback that onRequestPermissionsResult later invokes, so the callback only fires for
 * requests made through requestPerms.
 */
package com.aldadex.general.slidingMenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.HomeConfig;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.permissions.PermissionCallback;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Locale;

public class SlidingMenuActivity extends AppCompatActivity
{
    /**
     * Request codes passed to requestPerms; onRequestPermissionsResult does not branch on the code
     * and only hands it to super.
     */
    public final static int REQUEST_PERMISSION_NONE = 1;
    public final static int REQUEST_PERMISSION_OPEN_INFO = 100;

    private final static String TAG = "SlidingMenuActivity";
    /**
     * Null whenever useHideSlider is true, because onPostCreate only creates it otherwise;
     * hideSlidingMenu and reloadSlidingMenu assume it exists.
     */
    protected SlidingMenu slidingMenu;
    public Global appState;

    private SettingsList sl;

    private boolean isPortal;
    private boolean useHideSlider;

    private View coordinatorLayoutView;
    /**
     * Callback from the latest requestPerms call, invoked on each permission result.
     */
    private PermissionCallback pc;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        appState = (Global) getApplicationContext();

        sl = appState.getSL();

        isPortal = sl.isPortal();
        useHideSlider = sl.isUseHideSlider();

        // Remove shadow under action bar
        getSupportActionBar().setElevation(0);
        //
        // Override language settings
        //
        if ((sl.getSupportedLanguages() != null) && (sl.getSupportedLanguages().size() == 1))
        {
            // With exactly one supported language, that language is forced as the default locale
            // and into this activity's resource configuration, regardless of the choice made in
            // attachBaseContext.
            String lang = sl.getSupportedLanguages().get(0);
            appState.sDefSystemLanguage = lang;
            Locale locale= Helper.createLocale(lang);
            Locale.setDefault(locale);
            Configuration config = getBaseContext().getResources().getConfiguration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    /**
     * Runs before onCreate, so appState is first assigned here and the default locale is set
     * before resources are used.
     */
    @Override
    protected void attachBaseContext(Context newBase) 
    {
    	appState = (Global) newBase.getApplicationContext();
    	String language = appState.getStoredChoosenLanguage();
    	ArrayList<String> supportedLanguages = appState.getSL().getSupportedLanguages();

        LogHelper.debug(TAG, "attachBaseContext, chosen language: " + language);
        LogHelper.debug(TAG, "attachBaseContext, supportedLanguages: " + supportedLanguages);
    	
        // Falls back to the first supported language when the stored choice is missing or
        // unsupported, e.g. stored de with supported [sv, en] gives sv; with a null or empty
        // supported list the stored value is kept as is.
        if ( (language == null || supportedLanguages == null || !supportedLanguages.contains(language)) &&
             (supportedLanguages != null && supportedLanguages.size() > 0) )
        {
        	language = supportedLanguages.get(0);
        }      

        if(language != null)
        {
        	// Only the default locale changes, and only for a non-null language; newBase is passed
        	// on unmodified.
        	Locale locale = new Locale(language);
        	Locale.setDefault(locale);    		
    	}
    	
        super.attachBaseContext(newBase);
    }    
    
    
    /**
     * Either renders a custom clinic bar into a bitmap used as the action bar background, or sets
     * the title as HTML coloured with the front navigation colour.
     */
    protected void setActionBarTitle(String title)
    {
        View v;
        int navigationBarBack;
        int navigationBarFront;

        ActionBar bar = getSupportActionBar();

        SettingsList sl = appState.getSL();
        navigationBarBack = sl.colorNavigationBarBack;
        navigationBarFront = sl.colorNavigationBarFront;

        // Matching is by class name substring, so any class whose name contains
        // ConferenceHomeActivity gets the home colours.
        if(getClass().getName().contains("ConferenceHomeActivity"))
        {
            // home activity uses its own navigation bar colors
            navigationBarBack = sl.colorHomeNavigationBarBack;
            navigationBarFront = sl.colorHomeNavigationBarFront;
        }

        LogHelper.debug(TAG, "setActionBarTitle, navigationBarBack: " + Helper.createHexColorFromInt(navigationBarBack));
        LogHelper.debug(TAG, "setActionBarTitle, navigationBarFront: " + Helper.createHexColorFromInt(navigationBarFront));

        // Custom clinic design
        if (sl.isUseRKDesignNavBar())
        {
            // Get config specific to current portal
            HomeConfig hc = appState.getHomeConfig(appState.getProjectName());

            LayoutInflater inflater = LayoutInflater.from(appState);
            v = inflater.inflate(R.layout.clinic_custom_action_bar, null, false);
            v.setBackgroundColor(navigationBarBack);

            LogHelper.debug(TAG, "setActionBarTitle, title: " + title);

            TextView titleText= (TextView) v.findViewById(R.id.title_text);
            titleText.setText(title);
            titleText.setTextColor(navigationBarFront);

            TextView textRight= (TextView) v.findViewById(R.id.text_right);
            textRight.setTextColor(navigationBarFront);

            LinearLayout ruler = (LinearLayout) v.findViewById(R.id.ruler);
            ruler.setBackgroundColor(navigationBarFront);

            ImageView leftLogo = (ImageView) v.findViewById(R.id.logo_left);
            leftLogo.setImageBitmap(ImageHelper.loadImage("top_mini.png", "icon_180.png", R.drawable.top_mini, 200, appState.getDip(25), appState));

            LogHelper.debug(TAG, "setActionBarTitle, isUseOnlyTopLogo: " + sl.isUseOnlyTopLogo() + ", isUseOnlyTopTitle: " + sl.isUseOnlyTopTitle());

            // Modify view dynamically
            if (sl.isUseOnlyTopLogo())
            {
                // Logo-only mode hides the ruler and side text and centres the logo horizontally.
                ruler.setVisibility(View.GONE);
                textRight.setVisibility(View.GONE);

                leftLogo.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)leftLogo.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                leftLogo.setLayoutParams(lp);
            } else if (appState.getSL().getTopTitle().length() > 0)
            {
                // Otherwise the side text shows the configured top title, or the app name when
                // that title is empty.
                textRight.setText(appState.getSL().getTopTitle());
            } else
            {
                textRight.setText(this.getString(R.string.app_name));
            }

            // Scales the side text from a 14sp base, e.g. a multiplier of 1.5 gives 21sp; zero or
            // a negative value keeps the layout's size.
            if (hc.getTopLogoHeightMultiplier() > 0)
            {
                LogHelper.debug(TAG, "setActionBarTitle, hc.getTopLogoHeightMultiplier(): " + hc.getTopLogoHeightMultiplier());
                textRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * hc.getTopLogoHeightMultiplier());
            }

            // This check runs after the logo-only one, so when both flags are set the centred
            // title wins and the logo is hidden.
            if (sl.isUseOnlyTopTitle())
            {
                ruler.setVisibility(View.GONE);
                textRight.setVisibility(View.VISIBLE);
                leftLogo.setVisibility(View.GONE);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textRight.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                textRight.setLayoutParams(lp);
            }

            // Render the custom view into a bitmap used as action bar background
            v.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));

            LogHelper.debug(TAG, "setActionBarTitle, screenPixelsX: " + appState.getScreenPixelsX());

            // The view is never attached to a window, so it is measured and laid out by hand at
            // screen width by 75dp before its drawing cache can yield a bitmap.
            v.measure(View.MeasureSpec.makeMeasureSpec(appState.getScreenPixelsX(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(appState.getDip(75), View.MeasureSpec.EXACTLY));
            v.layout(0, 0, appState.getScreenPixelsX(), appState.getDip(75));
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();
            Bitmap bitmap = v.getDrawingCache();

            LogHelper.debug(TAG, "setActionBarTitle navbar, w: " + appState.getScreenPixelsX() + ", h: " + appState.getDip(75));
            LogHelper.debug(TAG, "setActionBarTitle bitmap, w: " + bitmap.getWidth() + ", h: " + bitmap.getHeight());

            BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
            background.setGravity(Gravity.CENTER);
            // The bitmap already contains the title, so it replaces the bar background and the
            // built-in title is hidden.
            bar.setBackgroundDrawable(background);
            bar.setDisplayShowTitleEnabled(false);
        } else
        {
            // Plain path: the title is wrapped in an HTML font tag carrying the hex form of the
            // front colour.
            String hexColor = Helper.createHexColorFromInt(sl.colorNavigationBarFront);

            bar.setTitle(Helper.convertToHtml("<font color='" + hexColor + "'>" + title + "</font>"));
        }
    }

    /**
     * Only valid when useHideSlider is false, since slidingMenu is otherwise null.
     */
    public void hideSlidingMenu()
    {
        slidingMenu.showContent(true);
    }

    public void reloadSlidingMenu()
    {
        // The slide menu config is cleared before slidingMenu is repopulated from appState, and a
        // layout pass is requested so the change is drawn.
        appState.setSlideMenuConfig(null);
        appState.populateSlidingMenu(slidingMenu, this);
        slidingMenu.requestLayout();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        // Attaching happens in onPostCreate, after the whole onCreate chain, and is skipped
        // entirely when the slider is hidden.
        if (!useHideSlider)
        {
            slidingMenu = appState.addSlidingMenuToActivity(this);
        }
        LogHelper.debug(TAG, "SlidingMenuActivity, isPortal: " + isPortal);
        LogHelper.debug(TAG, "SlidingMenuActivity, useHideSlider: " + useHideSlider);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        //
        // Add the burger menu item once, unless the slider is hidden
        //
        if (!useHideSlider)
        {
            MenuItem item;

            // onPrepareOptionsMenu runs on every menu invalidation, so the burger item is added
            // only when absent to avoid duplicates; order 100 places it after lower-ordered items.
            if (menu.findItem(R.id.action_burger_menu) == null)
            {
                item = menu.add(Menu.NONE, R.id.action_burger_menu, 100, "");
                item.setIcon(R.drawable.action_bar_menu_burger);
                MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        ActionBarHelper.setImageFilter(menu, this);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean res = true;

        int id = item.getItemId();

        // The burger toggles between menu and content; useHideSlider is tested first so slidingMenu is
        // never touched while null.
        if (!useHideSlider && id == R.id.action_burger_menu)
        {
            if (!slidingMenu.isMenuShowing())
                slidingMenu.showMenu(true);
            else
                slidingMenu.showContent(true);

        } else if (item.getItemId() == android.R.id.home)
        {
            // The home button closes this activity.
            finish();

        } else
        {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open sliding menu and only leaves the activity when the menu is
        // already closed or hidden.
        if (!useHideSlider && slidingMenu.isMenuShowing())
            slidingMenu.showContent();
        else
            super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        LogHelper.debug(TAG, "onActivityResult: " + requestCode + ", result: " + resultCode);

        // handle scan result
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for results not meant for the scanner, so those only
        // reach super; a cancelled scan still reaches handleQRScan with its result code and null
        // contents.
        if (scanResult != null)
        {
            String content = scanResult.getContents();

            LogHelper.debug(TAG, "raw scanning result: " + content);

            // Let the application handle the scanned code
            appState.handleQRScan(resultCode, content, this, appState.getProjectName());
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Decides from the current state through hasPermission, not from grantResults, so a permission
     * granted earlier counts as allowed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        LogHelper.debug(getLocalClassName(), "onRequestPermissionsResult(), result: " + grantResults);
        boolean allowed = permissions.length > 0;
        for (String perm : permissions)
        {
            if (!hasPermission(perm))
            {
                allowed = false;
                // After a denial, a false rationale flag means the system dialog will not be shown
                // again, so the user is pointed to the app settings page; one such dialog is built
                // per denied permission and lists the labels of all requested ones.
                boolean showRationale = shouldShowRequestPermissionRationale(perm);
                //IF the user doesn't want to hear any more we get a false
                if (!showRationale)
                {
                    // we decide this if the user responded to a permission dialog earlier.
                    String permsStr = "";
                    // Labels are joined with a comma and space between them and none after the
                    // last.
                    for(int i = 0; i<permissions.length; i++)
                    {
                        permsStr += getPermissionLabel(permissions[i], getPackageManager());
                        if(i < permissions.length - 1)
                            permsStr += ", ";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Rättigheter")
                            .setMessage("För att använda den här funktionen måste du tillåta följande rättigheter: " + permsStr)
                            .setPositiveButton("Till inställningar", new DialogInterface.OnClickListener()
                            {
                                public void onClick (DialogInterface dialog,int id)
                                {
                                    // Opens this app's system details page, addressed by a package
                                    // URI, where permissions can be changed.
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 0);
                                }
                            })
                            .setNegativeButton("Avbryt", new DialogInterface.OnClickListener()
                            {
                                public void onClick (DialogInterface dialog,int which){
                                    // nothing to do, the dialog just closes
                                }
                            });
                    AlertDialog dia = builder.create();
                    dia.show();
                }
            }
        }
        // The callback runs synchronously on this thread; wrapping it in a Runnable does not defer
        // it.
        if (allowed)
        {
            if (pc != null)
            {
                Runnable run = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        pc.permissionGranted();
                    }
                };
                run.run();
            }
        } else
        {
            if (pc != null)
            {
                Runnable run = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        pc.permissionNotGranted();
                    }
                };
                run.run();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean canMakeSmores()
    {
        // API levels above LOLLIPOP_MR1, i.e. 23 and later, have runtime permissions; on older
        // versions the checks below return true.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    public boolean hasPermission(String permission)
    {
        if (canMakeSmores())
        {
            return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    /**
     * Stops at the first missing permission; an empty array counts as all granted.
     */
    public boolean hasPermissions(String[] permissions)
    {
        if (canMakeSmores())
        {
            for (String perm : permissions)
            {
                if (!(checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED))
                {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean shouldWeAsk(String permission)
    {
        // Per-permission flag in the shared preferences keyed by the permission name, true when
        // never stored.
        return appState.getSharedPreferences().getBoolean(permission, true);
    }

    private void markAsAsked(String permission)
    {
    }

    private String getPermissionLabel(String permission, PackageManager packageManager)
    {
        // An unknown permission yields an empty label, so the joined list in the dialog can
        // contain empty entries.
        String s = "";
        try
        {
            PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, 0);
            s = s+permissionInfo.loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return s;
    }

    private void clearMarkAsAsked(String permission)
    {
        // Sets the flag back to true with a synchronous commit, making the permission count as
        // askable again.
        appState.getSharedPreferences().edit().putBoolean(permission, true).commit();
    }

    /**
     * Missing permissions whose ask flag is still true; these are sent to the system request
     * dialog.
     */
    public ArrayList<String> checkIfShouldRequestPermissions(String[] requestedPerms)
    {
        ArrayList<String> ask = new ArrayList<>();
        for (String perm : requestedPerms)
        {
            if (!hasPermission(perm))
            {
                if (shouldWeAsk(perm))
                {
                    ask.add(perm);
                }
            }
        }
        return ask;
    }
    /**
     * Missing permissions whose ask flag is false; their count appears in the dialog requestPerms
     * shows instead of a request.
     */
    private ArrayList<String> findRejectedPermissions(String[] requestedPerms)
    {
        ArrayList<String> ask = new ArrayList<>();
        for (String perm : requestedPerms)
        {
            if (!hasPermission(perm))
            {
                if (!shouldWeAsk(perm))
                {
                    ask.add(perm);
                }
            }
        }
        return ask;
    }

    public void requestPerms(final String[] permissions, int requestCode, PermissionCallback pc)
    {
        // Stored before any request because onRequestPermissionsResult reads it later; a newer
        // call replaces the callback of an earlier pending one.
        this.pc = pc;
        ArrayList<String> ask = checkIfShouldRequestPermissions(permissions);
        final ArrayList<String> prevAsk = findRejectedPermissions(permissions);

        LogHelper.debug(TAG, "ask.size(): " + ask.size());

        if (ask.size() > 0)
        {
            {
                // requestPermissions takes an array, so the list is copied in order.
                String[] askArr = new String[ask.size()];
                for (int i = 0; i < ask.size(); i++)
                {
                    askArr[i] = ask.get(i);
                    markAsAsked(ask.get(i));
                    LogHelper.debug(getLocalClassName(), "requestPerms - Show dialog, askArr: " + askArr[i]);
                }
                requestPermissions(askArr, requestCode);
            }
        } else if (hasPermissions(permissions))
        {
            if (pc != null)
                pc.permissionGranted();
        } else
        {
            LogHelper.debug(TAG, "Show snackbar");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The count of earlier rejected permissions is shown, with the er suffix appended to
            // both words when it exceeds one.
            builder.setTitle("Rättigheter")
                    .setMessage(""+prevAsk.size()+" rättighet" + (prevAsk.size()>1?"er":"") + " var tidigare nekad" + (prevAsk.size()>1?"er":""))
                    .setPositiveButton("Tillåt att fråga igen", new DialogInterface.OnClickListener()
                    {
                        public void onClick(
                                DialogInterface dialog, int id)
                        {
                            // Only the permissions counted in the message are reset; nothing is
                            // requested until requestPerms is called again.
                            for (String perm : prevAsk)
                            {
                                clearMarkAsAsked(perm);
                            }
                        }
                    });

            AlertDialog dia = builder.create();
            dia.show();

        }
    }

}
