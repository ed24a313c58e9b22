/*
 * Supplies the rows of the image log list, each showing a thumbnail and caption from an
 * ImageLogItem. getView inflates the row layout only when no recycled view is offered. It keeps
 * the row's views in an ImageLogViewHolder stored as the view's tag, and reuses them when the list
 * recycles the row. Picasso loads thumbnails from the item's file path.
 */
package au.com.welvavan.evie.feed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welberia.iag18.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

class ImageLogAdapter extends BaseAdapter {
    final ImageLogFragment fragment;

    private Context context;

    private ArrayList<ImageLogItem> items;

    public ImageLogAdapter(ImageLogFragment fragment, Context context, ArrayList items) {
        this.fragment = fragment;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageLogViewHolder viewHolder;

        if (convertView == null) {
            // The cast needs the context passed in to be an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.image_log_view_container, parent, false);

            viewHolder = new ImageLogViewHolder(this);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.img_log_imgview);
            viewHolder.description = (TextView) convertView.findViewById(R.id.img_log_desc_view);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ImageLogViewHolder) convertView.getTag();
        }

        // The stored value is a plain file path, so it is wrapped in a file URI for Picasso.
        Uri imgUri = Uri.fromFile(new File(items.get(position).getImageUri()));
        // Each thumbnail is center-cropped to 300 by 300 pixels, with blank_thumbnail shown until
        // it loads. A new load into a recycled ImageView replaces that view's earlier request.
        Picasso.with(context).load(imgUri).centerCrop().resize(300, 300).placeholder(R.drawable.blank_thumbnail).into(viewHolder.image);
        viewHolder.description.setText(items.get(position).getDescription());

        return convertView;
    }
}
