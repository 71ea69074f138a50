/*
 * Checks the MMFMultiPlayer singleton against the in-memory real-time service under Robolectric.
 * Its result listener records each callback as a string in events, such as "result 2" or "error
 * 1004", and the tests assert on that sequence. Before each test the settings are reset and a new
 * player is signed in; after it the room is left. Other players are Peers, which call the service
 * directly and keep each listener callback's last arguments under the method's name. The service
 * and the singleton both outlive a single test, so every client gets a new player id from a static
 * counter.
 */
package Extensions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Runtime.MMFRuntime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.clickteam.special.CTGoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.*;
import com.google.android.gms.games.multiplayer.realtime.*;

import java.lang.reflect.Proxy;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MMFMultiPlayerTest
{
    /**
     * The same instance in every test, which is why signIn() resets its opponents, variant and
     * flags each time.
     */
    final MMFMultiPlayer m = MMFMultiPlayer.getInstance();
    final List<String> events = new ArrayList<>();
    GoogleApiClient me = player();

    @Before
    public void signIn()
    {
        Robolectric.buildActivity(MMFRuntime.class).setup().get();
        m.setOnMultiPlayerResultListener(new MMFMultiPlayer.OnMultiPlayerResultListener()
        {
            public void onResult(int r) { events.add("result " + r); }
            public void setResultCode(int c) { events.add("code " + c); }
            public void onError(String s, int id) { events.add("error " + id); }
            public void onMatch(int id) { events.add("match " + id); }
            public void onMsg(int id, boolean reliable) { events.add("msg " + id + " " + reliable); }
            public void IsValidMatch(boolean valid) { events.add("valid " + valid); }
        });
        m.setMinOpponents(1);
        m.setMaxOpponents(1);
        m.setVariant("-1");
        m.setMultiPlayer(false, false, false);
        signIn(me, null);
    }

    @After
    public void leave()
    {
        // Drains pending callbacks before leaving, then drains again so the leave completes before
        // the next test.
        idle();
        m.leaveRoom();
        idle();
    }

    void signIn(GoogleApiClient client, Bundle hint)
    {
        CTGoogleApiClient.signIn(client, hint);
        m.initMultiPlayerControl(CTGoogleApiClient.getInstance());
    }

    // A fresh player for each use: the service's state outlives a test.
    static int players;

    static GoogleApiClient player()
    {
        // Pre-increment gives player1, player2 and so on, never repeating within the run.
        return new GoogleApiClient("player" + ++players, "P");
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    String last()
    {
        return events.get(events.size() - 1);
    }

    int screen()
    {
        // Throws NullPointerException when no activity was started, which fails the test at that
        // point.
        return shadowOf(MMFRuntime.inst).getNextStartedActivityForResult().requestCode;
    }

    static Intent selected(int maxAutoMatch, Peer... invitees)
    {
        ArrayList<String> ids = new ArrayList<>();
        for (Peer p : invitees)
        {
            ids.add(p.client.playerId);
        }
        // Mimics the select-players screen's answer: the invitees' player ids and the number of
        // auto-match slots.
        return new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, ids).putExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatch);
    }

    // Another player: its listeners keep each callback's last arguments by name.
    static class Peer
    {
        final GoogleApiClient client = player();
        final Map<String, Object[]> heard = new HashMap<>();
        final Object listeners = Proxy.newProxyInstance(Peer.class.getClassLoader(), new Class<?>[] {RoomUpdateListener.class,
            RoomStatusUpdateListener.class, RealTimeMessageReceivedListener.class, OnInvitationReceivedListener.class}, (p, method, a) -> heard.put(method.getName(), a));

        Peer()
        {
            client.connect();
            // Registered in the constructor, so join() can read the invitation from
            // onInvitationReceived.
            Games.Invitations.registerInvitationListener(client, l());
        }

        @SuppressWarnings("unchecked")
        <T> T l()
        {
            return (T) listeners;
        }

        RoomConfig.Builder config()
        {
            return RoomConfig.builder(l()).setMessageReceivedListener(l()).setRoomStatusUpdateListener(l());
        }

        // role < 0: no auto-match
        Peer create(int variant, long role, String... invitees)
        {
            RoomConfig.Builder b = config().setVariant(variant).addPlayersToInvite(new ArrayList<>(Arrays.asList(invitees)));
            // With role 0 or more, one to one auto-match opponents are requested with role as the
            // bit mask; with role below 0, only the invitees are asked.
            Games.RealTimeMultiplayer.create(client, (role < 0 ? b : b.setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, role))).build());
            idle();
            return this;
        }

        void join()
        {
            // Throws NullPointerException if no invitation has reached this peer yet.
            Invitation inv = (Invitation) heard.get("onInvitationReceived")[0];
            Games.RealTimeMultiplayer.join(client, config().setInvitationIdToAccept(inv.getInvitationId()).build());
            idle();
        }

        Room room()
        {
            return (Room) heard.get("onConnectedToRoom")[0];
        }

        String id()
        {
            return room().getParticipantId(client.playerId);
        }

        void leave()
        {
            Games.RealTimeMultiplayer.leave(client, l(), room().getRoomId());
            idle();
        }

        void send(GoogleApiClient to, String text)
        {
            Games.RealTimeMultiplayer.sendUnreliableMessage(client, text.getBytes(), room().getRoomId(), room().getParticipantId(to.playerId));
            idle();
        }

        String received()
        {
            // Removes the message so the next call sees a newer one; calling it with none received
            // throws.
            RealTimeMessage r = (RealTimeMessage) heard.remove("onRealTimeMessageReceived")[0];
            return r.getSenderParticipantId() + " " + new String(r.getMessageData()) + " " + r.isReliable();
        }
    }

    // A waiting player auto-matched with M's quick game; M's events cleared.
    Peer quickGame()
    {
        // Variant -1 and one to one opponents match the defaults set in signIn(), so M's quick
        // game pairs with this peer.
        Peer b = new Peer().create(-1, 0);
        m.startQuickGame();
        idle();
        events.clear();
        return b;
    }

    @Test
    public void initRegistersTheInvitationListenerAndJoinsTheHintsInvitation()
    {
        GoogleApiClient a = player();
        m.initMultiPlayerControl(a);
        Peer b = new Peer().create(-1, -1, a.playerId);
        Bundle hint = new Bundle();
        Games.Invitations.loadInvitations(a).setResultCallback(r -> hint.putParcelable(Multiplayer.EXTRA_INVITATION, r.getInvitations().get(0)));
        idle();
        // Nothing has reached M's listener before the sign-in that carries the hint.
        assertEquals("[]", events.toString());
        signIn(a, hint);
        idle();
        // Signing in with a hint that holds an invitation joins it: the waiting room opens, b
        // hears the join and the match starts.
        assertEquals(MMFMultiPlayer.RC_WAITING_ROOM, screen());
        assertTrue(b.heard.containsKey("onPeerJoined"));
        assertEquals("match 0", last());
        new Peer().create(-1, -1, a.playerId);
        // A later invitation to the same player reports result 12.
        assertEquals("result 12", last());
    }

    @Test
    public void quickGameMatchesAWaitingPlayer()
    {
        new Peer().create(5, 2);
        m.setVariant("5");
        m.setRole(1);
        assertTrue(m.startQuickGame());
        idle();
        // Both sides use variant 5, and the quick game reports a room creation and a connection,
        // four validity checks and the match start, in this order.
        assertEquals("[result 2, valid true, result 3, valid true, valid true, valid true, match 0]", events.toString());
        assertEquals(MMFMultiPlayer.RC_WAITING_ROOM, screen());
        assertEquals(2, m.getPeersOnMatch());
        assertEquals(2, m.getPlayerQty());
        // An error reported on room connect, followed by readMatchPlayers, puts the local player
        // at index 1.
        m.onRoomConnected(GamesStatusCodes.STATUS_INTERNAL_ERROR, null);
        m.readMatchPlayers();
        assertEquals(m.getLocalPlayer().getParticipantId(), m.getParticipant(1).getParticipantId());
    }

    @Test
    public void selectPlayersCreatesARoomInvitingThem()
    {
        Peer b = new Peer();
        m.setMaxOpponents(2);
        assertTrue(m.startSelectPlayers(true));
        assertEquals(MMFMultiPlayer.RC_SELECT_PLAYERS, screen());
        // Invites b with one auto-match slot; after b joins and an auto-matched peer arrives there
        // are 3 players and "match 0" is reported once.
        m.SelectPlayersResult(Activity.RESULT_OK, selected(1, b));
        idle();
        assertEquals("result 2", events.get(0));
        b.join();
        new Peer().create(-1, 0);
        assertEquals(3, m.getPlayerQty());
        assertEquals(1, Collections.frequency(events, "match 0"));
        m.SelectPlayersResult(Activity.RESULT_CANCELED, null);
        // A cancelled selection reports error 1004.
        assertEquals("error 1004", last());
    }

    @Test
    public void invitationsAreReceivedReadAcceptedDeclinedDismissedAndWithdrawn()
    {
        Peer b = new Peer().create(-1, -1, me.playerId);
        m.readInvitations();
        idle();
        // The invitation's arrival reports result 12 and reading the invitations reports result 8.
        assertEquals("[result 12, result 8]", events.toString());
        assertEquals(1, m.getInvitationsQty());
        assertTrue(m.showpendingInvitations());
        assertEquals(MMFMultiPlayer.RC_INVITATION_INBOX, screen());
        m.InvitationInboxResult(Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, m.getInvitation(0)));
        idle();
        // Accepting from the inbox reports a result code and then result 7, and the inviter hears
        // onPeerJoined.
        assertEquals("[result 12, result 8, code 1200897, result 7]", events.subList(0, 4).toString());
        assertTrue(b.heard.containsKey("onPeerJoined"));
        events.clear();
        m.InvitationInboxResult(Activity.RESULT_CANCELED, null);
        // A cancelled inbox reports the same result code and then error 1003.
        assertEquals("[code 1200897, error 1003]", events.toString());

        Peer c = new Peer().create(-1, -1, me.playerId);
        assertTrue(m.declineInvitation());
        idle();
        assertTrue(c.heard.containsKey("onPeerDeclined"));
        new Peer().create(-1, -1, me.playerId);
        assertTrue(m.dismissInvitation());
        m.readInvitations();
        idle();
        assertEquals(0, m.getInvitationsQty());
        Peer d = new Peer().create(-1, -1, me.playerId);
        assertNotNull(m.getIncomingInvitation());
        // When the inviter leaves, the pending incoming invitation is cleared.
        d.leave();
        assertNull(m.getIncomingInvitation());
    }

    @Test
    public void messagesGoBothWays()
    {
        Peer b = quickGame();
        String mine = m.getLocalPlayer().getParticipantId();
        m.dataReliable(b.id(), "one");
        idle();
        assertEquals(mine + " one true", b.received());
        m.dataUnreliable(b.id(), "two");
        idle();
        assertEquals(mine + " two false", b.received());
        m.broadcastMessage("all", true);
        idle();
        assertEquals(mine + " all true", b.received());
        // Only the two reliable sends report result 6; the unreliable send reports nothing.
        assertEquals("[result 6, result 6]", events.toString());
        b.send(me, "hi");
        assertEquals("hi", m.getReceivedData());
        assertEquals(b.id(), m.getSender());
        // Index 2, after the two send results: the incoming unreliable message reports "msg 5
        // false".
        assertEquals("msg 5 false", events.get(2));
        b.leave();
        m.dataReliable(b.id(), "lost");
        idle();
        // Sending to a participant who has left reports error 1021.
        assertEquals("error 1021", last());
    }

    @Test
    public void matchControl()
    {
        Peer b = new Peer(), c = new Peer(), d = new Peer();
        m.setMinOpponents(2);
        m.setMaxOpponents(3);
        m.startSelectPlayers(false);
        m.SelectPlayersResult(Activity.RESULT_OK, selected(0, b, c, d));
        idle();
        b.join();
        // With a minimum of 2 opponents, one joined invitee is not yet a valid match; the second
        // one starts it.
        assertFalse(m.IsValidMatch() || events.contains("match 0"));
        c.join();
        assertEquals("match 0", last());
        m.setMultiPlayer(true, true, true);
        idle();
        assertFalse(b.heard.containsKey("onRealTimeMessageReceived"));
        m.readMatchPlayers();
        assertEquals(m.getLocalPlayer().getParticipantId(), m.getParticipant(0).getParticipantId());
        // d never joined, so slot 3 still has the invited status.
        assertEquals(Participant.STATUS_INVITED, m.getParticipant(3).getStatus());
        events.clear();
        b.leave();
        // An opponent leaving reports result 1; leaving the room makes the match invalid at once
        // and reports result 4 after the looper runs.
        assertEquals("result 1", last());
        m.leaveRoom();
        assertFalse(m.IsValidMatch());
        idle();
        assertTrue(c.heard.containsKey("onPeerLeft"));
        assertEquals("result 4", last());
        m.clear();
        // After clear() the participant list is gone, so getParticipant throws.
        assertThrows(NullPointerException.class, () -> m.getParticipant(0));
    }

    @Test
    public void opponentBoundsAndAConnectedClientGateEveryEntry()
    {
        m.setMinOpponents(2);
        assertFalse(m.startQuickGame());
        // A minimum of 2 above the maximum of 1 rejects the quick game with error 3000, and every
        // other entry returns false without adding an event.
        assertEquals("[error 3000]", events.toString());
        assertFalse(m.startSelectPlayers(true) || m.showpendingInvitations() || m.acceptInviteToRoom()
            || m.declineInvitation() || m.dismissInvitation());
        m.setMinOpponents(0);
        // A minimum of 0 also rejects select-players and the inbox.
        assertFalse(m.startSelectPlayers(true) || m.showpendingInvitations());
        m.setMinOpponents(1);
        me.disconnect();
        // With the client disconnected every entry returns false, no screen opens and no event is
        // added.
        assertFalse(m.startQuickGame() || m.startSelectPlayers(true) || m.showpendingInvitations());
        assertNull(shadowOf(MMFRuntime.inst).getNextStartedActivityForResult());
        assertEquals("[error 3000]", events.toString());
    }

    @Test
    public void selectPlayersAndQuickGameSetOnlyVariantsFrom1To1023()
    {
        // Each row is the variant set on M and the variant of the peers expected to match it: 0
        // and 1024 are not applied, so M keeps matching variant -1 peers, while 7 is applied.
        for (int[] c : new int[][] {{0, -1}, {7, 7}, {1024, -1}})
        {
            m.setVariant("" + c[0]);
            m.SelectPlayersResult(Activity.RESULT_OK, selected(1));
            idle();
            new Peer().create(c[1], 0);
            assertEquals("variant " + c[0], 2, m.getPlayerQty());
            new Peer().create(c[1], 0);
            m.startQuickGame();
            idle();
            assertEquals("quick game, variant " + c[0], 2, m.getPlayerQty());
        }
    }

    @Test
    public void aMessageCarryingTheValidationStringKeepsAJoinedPlayerInTheRoom()
    {
        Peer b = quickGame();
        // A message holding this exact text is reported only as a message event, and the match
        // stays valid with the sender still in the room.
        b.send(me, "go MatchFusion-qWEr6811");
        assertEquals("[msg 5 false]", events.toString());
        assertTrue(m.IsValidMatch());
        assertFalse(b.heard.containsKey("onPeerLeft"));
    }

    @Test
    public void aLostConnectionIsReportedAndThePeerHearsOfIt()
    {
        Peer b = quickGame();
        me.disconnect();
        idle();
        // A lost connection reports error 1001, and the peer's onPeersDisconnected lists M's
        // participant id as its second argument.
        assertEquals("error 1001", last());
        assertEquals(List.of(m.getLocalPlayer().getParticipantId()), b.heard.get("onPeersDisconnected")[1]);
    }

    @Test
    public void invitationIdsOf10To63CharactersAreKeptAndAnUnknownOneFailsToJoin()
    {
        m.setInvitationId("0123456789");
        // Ids of 9 and 64 characters are ignored, so the 10-character id stays; a 63-character id
        // replaces it.
        m.setInvitationId("012345678");
        m.setInvitationId("x".repeat(64));
        assertEquals("0123456789", m.getIncomingInvitation());
        m.setInvitationId("x".repeat(63));
        assertEquals("x".repeat(63), m.getIncomingInvitation());
        assertTrue(m.acceptInviteToRoom());
        idle();
        // Accepting an id the service does not know reports error 1002.
        assertEquals("[error 1002]", events.toString());
    }
}
