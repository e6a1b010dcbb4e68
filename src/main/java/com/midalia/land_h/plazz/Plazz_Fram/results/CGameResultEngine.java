/*
 * Shows the end-of-game result screen: two team panels side by side, a win or lose banner, a
 * title, and avatar frames with win and lose badges. SetGameResult splits six per-chair results
 * into the side of chairId and the opposing side by chair parity, and sums each side's scores to
 * set the result flag. It then gives each side, sorted by rank, to its list view. ActivateView
 * starts a one-second Timer whose ticks are posted to mHandler, which plays the win or lose sound
 * on the second tick and runs the callback from SetCallBack when the countdown reaches zero.
 */
package com.midalia.land_h.plazz.Plazz_Fram.results;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;
import LorneTro.HandleInterface.IMainMessage;
import LorneTro.ICallBack;

import Lib_Struct.tagUserInfo;

import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.midalia.land_h.game.Game_Cmd.GDF;
import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.new_land.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

public class CGameResultEngine extends CViewEngine implements ISingleClickListener, IMainMessage {

  private CImageEx m_TitleImage;// 标题图片
  private CImageEx m_ItemsImageBg;

  private CImageEx m_IconLeftBg;// 左边头像框
  private CImageEx m_IconRigthBg;// 右边头像框

  private CImageEx m_Icon_Win;// 胜利图片
  private CImageEx m_Icon_Lose;// 输的图片

  private CImageEx m_Rank;// 排名图片

  private CImageEx winImg;

  /**
   * Created by ActivateView and set to null when the countdown ends or resources are destroyed.
   */
  private Timer mTimer;
  private Rect mUserViewRect;
  private Point m_point;
  /**
   * True when the left side, the one holding chairId, scored more; it picks the sound, the badge
   * order and the banner.
   */
  private boolean mResultflag;
  @SuppressWarnings("rawtypes")
  private ICallBack mCallback;
  /**
   * Seconds left in the countdown, -1 until ActivateView sets 5. Only mHandler decrements it, and
   * the timer thread reads it.
   */
  private int mTime = -1;
  private ImageView imgView;

  /**
   * Built with no Looper argument, so it is bound to the Looper of the thread that constructs this
   * view, and timer ticks are handled there. Every message first decrements mTime. If each message
   * is handled before the next tick, ticks at 0 to 4 seconds take mTime from 5 to 4, 3, 2, 1 and
   * 0. The second tick sends what 1 for the sound, and the fifth reaches zero and ends the
   * countdown.
   */
  private Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {

      mTime-- ;
      Logger.i("结算界面--" + mTime);
      switch (msg.what) {
        case 0:
          // Stopping the timer and clearing the callback make the callback run at most once for
          // each callback that is set.
          if (mTime == 0) {
            CGameResultEngine.this.mHandler.removeMessages(0);
            CGameResultEngine.this.mTimer.cancel();
            CGameResultEngine.this.mTimer.purge();
            CGameResultEngine.this.mTimer = null;
            if (CGameResultEngine.this.mCallback != null) {
              Logger.i("结算界面执行callback");
              CGameResultEngine.this.mCallback.OnCallBackDispath(true, null);
              CGameResultEngine.this.mCallback = null;
            }
            if (CGameResultEngine.this.mCallback == null) {
              Logger.i("结算界面执行callback...null");
            }
          }
          break;
        case 1:
          if (mResultflag) {
            ClientPlazz.GetGameClientEngine().PlayGameSound(GDF.SOUND_GAME_WIN);
          } else {
            ClientPlazz.GetGameClientEngine().PlayGameSound(GDF.SOUND_GAME_FAILTURE);
          }
          break;
      }
    };
  };

  private GameResultUserList userListLeft;
  private GameResultUserList userListRight;

  private CImageEx mBackground;

  public CGameResultEngine(Context context) {
    super(context);
    setWillNotDraw(false);
    mResultflag = false;
    // An IOException stops the remaining loads and leaves the later image fields null.
    try {
      m_TitleImage = new CImageEx(context, R.drawable.r_title_bg);
      m_ItemsImageBg = new CImageEx(context, R.drawable.r_items_bg);
      m_IconLeftBg = new CImageEx(context, R.drawable.icon_bg);
      m_IconRigthBg = new CImageEx(context, R.drawable.icon_bg);
      m_Icon_Win = new CImageEx(context, R.drawable.icon_win);
      m_Icon_Lose = new CImageEx(context, R.drawable.icon_lose);
      m_Rank = new CImageEx(context, R.drawable.rank_1);
      winImg = new CImageEx(context, R.drawable.lost_img);
      mBackground = new CImageEx(context, R.drawable.login_bg);
    } catch (IOException e1) {
      e1.printStackTrace();
    }

    userListLeft = new GameResultUserList(context, false);
    userListLeft.setFlag(false);
    addView(userListLeft);

    userListRight = new GameResultUserList(context, true);
    userListRight.setFlag(true);
    addView(userListRight);

    // The banner starts as the lose image; SetGameResult switches it to the win image when the
    // left side wins.
    imgView = new ImageView(context);
    imgView.setImageResource(R.drawable.lost_img);
    addView(imgView);

  }

  @Override
  public void OnDestoryRes() {
    this.m_TitleImage.OnReleaseImage();
    this.m_ItemsImageBg.OnReleaseImage();
    this.m_Icon_Lose.OnReleaseImage();
    this.m_Icon_Win.OnReleaseImage();

    this.m_IconLeftBg.OnReleaseImage();
    this.m_IconRigthBg.OnReleaseImage();

    this.imgView.setVisibility(View.INVISIBLE);
    winImg.OnReleaseImage();

    m_Rank.OnReleaseImage();
    userListLeft.OnDestoryRes();
    userListRight.OnDestoryRes();
    this.mBackground.OnReleaseImage();

    // Dropping the callback and cancelling the timer keep a running countdown from firing after
    // release. The null check covers a view that was never activated or whose countdown already
    // ended.
    mCallback = null;

    if (mTimer != null) {
      mTimer.cancel();
      mTimer.purge();
      mTimer = null;
    }
  }

  @Override
  public void OnInitRes() {
    try {
      this.m_TitleImage.OnReLoadImage();
      this.m_ItemsImageBg.OnReLoadImage();
      this.m_Icon_Lose.OnReLoadImage();
      this.m_IconLeftBg.OnReLoadImage();
      this.m_IconRigthBg.OnReLoadImage();
      this.m_Icon_Win.OnReLoadImage();
      m_Rank.OnReLoadImage();
      userListLeft.OnInitRes();
      userListRight.OnInitRes();
      this.winImg.OnReLoadImage();
      this.imgView.setVisibility(View.VISIBLE);

      mBackground.OnReLoadImage();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // This sits outside the try, so the background is set even when a reload above fails.
    setBackgroundDrawable(new BitmapDrawable(mBackground.GetBitMap()));
  }

  @Override
  public void ActivateView() {
    // Sets the countdown length; the mHandler trace shows it reaching zero about four seconds
    // after this call.
    mTime = 5;
    mTimer = new Timer();
    mTimer.schedule(new TimerTask() {

      @Override
      public void run() {
        if (mTime == 4) {
          CGameResultEngine.this.mHandler.sendEmptyMessage(1);
        } else {
          CGameResultEngine.this.mHandler.sendEmptyMessage(0);
        }
      }
    }, 0, 1000);

  }

  @Override
  public void MainMessagedispatch(int mainid, int subid, Object obj) {

  }

  public void OnLogonFailure(Object param) {

  }

  @Override
  public boolean onSingleClick(View btn, Object data) {
    return false;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    userListLeft.measure(widthMeasureSpec, heightMeasureSpec);
    userListRight.measure(widthMeasureSpec, heightMeasureSpec);

    imgView.measure(widthMeasureSpec, heightMeasureSpec);

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    int width = (int) getResources().getDimension(R.dimen.game_result_rect_width);
    int height = (int) getResources().getDimension(R.dimen.game_result_rect_height);

    int screenWidth = ClientPlazz.SCREEN_WIDHT;
    // The left panel ends half the spacing left of centre and the right panel starts half the
    // spacing right of it, both game_result_rect_width wide and below the title. For example,
    // screen 1280, spacing 40 and width 500 give 120 to 620 and 660 to 1160.
    int left =
        ((screenWidth - getIntDimension(R.dimen.game_result_rect_spacing)) / 2
            - getIntDimension(R.dimen.game_result_rect_width));
    int top = getIntDimension(R.dimen.game_result_title_top) + m_TitleImage.GetH();
    int right = left + getIntDimension(R.dimen.game_result_rect_width);
    int bottom = top + getIntDimension(R.dimen.game_result_rect_height);

    userListLeft.layout(left, top, right, bottom);
    userListRight.layout(getIntDimension(R.dimen.game_result_rect_spacing) + right, top, right
        + right - left + getIntDimension(R.dimen.game_result_rect_spacing), bottom);
    // The banner is centred using the lose image's size whichever picture it shows, at
    // game_result_icon_top.
    imgView.layout((ClientPlazz.SCREEN_WIDHT - winImg.GetW()) / 2,
        getIntDimension(R.dimen.game_result_icon_top),
        (ClientPlazz.SCREEN_WIDHT - winImg.GetW()) / 2 + winImg.GetW(),
        getIntDimension(R.dimen.game_result_icon_top) + winImg.GetH());
  }

  @Override
  protected void Render(Canvas canvas) {
    int screenWidth = ClientPlazz.SCREEN_WIDHT;
    // These are the same panel rectangles as in onLayout, recomputed in floats.
    float left =
        (float) ((screenWidth - getIntDimension(R.dimen.game_result_rect_spacing)) / 2
            - getIntDimension(R.dimen.game_result_rect_width));
    float top =
        getResources().getDimension(R.dimen.game_result_title_top) + m_TitleImage.GetH();
    float right = left + getResources().getDimension(R.dimen.game_result_rect_width);
    float bottom = top + getResources().getDimension(R.dimen.game_result_rect_height);
    RectF leftRectF = new RectF(left, top, right, bottom);
    RectF rightRectF =
        new RectF(getResources().getDimension(R.dimen.game_result_rect_spacing) + right, top, right
            + right - left + getResources().getDimension(R.dimen.game_result_rect_spacing), bottom);

    Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    linePaint.setAntiAlias(true);
    linePaint.setColor(getResources().getColor(R.color.game_result_items_border));
    linePaint.setStrokeWidth(3.0F);

    canvas.drawRoundRect(leftRectF, 10.0F, 10.0F, linePaint);
    canvas.drawRoundRect(rightRectF, 10.0F, 10.0F, linePaint);

    Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    bgPaint.setStyle(Paint.Style.FILL);
    bgPaint.setColor(getResources().getColor(R.color.game_result_items_bg));

    int outBorderW = getIntDimension(R.dimen.game_result_out_border);

    // This is the right panel's right edge plus the border. With the numbers above, (1280+40)/2 +
    // 500 = 1160, plus outBorderW.
    float tmpBdRight =
        (screenWidth + getIntDimension(R.dimen.game_result_rect_spacing)) / 2
            + getIntDimension(R.dimen.game_result_rect_width) + outBorderW;
    // The outer rectangle wraps both panels and the gap, with outBorderW on every side.
    RectF borderRectF = new RectF(left - outBorderW, top - outBorderW, tmpBdRight, bottom
        + outBorderW);

    canvas.drawRoundRect(borderRectF, 10.0F, 10.0F, bgPaint);

    if (m_point == null) {
      m_point = new Point((ClientPlazz.SCREEN_WIDHT - m_TitleImage.GetW()) / 2,
          ClientPlazz.SCREEN_HEIGHT - 100 - m_TitleImage.GetH());
    }

    m_TitleImage.DrawImage(canvas, (screenWidth - m_TitleImage.GetW()) / 2,
        getIntDimension(R.dimen.game_result_title_top));

    // The avatar frames are centred on the left and right edges of the title image, at
    // game_result_bg_top.
    int m_IconLeftBgL = (screenWidth - m_TitleImage.GetW()) / 2 - m_IconLeftBg.GetW() / 2;
    int m_IconRigthBgR =
        (m_TitleImage.GetW() + screenWidth) / 2 - m_IconLeftBg.GetW() / 2;

    m_IconLeftBg.DrawImage(canvas, m_IconLeftBgL, getIntDimension(R.dimen.game_result_bg_top));
    m_IconRigthBg
        .DrawImage(canvas, m_IconRigthBgR, getIntDimension(R.dimen.game_result_bg_top));

    // When the left side wins, the win badge sits on the left edge and the lose badge on the
    // right; otherwise they swap. Each badge keeps its own top dimension whichever side it is on.
    if (mResultflag) {
      int iconL = (screenWidth - m_TitleImage.GetW()) / 2 - m_Icon_Win.GetW() / 2;
      int iconR = (m_TitleImage.GetW() + screenWidth) / 2 - m_Icon_Lose.GetW() / 2;

      m_Icon_Win.DrawImage(canvas, iconL, getIntDimension(R.dimen.game_result_item_win_top));
      m_Icon_Lose.DrawImage(canvas, iconR, getIntDimension(R.dimen.game_result_item_lost_top));
    } else {
      int iconL = (screenWidth - m_TitleImage.GetW()) / 2 - m_Icon_Lose.GetW() / 2;
      int iconR = (m_TitleImage.GetW() + screenWidth) / 2 - m_Icon_Win.GetW() / 2;

      m_Icon_Lose.DrawImage(canvas, iconL, getIntDimension(R.dimen.game_result_item_lost_top));
      m_Icon_Win.DrawImage(canvas, iconR, getIntDimension(R.dimen.game_result_item_win_top));
    }
  }

  private int getIntDimension(int _id) {

    return (int) getResources().getDimension(_id);
  }

  /**
   * Lazily creates an empty Rect and returns the same instance on every later call; nothing in
   * this class fills it.
   */
  public Rect GetUserViewRect() {
    if (mUserViewRect == null) {
      mUserViewRect = new Rect();
    }
    return mUserViewRect;
  }

  public int getTitleImageWidth() {
    // Returns zero when the title image failed to load in the constructor.
    if (this.m_TitleImage == null) {
      return 0;
    }
    return this.m_TitleImage.GetW();
  }

  public boolean isResultFlag() {
    return mResultflag;
  }

  /**
   * SetGameResult overwrites this flag whenever it gets six results.
   */
  public void setResultFlag(boolean _resultFlag) {
    mResultflag = _resultFlag;
  }

  /**
   * Expects one entry per chair, six in all. A null array clears both lists; any other length only
   * logs and leaves the lists, the flag and the banner as they were.
   */
  public void SetGameResult(tagGameResult[] gameResult, int chairId) {
    if (gameResult == null) {
      userListLeft.SetGameResult(null);
      userListRight.SetGameResult(null);
    } else {
      if (gameResult.length == 6) {
        // The caller's user info is read only for the log line below.
        tagUserInfo MeUserItem = (tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem();
        long meUserId = MeUserItem.lUserID;
        String nickname = MeUserItem.szNickName;
        int meChairId = MeUserItem.GetChairID();
        
        Logger.i("Result....meUserId = "+meUserId+",username="+nickname+",chairId="+meChairId+",meChairId="+chairId);
        ArrayList<tagGameResult> leftArray = new ArrayList<tagGameResult>();
        ArrayList<tagGameResult> rightArray = new ArrayList<tagGameResult>();
        
        long leftScore = 0;
        long rightScore = 0;
        
        // Chairs at an even distance from chairId join its side on the left, and odd ones go
        // right. For example, chairId 1 puts chairs 1, 3 and 5 on the left and 0, 2 and 4 on the
        // right.
        for (int i = 0; i < gameResult.length; i++) {
          tagGameResult tag = gameResult[i];
          
          if(chairId == i){
            leftArray.add(tag);
            leftScore += tag.mScore;
          }else{
          
          boolean sameTeam = Math.abs(chairId - i)%2 == 0;
          if(sameTeam){
            Logger.i("椅子号"+i+",左边tag.name="+tag.mNickName);
            leftArray.add(tag);
            leftScore += tag.mScore;
          }else{
            rightArray.add(tag);
            rightScore += tag.mScore;
            Logger.i("椅子号"+i+"，右边tag.name="+tag.mNickName);
          }
         }
         
        }
        
        Logger.i("左侧分数："+leftScore+",右侧分数＝"+rightScore);
        // The left side wins only with a strictly higher total, and a tie counts as a loss. For
        // example, left 300 against right 300 sets the flag false and shows the lose banner.
        if (leftScore>rightScore) {//左侧胜利
          mResultflag = true;
          imgView.setImageResource(R.drawable.win_img);
        }else{
          mResultflag = false;
          imgView.setImageResource(R.drawable.lost_img);
        }
        
        

        Collections.sort(leftArray, mResultComparetor);
        Collections.sort(rightArray, mResultComparetor);

        userListLeft.SetGameResult(leftArray);
        userListRight.SetGameResult(rightArray);
      } else {
        Logger.i("结算数据异常");
      }
    }
  }

  private Comparator<tagGameResult> mResultComparetor = new Comparator<tagGameResult>() {

    @Override
    public int compare(tagGameResult lhs, tagGameResult rhs) {
      // The better rank (lower mRankType, 1 头科) sorts first. Ties keep their chair order because
      // Collections.sort is stable.
      if (lhs.mRankType < rhs.mRankType) {
        return -1;
      } else if (lhs.mRankType > rhs.mRankType) {
        return 1;
      } else {
        return 0;
      }

    }
  };

  @SuppressWarnings("rawtypes")
  public void SetCallBack(ICallBack call) {
    mCallback = call;
  }
}
