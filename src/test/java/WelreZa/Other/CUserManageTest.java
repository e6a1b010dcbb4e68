/*
 * Checks that CUserManage reuses a seat after a user leaves: a user deleted by ID is gone, and one
 * added later at the same table and chair is returned as the same object by ID, by nickname and by
 * table and chair.
 */
package WelreZa.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import Lib_Struct.tagUserInfo;

import LorneTro.UserInterface.IClientUserItem;

import org.junit.Test;

public class CUserManageTest {

	private static tagUserInfo user(long id, String name, int table, int chair) {
		tagUserInfo u = new tagUserInfo();
		u.lUserID = id;
		u.szNickName = name;
		u.nTableID = table;
		u.nChairID = chair;
		u.nStatus = 2;
		return u;
	}

	@Test
	public void userAddedIntoAFreedSlotIsFoundByIdNameAndSeat() {
		CUserManage manage = new CUserManage();
		manage.AddUserItem(user(1, "me", 3, 0));
		manage.AddUserItem(user(2, "left", 3, 1));
		manage.DelUserItem(2);
		assertNull(manage.GetUserItem(2));

		manage.AddUserItem(user(3, "joined", 3, 1));
		IClientUserItem joined = manage.GetUserItem(3);
		assertEquals("joined", joined.GetNickName());
		assertSame(joined, manage.GetUserItem("joined"));
		assertSame(joined, manage.GetTableUserItem(3, 1));
		// The first user added stays the one GetMeUserItem returns, even after other users are
		// deleted and added.
		assertEquals(1, manage.GetMeUserItem().GetUserID());
	}
}
