// Stand-in for the games service's buffer of leaderboards.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Unlike the library's DataBuffer, this has no release().
 */
public class LeaderboardBuffer
{
    private final List<Leaderboard> leaderboards;

    LeaderboardBuffer(Collection<Leaderboard> leaderboards)
    {
        this.leaderboards = new ArrayList<Leaderboard>(leaderboards);
    }

    public int getCount()
    {
        return leaderboards.size();
    }

    public Leaderboard get(int i)
    {
        return leaderboards.get(i);
    }
}
