/*
 * Stands in for the game's room servers (a game's server is not rebuilt): one listener on loopback for
 * each room of LogonServer.ROOMS (the server list the logon stand-in sends names them, host and port),
 * one thread a client, and one game thread holding the rooms, tables and matches, answering each
 * message from what the client sent and what it holds (the accounts of the shared stubs.Accounts store,
 * lives, scores, hands). GameTable plays the games; robots fill the seats people leave empty.
 *
 * Room logon 1/2 (CMD_GR_LogonMobile): 1/100, 2/101 (CMD_GR_ConfigServer), 2/103, the user's own 3/100
 * and 1/102; an unknown user id or a wrong password gets 1/101 (CMD_GR_LogonFailure) with the reason.
 * Sign-up 7/411: the room's fee is taken and 7/450 then 7/461 {signed up, needed} answer, or 7/451
 * (CMD_GR_MatchFail) gives the reason. Robots then sign up one every seatDelay ms (7/461 each); at the
 * room's start count 7/462 follows and tables of six open: 3/100 for the six seats, 100/102; the game
 * option 100/1 gets 100/100 (free), 100/101 (the base score) and the room's match line (7/473
 * CMD_GR_MatchGameFree in free rooms; in match rooms 7/476 CMD_GR_MatchGameOutPre for the first games,
 * 7/477 CMD_GR_MatchGameOutFinal for the final), then the deal.
 * After a game (GameTable's 106), 3/101 for the six seats, then
 * - free rooms (type 1, played with a life): 7/474 CMD_GR_MatchGameOverFree. Continue 7/416 signs up
 *   for the next game (no fee); 7/414 gets the life prices 7/454; buy 7/415 answers 7/455 (gold taken,
 *   life added) or 7/456. A team win pays the room's reward line for the consecutive wins;
 * - match rooms (type 2, two tables): after the first game 7/475 CMD_GR_MatchGameOverOut; when every
 *   table has played, the best six by score play a final, the others are out; out or through the final,
 *   a player gets 7/479 CMD_GR_MatchReward (its rank's prize, paid) or 7/478 CMD_GR_MatchOver (none).
 * Quit 7/413 or a lost connection drops the player and stops its table; drop(userId) closes a client's
 * connection from this side. Ids: CClientKernel's and GDF's constants, and names below for the ids the
 * client's code writes as plain numbers.
 *
 * GameServer.start(accounts) listens on every room's port; close() closes everything; waiting(serverId) names the
 * users a room holds for its next tables.
 */
package stubs.server;

import static com.midalia.land_h.plazz.Plazz_Kernel.CClientKernel.*;

import Net_Struct.Cmd;

import Net_Utility.Utility;

import com.midalia.land_h.game.Game_Cmd.GDF;
import com.midalia.land_h.plazz.cmd.Game.CMD_GR_MatchBuy;
import com.midalia.land_h.plazz.cmd.SERVERLIST.CMD_GR_ConfigServer;
import com.midalia.land_h.plazz.cmd.SERVERLIST.CMD_GR_LogonFailure;
import com.midalia.land_h.plazz.cmd.SERVERLIST.CMD_GR_LogonMobile;
import com.midalia.land_h.plazz.cmd.User.CMD_GR_UserScore;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import stubs.Accounts;
import stubs.Accounts.Account;

public class GameServer {
    /* Ids the client's code writes as plain numbers */
    static final int SUB_GR_LOGON_MOBILE = 2, SUB_GR_LOGON_SUCCESS = 100, SUB_GR_LOGON_FINISH = 102, SUB_GR_CONFIG_FINISH = 103;
    static final int SUB_GR_MATCH_SIGNUP = 411, SUB_GR_MATCH_QUIT = 413, SUB_GR_MATCH_PRICE_ASK = 414,
            SUB_GR_MATCH_BUY = 415, SUB_GR_MATCH_CONTINUE = 416, SUB_GR_MATCH_SIGNUP_SUCCESS = 450,
            SUB_GR_MATCH_FAIL = 451, SUB_GR_MATCH_PRICE = 454, SUB_GR_MATCH_BUY_SUCCESS = 455,
            SUB_GR_MATCH_BUY_FAIL = 456, SUB_GR_MATCH_NUM = 461, SUB_GR_MATCH_START = 462, SUB_GR_MATCH_GAME_FREE = 473;
    /** User status in 3/100 (0 = gone, CClientKernel). */
    static final int US_FREE = 1, US_PLAYING = 5;

    /** Life at a free room's sign-up, in base scores; below one base score it has to be bought up. */
    public static final int LIFE = 10;
    /** Seconds the reward screen waits for continue. */
    public static final int REST_TIME = 60;
    /** Life for sale (7/454): gold and the life it buys. */
    public static final int[] BUY_GOLD = {100, 200, 500, 1000, 2000}, BUY_LIFE = {5, 10, 25, 50, 100};
    private static final int ROBOT_ID = 900000;

    /**
     * Settings: a robot acts robotMin..robotMax ms after its turn comes; robots sign up one every
     * seatDelay ms, and a table deals seatDelay ms after the scene; a match's final opens stagePause ms
     * after its first games end (the time of the client's result screen).
     */
    public volatile int robotMin = 300, robotMax = 800, seatDelay = 500, stagePause = 6000;
    final Random random = new Random();

    /** A room's player, a person (with a client) or a robot; the room keeps it from game to game. */
    static final class Player {
        final int userId, faceId;
        final byte gender;
        final String nickName;
        final RoomState room;
        /** A person's connection; null for a robot. */
        Client client;
        /** Free rooms: the life; match rooms: the match score. */
        long score;
        /** Free rooms: game scores summed, the room's rank list. */
        long rankScore;
        /** Consecutive team wins; games won and lost; rank in the last game. */
        int winning, wins, losses, grade;
        GameTable table;
        int chair = GameTable.NONE;
        Match match;

        Player(RoomState room, int userId, String nickName, int faceId, byte gender) {
            this.room = room;
            this.userId = userId;
            this.nickName = nickName;
            this.faceId = faceId;
            this.gender = gender;
        }
    }

    /** A room: its listener, its players so far, those signed up and waiting for a table. */
    private static final class RoomState {
        final LogonServer.Room info;
        final ServerSocket listener;
        final Map<Integer, Player> players = new LinkedHashMap<>();
        final List<Player> waiting = new ArrayList<>();
        int robots, tables;
        boolean filling;

        RoomState(LogonServer.Room info) throws IOException {
            this.info = info;
            listener = new ServerSocket(info.port, 50, InetAddress.getLoopbackAddress());
        }
    }

    /** A match room's match: its entrants, the tables still playing, stage 1 (first games) or 2 (final). */
    private static final class Match {
        final RoomState room;
        final List<Player> entrants;
        final List<GameTable> playing = new ArrayList<>();
        int stage = 1;

        Match(RoomState room, List<Player> entrants) {
            this.room = room;
            this.entrants = entrants;
        }
    }

    /** One client connection; its thread reads and hands every packet to the game thread. */
    final class Client extends Thread {
        final StubChannel channel;
        final RoomState room;
        volatile Account account;
        Player player;

        Client(Socket socket, RoomState room) throws IOException {
            super("GameClient");
            setDaemon(true);
            channel = new StubChannel(socket);
            this.room = room;
        }

        @Override
        public void run() {
            try {
                StubChannel.Packet p;
                while ((p = channel.read()) != null) {
                    StubChannel.Packet packet = p;
                    execute(() -> onPacket(this, packet));
                }
            } catch (IOException e) {
                // client gone, dropped or sent garbage
            } finally {
                channel.close();
                clients.remove(this);
                execute(() -> onGone(this));
            }
        }

        void send(int main, int sub, byte[] body) {
            try {
                channel.send(main, sub, body, body.length);
            } catch (IOException e) {
                channel.close(); // the reader ends and drops the player
            }
        }

        void send(int main, int sub, Cmd cmd) {
            byte[] b = new byte[1024];
            send(main, sub, Arrays.copyOf(b, cmd.WriteToByteArray(b, 0)));
        }
    }

    private final Accounts accounts;
    private final List<RoomState> rooms = new ArrayList<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService game = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "GameServer");
        t.setDaemon(true);
        return t;
    });
    private final long started = System.currentTimeMillis();

    private GameServer(Accounts accounts) {
        this.accounts = accounts;
    }

    /** The game server, listening on every room's port of LogonServer.ROOMS, with the given account store. */
    public static GameServer start(Accounts accounts) throws IOException {
        GameServer server = new GameServer(accounts);
        try {
            for (LogonServer.Room info : LogonServer.ROOMS) {
                RoomState room = new RoomState(info);
                server.rooms.add(room);
                Thread t = new Thread(() -> server.acceptLoop(room), "GameServer " + info.port);
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            server.close();
            throw e;
        }
        return server;
    }

    public void close() {
        for (RoomState room : rooms) {
            try {
                room.listener.close();
            } catch (IOException e) {
                // already closed
            }
        }
        for (Client c : clients) c.channel.close();
        game.shutdownNow();
    }

    /** Closes the connections of this user from the server's side (a lost connection); false when it has none. */
    public boolean drop(long userId) {
        boolean found = false;
        for (Client c : clients) {
            Account a = c.account;
            if (a != null && a.userId == userId) {
                c.channel.close();
                found = true;
            }
        }
        return found;
    }

    /** The user ids signed up in the room of this server id and waiting for a table, read on the game thread. */
    public List<Integer> waiting(int serverId) {
        List<Integer> ids = new CopyOnWriteArrayList<>();
        try {
            game.submit(() -> {
                for (RoomState room : rooms) {
                    if (room.info.serverId == serverId) room.waiting.forEach(p -> ids.add(p.userId));
                }
            }).get();
        } catch (InterruptedException | java.util.concurrent.ExecutionException e) {
            throw new IllegalStateException(e);
        }
        return ids;
    }

    private void acceptLoop(RoomState room) {
        try {
            while (true) {
                Client c = new Client(room.listener.accept(), room);
                clients.add(c);
                c.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    void execute(Runnable r) {
        schedule(r, 0);
    }

    void schedule(Runnable r, int ms) {
        try {
            game.schedule(() -> {
                try {
                    r.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }, ms, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            // stopped
        }
    }

    int robotDelay() {
        return robotMin + random.nextInt(Math.max(1, robotMax - robotMin + 1));
    }

    void send(Player p, int main, int sub, byte[] body) {
        if (p.client != null) p.client.send(main, sub, body);
    }

    private void onPacket(Client c, StubChannel.Packet p) {
        Player me = c.player;
        if (p.main == MDM_GR_LOGON && p.sub == SUB_GR_LOGON_MOBILE) {
            roomLogon(c, p.body);
        } else if (me == null) {
            return; // not logged on to the room
        } else if (p.main == MDM_GR_MATCH) {
            switch (p.sub) {
            case SUB_GR_MATCH_SIGNUP:
                signUp(c);
                break;
            case SUB_GR_MATCH_QUIT:
                leave(me);
                break;
            case SUB_GR_MATCH_CONTINUE:
                if (c.room.info.matchType != 1 || me.table != null || me.match != null || c.room.waiting.contains(me)) break;
                if (me.score < LogonServer.BASE_SCORE) fail(c, "生命值不足，请先补充生命值");
                else join(c.room, me);
                break;
            case SUB_GR_MATCH_PRICE_ASK:
                byte[] b = new byte[40]; // CMD_GR_MatchBuyPrice
                for (int i = 0; i < 5; i++) {
                    Utility.write4byte(b, BUY_GOLD[i], i * 4);
                    Utility.write4byte(b, BUY_LIFE[i], 20 + i * 4);
                }
                c.send(MDM_GR_MATCH, SUB_GR_MATCH_PRICE, b);
                break;
            case SUB_GR_MATCH_BUY:
                buyLife(c, p.body);
                break;
            }
        } else if (p.main == MDM_GF_FRAME && p.sub == SUB_GF_GAME_OPTION) {
            gameOption(me);
        } else if (p.main == MDM_GF_GAME && me.table != null && !me.table.over) {
            me.table.onMessage(me.chair, p.sub, p.body);
        }
    }

    private void onGone(Client c) {
        Player p = c.player;
        if (p != null && p.client == c) {
            leave(p);
            p.client = null;
        }
    }

    private void roomLogon(Client c, byte[] body) {
        CMD_GR_LogonMobile logon = new CMD_GR_LogonMobile();
        logon.ReadFromByteArray(body, 0);
        Account a = accounts.byId(logon.lUserID);
        String reason = logon.nGameID != GDF.KIND_ID ? "游戏类型不符"
                : a == null ? "用户不存在，请重新登录"
                : !a.password.equals(logon.szPassword) ? "密码错误，请重新登录" : null;
        if (reason != null) {
            CMD_GR_LogonFailure failure = new CMD_GR_LogonFailure();
            failure.lErrorCode = a == null ? 1 : 2;
            failure.szDescribeString = reason;
            c.send(MDM_GR_LOGON, SUB_GR_LOGON_FAILURE, failure);
            return;
        }
        Player p = c.room.players.get(a.userId);
        if (p == null) {
            synchronized (accounts) {
                p = new Player(c.room, a.userId, a.nickName, a.faceId, a.gender);
            }
            c.room.players.put(p.userId, p);
        }
        if (p.client != null && p.client != c) {
            leave(p); // the same user from another connection: the older one plays no more
            p.client.player = null;
        }
        p.client = c;
        c.account = a;
        c.player = p;
        c.send(MDM_GR_LOGON, SUB_GR_LOGON_SUCCESS, new byte[0]);
        CMD_GR_ConfigServer config = new CMD_GR_ConfigServer();
        config.wTableCount = Math.max(1, c.room.info.startUsers / GameTable.CHAIRS);
        config.wChairCount = GameTable.CHAIRS;
        c.send(MDM_GR_CONFIG, SUB_GR_CONFIG_SERVER, config);
        c.send(MDM_GR_CONFIG, SUB_GR_CONFIG_FINISH, new byte[0]);
        c.send(MDM_GR_USER, SUB_GR_USER_ENTER, userEnter(p, GameTable.NONE, GameTable.NONE, US_FREE));
        c.send(MDM_GR_LOGON, SUB_GR_LOGON_FINISH, new byte[0]);
    }

    private void signUp(Client c) {
        Player p = c.player;
        LogonServer.Room info = c.room.info;
        if (p.table != null || p.match != null || c.room.waiting.contains(p)) {
            fail(c, "您已报名，请等待比赛开始");
            return;
        }
        String lack = null;
        synchronized (accounts) {
            Account a = c.account;
            if (a.gold < info.feeGold) {
                lack = "金币不足，报名需要" + info.feeGold + "金币";
            } else if (a.pk < info.feePK) {
                lack = "PK券不足，报名需要" + info.feePK + "PK券";
            } else {
                a.gold -= info.feeGold;
                a.pk -= info.feePK;
            }
        }
        if (lack != null) {
            fail(c, lack);
            return;
        }
        c.send(MDM_GR_MATCH, SUB_GR_MATCH_SIGNUP_SUCCESS, new byte[0]);
        p.score = info.matchType == 1 ? LIFE * LogonServer.BASE_SCORE : 0;
        p.winning = 0;
        join(c.room, p);
    }

    private void fail(Client c, String reason) {
        byte[] b = new byte[256]; // CMD_GR_MatchFail
        Utility.stringToWcharUnicodeBytes(b, reason, 0, b.length);
        c.send(MDM_GR_MATCH, SUB_GR_MATCH_FAIL, b);
    }

    /** Signs a player up for the room's next tables; robots fill the places left. */
    private void join(RoomState room, Player p) {
        room.waiting.add(p);
        sendCounts(room);
        if (!room.filling) {
            room.filling = true;
            schedule(() -> fill(room), seatDelay);
        }
    }

    private void sendCounts(RoomState room) {
        byte[] b = new byte[4]; // CMD_GR_MatchNum
        Utility.write2byte(b, room.waiting.size(), 0);
        Utility.write2byte(b, room.info.startUsers, 2);
        for (Player p : room.waiting) send(p, MDM_GR_MATCH, SUB_GR_MATCH_NUM, b);
    }

    /** One robot signs up; at the room's start count the tables open. */
    private void fill(RoomState room) {
        room.filling = false;
        if (!hasPerson(room.waiting)) {
            room.waiting.clear(); // robots don't play alone
            return;
        }
        if (room.waiting.size() < room.info.startUsers) {
            room.waiting.add(robot(room));
            sendCounts(room);
        }
        if (room.waiting.size() < room.info.startUsers) {
            room.filling = true;
            schedule(() -> fill(room), seatDelay);
            return;
        }
        List<Player> all = new ArrayList<>(room.waiting);
        room.waiting.clear();
        for (Player p : all) send(p, MDM_GR_MATCH, SUB_GR_MATCH_START, new byte[0]);
        Match match = room.info.matchType == 1 ? null : new Match(room, all);
        for (int i = 0; i + GameTable.CHAIRS <= all.size(); i += GameTable.CHAIRS) {
            GameTable t = openTable(room, all.subList(i, i + GameTable.CHAIRS), match);
            if (match != null) match.playing.add(t);
        }
    }

    /** An idle robot of the room, or a new one. */
    private Player robot(RoomState room) {
        for (Player p : room.players.values()) {
            if (p.client == null && p.userId >= ROBOT_ID && p.table == null && p.match == null && !room.waiting.contains(p)) {
                return robotSignUp(room, p);
            }
        }
        int n = ++room.robots;
        Player p = new Player(room, ROBOT_ID + room.info.serverId * 1000 + n, "机器人" + n, n % 7, (byte) (n % 2));
        room.players.put(p.userId, p);
        return robotSignUp(room, p);
    }

    private Player robotSignUp(RoomState room, Player p) {
        p.score = room.info.matchType == 1 ? LIFE * LogonServer.BASE_SCORE : 0;
        p.winning = 0;
        return p;
    }

    private GameTable openTable(RoomState room, List<Player> six, Match match) {
        room.tables = room.tables % 65534 + 1;
        GameTable t = new GameTable(this, room.tables, six.toArray(new Player[0]), random.nextInt(GameTable.CHAIRS));
        for (int c = 0; c < GameTable.CHAIRS; c++) {
            t.seats[c].table = t;
            t.seats[c].chair = c;
            t.seats[c].match = match;
        }
        for (Player p : t.seats) {
            if (p.client == null) continue;
            for (Player q : t.seats) send(p, MDM_GR_USER, SUB_GR_USER_ENTER, userEnter(q, t.tableId, q.chair, US_PLAYING));
            send(p, MDM_GF_FRAME, SUB_GF_GAME_VERSION, new byte[0]);
        }
        t.open();
        return t;
    }

    /** The client's game option (after 100/102): the status, the scene and the room's match line. */
    private void gameOption(Player p) {
        GameTable t = p.table;
        if (t == null || t.over) return;
        send(p, MDM_GF_FRAME, SUB_GF_GAME_STATUS, new byte[] {(byte) GDF.GS_WK_FREE, 0}); // CMD_GF_GameStatus
        byte[] scene = new byte[4]; // CMD_S_StatusFree: the base score
        Utility.write4byte(scene, LogonServer.BASE_SCORE, 0);
        send(p, MDM_GF_FRAME, SUB_GF_GAME_SCENE, scene);
        Match m = p.match;
        byte[] b = new byte[16];
        if (m == null) {
            Utility.write2byte(b, freeRank(p.room, p), 0); // CMD_GR_MatchGameFree
            Utility.write2byte(b, p.room.players.size(), 2);
            long period = LogonServer.RANK_TIME * 60000L;
            Utility.write4byte(b, (int) ((period - (System.currentTimeMillis() - started) % period) / 1000), 4);
            Utility.write4byte(b, LogonServer.BASE_SCORE, 8);
            Utility.write4byte(b, LogonServer.BASE_SCORE, 12);
            send(p, MDM_GR_MATCH, SUB_GR_MATCH_GAME_FREE, b);
        } else if (m.stage == 1) {
            List<Player> order = standing(m);
            Utility.write2byte(b, order.indexOf(p) + 1, 0); // CMD_GR_MatchGameOutPre
            Utility.write2byte(b, m.entrants.size(), 2);
            Utility.write4byte(b, LogonServer.BASE_SCORE, 4);
            Utility.write2byte(b, GameTable.CHAIRS, 8); // through to the final
            Utility.write2byte(b, m.entrants.size(), 10);
            Utility.write4byte(b, (int) order.get(GameTable.CHAIRS - 1).score, 12); // the last place through
            send(p, MDM_GR_MATCH, SUB_GR_MATCH_GAME_OUT_PRE, b);
        } else {
            Utility.write2byte(b, standing(m).indexOf(p) + 1, 0); // CMD_GR_MatchGameOutFinal
            Utility.write2byte(b, m.entrants.size(), 2);
            Utility.write4byte(b, LogonServer.BASE_SCORE, 4);
            Utility.write2byte(b, 2, 8); // rounds: the first games, the final
            Utility.write2byte(b, 2, 10);
            Utility.write2byte(b, 1, 12); // one game a round
            Utility.write2byte(b, 1, 14);
            send(p, MDM_GR_MATCH, SUB_GR_MATCH_GAME_OUT_FINAL, b);
        }
        t.sceneSent(p.chair);
    }

    /** GameTable's end of a game: scores to the players, then the room's results. */
    void onGameEnd(GameTable t, int[] rank, long[] score) {
        long even = score[0] + score[2] + score[4], odd = score[1] + score[3] + score[5];
        Match m = t.seats[0].match;
        for (int c = 0; c < GameTable.CHAIRS; c++) {
            Player p = t.seats[c];
            p.table = null;
            p.score += score[c];
            p.grade = rank[c];
            if (m == null) p.rankScore += score[c];
            if (c % 2 == 0 ? even > odd : odd > even) {
                p.wins++;
                p.winning++;
                if (m == null) pay(p, rewardLine(p.room.info.matchReward, p.winning)); // consecutive wins
            } else {
                p.losses++;
                p.winning = 0;
            }
            if (p.client != null) {
                synchronized (accounts) {
                    p.client.account.experience++;
                }
            }
        }
        for (Player p : t.seats) {
            if (p.client == null) continue;
            for (Player q : t.seats) {
                CMD_GR_UserScore s = new CMD_GR_UserScore();
                s.lUserID = q.userId;
                s.UserScore.lScore = q.score;
                s.UserScore.lWinCount = q.wins;
                s.UserScore.lLostCount = q.losses;
                p.client.send(MDM_GR_USER, SUB_GR_USER_SCORE, s);
            }
        }
        if (m == null) {
            for (Player p : t.seats) {
                if (p.client == null) continue;
                byte[] b = new byte[23]; // CMD_GR_MatchGameOverFree
                Utility.write8byte(b, p.score, 0);
                Utility.write8byte(b, p.rankScore, 8);
                Utility.write2byte(b, freeRank(p.room, p), 16);
                Utility.write2byte(b, REST_TIME, 18);
                Utility.write2byte(b, p.winning, 20);
                b[22] = (byte) (p.score < LogonServer.BASE_SCORE ? 1 : 0); // has to buy life to go on
                send(p, MDM_GR_MATCH, SUB_GR_MATCH_GAME_OVER_FREE, b);
            }
        } else {
            m.playing.remove(t);
            if (m.stage == 1) {
                List<Player> order = standing(m);
                for (Player p : t.seats) {
                    if (p.client == null) continue;
                    byte[] b = new byte[14]; // CMD_GR_MatchGameOverOut
                    Utility.write8byte(b, p.score, 0);
                    Utility.write2byte(b, order.indexOf(p) + 1, 8);
                    Utility.write2byte(b, m.entrants.size(), 10);
                    Utility.write2byte(b, m.playing.size(), 12);
                    send(p, MDM_GR_MATCH, SUB_GR_MATCH_GAME_OVER_OUT, b);
                }
                if (m.playing.isEmpty()) schedule(() -> finalStage(m), stagePause);
            } else {
                for (Player p : t.seats) matchOver(m, p, p.grade);
            }
        }
    }

    /** The first games are over: the best six play the final, the others are out. */
    private void finalStage(Match m) {
        if (!hasPerson(m.entrants)) {
            for (Player p : m.entrants) p.match = null;
            return;
        }
        List<Player> order = standing(m);
        for (int k = GameTable.CHAIRS; k < order.size(); k++) matchOver(m, order.get(k), k + 1);
        List<Player> six = order.subList(0, GameTable.CHAIRS);
        if (hasPerson(six)) {
            m.stage = 2;
            m.playing.add(openTable(m.room, new ArrayList<>(six), m));
        } else {
            for (Player p : six) p.match = null;
        }
    }

    /** The match's players by score, then by their last game's rank. */
    private static List<Player> standing(Match m) {
        List<Player> order = new ArrayList<>(m.entrants);
        order.sort((a, b) -> a.score != b.score ? Long.compare(b.score, a.score) : a.grade - b.grade);
        return order;
    }

    /** The match is over for p at this rank: its prize is paid, 7/479 with it, or 7/478 without one. */
    private void matchOver(Match m, Player p, int rank) {
        p.match = null;
        if (p.client == null) return;
        int[] prize = rewardLine(m.room.info.matchReward, rank);
        pay(p, prize);
        byte[] b = new byte[22]; // CMD_GR_MatchOver / CMD_GR_MatchReward: rank, tagPrize
        Utility.write2byte(b, rank, 0);
        if (prize != null) {
            Utility.write4byte(b, prize[0], 2);
            Utility.write4byte(b, prize[1], 6);
            Utility.write4byte(b, prize[2], 10);
        }
        send(p, MDM_GR_MATCH, prize != null ? SUB_GR_MATCH_REWARD : SUB_GR_MATCH_OVER, b);
    }

    /**
     * The {ingot, pk, gold} of the reward line that covers place n (lines of {users, ingot, pk, gold}
     * cover places 1, 2, ... one after another), or null for none.
     */
    static int[] rewardLine(int[][] lines, int n) {
        int first = 1;
        for (int[] line : lines) {
            if (n >= first && n < first + line[0]) return new int[] {line[1], line[2], line[3]};
            first += line[0];
        }
        return null;
    }

    private void pay(Player p, int[] prize) {
        if (prize == null || p.client == null) return;
        synchronized (accounts) {
            Account a = p.client.account;
            a.ingot += prize[0];
            a.pk += prize[1];
            a.gold += prize[2];
        }
    }

    /** A free room's rank of p by its summed game scores. */
    private static int freeRank(RoomState room, Player p) {
        int rank = 1;
        for (Player q : room.players.values()) {
            if (q.rankScore > p.rankScore) rank++;
        }
        return rank;
    }

    private void buyLife(Client c, byte[] body) {
        CMD_GR_MatchBuy buy = new CMD_GR_MatchBuy();
        buy.ReadFromByteArray(body, 0);
        int i = 0;
        while (i < BUY_GOLD.length && (BUY_GOLD[i] != buy.dwGord || BUY_LIFE[i] != buy.dwScore)) i++;
        boolean bought = false;
        if (i < BUY_GOLD.length) {
            synchronized (accounts) {
                if (c.account.gold >= BUY_GOLD[i]) {
                    c.account.gold -= BUY_GOLD[i];
                    bought = true;
                }
            }
        }
        if (bought) c.player.score += BUY_LIFE[i];
        c.send(MDM_GR_MATCH, bought ? SUB_GR_MATCH_BUY_SUCCESS : SUB_GR_MATCH_BUY_FAIL, new byte[0]);
    }

    /** The player leaves the room's play (quit or gone): out of the waiting list, its table and match stop. */
    private void leave(Player p) {
        p.room.waiting.remove(p);
        if (!hasPerson(p.room.waiting)) p.room.waiting.clear();
        GameTable t = p.table;
        if (t != null) {
            t.abandon();
            for (Player q : t.seats) q.table = null;
        }
        Match m = p.match;
        if (m != null) {
            m.playing.remove(t);
            m.entrants.remove(p);
            p.match = null;
            if (!hasPerson(m.entrants)) {
                for (GameTable other : m.playing) {
                    other.abandon();
                    for (Player q : other.seats) q.table = null;
                }
                for (Player q : m.entrants) q.match = null;
            } else if (m.stage == 1 && m.playing.isEmpty()) {
                schedule(() -> finalStage(m), stagePause);
            }
        }
    }

    private static boolean hasPerson(List<Player> players) {
        for (Player p : players) {
            if (p.client != null) return true;
        }
        return false;
    }

    /** 3/100, CClientKernel.ReadUserInfo's 117 bytes. */
    private byte[] userEnter(Player p, int tableId, int chair, int status) {
        byte[] b = new byte[117];
        long experience = 0;
        int gameId = p.userId;
        if (p.client != null) {
            synchronized (accounts) {
                experience = p.client.account.experience;
                gameId = LogonServer.gameId(p.client.account);
            }
        }
        Utility.write4byte(b, p.userId, 0);
        Utility.write4byte(b, gameId, 4);
        Utility.write2byte(b, p.faceId, 8);
        b[10] = p.gender;
        Utility.write2byte(b, tableId, 12);
        Utility.write2byte(b, chair, 14);
        b[16] = (byte) status;
        Utility.write8byte(b, p.score, 17);
        Utility.write4byte(b, p.wins, 33);
        Utility.write4byte(b, p.losses, 37);
        Utility.write4byte(b, (int) experience, 49);
        Utility.stringToWcharUnicodeBytes(b, p.nickName, 53, 64);
        return b;
    }
}
