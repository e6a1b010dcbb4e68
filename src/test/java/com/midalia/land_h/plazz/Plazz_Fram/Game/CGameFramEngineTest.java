/*
 * Tests two parts of CGameFramEngine through a subclass that fixes the local chair and records
 * clock callbacks. The first part maps six server chairs to view positions. The second is the game
 * clock, which counts down and then kills itself. The clock test waits on the engine's monitor,
 * which the callbacks notify. It finishes as soon as three calls arrive, or after five seconds.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CGameFramEngineTest {

    /** An engine seated at chair me that records its clock calls. */
    static class TestEngine extends CGameFramEngine {
        /**
         * The chair that GetMeChairID reports; each test sets it before converting chairs.
         */
        int me;
        final List<String> calls = new ArrayList<String>();

        @Override public int GetMeChairID() { return me; }
        /**
         * Synchronized on the engine, and notifyAll wakes the test waiting on that same monitor,
         * so each recorded call is seen at once.
         */
        @Override public synchronized boolean OnEventGameClockInfo(int chair, int id, int time) {
            calls.add(chair + "/" + id + "/" + time);
            notifyAll();
            return true;
        }
        @Override public synchronized boolean OnEventGameClockKill(int id) { calls.add("kill " + id); notifyAll(); return false; }
        @Override public boolean OnInitGameEngine() { return true; }
        @Override public boolean OnResetGameEngine() { return true; }
        @Override public boolean OnEventSceneMessage(int s, boolean l, byte[] d) { return false; }
        @Override public boolean OnEventGameMessage(int sub, byte[] d) { return false; }
        @Override public boolean OnEventLookonMode(byte[] d) { return false; }
        @Override public boolean OnEventInsureMessage(int sub, byte[] d) { return false; }
        @Override public int GetTag() { return 0; }
        @Override public void SubMessagedispatch(int main, int sub, Object obj) { }
    }

    @Test
    public void meAtViewThreeOthersAroundTeamsOnOneParity() {
        TestEngine engine = new TestEngine();
        for (int me = 0; me < 6; me++) {
            engine.me = me;
            boolean[] seen = new boolean[6];
            for (int chair = 0; chair < 6; chair++) {
                int view = engine.SwitchViewChairID(chair);
                // next seats go round: me+1 lower right (4), me+2 upper right (5), opposite top (0) ...
                assertEquals((chair - me + 9) % 6, view);
                // chairs of my parity are my team: odd views (the blue faces), opponents even
                assertEquals(chair % 2 == me % 2, view % 2 == 1);
                // No two chairs may share a view, so the mapping is a permutation of 0 to 5 for
                // every seat.
                assertFalse(seen[view]);
                seen[view] = true;
            }
            assertEquals(3, engine.SwitchViewChairID(me));
        }
        // "no chair" passes through, as the view's 65535 = every seat
        assertEquals(65535, engine.SwitchViewChairID(65535));
    }

    @Test
    public void clockCountsDownToZeroThenStops() throws Exception {
        TestEngine engine = new TestEngine();
        engine.me = 2;
        // Clock id 201 runs for 5 on chair 4. GetUserClock answers 0 for any chair without a
        // running clock.
        engine.SetGameClock(4, 201, 5);
        assertEquals(5, engine.GetUserClock(4));
        assertEquals(0, engine.GetUserClock(2));
        // another id does not touch it; a new clock replaces it
        assertFalse(engine.KillGameClock(202));
        assertTrue(engine.SetGameClock(2, 203, 2));
        // The clock on chair 4 is gone once 203 is set on chair 2, so only one clock runs at a
        // time.
        assertEquals(0, engine.GetUserClock(4));
        synchronized (engine) {
            long end = System.currentTimeMillis() + 5000;
            while (engine.calls.size() < 3 && System.currentTimeMillis() < end) engine.wait(500);
        }
        // A clock of 2 reports 1 and then 0 to the chair it was set for, then kills itself under
        // its own id.
        assertEquals("[2/203/1, 2/203/0, kill 203]", engine.calls.toString());
        assertEquals(0, engine.GetUserClock(2));
        // Killing a clock that has already finished returns false.
        assertFalse(engine.KillGameClock(203));
    }
}
