/*
 * Renders and lays out a six-seat card table in a single view: a face and an out-card view for
 * each seat, the local hand, the operation buttons, a centred match title and the text strips for
 * countdown, rank and rules. Button clicks are turned into sub-messages through
 * GDF.SendSubMessage. Server user and match messages arrive through MainMessagedispatch, which
 * updates the seat faces, rewrites the match texts and restarts the award countdown. That
 * countdown runs on a Timer thread and hands each tick to mHandler, which repaints the top strip.
 * OnInitRes and OnDestoryRes form a pair: resources, the trust popup and the timer are released in
 * the second and rebuilt in the first.
 */
package com.midalia.land_h.game.Game_Engine;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;
import LorneTro.ICallBack;
import LorneTro.UserInterface.IClientUserItem;

import Lib_Struct.tagUserInfo;
import Lib_Struct.tagUserScore;

import DalraRio.View.ButtonView.CImageButton;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.midalia.land_h.game.Card.CHandCardControl;
import com.midalia.land_h.game.Card.CardModule;
import com.midalia.land_h.game.GameUtil;
import com.midalia.land_h.game.Game_Cmd.GDF;
import com.midalia.land_h.game.Game_Window.CGameTrustView;
import com.midalia.land_h.game.Game_Window.CGamerOutcardView;
import com.midalia.land_h.game.Game_Window.CPopSettingView;
import com.midalia.land_h.game.Game_Window.CUserfaceLayout;
import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CGameFramEngine;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CGameFramView;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.Plazz_Kernel.CClientKernel;
import com.midalia.land_h.plazz.Plazz_Struct.tagGameServer;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.land_h.plazz.cmd.Game.CMD_GR_MatchGameFree;
import com.midalia.land_h.plazz.cmd.Game.CMD_GR_MatchGameOutPre;
import com.midalia.land_h.plazz.cmd.Game.tagRewardDetail;
import com.midalia.land_h.plazz.cmd.User.CMD_GR_UserScore;
import com.midalia.new_land.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 游戏界面
 */
public class CGameClientView extends CGameFramView implements
        ISingleClickListener {
    /**
     * Full-screen background image and the icon drawn above the match title; both are reloaded in
     * OnInitRes and released in OnDestoryRes.
     */
    protected CImageEx mBackground;
    protected CImageEx mBgIcon;
    /**
     * Command ids this view emits or handles. Button clicks send the card, hint, burn, revolution
     * and head ids through GDF.SendSubMessage, while IDM_TRUSTEE, IDM_TRUSTEE_CANCEL and
     * IDM_CALLBACK are cases handled in MainMessagedispatch.
     */
    public static final int IDM_GAME_READLY = 0x01F5;
    public static final int IDM_OUT_CARD = 0x01F6;
    public static final int IDM_PASS_CARD = 0x01F7;
    public static final int IDM_LET_CARD = 0x01F8;
    public static final int IDM_HINT_CARD = 0x01F9;// 提示
    public static final int IDM_TRUSTEE = 0x01FE;// 托管
    public static final int IDM_TRUSTEE_CANCEL = 0x01FF;// 取消托管
    public static final int IDM_BURN_CARD = 0x0200;// 炸弹
    public static final int IDM_BURN_CARD_CANCEL = 0x0201;// 取消炸弹按钮
    public static final int IDM_REVOLUTION = 0x0202;// 反清
    public static final int IDM_REVOLUTION_CANCEL = 0x0203;// 取消反清按钮
    public static final int IDM_HAVE_YES = 0x0205;// 有首出
    public static final int IDM_HAVE_NO = 0x0204;// 没有首出
    public static final int IDM_CALLBACK = 0x157C;

    /**
     * Award countdown timer; it exists only between CreateTimer and CancelTimer, and CreateTimer
     * will not start a second one while it is set.
     */
    private Timer mRestTimer;
    public CHandCardControl mCardHand;
    private CUserfaceLayout[] mUserface;
    private CGamerOutcardView[] mOutcardView;

    // 设置按钮
    private CImageButton mSetting;
    /**
     * The let, revolution, burn and head-yes buttons share one layout slot, and cancel and head-no
     * share the prompt slot, so the Controll* methods hide the buttons that would overlap before
     * they show their own pair.
     */
    public CImageButton mBtnHaveYes;
    public CImageButton mBtnHaveNo;
    public CImageButton mBtnPass;
    public CImageButton mBtnLet;
    public CImageButton mBtnPrompt;
    public CImageButton mBtnOutcard;
    public CImageButton mBtnBurn;
    public CImageButton mBtnCancle;
    public CImageButton mBtnRevolution;

    // 填充、文字大小信息
    private int m_Padding;
    /**
     * Gap between a seat face and its out-card view or clock, also reused between the button row
     * and the seat-3 clock.
     */
    private int m_CardMarginFace;
    private float mTextSizeBottom;
    private float mTextSizeTop;

    /**
     * Texts drawn by Render: the countdown and rank lines in the top strip and the rules line in
     * the bottom strip; the top strip text is only drawn while the first two are non-blank.
     */
    private String m_TextTimeColock = "";
    private String m_TextRank = "";
    private String m_TextRegularDes = "";
    /**
     * Base score shown at the bottom left as "基数：" plus the value; set to 0 by setMatchContent and
     * replaced by each match message.
     */
    private int mBaseScore;

    /**
     * 顶部两行文字区域
     */
    private RectF mTopTextRect;
    /**
     * 底部行文字区域
     */
    private Rect mBottomTextRect;
    /**
     * 判断TopUI文字组件是否完整，是则继续否则停止绘制
     */
    private boolean mIsInitTopUIComponent;
    /**
     * Remaining seconds until the award, taken from a match message or the server item, and split
     * by OnInitTime into the hour, minute and second fields that the timer thread counts down.
     */
    private int mRestTime;
    private int mOutScore;
    private int mHour;
    private int mMin;
    private int mSeconds;

    private Paint mPaint;

    private CGameTrustView mGameTrust;
    private PopupWindow mPopTrust;

    private int length = 36;
    int chair = 0;

    /**
     * Builds every child view once: the hand, six faces and out-card views, the settings button
     * and the operation buttons, then the engine, which takes this view as its owner. Images are
     * only loaded here; OnInitRes reloads them and sets the background.
     */
    public CGameClientView(Context context) {
        super(context);
        // Allows this container to run its own drawing, which is needed for the title, clocks and
        // text strips that Render paints directly on the canvas.
        this.setWillNotDraw(false);
        Log.i("test", "创建GameClient=" + System.currentTimeMillis());
        mPaint = new Paint();

        mCardHand = new CHandCardControl(context);
        this.addView(mCardHand);

        // The face and out-card arrays are indexed by view seat, the same index the Set* methods
        // below take.
        mUserface = new CUserfaceLayout[GDF.GAME_PLAYER];
        mOutcardView = new CGamerOutcardView[GDF.GAME_PLAYER];
        for (int i = 0; i < GDF.GAME_PLAYER; i++) {
            // 用户节点
            CUserfaceLayout user = new CUserfaceLayout(context, i);
            mUserface[i] = user;
            this.addView(mUserface[i]);
            // 设置上下节点方向
            if (i > 0 && i < 4) {
                // Only seats 1, 2 and 3 get this chair-position flag.
                user.setChairPosition(true);
            }
            // 默认时钟
            user.SetOpenPoint(false);

            // 出牌节点
            CGamerOutcardView outCard = new CGamerOutcardView(context);
            mOutcardView[i] = outCard;
            this.addView(mOutcardView[i]);
            mOutcardView[i].setCardPosType(i);

            // 初始化时钟坐标
            m_ptClock[i] = new Point();
            // The clock point and open-point flag for each seat must exist before the first
            // layout, because OnInitUIComponent writes into every clock point.
            mIsOpenPoint[i] = false;
        }

        mSetting = new CImageButton(context,
                R.drawable.gaming_btn_setting);
        mSetting.setImageStatus(1);
        mSetting.setSingleClickListener(this);
        this.addView(mSetting);

        createOperateButtons(context);

        // The engine is created after the buttons, since it and the click handler both rely on
        // this view's controls being in place.
        mGameFramEngine = new CGameClientEngine(this);

        // A failed image load is only logged, which leaves the field null; OnInitRes and
        // DrawMatchTitle then use these images directly.
        try {
            mBackground = new CImageEx(context,
                    R.drawable.game_bg);
            mBgIcon = new CImageEx(context,
                    R.drawable.gaming_bg_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取赛场基数
     * 
     * @return
     */
    public int GetRoomBaseScore() {
        return mBaseScore;
    }

    /**
     * 赛场内容
     */
    public void setMatchContent() {
        // Fills the labels with non-blank placeholders so that the top strip draws before the
        // first match message replaces them.
        m_TextTimeColock = "颁奖倒计时：";
        m_TextRank = "排名：";
        mBaseScore = 0;
        m_TextRegularDes = "赛制规则：";
    }

    //初始化操作按钮
    private void createOperateButtons(Context context) {

        // Each button is created the same way: first image state, this view as its single-click
        // listener, then added as a child. Positions are assigned later in onLayoutButtons.
        mBtnPass = new CImageButton(context,
                R.drawable.gaming_btns_pass);
        mBtnPass.setImageStatus(1);
        mBtnPass.setSingleClickListener(this);
        this.addView(mBtnPass);

        mBtnLet = new CImageButton(context,
                R.drawable.gaming_btns_let);
        mBtnLet.setImageStatus(1);
        mBtnLet.setSingleClickListener(this);
        this.addView(mBtnLet);

        mBtnPrompt = new CImageButton(context,
                R.drawable.gaming_btns_prompt);
        mBtnPrompt.setImageStatus(1);
        mBtnPrompt.setSingleClickListener(this);
        this.addView(mBtnPrompt);

        mBtnOutcard = new CImageButton(context,
                R.drawable.gaming_btns_outcard);
        mBtnOutcard.setImageStatus(1);
        mBtnOutcard.setSingleClickListener(this);
        this.addView(mBtnOutcard);

        mBtnRevolution = new CImageButton(context,
                R.drawable.gaming_btns_revolution);
        mBtnRevolution.setImageStatus(1);
        mBtnRevolution.setSingleClickListener(this);
        this.addView(mBtnRevolution);

        mBtnBurn = new CImageButton(context,
                R.drawable.gaming_btns_burn);
        mBtnBurn.setImageStatus(1);
        mBtnBurn.setSingleClickListener(this);
        this.addView(mBtnBurn);

        mBtnCancle = new CImageButton(context,
                R.drawable.gaming_btns_cancel);
        mBtnCancle.setImageStatus(1);
        mBtnCancle.setSingleClickListener(this);
        this.addView(mBtnCancle);

        mBtnHaveNo = new CImageButton(context,
                R.drawable.gaming_btns_head_no);
        mBtnHaveNo.setImageStatus(1);
        mBtnHaveNo.setSingleClickListener(this);
        this.addView(mBtnHaveNo);

        mBtnHaveYes = new CImageButton(context,
                R.drawable.gaming_btns_head_yes);
        mBtnHaveYes.setImageStatus(1);
        mBtnHaveYes.setSingleClickListener(this);
        this.addView(mBtnHaveYes);

        // Every operation button starts hidden; setAllOperateButton hides the five special buttons
        // and applies the given visibility to pass, let, prompt and outcard.
        setAllOperateButton(View.INVISIBLE);
        Resources res = this.getResources();
        m_Padding = (int) res.getDimension(R.dimen.gaming_bg_padding);
        m_CardMarginFace = (int) res
                .getDimension(R.dimen.gaming_u_margin_card);
        mTextSizeBottom = res.getDimension(R.dimen.gaming_bottom_tv_size);
        mTextSizeTop = res.getDimension(R.dimen.gaming_top_tv_size);
        // The hand is told how much width the own seat face needs beside it: the face width plus
        // the card margin and the padding.
        mCardHand.SetUserfaceLayoutWidth(mUserface[0].getLayoutSize().x
                + m_CardMarginFace + m_Padding);
    }

    @Override
    public void OnInitRes() {
        // Images released by OnDestoryRes are reloaded before the background drawable is built
        // from the background bitmap.
        super.OnInitRes();

        try {
            mBackground.OnReLoadImage();
            mBgIcon.OnReLoadImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.setBackgroundDrawable(new BitmapDrawable(mBackground.GetBitMap()));

        // 初始化卡牌弹出窗口资源
        CardModule.OnInitRes();

        // 节点初始化
        for (int i = 0; i < GDF.GAME_PLAYER; i++) {
            mUserface[i].OnInitRes();
            mOutcardView[i].OnInitRes();
        }

        mSetting.setVisibility(View.VISIBLE);

        // 托管
        if (((CGameClientEngine) mGameFramEngine).m_bTrustee) {
            // OnDestoryRes dismisses the trust popup while the engine's trustee flag stays set, so
            // the popup is shown again here when resources come back.
            OnEventTrust();
        }
    }

    @Override
    public void OnDestoryRes() {
        super.OnDestoryRes();

        // The popup is dismissed and dropped, and the trust view is hidden and dropped, so
        // OnEventTrust builds fresh ones next time.
        if (mPopTrust != null) {
            if (mPopTrust.isShowing()) {
                mPopTrust.dismiss();
            }
            mPopTrust = null;
        }
        if (mGameTrust != null) {
            mGameTrust.SetVisiblity(View.INVISIBLE);
            mGameTrust = null;
        }

        // 节点
        for (int i = 0; i < GDF.GAME_PLAYER; i++) {
            mUserface[i].OnDestoryRes();
            mOutcardView[i].OnDestoryRes();
        }
        // 设置界面
        mSetting.setVisibility(View.INVISIBLE);

        // 关闭手牌弹出
        CardModule.OnDestoryRes();

        // 隐藏操作按钮
        setAllOperateButton(View.INVISIBLE);
        // 释放资源
        mBackground.OnReleaseImage();
        mBgIcon.OnReleaseImage();

        // The countdown is stopped without a restart, unlike the TERM path through mHandler, which
        // starts a new countdown.
        CancelTimer(false);
        ((CClientKernel) ClientPlazz.GetKernel()).ReleasUserTime();
    }

    @Override
    public void ActivateView() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each face and out-card view is measured with this view's own specs before the default
        // measurement runs.
        for (int i = 0; i < GDF.GAME_PLAYER; i++) {
            mUserface[i].measure(widthMeasureSpec, heightMeasureSpec);
            mOutcardView[i].measure(widthMeasureSpec, heightMeasureSpec);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds passed in are ignored; every child is positioned from the screen size held by
        // ClientPlazz.
        this.OnInitUIComponent();

    }

    /**
     * 布局各节点：0 顶部居中，1、2 左侧，3 底部（自己），4、5 右侧
     */
    private void OnInitUIComponent() {
        // Positions are absolute screen coordinates. All faces share the size of seat 0's face,
        // and each seat's clock point is stored for Render to draw at.
        int screenW = ClientPlazz.SCREEN_WIDHT;
        int screenH = ClientPlazz.SCREEN_HEIGHT;
        int item_margin = (int) getResources().getDimension(
                R.dimen.gaming_userface_item_margin);

        Point userSize = mUserface[0].getLayoutSize();
        Point outcardSize = mOutcardView[0].getStateSize();

        int clockWidth = GetClockW();
        int clockHeight = GetClockH();
        // Seat 0 is centred at the top. For example, a 1280-wide screen and a 200-wide face give
        // left = 540.
        int left = (screenW - userSize.x) / 2;// horizontli-center
        mUserface[0].layout(left, m_Padding, left + userSize.x, m_Padding
                + userSize.y);

        // 牌放在正下方
        outcardSize = mOutcardView[0].getStateSize();
        // Seat 0's out-card view is centred by its own width and placed one card margin below the
        // face height.
        left = (screenW - mOutcardView[0].GetW()) / 2;
        int top = userSize.y + m_CardMarginFace;
        mOutcardView[0].layout(left, top, left + outcardSize.x, top
                + outcardSize.y);
        // 时钟
        m_ptClock[0].set(left + userSize.x, m_Padding + userSize.y
                - GetClockH());

        // 左右竖排第一行
        top = (screenH - 3 * userSize.y - 2 * item_margin) / 2;
        // The top computed just above centres a column of three face heights and two item margins.
        // For example, screenH 720, face height 100 and margin 20 give (720 - 300 - 40) / 2 = 190
        // for the first left and right row.
        int bottom = top + userSize.y;
        int leftChairLeft = m_Padding;
        int leftChairRight = leftChairLeft + userSize.x;
        // Seat 1 takes the left column, with its out-card view and clock to the right of the face
        // and aligned to the face's bottom edge.
        mUserface[1].layout(leftChairLeft, top, leftChairRight, bottom);

        outcardSize = mOutcardView[1].getStateSize();
        int leftOutcardLeft = leftChairRight + m_CardMarginFace;
        int OutcardTop = bottom - outcardSize.y;
        int ClockTop = bottom - clockHeight;
        mOutcardView[1].layout(leftOutcardLeft, OutcardTop, leftOutcardLeft
                + outcardSize.x, bottom);
        m_ptClock[1].set(leftOutcardLeft, ClockTop);

        int rightChairRight = screenW - m_Padding;
        int rightChairLeft = rightChairRight - userSize.x;
        // Seat 5 mirrors seat 1 on the right; its out-card view and clock sit to the left of the
        // face, ending one card margin before it.
        mUserface[5].layout(rightChairLeft, top, rightChairRight, bottom);

        mSetting.layout(rightChairLeft - userSize.x - mSetting.getW(), -10, 0,
                0);
        // 牌靠左放
        outcardSize = mOutcardView[5].getStateSize();
        int rightOutcardRight = rightChairLeft - m_CardMarginFace;
        int rightOutcardLeft = rightOutcardRight - outcardSize.x;
        mOutcardView[5].layout(rightOutcardLeft, bottom - outcardSize.y,
                rightOutcardRight, bottom);
        m_ptClock[5].set(rightOutcardRight - clockWidth, ClockTop);

        // 左右竖排第二行
        top += userSize.y + item_margin;
        // The second row starts one face height plus one item margin lower, at 310 in the example
        // above, and holds seat 2 on the left and seat 4 on the right.
        bottom = top + userSize.y;
        mUserface[2].layout(leftChairLeft, top, leftChairRight, bottom);

        // 牌靠右放
        outcardSize = mOutcardView[2].getStateSize();
        OutcardTop = bottom - outcardSize.y;
        ClockTop = bottom - clockHeight;
        mOutcardView[2].layout(leftOutcardLeft, OutcardTop, leftOutcardLeft
                + outcardSize.x, bottom);
        m_ptClock[2].set(leftOutcardLeft, ClockTop);

        mUserface[4].layout(rightChairLeft, top, rightChairRight, bottom);
        // 牌靠左放
        outcardSize = mOutcardView[4].getStateSize();
        mOutcardView[4].layout(rightOutcardRight - outcardSize.x, bottom
                - outcardSize.y, rightOutcardRight, bottom);
        m_ptClock[4].set(rightOutcardRight - clockWidth, ClockTop);

        // 定位我的手牌
        int handMarginBottom = (int) getResources().getDimension(
                R.dimen.gaming_hand_card_marginBottom);
        int btnMarginBottom = (int) getResources().getDimension(
                R.dimen.gaming_btns_marginBottom);

        // 底部文字区域的高度
        mPaint.setTextSize(mTextSizeBottom);
        // Text height is rounded to the nearest pixel; it reserves room for the bottom rules strip
        // that Render draws.
        int txtHeight = (int) (mPaint.descent() - mPaint.ascent() + 0.5);
        // The bottom of the hand sits above the bottom margin, two paddings and the text line, and
        // the hand spans the full width minus the padding on each side.
        bottom = screenH - handMarginBottom - m_Padding - m_Padding - txtHeight;
        mCardHand.layout(m_Padding, bottom - mCardHand.getCardHeight(),
                screenW - m_Padding, bottom);
        top = bottom - mUserface[3].getLayoutSize().y;// 游戏底部坐标
        ClockTop = bottom - clockHeight;
        // Seat 3, the own face, shares its bottom edge with the hand. It is shown only when the
        // width left after the hand, the left padding, the right padding and the card margin is at
        // least one face width; otherwise it is hidden.
        mUserface[3].layout(leftChairLeft, top, leftChairRight, bottom);

        // 手牌旁的空隙是否够放我的头像，不够则隐藏头像
        if ((screenW - leftChairLeft - m_Padding - mCardHand.getCardWidth() - m_CardMarginFace) >= userSize.x) {
            mUserface[3].setVisibility(View.VISIBLE);
        } else {
            mUserface[3].setVisibility(View.INVISIBLE);
        }

        // Moving up by one card height and the button margin gives the baseline that the button
        // row and seat 3's out-card view both sit on.
        bottom -= mCardHand.getCardHeight() + btnMarginBottom;
        onLayoutButtons(bottom);

        // 牌靠居中定位放
        outcardSize = mOutcardView[3].getStateSize();
        // Seat 3's out-card view is centred horizontally and ends on that baseline.
        left = (screenW - outcardSize.x) / 2;
        mOutcardView[3].layout(left, bottom - outcardSize.y, left
                + outcardSize.x, bottom);

    }

    /**
     * layout按钮
     * 
     * @param bottom
     */
    private void onLayoutButtons(int bottom) {
        // 操作按钮放置在我的手牌的上面
        int margin_left = (int) getResources().getDimension(
                R.dimen.gaming_btns_margin_left);
        // Every button is assumed to be as large as the pass button. Four slots are laid out with
        // the margin between them; for example, width 120, margin 20 and four slots give 140*4 -
        // 20 = 540, so on a 1280 screen the row starts at 370.
        int top = bottom - mBtnPass.getH();
        int btn_width = mBtnPass.getW();
        int btn_count = 4;
        int operateBtnsWidth = (btn_width + margin_left) * btn_count
                - margin_left;
        int left = (ClientPlazz.SCREEN_WIDHT - operateBtnsWidth) / 2;

        // Only left and top are meaningful here; the buttons' layout receives 0 for right and
        // bottom.
        mBtnPass.layout(left, top, 0, 0);

        // Second slot, at 510 in the example: let, revolution, burn and head-yes all sit here, and
        // only one set is made visible at a time.
        left = left + btn_width + margin_left;
        mBtnLet.layout(left, top, 0, 0);
        mBtnRevolution.layout(left, top, 0, 0);
        mBtnBurn.layout(left, top, 0, 0);
        mBtnHaveYes.layout(left, top, 0, 0);

        left = left + btn_width + margin_left;
        mBtnPrompt.layout(left, top, 0, 0);
        mBtnCancle.layout(left, top, 0, 0);
        mBtnHaveNo.layout(left, top, 0, 0);

        left = left + btn_width + margin_left;
        mBtnOutcard.layout(left, top, 0, 0);

        // Seat 3's clock is centred above the button row, separated from it by one card margin.
        left = (ClientPlazz.SCREEN_WIDHT - GetClockW()) / 2;// horizontli-center
        top = top - GetClockH() - m_CardMarginFace;
        m_ptClock[3].set(left, top);
    }

    @Override
    protected void Render(Canvas canvas) {
        // 游戏标题
        DrawMatchTitle(canvas);

        // 用户时钟
        for (int i = 0; i < GDF.GAME_PLAYER; i++) {
            // A clock is drawn only for seats whose value is non-zero.
            int time = GetUserClock(i);
            if (time != 0)
                DrawUserClock(canvas, m_ptClock[i].x, m_ptClock[i].y, time);
        }
        // The top and bottom text strips are painted after the title and clocks, so they are drawn
        // over them.
        int screen_width = ClientPlazz.SCREEN_WIDHT;
        int screen_height = ClientPlazz.SCREEN_HEIGHT;

        mPaint.setStrokeWidth(1f);
        mPaint.setTextSize(mTextSizeTop);
        mPaint.setColor(Color.parseColor("#50062037"));
        // The top strip rectangle is built only on the first frame, after layout, between seat 1's
        // right edge and seat 0's left edge, each inset by two paddings. Its height holds two text
        // lines and three paddings.
        if (mTopTextRect == null) {
            float text_height = mPaint.descent() - mPaint.ascent();
            float bg_height = text_height * 2 + 3 * m_Padding;
            // 距离排名积分有2个距离
            mTopTextRect = new RectF(mUserface[1].getRight() + 2 * m_Padding,
                    m_Padding, mUserface[0].getLeft() - 2 * m_Padding, m_Padding
                            + bg_height);
        }
        float radius = getResources().getDimension(
                R.dimen.gaming_top_tv_bg_radius);
        canvas.drawRoundRect(mTopTextRect, radius, radius, mPaint);

        // The flag is recomputed on every frame from the two texts; OnInitTime reads the value
        // left by the last frame.
        int rectWidth = (int) mTopTextRect.width();
        if (m_TextTimeColock != null && m_TextRank != null
                && m_TextTimeColock.trim().length() != 0
                && m_TextRank.trim().length() != 0) {
            mIsInitTopUIComponent = true;
        } else {
            mIsInitTopUIComponent = false;
        }

        if (mIsInitTopUIComponent) {
            float width_time = mPaint.measureText(m_TextTimeColock);
            float width_rank = mPaint.measureText(m_TextRank);

            // Each line is centred in the strip. Subtracting ascent, which is negative, turns the
            // top of a line into its baseline.
            float x = mTopTextRect.left + (rectWidth - width_time) / 2f;
            float y = mTopTextRect.top + m_Padding;
            mPaint.setColor(Color.parseColor("#53d72f"));
            canvas.drawText(m_TextTimeColock, x, y - mPaint.ascent(), mPaint);
            x = mTopTextRect.left + (rectWidth - width_rank) / 2f;
            // The second line starts one text height and one padding below the first.
            y = y + mPaint.descent() - mPaint.ascent() + m_Padding;
            mPaint.setColor(Color.parseColor("#ddb83a"));
            canvas.drawText(m_TextRank, x, y - mPaint.ascent(), mPaint);

        }

        // The bottom strip is rebuilt every frame across the full width, one text height plus two
        // paddings tall and flush with the screen bottom.
        mPaint.setTextSize(mTextSizeBottom);
        float text_height = mPaint.descent() - mPaint.ascent();
        mBottomTextRect = new Rect(0, screen_height - 2 * m_Padding
                - (int) text_height, screen_width, screen_height);

        mPaint.setColor(Color.parseColor("#50062037"));
        canvas.drawRect(mBottomTextRect, mPaint);

        // The rules text is right-aligned to the padding, and the base score is left-aligned, both
        // on one baseline that sits one padding and one descent above the bottom.
        float text_width = mPaint.measureText(m_TextRegularDes);
        float bottom = screen_height - m_Padding - mPaint.descent();
        mPaint.setColor(Color.parseColor("#61dafd"));
        canvas.drawText(m_TextRegularDes, (int) (screen_width - m_Padding
                - text_width), (int) bottom, mPaint);
        canvas.drawText("基数：" + mBaseScore, m_Padding, (int) bottom, mPaint);
    }

    /**
     * 画赛场比赛标题
     * 
     * @param canvas
     */
    private void DrawMatchTitle(Canvas canvas) {
        // The icon and title are stacked as one block centred on the screen; the block height is
        // the text height plus the icon height plus one padding.
        int centerX = ClientPlazz.SCREEN_WIDHT / 2;
        int centerY = ClientPlazz.SCREEN_HEIGHT / 2;

        mPaint.setTextSize(getResources().getDimension(
                R.dimen.gaming_title_txt_size));
        mPaint.setColor(Color.parseColor("#20ffffff"));
        mPaint.setStrokeWidth(2f);

        float text_height = mPaint.descent() - mPaint.ascent();
        float bg_height = text_height + mBgIcon.GetH() + m_Padding;
        // The icon's top edge is half the block height above centre, and the title's baseline is
        // half the block height below centre minus the descent, so the text ends at the block
        // bottom.
        float y = centerY - bg_height / 2;
        float x = centerX - mBgIcon.GetW() / 2;
        mBgIcon.DrawImage(canvas, (int) x, (int) y);
        String title = CServerManage.GetCurrentMatchTitle();
        // A blank title from the server manager falls back to a fixed title string.
        if (title.trim().length() == 0) {
            title = "经 典 比 赛 场";
        }
        y = centerY + bg_height / 2;
        x = centerX - mPaint.measureText(title) / 2;
        canvas.drawText(title, x, y - mPaint.descent(), mPaint);

    }

    @Override
    public boolean onSingleClick(View v, Object obj) {

        // Buttons are matched by view id, and each match sends its command with this view's tag
        // and no payload.
        int id = v.getId();
        if (id == mSetting.getId()) {// 设置popupwindow
            CPopSettingView.ShowPopView(getContext(), this);
        } else if (id == mBtnBurn.getId()) {//炸弹
            GDF.SendSubMessage(IDM_BURN_CARD, 0, GetTag(), null);
        } else if (id == mBtnRevolution.getId()) {//反清
            GDF.SendSubMessage(IDM_REVOLUTION, 0, GetTag(), null);
        } else if (id == mBtnCancle.getId()) {
            // Cancel is shared by the revolution and burn pairs, so the visibility of the
            // revolution button decides which cancel command is sent.
            if (mBtnRevolution.getVisibility() == View.VISIBLE)
                GDF.SendSubMessage(IDM_REVOLUTION_CANCEL, 0, GetTag(), null);
            else
                GDF.SendSubMessage(IDM_BURN_CARD_CANCEL, 0, GetTag(), null);
        } else if (id == mBtnHaveNo.getId()) {//无首
            GDF.SendSubMessage(IDM_HAVE_NO, 0, GetTag(), null);
        } else if (id == mBtnHaveYes.getId()) {//有首
            GDF.SendSubMessage(IDM_HAVE_YES, 0, GetTag(), null);
        } else if (id == mBtnPass.getId()) {
            GDF.SendSubMessage(IDM_PASS_CARD, 0, GetTag(), null);
        } else if (id == mBtnLet.getId()) {
            GDF.SendSubMessage(IDM_LET_CARD, 0, GetTag(), null);
        } else if (id == mBtnPrompt.getId()) {
            GDF.SendSubMessage(IDM_HINT_CARD, 0, GetTag(), null);

        } else if (id == mBtnOutcard.getId()) {
            GDF.SendSubMessage(IDM_OUT_CARD, 0, GetTag(), null);
        } else {
            // An id that matches no operation button returns false, even when it is the trust
            // button and trusteeship is cancelled.
            if (mGameTrust != null
                    && id == mGameTrust.GetTrustButton().getId()) {// 取消托管
                OnEventTrustCancel();
            }
            return false;
        }
        return true;
    }

    /**
     * 设置操作按纽可见
     * 
     * @param visibility
     */
    public void setAllOperateButton(int visibility) {
        // Whatever visibility is passed, the cancel, head and special buttons are always hidden
        // first, and only the four main buttons take the given value.
        if (visibility == View.VISIBLE)
            Logger.i("GameView...显示按钮");
        else
            Logger.i("GameView...隐藏按钮");

        mBtnCancle.setVisibility(View.INVISIBLE);
        mBtnHaveNo.setVisibility(View.INVISIBLE);
        mBtnHaveYes.setVisibility(View.INVISIBLE);
        mBtnBurn.setVisibility(View.INVISIBLE);
        mBtnRevolution.setVisibility(View.INVISIBLE);

        mBtnPass.setVisibility(visibility);
        mBtnLet.setVisibility(visibility);
        mBtnPrompt.setVisibility(visibility);
        mBtnOutcard.setVisibility(visibility);

        // The invalidated area runs from the pass slot to the outcard slot, which covers the whole
        // button row.
        postInvalidate(mBtnPass.getLeft(), mBtnPass.getTop(),
                mBtnOutcard.getRight(), mBtnOutcard.getBottom());
    }

    @Override
    public CGameFramEngine GetGameClientEngine() {
        return mGameFramEngine;
    }

    /**
     * 单一手牌更新
     * 
     * @param data
     * @param count
     */
    public void SetHandCardData(int count, int[] data) {
        // The argument order here is count then data, the reverse of the hand control's own
        // setter.
        mCardHand.SetCardData(data, count); // 设置手牌数据
    }

    public void SetCardCount(int wChairID, int cardCount) {
        // INVALID_CHAIR means every seat here: each of the six faces gets the same count. Any other
        // value must be a valid index 0..5.
        if (wChairID == CGameFramEngine.INVALID_CHAIR) {
            for (int i = 0; i < GDF.GAME_PLAYER; i++) {
                mUserface[i].setCardCount(cardCount);
            }
        } else {
            mUserface[wChairID].setCardCount(cardCount);
        }
    }

    /**
     * 设置节点的出牌事件
     * 
     * @param wViewID
     * @param wCardEvent
     */
    public void SetCardEvent(int wViewID, int wCardEvent) {
        // INVALID_CHAIR sets the event on all six out-card views; else wViewID indexes the array
        // directly.
        if (wViewID == CGameFramEngine.INVALID_CHAIR) {
            for (int i = 0; i < GDF.GAME_PLAYER; i++) {
                mOutcardView[i].SetCardEvent(wCardEvent);
            }
        } else {
            mOutcardView[wViewID].SetCardEvent(wCardEvent);
        }
    }

    public void SetOutCardData(int wViewID, int[] cardData, int cardCount) {
        // INVALID_CHAIR puts the same cards on every out-card view, otherwise only the given one.
        if (wViewID == CGameFramEngine.INVALID_CHAIR) {
            for (int i = 0; i < GDF.GAME_PLAYER; i++) {
                mOutcardView[i].SetOutCardData(cardData, cardCount);
            }
        } else {
            mOutcardView[wViewID].SetOutCardData(cardData, cardCount);
        }
    }

    /**
     * 设置各节点显示明牌
     * 
     * @param wViewID
     * @param bOpenPoint
     */
    public void SetOpenPoint(int wViewID, boolean bOpenPoint) {
        // With INVALID_CHAIR, bOpenPoint is ignored and every seat is reset to false. A single
        // seat takes the given value. mIsOpenPoint is kept in step with the face.
        if (wViewID == CGameFramEngine.INVALID_CHAIR) {
            for (int i = 0; i < GDF.GAME_PLAYER; i++) {
                mUserface[i].SetOpenPoint(false);
                mIsOpenPoint[i] = false;
            }
        } else {
            mUserface[wViewID].SetOpenPoint(bOpenPoint);
            mIsOpenPoint[wViewID] = bOpenPoint;
        }
    }

    /**
     * 设置播放反清图片
     * 
     * @param wChairID
     * @param bRevolution
     */
    public void SetRevolution(int wChairID, boolean bRevolution) {
        // INVALID_CHAIR clears every out-card event to -1. A single chair gets the revolution
        // event.
        if (wChairID == CGameFramEngine.INVALID_CHAIR) {
            for (int i = 0; i < GDF.GAME_PLAYER; i++) {
                mOutcardView[i].SetCardEvent(GameUtil.GAME_CARD_INVALID);
            }
        } else {
            mOutcardView[wChairID]
                    .SetCardEvent(GameUtil.GAME_CARD_REVOLUTION);
        }
    }

    /**
     * 设置用户显示预得科次
     * 
     * @param revChairId
     * @param gWin
     *            科次
     */
    public void SetChairGrade(int revChairId, int gWin) {
        // INVALID_CHAIR clears every face's grade to -1. gWin is only used for a single chair.
        if (revChairId == CGameFramEngine.INVALID_CHAIR) {
            for (int i = 0; i < GDF.GAME_PLAYER; i++) {
                mUserface[i].setRankGrade(-1);
            }
        } else {
            Logger.i("CGameClientView...用户获科...revChairId" + revChairId + ",科次："
                    + gWin);
            mUserface[revChairId].setRankGrade(gWin);
        }
    }

    @Override
    public void MainMessagedispatch(int Command, int wSubCmdID, Object obj) {
        switch (Command) {
        case CClientKernel.MDM_GR_USER:
            // Only SUB_GR_USER_SCORE breaks out of this case. Every other user sub-id falls
            // through into the match case with the same obj.
            if (wSubCmdID == CClientKernel.SUB_GR_USER_SCORE) { // 用户成绩
                // obj must already be a decoded score command here. Every face whose non-empty
                // user has the same id gets the new score fields copied in and is redrawn.
                CMD_GR_UserScore cmd = (CMD_GR_UserScore) obj;
                for (int i = 0; i < GDF.GAME_PLAYER; i++) {
                    tagUserInfo tag = mUserface[i].GetTagUserInfo();
                    if (!tag.IsEmpty() && tag.GetUserID() == cmd.lUserID) {
                        Logger.i("CGameClientView.....更新用户积分，用户；"
                                + tag.GetNickName());
                        tagUserScore score = cmd.UserScore;
                        tag.lScore = score.lScore;
                        tag.lInsure = score.lInsure;
                        tag.lWinCount = score.lWinCount;
                        tag.lLostCount = score.lLostCount;
                        tag.lDrawCount = score.lDrawCount;
                        tag.lFleeCount = score.lFleeCount;
                        tag.lExperience = score.lExperience;
                        mUserface[i].postInvalidate();// 分数变化了，修改redraw
                    }
                }
                break;
            }
            // 其他子命令交给赛场消息处理
        case CClientKernel.MDM_GR_MATCH:
            OnSubMatchMsg(wSubCmdID, obj);
            break;
        case IDM_TRUSTEE:
            OnEventTrust();
            break;
        case IDM_TRUSTEE_CANCEL:// 取消托管
            OnEventTrustCancel();
            break;
        case IDM_CALLBACK:
            // For the callback case, obj is the callback itself, and it is invoked with true and
            // no data.
            if (obj != null) {
                ((ICallBack) obj).OnCallBackDispath(true, null);
            }
            break;
        case 11000:// 异常退出游戏
            Logger.i("GameClientView...异常退出游戏");
            // This code is handled as a lost server connection: a toast is shown and the classic
            // game is quit through the server manager.
            Toast.makeText(getContext(), "网络异常，与服务器链接已断开", 1000).show();
            CServerManage.OnQuitGame(ClientPlazz.MS_GAME_CLASSIC);
            break;
        default:
            break;
        }

    }

    @Override
    public void RectifyControl(int nWidth, int nHeight) {
    }

    @Override
    public void ResetGameView() {
    }

    @Override
    public void OnEventUserStatus(int wChairID, IClientUserItem item) {
        // Chairs outside 0 to 5 are ignored; the log shows the converted view chair, while the
        // face is indexed by the value passed in.
        if (wChairID >= 0 && wChairID < mUserface.length) {
            Logger.i("GameClientView......OnEventUserStatus...设置用户信息"
                    + mGameFramEngine.SwitchViewChairID(wChairID));
            mUserface[wChairID].OnEventUserStatus(item);
        }
    }

    /**
     * 控制反清按钮可见性
     */
    public void ControllRevolutionButtons(int visibility) {
        // All other operation buttons are hidden, and only revolution and cancel take the given
        // visibility. The outcard button is left as it is.
        mBtnHaveNo.setVisibility(View.INVISIBLE);
        mBtnHaveYes.setVisibility(View.INVISIBLE);
        mBtnLet.setVisibility(View.INVISIBLE);
        mBtnBurn.setVisibility(View.INVISIBLE);
        mBtnPrompt.setVisibility(View.INVISIBLE);
        mBtnPass.setVisibility(View.INVISIBLE);
        mBtnRevolution.setVisibility(visibility);
        mBtnCancle.setVisibility(visibility);
        postInvalidate(mBtnRevolution.getLeft(), mBtnRevolution.getTop(),
                mBtnCancle.getRight(), mBtnCancle.getBottom());
    }

    /**
     * 控制炸弹按钮可见性
     */
    public void ControllBurnButtons(int visibility) {
        // Same pattern as the revolution pair, but burn and cancel take the visibility and
        // revolution is hidden.
        mBtnHaveNo.setVisibility(View.INVISIBLE);
        mBtnHaveYes.setVisibility(View.INVISIBLE);
        mBtnRevolution.setVisibility(View.INVISIBLE);
        mBtnLet.setVisibility(View.INVISIBLE);
        mBtnPrompt.setVisibility(View.INVISIBLE);
        mBtnPass.setVisibility(View.INVISIBLE);
        mBtnBurn.setVisibility(visibility);
        mBtnCancle.setVisibility(visibility);
        postInvalidate(mBtnBurn.getLeft(), mBtnBurn.getTop(),
                mBtnCancle.getRight(), mBtnCancle.getBottom());
    }

    /**
     * 控制有首无首可见性
     */
    public void ControllHaveNoHeadButtons(int visibility) {
        // Head yes and head no take the given visibility, and all other buttons except outcard are
        // hidden.
        mBtnLet.setVisibility(View.INVISIBLE);
        mBtnCancle.setVisibility(View.INVISIBLE);
        mBtnRevolution.setVisibility(View.INVISIBLE);
        mBtnBurn.setVisibility(View.INVISIBLE);
        mBtnPrompt.setVisibility(View.INVISIBLE);
        mBtnPass.setVisibility(View.INVISIBLE);
        mBtnHaveYes.setVisibility(visibility);
        mBtnHaveNo.setVisibility(visibility);
        postInvalidate(mBtnHaveYes.getLeft(), mBtnHaveYes.getTop(),
                mBtnCancle.getRight(), mBtnCancle.getBottom());
    }

    /**
     * 刷新我的手牌
     */
    public void postInvalidateCardHand() {
        // Only the hand's rectangle is repainted, which avoids redrawing the whole table.
        postInvalidate(mCardHand.getLeft(), mCardHand.getTop(),
                mCardHand.getRight(), mCardHand.getBottom());
    }

    /** ********************测试方法**************************** */
    private void Test() {
        // Test fill: every out-card view gets ten copies of one card value, and the hand gets
        // `length` copies, sorted by the engine's logic.
        int[] outdata = new int[10];
        for (int i = 0; i < outdata.length; i++) {
            outdata[i] = 0x03;
        }
        for (int i = 0; i < GDF.GAME_PLAYER; i++) {
            SetOutCardData(i, outdata, 10);
        }

        int data[] = new int[length];
        for (int i = 0; i < data.length; i++) {
            data[i] = 0x03;
        }
        Logger.i("length=" + length);
        CGameClientEngine mGameEngine = (CGameClientEngine) mGameFramEngine;
        // The hand's display count is set only when the cycle restarts at 36.
        if (length == 36) {
            mCardHand.SetShowCount(length);
        }
        mGameEngine.GameLogic.SortCardList(data, length);
        SetHandCardData(length, data);
        postInvalidate();
        // Each call shows one card fewer; when length reaches 1 it is reset to 36, so the hand
        // cycles through 36 down to 2 cards.
        length--;
        if (length == 1) {
            length = 36;
        }

        setAllOperateButton(View.VISIBLE);
    }

    /**
     * 减少手牌的张数
     * 
     * @param wOutViewId
     *            删除用户
     * @param decreaseCount
     */
    public void decreaseCardCount(int wOutViewId, int decreaseCount) {
        // Unlike the setters above, INVALID_CHAIR is not a broadcast here; it is simply ignored.
        if (wOutViewId != CGameFramEngine.INVALID_CHAIR) {
            mUserface[wOutViewId].decreaseCardCount(decreaseCount);
        }
    }

    /**
     * 赛场消息
     * 
     * @param subid
     * @param obj
     */
    private void OnSubMatchMsg(int subid, Object obj) {
        // obj is the raw byte array, and each case decodes it from offset 0 into its command type
        // before updating the texts.
        switch (subid) {
        case 473: {
            // This case is decoded as the match-free command, which carries rank, user count, base
            // and out scores, and the rank time.
            CMD_GR_MatchGameFree cmd = new CMD_GR_MatchGameFree();
            cmd.ReadFromByteArray((byte[]) obj, 0);
            UpdateUIText(cmd);
            Logger.i("ClientView...SUB_GR_S_MATCH_GAME_FREE");
        }
            break;
        // The pre-elimination command carries rank, scores and stop and enter counts, but no time,
        // so mRestTime keeps its previous value.
        case CClientKernel.SUB_GR_MATCH_GAME_OUT_PRE: {
            CMD_GR_MatchGameOutPre cmd = new CMD_GR_MatchGameOutPre();
            cmd.ReadFromByteArray((byte[]) obj, 0);
            UpdateUIText(cmd);
        }
            break;
        default:
            break;
        }
    }

    /**
     * 更新文字状态信息
     */
    private void UpdateUIText(CMD_GR_MatchGameFree cmd) {
        // The rank text is "排名：" plus rank/user count, for example "排名：3/50". The base score,
        // elimination score and remaining seconds are copied from the command.
        Logger.i("更新UI文字");
        // 时间在OnInitTime那初始化
        StringBuilder bd = new StringBuilder();
        bd.append("排名：");
        bd.append(cmd.wRank).append("/").append(cmd.wUserCount);
        m_TextRank = bd.toString();
        mBaseScore = cmd.dwBaseScore;
        mOutScore = cmd.dwOutScore;
        mRestTime = cmd.dwRankTime;
        Logger.i("GameClientView...排名：" + cmd.wRank + ",当前人数：" + cmd.wUserCount + ",基数："
                + cmd.dwBaseScore + ",淘汰积分：" + cmd.dwOutScore + ",剩余时间："
                + cmd.dwRankTime);
        // The countdown fields are rebuilt from the new time. CreateTimer only starts a timer if
        // none is running, so a running timer simply continues from the new values.
        OnInitTime();
        CreateTimer();
        StringBuilder bd2 = new StringBuilder();
        // 规则
        tagGameServer item = CServerManage.GetGameServerItem();
        // Without a server item the rules line is left unchanged; only the rank, score and time
        // updates are repainted.
        if (item == null) {
            postInvalidate();
            return;
        }
        // The win-streak reward takes the last entry of its list, while the rank reward below
        // takes the first; either part is skipped when its list is null or empty.
        ArrayList<tagRewardDetail> msgComWin = item.mMatchRewardMsg;
        if (msgComWin != null) {
            int size = msgComWin.size();
            if (size > 0) {
                // 取列表最后一项
                tagRewardDetail reward = msgComWin.get(size - 1);
                bd2.append("连胜奖最高奖励：").append(reward.mReward);
            }
        }

        msgComWin = item.mRankTimeRewardMsg;
        if (msgComWin != null) {
            int size = msgComWin.size();
            if (size > 0) {
                // 排名奖取列表第一项
                tagRewardDetail reward = msgComWin.get(0);
                bd2.append(" ").append("排名奖最高奖励：")
                        .append(reward.mReward);
            }
        }
        // The elimination threshold is always appended, so with no reward entries the rules line
        // holds only that phrase.
        bd2.append(" 生命值小于").append(mOutScore).append("淘汰");
        m_TextRegularDes = bd2.toString();
        Logger.i(m_TextRegularDes);
        postInvalidate();
    }

    private void UpdateUIText(CMD_GR_MatchGameOutPre cmd) {
        // 时间在OnInitTime那初始化
        StringBuilder bd = new StringBuilder();
        bd.append("排名：");
        bd.append(cmd.wRank).append("/").append(cmd.wUserCount);
        m_TextRank = bd.toString();
        mBaseScore = cmd.dwBaseScore;
        mOutScore = cmd.dwOutScore;

        // The countdown is re-split from the mRestTime left by the last match-free message or
        // restart, and the timer is started if it is not running.
        OnInitTime();
        CreateTimer();

        StringBuilder bd2 = new StringBuilder();
        // The rules line becomes the stop count, the enter count and the elimination score joined
        // into one sentence, for example "30人截止 10人晋级 低于500分淘汰".
        bd2.append(cmd.wStopCount).append("人截止 ").append(cmd.wEnterCount)
                .append("人晋级 低于").append(mOutScore).append("分淘汰");
        m_TextRegularDes = bd2.toString();

        postInvalidate();

    }

    /**
     * 获取我的头像可见性
     * 
     * @return
     */
    public int GetUserfaceVisiblity() {
        // Seat 3 is the own face; layout may hide it when the hand leaves no room beside it.
        return mUserface[3].getVisibility();
    }

    /**
     * 我的头像显示
     */
    public void ControllUserface(int Visiblity) {
        mUserface[3].setVisibility(Visiblity);
    }

    private void OnInitTime() {

        // The seconds are split into hours, minutes and seconds; for example, 3725 gives 1, 2 and
        // 5.
        mHour = mRestTime / 3600;
        mMin = (mRestTime % 3600) / 60;
        mSeconds = mRestTime % 60;
        CreateTimeToString();
        // A repaint is requested here only when the last frame skipped the top texts; otherwise
        // the caller's own invalidate or the next tick redraws them.
        if (!mIsInitTopUIComponent)
            postInvalidate();
    }

    private void CreateTimeToString() {
        StringBuilder bd = new StringBuilder();
        bd.append("距下一轮颁奖还有");
        if (mHour > 0) {
            bd.append(mHour).append("小时");
        }

        // The minute part is shown as minutes plus one, and seconds are not shown; for example,
        // 1:02:05 reads as 1小时3分钟, and 0:00:30 as 1分钟.
        if (mMin >= 0) {
            bd.append(mMin + 1).append("分钟");
        }
        m_TextTimeColock = bd.toString();
    }

    private void postInvalidateRewardTime() {
        // The countdown text is rebuilt from the current fields, and only the top strip is
        // invalidated, which is skipped until Render has created that rectangle.
        CreateTimeToString();
        if (mTopTextRect != null) {
            postInvalidate((int) mTopTextRect.left, (int) mTopTextRect.top,
                    (int) mTopTextRect.right, (int) mTopTextRect.bottom);
        }
    }

    /**
     * 托管
     */
    public void OnEventTrust() {
        // The engine's trustee flag is set first so that OnInitRes can reshow the popup after a
        // resource reload. The trust view is created once and keeps this view as its button
        // listener.
        Logger.i("ClientView...托管");
        ((CGameClientEngine) mGameFramEngine).m_bTrustee = true;
        if (mGameTrust == null) {
            mGameTrust = new CGameTrustView(getContext());
            mGameTrust.GetTrustButton().setSingleClickListener(this);
        }
        mGameTrust.SetVisiblity(View.VISIBLE);

        // A new full-screen popup wraps the trust view and is shown centred over this view each
        // time.
        mPopTrust = new PopupWindow(mGameTrust, ClientPlazz.SCREEN_WIDHT,
                ClientPlazz.SCREEN_HEIGHT);
        mPopTrust.showAtLocation(this, Gravity.CENTER, 0, 0);
    }

    /**
     * 取消托管
     */
    public void OnEventTrustCancel() {
        // Clears the engine's trustee flag and takes down the popup that OnEventTrust showed, then
        // hides the trust view, which is kept for reuse.
        Logger.i("ClientView...取消托管");
        ((CGameClientEngine) mGameFramEngine).m_bTrustee = false;
        mPopTrust.dismiss();
        mPopTrust = null;
        mGameTrust.SetVisiblity(View.INVISIBLE);
    }

    private void CreateTimer() {
        Logger.i("创建timer");
        // Fires immediately, then every 1000 ms, on the Timer's own thread. The field updates
        // happen there, and the repaint is passed to mHandler as message what values 0 (end) and 1
        // (tick).
        if (mRestTimer == null) {
            final int TIMER_RANK_TERM = 0x00;
            final int TIMER_RANK_TICK = 0x01;
            mRestTimer = new Timer();
            mRestTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Borrowing step: at x:00:00 with hours left, the hour drops and the clock
                    // becomes 59:59, so 1:00:00 becomes 0:59:59. At m:00 with minutes left, the
                    // minutes drop and the seconds become 59.
                    if (mSeconds == 0) {
                        if (mMin == 0) {
                            if (mHour == 0) {
                                // At 0:00:00 it sends TERM and returns without a TICK. The handler
                                // then cancels this timer and starts a new countdown if there is a
                                // current server item.
                                mHandler.sendEmptyMessage(TIMER_RANK_TERM);
                                return;
                            }
                            mHour--;
                            mMin = 59;
                            mSeconds = 59;
                        } else if (mMin > 0) {
                            mMin = mMin - 1;
                            mSeconds = 59;
                        }
                    } else {
                        mSeconds = mSeconds - 1;
                    }
                    // Every tick except the final one asks for a top-strip repaint.
                    mHandler.sendEmptyMessage(TIMER_RANK_TICK);
                }
            }, 0, 1000);
        }
    }

    /**
     * Created during construction, so it is bound to the looper of the thread that built the view,
     * and messages from the Timer thread are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Value 0 ends the countdown and restarts it from the server item; value 1 only
            // rebuilds and repaints the countdown text.
            switch (msg.what) {
            case 0x00:
                CancelTimer(true);
                break;
            case 0x01:
                postInvalidateRewardTime();
                break;
            }
        }

    };

    /**
     * 取消定时器
     * 
     * @param isRestart
     *            是否启动新的定时器功能【否则只是取消定时器】
     */
    public void CancelTimer(boolean isRestart) {
        // The timer is cancelled and dropped so that a later CreateTimer can start a new one.
        if (mRestTimer != null) {
            Logger.i("GameClientView.....timer不为null，取消");
            mRestTimer.cancel();
            mRestTimer = null;
        }
        // Pending end and tick messages are removed so that a stale tick cannot repaint, or a
        // second restart run, after cancellation.
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
        // The text is refreshed from whatever the fields hold at the moment of cancelling.
        postInvalidateRewardTime();
        // With no current server item (UpdateUIText allows that too) there is no length to
        // restart with, so the countdown just stops.
        if (isRestart && CServerManage.GetGameServerItem() != null) {
            // A restart takes its length in seconds from the current server item's rank time and
            // runs the same split-and-start path as a match message.
            mRestTime = CServerManage.GetGameServerItem().wRankTime;
            OnInitTime();
            CreateTimer();
        }

    }

    public void OnInitGame() {
        // The engine is reset first, then INVALID_CHAIR clears counts, events, grades, open points
        // on every seat.
        mGameFramEngine.OnResetGameEngine();
        mGameFramEngine.SetActive(CGameFramEngine.INVALID_CHAIR,
                CGameFramEngine.INVALID_CHAIR);
        SetCardCount(CGameFramEngine.INVALID_CHAIR, 0);
        SetCardEvent(CGameFramEngine.INVALID_CHAIR, GameUtil.GAME_CARD_INVALID);
        SetChairGrade(CGameFramEngine.INVALID_CHAIR,
                -1);
        SetOpenPoint(CGameFramEngine.INVALID_CHAIR, false);
    }
}
