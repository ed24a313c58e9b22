/*
 * Opens the per-user SQLite database through one shared helper and creates its four tables when
 * the file is first created.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user's own database: module statuses, the sync queue, favourite attendees and feedback.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "user.db";
    private static final int DB_VERSION = 1;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so concurrent first calls create a single helper; the application context keeps
     * it from holding on to an activity.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static SQLiteDatabase getDatabase(Context context) {
        return getInstance(context).getWritableDatabase();
    }

    /** Doubles single quotes for use inside a quoted SQL literal; null gives "". */
    public static String escape(String value) {
        // For example, it's becomes it''s, so the value can sit between single quotes in a
        // statement.
        return value == null ? "" : value.replace("'", "''");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per module; the primary key makes a plain second insert for the same module
        // fail, while INSERT OR REPLACE overwrites it.
        db.execSQL("CREATE TABLE module_status (template_id INTEGER, module_id INTEGER, viewed INTEGER, "
                + "latest_comment TEXT, rating INTEGER, bookmarked INTEGER, notes TEXT, flags INTEGER, visited INTEGER, "
                + "PRIMARY KEY (template_id, module_id))");
        // A sync key may appear once per type, so the same key with two types gives two rows.
        db.execSQL("CREATE TABLE sync_data (sync_key TEXT, type INTEGER, data TEXT, client_updated TEXT, "
                + "synced INTEGER, job_id INTEGER, PRIMARY KEY (sync_key, type))");
        db.execSQL("CREATE TABLE fav_attendee (attendee_id TEXT PRIMARY KEY)");
        // There is no primary key, so the same feedback link can be stored more than once.
        db.execSQL("CREATE TABLE feedback (feedback_template_id INTEGER, feedback_module_id INTEGER, "
                + "caller_template_id INTEGER, caller_module_id INTEGER)");
    }

    /**
     * onCreate runs only when the file is new, and this method runs only when DB_VERSION exceeds
     * the version stored in an existing file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
