/*
 * Holds one self-test record: identifiers, title, video, three keywords, two questions with four
 * options and a correct field each, plus points, learning text and rating figures. The dictionary
 * constructor reads most fields by their same-named keys through PlistObject helpers and parses
 * starts and ends as yyyy-MM-dd HH:mm timestamps. toDictionary writes a narrower set of fields
 * back. The view, rating and grade fields are filled only through setters, and getDateSpan needs
 * both timestamps set.
 */
package com.aldadex.general.cme.objects;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CMESelfTest extends PlistObject implements Serializable {
	
	/**
	 * Fixed serial version, so serialized instances keep matching the class as long as this value
	 * is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int projectId;
	private int sessionId;
	private int presenterId;
	private String title;
	private Timestamp starts;
	private Timestamp ends;
	private String video;
	private String keyword1;
	private String keyword2;
	private String keyword3;
	private String question1;
	private String qA;
	private String qB;
	private String qC;
	private String qD;
	private String correct1;
	private String question2;
	private String q2A;
	private String q2B;
	private String q2C;
	private String q2D;
	private String correct2;
	private String learning;
	private double points;
	private int youtubeViews;
	private int nbrOfRatings;
	private double grade1;
	private double grade2;
	
	/**
	 * Only the keywords start as empty strings here; every other reference field stays null until
	 * it is set.
	 */
	public CMESelfTest() {
		this.keyword1 = "";
		this.keyword2 = "";
		this.keyword3 = "";		
	}
	
	/**
	 * youtubeViews, nbrOfRatings, grade1 and grade2 are not read from the dictionary and keep
	 * their zero defaults. The keyword fields take whatever the helper returns for their keys,
	 * replacing the empty strings the no-argument constructor would give.
	 */
	public CMESelfTest(NSDictionary dic) {
		this.setId( getIntegerFromDic("id", dic) );
		this.setProjectId( getIntegerFromDic("projectId", dic) );
		this.setSessionId( getIntegerFromDic("sessionId", dic) );
		this.setPresenterId( getIntegerFromDic("presenterId", dic) );
		this.setTitle( getStringFromDic("title", dic) );
		this.setLearning( getStringFromDic("learning", dic));
		this.setVideo( getStringFromDic("video", dic) );
		this.setPoints( getDoubleFromDic("points", dic) );
		this.setKeyword1( getStringFromDic("keyword1", dic) );
		this.setKeyword2( getStringFromDic("keyword2", dic) );
		this.setKeyword3( getStringFromDic("keyword3", dic) );
		this.setQuestion1( getStringFromDic("question1", dic) );
		this.setQA( getStringFromDic("qA", dic) );
		this.setQB( getStringFromDic("qB", dic) );
		this.setQC( getStringFromDic("qC", dic) );
		this.setQD( getStringFromDic("qD", dic) );
		this.setCorrect1( getStringFromDic("correct1", dic) );
		this.setQuestion2( getStringFromDic("question2", dic) );
		this.setQ2A( getStringFromDic("q2A", dic) );
		this.setQ2B( getStringFromDic("q2B", dic) );
		this.setQ2C( getStringFromDic("q2C", dic) );
		this.setQ2D( getStringFromDic("q2D", dic) );
		this.setCorrect2( getStringFromDic("correct2", dic) );
		// The pattern has no seconds field, so every parsed timestamp has zero seconds and
		// milliseconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if(dic.containsKey("starts")) {
			try {
				// A missing key or a ParseException leaves the timestamp null; the failure is only
				// printed, not thrown, and ends below follows the same rule.
				this.starts = new Timestamp( formatter.parse(dic.objectForKey("starts").toString()).getTime() );
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} 
		if(dic.containsKey("ends")) {
			try {
				this.ends = new Timestamp(formatter.parse(dic.objectForKey("ends").toString()).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public int getPresenterId() {
		return presenterId;
	}
	public void setPresenterId(int authorId) {
		this.presenterId = authorId;
	}
	public int getProjectId() {
		return projectId;
	}
	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}
	public double getPoints() {
		return points;
	}
	public void setPoints(double points) {
		this.points = points;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Timestamp getStarts() {
		return starts;
	}
	public void setStarts(Timestamp starts) {
		this.starts = starts;
	}
	public Timestamp getEnds() {
		return ends;
	}
	public void setEnds(Timestamp ends) {
		this.ends = ends;
	}
	public String getVideo() {
		return video;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	public String getKeyword1() {
		return keyword1;
	}
	public void setKeyword1(String keyword1) {
		this.keyword1 = keyword1;
	}
	public String getKeyword2() {
		return keyword2;
	}
	public void setKeyword2(String keyword2) {
		this.keyword2 = keyword2;
	}
	public String getKeyword3() {
		return keyword3;
	}
	public void setKeyword3(String keyword3) {
		this.keyword3 = keyword3;
	}
	public String getQuestion1() {
		return question1;
	}
	public void setQuestion1(String question1) {
		this.question1 = question1;
	}
	public String getQA() {
		return qA;
	}
	public void setQA(String qA) {
		this.qA = qA;
	}
	public String getQB() {
		return qB;
	}
	public void setQB(String qB) {
		this.qB = qB;
	}
	public String getQC() {
		return qC;
	}
	public void setQC(String qC) {
		this.qC = qC;
	}
	public String getQD() {
		return qD;
	}
	public void setQD(String qD) {
		this.qD = qD;
	}
	public String getCorrect1() {
		return correct1;
	}
	public void setCorrect1(String correct1) {
		this.correct1 = correct1;
	}
	
	public String getQuestion2() {
		return question2;
	}

	public void setQuestion2(String question2) {
		this.question2 = question2;
	}

	public String getQ2A() {
		return q2A;
	}

	public void setQ2A(String q2a) {
		q2A = q2a;
	}

	public String getQ2B() {
		return q2B;
	}

	public void setQ2B(String q2b) {
		q2B = q2b;
	}

	public String getQ2C() {
		return q2C;
	}

	public void setQ2C(String q2c) {
		q2C = q2c;
	}

	public String getQ2D() {
		return q2D;
	}

	public void setQ2D(String q2d) {
		q2D = q2d;
	}

	public String getCorrect2() {
		return correct2;
	}

	public void setCorrect2(String correct2) {
		this.correct2 = correct2;
	}

	public String getLearning() {
		return learning;
	}

	public void setLearning(String learning) {
		this.learning = learning;
	}

	public int getYoutubeViews() {
		return youtubeViews;
	}

	public void setYoutubeViews(int youtubeViews) {
		this.youtubeViews = youtubeViews;
	}

	public int getNbrOfRatings() {
		return nbrOfRatings;
	}

	public void setNbrOfRatings(int nbrOfRatings) {
		this.nbrOfRatings = nbrOfRatings;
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
	
	/**
	 * Shows both times of day followed by the start's date. For example, starts at 09:00 and ends
	 * at 10:30 give 09:00 - 10:30, then the day, short month name and year of starts. The end's
	 * date is never part of the text.
	 */
	public String getDateSpan() {

		SimpleDateFormat f1 = new SimpleDateFormat("HH:mm");
		SimpleDateFormat f2 = new SimpleDateFormat("d MMM yyyy");
		
		return f1.format(this.starts)+" - "+f1.format(this.ends)+", "+f2.format(this.starts);
	}
	
	/**
	 * id, projectId and presenterId are always written, even when zero. sessionId and the text
	 * fields depend on addToDictionary. starts, ends, learning, points and the rating fields are
	 * left out, so a round trip through the dictionary constructor loses them.
	 */
	public NSDictionary toDictionary() {
		NSDictionary dic = new NSDictionary();
		dic.put("id", this.id);
		dic.put("projectId", this.projectId);
		dic.put("presenterId", this.presenterId);
		// sessionId is the only integer field passed through addToDictionary; the other three
		// identifiers skip the check.
		if(addToDictionary(this.sessionId)) {
			dic.put("sessionId", this.sessionId);
		}
		if(addToDictionary(this.title)) {
			dic.put("title", this.title);
		}
		if(addToDictionary(this.video)) {
			dic.put("video", this.video);
		}
		if(addToDictionary(this.keyword1)) {
			dic.put("keyword1", this.keyword1);
		}
		if(addToDictionary(this.keyword2)) {
			dic.put("keyword2", this.keyword2);
		}
		if(addToDictionary(this.keyword3)) {
			dic.put("keyword3", this.keyword3);
		}
		if(addToDictionary(this.question1)) {
			dic.put("question1", this.question1);
		}
		if(addToDictionary(this.qA)) {
			dic.put("qA", this.qA);
		}
		if(addToDictionary(this.qB)) {
			dic.put("qB", this.qB);
		}
		if(addToDictionary(this.qC)) {
			dic.put("qC", this.qC);
		}
		if(addToDictionary(this.qD)) {
			dic.put("qD", this.qD);
		}
		if(addToDictionary(this.correct1)) {
			dic.put("correct1", this.correct1);
		}
		if(addToDictionary(this.question2)) {
			dic.put("question2", this.question2);
		}
		if(addToDictionary(this.q2A)) {
			dic.put("q2A", this.q2A);
		}
		if(addToDictionary(this.q2B)) {
			dic.put("q2B", this.q2B);
		}
		if(addToDictionary(this.q2C)) {
			dic.put("q2C", this.q2C);
		}
		if(addToDictionary(this.q2D)) {
			dic.put("q2D", this.q2D);
		}
		if(addToDictionary(this.correct2)) {
			dic.put("correct2", this.correct2);
		}
		return dic;
	}
}
