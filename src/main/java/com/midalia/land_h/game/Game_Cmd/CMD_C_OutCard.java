/*
 * Serializes a card play as a count byte followed by that many card bytes. The message is
 * send-only.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

/**
 * Outgoing play: one count byte, followed by one byte for each card.
 */
public class CMD_C_OutCard extends Cmd{

	public int nCardCount;			// 出牌数目
	public int[] nCardData;			// 扑克列表
	
	public CMD_C_OutCard()
	{
		// A capacity of 36 bounds how many cards one play can carry.
		nCardData = new int[36];
	}
	
	@Override
	public int WriteToByteArray(byte[] bytes, int offSet) 
	{
		int nIndex = offSet;
		
		// Only the low 8 bits are written, and nCardCount must not exceed 36.
		bytes[nIndex++] = (byte)nCardCount;
		for (int i = 0 ; i < nCardCount; ++i)
		{
			bytes[nIndex++] = (byte) nCardData[i];
		}
		
		// The bytes written are 1 + nCardCount, so three cards give 4.
		return nIndex - offSet;
	}

	@Override
	public int ReadFromByteArray(byte[] buffer, int offSet) 
	{
		// Send only; nothing is read.
		return 0;
	}

}
