/*
 * Voting panel with eight answer buttons, A to H. Each button's tag is the letter that a tap
 * posts, with the poll id, project and device id, to a result servlet; the reply is shown as a
 * toast. It runs either embedded in MentometerVote, with its nav bar hidden and a top margin
 * added, or as a dialog built by newInstance, with a done button that dismisses it. onPause stamps
 * the pause time in Global, and onResume uses it to decide on showing the splash or starting a
 * BackgroundThread.
 */
package com.aldadex.general.mentometer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class MentometerVoteFragment extends DialogFragment {

  private final String TAG = "SessionFeedbackChooseFragment";
  public static String ID = "id";
  /**
   * Only newInstance sets this flag. Arguments from MentometerVote lack it, so that path is never
   * dialog mode.
   */
  public static String IS_DIALOG = "is_dialog";

  private int pdfId;
  private Global appState;
  private SettingsList sl;
  private Button buttonA;
  private Button buttonB;
  private Button buttonC;
  private Button buttonD;
  private Button buttonE;
  private Button buttonF;
  private Button buttonG;
  private Button buttonH;
  private boolean isDialog;

  public MentometerVoteFragment() {
  }

  /**
   * Factory for dialog use: it stores the poll id under ID and forces IS_DIALOG to true.
   */
  public static MentometerVoteFragment newInstance(int pdfId) {

    Bundle bundle = new Bundle();
    bundle.putInt(ID, pdfId);
    bundle.putBoolean(IS_DIALOG, true);
    MentometerVoteFragment mvf = new MentometerVoteFragment();
    mvf.setArguments(bundle);
    return mvf;

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.mentometer_vote, container, false);
    Helper.setBackgroundColorToView(view.findViewById(R.id.main_background));

    appState = (Global) getActivity().getApplicationContext();
    // The SettingsList supplies the button colours below. appState must be set before onResume and
    // onPause run, which follow onCreateView.
    sl = appState.getSL();

    setHasOptionsMenu(true);
    appState = (Global) getActivity().getApplicationContext();
    Bundle bundle = this.getArguments();
    // Both values are read only when an id is present. Otherwise pdfId stays 0 and isDialog stays
    // false, giving embedded mode.
    if(bundle != null && bundle.containsKey(ID)){
      pdfId = bundle.getInt(ID);
      isDialog = bundle.getBoolean(IS_DIALOG, false);
    }

    buttonA = (Button)view.findViewById(R.id.mentometer_vote_button_a);
    buttonB = (Button)view.findViewById(R.id.mentometer_vote_button_b);
    buttonC = (Button)view.findViewById(R.id.mentometer_vote_button_c);
    buttonD = (Button)view.findViewById(R.id.mentometer_vote_button_d);
    buttonE = (Button)view.findViewById(R.id.mentometer_vote_button_e);
    buttonF = (Button)view.findViewById(R.id.mentometer_vote_button_f);
    buttonG = (Button)view.findViewById(R.id.mentometer_vote_button_g);
    buttonH = (Button)view.findViewById(R.id.mentometer_vote_button_h);

    // Each tag is the exact answer string sent to the server. The shared listener reads it back,
    // so a new button needs a String tag too.
    buttonA.setTag("A");
    buttonB.setTag("B");
    buttonC.setTag("C");
    buttonD.setTag("D");
    buttonE.setTag("E");
    buttonF.setTag("F");
    buttonG.setTag("G");
    buttonH.setTag("H");

    // Two colour schemes are split across the buttons: A, C, F and H take the A colours, and B, D,
    // E and G take the B colours.
    buttonA.setBackgroundColor(sl.colorMentometerButtonABack);
    buttonC.setBackgroundColor(sl.colorMentometerButtonABack);
    buttonF.setBackgroundColor(sl.colorMentometerButtonABack);
    buttonH.setBackgroundColor(sl.colorMentometerButtonABack);

    buttonA.setTextColor(sl.colorMentometerButtonAFront);
    buttonC.setTextColor(sl.colorMentometerButtonAFront);
    buttonF.setTextColor(sl.colorMentometerButtonAFront);
    buttonH.setTextColor(sl.colorMentometerButtonAFront);

    buttonB.setBackgroundColor(sl.colorMentometerButtonBBack);
    buttonD.setBackgroundColor(sl.colorMentometerButtonBBack);
    buttonE.setBackgroundColor(sl.colorMentometerButtonBBack);
    buttonG.setBackgroundColor(sl.colorMentometerButtonBBack);

    buttonB.setTextColor(sl.colorMentometerButtonBFront);
    buttonD.setTextColor(sl.colorMentometerButtonBFront);
    buttonE.setTextColor(sl.colorMentometerButtonBFront);
    buttonG.setTextColor(sl.colorMentometerButtonBFront);

    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        answerMentometer((String)view.getTag());
      }
    };

    buttonA.setOnClickListener(listener);
    buttonB.setOnClickListener(listener);
    buttonC.setOnClickListener(listener);
    buttonD.setOnClickListener(listener);
    buttonE.setOnClickListener(listener);
    buttonF.setOnClickListener(listener);
    buttonG.setOnClickListener(listener);
    buttonH.setOnClickListener(listener);

    // getDialog is only non-null when the fragment is shown as a dialog. The done button is
    // therefore wired only in dialog mode.
    if(isDialog){
      view.findViewById(R.id.mentometer_nav_done).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          getDialog().dismiss();
        }
      });
    }
    else{
      // Embedded mode has no dialog to close, so the nav bar is removed. The main panel gets a
      // getDip(20) top margin in its place.
      view.findViewById(R.id.mentometer_nav_bar).setVisibility(View.GONE);
      RelativeLayout main = ((RelativeLayout)view.findViewById(R.id.mentometer_main));
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)main.getLayoutParams();
      params.topMargin = appState.getDip(20);
      main.setLayoutParams(params);
    }

    return view;

  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // A title feature must be requested before the dialog's content is set, so it is done here on
    // the fresh dialog.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  private void answerMentometer(String answer){
    LogHelper.debug(TAG, "answerMentometer(), answer: " + answer);

    AsyncHttpClient client = new AsyncHttpClient();
    String url = "https://www.vote-server.example/kas/MentometerResultServlet";

    // The pdfId from the arguments goes out as "id", and the device id is taken from
    // getAndroidId. The answer is the tapped button's letter.
    RequestParams params = new RequestParams();
    params.put("insert_answer", "true");
    params.put("id", pdfId);
    params.put("project", appState.getProjectName());
    params.put("phone_id", appState.getAndroidId());
    params.put("answer", answer);

    // A response may arrive after the fragment has left its activity. Each branch therefore checks
    // getActivity and isAdded before calling getString or runOnUiThread, which need an attached
    // fragment.
    client.post(url, params, new AsyncHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        LogHelper.debug(TAG, "onSuccess(): " + new String(response));

        // Only status 200 counts as a recorded vote. Any other success status shows the
        // already-voted message.
        if (statusCode == 200) {
          if(getActivity() == null || !isAdded())
            return;

          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // The application context is used for the toast, so it does not hold the activity.
              Toast toast = Toast.makeText(appState, getString(R.string.mentometer_thank_you), Toast.LENGTH_SHORT);
              toast.show();
            }
          });

        }
        else{
          if(getActivity() == null || !isAdded())
            return;

          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              Toast toast = Toast.makeText(appState, getString(R.string.mentometer_already_voted), Toast.LENGTH_SHORT);
              toast.show();
            }
          });

        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable arg3) {
        // The body can be null, for example when no response arrived, so it is only decoded when
        // present.
        if (response != null) {
          LogHelper.debug(TAG, "onError(): " + new String(response));

        } else {
          LogHelper.debug(TAG, "onError(): nullResponse");

        }


        if(getActivity() == null || !isAdded())
          return;

        // Every failure, whatever its cause, gets the same already-voted toast as a non-200
        // success.
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Toast toast = Toast.makeText(appState, getString(R.string.mentometer_already_voted), Toast.LENGTH_SHORT);
            toast.show();
          }
        });
      }
    });

  }

  @Override
  public void onPause() {
    super.onPause();
    // The stamp goes to Global, which is shared with the hosting activity and other screens. It is
    // the baseline for the next onResume check.
    appState.setLatestPause(System.currentTimeMillis());
  }

  @Override
  public void onResume() {
    super.onResume();
    // If the time since the last pause exceeds the splash time, the project settings choose
    // between the splash screen and a background thread started with the activity's base context.
    if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()) {
      if (appState.getSL(appState.getProjectName()).isUseSplash()) {
        Intent intent = new Intent(getActivity(), SplashScreen.class);
        intent.putExtra("", "");
        startActivity(intent);
      }
      else{
        BackgroundThread t = new BackgroundThread(getActivity().getBaseContext(), appState);
        t.start();
      }
    }
  }
}
