/*
 * End-to-end tests of a match through the app: a guest signs in and quick-starts into a six-seat
 * table run by the local game server. The first test plays turns by tapping the screen, lets the
 * clock play a turn, then quits from the settings; the second has the server drop the connection,
 * once while playing and once while waiting. Taps go through phone.play at screen coordinates, and
 * card taps compute positions from the hand control's private layout methods. The shared standIns
 * are tuned once with small robotMin, robotMax and seatDelay values, and the second test raises
 * seatDelay before its second drop.
 */
package com.midalia.land_h.game.Game_Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import DalraRio.View.ButtonView.CImageButton;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.midalia.land_h.game.Card.CHandCardControl;
import com.midalia.land_h.game.Game_Cmd.tagSearchCardResult;
import com.midalia.land_h.game.Game_Window.CUserfaceLayout;
import com.midalia.land_h.plazz.ClientPlazz;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Phone;

/** Playing a game and losing the connection, through the start, against the game server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CGameClientViewTest {
    private static Phone.StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = new Phone.StandIns(0);
        // Small values keep the server's pacing within the tests' waits of a few seconds.
        standIns.game.robotMin = 100;
        standIns.game.robotMax = 150;
        standIns.game.seatDelay = 50;
        System.setProperty("http.proxyHost", "127.0.0.1");
        // HTTP requests reach the web server through its port on the loopback address.
        System.setProperty("http.proxyPort", String.valueOf(standIns.web.getPort()));
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        standIns.close();
    }

    private Phone phone;
    private CGameClientView view;
    private CGameClientEngine engine;

    private static boolean on(View button) {
        return button.getVisibility() == View.VISIBLE && button.isClickable();
    }

    private void tap(CImageButton button) throws Exception {
        // Taps the button's centre, then waits 400 ms so the tap's handlers run.
        phone.play("tap " + (button.getLeft() + button.getW() / 2) + " " + (button.getTop() + button.getH() / 2), "wait 400");
    }

    /** Touches card i of the hand where the control draws it (a card shows its left strip). */
    private void tapCard(int i) throws Exception {
        CHandCardControl hand = view.mCardHand;
        Method start = CHandCardControl.class.getDeclaredMethod("getStartX");
        Method space = CHandCardControl.class.getDeclaredMethod("getCardSpace");
        start.setAccessible(true);
        space.setAccessible(true);
        // Four pixels past card i's left edge, from the control's start and step plus its own
        // position; y is the card's vertical middle.
        int x = hand.getLeft() + (Integer) start.invoke(hand) + i * (Integer) space.invoke(hand) + 4;
        phone.play("tap " + x + " " + (hand.getTop() + hand.getCardHeight() / 2), "wait 400");
    }

    private int[] shownHand() {
        int[] cards = new int[36];
        // With false all cards in the control are counted, so this is the whole shown hand, up to
        // 36.
        return Arrays.copyOf(cards, view.mCardHand.GetShootCard(cards, false));
    }

    /** Home after the guest's sign-in, then quick start: the wait, and the game view when a table is full. */
    private void signUp() throws Exception {
        phone = Phone.open();
        // Waits up to 10 s for the guest's sign-on.
        assertTrue(phone.waitFor(() -> ClientPlazz.GetPlazzInstance().GetIsLogin(), 10000));
        phone.play("tap 640 665", "wait 300");
        view = ClientPlazz.GetGameClientView();
        engine = (CGameClientEngine) view.GetGameClientEngine();
    }

    private boolean myTurn() throws Exception {
        // The prompt button turning on marks the local turn; the other seats get up to 20 s.
        return phone.waitFor(() -> on(view.mBtnPrompt), 20000);
    }

    @Test
    public void dealTouchHintPassAndTimeOutThenQuitFromTheSettings() throws Exception {
        signUp();
        assertTrue(phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_GAME
                && engine.m_nHandCardCount == 36, 15000));
        // The server assigns the chair, so it is read from the engine.
        int me = engine.GetMeChairID();
        // the table's users at their seats, the dealt hand shown sorted
        List<String> seen = phone.texts();
        for (int chair = 0; chair < 6; chair++) {
            assertNotNull(ClientPlazz.GetKernel().GetTableUserItem(chair));
            // Every other seat's nickname is on screen; the local user's own is not required.
            if (chair != me) assertTrue(seen.contains(ClientPlazz.GetKernel().GetTableUserItem(chair).GetNickName()));
        }
        int[] hand = shownHand();
        assertEquals(36, hand.length);
        // The shown cards run from highest to lowest logic value, with ties allowed.
        for (int i = 1; i < hand.length; i++) {
            assertTrue(CGameLogic.GetCardLogicValue(hand[i - 1]) >= CGameLogic.GetCardLogicValue(hand[i]));
        }

        // my turn, my clock: touch the cards of the lowest play the turn allows (or pass), then play
        assertTrue(myTurn());
        // More than 10 s left, so the taps below finish before the clock runs out.
        assertTrue(engine.GetUserClock(me) > 10);
        tagSearchCardResult r = new tagSearchCardResult();
        // The search finds plays against the cards on the table; none found means a pass.
        engine.GameLogic.SearchOutCard(engine.m_nHandCardData, engine.m_nHandCardCount, engine.m_nTurnCardData, engine.m_nTurnCardCount, r);
        int before = engine.m_nHandCardCount;
        if (r.cbSearchCount == 0) {
            tap(view.mBtnPass);
        } else {
            hand = shownHand();
            // used marks positions already tapped, so equal cards in the result tap different
            // cards in hand.
            boolean[] used = new boolean[hand.length];
            for (int k = 0; k < r.cbResultCount[0]; k++) {
                int i = 0;
                while (used[i] || hand[i] != r.cbResultData[0][k]) i++;
                used[i] = true;
                tapCard(i);
            }
            // Every tap raised exactly one card.
            assertEquals(r.cbResultCount[0], view.mCardHand.GetShootCard(null, true));
            assertTrue(on(view.mBtnOutcard));
            tap(view.mBtnOutcard);
            // The hand shrinks only when the server echoes the play, within 3 s.
            assertTrue(phone.waitFor(() -> engine.m_nHandCardCount == before - r.cbResultCount[0], 3000));
        }
        assertFalse(on(view.mBtnPrompt));
        // the other seats play: their faces count down
        assertTrue(phone.waitFor(() -> {
            for (int v = 0; v < 6; v++) {
                // Any other view seat below 36 cards shows that a play has been counted.
                if (v != 3 && ((CUserfaceLayout) view.getChildAt(1 + 2 * v)).getCardCount() < 36) return true;
            }
            return false;
        }, 5000));

        // the hint raises a play that beats the turn (or passes), 出牌 sends it; or 过 when offered
        assertTrue(myTurn());
        tap(view.mBtnPrompt);
        // The hint either raised cards, leaving the prompt on, or passed and ended the turn.
        if (on(view.mBtnPrompt)) {
            assertTrue(view.mCardHand.GetShootCard(null, true) > 0 && on(view.mBtnOutcard));
            // Pass is chosen when offered; otherwise the raised cards are played.
            tap(on(view.mBtnPass) ? view.mBtnPass : view.mBtnOutcard);
        }
        assertFalse(on(view.mBtnPrompt));

        // the clock runs out: the turn is played (or passed) for me, and the turn goes on
        assertTrue(myTurn());
        // Advances 14 s of the clock, short of its end, so the prompt is still on.
        phone.pass(14000);
        assertTrue(on(view.mBtnPrompt));
        // Within 3 s more the clock runs out, the turn is sent for the user, and the clock stops.
        assertTrue(phone.waitFor(() -> !on(view.mBtnPrompt) && engine.GetUserClock(me) == 0, 3000));

        // the settings popup's quit asks, then leaves the match for the room list
        long userId = ClientPlazz.GetKernel().GetMeUserItem().GetUserID();
        // Opens the settings popup and taps its quit, each tap followed by 400 ms.
        phone.play("tap 1005 22", "wait 400", "tap 490 90", "wait 400");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(phone.texts().contains("正在游戏中，确认强制退出"));
        // Confirming leaves the match for the room list.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_GAME_CLASSIC, 3000));
        // drop returns false once the server no longer holds a connection for the user.
        assertTrue(phone.waitFor(() -> !standIns.game.drop(userId), 3000));
    }

    @Test
    public void connectionLostPlayingOrWaitingGoesBackToTheRoomList() throws Exception {
        signUp();
        assertTrue(phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_GAME
                && engine.m_nHandCardCount == 36, 15000));
        long userId = ClientPlazz.GetKernel().GetMeUserItem().GetUserID();
        // The server cuts the user's connection; true means one was open.
        assertTrue(standIns.game.drop(userId));
        assertTrue(phone.waitFor(() -> "网络异常，与服务器链接已断开".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue(phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_GAME_CLASSIC, 3000));
        // Once the user is off the table the chair reads 65535.
        assertEquals(65535, ClientPlazz.GetKernel().GetMeUserItem().GetChairID());

        // the room list's first room again: its sign-up popup, 报名, and the wait for a table
        standIns.game.seatDelay = 5000;
        // With seatDelay at 5000 the user stays on the wait screen long enough to be dropped
        // there.
        assertTrue(phone.texts().contains("新手场"));
        // Taps the first room, then the sign-up popup's button.
        phone.play("tap 405 365", "wait 400", "tap 800 545");
        assertTrue(phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_GAME_WAIT, 3000));
        assertTrue(standIns.game.drop(userId));
        // A drop while waiting shows different text from a drop in play, and also returns to the
        // room list.
        assertTrue(phone.waitFor(() -> "与服务器已断开，稍后再试！".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue(phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_GAME_CLASSIC, 3000));
    }
}
