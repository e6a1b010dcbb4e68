/*
 * Serializes the client's burn decision into a single byte. The message is only ever written and
 * never parsed.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

/**
 * Outgoing burn answer: one byte, 1 burns and 0 declines.
 */
public class CMD_C_BurnCard extends Cmd{

	public int nBurn;				// 是否烧牌
	
	public CMD_C_BurnCard()
	{
		
	}
	
	@Override
	public int WriteToByteArray(byte[] bytes, int offSet) 
	{
		int nIndex = offSet;
		
		bytes[nIndex++] = (byte)nBurn;
		
		// The returned length is always 1.
		return nIndex - offSet;
	}

	@Override
	public int ReadFromByteArray(byte[] buffer, int offSet) 
	{
		// Send only; nothing is read.
		return 0;
	}

}
