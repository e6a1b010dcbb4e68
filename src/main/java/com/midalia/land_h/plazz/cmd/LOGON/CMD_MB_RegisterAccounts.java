/*
 * Encodes and decodes the account registration record, a fixed run of small integers and
 * fixed-width UTF-16 text fields. Read and write walk the same fields in the same order and with
 * the same widths, so offsets agree in both directions. Editing one method alone shifts every
 * later offset in the other.
 */
package com.midalia.land_h.plazz.cmd.LOGON;

import Net_Struct.Cmd;

import Net_Utility.Utility;

/**
 * 注册帐号 (100/3)
 */
public class CMD_MB_RegisterAccounts extends Cmd {
	public int nModuleID; //模块标识
	public long lPlazaVersion; //广场版本
	public byte cbDeviceType; //设备类型
	public String szLogonPass = ""; //登录密码
	public String szInsurePass = ""; //银行密码
	public int nFaceID; //头像标识
	public byte cbGender; //用户性别
	public String szAccounts = ""; //登录帐号
	public String szNickName = ""; //用户昵称
	public String szMachineID = ""; //机器标识
	public String szMobilePhone = ""; //电话号码

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		nModuleID = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		// Masked so that a version with its top bit set comes back as a positive long, for example
		// 0xFFFFFFFF as 4294967295.
		lPlazaVersion = Utility.read4Byte(buffer, nIndex) & 0xFFFFFFFFL;
		nIndex += 4;
		cbDeviceType = buffer[nIndex++];
		szLogonPass = Utility.wcharUnicodeBytesToString(buffer, nIndex, 66);
		nIndex += 66;
		szInsurePass = Utility.wcharUnicodeBytesToString(buffer, nIndex, 66);
		nIndex += 66;
		// The face id is an unsigned two-byte value, from 0 to 65535.
		nFaceID = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		cbGender = buffer[nIndex++];
		szAccounts = Utility.wcharUnicodeBytesToString(buffer, nIndex, 64);
		nIndex += 64;
		szNickName = Utility.wcharUnicodeBytesToString(buffer, nIndex, 64);
		nIndex += 64;
		szMachineID = Utility.wcharUnicodeBytesToString(buffer, nIndex, 66);
		nIndex += 66;
		szMobilePhone = Utility.wcharUnicodeBytesToString(buffer, nIndex, 24);
		nIndex += 24;
		// 2+4+1+66+66+2+1+64+64+66+24 = 360 bytes.
		return nIndex - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		Utility.write2byte(buffer, nModuleID, nIndex);
		nIndex += 2;
		// Only the low 32 bits of the version are written; the reader's mask restores them as an
		// unsigned value.
		Utility.write4byte(buffer, (int) lPlazaVersion, nIndex);
		nIndex += 4;
		buffer[nIndex++] = cbDeviceType;
		Utility.stringToWcharUnicodeBytes(buffer, szLogonPass, nIndex, 66);
		nIndex += 66;
		Utility.stringToWcharUnicodeBytes(buffer, szInsurePass, nIndex, 66);
		nIndex += 66;
		// Face id and gender sit between the two passwords and the account name, exactly as in the
		// read order.
		Utility.write2byte(buffer, nFaceID, nIndex);
		nIndex += 2;
		buffer[nIndex++] = cbGender;
		Utility.stringToWcharUnicodeBytes(buffer, szAccounts, nIndex, 64);
		nIndex += 64;
		Utility.stringToWcharUnicodeBytes(buffer, szNickName, nIndex, 64);
		nIndex += 64;
		Utility.stringToWcharUnicodeBytes(buffer, szMachineID, nIndex, 66);
		nIndex += 66;
		Utility.stringToWcharUnicodeBytes(buffer, szMobilePhone, nIndex, 24);
		nIndex += 24;
		return nIndex - beginindex;
	}
}
