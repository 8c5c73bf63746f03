/*
 * Carries statistics for one self-test, namely a vote count, a view count and two grades, and
 * converts them to and from a property-list dictionary with snake-case keys. The self-test id
 * travels under the plain key id. toDictionary writes the id and both grades unconditionally,
 * while the two counts are written only when addToDictionary accepts them. The dictionary
 * constructor reads the same keys that toDictionary writes.
 */
package com.aldadex.general.cme.objects;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

public class CMEStatistics extends PlistObject {
	
	private int selfTestId;
	private int nbrOfVotes;
	private int youtubeViews;
	private double grade1;
	private double grade2;
	
	public CMEStatistics(int selfTestId, int nbrOfVotes, int youtubeViews, double grade1, double grade2) {
		this.selfTestId = selfTestId;
		this.nbrOfVotes = nbrOfVotes;
		this.youtubeViews = youtubeViews;
		this.grade1 = grade1;
		this.grade2 = grade2;
	}
	
	public CMEStatistics(NSDictionary dic) {
		// The key is id, not a self-test-specific name, so it must match what toDictionary writes
		// under id.
		this.setSelfTestId(getIntegerFromDic("id", dic));
		this.setNbrOfVotes(getIntegerFromDic("nbr_of_votes", dic));
		this.setYoutubeViews(getIntegerFromDic("youtube_views", dic));
		this.setGrade1(getDoubleFromDic("grade_1", dic));
		this.setGrade2(getDoubleFromDic("grade_2", dic));
	}
	
	public int getSelfTestId() {
		return selfTestId;
	}
	public void setSelfTestId(int selfTestId) {
		this.selfTestId = selfTestId;
	}
	public int getNbrOfVotes() {
		return nbrOfVotes;
	}
	public void setNbrOfVotes(int nbrOfVotes) {
		this.nbrOfVotes = nbrOfVotes;
	}
	public int getYoutubeViews() {
		return youtubeViews;
	}
	public void setYoutubeViews(int youtubeViews) {
		this.youtubeViews = youtubeViews;
	}
	public double getGrade1() {
		return grade1;
	}
	public void setGrade1(double grade1) {
		this.grade1 = grade1;
	}
	public double getGrade2() {
		return grade2;
	}
	public void setGrade2(double grade2) {
		this.grade2 = grade2;
	}
	
	public NSDictionary toDictionary() {
		NSDictionary dic = new NSDictionary();
		dic.put("id", this.selfTestId);
		if(addToDictionary(this.nbrOfVotes)) {
			dic.put("nbr_of_votes", this.nbrOfVotes);
		}
		if(addToDictionary(this.youtubeViews)) {
			dic.put("youtube_views", this.youtubeViews);	
		}
		// Both grades are written without an addToDictionary check, unlike the two counts above.
		dic.put("grade_1", this.grade1);
		dic.put("grade_2", this.grade2);
		return dic;
	}
}
