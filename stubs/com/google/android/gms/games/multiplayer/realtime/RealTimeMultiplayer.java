// Stand-in for the games service's real-time multiplayer API: rooms, auto-match, invitations and messages, in memory.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class RealTimeMultiplayer
{
    public interface ReliableMessageSentCallback
    {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private static final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
    private static int lastId;
    private static int lastToken;

    // Auto-match joins a waiting room of the same variant whose roles don't clash, else the new room waits for others.
    public void create(GoogleApiClient client, RoomConfig config)
    {
        Bundle auto = config.autoMatchCriteria;
        long role = auto == null ? 0 : auto.getLong(Multiplayer.EXTRA_EXCLUSIVE_BIT_MASK);
        Room room = null;
        for (Room r : rooms.values())
        {
            if (auto != null && r.openSlots > 0 && r.variant == config.variant && (r.roles & role) == 0)
            {
                room = r;
                r.openSlots--;
                break;
            }
        }
        if (room == null)
        {
            room = new Room("room-" + ++lastId, config.variant);
            rooms.put(room.roomId, room);
            room.openSlots = auto == null ? 0 : auto.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS);
        }
        room.roles |= role;
        Participant me = room.add(client.playerId);
        List<String> invited = new ArrayList<String>();
        for (String playerId : config.invitedPlayerIds)
        {
            invited.add(room.add(playerId).getParticipantId());
            Games.Invitations.add(playerId, room.invitation);
        }
        enter(room, me, config, true);
        if (!invited.isEmpty())
        {
            Room created = room;
            post(() -> config.roomStatusUpdateListener.onPeerInvitedToRoom(created, invited));
        }
    }

    public void join(GoogleApiClient client, RoomConfig config)
    {
        Room room = invitedTo(config.invitationId, client.playerId);
        if (room == null)
        {
            post(() -> config.roomUpdateListener.onJoinedRoom(GamesStatusCodes.STATUS_INTERNAL_ERROR, null));
            return;
        }
        Games.Invitations.remove(client.playerId, config.invitationId, false);
        enter(room, room.getParticipant(room.getParticipantId(client.playerId)), config, false);
    }

    // Once no one is left joined, the room closes and its pending invitations are withdrawn.
    public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId)
    {
        Room room = rooms.get(roomId);
        Participant me = room.getParticipant(room.getParticipantId(client.playerId));
        me.status = Participant.STATUS_LEFT;
        me.connected = false;
        List<String> gone = Collections.singletonList(me.getParticipantId());
        tell(room, l ->
        {
            l.onPeerLeft(room, gone);
            l.onPeersDisconnected(room, gone);
        });
        boolean empty = true;
        for (Participant p : room.participants)
        {
            empty &= p.status != Participant.STATUS_JOINED;
        }
        if (empty)
        {
            rooms.remove(roomId);
            for (Participant p : room.participants)
            {
                if (p.status == Participant.STATUS_INVITED)
                {
                    Games.Invitations.remove(p.playerId, room.invitation.getInvitationId(), true);
                }
            }
        }
        post(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId));
    }

    public void declineInvitation(GoogleApiClient client, String invitationId)
    {
        Room room = invitedTo(invitationId, client.playerId);
        Games.Invitations.remove(client.playerId, invitationId, false);
        if (room != null)
        {
            Participant me = room.getParticipant(room.getParticipantId(client.playerId));
            me.status = Participant.STATUS_DECLINED;
            tell(room, l -> l.onPeerDeclined(room, Collections.singletonList(me.getParticipantId())));
            connectWhenFull(room);
        }
    }

    // A client that disconnects drops out of each room it is connected to; the others connected hear of it.
    public void disconnected(GoogleApiClient client)
    {
        for (Room room : rooms.values())
        {
            Participant me = room.getParticipant(room.getParticipantId(client.playerId));
            if (me != null && me.connected)
            {
                me.connected = false;
                RoomStatusUpdateListener listener = room.configs.get(me.getParticipantId()).roomStatusUpdateListener;
                post(() -> listener.onDisconnectedFromRoom(room));
                tell(room, l -> l.onPeersDisconnected(room, Collections.singletonList(me.getParticipantId())));
            }
        }
    }

    public void dismissInvitation(GoogleApiClient client, String invitationId)
    {
        Games.Invitations.remove(client.playerId, invitationId, false);
    }

    // The screens, answered by the host (select players: Games.EXTRA_PLAYER_IDS and the auto-match extras).
    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch)
    {
        // The three arguments are ignored and the intent carries no extras, unlike the service,
        // whose player picker is set up with these limits.
        return new Intent("games.SELECT_OPPONENTS");
    }

    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart)
    {
        // The room and the minimum are ignored and the intent carries no extras, unlike the
        // service, whose waiting room shows this room and counts toward the minimum.
        return new Intent("games.WAITING_ROOM");
    }

    public int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] messageData, String roomId, String recipientParticipantId)
    {
        int status = send(client, messageData, roomId, recipientParticipantId, true);
        // A new token is handed out even when the send failed and only the callback sees the error
        // status, unlike the library, which returns -1 instead of a token when the message cannot
        // be sent.
        int token = ++lastToken;
        post(() -> callback.onRealTimeMessageSent(status, token, recipientParticipantId));
        return token;
    }

    public int sendUnreliableMessage(GoogleApiClient client, byte[] messageData, String roomId, String recipientParticipantId)
    {
        return send(client, messageData, roomId, recipientParticipantId, false);
    }

    // Delivered only to a recipient connected to the room.
    private static int send(GoogleApiClient client, byte[] data, String roomId, String to, boolean reliable)
    {
        Room room = rooms.get(roomId);
        Participant p = room == null ? null : room.getParticipant(to);
        if (p == null || !p.connected)
        {
            return GamesStatusCodes.STATUS_INTERNAL_ERROR;
        }
        RealTimeMessage message = new RealTimeMessage(room.getParticipantId(client.playerId), data, reliable);
        RealTimeMessageReceivedListener listener = room.configs.get(to).messageReceivedListener;
        post(() -> listener.onRealTimeMessageReceived(message));
        return GamesStatusCodes.STATUS_OK;
    }

    // The player's participant joins and connects; the players already connected hear of it, and it of them.
    private static void enter(Room room, Participant me, RoomConfig config, boolean created)
    {
        List<String> mine = Collections.singletonList(me.getParticipantId());
        List<String> others = new ArrayList<String>();
        tell(room, l ->
        {
            l.onPeerJoined(room, mine);
            l.onPeersConnected(room, mine);
        });
        for (Participant p : room.participants)
        {
            if (p.connected)
            {
                others.add(p.getParticipantId());
            }
        }
        me.status = Participant.STATUS_JOINED;
        me.connected = true;
        room.configs.put(me.getParticipantId(), config);
        boolean autoMatching = room.openSlots > 0;
        post(() ->
        {
            if (created)
            {
                config.roomUpdateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
            }
            else
            {
                config.roomUpdateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, room);
            }
            config.roomStatusUpdateListener.onRoomConnecting(room);
            if (autoMatching)
            {
                config.roomStatusUpdateListener.onRoomAutoMatching(room);
            }
            config.roomStatusUpdateListener.onConnectedToRoom(room);
            if (!others.isEmpty())
            {
                config.roomStatusUpdateListener.onPeersConnected(room, others);
            }
        });
        connectWhenFull(room);
    }

    // Once everyone who has not declined or left is connected and no auto-match slot is open, each of them hears it, once.
    private static void connectWhenFull(Room room)
    {
        for (Participant p : room.participants)
        {
            if (!p.connected && (p.status == Participant.STATUS_INVITED || p.status == Participant.STATUS_JOINED))
            {
                return;
            }
        }
        if (room.openSlots > 0 || room.fullyConnected)
        {
            return;
        }
        room.fullyConnected = true;
        for (Participant p : room.participants)
        {
            if (p.connected)
            {
                RoomUpdateListener listener = room.configs.get(p.getParticipantId()).roomUpdateListener;
                post(() -> listener.onRoomConnected(GamesStatusCodes.STATUS_OK, room));
            }
        }
    }

    private static Room invitedTo(String invitationId, String playerId)
    {
        for (Room room : rooms.values())
        {
            Participant p = room.getParticipant(room.getParticipantId(playerId));
            if (room.invitation.getInvitationId().equals(invitationId) && p != null && p.status == Participant.STATUS_INVITED)
            {
                return room;
            }
        }
        return null;
    }

    // Posts an event to the status listener of every participant connected to the room.
    private static void tell(Room room, Consumer<RoomStatusUpdateListener> event)
    {
        for (Participant p : room.participants)
        {
            if (p.connected)
            {
                RoomStatusUpdateListener listener = room.configs.get(p.getParticipantId()).roomStatusUpdateListener;
                post(() -> event.accept(listener));
            }
        }
    }

    private static void post(Runnable callback)
    {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
