/*
 * Shows an event's message board as a web page in a WebView and lets the user send a question to a
 * moderator through a dialog. onCreate reads the title and event id from the launching intent,
 * builds the board URL from the project name and event id, and installs a client that opens
 * "image:" links full screen, shows an action-bar spinner while pages load and replaces failed
 * main-frame loads with a short error page. onPause blanks the WebView and stores the pause time
 * in the shared Global; onResume reloads the board and, after a long enough absence, shows the
 * splash screen or starts the background thread. The dialog posts the question asynchronously and
 * reports the outcome with toasts.
 */
package com.aldadex.general.messageBoard;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.fullScreenImage.FullScreenImage;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class MessageBoardActivity extends SlidingMenuActivity {

    private String TAG = "MessageBoardActivity";

    private WebView webView;
    private WebViewClient mWebViewClient;
    private RelativeLayout sendLayout;

    /**
     * Intent extra keys a caller uses to pass the action bar title and the event whose board is
     * shown.
     */
    public static final String TITLE = "title";
    public static final String EVENT_ID = "event_id";

    private String eventId;

    /**
     * When true, both the board URL and the question upload go to the test server with project
     * "test" instead of the configured project.
     */
    private boolean debug = false;
    /**
     * Kept in a field because the dialog's button listeners are created before the dialog exists;
     * they read this field only when clicked, after showSendMessage has assigned it.
     */
    private AlertDialog dialog;

    private Global appState;

    /**
     * Kept so onResume can reload the same board after onPause replaced it with about:blank.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_board);
        appState = (Global) getApplicationContext();

        webView = (WebView) findViewById(R.id.message_board_web_view);
        sendLayout = (RelativeLayout) findViewById(R.id.message_board_send_layout);

        //Get information from extras
        String title = "";
        Bundle receiveBundle = getIntent().getExtras();

        if (receiveBundle != null && receiveBundle.containsKey(TITLE)) title = receiveBundle.getString(TITLE);
        // Without an EVENT_ID extra, eventId stays null and the board URL ends in "event_id=null".
        if (receiveBundle != null && receiveBundle.containsKey(EVENT_ID)) eventId = receiveBundle.getString(EVENT_ID);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(actionBar, MessageBoardActivity.this);
        setActionBarTitle(title);

        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendMessage();
            }
        });

        // Handles links of the form image:<path>: everything after the prefix is passed as
        // "image_path" to FullScreenImage and true is returned so the WebView does not load it;
        // any other URL returns false and the WebView loads it itself. For example
        // "image:pics/a.jpg" opens "pics/a.jpg".
        mWebViewClient = new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogHelper.debug(getLocalClassName(), "shouldOverrideUrlLoading(), url: " + url);
                boolean overrideUrl = false;
                if (url.startsWith("image:")) {
                    String filename = url.substring(url.indexOf("image:") + "image:".length());
                    LogHelper.debug(getLocalClassName(), "shouldOverrideUrlLoading, image: " + filename);
                    overrideUrl = true;
                    Intent intent = new Intent(MessageBoardActivity.this, FullScreenImage.class);
                    intent.putExtra("image_path",filename);
                    view.getContext().startActivity(intent);
                }
                return overrideUrl;
            }
        };

        webView.setWebViewClient(mWebViewClient);

        // This client replaces the one set just above but delegates link handling to it, so
        // WebViewController's own shouldOverrideUrlLoading is not used here; page start, finish
        // and error handling still come from WebViewController.
        mWebViewController = new WebViewController() {
            // Open image links full screen, let the WebView load other links itself
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return mWebViewClient.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                super.onReceivedLoginRequest(view, realm, account, args);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        };
        webView.setWebViewClient(mWebViewController);

        // JavaScript is switched on so scripts in the board page run.
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptEnabled(true);

        // Indeterminate spinner placed as the action bar's custom view and hidden at first;
        // WebViewController shows it when a page starts and hides it when the page finishes.
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(progressBar);

        // Values are concatenated without URL encoding; with project "demo" and event "42" this
        // gives ...MessageBoard?project=demo&event_id=42.
        url = "http://www.messageboard.example/kas/MessageBoard?project=" + appState.getProjectName() + "&event_id=" + eventId;

        if (debug) {
            url = "http://203.0.113.10:8080/kas/MessageBoard?project=test&event_id=" + eventId;
        }


        LogHelper.debug(TAG, "onCreate, url: " + url);
        webView.loadUrl(url);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Inflates an empty menu so the action bar carries only the up button and the image filter
        // applied by ActionBarHelper.
        inflater.inflate(R.menu.menu_empty, menu);
        ActionBarHelper.setImageFilter(menu, this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate just closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Assigned in onCreate to an anonymous subclass and installed as the WebView's client.
     */
    protected WebViewController mWebViewController;

    /**
     * Stores the pause time that onResume compares with the splash time, then loads about:blank so
     * the board page is replaced while the activity is in the background.
     */
    public void onPause() {
        super.onPause();

        Global appState = (Global) getApplicationContext();
        appState.setLatestPause(System.currentTimeMillis());
        LogHelper.debug(TAG, "onPause():");

        if (webView != null){
            webView.loadUrl("about:blank");
        }
    }

    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.loadUrl(url);
        }

        Global appState = (Global) getApplicationContext();

        // Example: paused at 1000 ms and resumed at 40000 ms with a splash time of 30000 ms gives
        // a 39000 ms gap, which exceeds it; the project's settings then choose between showing
        // SplashScreen and starting a BackgroundThread. Shorter gaps do neither.
        if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()) {
            if (appState.getSL(appState.getProjectName()).isUseSplash()) {
                Intent intent = new Intent(this, SplashScreen.class);
                intent.putExtra("", "");
                startActivity(intent);
            }
            else {
                BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
                t.start();
            }
        }


    }

    private void showSendMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater factory = getLayoutInflater();
        final View askModeratorView = factory.inflate(R.layout.dialog_ask_moderator, null);
        int dialogWidth;
        // Dialog width is 90 percent of the screen width, capped at 1000 pixels: a 1440 pixel
        // screen gives 1296, so 1000 is used, while a 720 pixel screen gives 648.
        if (appState.getScreenPixelsX() * 0.9 > 1000) dialogWidth = 1000;
        else dialogWidth = (int) (appState.getScreenPixelsX() * 0.9);
        askModeratorView.setMinimumWidth(dialogWidth);
        final EditText username = (EditText) askModeratorView.findViewById(R.id.dialog_ask_moderator_edit_username);
        final EditText question = (EditText) askModeratorView.findViewById(R.id.dialog_ask_moderator_edit_question);

        // Get values from last time
        username.setText(appState.getSharedPreferences().getString("username",""));

        // The username field takes half the screen width, so a 720 pixel screen gives 360.
        username.getLayoutParams().width = (int) (appState.getScreenPixelsX() * 0.5);


        TextView sendButton = (TextView) askModeratorView.findViewById(R.id.dialog_ask_moderator_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHelper.debug(TAG, "Username: " + username.getText() + ", question: " + question.getText());

                // Only the question is required; an empty username is sent as it stands.
                if (question.getText().length() == 0) {
                    Toast.makeText(MessageBoardActivity.this, R.string.write_message_before_send, Toast.LENGTH_SHORT).show();
                }

                else {
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    // commit writes synchronously, so the name is stored before the request starts
                    // and prefills the next dialog.
                    SharedPreferences.Editor edit = appState.getSharedPreferences().edit();
                    edit.putString("username", username.getText().toString());
                    edit.commit();

                    if (debug) {
                        params.put("project", "test");
                        params.put("id", eventId);
                        params.put("username", username.getText());
                        params.put("question", question.getText());
                    }
                    else {
                        params.put("project", appState.getProjectName());
                        params.put("id", eventId);
                        params.put("username", username.getText());
                        params.put("question", question.getText());
                    }

                    String url = "http://www.messageboard.example/kas/askmoderatorupload";
                    if (debug) url = "http://203.0.113.10:8080/kas/askmoderatorupload";

                    // The post runs asynchronously and the dialog is dismissed as soon as it is
                    // queued, so the outcome is only reported through the toasts below.
                    client.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            LogHelper.debug(TAG, "onSuccess(): " + new String(responseBody));

                            // Only status 200 counts as posted; any other status that reaches
                            // onSuccess shows the same toast as a failure.
                            if (statusCode != 200) {
                                // runOnUiThread makes sure the toast is shown on the main thread
                                // whichever thread the callback runs on.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MessageBoardActivity.this, getString(R.string.could_not_be_posted), Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                            else {

                                LogHelper.debug(TAG, "Success");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MessageBoardActivity.this, getString(R.string.posted), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MessageBoardActivity.this, getString(R.string.could_not_be_posted), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    dialog.dismiss();
                }

            }
        });

        TextView dismissButton = (TextView) askModeratorView.findViewById(R.id.dialog_ask_moderator_cancel);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.setView(askModeratorView, 0, 0, 0, 0);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Base client that keeps navigation inside the WebView, drives the action-bar spinner and
     * swaps in an error page when the main frame fails.
     */
    private class WebViewController extends WebViewClient {

        /**
         * Loads every URL in this same WebView and returns true so no other app handles it; the
         * instance installed in onCreate overrides this with image-link handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogHelper.debug(TAG, "shouldOverrideUrlLoading(): " + url);
            webView.loadUrl(url);
            //Returns true if the host application wants to leave the current WebView and handle the url itself, otherwise return false.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogHelper.debug(TAG, "onPageStarted(): " + url);
            // The custom view is the spinner set in onCreate; invalidateOptionsMenu makes the
            // action bar rebuild its menu.
            getSupportActionBar().getCustomView().setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            LogHelper.debug(TAG, "onPageFinished(): " + url);
            // Only whether cookies exist for this URL is logged, not their contents.
            String cookies = CookieManager.getInstance().getCookie(url);
            LogHelper.debug("onPageFinished", "Cookies present: " + (cookies != null));
            getSupportActionBar().getCustomView().setVisibility(View.GONE);
            invalidateOptionsMenu();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LogHelper.debug(TAG, "onReceivedError(), request: " + request );

            // Failures of sub-resources such as images are only logged; a failure of the page
            // itself replaces the WebView content with a short message.
            if (request.isForMainFrame()) {
                view.loadData("<html><head></head><body><h1>Could not load messages</h1></body></html", "text/html", "UTF-8");
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogHelper.debug(TAG, "onReceivedError(), code: " + errorCode);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
