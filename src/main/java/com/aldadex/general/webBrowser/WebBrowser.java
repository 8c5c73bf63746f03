/*
 * Shows a web page inside the app in a WebView and hands document links to the system
 * DownloadManager, then opens each finished file in an outside viewer app. onCreate reads the URL
 * and title extras and then takes one of four paths: post stored credentials before loading, set a
 * stored cookie before loading, download the target directly when it ends in a document extension,
 * or load it plainly. The inner WebViewClient keeps navigation in this view, toggles the
 * action-bar spinner and refreshes the back and forward items through invalidateOptionsMenu. Each
 * download registers a completion receiver, held in mDownloadReceivers until it fires or the
 * activity is destroyed.
 */
package com.aldadex.general.webBrowser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.movement.MovementCredentialsFragment;
import com.aldadex.general.permissions.PermissionCallback;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WebBrowser extends SlidingMenuActivity {
	public static final String TAG = "WebBrowser";
	public static final String URL = "url";
	public static final String TITLE = "title";
	
	protected WebView mWebView;
	/**
	 * Holds the anonymous subclass built in onCreate, whose shouldOverrideUrlLoading replaces the
	 * inner class's version.
	 */
	protected WebViewController mWebViewController;
	protected WebChromeClient mWebChromeClient;
	
	/**
	 * Set in onCreateOptionsMenu and null until then, so updateButtons must only run after the
	 * menu exists.
	 */
	protected MenuItem back;
	protected MenuItem forward;
	
	protected Global appState;
	
	/**
	 * Completion receivers for downloads still running. Each one removes itself when it fires, and
	 * onDestroy unregisters whatever is left.
	 */
	private final List<BroadcastReceiver> mDownloadReceivers = new ArrayList<BroadcastReceiver>();
	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before super.onCreate and setContentView install
		// the content view.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_viewer);
		
		appState = (Global) getApplicationContext();
		mWebView = (WebView) findViewById(R.id.web_viewer_web_view);
		
        mWebChromeClient = new WebChromeClient();
        // This override returns false for ordinary links so the WebView loads them itself, instead
        // of the inner class's loadUrl-and-return-true path.
        mWebViewController = new WebViewController() {
        	
        	@Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        		
        		LogHelper.debug(getLocalClassName(), "shouldOverrideUrlLoading, url: " + url);
        		// Returning true cancels the WebView load and sends the URL to downloadFile
        		// instead. For example, a link ending in ".pdf", a ViewItem.aspx link, or a
        		// schedule.example link with "?xls=1" returns true, while a plain ".html" link
        		// returns false.
        		boolean shouldOverride = false;
        		// Treat pdf and xls files as files
        		if (url.contains("ViewItem.aspx") || url.endsWith(".doc") ||  url.endsWith(".docx") ||  url.endsWith(".pdf") || url.endsWith(".xls") ||  url.endsWith(".xlsx") || 
        				url.endsWith(".ppt") ||  url.endsWith(".pptx") || (url.contains("schedule.example") && (url.contains("?pdf=1") || url.contains("?xls=1")) || 
        				(url.contains("archive.example") && url.contains(".pdf")))) {
    				shouldOverride = true;
    				LogHelper.debug(getLocalClassName(), "shouldOverrideUrlLoading - hasPermission: " + hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    					// Without storage permission the download waits for the permission
    					// callback; if the user refuses, the link is simply dropped.
    					if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
    						String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    						requestPerms(perms, 1, new PermissionCallback() {

								@Override
								public void permissionGranted() {
									downloadFile(url);
								}

								@Override
								public void permissionNotGranted() {
									
								}
    							
    						});
    					}
    					else
    						downloadFile(url);
    			}
        		return shouldOverride;
            }
        	
        	@Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            	// Only main-frame failures hide the page. A failed image or script leaves it
            	// visible, and onPageStarted makes the view visible again on the next load.
            	if (request.isForMainFrame()) {
            		mWebView.setVisibility(View.GONE);
            		Toast.makeText(WebBrowser.this, R.string.could_not_load_page, Toast.LENGTH_SHORT).show();
            	}
            	super.onReceivedError(view, request, error);
            }
        	
        	@Override
        	public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        		LogHelper.debug(getLocalClassName(), "onReceivedLoginRequest, realm: " + realm + ", account: " + account + ", args: " + args);
        		super.onReceivedLoginRequest(view, realm, account, args);
        	}
        	
        	@Override
        	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        		LogHelper.debug(getLocalClassName(), "onReceivedHttpAuthRequest, host: " + host + ", realm: " + realm);
        		super.onReceivedHttpAuthRequest(view, handler, host, realm);
        	}
        };
        
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);
        // Wide viewport together with overview mode makes desktop-width pages start zoomed out to
        // fit the screen.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewController);
        
        // This spinner becomes the action bar's custom view. It starts hidden and is shown while a
        // page loads or a download runs.
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
        
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(progressBar);
        
        
        
        String url = "";
        String title = "";
        Bundle receiveBundle = getIntent().getExtras();
        // Each extra is read only when present, so a missing bundle or key keeps the empty-string
        // defaults.
        if (receiveBundle != null && receiveBundle.containsKey(URL)) {
        	url = receiveBundle.getString(URL);
        }
        if (receiveBundle != null && receiveBundle.containsKey(TITLE)) {
        	title = receiveBundle.getString(TITLE);
        }
        
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
		
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle(title);

		if (!url.startsWith("http"))
			url = "http://" + url;
		
		// The anonymous callbacks below cannot capture url because it is reassigned above, so they
		// use this final copy.
		final String finalUrl = url;
		
		// Hantera förfrågan om inloggning (B-journal)
		if (appState.getProjectName().equals("project_155_2015_06_08") && url.contains("/movementplus")) {
			// Posts whatever credentials are already stored straight away, then checks them
			// asynchronously through the callback.
			loadCenturiUrl(finalUrl);
			com.aldadex.general.callBack.Callback callback = new com.aldadex.general.callBack.Callback() {
				
				@Override
				public void onUpdate(String[] data) {
					LogHelper.debug("WebBrowser", "onUpdate(), user: " + data[0]);
					// Index 0 is the user name and index 1 the password. If either is empty, the
					// credentials fragment is shown and the page is posted again once it reports
					// that credentials were written.
					if (data[0].length() == 0 || data[1].length() == 0) {
						LogHelper.debug("WebBrowser", "onUpdate(), showDialog()");
						MovementCredentialsFragment frag = ConferenceHomeActivity.showMovementCredentials(appState, WebBrowser.this);
						com.aldadex.general.callBack.Callback centuriCredentialsWrittenListener = new com.aldadex.general.callBack.Callback() {
							
							@Override
							public void onUpdate(String data) {
								
							}

							@Override
							public void onUpdate(String[] data) {
								
							}

							@Override
							public void onUpdate(boolean data) {
								loadCenturiUrl(finalUrl);
							}
							
						};
						frag.setCenturiCredentialsWrittenListener(centuriCredentialsWrittenListener);
					}
				}

				@Override
				public void onUpdate(String data) {
					
				}

				@Override
				public void onUpdate(boolean data) {
					
				}
				
			};
			MovementCredentialsFragment.getCenturiCredentials(appState, callback);
		}
		// Hantera förfrågan om inloggning till schematjänsten
		else if (appState.getProjectName().equals("project_155_2015_06_08") && url.contains("schedule.example")) {
			LogHelper.debug(getLocalClassName(), "webBrowser, medinet, cookie set: " + (appState.getMedinetCookie() != null));
			
			// Loads with the cookie currently stored in appState, then fetches credentials to
			// decide whether a second load is needed.
			loadMedinetUrl(finalUrl);
			com.aldadex.general.callBack.Callback callback = new com.aldadex.general.callBack.Callback() {
				
				@Override
				public void onUpdate(String[] data) {
					LogHelper.debug("WebBrowser", "onUpdate(), user: " + data[0]);
					// With no stored credentials, the fragment is shown and the reload waits for
					// its cookie-fetched signal. Otherwise the page is loaded again right away.
					if (data[0].length() == 0 || data[1].length() == 0) {
						LogHelper.debug("WebBrowser", "onUpdate(), showDialog()");
						MovementCredentialsFragment frag = ConferenceHomeActivity.showMovementCredentials(appState, WebBrowser.this);
						com.aldadex.general.callBack.Callback medinetCookieFetchedListener = new com.aldadex.general.callBack.Callback() {
							
							@Override
							public void onUpdate(String data) {
								
							}

							@Override
							public void onUpdate(String[] data) {
								
							}

							@Override
							public void onUpdate(boolean data) {
								loadMedinetUrl(finalUrl);
							}
							
						};
						frag.setMedinetCookieFetchedListener(medinetCookieFetchedListener);
					}
					else
						loadMedinetUrl(finalUrl);
				}

				@Override
				public void onUpdate(String data) {
					
				}

				@Override
				public void onUpdate(boolean data) {
					
				}
				
			};
			MovementCredentialsFragment.getMedinetCredentials(appState, callback);
		}
		// if the url is a file, open it with the invoking application
		// Treat pdf and xls files as files
			else if (url != null && (url.endsWith(".doc") ||  url.endsWith(".docx") ||  url.endsWith(".pdf") || url.endsWith(".xls") ||  url.endsWith(".xlsx") ||
					url.endsWith(".ppt") || url.endsWith(".pptx"))) {	
        	LogHelper.debug(getLocalClassName(), "shouldOverrideUrlLoading - hasPermission: " + hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
			if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
				requestPerms(perms, 1, new PermissionCallback() {
	
					@Override
					public void permissionGranted() {
						downloadFile(finalUrl);
					}
	
					@Override
					public void permissionNotGranted() {
						
					}
					
				});
			}
			else
				downloadFile(url);    					
		}
				
		else {
		
			// Any other URL is shown as a normal page, and later link clicks go through
			// mWebViewController.
			mWebView.loadUrl(url);
		}
	
	}
	
	/* -------------------------------
	 * Download file from url
	 * ------------------------------- */
	private void downloadFile(String url) {
		LogHelper.debug(getLocalClassName(), "downloadFile, url: " + url);
        
        // Shows the spinner for the length of the download. The completion receiver, or the
        // destination check below, hides it again.
        getSupportActionBar().getCustomView().setVisibility(View.VISIBLE);
		DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		final String filename;
		
        // DownloadManager needs the target directory to exist before writing there.
        File destinationDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        destinationDir.mkdirs();
        
        Uri source = Uri.parse(url);
        LogHelper.debug(getLocalClassName(), "downloadFile, source: " + source);
        // The file name and type are taken from query parameters first; the URL path is the
        // fallback.
        String name = source.getQueryParameter("RegNo");
        String docType = source.getQueryParameter("doctype");
        String pdf = source.getQueryParameter("pdf");
        String xls = source.getQueryParameter("xls");
        String ending = "";
        String tempFilename;
        
        // Only doctype 1 or 4, pdf=1 or xls=1 give an ending, and doctype wins over the others.
        // For example, "?RegNo=77&doctype=4" gives name "77" and ending ".pdf", so the file is
        // "77.pdf".
        if (docType != null && docType.equals("1"))
        	ending = ".docx";
        else if (docType != null && docType.equals("4"))
        	ending = ".pdf";
        else if (pdf != null && pdf.equals("1"))
        	ending = ".pdf";
        else if (xls != null && xls.equals("1"))
        	ending = ".xls";
        
        final String mimeType;
        tempFilename = name + ending;
        
        // If no ending was found in the query, take it from the url
        if (ending.length() == 0)
        	ending = url.substring(url.lastIndexOf(".") + 1);
        
        // Without a RegNo, the last path segment is used as the whole file name, so
        // ".../report.xlsx" is saved as "report.xlsx" and the "null"-prefixed temporary name is
        // discarded.
        if (name == null || name.length() == 0) {
        	name = url.substring(url.lastIndexOf("/") + 1);
        	tempFilename = name;
        }       	

        // The dot is stripped because MimeTypeMap expects a bare extension such as "pdf". An
        // unknown extension gives a null type.
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ending.replace(".", ""));
        filename = tempFilename;
        LogHelper.debug(getLocalClassName(), "downloadFile, name: " + name + ", ending: " + ending);
        
        DownloadManager.Request request = new DownloadManager.Request(source);
        
        
        // ------------ Copy cookies from WebView and send them on to download manager
        String cookie = CookieManager.getInstance().getCookie(url);
		LogHelper.debug(getLocalClassName(), "downloadFile, cookie present: " + (cookie != null));
        request.addRequestHeader("Cookie", cookie);
        
        // -------------
        
        final File destinationFile = new File(destinationDir, filename);
        // Canonical paths stop a file name containing ".." from writing outside the Downloads
        // directory. On failure the spinner is hidden and the download is abandoned.
        if (!isInsideDirectory(destinationDir, destinationFile)) {
        	Log.w(TAG, "downloadFile, destination outside download directory: " + destinationFile);
        	getSupportActionBar().getCustomView().setVisibility(View.GONE);
        	Toast.makeText(this, "Det gick inte att hämta dokumentet", Toast.LENGTH_SHORT).show();
        	return;
        }
        request.setDestinationUri(Uri.fromFile(destinationFile));
        LogHelper.debug(getLocalClassName(), "downloadFile, downloadFile, destinationFile: " + destinationFile);
        
        // Create the broadcast receiver in order to handle the download when it's been completed
        BroadcastReceiver onComplete = new BroadcastReceiver() {
        	@Override
        	public void onReceive(Context ctxt, Intent intent){
		        LogHelper.debug(getLocalClassName(), "onComplete, mimeType: " + mimeType);
		        getSupportActionBar().getCustomView().setVisibility(View.GONE);
		        // The broadcast carries the id of the download that finished; -1 means it was
		        // absent.
		        long downloadReference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		        Log.i(TAG, "downloadFile, Download completed");
	
		        DownloadManager.Query query = new DownloadManager.Query();
		        query.setFilterById(downloadReference);
		        Cursor cur = manager.query(query);
		        
		        // The cursor is empty when no download matches the id, and then only the cleanup
		        // below runs.
		        if(cur.moveToFirst()) {
		            int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
		            if(DownloadManager.STATUS_SUCCESSFUL == cur.getInt(columnIndex)) {
	
		                String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
		                File mFile = new File(Uri.parse(uriString).getPath());
		                Log.i(TAG, "downloadFile, Download completed, mFile: " + mFile + ", mimeType: " + mimeType);
		                if (mFile != null) {
		                	if (mFile.exists())
		                		Log.i(TAG, "downloadFile, Download completed, mFile.exists(): " + mFile.exists());
		                }
		               
		                // Asks the system for a viewer of the saved file, using the MIME type
		                // worked out before the download.
		                Intent install = new Intent(Intent.ACTION_VIEW);
		                Uri uri = Helper.getUriFromFile(mFile);
		                Log.i(TAG, "downloadFile, Download completed, URI: " + uri);
		                install.setDataAndType(uri, mimeType);
		                // From API 24 the viewer has to be granted read access to the URI returned
		                // by Helper.getUriFromFile.
		                if (Build.VERSION.SDK_INT >= 24) {
		        			install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);		        			
		        		}
		                
		                // Try to open the file through the started intent
		                try {
		                	startActivity(install);
		                }
		                // If there isn't an application that can handle the filetype
		                catch (ActivityNotFoundException e) {
		                	// The user has to install an application able to read the file
		                	AlertDialog.Builder builder = new AlertDialog.Builder(WebBrowser.this);
		                	// Helper works out the store package to suggest from the file path.
		                	final String appPackageName = Helper.getPackageNameFromFilename(mFile.getAbsolutePath());
		                	builder.setTitle("Ingen läsare för dokumentet");
			 				builder.setMessage("Du har ingen läsare installerad. Klicka OK for att gå till Google Play och " + 
			 						"ladda ner en gratisläsare.");
			 				
				 				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				 	               public void onClick(DialogInterface dialog, int id) {
				 	            	   try {
				 	            		   // The market: scheme needs a store app. When none is
				 	            		   // present, the same page is opened as a web URL.
				 	            		   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				     	            	   } catch (android.content.ActivityNotFoundException anfe) {
				     	            	    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
				     	            	   }
				 	               }
				 	          });
				 				
				 				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				 	        	       public void onClick(DialogInterface dialog, int id) {
				 	        	           // User cancelled the dialog
				 	        	    	   dialog.dismiss();
				 	        	       }
				 	             });
				 				
				 				AlertDialog alert = builder.create();
		   		   			    alert.show();
		                	
		                }
		                
		            }
		            else if(DownloadManager.STATUS_FAILED == cur.getInt(columnIndex)) {
		                int reason = cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_REASON));
		                Toast.makeText(ctxt, "Det gick inte att hämta dokumentet", Toast.LENGTH_SHORT).show();
		            }
		            else if (DownloadManager.ERROR_TOO_MANY_REDIRECTS == cur.getInt(columnIndex)) {
		            	String reason = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_REASON));
		            	Toast.makeText(ctxt, "Det gick inte att hämta dokumentet", Toast.LENGTH_SHORT).show();
		            }
		        }
		        // The receiver is single-use: it closes the cursor, unregisters itself and leaves
		        // the list, so onDestroy does not unregister it a second time.
		        cur.close();
		        unregisterReceiver(this);
		        mDownloadReceivers.remove(this);
        	}
        };
	    
	    // The receiver is registered before enqueue, so a fast completion cannot arrive before
	    // anything is listening.
	    registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	    mDownloadReceivers.add(onComplete);
	    manager.enqueue(request);
	}
	
	/**
	 * Compares canonical paths with a trailing separator added to the base. For example, with base
	 * "/sd/Download", "/sd/Download/a.pdf" passes, while "/sd/Download/../x" (canonically "/sd/x")
	 * and "/sd/Downloads2/a" fail. An IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/* -----------------------------------------------------------
	 * Posts the credentials to the logon page
	 * ----------------------------------------------------------- */
	private void loadCenturiUrl(String url) {
		
		// A two-element array, user name then password, sent form-encoded below.
		final String[] cred = appState.getCenturiUsernameAndPassowrd();
		
		// The caller only takes this path when the URL contains "/movementplus", so indexOf never
		// returns -1 here. The path from that point on becomes the curl field.
		String curl = url.substring(url.indexOf("/movementplus"));
		
		curl = curl.replace("/", "Z2F");
		// User name and password are percent-encoded with Uri.encode. curl keeps its slashes
		// replaced by the token above and is not encoded further.
		final String postData = "username=" + Uri.encode(cred[0]) + "&password=" + Uri.encode(cred[1]) + "&curl=" + curl + "&flags=0&forcedownlevel=0&formdir=6&trusted=4";
		
	    runOnUiThread(new Runnable() {
	    	@Override
	        public void run() {
	    		// The credentials are POSTed to the logon endpoint instead of loading the target
	    		// URL directly. runOnUiThread keeps WebView calls on the UI thread whichever
	    		// thread the callback used.
	    		mWebView.postUrl("https://portal.example/CookieAuth.dll?Logon", EncodingUtils.getBytes(postData, "BASE64"));
	        }
	    });
	}
	
	private void loadMedinetUrl(String url) {
		// Set the appropriate cookie in WebView
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mWebView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears session cookies before installing the stored cookie for the schedule host, so the
        // load that follows sends only that one.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie("https://schedule.example", appState.getMedinetCookie());
        cookieSyncManager.sync();
		
		final String finalUrl = url;
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				mWebView.loadUrl(finalUrl);
	        }
	    });
	}
	
	/**
	 * Default client for the view. Its callbacks drive the spinner, the view's visibility and the
	 * back/forward menu refresh.
	 */
	private class WebViewController extends WebViewClient {
    	@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		LogHelper.debug(TAG, "shouldOverrideUrlLoading(): " + url);
    		// Loading the URL here and returning true keeps every clicked link inside this
    		// WebView.
    		mWebView.loadUrl(url);
    		return true;
        }
    	
    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		LogHelper.debug(TAG, "onPageStarted(): " + url);
			// Undoes the GONE set by onReceivedError, so a failed page can recover on the next
			// navigation.
			mWebView.setVisibility(View.VISIBLE);
			getSupportActionBar().getCustomView().setVisibility(View.VISIBLE);
			// Rebuilds the menu so onCreateOptionsMenu runs updateButtons against the new history.
			invalidateOptionsMenu();
			super.onPageStarted(view, url, favicon);
    	}
    	
    	@Override
        public void onPageFinished(WebView view, String url) {
            LogHelper.debug(TAG, "onPageFinished(): " + url);
            // Reads the cookies only to log whether any are set for the finished page.
            String cookies = CookieManager.getInstance().getCookie(url); 
            LogHelper.debug("onPageFinished", "Cookies present: " + (cookies != null));
            getSupportActionBar().getCustomView().setVisibility(View.GONE);
    		invalidateOptionsMenu();
    		super.onPageFinished(view, url);
        }
    }
	
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_web_browser, menu);
        
        back = menu.findItem(R.id.action_back);
        forward = menu.findItem(R.id.action_forward);
        // back and forward are assigned just before this call, which updateButtons needs.
        updateButtons();
        
        ActionBarHelper.setImageFilter(menu, this);
        
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Each button is shown only while the WebView has history in its direction.
     */
    protected void updateButtons() {
    	if (mWebView.canGoBack())
    		back.setVisible(true);
    	else
    		back.setVisible(false);
    	
    	if (mWebView.canGoForward())
    		forward.setVisible(true);
    	else
    		forward.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        
    	// The Up button closes this activity. Back and forward move through history and then
    	// refresh visibility, and any other item goes to the superclass.
    	if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
    	else if (item.getItemId() == R.id.action_back) {
    		if (mWebView.canGoBack())
    			mWebView.goBack();
    		updateButtons();
    	}
    	else if (item.getItemId() == R.id.action_forward) {
    		if (mWebView.canGoForward())
    			mWebView.goForward();
    		updateButtons();
    	}
    	else
    		result = super.onOptionsItemSelected(item);
    	
    	return result;
    }
    
    @Override
	public void onPause() {
	   	super.onPause();
	   	Global appState = (Global) getApplicationContext();
    	// The pause time is saved so onResume can measure how long the app was away.
    	appState.setLatestPause(System.currentTimeMillis());
    	
    	if (mWebView != null)
    		mWebView.onPause();
    }
    
    @Override
	public void onResume() {
	   	super.onResume();
	   	
	   	Global appState = (Global)this.getApplicationContext();
	   	// If time elapsed since app was in background is greater than the splash time
	   	if(System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()) {
	   		
	   		// If the splash screen is to be used
	    	if(appState.getSL(appState.getProjectName()).isUseSplash()) {
	    		Intent intent = new Intent(this, SplashScreen.class);
	    		intent.putExtra("", "");	 
			    startActivity(intent);			    
	    	}
	    	// Otherwise start the background thread
	    	else {
				BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
				t.start();
	    	}
	   	}
	   	
	   	if (mWebView != null)
	   		mWebView.onResume();
    }
    
    @Override
	public void onDestroy() {
    	// Unregisters the receivers of downloads that had not finished, since a receiver
    	// registered here must not outlive the activity.
    	for (BroadcastReceiver receiver : mDownloadReceivers)
    		unregisterReceiver(receiver);
    	mDownloadReceivers.clear();
    	super.onDestroy();
    }
    
    /* ----------------------------
     * Handle returning Activities
     * ---------------------------- */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only logs the request code; all handling is left to the superclass.
		LogHelper.debug(TAG, "onActivityResult: " + requestCode);
    }
	
	
}
