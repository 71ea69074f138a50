// Stand-in for the games service's buffer of invitations.
package com.google.android.gms.games.multiplayer;

import java.util.ArrayList;
import java.util.List;

public class InvitationBuffer
{
    private final List<Invitation> invitations;

    public InvitationBuffer(List<Invitation> invitations)
    {
        this.invitations = new ArrayList<Invitation>(invitations);
    }

    public int getCount()
    {
        return invitations.size();
    }

    public Invitation get(int i)
    {
        return invitations.get(i);
    }

    public void close()
    {
        invitations.clear();
    }
}
