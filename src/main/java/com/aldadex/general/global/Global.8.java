package com.aldadex.general.global;
import android.app.Activity;
import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;
import com.aldadex.general.R;
import com.aldadex.general.badgeListener.BadgeListener;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.exhibitorScan.ServerHelper.ExhibitorScanServerHelper;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.Category;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.reminderService.ReminderHelper;
import com.aldadex.general.operation.Operation;
import com.aldadex.general.operation.OperationConfig;
import com.aldadex.general.quizwalk.QuizAnswer;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.google.gson.Gson;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.joda.time.DateTime;

public class Global extends MultiDexApplication {

	private ArrayList<ExhibitorObject> exhibitorList;
	private ArrayList<ExhibitorObject> exhibitorFavoritesList;
	private ArrayList<ExhibitorObject> exhibitorsWithLogo;
	private HashSet<Integer> updatedSchemeIDs;
	private HashSet<String> updatedExhibitorIDs;
	private HashSet<String> updatedExhibitorIDsWithLogo;
	private SettingsList sl;
	
	private BadgeListener badgeListener;
	
	protected Gson gson;
	
	public synchronized void checkExhibitorFavorites(String projectName){
		// These getters load the lists and sets from disk into the fields used below, so they must
		// run before the loop.
		getExhibitorFavoritesList(); //Getting all data from disk to check against later
		getExhibitorsWithLogo();
		getUpdatedExhibitorIDs();
		getUpdatedExhibitorIDsWithLogo();
		boolean updatedEx = false;
		// With no exhibitor list loaded nothing is checked or saved, but the badge listener is
		// still told to refresh.
		if(exhibitorList != null){
			HashSet<String> allExhSet = new HashSet<String>();
			for(ExhibitorObject mainEO : exhibitorList){
				allExhSet.add(mainEO.getId());
				for(int j = 0; j < exhibitorFavoritesList.size(); j++){
					ExhibitorObject favEO = exhibitorFavoritesList.get(j);
					// equals() matches the same exhibitor while otherAttributesEqual() tells
					// whether its details changed, so a favorite is only replaced and flagged when
					// the fresh copy differs.
					if(mainEO.equals(favEO) && !mainEO.otherAttributesEqual(favEO)){
						exhibitorFavoritesList.set(j, mainEO);
						updatedEx = true;
						updatedExhibitorIDs.add(mainEO.getId());
						break;
					}
				}
				//Do we also have to check for exhibitors with logo?
				if(getSL(projectName).isUseUpdatedNotification()){
					// The three branches cover a new logo, a changed exhibitor that already had a
					// logo, and a logo that was removed; an exhibitor that keeps its logo with
					// equal attributes falls through unchanged.
					if(!exhibitorsWithLogo.contains(mainEO) && mainEO.getLogo().length() > 0){
						updatedExhibitorIDsWithLogo.add(mainEO.getId());
						exhibitorsWithLogo.add(mainEO);
					} else if(exhibitorsWithLogo.contains(mainEO) && mainEO.getLogo().length() > 0){
						int index = exhibitorsWithLogo.indexOf(mainEO);
						if(!mainEO.otherAttributesEqual(exhibitorsWithLogo.get(index))){
							exhibitorsWithLogo.set(index, mainEO);
							updatedExhibitorIDsWithLogo.add(mainEO.getId());
						}
					} else if(mainEO.getLogo().length() == 0){
						exhibitorsWithLogo.remove(mainEO);
						updatedExhibitorIDsWithLogo.remove(mainEO.getId());
					}
				}
			}
			//Remove objects that have been removed from the main ex list
			Iterator<String> idIterator = updatedExhibitorIDs.iterator();
			while(idIterator.hasNext()){
				String id = idIterator.next();
				if(!allExhSet.contains(id)){
					idIterator.remove();
					updatedExhibitorIDsWithLogo.remove(id);
				}
			}
			if(updatedEx){
				saveFileToDisk("exhibitorsFavorites.txt", exhibitorFavoritesList);
			}
			//Even if nothing has changed it is safe to save this so that we can get rid of old IDs
			saveFileToDisk("updatedExhibitorIDs.txt", updatedExhibitorIDs);
			saveFileToDisk("updatedExhibitorIDsWithLogo.txt", updatedExhibitorIDsWithLogo);
			saveFileToDisk("exhibitorsWithLogo.txt", exhibitorsWithLogo);
		}
		if(badgeListener != null)
			badgeListener.badgeNumberChanged();
	}
	
	/**
	 * Reloads the set from disk before removing, so the saved file reflects the current stored
	 * state.
	 */
	public synchronized void removeUpdatedFromSchedule(int id){
		getUpdatedSchemeIDs(); //Just to be safe
		updatedSchemeIDs.remove(id);
		saveFileToDisk("updatedSchemeIDs.txt", updatedSchemeIDs);
	}
	
	/**
	 * Both updated sets are reloaded and cleared of the id so the badge state stays consistent
	 * across them.
	 */
	public synchronized void removeUpdatedFromExhibitors(String id){
		getUpdatedExhibitorIDs(); //Just to be safe
		getUpdatedExhibitorIDsWithLogo();
		updatedExhibitorIDs.remove(id);
		updatedExhibitorIDsWithLogo.remove(id);
		saveFileToDisk("updatedExhibitorIDs.txt", updatedExhibitorIDs);
		saveFileToDisk("updatedExhibitorIDsWithLogo.txt", updatedExhibitorIDsWithLogo);
	}
	
	/**
	 * Get selected categories ids on the new format
	 * @param projectName
	 * @return Selected categories ids on the new format
	 */
	public synchronized HashSet<Integer> getSelectedCategoriesIdNew(String projectName){
		HashSet<Integer> list;
		String fn = "selectedCategoriesNew.txt";
		try{
			FileInputStream fis = getFileInputStream(fn);
			ObjectInputStream in = new ObjectInputStream(fis);
			list = (HashSet<Integer>) in.readObject();
			in.close();
		} catch (IOException e){
			e.printStackTrace();
			SettingsList sl = getSL(projectName);
			ArrayList<Category> clist = new ArrayList<Category>();
			if(sl != null)
				clist = sl.getCategoriesWithoutNotSpec();
			list = new HashSet<Integer>();
			for(Category cat : clist){
				list.add(cat.getId());
			}
		} catch (ClassNotFoundException e){
			e.printStackTrace();
			SettingsList sl = getSL(projectName);
			ArrayList<Category> clist = new ArrayList<Category>();
			if(sl != null)
				clist = sl.getCategoriesWithoutNotSpec();
			list = new HashSet<Integer>();
			for(Category cat : clist){
				list.add(cat.getId());
			}
			// On a class mismatch the fallback built above is discarded and the result is always
			// an empty set.
			list = new HashSet<Integer>();
		}
		return list;
	}
	
	/**
	 * Returns false only for unexpected exceptions; I/O failures while opening or writing are
	 * printed and still reported as true.
	 */
	public synchronized boolean setSelectedCategoriesId(HashSet<Integer> list){
		try{
			FileOutputStream fos;
			ObjectOutputStream out;
			String fn = "selectedCategoriesNew.txt";
			
			try{
				fos = getFileOutputStream(fn);
				out = new ObjectOutputStream(fos);
			}catch(IOException e){
				e.printStackTrace();
				return true;
			}
			
			try{
				out.writeObject(list);
				out.flush();
				out.close();
			}catch (IOException e){
				e.printStackTrace();
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Add id of selected category to selected categories list. Only use file on the new format, may use all categories if none exist.
	 * @param id
	 * @param projectName
	 * @return Succes
	 */
	public synchronized boolean addSelectedCategoriesId(int id, String projectName){
		// The set is read first so that a missing file starts from the all-categories fallback
		// before the id is added.
		HashSet<Integer> list = getSelectedCategoriesIdNew(projectName);
		list.add(id);

		try{
			FileOutputStream fos;
			ObjectOutputStream out;
			String fn = "selectedCategoriesNew.txt";

			try{
				fos = getFileOutputStream(fn);
				out = new ObjectOutputStream(fos);
			}catch(IOException e){
				e.printStackTrace();
				return true;
			}

			try{
				out.writeObject(list);
				out.flush();
				out.close();
			}catch (IOException e){
				e.printStackTrace();
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * Remove id of selected category from selected categories list. Only use file on the new format, may use all categories if none exist.
	 * @param id
	 * @param projectName
	 * @return Succes
	 */
	public synchronized boolean removeSelectedCategoriesId(int id, String projectName){
		HashSet<Integer> list = getSelectedCategoriesIdNew(projectName);
		list.remove(id);

		try{
			FileOutputStream fos;
			ObjectOutputStream out;
			String fn = "selectedCategoriesNew.txt";

			try{
				fos = getFileOutputStream(fn);
				out = new ObjectOutputStream(fos);
			}catch(IOException e){
				e.printStackTrace();
				return true;
			}

			try{
				out.writeObject(list);
				out.flush();
				out.close();
			}catch (IOException e){
				e.printStackTrace();
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * Old Get Selected categories from filter, without shortnames
	 * @return Old format, String list
	 */
	public synchronized HashSet<String> getSelectedCategoriesLong(){
		HashSet<String> list;
		String fn = "selectedCategories.txt";
		try{
			FileInputStream fis = getFileInputStream(fn);
			ObjectInputStream in = new ObjectInputStream(fis);
			list = (HashSet<String>) in.readObject();
			in.close();
		} catch (IOException e){
			e.printStackTrace();
			list = new HashSet<String>();
		} catch (ClassNotFoundException e){
			e.printStackTrace();
			list = new HashSet<String>();
		}
		return list;
	}
	
	/**
	 * Old get selected categories from filter
	 * @return Old format, String List using shortnames
	 */
	public synchronized HashSet<String> getSelectedCategoriesShort(String projectName){
		// Old format stores full category names; they are mapped to short names by scanning the
		// schedule's categories.
		HashSet<String> catsLong = getSelectedCategoriesLong();
		HashSet<String> catsShort = new HashSet<String>();
		pdfLoop:
		for(PdfObject pdf : getSchemeList(projectName)){
			for(Category cat : pdf.getCategories()){
				if(catsLong.contains(cat.getName())){
					catsShort.add(cat.getShortName());
				}
				// Stops early once every stored name has been mapped; names that match no category
				// keep the loop running to the end.
				if(catsShort.size() == catsLong.size())
					break pdfLoop;
			}
		}
		return catsShort;
	}
	
	public synchronized boolean writeSelectedCategories(HashSet<String> selected){
		FileOutputStream fos;
		ObjectOutputStream out;
		try{
			String fn = "selectedCategories.txt";
			
			try{
				fos = getFileOutputStream(fn);
				out = new ObjectOutputStream(fos);
			}catch(IOException e){
				e.printStackTrace();
				return true;
			}
			
			try{
				out.writeObject(selected);
				out.flush();
				out.close();
			}catch (IOException e){
				e.printStackTrace();
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Check if pdf should be shown in the list based on the users selected filters
	 * @param pdf The Pdf to check
	 * @return True if the pdf should be shown
	 */
	public synchronized boolean isInFilter(PdfObject pdf){
		boolean answer = true;
		
		// A pdf without categories is always shown.
		if(pdf.getCategories().size() != 0){
			HashSet<Integer> filtersSelected = getSelectedCategoriesIdNew(getProjectName());
			
			for(Category cat : pdf.getCategories()){
				// An empty filter set, or any category with a negative id, shows the pdf at once;
				// otherwise it is shown only if one of its category ids is selected.
				if(filtersSelected.size() != 0 && cat.getId() >= 0){
					if(!filtersSelected.contains(cat.getId())){
						continue;
					} else
						return answer;
				} else
					return answer;
			}
			
			// Reached only when every category was checked and none was selected.
			answer = false;
		}
		
		return answer;
	}
	
	public synchronized void addRemindersFromFavourites(){
		//Add a local reminder for each favorite event (push)
		//Check if project uses setting to use local push for favorites of all events
		String projectName = getString(R.string.project_name);
		SettingsList sl = getSL(projectName);
		if(sl != null){
			// Reminders are added only when the project enables internal push for events and the
			// user allowed local push.
			if(sl.isUseInternalPushForEvent() && getUseLocalPush()){
				//User has given permission to send them reminders using local push
				if(getFavoritesList() != null){
						for(PdfObject pdf : getFavoritesList()){
							ReminderHelper.addReminderPdf(this, pdf);
						}
				}
			}
		}
	}
	
	public synchronized void removeRemindersFromFavourites(){
		//Remove the reminder for each favorite event without checking if any remains
		if(getFavoritesList() != null){
			for(PdfObject pdf : getFavoritesList()) {
				ReminderHelper.removeReminder(this, pdf);
			}
		}
	}
	
	public synchronized void addFormRemindersFromFavourites(){
		//Add a local reminder for each favorite event (push) if form is not sent
		//Check if project uses setting to use local push for favorites of all events
		String projectName = getString(R.string.project_name);
		SharedPreferences preferences = getSharedPreferences();
		// Unlike addRemindersFromFavourites, this does not check getSL for null.
		if(getSL(projectName).isUseInternalPushForEventForm()){
			if(getFavoritesList() != null){
					for(PdfObject pdf : getFavoritesList()){
						LogHelper.debug("Global", "addFormRemindersFromFavourites(): form_uploaded_form_event_" + pdf.getId());
						// The flag set after a form upload suppresses the form reminder for that
						// event; a missing flag counts as not uploaded.
						if(!preferences.getBoolean("form_uploaded_form_event_" + pdf.getId(), false))
							ReminderHelper.addReminderPdfForm(this, pdf);
					}
			}
		}
	}
	
	public synchronized void removeRemindersFromFavouritesForm(){
		//Remove the reminder for each favorite event without checking if any remains
		if(getFavoritesList() != null){
			for(PdfObject pdf : getFavoritesList()) {
				ReminderHelper.removeReminderForm(this, pdf);
			}
		}
	}
	
	public synchronized void addRemindersFromOperations(){
		LogHelper.debug("Global", "addRemindersFromOperations()");
		//Add reminders for each chosen operation of the configs that use reminders
		SharedPreferences pref = getSharedPreferences();
		Map<String,?> keys = pref.getAll();

		for(String key : keys.keySet()){
			// Each enabled config is stored as "OPERATION_USE_REMINDERS_<id>" with its JSON under
			// "OPERATION_CONFIG_<id>"; an empty or missing config is skipped.
			if(key.startsWith("OPERATION_USE_REMINDERS_") && pref.getBoolean(key, false)){
				String id = key.replace("OPERATION_USE_REMINDERS_", "");
				String ocStr = pref.getString("OPERATION_CONFIG_" + id, "");
				if(ocStr.length() > 0){
					OperationConfig oc = gson.fromJson(ocStr, OperationConfig.class);
					if(oc != null){
						for(Operation op : oc.getChoosedOperations()){
							// Every chosen operation gets reminders relative to the same config
							// operation date.
							DateTime opDate = new DateTime(oc.getOperationDate());
							op.addRemindersFromOperationDate(opDate, oc, this);
						}
					}
				}
			}
		}
	}
	
	public synchronized void addQuizWalkAnswer(QuizAnswer qa){
		String fn = "quiz_answers.txt";
		ArrayList<QuizAnswer> quizAnswerList = getQuizWalkAnswers();
		// indexOf relies on QuizAnswer.equals, so a new answer replaces the stored one that equals
		// it instead of adding a duplicate.
		int index = quizAnswerList.indexOf(qa);
		if(index != -1){ //Replace an old answer
			quizAnswerList.set(index, qa);
		} else //Add an answer that has not been answered yet
			quizAnswerList.add(qa);
		saveFileToDisk(fn, quizAnswerList);
	}
	
	public synchronized ArrayList<QuizAnswer> getQuizWalkAnswers(){
		String fn = "quiz_answers.txt";
		
		Object obj = readFileFromDisk(fn);
		ArrayList<QuizAnswer> quizAnswerList;
        if(obj != null)
        	quizAnswerList = (ArrayList<QuizAnswer>)obj;
        else
        	quizAnswerList = new ArrayList<QuizAnswer>();
        
        //Add the default required questions if they are missing
        QuizAnswer qa = new QuizAnswer(QuizAnswer.FIRST_NAME_ID, "", getString(R.string.first_name) + "*:");
        // Only the first-name entry is checked; if it is present the last-name and email entries
        // are assumed present too, and all three are added together and saved.
        if(!quizAnswerList.contains(qa)){
	        QuizAnswer qa1 = new QuizAnswer(QuizAnswer.LAST_NAME_ID, "", getString(R.string.last_name) + "*:");
	        QuizAnswer qa2 = new QuizAnswer(QuizAnswer.EMAIL_ID, "", getString(R.string.email) + "*:");
	        
	        qa.setRequired(true);
	        qa1.setRequired(true);
	        qa2.setRequired(true);
	        
	        quizAnswerList.add(qa);
	        quizAnswerList.add(qa1);
	        quizAnswerList.add(qa2);
	        
	        saveFileToDisk(fn, quizAnswerList);
        }
        
		return quizAnswerList;
	}
	
	/**
	 * Get a specific QuizAnswer from its ID
	 * @param id The hardcoded ID (for example QuizAnswer.FIRST_NAME_ID)
	 * @return The quizAnswer if it exists
	 */
	public synchronized QuizAnswer getQuizWalkAnswer(String id){
		String fn = "quiz_answers.txt";
		
		Object obj = readFileFromDisk(fn);
        if(obj != null){
        	ArrayList<QuizAnswer> quizAnswerList = (ArrayList<QuizAnswer>)obj;
    		for(QuizAnswer answer : quizAnswerList){
    			if(answer.getId().equals(id))
    				return answer;
    		}
        }
        
        return null;
	}
	
	public synchronized void setBadgeListener(BadgeListener badgeListener){
		this.badgeListener = badgeListener;
	}
	
	/**
	 * For old implementation not taking scan in to exhibitors scan data
	 * @param resultCode
	 * @param content
	 * @param act
	 * @param projectName
	 */
	public synchronized void handleQRScan(int resultCode, String content, SlidingMenuActivity act, String projectName){
		handleQRScan(resultCode, content, act, projectName, false);
	}
	
	/**
	 * Show the result of a QR-code scan
	 * @param resultCode
	 * @param content
	 * @param act
	 * @param toExhibitorsScan
	 */
	public synchronized void handleQRScan(int resultCode, String content, SlidingMenuActivity act, String projectName, boolean toExhibitorsScan){
		// Content is checked in order: vCard, then "@" as mail, "tel:" as call, web prefixes, then
		// attender ids, so a vCard holding an email still goes to the vCard branch.
		if(content != null && content.length() > 0){
			NameObject no;
			LogHelper.debug("Global", "handleQRScan, content: " + content + ", isUseExternalNameObjectId: " + getSL().isUseExternalNameObjectId());
			if(content.contains("BEGIN:VCARD")){
				no = parseVCardString(content);
				if(no != null){
					addNameObjectToQRScans(no);
					showAttender(no, act);
				}
			} else if(content.contains("@")){
				sendMail(content, act);
			} else if(content.contains("tel:")){
				makeCall(content, act);
			} else if(content.startsWith("http://") || content.startsWith("https://") || content.startsWith("www.")){
				openBrowser(content, "", act);
			} else if(content.contains("AIM:") || getSL().isUseExternalNameObjectId()){
				boolean externalId = getSL().isUseExternalNameObjectId();
				LogHelper.debug("Global", "handleQRScan, externalId: " + externalId);
				String strId = content;
				int id = -1;
				if(content.contains("AIM:")){
					// Takes the text between the first "AIM:" and the last ":", so "AIM:42:x"
					// gives 42; a payload with no later colon throws from substring, and a
					// non-numeric id throws NumberFormatException.
					strId = content.substring(content.indexOf("AIM:") + "AIM:".length(), content.lastIndexOf(":"));
					id = Integer.parseInt(strId);
				}
				LogHelper.debug("Global", "AttenderId: " + id);
				ArrayList<NameObject> nameList = getAttendersList("qr_objects.plist", projectName);
				no = null;
				for(NameObject noTemp : nameList){
					LogHelper.debug("Global", "handleQRScan, noTemp.getExternalId(): " + noTemp.getExternalId() + ", strId: " + strId);
					// With external ids on, a record whose internal id is -1 can still match
					// through the else branch even when its external id differs.
					if(externalId && noTemp.getExternalId().equals(strId)){
						no = noTemp;
						break;
					} else if(noTemp.getId() == id){
						no = noTemp;
						break;
					}
				
				}
				if(no != null){
					no.setScanDate(new DateTime());
					// Exhibitor scans return early, so they are never added to the ordinary QR
					// scan list.
					if(toExhibitorsScan){
						addNameObjectToExhibitorQRScans(no);
						//Upload this person to the server
						ExhibitorScanServerHelper.getInstance().uploadPersonToServer(no, null, true);
						showAttender(no, act);
						return;
					}
					addNameObjectToQRScans(no);
					showAttender(no, act);
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED){
			Toast.makeText(this, "Inget resultat", Toast.LENGTH_LONG).show();
		}
	}
}
