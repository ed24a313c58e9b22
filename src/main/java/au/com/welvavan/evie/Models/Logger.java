/*
 * Wraps Android logging under one fixed tag, and also holds shared constant tables and a file
 * delete helper.
 */
package au.com.welvavan.evie.Models;

import android.util.Log;

import java.io.File;
import java.util.Locale;

public class Logger {

    private static final String TAG = "WELVAVAN";

    /** Text sizes in sp for feed.TextSize SMALL, MEDIUM, LARGE. */
    public static final int[] textSizes = { 14, 18, 24 };

    /** List collection types drawn without row dividers (SearchableListFragment). */
    public static final int[] noDividerCollectionTypes = {};

    /**
     * The message goes through String.format, with an English locale, only when arguments are
     * given, so a message holding "%" with no arguments is logged as is; a null message is logged
     * as "null".
     */
    public static void log(String message, Object... args) {
        Log.v(TAG, args.length > 0 ? String.format(Locale.ENGLISH, message, args) : String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * The result of delete is ignored, so a missing or locked file is passed over silently.
     */
    public static void deleteFile(String path) {
        new File(path).delete();
    }
}
