package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches tweets for a hashtag through the server's tweet search (GET "?q=", answering
 * {"statuses": [tweet, ...]}) and hands the tweets on, null when the search fails.
 */
public abstract class TweetFetcher extends AsyncTask<Void, Void, JSONArray> {

    private final String url;

    public TweetFetcher(Context context, String hashtag) {
        String query;
        try {
            // Encoding turns "#" into "%23", so the hashtag is sent as part of the query rather
            // than as a URL fragment.
            query = URLEncoder.encode(hashtag, "UTF-8");
        } catch (Exception e) {
            query = hashtag;
        }
        this.url = ApiEndpoints.getTweetSearchUrl() + "?q=" + query;
    }

    public abstract void onTweetsLoaded(JSONArray tweets);

    @Override
    protected JSONArray doInBackground(Void... params) {
        JSONObject result = AppUtils.getJson(url);
        // Null both when the request fails and when the reply has no "statuses" array.
        return result == null ? null : result.optJSONArray("statuses");
    }

    @Override
    protected void onPostExecute(JSONArray tweets) {
        // Runs on the main thread and may pass null.
        onTweetsLoaded(tweets);
    }
}
