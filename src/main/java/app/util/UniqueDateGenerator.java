/*
 * Returns the current time shifted by a rotating millisecond offset so that calls close together
 * get different dates.
 */
package app.util;

import java.util.Calendar;
import java.util.Date;

public class UniqueDateGenerator {

	private static int offsetMillis = 1;
	
	public static synchronized Date nextUniqueDate() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MILLISECOND, offsetMillis);
		// Cycles from 1 up to 199 and then to 0; synchronized keeps the read and the update atomic
		// across threads.
		offsetMillis = (offsetMillis + 1) % 200;
		return c.getTime();
	}

}
