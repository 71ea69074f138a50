// Stand-in for the games service's room configuration and its builder.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;

public class RoomConfig
{
    public final RoomUpdateListener roomUpdateListener;
    public final RealTimeMessageReceivedListener messageReceivedListener;
    public final RoomStatusUpdateListener roomStatusUpdateListener;
    public final int variant;
    public final Bundle autoMatchCriteria;
    public final ArrayList<String> invitedPlayerIds;
    public final String invitationId;

    private RoomConfig(Builder builder)
    {
        roomUpdateListener = builder.roomUpdateListener;
        messageReceivedListener = builder.messageReceivedListener;
        roomStatusUpdateListener = builder.roomStatusUpdateListener;
        variant = builder.variant;
        autoMatchCriteria = builder.autoMatchCriteria;
        invitedPlayerIds = builder.invitedPlayerIds;
        invitationId = builder.invitationId;
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask)
    {
        Bundle criteria = new Bundle();
        criteria.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        criteria.putLong(Multiplayer.EXTRA_EXCLUSIVE_BIT_MASK, exclusiveBitMask);
        return criteria;
    }

    public static Builder builder(RoomUpdateListener listener)
    {
        return new Builder(listener);
    }

    public static class Builder
    {
        private final RoomUpdateListener roomUpdateListener;
        private RealTimeMessageReceivedListener messageReceivedListener;
        private RoomStatusUpdateListener roomStatusUpdateListener;
        private int variant = -1;
        private Bundle autoMatchCriteria;
        private final ArrayList<String> invitedPlayerIds = new ArrayList<String>();
        private String invitationId;

        /**
         * A null listener is kept here, unlike the library's builder, which rejects it.
         */
        private Builder(RoomUpdateListener listener)
        {
            roomUpdateListener = listener;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener)
        {
            messageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener)
        {
            roomStatusUpdateListener = listener;
            return this;
        }

        public Builder setVariant(int variant)
        {
            this.variant = variant;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria)
        {
            autoMatchCriteria = criteria;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds)
        {
            invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId)
        {
            this.invitationId = invitationId;
            return this;
        }

        public RoomConfig build()
        {
            return new RoomConfig(this);
        }
    }
}
