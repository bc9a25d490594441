/*
 * Parses and formats dates between UTC timestamp strings such as 2014-07-01 13:05:00Z,
 * month/day/year text and several display patterns, and renders elapsed time as "N units ago".
 * Each method builds its own SimpleDateFormat, so no formatter instance is shared between calls or
 * threads. The parsing methods read their input as UTC and return null on text that does not
 * parse. The formatting methods write in the device's default time zone and, through
 * StringExtensions.returnStringOrDefault, return the caller's default when the date is null.
 */
package com.telritia.services.talon.extensions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import roboguice.util.Ln;

public class DateExtensions {

    //region Constants
    public static final float MILLISECONDS_PER_MINUTE = 1000 * 60;
    /**
     * Each unit builds on the previous one as a float: 60,000 ms per minute, 3,600,000 per hour
     * and 86,400,000 per day. These values are the bucket limits used by toAgoFriendlyString.
     */
    public static final float MILLISECONDS_PER_HOUR = MILLISECONDS_PER_MINUTE * 60;
    public static final float MILLISECONDS_PER_DAY = MILLISECONDS_PER_HOUR * 24;
    public static final float MILLISECONDS_PER_MONTH = MILLISECONDS_PER_DAY * 30; //using 30 days which is close to the actual of 30.42
    public static final float MILLISECONDS_PER_YEAR = MILLISECONDS_PER_DAY * 365; //using 365 since not a leap year and is the most common number of days
    /**
     * Month/day/year pattern shared by convertSillyUSFormatToCalendar for parsing and
     * convertDateToSillyUSFormat for formatting.
     */
    protected static final String SillyUSFormat = "MM/dd/yyyy";
    //endregion

    //region Public Methods
    public static String toAgoFriendlyString(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'");
        // Setting the zone to UTC makes the quoted Z a plain literal while the numbers are still
        // read as UTC time.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date dateInput = null;
        try {
            dateInput = dateFormat.parse(date);
        } catch (ParseException e) {
            Ln.v("Unable to parse " + date);
            // A parse failure is logged at verbose level and yields null, so callers must handle a
            // null label.
            return null;
        }
        return toAgoFriendlyString(dateInput);
    }

    /**
     * The date must not be null, because getTime is called on it directly.
     */
    public static String toAgoFriendlyString(Date date) {
        Date now = new Date();
        // The long millisecond gap is converted to float. A date in the future gives a negative
        // gap, which passes the first check and reads "Right now".
        float difference = now.getTime() - date.getTime();
        // Buckets are tested from smallest to largest, so the first limit above the gap wins and
        // the count is rounded to the nearest unit. For example, 90 minutes is 5,400,000 ms: it
        // fails the hour check and passes the day check, and round(1.5) = 2 gives "2 hours ago".
        // Near a limit, rounding can give a label like "60 mins ago" for 59.6 minutes.
        if ( difference < MILLISECONDS_PER_MINUTE ) {
            return "Right now";
        } else if ( difference < MILLISECONDS_PER_HOUR ) {
            return fixPlurals(Math.round(difference / MILLISECONDS_PER_MINUTE), "min");
        } else if ( difference < MILLISECONDS_PER_DAY ) {
            return fixPlurals(Math.round(difference / MILLISECONDS_PER_HOUR), "hour");
        } else if ( difference < MILLISECONDS_PER_MONTH ) {
            return fixPlurals(Math.round(difference / MILLISECONDS_PER_DAY), "day");
        } else if ( difference < MILLISECONDS_PER_YEAR ) {
            // A month is counted as 30 days here, so 364 days gives round(12.13) = 12 and "12
            // months ago".
            return fixPlurals(Math.round(difference / MILLISECONDS_PER_MONTH), "month");
        } else {
            return  fixPlurals(Math.round(difference / MILLISECONDS_PER_YEAR), "year");
        }
    }

    /**
     * Adds an s unless the count is exactly 1: a count of 1 gives "1 day ago" and a count of 3
     * gives "3 days ago".
     */
    private static String fixPlurals(int count, String label) {
        String result = "";
        result += count + " ";
        result += label;

        if (count != 1) {
            result += "s";
        }
        result += " ago";
        return result;
    }

    /**
     * Uses the same UTC pattern as toAgoFriendlyString, but null input and parse failures both
     * return null without any logging.
     */
    public static Date convertIso8601UTCToDate(String date) {
        if (date == null) {
            return null;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Parses the text as midnight UTC and returns that instant in a Calendar built with the
     * default time zone and locale. Null or unparseable input gives null.
     */
    public static Calendar convertSillyUSFormatToCalendar(String date){
        if(date == null){
            return null;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(SillyUSFormat);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date parsedDate= null;
        try {
            parsedDate = dateFormat.parse(date);
        } catch (ParseException e) {
            return null;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(parsedDate);
        return cal;
    }

    /**
     * Writes the date's fields in the device default time zone through convertDateToFormat and
     * then appends Z, which matches the layout the parsers in this class read.
     */
    public static String convertToIso8601(Date date) {
        if (date == null) {
            return null;
        }

        return convertDateToFormat(date, "yyyy-MM-dd HH:mm:ss") + "Z";
    }

    /**
     * The pattern comes from the caller, and an invalid one makes the SimpleDateFormat constructor
     * throw IllegalArgumentException.
     */
    public static String convertDateToFormat(Date date, String format) {
        if (date == null) {
            return null;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(date);
    }

    /**
     * Convert Date to 07/01/2014 Format
     **/
    public static String convertDateToSillyUSFormat(Date date, String defaultValue) {
        return StringExtensions.returnStringOrDefault(convertDateToFormat(date, SillyUSFormat), defaultValue);
    }

    /**
     * Convert Date to 07/01 Format
     **/
    public static String convertDateToShortSillyUSFormat(Date date, String defaultValue) {
        return StringExtensions.returnStringOrDefault(convertDateToFormat(date, "MM/dd"), defaultValue);
    }

    /**
     * Convert Date to 7/1/14 Format
     **/
    public static String convertDateToShortNumericUSFormat(Date date, String defaultValue) {
        return StringExtensions.returnStringOrDefault(convertDateToFormat(date, "M/d/yy"), defaultValue);
    }

    /**
     * Convert Date to Jul 1, 2014 Format
     **/
    public static String convertDateToShortUSFormat(Date date, String defaultValue) {
        return StringExtensions.returnStringOrDefault(convertDateToFormat(date, "MMM d, yyyy"), defaultValue);
    }
    //endregion

}
