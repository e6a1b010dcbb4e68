/*
 * Drives SDMCPActivity through Phone. A start command with userID, cId and sessionId extras opens
 * the pay page, whose first URL is built from the user, the session, the order the web server last
 * created, and cId. Reaching the order list starts a result poll that standIns' web server counts.
 * Marking the order paid closes the page with a toast, and back keys step through the WebView's
 * history before a dialog asks whether to leave.
 */
package com.midalia.new_land.sdmcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.midalia.land_h.NewLandActivity;
import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.new_land.R;

import Lib_Struct.tagUserInfo;
import stubs.host.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SDMCPActivityTest {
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

	/**
	 * Started with its extras, the page loads the order; the order list starts polling (once, however
	 * often it is reached); unpaid keeps it open, paid closes it; back walks the pages, then asks, and
	 * leaving stops the poll.
	 */
	@Test
	public void payPage() throws Exception {
		Phone phone = Phone.open();
		assertTrue(phone.waitFor(() -> ClientPlazz.GetPlazzInstance().GetIsLogin(), 8000));
		tagUserInfo me = (tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem();
		// --el, --ei and --es give the extras' types: long for userID, int for cId and string for
		// sessionId.
		String start = "start " + SDMCPActivity.class.getName() + " --el userID " + me.GetUserID() + " --ei cId 2 --es sessionId "
				+ me.GetSessionID();
		String orderList = "link http://api.server.example/mfp/orderList.jsp?userId=" + me.GetUserID();

		phone.play(start);
		assertTrue(phone.top() instanceof SDMCPActivity);
		WebView page = phone.top().findViewById(R.id.wv);
		String order = standIns.web.getLastPayOrder();
		assertEquals("http://api.server.example/mfp/order/" + me.GetUserID() + "/" + me.GetSessionID() + "/" + order + "/2",
				page.copyBackForwardList().getItemAtIndex(0).getUrl());

		int polls = standIns.web.getResultRequests();
		// The order list is reached twice, with a back in between, yet only one more result
		// request may arrive within 1.5 s. Reaching it again therefore must not start a second
		// poll.
		phone.play(orderList, "key back", orderList, "wait 1500");
		assertEquals(polls + 1, standIns.web.getResultRequests());
		assertTrue(phone.top() instanceof SDMCPActivity);
		// markPaid returns true for the known order. The poll must then see the order paid and
		// close the activity within 6 s.
		assertTrue(standIns.web.markPaid(order));
		assertTrue(phone.waitFor(() -> phone.top() instanceof NewLandActivity, 6000));
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

		phone.play(start, orderList, "key back");
		assertTrue(phone.top() instanceof SDMCPActivity);
		page = phone.top().findViewById(R.id.wv);
		// With a page in its history, back steps the WebView back once instead of closing the
		// activity.
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		phone.play("key back");
		assertEquals("是否结束本次兑换?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With the dialog showing, this tap leaves the activity, as the NewLandActivity check
		// confirms.
		phone.play("tap 483 463", "wait 100");
		assertTrue(phone.top() instanceof NewLandActivity);
		// the page's poll ends with it
		polls = standIns.web.getResultRequests();
		// Six seconds pass with no new result request, so the poll stopped when the page closed.
		phone.play("wait 6000");
		assertEquals(polls, standIns.web.getResultRequests());
	}
}
