/*
 * Runs a scripted session of the leaderboard extension under Robolectric and prints what the
 * engine would see. The script fills the in-memory games service with two leaderboards and 28
 * players' scores, signs Ann in, creates the extension and then plays scenes L1 to L8. Each scene
 * goes through act(), which runs an action, drains the main looper and prints and clears the
 * events it pushed. screen() also answers the activity the action started, through
 * onActivityResult and continueRunObject. set() must come before the actions that use the current
 * leaderboard id, because it stores that id for them.
 */
package Extensions;

import static Extensions.CRunGPGLeaderboard.*;
import static org.robolectric.Shadows.shadowOf;

import Actions.CActExtension;
import Expressions.CValue;
import Objects.CExtension;
import RunLoop.CRun;
import Runtime.MMFRuntime;
import android.os.Looper;
import com.clickteam.special.CTGoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

// Plays the engine around the leaderboard extension, against the in-memory games service.
@RunWith(RobolectricTestRunner.class)
public class LeaderboardExample
{
    /**
     * Maps each pushed event code to a printed name by position, so code 0 prints "closed" and
     * code 6 prints "error"; a code outside 0..6 would throw.
     */
    private static final String[] EVENTS = {"closed", "list", "centred", "top", "submitted", "own score", "error"};
    private MMFRuntime rt;
    private CRunGPGLeaderboard ext;

    // An action, the service's answers, the events they fired.
    private void act(String what, int num, Object... params)
    {
        System.out.println("> " + what);
        ext.action(num, new CActExtension(params));
        // Runs the tasks queued on the main looper, where the service's answers arrive, so their
        // events are already pushed when events() prints them.
        shadowOf(Looper.getMainLooper()).idle();
        events();
    }

    private void events()
    {
        // For an error event the error number and text are read back through the expressions and
        // printed on the same line.
        for (int code : ext.ho.pushedEvents)
            System.out.println("    event: " + EVENTS[code] + (code == CNDONERROR ? " " + exp(EXPERROR) + " " + exp(EXPERRORSTR) : ""));
        // Clearing the list here means each call prints only the events pushed since the previous
        // call.
        ext.ho.pushedEvents.clear();
    }

    private void set(String id)
    {
        // Only stores the id: there is no looper idle and no event print, because the later
        // actions read the stored id themselves.
        ext.action(ACTSETLEADBID, new CActExtension(id));
    }

    private String exp(int num, int... index)
    {
        // Each index becomes one CValue on expParams, which the expression takes as its argument;
        // exp(EXPGETLBSID, 2) queues a single CValue(2).
        for (int i : index)
            ext.ho.expParams.add(new CValue(i));
        return ext.expression(num).getString();
    }

    // A screen action, the host's answer to the screen, then the engine's resume.
    private void screen(String what, int num, int resultCode)
    {
        act(what, num);
        // Null when the action started no activity, for example when the client is no longer
        // connected.
        IntentForResult s = shadowOf(rt).getNextStartedActivityForResult();
        System.out.print(s == null ? "    no screen\n" : "    " + s.intent.getAction() + " " + s.intent.getExtras());
        if (s == null)
            return;
        // Bit 0x400 of hdr2Options is printed while the screen is up and again after the result;
        // the test shows it cleared on display and restored by onActivityResult.
        System.out.print(", 0x400: " + (rt.app.hdr2Options & 0x400));
        // Hands back the request code with the chosen result code and no data intent; the close
        // event is then pushed by continueRunObject.
        ext.onActivityResult(s.requestCode, resultCode, null);
        ext.continueRunObject();
        System.out.println("; result " + resultCode + ", resume, 0x400: " + (rt.app.hdr2Options & 0x400));
        events();
    }

    @Test
    public void run()
    {
        rt = Robolectric.buildActivity(MMFRuntime.class).setup().get();
        // Only bit 0x400 is set, so the printed mask reads 0x400 or 0.
        rt.app.hdr2Options = 0x400;
        String coins = "CgkIcoins01", laps = "CgkIlaps001";
        // The last argument is the score order: 1 means larger is better and 0 means smaller is
        // better, and it is printed as "order" in L3.
        Games.Leaderboards.addLeaderboard(coins, "Coins", "https://games.invalid/coins.png", 1);
        Games.Leaderboards.addLeaderboard(laps, "Lap time", "https://games.invalid/laps.png", 0);
        // Player i scores 25 * i (25 up to 700), is tagged "lvl " + i % 4 and is dated i minutes
        // ago, so every row also falls inside a daily or weekly span.
        for (int i = 1; i <= 28; i++)
            Games.Leaderboards.submitScore(new GoogleApiClient("p" + i, "Player " + i), coins, 25 * i, "lvl " + i % 4,
                    System.currentTimeMillis() - i * 60000L);
        GoogleApiClient ann = new GoogleApiClient("ann", "Ann");
        // Ann is signed in before the extension exists, because creation picks up whichever client
        // is signed in at that moment.
        CTGoogleApiClient.signIn(ann, null);
        ext = new CRunGPGLeaderboard();
        // Wraps the extension in an engine object on a run header built from the activity's app,
        // as the engine does, before createRunObject runs.
        new CExtension(new CRun(rt.app), ext, 1);
        ext.createRunObject(null, null, 0);
        System.out.println("L1 players 1..28 scored 25..700 coins; Ann signed in, extension created");

        set(coins);
        act("L2 coins: submit 340", ACTSUBMITSCORERAW, 340);
        set("CgkIcoinz01");
        act("   mistake, CgkIcoinz01: submit 5", ACTSUBMITSCORERAW, 5);
        set(laps);
        // Currency values are scaled by 1,000,000 and times by 1000, so these submits store
        // 1000000 and 62000.
        act("   laps: submit 1 as currency", ACTSUBMITSCORECUR, 1);
        act("   laps: submit 62 s as time", ACTSUBMITSCORETIME, 62);

        act("L3 read the leaderboard list", ACTREQUESTLIST);
        // The loop runs with <= so that it also prints the index equal to the count, which shows
        // the empty id and name and order -1 returned past the end.
        for (int i = 0; i <= Integer.parseInt(exp(EXPGETLBSQTY)); i++)
            System.out.println("    [" + i + "] '" + exp(EXPGETLBSID, i) + "' '" + exp(EXPGETLBSNAME, i) + "' order " + exp(EXPGETLBSOR, i));

        // The arguments are the id, span 2, collection 0 and at most 30 rows; 30 is more than one
        // page of 25, so the read continues onto a second page.
        act("L4 read top 30 coins, all time, public", ACTREADLEADBTS, coins, 2, 0, 30);
        System.out.println("    rows: " + exp(EXPGETLBTSQTY));
        // Coins now holds 29 rows, the 28 players and Ann's 340, so index 28 is the last row and
        // index 29 prints the empty, rank 0 answer.
        for (int i : new int[] {0, 28, 29})
            System.out.println("    [" + i + "] '" + exp(EXPGETLBDRANKTP, i) + "' '" + exp(EXPGETLBDNAMETP, i) + "' "
                    + exp(EXPGETLBRAWSCORETP, i) + " '" + exp(EXPGETLBTAGTP, i) + "'");

        // Fifteen players score more than 340 (i = 14..28 give 350..700), so Ann ranks 16 and the
        // three-row window shows ranks 15, 16 and 17.
        act("L5 read 3 coins centred on Ann, weekly, public", ACTREADLEADBCS, coins, 1, 0, 3);
        for (int i = 0; i < Integer.parseInt(exp(EXPGETLBCSQTY)); i++)
            System.out.println("    [" + i + "] " + exp(EXPGETLBRANKCS, i) + " " + exp(EXPGETLBDNAMECS, i) + " " + exp(EXPGETLBDSCORECS, i));

        // Reads Ann's own score on laps, the id last stored at the set(laps) call; 0, 0 is the
        // daily span on the public collection.
        act("L6 laps: read own score, daily, public", ACTREQPLAYERSCORE, 0, 0);
        System.out.println("    rank " + exp(EXPGETRANK) + ", " + exp(EXPGETSCORE) + ", " + exp(EXPGETNAME) + ", " + exp(EXPGETICON));

        // -1 is Activity.RESULT_OK.
        screen("L7 show laps", ACTDISPLAYUI, -1);
        // A failed sign-in result makes the extension show an alert dialog, whose message is
        // printed next.
        screen("   show all", ACTDISPLAYSUI, GamesActivityResultCodes.RESULT_SIGN_IN_FAILED);
        System.out.println("    dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A reconnect-required result disconnects Ann's client, so the screen request that follows
        // finds no connection.
        screen("   show laps", ACTDISPLAYUI, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED);
        // Ann is disconnected here, so no activity starts and the line prints "no screen".
        screen("   show all, connected: " + ann.isConnected(), ACTDISPLAYSUI, -1);

        // Signing in again reconnects the client that the extension already holds.
        CTGoogleApiClient.signIn(ann, null);
        System.out.println("> L8 Ann signs in again; submit 900, destroy before the answer");
        ext.action(ACTSUBMITSCORERAW, new CActExtension(900));
        // The extension is destroyed before the looper runs, so the answer to the 900 submit
        // arrives afterwards and, as the test shows, pushes nothing: the list prints empty.
        ext.destroyRunObject(false);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("    events: " + ext.ho.pushedEvents);
    }
}
