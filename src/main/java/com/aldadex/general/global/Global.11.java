package com.aldadex.general.global;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.AbstractListView;
import com.aldadex.general.authorView.AttendersListView;
import com.aldadex.general.authorView.AuthorListView;
import com.aldadex.general.cme.CMELoginActivity;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorScan.ExhibitorScanLoginActivity;
import com.aldadex.general.exhibitorView.ExhibitorListView;
import com.aldadex.general.googleMapsView.GoogleMapsView;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.infoView.InfoListView;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.mapView.mapChooser.MapChooseListView;
import com.aldadex.general.messageBoard.MessageBoardActivity;
import com.aldadex.general.myEventView.MyEventListView;
import com.aldadex.general.noteView.FavoriteNotesListView;
import com.aldadex.general.noteView.NoteView;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.operation.calculator.CPUPCalculator;
import com.aldadex.general.operation.trainingCalendar.TrainingCalendarActivity;
import com.aldadex.general.plist.PlistHelper;
import com.aldadex.general.profile.ProfileLoginActivity;
import com.aldadex.general.profile.kardvaskProfile.KardvaskProfileLoginActivity;
import com.aldadex.general.projects.ProjectsActivity;
import com.aldadex.general.push.PushListView;
import com.aldadex.general.scheduleView.GraphicalSchedule;
import com.aldadex.general.scheduleView.GraphicalScheduleRotate;
import com.aldadex.general.scheduleView.program.ProgramListView;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.google.zxing.integration.android.IntentIntegrator;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class Global extends MultiDexApplication {

    private Bitmap map;

    private ArrayList<MapObject> mapList;
    private ArrayList<Note> noteList;

    /**
     * CLEAR_TOP removes every activity above an existing home screen, so pressing back from home
     * does not return into the menu stack.
     */
    private void showHomeOnClick(Activity act) {

        Intent intent = new Intent(act, ConferenceHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);

    }

    private void projectsButtonOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, ProjectsActivity.class);

        // A non-empty object string turns on the side image; an empty one turns it off. getObject
        // must not be null.
        if(pu.getObject().length() > 0) {
            intent.putExtra("show_side_image", true);
        }
        else {
            intent.putExtra("show_side_image", false);
        }

        intent.putExtra("title", pu.getTitle());
        act.startActivity(intent);

    }

    private void allProjectsButtonOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, ProjectsActivity.class);
        intent.putExtra("title", pu.getTitle());
        intent.putExtra("only_projects", true);

        if(pu.getObject().length() > 0) {
            intent.putExtra("show_side_image", true);
        }
        else {
            intent.putExtra("show_side_image", false);
        }

        act.startActivity(intent);

    }

    private void downloadedProjectsButtonOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, ProjectsActivity.class);
        intent.putExtra("only_downloaded", true);

        if(pu.getObject().length() > 0) {
            intent.putExtra("show_side_image", true);
        }
        else {
            intent.putExtra("show_side_image", false);
        }

        act.startActivity(intent);

    }

    private void abstractButtonOnClick(String option, Activity act) {

        Intent intent = new Intent(act, AbstractListView.class);
        intent.putExtra("listType", ListType.ABSTRACTS);
        act.startActivity(intent);

    }

    /**
     * Collects the IDs of today's events that are running at this moment and passes them to the
     * abstract list as the "events" extra.
     */
    private void programOngoingButtonOnClick(String option, Activity act) {

        ArrayList<PdfObject> events = getSchemeList();
        int schemeDetail = DateHelper.getTodaySchemeDetail();

        DateTime today = new DateTime();
        int rightNowHour = today.getHourOfDay();
        // getMinuteOfDay counts minutes since midnight (e.g. 14:05 gives 845), not the minute
        // within the hour; isOngoing receives it in that form.
        int rightNowMinute = today.getMinuteOfDay();

        ArrayList<Integer> rightNowEvents = new ArrayList<>();

        for (PdfObject event : events) {
            // Event IDs are parsed with Integer.valueOf, so a non-numeric ID throws
            // NumberFormatException and aborts the whole button press.
            boolean isOngoing = event.isOngoing(schemeDetail, rightNowHour, rightNowMinute, true);
            if (isOngoing) {
                rightNowEvents.add(Integer.valueOf(event.getId()));
            }
        }

        // The list view is opened only when at least one event is ongoing; otherwise a dialog
        // explains there is nothing to show.
        if (rightNowEvents.size() == 0) {
            new MaterialDialog.Builder(act)
                    .title(R.string.no_ongoing_events_title)
                    .content(R.string.no_ongoing_events_message)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            Intent intent = new Intent(act, AbstractListView.class);
            intent.putExtra("listType", ListType.PROGRAM_ONGOING);
            intent.putExtra("events", rightNowEvents);
            act.startActivity(intent);
        }

    }

    public void exhibitorsButtonOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, ExhibitorListView.class);
        intent.putExtra("listType", ListType.EXHIBITORS);

        intent.putExtra("title", pu.getTitle());
        act.startActivity(intent);

    }

    private void authorButtonOnClick(Pushable pu, Activity act, boolean onlyGuestSpeakers, boolean justAuthAndMod) {

        String title = pu.getTitle();

        Intent intent = new Intent(act, AuthorListView.class);
        intent.putExtra("listType", ListType.AUTHORS);
        intent.putExtra("title", title);
        intent.putExtra("guest_speakers", onlyGuestSpeakers);
        intent.putExtra("just_authors_and_moderators", justAuthAndMod);
        act.startActivity(intent);

    }

    private void scheduleButtonOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, ProgramListView.class);
        intent.putExtra("listType", ListType.SCHEDULE);
        intent.putExtra("title", pu.getTitle());
        act.startActivity(intent);

    }

    private void graphicalScheduleButtonOnClick(String option, Activity act) {

        Intent intent = new Intent(act, GraphicalSchedule.class);
        intent.putExtra("listType", ListType.SCHEDULE);
        intent.putExtra("noAnimationOnBack", true);

        act.startActivity(intent);

    }

    private void graphicalScheduleRotateButtonOnClick(String option, Activity act) {

        Intent intent = new Intent(act, GraphicalScheduleRotate.class);
        intent.putExtra("listType", ListType.SCHEDULE);
        intent.putExtra("noAnimationOnBack", true);

        act.startActivity(intent);

    }

    private void QRButtonOnClick(Activity act) {
        IntentIntegrator integrator = new IntentIntegrator(act);
        integrator.initiateScan(IntentIntegrator.ALL_CODE_TYPES);
    }

    /**
     * Breakout sessions reuse the graphical schedule, filtered by the workshop type in the object
     * string and always opening on day 0.
     */
    private void breakoutSessionsButtonOnClick(String option, Pushable pu, Activity act) {
        Intent intent = new Intent(act, GraphicalSchedule.class);
        intent.putExtra("listType", ListType.BREAKOUT_SESSIONS);
        intent.putExtra("noAnimationOnBack", true);
        intent.putExtra("workshopType", pu.getObject());
        intent.putExtra("currentDay", 0);
        act.startActivity(intent);
    }

    private void myEventButtonOnClick(String option, Pushable pu, Activity act) {

        String title = pu.getTitle();

        Intent intent = new Intent(act, MyEventListView.class);
        intent.putExtra("title", title);
        act.startActivity(intent);

    }

    private void myNotesButtonOnClick(String option, Pushable pu, Activity act) {

        Intent intent = new Intent(act, FavoriteNotesListView.class);
        intent.putExtra("title", pu.getTitle());
        act.startActivity(intent);

    }

    private void myScheduleButtonOnClick(String option, Pushable pu, Activity act) {

        Intent intent = new Intent(act, ProgramListView.class);
        intent.putExtra("listType", ListType.SCHEDULE_FAVORITES);
        intent.putExtra("title", pu.getTitle());
        act.startActivity(intent);

    }

    private void aboutButtonOnClick(String option, Pushable pu, boolean imageOnSide, Activity act) {

        Intent intent = new Intent(act, InfoListView.class);
        intent.putExtra("type", "aldadex");

        LogHelper.debug("Global", "aboutButtonOnClick() - 1");

        // A non-empty object names the plist to show; one leading slash is stripped so it reads as
        // a relative name, e.g. "/about.plist" becomes "about.plist".
        if (pu.getObject().length() > 0) {
            String filename = pu.getObject();
            if (filename.startsWith("/")) {
                filename = filename.substring(1);
            }
            intent.putExtra("list", filename);
        } else {
            // With no object given, the about list for the current project is passed instead of a
            // filename, so "list" carries two kinds of value.
            intent.putExtra("list", getAboutInfoList(getProjectName()));
        }

        LogHelper.debug("Global", "aboutButtonOnClick() - 2");

        intent.putExtra("title", pu.getTitle());

        if(imageOnSide) {
            intent.putExtra("imageOnSide", pu.getSecondaryObject());
        }

        // For the "ngf" root project the info view is told to show only the list.
        if (getRootProjectName().equals("ngf")) {
            intent.putExtra("use_only_list", true);
        }

        act.startActivity(intent);

    }

    private void mapButtonOnClick(Pushable pu, SlidingMenuActivity act) {

        String title = pu.getTitle();

        boolean mapExists;

        try {
            // A FileNotFoundException from getFile is treated the same as an absent file.
            File map = getFile("map.png");
            mapExists = (map.exists() && map.isFile());
        } catch (FileNotFoundException e) {
            mapExists = false;
            e.printStackTrace();
        }

        LogHelper.debug("Global", "mapButtonOnClick, fileExists: " + mapExists);

        // Fall back to a bundled raw resource when no downloaded map exists
        if (!mapExists) {
            // A resource ID of 0 means no bundled map.png was found, so the map counts as missing.
            mapExists = getResourceIDFromFile("map.png") != 0;
            LogHelper.debug("Global", "rawID: " + getResourceIDFromFile("map.png"));
        }

        LogHelper.debug("Global", "mapButtonOnClick, raw fileExists: " + mapExists);

        ArrayList<MapObject> mapList = getMapList(getProjectName());
        LogHelper.debug("Global", "mapList.size(): " + mapList.size());

        for(MapObject mo : mapList) {
            LogHelper.debug("Global", "Mo: " + mo.getId() + ", " + mo.getTitle());
        }

        // A chooser opens whenever more than one map is listed, even if map.png exists; with zero
        // or one listed map and no image file, the user gets a file-missing message instead.
        if (mapList.size() > 1 || !mapExists) {

            if (getMapList(getProjectName()).size() > 1) {
                Intent intent = new Intent(act, MapChooseListView.class);
                intent.putExtra("title", title);
                act.startActivity(intent);
            } else {
                showPushMessage(getString(R.string.file_missing), getString(R.string.check_back_later), null, act);
            }

        } else {
            Intent intent = new Intent(act, MapMain.class);

            // With an empty list MapMain is started without a map_object extra, so it has to fall
            // back to map.png found above.
            if (mapList.size() == 1) {
                MapObject mo = mapList.get(0);
                intent.putExtra("map_object", mo);
            }

            LogHelper.debug("Global", "Title: " + title);
            intent.putExtra("title", title);
            act.startActivity(intent);
        }

    }

    private void peopleButtonOnClick(Pushable pu, Activity act) {

        // replaceFirst drops the first slash wherever it occurs, not only a leading one, so
        // "dir/a.plist" becomes "dira.plist".
        String filename = pu.getObject().replaceFirst("/", "");
        LogHelper.debug("Global", "Filename: " + filename);
        String title = pu.getTitle();

        Intent intent = new Intent(act, AttendersListView.class);
        intent.putExtra("listType", ListType.ATTENDERS);
        intent.putExtra("title", title);
        intent.putExtra("Object", filename);
        act.startActivity(intent);

    }

    private void pdfButtonOnClick(Pushable pu, SlidingMenuActivity act) {

        LogHelper.debug("Global", "pdfButtonOnClick()");

        try {
            // Only a missing file is caught here; the user is told to check back later rather than
            // seeing an error.
            openPDFInternal(getFile(pu.getObject()), pu.getTitle(), act);
        } catch (FileNotFoundException e) {
            showPushMessage(getString(R.string.file_missing), getString(R.string.check_back_later), null, act);
            e.printStackTrace();
        }

    }

    private void poweredByButtonOnClick(Pushable pu, Activity act) {
        openBrowser(pu.getObject(), "", act);
    }

    private void contactButtonOnClick(Pushable pu, Activity act) {
        openBrowser(pu.getObject(), pu.getTitle(), act);
    }

    private void chatButtonOnClick(Pushable pu) {
    }

    private void personalReplicaButtonOnClick(String option, Pushable pu, Activity act) {

        // This intent is built from the application context rather than the calling activity;
        // starting it through act still works because startActivity is called on the activity.
        Intent intent = new Intent(this, InfoListView.class);

        // With no cached humor list, the outer plist is queued for download under its
        // slash-prefixed name and then parsed by its relative name.
        if (getHumorFoodList() == null) {
            String name = "/humor_outer.plist";
            if (name.startsWith("/")) {

                addDownloadJob(name, getProjectName(), null);

                name = name.substring(1);
            }
            intent.putExtra("list", PlistHelper.parseAboutList(name, getProjectName(), this));
        } else {
            intent.putExtra("list", getHumorFoodList());
        }

        String title = pu.getTitle();


        intent.putExtra("title", title);
        act.startActivity(intent);

    }

    private void generalNoteButtonOnClick(String option, Pushable pu, Activity act) {

        Intent intent = new Intent(act, NoteView.class);

        // This note serves as a lookup key: indexOf finds the stored general note through
        // Note.equals, and the "-1" ID and empty field only matter as far as equals compares them.
        Note newNote = new Note("-1", "", getString(R.string.note_general));

        ArrayList<Note> nl = getNoteList();
        int index = nl.indexOf(newNote);

        // If no general note is stored, nothing happens and the button press is silently ignored.
        if (index >= 0) {
            Note note = (Note) getNoteList().get(index);

            intent.putExtra("type", "author");
            intent.putExtra("note", note);
            intent.putExtra("from", true);

            String title = pu.getTitle();

            intent.putExtra("title", title);
            act.startActivity(intent);

        }

    }

    private void cmeMainButtonOnClick(String option, Pushable pu, Activity act) {

        Intent intent = new Intent(act, CMELoginActivity.class);

        intent.putExtra("title", pu.getTitle());
        act.startActivity(intent);

    }

    private void cpupCalculatorButtonOnClick(String option, Pushable pu, Activity act) {

        Intent intent = new Intent(act, CPUPCalculator.class);

        act.startActivity(intent);

    }

    private void pushButtonOnClick(String option, Pushable pu, Activity act) {

        Intent intent = new Intent(act, PushListView.class);

        intent.putExtra("title", pu.getTitle());
        act.startActivity(intent);

    }

    private void newsButtonOnClick(String option, Pushable pu, Activity act) {

        Intent intent = new Intent(act, PushListView.class);

        intent.putExtra("title", pu.getTitle());
        intent.putExtra("is_news_feed", true);
        act.startActivity(intent);

    }

    private void messageBoardOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, MessageBoardActivity.class);

        intent.putExtra("title", pu.getTitle());
        intent.putExtra("event_id", pu.getObject());
        act.startActivity(intent);

    }

    private void googleMapsOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, GoogleMapsView.class);

        intent.putExtra("title", pu.getTitle());
        act.startActivity(intent);

    }

    private void exhibitorScanOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, ExhibitorScanLoginActivity.class);

        act.startActivity(intent);

    }

    private void profileOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, ProfileLoginActivity.class);

        act.startActivity(intent);

    }

    private void kardvaskProfileOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, KardvaskProfileLoginActivity.class);

        act.startActivity(intent);

    }

    private void trainingCalendarOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, TrainingCalendarActivity.class);

        act.startActivity(intent);

    }

    /**
     * Returns -1 when the package info cannot be read, so callers can tell a failure apart from
     * any real version code.
     */
    public int getVersionCode() {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

}
