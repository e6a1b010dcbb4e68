package LorneTro.UserInterface;

import Lib_Struct.tagUserScore;

/**
 * Adds lookups by user id, nickname, or table and chair to IUserInfoControl. Updates report
 * success as a boolean.
 */
public interface IUserManageSkin extends IUserInfoControl{
	
	public  void ReleaseUserItem(boolean bBK);
	
	public  IClientUserItem GetUserItem(long dwUserID);
	
	public  IClientUserItem GetUserItem(String szNickName);
	
	public abstract boolean UpdataUserItemStatus(long dwUserID, int dwZoneID, int dwTableID, int dwChairID);
	
	public abstract boolean UpdataUserItemScore(long dwUserID, tagUserScore UserScore);
	
	public abstract boolean DelTableUserItem(int wChairID);
	
	public abstract IClientUserItem GetTableUserItem(int nTableID,int nChairID);

	
	public abstract boolean UpdataMeUserItemStatus(long dwUserID, int wZoneID, int wTableID, int wChairID);
	
	public abstract IClientUserItem GetMeUserItem();
}
