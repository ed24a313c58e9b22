/*
 * Opens a session page from the program and starts its live session with the click listener. It
 * checks the question, vote counts and comments shown, then changes the session in the server's
 * data and lets the clock run so the next poll redraws them.
 */
package au.com.welvavan.evie.Core.base;

import static org.junit.Assert.*;

import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.SharedUI.InteractiveSessionFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** A session page's interactive-session button opens the live session, which each poll updates. */
public class InteractiveSessionTest extends AppTest {

    @Test
    public void joiningShowsTheLiveQuestionAndDiscussionAndPollsUpdateThem() throws Exception {
        Loader loader = launch();
        tap(loader, "Program");
        tap(loader, "Day 1");
        tap(loader, "Opening Keynote");
        // The listener is built around the session's page and clicked directly.
        new InteractiveSessionClickListener((ContentFragment) loader.getCurrentFragment()).onClick(null);
        settle(loader);
        assertTrue(loader.getCurrentFragment() instanceof InteractiveSessionFragment);
        String shown = screen(loader);
        for (String text : new String[] {"Voting open", "Will claims volumes rise next year?", "Yes: 12", "No: 5", "Great opening!"}) {
            assertTrue(shown, shown.contains(text));
        }

        JsonObject session = server.data.getAsJsonArray("interactiveSessions").get(0).getAsJsonObject();
        // Option index 1 is the No answer, so its count goes from 5 to 6 on the next poll.
        session.getAsJsonArray("questions").get(0).getAsJsonObject().getAsJsonArray("options").get(1).getAsJsonObject().addProperty("count", 6);
        session.getAsJsonArray("comments").add(JsonParser.parseString("{comment: 'Agreed', profileName: 'Jordan Lee', created: '2018-05-02 23:10:00'}"));
        // Advancing the paused main looper two seconds lets the scheduled poll run, and settle
        // waits for its reply to be drawn.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        settle(loader);
        shown = screen(loader);
        // The earlier comment must stay beside the new one.
        assertTrue(shown, shown.contains("No: 6") && shown.contains("Great opening!") && shown.contains("Agreed"));
    }
}
