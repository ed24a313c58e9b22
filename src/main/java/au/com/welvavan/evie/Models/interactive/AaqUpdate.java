package au.com.welvavan.evie.Models.interactive;

/**
 * The votes on a question asked in a live session ("ask a question").
 */
public class AaqUpdate {
    /**
     * commentId identifies the asked question these votes belong to.
     */
    public String commentId;
    public int votes;
    public boolean votedFor;
    public String created;
}
