package com.aldadex.general.splashScreen;

import com.aldadex.general.helper.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

//
// This is the object that is read from the splash plist, it holds all the different types of splash
//
public class SplashConfig {
	/**
	 * Debug logs from this class are tagged with this.
	 */
	private String TAG = "SplashConfig";

	ArrayList<SplashEntry> splashEntries;
	int maxRand;
	int maxRandToday;
	boolean containsTodaysDate;	

	public SplashConfig (){
		splashEntries = new ArrayList<SplashEntry>();
		containsTodaysDate = false;
		maxRand = 1;
		maxRandToday = 0;
	}

	public void addSplashEntry (SplashEntry se) {
		LogHelper.debug(TAG, "addSplashEntry(): " + se.getFilename() + ", ratio: " + se.getRatio());
		splashEntries.add(se);
		// Once any entry covers today, the flag stays true for the rest of the loading.
		containsTodaysDate = containsTodaysDate ? containsTodaysDate : se.getContainsTodaysDate();
		LogHelper.debug(TAG, "addSplashEntry: " + containsTodaysDate );
		// Entries dated for today and undated entries add up their ratios in separate totals, so
		// each draw uses only one pool.
		if ( se.getContainsTodaysDate()) {
			maxRandToday += se.getRatio();
		} else if (!(se.getDatePeriodStart() != null && se.getDatePeriodEnd() != null)) {
			maxRand += se.getRatio();
		}
	}

	/**
	 * Walks the entries in insertion order, adding up ratios, and returns the first one whose
	 * running total exceeds the random number. With ratios 2 and 3 the totals are 2 then 5.
	 * Returns null if no total exceeds it.
	 */
	public SplashEntry getSplash () {
		Random r = new Random();
		int randInt;
		if(containsTodaysDate){
			randInt = r.nextInt(maxRandToday);
		} else {
			randInt = r.nextInt(Math.max(maxRand - 1, 1));
		}
		int tot = 0;
		LogHelper.debug(TAG, "splash randInt: " + randInt + ", maxRand: " + maxRand + ", maxRandToday: " + maxRandToday );
		 for (SplashEntry se : splashEntries){
			 LogHelper.debug(TAG, "se: " + se.getFilename() + ", ratio: " + se.getRatio() + ", tot: " + tot); 
			boolean b = false;
			if (containsTodaysDate){
				b = ( se.getContainsTodaysDate());
			} else {
				// without a dated splash for today, only undated entries are candidates
				b = !(se.getDatePeriodStart() != null && se.getDatePeriodEnd() != null);
			}
			
			if (b) {
				LogHelper.debug(TAG, "Splash date start: " + se.getDatePeriodStart() + ", end: " + se.getDatePeriodEnd());
				tot += se.getRatio();
				LogHelper.debug(TAG, "randInt < tot: " + randInt + " < " + tot + ": " + (randInt < tot)  + ", maxRand: " +  maxRand + ", maxRandToday: " + maxRandToday );
				if (randInt < tot) {
					LogHelper.debug(TAG, "return splash: " + se);
					return se;
				}
			}
		}
		LogHelper.debug(TAG, "return splash: null" );
		return null;
	}
}
