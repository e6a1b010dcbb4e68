/*
 * Part of the game server's stand-in (a game's server is not rebuilt): one table of six seats playing
 * one game with the project's own CGameLogic. Four decks (216 cards) give each seat 36. People get the
 * game's messages (main 200, GDF's sub ids, the CMD_S_* layouts); a robot seat plays row 0 of
 * CGameLogic.SearchOutCard a short while after its turn comes. Everything runs on GameServer's game
 * thread.
 *
 * The rules the client leaves to the server, as this stand-in plays them:
 * - a lead is any play CGameLogic.GetCardType allows; a follow must beat the cards on top (CompareCard);
 * - a pass leaves the round; when the turn comes back to the seat whose cards lie on top, it leads a new
 *   round (or, when its hand is empty, the next seat with cards does);
 * - a seat whose partner (same parity) has the cards on top may let (让) instead of passing when the pass
 *   before its turn offers it (111's let flag): it stays in the round;
 * - a 够级 play (at least 5 tens, 4 jacks, 3 queens, 2 kings or 2 aces, or any 2s or jokers) that the
 *   seat opposite can beat may be burned (烧) by it: 113 asks that seat; a burn gives 114 and the burner
 *   has to beat the cards at once, a decline lets the play go on (its 110);
 * - a revolution (52 at the deal, for a hand CGameLogic.CanRevolution allows) is announced (102) and
 *   changes nothing else here;
 * - a seat that empties its hand gets the next rank (107); the game ends when one team's three seats are
 *   out, the seats still holding cards ranked after them, fewer cards first; scores by rank are 4, 2, 1,
 *   -1, -2, -4 times the base score (106);
 * - the client has no refusal message: a person's play, pass or let the rules refuse counts as a pass,
 *   or, where the seat must play (a lead, after its burn), as the lowest play it has, so the game goes on.
 */
package stubs.server;

import Net_Utility.Utility;

import com.midalia.land_h.game.Game_Cmd.GDF;
import com.midalia.land_h.game.Game_Cmd.tagSearchCardResult;
import com.midalia.land_h.game.Game_Engine.CGameLogic;
import com.midalia.land_h.plazz.Plazz_Kernel.CClientKernel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs one table's game as a chain of events on the server's game thread. open and sceneSent
 * gather the people before deal, and their hands coming back (51) start begin; from then on
 * onMessage acts only for the seat whose turn it is, while nextTurn schedules robots through
 * later, and each robot task carries the moves count so a task from an old turn does nothing. A
 * play goes through legal, then play, which either stops at a burn offer (burner set, waiting for
 * burnAnswer) or calls announce. pass and let move current with nextActor, and newRound clears
 * passed when the turn comes back to the cards on top. announce calls gameEnd once one team is
 * out; gameEnd ranks and scores the seats and hands the result to the server.
 */
final class GameTable {
    static final int CHAIRS = GDF.GAME_PLAYER, NONE = 65535;
    /** Score by rank (头酋 .. 倒六), times the base score: GDF's first three, then their losses. */
    static final int[] RANK_SCORE = {GDF.G_SCORE_FIRST, GDF.G_SCORE_SECOND, GDF.G_SCORE_THIRD,
            -GDF.G_SCORE_THIRD, -GDF.G_SCORE_SECOND, -GDF.G_SCORE_FIRST};
    /** A play of this logic value (the index, 3..17) with at least this many cards is 够级; 0 = never. */
    private static final int[] GOUJI = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 4, 3, 2, 2, 1, 1, 1};
    /**
     * A person's client sets the clock of a new round's leader 1.5 s late, and of a burner 1 s late: a
     * robot acting then waits longer, so that the late clock is not set over the next seat's.
     */
    private static final int NEW_ROUND_PAUSE = 1600, BURN_PAUSE = 1100;
    /** How long the deal waits for the people's hands back (51): their revolution window is 3 s. */
    private static final int START_WAIT = 10000;

    final GameServer server;
    final int tableId;
    final GameServer.Player[] seats;
    private final int leader;
    private final CGameLogic logic = new CGameLogic();
    private final int[][] hands = new int[CHAIRS][GDF.PLAYER_CARDS];
    private final int[] counts = new int[CHAIRS];
    private final boolean[] passed = new boolean[CHAIRS], revolted = new boolean[CHAIRS];
    private final List<Integer> finished = new ArrayList<>();
    /** People the table waits for: their scene before the deal, then their hands back (51). */
    private final Set<Integer> awaited = new HashSet<>();
    private int[] turn = new int[0];
    private int turnOwner = NONE, current = NONE, burner = NONE, letOffer = NONE;
    /** The current seat burned: it has to beat the cards on top. */
    private boolean mustBeat;
    private boolean dealt, playing;
    volatile boolean over;
    /** Counts turn changes, so that a robot's late task for an old turn does nothing. */
    private int moves;

    GameTable(GameServer server, int tableId, GameServer.Player[] seats, int leader) {
        this.server = server;
        this.tableId = tableId;
        this.seats = seats;
        this.leader = leader;
    }

    boolean isPerson(int chair) {
        return seats[chair].client != null;
    }

    /** The deal waits for each person's scene; a table of robots deals at once. */
    void open() {
        for (int c = 0; c < CHAIRS; c++) {
            if (isPerson(c)) awaited.add(c);
        }
        if (awaited.isEmpty()) later(this::deal, server.seatDelay);
    }

    /** A person's client has the scene (the server answered its game option). */
    void sceneSent(int chair) {
        if (!dealt && awaited.remove(chair) && awaited.isEmpty()) later(this::deal, server.seatDelay);
    }

    /** Stops the game: nothing more is sent or played. */
    void abandon() {
        over = true;
        moves++;
    }

    /** A person's game message (main 200). */
    void onMessage(int chair, int sub, byte[] body) {
        switch (sub) {
        case GDF.SUB_C_GAME_START:
            if (dealt && !playing && awaited.remove(chair) && awaited.isEmpty()) begin();
            return;
        case GDF.SUB_C_REVOLUTION:
            if (dealt && !playing) revolution(chair);
            return;
        case GDF.SUB_C_BURN_CARD:
            if (chair == burner) burnAnswer(body.length > 0 && body[0] != 0);
            return;
        }
        if (!playing || burner != NONE || chair != current) return; // not its turn: nothing to answer
        switch (sub) {
        case GDF.SUB_C_OUT_CARD:
            int[] cards = readCards(body);
            if (legal(chair, cards)) play(chair, cards);
            else refuse(chair);
            break;
        case GDF.SUB_C_PASS_CARD:
            refuse(chair);
            break;
        case GDF.SUB_C_LET_CARD:
            if (letOffer == chair) let(chair);
            else refuse(chair);
            break;
        }
    }

    /** A refused play, a pass or a let: the seat passes, or, when it must play (a lead, a burn), plays the lowest it can. */
    private void refuse(int chair) {
        if (turn.length > 0 && !mustBeat) pass(chair);
        else autoPlay(chair, false);
    }

    private void deal() {
        dealt = true;
        List<Integer> deck = new ArrayList<>();
        for (int d = 0; d < 4; d++) {
            for (int colour = 0; colour < 4; colour++) {
                for (int value = 1; value <= 13; value++) deck.add(colour << 4 | value);
            }
            deck.add(0x41);
            deck.add(0x42);
        }
        Collections.shuffle(deck, server.random);
        for (int c = 0; c < CHAIRS; c++) {
            counts[c] = GDF.PLAYER_CARDS;
            for (int i = 0; i < counts[c]; i++) hands[c][i] = deck.get(c * GDF.PLAYER_CARDS + i);
            if (isPerson(c)) {
                byte[] b = new byte[2 + GDF.PLAYER_CARDS]; // CMD_S_SendCard: bSaveThree 0, count, the cards as dealt
                b[1] = (byte) counts[c];
                for (int i = 0; i < counts[c]; i++) b[2 + i] = (byte) hands[c][i];
                send(seats[c], GDF.SUB_S_SEND_CARD, b);
                awaited.add(c);
            }
        }
        for (int c = 0; c < CHAIRS; c++) {
            if (!isPerson(c)) revolution(c);
        }
        later(this::begin, awaited.isEmpty() ? server.robotDelay() : START_WAIT);
    }

    private void revolution(int chair) {
        if (revolted[chair] || !logic.CanRevolution(hands[chair], counts[chair])) return;
        revolted[chair] = true;
        broadcast(GDF.SUB_S_REVOLUTION, u16(chair));
    }

    private void begin() {
        if (playing) return;
        playing = true;
        current = turnOwner = leader;
        broadcast(GDF.SUB_S_GAME_START, u16(leader));
        nextTurn(0);
    }

    /** The current seat's turn: a robot acts after its delay (at least pause ms), a person answers. */
    private void nextTurn(int pause) {
        int move = ++moves;
        if (isPerson(current)) return;
        int chair = current;
        boolean watched = false;
        for (int c = 0; c < CHAIRS; c++) watched |= isPerson(c);
        later(() -> {
            if (move == moves) autoPlay(chair, true);
        }, watched ? Math.max(pause, server.robotDelay()) : server.robotDelay());
    }

    /** What a robot does: the lowest lead; a let for its partner when offered; the lowest play that beats, or a pass. */
    private void autoPlay(int chair, boolean mayLet) {
        tagSearchCardResult r = new tagSearchCardResult();
        if (turn.length == 0) {
            logic.SearchOutCard(hands[chair], counts[chair], false, r);
            play(chair, Arrays.copyOf(r.cbResultData[0], r.cbResultCount[0]));
        } else if (mayLet && letOffer == chair) {
            let(chair);
        } else {
            logic.SearchOutCard(hands[chair], counts[chair], turn, turn.length, r);
            if (r.cbSearchCount > 0) play(chair, Arrays.copyOf(r.cbResultData[0], r.cbResultCount[0]));
            else pass(chair);
        }
    }

    private boolean legal(int chair, int[] cards) {
        int n = cards.length;
        if (n == 0 || n > counts[chair] || logic.GetCardType(cards, n) == CGameLogic.CT_ERROR) return false;
        if (turn.length > 0 && !logic.CompareCard(cards, n, turn, turn.length)) return false;
        int[] hand = Arrays.copyOf(hands[chair], counts[chair]);
        for (int card : cards) {
            int i = 0;
            while (i < hand.length && hand[i] != card) i++;
            if (i == hand.length) return false;
            hand[i] = 0; // each hand card answers one played card
        }
        return true;
    }

    private void play(int chair, int[] cards) {
        int[] hand = hands[chair];
        for (int card : cards) {
            int i = 0;
            while (hand[i] != card) i++;
            System.arraycopy(hand, i + 1, hand, i, counts[chair] - i - 1);
            hand[--counts[chair]] = 0;
        }
        letOffer = NONE;
        int opposite = (chair + 3) % CHAIRS;
        if (!mustBeat && counts[chair] > 0 && isGouji(cards) && counts[opposite] > 0 && !passed[opposite]) {
            tagSearchCardResult r = new tagSearchCardResult();
            logic.SearchOutCard(hands[opposite], counts[opposite], cards, cards.length, r);
            if (r.cbSearchCount > 0) {
                // the seat opposite may burn: 113 instead of the play's 110
                turn = cards;
                turnOwner = chair;
                burner = opposite;
                int move = ++moves;
                broadcast(GDF.SUB_S_BURN_CARD_EVENT, burnBody(opposite, chair, cards));
                if (!isPerson(opposite)) {
                    later(() -> {
                        if (move == moves) burnAnswer(true);
                    }, server.robotDelay());
                }
                return;
            }
        }
        announce(chair, cards);
    }

    private boolean isGouji(int[] cards) {
        int need = GOUJI[CGameLogic.GetCardLogicValue(cards[0])];
        return need > 0 && cards.length >= need;
    }

    private void burnAnswer(boolean burn) {
        int chair = burner;
        burner = NONE;
        if (burn) {
            broadcast(GDF.SUB_S_BURN_CARD, burnBody(chair, turnOwner, turn));
            current = chair;
            mustBeat = true;
            nextTurn(BURN_PAUSE);
        } else {
            announce(turnOwner, turn);
        }
    }

    /** A play goes out (110), with the seat's rank (107) when its hand is empty, and the game's end or the next turn. */
    private void announce(int chair, int[] cards) {
        turn = cards;
        turnOwner = chair;
        mustBeat = false;
        boolean out = counts[chair] == 0;
        if (out) finished.add(chair);
        boolean end = out && (teamOut(0) || teamOut(1));
        int next = end ? NONE : nextActor(chair);
        boolean newRound = !end && next == NONE;
        if (newRound) next = newRound();
        current = next;
        byte[] b = new byte[6 + cards.length]; // CMD_S_OutCard
        Utility.write2byte(b, next, 0);
        Utility.write2byte(b, chair, 2);
        b[4] = (byte) (newRound ? 1 : 0);
        b[5] = (byte) cards.length;
        for (int i = 0; i < cards.length; i++) b[6 + i] = (byte) cards[i];
        broadcast(GDF.SUB_S_OUT_CARD, b);
        if (out) {
            byte[] e = new byte[3]; // CMD_S_UserEnd
            Utility.write2byte(e, chair, 0);
            e[2] = (byte) finished.size();
            broadcast(GDF.SUB_S_USER_END, e);
        }
        if (end) gameEnd();
        else nextTurn(newRound ? NEW_ROUND_PAUSE : 0);
    }

    private void pass(int chair) {
        passed[chair] = true;
        letOffer = NONE;
        int next = nextActor(chair);
        boolean newRound = next == NONE;
        if (newRound) {
            next = newRound();
        } else if (next % 2 == turnOwner % 2 && nextActor(next) != NONE) {
            letOffer = next; // its partner's cards are on top, and a let would not end the round
        }
        current = next;
        byte[] b = new byte[7]; // CMD_S_PassCard: pass user, current user, open point, new round, let
        Utility.write2byte(b, chair, 0);
        Utility.write2byte(b, next, 2);
        b[5] = (byte) (newRound ? 1 : 0);
        b[6] = (byte) (letOffer == next ? 1 : 0);
        broadcast(GDF.SUB_S_PASS_CARD, b);
        nextTurn(0);
    }

    private void let(int chair) {
        letOffer = NONE;
        current = nextActor(chair);
        byte[] b = new byte[4]; // CMD_S_LetCard
        Utility.write2byte(b, chair, 0);
        Utility.write2byte(b, current, 2);
        broadcast(GDF.SUB_S_LET_CARD, b);
        nextTurn(0);
    }

    /** The next seat after this one still in the round, or NONE when the turn is back at the cards on top. */
    private int nextActor(int chair) {
        for (int i = 1; i < CHAIRS; i++) {
            int s = (chair + i) % CHAIRS;
            if (s == turnOwner) return NONE;
            if (counts[s] > 0 && !passed[s]) return s;
        }
        return NONE;
    }

    /** Clears the round and returns its leader: the seat with the cards on top, or the next with cards. */
    private int newRound() {
        int lead = turnOwner;
        while (counts[lead] == 0) lead = (lead + 1) % CHAIRS;
        turn = new int[0];
        turnOwner = lead;
        Arrays.fill(passed, false);
        return lead;
    }

    private boolean teamOut(int parity) {
        for (int s = parity; s < CHAIRS; s += 2) {
            if (counts[s] > 0) return false;
        }
        return true;
    }

    private void gameEnd() {
        over = true;
        moves++;
        List<Integer> order = new ArrayList<>(finished);
        List<Integer> rest = new ArrayList<>();
        for (int c = 0; c < CHAIRS; c++) {
            if (counts[c] > 0) rest.add(c);
        }
        rest.sort((a, b) -> counts[a] != counts[b] ? counts[a] - counts[b] : a - b);
        order.addAll(rest);
        int[] rank = new int[CHAIRS];
        long[] score = new long[CHAIRS];
        int left = 0;
        for (int k = 0; k < CHAIRS; k++) {
            int c = order.get(k);
            rank[c] = k + 1;
            score[c] = (long) RANK_SCORE[k] * LogonServer.BASE_SCORE;
            left += counts[c];
        }
        // CMD_S_GameEnd: tax, six scores, the chairs in rank order, six counts, the cards left
        byte[] b = new byte[46 + left];
        int i = 4;
        for (int c = 0; c < CHAIRS; c++, i += 4) Utility.write4byte(b, (int) score[c], i);
        for (int k = 0; k < CHAIRS; k++, i += 2) Utility.write2byte(b, order.get(k), i);
        for (int c = 0; c < CHAIRS; c++) b[i++] = (byte) counts[c];
        for (int c = 0; c < CHAIRS; c++) {
            for (int j = 0; j < counts[c]; j++) b[i++] = (byte) hands[c][j];
        }
        broadcast(GDF.SUB_S_GAME_END, b);
        server.onGameEnd(this, rank, score);
    }

    private static int[] readCards(byte[] body) {
        int n = body.length == 0 ? 0 : Math.min(body[0] & 0xFF, Math.min(body.length - 1, GDF.PLAYER_CARDS));
        int[] cards = new int[n];
        for (int i = 0; i < n; i++) cards[i] = body[1 + i] & 0xFF;
        return cards;
    }

    private static byte[] burnBody(int burnUser, int outUser, int[] cards) {
        byte[] b = new byte[5 + cards.length]; // CMD_S_BurnCardEvent / CMD_S_BurnCard
        Utility.write2byte(b, burnUser, 0);
        Utility.write2byte(b, outUser, 2);
        b[4] = (byte) cards.length;
        for (int i = 0; i < cards.length; i++) b[5 + i] = (byte) cards[i];
        return b;
    }

    private static byte[] u16(int value) {
        byte[] b = new byte[2];
        Utility.write2byte(b, value, 0);
        return b;
    }

    private void send(GameServer.Player p, int sub, byte[] body) {
        server.send(p, CClientKernel.MDM_GF_GAME, sub, body);
    }

    private void broadcast(int sub, byte[] body) {
        for (int c = 0; c < CHAIRS; c++) {
            if (isPerson(c)) send(seats[c], sub, body);
        }
    }

    /** Runs r on the game thread after ms, unless the game has ended or stopped by then. */
    private void later(Runnable r, int ms) {
        server.schedule(() -> {
            if (!over) r.run();
        }, ms);
    }
}
