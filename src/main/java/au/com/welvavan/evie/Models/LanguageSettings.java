package au.com.welvavan.evie.Models;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login and language record of the current project, kept as JSON in the preference
 * "KEY_LANGUAGE" (logging out or switching project empties it).
 */
public class LanguageSettings {

    private static final String PREF_KEY = "KEY_LANGUAGE";

    public String code = "";
    public String language = "";
    public String pendingLanguage = "";
    public String userToken = "";
    public String profileId = "";
    public String firstName = "";
    public String lastName = "";
    public String email = "";

    /**
     * Reads the stored record. Without one, the record starts empty under the given code, in the
     * device language.
     * @return true when a stored record was read
     */
    public boolean load(Context context, String code) {
        // "" when nothing is stored.
        String stored = AppUtils.getPreference(context, PREF_KEY, "");
        if (AppUtils.hasValue(stored)) {
            try {
                JSONObject json = new JSONObject(stored);
                // A stored record keeps its own code; the code argument is used only when no
                // record is read.
                this.code = json.optString("code");
                // optString gives "" for any missing field, so every field is non-null after a
                // load.
                language = json.optString("language");
                pendingLanguage = json.optString("pendingLanguage");
                userToken = json.optString("userToken");
                profileId = json.optString("profileId");
                firstName = json.optString("firstName");
                lastName = json.optString("lastName");
                email = json.optString("email");
                return true;
            } catch (JSONException e) {
                // A corrupt record is treated like a missing one: the code argument and the device
                // language are used, and false is returned.
                Logger.error(e.getMessage());
            }
        }
        this.code = code;
        // Only code and language are set on this path; the other fields keep their current values.
        language = AppUtils.getDeviceLanguage(context);
        return false;
    }

    public void save(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("language", language);
            json.put("pendingLanguage", pendingLanguage);
            json.put("userToken", userToken);
            json.put("profileId", profileId);
            json.put("firstName", firstName);
            json.put("lastName", lastName);
            json.put("email", email);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
        // On a JSON error the record is still saved, holding the fields put before the error.
        AppUtils.savePreference(context, PREF_KEY, json.toString());
    }

    public boolean isLoggedIn() {
        return AppUtils.isProfileValid(profileId);
    }

    public static LanguageSettings getCurrent(Context context) {
        LanguageSettings current = new LanguageSettings();
        current.load(context, AppUtils.getProjectCode(context));
        return current;
    }

    /**
     * @return the logged-in profile id, "" when nobody is logged in
     */
    public static String getProfileId(Context context) {
        LanguageSettings current = getCurrent(context);
        // A stored profile id that isValid rejects reads as logged out.
        return current.isLoggedIn() ? current.profileId : "";
    }

    /**
     * The key the profile cache keeps the project's profile under: the logged-in profile id, as
     * the other writers of the cache use.
     */
    public static String buildKey(Context context, String code) {
        LanguageSettings record = new LanguageSettings();
        // The record is read under the given code only when nothing is stored.
        record.load(context, code);
        return record.profileId;
    }
}
