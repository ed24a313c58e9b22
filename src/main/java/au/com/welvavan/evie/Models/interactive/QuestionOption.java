package au.com.welvavan.evie.Models.interactive;

/**
 * An answer of the live session's question, with the number of votes it has.
 */
public class QuestionOption {
    public int optionId;
    public String text;
    /**
     * Set by Question.setResult.
     */
    public int count;
}
