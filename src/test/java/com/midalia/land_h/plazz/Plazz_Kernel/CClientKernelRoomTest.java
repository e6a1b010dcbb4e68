package com.midalia.land_h.plazz.Plazz_Kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.midalia.land_h.game.Game_Engine.CGameClientEngine;
import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.Plazz_Utility.CAccountUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Accounts;
import stubs.server.GameServer;
import stubs.server.LogonServer;

/** The kernel's routing of the room messages against the game server's stand-in: room logon, sign-up, table, deal. */
@RunWith(RobolectricTestRunner.class)
public class CClientKernelRoomTest {
    private final Accounts accounts = new Accounts();
    private LogonServer logon;
    private GameServer game;
    private CClientKernel kernel;

    @Before
    public void setUp() throws Exception {
        logon = new LogonServer(0, accounts); // the code's 8300 may be taken by a running start
        game = GameServer.start(accounts);
        game.robotMin = 100;
        game.robotMax = 150;
        game.seatDelay = 50;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ClientPlazz plazz = Robolectric.buildActivity(CClientKernelTest.Plazz.class).setup().get();
        waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_HOME);
        kernel = (CClientKernel) ClientPlazz.GetKernel();
        // the guest signs in (Home's own sign-in is kept off) and gets the server list
        kernel.SetSocketReadMode(CClientKernel.READ_MODE_LOGON);
        assertTrue(kernel.CreateConnect("logon.server.example", logon.getPort()));
        assertTrue(kernel.SendSocketData(100, 3, CAccountUtil.CreateRegisterPackage(plazz.GetAccountName(), "11111111").Obj));
        waitFor(() -> plazz.GetIsLogin() && CServerManage.GetServerItemCount(1) == 2);
    }

    @After
    public void tearDown() throws Exception {
        kernel.IntemitConnect();
        game.close();
        logon.close();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** As home's quick start does: read the room's messages, then enter a room of the server list. */
    private void enterRoom(int index) {
        kernel.SetSocketReadMode(CClientKernel.READ_MODE_GAME);
        assertTrue(CServerManage.onNormalEnterRoom(1, index));
    }

    @Test
    public void signUpWaitsThenSeatsMeAtATableAndDeals() throws Exception {
        enterRoom(0);
        // 1/102 → 7/411 → 7/450, 7/461: the wait screen, while robots sign up
        waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_GAME_WAIT);
        // 7/462, the table's users (3/100), 100/102 → game option → 100/100, 100/101: the game view; then the deal
        CGameClientEngine engine = (CGameClientEngine) ClientPlazz.GetGameClientEngine();
        waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_GAME && engine.m_nHandCardCount > 0);
        assertEquals(36, engine.m_nHandCardCount);
        int me = kernel.GetMeChairID();
        assertTrue(me >= 0 && me < 6);
        for (int chair = 0; chair < 6; chair++) assertNotNull(kernel.GetTableUserItem(chair));
        assertEquals(kernel.GetMeUserItem(), kernel.GetTableUserItem(me));
        assertEquals(GameServer.LIFE, kernel.GetMeUserItem().GetUserScore());
    }
}
