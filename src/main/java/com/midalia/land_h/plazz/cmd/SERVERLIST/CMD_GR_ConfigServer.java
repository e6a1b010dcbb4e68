/*
 * Carries the room layout as two unsigned two-byte counts, tables then chairs, 4 bytes in all. The
 * writer puts them back in the same order, and each count ranges from 0 to 65535.
 */
package com.midalia.land_h.plazz.cmd.SERVERLIST;

import Net_Struct.Cmd;

import Net_Utility.Utility;

/**
 * 房间配置 (2/101)
 */
public class CMD_GR_ConfigServer extends Cmd {
	public int wTableCount; //桌子数目
	public int wChairCount; //椅子数目

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		wTableCount = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		wChairCount = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		return nIndex - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		Utility.write2byte(buffer, wTableCount, nIndex);
		nIndex += 2;
		Utility.write2byte(buffer, wChairCount, nIndex);
		nIndex += 2;
		return nIndex - beginindex;
	}
}
