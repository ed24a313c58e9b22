/*
 * Binds a JSONArray of tweets to rows of the platform two-line layout. getView reads each position
 * straight from the array and fills text1 with the user's name and @screen_name, and text2 with
 * the tweet text.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tweets as list rows: the author's name and @screen_name, then the text. Items are the tweets'
 * JSON objects.
 */
public class TweetListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final JSONArray tweets;

    public TweetListAdapter(Context context, JSONArray tweets) {
        this.inflater = LayoutInflater.from(context);
        this.tweets = tweets;
    }

    @Override
    public int getCount() {
        return tweets.length();
    }

    @Override
    public Object getItem(int position) {
        return tweets.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // No tweet id is used here, so the position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both text views are set on every call, so no earlier
        // text is left behind.
        View row = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        JSONObject tweet = tweets.optJSONObject(position);
        // A tweet without a user object gets an empty first line; optString gives "" for a missing
        // field.
        JSONObject user = tweet.optJSONObject("user");
        ((TextView) row.findViewById(android.R.id.text1)).setText(user == null ? ""
                : user.optString("name") + " @" + user.optString("screen_name"));
        ((TextView) row.findViewById(android.R.id.text2)).setText(tweet.optString("text"));
        return row;
    }
}
