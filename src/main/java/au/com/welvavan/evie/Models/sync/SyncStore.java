/*
 * Keeps key, type and data rows in the local sync_data table and exchanges them with the server.
 * Local writes are stored unsynced with job 0; uploadPending claims those rows under a fresh
 * random job id and posts them with the last sync time. An UploadTask passes the reply back to
 * handleResponse on the same instance. A good reply stores the server's rows as synced, saves the
 * new sync time and marks the job's rows synced, while a bad reply returns them to job 0 for the
 * next try. The jobId field links an upload to its reply, so both must run on one instance.
 */
package au.com.welvavan.evie.Models.sync;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import au.com.welvavan.evie.Models.DatabaseHelper;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.ModuleKey;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.Logger;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncStore {

    private Context context;
    /**
     * Job id of the upload in flight; uploadPending sets it and markSynced and releaseJob read it,
     * and it is 0 until an upload starts.
     */
    private int jobId;

    public SyncStore(Context context) {
        this.context = context;
    }

    // -----------------------------------------------------------------------
    // Static helpers
    // -----------------------------------------------------------------------

    public static String typeName(int type) {
        // Gives the labels used by describeCounts; any type outside 1 to 8 reads as "Other".
        switch (type) {
            case 1:  return "Page Bookmarks";
            case 2:  return "Page Notes";
            case 3:  return "Custom Notes";
            case 4:  return "Plugin Storage";
            case 5:  return "Offline Profile Scans";
            case 6:  return "Profile Connection";
            case 7:  return "Profile Notes";
            case 8:  return "Profile Bookmarks";
            default: return "Other";
        }
    }

    public static String buildKey(int templateId, int moduleId, int type) {
        String prefix;
        switch (type) {
            case 1:  prefix = "nb-"; break;
            case 2:  prefix = "nn-"; break;
            default: prefix = "key-";
        }
        // Only types 1 and 2 get their own prefix: buildKey(12, 340, 2) gives "nn-12-340" and type
        // 5 gives "key-12-340", so lookups also filter on type.
        return String.format("%s%s-%s", prefix, templateId, moduleId);
    }

    public static String buildKey(ModuleKey ref, int type) {
        return buildKey(ref.getTemplateId(), ref.getModuleId(), type);
    }

    public static void startSync(Context context) {
        // Each call makes a fresh instance, so its jobId is set only by this upload.
        new SyncStore(context).uploadPending();
    }

    // -----------------------------------------------------------------------
    // Static write helpers
    // -----------------------------------------------------------------------

    public static void writeEntry(Context context, CacheEntry entry, boolean sync) {
        SyncStore store = new SyncStore(context);
        // Local writes land with synced = 0 and job 0, which is what uploadPending picks up.
        store.upsert(entry, false);
        if (sync) {
            store.uploadPending();
        }
    }

    public static void putEntry(Context context, String key, int type, String data) {
        // Uploads by default.
        putEntry(context, key, type, data, true);
    }

    public static void putEntry(Context context, String key, int type, String data, boolean sync) {
        CacheEntry entry = new CacheEntry();
        entry.key = key;
        entry.type = type;
        entry.data = data;
        // The client time is stored with the row and sent with it in the upload.
        entry.clientUpdated = AppUtils.currentTimestamp();
        writeEntry(context, entry, sync);
    }

    // -----------------------------------------------------------------------
    // Package-private
    // -----------------------------------------------------------------------

    void handleResponse(JSONObject response) {
        try {
            // A missing or non-200 code, or any field that cannot be read, releases the job so its
            // rows go back to job 0; server rows already stored from this reply stay.
            if (response != null && response.has("response") && response.getInt("response") == 200) {
                String lastSynced = response.getString("lastSynced");
                Logger.log("Sync Complete");
                if (response.has("storedData")) {
                    JSONArray items = response.getJSONArray("storedData");
                    if (items != null && items.length() > 0) {
                        Logger.log("Synced Items: " + items.length());
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject obj = items.getJSONObject(i);
                            CacheEntry entry = new CacheEntry();
                            entry.key = obj.getString("key");
                            entry.type = obj.getInt("type");
                            entry.data = obj.getString("data");
                            entry.clientUpdated = obj.getString("clientUpdated");
                            // Server rows are stored as synced with job 0, so they are not sent
                            // back in the next upload.
                            upsert(entry, true);
                        }
                    }
                }
                // The time is kept only once every server row is stored, so a reply that fails
                // part way asks for the same rows again next time.
                saveLastSynced(lastSynced);
                // Sets job 0 and synced = 1 on every row still holding this upload's job id, so
                // later uploads skip them.
                markSynced();
            } else {
                releaseJob();
            }
        } catch (JSONException e) {
            releaseJob();
        }
    }

    // -----------------------------------------------------------------------
    // Reads / public queries
    // -----------------------------------------------------------------------

    private ArrayList<CacheEntry> queryEntries(String query) {
        // Queries must select sync_key, type, data and client_updated in that order, because
        // columns are read by position. Any error is swallowed and the rows read so far are
        // returned, possibly none.
        ArrayList<CacheEntry> entries = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getDatabase(context);
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CacheEntry entry = new CacheEntry();
                    entry.key = cursor.getString(0);
                    entry.type = cursor.getInt(1);
                    entry.data = cursor.getString(2);
                    entry.clientUpdated = cursor.getString(3);
                    entries.add(entry);
                } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();
        } catch (Exception ignored) {
        } finally {
            if (db != null) db.close();
        }
        return entries;
    }

    /** Returns the first matching entry for a raw SQL query, or null. */
    public CacheEntry findEntry(String query) {
        // Uses the same column order as queryEntries and reads only the first row; an error is
        // logged and also yields null.
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getDatabase(context);
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                CacheEntry entry = new CacheEntry();
                entry.key = cursor.getString(0);
                entry.type = cursor.getInt(1);
                entry.data = cursor.getString(2);
                entry.clientUpdated = cursor.getString(3);
                cursor.close();
                return entry;
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            Logger.log(e.getMessage());
        } finally {
            if (db != null) db.close();
        }
        return null;
    }

    /** Returns all entries whose key begins with the given prefix and match the given type. */
    public ArrayList<CacheEntry> findByPrefix(String search, int type) {
        // LIKE with a trailing % matches any key that starts with the escaped search text, so
        // "nb-12-" finds "nb-12-340".
        String query = "SELECT sync_key, type, data, client_updated FROM sync_data"
                + " WHERE sync_key LIKE '" + DatabaseHelper.escape(search) + "%'"
                + " AND type = " + type;
        return queryEntries(query);
    }

    // -----------------------------------------------------------------------
    // Job lifecycle
    // -----------------------------------------------------------------------

    /**
     * Moves entries from one job to another.
     * @param unsyncedOnly if true, only affect entries where synced = 0
     */
    public void reassignJob(int oldJob, int newJob, boolean unsyncedOnly) {
        SQLiteDatabase db = null;
        try {
            // With unsyncedOnly, rows already synced keep their job id; uploadPending uses it to
            // claim only pending rows, while releaseJob moves every row of the job.
            String query = String.format(Locale.ENGLISH,
                    "UPDATE sync_data SET job_id = %d WHERE job_id = %d%s",
                    newJob, oldJob, unsyncedOnly ? " AND synced = 0" : "");
            db = DatabaseHelper.getDatabase(context);
            db.execSQL(query);
        } catch (Exception ignored) {
        } finally {
            if (db != null) db.close();
        }
    }

    public boolean isFullySynced() {
        // True when no row has synced = 0, which includes an empty table.
        return queryEntries("SELECT sync_key, type, data, client_updated FROM sync_data WHERE synced = 0").size() == 0;
    }

    public int newJobId() {
        // nextInt(999999999) gives 0 to 999999998, so the id is 1 to 999999999 and never the idle
        // value 0.
        return new Random().nextInt(999999999) + 1;
    }

    // -----------------------------------------------------------------------
    // Getters
    // -----------------------------------------------------------------------

    public CacheEntry getEntry(String key, int type) {
        // Matches on both key and type, since every type other than 1 and 2 shares one key prefix.
        String query = String.format(Locale.ENGLISH,
                "SELECT sync_key, type, data, client_updated FROM sync_data WHERE sync_key = '%s' AND type = %d",
                DatabaseHelper.escape(key), type);
        return findEntry(query);
    }

    public ArrayList<CacheEntry> getEntriesByType(int type) {
        String query = "SELECT sync_key, type, data, client_updated FROM sync_data WHERE type = " + type;
        return queryEntries(query);
    }

    public int countByType(int type) {
        // A failed query is logged and leaves the count at 0.
        String query = "SELECT COUNT(*) FROM sync_data WHERE type = " + type;
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = DatabaseHelper.getDatabase(context);
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            Logger.log(e.getMessage());
        } finally {
            if (db != null) db.close();
        }
        return count;
    }

    private ArrayList<CacheEntry> getEntriesByJob(int job) {
        // Only unsynced rows of the job are read, so the payload holds exactly what reassignJob
        // just claimed.
        String q = "SELECT sync_key, type, data, client_updated FROM sync_data WHERE synced = 0 AND job_id = " + job;
        return queryEntries(q);
    }

    public ArrayList<String> describeCounts() {
        ArrayList<String> lines = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getDatabase(context);
            // Returns one row per type present; three type 1 rows become "3 Page Bookmarks", and a
            // type outside 1 to 8 shows as "Other".
            Cursor cursor = db.rawQuery("SELECT type, count(*) FROM sync_data GROUP BY type", null);
            if (cursor != null && cursor.moveToFirst()) {
                boolean next = true;
                while (next) {
                    int count = cursor.getInt(1);
                    if (count > 0) {
                        lines.add(String.format(Locale.ENGLISH, "%d %s", count, typeName(cursor.getInt(0))));
                    }
                    next = cursor.moveToNext();
                }
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            Logger.log(e.getMessage());
        } finally {
            if (db != null) db.close();
        }
        return lines;
    }

    // -----------------------------------------------------------------------
    // Private helpers
    // -----------------------------------------------------------------------

    private void upsert(CacheEntry entry, boolean synced) {
        // An entry without a key is dropped without a write or a log.
        if (entry == null || TextUtils.isEmpty(entry.key)) return;
        SQLiteDatabase db = null;
        try {
            // Each write stores job 0, with synced 1 for server rows or 0 for local ones, which
            // decides whether uploadPending sends it.
            String query = String.format(Locale.ENGLISH,
                    "REPLACE INTO sync_data (sync_key, type, data, client_updated, synced, job_id) VALUES('%s', %d, '%s', '%s', %d, 0);",
                    DatabaseHelper.escape(entry.key), entry.type, DatabaseHelper.escape(entry.data),
                    DatabaseHelper.escape(entry.clientUpdated), synced ? 1 : 0);
            db = DatabaseHelper.getDatabase(context);
            db.execSQL(query);
            db.close();
        } catch (Exception ignored) {
        } finally {
            if (db != null) db.close();
        }
    }

    private void saveLastSynced(String time) {
        // An empty time is skipped, so the last saved value is kept.
        if (TextUtils.isEmpty(time)) return;
        AppUtils.savePreference(context, profileSyncKey(), time);
    }

    private void uploadPending() {
        AppSettings settings = AppSettings.getInstance(context);
        // Nothing is sent without a valid profile or unless that module setting reads "1"; pending
        // rows then stay on job 0.
        if (!AppUtils.isProfileValid(settings.profileId)) return;
        if (!settings.getModuleSetting(2, 1, 24).equals("1")) return;
        JSONObject post = AppSettings.createRequestJson(context);
        jobId = newJobId();
        // Pending job-0 rows are claimed under the new id before reading, so rows written after
        // this point wait for the next upload.
        reassignJob(0, jobId, true);
        ArrayList<CacheEntry> pending = getEntriesByJob(jobId);
        try {
            // Sends the time saved by the last good reply for this project and profile, or a fixed
            // default before the first one.
            post.put("lastSynced", lastSyncedTime());
            JSONArray array = new JSONArray();
            for (CacheEntry entity : pending) {
                JSONObject obj = new JSONObject();
                obj.put("key", entity.key);
                obj.put("type", entity.type);
                obj.put("data", entity.data);
                obj.put("clientUpdated", entity.clientUpdated);
                array.put(obj);
            }
            post.put("unsyncedData", array);
        } catch (Exception e) {
            return;
        }
        // The task keeps this instance so that handleResponse sees the same jobId.
        new UploadTask(this, ApiEndpoints.profileSync()).execute(post);
    }

    private void markSynced() {
        SQLiteDatabase db = null;
        try {
            String query = "UPDATE sync_data SET job_id = 0, synced = 1 WHERE job_id = " + jobId;
            db = DatabaseHelper.getDatabase(context);
            db.execSQL(query);
        } catch (Exception ignored) {
        } finally {
            if (db != null) db.close();
        }
    }

    private void releaseJob() {
        // Moves every row of the failed job back to job 0, where the next uploadPending claims
        // those still unsynced.
        reassignJob(jobId, 0, false);
    }

    private String profileSyncKey() {
        AppSettings settings = AppSettings.getInstance(context);
        // Without a valid profile a fixed id string is used, so the key still differs per project.
        String uuid = AppUtils.isProfileValid(settings.profileId) ? settings.profileId : "00000000-0000-0000-0000-000000000000";
        // Project 5 with profile "abc" gives "profile_sync_5_abc", so each project and profile
        // pair keeps its own sync time.
        return String.format(Locale.ENGLISH, "profile_sync_%s_%s", settings.projectId, uuid);
    }

    private String lastSyncedTime() {
        return AppUtils.getPreference(context, profileSyncKey(), "2000-01-01 00:00");
    }
}
