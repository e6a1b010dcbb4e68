/*
 * Encodes and decodes the mobile room logon record: a run of small fixed-width integers, followed
 * by two UTF-16 text fields of 66 bytes each. Reader and writer share one field order and one set
 * of widths, so the same offsets hold in both directions.
 */
package com.midalia.land_h.plazz.cmd.SERVERLIST;

import Net_Struct.Cmd;

import Net_Utility.Utility;

/**
 * 手机登录房间 (1/2)
 */
public class CMD_GR_LogonMobile extends Cmd {
	public int nGameID; //游戏标识
	public long lVersion; //进程版本
	public byte cbDeviceType; //设备类型
	public int wBehaviorFlags; //行为标识
	public int wPageTableCount; //分页桌数
	public long lUserID; //用户 I D
	public String szPassword = ""; //登录密码
	public String szMachineID = ""; //机器标识

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		nGameID = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		// The version, and the user id below, are masked to stay unsigned: bytes FF FF FF FF read
		// as 4294967295, not -1.
		lVersion = Utility.read4Byte(buffer, nIndex) & 0xFFFFFFFFL;
		nIndex += 4;
		cbDeviceType = buffer[nIndex++];
		wBehaviorFlags = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		// Tables per page is an unsigned two-byte count, from 0 to 65535.
		wPageTableCount = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		lUserID = Utility.read4Byte(buffer, nIndex) & 0xFFFFFFFFL;
		nIndex += 4;
		szPassword = Utility.wcharUnicodeBytesToString(buffer, nIndex, 66);
		nIndex += 66;
		szMachineID = Utility.wcharUnicodeBytesToString(buffer, nIndex, 66);
		nIndex += 66;
		// 2+4+1+2+2+4+66+66 = 147 bytes.
		return nIndex - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		Utility.write2byte(buffer, nGameID, nIndex);
		nIndex += 2;
		// Casting keeps the low 32 bits, which the reader's mask turns back into the same unsigned
		// value.
		Utility.write4byte(buffer, (int) lVersion, nIndex);
		nIndex += 4;
		buffer[nIndex++] = cbDeviceType;
		Utility.write2byte(buffer, wBehaviorFlags, nIndex);
		nIndex += 2;
		Utility.write2byte(buffer, wPageTableCount, nIndex);
		nIndex += 2;
		Utility.write4byte(buffer, (int) lUserID, nIndex);
		nIndex += 4;
		Utility.stringToWcharUnicodeBytes(buffer, szPassword, nIndex, 66);
		nIndex += 66;
		Utility.stringToWcharUnicodeBytes(buffer, szMachineID, nIndex, 66);
		nIndex += 66;
		return nIndex - beginindex;
	}
}
