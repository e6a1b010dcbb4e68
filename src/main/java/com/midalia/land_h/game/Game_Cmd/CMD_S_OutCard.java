/*
 * Parses a played-cards message: current user, out-card user (2 bytes each), a new-round byte, a
 * count byte, then the cards. For example, five cards consume 11 bytes.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_S_OutCard extends Cmd {
	public int nCurrentUser;							// 当前用户
	public int nOutCardUser;							// 用户
	public int bNewRound;								//　下一轮
	public int nCardCount;								// 扑克数目
	public int[] nCardData;								// 扑克列表	
	public CMD_S_OutCard()
	{
		nCardData = new int[36];
	}
	@Override
	public int WriteToByteArray(byte[] bytes, int offSet) {
		
		return 0;
	}

	@Override
	public int ReadFromByteArray(byte[] buffer, int offSet) 
	{
		int nIndex = offSet;
		nCurrentUser = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		
		nOutCardUser = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		
		bNewRound = (buffer[nIndex] >= 0) ? buffer[nIndex]:(buffer[nIndex] + 256);
		
		// The pre-increment moves past the new-round byte before reading the count. The following
		// += 1 then steps past the count itself.
		nCardCount = (buffer[++nIndex] >= 0) ? buffer[nIndex]:(buffer[nIndex] + 256);
		nCardCount = Math.min(nCardCount, nCardData.length);
		
		nIndex += 1;
		
		for (int i = 0; i < nCardCount; ++i)
		{
			nCardData[i] = (buffer[nIndex] >= 0) ? buffer[nIndex]:(buffer[nIndex] + 256);
			nIndex += 1;
		}
		
		return nIndex - offSet;
	}

}
