/*
 * Checks live voting. Opening the screen shows its title and a start prompt, and Continue loads
 * the first question. An answer is counted in the server data, a question can be skipped, and a
 * vote on a closed question is refused. An unreadable question type shows the failure message, and
 * Continue asks again. question reads the first vote's questions straight from the server data, so
 * tests can change them before a request and inspect them after.
 */
package au.com.welvavan.evie.feed;

import static org.junit.Assert.*;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Loader;

import com.google.gson.JsonObject;

import org.junit.Test;

/** Live voting (template 250) from the menu: question, answer, skip and the server's replies. */
public class VoteTest extends AppTest {

    /**
     * Every test starts after the intro, at the first question or its failure.
     */
    private Loader open() throws Exception {
        Loader loader = launch();
        tap(loader, "Live voting");
        assertTrue(screen(loader).contains("Opening Keynote: live voting"));
        assertTrue(screen(loader).contains("Tap to start voting"));
        click(loader, R.id.vote_continue);
        return loader;
    }

    /**
     * Settling after the click lets the server's reply reach the screen before the next assertion.
     */
    private static void click(Loader loader, int id) throws Exception {
        loader.findViewById(id).performClick();
        settle(loader);
    }

    private JsonObject question(int index) {
        return server.data.getAsJsonArray("votes").get(0).getAsJsonObject().getAsJsonArray("questions").get(index).getAsJsonObject();
    }

    @Test
    public void answerIsCountedThenSkipAndNextQuestion() throws Exception {
        Loader loader = open();
        assertTrue(screen(loader).contains("Which risk matters most to your business?"));
        tap(loader, "Cyber");
        click(loader, R.id.vote_continue);
        assertTrue(screen(loader).contains("Thank you, your vote has been counted."));
        // The first entry in answers must hold 1 after one vote; only the count is checked, not
        // which answer it is.
        assertEquals(1, question(0).getAsJsonObject("answers").entrySet().iterator().next().getValue().getAsInt());

        click(loader, R.id.vote_continue);
        assertTrue(screen(loader).contains("Will you come back next year?"));
        click(loader, R.id.vote_skip);
        assertTrue(screen(loader).contains("Question skipped. Tap for the next question."));
    }

    @Test
    public void voteOnAClosedQuestionFails() throws Exception {
        Loader loader = open();
        // The question closes after it is shown but before the vote, so the reply is the closed
        // message and no answers object is added.
        question(0).addProperty("closed", true);
        tap(loader, "Climate");
        click(loader, R.id.vote_continue);
        assertTrue(screen(loader).contains("Voting on this question has closed."));
        assertFalse(question(0).has("answers"));
    }

    @Test
    public void unreadableQuestionShowsTheFailureAndContinueAsksAgain() throws Exception {
        // A questionType of 9, set before opening, makes the first question unreadable; setting it
        // back to 1 lets Continue load it.
        question(0).addProperty("questionType", 9);
        Loader loader = open();
        assertTrue(screen(loader).contains("Unable to reach the server. Please try again."));
        question(0).addProperty("questionType", 1);
        click(loader, R.id.vote_continue);
        assertTrue(screen(loader).contains("Which risk matters most to your business?"));
    }
}
