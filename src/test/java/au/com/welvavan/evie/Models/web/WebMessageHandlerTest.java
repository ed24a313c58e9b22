/*
 * Tests how WebMessageHandler routes messages from web pages and what the web view's bottom-sheet
 * button offers. A dynamic proxy stands in for WebMessageCallbacks and records, in the host list,
 * the name of each callback invoked. Tests can then compare the list with the app's own
 * navigation.
 */
package au.com.welvavan.evie.Models.web;

import static org.junit.Assert.*;

import android.view.View;
import android.webkit.WebView;

import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Loader;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.AppLauncher;

/** Messages of web content to the app, and the web page's "..." menu. */
public class WebMessageHandlerTest extends AppTest {

    /**
     * Records, in order, the name of each callback method invoked, or "browser" when the sheet's
     * browser action runs.
     */
    private final ArrayList<String> host = new ArrayList<>();

    @Test
    public void pageMessagesOpenContentOrGoToTheHostPage() throws Exception {
        Loader loader = launch();
        // Every call on the proxy, whatever the method, appends its name to host.
        WebMessageHandler handler = new WebMessageHandler(loader, 0, null, (WebMessageCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebMessageCallbacks.class}, (proxy, method, args) -> host.add(method.getName())));
        // The message is URL-encoded after the "callback:" prefix, as a page would send it. It
        // returns true and opens template 22, module 2.
        assertTrue(handler.handleCallbackUrl("callback:" + URLEncoder.encode("{type: 'content', templateId: 22, moduleId: 2}", "UTF-8")));
        handler.handleMessage("{type: 'refresh'}", false);
        settle(loader);
        assertTrue(screen(loader).contains("Claims in a Changing Climate"));
        // Only the refresh message went through the host; the content message opened its screen
        // without any callback.
        assertEquals("[refreshContent]", host.toString());
    }

    @Test
    public void theMenuButtonOffersRefreshAndTheBrowser() throws Exception {
        // Seeds two rows with '1' for (1, 1, 20) and (1, 1, 21), so that the sheet lists both
        // entries.
        content("REPLACE INTO res_string VALUES (1, 1, 20, '1')", "REPLACE INTO res_string VALUES (1, 1, 21, '1')");
        View button = new View(c);
        new BottomSheetButton(c, new WebView(c), button, () -> host.add("browser"));
        // Clicking the button shows the sheet as a dialog, which is then found as the latest
        // dialog.
        button.performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(AppLauncher.find(sheet, "Refresh View"));
        // The browser entry runs the lambda given to BottomSheetButton.
        AppLauncher.tap(AppLauncher.find(sheet, "Open content in browser"));
        assertEquals("[browser]", host.toString());
    }
}
