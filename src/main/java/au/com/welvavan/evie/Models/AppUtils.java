/*
 * Static helpers shared across the app, grouped by concern: one private preference file, project
 * and device identity, small value checks and formatting, files and databases, blocking HTTP
 * calls, and screen measurements. Identity is read from the preferences first. A stored project id
 * overrides the built-in resource, and the device id is created and stored on its first request.
 * Every HTTP helper goes through one private request method, which sends a GET when there is no
 * body and a JSON POST otherwise, and turns any failure into null. The JSON variants then parse
 * that text and also give null on bad input. The network calls block the calling thread, so they
 * belong off the main thread.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import au.com.welberia.iag18.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    private static final String PREFS_NAME = "evie_preferences";
    private static final String EMPTY_ID = "00000000-0000-0000-0000-000000000000";
    /**
     * Timeouts in milliseconds: 15 s to connect and 30 s between reads; a timeout surfaces as an
     * IOException.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    // -----------------------------------------------------------------------
    // Preferences
    // -----------------------------------------------------------------------

    private static SharedPreferences prefs(Context context) {
        // Every preference helper below reads and writes this single app-private file, whichever
        // project is active.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getPreference(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void savePreference(Context context, String key, String value) {
        // commit() writes to disk synchronously and blocks the caller until the write finishes.
        prefs(context).edit().putString(key, value).commit();
    }

    public static int getIntPref(Context context, String key) {
        // A missing key reads as 0, so a stored 0 and an absent value look the same.
        return prefs(context).getInt(key, 0);
    }

    public static void setIntPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void saveJsonArray(Context context, String key, JSONArray array) {
        // The array is kept as its JSON text; read it back with getPreference and new JSONArray.
        savePreference(context, key, array.toString());
    }

    // -----------------------------------------------------------------------
    // Project and device
    // -----------------------------------------------------------------------

    public static String getProjectId(Context context) {
        String projectId = getPreference(context, "KEY_PROJECT_ID", "");
        // A non-empty saved project id wins; an empty or missing one falls back to the built-in
        // projectId resource.
        return hasValue(projectId) ? projectId : context.getString(R.string.projectId);
    }

    public static String getProjectCode(Context context) {
        return context.getString(R.string.projectCode);
    }

    /** An id made on first use and kept for this installation. */
    public static String getDeviceId(Context context) {
        String deviceId = getPreference(context, "KEY_DEVICE_ID", "");
        // Only the first call generates an id; later calls return the stored one.
        if (!hasValue(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            savePreference(context, "KEY_DEVICE_ID", deviceId);
        }
        return deviceId;
    }

    public static String getDeviceLanguage(Context context) {
        // Returns only the language code of the current configuration's locale, for example "en",
        // with no region.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getPlatform(Context context) {
        return "android";
    }

    /** The key signed QR codes are made for: the user's profile id. */
    public static String getUserKey(Context context) {
        // Goes through AppSettings.getInstance, so the first call loads the settings.
        return AppSettings.getInstance(context).profileId;
    }

    public static boolean isPushSupported(Context context) {
        // Push needs API 8 or newer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean useDirectNotifications() {
        return true;
    }

    public static boolean useCustomNotificationIcons() {
        return true;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; only the lookup's success matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // -----------------------------------------------------------------------
    // Values
    // -----------------------------------------------------------------------

    public static boolean hasValue(String value) {
        // Only null and "" count as empty; a string of spaces counts as a value.
        return value != null && value.length() > 0;
    }

    public static boolean isProfileValid(String profileId) {
        return hasValue(profileId) && !profileId.equals(EMPTY_ID);
    }

    public static boolean isValidName(String name) {
        // The whole name must be letters, digits, underscores or hyphens: "floor-2_map" passes,
        // while "floor 2" and "a.b" fail.
        return hasValue(name) && name.matches("[\\w\\-]+");
    }

    public static String currentTimestamp() {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe; the English
        // locale keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // The time is given in GMT, whatever the device's time zone is.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    public static String getOrdinalSuffix(int number) {
        // Ten-to-thirteen endings come first: 11, 12, 13 and 112 take "th", while 21, 102 and 103
        // take "st", "nd" and "rd".
        if (number % 100 >= 11 && number % 100 <= 13) return "th";
        // A negative number gives a negative remainder in Java, so it falls to "th".
        switch (number % 10) {
            case 1:  return "st";
            case 2:  return "nd";
            case 3:  return "rd";
            default: return "th";
        }
    }

    public static boolean isLightColour(int colour) {
        // Weighted brightness from 0 to 255 using the Rec. 601 weights: yellow (255,255,0) gives
        // about 226, which is light, and blue (0,0,255) gives about 29, which is dark.
        double luminance = 0.299 * Color.red(colour) + 0.587 * Color.green(colour) + 0.114 * Color.blue(colour);
        // 127.5 is the midpoint of the 0 to 255 range.
        return luminance > 127.5;
    }

    // -----------------------------------------------------------------------
    // Files and databases
    // -----------------------------------------------------------------------

    public static File getStorageDir(Context context) {
        return context.getFilesDir();
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static String getRootPath(Context context) {
        return getStorageDir(context).getPath();
    }

    public static File getFile(Context context, String filename) {
        return new File(getStorageDir(context), filename);
    }

    public static SQLiteDatabase openDatabase(SQLiteOpenHelper helper) {
        // The helper may create or upgrade the database while opening it.
        return helper.getWritableDatabase();
    }

    public static SQLiteDatabase openDatabase(String path) {
        // Without a create flag, the file must already exist or SQLite throws.
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** Deletes the content database, so the next init loads all content again. */
    public static void clearCachedData(Context context) {
        ContentDatabaseHelper helper = ContentDatabaseHelper.getInstance(context);
        // The helper is closed before deleting, so no open connection still holds the file.
        helper.close();
        context.deleteDatabase(ContentDatabaseHelper.DB_NAME);
        helper.reload();
    }

    // -----------------------------------------------------------------------
    // HTTP (null when offline, on an HTTP error or a bad reply)
    // -----------------------------------------------------------------------

    private static String request(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestProperty("Accept", "application/json");
            // A null body leaves the default GET; a non-null body switches the request to a JSON
            // POST.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status outside 200 to 299 gives null: 304/100 is 3 and 404/100 is 4.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            // The reply is decoded as UTF-8, whatever charset the server names.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            // Being offline, timeouts and unreachable hosts all end up here as null.
            return null;
        } finally {
            // Disconnect runs on every path, including the early return for a non-2xx status.
            if (connection != null) connection.disconnect();
        }
    }

    /** Downloads url into temp, then renames temp to file. @return whether the rename worked */
    public static boolean download(String url, File temp, File file) throws IOException {
        // No timeouts are set here, and IO errors go to the caller instead of becoming null.
        InputStream input = new URL(url).openStream();
        OutputStream output = new FileOutputStream(temp);
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) != -1)
            output.write(buffer, 0, count);
        output.close();
        input.close();
        // The target name appears only after the copy finishes, so readers never see a
        // half-written file.
        return temp.renameTo(file);
    }

    public static String getString(String url) {
        return request(url, null);
    }

    public static String postForString(JSONObject body, String url) {
        return request(url, body.toString());
    }

    public static JSONObject getJson(String url) {
        // Null when the request fails or when the text is not a JSON object, for example when it
        // is an array.
        return toObject(request(url, null));
    }

    public static JSONObject postJson(JSONObject body, String url) {
        return toObject(request(url, body.toString()));
    }

    public static JSONArray getJsonArray(String url) {
        // Null when the request fails or when the text is not a JSON array.
        String text = request(url, null);
        if (text == null) return null;
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject toObject(String text) {
        if (text == null) return null;
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    // -----------------------------------------------------------------------
    // Screen and views
    // -----------------------------------------------------------------------

    public static int dpToPx(int dp, Context context) {
        // Rounds to the nearest pixel: 16 dp at density 1.5 gives 24 px, and at density 2.625 it
        // gives 42.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width first, in pixels for the current orientation.
        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }

    public static boolean isTablet(Context context) {
        // A resource flag, so its value follows the configuration qualifiers that match the
        // device.
        return context.getResources().getBoolean(R.bool.is_tablet);
    }

    /** Screens keep the system status bar above a title bar, so no content is drawn under it. */
    public static boolean hasTranslucentStatusBar() {
        // Because this is false, getStatusBarOffset always returns 0.
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A zero identifier means the system has no such dimension, and the result is then 0 px.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarOffset(Context context) {
        return hasTranslucentStatusBar() ? getStatusBarHeight(context) : 0;
    }

    public static String getUserAgent(WebView webView) {
        // The package name is appended after a space, so the server can tell which app made the
        // request.
        return webView.getSettings().getUserAgentString() + " " + webView.getContext().getPackageName();
    }

    public static boolean supportsViewAlpha() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean supportsTransitions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean supportsScrollEffects() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static void fadeInView(View view) {
        // The alpha is set to zero before the view is shown, so it never flashes at full opacity;
        // setAlpha and animate need API 11, the level supportsViewAlpha checks.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate()
                .alpha(1f)
                .setDuration(300)
                .start();
    }
}
