package au.com.welvavan.evie.Models.interactive;

import java.util.ArrayList;

/**
 * The question put to a live session (InteractiveSession.question).
 */
public class Question {
    public int questionId;
    public int type;
    public String text;
    public int correctAnswerId;
    public ArrayList<QuestionOption> options = new ArrayList<QuestionOption>();

    /**
     * Sets the vote count of the option with that id.
     */
    public void setResult(int count, int optionId) {
        // Every option with the id is updated. An unknown id changes nothing and adds no option.
        for (QuestionOption option : options) {
            if (option.optionId == optionId) {
                option.count = count;
            }
        }
    }
}
