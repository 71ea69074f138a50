// Stand-in for the games service's leaderboard metadata.
package com.google.android.gms.games.leaderboard;

public interface Leaderboard
{
    String getLeaderboardId();

    String getDisplayName();

    String getIconImageUrl();

    int getScoreOrder();
}
