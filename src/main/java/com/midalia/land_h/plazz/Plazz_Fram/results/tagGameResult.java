/*
 * Holds one player's result; the nickname starts empty, the rank -1 and the score 0.
 */
package com.midalia.land_h.plazz.Plazz_Fram.results;

public class tagGameResult {
    //用户昵称
    public String mNickName;
    //用户积分
    public long mScore;
    //用户排名
    public int mRankType;

    /**
     * 构造函数
     */
    public tagGameResult() {
        this.mNickName = "";
        this.mRankType = -1;
    }
}
