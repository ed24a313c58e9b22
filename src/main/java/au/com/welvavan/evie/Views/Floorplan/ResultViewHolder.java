/*
 * Holds the title, subtitle, icon, tick and bookmark views of one search row. They are looked up
 * once when the holder is created, so each bind in FloorplanSearchAdapter can set them directly
 * without searching the view again.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welberia.iag18.R;

public class ResultViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView subtitleView;
    public ImageView iconView;
    public ImageView tickView;
    public ImageView bookmarkView;

    final FloorplanSearchAdapter adapter;

    public ResultViewHolder(FloorplanSearchAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        titleView = view.findViewById(R.id.title);
        subtitleView =  view.findViewById(R.id.subtitle);
        iconView =  view.findViewById(R.id.icon);
        tickView = view.findViewById(R.id.tick);
        bookmarkView = view.findViewById(R.id.bookmark);
    }
}
