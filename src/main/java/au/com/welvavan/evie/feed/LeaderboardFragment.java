/*
 * Shows a pull-to-refresh leaderboard for the current project. onCreateView styles the header from
 * AppSettings, shows the progress bar and calls loadLeaderboard, which posts the profile, project
 * and device ids through LeaderboardLoadTask; the task hands the JSON reply back to
 * onLeaderboardLoaded. That method parses the profiles, finds the signed-in user's row, installs a
 * new LeaderboardAdapter and click listener, then scrolls. A pull repeats the same load, and
 * because scrolledToHighlight and selectedIndex survive reloads, the first load scrolls to the
 * user's own row while later loads return to the last tapped row.
 */
package au.com.welvavan.evie.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.Logger;
import au.com.welberia.iag18.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    View view;
    RelativeLayout viewHolder;
    /**
     * Passed on to openProfile by LeaderboardItemClickListener, so it must be set through
     * setSectionId before rows are tapped.
     */
    int sectionId;
    ListView listView;
    TextView offlineText;
    /**
     * Index of the signed-in user's row in the current list, or -1 when the user is not in it.
     */
    int highlightPosition = -1;

    /**
     * Set after the first successful load, so the automatic scroll to the user's own row happens
     * at most once for each fragment instance.
     */
    boolean scrolledToHighlight = false;
    /**
     * Written by LeaderboardItemClickListener on each tap; 0 means reloads do no scrolling, since
     * row 0 is already at the top.
     */
    int selectedIndex = 0;
    SwipeRefreshLayout refreshLayout;
    LeaderboardAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        view = layoutInflater.inflate(R.layout.leaderboard_fragment, null, false);

        // The view is already assigned at this point, so the progress bar has a container to
        // attach to.
        showLoading();

        AppSettings settings = AppSettings.getInstance(getContext());
        int headingTextColor = settings.getColor(9);

        TextView headingTextView = (TextView)view.findViewById(R.id.leaderboard_page_name);
        headingTextView.setText(settings.getLocalizedString(204));
        headingTextView.setTextColor(headingTextColor);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.leaderboard_swiperefresh_layout);
        refreshLayout.setOnRefreshListener(this);

        View headingLayout = view.findViewById(R.id.leaderboard_page_details);
        headingLayout.setBackgroundColor(settings.getColor(8));

        listView = (ListView) view.findViewById(R.id.leaderboard_listview);
        offlineText = (TextView) view.findViewById(R.id.leaderboard_offline_text);
        viewHolder = (RelativeLayout)view.findViewById(R.id.leaderboard_viewholder);

        // With a translucent status bar the header is drawn under it, so the top padding adds the
        // status bar height to the 10dp margin.
        if(AppUtils.hasTranslucentStatusBar()) {
            int margin = AppUtils.dpToPx(10, getActivity());
            int topMargin = margin +  AppUtils.getStatusBarHeight (getActivity());
            headingLayout.setPadding(margin, topMargin, margin, margin);
        }

        // A request starts each time the view is created; rows appear only once
        // LeaderboardLoadTask calls back.
        loadLeaderboard();

        return view;
    }

    public void setSectionId(int sectionId){
        this.sectionId = sectionId;
    }

    /**
     * Linear scan that returns the first index whose publicProfileId equals the stored publicId,
     * or -1; a user listed third gives 2.
     */
    private int findOwnPosition(ArrayList<LeaderboardProfile> profiles) {
        String publicId = AppSettings.getInstance(getContext()).getUserString("publicId");
        int position = -1;

        for (int i = 0; i < profiles.size(); i++) {
            LeaderboardProfile profile = profiles.get(i);

            if(publicId.equals(profile.publicProfileId)) {
                position = i;
                break;
            }
        }

        return position;
    }

    public void hideLoading() {
        if(getActivity() instanceof BaseActivity && getActivity() != null) ((BaseActivity)getActivity()).hideProgressBar((ViewGroup)view);
    }

    public void showLoading() {
        if(getActivity() instanceof BaseActivity) ((BaseActivity)getActivity()).showProgressBar((ViewGroup)view);
    }

    @Override
    public void onRefresh() {
        loadLeaderboard();
    }

    /**
     * Builds one profile per array element. A null array, which is what the caller passes when
     * "profiles" could not be read, yields an empty list. An element with a missing field or a
     * non-integer number is logged and skipped, so the list can be shorter than the array.
     */
    private ArrayList<LeaderboardProfile> parseProfiles(JSONArray profilesArray) {

        ArrayList<LeaderboardProfile> list = new ArrayList<>();

        if(profilesArray != null) {
            for (int i = 0; i < profilesArray.length(); i++) {
                try {
                    LeaderboardProfile leaderboardProfile = new LeaderboardProfile(this);
                    leaderboardProfile.publicProfileId = profilesArray.getJSONObject(i).getString("publicProfileId");
                    leaderboardProfile.displayName = profilesArray.getJSONObject(i).getString("displayName");
                    // Image URL is the API base, then the project id, then "delegates/", then the
                    // image name prefixed with "t_".
                    leaderboardProfile.imageUrl = ApiEndpoints.baseUrl + "projects/" + AppSettings.getInstance(getContext()).projectId.toString() + "/" + "delegates/" + "t_" + profilesArray.getJSONObject(i).getString("imageShort");
                    leaderboardProfile.points = profilesArray.getJSONObject(i).getInt("points");
                    leaderboardProfile.achievementCount = profilesArray.getJSONObject(i).getInt("achievementCount");
                    leaderboardProfile.position = profilesArray.getJSONObject(i).getInt("position");

                    list.add(leaderboardProfile);
                } catch (JSONException e) {
                    Logger.error(e.getMessage());
                } catch (NumberFormatException e) {
                    Logger.error(e.getMessage());
                }
            }
        }

        return list;
    }

    /**
     * Called by LeaderboardLoadTask with the reply; a null reply is treated as offline and swaps
     * the list for the offline text.
     */
    void onLeaderboardLoaded(JSONObject response) {

        hideLoading();
        // Stops the pull spinner on every outcome, so a refresh gesture always ends.
        refreshLayout.setRefreshing(false);

        if(response == null) {
            offlineText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        } else {

            offlineText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // If "response" is missing, the code stays 0 and falls to the default branch, leaving
            // the list visible with its previous content.
            int responseCode = 0;

            try {
                responseCode = response.getInt("response");
            } catch (JSONException e) {
                Logger.error(e.getMessage());
            }

            switch (responseCode) {
                case 200:

                    // If either read fails, profilesArray stays null, giving an empty list, and
                    // the total stays 0.
                    JSONArray profilesArray = null;
                    int totalAchievementCount = 0;

                    try {
                        profilesArray = response.getJSONArray("profiles");
                        totalAchievementCount = response.getInt("totalAchievementCount");
                    } catch (JSONException e) {
                        Logger.error(e.getMessage());
                    } catch (NumberFormatException e) {
                        Logger.error(e.getMessage());
                    }

                    ArrayList<LeaderboardProfile> profiles = parseProfiles(profilesArray);

                    highlightPosition = findOwnPosition(profiles);

                    // Each load replaces the adapter; the click listener reads fragment.adapter at
                    // tap time, so it always sees the current list.
                    adapter = new LeaderboardAdapter(this, getContext(), profiles, totalAchievementCount);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // On the first successful load it scrolls to the user's own row over 500 ms;
                    // on later loads it jumps straight back to the last tapped row, if any.
                    if(!scrolledToHighlight) {
                        scrollToPosition(highlightPosition, 500);
                        scrolledToHighlight = true;
                    } else if (selectedIndex != 0) {
                        scrollToPosition(selectedIndex, 0);
                    }

                    listView.setOnItemClickListener(new LeaderboardItemClickListener(this));

                    break;
                // A 400 code, like any other non-200 code, leaves the list as it was.
                case 400: {
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the request JSON; if a put fails, the error is logged and the request is still sent
     * with the fields added so far.
     */
    private void loadLeaderboard() {
        AppSettings settings = AppSettings.getInstance(getContext());

        JSONObject request = new JSONObject();

        try {
            request.put("profileId", settings.profileId);
            request.put("projectId", settings.projectId);
            request.put("deviceId", AppUtils.getDeviceId(getContext()));

        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }

        new LeaderboardLoadTask(this, ApiEndpoints.getLeaderboardUrl()).execute(request);
    }

    /**
     * Scrolls only for positions 1 to count-1, and only when the target lies below the last
     * visible row, so 0 or -1 does nothing. The offset puts the row at half the list height minus
     * 40dp from the top; for example, an 800px list with 40dp = 120px places it 280px down.
     */
    private void scrollToPosition(int position, int smoothTime) {
        if(position > 0 && position < listView.getAdapter().getCount()) {
            if(position > listView.getLastVisiblePosition()) {
                listView.smoothScrollToPositionFromTop(position, listView.getHeight() / 2 - AppUtils.dpToPx(40, getContext()), smoothTime);
            }
        }

        // Refreshes the rows whether or not a scroll happened.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
