package au.com.welvavan.evie.Views.Floorplan;

/**
 * Reports the tapped search result to the search callback, using its template and module ids.
 */
class ItemClickRunnable implements Runnable {

    final ResultClickListener listener;

    ItemClickRunnable(ResultClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The position is read when this runs, so it reflects the list at that moment rather than
        // when it was posted; a row no longer in the list has no position and reports nothing.
        int position = listener.viewHolder.getAdapterPosition();
        if (position < 0) {
            return;
        }
        listener.adapter.search.callback.onResultSelected(listener.adapter.items.get(position).getTemplateId(), listener.adapter.items.get(position).getModuleId());
    }
}
