/*
 * Backs the leaderboard list. LeaderboardFragment builds it with the parsed profiles and the
 * project's total achievement count, and the ListView calls getView for each visible row. Each row
 * shows the name, the formatted points, a Picasso-loaded picture, the rank with an ordinal suffix
 * and an "earned/total" achievement count. Every colour is set again on each bind, including
 * podium backgrounds for ranks 1 to 3, a settings colour for the signed-in user's own row and a
 * first-place colour for a full achievement set, so a recycled row never keeps the previous row's
 * styling.
 */
package au.com.welvavan.evie.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welberia.iag18.R;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

class LeaderboardAdapter extends BaseAdapter {

    final LeaderboardFragment leaderboard;

    private Context context;
    /**
     * The same list object the fragment parsed; row positions index straight into it.
     */
    private ArrayList<LeaderboardProfile> profiles;
    AppSettings settings;
    DecimalFormat numberFormat;
    /**
     * Denominator of the "earned/total" text, and the count a profile must equal exactly to get
     * the first-place colour.
     */
    private int totalAchievements;

    public LeaderboardAdapter(LeaderboardFragment leaderboard, Context context, ArrayList profiles, int totalAchievements) {
        this.leaderboard = leaderboard;
        this.context = context;
        this.profiles = profiles;
        this.totalAchievements = totalAchievements;
        this.settings = AppSettings.getInstance(context);

        // Groups digits in threes with no decimal part, so 1234567 points is shown as "1,234,567"
        // (separator symbol taken from the default locale).
        numberFormat = new DecimalFormat("#,###,###,###");

    }

    /**
     * Typed form of getItem, used by LeaderboardItemClickListener; an out-of-range location throws
     * IndexOutOfBoundsException.
     */
    public LeaderboardProfile getProfile(int location) {
        return profiles.get(location);
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public Object getItem(int i) {
        return profiles.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an id only identifies a profile until the list is
        // replaced on reload.
        return i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup viewGroup) {
        // Inflates only when the ListView has no recycled row to hand back; otherwise the old
        // row's views are rebound below.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.leaderboard_cell, null, false);

        }

        TextView userNameTextView = (TextView) v.findViewById(R.id.leaderboard_user_name);
        TextView userPointsTextView = (TextView) v.findViewById(R.id.leaderboard_user_points);
        ImageView profileImageView = (ImageView) v.findViewById(R.id.leaderboard_profile_picture);
        TextView userPositionTextView = (TextView) v.findViewById(R.id.leaderboard_user_position);
        TextView achievementCountTextView = (TextView) v.findViewById(R.id.leaderboard_achievement_count_text);
        ImageView achievementIcon = (ImageView) v.findViewById(R.id.leaderboard_achievement_icon);
        View userPositionBackground = v.findViewById(R.id.leaderboard_user_position_background);

        // Clears the previous occupant's picture at once, before the Picasso request further down
        // replaces it.
        profileImageView.setImageResource(R.drawable.blank_thumbnail);
        userNameTextView.setText(profiles.get(position).displayName);

        // Ranks 1, 2 and 3 each get their own drawable with white text; any other rank, including
        // 0 or a negative value, gets an opaque white background and black text.
        switch (profiles.get(position).position) {
            case 1:
                userPositionBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leaderboard_position_1));
                userPositionTextView.setTextColor(Color.WHITE);
                break;
            case 2:
                userPositionBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leaderboard_position_2));
                userPositionTextView.setTextColor(Color.WHITE);
                break;
            case 3:
                userPositionBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leaderboard_position_3));
                userPositionTextView.setTextColor(Color.WHITE);
                break;
            default:
                userPositionBackground.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                userPositionTextView.setTextColor(Color.BLACK);
                break;
        }

        // Compares this row's public id with the signed-in user's stored publicId; a match tints
        // the name and points with settings colour 11, and any other row is reset to black.
        if (profiles.get(position).publicProfileId.equals(settings.getUserString("publicId"))) {
            userNameTextView.setTextColor(settings.getColor(11));
            userPointsTextView.setTextColor(settings.getColor(11));
        } else {
            userNameTextView.setTextColor(Color.parseColor("#000000"));
            userPointsTextView.setTextColor(Color.parseColor("#000000"));
        }

        // Exact equality: with 12 achievements in total, 12 of 12 gets the first-place colour and
        // 11 of 12 stays black; with a total of 0, every profile with 0 achievements matches.
        if (profiles.get(position).achievementCount == totalAchievements) {
            achievementIcon.setColorFilter(leaderboard.getResources().getColor(R.color.leaderboardFirstPlace));
            achievementCountTextView.setTextColor(leaderboard.getResources().getColor(R.color.leaderboardFirstPlace));
        } else {
            achievementIcon.setColorFilter(Color.parseColor("#000000"));
            achievementCountTextView.setTextColor(Color.parseColor("#000000"));
        }

        // For example, 25000 points is displayed as "25,000 Points".
        userPointsTextView.setText(numberFormat.format(profiles.get(position).points) + " Points");
        achievementCountTextView.setText(profiles.get(position).achievementCount + "/" + totalAchievements);

        // The placeholder stays visible until the image arrives, or remains if the load fails.
        Picasso.with(leaderboard.getActivity()).load(profiles.get(position).imageUrl).placeholder(R.drawable.blank_thumbnail).into(profileImageView);
        // Renders the rank as HTML so the suffix from AppUtils.getOrdinalSuffix appears as small
        // superscript text after the number.
        userPositionTextView.setText(Html.fromHtml(profiles.get(position).position + "<sup><small>" + AppUtils.getOrdinalSuffix(profiles.get(position).position) + "</small></sup>"));

        return v;
    }
}
