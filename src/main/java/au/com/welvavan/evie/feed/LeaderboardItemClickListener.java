/*
 * Handles taps on leaderboard rows: it records the tapped index on the fragment for the next
 * reload, looks up the profile in the current adapter and opens it through the hosting
 * BaseActivity with the fragment's section id.
 */
package au.com.welvavan.evie.feed;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Models.Logger;

class LeaderboardItemClickListener implements AdapterView.OnItemClickListener {

    final LeaderboardFragment fragment;

    LeaderboardItemClickListener(LeaderboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before the lookup, so the next reload scrolls here even if the lookup fails.
        fragment.selectedIndex = position;
        String profileId = "";
        // A failed lookup is logged and the tap is dropped without opening anything.
        try {
            LeaderboardProfile profile = fragment.adapter.getProfile(position);
            profileId = profile.publicProfileId;
        } catch(Exception e){
            Logger.error(e.getMessage());
            return;
        }

        ((BaseActivity)fragment.getActivity()).openProfile(fragment.getActivity(), profileId, fragment.sectionId);
    }
}
