// Stand-in for an outside crash reporter (not served by any registry): keeps the custom data set
// so far and, on report, keeps and logs the exception together with a copy of that data.
package com.reporting.crash;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    private static final Map<String, String> customData = new LinkedHashMap<>();
    private static final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());

    /**
     * Sets a key sent with every later report; a key set again keeps its last value.
     */
    public static synchronized void putCustomData(String key, String value) {
        customData.put(key, value);
    }

    public static synchronized void report(Throwable throwable) {
        Report report = new Report(throwable, new LinkedHashMap<>(customData));
        reports.add(report);
        Log.e(TAG, "Reported " + report.data, throwable);
    }

    /**
     * The reports made so far, oldest first.
     */
    public static List<Report> getReports() {
        return reports;
    }

    /**
     * One reported exception and the custom data at the time.
     */
    public static class Report {
        public final Throwable throwable;
        public final Map<String, String> data;

        Report(Throwable throwable, Map<String, String> data) {
            this.throwable = throwable;
            this.data = data;
        }
    }
}
