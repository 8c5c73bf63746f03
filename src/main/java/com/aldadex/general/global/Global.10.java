package com.aldadex.general.global;

import android.content.Intent;
import android.net.Uri;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.AbstractListView;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.authorView.AttendersListView;
import com.aldadex.general.bonesupport.timer.BoneSupportTimer;
import com.aldadex.general.diagnoseList.DiagnoseListViewNew;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorView.ExhibitorInner;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView;
import com.aldadex.general.formView.scrollView.FormScrollViewActivity;
import com.aldadex.general.fullScreenImage.FullScreenImage;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.helper.PatientHelper;
import com.aldadex.general.infoView.InfoListView;
import com.aldadex.general.localWebViewer.LocalWebViewer;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.mapView.mapChooser.MapChooseListView;
import com.aldadex.general.objects.PdfObject;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;

public class Global extends MultiDexApplication {

	/**
	 * Each constant carries the label sent with analytics events; toString returns that label, so
	 * renaming a constant leaves the reported text unchanged.
	 */
	public static enum GAClickName {
	    HOME("Home"),
	    PROGRAM("Program"),
	    INFO("Info"),
	    EXHIBITOR("Exhibitor"),
	    MY_EVENT("My Meeting"),
	    MAP("Map"),
	    CME("CME"),
	    SPEAKER("Speakers"),
	    ABSTRACTS("Abstracts"),
	    ATTENDERS("Attenders"),
	    SPLASH("Splash"),
	    BECAME_ACTIVE("Became Active"),
	    SLIDING_MENU("Sliding Menu"),
	    PROJECT("Project"),
	    SPONSOR("Sponsor"),
		CPUP("CPUP"),
		ACTA("ACTA"),
	    PATIENT("Patient");
		
	    private final String text;
	 
	    private GAClickName(final String text) {
	        this.text = text;
	    }
		 
	    @Override
	    public String toString() {
	        return text;
	    }
	}

	/**
	 * Dispatches a home-screen button to the screen or action named by its method.
	 */
	public void homeButtonOnClick(Pushable hb, SlidingMenuActivity act, GAClickName clickName) {
		
		// The method string must not be null, because every branch below calls equals on it. The
		// branches are tested top to bottom and the first match wins, so the order of the checks
		// decides which handler a shared name reaches.
		String method = hb.getMethod();
		
		LogHelper.debug("Global", "homeButtonOnClick(): " + hb.getMethod());
	
		if (clickName != null) {
			// An empty title falls back to the method name as the event label, so the event is
			// never logged with a blank label.
			addEvent(clickName, "buttonOnClick", hb.getTitle().length() > 0 ? hb.getTitle() : method);
		}
		
		// Event
		if (method.equals("EXHIBITORS") || method.equals("EXHIBITOR") || method.equals("exhibitorsButtonOnClick") || method.equals("exhibitorsWaterfallButtonOnClick")) {
			exhibitorsButtonOnClick(hb, act);
		} else if (method.equals("PEOPLE_AUTHOR_ALL") || method.equals("authorButtonOnClick") || method.equals("authorScheduleButtonOnClick") || method.equals("authorScheduleWaterfallButtonOnClick")) {
			authorButtonOnClick(hb, act, false, false);
		} else if (method.equals("PEOPLE_GUEST")) {
			authorButtonOnClick(hb, act, true, false);
		} else if (method.equals("PEOPLE_AUTHOR_SCHEDULE") || method.equals("PEOPLE_SCHEDULE")) {
			authorButtonOnClick(hb, act, false, true);
		} else if (method.equals("PROGRAM") || method.equals("scheduleButtonOnClick") || method.equals("listScheduleButtonOnClick") || method.equals("programButtonOnClick")) {
			scheduleButtonOnClick(hb, act);
		} else if (method.equals("MY_EVENT") || method.equals("personalButtonOnClick")) {
			myEventButtonOnClick(method, hb, act);
		} 
		
		// Abstracts	
		else if (method.equals("PROGRAM_ABSTRACT") || method.equals("ABSTRACT") || method.equals("abstractButtonOnClick") || method.equals("abstractProgramButtonOnClick")) {
			abstractButtonOnClick(method, act);
		}
		
		// Program	
		else if (method.equals("PROGRAM_ONGOING")) {
			programOngoingButtonOnClick(method, act);
		}
		
		// About
		else if (method.equals("INFO") || method.equals("aboutButtonOnClick") || method.equals("infoWithFileButtonOnClick") || method.equals("infoButtonOnClick") || method.equals("infoWaterfallButtonOnClick") || method.equals("infoWithFileWaterfallButtonOnClick") || method.equals("aboutWaterfallButtonOnClick")) {
			aboutButtonOnClick(method, hb, false, act);
		} else if (method.equals("INFO_WITHSIDEIMAGE") || method.equals("infoWithFileAndSideImageButtonOnClick")) {
			aboutButtonOnClick(method, hb, true, act);
		}
		
		// Map
		else if (method.equals("MAP") || method.equals("mapButtonOnClick")) {
			mapButtonOnClick(hb, act);
		}
		
		// People
		else if (method.equals("PEOPLE") || method.equals("peopleButtonOnClick") || method.equals("peopleWaterfallButtonOnClick")) {
			peopleButtonOnClick(hb, act);
		}
		
		// PDF
		else if (method.equals("pdfButtonOnClick")) {
			pdfButtonOnClick(hb, act);
		}
		
		// Personal Replica
		else if (method.equals("personalReplicaButtonOnClick")) {
			personalReplicaButtonOnClick(method, hb, act);
		}
		
		// Breakouts
		else if (method.equals("breakoutSessionsButtonOnClick")) {
			breakoutSessionsButtonOnClick(method, hb, act);
		}
		
		// Workshops
		else if (method.equals("workshopSessionsButtonOnClick")) {
			breakoutSessionsButtonOnClick(method, hb, act);
		}
		
		// Program Graphical
		else if (method.equals("PROGRAM_GRAPH") || method.equals("graphicalScheduleButtonOnClick")) {
			graphicalScheduleRotateButtonOnClick(method, act);
		} else if (method.equals("PROGRAM_GRAPH_FLIPPED")) {
			graphicalScheduleRotateButtonOnClick(method, act);
		}
		
		// Contact and Powered By
		else if (method.equals("WWW") || method.equals("OPEN_CONTACT") || method.equals("openContactButtonOnClick")) {
			contactButtonOnClick(hb, act);
		} else if (method.equals("poweredByOnClick")) {
			poweredByButtonOnClick(hb, act);
		} 
		
		// Chat
		else if (method.equals("chatButtonOnClick")) {
			chatButtonOnClick(hb);
		} else if (method.equals("QR") || method.equals("qrButtonOnClick")) {
			QRButtonOnClick(act);
		} 
		
		// Note
		else if (method.equals("NOTE") || method.equals("generalNoteButtonOnClick")) {
			generalNoteButtonOnClick(method, hb, act);
		} 
		
		// Projects
		else if (method.equals("PROJECTS_WITHSIDEIMAGE") || method.equals("projectsWithSideImageButtonOnClick")) {
			projectsButtonOnClick(hb, act);
		}
		else if (method.equals("allProjectsButtonOnClick") || method.equals("PROJECTS_ALL")) {
			allProjectsButtonOnClick(hb, act);
		}
		else if (method.equals("downloadedProjectsButtonOnClick")) {
			downloadedProjectsButtonOnClick(hb, act);
		} 
		
		// My Notes
		else if (method.equals("MY_NOTES") || method.equals("myNotesButtonOnClick")) {
			myNotesButtonOnClick(method, hb, act);
		} 
		
		// My Agenda
		else if (method.equals("MY_PROGRAM")) {
			myScheduleButtonOnClick(method, hb, act);
		} 
		
		// CME main
		else if (method.equalsIgnoreCase("cme_main")) {
			// The match ignores case here, unlike most branches above, so "CME_MAIN" and
			// "cme_main" both open this screen.
			cmeMainButtonOnClick(method, hb, act);
		} 
		
		// Inner Info
		else if (method.equalsIgnoreCase("INFO_INNER")) {
			ExhibitorObject inner_info = null;
			LogHelper.debug("Global", "homeButtonOnClick, hb.getObject(): " + hb.getObject() + ", hb.getSecondaryObject(): " + hb.getSecondaryObject());
			// Both the list file and the item id are needed. If either is empty, or no parsed item
			// has that id, nothing is opened.
			if (hb.getObject().length() > 0 && hb.getSecondaryObject().length() > 0) {
				ArrayList<ExhibitorObject> al = PlistHelper.parseAboutList(hb.getObject(), getProjectName(), this);
				for (ExhibitorObject eo : al) {
					if (eo.getId().equals(hb.getSecondaryObject())) {
						inner_info = eo;
						break;
					}
				}
			}
			if (inner_info != null) {
				pushInfoObject(inner_info, act, false);
			}
		} 
		
		// Inner Program
		else if (method.equalsIgnoreCase("PROGRAM_INNER")) {
			PdfObject sessionToOpen = null;
			LogHelper.debug("Global", "homeButtonOnClick, PROGRAM_INNER, hb.getObject(): " + hb.getObject() + ", hb.getSecondaryObject(): " + hb.getSecondaryObject());
			if (hb.getObject().length() > 0) {
				try {
					// A non-numeric object makes parseInt throw. The exception is caught and
					// printed, sessionToOpen stays null, and no screen opens.
					int session_id = Integer.parseInt(hb.getObject());
					sessionToOpen = this.getEventWithId(session_id);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (sessionToOpen != null) {
				Intent i = new Intent(act, AbstractSlideView.class);
				i.putExtra("pdf", sessionToOpen);
				act.startActivity(i);
			}
		} 
		
		// Inner Exhibitor
		else if (method.equalsIgnoreCase("EXHIBITOR_INNER")) {
			ExhibitorObject inner_exhibitor_info = null;
			LogHelper.debug("Global", "homeButtonOnClick, EXHIBITOR_INNER, hb.getObject(): " + hb.getObject() + ", hb.getSecondaryObject(): " + hb.getSecondaryObject());
			if (hb.getObject().length() > 0) {
				try {
					inner_exhibitor_info = this.getExhibitorWithId(hb.getObject());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (inner_exhibitor_info != null) {
				// The intent is built from the application rather than the activity. It is still
				// started through the activity, so it joins that activity's task.
				Intent intent = new Intent(this, ExhibitorSlideView.class); 
				intent.putExtra("eo", inner_exhibitor_info);
				act.startActivity(intent);
			}
		} 
		
		// Show Home
		else if (method.equalsIgnoreCase("SHOW_HOME")) {
			showHomeOnClick(act);
		} 
		
		// CPUP Calculator
		else if (method.equalsIgnoreCase("CPUP_CALCULATOR")) {
			cpupCalculatorButtonOnClick(method, hb, act);
		}
		
		// Push
		else if (method.equalsIgnoreCase("PUSH")) {
			pushButtonOnClick(method, hb, act);
		}
		
		// News Feed
		else if (method.equalsIgnoreCase("NEWS_FEED")) {
			newsButtonOnClick(method, hb, act);
		}

		// Bone support Timer
		else if (method.equals("TIMER_BS")) {
			boneSupportTimerButtonOnClick(hb.getMethod(), hb, act);
		}
		
		// MESSAGE_BOARD
		else if (method.equals("MESSAGE_BOARD")) {
			messageBoardOnClick(hb, act);
		}

		// Google Maps
		else if (method.equals("MAP_GOOGLE")) {
			googleMapsOnClick(hb, act);
		}

		// Exhibitor scan
		else if (method.equals("EXHIBITOR_SCAN")) {
			exhibitorScanOnClick(hb, act);
		}

		// Profile
		else if (method.equals("PROFILE")) {
			profileOnClick(hb, act);
		}
		
		// Kardvask Profile
		else if (method.equals("PROFILE_ATTENDEE")) {
			kardvaskProfileOnClick(hb, act);
		}
		
		// Submethods
		else if (method.equals("F") || method.equals("Quiz") || method.equals("QuizModal")) {
			Intent intent = new Intent(act, FormScrollViewActivity.class); 
			// form_name is added only when the object is non-empty, so the form screen must cope
			// with the extra being absent.
			if (hb.getObject() != null && hb.getObject().length() > 0) {
				intent.putExtra("form_name", hb.getObject());
			}
			// form_type: 0 = normal form, 1 = quiz
			if (hb.getMethod().equals("F")) {
				intent.putExtra("form_type", 0);
			} else if (hb.getMethod().equals("Quiz") || hb.getMethod().equals("QuizModal")) {
				intent.putExtra("form_type", 1);
			}
			
			intent.putExtra("form_title", hb.getTitle());
			act.startActivity(intent);
		}
		
		//**********
		//** Training Calendar ****************************************
		//**********
		else if(method.equals("TRANING_CALENDAR")) {
			trainingCalendarOnClick(hb, act);
		}
		
		else if (method.equals("M")) {
			// Zero maps also goes straight to MapMain. The chooser appears only when there are two
			// or more maps.
			if(getMapList(getProjectName()).size() <= 1) {
				Intent intent = new Intent(act, MapMain.class); 
				act.startActivity(intent);
			} else {
				Intent intent = new Intent(act, MapChooseListView.class); 
				act.startActivity(intent);
			}
		} else if(method.equals("GM")) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(hb.getObject()));
				act.startActivity(browserIntent);
		} else if (method.equals("E")) {
			Intent i = new Intent(act, ExhibitorInner.class);
			i.putExtra("exh", hb.getExhibitorObject());
			i.putExtra("fromAbout", true);
			act.startActivity(i);
		} else if (method.equals("A")) {
			Intent i = new Intent(act, ExhibitorInner.class);
			i.putExtra("exh", hb.getExhibitorObject());
			i.putExtra("fromAbout", true);
			i.putExtra("fromAboutHideImageAndSlogan", true);
			act.startActivity(i);
		} else if (method.equals("L")) {
			Intent intent = new Intent(act, InfoListView.class); 
			
			// An object starting with / comes from the host, so queue a download of it
			String file_to_use = hb.getObject();
			// Take the object "/demo_info.plist" with project name "demo". The download is queued
			// under the full path, and the local name becomes "info.plist" after the leading slash
			// and the "demo_" prefix are removed.
			if (file_to_use.startsWith("/")) {
				addDownloadJob(file_to_use, getProjectName(), null);
				// Strip to get local plist
				file_to_use = file_to_use.substring(1);
				// replace removes every occurrence of the project prefix, not just the first one.
				file_to_use = file_to_use.replace(this.getProjectName() + "_", "");
			}
			
			// The list is parsed at once from the local copy. A download queued just above may not
			// have finished yet, so this parse can see an older file or none.
			intent.putExtra("list", PlistHelper.parseAboutList(file_to_use, getProjectName(), this));
			intent.putExtra("title", hb.getTitle());
			intent.putExtra("use_only_list", hb.isUseOnlyList());
			act.startActivity(intent);
		} else if (method.equals("PDF")) {
			File pdfFile;
			try {
				// replaceFirst removes the first "/" wherever it appears, not only a leading one.
				// A missing file is caught and printed, and no viewer opens.
				pdfFile = getFile(hb.getObject().replaceFirst("/", ""));
				openPDFInternal(pdfFile, hb.getTitle(), act);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else if (method.equals("WWW") || method.equals("REG")) {
			String url = "";
			if (hb.getObject().startsWith("http://") || hb.getObject().startsWith("https://")) {
				url = hb.getObject();
			} else {
				url = "http://" + hb.getObject();
			}
			Intent intent = new Intent(act, WebBrowser.class); 
			intent.putExtra("url", url);
			intent.putExtra("title", hb.getTitle());
			act.startActivity(intent);
		} else if (method.equals("HTML")) {
			Intent intent = new Intent(act, LocalWebViewer.class); 
			
			intent.putExtra("url", hb.getObject());
			intent.putExtra("title", hb.getTitle());
			act.startActivity(intent);
		} else if (method.equals("ABSTRACTS")) {
			Intent intent = new Intent(act, AbstractListView.class); 
			intent.putExtra("listType", ListType.ABSTRACTS);
			act.startActivity(intent);
		} else if (method.equals("PEOPLE")) {
			String filename = hb.getObject().replaceFirst("/", "");
			LogHelper.debug("Global", "Filename: " + filename);
			// A null or empty attendee list shows a toast instead of opening an empty screen. The
			// list is looked up twice, once for the null check and once for the size.
			if(getAttendersList(filename, getProjectName()) != null && getAttendersList(filename, getProjectName()).size() != 0) {
				Intent intent = new Intent(act, AttendersListView.class); 
				intent.putExtra("listType", ListType.ATTENDERS);
				intent.putExtra("title", hb.getTitle());
				intent.putExtra("Object", filename);
				act.startActivity(intent);
			} else {
				Toast.makeText(this, getString(R.string.file_missing) + ". " + getString(R.string.check_back_later), Toast.LENGTH_LONG).show();
			}
		} else if(method.equals("SETTINGS")){
			Intent intent = new Intent(act, SettingsListView.class); 
			intent.putExtra("list", getSettingsList(getProjectName()));
			intent.putExtra("title", getString(R.string.settings));
			act.startActivity(intent);
		} else if (method.equals("useExhibitorQuiz")) {
			Intent intent = new Intent(act, QuizListView.class); 
			intent.putExtra("title", getString(R.string.quiz_walk));
			act.startActivity(intent);
		} else if (method.equals("DIAGNOSE")) {
			Intent intent = new Intent(act, DiagnoseListViewNew.class); 
			intent.putExtra("title", hb.getTitle());
			intent.putExtra("filename", hb.getObject().replaceFirst("/", ""));
			act.startActivity(intent);
		} else if (method.equals("DIAGNOSE_FAV")) {
			Intent intent = new Intent(act, DiagnoseListViewNew.class); 
			intent.putExtra("title", hb.getTitle());
			intent.putExtra("isFavorites", true);
			act.startActivity(intent);
		} else if (method.equals("VIDEO")) {
			Intent intent = new Intent(act, VideoPlayer.class); 
			// Only a leading slash is stripped here. Other branches use replaceFirst, which drops
			// the first slash anywhere in the string.
			intent.putExtra(VideoPlayer.FILE_NAME, hb.getObject().startsWith("/") ? hb.getObject().replaceFirst("/", "") : hb.getObject());
			intent.putExtra("title", hb.getTitle());
			act.startActivity(intent);
		} else if (method.equals("IMAGE")) {
			Intent intent = new Intent(act, FullScreenImage.class); 
			intent.putExtra("image_path", hb.getObject().replaceFirst("/", ""));
			act.startActivity(intent);
		} else if (method.equals("MY_OPERATION")) {
			// The operation config always comes from "operation.plist" in the current project.
			// When it is null, nothing opens and the user gets no message.
			OperationConfig oc = PatientHelper.getOperationConfig("operation.plist", getProjectName(), this);
			LogHelper.debug("Global", "--- oc: " + oc);
			if (oc != null) {
				Intent intent = new Intent(act, OperationListView.class); 
				intent.putExtra("OPERATION_CONFIG_", oc);
				intent.putExtra("title", hb.getTitle());
				// The info list is attached only when the config names a plist, so
				// OperationListView must handle OPERATION_INFO_LIST being absent.
				if (oc.getInfoPlistName().length() > 0) {
					ArrayList<ExhibitorObject> infoList = PlistHelper.parseAboutList(oc.getInfoPlistName(), getProjectName(), this);
					intent.putExtra("OPERATION_INFO_LIST", infoList);
				}
				
				LogHelper.debug("Global", "--- oc, title: " + oc.getTitle());
				LogHelper.debug("Global", "--- oc, list: " + oc.getChoosedOperations().size());
				
				act.startActivity(intent);
			}
		} else if (method.equals("CPUP_CALCULATOR")) {
			Intent intent = new Intent(act, CPUPCalculator.class); 
			act.startActivity(intent);
		} else if (method.equals("TIMER_BS")) {
			Intent intent = new Intent(act, BoneSupportTimer.class); 
			intent.putExtra("title", hb.getTitle());
			act.startActivity(intent);
		}
	}
}
