/*
 * Runs AvailabilityTask for module 1 of template 41 twice, once before a profile id is stored and
 * once after, recording each callback in seen. The module is expected to be locked without a
 * profile and open with one, and the linked module 22/2 is expected to end up visited.
 */
package au.com.welvavan.evie.Models.availability;

import static org.junit.Assert.*;

import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.LanguageSettings;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.Models.modules.ModuleStatusManager;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** A module that needs a session attended: the user's scans on the server unlock it. */
public class AvailabilityTaskTest extends AppTest {

    private final ArrayList<String> seen = new ArrayList<>();

    private void check() throws Exception {
        // execute().get() blocks until the background work is done. Idling the main looper
        // afterwards lets any callbacks queued to the main thread run before seen is read.
        new AvailabilityTask(c, new ModuleRef(1, 41)) {
            public void onProgress() { seen.add("waiting"); }
            public void onResult(boolean available) { seen.add(available ? "open" : "locked"); }
        }.execute().get();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aScanOfTheRequiredSessionUnlocksTheModule() throws Exception {
        content("REPLACE INTO res_module VALUES (22, 2, 2, 0, NULL)", "REPLACE INTO res_link VALUES (41, 1, 22, 2)");
        check();
        LanguageSettings login = new LanguageSettings();
        login.load(c, "iag18");
        login.profileId = "7d0f4c2e-5b1a-4f3e-9c2d-1a2b3c4d5e6f";
        login.save(c);
        // Clearing the cache makes the next check read the newly saved profile id instead of
        // cached settings.
        AppSettings.clearCache();
        check();
        // Each check reports "waiting" before its result, which gives four entries in this order.
        assertEquals("[waiting, locked, waiting, open]", seen.toString());
        assertTrue(ModuleStatusManager.getStatus(c, 22, 2).visited);
    }
}
