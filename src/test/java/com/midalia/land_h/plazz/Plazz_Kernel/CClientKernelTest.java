package com.midalia.land_h.plazz.Plazz_Kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Lib_Struct.tagUserInfo;

import Net_Struct.CPackMessage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.Plazz_Struct.tagGameServer;
import com.midalia.land_h.plazz.Plazz_Utility.CAccountUtil;
import com.midalia.land_h.plazz.df.PDF;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LogonServer;

/**
 * The kernel against the logon server's stand-in, with Home as the screen that is up: packets come
 * back through the activity's queue (10002) and are routed to Home, which reacts as it does in the
 * program. Home's own sign-in is kept off by an unavailable network, so the test sends.
 */
@RunWith(RobolectricTestRunner.class)
public class CClientKernelTest {

    /** The program's activity without the WeChat and pay SDKs: it only opens Home. */
    public static class Plazz extends ClientPlazz {
        @Override
        protected void OnStartApp() {
            PDF.SendMainMessage(MM_CHANGE_VIEW, MS_HOME, null);
        }

        @Override
        public void wechatShare(int shareType) {
        }
    }

    private LogonServer server;
    private ClientPlazz plazz;
    private CClientKernel kernel;

    @Before
    public void setUp() throws Exception {
        server = new LogonServer(0, new stubs.Accounts()); // the code's 8300 may be taken by a running start
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        plazz = Robolectric.buildActivity(Plazz.class).setup().get();
        await(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_HOME);
        kernel = (CClientKernel) ClientPlazz.GetKernel();
    }

    @After
    public void tearDown() throws Exception {
        kernel.IntemitConnect();
        server.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private void send(CPackMessage pack) {
        kernel.SetSocketReadMode(0);
        assertTrue(kernel.CreateConnect("logon.server.example", server.getPort()));
        assertTrue(kernel.SendSocketData(pack.main, pack.sub, pack.Obj));
    }

    @Test
    public void guestRegistersThenLogsOnAndAWrongPasswordIsRefused() throws Exception {
        String guest = plazz.GetAccountName();
        send(CAccountUtil.CreateRegisterPackage(guest, "11111111"));
        // 100/100 fills "me" before Home sees it; the list ends with 101/200, where Home hangs up
        // and turns to the game server's mode
        await(() -> CServerManage.GetServerItemCount(2) == 2 && plazz.GetIsLogin());
        tagUserInfo me = (tagUserInfo) kernel.GetMeUserItem();
        assertEquals(guest, me.szNickName);
        assertEquals(LogonServer.START_GOLD, me.lGold);
        assertTrue(me.lUserID > 0);
        assertEquals(2, CServerManage.GetServerItemCount(1));
        tagGameServer free = CServerManage.GetGameServerItem(1, 0);
        assertEquals("新手场", free.szServerName);
        assertEquals("localhost", free.szServerUrl);
        assertEquals(8310, free.nServerPort);
        assertEquals("第1名", CServerManage.GetGameServerItem(2, 0).mMatchRewardMsg.get(0).mRank);
        assertFalse(kernel.SendSocketData(100, 2, null));

        plazz.SetIsLogin(false);
        send(CAccountUtil.CreateLogonPackage(guest, "11111111"));
        await(() -> plazz.GetIsLogin());
        tagUserInfo again = (tagUserInfo) kernel.GetMeUserItem();
        assertNotSame(me, again);
        assertEquals(me.lUserID, again.lUserID);

        send(CAccountUtil.CreateLogonPackage(guest, "22222222"));
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(plazz.GetIsLogin());
    }
}
