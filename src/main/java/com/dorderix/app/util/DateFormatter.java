/*
 * Turns server date strings into display text for events, sessions and lists, using one lazily
 * built singleton that caches SimpleDateFormat objects. Each format exists in a local flavour
 * using the device zone and a zoned flavour using the current event's IANA zone. Most input is
 * parsed with Joda DateTime.parse and then formatted or compared on a Calendar in the device zone.
 * Month names come from the emb_months_simplified array, indexed by the 0-based Calendar month,
 * and whole phrases come from format string resources. A cached formatter keeps the zone and the
 * 12/24-hour pattern it had when first built.
 */
package com.dorderix.app.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.sylario.android.util.StringUtils;
import com.dorderix.app.DordeRix;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.Session;
import com.dorderix.ehealth.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class DateFormatter {
    private SimpleDateFormat dayFormatLocal;
    private SimpleDateFormat dayFormatZoned;
    private SimpleDateFormat timeFormatZoned;
    private SimpleDateFormat timeFormatLocal;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat isoFormat;
    /**
     * When null, getEventTimeZone uses the current event's zone.
     */
    private TimeZone eventTimeZone;
    /**
     * When null, getLocalTimeZone uses the device default zone.
     */
    private TimeZone localTimeZone;

    private static DateFormatter instance;

    private DateFormatter(){}

    /**
     * The instance is created on first call and reused for the life of the process, along with
     * every formatter it caches.
     */
    public static DateFormatter getInstance(){
        if(instance == null){
            instance = new DateFormatter();
        }
        return instance;
    }

    public Locale getLocale(){
        return Locale.getDefault();
    }

    private TimeZone getLocalTimeZone(){
        return localTimeZone == null ? TimeZone.getDefault() : localTimeZone;
    }

    /**
     * When no zone is stored, this reads the current event from EventManager, so a current event
     * must exist at that point.
     */
    private TimeZone getEventTimeZone(){
        return eventTimeZone == null ?
                TimeZone.getTimeZone(EventManager.getInstance().getCurrentEvent().getTimezoneIANAId())
                : eventTimeZone;
    }

    public SimpleDateFormat getIsoFormat(){
        if(isoFormat == null){
            // The single H gives hours without padding and Z gives a numeric offset, so 9:05 comes
            // out as "T9:05:00" followed by an offset such as "+0100".
            isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'H:mm:ssZ", getLocale());
            isoFormat.setTimeZone(getLocalTimeZone());
        }
        return isoFormat;
    }

    private SimpleDateFormat getDayFormatLocal(){
        if(dayFormatLocal == null){
            // No zone is set, so it uses the device default zone in force when the formatter is
            // built.
            dayFormatLocal = new SimpleDateFormat("dd", getLocale());
        }
        return dayFormatLocal;
    }

    private SimpleDateFormat getDayFormatZoned(){
        if(dayFormatZoned == null){
            dayFormatZoned = new SimpleDateFormat("dd", getLocale());
            // Takes the event zone on first use and keeps it afterwards.
            dayFormatZoned.setTimeZone(getEventTimeZone());
        }
        return dayFormatZoned;
    }

    private SimpleDateFormat getDayFormat(boolean useEventZone){
        // true selects the event-zone formatter, false the local one.
        return useEventZone ? getDayFormatZoned() : getDayFormatLocal();
    }

    private SimpleDateFormat getTimeFormatLocal(){
        if(timeFormatLocal == null){
            // 14:05 comes out as "2h05 PM" in 12-hour mode (the AM/PM marker follows the locale)
            // and as "14h05" in 24-hour mode. The choice is made once, on first build.
            String format = !is24HourFormat() ? "h'h'mm a" : "H'h'mm";
            timeFormatLocal = new SimpleDateFormat(format, getLocale());
            timeFormatLocal.setTimeZone(getLocalTimeZone());
        }
        return timeFormatLocal;
    }

    private SimpleDateFormat getTimeFormatZoned(){
        if(timeFormatZoned == null){
            // Same patterns as the local formatter, but in the event zone, so session times read
            // in the event's own clock.
            String format = !is24HourFormat() ? "h'h'mm a" : "H'h'mm";
            timeFormatZoned = new SimpleDateFormat(format, getLocale());
            timeFormatZoned.setTimeZone(getEventTimeZone());
        }
        return timeFormatZoned;
    }

    public SimpleDateFormat getDateFormat(){
        if(dateFormat == null){
            // Date-only pattern with no zone set; in the branches below, parse reads only the
            // leading date part of a longer string.
            String formatString = "yyyy-MM-dd";
            dateFormat = new SimpleDateFormat(formatString, getLocale());
        }
        return dateFormat;
    }

    public String formatEventDateRange(Context context, Event event) throws ParseException{
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        // Both calendars use the event's zone, so day, month and year match the event's local
        // calendar rather than the device's.
        start.setTimeZone(TimeZone.getTimeZone(event.getTimezoneIANAId()));
        end.setTimeZone(TimeZone.getTimeZone(event.getTimezoneIANAId()));

        // Throws ParseException when the strings do not match the ISO pattern above.
        start.setTime(DateFormatter.getInstance().getIsoFormat().parse(event.getStartDate()));
        end.setTime(DateFormatter.getInstance().getIsoFormat().parse(event.getEndDate()));

        int startMonthIndex = start.get(Calendar.MONTH);
        int endMonthIndex = end.get(Calendar.MONTH);
        
        int startDayIndex = start.get(Calendar.DAY_OF_MONTH);
        int endDayIndex = end.get(Calendar.DAY_OF_MONTH);
        
        int startYearIndex = start.get(Calendar.YEAR);
        int endYearIndex = end.get(Calendar.YEAR);
        
        String[] monthsArray = context.getResources().getStringArray(R.array.emb_months_simplified);
        String dateString;
        // Four cases, from most to least shared fields: same day (month and day), same month
        // (month plus both days), same year (both months and days), and different years
        // (everything). For example, the 3rd to the 5th of the same month uses the same_months
        // resource with the month name, "3" and "5".
        if(endYearIndex == startYearIndex){
            if(startMonthIndex == endMonthIndex){
                if(startDayIndex == endDayIndex){
                    dateString = String.format(context.getResources().getString(R.string.emb_formatted_event_date_same_day),
                                            monthsArray[startMonthIndex],
                                            String.valueOf(startDayIndex));
                }else{
                    dateString = String.format(context.getResources().getString(R.string.emb_formatted_event_date_same_months),
                            monthsArray[startMonthIndex],
                            String.valueOf(startDayIndex),
                            String.valueOf(endDayIndex));
                }
            }else{
                dateString = String.format(context.getResources().getString(R.string.emb_formatted_event_date_different_months),
                        monthsArray[startMonthIndex],
                        String.valueOf(startDayIndex),
                        monthsArray[endMonthIndex],
                        String.valueOf(endDayIndex));
            }
        }else{
            dateString = String.format(context.getResources().getString(R.string.emb_formatted_event_date_same_months_different_years),
                    monthsArray[startMonthIndex],
                    String.valueOf(startDayIndex),
                    String.valueOf(startYearIndex),
                    monthsArray[endMonthIndex],
                    String.valueOf(endDayIndex),
                    String.valueOf(endYearIndex));
        }

        return dateString;

    }

    public Date parseDate(String dateString){
        // Joda accepts ISO-8601 strings with or without a time part and throws
        // IllegalArgumentException for text it cannot parse.
        DateTime dateTime = DateTime.parse(dateString);
        return dateTime.toDate();
    }

    /**
     * Shows the time if the date is today, the month and day if it is in the current year,
     * else day/month/year in numbers.
     */
    public String formatShortDate(String dateString) throws ParseException{
        // Compares year, month and day with the current moment, both as Calendars in the device
        // zone.
        Date date = parseDate(dateString);
        Calendar compareCal = Calendar.getInstance();
        compareCal.setTime(date);

        Calendar today = Calendar.getInstance();
        boolean isSameYear = compareCal.get(Calendar.YEAR) == today.get(Calendar.YEAR);
        boolean isSameMonth = compareCal.get(Calendar.MONTH) == today.get(Calendar.MONTH);
        boolean isSameDay = compareCal.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);

        if(isSameDay && isSameMonth && isSameYear){
            return formatTime(dateString);
        }else if(isSameYear){
            // Same year: month name followed by the day, with the day formatted through formatDay.
            int monthIndex = compareCal.get(Calendar.MONTH);
            String dayStamp = formatDay(dateString);

            String[] months = DordeRix.getAppContext().getResources().getStringArray(R.array.emb_months_simplified);
            return months[monthIndex] + " " + dayStamp;
        }else{
            // Other years: the string is parsed again as a plain date. The month gets +1 because
            // Calendar months start at 0, so day 4 with month index 2 gives "4/3/" followed by the
            // year.
            SimpleDateFormat dateFormat = getDateFormat();
            Date compareDate = dateFormat.parse(dateString);
            Calendar compareCalToString = Calendar.getInstance();
            compareCalToString.setTime(compareDate);
            return compareCalToString.get(Calendar.DAY_OF_MONTH) + "/" + (compareCalToString.get(Calendar.MONTH) + 1) + "/" + compareCalToString.get(Calendar.YEAR);

        }
    }

    /**
     * Shows the time if the date is today, day, month and time if it is in the current year,
     * else day, month and year.
     */
    public String formatLongDate(String dateString) throws ParseException{
        // Same three-way split as formatShortDate, but the output carries more detail.
        Date date = parseDate(dateString);
        Calendar compareCal = Calendar.getInstance();
        compareCal.setTime(date);

        Calendar today = Calendar.getInstance();
        boolean isSameYear = compareCal.get(Calendar.YEAR) == today.get(Calendar.YEAR);
        boolean isSameMonth = compareCal.get(Calendar.MONTH) == today.get(Calendar.MONTH);
        boolean isSameDay = compareCal.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);

        if(isSameDay && isSameMonth && isSameYear){
            return formatTime(dateString);
        }else if(isSameYear){
            // Same year: day, month name, then the local time.
            int monthIndex = compareCal.get(Calendar.MONTH);
            String dayStamp = formatDay(dateString);

            String[] months = DordeRix.getAppContext().getResources().getStringArray(R.array.emb_months_simplified);
            return dayStamp + " " + months[monthIndex] +  " " + formatTime(dateString);
        }else{
            // Other years: day, month name and year, with no time.
            SimpleDateFormat dateFormat = getDateFormat();
            Date compareDate = dateFormat.parse(dateString);
            Calendar compareCalToString = Calendar.getInstance();
            compareCalToString.setTime(compareDate);
            return compareCalToString.get(Calendar.DAY_OF_MONTH) + " " +
                DordeRix.getAppContext().getResources().getStringArray(R.array.emb_months_simplified)[compareCalToString.get(Calendar.MONTH)] +
                " " + compareCalToString.get(Calendar.YEAR);

        }
    }

    /**
     * Fills the resource format with three strings in this order: the same-day month/day text, the
     * year, and the local time. The resource must take exactly these three arguments.
     */
    public String formatSameDayWithResource(Context context, String dateString, int resourceFormat) throws ParseException{
        String[] monthsArray = context.getResources().getStringArray(R.array.emb_months_simplified);

        SimpleDateFormat dateFormat = getDateFormat();
        Date compareDate = dateFormat.parse(dateString);
        Calendar compareCal = Calendar.getInstance();
        compareCal.setTime(compareDate);

        String mockDateString = String.format(context.getResources().getString(R.string.emb_formatted_event_date_same_day),
                                monthsArray[compareCal.get(Calendar.MONTH)],
                                String.valueOf(compareCal.get(Calendar.DAY_OF_MONTH)));
        String year = String.valueOf(compareCal.get(Calendar.YEAR));
        String time = formatTime(dateString);

        return String.format(DordeRix.getAppContext().getResources().getString(resourceFormat), mockDateString, year, time);
    }

    public String formatDay(String dateString){
        Date date = parseDate(dateString);
        // A string with a time part is shown in the event zone. A date-only string is shown in the
        // device zone: Joda parses it as midnight in the default zone, and an event zone could
        // shift it to the previous day.
        boolean hasTimePart = dateString.contains("T");
        return getDayFormat(hasTimePart).format(date);
    }

    /**
     * Formats the time in the device's time zone.
     */
    public String formatTime(String dateString){
        Date date = parseDate(dateString);
        // Uses the cached local pattern, so a change in the 24-hour setting after the first call
        // does not take effect.
        return getTimeFormatLocal().format(date);
    }

    public String formatTimeZoned(String dateString){
        // Shows the time on the event's clock rather than the device's.
        Date date = parseDate(dateString);
        return getTimeFormatZoned().format(date);
    }

    /**
     * Returns the day or empty string if dateString is empty.
     */
    public String formatDayOrEmpty(String dateString){
        return !StringUtils.isEmpty(dateString) ? formatDay(dateString) : "";
    }

    public int getMonthIndex(String dateString){
        // Returns -1 for null or empty input. formatMonthDay uses the result as an array index, so
        // it needs a non-empty string.
        if(!StringUtils.isEmpty(dateString)){
            Date date = parseDate(dateString);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            return cal.get(Calendar.MONTH);
        }
        return -1;
    }

    public String formatMonthDay(String dateString, boolean monthFirst){
        int monthIndex = getMonthIndex(dateString);
        // Month name and day are joined with a space in either order, as the flag chooses.
        String[] months = DordeRix.getAppContext().getResources().getStringArray(R.array.emb_months_simplified);
        String monthName = months[monthIndex];
        String dayStamp = formatDayOrEmpty(dateString);
        return monthFirst ? monthName + " " + dayStamp : dayStamp + " " + monthName;
    }

    public String formatSessionTimes(Session session){
        // An empty side gives a blank, but the separator is always present, so a start time alone
        // gives "9h00 - ".
        String startTime = StringUtils.isEmpty(session.getStartTime()) ?
                "" : DateFormatter.getInstance().formatTimeZoned(session.getStartTime());
        String endTime = StringUtils.isEmpty(session.getEndTime()) ?
                "" : getInstance().formatTimeZoned(session.getEndTime());
        return startTime + " - " + endTime;
    }

    /**
     * Returns true if start is more than one minute before end, or if either date is null.
     * @return true if start is at > 1 minute before end
     */
    public boolean isMoreThanMinuteApart(Calendar start, Calendar end){
        if(start == null || end == null){
            return true;
        }
        long diff = end.getTimeInMillis() - start.getTimeInMillis();
        // Strictly more than 60000 ms, so times exactly one minute apart return false.
        return diff > 1000*60;
    }

    public boolean is24HourFormat(){
        // Reads the system setting on each call, but the time formatters keep whatever value they
        // saw when they were first built.
        return DateFormat.is24HourFormat(DordeRix.getAppContext());
    }

    public String formatNow(){
        DateFormatter formatter = DateFormatter.getInstance();
        // The current moment in the ISO pattern, in the local zone.
        return formatter.getIsoFormat().format(new Date());
    }

}
