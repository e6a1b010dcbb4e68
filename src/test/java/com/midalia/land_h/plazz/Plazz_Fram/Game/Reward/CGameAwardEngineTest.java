package com.midalia.land_h.plazz.Plazz_Fram.Game.Reward;

import static com.midalia.land_h.plazz.Plazz_Fram.Game.Reward.CRewardViewEngineTest.fromServer;
import static com.midalia.land_h.plazz.Plazz_Fram.Game.Reward.CRewardViewEngineTest.me;
import static com.midalia.land_h.plazz.Plazz_Fram.Game.Reward.CRewardViewEngineTest.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Net_Utility.Utility;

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
import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.Plazz_Kernel.CClientKernel;

import stubs.Accounts.Account;
import stubs.host.Phone;

/**
 * Match rooms: a first game over with tables still playing (7/475) gives the match-wait screen; the
 * match's end gives the award screen with the rank and the prize of 7/479 (none with 7/478): share, continue
 * to the same room, home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CGameAwardEngineTest {
	private static Phone.StandIns standIns;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = new Phone.StandIns(0);
		standIns.game.seatDelay = 60000; // no table opens while the test runs
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIns.web.getPort()));
	}

	@AfterClass
	public static void stopStandIns() throws Exception {
		standIns.close();
	}

	/** CMD_GR_MatchOver / CMD_GR_MatchReward: the rank and its prize. */
	private static byte[] matchOver(int rank, int ingot, int pk, int gold) {
		// Rank is 2 bytes at 0, then ingot, PK and gold are 4-byte values at 2, 6 and 10. Bytes 14
		// to 21 stay zero.
		byte[] b = new byte[22];
		Utility.write2byte(b, rank, 0);
		Utility.write4byte(b, ingot, 2);
		Utility.write4byte(b, pk, 6);
		Utility.write4byte(b, gold, 10);
		return b;
	}

	@Test
	public void aMatchWaitsForTheOtherTablesThenAwardsTheRanksPrize() throws Exception {
		Phone phone = Phone.open();
		// Waits for login and for the match list to hold both rooms, so index 0 of list 2 exists
		// for onNormalEnterRoom.
		assertTrue(phone.waitFor(() -> ClientPlazz.GetPlazzInstance().GetIsLogin() && CServerManage.GetServerItemCount(2) == 2, 10000));
		Account held = standIns.accounts.byId(me().lUserID);
		synchronized (standIns.accounts) {
			// Set under the accounts monitor, as every change to a held account in these tests is.
			held.pk = 0;
		}
		// the PK赛's sign-up is refused (no PK券 on the server); the room stays connected
		phone.play("tap 430 450", "wait 1000");
		// Posted to the top activity's UI thread rather than called from the test thread.
		phone.top().runOnUiThread(() -> CServerManage.onNormalEnterRoom(2, 0));
		assertTrue(phone.waitFor(() -> "PK券不足，报名需要10PK券".equals(ShadowToast.getTextOfLatestToast()), 5000));

		// the player's table is done, one table still plays (score 4, rank 3 of 12)
		byte[] out = new byte[14];
		// Score 4 is written as 8 bytes at 0, rank 3 at 8, 12 players at 10, and at 12 the count
		// of tables still playing.
		Utility.write8byte(out, 4, 0);
		Utility.write2byte(out, 3, 8);
		Utility.write2byte(out, 12, 10);
		Utility.write2byte(out, 1, 12);
		fromServer(CClientKernel.MDM_GR_MATCH, CClientKernel.SUB_GR_MATCH_GAME_OVER_OUT, out);
		assertTrue(phone.waitFor(() -> showing(ClientPlazz.MS_GAME_MATCH_WAIT), 3000));
		phone.play("wait 500", "shot target/match-wait-screen.png");

		// out of the final at rank 2: 20 PK券 (the stand-in pays the account; the screen credits the client's record)
		long pk = me().lPK, gold = me().lGold, ingot = me().lIngot;
		fromServer(CClientKernel.MDM_GR_MATCH, CClientKernel.SUB_GR_MATCH_REWARD, matchOver(2, 0, 20, 0));
		assertTrue(phone.waitFor(() -> showing(ClientPlazz.MS_GAME_AWARD), 3000));
		phone.play("wait 500", "shot target/award-screen.png");
		// Only PK moves, by the prize of 20. Gold and ingot stay the same because those parts of
		// the prize are 0.
		assertEquals(Arrays.asList(pk + 20, gold, ingot), Arrays.asList(me().lPK, me().lGold, me().lIngot));

		// share: WeChat (its stand-in, answering ok) opens WXEntryActivity, which reports the share
		phone.play("tap 640 575", "wait 1000");
		assertTrue(phone.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertTrue(phone.waitFor(() -> phone.top() instanceof NewLandActivity, 3000));
		assertEquals(Arrays.asList(me().lUserID), standIns.web.getShares());

		// continue: the same room again, signed up (the fee taken), the wait screen
		synchronized (standIns.accounts) {
			// 50 PK on the server lets the new sign-up pass, and the fee of 10 leaves 40, as
			// checked below.
			held.pk = 50;
		}
		phone.play("tap 924 575", "wait 1000");
		assertTrue(phone.waitFor(() -> showing(ClientPlazz.MS_GAME_WAIT), 5000));
		assertEquals(40, held.pk);

		// that match ends without a prize (7/478): nothing credited; home
		long signedUp = me().lPK;
		fromServer(CClientKernel.MDM_GR_MATCH, CClientKernel.SUB_GR_MATCH_OVER, matchOver(11, 0, 0, 0));
		assertTrue(phone.waitFor(() -> showing(ClientPlazz.MS_GAME_AWARD), 3000));
		assertEquals(signedUp, me().lPK);
		// The home button returns to MS_HOME.
		phone.play("tap 356 575", "wait 1000");
		assertTrue(phone.waitFor(() -> showing(ClientPlazz.MS_HOME), 3000));
	}
}
