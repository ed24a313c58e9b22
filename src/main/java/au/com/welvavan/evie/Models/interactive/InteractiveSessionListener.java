package au.com.welvavan.evie.Models.interactive;

/**
 * Told by InteractiveSessionPoller after each poll: the merged session, or repeated failures.
 */
public interface InteractiveSessionListener {

    void onSessionUpdated(InteractiveSession session);

    /**
     * Called after repeated failures, not after each failed poll.
     */
    void onSessionFailed();
}
