/*
 * Parses end-of-game results for six seats: a 4-byte tax, six 4-byte scores, six 2-byte grades,
 * six count bytes, then every seat's cards back to back. All counts are read before any card data,
 * so seat i's cards start after the sum of the earlier counts.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_S_GameEnd extends Cmd {

	public long lGameTax;					// 帖税					
	public long[] lGameScore;				// 游戏积分
	public int[] wGameGrade;				// 游戏等级

	public int[] bCardCount;				// 扑克数目
	public int[][] bCardData;				// 扑克列表
	
	public CMD_S_GameEnd() {
		lGameScore = new long[6];
		wGameGrade = new int[6];
		bCardCount = new int[6];
		bCardData = new int[6][36];
	}
	
	@Override
	public int WriteToByteArray(byte[] bytes, int offSet) {
		return 0;
	}

	@Override
	public int ReadFromByteArray(byte[] buffer, int offSet) {
		int nIndex = offSet;
		lGameTax = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		
		for (int i = 0; i < 6; ++i)
		{
			lGameScore[i] = Utility.read4Byte(buffer, nIndex);
			nIndex += 4;
		}
		
		for (int i = 0; i < 6; ++i)
		{
			wGameGrade[i] = Utility.read2Byte(buffer, nIndex);
			nIndex += 2;
		}
		
		for (int i = 0; i < 6; ++i)
		{
			bCardCount[i] = (buffer[nIndex] >= 0) ? buffer[nIndex]:(buffer[nIndex] + 256);
			bCardCount[i] = Math.min(bCardCount[i], bCardData[i].length);
			nIndex += 1;
		}
		
		for (int i = 0; i < 6; ++i)
		{
			int nCardCount = bCardCount[i];
			for (int j = 0; j < nCardCount; ++j)
			{
				bCardData[i][j] = (buffer[nIndex] >= 0) ? buffer[nIndex]:(buffer[nIndex] + 256);
				nIndex += 1;
			}
		}
		
		// The consumed length is 46 plus the total card count; e.g. counts 3, 2 and four zeros
		// give 51.
		return nIndex - offSet;
	}

}
