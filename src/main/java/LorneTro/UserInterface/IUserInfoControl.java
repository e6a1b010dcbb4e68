package LorneTro.UserInterface;

import Lib_Struct.tagUserInfo;

/**
 * 用户列表的增、删、改
 */
public interface IUserInfoControl {

	public boolean AddUserItem(tagUserInfo useritem);

	public boolean DelUserItem(long UserID);

	public boolean UpdataUserItem(tagUserInfo useritem);

	public boolean IsEmpty();
}
