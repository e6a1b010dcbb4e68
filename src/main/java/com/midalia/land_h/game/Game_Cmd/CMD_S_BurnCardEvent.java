/*
 * Parses the same layout as the burn-card message: two 2-byte user fields, one count byte, then
 * the cards. The return value is 5 plus the card count.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_S_BurnCardEvent extends Cmd {

	public int wBurnUser;			// 烧牌玩家
	public int wOurCardUser;		// 取牌玩家
	public int bCardCount;			// 扑克数目
	public int[] bCardData;			// 扑克列表
	
	public CMD_S_BurnCardEvent() {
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
		
		// Java bytes are signed, so adding 256 restores 128..255. The count is clamped to the
		// 36-slot array before the loop.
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
