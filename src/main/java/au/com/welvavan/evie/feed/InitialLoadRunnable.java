/*
 * Loads the feed fragment's threads with a null reference date.
 */
package au.com.welvavan.evie.feed;

class InitialLoadRunnable implements Runnable {

    final ActivityFeedFragment fragment;

    InitialLoadRunnable(ActivityFeedFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        fragment.loadThreads(null);
    }
}
