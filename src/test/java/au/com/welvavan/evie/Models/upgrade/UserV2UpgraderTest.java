/*
 * Tests that upgrading a version 2 user database copies its favourite attendees, feedback rows and
 * module statuses into the current user database. The test builds the old file by hand with one
 * row in each of the three tables. It closes that file, passes both file paths to the upgrader,
 * and then reads the results back through the app's own accessors.
 */
package au.com.welvavan.evie.Models.upgrade;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import au.com.welvavan.evie.Models.DatabaseHelper;
import au.com.welvavan.evie.Models.DbTest;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Models.modules.ModuleStatusManager;

import java.io.File;

import org.junit.Test;

/** A version 2 user database: its favourites, feedback and module statuses carried over. */
public class UserV2UpgraderTest extends DbTest {

    @Test
    public void theOldUsersDataIsCarriedOver() {
        File old = c.getDatabasePath("user_v2.db");
        // The databases folder may not exist yet, and opening a file there would fail without it.
        old.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        db.execSQL("CREATE TABLE fav_attendee (attendee_id TEXT)");
        db.execSQL("CREATE TABLE feedback (feedback_template_id INTEGER, feedback_module_id INTEGER, caller_template_id INTEGER, caller_module_id INTEGER)");
        db.execSQL("CREATE TABLE module_status (template_id INTEGER, module_id INTEGER, viewed INTEGER, rating INTEGER, bookmarked INTEGER, notes TEXT, flags INTEGER, visited INTEGER)");
        db.execSQL("INSERT INTO fav_attendee VALUES ('casey-tran')");
        db.execSQL("INSERT INTO feedback VALUES (60, 1, 22, 2)");
        // Template 22, module 2, with viewed 1, rating 4, bookmarked 1, notes 'Good talk', flags 0
        // and visited 1.
        db.execSQL("INSERT INTO module_status VALUES (22, 2, 1, 4, 1, 'Good talk', 0, 1)");
        // Closes the old file so it is complete on disk before the upgrader opens it.
        db.close();
        // Asks the app for its current user database, so the upgrade target exists and its path is
        // known.
        String now = DatabaseHelper.getDatabase(c).getPath();

        UserV2Upgrader.upgrade(old.getPath(), now);

        ModuleStatus status = ModuleStatusManager.getStatus(c, 22, 2);
        // Both flags set to 1 in the old row come out as true.
        assertTrue(status.visited && status.bookmarked);
        assertEquals("Good talk", status.notes);
        SQLiteDatabase user = DatabaseHelper.getDatabase(c);
        assertEquals(1, user.rawQuery("SELECT * FROM fav_attendee WHERE attendee_id = 'casey-tran'", null).getCount());
        assertEquals(1, user.rawQuery("SELECT * FROM feedback WHERE caller_module_id = 2", null).getCount());
    }
}
