package au.com.welvavan.evie.Models.sync;

import android.content.Context;

import au.com.welvavan.evie.Models.AppUtils;

/**
 * Keeps the last profile JSON and points the server sent, per profile key.
 */
public class ProfileCache {

    /**
     * The profile is stored under the preference "KEY_PROFILE_" + key. For example, key "7" uses
     * "KEY_PROFILE_7".
     */
    public static void saveProfile(Context context, String key, String json) {
        AppUtils.savePreference(context, "KEY_PROFILE_" + key, json);
    }

    public static void savePoints(Context context, String key, String points) {
        // The points use a separate "KEY_PROFILE_POINTS_" prefix with the same key.
        AppUtils.savePreference(context, "KEY_PROFILE_POINTS_" + key, points);
    }
}
