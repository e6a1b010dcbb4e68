/*
 * Parses a deal message of fixed size: a flag byte, a count byte, then all 36 card slots, 38 bytes
 * in total.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

public class CMD_S_SendCard extends Cmd 
{

	public int bSaveThree;							// 赠送底牌	
	public int bCardCount;							// 扑克数目
	public int[] bCardData;							// 扑克列表
	
	public CMD_S_SendCard() 
	{
		bCardData = new int[36];
	}

	@Override
	public int WriteToByteArray(byte[] bytes, int offSet) {
		return 0;
	}

	@Override
	public int ReadFromByteArray(byte[] buffer, int offSet) {
		int nIndex = offSet;
		bSaveThree = (buffer[nIndex] >= 0) ? buffer[nIndex]:(buffer[nIndex] + 256);
		
		bCardCount = (buffer[++nIndex] >= 0) ? buffer[nIndex]:(buffer[nIndex] + 256);
		
		nIndex += 1;
		
		// All 36 slots are read whatever bCardCount says, so the buffer must hold the full block.
		for (int i = 0; i < 36; i++)
		{
			bCardData[i] = (buffer[nIndex] >= 0) ? buffer[nIndex]:(buffer[nIndex] + 256);
			nIndex += 1;
		}
		
		return nIndex - offSet;
	}
	
	

}
