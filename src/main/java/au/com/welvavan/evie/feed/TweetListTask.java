/*
 * Receives the hashtag's tweets from TweetFetcher and shows them in the fragment's list. It always
 * hides the spinner first, then sets a TweetListAdapter only if contentHolder still holds a single
 * ListView.
 */
package au.com.welvavan.evie.feed;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import au.com.welvavan.evie.Models.TweetFetcher;
import au.com.welvavan.evie.Models.TweetListAdapter;

import org.json.JSONArray;

class TweetListTask extends TweetFetcher {
    final SocialMediaFragment fragment;

    TweetListTask(SocialMediaFragment fragment, Context context, String hashtag) {
        super(context, hashtag);

        this.fragment = fragment;
    }

    @Override
    public void onTweetsLoaded(JSONArray jsonArray) {
        fragment.loadingIndicator.setVisibility(View.GONE);

        // A null result leaves the list empty, with the spinner already hidden.
        if (jsonArray == null) return;

        // This check drops results that arrive after the user switched to a web page, which
        // replaced the ListView.
        if (fragment.contentHolder.getChildCount() == 1) {

            View content = fragment.contentHolder.getChildAt(0);

            if (content instanceof ListView) {
                ListView listView = (ListView) content;

                listView.setAdapter(new TweetListAdapter(fragment.getActivity(), jsonArray));
            }
        }
    }
}
