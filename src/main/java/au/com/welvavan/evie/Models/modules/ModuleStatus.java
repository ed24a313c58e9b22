package au.com.welvavan.evie.Models.modules;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DatabaseHelper;
import au.com.welvavan.evie.Models.Logger;

import java.util.Locale;

/**
 * Stores the user's status (viewed, rating, bookmark, notes, comment) for a module
 */
public class ModuleStatus {

    public int moduleId;
    public int templateId;
    public boolean viewed;
    public String latestComment;
    public int rating;
    public boolean bookmarked;
    public String notes;
    public int flags;
    public boolean visited;

    /**
     * Dumps this object to SQL replace statement
     * @return valid sqlite3 text
     */
    public String toSql() {
        // A REPLACE keyed on template and module overwrites any existing row. Text values are
        // escaped and quoted.
        return String.format(Locale.ENGLISH, "REPLACE INTO module_status (template_id, module_id, " +
        "viewed, latest_comment, rating, bookmarked, notes, flags, visited) " +
        "VALUES(%d, %d, %d, '%s', %d, %d, '%s', %d, %d);",
        this.templateId,
        this.moduleId,
        this.viewed ? 1 : 0,
        this.latestComment == null ? "" : DatabaseHelper.escape(this.latestComment),
        this.rating,
        this.bookmarked ? 1 : 0,
        DatabaseHelper.escape(this.notes),
        this.flags,
        this.visited ? 1 : 0);
    }

    /**
     * Reads a module_status row from the cursor into this object.
     * @param c the cursor instance to read from
     */
    public void readFrom(Cursor c) {
        this.templateId = c.getInt(c.getColumnIndex("template_id"));
        this.moduleId = c.getInt(c.getColumnIndex("module_id"));
        this.viewed = c.getInt(c.getColumnIndex("viewed")) != 0;
        this.latestComment = c.getString(c.getColumnIndex("latest_comment"));
        this.rating = c.getInt(c.getColumnIndex("rating"));
        this.bookmarked = c.getInt(c.getColumnIndex("bookmarked")) != 0;
        this.notes = c.getString(c.getColumnIndex("notes"));
        this.flags = c.getInt(c.getColumnIndex("flags"));
        this.visited = c.getInt(c.getColumnIndex("visited")) != 0;
    }

    /**
     * Saves the current instance to database.
     *
     * @param context application context
     * @return true if successful
     */
    public boolean save(Context context) {
        boolean success = true;
        SQLiteDatabase db = null;
        String sql = this.toSql();
        try {
            db = AppUtils.openDatabase(DatabaseHelper.getInstance(context));
            // Each save opens and closes its own database connection; for many rows, saveAll runs
            // them in one transaction.
            db.execSQL(sql);

        } catch (Exception e) {
            Logger.log("ModuleStatusManager.save: " + e.getMessage());
            success = false;
        } finally {
            if (db != null) db.close();
        }
        return success;
    }

    /**
     * Load the status of a module into this object
     * @param context application context
     * @param key a module reference
     * @return boolean true if a record was found in DB (otherwise the IDs are set and notes and comment are cleared)
     */
    public boolean loadFor(Context context, ModuleKey key) {
        boolean success = true;
        SQLiteDatabase db = null;
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM %s WHERE template_id = %d AND module_id = %d",
                "module_status", key.getTemplateId(), key.getModuleId());
        try {
            db = AppUtils.openDatabase(DatabaseHelper.getInstance(context));
            Cursor c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                this.readFrom(c);
            }
            else {
                this.templateId = key.getTemplateId();
                this.moduleId = key.getModuleId();
                this.notes = "";
                this.latestComment = "";
                success = false;
            }
            // Reached only after the query runs, and it closes the cursor on both the found and
            // not-found paths.
            c.close();

        } catch (Exception e) {
            Logger.log("ModuleStatusManager.getMapForTemplate: " + e.getMessage());
            success = false;
        } finally {
            if (db != null) db.close();
        }
        return success;
    }

    /**
     * Like readFrom, but leaves latestComment empty, so a later toSql() writes an empty comment.
     */
    public void readFromNoComment(Cursor c) {
        this.templateId = c.getInt(c.getColumnIndex("template_id"));
        this.moduleId = c.getInt(c.getColumnIndex("module_id"));
        this.viewed = c.getInt(c.getColumnIndex("viewed")) != 0;
        this.latestComment = "";
        this.rating = c.getInt(c.getColumnIndex("rating"));
        this.bookmarked = c.getInt(c.getColumnIndex("bookmarked")) != 0;
        this.notes = c.getString(c.getColumnIndex("notes"));
        this.flags = c.getInt(c.getColumnIndex("flags"));
        this.visited = c.getInt(c.getColumnIndex("visited")) != 0;
    }
}
