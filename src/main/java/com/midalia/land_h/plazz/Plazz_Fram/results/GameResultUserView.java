/*
 * Draws one player's result card: a filled background, avatar, rank badge, nickname and signed
 * score. SetGameResult copies and formats a result into the text and rank fields and schedules a
 * redraw. Render then picks the left or right arrangement by flag, and both read their sizes from
 * dimension resources on every draw. The two images are loaded in the constructor, released
 * through OnDestoryRes and reloaded through OnInitRes, following the owner's resource lifecycle.
 */
package com.midalia.land_h.plazz.Plazz_Fram.results;

import BrariMex.CImageEx;

import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.midalia.land_h.game.GameUtil;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.new_land.R;

import java.io.IOException;

public class GameResultUserView extends CViewEngine {

    /**
     * Placeholder text shown until a result is set and whenever a null result resets the view;
     * mRankType -1 likewise marks no rank.
     */
    private String nickName = "未知";
    private int mRankType = -1;// 玩家积分排名
    private String mScore = "未知";

    private CImageEx imgRank;
    private CImageEx userHeader;
    private Rect mUserViewRect;
    private boolean flag;
    private Color color;
    private String winGold;

    private Point m_point;


    public GameResultUserView(Context context) {
        super(context);
        setWillNotDraw(false);
        // If either image fails to load, the stack trace is printed and that field stays null.
        try {
            imgRank = new CImageEx(context, R.drawable.rank_1);
            userHeader = new CImageEx(context, R.drawable.userface);
        } catch (IOException e) {
            e.printStackTrace();
        }
        flag = false;
    }

    /**
     * Same as the one-argument constructor, but sets the layout side directly: true puts the
     * avatar and rank on the right.
     */
    public GameResultUserView(Context context, boolean flag) {
        super(context);
        setWillNotDraw(false);
        try {
            imgRank = new CImageEx(context, R.drawable.rank_1);
            userHeader = new CImageEx(context, R.drawable.userface);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flag = flag;
    }

    @Override
    public void OnDestoryRes() {
        imgRank.OnReleaseImage();
        userHeader.OnReleaseImage();
    }

    @Override
    public void OnInitRes() {
        try {
            // Reloads the images dropped by OnDestoryRes; call it before the view is drawn again.
            imgRank.OnReLoadImage();
            userHeader.OnReLoadImage();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ActivateView() {

    }

    public void OnLogonFailure(Object obj) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed ,int left,int top,int right,int bottom){
        super.onLayout(changed,left,top,right,bottom);
    }


    @Override
    protected void Render(Canvas canvas) {
        // false, the default, selects the left layout. flag is read on every draw, so a changed
        // value shows at the next redraw.
        if (!flag) {
            RederLeft(canvas);
        } else {
            RederRight(canvas);
        }
    }

    /**
     * 头像和排名在右侧
     *
     * @param canvas
     */
    private void RederRight(Canvas canvas) {
        // Width and height come from the same dimension resources the list uses to lay out its
        // rows, so the card fills its slot exactly. The avatar mirrors the left layout: its x is
        // rect_width minus the image width minus the header_x margin, keeping that margin from the
        // right edge.
        int rect_width = (int) this.getResources().getDimension(
                R.dimen.game_result_rect_width);
        int rect_height = (int) this.getResources().getDimension(
                R.dimen.game_result_item_height);
        Log.i("rect_width", String.valueOf(rect_width));
        Log.i("rect_height", String.valueOf(rect_height));
        //绘制背景边框
        mUserViewRect = new Rect(0, 0, rect_width, rect_height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(this.getResources().getColor(
                R.color.game_result_items_border));
        canvas.drawRect(mUserViewRect, paint);

        // 绘制用户头像
        this.userHeader.DrawImage(
                canvas, //头像绘制在右侧
                (rect_width - this.userHeader.GetW() - this.getIntDimension(R.dimen.game_result_item_header_x)),
                this.getIntDimension(R.dimen.game_result_item_header_y));

        //绘制排名图标
        int rank_x = this.getUserHeaderRightX() - imgRank.GetH();
        int rank_y = this.getUserHeaderBottomY() - imgRank.GetW();

        // DrawRankImage returns whether it drew the badge; a false result is only logged, and the
        // rest of the card still draws.
        boolean drawn = GameUtil.DrawRankImage(canvas, mRankType,
                (rect_width - this.imgRank.GetW() - this
                        .getIntDimension(R.dimen.game_result_item_header_x)), rank_x);
        if (!drawn)
            Logger.i("nickname=" + nickName + "获科异常，rank=" + mRankType);

        // 绘制用户昵称
        Paint p_nickname_paint = new Paint();
        p_nickname_paint.setColor(this.getResources().getColor(R.color.game_nickname_color));
        p_nickname_paint.setTextSize(this.getResources().getDimension(R.dimen.game_result_nickname_fsize));
        float txtWidth = p_nickname_paint.measureText(nickName);//测量昵称文字宽度
        Paint.FontMetrics fm = p_nickname_paint.getFontMetrics();
        // The baseline sits ceil(descent - top) above the card bottom: with top -30 and descent 5,
        // the baseline is 35 px above the bottom edge.
        float txtContentHeight = (float) Math.ceil(fm.descent - fm.top);

        // The nickname is centred: a 100 px wide name on a 300 px card starts at x = 100.
        canvas.drawText(nickName, (rect_width - txtWidth) / 2,
                rect_height - txtContentHeight, p_nickname_paint);
        // 金币颜色
        p_nickname_paint.setColor(this.getResources().getColor(R.color.game_lose_gold_color));
        txtWidth = p_nickname_paint.measureText(mScore);

        // In this layout the score uses the lose-gold colour, left-aligned 10 px from the card's
        // left edge on the nickname's baseline.
        canvas.drawText(mScore, 10, rect_height - txtContentHeight,
                p_nickname_paint);
    }

    /**
     * 头像和排名在左侧
     *
     * @param canvas
     */
    private void RederLeft(Canvas canvas) {
        int rect_width = (int) this.getResources().getDimension(
                R.dimen.game_result_rect_width);
        int rect_height = (int) this.getResources().getDimension(
                R.dimen.game_result_item_height);

        Log.i("rect_width", String.valueOf(rect_width));
        Log.i("rect_height", String.valueOf(rect_height));
        //绘制背景边框
        mUserViewRect = new Rect(0, 0, rect_width, rect_height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(this.getResources().getColor(
                R.color.game_result_items_border));
        canvas.drawRect(mUserViewRect, paint);

        // 绘制用户头像
        this.userHeader.DrawImage(canvas,
                this.getIntDimension(R.dimen.game_result_item_header_x),//容器的左和上+边距dimen
                this.getIntDimension(R.dimen.game_result_item_header_y));

        // 绘制排名
        int rank_x = this.getUserHeaderRightX() - imgRank.GetH();
        int rank_y = this.getUserHeaderBottomY() - imgRank.GetW();


        // The badge position comes from the avatar size plus margins, via the helpers below. As in
        // the right layout, a false return is only logged.
        boolean drawn = GameUtil.DrawRankImage(canvas, mRankType, rank_y, rank_x);
        if (!drawn)
            Logger.i("nickname=" + nickName + "获科异常，rank=" + mRankType);

        // 绘制用户昵称
        Paint ptxt = new Paint();
        ptxt.setColor(this.getResources().getColor(R.color.game_nickname_color));
        ptxt.setTextSize(this.getResources().getDimension(
                R.dimen.game_result_nickname_fsize));
        float txtWidth = ptxt.measureText(nickName);

        Paint.FontMetrics fm = ptxt.getFontMetrics ();
        float txtContentHeight = (float) Math.ceil(fm.descent - fm.top);

        canvas.drawText(nickName, (rect_width - txtWidth) / 2,
                rect_height - txtContentHeight, ptxt);
        // Here the score uses the win-gold colour and is right-aligned 10 px from the right edge:
        // a 40 px wide score on a 300 px card starts at x = 250.
        ptxt.setColor(this.getResources().getColor(R.color.game_win_gold_color));
        txtWidth = ptxt.measureText(mScore);

        canvas.drawText(mScore, rect_width - txtWidth - 10,
                rect_height - txtContentHeight, ptxt);
    }

    /**
     * Dimension resources are float pixels; the cast truncates, so 12.7 px becomes 12.
     */
    private int getIntDimension(int resId) {
        return (int) this.getResources().getDimension(resId);
    }

    /**
     * 获取用户头像右边
     *
     * @return x的值
     */
    private int getUserHeaderRightX() {
        // Returns 0 when no avatar image is set; otherwise the avatar width plus a margin
        // dimension.
        return this.userHeader != null ? this.userHeader.GetW()
                + this.getIntDimension(R.dimen.game_result_item_header_y) : 0;
    }

    /**
     * 获取用户头像底部y
     *
     * @return y的值
     */
    private int getUserHeaderBottomY() {
        return this.userHeader != null ? this.userHeader.GetH()
                + this.getIntDimension(R.dimen.game_result_item_header_x) : 0;
    }

    public Rect GetUserViewRect() {
        // Never returns null: before the first draw, callers get an empty Rect, which stays in the
        // field until Render replaces it.
        if (this.mUserViewRect == null) {
            this.mUserViewRect = new Rect();
        }
        return this.mUserViewRect;
    }

    /**
     * Both size getters report 0 until a rect exists; the empty Rect from GetUserViewRect also
     * yields 0.
     */
    public int getCommHeight() {
        return this.mUserViewRect != null ? this.mUserViewRect.height() : 0;
    }


    public int getCommWeight() {
        return this.mUserViewRect != null ? this.mUserViewRect.width() : 0;
    }

    public CImageEx getUserHeader() {
        return userHeader;
    }

    public void setUserHeader(CImageEx userHeader) {
        this.userHeader = userHeader;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getWinGold() {
        return winGold;
    }

    public void setWinGold(String winGold) {
        this.winGold = winGold;
    }

    public boolean isFlag() {
        return flag;
    }

    /**
     * Only stores the side; no redraw is requested, so the change shows at the next invalidation.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * For a non-null result, mNickName must not be null, because trim() is called on it;
     * tagGameResult starts it as an empty string.
     */
    public void SetGameResult(tagGameResult result) {
        if (result == null) {
            this.mRankType = -1;
            this.nickName = "未知";
            this.mScore = "未知";
            this.postInvalidate();
            return;
        }

        this.nickName = result.mNickName;
        // Emptiness and the length limit are judged on the trimmed name, but the cut is taken from
        // the untrimmed one. A 12-character name becomes its first 10 characters plus an ellipsis,
        // and a blank name becomes the placeholder.
        int nLength = nickName.trim().length();
        if (nLength == 0)//昵称为空
            nickName = "未知";
        else if (nLength > 10)//过长则截取
            nickName = nickName.substring(0, 10) + "...";
        Logger.i("结算。。。nickName：" + nickName);

        this.mRankType = result.mRankType;
        long nScore = result.mScore;
        // Only positive scores get an explicit plus sign: 250 shows +250, 0 shows 0 and -30 shows
        // -30.
        if (nScore > 0)
            this.mScore = "+" + String.valueOf(nScore);
        else
            this.mScore = String.valueOf(nScore);

        // postInvalidate can be called off the UI thread; it schedules a redraw that reads the
        // fields just set.
        this.postInvalidate();
    }
}
