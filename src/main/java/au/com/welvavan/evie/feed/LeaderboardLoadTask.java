/*
 * Sends the leaderboard request through ObjectLoadTask and passes the JSON object it delivers,
 * unchanged, to LeaderboardFragment.onLeaderboardLoaded.
 */
package au.com.welvavan.evie.feed;

import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;

import org.json.JSONObject;

class LeaderboardLoadTask extends ObjectLoadTask {

    final LeaderboardFragment fragment;

    LeaderboardLoadTask(LeaderboardFragment fragment, String url) {
        super(url);
        this.fragment = fragment;
    }

    @Override
    public void onObjectLoaded(JSONObject response) {
        fragment.onLeaderboardLoaded(response);
    }
}
