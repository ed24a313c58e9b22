/*
 * Checks the points screen, which holds two WebViews. The leaderboard page loads as soon as the
 * screen opens, while the achievements page loads only when its tab is tapped; both use the query
 * string from AppSettings. The settings menu opens the page on show in the browser. A connection
 * error replaces the page with error HTML.
 */
package au.com.welvavan.evie.feed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.AppLauncher;

/** The points screen (template 236) from the menu: leaderboard and achievements pages, menu, error page. */
public class PointsScreenTest extends AppTest {

    private Loader open() throws Exception {
        Loader loader = launch();
        tap(loader, "Points");
        return loader;
    }

    @Test
    public void tabsShowTheirPagesAndTheMenuOpensTheShownOneInTheBrowser() throws Exception {
        Loader loader = open();
        WebView leaderboard = (WebView) loader.findViewById(R.id.leaderboard_webview);
        WebView achievements = (WebView) loader.findViewById(R.id.achievement_webview);
        // The same query string goes on both page URLs. It is built here from AppSettings, so it
        // must match what the screen used.
        String query = "?" + AppSettings.getInstance(c).getQueryParams(c);
        assertEquals(ApiEndpoints.getLeaderboardUrl() + query, shadowOf(leaderboard).getLastLoadedUrl());
        // A null last URL shows the achievements page has not loaded before its tab is tapped.
        assertNull(shadowOf(achievements).getLastLoadedUrl());

        tap(loader, "Achievements");
        assertEquals(View.GONE, leaderboard.getVisibility());
        assertEquals(ApiEndpoints.getAchievementsUrl() + query, shadowOf(achievements).getLastLoadedUrl());

        loader.findViewById(R.id.web_fragment_refresh_external_settings).performClick();
        settle(loader);
        AppLauncher.tap(AppLauncher.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Open content in browser"));
        // The browser intent is ACTION_VIEW with the achievements URL, because that tab is the one
        // on show.
        Intent browser = shadowOf(loader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(ApiEndpoints.getAchievementsUrl() + query, browser.getDataString());
    }

    @Test
    public void unreachablePageShowsTheErrorPage() throws Exception {
        Loader loader = open();
        WebView leaderboard = (WebView) loader.findViewById(R.id.leaderboard_webview);
        WebViewClient client = shadowOf(leaderboard).getWebViewClient();
        // onReceivedError is called directly, as the WebView would on a refused connection; the
        // screen then loads error HTML through loadData.
        client.onReceivedError(leaderboard, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", ApiEndpoints.getLeaderboardUrl());
        assertTrue(shadowOf(leaderboard).getLastLoadData().data.contains("Unable to connect to the server."));
    }
}
