// Stand-in for the games service's leaderboard score: one player's score, with its rank in the read that gave it.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.GoogleApiClient;

public class LeaderboardScore
{
    final GoogleApiClient player;
    final long raw;
    final String tag;
    final long time;
    private final long rank;

    LeaderboardScore(GoogleApiClient player, long raw, String tag, long time, long rank)
    {
        this.player = player;
        this.raw = raw;
        this.tag = tag;
        this.time = time;
        this.rank = rank;
    }

    public String getDisplayRank()
    {
        return String.valueOf(rank);
    }

    public String getDisplayScore()
    {
        // The bare number, unlike the real service, which formats the score by the leaderboard's
        // score format.
        return String.valueOf(raw);
    }

    public String getScoreHolderDisplayName()
    {
        return player.displayName;
    }

    // Derived from the player's id: only text, no network is touched.
    public String getScoreHolderIconImageUrl()
    {
        return "https://games.invalid/players/" + player.playerId + "/icon.png";
    }

    public long getRank()
    {
        return rank;
    }

    public long getRawScore()
    {
        return raw;
    }

    public String getScoreTag()
    {
        return tag;
    }

    public long getTimestampMillis()
    {
        return time;
    }
}
