/*
 * Keeps the client's list of user records as reusable slots, which lookups and updates search by
 * user ID, nickname or table seat. Deleting a user empties its record in place and keeps its slot,
 * and AddUserItem first refills the earliest empty slot before appending. Index 0 is treated as
 * the local user: GetMeUserItem returns it and ReleaseUserItem(true) keeps it. Every search skips
 * empty slots except DelUserItem, DelTableUserItem and GetMeUserItem.
 */
package WelreZa.Other;

import LorneTro.UserInterface.IClientUserItem;
import LorneTro.UserInterface.IUserManageSkin;

import Lib_Struct.tagUserInfo;
import Lib_Struct.tagUserScore;

import java.util.Vector;

public class CUserManage implements IUserManageSkin
{
	Vector<tagUserInfo> m_UserList = new Vector<tagUserInfo>();
	
	/** 增加用户信息到列表 */
	public boolean AddUserItem(tagUserInfo useritem)
	{
		if(useritem==null || m_UserList==null)
			return false;
		
		if(null == GetUserItem(useritem.lUserID))
		{
			if(!AddToEmpty(useritem))
				m_UserList.add(useritem);
		}
		else
			UpdataUserItem(useritem);
		
		return true;
	}
	
	 // 先空出来的位置显示
	private boolean AddToEmpty(tagUserInfo useritem)
	{
		tagUserInfo temp;
		for (int i=0; i<m_UserList.size(); i++)
		{
			temp = m_UserList.get(i);
			if(temp.IsEmpty())
			{
				temp.lUserID = useritem.lUserID;
				temp.szNickName = useritem.szNickName;
				temp.nTableID = useritem.nTableID;
				temp.lGameID = useritem.lGameID;
				temp.nChairID = useritem.nChairID;
				temp.nStatus = useritem.nStatus;
				temp.cbMemberOrder = useritem.cbMemberOrder;
				temp.cbGender = useritem.cbGender;
				temp.nFaceID = useritem.nFaceID;
				temp.CustomID = useritem.CustomID;
				temp.lScore = useritem.lScore;
				temp.lExperience = useritem.lExperience;
				temp.lWinCount = useritem.lWinCount;
				temp.lLostCount = useritem.lLostCount;
				temp.lDrawCount = useritem.lDrawCount;
				temp.lFleeCount = useritem.lFleeCount;
				return true;
			}
		}
		
		return false;
	}
	
	/** 删除用户信息 */
	public boolean DelUserItem(long UserID)
	{
		if(m_UserList == null)
			return false;
		
		for (int i=0; i< m_UserList.size(); i++)
		{
			if(m_UserList.get(i).GetUserID() == UserID)
			{
				m_UserList.get(i).Empty();
				return true;
			}
		}
		
		return false;
	}
	
	/** 更新用户详细信息 */
	public boolean UpdataUserItem(tagUserInfo useritem)
	{
		if(m_UserList == null)
			return false;
		
		tagUserInfo temp;
		for (int i=0; i< m_UserList.size(); i++)
		{
			temp = m_UserList.get(i);
			if(!temp.IsEmpty() && temp.GetUserID() == useritem.lUserID)
			{
				if (useritem.szNickName != null && !useritem.szNickName.equals(""))
				{
					temp.szNickName = useritem.szNickName;
				}
				
				temp.nTableID = useritem.nTableID;
				temp.lGameID = useritem.lGameID;
				temp.nChairID = useritem.nChairID;
				temp.nStatus = useritem.nStatus;
				temp.cbMemberOrder = useritem.cbMemberOrder;
				temp.cbGender = useritem.cbGender;
				temp.nFaceID = useritem.nFaceID;
				temp.CustomID = useritem.CustomID;
				temp.lScore = useritem.lScore;
				temp.lExperience = useritem.lExperience;
				temp.lWinCount = useritem.lWinCount;
				temp.lLostCount = useritem.lLostCount;
				temp.lDrawCount = useritem.lDrawCount;
				temp.lFleeCount = useritem.lFleeCount;
				
				return true;
			}
		}
		
		return false;
	}

	/** 更新用户状态 */
	public boolean UpdataUserItemStatus(long UserID, int TableID, int ChairID, int Status)
	{
		if(m_UserList == null)
			return false;
		
		tagUserInfo temp;
		for (int i=0; i< m_UserList.size(); i++)
		{
			temp = m_UserList.get(i);
			if(!temp.IsEmpty() && temp.GetUserID() == UserID)
			{
				// Status 0 empties the slot through DelUserItem, which scans the list again to
				// find it.
				if(Status==0)
				{
					DelUserItem(UserID);
				}
				else
				{
					temp.nTableID=TableID;
					temp.nChairID=ChairID;
					temp.nStatus=Status;
				}
				return true;
			}
		}
		
		return false;
	}
	
	/** 更新用户状态 */
	public boolean UpdataMeUserItemStatus(long UserID, int TableID, int ChairID, int Status)
	{
		if(m_UserList == null)
			return false;
		
		tagUserInfo temp;
		for (int i=0; i< m_UserList.size(); i++)
		{
			temp = m_UserList.get(i);
			if(temp!=null && !temp.IsEmpty() && temp.GetUserID() == UserID)
			{
				temp.nTableID=TableID;
				temp.nChairID=ChairID;
				temp.nStatus=Status;
				return true;
			}
		}
		
		return false;
	}

	/** 更新用户积分 */
	public boolean UpdataUserItemScore(long UserID, tagUserScore score)
	{
		if(m_UserList == null)
			return false;
		
		tagUserInfo temp;
		for (int i=0; i< m_UserList.size(); i++)
		{
			temp = m_UserList.get(i);
			if(!temp.IsEmpty() && temp.GetUserID() == UserID)
			{
				temp.lScore=score.lScore;
				temp.lInsure=score.lInsure;
				temp.lWinCount=score.lWinCount;
				temp.lLostCount=score.lLostCount;
				temp.lDrawCount=score.lDrawCount;
				temp.lFleeCount=score.lFleeCount;
				temp.lExperience=score.lExperience;
				
				return true;
			}
		}
		
		return false;
	}

	/** 获取用户信息(通过坐标在桌子中查找) */
	public IClientUserItem GetTableUserItem(int TableID, int ChairID)
	{
		if(m_UserList == null)
			return null;
		
		for (int i=0; i< m_UserList.size(); i++)
		{
			if(!m_UserList.get(i).IsEmpty() && m_UserList.get(i).GetTableID() == TableID && m_UserList.get(i).GetChairID() == ChairID)
			{
				return m_UserList.get(i);
			}
		}
		
		return null;
	}
	
	/** 获取用户信息(通过用户ID) */
	public IClientUserItem GetUserItem(long UserID)
	{
		if(m_UserList == null)
			return null;
		
		for (int i=0; i< m_UserList.size(); i++)
		{
			if(!m_UserList.get(i).IsEmpty() && m_UserList.get(i).GetUserID() == UserID)
			{
				return m_UserList.get(i);
			}
		}
		
		return null;
	}
	
	/** 获取用户信息(通过用户昵称) */
	public IClientUserItem GetUserItem(String nickname)
	{
		if(m_UserList == null || nickname == null || nickname.equals(""))
			return null;
		
		for (int i=0; i< m_UserList.size(); i++)
		{
			// Nickname matching is exact and case-sensitive.
			if(!m_UserList.get(i).IsEmpty() && m_UserList.get(i).GetNickName().equals(nickname))
			{
				return m_UserList.get(i);
			}
		}
		
		return null;
	}

	/** 获取自己的用户信息 */
	public IClientUserItem GetMeUserItem()
	{
		if(m_UserList == null || m_UserList.isEmpty())
			return null;
		
		// Returns index 0 without checking IsEmpty.
		return m_UserList.get(0);
	}

	/** 释放用户信息 true:除自己外 false:所有 */
	public void ReleaseUserItem(boolean ExceptMe)
	{
		if(ExceptMe)
		{
			// Removing index 1 repeatedly shifts the rest down until only index 0 is left.
			while(m_UserList.size()>1)
				m_UserList.remove(1);
		}
		else
		{
			if(m_UserList != null)
				m_UserList.removeAllElements();
			else
				m_UserList = new Vector<tagUserInfo>();
		}
	}

	/** 删除用户信息 */
	public boolean DelTableUserItem(int TableID)
	{
		if(m_UserList == null)
			return false;
		
		for (int i=0; i< m_UserList.size(); i++)
		{
			// Does not skip empty slots, and empties only the first entry seated at that table.
			if(m_UserList.get(i).GetTableID() == TableID)
			{
				m_UserList.get(i).Empty();
				return true;
			}
		}
		
		return false;
	}

	public boolean IsEmpty()
	{
		// True only when the list has no slots at all; emptied slots still count as entries.
		return m_UserList.isEmpty();
	}
}
