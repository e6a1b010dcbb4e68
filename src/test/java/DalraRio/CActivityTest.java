/*
 * Drives CActivity under Robolectric to check startup order, screen constants, view switching with
 * resource calls, message routing by tag and thread, and the saved power-saving option.
 * TestActivity and Receiver write every callback into one shared synchronized log, so each test
 * asserts on a single ordered string. Main messages run only when the test idles the main looper,
 * which makes their order observable. Sub messages run on a worker, so the test waits on a latch
 * instead.
 */
package DalraRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Lib_DF.DF;

import LorneTro.HandleInterface.IMainMessage;
import LorneTro.HandleInterface.ISubMessage;
import LorneTro.ResInterface.IResManage;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.midalia.land_h.plazz.df.PDF;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CActivityTest {

	/** Records what reaches the activity and on which thread. */
	public static class TestActivity extends CActivity {
		/**
		 * Synchronized because sub messages append from a worker thread while the test thread
		 * reads.
		 */
		final List<String> log = Collections.synchronizedList(new ArrayList<String>());
		final List<Thread> subThreads = Collections.synchronizedList(new ArrayList<Thread>());
		/**
		 * Released by message 99, which is sent last, so once it fires the test expects the
		 * earlier sub messages to be done.
		 */
		CountDownLatch subDone = new CountDownLatch(1);

		@Override protected void OnWelcome() { log.add("welcome"); }
		/**
		 * Calling StartApp here is what makes "start" follow "load" in the startup log.
		 */
		@Override protected void OnLoadFram() { super.OnLoadFram(); log.add("load"); StartApp(0, null); }
		@Override protected void OnStartApp() { log.add("start"); }
		@Override public void MainMessagedispatchEx(int m, int s, Object o) {
			// Fails the test if a main message is handled off the UI thread.
			assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
			log.add("ex " + m + "/" + s);
		}
		@Override public void SubMessagedispatch(int m, int s, Object o) {
			subThreads.add(Thread.currentThread());
			log.add("sub " + m + "/" + s);
			if (m == 99) subDone.countDown();
		}
		@Override protected int getAppNameRes() { return 0; }
		@Override public String GetAppName() { return ""; }
		@Override public String GetOptionIniName() { return ""; }
		@Override public String GetSDCardSavePath() { return ""; }
	}

	/** A tagged view receiving both kinds of message, with its resource calls. */
	static class Receiver extends View implements IMainMessage, ISubMessage, IResManage {
		final int tag;
		final List<String> log;
		/**
		 * The view id is set equal to the tag, so m_nCurrentViewID can be checked against one
		 * number.
		 */
		Receiver(Context c, int tag, List<String> log) { super(c); this.tag = tag; this.log = log; setId(tag); }
		@Override public int GetTag() { return tag; }
		@Override public void MainMessagedispatch(int m, int s, Object o) {
			assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
			log.add(tag + " main " + m + "/" + s + " " + o);
		}
		@Override public void SubMessagedispatch(int m, int s, Object o) {
			// A sub message must never reach a receiver on the UI thread.
			assertNotSame(Looper.getMainLooper().getThread(), Thread.currentThread());
			log.add(tag + " sub " + m + "/" + s);
		}
		@Override public void OnInitRes() { log.add(tag + " init"); }
		@Override public void OnDestoryRes() { log.add(tag + " destroy"); }
		@Override public void ActivateView() { log.add(tag + " activate"); }
	}

	@Test
	public void startsInOrderAndSwitchesViewsWithTheirResources() {
		TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
		// Runs everything that startup posted to the main looper before the log is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[welcome, load, start]", a.log.toString());
		assertNotNull(CActivity.GetGlobalUnits());
		assertEquals(1280, CActivity.SCREEN_WIDHT);
		assertEquals(720, CActivity.SCREEN_HEIGHT);
		assertEquals(57, DF.scaleFromDensity(57));	// xhdpi: the art's own size

		a.log.clear();
		Receiver v1 = new Receiver(a, 1001, a.log), v2 = new Receiver(a, 1002, a.log);
		// Before any setContentView, the activity reports that it has no current view.
		assertTrue(a.m_bNullView);
		a.setContentView(v1);
		a.setContentView(v2);
		// Setting the same view again still tears it down and initialises it afresh, as the second
		// 1002 destroy, init and activate in the expected log show.
		a.setContentView(v2);
		assertEquals("[1001 init, 1001 activate, 1001 destroy, 1002 init, 1002 activate, "
				+ "1002 destroy, 1002 init, 1002 activate]", a.log.toString());
		assertEquals(1002, a.m_nCurrentViewID);
		assertTrue(!a.m_bNullView);
	}

	@Test
	public void routesByTagMainOnUiThreadInOrderSubOnOneWorker() throws Exception {
		TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		a.log.clear();
		Receiver r1 = new Receiver(a, 2001, a.log), r2 = new Receiver(a, 2002, a.log);
		// Registration is per tag. r2 is also added for sub messages and r1 is not, which decides
		// what the later sub sends reach.
		a.AddMainMessage(r1);
		a.AddMainMessage(r2);
		a.AddMainMessage(new Receiver(a, 2001, a.log));	// a second add under a tag is ignored
		a.AddSubMessage(r2);

		// main ids overlap between receivers; only the tag decides
		PDF.SendMainMessageDelayed(1, 9, null, 1000L);
		DF.SendMainMessage(1, 1, 2002, "a");
		PDF.SendMainMessage(1, 2, null);
		// A send from another thread joins the same main-thread queue and is delivered after the
		// earlier sends.
		Thread t = new Thread(() -> DF.SendMainMessage(1, 3, 2001, "b"));
		t.start();
		t.join();
		DF.SendMainMessage(1, 4, 7777, "lost");	// unknown tag: dropped
		assertTrue("never dispatched synchronously", a.log.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		// Delivery follows send order; the delayed 1/9 is not there yet, and the 7777 message
		// never appears.
		assertEquals("[2002 main 1/1 a, ex 1/2, 2001 main 1/3 b]", a.log.toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// After the clock moves 1000 ms, the delayed message lands as the fourth entry.
		assertEquals("ex 1/9", a.log.get(3));

		a.log.clear();
		DF.SendSubMessage(501, 0, 2002, null);
		PDF.SendSubMessage(10001, 0, null);
		DF.SendSubMessage(502, 0, 2001, null);	// r1 is no sub receiver: dropped
		DF.SendSubMessage(503, 0, 2002, null);
		PDF.SendSubMessage(99, 0, null);
		// Waits up to five seconds for message 99, the last one sent to the activity.
		assertTrue(a.subDone.await(5, TimeUnit.SECONDS));
		assertEquals("[2002 sub 501/0, sub 10001/0, 2002 sub 503/0, sub 99/0]", a.log.toString());
		assertNotSame(Looper.getMainLooper().getThread(), a.subThreads.get(0));
		// The activity's two sub messages ran on the same non-UI thread, which shows one worker
		// serves them.
		assertSame(a.subThreads.get(0), a.subThreads.get(1));
	}

	@Test
	public void powerSavingSavedOnDimsAndSilencesFromTheStart() {
		// The option is stored before the activity is built, so it is read during startup.
		RuntimeEnvironment.getApplication().getSharedPreferences("gameoption", 0).edit()
				.putBoolean("SVE", true).commit();
		TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(CActivity.GetGlobalUnits().IsSVEMode());
		// Power-saving mode sets the window brightness to 20 out of 255 and the system sound to 0.
		assertEquals(20 / 255f, a.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(0, CActivity.GetGlobalUnits().GetSystemSound());
	}
}
