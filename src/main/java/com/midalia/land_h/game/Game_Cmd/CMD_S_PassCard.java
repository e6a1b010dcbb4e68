/*
 * Parses a pass message of exactly 7 bytes.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_S_PassCard extends Cmd{

	public int bNewRound;							// 一轮开始
	public int bLetCard;							// 让牌标志
	public int bOpenPoint;							// 明示位置
	public int wPassUser;							// 放弃用户
	public int wCurrentUser;						// 当前玩家
	
	public CMD_S_PassCard()
	{
		
	}
	
	@Override
	public int WriteToByteArray(byte[] bytes, int offSet) {
		return 0;
	}

	@Override
	public int ReadFromByteArray(byte[] buffer, int offSet) 
	{
		int nIndex = offSet;
		
		// The wire order differs from the field order: pass user, current user, open point, new
		// round, let card. Each byte after the two users is read unsigned.
		wPassUser = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		
		wCurrentUser = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		
		bOpenPoint = (buffer[nIndex] >= 0) ? buffer[nIndex]:(buffer[nIndex] + 256);
		
		bNewRound = (buffer[++nIndex] >= 0) ? buffer[nIndex]:(buffer[nIndex] + 256);
		
		bLetCard = (buffer[++nIndex] >= 0) ? buffer[nIndex]:(buffer[nIndex] + 256);
		// Steps past the let-card byte so the return value is 7.
		nIndex += 1;
		
		return nIndex - offSet;
	}

}
