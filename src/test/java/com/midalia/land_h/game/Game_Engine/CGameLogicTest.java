/*
 * Checks the card rules of CGameLogic on plain int arrays: sorting, type detection, comparing a
 * selection with the turn's cards, the searches that propose plays, the count of one face, and the
 * revolution check. Each test builds hands as card bytes and calls the logic. The low nibble of
 * each byte is the face, and 0x41 and 0x42 are the two jokers. Results are compared exactly, so
 * any change to ordering or tie-breaks fails here. The search tests read tagSearchCardResult
 * through row.
 */
package com.midalia.land_h.game.Game_Engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midalia.land_h.game.Game_Cmd.tagSearchCardResult;

import java.util.Arrays;

import org.junit.Test;

public class CGameLogicTest {

    /**
     * JUnit creates a new test object for each test method, so this instance carries no state from
     * one test to the next.
     */
    private final CGameLogic logic = new CGameLogic();

    /**
     * Copies result line i only up to cbResultCount[i]. This drops the unused tail of the
     * fixed-size row, so assertArrayEquals sees only the cards of that play.
     */
    private static int[] row(tagSearchCardResult r, int i) {
        return Arrays.copyOf(r.cbResultData[i], r.cbResultCount[i]);
    }

    @Test
    public void sortPutsHandAndSelectionInOneOrder() {
        // big joker, small joker, 2, A, K ... 3; equal values by byte, so removal by order works
        int[] hand = {0x03, 0x41, 0x21, 0x02, 0x13, 0x42, 0x0D, 0x33, 0};
        // Only the first 8 entries are sorted. The trailing 0 past the count stays in place, as
        // the expected array shows.
        logic.SortCardList(hand, 8);
        // Cards sort by rank from high to low, so the 2 (0x02) comes before the A (0x21). The
        // three 3s then fall in descending byte order: 0x33, 0x13, 0x03.
        assertArrayEquals(new int[]{0x42, 0x41, 0x02, 0x21, 0x0D, 0x33, 0x13, 0x03, 0}, hand);
        int[] picked = {0x03, 0x33, 0x41};
        // A played selection goes through the same sort, so its cards keep the same relative order
        // as they have in the sorted hand.
        logic.SortCardList(picked, 3);
        assertArrayEquals(new int[]{0x41, 0x33, 0x03}, picked);
        // Only the first 2 entries are printed, as 0x-prefixed hex inside brackets, separated by
        // commas.
        assertEquals("[0x41,0x33]", CGameLogic.PringSearchCard(picked, 2));
    }

    @Test
    public void typeIsOneLogicValueInAnyOrder() {
        // Four cards of face 5 count as one type even with a repeated 0x05 byte. Only the shared
        // face decides the type.
        assertEquals(CGameLogic.CT_SAME_VALUE, logic.GetCardType(new int[]{0x05, 0x25, 0x35, 0x05}, 4));
        // A single card, here the big joker, is a one-card set of one value.
        assertEquals(CGameLogic.CT_SAME_VALUE, logic.GetCardType(new int[]{0x42}, 1));
        // Two different faces give CT_ERROR.
        assertEquals(CGameLogic.CT_ERROR, logic.GetCardType(new int[]{0x05, 0x06}, 2));
        // jokers are not A or 2, and the two jokers are different ranks
        assertEquals(CGameLogic.CT_ERROR, logic.GetCardType(new int[]{0x01, 0x41}, 2));
        assertEquals(CGameLogic.CT_ERROR, logic.GetCardType(new int[]{0x41, 0x42}, 2));
    }

    @Test
    public void compareNeedsSameCountAndHigherRankSelectionFirst() {
        int[] kings = {0x0D, 0x1D}, aces = {0x01, 0x31}, twos = {0x02, 0x12}, jokers = {0x41, 0x41};
        // Both sides hold 2 cards and the first argument has the higher rank, so A beats K and the
        // reverse at 49 fails.
        assertTrue(logic.CompareCard(aces, 2, kings, 2));
        assertFalse(logic.CompareCard(kings, 2, aces, 2));
        // 2 outranks A, and at 51 a pair of jokers outranks the 2s.
        assertTrue(logic.CompareCard(twos, 2, aces, 2));
        assertTrue(logic.CompareCard(jokers, 2, twos, 2));
        // Equal ranks do not beat each other; the first argument must be strictly higher.
        assertFalse(logic.CompareCard(new int[]{0x42}, 1, new int[]{0x42}, 1));
        // A count mismatch gives false, even with the big joker as the first argument.
        assertFalse(logic.CompareCard(new int[]{0x42}, 1, kings, 2));
        // A selection that is not one type (A with 2) is rejected, though both of its cards
        // outrank K.
        assertFalse(logic.CompareCard(new int[]{0x01, 0x02}, 2, kings, 2));
    }

    @Test
    public void followSearchBeatsTurnCheapestFirst() {
        tagSearchCardResult r = new tagSearchCardResult();
        int[] hand = {0x42, 0x09, 0x19, 0x29, 0x07, 0x17, 0x0C, 0x02, 0x22, 0x05, 0x15};
        // To beat the pair of 6s, the hand offers its pairs of 7, 9 and 2, cheapest first, each
        // row sorted from the high byte down. The lone big joker, the single Q and the lower pair
        // of 5s are skipped.
        logic.SearchOutCard(hand, hand.length, new int[]{0x16, 0x36}, 2, r);
        assertEquals(3, r.cbSearchCount);
        assertArrayEquals(new int[]{0x17, 0x07}, row(r, 0));
        // From the three 9s the search takes 0x19 and 0x09 and leaves 0x29.
        assertArrayEquals(new int[]{0x19, 0x09}, row(r, 1));
        assertArrayEquals(new int[]{0x22, 0x02}, row(r, 2));
        // Every suggestion must itself pass CompareCard against the turn cards, which ties the
        // search to the compare rule.
        for (int i = 0; i < r.cbSearchCount; i++) {
            assertTrue(logic.CompareCard(row(r, i), 2, new int[]{0x16, 0x36}, 2));
        }
        // nothing beats a pair of big jokers: the engine then passes
        logic.SearchOutCard(hand, hand.length, new int[]{0x42, 0x42}, 2, r);
        // r is reused from the previous search, and its count reads 0 here, not the earlier 3.
        assertEquals(0, r.cbSearchCount);
        // no turn cards (scene restore): a lead, 3s included
        logic.SearchOutCard(new int[]{0x03, 0x04}, 2, new int[36], 0, r);
        assertArrayEquals(new int[]{0x03}, row(r, 0));
    }

    @Test
    public void leadSearchPlaysLowestRankAndKeepsThreesUnderSaveThree() {
        tagSearchCardResult r = new tagSearchCardResult();
        int[] hand = {0x42, 0x03, 0x13, 0x08, 0x28, 0x01};
        // Without save-three there is one suggestion per rank present, lowest first: 3s, 8s, A,
        // then the big joker at row 3.
        logic.SearchOutCard(hand, hand.length, false, r);
        assertEquals(4, r.cbSearchCount);
        assertArrayEquals(new int[]{0x13, 0x03}, row(r, 0));
        assertArrayEquals(new int[]{0x42}, row(r, 3));

        // With save-three the 3s are withheld. That leaves three rows, with the 8s first.
        logic.SearchOutCard(hand, hand.length, true, r);
        assertEquals(3, r.cbSearchCount);
        assertArrayEquals(new int[]{0x28, 0x08}, row(r, 0));
        // a hand of 3s only is the last hand, so the lead still finds a play
        logic.SearchOutCard(new int[]{0x03, 0x33}, 2, true, r);
        assertEquals(1, r.cbSearchCount);
        assertArrayEquals(new int[]{0x33, 0x03}, row(r, 0));
    }

    @Test
    public void saveThreeCountAndLastHand() {
        // 0x41/0x42 share low nibbles with A and 2 but are not counted as faces
        int[] cards = {0x03, 0x23, 0x13, 0x41, 0x01, 0x42};
        // Worked counts for this hand: three 3s, one A (0x01, while 0x41 is skipped), and no 2
        // (0x42 is skipped).
        assertEquals(3, logic.GetCardCount(cards, 6, 3));
        assertEquals(1, logic.GetCardCount(cards, 6, 1));
        assertEquals(0, logic.GetCardCount(cards, 6, 2));
        // With save-three on, a hand made only of 3s is the last hand. Adding any other face makes
        // it false.
        assertTrue(logic.IsLastHand(new int[]{0x03, 0x33, 0x13}, 3, true));
        assertFalse(logic.IsLastHand(new int[]{0x03, 0x04}, 2, true));
    }

    @Test
    public void revolutionNeedsNoTwoAndNoJoker() {
        // A, K and 3 have no 2 and no joker, so revolution is allowed. Swapping in a 2 (0x32) or
        // the small joker (0x41) blocks it.
        assertTrue(logic.CanRevolution(new int[]{0x01, 0x0D, 0x03}, 3));
        assertFalse(logic.CanRevolution(new int[]{0x01, 0x32, 0x03}, 3));
        assertFalse(logic.CanRevolution(new int[]{0x01, 0x41, 0x03}, 3));
    }
}
