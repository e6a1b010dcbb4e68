/*
 * Decodes the server's tribute-return record: 2-byte giver and receiver seats, unsigned type and
 * count bytes, then exactly as many card bytes as the count says.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

import Net_Utility.Utility;

/**
 * 回贡
 */
public class CMD_S_TributeReturn extends Cmd{
    public int wTributeOut;//出贡人
    public int wTributeIn;//进贡人
    public int bTributeType;//贡类型
    public int bCardCount;//扑克数量
    public int[] bCardData = new int[4];//扑克数组
    /**
     * 从字节数组中读取信息
     */
    @Override
    public int ReadFromByteArray(byte[] dataBuffer, int nIndex) {
        int nStart = nIndex;
        this.wTributeOut = Utility.read2Byte(dataBuffer, nIndex);
        nIndex += 2;
        this.wTributeIn = Utility.read2Byte(dataBuffer, nIndex);
        nIndex += 2;
        this.bTributeType = dataBuffer[nIndex] < 0 ? dataBuffer[nIndex] + 256 : dataBuffer[nIndex];
        this.bCardCount = dataBuffer[++nIndex] < 0 ? dataBuffer[nIndex] + 256 : dataBuffer[nIndex];
        nIndex++;
        // Here the card block has a variable length: each announced byte is consumed so the offset
        // stays aligned, but only four are kept.
        for(int i = 0; i<this.bCardCount; i++){
            if (i < this.bCardData.length) {
                this.bCardData[i] = dataBuffer[nIndex] < 0 ? dataBuffer[nIndex] + 256 : dataBuffer[nIndex];
            }
            nIndex++;
        }
        // Clamping after the loop keeps bCardCount usable as an index bound; a count of 6 consumes
        // 12 bytes in all and leaves the count at 4.
        if (this.bCardCount > this.bCardData.length) {
            this.bCardCount = this.bCardData.length;
        }
        return nIndex - nStart;
    }

    @Override
    public int WriteToByteArray(byte[] dataBuffer, int nIndex) {
        return 0;
    }
}
