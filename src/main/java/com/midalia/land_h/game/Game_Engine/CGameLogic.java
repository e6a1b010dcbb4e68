/*
 * Implements the rules of a same-value shedding game: it ranks cards by logic value, checks and
 * compares plays, and searches a hand for legal follows or leads. Both searches sort a private
 * copy of the hand from big to small. They then walk the copy from the end, so runs of equal logic
 * value come out lowest first. AddResult turns each qualifying run into one result row. No method
 * keeps state between calls.
 */
package com.midalia.land_h.game.Game_Engine;

import com.midalia.land_h.game.Game_Cmd.GDF;
import com.midalia.land_h.game.Game_Cmd.tagSearchCardResult;

/**
 * Card rules for the client and the stand-in server. A card byte is colour << 4 | value, value 1
 * (A) to 13 (K); 0x41 and 0x42 are the small and big joker, 0 an empty slot. It keeps no state:
 * the engine calls it from the network, UI and clock threads.
 * <p>
 * A play is any number of cards of one logic value. It beats a play of the same count with a
 * lower logic value: 3 lowest, then 4 to K, A, 2, small joker, big joker.
 */
public class CGameLogic {

    /* 扑克类型 */
    public static final int CT_ERROR = 0;                                       //错误类型
    public static final int CT_SAME_VALUE = 1;                                  //同点数牌

    /**
     * 逻辑数值: 3..13 stay, A gives 14, 2 gives 15, the small joker 16 and the big joker 17; 0 for
     * an empty slot. The joker test comes first because their low nibbles equal A and 2.
     */
    public static int GetCardLogicValue(int card) {
        if (card == 0x41) return 16;                                           //小王
        if (card == 0x42) return 17;                                           //大王
        int value = card & GDF.MASK_VALUE;
        // A face value of 1 (A) maps to 14 and 2 maps to 15, so both rank above K's 13.
        if (value == 1 || value == 2) return value + 13;
        return value;
    }

    /**
     * The first count cards as hex bytes for the log, e.g. "[0x42,0x13,0x03]".
     */
    public static String PringSearchCard(int[] cards, int count) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(',');
            // Each byte prints as two upper-case hex digits, so 3 prints as 0x03.
            sb.append(String.format("0x%02X", cards[i]));
        }
        return sb.append(']').toString();
    }

    /**
     * 排列扑克: the first count cards, big to small by logic value, then by byte. The order is total,
     * so a hand and any selection taken from it end up in the same order, which
     * OnDeleteHandCard needs.
     */
    public void SortCardList(int[] cards, int count) {
        for (int i = 1; i < count; i++) {
            int card = cards[i];
            int j = i - 1;
            // This is an insertion sort: every card with a smaller key shifts one place right, so
            // larger keys end up first.
            for (; j >= 0 && SortKey(cards[j]) < SortKey(card); j--) {
                cards[j + 1] = cards[j];
            }
            cards[j + 1] = card;
        }
    }

    private static int SortKey(int card) {
        // The logic value sits in the high bits and the card byte in the low 8. For example, 0x01
        // (A, 14) gets 0x0E01 and sorts ahead of 0x0D (K, 13), which gets 0x0D0D. Equal logic
        // values fall back to comparing the byte.
        return (GetCardLogicValue(card) << 8) | card;
    }

    /**
     * 获取类型: CT_SAME_VALUE when all count cards (one or more) share one logic value, else
     * CT_ERROR. The order of the cards does not matter.
     */
    public int GetCardType(int[] cards, int count) {
        // A zero or negative count is never a legal play.
        if (count <= 0) return CT_ERROR;
        int value = GetCardLogicValue(cards[0]);
        for (int i = 1; i < count; i++) {
            if (GetCardLogicValue(cards[i]) != value) return CT_ERROR;
        }
        return CT_SAME_VALUE;
    }

    /**
     * 对比扑克: true when the first cards (the selection) beat the next cards (the turn): both legal,
     * the same count, and a higher logic value.
     */
    public boolean CompareCard(int[] first, int firstCount, int[] next, int nextCount) {
        if (firstCount != nextCount) return false;
        if (GetCardType(first, firstCount) == CT_ERROR || GetCardType(next, nextCount) == CT_ERROR) return false;
        // Comparing only the first cards is enough, because both sets have already passed the
        // single-value test.
        return GetCardLogicValue(first[0]) > GetCardLogicValue(next[0]);
    }

    /**
     * 扑克数目: how many of the count cards have this face value (1 to 13); jokers never count.
     */
    public int GetCardCount(int[] cards, int count, int value) {
        int result = 0;
        for (int i = 0; i < count; i++) {
            // The colour test keeps the jokers out, since their low nibbles would otherwise match
            // A and 2.
            if ((cards[i] & GDF.MASK_COLOR) != 0x40 && (cards[i] & GDF.MASK_VALUE) == value) result++;
        }
        return result;
    }

    /**
     * 最后一手: the whole hand goes out in one play. With save-three this is the only way to lead
     * 3s, and the rule is the same with or without it.
     */
    public boolean IsLastHand(int[] hand, int count, boolean bSaveThree) {
        return GetCardType(hand, count) != CT_ERROR;
    }

    /**
     * 革命: a hand without any 2 and without a joker may revolt.
     */
    public boolean CanRevolution(int[] hand, int count) {
        for (int i = 0; i < count; i++) {
            if (GetCardLogicValue(hand[i]) >= 15) return false;
        }
        // Logic values of 15 and up are 2s and jokers. An empty hand cannot revolt even though it
        // holds none of them.
        return count > 0;
    }

    /**
     * 跟牌搜索: one row per logic value above the turn's that the hand holds turnCount times, lowest
     * first, each row turnCount cards of that value. With no turn cards it searches a lead without
     * save-three; with an illegal turn it finds nothing.
     */
    public void SearchOutCard(int[] hand, int handCount, int[] turn, int turnCount, tagSearchCardResult result) {
        if (turnCount == 0) {
            SearchOutCard(hand, handCount, false, result);
            return;
        }
        result.initResult();
        // initResult runs before this check, so an illegal turn leaves an empty result rather than
        // stale rows.
        if (GetCardType(turn, turnCount) == CT_ERROR) return;
        int[] cards = SortedCopy(hand, handCount);
        int turnValue = GetCardLogicValue(turn[0]);
        // The copy is sorted big to small, so walking it backwards visits the values low to high.
        for (int end = handCount - 1; end >= 0; ) {
            int start = GroupStart(cards, end);
            // Example: a hand of 9,5,5,5 against a pair of 4s sorts to 9,5,5,5. The run of three
            // 5s qualifies, and its last two cards form a row. The single 9 is shorter than two
            // and is skipped.
            if (GetCardLogicValue(cards[end]) > turnValue && end - start + 1 >= turnCount) {
                AddResult(result, cards, end - turnCount + 1, turnCount);
            }
            // Jumping to the card before the run visits each logic value once.
            end = start - 1;
        }
    }

    /**
     * 出牌搜索: a lead, one row per logic value in the hand, lowest first, each row all cards of that
     * value; row 0 is the automatic play. With bSaveThree, 3s are kept back unless the hand is all
     * 3s (then it is the last hand), so a non-empty hand always gives a row.
     */
    public void SearchOutCard(int[] hand, int handCount, boolean bSaveThree, tagSearchCardResult result) {
        result.initResult();
        int[] cards = SortedCopy(hand, handCount);
        // A hand of only 3s is the last hand, so its 3s are not held back.
        boolean keepThree = bSaveThree && !IsLastHand(cards, handCount, true);
        for (int end = handCount - 1; end >= 0; ) {
            int start = GroupStart(cards, end);
            // Each kept run goes out whole. For example, K,3,3 with save-three gives one row, the
            // K. Without save-three it gives [3,3] first and then [K].
            if (!(keepThree && GetCardLogicValue(cards[end]) == 3)) {
                AddResult(result, cards, start, end - start + 1);
            }
            end = start - 1;
        }
    }

    private int[] SortedCopy(int[] hand, int handCount) {
        // Sorting a copy leaves the caller's hand in its original order.
        int[] cards = new int[handCount];
        System.arraycopy(hand, 0, cards, 0, handCount);
        SortCardList(cards, handCount);
        return cards;
    }

    /**
     * First index of the run of cards with the logic value of cards[end] in a sorted list.
     */
    private static int GroupStart(int[] cards, int end) {
        // The loop steps left while the previous card has the same logic value; sorting guarantees
        // that equal values are adjacent.
        int start = end;
        while (start > 0 && GetCardLogicValue(cards[start - 1]) == GetCardLogicValue(cards[end])) start--;
        return start;
    }

    private static void AddResult(tagSearchCardResult result, int[] cards, int start, int count) {
        // Once every row is filled, further rows are dropped silently.
        if (result.cbSearchCount >= result.cbResultCount.length) return;
        // cbSearchCount counts filled rows and is raised before the copy into that row.
        int row = result.cbSearchCount++;
        result.cbResultCount[row] = count;
        System.arraycopy(cards, start, result.cbResultData[row], 0, count);
    }
}
