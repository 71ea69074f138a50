// Stand-in for the games service's buffer of leaderboards.
package com.google.android.gms.games.leaderboard;

public class LeaderboardBuffer
{
    public int getCount()
    {
        return 0;
    }

    public Leaderboard get(int i)
    {
        return null;
    }
}
