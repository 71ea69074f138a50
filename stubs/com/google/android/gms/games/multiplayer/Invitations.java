// Stand-in for the games service's invitations API (skeleton; behaviour comes with the multiplayer issue).
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public class Invitations
{
    public interface LoadInvitationsResult extends Result
    {
        InvitationBuffer getInvitations();
    }

    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener)
    {
    }

    public Intent getInvitationInboxIntent(GoogleApiClient client)
    {
        return null;
    }

    public PendingResult<LoadInvitationsResult> loadInvitations(GoogleApiClient client)
    {
        return null;
    }
}
