// Stand-in for the games service's real-time message listener.
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener
{
    void onRealTimeMessageReceived(RealTimeMessage message);
}
