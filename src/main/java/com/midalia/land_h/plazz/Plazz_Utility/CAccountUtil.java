/*
 * Manages locally saved login accounts and builds the logon traffic for them. The shared state is
 * a static list that GetAccounts loads lazily from the database and that is kept with the most
 * recent login first. GetAccounts must run before the other list methods, which assume the list
 * exists. InitLogon logs in with a saved account or falls back to a guest register-or-login;
 * OnLoginSuccess moves the account to the front in memory and in the database; UpdateUserInfo
 * reconnects and requests the user's score through CNetWorkUtil's callback.
 */
package com.midalia.land_h.plazz.Plazz_Utility;

import LorneTro.ICallBack;

import Lib_Sql.CDatabaseService;

import Lib_Struct.tagAccountsDB;
import Lib_Struct.tagUserInfo;

import Net_Struct.CPackMessage;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Interface.IClientKernelEx;
import com.midalia.land_h.plazz.Plazz_Kernel.CClientKernel;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_LogonByAccounts;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_RegisterAccounts;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_ScoreUserID;
import com.midalia.land_h.plazz.df.PDF;

import java.util.ArrayList;
import java.util.Random;

public class CAccountUtil {

	/**
	 * Ordered with the most recent login first; the name list that callers keep must mirror this
	 * order index for index, because UpadateAccount reuses that index.
	 */
	private static ArrayList<tagAccountsDB> mAccountList;

	public static ArrayList<tagAccountsDB> GetAccounts() {
		if (mAccountList == null) {
			mAccountList = new ArrayList<tagAccountsDB>();
		}

		// Loads only while the cached list is empty, so an empty database is queried again on
		// every call, and a list that is already loaded is not reloaded here.
		if (mAccountList.size() == 0) {
			CDatabaseService db = ClientPlazz.GetPlazzInstance().GetDBService();
			if (db != null) {
				mAccountList.addAll(db.LoadAllAccounts());
			}
		}
		return mAccountList;
	}

	/**
	 * Moves or adds an account to the front. For example, with [a, b, c] and index 1 for b, b is
	 * removed and reinserted to give [b, a, c], and its stored row is updated. With index -1 the
	 * account is new: it is prepended and a new row is saved.
	 */
	public static void UpadateAccount( tagAccountsDB tag, int index ) {
		if (index != -1) {
			//顺序改变
			mAccountList.remove(index);
		}
		mAccountList.add(0, tag);

		//保存数据库
		CDatabaseService db = ClientPlazz.GetPlazzInstance().GetDBService();
		if (db != null) {
			if (index != -1) {
				db.UpdateTableLogon(tag);
			}
			else {
				db.SaveTableLogon(tag);
			}
			db.closeDatabase("game_accounts_info");
		}
	}

	public static void GetAccountNames( ArrayList<String> accounts ) {
		int count = mAccountList.size();
		for (int i = 0; i < count; i++) {
			accounts.add(mAccountList.get(i).m_szAccounts);
		}
	}

	/**
	 * Removes only the first in-memory entry with that exact name; the database delete runs
	 * whether or not a match was found in memory.
	 */
	public static void DeleteAccount( String szaccount ) {
		for (int i = 0; i < mAccountList.size(); i++) {
			tagAccountsDB accountsinfo = mAccountList.get(i);
			if (szaccount.equals(accountsinfo.m_szAccounts)) {
				mAccountList.remove(i);
				break;
			}
		}

		//删除数据库
		CDatabaseService db = ClientPlazz.GetPlazzInstance().GetDBService();
		if (db != null) {
			db.DeletDataByAccounts(new String[] { szaccount });
			db.closeDatabase("game_accounts_info");
		}
	}

	/**
	 * 获取随机号:由length个[0, scope)随机数拼接而成，前scope个互不相同
	 */
	public static String GetRandomAccount( int length, int scope ) {
		StringBuilder sb = new StringBuilder();
		int[] result = new int[length];
		int count = 0;
		int flag = 0;
		while (count < length) {
			Random rd = new Random(System.currentTimeMillis());
			// Maps a draw into [0, scope). For example, GetRandomAccount(1, 7) yields one digit
			// from 0 to 6, which CreateRegisterPackage parses as the face ID.
			int num = Math.abs(rd.nextInt()) % scope;
			//检查是否重复（scope 个数都用过后允许重复）
			for (int i = 0; i < count; i++) {
				// A repeat is rejected only while fewer than scope digits have been taken. With
				// scope 3 and length 5, the first three digits are distinct and the last two may
				// repeat.
				if (result[i] == num && count < scope) {
					flag = 1;
					break;
				}
				flag = 0;
			}
			if (flag == 0) {
				result[count] = num;
				sb.append(num);
				count++;
			}
		}
		Logger.i("随机账号" + sb.toString());
		return sb.toString();
	}

	public static CPackMessage CreateRegisterPackage( String account, String password )

	{
		CPackMessage sendpackge = new CPackMessage();
		CMD_MB_RegisterAccounts cmd = new CMD_MB_RegisterAccounts();
		cmd.nModuleID = ClientPlazz.GetKernel().GetGameAttribute().KindId;
		cmd.lPlazaVersion = ClientPlazz.GetKernel().GetGameAttribute().ProcesVersion;
		cmd.cbDeviceType = (byte) ClientPlazz.GetGlobalUnits().GetDeviceType();
		cmd.szLogonPass = password;
		// At registration the logon password also becomes the bank password.
		cmd.szInsurePass = password;
		cmd.nFaceID = Integer.valueOf(GetRandomAccount(1, 7));
		cmd.cbGender = 1;
		cmd.szAccounts = account;
		cmd.szNickName = account;
		cmd.szMachineID = PDF.GetPhoneIMEI();
		cmd.szMobilePhone = PDF.GetPhoneNum();

		sendpackge.main = CClientKernel.MDM_MB_LOGON;
		// Sub-command 3 marks this as a registration; CreateLogonPackage uses 2 under the same
		// main command.
		sendpackge.sub = 3;
		sendpackge.Obj = cmd;
		return sendpackge;
	}

	public static CPackMessage CreateLogonPackage( String account, String password )

	{
		CPackMessage sendpackge = new CPackMessage();
		CMD_MB_LogonByAccounts cmd = new CMD_MB_LogonByAccounts();
		cmd.nModuleID = ClientPlazz.GetKernel().GetGameAttribute().KindId;
		cmd.lPlazaVersion = ClientPlazz.GetKernel().GetGameAttribute().ProcesVersion;
		cmd.cbDeviceType = (byte) ClientPlazz.GetGlobalUnits().GetDeviceType();
		cmd.szPassWord = password;
		cmd.szAccounts = account;
		cmd.szMachineID = PDF.GetPhoneIMEI();
		cmd.szMobilePhone = PDF.GetPhoneNum();

		sendpackge.main = CClientKernel.MDM_MB_LOGON;
		sendpackge.sub = 2;
		sendpackge.Obj = cmd;
		return sendpackge;
	}

	/**
	 * Walks the saved accounts from the front, so the most recent one with a non-blank name and
	 * password logs in automatically; the guest path runs only if none qualifies.
	 */
	public static void InitLogon() {
		//自动登录
		if (mAccountList.size() > 0) {
			int size = mAccountList.size();
			for (int i = 0; i < size; i++) {
				tagAccountsDB tag = mAccountList.get(i);
				if (tag != null && tag.m_szAccounts.trim().length() != 0 && tag.m_szPass.trim().length() != 0) {
					CPackMessage pack = CreateLogonPackage(tag.m_szAccounts, tag.m_szPass);
					PDF.SendSubMessage(10001, 0, pack);
					return;
				}
			}
		}

		//游客登录
		String name = CPreference.GetStringValue(CPreference.KEY_GAME_GUEST_ACCOUNT);
		String password = CPreference.GetStringValue(CPreference.KEY_GAME_GUEST_PASSWORD);
		// An unset guest name reads back blank, so a guest is created first; otherwise the stored
		// pair becomes the current logon info.
		if (name.trim().length() == 0 || password.trim().length() == 0) {
			ClientPlazz.GetPlazzInstance().CreateGuestor();
			name = ClientPlazz.GetPlazzInstance().GetAccountName();
			password = ClientPlazz.GetPlazzInstance().GetAccountPassword();
		}
		else {
			ClientPlazz.GetPlazzInstance().SetLogonInfo(name, password);
		}
		//是否注册
		if (CPreference.GetBooleanValue(CPreference.KEY_GUESTOR_REGISTER)) {
			CPackMessage pack = CreateLogonPackage(name, password);
			PDF.SendSubMessage(10001, 0, pack);
		}
		else {
			CPackMessage pack = CreateRegisterPackage(name, password);
			PDF.SendSubMessage(10001, 0, pack);
		}
	}

	/**
	 * 登录成功,更新记录
	 * @param name
	 * @param password
	 */
	public static void OnLoginSuccess( String name, String password, ArrayList<String> accounts ) {
		// Builds a fresh record stamped with the current time. The accounts argument must be the
		// name list that mirrors mAccountList, because its index is reused to reorder the stored
		// list.
		tagAccountsDB tag = new tagAccountsDB();
		tag.m_lLastLogon = System.currentTimeMillis();
		tag.m_szPass = password;
		tag.m_szAccounts = name;
		int index = accounts.indexOf(name);
		if (index != -1) {
			accounts.remove(index);
		}
		accounts.add(0, name);
		CAccountUtil.UpadateAccount(tag, index);
	}

	public static void UpdateUserInfo() {
		Logger.i("发送更新用户金币的指令");
		((IClientKernelEx) ClientPlazz.GetKernel()).SetSocketReadMode(CClientKernel.READ_MODE_LOGON);
		ICallBack callBack = new ICallBack() {

			@Override
			public boolean OnCallBackDispath( boolean bSucceed, Object obj ) {
				Logger.i("更新用户金币，回调");
				tagUserInfo user = (tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem();
				CMD_MB_ScoreUserID score = new CMD_MB_ScoreUserID();
				score.dwUserID = user.lUserID;
				score.szPassword = ClientPlazz.GetPlazzInstance().GetAccountPassword();
				CPackMessage pack = new CPackMessage(CClientKernel.MDM_MB_LOGON, 50, score);
				PDF.SendSubMessage(10001, 0, pack);
				return true;
			}
		};
		CNetWorkUtil.GetInstance().CheckAndConnectServer(callBack);
	}
}
