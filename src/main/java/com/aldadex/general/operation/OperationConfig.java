/*
 * Holds an operation plan parsed from a plist dictionary: a "Main" dictionary with title, id and
 * info plist name, and an "Objects" array turned into Operation entries in array order. The
 * operations a user chose are kept apart from the plan, as JSON in the app's shared preferences
 * under one key. storeChoosedOperations sorts them by day offset before writing, and
 * getChoosedOperations reads them back through the global app state. Because that storage is
 * static, every instance reads and writes the same saved list.
 */
package com.aldadex.general.operation;

import android.content.SharedPreferences;

import com.aldadex.general.global.Global;
import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class OperationConfig extends PlistObject implements Serializable {

	private String title;
	private String infoPlistName;
	private int id;
	private ArrayList<Operation> operations;
	private Date operationDate;

	private static final String CHOOSED_OPERATIONS = "CHOOSED_OPERATIONS";

	public OperationConfig(NSDictionary dic) {

		// Either part may be absent: without "Main" the title and name stay null and the id 0, and
		// without "Objects" the list is empty; a value of another type makes the cast throw.
		NSDictionary main = (NSDictionary) dic.objectForKey("Main");
		NSArray objects = (NSArray) dic.objectForKey("Objects");

		if (main != null) {
			this.title = this.getStringFromDic("title", main);
			this.id = this.getIntegerFromDic("id", main);
			this.infoPlistName = this.getStringFromDic("infoPlistname", main);
		}

		this.operations = new ArrayList<Operation>();
		if (objects != null) {
			for (int i = 0; i < objects.count(); i++) {
				NSDictionary innerDic = (NSDictionary) objects.objectAtIndex(i);
				operations.add(new Operation(innerDic));
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfoPlistName() {
		return infoPlistName;
	}

	public void setInfoPlistName(String infoPlistName) {
		this.infoPlistName = infoPlistName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList<Operation> getOperations() {
		return operations;
	}

	public void setOperations(ArrayList<Operation> operations) {
		this.operations = operations;
	}

	public Date getOperationDate() {
		return operationDate;
	}

	public void setOperationDate(Date operationDate) {
		this.operationDate = operationDate;
	}

	private static final Gson gson = new Gson();

	public ArrayList<Operation> getChoosedOperations() {
		Global appState = Global.getAppState();
		// Each call returns a newly deserialized list, empty when nothing was stored, so changes
		// to it are kept only after storeChoosedOperations.
		ArrayList<Operation> operations = OperationConfig
				.readChoosedOperations(appState);

		return operations;
	}

	public void storeChoosedOperations(ArrayList<Operation> operations) {
		Global appState = Global.getAppState();

		// Sort the operations by dayPlus
		Collections.sort(operations, new Comparator<Operation>() {
			@Override
			public int compare(Operation o1, Operation o2) {
				return o1.getDayPlus() - o2.getDayPlus();
			}
		});

		OperationConfig.writeChoosedOperations(operations, appState);
	}

	private static ArrayList<Operation> readChoosedOperations(Global appState) {
		SharedPreferences sp = appState.getSharedPreferences();
		ArrayList<Operation> operations = new ArrayList<Operation>();

		if (sp.contains(CHOOSED_OPERATIONS)) {
			operations = gson.fromJson(
					sp.getString(CHOOSED_OPERATIONS, ""),
					new TypeToken<ArrayList<Operation>>() {
					}.getType());
		}

		return operations;
	}

	private static void writeChoosedOperations(ArrayList<Operation> operations, Global appState) {
		SharedPreferences.Editor edit = appState.getSharedPreferences().edit();

		edit.putString(CHOOSED_OPERATIONS, gson.toJson(operations,
				new TypeToken<ArrayList<Operation>>() {
				}.getType()));

		// The write is done synchronously; its success result is not checked.
		edit.commit();
	}
}
