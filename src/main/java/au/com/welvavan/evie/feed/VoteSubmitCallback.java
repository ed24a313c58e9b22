/*
 * Handles the result of the answer submission for VoteFragment. hideLoading runs first, so taps
 * work again whatever happens. A null result, or a JSONException from handleVoteResponse, shows
 * the failure message; otherwise the vote response is handled.
 */
package au.com.welvavan.evie.feed;

import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;

class VoteSubmitCallback extends ObjectLoadTask
{
    final VoteFragment voteFragment;

    VoteSubmitCallback(VoteFragment votefragment, String url)
    {
        super(url);
        this.voteFragment = votefragment;
    }

    @Override
    public void onObjectLoaded(JSONObject result)
    {
        voteFragment.hideLoading();
        if(result == null)
        {
            voteFragment.showFailure();
        }
        else
        {
            try
            {
                voteFragment.handleVoteResponse(result);
            }
            catch (JSONException e)
            {
                voteFragment.showFailure();
            }
        }
    }
}
