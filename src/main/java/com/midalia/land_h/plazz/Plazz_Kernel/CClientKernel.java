/*
 * Connects the client first to a logon server and then to a game server, keeps the user list, and
 * routes each received packet body to the view or engine that handles it. The read mode picks the
 * logon path or the game path for every packet. On the game path, login, config and user messages
 * are always handled. Frame, game, insure and match messages pass only while m_bIsReasMsg is set,
 * and that flag also decides whether user changes reach the game view. Results go out as
 * PDF.SendMainMessage posts addressed by a view tag, or as callbacks that run on the game view. A
 * 100/100 status packet must arrive before 100/101, because scene dispatch reads the cached
 * status.
 */
package com.midalia.land_h.plazz.Plazz_Kernel;

import LorneTro.ICallBack;
import LorneTro.UserInterface.IClientUserItem;
import LorneTro.UserInterface.IUserManageSkin;

import Lib_Struct.tagGameAttribute;
import Lib_Struct.tagUserInfo;

import Net_Interface.ITCPSocketReadManage;

import Net_Struct.Cmd;

import Net_Utility.Utility;

import WelreZa.Other.CUserManage;

import com.midalia.land_h.game.Game_Engine.CGameClientView;
import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CGameFramEngine;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.Plazz_Fram.Game.Reward.tagAwardEntity;
import com.midalia.land_h.plazz.Plazz_Fram.Game.Reward.tagRewardEntity;
import com.midalia.land_h.plazz.Plazz_Interface.IClientKernelEx;
import com.midalia.land_h.plazz.Plazz_Struct.tagGameServer;
import com.midalia.land_h.plazz.Plazz_Struct.tagUserStatus;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.land_h.plazz.cmd.Game.CMD_GF_GameStatus;
import com.midalia.land_h.plazz.cmd.Game.CMD_GR_MatchGameOverFree;
import com.midalia.land_h.plazz.cmd.Game.CMD_GR_MatchGameOverOut;
import com.midalia.land_h.plazz.cmd.Game.CMD_GR_MatchOver;
import com.midalia.land_h.plazz.cmd.Game.CMD_GR_MatchReward;
import com.midalia.land_h.plazz.cmd.Game.tagPrize;
import com.midalia.land_h.plazz.cmd.Game.tagReward;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_LogonFailure;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_LogonSuccess;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_ScoreUserID;
import com.midalia.land_h.plazz.cmd.SERVERLIST.CMD_GR_ConfigServer;
import com.midalia.land_h.plazz.cmd.SERVERLIST.CMD_GR_LogonFailure;
import com.midalia.land_h.plazz.cmd.User.CMD_GR_UserScore;
import com.midalia.land_h.plazz.df.PDF;

/**
 * 客户端内核：连接（CTCPSocket）、用户列表（CUserManage，第 0 项为自己）和收到的消息的分发。
 * 收到的包经 Activity 的异步队列（10002）回到 onEventTCPSocketRead，在工作线程上按读取模式分发：
 * 0 登录服务器，全部交给当前视图；1 游戏服务器，房间、用户、框架、比赛和游戏消息交给各自的引擎。
 */
public class CClientKernel implements IClientKernelEx, ITCPSocketReadManage {

	/* 读取模式 */
	public static final int READ_MODE_LOGON = 0;
	public static final int READ_MODE_GAME = 1;

	/* 登录服务器 */
	public static final int MDM_MB_LOGON = 100;
	public static final int SUB_MB_SCORE_INFO = 51; //金币刷新（回复 100/50）：dwUserID u32, lGold, lPK, lIngot i64
	public static final int SUB_MB_LOGON_SUCCESS = 100;
	public static final int SUB_MB_LOGON_FAILURE = 101;

	/* 游戏服务器 */
	public static final int MDM_GR_LOGON = 1;
	/**
	 * Sub 101 means something different under each main code, so every dispatch tests main before
	 * sub.
	 */
	public static final int SUB_GR_LOGON_FAILURE = 101;
	public static final int MDM_GR_CONFIG = 2;
	public static final int SUB_GR_CONFIG_SERVER = 101;
	public static final int MDM_GR_USER = 3;
	public static final int SUB_GR_USER_SITDOWN = 3; //请求坐下（C→S，无包体）
	public static final int SUB_GR_USER_STANDUP = 4; //请求起立（C→S，无包体）
	public static final int SUB_GR_USER_CHAIR_INFO_REQ = 10; //请求椅子用户（C→S）：wTableID, wChairID u16
	public static final int SUB_GR_USER_ENTER = 100; //用户进入：见 ReadUserInfo
	public static final int SUB_GR_USER_SCORE = 101;
	public static final int SUB_GR_USER_STATUS = 102; //用户状态：dwUserID u32, wTableID, wChairID u16, cbUserStatus u8；状态 0 为离开
	public static final int MDM_GR_INSURE = 5;
	public static final int MDM_GR_MATCH = 7;
	public static final int SUB_GR_MATCH_GAME_OVER_FREE = 474; //CMD_GR_MatchGameOverFree
	public static final int SUB_GR_MATCH_GAME_OVER_OUT = 475; //CMD_GR_MatchGameOverOut
	public static final int SUB_GR_MATCH_GAME_OUT_PRE = 476; //CMD_GR_MatchGameOutPre
	public static final int SUB_GR_MATCH_GAME_OUT_FINAL = 477; //CMD_GR_MatchGameOutFinal
	public static final int SUB_GR_MATCH_OVER = 478; //CMD_GR_MatchOver
	public static final int SUB_GR_MATCH_REWARD = 479; //CMD_GR_MatchReward
	public static final int MDM_GF_FRAME = 100;
	public static final int SUB_GF_GAME_OPTION = 1; //游戏选项（C→S，无包体），回复 100/102
	public static final int SUB_GF_USER_READY = 2; //用户准备（C→S，无包体）
	public static final int SUB_GF_GAME_STATUS = 100; //游戏状态：CMD_GF_GameStatus
	public static final int SUB_GF_GAME_SCENE = 101; //游戏场景：包体交给 OnEventSceneMessage，然后进入游戏视图
	public static final int SUB_GF_GAME_VERSION = 102; //版本已通过：客户端发送游戏选项
	public static final int MDM_GF_GAME = 200;

	/**
	 * Built with the plazz instance as its read manager, so socket callbacks reach the plazz and
	 * not this kernel directly.
	 */
	private final CTCPSocket m_TCPSocket;
	private final CUserManage m_UserManage = new CUserManage();
	private tagGameAttribute m_GameAttribute;
	/**
	 * Volatile so that a mode change is seen by whichever thread dispatches the next packet.
	 */
	private volatile int m_nSocketReadMode = READ_MODE_LOGON;
	private volatile boolean m_bIsReasMsg; //是否把房间和比赛消息交给视图
	/**
	 * One reused instance: 100/100 overwrites it and 100/101 reads it, so a scene always uses the
	 * most recent status received.
	 */
	private final CMD_GF_GameStatus m_GameStatus = new CMD_GF_GameStatus();

	public static CClientKernel onCreatClientKernel() {
		return new CClientKernel();
	}

	protected CClientKernel() {
		m_TCPSocket = new CTCPSocket(ClientPlazz.GetPlazzInstance());
	}

	@Override
	public void SetGameAttribute(int nKindID, int nChairCount, long lGameVersion, long lProcesVersion, String szGameName) {
		// Builds a fresh object and swaps the reference instead of editing the old one. ChairCount
		// from here later bounds the seat loop in OnTableUserChanged.
		tagGameAttribute attribute = new tagGameAttribute();
		attribute.KindId = nKindID;
		attribute.ChairCount = nChairCount;
		attribute.GameVersion = lGameVersion;
		attribute.ProcesVersion = lProcesVersion;
		attribute.GameName = szGameName;
		m_GameAttribute = attribute;
	}

	@Override
	public tagGameAttribute GetGameAttribute() {
		return m_GameAttribute;
	}

	@Override
	public boolean CreateConnect(String szUrl, int nPort) {
		return m_TCPSocket.Connect(szUrl, nPort);
	}

	@Override
	public void IntemitConnect() {
		m_TCPSocket.Close();
	}

	@Override
	public boolean SendSocketData(int main, int sub, Object data) {
		return m_TCPSocket.SendData(main, sub, (Cmd) data);
	}

	@Override
	public IClientUserItem GetMeUserItem() {
		return m_UserManage.GetMeUserItem();
	}

	@Override
	public IClientUserItem GetTableUserItem(int wChairID) {
		// The chair is looked up on the logged-on user's own table, so without a logged-on user
		// there is no table and the result is null.
		IClientUserItem me = GetMeUserItem();
		if (me == null) {
			return null;
		}
		return m_UserManage.GetTableUserItem(me.GetTableID(), wChairID);
	}

	@Override
	public int GetMeChairID() {
		IClientUserItem me = GetMeUserItem();
		// Falls back to INVALID_CHAIR before logon instead of throwing.
		return me == null ? CGameFramEngine.INVALID_CHAIR : me.GetChairID();
	}

	@Override
	public IUserManageSkin GetUserManage() {
		return m_UserManage;
	}

	@Override
	public int GetUserClock(int wChairID) {
		CGameFramEngine engine = ClientPlazz.GetGameClientEngine();
		// Reports 0 when no game engine exists yet.
		return engine == null ? 0 : engine.GetUserClock(wChairID);
	}

	@Override
	public void ReleasUserTime() {
		CGameFramEngine engine = ClientPlazz.GetGameClientEngine();
		if (engine != null) {
			engine.KillAllGameClock();
		}
	}

	@Override
	public void SetSocketReadMode(int mode) {
		Logger.i("读取模式 " + mode);
		m_nSocketReadMode = mode;
	}

	public void SetIsReasMsg(boolean flag) {
		m_bIsReasMsg = flag;
	}

	@Override
	public void SendUserChairInfoReq(final int nChairID, final int nTableID) {
		// Used only for sending, so reading is a no-op that consumes nothing.
		Cmd cmd = new Cmd() {
			@Override
			public int ReadFromByteArray(byte[] buffer, int beginindex) {
				return 0;
			}

			@Override
			public int WriteToByteArray(byte[] buffer, int beginindex) {
				// The table ID goes first even though the parameters list the chair first. The
				// body is 4 bytes: table at offset 0, chair at offset 2.
				Utility.write2byte(buffer, nTableID, beginindex);
				Utility.write2byte(buffer, nChairID, beginindex + 2);
				return 4;
			}
		};
		SendSocketData(MDM_GR_USER, SUB_GR_USER_CHAIR_INFO_REQ, cmd);
	}

	@Override
	public void QuickSitDown() {
		// A null body makes PackData send a header-only packet.
		SendSocketData(MDM_GR_USER, SUB_GR_USER_SITDOWN, null);
	}

	@Override
	public void FrushUserInfo(long lUserID, int wKindID) {
		CMD_MB_ScoreUserID score = new CMD_MB_ScoreUserID();
		score.dwUserID = lUserID;
		score.szPassword = ClientPlazz.GetPlazzInstance().GetLogonPassWord();
		// Sent as 100/50 with the stored logon password. The reply comes back as SUB_MB_SCORE_INFO
		// and is handled by OnScoreInfo.
		SendSocketData(MDM_MB_LOGON, 50, score);
	}

	@Override
	public void SendGameOption() {
		SendSocketData(MDM_GF_FRAME, SUB_GF_GAME_OPTION, null);
	}

	/**
	 * 读线程收到的包：交给 Activity 排入异步队列（10002），再回到这里分发
	 */
	@Override
	public boolean onEventTCPSocketRead(int main, int sub, Object obj) {
		// The body must be a byte[]; any other object throws ClassCastException here. The mode is
		// read once per packet, so a packet is never split across both paths.
		byte[] data = (byte[]) obj;
		if (m_nSocketReadMode == READ_MODE_LOGON) {
			return OnLogonServerRead(main, sub, data);
		}
		return OnGameServerRead(main, sub, data);
	}

	/**
	 * 连接断开：告诉当前视图（登录视图以 11000 重新进入）
	 */
	@Override
	public void onSocketException(int main, int sub, Object obj) {
		Logger.i("网络连接断开");
		// On the login view the change-view message re-enters login with 11000. Every other view
		// receives 11000 as a main message on its own tag.
		if (ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_LOGIN) {
			PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_LOGIN, Integer.valueOf(11000));
		} else {
			PostToCurrentView(11000, 0, null);
		}
	}

	private void PostToCurrentView(int main, int sub, Object obj) {
		// A tag of -1 means the current view has nothing to receive posts, and the message is
		// dropped silently.
		int tag = ClientPlazz.GetSendID(ClientPlazz.GetCurrentViewStatus());
		if (tag != -1) {
			PDF.SendMainMessage(main, sub, tag, obj);
		}
	}

	/** 登录服务器的消息 */
	private boolean OnLogonServerRead(int main, int sub, byte[] data) {
		// Only three logon subs are decoded. Everything else, including unknown main codes, falls
		// through to the raw post below, so this path always returns true.
		if (main == MDM_MB_LOGON) {
			switch (sub) {
			case SUB_MB_LOGON_SUCCESS:
				CMD_MB_LogonSuccess success = new CMD_MB_LogonSuccess(data, 0);
				// Runs before the post, so the user list and money values are already updated when
				// the view handles the message.
				OnLogonSuccess(success);
				PostToCurrentView(main, sub, success);
				return true;
			case SUB_MB_LOGON_FAILURE:
				CMD_MB_LogonFailure failure = new CMD_MB_LogonFailure();
				failure.ReadFromByteArray(data, 0);
				PostToCurrentView(main, sub, failure);
				return true;
			case SUB_MB_SCORE_INFO:
				OnScoreInfo(data);
				return true;
			}
		}
		// 公告 (100/300)、服务器列表 (101/101)、列表完成 (101/200)：包体原样交给当前视图
		PostToCurrentView(main, sub, data);
		return true;
	}

	/** 登录成功：用登录数据建立自己的用户信息，视图收到 100/100 时即可显示 */
	private void OnLogonSuccess(CMD_MB_LogonSuccess success) {
		tagUserInfo me = new tagUserInfo();
		// The mask turns the signed int into an unsigned 32-bit value, for example -1 becomes
		// 4294967295.
		me.lUserID = success.dwUserID & 0xFFFFFFFFL;
		me.lGameID = success.dwGameID & 0xFFFFFFFFL;
		me.nFaceID = success.wFaceID;
		me.cbGender = success.bGender;
		me.lExperience = success.dwExperience;
		me.lGold = success.lGold;
		me.lPK = success.lPK;
		me.lIngot = success.lIngot;
		me.szNickName = success.szNickName;
		me.szSessionID = success.szSessionID;
		m_UserManage.ReleaseUserItem(false);
		m_UserManage.AddUserItem(me);
		ClientPlazz.GetPlazzInstance().SetMoneyValue(me.lGold, me.lPK, me.lIngot);
		Logger.i("登录成功，用户 " + me.lUserID + " " + me.szNickName);
	}

	/** 金币刷新：更新自己的金币，通知当前视图 (5500,150) */
	private void OnScoreInfo(byte[] data) {
		// The reply is ignored when nobody is logged on or when the ID differs from the logged-on
		// user. Body: ID u32 at 0, then three i64 values at 4, 12 and 20, 28 bytes in total.
		tagUserInfo me = (tagUserInfo) GetMeUserItem();
		if (me == null || me.lUserID != (Utility.read4Byte(data, 0) & 0xFFFFFFFFL)) {
			return;
		}
		me.lGold = Utility.read8Byte(data, 4);
		me.lPK = Utility.read8Byte(data, 12);
		me.lIngot = Utility.read8Byte(data, 20);
		ClientPlazz.GetPlazzInstance().SetMoneyValue(me.lGold, me.lPK, me.lIngot);
		// Views that take 5500 as "run the callback" get one that does nothing; Home and the
		// exchange view redraw the coins on sub 150.
		PostToCurrentView(5500, 150, new ICallBack() {
			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
				return true;
			}
		});
	}

	/** 游戏服务器的消息 */
	private boolean OnGameServerRead(int main, int sub, byte[] data) {
		// Looked up once because login, config, the frame defaults and the scene post all go to
		// the classic engine's tag.
		int classicTag = ClientPlazz.GetClassicEngine().GetTag();
		switch (main) {
		// Login, config and user messages are switched before the m_bIsReasMsg gate, so they are
		// handled even while other room traffic is dropped.
		case MDM_GR_LOGON:
			if (sub == SUB_GR_LOGON_FAILURE) {
				CMD_GR_LogonFailure failure = new CMD_GR_LogonFailure();
				failure.ReadFromByteArray(data, 0);
				PDF.SendMainMessage(main, sub, classicTag, failure);
			} else {
				PDF.SendMainMessage(main, sub, classicTag, data);
			}
			return true;
		case MDM_GR_CONFIG:
			if (sub == SUB_GR_CONFIG_SERVER) {
				CMD_GR_ConfigServer config = new CMD_GR_ConfigServer();
				config.ReadFromByteArray(data, 0);
				PDF.SendMainMessage(main, sub, classicTag, config);
			} else {
				PDF.SendMainMessage(main, sub, classicTag, data);
			}
			return true;
		case MDM_GR_USER:
			return OnSocketMainUser(sub, data);
		}

		// 退赛之后和报名之前，房间的其余消息不再交给视图
		if (!m_bIsReasMsg) {
			Logger.i("丢弃消息 " + main + "/" + sub);
			return false;
		}
		// Past the gate the game engine is used without a null check.
		CGameFramEngine engine = ClientPlazz.GetGameClientEngine();
		switch (main) {
		case MDM_GF_FRAME:
			if (sub == SUB_GF_GAME_STATUS) {
				// The status is only cached here and not forwarded; the next scene packet reads
				// it.
				m_GameStatus.ReadFromByteArray(data, 0);
			} else if (sub == SUB_GF_GAME_SCENE) {
				// The engine gets the scene before the classic view does, with the cached game
				// status and its own lookon mode.
				engine.OnEventSceneMessage(m_GameStatus.nGameStatus, engine.IsLookonMode(), data);
				PDF.SendMainMessage(main, sub, classicTag, data);
			} else {
				PDF.SendMainMessage(main, sub, classicTag, data);
			}
			return true;
		case MDM_GF_GAME:
			// The engine's return value reports whether it handled the sub.
			return engine.OnEventGameMessage(sub, data);
		case MDM_GR_INSURE:
			return engine.OnEventInsureMessage(sub, data);
		case MDM_GR_MATCH:
			return OnSocketMainMatch(sub, data);
		}
		Logger.i("未处理的消息 " + main + "/" + sub);
		return false;
	}

	/** 比赛消息 */
	private boolean OnSocketMainMatch(int sub, byte[] data) {
		switch (sub) {
		case 450:
		case 451:
		case 461:
		case 462:
			// 报名与等待：等待视图显示时先交给等待引擎，其余时候先交给经典场引擎
			if (ClientPlazz.IsViewEngineShow(ClientPlazz.MS_GAME_WAIT)) {
				// The short-circuit || means the second engine is tried only when the first
				// returns false. Which engine goes first depends on whether the wait view is
				// showing.
				return ClientPlazz.GetGameWaitEngine().OnEventGameMessage(sub, data)
						|| ClientPlazz.GetClassicEngine().OnEventGameMessage(sub, data);
			}
			return ClientPlazz.GetClassicEngine().OnEventGameMessage(sub, data)
					|| ClientPlazz.GetGameWaitEngine().OnEventGameMessage(sub, data);
		case 454:
			// 生命值价格
			PDF.SendMainMessage(MDM_GR_MATCH, sub, ClientPlazz.GetRewardEngine().GetTag(), data);
			return true;
		case 455:
		case 456:
			// 购买结果：补血或充值视图
			PostToCurrentView(MDM_GR_MATCH, sub, data);
			return true;
		case SUB_GR_MATCH_GAME_OVER_FREE:
			OnMatchGameOverFree(data);
			return true;
		case SUB_GR_MATCH_GAME_OVER_OUT:
			OnMatchGameOverOut(data);
			return true;
		case SUB_GR_MATCH_OVER:
		case SUB_GR_MATCH_REWARD:
			OnMatchOver(sub, data);
			return true;
		default:
			// 比赛进程（473 自由场、476 预赛、477 决赛）：游戏视图
			PDF.SendMainMessage(MDM_GR_MATCH, sub, ClientPlazz.GetGameClientView().GetTag(), data);
			return true;
		}
	}

	/** 自由场一局结束（474）：奖励视图（休息时间、连胜及其奖励、须补血时不能继续） */
	private void OnMatchGameOverFree(byte[] data) {
		CMD_GR_MatchGameOverFree over = new CMD_GR_MatchGameOverFree();
		over.ReadFromByteArray(data, 0);
		// The entity is filled on the receiving thread and handed to the reward engine only inside
		// the UI callback. mIsContinueGame is true only when bNeedBuy is 0.
		final tagRewardEntity reward = new tagRewardEntity();
		reward.mMatchTitle = CServerManage.GetCurrentMatchTitle();
		reward.mCount = over.wWinning;
		reward.mRewardMoneyGold = GetWinningGold(over.wWinning);
		reward.mLifeValue = over.lScore;
		reward.mRestTime = over.wRestTime;
		reward.mIsContinueGame = over.bNeedBuy == 0;
		ShowMatchView(ClientPlazz.MS_GAME_REWARD, new ICallBack() {
			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
				ClientPlazz.GetRewardEngine().SetTagReward(reward);
				return true;
			}
		});
	}

	/** 连胜 nCount 局的奖励金币：房间的连胜奖励按顺序各覆盖 wUserCount 局（同 CServerManage.CreateRewardDetail） */
	private static int GetWinningGold(int nCount) {
		tagGameServer server = CServerManage.GetGameServerItem();
		if (server == null || server.MatchReward == null) {
			return 0;
		}
		int first = 1;
		for (tagReward reward : server.MatchReward) {
			if (nCount >= first && nCount < first + reward.wUserCount) {
				return reward.Prize.dwGold;
			}
			first += reward.wUserCount;
		}
		return 0;
	}

	/** 比赛场本桌打完（475）：比赛等待视图（剩余桌数、积分、排名） */
	private void OnMatchGameOverOut(byte[] data) {
		final CMD_GR_MatchGameOverOut over = new CMD_GR_MatchGameOverOut();
		over.ReadFromByteArray(data, 0);
		// The title is read now on the receiving thread, not when the callback later runs on the
		// view.
		final String title = CServerManage.GetCurrentMatchTitle();
		ShowMatchView(ClientPlazz.MS_GAME_MATCH_WAIT, new ICallBack() {
			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
				ClientPlazz.GetMatchWaitEngine().OnInitUIComponent(title, over.wTableCount, over.lScore, over.wRank, over.wUserCount);
				return true;
			}
		});
	}

	/** 比赛结束（478 无奖励，479 获奖）：获奖视图（名次与奖励） */
	private void OnMatchOver(int sub, byte[] data) {
		// Both packet types fill the same entity, so the award view is handled the same way
		// whether or not a prize was won. mTime is the time of receipt in milliseconds.
		final tagAwardEntity award = new tagAwardEntity();
		tagPrize prize;
		if (sub == SUB_GR_MATCH_REWARD) {
			CMD_GR_MatchReward reward = new CMD_GR_MatchReward();
			reward.ReadFromByteArray(data, 0);
			award.mRank = reward.wRank;
			prize = reward.Prize;
		} else {
			CMD_GR_MatchOver over = new CMD_GR_MatchOver();
			over.ReadFromByteArray(data, 0);
			award.mRank = over.wRank;
			prize = over.Prize;
		}
		award.mMoneyGold = prize.dwGold;
		award.mMoneyIngot = prize.dwIngot;
		award.mMoneyPK = prize.dwPK;
		award.mMatchTitle = CServerManage.GetCurrentMatchTitle();
		IClientUserItem me = GetMeUserItem();
		// Shows an empty name when no user is logged on.
		award.mUserName = me == null ? "" : me.GetNickName();
		award.mTime = System.currentTimeMillis();
		ShowMatchView(ClientPlazz.MS_GAME_AWARD, new ICallBack() {
			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
				ClientPlazz.GetAwardEngine().SetAward(award);
				return true;
			}
		});
	}

	/**
	 * 比赛结果的视图：在界面线程上先交给视图数据（init），再进入视图。一局刚结束时（游戏视图或结算视图在显示，
	 * 结算视图随后或正在倒计时），结算倒计时结束时进入；否则（如比赛等待视图上收到比赛结束）立即进入
	 */
	private void ShowMatchView(final int nViewID, final ICallBack init) {
		// The callback is posted to the game view's tag, so both the init step and the view-status
		// check run on that view's side and not on the receiving thread.
		PDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, ClientPlazz.GetGameClientView().GetTag(), new ICallBack() {
			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
				init.OnCallBackDispath(true, null);
				int current = ClientPlazz.GetCurrentViewStatus();
				if (current == ClientPlazz.MS_GAME || current == ClientPlazz.MS_GAME_RESULT) {
					ClientPlazz.GetResultEngine().SetCallBack(new ICallBack() {
						@Override
						public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
							PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, nViewID, null);
							return true;
						}
					});
				} else {
					PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, nViewID, null);
				}
				return true;
			}
		});
	}

	/** 用户消息：用户列表总是更新，本桌的变化交给游戏视图 */
	private boolean OnSocketMainUser(int sub, byte[] data) {
		switch (sub) {
		case SUB_GR_USER_ENTER: {
			tagUserInfo user = new tagUserInfo();
			ReadUserInfo(data, 0, user);
			tagUserInfo me = (tagUserInfo) GetMeUserItem();
			// A re-entry of the logged-on user updates only seat, status and score on the existing
			// item. Fields set at logon, such as szSessionID and lGold, are kept.
			if (me != null && me.lUserID == user.lUserID) {
				me.nTableID = user.nTableID;
				me.nChairID = user.nChairID;
				me.nStatus = user.nStatus;
				me.lScore = user.lScore;
			} else {
				m_UserManage.AddUserItem(user);
			}
			break;
		}
		case SUB_GR_USER_STATUS: {
			// Body: user ID u32, table u16 at 4, chair u16 at 6, status byte at 8, 9 bytes in
			// total.
			long userID = Utility.read4Byte(data, 0) & 0xFFFFFFFFL;
			tagUserStatus status = new tagUserStatus();
			status.nTableID = Utility.read2Byte(data, 4);
			status.nChairID = Utility.read2Byte(data, 6);
			status.nStatus = data[8];
			IClientUserItem me = GetMeUserItem();
			// The logged-on user's status goes through its own update method, separate from other
			// users.
			if (me != null && me.GetUserID() == userID) {
				m_UserManage.UpdataMeUserItemStatus(userID, status.nTableID, status.nChairID, status.nStatus);
			} else {
				m_UserManage.UpdataUserItemStatus(userID, status.nTableID, status.nChairID, status.nStatus);
			}
			break;
		}
		case SUB_GR_USER_SCORE: {
			CMD_GR_UserScore score = new CMD_GR_UserScore();
			score.ReadFromByteArray(data, 0);
			m_UserManage.UpdataUserItemScore(score.lUserID, score.UserScore);
			// The score is always stored in the list, but it is forwarded to the game view only
			// while the gate is open.
			if (m_bIsReasMsg) {
				PDF.SendMainMessage(MDM_GR_USER, sub, ClientPlazz.GetGameClientView().GetTag(), score);
			}
			return true;
		}
		default:
			// 坐下失败 (3/103) 等
			PDF.SendMainMessage(MDM_GR_USER, sub, ClientPlazz.GetClassicEngine().GetTag(), data);
			return true;
		}
		// The seat refresh is skipped while room messages are gated, but the list above has
		// already been updated.
		if (m_bIsReasMsg) {
			OnTableUserChanged();
		}
		return true;
	}

	/** 本桌六个座位重新交给游戏视图（按视图座位号），空座位为 null */
	private void OnTableUserChanged() {
		final CGameClientView view = ClientPlazz.GetGameClientView();
		final CGameFramEngine engine = ClientPlazz.GetGameClientEngine();
		// SetGameAttribute must have run before user messages arrive with the gate open, because
		// the chair count is read from it here. The count is captured now, while the chair ID is
		// checked only when the callback runs.
		final int nChairCount = m_GameAttribute.ChairCount;
		PDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, view.GetTag(), new ICallBack() {
			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
				// Nothing is redrawn when the user's own chair is not below the chair count.
				if (GetMeChairID() >= nChairCount) {
					return false;
				}
				for (int i = 0; i < nChairCount; i++) {
					// Each server chair is converted to its view position, and the occupant (null
					// when empty) is read at callback time.
					view.OnEventUserStatus(engine.SwitchViewChairID(i), GetTableUserItem(i));
				}
				view.postInvalidate();
				return true;
			}
		});
	}

	/**
	 * 用户进入的包体（117 字节）：dwUserID, dwGameID u32, wFaceID u16, cbGender, cbMemberOrder u8,
	 * wTableID, wChairID u16, cbUserStatus u8, lScore, lInsure i64, dwWinCount, dwLostCount,
	 * dwDrawCount, dwFleeCount, dwExperience u32, szNickName 64 字节
	 */
	public static int ReadUserInfo(byte[] buffer, int beginindex, tagUserInfo user) {
		int nIndex = beginindex;
		// IDs are masked to unsigned 32-bit values, while the win, loss, draw, flee and experience
		// counts below are kept as signed ints.
		user.lUserID = Utility.read4Byte(buffer, nIndex) & 0xFFFFFFFFL;
		nIndex += 4;
		user.lGameID = Utility.read4Byte(buffer, nIndex) & 0xFFFFFFFFL;
		nIndex += 4;
		user.nFaceID = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		user.cbGender = buffer[nIndex++];
		// The member order and the status are masked to 0–255, but the gender is stored as the raw
		// signed byte.
		user.cbMemberOrder = buffer[nIndex++] & 0xFF;
		user.nTableID = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		user.nChairID = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		user.nStatus = buffer[nIndex++] & 0xFF;
		user.lScore = Utility.read8Byte(buffer, nIndex);
		nIndex += 8;
		user.lInsure = Utility.read8Byte(buffer, nIndex);
		nIndex += 8;
		user.lWinCount = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		user.lLostCount = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		user.lDrawCount = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		user.lFleeCount = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		user.lExperience = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		user.szNickName = Utility.wcharUnicodeBytesToString(buffer, nIndex, 64);
		nIndex += 64;
		return nIndex - beginindex;
	}
}
