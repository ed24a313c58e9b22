/*
 * Handles the result of the question request for VoteFragment. The spinner is stopped first. A
 * null result, or a JSONException from handleQuestionResponse, shows the failure message; any
 * other result is handled as a question response.
 */
package au.com.welvavan.evie.feed;

import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;

class VoteQuestionCallback extends ObjectLoadTask
{
    final VoteFragment voteFragment;

    VoteQuestionCallback(VoteFragment votefragment, String url)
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
                voteFragment.handleQuestionResponse(result);
            }
            catch (JSONException e)
            {
                voteFragment.showFailure();
            }
        }
    }
}
