/*
 * Collects username and password pairs for Centuri and Medinet, shown either as a dialog (through
 * newInstance) or inside MovementCredentialsActivity. The fields are prefilled from the values
 * cached in Global. Saving checks that each pair is fully filled or fully empty, updates Global's
 * cache at once, and then encrypts and stores the pair in shared preferences on a separate thread.
 * Centuri keys carry the logged-in user's username, while Medinet keys do not. The static getters
 * reverse this: they decrypt, refresh Global's cache and hand both strings to a callback, or two
 * empty strings on any exception.
 */
package com.aldadex.general.movement;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.callBack.Callback;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.login.AppUser;

import se.simbio.encryption.Encryption;

public class MovementCredentialsFragment extends DialogFragment {

    /**
     * Preference flag set to true by every successful save, whether or not any credentials were
     * entered.
     */
    public static final String showed_view = "movement_credentials_showed_view";

    private EditText centuriUsername;
    private EditText centuriPassword;
    private EditText medinetUsername;
    private EditText medinetPassword;

    private Global appState;

    public static final String IS_DIALOG = "is_dialog";

    private boolean isDialog;

    /**
     * Static, so one listener is shared by every instance: any instance's setter replaces it and
     * any instance's onDestroy clears it.
     */
    private static Callback centuriCredentialsWrittenListener;
    private Callback medinetCookieFetchedListener;
    private DialogInterface.OnDismissListener onDismissListener;
    private TextView laterButton;

    public static final String key = "YOUR_ENCRYPTION_KEY";
    public static final String salt = "YOUR_ENCRYPTION_SALT";
    /**
     * Centuri keys get "_" plus the logged-in username appended, so username "u1" is stored under
     * "centuri_username_u1", while the Medinet keys are used as they stand.
     */
    public static final String centuri_username = "centuri_username";
    public static final String centuri_password = "centuri_password";
    public static final String medinet_username = "medinet_username";
    public static final String medinet_password = "medinet_password";
    public static byte[] iv = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * The only place in this class that sets IS_DIALOG, so instances created elsewhere default to
     * embedded mode.
     */
    public static MovementCredentialsFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_DIALOG, true);
        MovementCredentialsFragment mcf = new MovementCredentialsFragment();
        mcf.setArguments(bundle);
        return mcf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_movement_credentials, container, false);

        appState = (Global) getActivity().getApplicationContext();
        setHasOptionsMenu(true);

        super.onCreate(savedInstanceState);

        Bundle recievedBundle = getArguments();
        // With no arguments, such as an activity launched without extras, isDialog stays false.
        if (recievedBundle != null) {
            isDialog = recievedBundle.getBoolean(IS_DIALOG, false);
        }

        centuriUsername = (EditText)view.findViewById(R.id.centuri_username);
        centuriPassword = (EditText)view.findViewById(R.id.centuri_password);

        medinetUsername = (EditText)view.findViewById(R.id.medinet_username);
        medinetPassword = (EditText)view.findViewById(R.id.medinet_password);

        Button saveButton = (Button)view.findViewById(R.id.save_credentials_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCredentials();
            }
        });

        // Index 0 holds the username and index 1 the password, so Global must return arrays of at
        // least two elements.
        String[] cent = appState.getCenturiUsernameAndPassowrd();
        String[] medi = appState.getMedinetUsernameAndPassowrd();

        centuriUsername.setText(cent[0]);
        centuriPassword.setText(cent[1]);
        medinetUsername.setText(medi[0]);
        medinetPassword.setText(medi[1]);

        laterButton = (TextView)view.findViewById(R.id.later_button);
        // In dialog mode the later button just dismisses without saving; embedded, the nav bar is
        // hidden instead.
        if (isDialog) {
            laterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });
        } else {
            view.findViewById(R.id.movement_nav_bar).setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * This method saves the user-input credentials for user.
     */
    private void saveCredentials(){
        // Appending "" turns the Editable into a String.
        String centUser = centuriUsername.getText() + "";
        String centPass = centuriPassword.getText() + "";
        String medUser = medinetUsername.getText() + "";
        String medPass = medinetPassword.getText() + "";

        // Example: username "a" with an empty password shows this toast, and nothing is saved or
        // dismissed.
        if((centUser.length() > 0 && centPass.length() == 0) || (centUser.length() == 0 && centPass.length() > 0)){
            Toast.makeText(getActivity(), "Du måste fylla i både användarnamn och lösenord för Centuri", Toast.LENGTH_SHORT).show();
        }else if((medUser.length() > 0 && medPass.length() == 0) || (medUser.length() == 0 && medPass.length() > 0)){
            Toast.makeText(getActivity(), "Du måste fylla i både användarnamn och lösenord för Medinet", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getActivity(), "Sparar uppgifter", Toast.LENGTH_SHORT).show();

            // Both fields filled in, or both cleared
            if((centUser.length() > 0 && centPass.length() > 0) || ((centUser.length() == 0 && centPass.length() == 0))){
                // An emptied pair is still written, so clearing both fields replaces the stored
                // pair with encrypted empty strings.
                writeCenturiCredentials(centUser, centPass, appState);
            }

            // Both fields filled in, or both cleared
            if((medUser.length() > 0 && medPass.length() > 0) || ((medUser.length() == 0 && medPass.length() == 0))){
                writeMedinetCredentials(medUser, medPass, appState, medinetCookieFetchedListener);
            }

            // The flag is committed on the calling thread, but the credential writes run on their
            // own threads, so dismissing or finishing below does not wait for them.
            SharedPreferences.Editor ed = appState.getSharedPreferences().edit();
            ed.putBoolean(showed_view, true);
            ed.commit();
            if (isDialog) {
                getDialog().dismiss();
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Writes entered Centuri credentials to appState and storage so that it can be used later.
     * These are saved locally and are encrypted
     * @param username the Centuri username to be written
     * @param password the Centuri password to be written
     * @param appState the appState which holds the username and password temporarily
     */
    public static void writeCenturiCredentials(final String username, final String password, final Global appState){
        // The in-memory copy changes before the thread starts, so readers of Global see the new
        // values right away while the stored copy lags behind.
        appState.setCenturiUsernameAndPassowrd(username, password);
        // Snapshot of the static listener taken now, so a later onDestroy clearing the field does
        // not affect this write.
        final Callback writtenListener = centuriCredentialsWrittenListener;

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Encryption encryption = appState.getEncryption();

                    String centUserEnc = encryption.encrypt(username);
                    String centPassEnc = encryption.encrypt(password);

                    // If no user is logged in, the resulting exception is caught below, so nothing
                    // is stored and the listener is not called.
                    AppUser user = Global.getLoggedInAppUser();
                    SharedPreferences.Editor ed = appState.getSharedPreferences().edit();
                    ed.putString(centuri_username + "_" + user.getUsername(), centUserEnc);
                    ed.putString(centuri_password + "_" + user.getUsername(), centPassEnc);
                    ed.commit();
                    if (writtenListener != null) {
                        // Called on the worker thread, not the UI thread, and only after the
                        // commit succeeds.
                        writtenListener.onUpdate(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    /**
     * Reads back what writeCenturiCredentials stored for the currently logged-in user; values
     * saved under another username are not found.
     */
    public static void getCenturiCredentials(final Global appState, final Callback callback){
        final SharedPreferences pref = appState.getSharedPreferences();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppUser user = Global.getLoggedInAppUser();
                    Encryption encryption = appState.getEncryption();
                    String centUserDec = encryption.decrypt(pref.getString(centuri_username + "_" + user.getUsername(), ""));
                    String centPassDec = encryption.decrypt(pref.getString(centuri_password + "_" + user.getUsername(), ""));
                    // Reached only when both decrypts succeed, so a failure leaves Global's cached
                    // pair unchanged.
                    appState.setCenturiUsernameAndPassowrd(centUserDec, centPassDec);
                    if (callback != null) {
                        callback.onUpdate(new String[]{centUserDec, centPassDec});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        // The callback still fires on failure, so callers always get exactly one
                        // reply, made on this worker thread.
                        callback.onUpdate(new String[]{"", ""});
                    }
                }
            }
        });
        t.start();
    }


    /**
     * Like the Centuri writer but with unscoped keys, and it fetches the Medinet cookie once the
     * pair is stored.
     */
    public static void writeMedinetCredentials(final String username, final String password, final Global appState, final Callback medinetCookieFetchedListener){
        appState.setMedinetUsernameAndPassowrd(username, password);

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Encryption encryption = appState.getEncryption();

                    String medinetUserEnc = encryption.encrypt(username);
                    String medinetPassEnc = encryption.encrypt(password);

                    LogHelper.debug("medinetCredentials()","writeCredentials, username: " + username +
                            ", userEnc: " + medinetUserEnc);

                    SharedPreferences.Editor ed = appState.getSharedPreferences().edit();
                    ed.putString(medinet_username, medinetUserEnc);
                    ed.putString(medinet_password, medinetPassEnc);
                    ed.commit();

                    // Runs only after the commit succeeds; any exception before it skips the
                    // cookie fetch and never calls the listener.
                    appState.fetchMedinetCookie(medinetCookieFetchedListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }


    /**
     * Mirrors getCenturiCredentials with the unscoped Medinet keys, including the empty-pair
     * callback on failure.
     */
    public static void getMedinetCredentials(final Global appState, final Callback callback){
        final SharedPreferences pref = appState.getSharedPreferences();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Encryption encryption = appState.getEncryption();
                    String medinetUserDec = encryption.decrypt(pref.getString(medinet_username,""));
                    String medinetPassDec = encryption.decrypt(pref.getString(medinet_password, ""));
                    appState.setMedinetUsernameAndPassowrd(medinetUserDec, medinetPassDec);

                    if (callback != null) {
                        callback.onUpdate(new String[]{medinetUserDec, medinetPassDec});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onUpdate(new String[]{"", ""});
                    }
                }
            }
        });
        t.start();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be removed before the dialog's content view is set, which
        // happens after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Although this is an instance method, it writes the shared static field, so it also affects
     * other instances.
     */
    public void setCenturiCredentialsWrittenListener(Callback centuriCredentialsWrittenListener) {
        MovementCredentialsFragment.centuriCredentialsWrittenListener = centuriCredentialsWrittenListener;
    }

    public void setMedinetCookieFetchedListener(Callback medinetCookieFetchedListener) {
        this.medinetCookieFetchedListener = medinetCookieFetchedListener;
    }

    public void setOnDismissListener(android.content.DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared listener for every instance, but writes already started keep the
        // snapshot they took.
        centuriCredentialsWrittenListener = null;
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwards every dismissal, whether it comes from the later button, a save or the system,
        // to the listener set by the host.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
