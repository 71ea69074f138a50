// Stand-in for the games service's leaderboards API (skeleton; behaviour comes with the leaderboard issue).
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public class Leaderboards
{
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

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score)
    {
        return null;
    }

    public PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient client, boolean forceReload)
    {
        return null;
    }

    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload)
    {
        return null;
    }

    public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload)
    {
        return null;
    }

    public PendingResult<LoadScoresResult> loadMoreScores(GoogleApiClient client, LeaderboardScoreBuffer buffer, int maxResults, int pageDirection)
    {
        return null;
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection)
    {
        return null;
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
    {
        return null;
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client)
    {
        return null;
    }
}
