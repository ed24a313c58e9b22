/*
 * Launches Loader with a new-message notification intent (Type "5", Data the thread id, and the
 * message text). The dialog's View button then opens the thread in a WebView. The page's callback
 * fills the header with the sender's profile. Composing a message loads a javascript:sendMessage
 * call carrying the text.
 */
package au.com.welvavan.evie.feed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.AppLauncher;

/** The message thread, opened from a new-message notification: its page, header and sending. */
public class MessagingScreenTest extends AppTest {

    @Test
    public void newMessageOpensTheThreadWhosePageSetsTheHeaderAndSends() throws Exception {
        Intent notification = new Intent(c, Loader.class).putExtra("Type", "5").putExtra("Data", "priya-nair")
                .putExtra("Message", "Are you at the panel?");
        // setup takes the activity through create, start and resume with the notification intent,
        // so the message dialog can appear.
        Loader loader = Robolectric.buildActivity(Loader.class, notification).setup().get();
        settle(loader);
        AppLauncher.tap(AppLauncher.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "View"));
        settle(loader);

        WebView page = (WebView) loader.findViewById(R.id.map_holder);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(ApiEndpoints.baseUrl + "messages/priya-nair?token=", url);
        // the page names its profile by navigating to callback:{...}
        String callback = AppUtils.getString(url).replaceAll("(?s).*'callback:' \\+ '(.*?)';.*", "callback:$1");
        // The callback URL is handed to the WebView client as the page's navigation would be.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback);
        assertTrue(screen(loader), screen(loader).contains("Priya Nair\n  Head of Climate Risk\nSouthern Re & Partners"));

        tap(loader, "New Message");
        AlertDialog compose = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) AppLauncher.find(compose.getWindow().getDecorView(), "")).setText("Yes, \"front row\"");
        compose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(loader);
        // Quotes in the typed text are backslash-escaped inside the double-quoted argument, so
        // Yes, "front row" becomes sendMessage("Yes, \"front row\"").
        assertEquals("javascript:sendMessage(\"Yes, \\\"front row\\\"\")", shadowOf(page).getLastLoadedUrl());
    }
}
