/*
 * Decodes a free-match status record made of two 2-byte counts followed by three 4-byte values, 16
 * bytes in total.
 */
package com.midalia.land_h.plazz.cmd.Game;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_GR_MatchGameFree extends Cmd {
	public int wRank;
	public int wUserCount;
	public int dwRankTime;
	public int dwBaseScore;
	public int dwOutScore;

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		wRank = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		wUserCount = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		dwRankTime = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		dwBaseScore = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		dwOutScore = Utility.read4Byte(buffer, nIndex);
		// The last field's 4 bytes are added here instead of advancing nIndex, giving 2+2+4+4+4 =
		// 16.
		return nIndex + 4 - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		return 0;
	}
}
