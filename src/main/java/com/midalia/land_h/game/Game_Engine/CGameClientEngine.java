/*
 * Runs the client side of a card game round. Server packets become local hand and turn state plus
 * view changes, and button presses become packets to the server. OnEventGameMessage passes each
 * server sub-command to an OnSubGame* handler. That handler parses a CMD_S_* packet, updates
 * m_nHandCardData and m_nTurnCardData, and posts ICallBack objects as IDM_CALLBACK messages to do
 * the view work. SubMessagedispatch sends view commands to OnEvent* methods, which check the
 * selection and send CMD_C_* packets. Per-chair clocks report to OnEventGameClockInfo, which acts
 * for the local player when a clock reaches zero.
 */
package com.midalia.land_h.game.Game_Engine;

import LorneTro.ICallBack;
import LorneTro.UserInterface.IClientUserItem;

import android.widget.Toast;

import com.midalia.land_h.game.GameUtil;
import com.midalia.land_h.game.Game_Cmd.CMD_C_BurnCard;
import com.midalia.land_h.game.Game_Cmd.CMD_C_GameStart;
import com.midalia.land_h.game.Game_Cmd.CMD_C_OutCard;
import com.midalia.land_h.game.Game_Cmd.CMD_S_BurnCard;
import com.midalia.land_h.game.Game_Cmd.CMD_S_BurnCardEvent;
import com.midalia.land_h.game.Game_Cmd.CMD_S_GameEnd;
import com.midalia.land_h.game.Game_Cmd.CMD_S_GameStart;
import com.midalia.land_h.game.Game_Cmd.CMD_S_LetCard;
import com.midalia.land_h.game.Game_Cmd.CMD_S_OutCard;
import com.midalia.land_h.game.Game_Cmd.CMD_S_PassCard;
import com.midalia.land_h.game.Game_Cmd.CMD_S_Revolution;
import com.midalia.land_h.game.Game_Cmd.CMD_S_SendCard;
import com.midalia.land_h.game.Game_Cmd.CMD_S_StatusPlay;
import com.midalia.land_h.game.Game_Cmd.CMD_S_UserEnd;
import com.midalia.land_h.game.Game_Cmd.GDF;
import com.midalia.land_h.game.Game_Cmd.tagSearchCardResult;
import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CGameFramEngine;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.Plazz_Fram.results.tagGameResult;
import com.midalia.land_h.plazz.Plazz_Struct.tagGameServer;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

/**
 * Subclass of CGameFramEngine; the framework calls its On* overrides. It uses the inherited
 * helpers for clocks, sounds, socket sends and chair-to-seat mapping (SetGameClock, PlayGameSound,
 * SendSocketData, SwitchViewChairID).
 */
public class CGameClientEngine extends CGameFramEngine {

    /**
     * View this engine drives. Most seat and button changes happen inside ICallBack objects posted
     * as IDM_CALLBACK with the view's tag. Hand data and the post*-named redraw requests are set
     * straight from the handlers.
     */
    protected CGameClientView m_GameClientView;

    /**
     * Card rules used here for sorting, type checks, comparing two plays and searching the
     * candidate plays for the local hand.
     */
    public CGameLogic GameLogic;

    public boolean m_bTrustee;
    /**
     * Local player's hand, sized GDF.PLAYER_CARDS; only the first m_nHandCardCount entries are
     * live. Each deal and scene restore replaces it, and OnDeleteHandCard shrinks it when the
     * local chair's cards are played or burned.
     */
    public int m_nHandCardData[];
    public int m_nHandCardCount;
    /**
     * Cards the next play must beat, last set by a play, a burn notice or a scene restore. A count
     * of zero means the player to act leads. In that case searches use the lead rules, pass is
     * switched off, VerdictOutCard accepts any valid type, and VerdictSaveThree applies.
     */
    public int m_nTurnCardData[];
    public int m_nTurnCardCount;
    /**
     * Save-three flag copied from the deal packet. When it is non-zero, lead searches and
     * IsLastHand follow the save-three rules and VerdictSaveThree may block a lead. It also
     * decides whether OnSubGameSendCard replies with a start packet at all.
     */
    public int m_bSaveThree;
    /**
     * Clock ids passed to SetGameClock and KillGameClock; OnEventGameClockInfo switches on them to
     * choose the timeout action.
     */
    public static final int IDI_GAME_START = 200;
    public static final int IDI_OUT_CARD = 201;
    public static final int IDI_REVOLUTION = 203;
    public static final int IDI_BURN_CARD = 202;
    public static final int IDI_TRUSTEE = 210;
    public static final int IDI_NEW_ROUND = 220;
    /**
     * Clock lengths given to SetGameClock, counted in the same units as the time argument that
     * OnEventGameClockInfo later receives. The countdown sound there starts below 5.
     */
    public static final int ID_TIME_NEW_ROUND = 1;
    public static final int ID_TIME_REVOLUTION = 3;
    public static final int ID_TIME_STARTGAME = 15;
    public static final int ID_TIME_OUTCARD = 15;
    public static final int ID_TIME_TRUSTEE = 2;
    public static final int ID_TIME_BURNCARD = 3;
    /**
     * Position of the next candidate OnEventHintCard raises from mTagSearchCardResult. It is set
     * back to 0 whenever a new search fills that result, so the hint always starts at the first
     * candidate.
     */
    private int mTagSearchCardResultIndex;
    /**
     * Candidate plays from the last GameLogic.SearchOutCard call for the local hand. It is created
     * only when null and otherwise cleared with initResult, so the hint, trustee and search paths
     * all share one object.
     */
    private tagSearchCardResult mTagSearchCardResult;
    /**
     * Set by the burn-notice callback after it has already removed the burned play from the seat
     * count and, for the local chair, from the hand. The next out-card callback sees the flag,
     * skips its own removal and display, and clears it. Reset, game end and the burn-result
     * callback also clear it.
     */
    private boolean mIsBurnCardDelete = false;
    /**
     * Delay in milliseconds for the out-card follow-up callback: 0 for an ordinary play and 1500
     * when the play ends a round. The callback sets it back to 0 when it runs.
     */
    private int mDelayTime = 0;

    /**
     * OnInitGameEngine runs here, so the sounds are loaded and the arrays and search result exist
     * before any message arrives. OnEventGameReady calls initResult without a null check and
     * depends on this.
     */
    public CGameClientEngine(CGameClientView gameClientView) {
        m_GameClientView = gameClientView;
        GameLogic = new CGameLogic();
        OnInitGameEngine();
    }

    @Override
    public boolean OnInitGameEngine() {

        // Each sound goes into its GDF.SOUND_* slot, the index PlayGameSound takes throughout this
        // class.
        LoadGameSound(R.raw.game_btn, GDF.SOUND_GAME_BTN);
        LoadGameSound(R.raw.game_card_burn, GDF.SOUND_GAME_CARD_BURN);
        LoadGameSound(R.raw.game_card_let, GDF.SOUND_GAME_CARD_LET);
        LoadGameSound(R.raw.game_card_out, GDF.SOUND_GAME_CARD_OUT);
        LoadGameSound(R.raw.game_card_pass, GDF.SOUND_GAME_CARD_PASS);
        LoadGameSound(R.raw.game_card_revolution, GDF.SOUND_GAME_CARD_REVOLUTION);
        LoadGameSound(R.raw.game_failture, GDF.SOUND_GAME_FAILTURE);
        LoadGameSound(R.raw.game_open_point, GDF.SOUND_GAME_OPEN_POINT);
        LoadGameSound(R.raw.game_rank, GDF.SOUND_GAME_RANK);
        LoadGameSound(R.raw.game_start, GDF.SOUND_GAME_START);
        LoadGameSound(R.raw.game_time_count_down, GDF.SOUND_GAME_TIME_COUNT_DOWN);
        LoadGameSound(R.raw.game_win, GDF.SOUND_GAME_WIN);
        // The reset is part of start-up; it is where the hand and turn arrays and the search
        // result are first created.
        OnResetGameEngine();
        return true;
    }

    /**
     * Clears per-game state. It stops the start and out-card clocks, allocates fresh zeroed hand
     * and turn arrays, empties the search result (creating it the first time) and drops the burn
     * flag. Dropping the flag means a burn notice from an earlier game cannot suppress a later
     * play's removal.
     */
    @Override
    public boolean OnResetGameEngine() {
        //Game variable
        KillGameClock(IDI_GAME_START);
        KillGameClock(IDI_OUT_CARD);

        m_nHandCardData = new int[GDF.PLAYER_CARDS];
        m_nHandCardCount = 0;
        m_nTurnCardData = new int[GDF.PLAYER_CARDS];
        m_nTurnCardCount = 0;
        mTagSearchCardResultIndex = 0;

        if (mTagSearchCardResult == null) {
            mTagSearchCardResult = new tagSearchCardResult();
        } else {
            mTagSearchCardResult.initResult();
        }

        mIsBurnCardDelete = false;
        return true;
    }

    /**
     * Called on each clock tick with the chair, the clock id and the remaining time. It redraws
     * that seat's clock and plays the countdown sound for times below 5. At time 0 it runs the
     * timeout action, but only when the clock belongs to the local chair and this client is not a
     * lookon. Returns true while time remains and false at zero or for an id not handled here.
     */
    @Override
    public boolean OnEventGameClockInfo(int nChairID, int clockid, int time) {
        boolean result = false;
        // The clock is drawn at the view seat, so the server chair is mapped first.
        m_GameClientView.postInvalidteClock(SwitchViewChairID(nChairID));
        // The countdown sound plays on every tick below 5 for every clock id, including the final
        // tick at 0.
        if (time < 5) {
            PlayGameSound(GDF.SOUND_GAME_TIME_COUNT_DOWN);
        }
        switch (clockid) {
            case IDI_GAME_START:
                if (time == 0) {
                    // When the start clock runs out, the local player is readied exactly as the
                    // start button would ready them.
                    if (!IsLookonMode() && nChairID == this.GetMeChairID()) {
                        this.OnEventGameReady();
                    }
                } else {
                    if (time <= 10 && nChairID == GetMeChairID()) {
                        IsLookonMode();
                    }
                    result = true;
                }
                break;
            case IDI_OUT_CARD://On timeout, play automatically
                if (time == 0) {
                    // Only the clock owner's client plays for that chair; other clients just let
                    // their display reach zero.
                    if (!IsLookonMode() && nChairID == GetMeChairID()) {
                        Logger.i("超时托管");
                        AutomatismOutCard();
                    }
                } else {
                    if (m_nHandCardCount < m_nTurnCardCount) {
                        result = true;
                        break;
                    }
                    if (time <= 10 && nChairID == GetMeChairID()) {
                        IsLookonMode();
                    }
                    result = true;
                }
                break;
            // A revolution choice that times out goes through OnEventRevolutionCancel, which still
            // sends the withheld GameStart reply with the hand.
            case IDI_REVOLUTION: {
                if (time == 0) {
                    if (!IsLookonMode() && nChairID == this.GetMeChairID()) {
                        this.OnEventRevolutionCancel();
                    }
                } else {
                    result = true;
                }
            }
            break;
            case IDI_TRUSTEE://On timeout, trustee delivery card
                if (time == 0) {
                    if (!IsLookonMode() && nChairID == GetMeChairID()) {
                        this.KillGameClock(IDI_TRUSTEE);
                        AutomatismOutCard();
                    }
                } else {
                    result = true;
                }
                break;
            // A burn offer that times out is declined, which sends nBurn 0 and hides the burn
            // buttons.
            case IDI_BURN_CARD: {
                if (time == 0) {
                    if (!IsLookonMode() && nChairID == GetMeChairID()) {
                        this.OnEventBurnCardCancel();
                    }
                } else {
                    result = true;
                }
                break;
            }
        }
        return result;
    }

    private void ExitToRoom() {
        PerformStandupAction(false);
    }

    /**
     * Restores a game in progress from a scene packet. Only GS_WK_PLAYING is handled; any other
     * status, or a null or empty packet, returns false with nothing changed. It rebuilds the hand,
     * the turn cards and every seat's card count. If the restored current user is the local
     * non-lookon player, candidates are searched and the buttons shown. The out-card clock then
     * restarts at full length for the current user.
     */
    @Override
    public boolean OnEventSceneMessage(int gamestatus, boolean blookon, byte[] data) {
        boolean result = false;

        switch (gamestatus) {
            case GDF.GS_WK_PLAYING:
                if (data == null || data.length == 0) break;

                //Dispose receive data
                CMD_S_StatusPlay pStatusPlay = new CMD_S_StatusPlay();
                pStatusPlay.ReadFromByteArray(data, 0);
                result = true;
                int meChairID = GetMeChairID();

                //Dispose cards
                m_nHandCardCount = pStatusPlay.bHandCardCount[meChairID];
                // The hand count comes from the local chair's entry in the per-chair counts, and
                // the card array is copied only up to that count.
                System.arraycopy(pStatusPlay.bHandCardData, 0, m_nHandCardData, 0, m_nHandCardCount);
                // Sorted as every selection is, so OnDeleteHandCard finds played cards in order.
                GameLogic.SortCardList(m_nHandCardData, m_nHandCardCount);
                m_nTurnCardCount = pStatusPlay.bTurnCardCount;
                System.arraycopy(pStatusPlay.bTurnCardData, 0, m_nTurnCardData, 0, m_nTurnCardCount);
                m_GameClientView.SetHandCardData(m_nHandCardCount, m_nHandCardData);

                //Set card number
                for (int i = 0; i < GDF.GAME_PLAYER; i++) {
                    // Counts arrive indexed by server chair and are stored in the view by seat.
                    int wViewChairID = SwitchViewChairID(i);
                    m_GameClientView.SetCardCount(wViewChairID, pStatusPlay.bHandCardCount[i]);
                }
                //Setting cards
                if (m_nTurnCardCount != 0) {
                    // The turn play is drawn at the seat of wTurnWiner, and only when a play is on
                    // the table.
                    int wViewChairID = SwitchViewChairID(pStatusPlay.wTurnWiner);
                    m_GameClientView.SetOutCardData(wViewChairID, m_nTurnCardData, m_nTurnCardCount);
                }
                //Setting users
                if ((IsLookonMode() == false) && (pStatusPlay.wCurrentUser == meChairID)) {
                    //Search card
                    GameLogic.SearchOutCard(m_nHandCardData, m_nHandCardCount, m_nTurnCardData, m_nTurnCardCount, mTagSearchCardResult);
                    // Index reset after a fresh search, so the first hint press shows the first
                    // candidate.
                    mTagSearchCardResultIndex = 0;//置零
                    //Callback;
                    ICallBack call2 = new ICallBack() {
                        @Override
                        public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                            // Pass is offered only when there is a turn play to pass on, because a
                            // leader cannot pass. Let and out-card start disabled, and out-card is
                            // enabled later by a hint or a selection check.
                            if (m_nTurnCardCount == 0) {
                                m_GameClientView.mBtnPass.setClickable(false);
                            } else {
                                m_GameClientView.mBtnPass.setClickable(true);
                            }
                            m_GameClientView.mBtnLet.setClickable(false);
                            m_GameClientView.mBtnPrompt.setClickable(true);
                            m_GameClientView.mBtnOutcard.setClickable(false);
                            m_GameClientView.setAllOperateButton(m_GameClientView.VISIBLE);
                            return true;
                        }
                    };
                    // Posting the callback defers the button changes until the IDM_CALLBACK
                    // message is handled; this handler carries on at once and returns true.
                    GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call2);//返回线程变更
                }
                //Setting time
                SetGameClock(pStatusPlay.wCurrentUser, IDI_OUT_CARD, ID_TIME_OUTCARD);
                //Update view
                m_GameClientView.postInvalidate();
                break;
        }
        return result;
    }

    /**
     * Passes a server sub-command to its handler and returns that handler's result. An unknown
     * sub-command returns false.
     */
    @Override
    public boolean OnEventGameMessage(int sub, byte[] data) {
        Logger.i("收到服务器游戏指令");
        boolean result = false;
        switch (sub) {
            case GDF.SUB_S_SEND_CARD: {//send card
                // Only the deal message records the current wall-clock time as the game start
                // time.
                SetGameStartTime(System.currentTimeMillis());
                result = OnSubGameSendCard(data);
            }
            break;
            case GDF.SUB_S_SEND_CARD_THREE: {//send card three
                result = OnSubGameSendCardThree(data);
            }
            break;
            case GDF.SUB_S_REVOLUTION: {//revolution
                result = OnSubGameRevolution(data);
            }
            break;
            case GDF.SUB_S_GAME_START: {//game start
                result = OnSubGameStart(data);
            }
            break;
            case GDF.SUB_S_OUT_CARD: {//out card
                result = OnSubGameOutCard(data);
            }
            break;
            case GDF.SUB_S_PASS_CARD: {//pass card
                result = OnSubGamePassCard(data);
            }
            break;
            case GDF.SUB_S_LET_CARD: {//let card
                result = OnSubGameLetCard(data);
            }
            break;
            case GDF.SUB_S_BURN_CARD_EVENT: {//burn_card notice
                result = OnSubGameBurnCardEvent(data);
            }
            break;
            case GDF.SUB_S_BURN_CARD: {//burn the card
                result = OnSubGameBurnCard(data);
            }
            break;
            case GDF.SUB_S_GAME_END: {//game end
                result = OnSubGameEnd(data);
            }
            break;
            case GDF.SUB_S_USER_END: {//单个用户结束
                result = OnSubGameUserEnd(data);
            }
            break;
            default:
                break;
        }
        return result;
    }

    /**
     * Handles the deal. It posts a reset of the previous result and turn state, loads and sorts
     * the new hand, posts the seat resets, and shows the hand. Without save-three it either opens
     * a revolution choice or replies at once with SUB_C_GAME_START carrying the hand. With
     * save-three it sends nothing, and the start reply comes from OnSubGameSendCardThree.
     */
    private boolean OnSubGameSendCard(byte[] data) {
        Logger.i("初始发牌");
        //Reset data
        ICallBack icall = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                // The turn and search-state reset in this callback happens when the callback is
                // handled, which is after this handler has already loaded the new hand below.
                ClientPlazz.GetResultEngine().SetGameResult(null, 0);
                m_nTurnCardData = new int[GDF.PLAYER_CARDS];
                m_nTurnCardCount = 0;
                mTagSearchCardResultIndex = 0;
                if (mTagSearchCardResult == null) {
                    mTagSearchCardResult = new tagSearchCardResult();
                } else {
                    mTagSearchCardResult.initResult();
                }
                return true;
            }
        };
        PDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), icall);//返回线程变更

        // Packet parsing and hand loading run in the handler itself, not in a callback, so later
        // handlers see the new hand straight away.
        CMD_S_SendCard cmd = new CMD_S_SendCard();
        cmd.ReadFromByteArray(data, 0);
        // Kept for the whole game: it drives the lead searches, VerdictSaveThree and the branch
        // below.
        m_bSaveThree = cmd.bSaveThree;
        m_nHandCardCount = cmd.bCardCount;
        System.arraycopy(cmd.bCardData, 0, m_nHandCardData, 0, m_nHandCardCount);
        // Sorted as every selection is, so OnDeleteHandCard finds played cards in order.
        GameLogic.SortCardList(m_nHandCardData, m_nHandCardCount);

        ICallBack callback = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                //Clear in addition to a user ready state prompt information
                m_GameClientView.SetCardCount(INVALID_CHAIR, m_nHandCardCount);
                m_GameClientView.SetCardEvent(INVALID_CHAIR, GameUtil.GAME_CARD_INVALID);//是否是出牌 过牌 让牌 等
                // With INVALID_CHAIR instead of a view seat, the grade mark (-1) and the
                // open-point mark left by the previous game are reset for the table rather than
                // for one player.
                m_GameClientView.SetChairGrade(INVALID_CHAIR, -1);
                m_GameClientView.SetOpenPoint(INVALID_CHAIR, false);
                m_GameClientView.postInvalidate();
                return true;
            }
        };
        PDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), callback);//返回线程变更

        //Card layout
        m_GameClientView.mCardHand.SetShowCount(GDF.PLAYER_CARDS);
        //Set the hand
        m_GameClientView.SetHandCardData(m_nHandCardCount, m_nHandCardData);
        m_GameClientView.postInvalidateCardHand();
        //Without save-three, check whether the hand allows a revolution
        if (m_bSaveThree == 0) {
            // The revolution choice is only checked here when save-three is off; the save-three
            // deal makes the same check in OnSubGameSendCardThree.
            if (GameLogic.CanRevolution(m_nHandCardData, m_nHandCardCount)) {
                // The revolution clock runs for the local chair. OnEventRevolution or
                // OnEventRevolutionCancel, by button or by timeout, then sends the GameStart reply
                // that this branch holds back.
                SetGameClock(GetMeChairID(), IDI_REVOLUTION, ID_TIME_REVOLUTION);
                m_GameClientView.postInvalidate();
                ICallBack call = new ICallBack() {
                    @Override
                    public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                        m_GameClientView.ControllRevolutionButtons(m_GameClientView.VISIBLE);
                        return true;
                    }
                };
                GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call);
            } else {
                // No revolution is possible, so the sorted hand is sent straight back as the start
                // reply.
                CMD_C_GameStart start = new CMD_C_GameStart();
                start.nCardCount = m_nHandCardCount;
                System.arraycopy(m_nHandCardData, 0, start.nCardData, 0, m_nHandCardCount);
                SendSocketData(GDF.SUB_C_GAME_START, start);
            }
        }
        return true;
    }

    /**
     * Handles the save-three deal. It replaces and sorts the hand, shows it, and then either
     * offers a revolution or sends the GameStart reply, as the plain deal does when save-three is
     * off. It does not change m_bSaveThree, the seat marks or the turn state.
     */
    private boolean OnSubGameSendCardThree(byte[] data) {
        Logger.i("买三要三发牌");
        CMD_S_SendCard cmd = new CMD_S_SendCard();
        cmd.ReadFromByteArray(data, 0);
        m_nHandCardCount = cmd.bCardCount;
        System.arraycopy(cmd.bCardData, 0, m_nHandCardData, 0, m_nHandCardCount);
        GameLogic.SortCardList(m_nHandCardData, m_nHandCardCount);
        //Set the hand
        m_GameClientView.SetHandCardData(m_nHandCardCount, m_nHandCardData);
        m_GameClientView.postInvalidateCardHand();
        //可以革命时显示革命按钮
        if (GameLogic.CanRevolution(m_nHandCardData, m_nHandCardCount)) {
            SetGameClock(GetMeChairID(), IDI_REVOLUTION, ID_TIME_REVOLUTION);
            m_GameClientView.postInvalidate();
            ICallBack call = new ICallBack() {
                @Override
                public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                    m_GameClientView.ControllRevolutionButtons(m_GameClientView.VISIBLE);
                    return true;
                }
            };
            GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call);
        } else {
            //发送开始
            CMD_C_GameStart start = new CMD_C_GameStart();
            start.nCardCount = m_nHandCardCount;
            System.arraycopy(m_nHandCardData, 0, start.nCardData, 0, m_nHandCardCount);
            SendSocketData(GDF.SUB_C_GAME_START, start);
        }
        return true;
    }

    private boolean OnSubGameRevolution(byte[] data) {
        Logger.i("用户革命");
        CMD_S_Revolution cmd = new CMD_S_Revolution();
        cmd.ReadFromByteArray(data, 0);
        PlayGameSound(GDF.SOUND_GAME_CARD_REVOLUTION);

        // OnEventRevolution draws the local player's own revolution, so only other chairs are
        // marked here. Lookon clients have no such event and mark every chair.
        if (IsLookonMode() || cmd.nRevUser != GetMeChairID()) {
            // The view seat is computed here so the callback can capture it as a final local.
            final int revChairId = SwitchViewChairID(cmd.nRevUser);
            ICallBack call = new ICallBack() {
                @Override
                public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                    m_GameClientView.SetRevolution(revChairId, true);
                    // Grade 4 is the same mark OnEventRevolution puts on the local seat when the
                    // local player declares a revolution.
                    m_GameClientView.SetChairGrade(revChairId, 4);
                    return true;
                }
            };
            GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call);
        }
        return true;
    }

    /**
     * Starts play. The turn cards are cleared, so the first player leads. If that player is the
     * local non-lookon one, lead candidates are searched under the save-three flag and the buttons
     * are shown with only hint active. The out-card clock starts for the current user on every
     * client.
     */
    private boolean OnSubGameStart(byte[] data) {
        Logger.i("游戏开始");
        CMD_S_GameStart cmd = new CMD_S_GameStart();
        cmd.ReadFromByteArray(data, 0);
        // A zero turn count also makes VerdictOutCard accept any valid type and lets
        // VerdictSaveThree check the first lead.
        m_nTurnCardCount = 0;
        GameUtil.initArray(m_nTurnCardData);
        PlayGameSound(GDF.SOUND_GAME_START);
        if (!IsLookonMode() && cmd.nCurrentUser == this.GetMeChairID()) {
            //Search out cards
            GameLogic.SearchOutCard(m_nHandCardData, m_nHandCardCount, (m_bSaveThree != 0), mTagSearchCardResult);
            Logger.i("游戏开始。。。上班，出牌数量+"+mTagSearchCardResult.cbSearchCount);
            mTagSearchCardResultIndex = 0;

            ICallBack call = new ICallBack() {
                @Override
                public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                    // Pass, let and out-card are all off for the opening lead; out-card becomes
                    // clickable later, for example after a hint finds a valid play.
                    m_GameClientView.mBtnPass.setClickable(false);
                    m_GameClientView.mBtnLet.setClickable(false);
                    m_GameClientView.mBtnPrompt.setClickable(true);
                    m_GameClientView.mBtnOutcard.setClickable(false);
                    m_GameClientView.setAllOperateButton(m_GameClientView.VISIBLE);
                    return true;
                }
            };
            GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call);//返回线程变更
        }
        SetGameClock(cmd.nCurrentUser, IDI_OUT_CARD, ID_TIME_OUTCARD);
        m_GameClientView.postInvalidate();
        return true;
    }

    /**
     * 收到出牌的通知
     */
    public boolean OnSubGameOutCard(byte[] data) {
        // Handles a play. The played cards become the turn to beat and the out-card clock stops. A
        // callback lowers the player's seat count and shows the cards, and also removes them from
        // the local hand when the local chair played, unless a burn notice has already done this.
        // A second callback restarts the clock for the next player and, if that is the local
        // player, searches candidates and sets the buttons. It is delayed 1500 ms when the play
        // ends a round.
        Logger.i("OnSubGameOutCard....出牌");
        final CMD_S_OutCard pOutCard = new CMD_S_OutCard();
        pOutCard.ReadFromByteArray(data, 0);//解析出牌包

        // Stored before the new-round check below, which may zero it again; the follow-up
        // callback's search reads whatever value is left.
        m_nTurnCardCount = pOutCard.nCardCount;
        System.arraycopy(pOutCard.nCardData, 0, m_nTurnCardData, 0, m_nTurnCardCount);
        Logger.i("OnSubGameOutCard...收到出牌数据＝" + CGameLogic.PringSearchCard(pOutCard.nCardData, pOutCard.nCardCount));//显示收到出牌数据
        final int wCurViewID = SwitchViewChairID(pOutCard.nCurrentUser);
        final int wOutViewID = SwitchViewChairID(pOutCard.nOutCardUser);
        Logger.i("OnSubGameOutCard出牌.出牌玩家ViewId＝"+wOutViewID+"，下一轮出牌玩家ViewId＝"+wCurViewID+",出牌玩家Chair＝"+pOutCard.nOutCardUser+"，下一轮出牌玩家Chair＝"+pOutCard.nCurrentUser+",出牌数量＝"+pOutCard.nCardCount);
        // The clock stops as soon as the play arrives. The next player's clock starts only in the
        // follow-up callback, after any new-round delay.
        KillGameClock(IDI_OUT_CARD);//删除出牌等待

        ICallBack call = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                // Each burn notice arms this flag once and this branch disarms it, so only one
                // following play skips removal and display.
                if (!mIsBurnCardDelete) {//如果烧牌已经删除手牌了，这里就不用删除手牌了
                    if (pOutCard.nOutCardUser == GetMeChairID()) {//判断是不是自己出的牌
                        Logger.i("OnSubGameOutCard...出牌..出牌玩家是自己，删除手牌");
                        OnDeleteHandCard(pOutCard.nCardData, pOutCard.nCardCount);
                        m_GameClientView.setAllOperateButton(m_GameClientView.INVISIBLE);
                    }

                    m_GameClientView.decreaseCardCount(wOutViewID, pOutCard.nCardCount);//减少手牌数量
                    m_GameClientView.SetOutCardData(wOutViewID, pOutCard.nCardData, pOutCard.nCardCount);//设置出牌数据
                } else {
                    Logger.i("OnSubGameOutCard...烧牌已经删除手牌啦，不用删牌,已经剪掉出牌数量，无须再减");
                    mIsBurnCardDelete = false;
                }
                return true;
            }
        };
        PDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call);

        //play sound   Outcard sound
        if (IsLookonMode() == true || pOutCard.nOutCardUser != GetMeChairID()) {
            // The local player's own play already sounded in OnEventOutCard, so here the sound
            // plays only for other chairs or on a lookon client.
            PlayGameSound(GDF.SOUND_GAME_CARD_OUT);
        }
        //On a new round, clear the turn cards and delay the UI update
        if (pOutCard.bNewRound == 0) {
            // bNewRound non-zero means the play ended the round. The turn is then cleared so the
            // next player leads, and the table clearing in call2 is held back by 1500 ms.
            mDelayTime = 0;
        } else {
            //不显示最大出牌
            m_nTurnCardCount = 0;
            GameUtil.initArray(m_nTurnCardData);
            mDelayTime = 1500;
        }
        if (mDelayTime > 0) {
            Logger.i("新的回合，推迟设置闹钟");
        } else {
            Logger.i("不推迟设置闹钟");
        }

        ICallBack call2 = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                // In the delayed new-round case every seat's event mark is cleared. Otherwise only
                // the next player's previous mark is cleared.
                if (mDelayTime > 0) {
                    Logger.i("新的回合，推迟清理界面");
                    m_GameClientView.SetCardEvent(INVALID_CHAIR, GameUtil.GAME_CARD_INVALID);//清除所有牌事件
                } else {
                    m_GameClientView.SetCardEvent(SwitchViewChairID(pOutCard.nCurrentUser), GameUtil.GAME_CARD_INVALID);//清除当前玩家牌事件
                }
                SetGameClock(pOutCard.nCurrentUser, IDI_OUT_CARD, ID_TIME_OUTCARD);
                m_GameClientView.postInvalidate();
                if (!IsLookonMode() && pOutCard.nCurrentUser == GetMeChairID()) {
                    // The search follows the round state: responses to the stored turn cards, or,
                    // after a round reset, a lead under the save-three rule.
                    if (pOutCard.bNewRound == 0) {
                        GameLogic.SearchOutCard(m_nHandCardData, m_nHandCardCount, m_nTurnCardData, m_nTurnCardCount, mTagSearchCardResult);
                    } else {
                        GameLogic.SearchOutCard(m_nHandCardData, m_nHandCardCount, (m_bSaveThree != 0), mTagSearchCardResult);
                    }
                    mTagSearchCardResultIndex = 0;
                    // A new round's leader must lead, so pass is off then, as on a new-round pass.
                    m_GameClientView.mBtnPass.setClickable(pOutCard.bNewRound == 0);
                    m_GameClientView.mBtnLet.setClickable(false);
                    m_GameClientView.mBtnPrompt.setClickable(true);
                    // Out-card is enabled only if some cards are already raised in the hand view;
                    // type and size are checked when it is pressed.
                    SetBtnOutCardState();
                    m_GameClientView.setAllOperateButton(m_GameClientView.VISIBLE);
                }
                // Set back to 0 here so a later play starts with no delay unless it sets its own.
                mDelayTime = 0;
                return true;
            }
        };
        GDF.SendMainMessageDelayed(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(),call2,mDelayTime);
        return true;
    }

    /**
     * 过牌
     */
    public boolean OnSubGamePassCard(byte[] data) {
        // Handles a pass. The clock moves to the next player and the passer shows a pass mark. If
        // the pass ends the round, the turn cards are cleared, every seat's mark is wiped, and an
        // open-point flag may mark the next player. When the next player is local, candidates are
        // searched and the buttons set: only a lead is possible on a new round, otherwise pass is
        // on and let follows the packet's bLetCard.
        Logger.i("OnSubGamePassCard...过牌");
        final CMD_S_PassCard pPassCard = new CMD_S_PassCard();
        pPassCard.ReadFromByteArray(data, 0);
        KillGameClock(IDI_OUT_CARD);
        Logger.i("OnSubGamePassCard过牌..过牌Chair＝" + pPassCard.wPassUser + "过牌ViewId=" + SwitchViewChairID(pPassCard.wPassUser) + "，下一轮出牌玩家Chair＝" + pPassCard.wCurrentUser + "下一轮出牌ViewId=" + SwitchViewChairID(pPassCard.wCurrentUser));
        final int wCurrViewID = SwitchViewChairID(pPassCard.wCurrentUser);
        ICallBack call = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                // Set here, after the callback of the play before, which sets that play's clock.
                SetGameClock(pPassCard.wCurrentUser, IDI_OUT_CARD, ID_TIME_OUTCARD);
                m_GameClientView.postInvalidate();
                m_GameClientView.SetCardEvent(wCurrViewID, GameUtil.GAME_CARD_INVALID);
                m_GameClientView.SetCardEvent(SwitchViewChairID(pPassCard.wPassUser), GameUtil.GAME_CARD_PASS);//过牌
                return true;
            }
        };
        GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call);

        ///play sounds pass
        if (IsLookonMode() == true || pPassCard.wPassUser != GetMeChairID()) {
            PlayGameSound(GDF.SOUND_GAME_CARD_PASS);
        }
        if (pPassCard.bNewRound != 0) {
            Logger.i("OnSubGamePassCard...过牌。。。新的回合");
            // Cleared before the search below, so that search takes the lead branch when the round
            // has just reset.
            m_nTurnCardCount = 0;
            GameUtil.initArray(m_nTurnCardData);
            //不显示最大出牌，先显示过牌，之后自动清理
            ICallBack call2 = new ICallBack() {
                @Override
                public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                    Logger.i("OnSubGamePassCard...过牌。。。清理界面");
                    m_GameClientView.SetCardEvent(INVALID_CHAIR, GameUtil.GAME_CARD_INVALID);
                    //Open
                    if (pPassCard.bOpenPoint != 0) {
                        // The open-point sound plays only while the view's record for that seat is
                        // still false, so a seat sounds once per game. The mark itself is set
                        // every time.
                        Logger.i("开点玩家ViewId=：" + wCurrViewID + ",Chair=" + pPassCard.wCurrentUser + ",是否开点＝" +m_GameClientView.GetOpenPointRecord()[wCurrViewID]);
                        //这局还没开点时播放开点音效
                        if (!m_GameClientView.GetOpenPointRecord()[wCurrViewID]){
                            PlayGameSound(GDF.SOUND_GAME_OPEN_POINT);//开点
                        }
                        m_GameClientView.SetOpenPoint(wCurrViewID, true);
                    }
                    m_GameClientView.postInvalidate();
                    return true;
                }
            };
            GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call2);
        }

        Logger.i("OnSubGamePassCard...过牌,当前玩家Chair＝" + pPassCard.wCurrentUser + ",GetMeChairID()=" + GetMeChairID());
        if (!IsLookonMode() && pPassCard.wCurrentUser == GetMeChairID()) {//判断是不是自己下一轮的出牌玩家
            //search card
            if (m_nTurnCardCount != 0) {
                GameLogic.SearchOutCard(m_nHandCardData, m_nHandCardCount, m_nTurnCardData, m_nTurnCardCount, mTagSearchCardResult);
            } else {
                GameLogic.SearchOutCard(m_nHandCardData, m_nHandCardCount, (m_bSaveThree != 0), mTagSearchCardResult);
            }
            Logger.i("OnSubGamePassCard...过牌。。。搜索后可出牌的数量＝" + mTagSearchCardResult.cbSearchCount);
            mTagSearchCardResultIndex = 0;
            ICallBack call3 = new ICallBack() {
                @Override
                public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                    Logger.i("OnSubGamePassCard...过牌。。设置界面按钮显示");
                    // let starts true and is switched off for a new round; otherwise the packet's
                    // bLetCard decides whether the let button is offered.
                    boolean let = true;
                    if (pPassCard.bNewRound != 0) {
                        m_GameClientView.mBtnPass.setClickable(false);
                        let = false;
                        m_GameClientView.mBtnLet.setClickable(false);//让牌
                    } else {
                        m_GameClientView.mBtnPass.setClickable(true);
                    }
                    if (let) {
                        if (pPassCard.bLetCard == 0) {
                            m_GameClientView.mBtnLet.setClickable(false);
                        } else {
                            m_GameClientView.mBtnLet.setClickable(true);
                        }
                    }
                    m_GameClientView.mBtnPrompt.setClickable(true);
                    SetBtnOutCardState();
                    m_GameClientView.setAllOperateButton(m_GameClientView.VISIBLE);
                    return true;
                }
            };
            GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call3);//返回线程变更
        }
        return true;
    }


    /**
     * Enables out-card when at least one card is raised; passing null asks GetShootCard only for
     * the count. Card type and size are left to OnEventOutCard.
     */
    private void SetBtnOutCardState() {
        //出牌按钮是否可用
        int bShootCount = m_GameClientView.mCardHand.GetShootCard(null, true);
        if (bShootCount > 0) { //可以出牌了
            m_GameClientView.mBtnOutcard.setClickable(true);
        } else {
            m_GameClientView.mBtnOutcard.setClickable(false);
        }
    }


    /**
     * Handles a let. The turn cards stay as they were, so the next player answers the same play.
     * Unlike pass and play, everything after the clock stop, including the sound, runs inside the
     * posted callback. A local next player gets pass and hint on and let off.
     */
    private boolean OnSubGameLetCard(byte[] data) {
        Logger.i("OnSubGameLetCard...让牌");
        final CMD_S_LetCard pLetCard = new CMD_S_LetCard();
        pLetCard.ReadFromByteArray(data, 0);

        Logger.i("OnSubGameLetCard让牌..让牌玩家Chair＝" + pLetCard.nLetUser + "，下一轮出牌玩家Chair＝" + pLetCard.nCurrentUser);
        //Settings
        KillGameClock(IDI_OUT_CARD);

        ICallBack call = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                // Set here, after the callback of the play before, which sets that play's clock.
                SetGameClock(pLetCard.nCurrentUser, IDI_OUT_CARD, ID_TIME_OUTCARD);
                m_GameClientView.postInvalidate();
                m_GameClientView.SetCardEvent(SwitchViewChairID(pLetCard.nCurrentUser), GameUtil.GAME_CARD_INVALID);
                final int wLetChairID = SwitchViewChairID(pLetCard.nLetUser);
                m_GameClientView.SetCardEvent(wLetChairID, GameUtil.GAME_CARD_LET);//让牌

                //play sound
                if (IsLookonMode() == true || pLetCard.nLetUser != GetMeChairID()) {
                    PlayGameSound(GDF.SOUND_GAME_CARD_LET);
                }
                if (!IsLookonMode() && pLetCard.nCurrentUser == GetMeChairID()) {
                    GameLogic.SearchOutCard(m_nHandCardData, m_nHandCardCount, m_nTurnCardData, m_nTurnCardCount, mTagSearchCardResult);
                    mTagSearchCardResultIndex = 0;
                    m_GameClientView.mBtnPass.setClickable(true);
                    m_GameClientView.mBtnLet.setClickable(false);//让牌
                    m_GameClientView.mBtnPrompt.setClickable(true);
                    SetBtnOutCardState();
                    m_GameClientView.setAllOperateButton(m_GameClientView.VISIBLE);
                }
                return true;
            }
        };
        GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call);//返回线程变更
        return true;
    }

    /**
     * Handles a burn offer. The packet's cards, which are the play by wOurCardUser, become the
     * turn cards. The callback shows them at that seat, lowers that seat's count, removes them
     * from the local hand if they were the local chair's, and arms mIsBurnCardDelete so the next
     * out-card callback does not remove them twice. If the local non-lookon player may burn, the
     * burn buttons appear and a burn clock starts; its timeout declines the burn.
     */
    private boolean OnSubGameBurnCardEvent(byte[] data) {
        final CMD_S_BurnCardEvent pBurnCardEvent = new CMD_S_BurnCardEvent();
        pBurnCardEvent.ReadFromByteArray(data, 0);
        Logger.i("烧牌通知。。。烧牌玩家Chair=" + pBurnCardEvent.wBurnUser + ",出牌玩家Chair＝" + pBurnCardEvent.wOurCardUser + "烧牌玩家ViewId=" + SwitchViewChairID(pBurnCardEvent.wBurnUser) + ",出牌玩家ViewID＝" + SwitchViewChairID(pBurnCardEvent.wOurCardUser));
        //Set to send the cards
        m_nTurnCardCount = pBurnCardEvent.bCardCount;
        System.arraycopy(pBurnCardEvent.bCardData, 0, m_nTurnCardData, 0, m_nTurnCardCount);
        Logger.i("烧牌数据＝" + CGameLogic.PringSearchCard(m_nTurnCardData, m_nTurnCardCount));
        // The out-card clock stops while the burn is offered; the burn-result handler starts the
        // next one.
        KillGameClock(IDI_OUT_CARD);

        ICallBack call = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                mIsBurnCardDelete = true;
                final int wOutViewID = SwitchViewChairID(pBurnCardEvent.wOurCardUser);
                m_GameClientView.SetOutCardData(wOutViewID, pBurnCardEvent.bCardData, pBurnCardEvent.bCardCount);
                m_GameClientView.decreaseCardCount(wOutViewID, pBurnCardEvent.bCardCount);//减少手牌数量
                if (pBurnCardEvent.wOurCardUser == GetMeChairID()) {
                    Logger.i("烧牌通知。。。出牌玩家是自己删除手牌");
                    OnDeleteHandCard(pBurnCardEvent.bCardData, pBurnCardEvent.bCardCount);
                }
                return true;
            }
        };
        GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call);//返回线程变更

        if (!IsLookonMode() && pBurnCardEvent.wBurnUser == GetMeChairID()) {
            ICallBack call2 = new ICallBack() {
                @Override
                public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                    m_GameClientView.SetCardEvent(MY_VIEW_ID, GameUtil.GAME_CARD_INVALID);
                    m_GameClientView.ControllBurnButtons(m_GameClientView.VISIBLE);
                    return true;
                }
            };
            GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call2);
            // The burn clock is set only on the burner's own client; other clients show no clock
            // while the offer is open.
            SetGameClock(pBurnCardEvent.wBurnUser, IDI_BURN_CARD, ID_TIME_BURNCARD);
            m_GameClientView.postInvalidate();
        }
        return true;
    }


    /**
     * Handles the burn outcome. The burner acts next in both branches. On the burner's own client,
     * a callback one second later gives them the out-card clock, searches responses to the burned
     * cards and shows the buttons with only hint active. On other clients the burn mark shows at
     * once, and a second callback one second later replaces it with the burner's clock.
     */
    private boolean OnSubGameBurnCard(byte[] data) {
        boolean result = false;
        final CMD_S_BurnCard pBurnCard = new CMD_S_BurnCard();
        pBurnCard.ReadFromByteArray(data, 0);
        Logger.i("OnSubGameBurnCard...烧牌,烧牌玩家Chair=" + pBurnCard.wBurnUser + "烧牌玩家ViewID=" + SwitchViewChairID(pBurnCard.wBurnUser) + ",出牌玩家Chair＝" + pBurnCard.wOurCardUser + "出牌玩家ViewID=" + SwitchViewChairID(pBurnCard.wOurCardUser));
        final int MeChairId = GetMeChairID();
        if (pBurnCard.wOurCardUser == MeChairId) {
            Logger.i("OnSubGameBurnCard...不幸被烧...悲剧");
        }
        // With wBurnUser INVALID_CHAIR nothing is scheduled and false is returned; every other path
        // returns true.
        if (pBurnCard.wBurnUser == INVALID_CHAIR) {
            return result;
        }
        int DelayTime = 0;
        // One second for the local burner and zero for everyone else, whose burn mark appears
        // immediately.
        if (pBurnCard.wBurnUser == MeChairId) {
            DelayTime = 1000;//本人操作推迟
        }
        ICallBack call = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                //是否实际删除过手牌和出牌，都是否修改过出牌数量
                // Cleared here, after the burn event's callback has set it: the burned play's 110
                // no longer comes, the burner's play is taken from its hand.
                mIsBurnCardDelete = false;
                if (pBurnCard.wBurnUser == MeChairId) {
                    //如果只要下一轮要出牌玩家是自己，就推迟显示烧牌玩家信息，等出牌动画播完再让本地玩家结牌
                    Logger.i("OnSubGameBurnCard...烧牌用户是自己，推迟一秒显示出牌按钮");
                    m_GameClientView.SetCardEvent(SwitchViewChairID(pBurnCard.wBurnUser), GameUtil.GAME_CARD_INVALID);
                    SetGameClock(pBurnCard.wBurnUser, IDI_OUT_CARD, ID_TIME_OUTCARD);
                    m_GameClientView.postInvalidate();
                    GameLogic.SearchOutCard(m_nHandCardData, m_nHandCardCount, m_nTurnCardData, m_nTurnCardCount, mTagSearchCardResult);
                    mTagSearchCardResultIndex = 0;
                    // The burner gets no pass or let button here, and out-card stays off until a
                    // selection or hint enables it.
                    m_GameClientView.mBtnPass.setClickable(false);
                    m_GameClientView.mBtnLet.setClickable(false);//让牌
                    m_GameClientView.mBtnPrompt.setClickable(true);
                    m_GameClientView.mBtnOutcard.setClickable(false);
                    m_GameClientView.setAllOperateButton(m_GameClientView.VISIBLE);
                } else {
                    m_GameClientView.SetCardEvent(SwitchViewChairID(pBurnCard.wBurnUser), GameUtil.GAME_CARD_BURN);//烧牌
                }
                return true;
            }
        };
        GDF.SendMainMessageDelayed(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call, DelayTime);//返回线程变更
        if (pBurnCard.wBurnUser == MeChairId) {
            //如果只要下一轮要出牌玩家是自己，就推迟显示烧牌玩家信息，等出牌动画播完再让本地玩家结牌
            result = true;
        } else {
            ICallBack call2 = new ICallBack() {
                @Override
                public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                    Logger.i("OnSubGameBurnCard...烧牌用户不是自己，推迟一秒显示烧牌玩家闹钟");
                    m_GameClientView.SetCardEvent(SwitchViewChairID(pBurnCard.wBurnUser), GameUtil.GAME_CARD_INVALID);
                    SetGameClock(pBurnCard.wBurnUser, IDI_OUT_CARD, ID_TIME_OUTCARD);
                    m_GameClientView.postInvalidate();
                    return true;
                }
            };
            GDF.SendMainMessageDelayed(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call2, 1000L);
        }
        return true;
    }


    /**
     * Ends the game. It clears the burn flag, stops the out-card clock, hides the buttons, and
     * builds one tagGameResult per chair with nickname, score and finishing place. A posted
     * callback hands the results to the result engine, sets the next-screen callback, and asks for
     * the result screen.
     */
    private boolean OnSubGameEnd(byte[] data) {
        Logger.i("游戏结束");
        mIsBurnCardDelete = false;
        CMD_S_GameEnd pGameEnd = new CMD_S_GameEnd();
        pGameEnd.ReadFromByteArray(data, 0);

        //Stop player operation
        KillGameClock(IDI_OUT_CARD);
        ICallBack call = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                m_GameClientView.setAllOperateButton(m_GameClientView.INVISIBLE);
                return true;
            }
        };
        GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call);

        // Indexed by server chair, matching lGameScore and the view's user items.
        final tagGameResult[] results = new tagGameResult[GDF.GAME_PLAYER];
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pGameEnd.wGameGrade.length; i++) {
            sb.append(pGameEnd.wGameGrade[i]).append(",");
        }
        Logger.i("获科顺序.." + sb.toString());
        // The local chair given to the result engine comes from the kernel's own user item rather
        // than from GetMeChairID.
        final int meChairId = ClientPlazz.GetKernel().GetMeUserItem().GetChairID();
        for (int i = 0, size = GDF.GAME_PLAYER; i < size; i++) {
            tagGameResult tag = new tagGameResult();
            IClientUserItem pClientUserItem = m_GameClientView.GetClientUserItem(i);
            // A seat with no user item keeps whatever nickname a new tagGameResult starts with.
            if (pClientUserItem != null) {
                tag.mNickName = pClientUserItem.GetNickName();
            }
            tag.mScore = pGameEnd.lGameScore[i];
            int grade;
            // The place is the 1-based position where this chair appears in wGameGrade. For
            // example, if wGameGrade starts [2, 0, ...], chair 0 gets place 2 and chair 2 gets
            // place 1. A chair that is not listed leaves the loop at GDF.GAME_PLAYER + 1.
            for (grade = 1; grade <= GDF.GAME_PLAYER; grade++) {
                if (pGameEnd.wGameGrade[grade - 1] == i) {
                    break;
                }
            }
            tag.mRankType = grade;
            Logger.i("tag.mRank。。。" + grade);
            results[i] = tag;
        }

        ICallBack call2 = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                ClientPlazz.GetResultEngine().SetGameResult(results, meChairId);
                // When the result countdown ends the room goes on: a free room (played with a
                // life) to the reward screen, to continue or buy life; a match room to the match
                // wait screen. A screen that a match message opens first takes the callback away.
                ClientPlazz.GetResultEngine().SetCallBack(new ICallBack() {
                    @Override
                    public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                        tagGameServer server = CServerManage.GetGameServerItem();
                        // Without a current game server no view change is requested, and the
                        // callback returns false.
                        if (server == null) return false;
                        PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, server.bMatchType == 1
                                ? ClientPlazz.MS_GAME_REWARD : ClientPlazz.MS_GAME_MATCH_WAIT, null);
                        return true;
                    }
                });
                // The result screen is requested one second after this callback runs.
                GDF.SendMainMessageDelayed(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_GAME_RESULT, null, 1000L);
                return true;
            }
        };
        GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call2);

        //Tips
        if (pGameEnd.lGameScore[GetMeChairID()] <= 0) {
            //失败
        }
        if (!IsLookonMode()) {

        }
        return true;
    }

    /**
     * Handles one player finishing. The rank sound plays and the finisher's seat shows nGameGrade.
     * If the finisher is the local non-lookon player, the action buttons are hidden.
     */
    private boolean OnSubGameUserEnd(byte[] data) {
        final CMD_S_UserEnd pUserEnd = new CMD_S_UserEnd();
        pUserEnd.ReadFromByteArray(data, 0);
        final int wEndChairID = SwitchViewChairID(pUserEnd.nEndUser);
        //play sounds
        PlayGameSound(GDF.SOUND_GAME_RANK);
        ICallBack call1 = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                m_GameClientView.SetChairGrade(wEndChairID, pUserEnd.nGameGrade);
                return true;
            }
        };
        GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call1);

        if (!IsLookonMode() && pUserEnd.nEndUser == GetMeChairID()) {
            ICallBack call = new ICallBack() {
                @Override
                public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                    m_GameClientView.setAllOperateButton(m_GameClientView.INVISIBLE);
                    return true;
                }
            };
            GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call);
        }
        return true;
    }


    /**
     * No clock kill needs handling here, so false is returned for every id.
     */
    @Override
    public boolean OnEventGameClockKill(int arg0) {
        return false;
    }

    @Override
    public int GetTag() {
        return 0;
    }

    /**
     * Lookon and bank messages are only logged and return false.
     */
    @Override
    public boolean OnEventLookonMode(byte[] data) {
        Logger.e("观看模式");
        return false;
    }

    @Override
    public boolean OnEventInsureMessage(int sub, byte[] data) {
        Logger.e("银行信息");
        return false;
    }

    /**
     * Sends view commands, identified by the IDM_* id in main, to the local action methods. sub
     * and obj are not read, and unknown ids are ignored.
     */
    @Override
    public void SubMessagedispatch(int main, int sub, Object obj) {
        switch (main) {
            case CGameClientView.IDM_GAME_READLY://开始
                OnEventGameReady();
                break;
            case CGameClientView.IDM_OUT_CARD://出牌
                OnEventOutCard();
                break;
            case CGameClientView.IDM_PASS_CARD://过牌
                OnEventPassCard();
                break;
            case CGameClientView.IDM_LET_CARD://让牌
                OnEventLetCard();
                break;
            case CGameClientView.IDM_HINT_CARD://Reminders
                OnEventHintCard();
                break;
            case CGameClientView.IDM_BURN_CARD: {//烧牌
                OnEventBurnCard();
                break;
            }
            case CGameClientView.IDM_BURN_CARD_CANCEL: {//烧牌取消
                OnEventBurnCardCancel();
                break;
            }
            case CGameClientView.IDM_REVOLUTION: {//革命
                OnEventRevolution();
                break;
            }
            case CGameClientView.IDM_REVOLUTION_CANCEL: {//革命取消
                OnEventRevolutionCancel();
                break;
            }
            default:
                break;
        }
    }

    //Start button

    private void OnEventGameReady() {
        //Set variable
        m_bTrustee = false;
        // Reached by the start button or by the start clock running out. Hand, turn and search
        // state are cleared before the ready is sent, so nothing from the last game reaches the
        // next deal.
        m_nHandCardCount = 0;
        GameUtil.initArray(m_nHandCardData);
        m_nTurnCardCount = 0;
        GameUtil.initArray(m_nTurnCardData);
        mTagSearchCardResultIndex = 0;
        mTagSearchCardResult.initResult();

        //Remove associated timer
        KillGameClock(IDI_GAME_START);

        ICallBack call = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                //Clear in addition to a user ready state prompt information
                m_GameClientView.SetCardEvent(INVALID_CHAIR, GameUtil.GAME_CARD_INVALID);
                m_GameClientView.SetCardCount(INVALID_CHAIR, 0);
                return true;
            }
        };
        PDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call);//返回线程变更

        //Set the hand
        m_GameClientView.SetHandCardData(0, null);
        m_GameClientView.postInvalidateCardHand();
        //Set the state
        SendUserReady();
    }


    /**
     * 出牌操作
     */
    private void OnEventOutCard() {
        // Sends the raised cards as a play after checks made in this order: save-three, a
        // non-empty selection, a valid card type and, when a turn play exists, beating it. Any
        // failed check except save-three shows a toast and sends nothing; save-three fails
        // silently. The hand is not changed here; the cards leave it when the server's out-card
        // message names the local chair.
        Logger.i("OnEventOutCard...出牌");
        //判断是否需要憋三
        if (VerdictSaveThree()) {
            Logger.i("OnEventOutCard....需要憋三,不能出牌");
            return;
        }

        //Card information
        int[] nOutCard = new int[GDF.PLAYER_CARDS];
        // GetShootCard fills nOutCard with the raised cards and returns their count, so zero or
        // less means nothing is raised.
        int nCount = m_GameClientView.mCardHand.GetShootCard(nOutCard, true);
        if (nCount <= 0) {
            ICallBack call2 = new ICallBack() {
                @Override
                public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                    Toast.makeText(GDF.GetContext(), "请选择正确牌型", Toast.LENGTH_SHORT).show();
                    return true;
                }
            };
            GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call2);
            return;
        }
        //整理扑克
        if (nCount > 1)
            GameLogic.SortCardList(nOutCard, nCount);
        //Case judgment
        int nType = GameLogic.GetCardType(nOutCard, nCount);
        // CT_ERROR from GetCardType means the selection forms no playable type, even if it could
        // beat the turn.
        if (nType == CGameLogic.CT_ERROR) {
            ICallBack call1 = new ICallBack() {
                @Override
                public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                    Toast.makeText(GDF.GetContext(), "请选择正确牌型", Toast.LENGTH_SHORT).show();
                    return true;
                }
            };
            GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call1);
            return;
        }
        //Size judgment
        if (m_nTurnCardCount > 0) {
            if (!GameLogic.CompareCard(nOutCard, nCount, m_nTurnCardData, m_nTurnCardCount)) {
                ICallBack call2 = new ICallBack() {
                    @Override
                    public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                        Toast.makeText(GDF.GetContext(), "请选择正确牌型", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                };
                GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call2);
                return;
            }
        }
        // All checks have passed. The clock stops before the send so its timeout cannot start an
        // automatic play for this same turn.
        KillGameClock(IDI_OUT_CARD);
        ICallBack callback = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                m_GameClientView.setAllOperateButton(m_GameClientView.INVISIBLE);
                return true;
            }
        };
        GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), callback);

        //Reset slot
        mTagSearchCardResultIndex = 0;
        // The candidates belonged to this turn, so they are emptied and the next hint searches
        // again.
        mTagSearchCardResult.initResult();
        //Send message
        CMD_C_OutCard cmd = new CMD_C_OutCard();
        cmd.nCardCount = nCount;
        for(int i=0;i<nCount;i++){
            cmd.nCardData[i]=nOutCard[i];
        }
        Logger.i("OnEventOutCard...出牌。。"+CGameLogic.PringSearchCard(nOutCard,nCount));
        SendSocketData(GDF.SUB_C_OUT_CARD, cmd);
        //play out card sound
        PlayGameSound(GDF.SOUND_GAME_CARD_OUT);
    }

    /**
     * 删除手牌
     *
     * @param nOutCard
     * @param nCount
     */
    private void OnDeleteHandCard(final int[] nOutCard, int nCount) {
        // Zero or missing out cards leave the hand unchanged. Zero also marks a removed slot
        // below, so hand cards are taken to be non-zero.
        if (nCount <= 0) return;
        if (nOutCard == null) return;
        int[] nNewData = new int[GDF.PLAYER_CARDS]; //new card
        int count = 0;
        // Each hand card is compared with the out cards from index c onward. A match zeroes the
        // hand card and moves c forward, so each out card removes at most one hand card, and both
        // lists must be in the same order. Example: hand [5,7,7,9], out [7,9]: the first 7 matches
        // (c=1), the second 7 is kept because the scan now starts at the 9, and the 9 matches
        // (c=2). The result is [5,7] with count 2.
        for (int i = 0, c = 0, size = m_nHandCardCount; i < size; i++) {
            for (int index = c; index < nCount; index++) {
                if (m_nHandCardData[i] == nOutCard[index]) {
                    m_nHandCardData[i] = 0;
                    c++;
                }
            }
            if (m_nHandCardData[i] != 0) {
                nNewData[count++] = m_nHandCardData[i];
            }
        }
        Logger.e("删除手牌。。。出牌之后剩余数量..count=" + count);
        // The hand is cleared and then refilled from index 0, so every entry past the new count is
        // zero.
        GameUtil.initArray(m_nHandCardData);
        System.arraycopy(nNewData, 0, m_nHandCardData, 0, count);
        Logger.e("剩余手牌"+CGameLogic.PringSearchCard(m_nHandCardData,count));
        // Count and data change at once, but the sort and the hand-view update wait for the posted
        // callback.
        m_nHandCardCount = count;
        ICallBack callback2 = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                GameLogic.SortCardList(m_nHandCardData, m_nHandCardCount);
                m_GameClientView.mCardHand.SetCardData(m_nHandCardData, m_nHandCardCount);
                return true;
            }
        };
        GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), callback2);
    }

    /**
     * 过牌
     */
    private void OnEventPassCard() {
        // Sends a pass with no body and marks the local seat. It is reached from the pass button,
        // from a hint that finds nothing to beat the turn, and from an automatic play with no
        // candidate.
        Logger.i("过牌");
        //Reset slot
        mTagSearchCardResultIndex = 0;
        mTagSearchCardResult.initResult();
        //Send message
        SendSocketData(GDF.SUB_C_PASS_CARD, null);
        KillGameClock(IDI_OUT_CARD);
        PlayGameSound(GDF.SOUND_GAME_CARD_PASS);

        ICallBack call = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                m_GameClientView.setAllOperateButton(m_GameClientView.INVISIBLE);
                //Clear
                m_GameClientView.mCardHand.SetAllCardShoot(false);
                //show pass
                m_GameClientView.SetCardEvent(MY_VIEW_ID, GameUtil.GAME_CARD_PASS);
                return true;
            }
        };
        GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call);
    }

    /**
     * 让牌
     */
    private void OnEventLetCard() {
        //Reset slot
        mTagSearchCardResultIndex = 0;
        // Follows the same reset-then-send steps as a pass, but sends the let sub-command and
        // shows the let mark.
        mTagSearchCardResult.initResult();
        //Send message
        SendSocketData(GDF.SUB_C_LET_CARD, null);
        KillGameClock(IDI_OUT_CARD);
        PlayGameSound(GDF.SOUND_GAME_CARD_LET);
        ICallBack call = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                m_GameClientView.setAllOperateButton(m_GameClientView.INVISIBLE);
                //Clear
                m_GameClientView.mCardHand.SetAllCardShoot(false);
                m_GameClientView.SetCardEvent(MY_VIEW_ID, GameUtil.GAME_CARD_LET);//let card
                return true;
            }
        };
        PDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call);
    }

    /**
     * 出牌提示
     */
    private void OnEventHintCard() {
        //Search card
        Logger.i("出牌提示,可用的出牌数量＝" + mTagSearchCardResult.cbSearchCount);
        // A search runs only when no candidates are held, so repeated presses cycle through one
        // result instead of restarting it. It searches responses to the turn cards when a turn
        // play exists, and otherwise a lead under save-three.
        if (mTagSearchCardResult.cbSearchCount <= 0) {//没有可用的出牌
            if (m_nTurnCardCount > 0) {
                GameLogic.SearchOutCard(m_nHandCardData, m_nHandCardCount, m_nTurnCardData, m_nTurnCardCount, mTagSearchCardResult);
            } else {
                GameLogic.SearchOutCard(m_nHandCardData, m_nHandCardCount, (m_bSaveThree != 0), mTagSearchCardResult);
            }
            mTagSearchCardResultIndex = 0;
            Logger.i("出牌提示,调整之后。。。。可用的出牌数量＝" + mTagSearchCardResult.cbSearchCount);
        }
        //Set card
        if (mTagSearchCardResult.cbSearchCount > 0) {
            // Raises the candidate at the current index, then moves the index round the list: with
            // 3 candidates, successive presses show 0, 1, 2, 0 and so on.
            m_GameClientView.mCardHand.SetCardShoot(mTagSearchCardResult.cbResultData[mTagSearchCardResultIndex], mTagSearchCardResult.cbResultCount[mTagSearchCardResultIndex]);
            m_GameClientView.mCardHand.postInvalidate();
            mTagSearchCardResultIndex = (mTagSearchCardResultIndex + 1) % mTagSearchCardResult.cbSearchCount;
            // Out-card is enabled only when the raised candidate passes the type and size checks.
            if (VerdictOutCard()) {
                ICallBack call = new ICallBack() {
                    @Override
                    public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                        m_GameClientView.mBtnOutcard.setClickable(true);
                        Logger.i("出牌提示。。。设置出牌按钮可用");
                        return true;
                    }
                };
                PDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call);
            }
        } else {
            // With no candidate at all, a leader is left as is, while a player facing a turn play
            // has the hint pass for them.
            if (m_nTurnCardCount == 0) {
                Logger.i("提示。。。上一轮出牌为0，返回");
            } else {
                Logger.i("提示。。。过牌");
                OnEventPassCard();
            }
        }
    }

    /**
     * 烧牌
     */
    private void OnEventBurnCard() {
        // Accepts the burn offer with nBurn 1, stops the burn clock, hides the burn buttons and
        // marks the local seat. OnEventBurnCardCancel sends the same packet with nBurn 0 and shows
        // no mark.
        Logger.i("烧牌");
        CMD_C_BurnCard cmd = new CMD_C_BurnCard();
        cmd.nBurn = 1;
        SendSocketData(GDF.SUB_C_BURN_CARD, cmd);
        KillGameClock(IDI_BURN_CARD);
        ICallBack call = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                m_GameClientView.ControllBurnButtons(m_GameClientView.INVISIBLE);
                //Clear
                m_GameClientView.mCardHand.SetAllCardShoot(false);
                m_GameClientView.SetCardEvent(MY_VIEW_ID, GameUtil.GAME_CARD_BURN);
                return true;
            }
        };
        GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call);
    }

    /**
     * 烧牌取消
     */
    private void OnEventBurnCardCancel() {
        Logger.i("烧牌取消");
        CMD_C_BurnCard cmd = new CMD_C_BurnCard();
        cmd.nBurn = 0;
        SendSocketData(GDF.SUB_C_BURN_CARD, cmd);
        KillGameClock(IDI_BURN_CARD);
        ICallBack call = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                m_GameClientView.ControllBurnButtons(m_GameClientView.INVISIBLE);
                m_GameClientView.mCardHand.SetAllCardShoot(false);
                return true;
            }
        };
        GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call);
    }

    /**
     * 革命
     */
    private void OnEventRevolution() {
        // Declares a revolution. SUB_C_REVOLUTION is sent before the SUB_C_GAME_START reply with
        // the hand, so the flag goes out first. The local seat gets grade 4 here, which is why
        // OnSubGameRevolution skips the local chair.
        Logger.e("革命");
        KillGameClock(IDI_REVOLUTION);
        SendSocketData(GDF.SUB_C_REVOLUTION, null);//革命标识
        CMD_C_GameStart GameStart = new CMD_C_GameStart();
        GameStart.nCardCount = m_nHandCardCount;
        System.arraycopy(m_nHandCardData, 0, GameStart.nCardData, 0, m_nHandCardCount);
        SendSocketData(GDF.SUB_C_GAME_START, GameStart);
        //play sound
        PlayGameSound(GDF.SOUND_GAME_CARD_REVOLUTION);
        ICallBack call = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                m_GameClientView.SetChairGrade(MY_VIEW_ID, 4);
                m_GameClientView.ControllRevolutionButtons(m_GameClientView.INVISIBLE);
                return true;
            }
        };
        GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call);
    }

    /**
     * 取消革命
     */
    private void OnEventRevolutionCancel() {
        // Declines the revolution, by button or when the revolution clock runs out, and sends the
        // GameStart reply with the hand that the deal held back.
        Logger.e("革命取消");
        KillGameClock(IDI_REVOLUTION);
        //Send message
        CMD_C_GameStart GameStart = new CMD_C_GameStart();
        GameStart.nCardCount = m_nHandCardCount;
        System.arraycopy(m_nHandCardData, 0, GameStart.nCardData, 0, m_nHandCardCount);
        SendSocketData(GDF.SUB_C_GAME_START, GameStart);
        ICallBack call = new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                m_GameClientView.ControllRevolutionButtons(m_GameClientView.INVISIBLE);
                return true;
            }
        };
        GDF.SendMainMessage(CGameClientView.IDM_CALLBACK, 0, m_GameClientView.GetTag(), call);
    }


    //判断是否满足出牌条件

    public boolean VerdictOutCard() {
        // Makes the same type and size checks as OnEventOutCard, without save-three and without
        // sorting. Returns true only for a raised, valid selection that either leads or beats the
        // turn cards.
        boolean result = false;
        //Get cards
        int[] bCardData = new int[GDF.PLAYER_CARDS];
        int bShootCount = m_GameClientView.mCardHand.GetShootCard(bCardData, true);
        //validation card
        if (bShootCount > 0) {
            int bCardType = GameLogic.GetCardType(bCardData, bShootCount);
            if (bCardType != CGameLogic.CT_ERROR) {
                //validation rule
                if (m_nTurnCardCount == 0)
                    result = true;
                else
                    result = GameLogic.CompareCard(bCardData, bShootCount, m_nTurnCardData, m_nTurnCardCount);
            }
        }
        return result;
    }

    /**
     * 判断是否要憋三
     */
    public boolean VerdictSaveThree() {
        // Returns true to block a lead. It applies only when leading with save-three on and
        // GetCardCount finds value 3 among the raised cards. Even then the lead is allowed when
        // the selection is the whole hand and IsLastHand accepts that hand. For example, leading 2
        // of 5 cards where one is a 3 is blocked, while leading all 5 is allowed if IsLastHand
        // agrees.
        boolean result = false;
        if (m_nTurnCardCount == 0 && m_bSaveThree != 0) {
            int[] bCardData = new int[GDF.PLAYER_CARDS];
            int bShootCount = m_GameClientView.mCardHand.GetShootCard(bCardData, true);
            //被选择的牌里面有没有3
            if (bShootCount > 0 && GameLogic.GetCardCount(bCardData, bShootCount, 3) > 0) {
                if ((m_nHandCardCount == bShootCount) && GameLogic.IsLastHand(m_nHandCardData, m_nHandCardCount, (m_bSaveThree != 0))) {
                } else {
                    result = true;//需要憋三
                }
            }
        }
        return result;
    }

    //Automatic delivery card
    public boolean AutomatismOutCard() {
        // Timeout play for the out-card and trustee clocks; it always returns true.
        TrusteeOutCard();
        return true;
    }

    //by card
    public void TrusteeOutCard() {
        // Plays the first held candidate through OnEventOutCard, so every check there applies to
        // it as well. The candidates come from the search made when the turn reached the local
        // player; nothing is searched here. With no candidate it passes, except when leading,
        // where it returns without acting.
        Logger.i("托管。。出牌");
        //Search card
        if (mTagSearchCardResult.cbSearchCount > 0) {
            //Set card
            m_GameClientView.mCardHand.SetCardShoot(mTagSearchCardResult.cbResultData[0], mTagSearchCardResult.cbResultCount[0]);
            m_GameClientView.mCardHand.postInvalidate();
            //发送数据
            Logger.i("托管。。设置提示牌");
            OnEventOutCard();
        } else {
            if (m_nTurnCardCount == 0) {
                Logger.i("托管。。上一轮出牌数量＝0");
                return;
            }
            Logger.i("托管。。过牌");
            OnEventPassCard();
        }
    }
}
