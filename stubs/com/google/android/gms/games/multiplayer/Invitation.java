// Stand-in for the games service's invitation to a real-time room.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike the library's Invitation interface, with inviter, creation time and variant, this holds
 * only the ID.
 */
public class Invitation implements Parcelable
{
    private final String invitationId;

    public Invitation(String invitationId)
    {
        this.invitationId = invitationId;
    }

    public String getInvitationId()
    {
        return invitationId;
    }

    public Invitation freeze()
    {
        return new Invitation(invitationId);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(invitationId);
    }

    public static final Creator<Invitation> CREATOR = new Creator<Invitation>()
    {
        @Override
        public Invitation createFromParcel(Parcel source)
        {
            return new Invitation(source.readString());
        }

        @Override
        public Invitation[] newArray(int size)
        {
            return new Invitation[size];
        }
    };
}
