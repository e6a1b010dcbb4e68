/*
 * Parses a 2-byte current user followed by a fixed 36-byte card block, always consuming 38 bytes.
 * Each card byte is read unsigned, so values 128 to 255 stay positive.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_S_StatusScore extends Cmd{
	public int nCurrentUser;
	public int nCardData[];
	
	public CMD_S_StatusScore()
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
		
		for (int i = 0; i < 36; ++i)
		{
			nCardData[i] =  (buffer[nIndex] >= 0) ? buffer[nIndex]:(buffer[nIndex] + 256);
			nIndex += 1;
		}
		return nIndex - offSet;
	}

}
