/*
 * Converts between Date and String, with "yyyy-MM-dd HH:mm:ss" as the default pattern. Formatting
 * goes through Android's DateFormat.format and parsing through SimpleDateFormat.
 */
package mobi.ixlarel.library.core.util;

import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTime {
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    @NonNull
    public static String toString(Date date) {
        return DateFormat.format(DATE_TIME_FORMAT, date).toString();
    }

    @NonNull
    public static String toString(Date date, String format) {
        return DateFormat.format(format, date).toString();
    }

    public static Date toDate(String date) {
        return toDate(date, DATE_TIME_FORMAT);
    }

    public static Date toDate(String date, String format) {
        return toDate(date, format, null);
    }

    /**
     * With no locale the pattern is applied to the default date-time instance; with a locale it is
     * applied to a FULL date instance of that locale, which sets the language used for month and
     * day names. A string the pattern cannot parse gives null.
     */
    public static Date toDate(String date, String format, Locale locale) {
        // The cast relies on the default instance being a SimpleDateFormat, since applyPattern
        // exists only there.
        SimpleDateFormat sdf = (SimpleDateFormat) java.text.DateFormat.getDateTimeInstance();
        if (locale != null) {
            sdf = (SimpleDateFormat) java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, locale);
        }

        sdf.applyPattern(format);
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
