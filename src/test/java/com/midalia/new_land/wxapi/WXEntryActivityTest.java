/*
 * Reaches the reward screen through CRewardViewEngineTest's helpers: a room is entered and a free
 * match's game-over message arrives from the server. The test then taps share once for each WeChat
 * answer, chosen through the system property stubs.wechat.answer. Each answer must show its toast
 * and return to NewLandActivity with the reward screen still up. The property is cleared after the
 * class so it doesn't carry over to other tests.
 */
package com.midalia.new_land.wxapi;

import static com.midalia.land_h.plazz.Plazz_Fram.Game.Reward.CRewardViewEngineTest.fromServer;
import static com.midalia.land_h.plazz.Plazz_Fram.Game.Reward.CRewardViewEngineTest.gameOverFree;
import static com.midalia.land_h.plazz.Plazz_Fram.Game.Reward.CRewardViewEngineTest.me;
import static com.midalia.land_h.plazz.Plazz_Fram.Game.Reward.CRewardViewEngineTest.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.midalia.land_h.NewLandActivity;
import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.Game.Reward.CRewardViewEngineTest;
import com.midalia.land_h.plazz.Plazz_Kernel.CClientKernel;

import stubs.host.Phone;

/** The reward screen's share to WeChat, WeChat's three answers, the share report when it went out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WXEntryActivityTest {
	private static Phone.StandIns standIns;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = new Phone.StandIns(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIns.web.getPort()));
	}

	@AfterClass
	public static void stopStandIns() throws Exception {
		System.clearProperty("stubs.wechat.answer");
		standIns.close();
	}

	@Test
	public void theRewardScreensShareShowsWeChatsAnswerAndReportsASentShare() throws Exception {
		Phone phone = CRewardViewEngineTest.inTheRoomNotPlaying(standIns);
		fromServer(CClientKernel.MDM_GR_MATCH, CClientKernel.SUB_GR_MATCH_GAME_OVER_FREE, gameOverFree(4, 60, 0, false));
		assertTrue(phone.waitFor(() -> showing(ClientPlazz.MS_GAME_REWARD), 3000));

		String[][] answers = {{"ok", "分享成功"}, {"cancel", "分享取消"}, {"deny", "分享拒绝"}};
		for (String[] answer : answers) {
			// The property is set before each tap so that the share started by that tap gets this
			// answer.
			System.setProperty("stubs.wechat.answer", answer[0]);
			phone.play("tap 410 672", "wait 1000");
			assertTrue(answer[1], phone.waitFor(() -> answer[1].equals(ShadowToast.getTextOfLatestToast()), 3000));
			// WeChat's answer closes WXEntryActivity: the reward screen is back
			assertTrue(phone.waitFor(() -> phone.top() instanceof NewLandActivity, 3000));
			assertTrue(showing(ClientPlazz.MS_GAME_REWARD));
		}
		// Only the share that went out, the "ok" pass, is reported, so the list holds the user's
		// ID once. The cancel and deny answers add nothing.
		assertEquals(Arrays.asList(me().lUserID), standIns.web.getShares());

		// back leaves the match for the room list
		phone.play("tap 1212 48", "wait 1000");
		assertTrue(phone.waitFor(() -> showing(ClientPlazz.MS_GAME_CLASSIC), 3000));
	}
}
