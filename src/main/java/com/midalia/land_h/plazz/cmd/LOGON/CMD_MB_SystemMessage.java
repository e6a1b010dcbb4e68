/*
 * Carries a variable-length notice: a two-byte character count, followed by that many two-byte
 * characters. The record size therefore depends on the text.
 */
package com.midalia.land_h.plazz.cmd.LOGON;

import Net_Struct.Cmd;

import Net_Utility.Utility;

/**
 * 系统公告 (100/300)
 */
public class CMD_MB_SystemMessage extends Cmd {
	public int wLength; //消息长度（字符数）
	public String szDescribeString = ""; //消息内容

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		wLength = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		// The text follows with no terminator: wLength two-byte characters.
		szDescribeString = Utility.wcharUnicodeBytesToString(buffer, nIndex, wLength * 2);
		nIndex += wLength * 2;
		return nIndex - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		// The count is taken from the string before writing, so count and text always agree: "Hi"
		// gives a count of 2 and 2+4 = 6 bytes, while an empty string gives only the 2-byte count.
		wLength = szDescribeString.length();
		Utility.write2byte(buffer, wLength, nIndex);
		nIndex += 2;
		Utility.stringToWcharUnicodeBytes(buffer, szDescribeString, nIndex, wLength * 2);
		nIndex += wLength * 2;
		return nIndex - beginindex;
	}
}
