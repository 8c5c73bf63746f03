package com.aldadex.general.global;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.support.multidex.MultiDexApplication;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.AbstractListView;
import com.aldadex.general.authorView.AttendersListView;
import com.aldadex.general.bonesupport.counter.Counter;
import com.aldadex.general.bonesupport.monitor.Monitor;
import com.aldadex.general.bonesupport.timer.BoneSupportTimer;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.diagnoseList.DiagnoseListViewNew;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorView.ExhibitorInner;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.formView.scrollView.FormScrollViewActivity;
import com.aldadex.general.fullScreenImage.FullScreenImage;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.helper.PatientHelper;
import com.aldadex.general.infoView.InfoListView;
import com.aldadex.general.localWebViewer.LocalWebViewer;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.mapView.mapChooser.MapChooseListView;
import com.aldadex.general.movement.MovementCredentialsFragment;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.operation.OperationConfig;
import com.aldadex.general.operation.OperationListView;
import com.aldadex.general.operation.calculator.CPUPCalculator;
import com.aldadex.general.plist.PlistHelper;
import com.aldadex.general.quizwalk.QuizListView;
import com.aldadex.general.settings.SettingsListView;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.videoPlayer.VideoPlayer;
import com.aldadex.general.webBrowser.WebBrowser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import se.simbio.encryption.Encryption;

public class Global extends MultiDexApplication {

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
    }

    public enum GAScreenName {
        HOME ("Home"),
        PROGRAM ("Program"),
        INFO ("Info"),
        EXHIBITOR ("Exhibitor"),
        MY_EVENT ("My Meeting"),
        MAP ("Map"),
        CME ("CME"),
        SPEAKER ("Speakers"),
        ABSTRACTS ("Abstracts"),
        ATTENDERS ("Attenders"),
        SPLASH ("Splash"),
        SLIDING_MENU ("Sliding Menu");

        private final String text;

        GAScreenName(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public enum GAClickName {
        HOME ("Home"),
        PROGRAM ("Program"),
        INFO ("Info"),
        EXHIBITOR ("Exhibitor"),
        MY_EVENT ("My Meeting"),
        MAP ("Map"),
        CME ("CME"),
        SPEAKER ("Speakers"),
        ABSTRACTS ("Abstracts"),
        ATTENDERS ("Attenders"),
        SPLASH ("Splash"),
        BECAME_ACTIVE ("Became Active"),
        SLIDING_MENU ("Sliding Menu"),
        PROJECT ("Project"),
        SPONSOR ("Sponsor"),
        CPUP ("CPUP"),
        ACTA ("ACTA"),
        PATIENT ("Patient");

        private final String text;

        GAClickName(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }


    public enum updateListTag {
        schedule,
        exhibitors,
        authors;
    }


    private static SyncHttpClient syncClient = new SyncHttpClient();

    private Monitor monitor;
    private Counter countThread;
    private AlertDialog dialog;

    private String medinetCookie;
    private String medinetUsername;
    private String medinetPassword;
    private String centuriUsername;
    private String centuriPassword;
    private Encryption encryption;


    public synchronized void fetchMedinetCookie(final com.aldadex.general.callBack.Callback medinetCookieFetchedListener) {
        LogHelper.debug("fetchMedinetCookie()", "fetchMedinetCookie()");
        com.aldadex.general.callBack.Callback medinetCredentialsFetchedListener = new com.aldadex.general.callBack.Callback() {
            @Override
            public void onUpdate(String[] medinetCredentials) {
                String medinetUsername = medinetCredentials[0];
                String medinetPassword = medinetCredentials[1];
                try {
                    medinetUsername = URLEncoder.encode(medinetUsername, "iso-8859-1");
                    medinetPassword = URLEncoder.encode(medinetPassword, "iso-8859-1");
                    LogHelper.debug("fetchMedinetCookie()", "fetchMedinetCookie() - 2, username: " + medinetUsername);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                RequestParams params = new RequestParams();
                String medinetURL = "https://schema.medinet.se/cgi-bin/doctor.pl?action=login&language=se&username=" + medinetUsername + "&password=" + medinetPassword + "&doctor&customer=CUSTOMER_ID&doLogin=Logga+in&language=se";

                syncClient.get(medinetURL, params ,new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        LogHelper.debug("fetchMedinetCookie()", "onSuccess - code: " + statusCode);
                        for (Header head : headers) {
                            if (head.getName().equals("Set-Cookie") && !head.getValue().contains("d-schema.medinet.se-medinet-session-id=xxxxx;")) {
                                medinetCookie = head.getValue();
                            }
                            LogHelper.debug("fetchMedinetCookie()", "Header, key: " + head.getName() + ", value: " + (head.getName().equals("Set-Cookie") ? "***" : head.getValue()));

                        }
                        if (medinetCookieFetchedListener != null) {
                            medinetCookieFetchedListener.onUpdate(true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        LogHelper.debug("fetchMedinetCookie()", "onFailure - code: " + statusCode);
                        if (medinetCookieFetchedListener != null) {
                            medinetCookieFetchedListener.onUpdate(false);
                        }
                    }
                });
            }

            @Override
            public void onUpdate(boolean updated) {

            }

            @Override
            public void onUpdate(String progress) { }
        };
        MovementCredentialsFragment.getMedinetCredentials(this, medinetCredentialsFetchedListener);

    }

    public synchronized String[] getCenturiUsernameAndPassowrd() {
        return new String[]{centuriUsername, centuriPassword};
    }

    public synchronized String[] getMedinetUsernameAndPassowrd() {
        return new String[]{medinetUsername, medinetPassword};
    }

    public synchronized void setCenturiUsernameAndPassowrd(String centuriUsername, String centuriPassword) {
        LogHelper.debug("Global", "setCenturiUsernameAndPassowrd, username: " + centuriUsername);
        this.centuriUsername = centuriUsername;
        this.centuriPassword = centuriPassword;
    }

    public synchronized void setMedinetUsernameAndPassowrd(String medinetUsername, String medinetPassword) {
        LogHelper.debug("Global", "setMedinetUsernameAndPassowrd, username: " + medinetUsername);
        this.medinetUsername = medinetUsername;
        this.medinetPassword = medinetPassword;
    }

    public synchronized String getMedinetCookie() {
        return medinetCookie;
    }

    public synchronized Encryption getEncryption() {
        if (encryption == null) {
            try {
                encryption = new Encryption.Builder()
                        .setIv(MovementCredentialsFragment.iv)
                        .setKey("ENCRYPTION_KEY")
                        .setSalt("ENCRYPTION_SALT")
                        .setKeyLength(128)
                        .setCharsetName("UTF8")
                        .setIterationCount(4096)
                        .setDigestAlgorithm("SHA1")
                        .setBase64Mode(Base64.DEFAULT)
                        .setAlgorithm("AES/CBC/PKCS5Padding")
                        .setSecureRandomAlgorithm("SHA1PRNG")
                        .setSecretKeyType("PBKDF2WithHmacSHA1")
                        .build();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return encryption;
    }


    public void pushInfoObject(ExhibitorObject exh, SlidingMenuActivity act, boolean useOnlyList) {
        LogHelper.debug("Global", "pushInfoObject: " + exh);

        if (exh != null) {
            if (exh.getType().equals("M")) {
                if (getMapList(getProjectName()).size() <= 1) {
                    Intent intent = new Intent(act, MapMain.class);
                    act.startActivity(intent);
                } else {
                    Intent intent = new Intent(act, MapChooseListView.class);
                    act.startActivity(intent);
                }
            } else if (exh.getType().equals("GM")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(exh.getRoom()));
                act.startActivity(intent);
            } else if (exh.getType().equals("E")) {
                Intent intent = new Intent(act, ExhibitorInner.class);
                intent.putExtra("exh", exh);
                intent.putExtra("fromAbout", true);
                act.startActivity(intent);
            } else if (exh.getType().equals("A")) {
                Intent intent = new Intent(act, ExhibitorInner.class);
                intent.putExtra("exh", exh);
                intent.putExtra("fromAbout", true);
                intent.putExtra("fromAboutHideImageAndSlogan", true);
                act.startActivity(intent);
            } else if (exh.getType().equals("F") || exh.getType().equals("Quiz") || exh.getType().equals("QuizModal")) {
                Intent intent = new Intent(act, FormScrollViewActivity.class);
                if (exh.getRoom() != null && exh.getRoom().length() > 0) {
                    intent.putExtra("form_name", exh.getRoom());
                }
                if (exh.getType().equals("F")) {
                    intent.putExtra("form_type", 0);
                } else if (exh.getType().equals("Quiz") || exh.getType().equals("QuizModal")) {
                    intent.putExtra("form_type", 1);
                }
                intent.putExtra("form_title", exh.getTitle());
                act.startActivity(intent);

            } else if (exh.getType().equals("L")) {
                Intent intent = new Intent(act, InfoListView.class);
                String name = exh.getRoom();
                if (name.startsWith("/")) {
                    addDownloadJob(name, getProjectName(), null);
                    name = name.substring(1);
                    name = name.replace(getProjectName() + "_", "");
                }
                intent.putExtra("list", PlistHelper.parseAboutList(name, getProjectName(), this));
                intent.putExtra("title", exh.getTitle());
                intent.putExtra("use_only_list", useOnlyList);

                act.startActivity(intent);
            } else if (exh.getType().equals("PDF")) {
                try {
                    File pdfFile = getFile(exh.getRoom().replaceFirst("/", ""));
                    openPDFInternal(pdfFile, exh.getTitle(), act);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (exh.getType().equals("WWW") || exh.getType().equals("REG")) {
                String url;
                if (exh.getRoom().startsWith("http://") || exh.getRoom().startsWith("https://")) {
                    url = exh.getRoom();
                } else {
                    url = "http://" + exh.getRoom();
                }
                Intent intent = new Intent(act, WebBrowser.class);
                intent.putExtra("url", url);
                intent.putExtra("title", exh.getTitle());
                act.startActivity(intent);
            } else if (exh.getType().equals("HTML")) {
                Intent intent = new Intent(act, LocalWebViewer.class);
                intent.putExtra("url", exh.getRoom());
                intent.putExtra("title", exh.getTitle());
                act.startActivity(intent);
            } else if (exh.getType().equals("ABSTRACTS")) {
                Intent intent = new Intent(act, AbstractListView.class);
                intent.putExtra("listType", ListType.ABSTRACTS);
                act.startActivity(intent);
            } else if (exh.getType().equals("PEOPLE")) {
                String filename = exh.getRoom().replaceFirst("/", "");
                LogHelper.debug("Global", "Filename: " + filename);

                if (getAttendersList(filename, getProjectName()) == null || getAttendersList(filename, getProjectName()).size() == 0) {
                    Toast.makeText(this, getString(R.string.file_missing) + ". " + getString(R.string.check_back_later), Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(act, AttendersListView.class);
                    intent.putExtra("listType", ListType.ATTENDERS);
                    intent.putExtra("title", exh.getTitle());
                    intent.putExtra("Object", filename);
                    act.startActivity(intent);
                }
            } else if (exh.getType().equals("SETTINGS")) {
                Intent intent = new Intent(act, SettingsListView.class);

                intent.putExtra("list", getSettingsList(getProjectName()));
                intent.putExtra("title", getString(R.string.settings));
                act.startActivity(intent);

            } else if (exh.getType().equals("useExhibitorQuiz")) {
                Intent intent = new Intent(act, QuizListView.class);
                intent.putExtra("title", getString(R.string.quiz_walk));
                act.startActivity(intent);
            } else if (exh.getType().equals("DIAGNOSE")) {
                Intent intent = new Intent(act, DiagnoseListViewNew.class);
                intent.putExtra("title", exh.getTitle());
                intent.putExtra("filename", exh.getRoom().replaceFirst("/", ""));
                act.startActivity(intent);
            } else if (exh.getType().equals("DIAGNOSE_FAV")) {
                Intent intent = new Intent(act, DiagnoseListViewNew.class);
                intent.putExtra("title", exh.getTitle());
                intent.putExtra("isFavorites", true);
                act.startActivity(intent);
            } else if (exh.getType().equals("VIDEO")) {
                Intent intent = new Intent(act, VideoPlayer.class);
                intent.putExtra(VideoPlayer.FILE_NAME, (exh.getRoom().startsWith("/")) ? exh.getRoom().replaceFirst("/", "") : exh.getRoom());
                intent.putExtra("title", exh.getTitle());
                act.startActivity(intent);
            } else if (exh.getType().equals("IMAGE")) {
                Intent intent = new Intent(act, FullScreenImage.class);
                intent.putExtra("image_path", exh.getRoom().replaceFirst("/", ""));
                act.startActivity(intent);
            } else if (exh.getType().equals("MY_OPERATION")) {
                OperationConfig oc = PatientHelper.getOperationConfig("operation.plist", getProjectName(), this);
                LogHelper.debug("Global", "--- oc: " + oc);
                if (oc != null) {
                    Intent intent = new Intent(act, OperationListView.class);
                    intent.putExtra("OPERATION_CONFIG_", oc);
                    intent.putExtra("title", exh.getTitle());
                    if (oc.getInfoPlistName().length() > 0) {
                        ArrayList<ExhibitorObject> list = PlistHelper.parseAboutList(oc.getInfoPlistName(), getProjectName(), this);
                        intent.putExtra("OPERATION_INFO_LIST", list);
                    }
                    LogHelper.debug("Global", "--- oc, title: " + oc.getTitle());
                    LogHelper.debug("Global", "--- oc, list: " + oc.getChoosedOperations().size());
                    act.startActivity(intent);
                }

            } else if (exh.getType().equals("CPUP_CALCULATOR")) {
                Intent intent = new Intent(act, CPUPCalculator.class);
                act.startActivity(intent);
            } else if (exh.getType().equals("TIMER_BS")) {
                Intent intent = new Intent(act, BoneSupportTimer.class);
                intent.putExtra("title", exh.getTitle());
                act.startActivity(intent);
            }
        }
    }

    public void showPushMessage(String title, String message, final Pushable pushable, final SlidingMenuActivity act) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        if (pushable != null) {
            builder.setNegativeButton(R.string.show, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    homeButtonOnClick(pushable, act, GAClickName.HOME);
                    dialog.dismiss();
                }
            });
        }
        AlertDialog dia = builder.create();
        dia.show();

    }

    private void boneSupportTimerButtonOnClick(String scheme, Pushable pu, SlidingMenuActivity act) {
        Intent intent = new Intent(act, BoneSupportTimer.class);
        intent.putExtra("title", pu.getTitle());
        act.startActivity(intent);
    }

    // ------------------------------------------------------------------
    // COUNT THREAD
    public Monitor getMonitor() {
        return monitor;
    }

    public void startCountThread() {
        countThread = new Counter(monitor);
        countThread.start();
    }

    public void stopCountThread() {
        if (countThread != null) {
            countThread.stopThread();
        }
    }

    public String secondsToTimerString(long seconds) {
        String timerString;

        if (seconds <= 0) {
            timerString = "00:00:00";
        } else {
            long minutes = seconds / 60;
            seconds = seconds % 60;
            timerString = "00:" + (minutes > 9 ? minutes : "0" + minutes) + ":" + (seconds > 9 ? seconds : "0" + seconds);
        }

        return timerString;
    }

    public abstract class AlwaysFileAsyncHttpResponseHandler extends FileAsyncHttpResponseHandler {

        public AlwaysFileAsyncHttpResponseHandler(File file, boolean append) {
            super(file, append);
        }

        public AlwaysFileAsyncHttpResponseHandler(File file) {
            super(file);
        }

        public AlwaysFileAsyncHttpResponseHandler(Context context) {
            super(context);
        }

        @Override
        public boolean getUseSynchronousMode() {
            return false;
        }

        @Override
        public void onProgress(long bytesRead, long totalSize) {
            super.onProgress(bytesRead, totalSize);
        }
    }

    private class SlidingMenuAdapter extends ArrayAdapter<HomeButton> {

        private ArrayList<HomeButton> mList;
        private LayoutInflater mInflater;
        private Global appState;
        private SettingsList sl;

        private View.OnClickListener listener;
        private View.OnClickListener listenerFromCurrentAct;

        public SlidingMenuAdapter(Context context, int textViewResourceId, ArrayList<HomeButton> objects, View.OnClickListener listener, View.OnClickListener listenerFromCurrentAct) {
            super(context, textViewResourceId);
            mList = objects;
            this.listener = listener;
            this.listenerFromCurrentAct = listenerFromCurrentAct;

            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            appState = (Global) context.getApplicationContext();

            sl = appState.getSL();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cellView = convertView;

            ViewHolder holder = null;

            if (convertView == null) {
                cellView = mInflater.inflate(R.layout.burger_menu_cell, parent, false);

                holder = new ViewHolder();
                holder.title = (TextView) cellView.findViewById(R.id.slide_option_cell_title);
                holder.image = (ImageView) cellView.findViewById(R.id.slide_option_cell_image);

                cellView.setTag(R.id.sliding_menu_list_view, holder);

            } else {
                //use stored reference to views
                holder = (ViewHolder) cellView.getTag(R.id.sliding_menu_list_view);
            }

            int color = sl.colorSlidingMenuHeaderFront;
            LightingColorFilter lc = new LightingColorFilter(0, color);


            HomeButton hb = mList.get(position);

            holder.title.setText(hb.getLocalizedText());
            holder.title.setTextColor(color);

            if (hb.getForegroundImage().length() > 0) {
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageBitmap(appState.getBitmapFromStringWithoutDefaultAndScaleDown(hb.getForegroundImage(), appState.getProjectName(), appState.getDip(25), appState.getDip(25), 1));
                holder.image.getDrawable().setColorFilter(lc);
            } else {
                holder.image.setVisibility(View.GONE);
            }

            if (hb.isHeadSlideMenu()) {
                int col = sl.colorSlidingMenuHeaderBackground;
                if (col != -1) {
                    cellView.setBackgroundColor(col);
                } else {
                    cellView.setBackgroundColor(col);
                }
                cellView.setOnClickListener(listenerFromCurrentAct);
            } else {
                int col = sl.colorSlidingMenuMainBackground;
                if (col != -1) {
                    cellView.setBackgroundColor(col);
                } else {
                    cellView.setBackgroundColor(col);
                }
                cellView.setOnClickListener(listener);
            }

            cellView.setTag(hb);

            return cellView;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        class ViewHolder {
            ImageView image;
            TextView title;
        }
    }

}
