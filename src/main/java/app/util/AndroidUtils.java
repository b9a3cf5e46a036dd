/*
 * Static helpers for Android code: checking whether the app holds a permission, checking whether
 * an active network is reported, formatting dates through IsoDateFormatter in the zone captured at
 * class load, checking arguments by logging and then throwing, and building fixed-width timestamp
 * strings.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AndroidUtils {
	
	/**
	 * Captured once when the class loads, so later changes to the device's default zone are not
	 * seen by formatIso.
	 */
	private static final TimeZone defaultZone = Calendar.getInstance().getTimeZone();
			
	/**
	 * Asks the package manager about this app's own package; any result other than granted logs a
	 * warning and returns false.
	 */
	public static boolean hasPermission(String permission, Context applicationContext) {
		PackageManager pm = applicationContext.getPackageManager();
		int hasPerm = pm.checkPermission(permission, applicationContext.getPackageName());
		if (hasPerm == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			LiquidLog.warning("Requesting permission " + permission + " but it is not on the AndroidManifest.xml");
			return false;
		}
	}
	
	protected static boolean isNetworkAvailable(Context ctx) {
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected means only that some active network is reported; its connection state is not
		// checked.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			connected = true;
		}
		return connected;
	}
	
	// Formats a Date as an ISO 8601 string with milliseconds in the default time zone.
	public static String formatIso(Date date) {
		return IsoDateFormatter.format(date, true, defaultZone);
	}
	
	/**
	 * Logs the message as a warning before throwing, so the failure shows in the log even if the
	 * exception is caught.
	 */
	public static void require(boolean condition, String errorMessage) {
		if(!condition) {
			LiquidLog.warning(errorMessage);
			throw new IllegalArgumentException(errorMessage);
		}	
	}
	
	public static String padTimestamp(long timestamp) {
		String str = String.valueOf(timestamp);
		// Keeps the first ten digits of longer values, so 1700000000123 becomes 1700000000, and
		// left-pads shorter ones with zeros, so 12345 becomes 0000012345.
		return (str.length() > 10) ? str.substring(0, 10) : String.format("%1$10s", str).replace(" ", "0");
	}
}
