/*
 * Builds and runs the home screen. It shows a grid of configurable tiles read from the project's
 * HomeConfig, and below it an optional strip that holds either a "powered by" banner or a rotating
 * news feed. It also keeps badge counters on some tiles and offers an action-bar menu for language
 * choice, logout and credential editing. onCreate applies settings from the shared Global
 * application object, handles notification extras and a link carrying credentials, sets the
 * content view, and defers fillview until the grid has been laid out, because tile sizes come from
 * the measured grid. fillview builds the tiles and captures the badge views; fillBadges fills
 * those badges on resume and whenever Global reports a change through the BadgeListener registered
 * in onResume and cleared in onPause.
 */
package com.aldadex.general;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.service.MarketService;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.badgeListener.BadgeListener;
import com.aldadex.general.bonesupport.monitor.Monitor;
import com.aldadex.general.cme.objects.CMEUser;
import com.aldadex.general.conferenceAndEvents.DownloadedProjects;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.config.HomeConfig;
import com.aldadex.general.config.NewsFeed;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.login.AppUser;
import com.aldadex.general.login.LoginActivity;
import com.aldadex.general.movement.MovementCredentialsFragment;
import com.aldadex.general.notifyer.Notifyer;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.push.SentPush;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends SlidingMenuActivity, which supplies the side menu and reloadSlidingMenu. Implements
 * BadgeListener so Global can call badgeNumberChanged while this activity is registered.
 */
public class ConferenceHomeActivity extends SlidingMenuActivity implements BadgeListener {
    /**
     * Set from the "show_actionbar" intent extra and false when it is absent. When true, onCreate
     * starts a BackgroundThread, forces the action bar visible with an up arrow, and takes the
     * title from the "title" extra.
     */
    private boolean mShowActionbar;
    /**
     * The application object cast to Global. Every setting, config and shared counter is read
     * through it, so it is assigned first in onCreate, before anything reads settings.
     */
    protected com.aldadex.general.global.Global appState;
    /**
     * Set true in onCreate and tested in onResume, together with the time since the last pause, to
     * choose between the splash/background refresh and a plain badge refresh.
     */
    private boolean shouldShowSplash;
    /**
     * Settings of the current project, fetched once in onCreate. fillview and onCreateOptionsMenu
     * call appState.getSL() again instead of using this field.
     */
    private SettingsList sl;


    /**
     * Badge views of particular tiles, captured in fillview by matching each tile's method name.
     * They stay null until the first fillview, and fillBadges checks each one for null before use.
     */
    private TextView exhibitorTag;
    private TextView scheduleTag;
    private TextView myEventTag;
    private TextView pushTag;


    /**
     * Timer tile view and its time label, created in fillview for a tile whose method is TIMER_BS.
     * The Monitor listener writes to bsTextTime and checks it for null first, since projects
     * without such a tile never set it.
     */
    private View bsView;
    private TextView bsTextTime;


    /**
     * Intent extra keys read in onCreate. A notification is handled only when NOTIFICATION_TITLE
     * is present; INFO_LIST and INFO_ID together point at an inner info item.
     */
    public static final String NOTIFICATION_TITLE = "notificationTitle";
    public static final String NOTIFICATION_MESSAGE = "notificationMessage";
    public static final String NOTIFICATION_PROJECT = "notificationProject";
    public static final String NOTIFICATION_INFO_LIST = "notificationInfoList";
    public static final String NOTIFICATION_INFO_ID = "notificationInfoId";

    private static final String TAG = "ConferenceHomeActivity";


    /**
     * News feed views, looked up in onCreate only when the news feed branch is taken.
     * newsFeedTimer writes to them without null checks, so it relies on that lookup having
     * happened.
     */
    private TextView newsFeedTitle;
    private TextView newsFeedMessage;
    private TextView newsFeedTime;
    /**
     * The current rotation task and its Timer. newsFeedTimer cancels an earlier Timer before
     * making a new one, and onDestroy cancels both so no tick runs after the activity is gone.
     */
    private TimerTask newsFeedTimerTask;
    private Timer newsFeedTimerThread;
    private RelativeLayout newsFeedHolder;
    private RelativeLayout newsFeedInnerHolder;
    /**
     * Number of news items shown so far. It only grows; the rotation takes it modulo the list size
     * to pick the next item.
     */
    private int newsFeedCurrentIndex = 0;

    private AlertDialog logOutDialog;
    private AlertDialog languageDialog;

    /**
     * Holds the menu from the most recent onCreateOptionsMenu call.
     */
    private Menu mMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int SDK_INT = Build.VERSION.SDK_INT;
        // The application context must be a Global; the cast throws ClassCastException otherwise.
        appState = (com.aldadex.general.global.Global) getApplicationContext();
        sl = appState.getSL(appState.getProjectName());

        // Window features must be requested before any content exists, so the overlay flag for a
        // translucent bar is set ahead of super.onCreate and setContentView.
        if(sl.isUseTranslucentNavBarInHome()){
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        }

        super.onCreate(savedInstanceState);

        // Starts Crashlytics crash reporting through Fabric for this process.
        Fabric.with(this, new Crashlytics());

        shouldShowSplash = true;

        final ActionBar actionBar = getSupportActionBar();

        ActionBarHelper.setup(actionBar, this);

        setActionBarTitle("");

        // A zero colour counts as unset. A non-zero colour, with neither the RK design bar nor
        // translucency enabled, paints the bar. With translucency on, the background is cleared
        // whatever the colour, so content shows under the overlaid bar.
        int navBack = appState.getSL().colorHomeNavigationBarBack;
        if(navBack != 0 && !sl.isUseRKDesignNavBar() && !sl.isUseTranslucentNavBarInHome()){
            actionBar.setBackgroundDrawable(new ColorDrawable(navBack));
        } else if(sl.isUseTranslucentNavBarInHome()){
            actionBar.setBackgroundDrawable(null);
        }

        // Extras are null when the activity is launched without any, so every read below is
        // guarded.
        final Bundle receiveBundle = getIntent().getExtras();
        if(receiveBundle != null){
        	mShowActionbar = receiveBundle.getBoolean("show_actionbar", false);
        }


        LogHelper.debug(TAG, "CHV, isPortal: " + sl.isPortal());
        // The bar is hidden only when the slider is hidden and the home screen wants no nav bar.
        // Later branches in this method may show it again.
        if(sl.isUseHideSlider() && !sl.isUseNavBarInHome()){
            actionBar.hide();
        } else {
            actionBar.show();
        }
        // Without an inner project this is the top-level home, so there is nothing to go up to.
        // With an inner project, a logged-in user bound to a project gets a custom title view
        // whose tap opens the logout dialog. Anyone else gets the up arrow, which
        // onOptionsItemSelected handles by leaving the inner project.
        if(appState.getInnerProject() == null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            LogHelper.debug(TAG, "actionBar.setDisplayHomeAsUpEnabled(false);");
        } else {
            AppUser user = Global.getLoggedInAppUser();
            Log.d(TAG, "getLoggedInAppUser(): " + user);
            if (user != null) {
                Log.d(TAG, "getLoggedInAppUser(), project: " + user.getProject());
            }
            if(user != null && user.getProject() != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.show();

                View customView = getLayoutInflater().inflate(com.aldadex.general.R.layout.actionbar_title, null);

                TextView customTitle = (TextView) customView.findViewById(R.id.actionbarTitle);
                customTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.w("MainActivity", "ActionBar's title clicked.");
                        logOut();
                    }
                });

                actionBar.setCustomView(customView);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            LogHelper.debug(TAG, "actionBar.setDisplayHomeAsUpEnabled(true);");
        }
        // Registers for push under the current project name on every creation of this activity.
        appState.registerAppForPush(appState.getProjectName());

        if (mShowActionbar) {
        	// Starts a BackgroundThread with the base context and Global; onResume starts the same
        	// kind of thread when no splash screen is configured.
        	new BackgroundThread(getBaseContext(), appState).start();

            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);

            if (receiveBundle != null) {
	            setActionBarTitle(receiveBundle.getString("title", ""));
            }
        }

        // Asks AQuery's MarketService to check the store for a newer version of the app, with
        // level and expiry both set to zero.
        MarketService ms = new MarketService(this);
        ms.level(0).expire(0).checkVersion();

        // Stamps the pause time now, so the first onResume, which follows straight after, sees
        // only a short gap and normally takes the badge-refresh branch.
        appState.setLatestPause(System.currentTimeMillis());

        if(receiveBundle != null){
            if(receiveBundle.containsKey(NOTIFICATION_TITLE)) {
                String title = receiveBundle.getString(NOTIFICATION_TITLE);
                String message = receiveBundle.getString(NOTIFICATION_MESSAGE);
                String project = receiveBundle.getString(NOTIFICATION_PROJECT);

                String infoList = receiveBundle.getString(NOTIFICATION_INFO_LIST, "");
                int infoId = receiveBundle.getInt(NOTIFICATION_INFO_ID, -1);

                LogHelper.debug(TAG, "onCreate, infoList: " + infoList  + ", infoId: " + infoId);

                Pushable pushable = null;
                // A Pushable target is built only when both a list and a non-negative id arrived.
                // For example, infoList "x" with infoId 3 gives Pushable(title, "INFO_INNER", "x",
                // "3"). A missing id reads as -1, leaves the target null, and the message is shown
                // without one.
                if(infoList.length() > 0 && infoId >= 0){
                    pushable = new Pushable(title, "INFO_INNER", infoList, infoId+"");
                }
                LogHelper.debug(TAG, "ConferenceHomeActivity - push title: " + title);
                // The message is shown only when Notifyer recognises the notification's project
                // for this app.
                if(Notifyer.hasProjectName(project, this)){
                    appState.showPushMessage(title, message, pushable, this);
                }
            }
        }

        // Log in as CME user when opened through a link carrying credentials
        Uri intentData = getIntent().getData();
        LogHelper.debug(TAG, "---intent data: " + (intentData != null ? intentData.getScheme() + "://" + intentData.getAuthority() + intentData.getPath() : null));
        if(intentData != null){
            final String username = intentData.getQueryParameter("username");
            final String password = intentData.getQueryParameter("password");
            // The login is attempted only when the link carries both a username and a password
            // query parameter; if either is missing, nothing is sent.
            if(username != null && password != null){
                RequestParams params = new RequestParams();
                params.put("login", "login");
                params.put("username", username);
                params.put("password", password);
                LogHelper.debug(TAG, "username: "+ username);
                String url = "https://www.conference-backend.example/kas/CMEAppUser";
                AsyncHttpClient client = new AsyncHttpClient();

                // This date format governs how date fields in the response are parsed into CMEUser
                // and how they are written back out when the user is stored.
                final Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd")
                        .create();

                // The POST runs asynchronously, so the handler reports back after onCreate has
                // finished and the rest of the screen is built without waiting for it.
                client.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        LogHelper.debug(TAG, "fetch succesfull");
                        String responseString = new String(responseBody);
                        LogHelper.debug(TAG, "Response, status code: " + statusCode + ", resp: " + responseString);
                        // Only status 200 counts as a login. The body is parsed into a CMEUser and
                        // set as the global CME user. It is saved as JSON under ACTIVE_CME_USER so
                        // it can be read back later, and then used to fetch the projects
                        // restricted to that user.
                        if (statusCode == 200) {
                            CMEUser user = gson.fromJson(responseString, CMEUser.class);
                            Global.setLoggedInCMEUser(user);


                            SharedPreferences.Editor edit = appState.getSharedPreferences().edit();
                            edit.putString("ACTIVE_CME_USER", gson.toJson(user));
                            edit.commit();

                            appState.fetchCMERestrictedProjects(user);
                            Toast toast = Toast.makeText(appState, "Du loggades in som CME-anv\u00e4ndare.", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        String e = "null";
                        if (error != null) {
                            e = error.toString();
                        }
                        LogHelper.debug(TAG, "OnFail: " + statusCode + ", Throw: " + e);
                    }
                });
            }
        }

        // Applies to one named project only. Until the movement_credentials_showed_view preference
        // records that the credentials dialog has been shown, the dialog is opened. After that,
        // the two fetch calls run directly with null arguments.
        if(appState.getProjectName().equals("project_155_2015_06_08")){
            SharedPreferences sp = appState.getSharedPreferences();
            LogHelper.debug(TAG, "onCreate, movement_credentials_showed_view: " + sp.getBoolean("movement_credentials_showed_view", false));
            if(!sp.getBoolean("movement_credentials_showed_view", false)) {
                showMovementCredentials(appState, this);
            } else {
                appState.fetchMedinetCookie(null);
                MovementCredentialsFragment.getCenturiCredentials(appState, null);
            }
        }


        // The home config of the current project supplies the buttons, the powered-by tile and the
        // news feed used below.
        HomeConfig hc = appState.getHomeConfig(appState.getProjectName());
        LogHelper.debug(TAG, "Homeconfig: " + hc);
        hc.getButtons();

        // The content view is set only here: after the action bar is configured and before any
        // findViewById below, which would return null earlier.
        setContentView(R.layout.main_layout_win8);
        final GridLayout grid = (GridLayout) findViewById(R.id.win8_gridlayout);


        final HomeButton poweredBy = hc.getPoweredBy();
        final NewsFeed newsFeed = hc.getNewsFeed();
        RelativeLayout bottomContainer = (RelativeLayout) findViewById(R.id.win8_bottom_container);
        RelativeLayout poweredByLayout = (RelativeLayout) findViewById(R.id.win8_powered_by_layout);
        RelativeLayout newsFeedLayout = (RelativeLayout) findViewById(R.id.win8_news_feed_layout);
        LogHelper.debug(TAG, "onCreate, PoweredBy: " + poweredBy + ", isUsePoweredBy: " + appState.getSL().isUsePoweredBy());
        LogHelper.debug(TAG, "onCreate, newsFeed: " + newsFeed + ", isUseNewsFeed: " + appState.getSL().isUseNewsFeed());
        // Powered-by wins over the news feed when both are enabled, and the third branch hides
        // both. Its height is a fraction of the screen height: for example, 0.1 of 1920 pixels
        // gives 192 pixels, which are taken off the grid and given to the banner and the bottom
        // container.
        if(appState.getSL().isUsePoweredBy() && poweredBy != null){
            RelativeLayout.LayoutParams lr = (RelativeLayout.LayoutParams) grid.getLayoutParams();
            int pbHeight = (int) (hc.getPoweredByHeight() * appState.getScreenPixelsY());
            LogHelper.debug(TAG, "onCreate, PoweredByHeight: " + pbHeight +  ", hc.PoweredByHeight: " + hc.getPoweredByHeight());
            lr.height -= pbHeight;
            grid.setLayoutParams(lr);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) poweredByLayout.getLayoutParams();
            params.height = pbHeight;
            poweredByLayout.setLayoutParams(params);
            poweredByLayout.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams paramsBottom = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
            paramsBottom.height = pbHeight;
            bottomContainer.setLayoutParams(paramsBottom);
            bottomContainer.setVisibility(View.VISIBLE);

            ImageView image = (ImageView) findViewById(R.id.win8_powered_by_image);
            // The banner image is loaded at full screen width and at the banner height.
            image.setImageBitmap(ImageHelper.loadImage(poweredBy.getForegroundImage(), "", appState.getScreenPixelsX(), pbHeight, appState));

            LogHelper.debug(TAG, "imageColor: " + poweredBy.getImageColor() + ", length: " + poweredBy.getImageColor().length());
            // An empty colour string falls back to the poweredByBackground colour resource.
            if(poweredBy.getColor().length() > 0){
                poweredByLayout.setBackgroundColor(Helper.parseColor(poweredBy.getColor()));
            } else {
                poweredByLayout.setBackgroundColor(getResources().getColor(R.color.poweredByBackground));
            }
            // The banner is tappable only when it names a target object; its tap is routed like
            // any home tile.
            if(poweredBy.getObject().length() > 0){
                poweredByLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appState.homeButtonOnClick(new Pushable(poweredBy), ConferenceHomeActivity.this, Global.GAClickName.HOME);
                    }
                });
            }
        } else if(appState.getSL().isUseNewsFeed() && appState.getNewsFeedList().size() > 0 && newsFeed != null) {
            // The news feed strip is used only when it is enabled, at least one news item exists
            // and the config defines a feed. Its height is fixed at 65 dip. The views cached here
            // are the ones newsFeedTimer later updates, so they must be found before fillview
            // runs.
            LogHelper.debug(TAG, "onCreate: showNeewsFeed()");


            RelativeLayout.LayoutParams lr = (RelativeLayout.LayoutParams) grid.getLayoutParams();
            int nfHeight = appState.getDip(65);

            LogHelper.debug(TAG, "onCreate: showNeewsFeed(), nfHeight: " + nfHeight +  ", grid.getHeight: " + grid.getHeight());
            lr.height = grid.getHeight() - nfHeight;
            LogHelper.debug(TAG, "onCreate: showNeewsFeed(), lr.height after: " + lr.height);
            grid.setLayoutParams(lr);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newsFeedLayout.getLayoutParams();
            params.height = nfHeight;
            newsFeedLayout.setLayoutParams(params);
            newsFeedLayout.setVisibility(View.VISIBLE);
            newsFeedLayout.setBackgroundColor(Helper.parseColor(newsFeed.getBackgroundColor()));

            RelativeLayout.LayoutParams paramsBottom = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
            paramsBottom.height = nfHeight;
            bottomContainer.setLayoutParams(paramsBottom);
            bottomContainer.setVisibility(View.VISIBLE);

            newsFeedHolder = (RelativeLayout)findViewById(R.id.win8_news_feed_layout);
            newsFeedInnerHolder = (RelativeLayout)findViewById(R.id.win8_news_feed_inner_layout);

            newsFeedTitle = (TextView) findViewById(R.id.win8_news_feed_title);
            newsFeedMessage = (TextView) findViewById(R.id.win8_news_feed_message);
            newsFeedTime = (TextView) findViewById(R.id.win8_news_feed_time);
        } else {
            // Neither strip is used: both layouts get height zero and are hidden, and the grid
            // gets fresh parameters that fill its parent.
            LogHelper.debug(TAG, "powered by 2: " + poweredBy);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) poweredByLayout.getLayoutParams();
            params.height = 0;
            poweredByLayout.setLayoutParams(params);
            poweredByLayout.setVisibility(View.GONE);

            // The same params object, already at height zero, is reused for the news feed layout.
            newsFeedLayout.setLayoutParams(params);
            newsFeedLayout.setVisibility(View.GONE);

            RelativeLayout.LayoutParams lr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lr.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lr.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            lr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            grid.setLayoutParams(lr);
        }


        // Tile sizes depend on the grid's measured width and height, which exist only after
        // layout, so fillview is deferred to the first global layout pass. The listener removes
        // itself so this path calls fillview once. Below API 16 only the older, differently named
        // removal method exists.
        ViewTreeObserver vto = grid.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fillview((GridLayout) findViewById(R.id.win8_gridlayout));
                ViewTreeObserver obs = grid.getViewTreeObserver();
                if (Build.VERSION.SDK_INT < 16) {
                    obs.removeGlobalOnLayoutListener(this);
                }else {
                    obs.removeOnGlobalLayoutListener(this);
                }
            }
        });


        // The language dialog opens at start only when the chooser is enabled and no language has
        // been stored. Picking one stores it, so later starts skip the dialog.
        final boolean shouldShowChooseLanguageDialog = sl.isUseLanguageChooserInHome() && appState.getStoredChoosenLanguage() == null;
        LogHelper.debug(TAG, "shouldShowChooseLanguageDialog: " + shouldShowChooseLanguageDialog);
        if(shouldShowChooseLanguageDialog){
            showLanguageDialog();
        }
    }



    /**
     * Rebuilds the whole home screen from the current HomeConfig: the background, the bottom
     * strip, the grid dimensions and one view per button. It reads the grid's current width and
     * height, so it must run after layout; it is called from the layout listener in onCreate and
     * again from updateLanguage. All old children are removed first, so repeated calls do not
     * duplicate tiles.
     */
    public void fillview(GridLayout grid) {
        LogHelper.debug(TAG, "fillView: " + grid);

        grid.setBackgroundColor(Color.TRANSPARENT);
        int SDK_INT = Build.VERSION.SDK_INT;

        HomeConfig hc = appState.getHomeConfig(appState.getProjectName());
        SettingsList sl = appState.getSL();
        boolean isLandscape = false;
        // Landscape buttons are used only when the device is in landscape and the config defines
        // at least one. Otherwise the portrait set is used, even on a device held in landscape.
        if(Helper.isLandscape(this) && hc.getButtonsLandscape().size() > 0){
            isLandscape = true;
        }
        LogHelper.debug(TAG, "fillview, isLandscape: " + isLandscape);



        RelativeLayout main = (RelativeLayout) findViewById(R.id.win8_main_layout);
        int color_homeTop = sl.colorHomeBackgroundTop;
        int color__homeBottom = sl.colorHomeBackgroundBottom;
        int color_homeOneColor = sl.colorHomeBackground;
        int color_backTop = sl.colorBackgroundTop;
        int color__backBottom = sl.colorBackgroundBottom;

        LogHelper.debug(TAG, "Home view - color_homeTop: " + color_homeTop);
        LogHelper.debug(TAG, "Home view - color__homeBottom: " + color__homeBottom);
        LogHelper.debug(TAG, "Home view - color__homeisUseHomeBackground: " + sl.isUseHomeBackground());
        LogHelper.debug(TAG, "Home view - color_backTop: " + color_backTop);
        LogHelper.debug(TAG, "Home view - color__backBottom: " + color__backBottom);
        // Background priority: the home image if enabled, else a top-to-bottom gradient when both
        // gradient colours are non-zero, else a single non-zero colour, else the homeBackground
        // colour resource. Zero counts as unset throughout.
        if(sl.isUseHomeBackground()) {
            Log.d(TAG, "onCreate - color: setHomeBackgroundImage");
            String backFilename = "home_background.png";
            // Only the file name after the last slash is kept, so "images/home/bg.png" becomes
            // "bg.png". The default name is passed to loadImage as its second argument.
            if(hc.getHomeBackgroundImage().length() > 0){
                backFilename = hc.getHomeBackgroundImage().substring(hc.getHomeBackgroundImage().lastIndexOf("/") + 1, hc.getHomeBackgroundImage().length());
            }
            LogHelper.debug(TAG, "Home view - color__homeisUseHomeBackground, image: " + backFilename);
            BitmapDrawable bd = new BitmapDrawable(ImageHelper.loadImage(backFilename, "home_background.png", appState.getScreenPixelsX(), appState.getScreenPixelsY(), appState));
            LogHelper.debug(TAG, "Home view - color__homeisUseHomeBackground, loaded: " + bd);
            // setBackground exists only from API 16 on, so older devices use
            // setBackgroundDrawable.
            if (SDK_INT < 16) {
                main.setBackgroundDrawable(bd);
            } else {
                main.setBackground(bd);
            }
        } else if((color_homeTop != 0 && color__homeBottom != 0) || color_homeOneColor != 0){
            Log.d(TAG, "onCreate - color: setHomeBackgroundColor");
            int[] colors = null;
            if(color_homeTop != 0 && color__homeBottom != 0){
                colors = new int[] {color_homeTop, color__homeBottom};
            } else if(color_homeOneColor != 0){
                // A single colour is repeated so the same GradientDrawable code paints a flat
                // fill.
                colors = new int[] {color_homeOneColor, color_homeOneColor};
            }

            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            if (SDK_INT < 16) {
                main.setBackgroundDrawable(gd);
            } else {
                main.setBackground(gd);
            }
        } else {
            Log.d(TAG, "onCreate - color: setHomeBackgroundColor from colors.xml");
            main.setBackgroundColor(com.aldadex.general.helper.Helper.getColor(com.aldadex.general.R.color.homeBackground));
        }


        ArrayList<HomeButton> buttons;
        if(isLandscape){
            buttons = hc.getButtonsLandscape();
        } else {
            buttons = hc.getButtons();
        }
        // The defaults are 3 columns by 4 rows in portrait and 4 by 3 in landscape. A positive
        // count in the config for the active orientation replaces a default; zero or a negative
        // count keeps it.
        int coloumns = 3;
        int rows = 4;
        if (isLandscape) {
            coloumns = 4;
            rows = 3;
        }




        if(!isLandscape) {
            if (hc.getNbrOfRows() > 0) rows = hc.getNbrOfRows();
            if (hc.getNbrOfColoumns() > 0) coloumns = hc.getNbrOfColoumns();
        } else {
            if (hc.getNbrOfRowsLandscape() > 0) rows = hc.getNbrOfRowsLandscape();
            if (hc.getNbrOfColoumnsLandscape() > 0) coloumns = hc.getNbrOfColoumnsLandscape();
        }

        int color = getResources().getColor(R.color.homeButtonFront);
        // LightingColorFilter multiplies each RGB channel by the first value and adds the second.
        // With a zero multiplier, every pixel takes the given colour and keeps its alpha, so icons
        // are recoloured as silhouettes. This filter is the fallback tint for tiles.
        LightingColorFilter lc = new LightingColorFilter(0x000000, color);

        final HomeButton poweredBy = hc.getPoweredBy();
        final NewsFeed newsFeed = hc.getNewsFeed();
        RelativeLayout poweredByLayout = (RelativeLayout) findViewById(R.id.win8_powered_by_layout);
        RelativeLayout newsFeedLayout = (RelativeLayout) findViewById(R.id.win8_news_feed_layout);
        LogHelper.debug(TAG, "powered by: " + poweredBy + ", usePoweredBy: " + sl.isUsePoweredBy());
        LogHelper.debug(TAG, "News feed: " + newsFeed + ", useNewsFeed: " + sl.isUseNewsFeed());
        // Repeats the strip choice from onCreate, now with measured sizes. The grid height becomes
        // the parent's height minus the banner height, and only one strip stays visible.
        if(sl.isUsePoweredBy() && poweredBy != null){
            newsFeedLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lr = (RelativeLayout.LayoutParams) grid.getLayoutParams();
            int pbHeight = (int) (hc.getPoweredByHeight()*appState.getScreenPixelsY());
            lr.height = ((View) grid.getParent()).getHeight() - pbHeight;
            grid.setLayoutParams(lr);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) poweredByLayout.getLayoutParams();
            params.height = pbHeight;
            poweredByLayout.setLayoutParams(params);
            poweredByLayout.setVisibility(View.VISIBLE);

            ImageView image = (ImageView) findViewById(R.id.win8_powered_by_image);
            image.setImageBitmap(ImageHelper.loadImage(poweredBy.getForegroundImage(), "", appState.getScreenPixelsX(), pbHeight, appState));
            LogHelper.debug(TAG, "PoweredBy imageColor: " + poweredBy.getImageColor() + ", length: " + poweredBy.getImageColor().length());
            // Tint for the banner image: its own imageColor if one is set. Otherwise the default
            // tint is used, unless the config skips overlays or the image path starts with a
            // slash.
            if(poweredBy.getImageColor().length() > 0) {
                LightingColorFilter pbLc = new LightingColorFilter(0x000000, Helper.parseColor(poweredBy.getImageColor()));
                image.getDrawable().setColorFilter(pbLc);
                LogHelper.debug(TAG, "PoweredBy setImageColor: " + poweredBy.getImageColor() + ", pbLc: " + pbLc);
            } else {
                if(!hc.isSkipColorOverlay() && !poweredBy.getForegroundImage().startsWith("/")){
                    image.getDrawable().setColorFilter(lc);
                }
            }
            // Unlike onCreate, an empty colour here leaves whatever background was set before.
            if(poweredBy.getColor().length() > 0){
                poweredByLayout.setBackgroundColor(Helper.parseColor(poweredBy.getColor()));
            }
            if(poweredBy.getObject().length() > 0){
                poweredByLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appState.homeButtonOnClick(new Pushable(poweredBy), ConferenceHomeActivity.this, Global.GAClickName.HOME);
                    }
                });
            }
        } else if(sl.isUseNewsFeed() && appState.getNewsFeedList().size() > 0 && newsFeed != null){
            // The news feed strip takes a fixed 65 dip, the grid keeps the rest, and newsFeedTimer
            // starts rotating items. It relies on the text views cached by the matching branch in
            // onCreate.
            LogHelper.debug(TAG, "fillview: showNeewsFeed2()");
            poweredByLayout.setVisibility(View.GONE);

            RelativeLayout.LayoutParams lr = (RelativeLayout.LayoutParams) grid.getLayoutParams();
            int nfHeight = appState.getDip(65);

            LogHelper.debug(TAG, "fillview: showNeewsFeed2(), nfHeight: " + nfHeight);
            lr.height = grid.getHeight() - nfHeight;
            LogHelper.debug(TAG, "onCreate: showNeewsFeed2(), lr.height after: " + lr.height);
            grid.setLayoutParams(lr);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newsFeedLayout.getLayoutParams();
            params.height = nfHeight;
            newsFeedLayout.setLayoutParams(params);
            newsFeedLayout.setVisibility(View.VISIBLE);
            newsFeedLayout.setBackgroundColor(Helper.parseColor(newsFeed.getBackgroundColor()));

            newsFeedTimer(newsFeed);
        } else {
            // No strip: both layouts collapse to zero height and the grid fills its parent.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) poweredByLayout.getLayoutParams();
            params.height = 0;
            poweredByLayout.setLayoutParams(params);
            poweredByLayout.setVisibility(View.GONE);
            newsFeedLayout.setLayoutParams(params);
            newsFeedLayout.setVisibility(View.GONE);

            RelativeLayout.LayoutParams lr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lr.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lr.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            lr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            grid.setLayoutParams(lr);
        }

        LogHelper.debug(TAG, "poweredByLayout: " + poweredByLayout.getHeight());


        LogHelper.debug(TAG, "grid.getWidth(): " + grid.getWidth());
        LogHelper.debug(TAG, "grid.getHeight(): " + grid.getHeight());
        // Integer cell sizes from the measured grid; adding the column count before dividing
        // rounds the width up. A 1080-pixel-wide grid with 3 columns gives (1080 + 3) / 3 = 361. A
        // 1600-pixel-tall grid with 3 columns and 4 rows gives (1600 + 3) / 4 + 1 = 401.
        int coloumnWidth = (grid.getWidth() + coloumns) / coloumns;
        int coloumnHeight = (grid.getHeight() + coloumns) / rows + 1;
        int screenWidth = appState.getScreenPixelsX();
        int screenHeight = appState.getScreenPixelsY();
        LogHelper.debug(getClass().getSimpleName(), "rows: " + rows + ", cols: " + coloumns);
        LogHelper.debug(getClass().getSimpleName(), "Heigth: " + appState.getScreenPixelsY() + ", coloumnHeight: "
                + coloumnHeight);

        // Row and column counts are set before the children are cleared and re-added, so the specs
        // below fall inside the grid.
        grid.setRowCount(rows);
        grid.setColumnCount(coloumns);
        grid.removeAllViews();

        // Each button is placed by its own row, column and spans. A tile with method TIMER_BS gets
        // the timer layout; every other tile gets the standard tile layout.
        for(final HomeButton hb: buttons) {
            if(hb.getMethod().equals("TIMER_BS")){
                // The timer view is kept in fields so the Monitor listener can update its clock.
                // It shows the current step time while the counter is running, and zeros
                // otherwise.
                bsView = getLayoutInflater().inflate(R.layout.bonesupport_timer_home_view, null);
                bsTextTime = (TextView)bsView.findViewById(R.id.timer_current_time_time);
                registerBSListener();
                Monitor monitor = appState.getMonitor();
                if(monitor.counterIsRunning()){
                    bsTextTime.setText(appState.secondsToTimerString(monitor.getCurrentStepSeconds()));
                } else {
                    bsTextTime.setText("00:00:00");
                }
                // The watch icon is tinted white with the same zero-multiply filter.
                int watchColor = getResources().getColor(R.color.white);
                LightingColorFilter watchLC = new LightingColorFilter(0x000000, watchColor);
                ImageView imageWatch = (ImageView) bsView.findViewById(R.id.timer_current_time_icon);
                imageWatch.setColorFilter(watchLC);

                bsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appState.homeButtonOnClick(new Pushable(hb), ConferenceHomeActivity.this, Global.GAClickName.HOME);
                    }
                });

                // The view size is the cell size times the span, centred. GridLayout.spec(start,
                // size) places it from its row and column across its spans. For example, row 1
                // with rowSpan 2 and 401-pixel rows gives an 802-pixel-tall view covering rows 1
                // and 2.
                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                param.height = hb.getRowSpan() * coloumnHeight;
                param.width = hb.getColSpan() * coloumnWidth;
                param.setGravity(Gravity.CENTER);
                param.columnSpec = GridLayout.spec(hb.getCol(), hb.getColSpan());
                param.rowSpec = GridLayout.spec(hb.getRow(), hb.getRowSpan());
                bsView.setLayoutParams(param);
                grid.addView(bsView);
            } else {
                final View button = getLayoutInflater().inflate(R.layout.win8_button, null);
                // The tile content size is the spanned cell size minus one border on each side.
                // With colSpan 2, cell width 361 and border 4, that is 2 * 361 - 8 = 714. The icon
                // defaults to 40 percent of it, here 285 pixels.
                int buttonWidth = hb.getColSpan() * (coloumnWidth) - hc.getBorderWidth() * 2;
                int buttonHeight = hb.getRowSpan() * (coloumnHeight) - hc.getBorderWidth() * 2;

                ImageView image = (ImageView) button.findViewById(R.id.win8_button_image);
                int imageWidth = (int) (buttonWidth * 0.4);
                int imageHeight = (int) (buttonHeight * 0.4);
                image.getLayoutParams().width = imageWidth;
                image.getLayoutParams().height = imageHeight;

                // The localized text comes from getHomeButtonText and is stored as the view tag.
                // Whether it is empty decides below whether the icon fills the tile.
                String buttonText = getHomeButtonText(hb.getLocalizedText());
                button.setTag(buttonText);
                LogHelper.debug(TAG, "BackgroundImage: " + hb.getBackgroundImage());

                // A background image, if named, is loaded at full screen size into the tile's
                // background ImageView.
                if (hb.getBackgroundImage().length() > 0) {
                    ImageView layout1 = (ImageView) button.findViewById(R.id.win8_button_background);

                    if (SDK_INT < 16) {
                        layout1.setBackgroundDrawable(new BitmapDrawable(getResources(),
                                ImageHelper.loadImage(hb.getBackgroundImage(), "", screenWidth, screenHeight, appState)));
                    } else {
                        layout1.setBackground(new BitmapDrawable(getResources(), ImageHelper.loadImage(hb.getBackgroundImage(), "",
                                screenWidth, screenHeight, appState)));
                    }

                    LogHelper.debug(TAG, "Home view - backgroundImage: " + hb.getBackgroundImage());

                }


                LogHelper.debug(TAG, "Home view - foregroundImage: " + hb.getForegroundImage());
                // With an image but no text, the icon fills the whole spanned cell. With both, the
                // icon keeps its 40 percent size. With no image, the icon view is hidden.
                if (hb.getForegroundImage().length() > 0 && buttonText.length() == 0) {
                    LogHelper.debug(TAG, "Home view - foregroundImage: " + hb.getForegroundImage());

                    int cw = coloumnWidth * hb.getColSpan();
                    int ch = coloumnHeight * hb.getRowSpan();

                    image.getLayoutParams().width = cw;
                    image.getLayoutParams().height = ch;
                    image.setImageBitmap(ImageHelper.loadImage(hb.getForegroundImage(), "", cw, ch, appState));
                } else if (hb.getForegroundImage().length() > 0) {
                    image.setImageBitmap(ImageHelper.loadImage(hb.getForegroundImage(), "", imageWidth, imageHeight, appState));
                } else {
                    image.setVisibility(View.GONE);
                }
                LogHelper.debug(TAG, "fillview, hc.isSkipColorOverlay(): " + hc.isSkipColorOverlay() + ", hb.getForegroundImage(): " + hb.getForegroundImage());
                // Tinting needs a loaded drawable, and is skipped when the config disables
                // overlays or the path starts with a slash. Colour priority: the button's own
                // imageColor, then a non-zero colorHomeButtonFront, then the homeButtonFront
                // resource filter built above.
                if(!hc.isSkipColorOverlay() && !hb.getForegroundImage().startsWith("/") && image.getDrawable() != null){
                    if (hb.getImageColor().length() > 0) {
                        int imageColor = Helper.parseColor(hb.getImageColor());
                        LogHelper.debug(TAG, "fillview, imageColor: " + imageColor);
                        LightingColorFilter imageLC = new LightingColorFilter(0x000000, imageColor);
                        image.getDrawable().setColorFilter(imageLC);
                    } else if(sl.colorHomeButtonFront != 0){
                        int imageColor =  sl.colorHomeButtonFront;
                        LogHelper.debug(TAG, "fillview, imageColor-2: " + imageColor);
                        LightingColorFilter imageLC = new LightingColorFilter(0x000000, imageColor);
                        image.getDrawable().setColorFilter(imageLC);
                    } else {
                        image.getDrawable().setColorFilter(lc);
                    }
                }




                TextView text = (TextView) button.findViewById(R.id.win8_button_text);
                // Text is shown only when non-empty. Its colour follows the same order as the
                // icon: the button's textColor, then a non-zero colorHomeButtonText, then the
                // homeButtonText resource.
                if (buttonText.length() > 0) {
                    text.setText(buttonText);
                    if (hb.getTextColor().length() > 0) {
                        text.setTextColor(Helper.parseColor(hb.getTextColor()));
                    } else if(sl.colorHomeButtonText != 0){
                        text.setTextColor(sl.colorHomeButtonText);
                    } else {
                        text.setTextColor(getResources().getColor(R.color.homeButtonText));
                    }
                    // Clinic projects use a fixed size chosen by screen diagonal: over 7 inches
                    // gives 26 sp, otherwise 16 sp. Other projects keep the layout's size, except
                    // that tiles under 75 pixels tall get 11 sp.
                    if(sl.isClinic()){
                        if(appState.getScreenInches(this) > 7){
                            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                        } else {
                            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        }

                    } else {
                        if(buttonHeight < 75) text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

                        LogHelper.debug(TAG, "fillview, buttonHeight: " + buttonHeight);
                    }
                } else {
                    text.setVisibility(View.GONE);
                }

                View innerLayout = button.findViewById(R.id.win8_button_inner_layout);

                // The tile colour defaults to the homeButtonBack resource and is replaced by the
                // button's own colour when one is given.
                int color_ = getResources().getColor(R.color.homeButtonBack);
                LogHelper.debug(TAG, "fillview, hb.getColor(): " + hb.getColor());
                if(hb.getColor().length() > 0){
                    color_ = Helper.parseColor(hb.getColor());
                }
                innerLayout.setBackgroundColor(color_);
                // Only tiles with a method get a pressed look. The HSV value is moved halfway
                // toward full brightness: 0.4 becomes 0.5 * (1 + 0.4) = 0.7, while a colour
                // already at full value stays unchanged.
                if (hb.getMethod().length() > 0) {
                    // Pressed state uses a lighter shade of the button color
                    float[] hsbVals = new float[3];
                    int red, green, blue;
                    red = Color.red(color_);
                    green = Color.green(color_);
                    blue = Color.blue(color_);
                    Color.RGBToHSV(red, green, blue, hsbVals);
                    hsbVals[2] = 0.5f * (1 + hsbVals[2]);
                    final int highlight = Color.HSVToColor(hsbVals);

                    int borderWidth = hc.getBorderWidth();


                    LogHelper.debug(TAG, "borderWidth: " + borderWidth);
                    // The pressed entry is added before the enabled one. A StateListDrawable uses
                    // the first entry whose states match, and a pressed tile is also enabled, so
                    // in the other order the highlight would never appear. Both shapes share the
                    // config's corner radius.
                    StateListDrawable states = new StateListDrawable();
                    GradientDrawable high = new GradientDrawable();
                    high.setCornerRadius(hc.getCornerRadius());
                    high.setColor(highlight);
                    states.addState(new int[]{android.R.attr.state_pressed}, high);
                    GradientDrawable norm = new GradientDrawable();
                    norm.setCornerRadius(hc.getCornerRadius());
                    norm.setColor(color_);
                    states.addState(new int[]{android.R.attr.state_enabled}, norm);

                    if (Build.VERSION.SDK_INT < 16) {
                        innerLayout.setBackgroundDrawable(states);
                    } else {
                        innerLayout.setBackgroundDrawable(states);
                    }
                }
                    // The coloured inner layout is inset by the border width converted with
                    // getDip. Outer edges get double the inset, so the gap at the screen edge
                    // matches the gap between two tiles, where each tile adds one inset. For
                    // example, col 1 with colSpan 2 in 3 columns ends at the last column, so its
                    // right inset is doubled. The ignore flags then zero all insets, the
                    // horizontal ones or the vertical ones.
                    if(hc.getBorderWidth() > 0){
                        int l=appState.getDip(hc.getBorderWidth()),t=l,r= l,b=l;
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        if(hb.getRow() == 0) t *=2;
                        if(hb.getRow() == rows-1) b *=2;
                        if(hb.getCol() == 0) l *= 2;
                        if(hb.getCol() == coloumns-1) r *= 2;
                        if(hb.getColSpan() > 1 && hb.getCol() + hb.getColSpan() == coloumns) r *= 2;
                        if(hb.isIgnoreBorderInset()) l=b=t=r=0;
                        if(hb.isIgnoreBorderInsetHorizontal()) l=r=0;
                        if(hb.isIgnoreBorderInsetVertical()) t=b=0;
                        lp.setMargins(l, t, r, b);
                        innerLayout.setLayoutParams(lp);
                        LogHelper.debug(TAG, "fillview, borderColor: " + hc.getBorderColor());
                        // The outer view's background shows through the insets as the border; a
                        // border colour that fails to parse falls back to transparent.
                        if(hc.getBorderColor().length() > 0){
                            try{
                                button.setBackgroundColor(Helper.parseColor(hc.getBorderColor()));
                            } catch (Exception e){
                                button.setBackgroundColor(Color.TRANSPARENT);
                            }
                        } else {
                            button.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                LogHelper.debug(TAG, "adding click listener: " + hb.getMethod());
                // Every tile, with or without a method, routes its taps through
                // Global.homeButtonOnClick with the button wrapped in a Pushable.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appState.homeButtonOnClick(new Pushable(hb), ConferenceHomeActivity.this, Global.GAClickName.HOME);
                    }
                });
                // Badges start hidden until fillBadges shows them. The first matching rule wins,
                // and a tile matching none is not kept. If several tiles match one rule, the field
                // keeps the last of them.
                TextView badge = (TextView) button.findViewById(R.id.win8_button_badge);
                badge.setVisibility(View.GONE);

                if (hb.getMethod().contains("exhibitor")) {
                    badge.setTag("1");
                    exhibitorTag = badge;
                } else if (hb.getMethod().equals("scheduleButtonOnClick") || hb.getMethod().equals("listScheduleButtonOnClick")) {
                    badge.setTag("2");
                    scheduleTag = badge;
                } else if (hb.getMethod().contains("personal")) {
                    badge.setTag("3");
                    myEventTag = badge;
                } else if (hb.getMethod().contains("PUSH")) {
                    badge.setTag("4");
                    pushTag = badge;
                }

                LogHelper.debug(getClass().getSimpleName(), "");

                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                param.height = hb.getRowSpan() * coloumnHeight;
                param.width = hb.getColSpan() * coloumnWidth;
                param.setGravity(Gravity.CENTER);
                param.columnSpec = GridLayout.spec(hb.getCol(), hb.getColSpan());
                param.rowSpec = GridLayout.spec(hb.getRow(), hb.getRowSpan());
                button.setLayoutParams(param);
                grid.addView(button);
            }
        }
    }

    /**
     * Stops the news rotation. Timer.cancel ends the timer's thread, so no tick touches views
     * after destruction.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if(newsFeedTimerTask != null){
            newsFeedTimerTask.cancel();
        }
        if(newsFeedTimerThread != null){
            newsFeedTimerThread.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Unregisters the badge listener, so badge callbacks reach this activity only while it is
     * resumed. Also stamps the pause time that onResume compares with the splash time.
     */
    @Override
    public void onPause() {
        super.onPause();

        appState.setBadgeListener(null);

        appState.setLatestPause(System.currentTimeMillis());
    }


    /**
     * Leaving the home screen resets per-project fields when an inner project is open, and always
     * clears the inner project before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
    	if(appState.getInnerProject() != null){
    		appState.resetAllFields();
    	}
        appState.setInnerProject(null);
        super.onBackPressed();
    }

    /**
     * Registers as badge listener again. If the activity was away longer than the splash time, it
     * counts a new activation and either opens the splash screen or starts a BackgroundThread;
     * otherwise it refreshes badges and the timer listener. Example: with a splash time of 60000
     * ms and 90000 ms since the last pause, the first branch runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        appState.setBadgeListener(this);
        if ((System.currentTimeMillis()) - appState.getLatestPause() > appState.getSplashTime() && shouldShowSplash) {
            appState.addBecameActive();
            shouldShowSplash = true;

            if (appState.getSL(appState.getProjectName()).isUseSplash()) {
                Intent intent = new Intent(this, SplashScreen.class);
                intent.putExtra("", "");
                startActivity(intent);
            } else {
                BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
                t.start();
            }
        } else {
            fillBadges();
            registerBSListener();
        }
    }

    /**
     * Works only for one named project. It refreshes the timer label from the Monitor and
     * registers a listener that keeps the label current. Each update is posted with runOnUiThread,
     * so the views are changed on the UI thread whatever thread the Monitor calls from. A stepDone
     * state resets the label to zeros.
     */
    private void registerBSListener() {
        if(appState.getProjectName().equals("project_169_2015_09_29")){
            Monitor mon = appState.getMonitor();

            LogHelper.debug(TAG, "onResume, bsView: " + bsView + ", bsTextTime: " + bsTextTime + ", monitor.counterIsRunning(): " + appState.getMonitor().counterIsRunning()
                    + ", stepSecs: " + mon.getCurrentStepSeconds() + ", textStr: " + appState.secondsToTimerString(mon.getCurrentStepSeconds()));

            if(bsTextTime != null) {
                bsTextTime.setText(appState.secondsToTimerString(mon.getCurrentStepSeconds()));
            }
            Monitor.Listener listener = new Monitor.Listener() {
                @Override
                public void onCountUpReceived(final long seconds) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogHelper.debug(TAG, "run: ");
                            if(bsTextTime != null) {
                                bsTextTime.setText(appState.secondsToTimerString(seconds));
                            }
                        }
                    });
                }

                @Override
                public void onStateChanged(Monitor.STEP newStep) {
                    if (newStep == Monitor.STEP.stepDone) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(bsTextTime != null) {
                                    bsTextTime.setText("00:00:00");
                                }
                            }
                        });
                    }
                }
            };
            mon.registerListener(listener);
        }
    }

    /**
     * Builds the action bar menu from menu_logged_in_user, with the logout and key items hidden at
     * first. For a user tied to a project, the custom title, tinted with the nav bar front colour,
     * opens the logout dialog, and the key item shows only for one named project. The language
     * item lists the Swedish and English entries that the settings support.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        SettingsList sl = appState.getSL();
        AppUser user = Global.getLoggedInAppUser();
        LogHelper.debug(TAG, "onCreateOptionsMenu, user: " + user + (user != null ?  ", user.getProject: " + user.getProject() : ""));
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_logged_in_user, menu);
        MenuItem chooseLangItem = menu.findItem(R.id.action_choose_language);
        MenuItem signOutItem = menu.findItem(R.id.action_log_out);
        MenuItem keyItem = menu.findItem(R.id.action_edit_credentials);

        signOutItem.setVisible(false);
        keyItem.setVisible(false);

        if(user != null && user.getProject() != null){
            ActionBarHelper.setImageFilter(menu, this);

            signOutItem.setVisible(false);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.show();
            View customView = getLayoutInflater().inflate(com.aldadex.general.R.layout.actionbar_title, null);

            TextView customTitle = (TextView) customView.findViewById(R.id.actionbarTitle);
            customTitle.setTextColor(sl.colorHomeNavigationBarFront);
            customTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.w("MainActivity", "ActionBar's title clicked.");
                    logOut();
                }
            });

            actionBar.setCustomView(customView);


            if(user.getProjectStr().equals("project_155_2015_06_08")){
                keyItem.setVisible(true);
            } else {
                keyItem.setVisible(false);
            }
        }

        if(sl.isUseLanguageChooserInHome()){
            chooseLangItem.setVisible(true);


            ArrayList<String> langs = sl.getSupportedLanguages();
            String choosenLang = appState.getStoredChoosenLanguage();
            LogHelper.debug(TAG, "onCreateOptionsMenu, choosenLang: " + choosenLang);
            // A missing stored language becomes an empty string, so neither equals check below
            // matches and no item is checked.
            if(choosenLang == null){
                choosenLang = "";
            }
            Menu subMenu = chooseLangItem.getSubMenu();
            // A sub-item is shown only if it is the Swedish or English entry and its code is in
            // the supported list. The stored language is checked, and its flag becomes the icon of
            // the parent item.
            for(int i = 0; i < subMenu.size(); i++){
                MenuItem item = subMenu.getItem(i);
                if(item.getItemId() == R.id.lang_sv && langs.contains("sv")){
                    item.setVisible(true);
                    item.setTitle(getString(R.string.swedish));
                    if(choosenLang.equals("sv")){
                        item.setChecked(true);
                        menu.findItem(R.id.action_choose_language).setIcon(R.drawable.flag_sv);
                    }
                } else if(item.getItemId() == R.id.lang_en && langs.contains("en")){
                    item.setVisible(true);
                    item.setTitle(getString(R.string.english));
                    if(choosenLang.equals("en")){
                        item.setChecked(true);
                        menu.findItem(R.id.action_choose_language).setIcon(R.drawable.flag_en);
                    }
                }  else {
                    item.setVisible(false);
                }
            }
        } else {
            chooseLangItem.setVisible(false);
        }
        mMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        LogHelper.debug(TAG, "onOptionsItemSelected(): " + item.getItemId());

        // locale stays null for every item except the two languages, so only they reach
        // updateLanguage.
        Locale locale = null;
        // Up leaves the inner project, resetting fields first if one was open, and then finishes.
        // Language items set the global default, store the choice and apply it; like any unhandled
        // item, they then fall through to super.
        if (item.getItemId() == android.R.id.home)
        {
            if(appState.getInnerProject() != null){
                appState.resetAllFields();
            }
            appState.setInnerProject(null);
            finish();
            return true;
        } else if(item.getItemId() == R.id.action_log_out){
            logOut();
            return true;
        } else if(item.getItemId() == R.id.action_edit_credentials){
            showMovementCredentials(appState, this);
            return true;
        } else if(item.getItemId() == R.id.lang_sv){
            item.setChecked(true);

            String lang = "sv";
            Global.sDefSystemLanguage = lang;
            appState.storeChoosenLanguage(lang);
            locale = Helper.createLocale(lang);
        } else if(item.getItemId() == R.id.lang_en){
            item.setChecked(true);
            String lang = "en";
            Global.sDefSystemLanguage = lang;
            appState.storeChoosenLanguage(lang);
            locale = Helper.createLocale(lang);
        }
        if(locale != null){
            updateLanguage(locale);
        }

        return super.onOptionsItemSelected(item) ;
    }

    /**
     * Sets the locale as the JVM default and in the base context's resource configuration, so
     * later getString calls use the new language. It resets the fields held in Global and rebuilds
     * the grid so tile labels are translated. It then reloads the sliding menu and invalidates the
     * options menu, so onCreateOptionsMenu runs again and moves the check mark and flag.
     */
    private void updateLanguage(Locale locale) {
        Locale.setDefault(locale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());
        appState.resetAllFields();
        LogHelper.debug(TAG, "reload local: " + config.locale);
        final GridLayout grid = (GridLayout) findViewById(R.id.win8_gridlayout);
        fillview(grid);
        reloadSlidingMenu();
        supportInvalidateOptionsMenu();
    }

    /**
     * Shows one tappable row per supported language, each with its flag and name. The dialog
     * cannot be cancelled, so it closes only when a language is chosen.
     */
    private void showLanguageDialog(){

        int SDK_INT = Build.VERSION.SDK_INT;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_choose_language, null);


        // The width is 90 percent of the screen width, capped at 1000 pixels. A 1080-pixel screen
        // gives 972; a 1440-pixel screen gives 1296, which is capped to 1000.
        int width = 0;
        if((appState.getScreenPixelsX()*0.9) > 1000){
            width = 1000;
        } else {
            width = (int) (appState.getScreenPixelsX()*0.9);
        }

        view.setMinimumWidth(width);
        LinearLayout listView = (LinearLayout) view.findViewById(R.id.language_dialog_info_list);


        ArrayList<String> langs = appState.getSL().getSupportedLanguages();
        LayoutInflater inflater1 = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for(int i = 0; i < langs.size(); i++){
            final String lang = langs.get(i);
            View cell = inflater1.inflate(R.layout.language_cell, null, false);
            ImageView image = (ImageView)cell.findViewById(R.id.language_cell_image);
            TextView text = (TextView)cell.findViewById(R.id.language_cell_text);

            // Only sv and en get names; other codes show a flag with an empty title. The flag
            // comes from a file named flag_ plus the code, for example flag_sv.png, at 40 by 40
            // dip.
            String title = "";
            if(lang.equals("sv")){
                title = getString(R.string.swedish);
            } else if(lang.equals("en")) {
                title = getString(R.string.english);
            }
            String fileName = "flag_" + lang + ".png";
            ImageHelper.setImageToView(fileName, "", null, image,  appState.getDip(40), appState.getDip(40), -1, false, appState);
            text.setText(title);

            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // languageDialog is read at click time, after create() below has assigned it.
                    Global.sDefSystemLanguage = lang;
                    appState.storeChoosenLanguage(lang);
                    Locale locale = Helper.createLocale(lang);
                    updateLanguage(locale);
                    supportInvalidateOptionsMenu();
                    languageDialog.dismiss();
                }
            });

            listView.addView(cell);
        }

        languageDialog = builder.create();
        languageDialog.setView(view,0,0,0,0);

        // A transparent window background leaves the dialog's look to the inflated layout.
        languageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        languageDialog.setCancelable(false);
        languageDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogHelper.debug(TAG, "onConfigurationChanged, locale: " + newConfig.locale);

    }

    /**
     * Asks for confirmation. On yes, it clears the movement flag from project preferences and
     * ACTIVE_APP_USER from the root preferences. It also cancels download jobs for the user's
     * project and leaves any inner project. Multi-app builds then open the project list and others
     * the login screen, and this activity finishes. No only logs.
     */
    private void logOut(){

        AlertDialog.Builder builder = new AlertDialog.Builder(ConferenceHomeActivity.this);
        builder.setTitle("Logga ut")
                .setMessage("Vill du verkligen logga ut?")
                .setPositiveButton("Ja",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked OK button

                                LogHelper.debug(TAG, "Log out: Yes");

                                SharedPreferences.Editor edit = appState.getSharedPreferences().edit();
                                edit.remove("movement_credentials_showed_view");
                                edit.commit();

                                SharedPreferences.Editor editRoot = appState.getSharedPreferencesRoot().edit();
                                editRoot.remove("ACTIVE_APP_USER");
                                editRoot.commit();


                                AppUser user = Global.getLoggedInAppUser();
                                appState.cancelAllDownloadJobsForProject(user.getProjectStr());

                                if(appState.getInnerProject() != null){
                                    appState.resetAllFields();
                                }

                                appState.setInnerProject(null);


                                Intent intent;
                                if(getResources().getBoolean(R.bool.is_multi_app)) {
                                    intent = new Intent(ConferenceHomeActivity.this, DownloadedProjects.class);
                                } else {
                                    intent = new Intent(ConferenceHomeActivity.this, LoginActivity.class);
                                }
                                startActivity(intent);
                                finish();
                            }
                        }
                )
                .setNegativeButton("Nej",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                                LogHelper.debug(TAG, "Log out: No");

                            }
                        }
                )
        ;
        AlertDialog dia = builder.create();

        dia.show();
    }

    /**
     * Static so other activities can open the same dialog. It shows a new
     * MovementCredentialsFragment on the caller's support fragment manager under the tag
     * logOutDialog and returns it. The screen size is computed only for the log line.
     */
    public static MovementCredentialsFragment showMovementCredentials(Global appState, AppCompatActivity act){
        double inches = appState.getScreenInches(act);
        LogHelper.debug(TAG, "showMovementCredentials(), inches: " + inches);

        //Show DialogFragment
        MovementCredentialsFragment newFragment = MovementCredentialsFragment.newInstance();
        newFragment.show(act.getSupportFragmentManager(), "logOutDialog");
        return newFragment;
    }

    /**
     * Shows the first news item at once, then rotates through the list on a Timer. The list must
     * be non-empty, which fillview checks before calling. Tapping the strip opens the news feed as
     * a NEWS_FEED home action. Each tick runs on the Timer thread and posts its view changes to
     * the UI thread.
     */
    private void newsFeedTimer(NewsFeed nf){
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        final ArrayList<SentPush> list = appState.getNewsFeedList();
        newsFeedTitle.setTextColor(Helper.parseColor(nf.getTextColor()));
        SentPush first = list.get(0);
        newsFeedTitle.setText(first.getTitle());
        newsFeedMessage.setText(first.getMessage());
        // With 3 items, the first is shown labelled "(1/3)"; the index then becomes 1, so the
        // first tick shows the second item.
        newsFeedTime.setText(sdf.format(new Date(first.getWhen().getTime())) + " (1/" + list.size() + ")");
        newsFeedCurrentIndex++;
        newsFeedHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Pushable p = new Pushable("", "NEWS_FEED", "", "");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appState.homeButtonOnClick(p, ConferenceHomeActivity.this, Global.GAClickName.HOME);
                    }
                });
            }
        });

        LogHelper.debug(TAG, "newsFeedTimer, title: " + first.getTitle());
        // An earlier Timer is cancelled so a repeated fillview does not leave two rotations
        // running.
        if(newsFeedTimerThread != null){
            newsFeedTimerThread.cancel();
        }
        Timer timer = new Timer();
        newsFeedTimerThread = timer;



        // Cycles through the news with a fade out / fade in
        newsFeedTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick takes the index modulo the size. With 3 items, the ticks show
                // positions 1, 2, 0, 1 and so on, labelled (2/3), (3/3), (1/3). The text is
                // swapped only when the 500 ms fade-out ends and then fades back in over 500 ms,
                // so the change happens while the text is invisible.
                final int index = newsFeedCurrentIndex % list.size();
                final int nbrOfNews = list.size();
                final SentPush curr = list.get(index);
                LogHelper.debug(TAG, "run, timer(), curr: " + curr.getTitle() + ", message: " + curr.getMessage() + ", time: " + curr.getWhen());
                newsFeedCurrentIndex++;
                newsFeedHolder.setTag(curr);


                final Animation in = new AlphaAnimation(0.0f, 1.0f);
                in.setDuration(500);


                final Animation out = new AlphaAnimation(1.0f, 0.0f);
                out.setDuration(500);


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	newsFeedInnerHolder.startAnimation(out);
                    }
                });
                out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                newsFeedTitle.setText(curr.getTitle());
                                newsFeedMessage.setText(curr.getMessage());
                                newsFeedTime.setText(sdf.format(new Date(curr.getWhen().getTime())) + " (" + (index+1) + "/" + nbrOfNews + ")");
                                newsFeedInnerHolder.startAnimation(in);
                            }
                        });
                    }
                });
            }
        };
        // Both the delay and the period are the configured seconds times 1000: a value of 5
        // changes the item after 5000 ms and every 5000 ms after that. A value of zero or less
        // makes scheduleAtFixedRate throw IllegalArgumentException.
        timer.scheduleAtFixedRate(newsFeedTimerTask, nf.getTimer()*1000, nf.getTimer()*1000);
    }

    /**
     * With updated-notification on, the schedule badge counts updated scheme IDs and the exhibitor
     * badge counts updated exhibitors with a logo. The my-event badge adds updated scheme and
     * exhibitor IDs, so 2 and 3 give "5". A zero count, or the feature being off, makes a badge
     * INVISIBLE, which keeps its space. The push badge shows the unread push count in either case.
     */
    private void fillBadges(){

        if(appState.getSL(appState.getProjectName()).isUseUpdatedNotification()) {

            if (scheduleTag != null && appState.getUpdatedSchemeIDs().size() > 0) {
                scheduleTag.setVisibility(View.VISIBLE);
                scheduleTag.setText(appState.getUpdatedSchemeIDs().size() + "");
            } else if (scheduleTag != null) {
                scheduleTag.setVisibility(View.INVISIBLE);
            }


            if (exhibitorTag != null && appState.getUpdatedExhibitorIDsWithLogo().size() > 0) {
                exhibitorTag.setVisibility(View.VISIBLE);
                exhibitorTag.setText(appState.getUpdatedExhibitorIDsWithLogo().size() + "");
            } else if (exhibitorTag != null) {
                exhibitorTag.setVisibility(View.INVISIBLE);
            }

            if (myEventTag != null && appState.getUpdatedSchemeIDs().size() + appState.getUpdatedExhibitorIDs().size() > 0) {
                myEventTag.setVisibility(View.VISIBLE);
                myEventTag.setText((appState.getUpdatedSchemeIDs().size() + appState.getUpdatedExhibitorIDs().size()) + "");
            } else if (myEventTag != null) {
                myEventTag.setVisibility(View.INVISIBLE);
            }
        } else {
            if (scheduleTag != null) {
                scheduleTag.setVisibility(View.INVISIBLE);
            }
            if (exhibitorTag != null) {
                exhibitorTag.setVisibility(View.INVISIBLE);
            }
            if (myEventTag != null) {
                myEventTag.setVisibility(View.INVISIBLE);
            }
        }
        int nbrNotRead = appState.getNbrOfNotReadPush();
        LogHelper.debug(TAG, "push, not read: " + nbrNotRead);
        if (pushTag != null && nbrNotRead > 0) {
            pushTag.setVisibility(View.VISIBLE);
            pushTag.setText("" + nbrNotRead);
        } else if (pushTag != null) {
            pushTag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps known keys such as exhibitors, schedule or map to localized string resources. Matching
     * is exact and case-sensitive, so only "Sponsors" with a capital S maps. Any other text,
     * including an empty one, is returned unchanged.
     */
    private String getHomeButtonText(String name){
        if (name.equals("exhibitors") || name.equals("exhibitor")) {
            name = getString(R.string.exhibitor_home_text);
        } else if (name.equals("Sponsors")) {
            name = getString(R.string.sponsors_home_text);
        } else if (name.equals("authors")) {
            name = getString(R.string.authors_home_text);
        } else if (name.equals("schedule")) {
            name = getString(R.string.schedule_home_text);
        } else if (name.equals("myevent")) {
            name = getString(R.string.my_event_home_text);
        } else if (name.equals("abstracts")) {
            name = getString(R.string.abstract_home_text);
        } else if (name.equals("info")) {
            name = getString(R.string.info_home_text);
        } else if (name.equals("map")) {
            name = getString(R.string.map_home_text);
        } else if (name.equals("lecturer")) {
            name = getString(R.string.lecturer_home_text);
        }


        return name;
    }

	/**
	 * Called by Global through BadgeListener. fillBadges changes views, so it is posted to the UI
	 * thread whichever thread makes the call.
	 */
	@Override
    public void badgeNumberChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	fillBadges();
            }
        });
    }
}
