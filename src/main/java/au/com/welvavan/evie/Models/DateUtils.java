package au.com.welvavan.evie.Models;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates for display. Content dates are "yyyy-MM-dd" (a day module's field 2); a session's start
 * and end times are its fields 100 and 101 ("HH:mm").
 */
public class DateUtils {

    /** A comment's time stamp, e.g. "3 May, 9:05 AM". */
    public static String formatDate(Calendar calendar) {
        // A new format on each call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("d MMM, h:mm a", Locale.getDefault()).format(calendar.getTime());
    }

    /** "3 May 2018", or "Thursday, 3 May 2018" with the weekday. */
    public static String formatDate(String date, boolean withWeekday) {
        if (TextUtils.isEmpty(date)) return "";
        try {
            // Parsed with ENGLISH so the stored form reads the same in every locale. The output
            // follows the device locale.
            return new SimpleDateFormat(withWeekday ? "EEEE, d MMMM yyyy" : "d MMMM yyyy", Locale.getDefault())
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            // A date that does not parse is shown as stored rather than dropped.
            return date;
        }
    }

    /** The module's start and end time, e.g. "9:00 AM - 10:30 AM". */
    public static String formatDateRange(int templateId, int moduleId, AppSettings settings) {
        return TimeFormatter.formatRange(settings.getModuleSetting(templateId, moduleId, 100), settings.getModuleSetting(templateId, moduleId, 101));
    }

    public static boolean hasDates(AppSettings settings, int templateId, int moduleId) {
        // Only the start time counts. A module with an end time but no start time has no dates.
        return !TextUtils.isEmpty(settings.getModuleSetting(templateId, moduleId, 100));
    }
}
