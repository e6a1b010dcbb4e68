/*
 * Decodes an elimination game-over record of one 8-byte score and three 2-byte counts, consuming
 * 14 bytes.
 */
package com.midalia.land_h.plazz.cmd.Game;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_GR_MatchGameOverOut extends Cmd {
	public long lScore;
	public int wRank;
	public int wUserCount;
	public int wTableCount;

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		lScore = Utility.read8Byte(buffer, nIndex);
		nIndex += 8;
		wRank = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		wUserCount = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		wTableCount = Utility.read2Byte(buffer, nIndex);
		// nIndex stops at the start of the table count, so its 2 bytes are added here: 8+2+2+2 =
		// 14.
		return nIndex + 2 - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		return 0;
	}
}
