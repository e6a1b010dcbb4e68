/*
 * Tests the personal details screen opened from home's avatar, and its nickname popup. It adds a
 * second account first so that one nickname is taken. It then checks the empty, taken,
 * stale-session and successful answers, and confirms the new name on the server, the details
 * screen and home. The stale session is made by replacing the account's session and is undone by
 * putting the saved one back.
 */
package com.midalia.land_h.plazz.Plazz_Fram.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.midalia.land_h.plazz.ClientPlazz;

import Lib_Struct.tagUserInfo;
import stubs.Accounts;
import stubs.host.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CGamePersonalEngineTest {
	private static Phone.StandIns standIns;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = new Phone.StandIns(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIns.web.getPort()));
	}

	@AfterClass
	public static void stopStandIns() throws Exception {
		standIns.close();
	}

	/** The avatar opens my details; the nickname popup's answers: taken, no such user, changed; back. */
	@Test
	public void nicknameFromAvatar() throws Exception {
		// Added before the phone opens so the nickname already exists when the popup submits it.
		standIns.accounts.add("other", "pw", "小明");
		Phone phone = Phone.open();
		assertTrue(phone.waitFor(() -> ClientPlazz.GetPlazzInstance().GetIsLogin(), 8000));
		tagUserInfo me = (tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem();
		Accounts.Account account = standIns.accounts.byId(me.GetUserID());
		String guest = me.GetNickName();

		phone.play("tap 155 47", "wait 500");
		assertTrue(ClientPlazz.IsViewEngineShow(ClientPlazz.MS_API_PERSONAL));
		// The nickname shows cut to 8 characters plus "..", so the guest name is at least 8 long,
		// or substring would throw.
		assertTrue(phone.texts().containsAll(java.util.List.of(guest.substring(0, 8) + "..", "10000")));

		phone.play("tap 940 190", "wait 500", "tap 640 508", "wait 500");
		assertEquals("新昵称不能为空", ShadowToast.getTextOfLatestToast());
		// Refusing an empty name leaves the details with the original name.
		assertTrue(phone.texts().contains(guest));

		phone.play("tap 750 390", "text 小明", "tap 640 508");
		assertTrue(phone.waitFor(() -> "昵称重复".equals(ShadowToast.getTextOfLatestToast()), 5000));

		String session = account.sessionId;
		// After this, the client's session no longer matches the server's, so the change finds no
		// user and the nickname is untouched.
		standIns.accounts.newSession(account);
		phone.play("tap 640 508");
		assertTrue(phone.waitFor(() -> "未找到用户".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(guest, account.nickName);

		// Restoring the saved session makes the client's requests valid again.
		account.sessionId = session;
		// The field still holds the earlier text, so the typed words are appended and the name
		// becomes the two joined.
		phone.play("tap 750 390", "text 二号", "tap 640 508");
		assertTrue(phone.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("小明二号", account.nickName);
		phone.pass(200);
		assertTrue(phone.texts().contains("小明二号"));
		// Success closes the popup, whose original-name label disappears.
		assertFalse(phone.texts().contains("原 昵 称："));

		phone.play("tap 1210 47", "wait 500");
		assertTrue(ClientPlazz.IsViewEngineShow(ClientPlazz.MS_HOME));
		assertTrue(phone.texts().contains("小明二号"));
	}
}
