// Stand-in for the games service's buffer of leaderboard scores: the rows of one read, and the read, for loadMoreScores.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.List;

public class LeaderboardScoreBuffer
{
    final Leaderboard leaderboard;
    final int span;
    final int collection;
    final GoogleApiClient player;
    final int from;
    private final List<LeaderboardScore> rows;

    // Rows from..from+count-1 of the read's ranking (fewer at its end); none for an unknown leaderboard.
    LeaderboardScoreBuffer(Leaderboard leaderboard, int span, int collection, GoogleApiClient player, int from, int count)
    {
        this.leaderboard = leaderboard;
        this.span = span;
        this.collection = collection;
        this.player = player;
        this.from = from;
        List<LeaderboardScore> all = leaderboard == null ? Collections.<LeaderboardScore>emptyList()
                : leaderboard.ranked(span, collection, player);
        rows = all.subList(from, Math.min(from + count, all.size()));
    }

    public int getCount()
    {
        return rows.size();
    }

    public LeaderboardScore get(int i)
    {
        return rows.get(i);
    }
}
