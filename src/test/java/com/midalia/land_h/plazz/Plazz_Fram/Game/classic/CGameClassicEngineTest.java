/*
 * Drives the app through Robolectric from a fresh login to a match room's wait screen, against the
 * servers that Phone.StandIns starts once for the class. The single test changes the account on
 * the server side, either gold or password, while holding a lock on the accounts, and asks the
 * client to refresh when needed. After each scripted tap it checks screen texts, toasts, the
 * current view status and the server's waiting list. The steps build on each other: gold is 500
 * before the 元宝赛 refusal, and the password is broken and then restored around the PK赛 sign-up.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.Plazz_Utility.CAccountUtil;

import Lib_Struct.tagUserInfo;
import stubs.Accounts;
import stubs.host.Phone;

/** Home's classic button, the free and match rooms, the sign-up popup, refusals, the wait screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CGameClassicEngineTest {
	private static Phone.StandIns standIns;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = new Phone.StandIns(0);
		// The proxy properties send every HTTP request the app makes to standIns.web, so they must
		// be set before any Phone opens.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIns.web.getPort()));
	}

	@AfterClass
	public static void stopStandIns() throws Exception {
		// Runs once after all tests, so every test in the class shares the same server state.
		standIns.close();
	}

	@Test
	public void roomListSignUpRefusalsThenTheWaitScreen() throws Exception {
		Phone phone = Phone.open();
		// Login completes asynchronously, so waitFor polls the condition for up to 8000 ms instead
		// of checking it once.
		assertTrue(phone.waitFor(() -> ClientPlazz.GetPlazzInstance().GetIsLogin(), 8000));
		tagUserInfo me = (tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem();
		Accounts.Account account = standIns.accounts.byId(me.GetUserID());
		// The lock is on standIns.accounts because the server side reads these same Account
		// objects from its own threads.
		synchronized (standIns.accounts) {
			account.gold = 500; // too little for 元宝赛's 1000
		}
		// The server-side change is invisible to the client until it refreshes, and the wait on
		// me.lGold makes sure the client holds 500 before any room card is judged.
		CAccountUtil.UpdateUserInfo();
		assertTrue(phone.waitFor(() -> me.lGold == 500, 5000));

		// the free rooms, the free one first: name, last reward line, players, fee
		phone.play("tap 430 455", "wait 600");
		assertEquals(ClientPlazz.MS_GAME_CLASSIC, ClientPlazz.GetCurrentViewStatus());
		List<String> seen = phone.texts();
		assertTrue(seen.toString(), seen.containsAll(List.of("新手场", "连胜3场 5PK劵+500金币", "免费", "1人", "金币场", "200金")));

		// the top bar of a later frame is the first frame's (a fresh paint): the solid fill under the gradient
		CGameClassicEngine classic = ClientPlazz.GetClassicEngine();
		// Draws a frame with whatever state mPaint carries after earlier frames, then resets
		// mPaint by reflection and draws again as a first frame would; if drawing left state in
		// the paint, pixel (300, 3) would differ.
		Bitmap later = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		classic.draw(new Canvas(later));
		Field paint = CGameClassicEngine.class.getDeclaredField("mPaint");
		paint.setAccessible(true);
		paint.set(classic, new Paint());
		Bitmap first = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		classic.draw(new Canvas(first));
		// Comparing hex strings makes a failure show both colours in a readable form.
		assertEquals(Integer.toHexString(first.getPixel(300, 3)), Integer.toHexString(later.getPixel(300, 3)));

		// the match rooms; PK赛 without reward lines shows its own fee and no reward (not the free card's)
		CServerManage.GetGameServerItem(2, 0).mMatchRewardMsg.clear();
		phone.play("tap 760 160", "wait 600");
		seen = phone.texts();
		assertTrue(seen.toString(), seen.containsAll(List.of("PK赛", "10PK", "元宝赛", "第5-12名 800金币", "1000金")));
		// The free card's reward line must not carry over onto PK赛's card once that room's own
		// reward list is empty.
		assertTrue(seen.toString(), !seen.contains("连胜3场 5PK劵+500金币"));

		// 元宝赛: its rewards, the condition not met; signing up anyway is refused by the server (7/451)
		phone.play("tap 873 400", "wait 600");
		seen = phone.texts();
		assertTrue(seen.toString(), seen.containsAll(List.of("元宝赛", "第1名 : 100元宝", "第5-12名 : 800金币", "条 件 不 足")));
		phone.play("tap 800 545");
		assertTrue(phone.waitFor(() -> "金币不足，报名需要1000金币".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The refusal leaves gold at 500 on the server, so no fee was taken.
		assertEquals(500, account.gold);
		phone.play("tap 988 150", "wait 600");
		assertEquals(ClientPlazz.MS_GAME_CLASSIC, ClientPlazz.GetCurrentViewStatus());
		// Closing the popup leaves the classic room list showing, with the condition line gone.
		assertTrue(!phone.texts().contains("条 件 不 足"));

		// PK赛: met by the PK; a room logon refused (1/101) shows its reason
		phone.play("tap 405 400", "wait 600");
		assertTrue(phone.texts().contains("10PK 券"));
		synchronized (standIns.accounts) {
			// A different password makes the room logon fail while the platform login stays valid.
			account.password = "22222222";
		}
		phone.play("tap 800 545");
		assertTrue(phone.waitFor(() -> "密码错误，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(ClientPlazz.MS_GAME_CLASSIC, ClientPlazz.GetCurrentViewStatus());

		// signed up: the room's fee (its own, not the other card's) and the wait screen with the counts
		synchronized (standIns.accounts) {
			// Restoring the password lets the next tap on the same sign-up button succeed.
			account.password = "11111111";
		}
		phone.play("tap 800 545");
		assertTrue(phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_GAME_WAIT, 5000));
		assertEquals(40, account.pk);
		assertEquals(40, me.lPK);
		// Gold stays at 500, so the fee was taken from PK and not from the other card's 1000 gold.
		assertEquals(500, me.lGold);
		// The texts are joined so a count line drawn in pieces matches as one; the regex accepts
		// any current count out of 12.
		assertTrue(phone.waitFor(() -> String.join("", phone.texts()).matches(".*人 数 ：\\d+ / 12 \\( 人 \\).*"), 3000));
		// The user id is cast to int to match the entries of the server's waiting list.
		assertTrue(standIns.game.waiting(3).contains((int) me.GetUserID()));
	}
}
