package au.com.welvavan.evie.Models;

/*
 * The content database (content.db). The server fills it with plain SQL: the "sqlCommands" of the
 * init reply (AppVersionInfo.applySqlCommands) and the .eel module scripts (ModuleScriptTask), one
 * statement per array item, e.g. "REPLACE INTO res_string VALUES (22, 5, 1, 'Keynote')".
 * A module is a (template id, module id) pair; app-wide settings and texts are pseudo-modules
 * ((1,1) options, (2,1) project settings and colours, (7,1) texts, (11,1) wayfinding, (220,1) comments).
 *
 * res_module    (template_id, module_id, sort_order, flags, header_image)
 *               one row per module: list order (ascending), flag bits (8 = comments off; the
 *               flags of (1,1) are app-wide, e.g. 8192), file name of the header picture
 * res_string    (module_template_id, module_id, field_key, value)
 *               the module's text fields and settings, e.g. key 1 title, 2 subtitle or date;
 *               flags are "1"/"0", colours "#RRGGBB"
 * res_image     (template_id, module_id, field_key, file_name)
 *               the module's pictures by key (1 = main picture), file names under the image URL
 * res_link      (module_template_id, module_id, linked_template_id, linked_module_id)
 *               the module links to the other one; links are looked up by linked template
 *               (5 categories, 22 and 86 requirements, 96 map, 201 linked page, 216 reminder)
 * res_multilink (parent_template_id, parent_module_id, child_template_id, child_module_id)
 *               the module tree: the child's parent (the menu is the children of (3,1))
 * res_version   (version_type, version)
 *               content versions the app reports to the server: 0 content data, 2 language
 *               (texts); a new database holds version 0 of each
 */

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContentDatabaseHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "content.db";
    private static final int DB_VERSION = 1;

    private static ContentDatabaseHelper instance;

    private ContentDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * synchronized so two threads cannot create two helpers on the same file. The application
     * context keeps the singleton from holding an activity.
     */
    public static synchronized ContentDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ContentDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary keys make the server's REPLACE INTO statements overwrite an existing row
        // instead of adding a duplicate.
        db.execSQL("CREATE TABLE res_module (template_id INTEGER, module_id INTEGER, sort_order INTEGER DEFAULT 0, flags INTEGER DEFAULT 0, header_image TEXT, PRIMARY KEY (template_id, module_id))");
        db.execSQL("CREATE TABLE res_string (module_template_id INTEGER, module_id INTEGER, field_key INTEGER, value TEXT, PRIMARY KEY (module_template_id, module_id, field_key))");
        db.execSQL("CREATE TABLE res_image (template_id INTEGER, module_id INTEGER, field_key INTEGER, file_name TEXT, PRIMARY KEY (template_id, module_id, field_key))");
        db.execSQL("CREATE TABLE res_link (module_template_id INTEGER, module_id INTEGER, linked_template_id INTEGER, linked_module_id INTEGER, PRIMARY KEY (module_template_id, module_id, linked_template_id, linked_module_id))");
        db.execSQL("CREATE TABLE res_multilink (parent_template_id INTEGER, parent_module_id INTEGER, child_template_id INTEGER, child_module_id INTEGER, PRIMARY KEY (parent_template_id, parent_module_id, child_template_id, child_module_id))");
        db.execSQL("CREATE TABLE res_version (version_type INTEGER PRIMARY KEY, version INTEGER)");
        // Types 0 to 2 start at version 0, so getVersionInfo reports 0 rather than -1 on a new
        // database.
        for (int type = 0; type < 3; type++) {
            ContentValues values = new ContentValues();
            values.put("version_type", type);
            values.put("version", 0);
            db.insert("res_version", null, values);
        }
    }

    /**
     * With DB_VERSION 1 this never runs. Raising the version without adding code here leaves the
     * existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Closes the connection, so the next reader opens the database file as it is now (after new
     * content was applied, or a new file after the old one was deleted).
     */
    public void reload() {
        // The singleton stays in place. The next getReadableDatabase or getWritableDatabase call
        // opens a new connection to the file.
        close();
    }
}
