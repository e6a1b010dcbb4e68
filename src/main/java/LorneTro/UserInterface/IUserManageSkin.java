/*
 * Extends IUserInfoControl with a user registry that finds users by id, nickname or table seat,
 * updates their status and score, removes users by table, and keeps a separate item for the local
 * user.
 */
package LorneTro.UserInterface;

import Lib_Struct.tagUserScore;

public interface IUserManageSkin extends IUserInfoControl{
	
	/**
	 * The flag lets a release keep the local user's item.
	 */
	public  void ReleaseUserItem(boolean bExceptMe);
	
	public  IClientUserItem GetUserItem(long dwUserID);
	
	public  IClientUserItem GetUserItem(String szNickName);
	
	public abstract boolean UpdataUserItemStatus(long dwUserID, int wTableID, int wChairID, int nStatus);
	
	public abstract boolean UpdataUserItemScore(long dwUserID, tagUserScore UserScore);
	
	public abstract boolean DelTableUserItem(int wTableID);
	
	public abstract IClientUserItem GetTableUserItem(int nTableID,int nChairID);

	
	public abstract boolean UpdataMeUserItemStatus(long dwUserID, int wTableID, int wChairID, int nStatus);
	
	public abstract IClientUserItem GetMeUserItem();
}
