/*
 * Counts how often each module is opened, keeping all counts in one JSON string preference that
 * each call loads, changes and writes back whole. A stored value that does not parse is read as
 * empty, so the next write replaces it.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** Click counts per module ("<templateId>_<moduleId>" -> count), kept as one JSON preference. */
public class BadgeCounter {

    private static final String KEY = "KEY_CLICK_COUNTS";

    public static void recordClick(Context context, int templateId, int moduleId) {
        JSONObject counts = load(context);
        String name = templateId + "_" + moduleId;
        try {
            // optInt gives 0 for a missing key, so the first click on template 12, module 5 stores
            // "12_5": 1 and the next stores 2.
            counts.put(name, counts.optInt(name) + 1);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
        AppUtils.savePreference(context, KEY, counts.toString());
    }

    public static void reset(Context context, int templateId, int moduleId) {
        JSONObject counts = load(context);
        counts.remove(templateId + "_" + moduleId);
        AppUtils.savePreference(context, KEY, counts.toString());
    }

    /**
     * Clears every module's count at once, unlike the overload above, which drops a single key.
     */
    public static void reset(Context context) {
        AppUtils.savePreference(context, KEY, "{}");
    }

    private static JSONObject load(Context context) {
        try {
            return new JSONObject(AppUtils.getPreference(context, KEY, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
