/*
 * The two tabs of PointsFragment; its selectedTab holds one and starts at LEADERBOARD.
 */
package au.com.welvavan.evie.feed;

enum PointsTab {
    LEADERBOARD,
    ACHIEVEMENTS;
}
