/*
 * Feeds a list of Comment objects to a ListView, building each row from a layout that shows
 * profile name, comment text and time. updateComments swaps in a new list, but first decides
 * whether the list should follow new rows. If the last visible row was the last row of the old
 * list, the transcript mode scrolls to the bottom. Otherwise scrolling stays where the user left
 * it. lastCount carries the old size from one update to the next so this check can be made.
 */
package au.com.welvavan.evie.Models.interactive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import au.com.welberia.iag18.R;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

	private ArrayList<Comment> comments;
	/**
	 * Size of the list last handed to the adapter; compared with the last visible position on the
	 * next update.
	 */
	private int lastCount;
	
	public CommentAdapter(ArrayList<Comment> comments) {
		this.comments = comments;
		this.lastCount = comments.size();
	}
	
	public void updateComments(ArrayList<Comment> comments, final ListView listView) {
		int lastVisible = listView.getLastVisiblePosition();
		
		// Example: with 12 old comments, a last visible position of 11 means the user is at the
		// bottom, so newly added rows scroll into view.
		boolean scrolledToBottom = lastVisible == this.lastCount - 1;
		if (scrolledToBottom) {
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		} else {
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		}
		
		// The check above must see the old size, so lastCount is only replaced after it has run.
		this.comments = comments;
		this.lastCount = comments.size();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list shows as zero rows.
		return (comments == null) ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the current item from our data source.
		Comment comment = comments.get(position);

		// Inflate a new "row" view for the list, but only if needed.
		if (convertView == null) {
			// A recycled row view is reused as it is; all three text fields are set again below,
			// so no text from the previous row remains.
			convertView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.interactive_session_comment_list, parent, false);
		}

		// Set the title and subtitle of the list item.
		TextView profileName = (TextView) convertView.findViewById(R.id.list_title);
		profileName.setText(comment.profileName);

        TextView commentText = (TextView)convertView.findViewById(R.id.list_subtitle);
        commentText.setText(comment.comment);

        TextView timeText = (TextView)convertView.findViewById(R.id.list_right);
        timeText.setText(comment.time);

		// Return the view representing this item in the list.
		return convertView;
	}

}
