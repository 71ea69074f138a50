// Stand-in for the games service's buffer of leaderboard scores.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScoreBuffer
{
    public int getCount()
    {
        return 0;
    }

    public LeaderboardScore get(int i)
    {
        return null;
    }
}
