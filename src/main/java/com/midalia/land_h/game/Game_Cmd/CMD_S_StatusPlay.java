/*
 * Parses a mid-game snapshot of fixed size, 87 bytes in all: base score (4 bytes), turn winner and
 * current user (2 each), six hand counts, a 36-byte hand block, a turn count byte and a 36-byte
 * turn block.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_S_StatusPlay extends Cmd {
	// 游戏变量
	public long lBaseScore;								// 基础积分
	public int wTurnWiner;								// 胜利玩家
	public int wCurrentUser;							// 当前玩家

	// 扑克变量
	public int[] bHandCardCount;						// 扑克数目
	public int[] bHandCardData;							// 手上扑克
	public int bTurnCardCount;							// 出牌数目
	public int[] bTurnCardData;							// 出牌扑克

	public CMD_S_StatusPlay() 
	{
		bHandCardCount = new int[6];
		bHandCardData = new int[36];
		bTurnCardData = new int[36];
	}

	@Override
	public int WriteToByteArray(byte[] bytes, int offSet) {
		return 0;
	}

	@Override
	public int ReadFromByteArray(byte[] buffer, int offSet) {
		
		int nIndex = offSet;
		
		lBaseScore = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		
		wTurnWiner = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		
		wCurrentUser = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		
		for (int i = 0; i < 6; ++i)
		{
			bHandCardCount[i] = (buffer[nIndex] >= 0) ? buffer[nIndex]:(buffer[nIndex] + 256);
			nIndex += 1;
		}
		
		// The hand and turn blocks are read as full 36-byte runs. The counts before them don't
		// change how much is read.
		for (int i = 0; i < 36; ++i)
		{
			bHandCardData[i] = (buffer[nIndex] >= 0) ? buffer[nIndex]:(buffer[nIndex] + 256);
			nIndex += 1;
		}
		
		bTurnCardCount = (buffer[nIndex] >= 0) ? buffer[nIndex]:(buffer[nIndex] + 256);
		nIndex += 1;
		
		for (int i = 0; i < 36; ++i)
		{
			bTurnCardData[i] = (buffer[nIndex] >= 0) ? buffer[nIndex]:(buffer[nIndex] + 256);
			nIndex += 1;
		}
		
		return nIndex - offSet;
	}

}
