/*
 * Stages a real-time match between Ann, who is driven through the MMFMultiPlayer singleton, and
 * Bea, who calls the in-memory service directly with one proxy as all of her listeners. Ann's
 * listener and Bea's proxy both print each callback, so the output reads as a trace of both sides.
 * step() drains the main looper and then answers every activity MMFMultiPlayer started: the
 * invitation inbox gets its first invitation and any other screen is only printed. The script runs
 * a rejected quick game, a matched quick game with messages both ways, a leave, and then an
 * invitation that is read and accepted through the inbox.
 */
package Extensions;

import static org.robolectric.Shadows.shadowOf;

import Runtime.MMFRuntime;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.clickteam.special.CTGoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.realtime.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

// Plays the game's multiplayer extension (Ann, through MMFMultiPlayer) and another player, Bea, on the service.
@RunWith(RobolectricTestRunner.class)
public class MultiPlayerExample
{
    /**
     * Indexed by the code passed to onResult and onMsg, so result 2 prints CNDROOMCREATED and
     * result 12 prints CNDGOTINVITATION.
     */
    static final String[] CND = {"MATCHSTARTED", "MATCHCHANGED", "ROOMCREATED", "PLAYERCONNECTED", "PLAYERDISCONNECTED",
        "DATARECEIVED", "DATASENT", "INVITATIONUI", "READINVITATIONS", "ONERROR", "ISVALID", "ISRELIABLE", "GOTINVITATION"};
    /**
     * A process-wide singleton: whatever the script sets on it, such as variant and opponent
     * bounds, stays set for later scenes.
     */
    final MMFMultiPlayer m = MMFMultiPlayer.getInstance();
    final GoogleApiClient ann = new GoogleApiClient("ann-player", "Ann"), bea = new GoogleApiClient("bea-player", "Bea");
    /**
     * The Room from Bea's latest callback that carried one, used later to look up participant ids.
     */
    Room beaRoom;

    // Bea's listeners: each callback printed with its arguments.
    final Object beaListens = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {RoomUpdateListener.class,
        RoomStatusUpdateListener.class, RealTimeMessageReceivedListener.class}, (p, method, a) ->
        {
            String s = "";
            // A Room argument is stored in beaRoom and printed as its id; a RealTimeMessage is
            // printed as its sender and text; anything else is printed as is.
            for (Object o : a)
            {
                if (o instanceof Room)
                {
                    beaRoom = (Room) o;
                    o = beaRoom.getRoomId();
                }
                s += " " + (o instanceof RealTimeMessage ? ((RealTimeMessage) o).getSenderParticipantId() + " says \""
                    + new String(((RealTimeMessage) o).getMessageData()) + "\"" : o);
            }
            say("    Bea  <- " + method.getName() + s);
            // Every listener method here returns void, so null is a valid answer for all of them.
            return null;
        });

    @SuppressWarnings("unchecked")
    <T> T bea()
    {
        // The unchecked cast lets the one proxy stand in for whichever of the three listener types
        // a call site expects.
        return (T) beaListens;
    }

    RoomConfig.Builder beaConfig()
    {
        // The same proxy receives room updates, messages and status changes for every room Bea
        // creates.
        return RoomConfig.builder(bea()).setMessageReceivedListener(bea()).setRoomStatusUpdateListener(bea());
    }

    void say(String s)
    {
        System.out.println(s);
    }

    void ann(String s)
    {
        say("    Ann  <- " + s);
    }

    // Runs the service's callbacks and answers the screens MMFMultiPlayer opens, as the caller would.
    void step()
    {
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps taking started activities until none is left, so screens opened by earlier answers
        // are also seen.
        for (ShadowActivity.IntentForResult s; (s = shadowOf(MMFRuntime.inst).getNextStartedActivityForResult()) != null; )
        {
            say("    screen " + s.intent.getAction() + " opens");
            // Only the inbox gets a reply; the waiting room and other screens are printed and left
            // unanswered.
            if (s.requestCode == MMFMultiPlayer.RC_INVITATION_INBOX)
            {
                say("    Ann picks " + m.getInvitation(0).getInvitationId() + " in the inbox");
                // Plays the inbox by handing back invitation 0 in the extra, then drains the
                // looper so the join's callbacks run before the next screen is checked.
                m.InvitationInboxResult(Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, m.getInvitation(0)));
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void play()
    {
        Robolectric.buildActivity(MMFRuntime.class).setup().get();
        // Every callback is printed with the "Ann <-" prefix; result and message codes are turned
        // into names through CND.
        m.setOnMultiPlayerResultListener(new MMFMultiPlayer.OnMultiPlayerResultListener()
        {
            public void onResult(int r) { ann("onResult CND" + CND[r]); }
            public void setResultCode(int c) { ann("setResultCode " + c); }
            public void onError(String s, int id) { ann("onError " + id + " \"" + s + "\""); }
            public void onMatch(int id) { ann("onMatch " + id); }
            public void onMsg(int id, boolean reliable) { ann("onMsg CND" + CND[id] + (reliable ? " reliable" : " unreliable")); }
            public void IsValidMatch(boolean valid) { ann("IsValidMatch " + valid); }
        });
        CTGoogleApiClient.signIn(ann, null);
        // The control takes the wrapper's current client, so the sign-in has to come first.
        m.initMultiPlayerControl(CTGoogleApiClient.getInstance());
        // Bea connects directly, without the wrapper, because only the service side is needed for
        // her.
        bea.connect();

        say("A mistake:");
        // A minimum of 2 above a maximum of 1 makes startQuickGame return false and report error
        // 3000, as the test shows.
        quickGame(2, 1);
        say("Bea waits for a quick game of variant 3");
        // Bea waits for exactly one opponent on variant 3 with role mask 0.
        Games.RealTimeMultiplayer.create(bea, beaConfig().setVariant(3).setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
        step();
        say("Ann sets variant 3");
        // The variant is given as text; the test shows that only values 1 to 1023 are applied to
        // rooms.
        m.setVariant("3");
        // With one to one opponents on variant 3 Ann's request matches Bea's waiting room.
        quickGame(1, 1);
        say("match: valid " + m.IsValidMatch() + ", players " + m.getPlayerQty() + ", connected " + m.getPeersOnMatch()
            + ", Ann is " + m.getLocalPlayer().getParticipantId());

        // Looks up Bea's participant id in the room captured by the proxy; it is null if no Room
        // has reached Bea yet.
        String beaId = beaRoom.getParticipantId(bea.playerId);
        say("Ann sends \"hello\" reliably to Bea (" + beaId + ")");
        m.dataReliable(beaId, "hello");
        step();
        say("Ann broadcasts \"go\" unreliably");
        m.broadcastMessage("go", false);
        step();
        say("Bea sends \"hi Ann\" reliably");
        // The callback prints the send status and the recipient; the target is Ann's participant
        // id in Bea's room.
        Games.RealTimeMultiplayer.sendReliableMessage(bea, (s, t, to) -> say("    Bea  <- sent to " + to + ", status " + s),
            "hi Ann".getBytes(), beaRoom.getRoomId(), beaRoom.getParticipantId(ann.playerId));
        step();
        // getReceivedData and getSender return the last message Ann received, here Bea's.
        say("Ann read \"" + m.getReceivedData() + "\" from " + m.getSender());
        leave();

        say("Bea invites Ann to a new room");
        // Invites Ann by player id without auto-match criteria; the list is copied into a new
        // ArrayList before it is passed on.
        Games.RealTimeMultiplayer.create(bea, beaConfig().addPlayersToInvite(new ArrayList<>(List.of(ann.playerId))).build());
        step();
        say("Ann's incoming invitation: " + m.getIncomingInvitation() + "; readInvitations");
        m.readInvitations();
        step();
        // showpendingInvitations opens the inbox, and the step() that follows answers it with
        // invitation 0, so Ann joins Bea's room.
        say("Ann has " + m.getInvitationsQty() + " invitation(s); showpendingInvitations -> " + m.showpendingInvitations());
        step();
        leave();
    }

    void leave()
    {
        say("Ann leaves");
        m.leaveRoom();
        step();
    }

    void quickGame(int min, int max)
    {
        say("Ann: startQuickGame with " + min + " to " + max + " opponents");
        m.setMinOpponents(min);
        m.setMaxOpponents(max);
        say("    -> " + m.startQuickGame());
        step();
    }
}
