// Stand-in for the games service's leaderboards API, in memory: each GoogleApiClient is one player; results come later.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards
{
    public static final String ACTION_SHOW_LEADERBOARD = "games.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ALL_LEADERBOARDS = "games.SHOW_ALL_LEADERBOARDS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    private final Map<String, Leaderboard> leaderboards = new LinkedHashMap<String, Leaderboard>();

    public interface SubmitScoreResult extends Result, Releasable
    {
    }

    public interface LeaderboardMetadataResult extends Result, Releasable
    {
        LeaderboardBuffer getLeaderboards();
    }

    public interface LoadScoresResult extends Result, Releasable
    {
        LeaderboardScoreBuffer getScores();
    }

    public interface LoadPlayerScoreResult extends Result
    {
        LeaderboardScore getScore();
    }

    // The answer to any call: its status and what it read. An unknown leaderboard fails.
    private static class Answer implements SubmitScoreResult, LeaderboardMetadataResult, LoadScoresResult,
            LoadPlayerScoreResult
    {
        private final Status status;
        LeaderboardBuffer leaderboards;
        LeaderboardScoreBuffer scores;
        LeaderboardScore score;

        Answer(boolean ok)
        {
            status = new Status(ok ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_INTERNAL_ERROR);
        }

        public Status getStatus()
        {
            return status;
        }

        public LeaderboardBuffer getLeaderboards()
        {
            return leaderboards;
        }

        public LeaderboardScoreBuffer getScores()
        {
            return scores;
        }

        public LeaderboardScore getScore()
        {
            return score;
        }

        public void release()
        {
            // Nothing to free: the rows are plain objects.
        }
    }

    // Host: sets up a leaderboard (a new one with an existing ID replaces it, scores and all).
    public void addLeaderboard(String id, String name, String iconUrl, int scoreOrder)
    {
        leaderboards.put(id, new Leaderboard(id, name, iconUrl, scoreOrder));
    }

    // Host: forgets every leaderboard and score.
    public void reset()
    {
        leaderboards.clear();
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score)
    {
        return new PendingResult<SubmitScoreResult>(
                new Answer(submitScore(client, leaderboardId, score, null, System.currentTimeMillis())));
    }

    // Also the host's way to submit other players' scores, with a tag and a time; false for an unknown leaderboard.
    public boolean submitScore(GoogleApiClient client, String leaderboardId, long score, String tag, long timeMillis)
    {
        Leaderboard leaderboard = leaderboards.get(leaderboardId);
        if (leaderboard != null)
            leaderboard.scores.add(new LeaderboardScore(client, score, tag, timeMillis, 0));
        return leaderboard != null;
    }

    public PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient client, boolean forceReload)
    {
        Answer answer = new Answer(true);
        answer.leaderboards = new LeaderboardBuffer(leaderboards.values());
        return new PendingResult<LeaderboardMetadataResult>(answer);
    }

    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload)
    {
        // maxResults and forceReload take no check or effect here; the real call accepts only 1 to
        // 25 rows and serves from its cache unless forceReload is set.
        return scores(leaderboards.get(leaderboardId), span, leaderboardCollection, client, 0, maxResults);
    }

    // A window of maxResults rows with the player in its middle; empty when the player has no score.
    public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload)
    {
        Leaderboard leaderboard = leaderboards.get(leaderboardId);
        int from = 0;
        int count = 0;
        if (leaderboard != null)
        {
            List<LeaderboardScore> all = leaderboard.ranked(span, leaderboardCollection, client);
            for (int i = 0; i < all.size(); i++)
                if (all.get(i).player.playerId.equals(client.playerId))
                {
                    from = Math.max(0, Math.min(i - maxResults / 2, all.size() - maxResults));
                    count = maxResults;
                }
        }
        return scores(leaderboard, span, leaderboardCollection, client, from, count);
    }

    // The same read, grown by the next maxResults rows (the service pages forward only).
    public PendingResult<LoadScoresResult> loadMoreScores(GoogleApiClient client, LeaderboardScoreBuffer buffer, int maxResults, int pageDirection)
    {
        // pageDirection is ignored, unlike the real call, which can also page backward with
        // PAGE_DIRECTION_PREV.
        return scores(buffer.leaderboard, buffer.span, buffer.collection, buffer.player, buffer.from,
                buffer.getCount() + maxResults);
    }

    private PendingResult<LoadScoresResult> scores(Leaderboard leaderboard, int span, int collection, GoogleApiClient player, int from, int count)
    {
        Answer answer = new Answer(leaderboard != null);
        answer.scores = new LeaderboardScoreBuffer(leaderboard, span, collection, player, from, count);
        return new PendingResult<LoadScoresResult>(answer);
    }

    // The player's rank and score in the read; no score (null) when the player has none.
    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection)
    {
        Leaderboard leaderboard = leaderboards.get(leaderboardId);
        Answer answer = new Answer(leaderboard != null);
        if (leaderboard != null)
            for (LeaderboardScore s : leaderboard.ranked(span, leaderboardCollection, client))
                if (s.player.playerId.equals(client.playerId))
                    answer.score = s;
        return new PendingResult<LoadPlayerScoreResult>(answer);
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
    {
        // An intent with a made-up action, unlike the real call, whose intent opens the service's
        // own leaderboard screen.
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client)
    {
        return new Intent(ACTION_SHOW_ALL_LEADERBOARDS);
    }
}
