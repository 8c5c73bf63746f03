package com.aldadex.general.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.config.SlideMenuConfig;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.webBrowser.WebBrowser;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Address;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class Global extends MultiDexApplication {

    private AlertDialog dialog;
    private SettingsList sl;
    private boolean hasPhoneSupport;

    public enum GAClickName {HOME("Home"), PROGRAM("Program"), INFO("Info"), EXHIBITOR("Exhibitor"), MY_EVENT("My Meeting"), MAP("Map"), CME("CME"), SPEAKER("Speakers"), ABSTRACTS("Abstracts"), ATTENDERS("Attenders"), SPLASH("Splash"), BECAME_ACTIVE("Became Active"), SLIDING_MENU("Sliding Menu"), PROJECT("Project"),SPONSOR("Sponsor"), CPUP("CPUP"), ACTA("ACTA"), PATIENT("Patient");

        private final String text;

        GAClickName(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Builds and shows a dialog with the attender's name and contact lines, plus call, email and
     * add-contact buttons that appear only when the matching data exists. The dialog is held in a
     * field so the button listeners can dismiss or hide it; opening a new one replaces the
     * reference.
     */
    public synchronized void showAttender(final NameObject no, final SlidingMenuActivity act) {
        LogHelper.debug("Global", "showAttender(): " + no.getId());
        //Check to see if that device supports making phone calls
        TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // This only ever clears hasPhoneSupport and never sets it, so once a device reports no
        // phone type the call button stays hidden for every later dialog in this application
        // instance.
        if (tm != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            hasPhoneSupport = false;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(act);
        LayoutInflater inflater = act.getLayoutInflater();
        View convertView = inflater.inflate(R.layout.dialog_attender, null);
        int minWidth;
        // The dialog width is 90% of the screen, capped at 1000 px: a 1080 px screen gives 972, a
        // 1440 px screen gives 1000.
        if (getScreenPixelsX() * 0.9 > 1000.0) {
            minWidth = 1000;
        }
        else {
            minWidth = (int)(getScreenPixelsX() * 0.9);
        }
        convertView.setMinimumWidth(minWidth);

        // ok button
        Button bt = (Button)convertView.findViewById(R.id.dialog_attender_cancel);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // titel
        String title = no.getFirstLastName();
        TextView tv = (TextView)convertView.findViewById(R.id.dialog_attender_title);
        tv.setText(title);

        // text
        String message = "";
        // Institution, phone and email each add one line to the message only when non-empty, so
        // the message is empty when all three are empty.
        if (no.getInstitution().length() > 0) {
            message += (no.getInstitution() + "\n");
        }
        bt = (Button)convertView.findViewById(R.id.dialog_attender_tel);
        if (no.getPhone().length() > 0) {
            final String phone = no.getPhone();
            message += (phone + "\n");
            // The phone number is still listed as text even when the call button is hidden.
            if (hasPhoneSupport) {
                bt.setVisibility(View.VISIBLE);
                bt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        LogHelper.debug("Call, has permission: ", "" + act.hasPermission(android.Manifest.permission.CALL_PHONE));
                        // Uses hide rather than dismiss, so the dialog can return when the dialer
                        // closes.
                        dialog.hide();

                        String number = "tel:" + phone.trim();
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still starts the call.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
                        act.startActivity(callIntent);
                    }
                });
            }
            else {
                bt.setVisibility(View.GONE);
            }
        }
        else {
            bt.setVisibility(View.GONE);
        }

        bt = (Button)convertView.findViewById(R.id.dialog_attender_email);
        if (no.getEmail().length() > 0) {
            final String email = no.getEmail();
            message += (email + "\n");
            bt.setVisibility(View.VISIBLE);
            bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    i.putExtra(Intent.EXTRA_TEXT, "\n\n\n" + getString(R.string.sent_through));
                    try {
                        act.startActivity(Intent.createChooser(i, "Send mail..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(act, getString(R.string.no_installed_email_client), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else {
            bt.setVisibility(View.GONE);
        }

        bt = (Button)convertView.findViewById(R.id.dialog_attender_add_contact);
        // The add-contact button shows when any of first name, phone or email is present; the
        // other fields are sent even when empty.
        if (no.getFirstName().length() > 0 || no.getPhone().length() > 0 || no.getEmail().length() > 0) {
            final String email = no.getEmail();
            final String phone = no.getPhone();
            final String name = no.getFirstLastName();
            final String eInfo = no.geteInfo();
            final String city = no.getCity();
            final String company = no.getCompany();
            final String institution = no.getInstitution();

            bt.setVisibility(View.VISIBLE);
            bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
                    intent.putExtra(ContactsContract.Intents.Insert.POSTAL, city);
                    intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
                    intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, institution);
                    intent.putExtra(ContactsContract.Intents.Insert.NOTES, eInfo);
                    if (android.os.Build.VERSION.SDK_INT > 14) {
                        intent.putExtra("finishActivityOnSaveCompleted", true);
                    }
                    act.startActivity(intent);
                }
            });
        }
        else {
            bt.setVisibility(View.GONE);
        }

        TextView text = (TextView)convertView.findViewById(R.id.dialog_attender_message);
        text.setText(message);

        dialog = b.create();
        dialog.setView(convertView, 0, 0, 0, 0);
        // A transparent window background lets the inflated layout's own shape and margins show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
    }

    /**
     * Returns true when the telephony service is unavailable, so only a reported PHONE_TYPE_NONE
     * counts as unable to call.
     */
    public boolean deviceCanMakeCalls() {
        // Check if the device supports making calls
        TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                return true;
            }
            else{
                return false;
            }
        }
        else {
            return true;
        }
    }

    public void addPersonToContacts(NameObject so, Activity act) {
        NameObject no = so;
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, no.getFirstLastName());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, no.getPhone());
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, no.getEmail());
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, no.getCity());
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, no.getCompany());
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, no.getInstitution());
        intent.putExtra(ContactsContract.Intents.Insert.NOTES, no.geteInfo());
        if (android.os.Build.VERSION.SDK_INT > 14) {
            intent.putExtra("finishActivityOnSaveCompleted", true);
        }
        act.startActivity(intent);
    }

    public void sendMail(String s, Activity act) {

        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", s, null));

        try {
            act.startActivity(Intent.createChooser(emailIntent, "Skicka mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(act, "Det finns ingen email-klient installerad.", Toast.LENGTH_SHORT).show();
        }
    }

    public void makeCall(String tel, final Activity act) {
        try {
            final String number = "tel:" + tel.trim();
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
            act.startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(act, R.string.es_could_not_make_the_call, Toast.LENGTH_SHORT).show();
        }
    }

    public void openBrowser(String url, String title, Activity activity) {
        String s = url;
        if (!s.startsWith("http")) {
            s = "http://" + s;
        }
        Intent intent = new Intent(this, WebBrowser.class);
        intent.putExtra("url", s);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    public void openVCardString(String vcard, Activity activity) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        // The card text is passed inline as a base64 data URI, so nothing is written to storage
        // before the viewer opens it.
        i.setDataAndType(Uri.parse("data:text/x-vcard;base64," + Base64.encodeToString(vcard.getBytes(), Base64.DEFAULT)), "text/x-vcard");
        activity.startActivity(i);
    }

    public NameObject parseVCardString(final String vCard) {
        LogHelper.debug("Global", "parseVCardString()");

        String first = null;
        String last = null;
        String organisation = "";
        String tel = null;
        String address = null;
        String email = "";
        // Only the first card in the string is read; any further cards are ignored.
        VCard vcard = Ezvcard.parse(vCard).first();
        LogHelper.debug("Global", "vcard: " + vcard);
        LogHelper.debug("Global", "vcard.getStructuredName(): " + vcard.getStructuredName());

        // Given and family come straight from the structured name and may each be null, in which
        // case the matching setter below is skipped.
        if (vcard.getStructuredName() != null) {
            first = vcard.getStructuredName().getGiven();
            last = vcard.getStructuredName().getFamily();
        }
        else {
            // With no structured name, the formatted name is split on spaces: "Anna Maria Berg"
            // gives first "Anna" and last "Maria Berg". The last name is built by removing every
            // occurrence of the first word from the whole name, so a repeated word is removed each
            // time it appears.
            String name = vcard.getFormattedName().getValue();
            String[] nameA = name.split(" ");
            if (nameA.length > 1) {
                first = (nameA[0]).trim();
                last = (name.replace(first, "")).trim();
            }
            else {
                first = name.trim();
                last = "";
            }
        }

        if (vcard.getOrganization() != null) {
            organisation = vcard.getOrganization().getValues().get(0);
        }

        /* Getting phonenumber from vcard can be done in two ways
           depending on how the person made the card and what app he used to do so */
        if (vcard.getTelephoneNumbers().size() > 0) {
            // The number may be stored as text or as a tel URI; the URI's number is the fallback
            // when the text form is null.
            tel = vcard.getTelephoneNumbers().get(0).getText();
            if (tel == null) {
                tel = vcard.getTelephoneNumbers().get(0).getUri().getNumber(); 
            }
            LogHelper.debug("Global", "tel: " + tel);
            // As a last resort the first URL value is used as the phone number, but only when
            // neither telephone form gave a number.
            if (tel == null && vcard.getUrls().size() > 0 && vcard.getUrls().get(0) != null) {
                tel = vcard.getUrls().get(0).getValue();
            }
        }

        if (vcard.getEmails() != null && vcard.getEmails().size() > 0) {
            email = vcard.getEmails().get(0).getValue();
        }

        // Street and locality are joined with a space into the field stored as city; with no
        // street, locality alone is used, and it may itself be null.
        if (vcard.getAddresses().size() > 0) {
            Address add = vcard.getAddresses().get(0);
            address = add.getStreetAddress();
            if (address == null) {
                address = add.getLocality();
            }
            else {
                address += (" " + add.getLocality());
            }
            LogHelper.debug("Global", "StreetAddress: " + address);
        }

        LogHelper.debug("Global", "first: " + first);
        LogHelper.debug("Global", "last: " + last);
        LogHelper.debug("Global", "organisation: " + organisation);
        LogHelper.debug("Global", "tel: " + tel);
        LogHelper.debug("Global", "email: " + email);
        LogHelper.debug("Global", "address: " + address);

        /* If the information taken from the vcard was not enough to create a NameObject,
			null is returned to signal that it could not be created. */
        boolean foundSomething = false;
        NameObject no = new NameObject();
        if (first != null) {
            no.setFirstName(first);
            foundSomething = true;
        }
        if (last != null) {
            no.setLastName(last);
            foundSomething = true;
        }
        if (organisation != null) {
            no.setInstitution(organisation);
            foundSomething = true;
        }
        if (tel != null) {
            no.setPhone(tel);
            foundSomething = true;
        }
        if (email != null) {
            no.setEmail(email);
            foundSomething = true;
        }
        if (address != null) {
            no.setCity(address);
            foundSomething = true;
        }
        if (!foundSomething) {
            no = null;
        }
        return no;
    }

    public ArrayList<String> getDayStringsLongToSchedule(String projectName) {
        ArrayList<String> list = new ArrayList<String>();
        SettingsList sl = getSL(projectName);
        DateTime start = sl.getStartDateDate();
        DateTime end = sl.getEndDateDate();
        String datePattern = "EEEE, d MMM";

        if (sl.isUseUSTimeSettings()) {
            datePattern = "EEEE MMMMM d";
        }

        LogHelper.debug("Global", "startDate: " + start.toString(datePattern));
        LogHelper.debug("Global", "endDate: " + end.toString(datePattern));
        // Both ends are inclusive: a start of the 3rd and end of the 5th give three entries. The
        // start and end times of day also count, so if end falls earlier in its day than start,
        // the last day is left out.
        while (start.isBefore(end) || start.isEqual(end)) {
            String day = start.toString(datePattern);
            // Only the first character is upper-cased, so a locale that writes weekday names in
            // lower case still gives "Monday, 3 Jun" style labels.
            day = day.substring(0, 1).toUpperCase() + day.substring(1);
            list.add(day);
            start = start.plusDays(1);
        }
        return list;
    }

    public ArrayList<String> getDayStringsToSchedule(String projectName) {
        ArrayList<String> list = new ArrayList<String>();
        DateTime start = getSL(projectName).getStartDateDate();
        DateTime end = getSL(projectName).getEndDateDate();
        LogHelper.debug("Global", "startDate: " + start.toString("EEEE"));
        LogHelper.debug("Global", "endDate: " + end.toString("EEEE"));
        // Same inclusive loop as above, producing bare weekday names only.
        while (start.isBefore(end) || start.isEqual(end)) {
            String day = start.toString("EEEE");
            list.add(day);
            start = start.plusDays(1);
        }
        return list;
    }

    /**
     * The menu opens from the right and only responds to drags from the screen edge margin; the
     * opening event is reported as a sliding menu click.
     */
    public SlidingMenu addSlidingMenuToActivity(SlidingMenuActivity act) {
        SlidingMenu menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setFadeDegree(0.35f);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

            @Override
            public void onOpened() {
                LogHelper.debug("Global", "Sliding menu did open");
                addEvent(GAClickName.SLIDING_MENU, "didOpen", "Slide");
            }
        });
        menu.attachToActivity(act, SlidingMenu.SLIDING_WINDOW);
        populateSlidingMenu(menu, act);
        return menu;
    }

    public void populateSlidingMenu(SlidingMenu menu, SlidingMenuActivity act) {
        if (menu != null) {
            final SlidingMenuActivity act_ = act;
            LayoutInflater inflater = (LayoutInflater)getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.burger_menu, null);

            SlideMenuConfig smc = getSlideMenuConfig(getProjectName());
            ArrayList<HomeButton> headerButtons = smc.getTopMenu();
            SettingsList sl = getSL();
            int headCol = sl.colorSlidingMenuHeaderBackground;

            RelativeLayout headerHolderLayout = (RelativeLayout)view.findViewById(R.id.sliding_menu_header_buttons_layout_holder);
            headerHolderLayout.setBackgroundColor(headCol);

            LinearLayout headerLayout = (LinearLayout)view.findViewById(R.id.sliding_menu_header_buttons_layout);
            // The header is cleared before refilling, so calling this again on the same menu does
            // not duplicate buttons.
            headerLayout.removeAllViews();
            headerLayout.setWeightSum(1.0f);
            int color = sl.colorSlidingMenuHeaderFront;
            // A LightingColorFilter with multiply 0 and add color replaces every icon pixel's
            // colour with the header front colour while keeping alpha, tinting all icons alike.
            final LightingColorFilter lc = new LightingColorFilter(0, color);
            final View.OnClickListener ocl = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HomeButton hb = (HomeButton)v.getTag();
                    LogHelper.debug("Global", "click on: " + hb.getLocalizedText());

                    /* ! Make sure to go back to homescreen */
                    Intent intent = new Intent(act_, ConferenceHomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    act_.startActivity(intent);
                    homeButtonOnClick(new Pushable(hb), act_, GAClickName.SLIDING_MENU);
                }
            };
            final View.OnClickListener oclFromCurrentAct = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HomeButton hb = (HomeButton)v.getTag();
                    LogHelper.debug("Global", "click on: " + hb.getLocalizedText());
                    homeButtonOnClick(new Pushable(hb), act_, GAClickName.SLIDING_MENU);
                }
            };
            int headTextColor = sl.colorSlidingMenuHeaderFront;
            for (HomeButton hb : headerButtons) {
                View hView = inflater.inflate(R.layout.burger_menu_header, null);

                TextView text = (TextView)hView.findViewById(R.id.sliding_header_text);
                ImageView image = (ImageView)hView.findViewById(R.id.sliding_header_image);
                text.setText(hb.getLocalizedText());
                text.setTextColor(headTextColor);
                if (hb.getForegroundImage().length() > 0) {
                    image.setVisibility(View.VISIBLE);
                    image.setImageBitmap(getBitmapFromStringWithoutDefaultAndScaleDown(hb.getForegroundImage(), getProjectName(), getDip(30), getDip(30), 1));
                    image.getDrawable().setColorFilter(lc);
                }
                else {
                    image.setVisibility(View.GONE);
                }
                hView.setTag(hb);
                hView.setOnClickListener(oclFromCurrentAct);
                hView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f / headerButtons.size()));
                headerLayout.addView(hView);
            }

            menu.setMenu(view);

            ArrayList<HomeButton> list = new ArrayList<HomeButton>();
            // My-event entries are marked as head entries and placed before the main menu entries;
            // order in the list is the display order.
            for (HomeButton hb : smc.getMyEventMenu()) {
                hb.setHeadSlideMenu(true);
                list.add(hb);
            }
            for (HomeButton hb : smc.getMainMenu()) {
                list.add(hb);
            }

            RelativeLayout footerLayout = (RelativeLayout)view.findViewById(R.id.slidingMenuFooterLayout);
            ListView lv = (ListView)view.findViewById(R.id.sliding_menu_list_view);
            SlidingMenuAdapter adapter = new SlidingMenuAdapter(act, R.id.aboutHomeButton, list, ocl, oclFromCurrentAct);
            lv.setAdapter(adapter);

            int mainBGColor = sl.colorSlidingMenuMainBackground;
            lv.setBackgroundColor(mainBGColor);
            footerLayout.setBackgroundColor(mainBGColor);
            ImageView footerImage = (ImageView)view.findViewById(R.id.slidingMenuFooterImage);

            ImageHelper.setImageToViewWithHideIfNotFound(smc.getBottomImageName(),
                    "", footerImage, getDip(200),getDip(50), this );
        }
    }

    /**
     * Serialises the object into the named file.
     * @param filename name of the file to write
     * @param file object to serialise
     */
    private synchronized void saveFileToDisk(String filename, Object file) {
        ObjectOutputStream out;
        try {
            // The write is synchronized with the read below so a file is never read while half
            // written. IOException is printed, anything else is silently dropped, and the stream
            // is not closed if writing fails.
            FileOutputStream fos = getFileOutputStream(filename);
            out = new ObjectOutputStream(fos);
            out.writeObject(file);
            out.flush();

            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {}
    }

    /**
     * Reads a serialised object from the named file.
     * @param filename name of the file to read
     * @return Object fetched from the file
     */
    private synchronized Object readFileFromDisk(String filename) {

        // Returns null when the file is missing, unreadable, or holds a class that cannot be
        // found; callers must handle null.
        Object obj = null;
        try {

            FileInputStream fis = getFileInputStream(filename);
            ObjectInputStream in = new ObjectInputStream(fis);
            obj = in.readObject();
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return obj;
    }

    private static final String PUSH_PREF_FILE = "use_local_push";
    private static final String PUSH_PREF_KEY = "use_local_push";

    public synchronized boolean getUseLocalPush() {
        return getApplicationContext().getSharedPreferences(PUSH_PREF_FILE, Context.MODE_PRIVATE).getBoolean(PUSH_PREF_KEY, false);

    }

    /**
     * The flag is committed before reminders are added or removed, so the reminder code sees the
     * new value. The projectName argument is not used here.
     */
    public synchronized void setUseLocalPush(boolean useLocalPush, String projectName) {
        SharedPreferences settings = getApplicationContext().getSharedPreferences(PUSH_PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PUSH_PREF_KEY, useLocalPush);
        editor.commit();

        if (useLocalPush) {
            addRemindersFromFavourites();
        }
        else {
            removeRemindersFromFavourites();
        }
    }

    /**
     * Old way to add extra settings to setting screen programmatically
     */
    public synchronized ArrayList<ExhibitorObject> getSettingsList(String projectName) {
        ArrayList<ExhibitorObject> list = new ArrayList<ExhibitorObject>();
        // Adds the reminder setting entry only when the project enables internal push for events;
        // otherwise the list is empty.
        if (getSL(projectName).isUseInternalPushForEvent()) {
            ExhibitorObject eo = new ExhibitorObject();
            eo.setType("useLocalPush");
            eo.setTitle("Använd påminnelser");
            eo.setE_info("Lägger till en påminnelse 5 minuter innan varje favoriserat event");
            list.add(eo);
        }
        return list;
    }

    public int getDip(int pixel) {
        final float scale = getBaseContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 30 dp at density 1.5 gives 45,
        // at 2.625 gives 79.
        return (int)(pixel * scale + 0.5f);
    }

}
