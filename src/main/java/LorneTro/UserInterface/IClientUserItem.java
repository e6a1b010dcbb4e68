/*
 * Defines read-only access to one user's identity, seat (table and chair), status, score, insure
 * and experience values, and win, draw, loss and flee rates and counts. GetUserInfo returns the
 * whole tagUserInfo record behind these values.
 */
package LorneTro.UserInterface;

import Lib_Struct.tagUserInfo;

public interface IClientUserItem {
	
	public abstract long GetUserID();
	
	public abstract long GetGameID();
	
	public abstract String GetSessionID();
	
	public abstract String GetNickName();
	
	public abstract byte GetGender();
	
	public abstract long GetMondePK();
	
	public abstract int GetFaceID();
	public abstract long GetCustomID();
	
	public abstract int GetMemberOrder();
	
	public abstract long GetUserExperience();
	
	public abstract long GetUserInsure();
	
	/**
	 * The table and chair pair is what IUserManageSkin.GetTableUserItem looks users up by.
	 */
	public abstract int GetTableID();
	
	public abstract int GetChairID();
	
	public abstract long GetUserScore();
	
	public abstract int GetUserStatus();
	
	public abstract long GetUserWinRate();
	
	public abstract long GetUserDrawRate();
	
	public abstract long GetUserLostRate();
	
	public abstract long GetUserFleeRate();
	
	public abstract long GetUserPlayCount();
	
	public abstract long GetUserWinCount();
	
	public abstract long GetUserDrawCount();
	
	public abstract long GetUserLostCount();
	
	public abstract long GetUserFleeCount();
	
	public abstract long GetMoneyGold();
	public abstract long GetMoneyIngot();
	
	public abstract tagUserInfo GetUserInfo();
}
