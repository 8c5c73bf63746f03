package com.aldadex.general.exhibitorScan;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs an exhibitor in and opens the scan screen. onCreate lays out the logo and optional
 * background, then makes Enter or D-pad center on the last visible field, and a tap on the login
 * layout, call login(). If shared preferences hold an "ACTIVE_EXHIBITOR_USER" JSON string, that
 * user is restored through Global and the scan view opens at once. login() posts the username, the
 * hex SHA-1 of the password and the project name to the user servlet. A 200 reply becomes the
 * logged-in ExhibitorUser and opens the scan view; other replies show a toast. onPause and
 * onResume keep the same pause-timestamp splash check as the edit screen, without a skip flag.
 */
public class ExhibitorScanLoginActivity extends SlidingMenuActivity {
    private final String TAG = "ESLoginActivity";

    private Global appState;
    private LinearLayout passwordLayout;
    private EditText usernameText, passwordText;
    /**
     * The client's own logging is disabled here so request details are not written to the log.
     */
    private AsyncHttpClient mClient = new AsyncHttpClient();
    private ProgressBar loginProgress;
    private RelativeLayout loginLayout;
    private AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Layout
        setContentView(R.layout.activity_login);
        appState = (Global) getApplicationContext();

        mClient.setLoggingEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        getIntent().setAction(Intent.ACTION_VIEW);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(actionBar, this);

        setActionBarTitle("");

        ImageView logo = (ImageView) findViewById(R.id.login_logo);

        // On screens under 4.5 inches the logo gets an equal margin of getDip(20) on all four
        // sides.
        if (appState.getScreenInches(this) < 4.5) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logo.getLayoutParams();
            int margin = appState.getDip(20);
            lp.setMargins(margin, margin, margin, margin);
        }
        // The logo is bounded to 80% of the screen width and 60% of its height, for example 864 by
        // 1152 px on a 1080 by 1920 screen.
        ImageHelper.setImageToView("login_logo.png", "home_logo.png", null, logo, (int) (appState.getScreenPixelsX() * 0.8), (int) (appState.getScreenPixelsY() * 0.6), R.drawable.home_logo, true, appState);

        LogHelper.debug(TAG, "onCreate, isUseImageAsBackgroundInLogin: " + appState.getSL().isUseImageAsBackgroundInLogin());
        if (appState.getSL().isUseImageAsBackgroundInLogin()) {
            RelativeLayout background = (RelativeLayout) findViewById(R.id.login_background);
            // The background image is bounded to the full width and 90% of the height; if it
            // cannot be loaded, the layout's own background stays.
            Bitmap backImage = ImageHelper.loadImage("login_background.png", "login_background.png", appState.getScreenPixelsX(), (int) (appState.getScreenPixelsY() * 0.9), appState);
            if (backImage != null) {
                background.setBackground(new BitmapDrawable(backImage));
            }
        }

        usernameText = (EditText) findViewById(R.id.login_username);
        passwordText = (EditText) findViewById(R.id.login_password);
        loginProgress = (ProgressBar) findViewById(R.id.login_progress);
        passwordLayout = (LinearLayout) findViewById(R.id.login_password_layout);

        // Hidden until login() starts a request; every response path hides it again.
        loginProgress.setVisibility(View.INVISIBLE);

        View.OnKeyListener enterListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event triggers login, so one press sends one request.
                // Returning true consumes Enter and D-pad center, while other keys return false
                // and keep normal typing.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            login();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        };
        // In password-only mode the password row is hidden, so the Enter listener goes on the
        // username field, which is then the only visible field.
        if (appState.getSL().isUseOnlyPasswordInClient()) {
            passwordLayout.setVisibility(View.GONE);
            usernameText.setOnKeyListener(enterListener);
        } else {
            passwordText.setOnKeyListener(enterListener);
        }

        loginLayout = (RelativeLayout) findViewById(R.id.login_login_layout);
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        SharedPreferences pref = appState.getSharedPreferences();
        // A missing key yields an empty string and the login form stays shown; unparsable JSON is
        // only printed and also leaves the form shown.
        String json = pref.getString("ACTIVE_EXHIBITOR_USER", "");
        LogHelper.debug(TAG, "Active user: " + json + "\nlength: " + json.length());
        if (json.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                ExhibitorUser user = new ExhibitorUser(jsonObj);
                Global.setLoggedInExhibitorUser(user);
                Global.writeLoggedInExhibitorUser(user);
                // Passing false leaves out the FROM_LOGIN_VIEW extra, so the scan view can tell a
                // restored session from a fresh login.
                showScanScreen(user, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void login() {
        loginProgress.setVisibility(View.VISIBLE);
        String username = usernameText.getText().toString();
        String password = passwordText.getText().toString();
        // DigestUtils.sha1 hashes the UTF-8 bytes of the password, and encodeHex gives 40
        // lowercase hex characters, which are sent in place of the plain text.
        String passSha1 = new String(Hex.encodeHex(DigestUtils.sha1(password)));
        LogHelper.debug(TAG, "Username: " + username);

        String url = "https://www.exhibitor-service.example/kas/ExhibitorUserServlet";

        RequestParams params = new RequestParams();
        params.put("login", "login");
        params.put("username", username);
        params.put("password", passSha1);
        params.put("project", appState.getProjectName());

        // The request is retried at most once, with 1 ms between attempts.
        mClient.setMaxRetriesAndTimeout(1, 1);

        mClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                LogHelper.debug(TAG, "Login succesfull");
                LogHelper.debug(TAG, "Response: " + new String(response));
                loginProgress.setVisibility(View.INVISIBLE);
                // Only an exact 200 counts as success; any other status that reaches onSuccess
                // shows the wrong-credentials toast.
                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(new String(response));
                        ExhibitorUser user = new ExhibitorUser(json);
                        Global.setLoggedInExhibitorUser(user);
                        Global.writeLoggedInExhibitorUser(user);
                        showScanScreen(user, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(appState, getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                LogHelper.debug(TAG, "OnFail: " + statusCode + ", Throw: " + e);
                loginProgress.setVisibility(View.INVISIBLE);
                // A 400 status is treated as rejected credentials; every other failure, including
                // one with no response, shows the generic could-not-login message.
                if (statusCode == 400) {
                    Toast.makeText(appState, getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(appState, getString(R.string.could_not_login), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onUserException(Throwable error) {
                LogHelper.debug(TAG, "onUserException, error: " + error);
                super.onUserException(error);
            }
        });
    }

    private void showScanScreen(ExhibitorUser user, boolean hasLoggedIn) {
        Intent intent = new Intent(this, ExhibitorScanScanView.class);
        if (hasLoggedIn) {
            intent.putExtra("FROM_LOGIN_VIEW", true);
        }
        // Finishing removes the login screen from the back stack, so Back from the scan view does
        // not return here.
        startActivity(intent);
        finish();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPause() {
        super.onPause();
        appState.setBadgeListener(null);
        appState.setLatestPause(System.currentTimeMillis());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        // Unlike the edit screen, there is no skip flag here, so any absence longer than the
        // splash time triggers the splash or background thread on return.
        if ((System.currentTimeMillis() - appState.getLatestPause()) > appState.getSplashTime()) {
            appState.addBecameActive();
            if (appState.getSL(appState.getProjectName()).isUseSplash()) {
                Intent intent = new Intent(this, SplashScreen.class);
                intent.putExtra("", "");
                startActivity(intent);
            } else {
                BackgroundThread backgroundThread = new BackgroundThread(getBaseContext(), appState);
                backgroundThread.start();
            }
        }
    }

}
