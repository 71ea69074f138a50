// Stand-in for the games service's invitations API: each player's pending invitations and invitation listener, in memory.
package com.google.android.gms.games.multiplayer;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Invitations
{
    public interface LoadInvitationsResult extends Result
    {
        InvitationBuffer getInvitations();
    }

    private static final Map<String, List<Invitation>> pending = new HashMap<String, List<Invitation>>();
    private static final Map<String, OnInvitationReceivedListener> listeners = new HashMap<String, OnInvitationReceivedListener>();

    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener)
    {
        listeners.put(client.playerId, listener);
    }

    // The inbox screen: the host answers it with the chosen invitation under Multiplayer.EXTRA_INVITATION.
    public Intent getInvitationInboxIntent(GoogleApiClient client)
    {
        return new Intent("games.INVITATION_INBOX");
    }

    public PendingResult<LoadInvitationsResult> loadInvitations(GoogleApiClient client)
    {
        InvitationBuffer buffer = new InvitationBuffer(of(client.playerId));
        return new PendingResult<LoadInvitationsResult>(new LoadInvitationsResult()
        {
            @Override
            public Status getStatus()
            {
                return new Status(GamesStatusCodes.STATUS_OK);
            }

            @Override
            public InvitationBuffer getInvitations()
            {
                return buffer;
            }
        });
    }

    // The service's side: an invitation reaches the player and its listener.
    public void add(String playerId, Invitation invitation)
    {
        of(playerId).add(invitation);
        OnInvitationReceivedListener listener = listeners.get(playerId);
        if (listener != null)
        {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInvitationReceived(invitation));
        }
    }

    // The service's side: the invitation is answered, or withdrawn (then the player's listener hears of it).
    public void remove(String playerId, String invitationId, boolean withdrawn)
    {
        OnInvitationReceivedListener listener = listeners.get(playerId);
        if (of(playerId).removeIf(i -> i.getInvitationId().equals(invitationId)) && withdrawn && listener != null)
        {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInvitationRemoved(invitationId));
        }
    }

    private static List<Invitation> of(String playerId)
    {
        return pending.computeIfAbsent(playerId, k -> new ArrayList<Invitation>());
    }
}
