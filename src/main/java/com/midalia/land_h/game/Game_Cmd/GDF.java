/*
 * Constants shared by the game code: the player count, state codes, ranking codes and their
 * scores, card bit masks, match and start modes, message ids for the server and client, and sound
 * ids. Every value is a fixed literal except the two version numbers, which are built by calling
 * ProcesVersion. Code elsewhere compares against these exact values, so changing one changes what
 * the server and client agree on.
 */
package com.midalia.land_h.game.Game_Cmd;

import com.midalia.land_h.plazz.df.PDF;

/* 游戏消息标识 */
public class GDF extends PDF {

    /* 游戏信息 */
    public static final String GAME_NAME = "沃够级";
    /* 游戏人数 */
    public static final int GAME_PLAYER = 6;
    /* 组件属性 */
    public static final int KIND_ID = 0x0004;                                            //游戏 I D

    /**
     * Both versions come from ProcesVersion called with the same arguments (6, 0, 3).
     */
    public static final long VERSION_SERVER = ProcesVersion(6, 0, 3); //程序版本
    public static final long VERSION_CLIENT = ProcesVersion(6, 0, 3); //程序版本

    /* 状态定义 */
    public static final int GS_WK_FREE = 0;                                 //空闲状态
    public static final int GS_WK_PLAYING = 101;

    /* 排名类型 */
    public static final int G_WIN_FIRST = 0x01;                                      //头酋
    /**
     * Ranking codes run from 0x01 to 0x06, one for each finishing place of the GAME_PLAYER six
     * seats. The last two codes count from the bottom: 0x05 is the second-last place and 0x06 is
     * the last.
     */
    public static final int G_WIN_SENCOND = 0x02;                                      //二酋
    public static final int G_WIN_THIRD = 0x03;                                      //三酋
    public static final int G_WIN_FOURTH = 0x04;                                      //四酋
    public static final int G_LOSE_SENCOND = 0X05;                                      //倒五
    public static final int G_LOSE_FIRST = 0x06;                                      //倒六

    /**
     * Scores are defined for the first three places only: 4, 2 and 1.
     */
    public static final int G_SCORE_FIRST = 4;                                      //头酋
    public static final int G_SCORE_SECOND = 2;                                      //二酋
    public static final int G_SCORE_THIRD = 1;                                      //三酋
    public static final int G_SCORE_LEFT = 50;

    /* 扑克掩码 */
    public static final int MASK_COLOR = 0xF0;                                      //花色掩码
    /**
     * Together with MASK_COLOR, this splits a card byte into a suit in the high nibble and a value
     * in the low nibble. For example, 0x2A & 0xF0 gives 0x20, and 0x2A & 0x0F gives 0x0A.
     */
    public static final int MASK_VALUE = 0x0F;                                      //数值掩码
    /* 报表类型 */
    public static final int MAX_RANK_COUNT = 100;
    public static final int MAX_REWARD_COUNT = 0x000A;

    /* 比赛模式类型 */
    public static final int MATCH_MODE_NULL = 0x00;                                     //无效模式
    public static final int MATCH_MODE_FREEDOM = 0x01;                                     //自由模式
    public static final int MATCH_MODE_WEEDOUT = 0x02;                                     //淘汰模式

    /* 开始条件模式 */
    public static final int MST_START_USER = 0x0001;                                     //由当前人数开始
    public static final int MST_START_TIME = 0x0002;                                     //由固定时间开始
    public static final int MST_START_REAL = 0x0003;                                     //由真实人数开始

    /* 玩家数据 */
    public static final int PLAYER_CARDS = 36;                                                //玩家牌数
    /*
     * 服务器命令结构(从 100 开始)
     */
    public static final int SUB_S_SEND_CARD = 100;                //发牌数据包
    /**
     * Server ids are not contiguous. No constant here takes 103, 104, 108 or 109, so each id must
     * be matched exactly.
     */
    public static final int SUB_S_SEND_CARD_THREE = 101;                //发三张牌
    public static final int SUB_S_REVOLUTION = 102;                //革命通知
    public static final int SUB_S_GAME_START = 105;                //游戏开始
    public static final int SUB_S_GAME_END = 106;                //游戏结束
    public static final int SUB_S_USER_END = 107;                //用户结束
    public static final int SUB_S_OUT_CARD = 110;                //用户出牌
    public static final int SUB_S_PASS_CARD = 111;                //用户放弃
    public static final int SUB_S_LET_CARD = 112;                //扔牌
    public static final int SUB_S_BURN_CARD_EVENT = 113;                //炸弹事件
    public static final int SUB_S_BURN_CARD = 114;                //炸弹结算



    /*
     * 客户端命令结构(从 10 开始)
     */
    public static final int SUB_C_OUT_CARD = 10;                //用户出牌
    /**
     * Each client action id is 100 below the server id with the same action name. The exception is
     * SUB_C_BURN_CARD (13), whose value plus 100 is SUB_S_BURN_CARD_EVENT, not SUB_S_BURN_CARD.
     */
    public static final int SUB_C_PASS_CARD = 11;                //用户放弃
    public static final int SUB_C_LET_CARD = 12;                //扔牌
    public static final int SUB_C_BURN_CARD = 13;                //炸弹


    /*
     * 客户端命令结构(从 50 开始)
     */
    public static final int SUB_C_GAME_START = 51;                //游戏开始
    /**
     * These two client ids are 51 and 52; no constant in this file takes 50.
     */
    public static final int SUB_C_REVOLUTION = 52;                //革命

    // the type of sounds has been played
    public static final int SOUND_GAME_BTN = 0;
    /**
     * Sound ids run consecutively from 0 to 11 with no gaps.
     */
    public static final int SOUND_GAME_CARD_BURN = 1;
    public static final int SOUND_GAME_CARD_LET = 2;
    public static final int SOUND_GAME_CARD_OUT = 3;
    public static final int SOUND_GAME_CARD_PASS = 4;
    public static final int SOUND_GAME_CARD_REVOLUTION = 5;
    public static final int SOUND_GAME_FAILTURE = 6;
    public static final int SOUND_GAME_OPEN_POINT = 7;
    public static final int SOUND_GAME_RANK = 8;
    public static final int SOUND_GAME_START = 9;
    public static final int SOUND_GAME_TIME_COUNT_DOWN = 10;
    public static final int SOUND_GAME_WIN = 11;
}
