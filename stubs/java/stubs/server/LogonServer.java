/*
 * Stands in for the game's logon server (the code's logon.server.example:8300), which can't be had.
 * Accounts live in the stubs.Accounts store it shares with the game and web stand-ins. Register
 * (100/3) makes an account or refuses a taken name with code 7 (a taken nickname with 8); logon (100/2) checks the password. Either success answers 100/100 with the account's data, then
 * the notices (100/300), the server list (101/101: the rooms of the game server's stand-in on
 * loopback) and 101/200; a refusal answers 100/101 with a code and its text. A score refresh
 * (100/50) answers 100/51 (CClientKernel.SUB_MB_SCORE_INFO, an id of our choosing) with the account's money.
 */
package stubs.server;

import Net_Utility.Utility;

import com.midalia.land_h.game.Game_Cmd.GDF;
import com.midalia.land_h.plazz.Plazz_Kernel.CClientKernel;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_LogonByAccounts;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_LogonFailure;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_RegisterAccounts;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_ScoreUserID;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_SystemMessage;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import stubs.Accounts;
import stubs.Accounts.Account;

/**
 * Accepts loopback connections on a daemon thread and serves each one on its own daemon thread,
 * reading packets until the client closes and ignoring any main id but the logon one. Register,
 * logon and score refresh all go through the shared Accounts store, and an account's fields are
 * read and written while holding that store's lock. A successful register or logon adds the user
 * to the online set, opens a session and writes the success record by hand at fixed offsets.
 * serverList then builds one record per room and checks that each comes to 664 bytes.
 */
public class LogonServer {
    public static final int PORT = 8300;
    public static final String GAME_HOST = "localhost";
    /** Every room's base score and rank time (minutes, sent in seconds); rooms of type 1 rank their players over it. */
    public static final int BASE_SCORE = 1, RANK_TIME = 30;

    /** A new account's money. */
    public static final long START_GOLD = 10000, START_PK = 50, START_INGOT = 0;

    /** A room of the game server's stand-in, as the server list names it. */
    public static class Room {
        public final int serverId, port, matchType, feeGold, feePK, startUsers;
        public final String name;
        /** {users, ingot, pk, gold} a line: consecutive wins (free rooms) or ranks (match rooms). */
        public final int[][] matchReward;
        /** {users, ingot, pk, gold} a line: ranks over the rank time (free rooms only). */
        public final int[][] rankReward;

        Room(int serverId, String name, int matchType, int feeGold, int feePK, int startUsers, int[][] matchReward, int[][] rankReward) {
            this.serverId = serverId;
            this.port = 8310 + serverId - 1;
            this.name = name;
            this.matchType = matchType;
            this.feeGold = feeGold;
            this.feePK = feePK;
            this.startUsers = startUsers;
            this.matchReward = matchReward;
            this.rankReward = rankReward;
        }
    }

    public static final List<Room> ROOMS = List.of(
            new Room(1, "新手场", 1, 0, 0, 6, new int[][] {{1, 0, 0, 100}, {1, 0, 0, 300}, {1, 0, 5, 500}},
                    new int[][] {{1, 10, 0, 0}, {2, 0, 10, 0}, {7, 0, 0, 200}}),
            new Room(2, "金币场", 1, 200, 0, 6, new int[][] {{1, 0, 0, 400}, {1, 0, 0, 1000}, {1, 5, 0, 1500}},
                    new int[][] {{1, 20, 0, 0}, {2, 0, 20, 0}}),
            new Room(3, "PK赛", 2, 0, 10, 12, new int[][] {{1, 50, 0, 0}, {2, 0, 20, 0}, {7, 0, 0, 500}}, new int[0][]),
            new Room(4, "元宝赛", 2, 1000, 0, 12, new int[][] {{1, 100, 0, 0}, {3, 20, 0, 0}, {8, 0, 0, 800}}, new int[0][]));

    public static final List<String> NOTICES = List.of("欢迎光临，祝您游戏愉快！", "比赛场全天开放，报名满员即开赛。");

    private final Accounts accounts;
    private final java.util.Set<Integer> online = new java.util.HashSet<>();
    private final ServerSocket server;

    public LogonServer(int port, Accounts accounts) throws IOException {
        this.accounts = accounts;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "LogonServer");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the logon and the game server on one account store. */
    public static void main(String[] args) throws Exception {
        Accounts accounts = new Accounts();
        new LogonServer(PORT, accounts);
        GameServer.start(accounts);
        System.out.println("logon server stand-in on 127.0.0.1:" + PORT + ", game server's rooms from " + ROOMS.get(0).port);
        Thread.currentThread().join();
    }

    /** The port listened on (the one asked for, or the one the system gave for 0). */
    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        try {
            while (true) {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "LogonClient");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serve(Socket s) {
        try {
            StubChannel ch = new StubChannel(s);
            StubChannel.Packet p;
            while ((p = ch.read()) != null) {
                if (p.main != CClientKernel.MDM_MB_LOGON) continue;
                if (p.sub == 3) {
                    CMD_MB_RegisterAccounts reg = new CMD_MB_RegisterAccounts();
                    reg.ReadFromByteArray(p.body, 0);
                    if (reg.szAccounts.trim().isEmpty() || reg.szLogonPass.isEmpty()) {
                        fail(ch, 1, "帐号和密码不能为空");
                    } else if (accounts.byAccounts(reg.szAccounts) != null) {
                        fail(ch, 7, "该帐号已被注册");
                    } else {
                        Account a = accounts.add(reg.szAccounts, reg.szLogonPass,
                                reg.szNickName.isEmpty() ? reg.szAccounts : reg.szNickName);
                        if (a == null) {
                            fail(ch, 8, "该昵称已被使用");
                        } else {
                            synchronized (accounts) {
                                a.faceId = reg.nFaceID;
                                a.gender = reg.cbGender;
                                a.gold = START_GOLD;
                                a.pk = START_PK;
                                a.ingot = START_INGOT;
                            }
                            logonSuccess(ch, a);
                        }
                    }
                } else if (p.sub == 2) {
                    CMD_MB_LogonByAccounts logon = new CMD_MB_LogonByAccounts();
                    logon.ReadFromByteArray(p.body, 0);
                    Account a = accounts.byAccounts(logon.szAccounts);
                    if (a == null) fail(ch, 2, "帐号不存在");
                    else if (!a.password.equals(logon.szPassWord)) fail(ch, 3, "密码错误");
                    else logonSuccess(ch, a);
                } else if (p.sub == 50) {
                    CMD_MB_ScoreUserID score = new CMD_MB_ScoreUserID();
                    score.ReadFromByteArray(p.body, 0);
                    Account a = accounts.byId(score.dwUserID);
                    if (a != null && a.password.equals(score.szPassword)) {
                        byte[] b = new byte[28];
                        synchronized (accounts) {
                            Utility.write4byte(b, a.userId, 0);
                            Utility.write8byte(b, a.gold, 4);
                            Utility.write8byte(b, a.pk, 12);
                            Utility.write8byte(b, a.ingot, 20);
                        }
                        ch.send(CClientKernel.MDM_MB_LOGON, CClientKernel.SUB_MB_SCORE_INFO, b, b.length);
                    }
                }
            }
        } catch (IOException e) {
            // client gone or sent garbage: drop the connection
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static void fail(StubChannel ch, int code, String text) throws IOException {
        CMD_MB_LogonFailure f = new CMD_MB_LogonFailure();
        f.lErrorCode = code;
        f.szDescribeString = text;
        ch.send(CClientKernel.MDM_MB_LOGON, CClientKernel.SUB_MB_LOGON_FAILURE, f);
    }

    private void logonSuccess(StubChannel ch, Account a) throws IOException {
        int players;
        synchronized (this) {
            online.add(a.userId);
            players = online.size();
        }
        String session = accounts.newSession(a);
        System.out.println("[logon] " + a.accounts + ": user " + a.userId + ", session " + session);
        // CMD_MB_LogonSuccess, 173 bytes
        byte[] b = new byte[173];
        int i = 0;
        synchronized (accounts) {
            Utility.write2byte(b, a.faceId, i);
            i += 2;
            b[i++] = a.gender;
            Utility.write4byte(b, a.userId, i);
            Utility.write4byte(b, gameId(a), i + 4);
            Utility.write4byte(b, (int) a.experience, i + 8);
            Utility.write4byte(b, 0, i + 12);
            i += 16;
            Utility.write8byte(b, a.gold, i);
            Utility.write8byte(b, a.pk, i + 8);
            Utility.write8byte(b, a.ingot, i + 16);
            i += 24;
            Utility.stringToWcharUnicodeBytes(b, a.nickName, i, 64);
        }
        Utility.stringToWcharUnicodeBytes(b, session, i + 64, 66);
        ch.send(CClientKernel.MDM_MB_LOGON, CClientKernel.SUB_MB_LOGON_SUCCESS, b, b.length);

        for (String n : NOTICES) {
            CMD_MB_SystemMessage m = new CMD_MB_SystemMessage();
            m.szDescribeString = n;
            ch.send(CClientKernel.MDM_MB_LOGON, 300, m);
        }
        byte[] list = serverList(players);
        ch.send(101, 101, list, list.length);
        ch.send(101, 200, null);
    }

    /** The game id shown for an account. */
    static int gameId(Account a) {
        return 100000 + a.userId;
    }

    /** The rooms as tagGameServer records of 664 bytes (CServerManage.onSubServerList). */
    static byte[] serverList(int players) {
        byte[] b = new byte[664 * ROOMS.size()];
        int i = 0;
        for (Room r : ROOMS) {
            int start = i;
            Utility.write2byte(b, GDF.KIND_ID, i);
            Utility.write2byte(b, 1, i + 2);
            Utility.write2byte(b, r.serverId, i + 4);
            Utility.write2byte(b, r.serverId, i + 6);
            Utility.write2byte(b, r.port, i + 8);
            i += 10;
            Utility.write4byte(b, players, i); // accounts logged on since the start
            Utility.write4byte(b, 500, i + 4);
            i += 8;
            Utility.stringToWcharUnicodeBytes(b, GAME_HOST, i, 64);
            Utility.stringToWcharUnicodeBytes(b, r.name, i + 64, 64);
            i += 128;
            Utility.write8byte(b, BASE_SCORE, i);
            Utility.write8byte(b, r.feeGold, i + 8); // least gold to enter
            i += 16;
            b[i++] = (byte) r.matchType;
            b[i++] = 0; // starts when full
            Utility.write2byte(b, r.startUsers, i);
            i += 10; // wMonth, wDay, wHour, wMintue: no set time
            Utility.write4byte(b, r.feeGold, i);
            Utility.write4byte(b, r.feePK, i + 4);
            i += 8;
            i = writeRewards(b, i, r.matchReward);
            i = writeRewards(b, i, r.rankReward);
            Utility.write2byte(b, RANK_TIME * 60, i); // rank time, seconds (the game view's countdown)
            i += 2;
            if (i - start != 664) throw new IllegalStateException("record of " + (i - start));
        }
        return b;
    }

    /** Ten tagReward records of 24 bytes; lines past the given ones stay zero. */
    private static int writeRewards(byte[] b, int i, int[][] lines) {
        for (int n = 0; n < 10; n++, i += 24) {
            if (n >= lines.length) continue;
            Utility.write2byte(b, n + 1, i);
            Utility.write2byte(b, lines[n][0], i + 2);
            Utility.write4byte(b, lines[n][1], i + 4);
            Utility.write4byte(b, lines[n][2], i + 8);
            Utility.write4byte(b, lines[n][3], i + 12);
        }
        return i;
    }
}
