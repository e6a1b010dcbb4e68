/*
 * Decodes the final-stage elimination status: rank and player count, then a 4-byte base score,
 * then four 2-byte round counters, read in that fixed order for 16 bytes.
 */
package com.midalia.land_h.plazz.cmd.Game;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_GR_MatchGameOutFinal extends Cmd {
	public int wRank;
	public int wUserCount;
	public int dwBaseScore;
	public int wRoundCount;
	public int wCurRound;
	public int wRoundGameCount;
	public int wCurRoundGame;

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		wRank = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		wUserCount = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		// This is the only 4-byte field, and it sits between the two groups of 2-byte counts, so
		// moving it would shift every later offset.
		dwBaseScore = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		wRoundCount = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		wCurRound = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		wRoundGameCount = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		wCurRoundGame = Utility.read2Byte(buffer, nIndex);
		// Adds the last field's 2 bytes: 2+2+4+2+2+2+2 = 16.
		return nIndex + 2 - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		return 0;
	}
}
