/*
 * Calls the main activity's own methods that screens use to open profiles and comments and to
 * request module access. Each first asks the user in a dialog or sends a request to the server.
 * The test checks what follows a No, a Yes or the server's reply.
 */
package au.com.welvavan.evie.Core.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import au.com.welvavan.evie.Core.Page.PageFragment;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.SharedUI.CommentActivity;

import org.junit.Test;

/** What screens ask of the main activity: public profiles, comments, module access. */
public class ProfileTest extends JobTest {

    @Test
    public void publicProfileOpensOnceTheUserAgrees() throws Exception {
        Loader loader = launch();
        loader.openProfile(loader, "pub-1001", 0);
        // Declining leaves the menu in place.
        press(loader, "No");
        assertTrue(loader.getCurrentFragment() instanceof MenuFragment);
        loader.openProfile(loader, "pub-1001", 0);
        press(loader, "Yes");
        // After Yes, the profile page is given the public id that was asked for.
        assertEquals("pub-1001", ((PageFragment) loader.getCurrentFragment()).profileId);
    }

    @Test
    public void aProfileTheServerDoesNotListIsNotFound() throws Exception {
        Loader loader = launch();
        // The id is absent from the server's data, so the page reports the profile as not found.
        loader.openProfile(loader, "pub-9999", 0);
        press(loader, "Yes");
        settle(loader);
        assertTrue(screen(loader).contains("Profile not found"));
    }

    @Test
    public void commentsOpenOnceTheUserAgrees() throws Exception {
        // A module entry added to the server's data before launch.
        data("{t:220, m:1, fields:{'15':'1'}}");
        Loader loader = launch();
        loader.openComment(22, 1, 1000);
        // The user is first told their name and comments will be visible.
        assertTrue(shown().contains("Your name and comments will be visible"));
        press(loader, "Yes");
        Intent comments = shadowOf(loader).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // Yes starts the comment activity with the template id passed in.
        assertEquals(22, comments.getIntExtra("templateId", 0));
        // Opening by comment id passes that id through as the commentId extra.
        loader.openCommentById("c-1", 1000);
        assertEquals("c-1", shadowOf(loader).getNextStartedActivity().getStringExtra("commentId"));
    }

    @Test
    public void moduleAccessAsksTheServer() throws Exception {
        login();
        Loader loader = launch();
        // The request reaches the server under the logged-in profile, and its wait dialog must be
        // gone once it is answered.
        loader.submitTemplateModule(22, 3);
        settle(loader);
        assertEquals("p-1001", entry("moduleAccess", 0).getAsJsonArray("requestedBy").get(0).getAsString());
        assertFalse(shown().contains("Please wait"));
    }
}
