/*
 * Runs the app's startup handshake on a background thread and reports a status code and an
 * optional redirect target to the subclass. It loads the language settings, and it clears cached
 * data when the stored build number differs from the resource value or no data version exists.
 * When a data version exists, it posts device, profile and version details to the init endpoint.
 * On a 200 response it applies the returned SQL commands, reloads the content database, and
 * updates the build type and the cached profile. Some other codes set redirectTarget, which
 * onPostExecute passes to onInitComplete along with the result.
 */
package au.com.welvavan.evie.Models.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.AppVersionInfo;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.BadgeCounter;
import au.com.welvavan.evie.Models.ContentDatabaseHelper;
import au.com.welvavan.evie.Models.LanguageSettings;
import au.com.welvavan.evie.Models.sync.ProfileCache;
import au.com.welberia.iag18.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class InitAppTask extends AsyncTask<Void, Void, Integer> {

    private Context context;
    /**
     * Set only for response codes 418, 405 and 406; otherwise null is delivered.
     */
    private String redirectTarget;

    public InitAppTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverInitResult(result);
    }

    protected void deliverInitResult(Integer result) {
        onInitComplete(result, this.redirectTarget);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return initApp(params);
    }

    protected Integer initApp(Void... params) {
        // 500 is returned when no request is made, which happens when the data version is still -1
        // after the cache refresh.
        int result = 500;
        JSONObject postObj;
        AppVersionInfo versionInfo = new AppVersionInfo();
        try {
            int[] versionData = versionInfo.getVersionInfo(context);
            int currentVersion = versionData[0];

            LanguageSettings languageSettings = new LanguageSettings();
            languageSettings.load(context, AppUtils.getDeviceLanguage(context));

            int lastSourceVersion = AppUtils.getIntPref(context, "KEY_LATEST_BUILD");
            // A version of -1 or a changed build triggers a cache wipe, and the version info is
            // then read again so the values below reflect the cleared state.
            if (lastSourceVersion != context.getResources().getInteger(R.integer.sourceVersion) || currentVersion == -1) {
                AppUtils.clearCachedData(context);
                versionData = versionInfo.getVersionInfo(context);
                AppUtils.setIntPref(context, "KEY_LATEST_BUILD", context.getResources().getInteger(R.integer.sourceVersion));
            }

            currentVersion = versionData[0];

            String language = languageSettings.language;
            // Index 0 holds the data version and index 2 holds the language version; both are sent
            // so the server can decide what to return.
            int languageVersion = versionData[2];

            if (currentVersion != -1) {
                postObj = new JSONObject();
                AppSettings settings = AppSettings.load(context);
                postObj.put("buildId", context.getString(R.string.buildId));
                postObj.put("deviceId", AppUtils.getDeviceId(context));
                postObj.put("projectId", settings.projectId);
                postObj.put("profileId", settings.profileId);
                postObj.put("dataVersion", currentVersion);
                postObj.put("language", language);
                postObj.put("languageVersion", languageVersion);
                postObj.put("platform", AppUtils.getPlatform(context));
                postObj.put("buildVersion", context.getResources().getInteger(R.integer.sourceVersion));

                boolean isProfileValid = AppUtils.isProfileValid(settings.profileId);
                if (isProfileValid) {
                    // A valid profile also sends its last-updated time, or a fixed default when
                    // none is stored.
                    postObj.put("profileLastUpdated", settings.getUserString("lastUpdated", "2000-01-01 00:00:00"));
                }

                JSONObject resultJson = AppUtils.postJson(postObj, ApiEndpoints.getInitUrl());

                if (resultJson != null) {

                    if (resultJson.has("elements")) {
                        // The element count is stored per project id, so switching projects keeps
                        // separate counts.
                        int elements = resultJson.getInt("elements");
                        AppUtils.setIntPref(context, "KEY_PROJECT_ELEMENTS_" + settings.projectId, elements);
                    }
                    result = resultJson.getInt("response");
                    if (result == 200) {
                        JSONArray sqlCommands = resultJson.getJSONArray("sqlCommands");
                        // The SQL commands must be applied before the database helper reloads;
                        // otherwise the reload would not see the new data.
                        versionInfo.applySqlCommands(context, sqlCommands);

                        ContentDatabaseHelper.getInstance(context).reload();

                        if (resultJson.has("buildType")) {
                            int buildType = resultJson.getInt("buildType");
                            // The server value is mapped to a stored flag: 0 becomes 1, 1 or 2
                            // become 2, and any other value leaves the stored flag unchanged.
                            if (buildType == 0) {
                                AppUtils.setIntPref(context, "KEY_BUILD_TYPE", 1);
                            } else if (buildType == 1 || buildType == 2) {
                                AppUtils.setIntPref(context, "KEY_BUILD_TYPE", 2);
                            }
                        }

                        // update profile cache
                        if (resultJson.has("profileObject") && !resultJson.isNull("profileObject") && AppUtils.isProfileValid(settings.profileId)) {
                            try {
                                // A failure while caching the profile is ignored, so the init
                                // result stays 200.
                                String profileString = resultJson.getJSONObject("profileObject").toString();
                                if (!TextUtils.isEmpty(profileString)) {
                                    ProfileCache.saveProfile(context, settings.profileId, profileString);
                                }
                            } catch (Exception ex) { }
                        }

                        // The settings are loaded fresh and saved again, which persists any
                        // changes the SQL commands made.
                        AppSettings.load(context).save();
                    } else if (result == 418) {
                        // need to redirect
                        this.redirectTarget = resultJson.getString("storeLink");
                    } else if (result == 405 || result == 406) {
                        this.redirectTarget = resultJson.getString("newProjectId");
                    }

                    if (resultJson.has("invalidProfile")) {
                        // The pending language is cleared only if settings exist for the current
                        // project id.
                        if (languageSettings.load(context, settings.projectId)) {
                            languageSettings.pendingLanguage = "";
                            languageSettings.save(context);
                        }
                    }

                    // This flag is cleared after any server reply, whatever the response code.
                    AppUtils.putBoolean(context, "KEY_UPDATES_AVAILABLE", false);
                } else {
                    // With no reply, a positive local version gives 201, so the app can go on with
                    // cached data; a version of 0 gives 500.
                    result = currentVersion > 0 ? 201 : 500;
                }
            }
        } catch (JSONException e) {
            Log.i("WELVAVAN", "initApp: " + e.getMessage());
            // Only JSON errors reset the badge counter, and the result keeps whatever value it had
            // at that point.
            BadgeCounter.reset(context);
        }
        return result;
    }

    public abstract void onInitComplete(int initResult, String redirect);
}
