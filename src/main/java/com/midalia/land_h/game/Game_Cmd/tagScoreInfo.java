/*
 * A per-player score record with public fields that are read and written directly. ReSetData
 * returns each field to zero or false, so one instance can be reused.
 */
package com.midalia.land_h.game.Game_Cmd;

// 其他变量
public class tagScoreInfo {
    // 成绩变量
    public long lCellScore;                                            // 单元积分
    public long lGameScore;                                            // 游戏积分
    public int nBombCount;                                           // 炸弹个数
    public int nBankerScore;                                         // 番     数
    public boolean bReady;                                               // 准备状态
    public boolean bBanker;                                              // 庄 家 位
    public boolean bSpring;                                              // 春 天 标识
    public boolean bSpringSpring;                                           // 超级春天标识

    /**
     * Clears all eight fields. Afterwards the record matches a newly built one, because Java also
     * defaults numbers to 0 and booleans to false.
     */
    public void ReSetData() {
        bReady = false;
        nBombCount = 0;
        nBankerScore = 0;
        lCellScore = 0;
        lGameScore = 0;
        bBanker = false;
        bSpring = false;
        bSpringSpring = false;
    }
}
