/*
 * Base for Robolectric database tests. Before each test, the singleton helpers of both databases
 * are closed and nulled through reflection and the settings cache is cleared, so each test starts
 * on new databases. content hands SQL text to applySqlCommands as a JSON array.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts each test on new databases; content goes in as the server's SQL commands. */
@RunWith(RobolectricTestRunner.class)
public abstract class DbTest {

    protected final Context c = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() throws Exception {
        for (Class<?> k : new Class<?>[] { DatabaseHelper.class, ContentDatabaseHelper.class }) {
            Field f = k.getDeclaredField("instance");
            f.setAccessible(true);
            // The old helper is closed before its field is nulled, so its open database is
            // released before the next access creates a new helper.
            if (f.get(null) != null) ((SQLiteOpenHelper) f.get(null)).close();
            f.set(null, null);
        }
        AppSettings.clearCache();
    }

    /**
     * Returns whatever applySqlCommands reports. ModuleContentTest expects false when any command
     * in the batch fails.
     */
    protected boolean content(String... sql) throws Exception {
        return AppVersionInfo.applySqlCommands(c, new JSONArray(Arrays.asList(sql)));
    }
}
