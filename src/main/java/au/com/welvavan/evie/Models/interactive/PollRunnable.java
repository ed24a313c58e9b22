package au.com.welvavan.evie.Models.interactive;

/**
 * The poller's scheduled step: the next poll of the session.
 */
class PollRunnable implements Runnable {
    final InteractiveSessionPoller poller;

    PollRunnable(InteractiveSessionPoller poller) {
        this.poller = poller;
    }

    @Override
    public void run() {
        // Runs on whichever thread the runnable was posted to.
        poller.poll();
    }
}
