/*
 * A contract for starting, pausing and stopping a frame animation.
 */
package com.midalia.land_h.game.Game_Cmd;

public interface IFramesAnimationConrol {
    //开始帧动画
    void Start(long offset, boolean bRepeat);

    //暂停帧动画
    void Pause();

    //停止帧动画
    void Stop(boolean bTotay);


}
