/*
 * Static helpers that record and read a counter through the KorespCounterAPI obtained from
 * PostmistrAPI. Increments default to the current time from SQLBuilder.getNow(false) and to an
 * amount of 1. Queries given only a start date end at that same current time.
 */
package cz.solrero.postmistr.korespcounter;

import cz.solrero.db.SQLBuilder;
import cz.solrero.postmistr.api.PostmistrAPI;

import java.util.Date;

public class KorespCounter {

	public static void increment() {
		increment(SQLBuilder.getNow(false));		
	}
	
	public static void increment(Date at) {
		increment(at, 1);		
	}
	
	/**
	 * Every increment overload ends here, so this is the one place where increments reach the API.
	 */
	public static void increment(Date at, int number) {
		PostmistrAPI.getKorespCounterAPI().increment(at, number);		
	}

	public static int getCount(Date since) {
		return getCountSince(since);
	}
	
	public static int getCount() {
		return getCountSince(SQLBuilder.getNow(false));
	}	
	
	public static int getCountSince(Date dateSince) {		
		return getCountInPeriod(dateSince, SQLBuilder.getNow(false));
	}
	
	public static int getCountInPeriod(Date since, Date until) {
		return PostmistrAPI.getKorespCounterAPI().getCountInPeriod(since, until);
	}

}
