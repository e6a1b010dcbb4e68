/*
 * Exercises CHandCardControl's touch handling and raise state on a 5-card hand laid out 1260 px
 * wide beside a 150 px face area. Touch points are computed from the same centring rule the
 * control uses, so each touch lands just inside a chosen card's left edge. The raised cards are
 * read back through GetShootCard, always in hand order.
 */
package com.midalia.land_h.game.Card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CHandCardControlTest {

    private static final int FACE = 150;
    private CHandCardControl hand;
    private int left, space;

    @Before
    public void setUp() {
        hand = new CHandCardControl(RuntimeEnvironment.getApplication());
        hand.SetUserfaceLayoutWidth(FACE);
        hand.SetShowCount(5);
        // The control is laid out before any touch, since card positions depend on its width.
        hand.layout(0, 0, 1260, hand.getCardHeight());
        hand.SetCardData(new int[]{0x03, 0x13, 0x05, 0x05, 0x0D}, 5);
        // a full hand of 5: centred right of the face, one step between card edges
        int cardW = CardModule.getWidth(CardModule.CARD_TYPE_HANDLE);
        // The 5-card block is centred in the 1260 - 150 = 1110 px right of the face, so left is
        // 150 + (1110 - cardWidth) / 2.
        left = FACE + (1260 - FACE - hand.getCardWidth()) / 2;
        // getCardWidth spans four steps plus one whole card, so one step is (block width - card
        // width) / 4.
        space = (hand.getCardWidth() - cardW) / 4;
    }

    private boolean touch(int action, int card) {
        // Two pixels past card's left edge, inside its first step, so the point belongs to that
        // card and not its neighbour.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, left + card * space + 2, 50, 0);
        return hand.onTouchEvent(e);
    }

    private int[] shot() {
        int[] out = new int[36];
        // GetShootCard(out, true) fills out with the raised cards and returns their count; the
        // copy trims the 36-slot buffer to that count.
        return Arrays.copyOf(out, hand.GetShootCard(out, true));
    }

    @Test
    public void tapTogglesOneCardAndDragTogglesThePassedCards() {
        touch(MotionEvent.ACTION_DOWN, 1);
        assertArrayEquals(new int[0], shot());  // nothing changes before the finger lifts
        touch(MotionEvent.ACTION_UP, 1);
        assertArrayEquals(new int[]{0x13}, shot());
        // drag from the last card back to the first: all five flip, so the raised 0x13 drops
        touch(MotionEvent.ACTION_DOWN, 4);
        touch(MotionEvent.ACTION_MOVE, 2);
        touch(MotionEvent.ACTION_MOVE, 0);
        touch(MotionEvent.ACTION_UP, 0);
        assertArrayEquals(new int[]{0x03, 0x05, 0x05, 0x0D}, shot());
        // With false the count is of lowered cards: one, the 0x13 dropped by the drag.
        assertEquals(1, hand.GetShootCard(null, false));
        // left of the first card (the face's place) is not a card
        assertFalse(hand.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, FACE / 2, 50, 0)));
        // a new hand starts lowered
        hand.SetCardData(new int[]{0x21, 0x31}, 2);
        assertEquals(0, hand.GetShootCard(null, true));
    }

    @Test
    public void shootRaisesOneDistinctCardPerEntry() {
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_UP, 0);
        // the hint's row lowers the rest; three 5s ask for more than the two in hand
        hand.SetCardShoot(new int[]{0x05, 0x05, 0x05}, 3);
        // Only the two 0x05 in hand can rise, and the 0x03 raised by the tap is lowered.
        assertArrayEquals(new int[]{0x05, 0x05}, shot());
        hand.SetCardShoot(new int[]{0x0D, 0x03}, 2);
        // The raised cards come back in hand order, not in the order asked for.
        assertArrayEquals(new int[]{0x03, 0x0D}, shot());
        hand.SetAllCardShoot(false);
        assertEquals(0, hand.GetShootCard(null, true));
    }
}
