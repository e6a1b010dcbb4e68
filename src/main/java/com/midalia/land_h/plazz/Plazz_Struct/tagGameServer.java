/*
 * Holds one game room's listing data: identity, address, occupancy, fees and, for match rooms, the
 * start schedule and reward tables. The no-argument constructor fills both reward arrays with
 * empty entries. The full constructor takes every value, including the reward arrays, as given.
 */
package com.midalia.land_h.plazz.Plazz_Struct;

import com.midalia.land_h.game.Game_Cmd.GDF;
import com.midalia.land_h.plazz.cmd.Game.tagReward;
import com.midalia.land_h.plazz.cmd.Game.tagRewardDetail;

import java.util.ArrayList;

/*
 *游戏服务器信息
 */
public class tagGameServer {

	public int nKindID; //类型id
	public int nNodeID; //节点id
	public int nSortID; //排序号
	public int nServerID; //房间id号
	public int nServerPort; //房间端口
	public long lOnLineCount; //在线数目
	public long lOnFullCount; //满员数目
	public String szServerUrl = ""; //房间连接地址
	public String szServerName = ""; //房间名称

	public long lServerScore;
	public long lMinServerScore;
	public int dwFeeGold; //金币服务费
	public int dwFeePK; //PK币服务费
	public int bMatchType; //比赛类型
	public int bStartType; //开启类型
	public int wUserCount; //用户数目
	public int wMonth; //月
	public int wDay; //日
	public int wHour; //时
	public int wMintue; //分
	public int wRankTime; //排位时间
	public tagReward[] RankTimeReward; //排位时间比赛奖励
	public tagReward[] MatchReward; //其他比赛奖励
	/**
	 * Neither constructor sets these two lists, so they stay null until assigned.
	 */
	public ArrayList<tagRewardDetail> mMatchRewardMsg;
	public ArrayList<tagRewardDetail> mRankTimeRewardMsg;

	public tagGameServer() {
		RankTimeReward = new tagReward[GDF.MAX_REWARD_COUNT];
		MatchReward = new tagReward[GDF.MAX_REWARD_COUNT];
		// One loop fills both arrays because they have the same length; each slot gets its own
		// tagReward, so no element is null or shared between the arrays.
		for (int i = 0; i < RankTimeReward.length; i++) {
			RankTimeReward[i] = new tagReward();
			MatchReward[i] = new tagReward();
		}
	}

	public tagGameServer( int nKindID, int nNodeID, int nSortID, int nServerID, int nServerPort, long lOnLineCount, long lOnFullCount, String szServerUrl, String szServerName,
						  long lServerScore, long lMinServerScore, int dwFeeGold, int dwFeePK, int bMatchType, int bStartType, int wUserCount, int wMonth, int wDay, int wHour, int wMintue, int wRankTime, tagReward[] rankTimeReward,
						  tagReward[] matchReward ) {
		this.nKindID = nKindID;
		this.nNodeID = nNodeID;
		this.nSortID = nSortID;
		this.nServerID = nServerID;
		this.nServerPort = nServerPort;
		this.lOnLineCount = lOnLineCount;
		this.lOnFullCount = lOnFullCount;
		// A null argument here replaces the empty-string defaults.
		this.szServerUrl = szServerUrl;
		this.szServerName = szServerName;
		this.lServerScore = lServerScore;
		this.lMinServerScore = lMinServerScore;
		this.dwFeeGold = dwFeeGold;
		this.dwFeePK = dwFeePK;
		this.bMatchType = bMatchType;
		this.bStartType = bStartType;
		this.wUserCount = wUserCount;
		this.wMonth = wMonth;
		this.wDay = wDay;
		this.wHour = wHour;
		this.wMintue = wMintue;
		this.wRankTime = wRankTime;
		// The caller's arrays are stored by reference, so later changes to them show through this
		// object, and their length is whatever the caller built.
		this.RankTimeReward = rankTimeReward;
		this.MatchReward = matchReward;
	}
}
