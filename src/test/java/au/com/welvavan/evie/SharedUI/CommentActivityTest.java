/*
 * Tests posting a comment on a module: with a saved profile the comment is shown with the poster's
 * name, and without one it is refused before anything reaches the server. The post helper opens
 * the comment screen from the running app and sends the text. It then returns all the screen's
 * text joined together.
 */
package au.com.welvavan.evie.SharedUI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.LanguageSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.AppLauncher;

/** A module's comments: posting one as a logged-in user, and without a login. */
public class CommentActivityTest extends AppTest {

    private String post(String text) throws Exception {
        Loader loader = launch();
        // Opens the comments for (22, 1, 0); the next line builds the CommentActivity from the
        // intent this started.
        loader.openComment(22, 1, 0);
        // The started intent is built into an activity by hand, since Robolectric only records a
        // startActivity call.
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, shadowOf(loader).getNextStartedActivity()).setup().get();
        settle(loader);
        ((EditText) comments.findViewById(R.id.comment_input)).setText(text);
        comments.findViewById(R.id.comment_send).performClick();
        // Lets the send request and any list reload finish before the screen text is read.
        settle(loader);
        return AppLauncher.texts(comments.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    @Test
    public void aPostedCommentAppearsInTheList() throws Exception {
        LanguageSettings login = new LanguageSettings();
        login.load(c, "iag18");
        login.profileId = "7d0f4c2e-5b1a-4f3e-9c2d-1a2b3c4d5e6f";
        login.save(c);
        String shown = post("See you at the keynote");
        // "Jordan Lee" comes from the server's profile for the saved profile id.
        assertTrue(shown, shown.contains("Jordan Lee") && shown.contains("See you at the keynote"));
    }

    @Test
    public void withoutALoginTheCommentIsRefused() throws Exception {
        post("Hello");
        assertEquals("You must be logged in to use this feature", ShadowToast.getTextOfLatestToast());
        // The refusal happened before any request, so the server has stored no comment.
        assertTrue(server.comments.isEmpty());
    }
}
