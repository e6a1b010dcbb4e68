/*
 * Checks that CProgressLinearlayout ignores a timer tick that arrives after stopProgress and
 * removeAllViews, the order the wait screen uses when the table opens. The test reaches the
 * private mHandler by reflection, sends message 0 as a late tick would, and passes if handling it
 * throws nothing.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game.wait;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wait screen's dots: a tick that the timer thread posts after the stop does nothing. */
@RunWith(RobolectricTestRunner.class)
public class CProgressLinearlayoutTest {

	@Test
	public void aTickPostedAfterTheStopFindsNoDots() throws Exception {
		CProgressLinearlayout dots = new CProgressLinearlayout(RuntimeEnvironment.getApplication());
		dots.addProgressView();
		dots.startProgress();
		// the table opens: CGameWaitEngine.stopProgress stops the dots and takes them away
		dots.stopProgress();
		dots.removeAllViews();
		// the tick that the timer thread was running when it was cancelled posts its message now
		Field handler = CProgressLinearlayout.class.getDeclaredField("mHandler");
		handler.setAccessible(true);
		((Handler) handler.get(dots)).sendEmptyMessage(0);
		// idle runs the queued message now, so any failure in handling it happens inside the test.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
