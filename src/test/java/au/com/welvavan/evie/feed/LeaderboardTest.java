/*
 * Checks the leaderboard screen. It shows ranked entries with grouped point totals, and the
 * logged-in user's row is drawn in a set colour. Swipe refresh picks up point changes made on the
 * server, and tapping a name opens that person's profile page. With the server offline it shows a
 * load error until a refresh succeeds. A last test checks that the licences screen names the
 * libraries.
 */
package au.com.welvavan.evie.feed;

import static org.junit.Assert.*;

import android.widget.TextView;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Core.Page.PageFragment;

import org.junit.Test;

import standin.AppLauncher;
import standin.EventServer;

public class LeaderboardTest extends FeedTest {

    @Test
    public void rankedListRefreshesAndOpensProfiles() throws Exception {
        // The login comes before opening so that the user's own row is present and highlighted.
        login();
        Loader loader = open("Leaderboard");
        String board = screen(loader);
        assertTrue(board, board.contains("Casey Tran") && board.contains("2,400 Points") && board.contains("3/3") && board.contains("Jordan Lee"));
        TextView me = (TextView) AppLauncher.find(loader.getWindow().getDecorView(), "Jordan Lee");
        // The own row uses the opaque ARGB colour 0xFF1565C0.
        assertEquals(0xFF1565C0, me.getCurrentTextColor());

        // The server change only appears after a refresh, and 3000 is shown with grouping as
        // "3,000 Points".
        server.profile(JORDAN).addProperty("points", 3000);
        swipe(loader.findViewById(R.id.leaderboard_swiperefresh_layout), 400);
        settle(loader);
        assertTrue(screen(loader).contains("3,000 Points"));
        tap(loader, "Casey Tran");
        // Tapping a name replaces the current fragment with a PageFragment; settle then lets it
        // load the profile text.
        assertTrue(loader.getCurrentFragment() instanceof PageFragment);
        settle(loader);
        assertTrue(screen(loader), screen(loader).contains("Casey Tran\n  Actuary\nSouthern Re"));
    }

    @Test
    public void offlineSaysSoUntilARefreshWorks() throws Exception {
        Loader loader = launch();
        server.stop();
        tap(loader, "Leaderboard");
        assertTrue(screen(loader).contains("could not be loaded"));
        // The server is restarted on the same base URL so the refresh can reach it again.
        server = EventServer.start(c.getString(R.string.api_base_url));
        swipe(loader.findViewById(R.id.leaderboard_swiperefresh_layout), 400);
        settle(loader);
        String board = screen(loader);
        assertTrue(board, board.contains("Riley Shaw") && !board.contains("could not be loaded"));
    }

    @Test
    public void licencesListTheLibraries() throws Exception {
        String licences = screen(open("Licences"));
        assertTrue(licences, licences.contains("ZXing") && licences.contains("Android Beacon Library"));
    }
}
