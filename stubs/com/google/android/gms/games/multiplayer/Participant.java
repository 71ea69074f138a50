// Stand-in for the games service's participant of a room (its id is scoped to the room).
package com.google.android.gms.games.multiplayer;

public class Participant
{
    public static final int STATUS_INVITED = 1;
    public static final int STATUS_JOINED = 2;
    public static final int STATUS_DECLINED = 3;
    public static final int STATUS_LEFT = 4;

    // The service's side: the player it stands for, its status and whether it is connected to the room.
    public final String playerId;
    public int status = STATUS_INVITED;
    public boolean connected;
    private final String participantId;

    public Participant(String participantId, String playerId)
    {
        this.participantId = participantId;
        this.playerId = playerId;
    }

    public String getParticipantId()
    {
        return participantId;
    }

    public int getStatus()
    {
        return status;
    }

    public boolean isConnectedToRoom()
    {
        return connected;
    }
}
