/*
 * Opens the web page module from the menu and speaks to it as its script would, through callback:
 * links handed to the WebView client. Robolectric's WebView shadow records the last URL loaded.
 * Each step checks what the page then loaded or ran, or what the app stored, showed or opened in
 * reply.
 */
package au.com.welvavan.evie.Core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import au.com.welvavan.evie.Core.Page.WebPageFragment;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.sync.SyncStore;
import au.com.welvavan.evie.feed.NoteEditFragment;

import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.AppLauncher;

/** A web page module (WebPageFragment) from the menu: its page, the page's bridge, code login. */
public class WebPageTest extends ContentTest {

    /**
     * Set by open(), and send() needs it, so each test calls open() first.
     */
    WebPageFragment page;

    ShadowWebView open() throws Exception {
        open("Venue Guide");
        page = (WebPageFragment) loader.getCurrentFragment();
        return shadowOf(page.webView);
    }

    /** What the page's script sends: a "callback:" link. */
    void send(String message) throws Exception {
        // The message is percent-encoded so its quotes and braces survive inside the link.
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "callback:" + Uri.encode(message));
        settle(loader);
    }

    @Test
    public void pageLoadsFromTheServerAndGetsItsPadding() throws Exception {
        ShadowWebView web = open();
        String url = ApiEndpoints.baseUrl + "pages/venue";
        assertEquals(url, web.getLastLoadedUrl());
        // Reads the page straight from the test server to check it serves the expected body.
        assertTrue(new String(new URL(url).openStream().readAllBytes()).contains("Doors open at 8:00"));
        // Once the load finishes, the app loads a URL carrying a style.paddingTop setting, which
        // becomes the last loaded URL.
        web.getWebViewClient().onPageFinished(page.webView, url);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("style.paddingTop"));
    }

    @Test
    public void bridgeStoresAndFetchesKeysRefreshesAndOpensNotes() throws Exception {
        ShadowWebView web = open();
        send("{type:'setKey',key:'guide',value:'read'}");
        // The key is stored in the sync store under a pg- prefix.
        assertEquals("read", new SyncStore(c).getEntry("pg-guide", 4).data);
        send("{type:'getKey',key:'guide',callbackFunction:'shown'}");
        // getKey answers by calling the named window function with the value setKey stored.
        assertEquals("javascript:(function () { window['shown']('read'); })()", web.getLastLoadedUrl());
        send("{type:'refresh'}");
        // refresh loads the page's server URL again.
        assertEquals(ApiEndpoints.baseUrl + "pages/venue", web.getLastLoadedUrl());
        send("{type:'pluginNotes',notesKey:'venue',title:'Venue notes'}");
        assertTrue(loader.getCurrentFragment() instanceof NoteEditFragment);
    }

    @Test
    public void accessCodeLogsInAndWelcomesTheFirstTime() throws Exception {
        open();
        send("{type:'login',code:'iag-4821'}");
        // A valid code logs in as the profile the server gives for it, and an AccessCodeDialog is
        // shown on top.
        assertEquals("p-1001", AppSettings.getInstance(c).profileId);
        assertTrue(AppSettings.getInstance(c).loggedIn);
        assertEquals("AccessCodeDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
    }

    @Test
    public void invalidAccessCodeIsRefused() throws Exception {
        open();
        send("{type:'login',code:'NOPE'}");
        // A refused code shows its message in the latest dialog and leaves the user logged out.
        assertNotNull(AppLauncher.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The code entered is invalid"));
        assertFalse(AppSettings.getInstance(c).loggedIn);
    }
}
