/*
 * Decodes the preliminary-stage elimination status, mixing 2-byte counts with 4-byte scores in a
 * fixed 16-byte layout.
 */
package com.midalia.land_h.plazz.cmd.Game;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_GR_MatchGameOutPre extends Cmd {
	public int wRank;
	public int wUserCount;
	public int dwBaseScore;
	public int wEnterCount;
	public int wStopCount;
	public int dwOutScore;

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		wRank = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;

		wUserCount = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;

		dwBaseScore = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;

		// The two 2-byte counts start 8 bytes in, after rank, player count and base score.
		wEnterCount = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;

		wStopCount = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;

		dwOutScore = Utility.read4Byte(buffer, nIndex);
		// Counts the final 4-byte score without moving nIndex: 2+2+4+2+2+4 = 16.
		return nIndex + 4 - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		return 0;
	}
}
