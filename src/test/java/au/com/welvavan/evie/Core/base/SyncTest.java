/*
 * Runs the menu's sync against the test server and checks what its reply changes. That covers menu
 * rows, stored settings and flags, a forced update, the licence prompt, a pending prompt, a launch
 * redirect, logout and a moved project. launch() waits for the first sync, and
 * menu(loader).loadData runs another after the test edits the server's project. Where the app
 * finishes, restart() builds the Loader it started next from the recorded intent.
 */
package au.com.welvavan.evie.Core.base;

import static org.junit.Assert.*;

import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.LanguageSettings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Date;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The menu's sync with the server and what its reply sets off; leaving and switching the project. */
public class SyncTest extends JobTest {

    @Test
    public void syncReplyFlagsLand() throws Exception {
        login();
        server.data.add("notifications", JsonParser.parseString("[{notificationId:'n-1', title:'Lunch', message:'Served', created:'2018-05-03 12:00:00'}]"));
        // An unread message addressed to the logged-in profile.
        server.messages.add(JsonParser.parseString("{toProfileId:'p-1001', read:false}").getAsJsonObject());
        Loader loader = launch();
        // Unread notifications and messages add their rows above the menu's modules.
        assertTrue(screen(loader).startsWith("  Demo Event\n  New notifications\n  New messages\n  Program\n"));
        AppSettings settings = AppSettings.getInstance(c);
        assertEquals("Jordan", settings.getUserString("firstName"));
        assertEquals("120", settings.profilePoints);
        // The badge pattern reaches the preferences as a JSON array.
        assertEquals("[\"^IAG-[0-9]{4}$\"]", AppUtils.getPreference(c, "KEY_BADGE_REGEX_RULES", ""));
        // Raising the data version on the server makes the next sync flag updates as available.
        server.project().addProperty("dataVersion", 4);
        menu(loader).loadData(false, true);
        settle(loader);
        assertTrue(AppUtils.getBoolean(c, "KEY_UPDATES_AVAILABLE"));
    }

    @Test
    public void forcedUpdateRestartsAtTheLoader() throws Exception {
        Loader loader = launch();
        server.project().addProperty("minBuildVersion", 99);
        menu(loader).loadData(false, true);
        settle(loader);
        assertEquals("Please wait, update required.", ShadowToast.getTextOfLatestToast());
        assertTrue(loader.isFinishing());
        // The restarted Loader meets the same required version and finishes again.
        assertTrue(restart(loader).isFinishing());
    }

    @Test
    public void offlineSyncKeepsTheLastOne() throws Exception {
        Loader loader = launch();
        Date last = menu(loader).lastSyncTime;
        server.stop();
        menu(loader).loadData(false, true);
        settle(loader);
        // assertSame checks identity, so a failed sync must leave the field's Date object itself
        // in place.
        assertSame(last, menu(loader).lastSyncTime);
    }

    @Test
    public void declinedEulaResetsTheProject() throws Exception {
        login();
        server.project().addProperty("requireEulaAcceptance", true);
        // An empty entry for the profile, so that its removal by the decline can be seen.
        server.syncRows.put("p-1001", new HashMap<String, JsonObject>());
        Loader loader = launch();
        assertTrue(shown().startsWith("  End User Licence Agreement\n"));
        press(loader, "Decline");
        assertFalse(server.syncRows.containsKey("p-1001"));
        // Declining clears the user token and closes the app.
        assertEquals("", LanguageSettings.getCurrent(c).userToken);
        assertTrue(loader.isFinishing());
    }

    @Test
    public void pendingPromptOpensOnce() throws Exception {
        data("{t:216, m:1, fields:{'1':'Welcome aboard'}}");
        // A module linking to the prompt module by its pair.
        data("{t:3, m:1, links:[[216, 1]]}");
        assertTrue(screen(launch()).contains("Welcome aboard"));
        // A second launch no longer shows the prompt, so having shown it is remembered across
        // launches.
        assertFalse(screen(launch()).contains("Welcome aboard"));
    }

    @Test
    public void launchRedirectsToTheLinkedModule() throws Exception {
        // The fields hold the pair 22 and 1, the same pair the session reminder opens as the
        // keynote.
        data("{t:6, m:1, fields:{'131':'22', '132':'1'}}");
        assertTrue(screen(launch()).contains("Opening Keynote"));
    }

    @Test
    public void logoutEndsPushUntilTheNextStart() throws Exception {
        login();
        Loader loader = launch();
        // The device registration the app sent at launch.
        String registration = entry("devices", 0).get("registrationId").getAsString();
        open(loader, "Log out");
        // Logging out deletes the device from the server.
        assertEquals(0, server.data.getAsJsonArray("devices").size());
        assertFalse(LanguageSettings.getCurrent(c).isLoggedIn());
        restart(loader);
        // The next start registers again, with a different id.
        assertNotEquals(registration, entry("devices", 0).get("registrationId").getAsString());
    }

    @Test
    public void movedProjectSwitchesThere() throws Exception {
        login();
        server.project().add("movedProjects", JsonParser.parseString("{'1':'2'}"));
        Loader loader = launch();
        assertTrue(loader.isFinishing());
        // The server is switched to project 2 before the restart, so the new Loader syncs with it.
        server.project().addProperty("projectId", "2");
        loader = restart(loader);
        assertEquals("2", AppSettings.getInstance(c).projectId);
        // The move also logs the user out, and the menu of project 2 still loads.
        assertFalse(LanguageSettings.getCurrent(c).isLoggedIn());
        assertTrue(screen(loader).contains("Program"));
    }
}
