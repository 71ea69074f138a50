// Stand-in for the games service's leaderboard score entry.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore
{
    String getDisplayRank();

    String getDisplayScore();

    String getScoreHolderDisplayName();

    String getScoreHolderIconImageUrl();

    long getRank();

    long getRawScore();

    String getScoreTag();

    long getTimestampMillis();
}
