/*
 * Copies user data from an older database file into a newer one. Three collectors each open the
 * old file, read one table and turn every row into an SQL statement string. upgrade joins them in
 * the order fav_attendee, feedback, module_status and applies them to the new file in one
 * applyStatements call. A collector that fails stops quietly and returns the statements built so
 * far, so a missing table contributes nothing.
 */
package au.com.welvavan.evie.Models.upgrade;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Models.AppVersionInfo;
import au.com.welvavan.evie.Models.Logger;

import java.util.ArrayList;
import java.util.Locale;

public class UserV2Upgrader {

    private static ArrayList<String> collectFavAttendeeSql(String filename) {

        String selectSql = "SELECT * FROM fav_attendee";

        ArrayList<String> sqlLines = new ArrayList<>();
        SQLiteDatabase db = null;

        try {

            db = AppUtils.openDatabase(filename);

            Cursor cursor = db.rawQuery(selectSql, null);
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    // REPLACE INTO overwrites a row that clashes on a unique key in the new table
                    // instead of failing. Only the first column of each row is kept, as
                    // attendee_id.
                    sqlLines.add(String.format(Locale.ENGLISH, "REPLACE INTO fav_attendee (attendee_id) VALUES ('%s')", cursor.getString(0)));
                } while (cursor.moveToNext());
            }

            cursor.close();

        } catch (Exception e) {

        } finally {

            if(db != null) db.close();
        }

        return sqlLines;
    }

    private static ArrayList<String> collectFeedbackSql(String filename) {

        String selectSql = "SELECT feedback_template_id, feedback_module_id, caller_template_id, caller_module_id FROM feedback";

        ArrayList<String> sqlLines = new ArrayList<>();
        SQLiteDatabase db = null;

        try {

            db = AppUtils.openDatabase(filename);

            Cursor cursor = db.rawQuery(selectSql, null);
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    // Locale.ENGLISH keeps %d in ASCII digits whatever the device language, so the
                    // SQL stays valid; e.g. row (4, 12, 0, 3) becomes VALUES (4,12,0,3).
                    sqlLines.add(String.format(Locale.ENGLISH,
                            "INSERT INTO feedback (feedback_template_id, feedback_module_id, caller_template_id, caller_module_id) VALUES (%d,%d,%d,%d)",
                            cursor.getInt(0),
                            cursor.getInt(1),
                            cursor.getInt(2),
                            cursor.getInt(3)));

                } while (cursor.moveToNext());
            }

            cursor.close();

        } catch (Exception e) {

        } finally {

            if(db != null) db.close();
        }

        return sqlLines;
    }

    private static ArrayList<String> collectModuleStatusSql(String filename) {

        String selectSql = "SELECT template_id, module_id, viewed, rating, bookmarked, notes, flags, visited FROM module_status";

        ArrayList<String> sqlLines = new ArrayList<>();
        SQLiteDatabase db = null;

        try {

            db = AppUtils.openDatabase(filename);

            Cursor cursor = db.rawQuery(selectSql, null);
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    ModuleStatus moduleStatus = new ModuleStatus();
                    // Each row goes through ModuleStatus so its toSql builds the statement;
                    // readFromNoComment receives the columns in the order this SELECT lists them.
                    moduleStatus.readFromNoComment(cursor);
                    sqlLines.add(moduleStatus.toSql());
                } while (cursor.moveToNext());
            }

            cursor.close();

        } catch (Exception e) {

        } finally {

            if(db != null) db.close();
        }

        return sqlLines;
    }

    public static void upgrade(String oldFileName, String newFileName) {

        try {

            ArrayList<String> sqlStatements = new ArrayList<>();

            sqlStatements.addAll(collectFavAttendeeSql(oldFileName));
            sqlStatements.addAll(collectFeedbackSql(oldFileName));
            sqlStatements.addAll(collectModuleStatusSql(oldFileName));

            // The new file is opened only when there is something to write; with no rows nothing
            // is logged.
            if(sqlStatements.size() > 0) {

                SQLiteDatabase db = AppUtils.openDatabase(newFileName);
                if(AppVersionInfo.applyStatements(db, sqlStatements)) {
                    Logger.log("Successfully upgraded UserV2 to V3");
                } else {
                    Logger.log("Unable to upgrade UserV2");
                }
            }

        } catch (Exception e) {

            // Any exception while collecting or applying is reported the same way as a failed
            // apply.
            Logger.log("Unable to upgrade UserV2");
        }
    }
}
