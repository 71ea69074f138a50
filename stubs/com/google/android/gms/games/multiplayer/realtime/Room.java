// Stand-in for the games service's real-time room: its participants, their players' listeners, auto-match slots and invitation.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Room
{
    final String roomId;
    final int variant;
    final Invitation invitation;
    final ArrayList<Participant> participants = new ArrayList<Participant>();
    // participant id -> the listeners its player joined with
    final Map<String, RoomConfig> configs = new HashMap<String, RoomConfig>();
    long roles;
    int openSlots;
    // set once every participant has heard onRoomConnected
    boolean fullyConnected;

    Room(String roomId, int variant)
    {
        this.roomId = roomId;
        this.variant = variant;
        invitation = new Invitation("invitation-" + roomId);
    }

    Participant add(String playerId)
    {
        Participant p = new Participant("p_" + (participants.size() + 1), playerId);
        participants.add(p);
        return p;
    }

    public String getRoomId()
    {
        return roomId;
    }

    public ArrayList<Participant> getParticipants()
    {
        return new ArrayList<Participant>(participants);
    }

    public String getParticipantId(String playerId)
    {
        for (Participant p : participants)
        {
            if (p.playerId.equals(playerId))
            {
                return p.getParticipantId();
            }
        }
        return null;
    }

    public Participant getParticipant(String participantId)
    {
        for (Participant p : participants)
        {
            if (p.getParticipantId().equals(participantId))
            {
                return p;
            }
        }
        return null;
    }
}
