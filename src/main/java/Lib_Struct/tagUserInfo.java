package Lib_Struct;

import LorneTro.UserInterface.IClientUserItem;

/**
 * 用户信息；用户 ID 为 0 表示空位置
 */
public class tagUserInfo implements IClientUserItem {

	public long lUserID;
	public long lGameID;
	public long CustomID;
	public int nTableID = 65535;
	public int nChairID = 65535;
	public int nStatus;
	public int nFaceID;
	public int cbMemberOrder;
	public byte cbGender;
	public String szNickName = "";
	public String szSessionID = "";
	// 积分与局数
	public long lScore;
	public long lInsure;
	public long lExperience;
	public long lWinCount;
	public long lLostCount;
	public long lDrawCount;
	public long lFleeCount;
	// 金币、PK 币、元宝
	public long lGold;
	public long lPK;
	public long lIngot;

	public boolean IsEmpty() {
		return lUserID == 0;
	}

	/** 清空为空位置 */
	public void Empty() {
		SetUserItem(new tagUserInfo());
	}

	/** 复制另一个用户的全部信息，null 即清空 */
	public void SetUserItem(IClientUserItem item) {
		if (item == null) {
			Empty();
			return;
		}
		tagUserInfo o = item.GetUserInfo();
		lUserID = o.lUserID;
		lGameID = o.lGameID;
		CustomID = o.CustomID;
		nTableID = o.nTableID;
		nChairID = o.nChairID;
		nStatus = o.nStatus;
		nFaceID = o.nFaceID;
		cbMemberOrder = o.cbMemberOrder;
		cbGender = o.cbGender;
		szNickName = o.szNickName;
		szSessionID = o.szSessionID;
		lScore = o.lScore;
		lInsure = o.lInsure;
		lExperience = o.lExperience;
		lWinCount = o.lWinCount;
		lLostCount = o.lLostCount;
		lDrawCount = o.lDrawCount;
		lFleeCount = o.lFleeCount;
		lGold = o.lGold;
		lPK = o.lPK;
		lIngot = o.lIngot;
	}

	private long Rate(long count) {
		long play = GetUserPlayCount();
		return play > 0 ? count * 100 / play : 0;
	}

	@Override
	public long GetUserID() {
		return lUserID;
	}

	@Override
	public long GetGameID() {
		return lGameID;
	}

	@Override
	public String GetSessionID() {
		return szSessionID;
	}

	@Override
	public String GetNickName() {
		return szNickName;
	}

	@Override
	public byte GetGender() {
		return cbGender;
	}

	@Override
	public long GetMondePK() {
		return lPK;
	}

	@Override
	public int GetFaceID() {
		return nFaceID;
	}

	@Override
	public long GetCustomID() {
		return CustomID;
	}

	@Override
	public int GetMemberOrder() {
		return cbMemberOrder;
	}

	@Override
	public long GetUserExperience() {
		return lExperience;
	}

	@Override
	public long GetUserInsure() {
		return lInsure;
	}

	@Override
	public int GetTableID() {
		return nTableID;
	}

	@Override
	public int GetChairID() {
		return nChairID;
	}

	@Override
	public long GetUserScore() {
		return lScore;
	}

	@Override
	public int GetUserStatus() {
		return nStatus;
	}

	@Override
	public long GetUserWinRate() {
		return Rate(lWinCount);
	}

	@Override
	public long GetUserDrawRate() {
		return Rate(lDrawCount);
	}

	@Override
	public long GetUserLostRate() {
		return Rate(lLostCount);
	}

	@Override
	public long GetUserFleeRate() {
		return Rate(lFleeCount);
	}

	@Override
	public long GetUserPlayCount() {
		return lWinCount + lLostCount + lDrawCount + lFleeCount;
	}

	@Override
	public long GetUserWinCount() {
		return lWinCount;
	}

	@Override
	public long GetUserDrawCount() {
		return lDrawCount;
	}

	@Override
	public long GetUserLostCount() {
		return lLostCount;
	}

	@Override
	public long GetUserFleeCount() {
		return lFleeCount;
	}

	@Override
	public long GetMoneyGold() {
		return lGold;
	}

	@Override
	public long GetMoneyIngot() {
		return lIngot;
	}

	@Override
	public tagUserInfo GetUserInfo() {
		return this;
	}
}
