/*
 * Lets the user type a project code and fetch that project. The code is sent to
 * CAEHelper.checkAccessAndDownloadProject, which reports back through a CAELoginCallback. If the
 * returned app user is already in the downloaded list, the home screen opens straight away.
 * Otherwise CAEHelper.downloadProject fetches and unpacks the project first. The download is
 * started by tapping the holder view or by pressing Enter or D-pad center in the input. A progress
 * bar is shown for the request and hidden in every callback.
 */
package com.aldadex.general.conferenceAndEvents;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.login.AppUser;
import com.loopj.android.http.AsyncHttpClient;

public class AddProjectView extends AppCompatActivity
{

    private final String TAG = "DownloadedProjects";
    private Global appState;

    @BindView(R.id.cae_fetch_project_holder)
    RelativeLayout downloadHolder;
    @BindView(R.id.cae_project_code)
    EditText codeInput;
    @BindView(R.id.cae_progress)
    ProgressBar loginProgress;
    @BindView(R.id.cae_background_image)
    ImageView backgroundImage;

    /**
     * The same client handles both the access check and the follow-up download.
     */
    private final com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.d(TAG, "onCreate() - DownloadedProjets");

        setContentView(R.layout.cae_add_project_view);
        // Binding must come after setContentView so the annotated views can be found in the
        // inflated layout.
        ButterKnife.bind(this);
        appState = ((Global)getApplicationContext());

        ActionBar actionBar = getSupportActionBar();
        ActionBarHelper.setup(actionBar, AddProjectView.this);
        actionBar.setTitle("");
        actionBar.hide();

        // The background image is sized to the full screen pixel dimensions held in Global.
        ImageHelper.setImageToView("downloaded_projects_background_with_overlay.jpg", "", null, backgroundImage, appState.getScreenPixelsX(), appState.getScreenPixelsY(), -1, false, appState);
        loginProgress.setVisibility(View.GONE);

        downloadHolder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                downloadProject();
            }
        });

        // The check on ACTION_DOWN means one key press starts one download, not a second one on
        // key release. Returning true consumes Enter and center so the EditText does not handle
        // them as well.
        codeInput.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
            {
                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            downloadProject();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }

    private void downloadProject()
    {
        Log.d(TAG, "downloadProject()");
        // The project code serves as both username and password
        final String code = codeInput.getText() + "";

        final CAELoginCallback callback = new CAELoginCallback()
        {
            @Override
            public void onWrongCredentials()
            {
                loginProgress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(AppUser appUser)
            {
                loginProgress.setVisibility(View.GONE);
                // A non-negative index means this user's project was downloaded before. Example:
                // index 2 opens the home screen, while -1 starts a fresh download.
                int index = appState.indexOfDownloadedProjectListAppUser(appUser);
                LogHelper.debug(TAG, "index of app user: " + index + ", project: " + appUser.getProjectStr());

                if (index >= 0)
                {
                    CAEHelper.showHomeScreen(appUser.getProject(), AddProjectView.this);
                }
                else
                {
                    // The username and password come from the AppUser returned by the server, not
                    // from the typed code.
                    CAEHelper.downloadProject(appUser.getUsername(), appUser.getPassword(), appUser, client, AddProjectView.this);
                }
            }

            @Override
            public void onError()
            {
                loginProgress.setVisibility(View.GONE);
            }
        };

        // The bar is shown before the request starts. onWrongCredentials, onSuccess and onError
        // each hide it again.
        loginProgress.setVisibility(View.VISIBLE);
        CAEHelper.checkAccessAndDownloadProject(code, code, this, client, callback);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // This replaces the default back animation with a fade-in and a slide-out toward the
        // bottom.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom);
    }
}
