/*
 * Shows the details of one ExhibitorObject that arrives in the intent extras under "exh": its
 * title, its extra info rendered as HTML, and its homepage and email rows. Each row is hidden when
 * its value is empty. openBrowser and sendMail take a View, which fits the click-handler
 * signature, and they read the exh that onCreate stored, so they work only after onCreate. onPause
 * and onResume share a pause timestamp kept in Global. When the screen returns after a long enough
 * gap, it either shows SplashScreen again or starts a BackgroundThread.
 */
package com.aldadex.general.infoView;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

public class InfoInner extends Activity
{
	private ExhibitorObject exh;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.info_inner);
        Helper.setBackgroundColorToView(findViewById(R.id.RelativeLayout01));
        
    	Bundle receiveBundle = getIntent().getExtras();	
		// The handlers below read this object, so the "exh" extra must be present when the
		// activity starts.
		exh = (ExhibitorObject)receiveBundle.get("exh");
        
        TextView title = (TextView)findViewById(R.id.titleTextView);
        title.setText(exh.getTitle());
    	
        TextView info = (TextView)findViewById(R.id.info_about_conference2);
        // Html.fromHtml treats raw newlines as ordinary whitespace, so each "\n" is turned into
        // "<br/>" first to keep the line breaks of the text.
        info.setText(Html.fromHtml(exh.getExtraInfo().replace("\n", "<br/>")));
    	    	
    	TextView homePage = (TextView)findViewById(R.id.info_homepage_link);
    	homePage.setText(exh.getHomepage());
    	// An empty homepage hides the whole enclosing row rather than showing a blank link; the
    	// email row below follows the same rule.
    	if (exh.getHomepage().length() == 0)
    	{
    		LinearLayout ll = (LinearLayout)findViewById(R.id.homepage_layout);
    		ll.setVisibility(View.GONE);
    	}
    	
    	TextView emailAddress = (TextView)findViewById(R.id.info_email_address);
    	emailAddress.setText(exh.getEmail());
    	if(exh.getEmail().length() == 0)
    	{
    		LinearLayout ll = (LinearLayout)findViewById(R.id.email_layout);
    		ll.setVisibility(View.GONE);

    	}
    }
	
	@Override
	public void onPause() 
	{
	    super.onPause();
	    Global globalState = ((Global)this.getApplicationContext());
	    // onResume compares against this timestamp to decide whether the app was away long enough
	    // to need the splash or refresh step.
	    globalState.setLatestPause(System.currentTimeMillis());
	}
	
	@Override
	public void onResume() 
	{
	    super.onResume();
	    Global globalState = ((Global)this.getApplicationContext());
	    // For example, with a pause 10000 ms ago and a splash time of 5000 ms, 10000 > 5000 and
	    // this branch runs; a short pause skips it.
	    if(System.currentTimeMillis() - globalState.getLatestPause() > globalState.getSplashTime())
	    {
	    	if(globalState.getSL(globalState.getProjectName()).isUseSplash())
	    	{
	    		Intent myIntent = new Intent(this, SplashScreen.class);
		    	myIntent.putExtra("", "");
		    	startActivity(myIntent);
	    	}
	    	else
	    	{
	    		BackgroundThread bt = new BackgroundThread(getBaseContext(), globalState);
	    		bt.start();
	    	}
		}
	}
	
	public void openBrowser(View v)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String url = new String();
		if(exh.getHomepage().startsWith("http://") || exh.getHomepage().startsWith("https://"))
			url = exh.getHomepage();
		else
			url = "http://" + exh.getHomepage();
      	intent.setData(Uri.parse(url));
      	startActivity(intent);
      	
      	Global globalState = ((Global)this.getApplicationContext());
		globalState.addEvent(Global.GAClickName.INFO, "openBrowser", exh.getTitle() + "_" + url);
    }

	public void sendMail(View v)
	{
		// A mailto URI with ACTION_SENDTO limits handlers to mail apps; the body starts with three
		// blank lines, then the sent_through string.
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", exh.getEmail(), null));
		i.putExtra(Intent.EXTRA_SUBJECT, exh.getTitle());
		i.putExtra(Intent.EXTRA_TEXT, "\n\n\n" + getString(R.string.sent_through));
		try 
			{
		    startActivity(Intent.createChooser(i, "Send mail..."));
			} 
		catch (ActivityNotFoundException ex) 
		{
			Toast.makeText(this, getString(R.string.no_installed_email_client), Toast.LENGTH_SHORT).show();
		}
		// The event is logged even when no mail client was found and only the toast was shown.
		Global globalState = ((Global)this.getApplicationContext());
		globalState.addEvent(Global.GAClickName.INFO, "sendMail", exh.getTitle() + "_" + exh.getEmail());
	}
}
