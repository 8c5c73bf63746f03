/*
 * Finds the self-test linked to one session. It takes the CME project list for the user's client,
 * or for the default client string when the user is null. It then picks the first project whose
 * belongs-to value equals the app's current project name and parses that project's self-test
 * plist. It returns the first test with the matching session id, or null.
 */
package com.aldadex.general.cme;

import com.aldadex.general.R;
import com.aldadex.general.cme.objects.CMEProject;
import com.aldadex.general.cme.objects.CMESelfTest;
import com.aldadex.general.cme.objects.CMEUser;
import com.aldadex.general.global.Global;
import com.aldadex.general.plist.PlistHelper;

import java.util.ArrayList;

public class CMEHelper {

	public static CMESelfTest getSelfTestToSessionId(CMEUser user, String client, int sessionId, Global appState){
		ArrayList<CMEProject> cmePrList;
		if(user != null){
			cmePrList = appState.getCMEProjectsList(user.getClient());
		}else{
			// default to cme_client if user = null
			cmePrList = appState.getCMEProjectsList(appState.getString(R.string.cme_client));
		}
		ArrayList<CMESelfTest> stList = null;
		for(CMEProject cme:cmePrList){
			if(cme.getBelongsTo().equals( appState.getProjectName())){
				if(user != null){
					stList = PlistHelper.parseSelfTestList("cme_self_tests_"+cme.getId()+".plist", user.getClient(), appState);
				}else{
					stList = PlistHelper.parseSelfTestList("cme_self_tests_"+cme.getId()+".plist", appState.getString(R.string.cme_client), appState);
				}

				break;
			}
		}
		if(stList != null){
			for(CMESelfTest st:stList){
				if(st.getSessionId() == sessionId){
					return st;
				}
			}
		}
		return null;
	}


}
