// Stand-in for the games service's leaderboard: set up by the host, as the service's console would; holds its scores.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboard
{
    public static final int SCORE_ORDER_SMALLER_IS_BETTER = 0;
    public static final int SCORE_ORDER_LARGER_IS_BETTER = 1;
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final String id;
    private final String name;
    private final String iconUrl;
    private final int scoreOrder;
    final List<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();

    Leaderboard(String id, String name, String iconUrl, int scoreOrder)
    {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.scoreOrder = scoreOrder;
    }

    public String getLeaderboardId()
    {
        return id;
    }

    public String getDisplayName()
    {
        return name;
    }

    public String getIconImageUrl()
    {
        return iconUrl;
    }

    public int getScoreOrder()
    {
        return scoreOrder;
    }

    // Better by the score order; of equal scores, the earlier one.
    private boolean better(LeaderboardScore a, LeaderboardScore b)
    {
        if (a.raw != b.raw)
            return scoreOrder == SCORE_ORDER_LARGER_IS_BETTER ? a.raw > b.raw : a.raw < b.raw;
        return a.time < b.time;
    }

    // Each player's best score made within the span (daily: the last 24 hours, weekly: the last 7 days),
    // ranked from 1. The service has no friends graph: the social collection holds the player's own score only.
    List<LeaderboardScore> ranked(int span, int collection, GoogleApiClient player)
    {
        // The span here reaches back from now, unlike the real service, whose daily and weekly
        // leaderboards reset at fixed times.
        long since = span == LeaderboardVariant.TIME_SPAN_ALL_TIME ? Long.MIN_VALUE
                : System.currentTimeMillis() - (span == LeaderboardVariant.TIME_SPAN_DAILY ? DAY : 7 * DAY);
        Map<String, LeaderboardScore> best = new HashMap<String, LeaderboardScore>();
        for (LeaderboardScore s : scores)
        {
            LeaderboardScore old = best.get(s.player.playerId);
            if (s.time >= since && (old == null || better(s, old))
                    && (collection == LeaderboardVariant.COLLECTION_PUBLIC || s.player.playerId.equals(player.playerId)))
                best.put(s.player.playerId, s);
        }
        List<LeaderboardScore> list = new ArrayList<LeaderboardScore>(best.values());
        Collections.sort(list, new Comparator<LeaderboardScore>()
        {
            @Override
            public int compare(LeaderboardScore a, LeaderboardScore b)
            {
                return better(a, b) ? -1 : better(b, a) ? 1 : 0;
            }
        });
        for (int i = 0; i < list.size(); i++)
        {
            LeaderboardScore s = list.get(i);
            list.set(i, new LeaderboardScore(s.player, s.raw, s.tag, s.time, i + 1));
        }
        return list;
    }
}
