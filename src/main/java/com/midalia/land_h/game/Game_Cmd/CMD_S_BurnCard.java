/*
 * Parses a burn-card message: two 2-byte user fields, a count byte, then that many card bytes.
 * ReadFromByteArray returns the bytes consumed, e.g. 5 + 3 = 8 for three cards.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_S_BurnCard extends Cmd {

	public int wBurnUser;			// 烧牌玩家
	public int wOurCardUser;		// 取牌玩家
	public int bCardCount;			// 扑克数目
	public int[] bCardData;			// 扑克列表
	
	public CMD_S_BurnCard() {
		bCardData = new int[36];
	}
	@Override
	public int WriteToByteArray(byte[] bytes, int offSet) {
		return 0;
	}

	@Override
	public int ReadFromByteArray(byte[] buffer, int offSet) {
		int nIndex = offSet;
		
		wBurnUser = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		
		wOurCardUser = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		
		// Bytes are read unsigned (-1 becomes 255), and the count is capped at 36 so the loop
		// stays inside bCardData.
		bCardCount = (buffer[nIndex] >= 0) ? buffer[nIndex]:(buffer[nIndex] + 256);
		bCardCount = Math.min(bCardCount, bCardData.length);
		nIndex += 1;
		
		for (int i = 0; i < bCardCount; ++i)
		{
			bCardData[i] = (buffer[nIndex] >= 0) ? buffer[nIndex]:(buffer[nIndex] + 256);
			nIndex += 1;
		}
		return nIndex - offSet;
	}

}
