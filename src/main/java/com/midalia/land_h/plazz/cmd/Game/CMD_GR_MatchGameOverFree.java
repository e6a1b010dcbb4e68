/*
 * Decodes a free-match game-over record: two 8-byte scores, three 2-byte values and one flag byte,
 * 23 bytes in all.
 */
package com.midalia.land_h.plazz.cmd.Game;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_GR_MatchGameOverFree extends Cmd {
	public long lScore;
	public long lRankScore;
	public int wRank;
	public int wRestTime;
	public int wWinning;
	public int bNeedBuy;

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		lScore = Utility.read8Byte(buffer, nIndex);
		nIndex += 8;
		lRankScore = Utility.read8Byte(buffer, nIndex);
		nIndex += 8;
		wRank = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		wRestTime = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		wWinning = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		// Adds 256 to a negative byte so the flag reads as 0 to 255; a wire byte 0xFF gives -1 +
		// 256 = 255 instead of -1.
		bNeedBuy = buffer[nIndex] < 0 ? (256 + buffer[nIndex]) : buffer[nIndex];
		nIndex++;
		// 8+8+2+2+2+1 = 23 bytes.
		return nIndex - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		return 0;
	}

}
