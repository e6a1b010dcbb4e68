/*
 * Plays one whole game from login to results. standIns' game server is given robotMin, robotMax
 * and seatDelay before the app starts, and the test answers each of its own turns by sending GDF
 * sub-messages. It then checks the result screen's six scores and names, the team flag, and the
 * move on to the reward screen. The last part calls SetGameResult directly on the same engine to
 * pin down how the team flag follows from chair parity and the score sums.
 */
package com.midalia.land_h.plazz.Plazz_Fram.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.midalia.land_h.game.Game_Cmd.GDF;
import com.midalia.land_h.game.Game_Engine.CGameClientView;
import com.midalia.land_h.plazz.ClientPlazz;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.host.Phone;

/** From the start: a whole game against the stand-in's robots, then its results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CGameResultEngineTest {
    private static Phone.StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = new Phone.StandIns(0);
        standIns.game.robotMin = 100;
        standIns.game.robotMax = 120;
        standIns.game.seatDelay = 50;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIns.web.getPort()));
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        standIns.close();
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /**
     * Builds a row carrying only a score, with the nickname set to empty rather than left null.
     */
    private static tagGameResult result(int score) {
        tagGameResult r = new tagGameResult();
        r.mScore = score;
        r.mNickName = "";
        return r;
    }

    @Test
    public void sixPlayersRankScoreAndTeamResultThenTheRoomGoesOn() throws Exception {
        Phone phone = Phone.open();
        assertTrue(phone.waitFor(() -> ClientPlazz.GetPlazzInstance().GetIsLogin(), 10000));
        phone.play("tap 640 665", "wait 300");
        assertTrue(phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_GAME, 15000));
        // my turns as the buttons play them: the hint's play, or its pass; burn and revolution declined
        CGameClientView view = ClientPlazz.GetGameClientView();
        int tag = view.GetTag();
        // Each pass waits up to 20 s for one of two things: the game screen is left, or one of the
        // user's decision buttons appears (the prompt only once it is clickable). The trailing
        // status check ends the loop once the game screen is gone. A wait that times out also ends
        // the loop, and the assertEquals below then fails unless the results are showing.
        while (phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() != ClientPlazz.MS_GAME || shown(view.mBtnBurn)
                || shown(view.mBtnRevolution) || shown(view.mBtnPrompt) && view.mBtnPrompt.isClickable(), 20000)
                && ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_GAME) {
            if (shown(view.mBtnBurn)) {
                GDF.SendSubMessage(CGameClientView.IDM_BURN_CARD_CANCEL, 0, tag, null);
            } else if (shown(view.mBtnRevolution)) {
                GDF.SendSubMessage(CGameClientView.IDM_REVOLUTION_CANCEL, 0, tag, null);
            } else {
                // If the hint leaves out-card unclickable, nothing more is sent here, and the
                // check below waits for the buttons to go.
                GDF.SendSubMessage(CGameClientView.IDM_HINT_CARD, 0, tag, null);
                phone.pass(30);
                if (view.mBtnOutcard.isClickable()) GDF.SendSubMessage(CGameClientView.IDM_OUT_CARD, 0, tag, null);
            }
            // Every answer must hide all three buttons within 1 s. Otherwise the next pass would
            // see the same turn still open and answer it again.
            assertTrue(phone.waitFor(() -> !shown(view.mBtnBurn) && !shown(view.mBtnRevolution) && !shown(view.mBtnPrompt), 1000));
        }
        assertEquals(ClientPlazz.MS_GAME_RESULT, ClientPlazz.GetCurrentViewStatus());

        // six rows: name and score, my team on the left; scores by rank 4, 2, 1, -1, -2, -4, best first
        List<String> seen = phone.texts();
        List<Integer> scores = new ArrayList<Integer>();
        for (String s : seen) {
            // Scores are shown with a sign, such as "+4" or "-2", and the plus is stripped before
            // parsing. Any other text is ignored.
            if (s.matches("[+-]\\d+")) scores.add(Integer.valueOf(s.replace("+", "")));
        }
        assertEquals(seen.toString(), 6, scores.size());
        int left = 0, right = 0;
        // The first three scores are the left team and the last three the right. Within each half
        // every score must be below the one before, and i % 3 > 0 skips the comparison across the
        // halves. With ranks scoring 4, 2, 1, -1, -2 and -4, the totals cancel to 0.
        for (int i = 0; i < 6; i++) {
            if (i < 3) left += scores.get(i);
            else right += scores.get(i);
            if (i % 3 > 0) assertTrue(scores.get(i - 1) > scores.get(i));
        }
        assertEquals(0, left + right);
        for (int chair = 0; chair < 6; chair++) {
            String name = ClientPlazz.GetKernel().GetTableUserItem(chair).GetNickName();
            // Long names are shown cut with "...", so each chair's nickname only has to start with
            // some shown text once the dots are removed.
            assertTrue(seen.stream().anyMatch(s -> name.startsWith(s.replace("...", ""))));
        }
        CGameResultEngine results = ClientPlazz.GetResultEngine();
        // The flag must be true exactly when the user's team, the left half, scored more.
        assertEquals(left > right, results.isResultFlag());

        // the countdown ends in the room's next screen: a free room's reward screen
        assertTrue(phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_GAME_REWARD, 7000));

        // the team result: chairs of my parity are my team, a tie is a loss
        tagGameResult[] six = {result(-4), result(1), result(2), result(-1), result(4), result(-2)};
        // The chair scores are -4, 1, 2, -1, 4, -2. Even chairs 0, 2 and 4 sum to 2, and odd
        // chairs 1, 3 and 5 sum to -2. Chair 3 is on the odd team, so it loses, and chair 0 is on
        // the even team, so it wins.
        results.SetGameResult(six, 3);
        assertFalse(results.isResultFlag());
        results.SetGameResult(six, 0);
        assertTrue(results.isResultFlag());
        // With chair 5 raised to 2, the odd chairs sum to 2, equal to the even chairs. The tie
        // counts as a loss from either side.
        six[5] = result(2);
        results.SetGameResult(six, 0);
        assertFalse(results.isResultFlag());
        results.SetGameResult(six, 1);
        assertFalse(results.isResultFlag());
    }
}
