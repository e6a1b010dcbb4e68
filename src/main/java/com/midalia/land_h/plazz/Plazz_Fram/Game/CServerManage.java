/*
 * Keeps the room list received from the server and drives entering and leaving a room.
 * onSubServerList parses a packed byte buffer into fixed-size room records, sorts them into a
 * normal list and a match list, and builds each room's reward text. The enter-room methods look up
 * a room by type and index, store it as the current selection in shared static state, open a
 * connection and send the mobile room logon. OnQuitGame clears that selection, resets user and
 * view state, and schedules a view change whose engine callback closes the connection.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game;

import LorneTro.ICallBack;
import LorneTro.IClientKernel;
import LorneTro.UserInterface.IClientUserItem;
import LorneTro.UserInterface.IUserManageSkin;

import Lib_Struct.tagUserInfo;

import Net_Struct.CPackMessage;

import Net_Utility.Utility;

import android.util.Log;
import android.widget.Toast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Kernel.CClientKernel;
import com.midalia.land_h.plazz.Plazz_Struct.tagGameServer;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.land_h.plazz.cmd.Game.tagPrize;
import com.midalia.land_h.plazz.cmd.Game.tagReward;
import com.midalia.land_h.plazz.cmd.Game.tagRewardDetail;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_LogonFailure;
import com.midalia.land_h.plazz.cmd.SERVERLIST.CMD_GR_LogonMobile;
import com.midalia.land_h.plazz.df.PDF;

import java.util.ArrayList;

/**
 * 服务器管理
 */
public class CServerManage {
	/**
	 * Filled only by onSubServerList through AddServerItem; rooms with both fees zero sit at the
	 * front, so free rooms appear in reverse order of arrival.
	 */
	private static ArrayList<tagGameServer> mServerFreeItems = new ArrayList<tagGameServer>();// 普通房间列表
	private static ArrayList<tagGameServer> mServerMatchItems = new ArrayList<tagGameServer>();// 比赛房间列表

	/**
	 * Stays -1 until a room is entered; OnQuitGame resets both fields to -1 so onQucikEnterRoom
	 * falls back to the first listed room.
	 */
	private static int mCurrentConnectServerIndex = -1;// 当前将要链接的服务器
	private static int mCurrentConnectServerType = -1;// 当前将要链接的服务器类型
	/**
	 * Minimum remaining byte count for onSubServerList to parse another record; a buffer shorter
	 * than this yields an empty list.
	 */
	private static final int SERVER_ITEM_SIZE = 664;// 一条房间记录的字节数

	/**
	 * Type 1 selects normal rooms and type 2 match rooms; any other type counts as zero.
	 */
	public static int GetServerItemCount(int type) {
		if (type == 1)// 普通房间
		{
			return mServerFreeItems.size();
		} else if (type == 2)// 比赛房间
		{
			return mServerMatchItems.size();
		}

		return 0;
	}

	/**
	 * Returns null for an unknown type or an out-of-range index rather than throwing.
	 */
	public static tagGameServer GetGameServerItem(int type, int index) {
		tagGameServer gameServerItem = null;

		if (type == 1)// 普通房间
		{
			gameServerItem = GetGameServerItem(index, mServerFreeItems);
		} else if (type == 2)// 比赛房间
		{
			gameServerItem = GetGameServerItem(index, mServerMatchItems);
		}

		return gameServerItem;
	}

	/**
	 * 获取当前选定以及选定将要链接的服务器信息
	 */
	public static tagGameServer GetGameServerItem() {
		// Returns null while no room has been entered, because the type is then -1.
		if (mCurrentConnectServerType == 1)// 普通房间
		{
			return GetGameServerItem(mCurrentConnectServerIndex,
					mServerFreeItems);
		} else if (mCurrentConnectServerType == 2)// 比赛房间
		{
			return GetGameServerItem(mCurrentConnectServerIndex,
					mServerMatchItems);
		}
		return null;
	}

	private static tagGameServer GetGameServerItem(int index,
			ArrayList<tagGameServer> list) {
		// Guards against the -1 selection and against indexes left over from an older list, which
		// the refresh in onSubServerList can shrink.
		if (index < 0 || list.size() == 0 || index >= list.size())
			return null;
		else
			return list.get(index);
	}

	/**
	 * 服务器列表
	 */
	public static boolean onSubServerList(byte[] buff) {
		// Both lists are cleared first, so a null or short buffer leaves no rooms at all.
		mServerFreeItems.clear();
		mServerMatchItems.clear();

		if (buff == null || buff.length < SERVER_ITEM_SIZE) {
			Log.d("服务器", "服务器列表为空");
			return false;
		}

		int nIndex = 0;
		do {
			tagGameServer serveritem = new tagGameServer();

			serveritem.nKindID = Utility.read2Byte(buff, nIndex);
			nIndex += 2;

			serveritem.nNodeID = Utility.read2Byte(buff, nIndex);
			nIndex += 2;

			serveritem.nSortID = Utility.read2Byte(buff, nIndex);
			nIndex += 2;

			serveritem.nServerID = Utility.read2Byte(buff, nIndex);
			nIndex += 2;

			serveritem.nServerPort = Utility.read2Byte(buff, nIndex);
			nIndex += 2;

			serveritem.lOnLineCount = Utility.read4Byte(buff, nIndex);
			nIndex += 4;

			serveritem.lOnFullCount = Utility.read4Byte(buff, nIndex);
			nIndex += 4;

			serveritem.szServerUrl = Utility.wcharUnicodeBytesToString(buff,
					nIndex, 64);
			nIndex += 64;

			serveritem.szServerName = Utility.wcharUnicodeBytesToString(buff,
					nIndex, 64);
			nIndex += 64;

			serveritem.lServerScore = Utility.read8Byte(buff, nIndex);
			nIndex += 8;

			serveritem.lMinServerScore = Utility.read8Byte(buff, nIndex);
			nIndex += 8;

			// Java bytes are signed, so a raw byte -1 becomes 255 to keep the unsigned value.
			serveritem.bMatchType = buff[nIndex] < 0 ? buff[nIndex] + 256
					: buff[nIndex];
			nIndex += 1;

			serveritem.bStartType = buff[nIndex] < 0 ? buff[nIndex] + 256
					: buff[nIndex];
			nIndex += 1;

			serveritem.wUserCount = Utility.read2Byte(buff, nIndex);
			nIndex += 2;

			serveritem.wMonth = Utility.read2Byte(buff, nIndex);
			nIndex += 2;

			serveritem.wDay = Utility.read2Byte(buff, nIndex);
			nIndex += 2;

			serveritem.wHour = Utility.read2Byte(buff, nIndex);
			nIndex += 2;

			serveritem.wMintue = Utility.read2Byte(buff, nIndex);
			nIndex += 2;

			serveritem.dwFeeGold = Utility.read4Byte(buff, nIndex);
			nIndex += 4;

			serveritem.dwFeePK = Utility.read4Byte(buff, nIndex);
			nIndex += 4;

			// Each room carries 10 match rewards and 10 ranked-time rewards; ReadFromByteArray
			// returns how many bytes it consumed, which moves nIndex along.
			final int length = 10;
			for (int i = 0; i < length; i++) {
				nIndex += serveritem.MatchReward[i]
						.ReadFromByteArray(buff, nIndex);
			}

			for (int i = 0; i < length; i++) {
				nIndex += serveritem.RankTimeReward[i]
						.ReadFromByteArray(buff, nIndex);
			}

			serveritem.wRankTime = Utility.read2Byte(buff, nIndex);
			nIndex += 2;

			// Rooms whose bMatchType is neither 1 nor 2 are parsed but dropped by AddServerItem.
			AddServerItem(serveritem);

			Log.d("服务器列表", "url=" + serveritem.szServerUrl + ",servername="
					+ serveritem.szServerName);

		} while (buff.length - nIndex >= SERVER_ITEM_SIZE);

		// Reward text is built after all records are read, so it covers the final, sorted lists.
		InitServerRewardMsg();

		return true;
	}

	/**
	 * 添加服务器列表
	 */
	private static void AddServerItem(tagGameServer item) {
		ArrayList<tagGameServer> list = null;
		if (item.bMatchType == 1)// 普通房间
		{
			list = mServerFreeItems;

		} else if (item.bMatchType == 2)// 比赛房间
		{
			list = mServerMatchItems;
		}

		if (list != null) {
			// 判断房间类型
			if (item.dwFeeGold == 0 && item.dwFeePK == 0)// 免费房间
			{
				list.add(0, item);// 免费的房间放到最前头
			} else {
				list.add(item);
			}
		}
	}

	/**
	 * With no current selection it picks the first normal room, else the first match room. The
	 * selection is stored only when the lookup succeeds, so a failed attempt leaves the old state.
	 */
	public static boolean onQucikEnterRoom() {

		int type = mCurrentConnectServerType;
		int index = mCurrentConnectServerIndex;

		if (type == -1 || index == -1) {
			// If both lists are empty, type and index stay -1 and the lookup below returns null.
			if (mServerFreeItems.size() != 0)
			{
				type = 1;
				index = 0;
			}
			else if (mServerMatchItems.size() != 0)
			{
				type = 2;
				index = 0;
			}
				
		}

		tagGameServer gamesever = GetGameServerItem(type, index);
		if (gamesever == null)
			return false;
		else {
			mCurrentConnectServerType = type;
			mCurrentConnectServerIndex = index;
			return OnEngerRoom(gamesever);
		}
	}

	/**
	 * 进入指定房间 服务器类型 服务器index
	 */
	public static boolean onNormalEnterRoom(int type, int index) {
		// The selection is saved before connecting, so GetGameServerItem() and
		// GetCurrentMatchTitle() report this room even if the logon later fails.
		tagGameServer gamesever = GetGameServerItem(type, index);
		if (gamesever == null)
			return false;
		else {
			mCurrentConnectServerIndex = index;
			mCurrentConnectServerType = type;
			return OnEngerRoom(gamesever);
		}
	}

	/**
	 * 进入房间
	 */
	private static boolean OnEngerRoom(tagGameServer server) {
		IClientKernel clientkernel = ClientPlazz.GetKernel();// 获得网络
		boolean bSucceed = clientkernel.CreateConnect(server.szServerUrl,
				server.nServerPort);
		// On a failed connect only a short toast is shown; the failure object just holds the
		// message text.
		if (bSucceed == false) {
			CMD_MB_LogonFailure MBLogonFailure = new CMD_MB_LogonFailure();
			MBLogonFailure.lErrorCode = 0;
			MBLogonFailure.szDescribeString = "建立链接失败，请检测网络设置!";
			Toast.makeText(ClientPlazz.GetContext(),
					MBLogonFailure.szDescribeString, Toast.LENGTH_SHORT).show();
			return false;
		} else {
			// 登录房间
			CMD_GR_LogonMobile GRLogonMobile = new CMD_GR_LogonMobile();

			// Relies on the kernel already holding the logged-in user, whose ID goes into the
			// logon packet.
			IClientUserItem Meitem = clientkernel.GetMeUserItem();

			GRLogonMobile.nGameID = clientkernel.GetGameAttribute().KindId;
			GRLogonMobile.lVersion = clientkernel.GetGameAttribute().GameVersion;
			GRLogonMobile.cbDeviceType = (byte) ClientPlazz.GetGlobalUnits()
					.GetDeviceType();
			GRLogonMobile.wBehaviorFlags = 290;
			GRLogonMobile.wPageTableCount = 0;
			GRLogonMobile.lUserID = Meitem.GetUserID();
			GRLogonMobile.szMachineID = PDF.GetPhoneIMEI();
			// Reuses the password kept from the platform logon, so this only works after that
			// logon.
			GRLogonMobile.szPassword = ClientPlazz.GetPlazzInstance()
					.GetLogonPassWord();// 密码
			PDF.SendMainMessage(CClientKernel.MDM_GR_LOGON, 2, ClientPlazz.GetClassicEngine().GetTag(),
					GRLogonMobile);// 发送登录

			return true;
		}
	}

	/**
	 * 初始化奖励描述内容
	 */
	private static void InitServerRewardMsg() {
		InitServerRewardMsg(mServerFreeItems);
		InitServerRewardMsg(mServerMatchItems);
	}

	/**
	 * Normal rooms get a win-streak description from MatchReward plus a ranked-time list; match
	 * rooms get a place description and no ranked-time list.
	 */
	private static void InitServerRewardMsg(ArrayList<tagGameServer> list) {
		int length = list.size();
		if (length == 0)
			return;

		for (int i = 0; i < length; i++) {
			tagGameServer gameserver = list.get(i);
			if (gameserver.bMatchType == 1)// 普通房间
			{
				gameserver.mMatchRewardMsg = CreateRewardDetail(gameserver,
						gameserver.MatchReward, 1);// 创建奖励描述

				gameserver.mRankTimeRewardMsg = CreateRewardDetail(gameserver,
						gameserver.RankTimeReward, 0);// 创建奖励描述
			} else if (gameserver.bMatchType == 2)// 比赛房间
			{
				gameserver.mMatchRewardMsg = CreateRewardDetail(gameserver,
						gameserver.MatchReward, 2);// 创建奖励描述
				gameserver.mRankTimeRewardMsg = null;
			}
		}
	}

	/**
	 * 创建奖励详情
	 * 
	 * @param matchType
	 *            是否按局排名,1是
	 */
	public static ArrayList<tagRewardDetail> CreateRewardDetail(
			tagGameServer server, tagReward[] rewards, int matchType) {
		// Each reward covers wUserCount consecutive places starting after the last covered place.
		// For counts 1, 2, 0, 3 the ranges are "1", "2-3", skipped, "4-6". The zero entry adds no
		// row and leaves the next start unchanged.
		int count = rewards.length;// 奖励总局数
		int index = 1;

		ArrayList<tagRewardDetail> result = new ArrayList<tagRewardDetail>();

		for (int i = 0; i < count; i++) {
			tagReward reward = rewards[i];// 奖励信息
			tagRewardDetail detial = new tagRewardDetail();

			int indexRank = index + reward.wUserCount - 1;

			// Entries with no users produce no detail row.
			if (reward.wUserCount != 0) {
				if (index == indexRank)
					detial.mRank = CreateRankMsg(String.valueOf(index),
							matchType);// 创建排名
				else
					detial.mRank = CreateRankMsg(index + "-" + indexRank,
							matchType);// 创建排名

				detial.mReward = CreateRewardRes(reward.Prize);// 创建奖励资源
				
				Logger.i("房间："+server.szServerName+","+ detial.mRank+","+ detial.mReward);
				
				result.add(detial);

				index = indexRank + 1;
			}

		}

		return result;
	}

	/**
	 * 创建排名描述
	 */
	private static String CreateRankMsg(String rank, int matchType) {
		StringBuilder builder = new StringBuilder();
		// Only matchType 1 gives streak wording such as 连胜2-3场; 0 and 2 both give place wording
		// such as 第2-3名.
		if (matchType == 1) {
			builder.append("连胜");
			builder.append(rank).append("场");// 连胜y场
		} else {
			builder.append("第");
			builder.append(rank).append("名");// 第y名
		}

		return builder.toString();
	}

	/**
	 * 创建奖励资源
	 */
	private static String CreateRewardRes(tagPrize prize) {
		// Joins the non-zero amounts with "+" in the fixed order ingot, PK, gold. For example,
		// ingot 5, PK 0 and gold 100 give 5元宝+100金币.
		StringBuilder builder = new StringBuilder();
		ComplexRewardMsg(builder, prize.dwIngot, "元宝");
		ComplexRewardMsg(builder, prize.dwPK, "PK劵");
		ComplexRewardMsg(builder, prize.dwGold, "金币");

		return builder.toString();
	}

	/**
	 * 组合排名的资源
	 */
	private static void ComplexRewardMsg(StringBuilder builder, int lScore,
			String msg) {
		// Zero amounts are skipped, and "+" goes only between parts, so an all-zero prize gives an
		// empty string.
		if (lScore != 0) {
			if (builder.length() != 0) {
				builder.append("+");
			}
			builder.append(lScore + msg);
		}
	}

	/**
	 * 当前赛事的描述
	 */
	public static String GetCurrentMatchTitle() {
		// Empty when no room is selected, for example after OnQuitGame.
		tagGameServer gameservice = GetGameServerItem();
		if (gameservice == null)
			return "";
		else {
			return gameservice.szServerName;
		}
	}

	/**
	 * 发送比赛退赛
	 */
	public static void OnQuitGameMatch(final int changeViewId) {
		Logger.i("发送退赛指令");
		CClientKernel kernel = (CClientKernel) ClientPlazz.GetKernel();
		// The flag is switched off before the quit request is sent and again in OnQuitGame.
		kernel.SetIsReasMsg(false);
		CPackMessage pack = new CPackMessage(CClientKernel.MDM_GR_MATCH, 413, null);
		PDF.SendSubMessage(10001, 0, pack);

		OnQuitGame(changeViewId);
	}

	/**
	 * 退出游戏，回到主界面
	 */
	public static void OnQuitGame(final int changeViewId) {
		
		// Clearing the selection first means later lookups of the current room return null.
		mCurrentConnectServerType = -1;
		mCurrentConnectServerIndex = -1;
		
		CClientKernel kernel = (CClientKernel) ClientPlazz.GetKernel();
		IUserManageSkin usermanage = kernel.GetUserManage();

		// 清理房间用户列表
		usermanage.ReleaseUserItem(true);

		// 更新主用户信息
		tagUserInfo MeUserInfo = (tagUserInfo) usermanage.GetMeUserItem();
		// Reads the user's ID from the user manager's own record after the room user list has been
		// released.
		usermanage.UpdataMeUserItemStatus(MeUserInfo.lUserID, 65535, 65535, 0);

		// 游戏界面复位
		ClientPlazz.GetGameClientView().OnInitGame();

		kernel.ReleasUserTime();
		kernel.SetIsReasMsg(false);

		// The callback is registered on the engine of the view being returned to, and it closes
		// the room connection when that engine calls it. Other view ids register no callback, so
		// the connection stays open.
		final ICallBack call = new ICallBack() {
			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
				Logger.i("退赛，关闭链接");
				ClientPlazz.GetKernel().IntemitConnect();
				return false;
			}
		};

		if (changeViewId == ClientPlazz.MS_HOME) {
			Logger.i("返回Home");
			ClientPlazz.GetHomeEngine().SetCallback(call);
		} else if (changeViewId == ClientPlazz.MS_GAME_CLASSIC) {
			Logger.i("返回房间列表");
			ClientPlazz.GetClassicEngine().SetCallback(call);
		}

		// The view change is posted 500 ms later, after the callback has been set, so the target
		// engine finds it in place.
		PDF.SendMainMessageDelayed(ClientPlazz.MM_CHANGE_VIEW, changeViewId, null, 500);
	}
}
