/*
 * Tests the wait screen that follows a match-room sign-up, against servers that Phone.StandIns
 * starts once for the class with a seat delay, so robots take places one at a time. Each test
 * opens a Phone, waits for login and replays the same taps from home to PK赛's sign-up. It then
 * checks texts and view status as the server fills or empties the room. closeThePhone disconnects
 * and closes the app after each test, while the servers and their accounts carry over to the next
 * test.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game.wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.midalia.land_h.plazz.ClientPlazz;

import stubs.host.Phone;

/**
 * The wait screen's counts, the room's rewards, and back: asked, quit (7/413), the room list; the wait's
 * end, the table, with its match line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CGameWaitEngineTest {
	private static Phone.StandIns standIns;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = new Phone.StandIns(0);
		standIns.game.seatDelay = 700; // PK赛's twelve places fill in about 8 s
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIns.web.getPort()));
	}

	@AfterClass
	public static void stopStandIns() throws Exception {
		standIns.close();
	}

	private Phone phone;

	/** The app ends with the test: its connection and its activities (their timers would run on into the next test). */
	@After
	public void closeThePhone() {
		ClientPlazz.GetKernel().IntemitConnect();
		phone.close();
	}

	/**
	 * Joins every visible text into one string, so a line such as the count, drawn in several
	 * pieces, can be matched whole.
	 */
	private static String screen(Phone phone) {
		return String.join("", phone.texts());
	}

	@Test
	public void countsRewardsThenBackQuitsToTheRoomList() throws Exception {
		phone = Phone.open();
		assertTrue(phone.waitFor(() -> ClientPlazz.GetPlazzInstance().GetIsLogin(), 8000));
		// Cast to int to compare with the waiting list's entries.
		int me = (int) ClientPlazz.GetKernel().GetMeUserItem().GetUserID();
		// PK赛, the first match room: its card is drawn before 元宝赛's
		phone.play("tap 430 455", "wait 600", "tap 760 160", "wait 600", "tap 405 400", "wait 600", "tap 800 545");
		assertTrue(phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_GAME_WAIT, 5000));

		// the counts follow the robots signing up (7/461)
		assertTrue(phone.waitFor(() -> screen(phone).contains("人 数 ：3 / 12 ( 人 )"), 5000));
		// Three players are waiting, this user among them.
		assertEquals(3, standIns.game.waiting(3).size());

		// the detail button: PK赛's rewards
		phone.play("tap 640 636", "wait 600");
		List<String> seen = phone.texts();
		assertTrue(seen.toString(), seen.containsAll(List.of("1.排名奖", "第1名 , 50元宝", "第2-3名 , 20PK劵", "第4-10名 , 500金币")));
		// A tap away from the popup closes it.
		phone.play("tap 100 100", "wait 400");
		assertTrue(!phone.texts().contains("1.排名奖"));

		// back asks; cancel stays
		phone.play("tap 1195 47", "wait 600");
		assertTrue(phone.texts().contains("您已经在游戏中了，您确定退赛吗？"));
		phone.play("tap 800 463", "wait 400");
		assertEquals(ClientPlazz.MS_GAME_WAIT, ClientPlazz.GetCurrentViewStatus());
		// Cancelling keeps both the screen and the server's place.
		assertTrue(standIns.game.waiting(3).contains(me));

		// OK: the server drops me (7/413) while the screen waits out the code's delay, then the room list
		phone.play("tap 1195 47", "wait 600", "tap 482 463");
		// The server drops the user within 400 ms while the view is still the wait screen, which
		// shows the switch back comes after a delay in the client.
		assertTrue(phone.waitFor(() -> standIns.game.waiting(3).isEmpty(), 400));
		assertEquals(ClientPlazz.MS_GAME_WAIT, ClientPlazz.GetCurrentViewStatus());
		assertTrue(phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_GAME_CLASSIC, 2000));
		// Gives the room list time to draw before its texts are read.
		phone.pass(300);
		assertTrue(phone.texts().containsAll(List.of("新手场", "金币场")));
	}

	@Test
	public void theFullRoomsTableCountsDownTheRankTime() throws Exception {
		phone = Phone.open();
		assertTrue(phone.waitFor(() -> ClientPlazz.GetPlazzInstance().GetIsLogin(), 8000));
		phone.play("tap 430 455", "wait 600", "tap 760 160", "wait 600", "tap 405 400", "wait 600", "tap 800 545");
		// PK赛's twelve places fill: the table, and its match line (7/476) counts down the room's 30 minutes
		assertTrue(phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_GAME, 15000));
		assertTrue(phone.waitFor(() -> screen(phone).contains("距下一轮颁奖还有30分钟"), 5000));
	}
}
