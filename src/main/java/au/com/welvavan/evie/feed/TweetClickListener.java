/*
 * Opens a tapped tweet. It stores the list item, which is expected to be a JSONObject, as the
 * fragment's selectedTweet, then calls openSelectedTweet.
 */
package au.com.welvavan.evie.feed;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

class TweetClickListener implements AdapterView.OnItemClickListener {
    final SocialMediaFragment fragment;

    TweetClickListener(SocialMediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // selectedTweet must be set first, because openSelectedTweet reads that field rather
            // than taking a parameter.
            fragment.selectedTweet = (JSONObject) parent.getAdapter().getItem(position);
            fragment.openSelectedTweet();
        } catch (Exception e) {
            //Missing model item, failing silently.
        }
    }
}
