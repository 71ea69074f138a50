// Stand-in for the app's sign-in helper: holds the signed-in player's shared client and the connection hint.
package com.clickteam.special;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public class CTGoogleApiClient
{
    private static GoogleApiClient instance;
    private static Bundle bundle;

    // Sign-in: connects the player's client and keeps the hint the connection brought (null when none).
    public static void signIn(GoogleApiClient client, Bundle connectionHint)
    {
        client.connect();
        instance = client;
        bundle = connectionHint;
    }

    public static GoogleApiClient getInstance()
    {
        return instance;
    }

    public static Bundle getBundle()
    {
        return bundle;
    }
}
