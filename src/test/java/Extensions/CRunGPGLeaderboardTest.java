/*
 * Checks the leaderboard extension against the in-memory games service under Robolectric. setUp
 * resets the service, adds two boards (Coins, larger is better, and Laps, smaller is better),
 * signs Ann in and creates the extension as the engine does. act() clears the pushed events, runs
 * an action, drains the main looper and returns the events. exp() and cnd() read expressions and
 * conditions, and others() seeds players with known scores, tags and ages. The tests cover score
 * scaling, list and row reads with their out-of-range answers, paging and row limits, spans, the
 * screens with the hdr2Options bit, and silence after destroy.
 */
package Extensions;

import static Extensions.CRunGPGLeaderboard.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Actions.CActExtension;
import Conditions.CCndExtension;
import Expressions.CValue;
import Objects.CExtension;
import RunLoop.CRun;
import Runtime.MMFRuntime;
import android.app.Activity;
import android.os.Looper;
import com.clickteam.special.CTGoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.ralritia.dforge.R;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CRunGPGLeaderboardTest
{
    private static final String ID = "CgkIboard01";
    private static final String ID2 = "CgkIboard02";
    private static final long DAY = 86400000L;
    /**
     * Taken once, so that seeded timestamps and the expected time strings agree exactly.
     */
    private final long now = System.currentTimeMillis();
    private GoogleApiClient me = new GoogleApiClient("me", "Ann");
    private CRunGPGLeaderboard ext;

    @Before
    public void setUp()
    {
        Robolectric.buildActivity(MMFRuntime.class).setup();
        // The service keeps its boards and scores between tests, so each test starts from a reset.
        Games.Leaderboards.reset();
        Games.Leaderboards.addLeaderboard(ID, "Coins", "https://games.invalid/coins.png", Leaderboard.SCORE_ORDER_LARGER_IS_BETTER);
        Games.Leaderboards.addLeaderboard(ID2, "Laps", "https://games.invalid/laps.png", Leaderboard.SCORE_ORDER_SMALLER_IS_BETTER);
        CTGoogleApiClient.signIn(me, null);
        ext = create();
    }

    // As the engine creates it: nothing set by hand.
    private static CRunGPGLeaderboard create()
    {
        CRunGPGLeaderboard e = new CRunGPGLeaderboard();
        new CExtension(new CRun(MMFRuntime.inst.app), e, 7);
        e.createRunObject(null, null, 0);
        return e;
    }

    // The action, then what the service delivered: the events pushed meanwhile.
    private List<Integer> act(int num, Object... params)
    {
        // Returns the live list, which the next act() clears, so each result is asserted before
        // another action runs.
        ext.ho.pushedEvents.clear();
        ext.action(num, new CActExtension(params));
        shadowOf(Looper.getMainLooper()).idle();
        return ext.ho.pushedEvents;
    }

    private String exp(int num, int... index)
    {
        for (int i : index)
            ext.ho.expParams.add(new CValue(i));
        return ext.expression(num).getString();
    }

    private boolean cnd(int num, String id)
    {
        return ext.condition(num, new CCndExtension(id));
    }

    // Players p<from>..p<to-1> on ID: player i scores 10 * i, tagged "t<i>", made ageMs + i minutes ago.
    private void others(int from, int to, long ageMs)
    {
        // others(0, 10, 0) makes p0..p9 with scores 0..90, and p9 is dated 9 minutes before now.
        for (int i = from; i < to; i++)
            Games.Leaderboards.submitScore(new GoogleApiClient("p" + i, "P" + i), ID, 10 * i, "t" + i, now - ageMs - i * 60000L);
    }

    private IntentForResult shown()
    {
        return shadowOf(MMFRuntime.inst).getNextStartedActivityForResult();
    }

    @Test
    public void createFindsTheSignedInClient()
    {
        CTGoogleApiClient.signIn(new GoogleApiClient("bob", "Bob"), null);
        // The new extension is created after Bob signs in, and the name read back proves it uses
        // Bob's client.
        ext = create();
        act(ACTSETLEADBID, ID);
        assertEquals(asList(CNDONSCORESUBMIT), act(ACTSUBMITSCORERAW, 42));
        assertEquals(asList(CNDONREADSCORE), act(ACTREQPLAYERSCORE, 2, 0));
        assertEquals("Bob", exp(EXPGETNAME));
        assertEquals("42", exp(EXPGETSCORE));
    }

    @Test
    public void submitsTimeAndCurrencyRejectsUnknownAndSkipsShortId()
    {
        act(ACTSETLEADBID, ID);
        // Times are stored in milliseconds, 12.5 → 12500, and currency is multiplied by 1,000,000,
        // 2.01 → 2010000.
        assertEquals(asList(CNDONSCORESUBMIT), act(ACTSUBMITSCORETIME, 12.5));
        act(ACTREQPLAYERSCORE, 2, 0);
        assertEquals("12500", exp(EXPGETSCORE));
        assertEquals(asList(CNDONSCORESUBMIT), act(ACTSUBMITSCORECUR, 2.01));
        act(ACTREQPLAYERSCORE, 2, 0);
        assertEquals("2010000", exp(EXPGETSCORE));

        act(ACTSETLEADBID, "CgkIunknown");
        assertEquals(asList(CNDONERROR), act(ACTSUBMITSCORERAW, 1));
        assertEquals("1002", exp(EXPERROR));
        assertEquals("Error when submitting score", exp(EXPERRORSTR));

        // This id is 8 characters against 11 for ID, and the submit ends with no event at all, not
        // even the error.
        Games.Leaderboards.addLeaderboard("CgkI_one", "Short", "", 1);
        act(ACTSETLEADBID, "CgkI_one");
        assertTrue(act(ACTSUBMITSCORERAW, 1).isEmpty());
    }

    @Test
    public void readsLeaderboardList()
    {
        assertEquals(asList(CNDREADLEADBS), act(ACTREQUESTLIST));
        assertEquals("2", exp(EXPGETLBSQTY));
        assertEquals(ID, exp(EXPGETLBSID, 0));
        assertEquals("Coins", exp(EXPGETLBSNAME, 0));
        assertEquals("https://games.invalid/coins.png", exp(EXPGETLBSICON, 0));
        // "1" is SCORE_ORDER_LARGER_IS_BETTER, the order Coins was added with.
        assertEquals("1", exp(EXPGETLBSOR, 0));
        assertEquals(ID2, exp(EXPGETLBSID, 1));
        assertEquals("Laps", exp(EXPGETLBSNAME, 1));
        assertEquals("0", exp(EXPGETLBSOR, 1));
        // Indexes 2 and -1 are outside the two-entry list and give empty strings and order -1.
        assertEquals("", exp(EXPGETLBSID, 2));
        assertEquals("", exp(EXPGETLBSNAME, -1));
        assertEquals("", exp(EXPGETLBSICON, 2));
        assertEquals("-1", exp(EXPGETLBSOR, 2));
    }

    @Test
    public void readsTopScoresPagingPast25()
    {
        others(0, 30, 0);
        // 30 rows requested on span 2 and collection 0 need more than one page of 25.
        assertEquals(asList(CNDREADLEADBTS), act(ACTREADLEADBTS, ID, 2, 0, 30));
        assertTrue(cnd(CNDREADLEADBTS, ID));
        assertFalse(cnd(CNDREADLEADBTS, ID2));
        assertEquals("30", exp(EXPGETLBTSQTY));
        assertEquals("1", exp(EXPGETLBDRANKTP, 0));
        assertEquals("290", exp(EXPGETLBDSCORETP, 0));
        assertEquals("P29", exp(EXPGETLBDNAMETP, 0));
        assertEquals("https://games.invalid/players/p29/icon.png", exp(EXPGETLBDICONTP, 0));
        assertEquals("t29", exp(EXPGETLBTAGTP, 0));
        // p29 was dated 29 minutes before now.
        assertEquals(String.valueOf(now - 29 * 60000L), exp(EXPGETLBTIMETP, 0));
        assertEquals("30", exp(EXPGETLBRANKTP, 29));
        // The last of 30 rows is p0 with score 0, ranked 30.
        assertEquals("0", exp(EXPGETLBRAWSCORETP, 29));
        assertEquals("", exp(EXPGETLBDNAMETP, 30));
        // Past the end the name is empty and the rank is 0.
        assertEquals("0", exp(EXPGETLBRANKTP, 30));
    }

    @Test
    public void readsPlayerCentredScores()
    {
        others(0, 10, 0);
        Games.Leaderboards.submitScore(me, ID, 45, "mine", now);
        // Scores 50..90 beat Ann's 45, so she ranks 6, and a three-row window puts her at index 1
        // between ranks 5 and 7.
        assertEquals(asList(CNDREADLEADBCS), act(ACTREADLEADBCS, ID, 2, 0, 3));
        assertTrue(cnd(CNDREADLEADBCS, ID));
        assertFalse(cnd(CNDREADLEADBCS, ID2));
        assertEquals("3", exp(EXPGETLBCSQTY));
        assertEquals("5", exp(EXPGETLBDRANKCS, 0));
        assertEquals("6", exp(EXPGETLBDRANKCS, 1));
        assertEquals("45", exp(EXPGETLBDSCORECS, 1));
        assertEquals("Ann", exp(EXPGETLBDNAMECS, 1));
        assertEquals("https://games.invalid/players/me/icon.png", exp(EXPGETLBDICONCS, 1));
        assertEquals("6", exp(EXPGETLBRANKCS, 1));
        assertEquals("45", exp(EXPGETLBRAWSCORECS, 1));
        assertEquals("mine", exp(EXPGETLBTAGCS, 1));
        assertEquals(String.valueOf(now), exp(EXPGETLBTIMECS, 1));
        assertEquals("7", exp(EXPGETLBRANKCS, 2));
        assertEquals("", exp(EXPGETLBDNAMECS, 3));
    }

    @Test
    public void readsOwnScoreOrError1001WithoutOne()
    {
        others(0, 10, 0);
        Games.Leaderboards.submitScore(me, ID, 45, null, now);
        act(ACTSETLEADBID, ID);
        assertEquals(asList(CNDONREADSCORE), act(ACTREQPLAYERSCORE, 2, 0));
        assertEquals("6", exp(EXPGETRANK));
        assertEquals("45", exp(EXPGETSCORE));
        assertEquals("Ann", exp(EXPGETNAME));
        assertEquals("https://games.invalid/players/me/icon.png", exp(EXPGETICON));

        act(ACTSETLEADBID, ID2);
        // Ann has no score on Laps, so reading her own score reports 1001, "Invalid result".
        assertEquals(asList(CNDONERROR), act(ACTREQPLAYERSCORE, 2, 0));
        assertEquals("1001", exp(EXPERROR));
        assertEquals("Invalid result", exp(EXPERRORSTR));
    }

    @Test
    public void showsScreensAndHandlesTheirResults()
    {
        // 0x401 shows that only bit 0x400 is cleared while a screen is up (0x001) and that the
        // result restores it.
        MMFRuntime.inst.app.hdr2Options = 0x401;
        act(ACTSETLEADBID, ID);
        act(ACTDISPLAYUI);
        IntentForResult s = shown();
        assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARD, s.intent.getAction());
        assertEquals(ID, s.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
        assertEquals(0x001, MMFRuntime.inst.app.hdr2Options);
        ext.onActivityResult(s.requestCode, Activity.RESULT_OK, null);
        assertEquals(0x401, MMFRuntime.inst.app.hdr2Options);
        ext.continueRunObject();
        // Two continueRunObject calls still give one close event: one event per screen result.
        ext.continueRunObject();
        assertEquals(asList(CNDONLEADCLOSE), ext.ho.pushedEvents);

        act(ACTDISPLAYSUI);
        s = shown();
        assertEquals(Leaderboards.ACTION_SHOW_ALL_LEADERBOARDS, s.intent.getAction());
        assertEquals(0x001, MMFRuntime.inst.app.hdr2Options);
        ext.onActivityResult(s.requestCode, GamesActivityResultCodes.RESULT_SIGN_IN_FAILED, null);
        // A failed sign-in shows the app's signin_other_error text in an alert and still ends in a
        // close event.
        assertEquals(MMFRuntime.inst.getString(R.string.signin_other_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ext.continueRunObject();
        assertEquals(asList(CNDONLEADCLOSE), ext.ho.pushedEvents);

        act(ACTDISPLAYUI);
        // A reconnect-required result disconnects the client and restores the bit; after that,
        // showing boards and requesting the list start nothing and push nothing.
        ext.onActivityResult(shown().requestCode, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertFalse(me.isConnected());
        assertEquals(0x401, MMFRuntime.inst.app.hdr2Options);
        assertTrue(act(ACTDISPLAYSUI).isEmpty());
        assertNull(shown());
        assertTrue(act(ACTREQUESTLIST).isEmpty());
    }

    @Test
    public void resultsAfterDestroyPushNothing()
    {
        // No looper idle between these actions, so all six answers are still queued when
        // destroyRunObject runs.
        ext.action(ACTSETLEADBID, new CActExtension(ID));
        ext.action(ACTSUBMITSCORERAW, new CActExtension(9));
        ext.action(ACTREQUESTLIST, new CActExtension());
        ext.action(ACTREADLEADBTS, new CActExtension(ID, 2, 0, 5));
        ext.action(ACTREADLEADBCS, new CActExtension(ID, 2, 0, 5));
        ext.action(ACTREQPLAYERSCORE, new CActExtension(2, 0));
        ext.destroyRunObject(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ext.ho.pushedEvents.isEmpty());
    }

    @Test
    public void readIdHasSpacesRemovedAndEmptyIdReadsNothing()
    {
        others(0, 10, 0);
        Games.Leaderboards.submitScore(me, ID, 45, null, now);
        // "CgkI board 01" without its spaces is ID, so the read succeeds and the condition matches
        // ID but not the spaced text.
        act(ACTREADLEADBTS, "CgkI board 01", 2, 0, 5);
        assertEquals("5", exp(EXPGETLBTSQTY));
        assertTrue(cnd(CNDREADLEADBTS, ID));
        assertFalse(cnd(CNDREADLEADBTS, "CgkI board 01"));
        act(ACTREADLEADBCS, " CgkIboard01", 2, 0, 5);
        assertEquals("5", exp(EXPGETLBCSQTY));
        assertTrue(cnd(CNDREADLEADBCS, ID));
        // An empty id starts no read and pushes no event.
        assertTrue(act(ACTREADLEADBTS, "", 2, 0, 5).isEmpty());
        assertTrue(act(ACTREADLEADBCS, "", 2, 0, 5).isEmpty());
    }

    @Test
    public void maxResultsKeptWithin1To25()
    {
        others(0, 30, 0);
        Games.Leaderboards.submitScore(me, ID, 145, null, now);
        // 100 is cut to 25 rows and 0 is raised to 1; with one centred row, that row is Ann
        // herself.
        act(ACTREADLEADBCS, ID, 2, 0, 100);
        assertEquals("25", exp(EXPGETLBCSQTY));
        act(ACTREADLEADBCS, ID, 2, 0, 0);
        assertEquals("1", exp(EXPGETLBCSQTY));
        assertEquals("Ann", exp(EXPGETLBDNAMECS, 0));
        act(ACTREADLEADBTS, ID, 2, 0, 0);
        assertEquals("1", exp(EXPGETLBTSQTY));
    }

    @Test
    public void topScoresPageUntilAskedOrExhausted()
    {
        others(0, 30, 0);
        // 27 rows come from two pages; asking for 100 stops at the 30 that exist.
        act(ACTREADLEADBTS, ID, 2, 0, 27);
        assertEquals("27", exp(EXPGETLBTSQTY));
        act(ACTREADLEADBTS, ID, 2, 0, 100);
        assertEquals("30", exp(EXPGETLBTSQTY));
    }

    @Test
    public void readsSelectSpanAndCollection()
    {
        // p0..p9 are dated now, p10..p14 three days ago and p15..p19 ten days ago, and Ann scores
        // now.
        others(0, 10, 0);
        others(10, 15, 3 * DAY);
        others(15, 20, 10 * DAY);
        Games.Leaderboards.submitScore(me, ID, 1, null, now);
        act(ACTREADLEADBTS, ID, 0, 0, 25);
        // Span 0 keeps the ten new players and Ann, 11 rows; span 1 adds the 3-day-old five for
        // 16; span 5 returns all 21.
        assertEquals("11", exp(EXPGETLBTSQTY));
        act(ACTREADLEADBTS, ID, 1, 0, 25);
        assertEquals("16", exp(EXPGETLBTSQTY));
        act(ACTREADLEADBTS, ID, 5, 0, 25);
        assertEquals("21", exp(EXPGETLBTSQTY));
        // Collection 1 returns a single row.
        act(ACTREADLEADBTS, ID, 2, 1, 25);
        assertEquals("1", exp(EXPGETLBTSQTY));
    }
}
