/*
 * Shows notification items one per row, with the item's title, its message in italics and the same
 * comment-notification icon on every row.
 */
package au.com.welvavan.evie.Models.comments;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welberia.iag18.R;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {
	private ArrayList<NotificationItem> items;

	/**
	 * The list is set only here and stored by reference; no setter or refresh call is shown.
	 */
	public NotificationAdapter(ArrayList<NotificationItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}
	@Override
	public Object getItem(int pos) {
		return this.items.get(pos);
	}
	@Override
	public long getItemId(int pos) {
		return 0;
	}
	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		Context context = parent.getContext();
		NotificationItem item = this.items.get(pos);

		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.list_t2l, parent, false);
		}

		// The row's tag is item.tag, not the item, so code reading the view gets that value.
		v.setTag(item.tag);
		((TextView) v.findViewById(R.id.list_title)).setText(item.title);
		((TextView) v.findViewById(R.id.list_subtitle))
				.setTypeface(null, Typeface.ITALIC);
		((TextView) v.findViewById(R.id.list_subtitle)).setText(item.message);
		((ImageView) v.findViewById(R.id.list_image)).setImageResource(R.drawable.icon_notification_comment);

		return v;
	}
}
