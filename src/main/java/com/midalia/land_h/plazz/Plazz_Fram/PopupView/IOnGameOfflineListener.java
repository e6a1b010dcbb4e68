package com.midalia.land_h.plazz.Plazz_Fram.PopupView;

/**
 * 文件名称 : IOnGameOfflineListener.java 类描述　: 游戏离线消息
 */

public interface IOnGameOfflineListener {

    /**
     * 描述 开始重新连接游戏
     */
    public boolean OnStartAutoConnect();

    /**
     * 事件处理(离线事件)
     */
    public boolean onEventGameOffline(int mMsgMainCmdID, int mMsgSubCmdID,
            Object mMsgBuffer);
}
