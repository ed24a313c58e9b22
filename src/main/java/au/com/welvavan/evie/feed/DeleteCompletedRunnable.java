/*
 * Reloads the feed threads after a deletion, passing null rather than the lastReferenceDate that
 * LoadClickListener passes.
 */
package au.com.welvavan.evie.feed;

class DeleteCompletedRunnable implements Runnable {

    final DeleteCommentListener parent;

    DeleteCompletedRunnable(DeleteCommentListener listener) {
        this.parent = listener;
    }

    @Override
    public void run() {
        parent.adapter.fragment.loadThreads(null);
    }
}
