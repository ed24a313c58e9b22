package au.com.welvavan.evie.Models;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Formats content times ("HH:mm") for display. */
public class TimeFormatter {

    /** "9:00 AM - 10:30 AM"; only the start when there is no end, "" when there is no start. */
    public static String formatRange(String start, String end) {
        if (TextUtils.isEmpty(start)) return "";
        if (TextUtils.isEmpty(end)) return formatTime(start);
        return formatTime(start) + " - " + formatTime(end);
    }

    static String formatTime(String time) {
        try {
            // Input is always 24-hour "HH:mm". Output follows the device locale, for example
            // "14:05" becomes "2:05 PM".
            return new SimpleDateFormat("h:mm a", Locale.getDefault())
                    .format(new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(time));
        } catch (ParseException e) {
            // Text that cannot be parsed is shown unchanged.
            return time;
        }
    }
}
