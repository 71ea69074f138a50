// Stand-in for the games service's real-time room (skeleton; behaviour comes with the multiplayer issue).
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room
{
    public String getRoomId()
    {
        return null;
    }

    public ArrayList<Participant> getParticipants()
    {
        return new ArrayList<Participant>();
    }

    public String getParticipantId(String playerId)
    {
        return null;
    }

    public Participant getParticipant(String participantId)
    {
        return null;
    }
}
