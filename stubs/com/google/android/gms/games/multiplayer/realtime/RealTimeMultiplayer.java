// Stand-in for the games service's real-time multiplayer API (skeleton; behaviour comes with the multiplayer issue).
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class RealTimeMultiplayer
{
    public interface ReliableMessageSentCallback
    {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    public void create(GoogleApiClient client, RoomConfig config)
    {
    }

    public void join(GoogleApiClient client, RoomConfig config)
    {
    }

    public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId)
    {
    }

    public void declineInvitation(GoogleApiClient client, String invitationId)
    {
    }

    public void dismissInvitation(GoogleApiClient client, String invitationId)
    {
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch)
    {
        return null;
    }

    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart)
    {
        return null;
    }

    public int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] messageData, String roomId, String recipientParticipantId)
    {
        return -1;
    }

    public int sendUnreliableMessage(GoogleApiClient client, byte[] messageData, String roomId, String recipientParticipantId)
    {
        return -1;
    }
}
