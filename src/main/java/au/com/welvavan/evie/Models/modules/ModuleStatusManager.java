package au.com.welvavan.evie.Models.modules;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DatabaseHelper;
import au.com.welvavan.evie.Models.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ModuleStatusManager {

    /**
     * Get module status records for a specific template /module combination.
     *
     * @param context application context
     * @param templateId id number of the template
     * @param moduleId id number of the module
     * @return ModuleStatus instance with relevant fields populated (may be empty)
     */
    public static ModuleStatus getStatus(Context context, int templateId, int moduleId) {
        // When no row exists, this returns a status with IDs set and defaults elsewhere; the
        // result of loadFor is not passed on.
        ModuleStatus status = new ModuleStatus();
        status.loadFor(context, new ModuleRef(moduleId, templateId));
        return status;
    }

    public static ModuleStatus getStatus(Context context, ModuleKey key) {
        ModuleStatus status = new ModuleStatus();
        status.loadFor(context, key);
        return status;
    }

    /**
     * Get module statuses for all templates and modules.
     *
     * @param context application context
     * @return a map of "templateIdMmoduleId" keys to ModuleStatus objects
     */
    public static HashMap<String, ModuleStatus> getAllStatuses(Context context) {
        String sql = "SELECT * FROM module_status";
        // Keys join template and module IDs with "M", for example template 26 and module 1043 give
        // "26M1043".
        HashMap<String, ModuleStatus> map = new HashMap<String, ModuleStatus>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.openDatabase(DatabaseHelper.getInstance(context));
            Cursor c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                do {
                    ModuleStatus s = new ModuleStatus();
                    s.readFrom(c);
                    // Rows whose module ID is 0 or negative are left out of the map.
                    if (s.moduleId > 0) {
                        String key = String.format(Locale.ENGLISH, "%dM%d", s.templateId, s.moduleId);
                        map.put(key, s);
                    }
                } while(c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            Logger.log("ModuleStatusManager.getMapForTemplate: " + e.getMessage());
        } finally {
            if (db != null) db.close();
        }
        return map;
    }

    /**
     * Get all module statuses for a particular template
     *
     * @param context application context
     * @param templateId id number of the template
     * @return map of module IDs to ModuleStatus objects
     */
    public static HashMap<Integer, ModuleStatus> getStatusesForTemplate(Context context, int templateId) {
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM module_status WHERE template_id = %d", templateId);
        HashMap<Integer, ModuleStatus> map = new HashMap<Integer, ModuleStatus>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.openDatabase(DatabaseHelper.getInstance(context));
            Cursor c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                do {
                    ModuleStatus s = new ModuleStatus();
                    s.readFrom(c);
                    // A module ID maps to one status; the query already limits rows to one
                    // template.
                    if (s.moduleId > 0) map.put(s.moduleId, s);
                } while(c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            Logger.log("ModuleStatusManager.getMapForTemplate: " + e.getMessage());
        } finally {
            if (db != null) db.close();
        }
        return map;
    }

    /**
     * Save multiple modular status objects in one transaction.
     * A failing statement is logged and rolls the transaction back.
     *
     * @param context application context
     * @param statuses ArrayList of ModuleStatus objects
     * @return boolean false if the database could not be used or the batch was rolled back
     */
    public static boolean saveAll(Context context, ArrayList<ModuleStatus> statuses) {
        boolean success = true;
        // Opened outside the try, so if opening fails the exception reaches the caller instead of
        // returning false.
        SQLiteDatabase db = AppUtils.openDatabase(DatabaseHelper.getInstance(context));
        try {
            // If one statement fails, setTransactionSuccessful is skipped, so endTransaction rolls
            // back every status in the batch, and the method returns false.
            db.beginTransaction();
            try {
                for (ModuleStatus status : statuses) {
                    db.execSQL(status.toSql());
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                success = false;
                Log.e("APPLOG", e.getMessage());
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            success = false;
        } finally {
            if (db != null) db.close();
        }
        return success;
    }

    /**
     * Is this moduleId in the comma separated list stored in setting 2/1/5003?
     *
     * @param context application context
     * @param moduleId id number of the module
     * @return if the module is in the list
     */
    public static boolean isModuleListed(Context context, int moduleId) {
        String s = AppSettings.getInstance(context).getModuleSetting(2, 1, 5003);
        if (TextUtils.isEmpty(s)) return false;

        // Entries must match the module ID's decimal text exactly; spaces around an entry stop it
        // from matching.
        String[] bits = s.split(",");
        for (int i=0; i<bits.length; i++) {
            if (bits[i].equals(Integer.toString(moduleId))) return true;
        }
        return false;
    }

    /**
     * Reset the visited flag for all modules in a template
     *
     * @param context application context
     * @param templateId id number of the template
     */
    public static void resetVisited(Context context, int templateId) {
        // Clears the flag for existing rows only; no rows are created.
        String sql = String.format(Locale.ENGLISH, "UPDATE module_status SET visited = 0 WHERE template_id = %d", templateId);
        SQLiteDatabase db = null;
        try {
            db = AppUtils.openDatabase(DatabaseHelper.getInstance(context));
            db.execSQL(sql);
        } catch (Exception e) {
            Logger.log("ModuleStatusManager.resetVisitedStatusForAllOfTemplate: " + e.getMessage());
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * Count the number of modules in a template that have been visited
     * @param context application context
     * @param templateId id number of the template
     * @return int the number of visited module for the template ID
     */
    public static int countVisited(Context context, int templateId) {
        // Returns 0 if the query fails, as well as when nothing is visited.
        String sql = "SELECT COUNT(module_id) FROM module_status WHERE visited = 1 AND template_id = " + templateId;
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = AppUtils.openDatabase(DatabaseHelper.getInstance(context));
            Cursor c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
        } finally {
            if (db != null) db.close();
        }
        return count;
    }

    /**
     * Count the number of modules in a given set that have been visited
     * @param context application context
     * @param templateId the template ID number
     * @param ids a comma separated list of module ID numbers
     * @return int the number of visited modules in the set
     */
    public static int countVisitedIn(Context context, int templateId, String ids) {
        // ids goes straight into the IN clause, so it must be a non-empty comma-separated list of
        // numbers, for example "3,7,12".
        String sql = String.format(Locale.ENGLISH, "SELECT COUNT(module_id) " +
        "FROM module_status WHERE visited = 1 AND template_id = %d AND module_id IN (%s)", templateId, ids);
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = AppUtils.openDatabase(DatabaseHelper.getInstance(context));
            Cursor c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
        } finally {
            if (db != null) db.close();
        }
        return count;
    }


    // **
    // ** DEPRECATED METHODS
    // **

    /**
     * Get all bookmarked modules across a template.
     *
     * @param context application context
     * @param templateId id number of the template
     * @return ArrayList of bookmarked ModuleStatus objects
     */
    @Deprecated
    public static ArrayList<ModuleStatus> getBookmarked(Context context, int templateId) {
        // Returns a list rather than a map; rows whose module ID is 0 or negative are dropped.
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM module_status WHERE template_id = %d AND bookmarked = 1", templateId);
        ArrayList<ModuleStatus> list = new ArrayList<ModuleStatus>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.openDatabase(DatabaseHelper.getInstance(context));
            Cursor c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                do {
                    ModuleStatus s = new ModuleStatus();
                    s.readFrom(c);
                    if (s.moduleId > 0) list.add(s);
                } while(c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            Logger.log("ModuleStatusManager.getMapForTemplate: " + e.getMessage());
        } finally {
            if (db != null) db.close();
        }
        return list;
    }


}
