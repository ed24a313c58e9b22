/*
 * Builds a choice question from server JSON through QuestionFactory, renders its rows into a
 * layout and picks one, then checks the stored answer and the picked row's colour. An unknown
 * question type yields null.
 */
package au.com.welvavan.evie.Models.feedback;

import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.DbTest;
import au.com.welvavan.evie.Models.QuestionFactory;

import org.json.JSONObject;
import org.junit.Test;

/** A vote question from the server: its choice rows, and the one the user picks. */
public class QuestionTest extends DbTest {

    @Test
    public void aChoiceQuestionRendersItsRowsAndTakesThePickedOne() throws Exception {
        // questionType 1 produces a MultipleChoiceQuestion with one row for each entry in
        // questionAnswers.
        Question question = QuestionFactory.fromJson(new JSONObject("{questionType: 1, questionId: 4, questionText: 'Best session?',"
                + " questionAnswers: [{answerText: 'Keynote', moduleId: 1}, {answerText: 'Panel', moduleId: 5}]}"));
        LinearLayout layout = new LinearLayout(c);
        question.render(c, LayoutInflater.from(c), layout, 0xff1565c0);
        assertFalse(question.isAnswered());
        // Row 1 is the second answer, whose moduleId is 5. getAnswer still returns "1", so the
        // answer is the row index and not the moduleId.
        ViewGroup panel = ((MultipleChoiceQuestion) question).answerViews.get(1);
        panel.performClick();
        assertTrue(question.isAnswered());
        assertEquals("1", question.getAnswer());
        // The picked row takes the colour passed to render as its background.
        assertEquals(0xff1565c0, ((ColorDrawable) panel.getBackground()).getColor());
        assertNull(QuestionFactory.fromJson(new JSONObject("{questionType: 9}")));
    }
}
