/*
 * Shows one seat's table area as either an event picture or the row of cards that player just
 * played. SetCardEvent picks an event and clears the cards, while SetOutCardData switches to card
 * mode and copies the cards in. mCardViewType decides both what is drawn and the size reported by
 * GetW and GetH. After a change, UpdateLayout re-lays this view, keeping the edge chosen by
 * mViewPositionType fixed. mSpaceX is 0 until OnInitRes sets it; until then, every card would draw
 * at x 0.
 */
package com.midalia.land_h.game.Game_Window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.ViewGroup;

import com.midalia.land_h.game.Card.CardModule;
import com.midalia.land_h.game.GameUtil;
import com.midalia.land_h.game.Game_Cmd.GDF;
import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;

public class CGamerOutcardView extends ViewGroup {
    private int mViewPositionType;
    public static final int CARD_VIEW_POSITION_ZERO = 0;
    public static final int CARD_VIEW_POSITION_FIRST = 1;
    public static final int CARD_VIEW_POSITION_SECOND = 2;
    public static final int CARD_VIEW_POSITION_THIRD = 3;
    public static final int CARD_VIEW_POSITION_FOURTH = 4;
    public static final int CARD_VIEW_POSITION_FIFTH = 5;

    /**
     * Picks the alignment in UpdateLayout: 0 keeps the centre, 1 and 2 keep the left edge, 3
     * centres on the screen, and 4 and 5 keep the right edge. Any other value leaves the bounds
     * unchanged.
     */
    public void setCardPosType(int type) {
        mViewPositionType = type; //该view所属的位置类型，决定重新布局时的对齐方式
    }

    private Point m_Point;

    public void setPosition(int x, int y) {
        if (m_Point == null)
            m_Point = new Point();
        m_Point.set(x, y);
    }

    /*
     * 绘制出牌时使用的牌类型
     */
    private final int mCardType = CardModule.CARD_TYPE_TABLE;

    /**
     * Unlike SetCardEvent, this changes the mode without clearing the cards, re-laying the view or
     * redrawing it.
     */
    public void setGameState(int type) {
        mCardViewType = type;
    }

    // -1 表示无事件, 6 表示出牌事件
    private int mCardViewType;
    /**
     * Holds the played cards, sized PLAYER_CARDS; only the first m_OutcardCount entries are drawn.
     */
    private int[] m_OutcardInfo;
    private int m_OutcardCount;

    /**
     * In card mode this returns a new Point. Otherwise it returns the mStateSize object itself, so
     * a caller that changes it also changes GetW and GetH.
     */
    public Point getStateSize() {
        if (mCardViewType == GameUtil.GAME_CARD_OUT)
            return new Point(GetW(), GetH());
        return mStateSize;
    }

    private Point mStateSize;

    public CGamerOutcardView(Context context) {
        super(context);
        setWillNotDraw(false);
        // Starts with no event, so nothing is drawn until an event or cards arrive.
        mCardViewType = GameUtil.GAME_CARD_INVALID;
        GameUtil.PrepareImageRes(context);
        mStateSize = GameUtil.GetGameEventSize();

        m_OutcardInfo = new int[GDF.PLAYER_CARDS];
        m_OutcardCount = 0;

    }

    public void OnInitRes() {
        GameUtil.OnInitRes();
        // The step between neighbouring cards, which is narrower than the full card width used by
        // GetW.
        mSpaceX = CardModule.getWidthForValue(mCardType);
        m_OutcardInfo = new int[GDF.PLAYER_CARDS];
    }

    public void OnDestoryRes() {
        GameUtil.OnDestoryRes();
        // After this the card buffer is null, so OnInitRes must run before SetOutCardData is
        // called with a count above 0.
        m_OutcardInfo = null;
    }

    /**
     * Called from layout when this view should assign a size and position to each of its children.
     * Derived classes with children should override this method and call layout on each of their children.
     *
     * @param changed This is a new size or position for this view
     * @param l       Left position, relative to parent
     * @param t       Top position, relative to parent
     * @param r       Right position, relative to parent
     * @param b       Bottom position, relative to parent
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The two draws are exclusive by mode, so only one of them paints anything.
        drawState(canvas);
        drawCard(canvas);
    }


    private void drawState(Canvas canvas) {

        if (mCardViewType != GameUtil.GAME_CARD_INVALID && mCardViewType != GameUtil.GAME_CARD_OUT) {
            GameUtil.DrawGameEventImage(canvas, mCardViewType, 0, 0);
        }

    }

    private int mSpaceX;

    private void drawCard(Canvas canvas) {
        if (mCardViewType == GameUtil.GAME_CARD_OUT) {
            if (m_OutcardCount == 0)
                return;
            for (int i = 0; i < m_OutcardCount; i++) {
                // Card i sits at x = i * mSpaceX; with a step of 20, three cards start at 0, 20
                // and 40 and overlap.
                CardModule.DrawCard(canvas, i * mSpaceX, 0, m_OutcardInfo[i], false, mCardType, true);
            }

        }
    }

    public int GetW() {
        if (mCardViewType != GameUtil.GAME_CARD_OUT)
            return mStateSize.x;
        else {
            // For example, 3 cards with a step of 20 and a card width of 70 give 2 * 20 + 70 =
            // 110.
            return (m_OutcardCount - 1) * mSpaceX + CardModule.getWidth(mCardType);
        }
    }

    public int GetH() {
        if (mCardViewType != GameUtil.GAME_CARD_OUT)
            return mStateSize.y;
        else
            return CardModule.getHeight(mCardType);
    }

    public void SetCardEvent(int type) {
        // The old type is kept so the view is re-laid only when the event actually changes.
        int oldType = mCardViewType;
        mCardViewType = type;
        GameUtil.initArray(m_OutcardInfo);
        m_OutcardCount = 0;
        // Card mode returns here with an empty buffer and no relayout or redraw; the view stays as
        // it is until SetOutCardData arrives.
        if (mCardViewType == GameUtil.GAME_CARD_OUT)
            return;
        if (oldType != mCardViewType)
            UpdateLayout();
        this.postInvalidate();

    }

    public void SetOutCardData(int[] carddata, int count) {
        mCardViewType = GameUtil.GAME_CARD_OUT;
        // count must not exceed PLAYER_CARDS or the length of carddata, or arraycopy throws.
        m_OutcardCount = count;
        GameUtil.initArray(m_OutcardInfo);
        if (count > 0)
            System.arraycopy(carddata, 0, m_OutcardInfo, 0, count);
        Logger.i("接收到数据,出牌数量＝" + count);
        // Always re-laid, because the width depends on the card count.
        UpdateLayout();
        this.postInvalidate();

    }

    private void UpdateLayout() {
        Logger.i("更新位置");
        // Starts from the current bounds, so the anchored edge stays put when the size changes.
        int left = this.getLeft();
        int top = this.getTop();
        int right = this.getRight();
        int bottom = this.getBottom();
        int height = GetH();
        int width = GetW();

        switch (mViewPositionType) {
            case CARD_VIEW_POSITION_ZERO:
                // For example, left 100 and right 300 give centre 200; a width of 110 then gives
                // 145 to 255, with top kept.
                int center = left + ((right - left) / 2);
                left = center - width / 2;
                right = center + width / 2;
                bottom = top + height;
                layout(left, top, right, bottom);
                break;
            case CARD_VIEW_POSITION_FIRST:
            case CARD_VIEW_POSITION_SECOND:
                // Keeps the bottom-left corner and grows up and to the right.
                layout(left, bottom - height, left + width, bottom);

                break;

            case CARD_VIEW_POSITION_THIRD:
                //中间位置
                left = (ClientPlazz.SCREEN_WIDHT - width) / 2;
                layout(left, bottom - height, left + width, bottom);
                break;

            case CARD_VIEW_POSITION_FOURTH:
            case CARD_VIEW_POSITION_FIFTH:
                // Keeps the bottom-right corner and grows up and to the left.
                layout(right - width, bottom - height, right, bottom);
                break;
        }
    }

}
