/*
 * Unit tests of CGameClientEngine with the app's activity built in Robolectric and its kernel
 * swapped for one that records outgoing packets. Each test feeds sub-command byte arrays straight
 * to OnEventGameMessage, idles the main looper so the view's posted updates run, then checks the
 * hand, the seat clocks, the buttons offered and the strings recorded by sent(). setUp seats six
 * users at table 1 with the local user at chair 2 after the kernel swap. sent() clears the record,
 * so each check sees only what was sent since the previous one.
 */
package com.midalia.land_h.game.Game_Engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Lib_Struct.tagUserInfo;

import Net_Struct.Cmd;

import WelreZa.Other.CUserManage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.midalia.land_h.game.Game_Window.CUserfaceLayout;
import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.land_h.plazz.Plazz_Kernel.CClientKernel;
import com.midalia.land_h.plazz.Plazz_Fram.results.CGameResultEngine;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine's handling of the game's messages (main 200) and of the view's buttons, at chair 2 of a
 * table: messages are handed in as the kernel's worker thread does, the view's callbacks then run
 * on the main looper. What the engine sends is recorded by the kernel.
 */
@RunWith(RobolectricTestRunner.class)
public class CGameClientEngineTest {

    /** The program's activity without the WeChat and pay SDKs, whose kernel the test may replace: it only opens Home. */
    public static class Plazz extends ClientPlazz {
        @Override
        protected void OnStartApp() {
            // Posts only the switch to home, in place of the whole start sequence.
            PDF.SendMainMessage(MM_CHANGE_VIEW, MS_HOME, null);
        }

        @Override
        public void wechatShare(int shareType) {
        }

        void UseKernel(CClientKernel kernel) {
            // Replaces the kernel that ClientPlazz.GetKernel returns, so the engine's sends land
            // in the recorder; setUp calls it before any user is added.
            m_ClientKernel = kernel;
        }
    }

    /** A kernel that records what is sent as "main/sub[body]". */
    static class Kernel extends CClientKernel {
        /**
         * Each entry is main/sub followed by the body's bytes, for example 200/10[3,19,3,3].
         */
        final List<String> sent = new ArrayList<String>();

        @Override
        public boolean SendSocketData(int main, int sub, Object data) {
            byte[] b = new byte[64];
            // A null body records empty brackets; otherwise the Cmd writes itself into the 64-byte
            // buffer and returns the length written.
            int n = data == null ? 0 : ((Cmd) data).WriteToByteArray(b, 0);
            StringBuilder s = new StringBuilder(main + "/" + sub + "[");
            // The mask prints each byte as 0 to 255 rather than as a signed Java byte.
            for (int i = 0; i < n; i++) s.append(i > 0 ? "," : "").append(b[i] & 0xFF);
            sent.add(s.append(']').toString());
            // Reports success so the engine carries on as if the packet went out.
            return true;
        }
    }

    /**
     * The local user's chair; screen checks convert chairs through SwitchViewChairID rather than
     * assuming a screen slot.
     */
    private static final int ME = 2;
    private Kernel kernel;
    private CGameClientEngine engine;
    private CGameClientView view;

    /** The results' countdown of one test must not tick into the next: the screen is left as when the user leaves it. */
    @After
    public void leaveTheResults() {
        // Ending the results screen here stops its countdown; tests that never reach that screen
        // skip this.
        if (ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_GAME_RESULT) ClientPlazz.GetResultEngine().OnDestoryRes();
    }

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Plazz plazz = Robolectric.buildActivity(Plazz.class).setup().get();
        kernel = new Kernel();
        kernel.SetGameAttribute(4, 6, 0, 0, "沃够级");
        plazz.UseKernel(kernel);
        for (int chair : new int[]{ME, 0, 1, 3, 4, 5}) { // me first: the user list's first item
            tagUserInfo user = new tagUserInfo();
            user.lUserID = 100 + chair;
            user.szNickName = "P" + chair;
            user.nTableID = 1;
            user.nChairID = chair;
            ((CUserManage) kernel.GetUserManage()).AddUserItem(user);
        }
        view = ClientPlazz.GetGameClientView();
        engine = (CGameClientEngine) view.GetGameClientEngine();
    }

    // ---- the server's messages, as GameTable writes them ----

    private void msg(int sub, int... bytes) {
        // The body is zero-padded to at least 64 bytes, so fields a test leaves out read as zero.
        byte[] b = new byte[Math.max(bytes.length, 64)];
        for (int i = 0; i < bytes.length; i++) b[i] = (byte) bytes[i];
        engine.OnEventGameMessage(sub, b);
    }

    private static int[] cat(int[] head, int... tail) {
        int[] all = Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, all, head.length, tail.length);
        return all;
    }

    private void deal(int... cards) {
        // Sub 100 body: a zero byte, the card count, then the cards; deal(0x03, 0x04) sends {0, 2,
        // 3, 4}.
        msg(100, cat(new int[]{0, cards.length}, cards));
    }

    private void out(int current, int user, int newRound, int... cards) {
        // Sub 110 body: the next seat and the player as two bytes each, low byte first, then the
        // new-round flag, the count and the cards.
        msg(110, cat(new int[]{current, 0, user, 0, newRound, cards.length}, cards));
    }

    private void pass(int user, int current, int newRound, int let) {
        // Sub 111 body: the passing seat and the next seat as two bytes each, one more zero byte,
        // then the new-round and let flags.
        msg(111, user, 0, current, 0, 0, newRound, let);
    }

    private void burnEvent(int sub, int burner, int user, int... cards) {
        // Body for subs 113 and 114: the burner and the burned seat as two bytes each, then the
        // count and the cards.
        msg(sub, cat(new int[]{burner, 0, user, 0, cards.length}, cards));
    }

    private void idle(long ms) {
        // Runs the main looper's tasks due within ms of fake time; 0 runs only what is already
        // due, while delayed steps such as the 1 s before a burn settles need that much time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // ---- what the screen shows ----

    private View face(int chair) {
        // Child 0 is skipped; each view seat then has its face at an odd index and its played
        // cards right after it.
        return view.getChildAt(1 + 2 * engine.SwitchViewChairID(chair));
    }

    private View played(int chair) {
        return view.getChildAt(2 + 2 * engine.SwitchViewChairID(chair));
    }

    private static int field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the named field must be
        // declared there and not in a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    private int[] hand() {
        // Copies only the counted part of the engine's hand array.
        return Arrays.copyOf(engine.m_nHandCardData, engine.m_nHandCardCount);
    }

    private static boolean on(View button) {
        // Visible alone is not enough: a shown but unclickable button counts as off.
        return button.getVisibility() == View.VISIBLE && button.isClickable();
    }

    private String sent() {
        // Clearing after reading is what lets tests call sent() on its own to drop earlier sends.
        String s = kernel.sent.toString();
        kernel.sent.clear();
        return s;
    }

    @Test
    public void dealtHandIsSortedSoAPlayLeavesItOnce() throws Exception {
        deal(0x03, 0x02, 0x13, 0x0D, 0x05, 0x25, 0x03);
        // idle(0) runs the updates posted from the deal before they are checked.
        idle(0);
        // The engine's sort order, not the dealt order; both 0x03 stay and the count is still 7.
        int[] sorted = {0x02, 0x0D, 0x25, 0x05, 0x13, 0x03, 0x03};
        assertArrayEquals(sorted, hand());
        int[] shown = new int[36];
        // With false every card in the control is counted, raised or not, so this is the whole
        // shown hand; the 51 body below is the count 7 then these cards in decimal, 0x0D as 13 and
        // 0x25 as 37.
        assertEquals(7, view.mCardHand.GetShootCard(shown, false));
        assertArrayEquals(sorted, Arrays.copyOf(shown, 7));
        // a 2 in the hand: no revolution, the hand goes back at once (51)
        assertEquals("[200/51[7,2,13,37,5,19,3,3]]", sent());
        // Another seat's face shows the same count as the local hand.
        assertEquals(7, ((CUserfaceLayout) face(4)).getCardCount());

        // Sub 105 naming chair 2 gives the local user the lead and a 15 s clock.
        msg(105, ME, 0);
        idle(0);
        assertEquals(15, engine.GetUserClock(ME));
        // the leader: hint on, pass and let off, out card until cards are raised
        assertTrue(on(view.mBtnPrompt));
        assertFalse(on(view.mBtnPass) || on(view.mBtnLet) || on(view.mBtnOutcard));

        view.mCardHand.SetCardShoot(new int[]{0x03, 0x13, 0x03}, 3);
        engine.SubMessagedispatch(CGameClientView.IDM_OUT_CARD, 0, null);
        // The play is sent in hand order, so 0x13 comes before the two 0x03 even though they were
        // raised in another order.
        assertEquals("[200/10[3,19,3,3]]", sent());
        // Sending stops the local clock before the server's echo arrives.
        assertEquals(0, engine.GetUserClock(ME));
        // the echo takes the cards from the hand, each once
        out(3, ME, 0, 0x13, 0x03, 0x03);
        idle(0);
        // Exactly the three played cards are gone, with 0x03 removed twice and no more.
        assertArrayEquals(new int[]{0x02, 0x0D, 0x25, 0x05}, hand());
        assertEquals(4, ((CUserfaceLayout) face(ME)).getCardCount());
        // The played area for chair 2 holds the three echoed cards, and the echo's current seat 3
        // gets the 15 s clock.
        assertEquals(3, field(played(ME), "m_OutcardCount"));
        assertFalse(view.mBtnPrompt.getVisibility() == View.VISIBLE);
        assertEquals(15, engine.GetUserClock(3));
    }

    @Test
    public void turnsPassLetNewRoundsAndTimeOuts() throws Exception {
        deal(0x02, 0x0D, 0x1D, 0x05, 0x15, 0x03);
        // Seat 3 leads; sent() then drops the hand packet sent after the deal.
        msg(105, 3, 0);
        idle(0);
        sent();
        // a play and a quick pass or let: the clock is the next seat's, whatever the order of the callbacks
        out(4, 3, 0, 0x06, 0x16);
        // Both messages are handed in before idle runs any update posted by the play.
        pass(4, 5, 0, 0);
        idle(0);
        // Only seat 5, named current by the pass, keeps a running clock.
        assertEquals(15, engine.GetUserClock(5));
        assertEquals(0, engine.GetUserClock(4));
        assertEquals(1, field(played(4), "mCardViewType")); // 过
        out(0, 5, 0, 0x07, 0x17);
        // Sub 112 is a let: seat 0 lets and seat 1 becomes current.
        msg(112, 0, 0, 1, 0);
        idle(0);
        assertEquals(15, engine.GetUserClock(1));
        assertEquals(2, field(played(0), "mCardViewType")); // 让
        // my partner's cards are on top: pass and let offered
        out(1, 0, 0, 0x08, 0x18);
        // This pass carries let = 1 and names chair 2 as current.
        pass(1, ME, 0, 1);
        idle(0);
        assertTrue(on(view.mBtnPass) && on(view.mBtnLet) && on(view.mBtnPrompt));
        engine.SubMessagedispatch(CGameClientView.IDM_LET_CARD, 0, null);
        // A let sends sub 12 with an empty body.
        assertEquals("[200/12[]]", sent());
        msg(112, ME, 0, 3, 0);
        idle(0);
        assertEquals(2, field(played(ME), "mCardViewType")); // 让
        assertEquals(15, engine.GetUserClock(3));
        // time out on a follow: the lowest play that beats, or a pass
        out(ME, 1, 0, 0x0C, 0x1C);
        idle(0);
        // The clock call with last argument 0 is the time-out; against 0x0C/0x1C the engine sends
        // the pair 0x1D, 0x0D as 10[2,29,13].
        engine.OnEventGameClockInfo(ME, CGameClientEngine.IDI_OUT_CARD, 0);
        assertEquals("[200/10[2,29,13]]", sent());
        // The echo removes that pair; seat 1 then plays 0x01/0x11, which the rest of the hand does
        // not beat, so the next time-out passes with 11[].
        out(3, ME, 0, 0x1D, 0x0D);
        out(ME, 1, 0, 0x01, 0x11);
        idle(0);
        engine.OnEventGameClockInfo(ME, CGameClientEngine.IDI_OUT_CARD, 0);
        assertEquals("[200/11[]]", sent());

        // a play that ends the round: after its cards have been seen, I lead, and may not pass
        out(ME, 1, 1, 0x02, 0x12);
        // With newRound set, the prompt stays hidden while the last play is on show.
        idle(0);
        assertFalse(view.mBtnPrompt.getVisibility() == View.VISIBLE);
        // After 1.5 s the round clears: no cards left to beat, and the local user leads.
        idle(1500);
        assertEquals(0, engine.m_nTurnCardCount);
        assertEquals(15, engine.GetUserClock(ME));
        assertTrue(on(view.mBtnPrompt));
        assertFalse(on(view.mBtnPass) || on(view.mBtnLet));
        // a pass that ends the round: the same, a let flag or not
        pass(1, ME, 1, 1);
        // newRound on a pass clears the turn the same way, whatever its let flag.
        idle(0);
        assertTrue(on(view.mBtnPrompt));
        assertFalse(on(view.mBtnPass) || on(view.mBtnLet));
        // the hint raises the lowest play; time out on a lead plays it
        engine.SubMessagedispatch(CGameClientView.IDM_HINT_CARD, 0, null);
        idle(0);
        int[] up = new int[36];
        // The hint raised the single 0x03, the lowest card; the lead time-out then sends exactly
        // it as 10[1,3].
        assertEquals(1, view.mCardHand.GetShootCard(up, true));
        assertEquals(0x03, up[0]);
        assertTrue(on(view.mBtnOutcard));
        engine.OnEventGameClockInfo(ME, CGameClientEngine.IDI_OUT_CARD, 0);
        assertEquals("[200/10[1,3]]", sent());
    }

    @Test
    public void burnTakesTheBurnedPlayOnceAndTheBurnerPlaysOn() throws Exception {
        deal(0x02, 0x0D, 0x1D, 0x05, 0x15, 0x03);
        msg(105, ME, 0);
        idle(0);
        // my kings are burned by the seat opposite, which beats them with aces: a quick server
        view.mCardHand.SetCardShoot(new int[]{0x0D, 0x1D}, 2);
        // The out-card request goes out, but the hand changes only with the burn messages that
        // follow.
        engine.SubMessagedispatch(CGameClientView.IDM_OUT_CARD, 0, null);
        burnEvent(113, 5, ME, 0x1D, 0x0D);
        burnEvent(114, 5, ME, 0x1D, 0x0D);
        // The burn settles after a 1 s delay: the burned pair leaves the hand and the burner, seat
        // 5, gets the clock.
        idle(1000);
        assertArrayEquals(new int[]{0x02, 0x15, 0x05, 0x03}, hand());
        assertEquals(15, engine.GetUserClock(5));
        out(0, 5, 0, 0x11, 0x01);
        idle(0);
        // Seat 5's own play does not take the burned pair a second time, so four cards remain.
        assertArrayEquals(new int[]{0x02, 0x15, 0x05, 0x03}, hand());
        assertEquals(4, ((CUserfaceLayout) face(ME)).getCardCount());
        // Seat 5's face drops from the 6 dealt to 4 for the two cards it played.
        assertEquals(4, ((CUserfaceLayout) face(5)).getCardCount());
        assertEquals(2, field(played(5), "m_OutcardCount"));
        assertEquals(15, engine.GetUserClock(0));

        // my chance to burn: 炸/取消 and a 3 s clock; burn, cancel and the time-out answer 13
        sent();
        burnEvent(113, ME, 5, 0x04, 0x14);
        idle(0);
        assertTrue(on(view.mBtnBurn) && on(view.mBtnCancle));
        // The burn chance runs a 3 s clock, not the 15 s turn clock.
        assertEquals(3, engine.GetUserClock(ME));
        engine.SubMessagedispatch(CGameClientView.IDM_BURN_CARD, 0, null);
        idle(0);
        assertFalse(view.mBtnBurn.getVisibility() == View.VISIBLE);
        engine.SubMessagedispatch(CGameClientView.IDM_BURN_CARD_CANCEL, 0, null);
        // Each answer is sent on its own: burn 13[1], cancel 13[0], and the time-out also 13[0].
        engine.OnEventGameClockInfo(ME, CGameClientEngine.IDI_BURN_CARD, 0);
        assertEquals("[200/13[1], 200/13[0], 200/13[0]]", sent());
        // burned: after a second I have to beat the cards, without pass or let
        burnEvent(114, ME, 5, 0x04, 0x14);
        // After being burned the local user must answer the burner's cards, so pass and let stay
        // off.
        idle(1000);
        assertTrue(on(view.mBtnPrompt));
        assertFalse(on(view.mBtnPass) || on(view.mBtnLet));
        assertEquals(15, engine.GetUserClock(ME));
    }

    @Test
    public void revolutionAtTheDeal() throws Exception {
        // no 2 and no joker: the revolution window, 3 s, the hand not sent yet
        deal(0x03, 0x01, 0x0D, 0x15);
        idle(0);
        assertTrue(on(view.mBtnRevolution) && on(view.mBtnCancle));
        assertEquals(3, engine.GetUserClock(ME));
        assertEquals("[]", sent());
        // Choosing revolution sends 52, then the held hand as 51: the count 4, then 0x01, 0x0D,
        // 0x15, 0x03 in sorted order as 1,13,21,3.
        engine.SubMessagedispatch(CGameClientView.IDM_REVOLUTION, 0, null);
        idle(0);
        assertEquals("[200/52[], 200/51[4,1,13,21,3]]", sent());
        assertFalse(view.mBtnRevolution.getVisibility() == View.VISIBLE);
        // The local face's rank grade becomes 4 once a revolution is declared.
        assertEquals(4, field(face(ME), "mRankGrade"));
        // another seat's revolution shows there
        msg(102, 4, 0);
        // Sub 102 names chair 4; its played area shows view type 5 and its face rank grade 4.
        idle(0);
        assertEquals(5, field(played(4), "mCardViewType"));
        assertEquals(4, field(face(4), "mRankGrade"));
        // cancel, or the clock's end, sends the hand alone
        deal(0x03, 0x04);
        // Each new deal reopens the window; cancel and the time-out each send only 51, sorted with
        // 0x04 before 0x03 as [2,4,3].
        engine.SubMessagedispatch(CGameClientView.IDM_REVOLUTION_CANCEL, 0, null);
        deal(0x03, 0x04);
        engine.OnEventGameClockInfo(ME, CGameClientEngine.IDI_REVOLUTION, 0);
        assertEquals("[200/51[2,4,3], 200/51[2,4,3]]", sent());
    }

    @Test
    public void theMatchCountdownRunsOutWithNoCurrentRoom() throws Exception {
        // 473 as the kernel routes it: rank 1 of 6, one second to the next award, base 1, out 1
        PDF.SendMainMessage(CClientKernel.MDM_GR_MATCH, 473, view.GetTag(), new byte[]{1, 0, 6, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0});
        // The body is two 2-byte values, 1 and 6, then three 4-byte values of 1, all low byte
        // first.
        idle(0);
        // The real-time sleep lets the one-second countdown pass on wall time; the next idle runs
        // what it posted to the main looper.
        Thread.sleep(1500);
        idle(0);
        // mRestTimer is cleared once the countdown runs out, with no current room set.
        Field timer = CGameClientView.class.getDeclaredField("mRestTimer");
        timer.setAccessible(true);
        assertNull(timer.get(view));
    }

    @Test
    public void seatsFinishWithTheirRankAndTheGameEndShowsTheResults() throws Exception {
        // A two-card hand, so the rank messages can follow the first lead.
        deal(0x02, 0x03);
        msg(105, ME, 0);
        idle(0);
        // Sub 107: a chair and its finishing rank; chair 4 finishes first, chair 2 second.
        msg(107, 4, 0, 1);
        msg(107, ME, 0, 2);
        idle(0);
        assertEquals(1, field(face(4), "mRankGrade"));
        assertEquals(2, field(face(ME), "mRankGrade"));
        // A local user who has finished gets no prompt.
        assertFalse(view.mBtnPrompt.getVisibility() == View.VISIBLE);
        // 106: tax, six scores, the chairs in rank order, six counts and the cards left
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Four zero bytes of tax.
        b.write(new byte[4], 0, 4);
        // Scores are indexed by chair, each written low byte first; -1 becomes 255,255,255,255.
        for (int score : new int[]{-1, -2, 2, -4, 4, 1}) b.write(new byte[]{(byte) score, (byte) (score >> 8), (byte) (score >> 16), (byte) (score >> 24)}, 0, 4);
        // Chairs in rank order as two-byte values, starting with 4 and then 2 as the 107 messages
        // ranked them.
        for (int chair : new int[]{4, ME, 5, 0, 1, 3}) b.write(new byte[]{(byte) chair, 0}, 0, 2);
        // Six zero counts, so no cards left follow.
        b.write(new byte[6], 0, 6);
        engine.OnEventGameMessage(106, b.toByteArray());
        idle(0);
        CGameResultEngine result = ClientPlazz.GetResultEngine();
        // my team (chairs 0, 2, 4) has 5, theirs -5
        assertTrue(result.isResultFlag());
        // The results screen is not shown straight after 106, only after about a second.
        assertTrue(ClientPlazz.GetCurrentViewStatus() != ClientPlazz.MS_GAME_RESULT);
        idle(1000);
        assertEquals(ClientPlazz.MS_GAME_RESULT, ClientPlazz.GetCurrentViewStatus());
    }
}
