package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Versions of the content in the content database (table res_version), and the running of the
 * server's SQL that brings it up to date.
 */
public class AppVersionInfo {

    /**
     * @return [0] content data version, [1] unused, [2] language version; -1 where the database
     * holds none
     */
    public static int[] getVersionInfo(Context context) {
        int[] versions = { -1, -1, -1 };
        SQLiteDatabase db = ContentDatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT version_type, version FROM res_version", null);
        while (cursor.moveToNext()) {
            int type = cursor.getInt(0);
            // Types outside 0 to 2 are skipped, so an unknown version type from the server cannot
            // index past the array.
            if (type >= 0 && type < versions.length) versions[type] = cursor.getInt(1);
        }
        cursor.close();
        return versions;
    }

    /**
     * Runs the server's SQL commands (a JSON array of statements) on the content database, all or
     * none.
     */
    public static boolean applySqlCommands(Context context, JSONArray sqlCommands) throws JSONException {
        // Every item is read before any SQL runs, so a JSON error throws before the database is
        // touched.
        ArrayList<String> statements = new ArrayList<>();
        for (int i = 0; i < sqlCommands.length(); i++) {
            statements.add(sqlCommands.getString(i));
        }
        return runStatements(context, statements);
    }

    public static boolean runStatements(Context context, ArrayList<String> statements) {
        return applyStatements(ContentDatabaseHelper.getInstance(context).getWritableDatabase(), statements);
    }

    /**
     * Runs the statements in one transaction; a failing statement rolls all of them back.
     * @return true when all of them ran
     */
    public static boolean applyStatements(SQLiteDatabase db, ArrayList<String> statements) {
        // An empty list commits nothing and still returns true.
        db.beginTransaction();
        try {
            for (String statement : statements) {
                db.execSQL(statement);
            }
            // Without this mark, endTransaction rolls back every statement. It must come after the
            // last execSQL.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            // Any failure, not only SQL errors, becomes false. The rollback itself happens in
            // finally.
            Logger.error("SQL failed: " + e.getMessage());
            return false;
        } finally {
            // Runs on both paths. It commits only when the transaction was marked successful, and
            // otherwise undoes all statements.
            db.endTransaction();
        }
    }

    /**
     * Stores the current time ("yyyy-MM-dd HH:mm:ss", GMT) in the preference key.
     */
    public static void saveCurrentTime(Context context, String key) {
        AppUtils.savePreference(context, key, AppUtils.currentTimestamp());
    }

    /**
     * The server reported no newer content.
     */
    public static void markUpToDate(Context context) {
        AppUtils.putBoolean(context, "KEY_UPDATES_AVAILABLE", false);
    }
}
