/*
 * Serializes a list of form objects into an XML property list file. Each object's dictionary fills
 * one slot of a root array, and that array is written to the given file in one pass.
 */
package com.aldadex.general.formView;

import com.aldadex.general.formView.formObjects.FormObject;
import com.aldadex.general.helper.Helper;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FormPlistCreater {

	private File file;
	private ArrayList<FormObject> formList;
	
	public FormPlistCreater(File file, ArrayList<FormObject> formList) {
		super();
		this.file = file;
		this.formList = formList;
	}
	
	public void createAndWritePlistToDisk() {
		
		// The array has one slot per form object. When toDictionary returns null, that slot is
		// left unset, so later entries keep their original indexes.
		NSArray rootArray = new NSArray(formList.size());
		for(int i=0; i<formList.size(); i++) {
			NSDictionary dic = formList.get(i).toDictionary();
			if(dic != null) {
				rootArray.setValue(i, dic);
			}
		}
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			
			// getBytes encodes the XML text with the platform default charset.
			fos.write(rootArray.toXMLPropertyList().getBytes());
			fos.flush();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on both success and failure. I/O errors are only printed and not rethrown, so
			// the method returns normally either way.
			Helper.closeQuietly(fos);
		}
	}
}
