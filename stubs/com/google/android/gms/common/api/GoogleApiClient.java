// Stand-in for the games service's client: one player of the in-memory service, connected or not (a disconnect drops it from its rooms).
package com.google.android.gms.common.api;

import com.google.android.gms.games.Games;

public class GoogleApiClient
{
    public final String playerId;
    public final String displayName;
    private boolean connected;

    public GoogleApiClient(String playerId, String displayName)
    {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public void connect()
    {
        // Connected at once, unlike the real client, which connects asynchronously and reports
        // through its callbacks.
        connected = true;
    }

    public void disconnect()
    {
        connected = false;
        Games.RealTimeMultiplayer.disconnected(this);
    }

    public boolean isConnected()
    {
        return connected;
    }
}
