package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Models.modules.ModuleKey;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleRef;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings and content looked up by (template id, module id, field key) in the content database,
 * and the state of the current project and user (profile, points, login).
 * App-wide values are pseudo-modules: options (1,1,k) ("1" = on; the flags of module (1,1) are
 * app-wide flags), project settings and colours (2,1,k), texts (7,1,k), wayfinding (11,1,k),
 * comments (220,1,k).
 */
public class AppSettings {

    /**
     * Static and set on each load(), so it is the connection state when the settings were last
     * read, not a live value.
     */
    public static boolean networkAvailable = true;

    /**
     * The shared instance: set by getInstance or save(), and dropped by clearCache().
     */
    private static AppSettings instance;

    private final Context context;

    public String projectId;
    public String projectCode;
    public String profileId;
    public String accountKey;
    /** Prefix of the project's own preference keys. */
    public String keyPrefix;
    /** Folder of the project's own files under the storage directory. */
    public String dataFolder;
    public boolean loggedIn;
    public boolean commentsConfirmed;
    public boolean profileLoaded;
    public JSONObject currentProfile;
    public String profilePoints;
    public int status;
    public int feedRefreshState;

    private AppSettings(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads cannot both load. A load happens only on first use or after
     * clearCache.
     */
    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = load(context);
        }
        return instance;
    }

    /**
     * Reads the settings of the current project afresh; save() makes them the shared instance.
     */
    public static AppSettings load(Context context) {
        // The API base is set first, because every URL in ApiEndpoints is built from it.
        ApiEndpoints.setBaseUrl(context.getString(R.string.api_base_url));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network at all.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        networkAvailable = network != null && network.isConnected();

        // The application context, not the caller's, because the instance outlives the activity
        // that loaded it.
        AppSettings settings = new AppSettings(context.getApplicationContext());
        settings.projectId = AppUtils.getProjectId(context);
        settings.projectCode = AppUtils.getProjectCode(context);
        // Both are the project id, which keeps each project's preferences and files apart.
        settings.keyPrefix = settings.projectId;
        settings.dataFolder = settings.projectId;
        LanguageSettings login = new LanguageSettings();
        login.load(context, settings.projectCode);
        settings.profileId = login.profileId;
        settings.accountKey = login.profileId;
        settings.loggedIn = login.isLoggedIn();
        return settings;
    }

    public void save() {
        // Locks AppSettings.class, the same monitor as the static synchronized getInstance and
        // clearCache. load() alone does not share its result.
        synchronized (AppSettings.class) {
            instance = this;
        }
    }

    /**
     * Drops the shared instance, so the next getInstance reads the settings again.
     */
    public static synchronized void clearCache() {
        instance = null;
    }

    /**
     * Forgets the user: after a logout.
     */
    public void clear() {
        // Only the user is forgotten. projectId, keyPrefix and dataFolder stay.
        profileId = "";
        accountKey = "";
        loggedIn = false;
        commentsConfirmed = false;
        // setProfile(null) also resets profileLoaded.
        setProfile(null);
        profilePoints = null;
        status = 0;
    }

    // -----------------------------------------------------------------------
    // Content: (template id, module id, field key)
    // -----------------------------------------------------------------------

    private String queryString(String sql, String... selectionArgs) {
        Cursor cursor = ContentDatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(sql, selectionArgs);
        // No row and a NULL column both end up as "".
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value == null ? "" : value;
    }

    /**
     * @return the module's field, "" when it has none
     */
    public String getModuleSetting(int templateId, int moduleId, int key) {
        // The ids are passed as strings because rawQuery takes only String selection arguments.
        return queryString("SELECT value FROM res_string WHERE module_template_id = ? AND module_id = ? AND field_key = ?",
                String.valueOf(templateId), String.valueOf(moduleId), String.valueOf(key));
    }

    public static String getModuleSetting(Context context, int templateId, int moduleId, int key) {
        return getInstance(context).getModuleSetting(templateId, moduleId, key);
    }

    public String getModuleString(ModuleKey module, int key) {
        return getModuleSetting(module.getTemplateId(), module.getModuleId(), key);
    }

    /**
     * @return the field as a number, 0 when it is not one
     */
    public int getIntValue(int templateId, int moduleId, int key) {
        try {
            // trim lets " 12 " parse. "", "abc" and "1.5" all give 0.
            return Integer.parseInt(getModuleSetting(templateId, moduleId, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getFieldInt(ModuleKey module, int key) {
        return getIntValue(module.getTemplateId(), module.getModuleId(), key);
    }

    public boolean getBoolean(int templateId, int moduleId, int key) {
        // Only exactly "1" counts as on. "true" or " 1" are off.
        return "1".equals(getModuleSetting(templateId, moduleId, key));
    }

    public boolean getFlag(ModuleKey module, int key) {
        return getBoolean(module.getTemplateId(), module.getModuleId(), key);
    }

    public boolean hasValue(int templateId, int moduleId, int key) {
        return AppUtils.hasValue(getModuleSetting(templateId, moduleId, key));
    }

    public boolean hasValueFor(ModuleKey module, int key) {
        return hasValue(module.getTemplateId(), module.getModuleId(), key);
    }

    /**
     * @return the file name of the module's picture, "" when it has none
     */
    public String getModuleImageName(int templateId, int moduleId, int key) {
        // The picture table's column is template_id, not res_string's module_template_id.
        return queryString("SELECT file_name FROM res_image WHERE template_id = ? AND module_id = ? AND field_key = ?",
                String.valueOf(templateId), String.valueOf(moduleId), String.valueOf(key));
    }

    public String getModuleImage(ModuleKey module, int key) {
        return getModuleImageName(module.getTemplateId(), module.getModuleId(), key);
    }

    /**
     * @return the first module of the linked template the module links to, 0 when there is none
     */
    public int getLinkedId(int templateId, int moduleId, int linkedTemplateId) {
        ArrayList<ModuleRef> linked = ModuleQueries.getLinkedModules(context, templateId, moduleId, linkedTemplateId);
        // Only the first linked module is returned. 0 also means the module links to nothing.
        return linked.isEmpty() ? 0 : linked.get(0).getModuleId();
    }

    public int getLinkedIdFor(ModuleKey module, int linkedTemplateId) {
        return getLinkedId(module.getTemplateId(), module.getModuleId(), linkedTemplateId);
    }

    /**
     * True for a file the content lists as a picture, which is fetched from the image URL.
     */
    public boolean isDownloadable(String file) {
        // Matches on the file name alone, whichever module lists it.
        return AppUtils.hasValue(queryString("SELECT file_name FROM res_image WHERE file_name = ? LIMIT 1", file));
    }

    // -----------------------------------------------------------------------
    // App-wide settings
    // -----------------------------------------------------------------------

    public String getLocalizedString(int key) {
        return getModuleSetting(7, 1, key);
    }

    /**
     * @return the colour (2,1,key) ("#RRGGBB"), black when it is not set
     */
    public int getColor(int key) {
        String colour = getModuleSetting(2, 1, key);
        // Only an empty value falls back to black. Text Color.parseColor cannot read, e.g. "#12",
        // throws IllegalArgumentException.
        return TextUtils.isEmpty(colour) ? Color.BLACK : Color.parseColor(colour);
    }

    public boolean isFeatureEnabled(int key) {
        return getBoolean(1, 1, key);
    }

    public boolean hasFlag(int flag) {
        // The flags of (1,1) are looked up separately from isFeatureEnabled's (1,1,k) options.
        return ModuleQueries.hasFlag(context, new ModuleRef(1, 1), flag);
    }

    /**
     * Height / width of the header picture: (2,1,10), 0.5625 when it is not set.
     */
    public float getHeaderRatio() {
        try {
            // A value such as "0.75" is used as is. An empty or unreadable value gives 0.5625,
            // which is 9/16 (a 16:9 picture).
            return Float.parseFloat(getModuleSetting(2, 1, 10));
        } catch (NumberFormatException e) {
            return 0.5625F;
        }
    }

    // -----------------------------------------------------------------------
    // User: login, profile, points
    // -----------------------------------------------------------------------

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setProfile(JSONObject profile) {
        currentProfile = profile;
        // profileLoaded follows the profile, so null marks it as not loaded.
        profileLoaded = profile != null;
    }

    public void setProfilePoints(String points) {
        profilePoints = points;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the field of the user's profile, "" when it has none
     */
    public String getUserString(String key) {
        return getUserString(key, "");
    }

    public String getUserString(String key, String def) {
        // Returns def both when there is no profile and when the field is missing.
        return currentProfile == null ? def : currentProfile.optString(key, def);
    }

    public boolean isPublicProfileEnabled() {
        return currentProfile != null && currentProfile.optBoolean("publicProfile", false);
    }

    public String getUserName(Context context) {
        return LanguageSettings.getCurrent(context).email;
    }

    /**
     * The key web pages of the server know the user by: the logged-in profile id.
     */
    public static String getAppKey(Context context) {
        return LanguageSettings.getProfileId(context);
    }

    /**
     * The fields every request to the server carries: projectId, profileId, deviceId, platform.
     */
    public static JSONObject createRequestJson(Context context) {
        AppSettings settings = getInstance(context);
        JSONObject json = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so a null projectId or profileId
            // leaves that field out.
            json.put("projectId", settings.projectId);
            json.put("profileId", settings.profileId);
            json.put("deviceId", AppUtils.getDeviceId(context));
            json.put("platform", AppUtils.getPlatform(context));
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
        return json;
    }

    /**
     * The request fields as a URL query ("projectId=...&profileId=...").
     */
    public String getQueryParams(Context context) {
        JSONObject json = createRequestJson(context);
        StringBuilder query = new StringBuilder();
        // The fields come in whatever order the JSONObject iterates its keys.
        Iterator<String> keys = json.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                if (query.length() > 0) query.append('&');
                // Only the values are encoded; the keys are plain names. A space becomes "+".
                query.append(key).append('=').append(URLEncoder.encode(json.optString(key), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error(e.getMessage());
        }
        return query.toString();
    }
}
