/*
 * Decodes the server's tribute record: three 2-byte ids, unsigned type and count bytes, a fixed
 * block of four card bytes, then a counted list of limit cards. Both counts are clamped to their
 * array lengths, so loops bounded by a count stay inside the arrays.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

import Net_Utility.Utility;

/**
 * 进贡
 */
public class CMD_S_Tribute extends Cmd{
	
	public int wTributeID;	//进贡id
	public int wTributeOut ;//出贡人
	public int wTributeIn;//进贡人
	public int bTributeType;//贡类型
	public int[] bCardData = new int[4];//扑克数组
	public int bCardCount;//扑克数量
	public int  bLimitCardData[] = new int[11];//限制出贡牌数据
	public int bLimitCardCount;//限制扑克数量


	@Override
	public int ReadFromByteArray(byte[] arrayBuffer, int nIndex) {
		int nStart = nIndex;
		
	    this.wTributeID = Utility.read2Byte(arrayBuffer, nIndex);
	    nIndex += 2;
	    this.wTributeOut = Utility.read2Byte(arrayBuffer, nIndex);
	    nIndex += 2;
	    this.wTributeIn = Utility.read2Byte(arrayBuffer, nIndex);
	    nIndex += 2;
	    this.bTributeType = arrayBuffer[nIndex] < 0 ? arrayBuffer[nIndex] + 256 : arrayBuffer[nIndex];
	    this.bCardCount = arrayBuffer[++nIndex] < 0 ? arrayBuffer[nIndex] + 256 : arrayBuffer[nIndex];
	    nIndex++;
	    // The clamp comes before the cards are read but does not change how many bytes are
	    // consumed, since the card block is always four bytes.
	    if (this.bCardCount > this.bCardData.length) {
	    	this.bCardCount = this.bCardData.length;
	    }
	    for(int i=0; i < 4; i++){
	    	this.bCardData[i] = arrayBuffer[nIndex] < 0 ? arrayBuffer[nIndex] + 256 : arrayBuffer[nIndex];
	    	nIndex ++;
	    }
	    
	    //限制牌数据
	    this.bLimitCardCount = arrayBuffer[nIndex] < 0 ? arrayBuffer[nIndex] + 256: arrayBuffer[nIndex];
	    nIndex++;
	    // Every announced limit byte is consumed to keep the offset aligned, but only the first 11
	    // are stored; with a count of 13 the reader advances 13 bytes, keeps 11, and the count is
	    // then cut to 11.
	    for(int i=0; i<bLimitCardCount; i++){
	    	if (i < this.bLimitCardData.length) {
	    		this.bLimitCardData[i] = arrayBuffer[nIndex] < 0 ? arrayBuffer[nIndex] + 256: arrayBuffer[nIndex];
	    	}
	    	nIndex ++;
	    }
	    if (this.bLimitCardCount > this.bLimitCardData.length) {
	    	this.bLimitCardCount = this.bLimitCardData.length;
	    }
	    
		// The total consumed is 13 plus the raw limit count.
		return nIndex - nStart;
	}

	@Override
	public int WriteToByteArray(byte[] arrayBuffer, int nIndex) {
		return 0;
	}

}
