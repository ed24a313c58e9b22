/*
 * Types each code into the menu's scanner popup through scan() and checks where it leads: a menu
 * module, the wayfinding screen, a scan result, a kiosk login, a signed module link, a badge's
 * profile, or the unsupported toast. The access, kiosk and signed codes are scanned after login().
 * The last two tests cover a logged-out user and a stopped server.
 */
package au.com.welvavan.evie.Core.base;

import static org.junit.Assert.*;

import au.com.welvavan.evie.Core.Page.PageFragment;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.Checksums;
import au.com.welvavan.evie.feed.WayfindingSelectorFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Codes read by the menu's scanner: what each kind of code leads to. */
public class QrCodesTest extends JobTest {

    @Test
    public void adminCodeReopensTheMenuModule() throws Exception {
        Loader loader = launch();
        // The menu ends up showing Day 2 after this code.
        scan(loader, "sa~1~3~1,0");
        assertTrue(screen(loader).contains("Day 2"));
    }

    @Test
    public void mapCodeOpensTheWayfindingFromThere() throws Exception {
        Loader loader = launch();
        scan(loader, "sm~expo~Stand 4");
        assertTrue(loader.getCurrentFragment() instanceof WayfindingSelectorFragment);
    }

    @Test
    public void accessCodeScanShowsTheResultUntilTapped() throws Exception {
        login();
        Loader loader = launch();
        scan(loader, "sc~VIP-LOUNGE");
        assertTrue(screen(loader).contains("Scan Successful\n  Welcome to the VIP lounge"));
        // The server records the scan against the logged-in profile.
        assertEquals("p-1001", entry("accessCodes", 0).getAsJsonArray("scannedBy").get(0).getAsJsonObject().get("profileId").getAsString());
        // The result stays up until the view with this fixed id is clicked.
        loader.getWindow().findViewById(136684).performClick();
        settle(loader);
        assertFalse(screen(loader).contains("Scan Successful"));
    }

    @Test
    public void kioskCodeLogsInThere() throws Exception {
        login();
        Loader loader = launch();
        scan(loader, "sk~K-01");
        // The kiosk's welcome uses the profile's first name, and the server links the kiosk to the
        // profile.
        assertTrue(screen(loader).contains("Success\n  Welcome Jordan, you are logged in at the registration desk."));
        assertEquals("p-1001", entry("kiosks", 0).get("profileId").getAsString());
    }

    @Test
    public void signedPageCodeOpensItsModule() throws Exception {
        // A module entry added before launch.
        data("{t:2, m:1, fields:{'9004':'1'}}");
        login();
        Loader loader = launch();
        String code = "sp~22,1~{\"params\":{\"from\":\"qr\"}}";
        // An arbitrary eight-character suffix is refused as unsupported.
        scan(loader, code + "~00000000");
        assertEquals("Unsupported QR Code", ShadowToast.getTextOfLatestToast());
        // The accepted signature is the first eight characters of the checksum of the code
        // followed by ~p-1001, the logged-in profile, so it depends on who scans.
        scan(loader, code + "~" + Checksums.ofString(code + "~p-1001").substring(0, 8));
        assertTrue(screen(loader).contains("Opening Keynote"));
        // The params object inside the code reaches the opened module's arguments.
        assertEquals("qr", ((ContentFragment) loader.getCurrentFragment()).arguments.params.get("from"));
    }

    @Test
    public void badgeCodeOpensTheWearersProfile() throws Exception {
        Loader loader = launch();
        scan(loader, "IAG-1001");
        assertTrue(screen(loader).contains("Attendee profile") && screen(loader).contains("Jordan Lee"));
        // The badge's number leads to the public profile id pub-1001.
        assertEquals("pub-1001", ((PageFragment) loader.getCurrentFragment()).arguments.params.get("publicProfileId"));
    }

    @Test
    public void otherCodesAreUnsupported() throws Exception {
        Loader loader = launch();
        // IAG-10012 has one digit more than the badge accepted above.
        for (String code : new String[] {"IAG-10012", "sw~2~713,5", "xx~1"}) {
            // Clearing the toasts makes each assertion read this code's toast and not an earlier
            // one.
            ShadowToast.reset();
            scan(loader, code);
            assertEquals(code, "Unsupported QR Code", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void loggedOutCodesAskToLogIn() throws Exception {
        Loader loader = launch();
        scan(loader, "sk~K-01");
        // Without login(), the kiosk code only asks the user to log in, and the server's kiosk
        // stays without a profile.
        assertTrue(shown().contains("You must be logged in to use this feature"));
        assertFalse(entry("kiosks", 0).has("profileId"));
    }

    @Test
    public void offlineScansSayTheyFailed() throws Exception {
        login();
        Loader loader = launch();
        // The server stops after launch, so the app's data is loaded but the scans cannot reach
        // it.
        server.stop();
        scan(loader, "sc~VIP-LOUNGE");
        assertTrue(screen(loader).contains("Scan Failed\n  Unable to contact the server"));
        scan(loader, "IAG-1001");
        // Offline, the badge scan still leaves a profile page, but without a public profile id.
        assertNull(((PageFragment) loader.getCurrentFragment()).arguments.params.get("publicProfileId"));
    }
}
