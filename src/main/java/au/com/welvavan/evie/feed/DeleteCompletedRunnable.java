package au.com.welvavan.evie.feed;

class DeleteCompletedRunnable implements Runnable {

    final DeleteCommentListener parent;

    DeleteCompletedRunnable(DeleteCommentListener b) {
        this.parent = b;
    }

    @Override
    public void run() {
        parent.adapter.fragment.loadThreads(null);
    }
}
