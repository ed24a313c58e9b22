/*
 * Plain holder of one leaderboard row's values, filled in by its users, plus the owning fragment.
 */
package au.com.welvavan.evie.feed;

/**
 * One row of the leaderboard.
 */
class LeaderboardProfile {

    final LeaderboardFragment fragment;

    String publicProfileId;
    String displayName;
    String imageUrl;
    int points;
    int achievementCount;
    int position;

    LeaderboardProfile(LeaderboardFragment fragment) {
        this.fragment = fragment;
    }
}
