/*
 * Static helpers for the conference-and-events project flow. checkAccessAndDownloadProject posts a
 * code with its SHA-1 hash as password to a user servlet. On success it stores the returned
 * AppUser globally and under the ACTIVE_APP_USER preference, then reports through
 * CAELoginCallback. downloadProject fetches the project zip behind a modal progress dialog, writes
 * it to root storage and unpacks it on a Decompress thread. When unpacking completes, the user is
 * added to the downloaded list and showHomeScreen runs. showHomeScreen resets Global, installs the
 * project and restarts the task at the splash screen. If unpacking fails, ACTIVE_APP_USER is
 * removed again.
 */
package com.aldadex.general.conferenceAndEvents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.login.AppUser;
import com.aldadex.general.projects.Project;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.zipper.Decompress;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CAEHelper
{
    private static final String TAG = "CAEHelper";

    /**
     * The project comes from user.getProject(). The dialog's text and bar follow the HTTP
     * progress, and tapping the dialog body cancels the request.
     */
    public static void downloadProject(final String username, final String password, final AppUser user, final AsyncHttpClient mClient, final Activity act)
    {
        final Global appState = Global.getAppState();

        final AlertDialog dialog = new AlertDialog.Builder(act).create();
        final Project proj = user.getProject();
        appState.addEvent(Global.GAClickName.PROJECT, "download", proj.getTitle());

        View dialogView = act.getLayoutInflater().inflate(R.layout.dialog_progress, null);
        // The dialog is made non-cancelable further down, so tapping this view is the only way to
        // abort. It cancels every request the client holds for act.
        dialogView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mClient.cancelRequests(act, true);
                dialog.dismiss();
            }
        });

        final TextView title = (TextView) dialogView.findViewById(R.id.dialog_progress_text);
        final ProgressBar pb = (ProgressBar) dialogView.findViewById(R.id.dialog_progress_progress);

        pb.setProgress(0);
        title.setText(act.getString(R.string.cae_connecting)+"\n"+act.getString(R.string.cae_click_to_cancel)+".");

        // The project name appears both as the folder and as the file name. Example: a name of
        // expo gives .../servers/expo/expo.zip.
        String zipFile = "https://www.project-host.example/servers/"+proj.getName()+"/"+proj.getName()+".zip";
        LogHelper.debug(TAG, "Download zipFile: "+zipFile);

        mClient.get(act, zipFile, new AsyncHttpResponseHandler()
        {
            @Override
            public void onProgress(long bytesWritten, long totalSize)
            {
                super.onProgress(bytesWritten, totalSize);
                // Example: 524288 of 2097152 bytes gives 0.25 × 100 = 25 percent.
                int percent = (int)((((double)bytesWritten)/((double)totalSize))*(double)100);

                // The view is updated only when the whole percent changes, so the text is not
                // rebuilt for every chunk received.
                if(pb.getProgress() != percent)
                {
                    LogHelper.debug(TAG, "onProgress, reload() - "+percent+"%");
                    pb.setProgress(percent);

                    // Bytes are turned into megabytes by dividing by 1024 twice. Example: 3145728
                    // bytes shows as 3.00MB.
                    double written = ((bytesWritten/1024f)/1024f);
                    double total = ((totalSize/1024f)/1024f);
                    title.setText(act.getString(R.string.cae_downloading)+"\n("+String.format("%.2f", written)+"MB/"+String.format("%.2f", total)+"MB)\n"+act.getString(R.string.cae_click_to_cancel)+".");
                }
            }


            @Override
            public void onCancel()
            {
                LogHelper.debug(TAG, "onCancel()");
                super.onCancel();
            }

            @Override
            public void onStart()
            {
                super.onStart();
                LogHelper.debug(TAG, "onStart()");
                // The bar becomes determinate with a 0–100 range to match the percent computed in
                // onProgress.
                pb.setIndeterminate(false);
                pb.setMax(100);

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable)
            {
                LogHelper.debug(TAG, "onFailure() - statusCode: "+statusCode+", Throw: "+throwable);
                // A failed download only shows a toast and closes the dialog, and the stored
                // ACTIVE_APP_USER stays in place.
                Toast.makeText(appState, R.string.meeting_not_downloaded, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] data)
            {
                title.setText(act.getString(R.string.cae_installing));
                // Writing and unpacking report no progress, so the bar switches to indeterminate.
                pb.setIndeterminate(true);
                LogHelper.debug(TAG, "onSuccess() - statusCode: "+statusCode);
                LogHelper.debug(TAG, "Headers: ");
                Date lastMod = null;
                String contentType = "";
                // Last-Modified and Content-Type are picked out of the headers, but only for
                // logging.
                for(Header head : headers)
                {
                    LogHelper.debug(TAG, "Head: "+head.getName()+" - "+head.getValue());
                    if(head.getName().equalsIgnoreCase("last-modified"))
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                        try
                        {
                            // If parsing fails, the error is printed and lastMod stays null.
                            lastMod = sdf.parse(head.getValue());
                        }
                        catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if(head.getName().equalsIgnoreCase("Content-Type"))
                    {
                        contentType = head.getValue();
                    }
                }
                LogHelper.debug(TAG, "Last-modified zip: "+lastMod);
                LogHelper.debug(TAG, "Content-Type: "+contentType);

                try
                {
                    File file = appState.getRootFile(proj.getName()+".zip");
                    LogHelper.debug(TAG, "File: "+file.getAbsolutePath());
                    // A failure to pre-create the file is only printed, and the write below is
                    // still attempted.
                    file.createNewFile();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                try
                {
                    OutputStream outputStream = appState.getRootFileOutputStream(proj.getName()+".zip");
                    try
                    {
                        // The whole body is held in memory and written in one call. The finally
                        // block closes the stream even if the write throws.
                        outputStream.write(data);
                    }
                    finally
                    {
                        outputStream.close();
                    }

                    String zipFile = appState.getRootStoragePath()+"/"+proj.getName()+".zip";
                    // Unpacking starts only if the zip exists at the root storage path.
                    if(new File(zipFile).exists())
                    {
                        final String unzipLocation = appState.getRootStoragePath()+"/"+proj.getName()+"/";
                        // The target folder is created before Decompress writes into it.
                        new File(unzipLocation).mkdirs();
                        // Decompress runs as its own thread. For that reason the listener posts
                        // its toast and activity start through runOnUiThread.
                        new Decompress(zipFile, unzipLocation, appState, true, true, new Decompress.DecompressListener()
                        {
                            @Override
                            public void onDecompressFailed()
                            {
                                LogHelper.debug(TAG, "onDecompressFailed, project: "+proj);
                                act.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        Toast.makeText(appState, R.string.meeting_not_downloaded, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // This removes the ACTIVE_APP_USER entry that
                                // checkAccessAndDownloadProject wrote for this login.
                                SharedPreferences.Editor edit = appState.getSharedPreferencesRoot().edit();
                                edit.remove("ACTIVE_APP_USER");
                                edit.commit();
                                if (dialog != null)
                                    dialog.dismiss();
                            }

                            @Override
                            public void onDecompressCompleted()
                            {
                                LogHelper.debug(TAG, "onDecompressCompleted, adding project: "+proj);
                                // Once recorded, a later lookup with
                                // indexOfDownloadedProjectListAppUser finds this user, and
                                // AddProjectView skips the download.
                                appState.addDownloadedProjectListAppUser(user);
                                act.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        CAEHelper.showHomeScreen(user.getProject(), act);
                                    }
                                });
                                if (dialog != null)
                                    dialog.dismiss();
                            }
                        }).start();

                    }

                }
                catch (FileNotFoundException e)
                {
                    // Write errors close the dialog without a toast.
                    e.printStackTrace();
                    if (dialog != null)
                        dialog.dismiss();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    if (dialog != null)
                        dialog.dismiss();
                }
            }
        });


        LogHelper.debug(TAG, "Download proj: "+proj.getTitle()+", name: "+proj.getName());
        dialog.setView(dialogView, 0, 0, 0, 0);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The dialog is 80% of the screen width, capped at 600 dip. Example: 1080 px gives 864 px,
        // unless 600 dip comes to fewer pixels than that.
        int width = (int) (appState.getScreenPixelsX() * 0.8);
        if(width > appState.getDip(600))
        {
            width = appState.getDip(600);
        }
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With this off, back presses and outside touches do not close the dialog, so only the
        // click listener or a callback closes it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The width and height are applied to the window once the dialog has been shown.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Despite the name, this method only checks access. It does not download anything, and the
     * caller decides what to do in the callback. Every callback call is null-checked, so callback
     * may be null.
     */
    public static void checkAccessAndDownloadProject(String username, String password, final Activity act, final com.loopj.android.http.AsyncHttpClient client, final CAELoginCallback callback)
    {
        final Global appState = Global.getAppState();
        // Only the SHA-1 of the password is sent, as 40 lowercase hex characters.
        final String passSha1 = new String(Hex.encodeHex(DigestUtils.sha1(password)));
        LogHelper.debug(TAG, "Username: " + username);
        final String url = "https://www.project-host.example/kas/AppUserServlet";
        RequestParams params = new RequestParams();
        params.put("get_user", "get_user");
        params.put("client_id", appState.getRootProjectName());
        params.put("username", username);
        params.put("password", passSha1);
        // For client projects, client_id is overwritten with the current project name. Otherwise
        // the root project name stays as client_id and a project parameter is added.
        if (appState.getSL(appState.getProjectName()).isClient())
        {
            params.put("get_user", "get_user");
            params.put("client_id", appState.getProjectName());
        }
        else
        {
            params.put("project", appState.getProjectName());
        }

        Log.d(TAG, "checkAccessAndDownloadProject, url: "+url);
        client.post(url, params, new com.loopj.android.http.AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                LogHelper.debug(TAG, "Login succesfull");
                LogHelper.debug(TAG, "Response: " + new String(responseBody));
                // Any success status other than 200, such as 204, is treated as wrong credentials.
                if (statusCode == 200)
                {
                    try
                    {
                        JSONObject json = new JSONObject(new String(responseBody));
                        AppUser user = new AppUser(json);
                        // The user is set globally and saved before the callback runs, so the
                        // callback's follow-up steps already see the logged-in user.
                        Global.setLoggedInAppUser(user);
                        SharedPreferences.Editor edit = appState.getSharedPreferencesRoot().edit();
                        edit.putString("ACTIVE_APP_USER", user.toJSON().toString());
                        edit.commit();
                        if (callback != null)
                            callback.onSuccess(user);

                    }
                    catch (JSONException e)
                    {
                        // A body that is not valid JSON, or that AppUser cannot read, counts as a
                        // login error rather than wrong credentials.
                        e.printStackTrace();
                        Toast.makeText(appState, appState.getString(R.string.could_not_login), Toast.LENGTH_SHORT).show();
                        if (callback != null)
                            callback.onError();
                    }
                }
                else
                {
                    Toast.makeText(appState, appState.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                    if (callback != null)
                        callback.onWrongCredentials();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                LogHelper.debug(TAG, "OnFail: " + statusCode + ", Throw: " + error);
                // Only status 400 means wrong credentials. Every other failure status is reported
                // through onError.
                if (statusCode == 400)
                {
                    Toast.makeText(appState, appState.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                    if (callback != null)
                        callback.onWrongCredentials();
                }
                else
                {
                    Toast.makeText(appState, appState.getString(R.string.could_not_login), Toast.LENGTH_SHORT).show();
                    if (callback != null)
                        callback.onError();
                }
            }
        });
    }

    /**
     * Makes the given project the active one and restarts the app at the splash screen.
     */
    public static void showHomeScreen(Project project, final Activity act)
    {
        Global appState = Global.getAppState();
        // The reset has to happen before setInnerProject, or the new project would be cleared
        // along with the old state.
        appState.resetAllFields();

        appState.setInnerProject(project);

        Intent intent;

        intent = new Intent(act, SplashScreen.class);
        // NEW_TASK together with CLEAR_TASK clears the existing back stack, so back does not
        // return to the add-project or login screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("projectName", "");
        act.startActivity(intent);
    }
}
