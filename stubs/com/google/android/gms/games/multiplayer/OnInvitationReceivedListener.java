// Stand-in for the games service's invitation listener.
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener
{
    void onInvitationReceived(Invitation invitation);

    void onInvitationRemoved(String invitationId);
}
