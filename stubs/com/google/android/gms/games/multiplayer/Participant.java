// Stand-in for the games service's participant of a room (its id is scoped to the room).
package com.google.android.gms.games.multiplayer;

public class Participant
{
    public static final int STATUS_INVITED = 1;
    public static final int STATUS_JOINED = 2;
    public static final int STATUS_DECLINED = 3;
    public static final int STATUS_LEFT = 4;

    public String getParticipantId()
    {
        return null;
    }

    public int getStatus()
    {
        return 0;
    }

    public boolean isConnectedToRoom()
    {
        return false;
    }
}
