package au.com.welvavan.evie.Views.Floorplan;

/**
 * Reports the tapped search result to the search callback, using its template and module ids.
 */
class ItemClickRunnable implements Runnable {

    final ResultClickListener holder;

    ItemClickRunnable(ResultClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // The position is read when this runs, so it reflects the list at that moment rather than
        // when it was posted; a row no longer in the list has no position and reports nothing.
        int position = holder.viewHolder.getAdapterPosition();
        if (position < 0) {
            return;
        }
        holder.adapter.search.callback.onResultSelected(holder.adapter.items.get(position).getTemplateId(), holder.adapter.items.get(position).getModuleId());
    }
}
