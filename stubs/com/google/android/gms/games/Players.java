// Stand-in for the games service's players API.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players
{
    public String getCurrentPlayerId(GoogleApiClient client)
    {
        return client.playerId;
    }
}
