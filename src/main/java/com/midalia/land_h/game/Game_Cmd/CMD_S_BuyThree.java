/*
 * Decodes the server's buy-three notice from a fixed 6-byte record: the 2-byte buyer and seller
 * seats, then two unsigned card bytes.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

import Net_Utility.Utility;

/**
 * 显示买3消息
 */
public class CMD_S_BuyThree extends Cmd {

	public int wBuyUser;	//买牌玩家
	public int wSellUser;	//卖牌玩家
	public int bCardDataDX2;//双下牌数据，没有就是牌数据
	public int bCardData3;//小3牌数据

	@Override
	public int ReadFromByteArray(byte[] arrayBuffer, int nIndex) {
		int nStart = nIndex;

		this.wBuyUser = Utility.read2Byte(arrayBuffer, nIndex);
		nIndex += 2;
		this.wSellUser = Utility.read2Byte(arrayBuffer, nIndex);
		nIndex += 2;
		// Adding 256 to a negative byte reads it as unsigned 0..255, so a raw byte of -1 gives
		// 255.
		this.bCardDataDX2 = arrayBuffer[nIndex] < 0 ? arrayBuffer[nIndex] + 256 : arrayBuffer[nIndex];
		// The pre-increment moves to the second card byte before it is read, and the increment
		// after it steps past that byte.
		this.bCardData3 = arrayBuffer[++nIndex] < 0 ? arrayBuffer[nIndex] + 256 : arrayBuffer[nIndex];
		nIndex++;
		return nIndex - nStart;
	}

	@Override
	public int WriteToByteArray(byte[] arrayBuffer, int nIndex) {
		return 0;
	}

}
