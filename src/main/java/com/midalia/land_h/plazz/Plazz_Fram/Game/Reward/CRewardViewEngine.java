/*
 * Shows the rest screen between match rounds: a title, a countdown of the rest time, the player's
 * score, the win-streak reward with a progress bar, and four buttons for quitting, buying life,
 * continuing and sharing. SetTagReward copies the reward data and splits the rest time into hours,
 * minutes and seconds. ActivateView then starts a one-second Timer whose thread counts those
 * fields down and posts messages to mHandler. mHandler either rebuilds mStrTime and repaints only
 * the cached time box, or quits the match when the count reaches zero. Clicks and network replies
 * arrive through onSingleClick and MainMessagedispatch, and both quitting and continuing cancel
 * the timer.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game.Reward;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;
import LorneTro.HandleInterface.IMainMessage;

import Lib_Struct.tagUserInfo;

import DalraRio.View.ButtonView.CImageButton;
import DalraRio.View.CViewEngine;

import Net_Struct.CPackMessage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.Plazz_Kernel.CClientKernel;
import com.midalia.land_h.plazz.Plazz_Utility.CNetPopView;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.land_h.plazz.cmd.Game.CMD_GR_MatchBuyPrice;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

import java.util.Timer;
import java.util.TimerTask;

public class CRewardViewEngine extends CViewEngine implements ISingleClickListener,IMainMessage {

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this view; the timer thread only posts what codes 0 and 1 here, so quitting and repainting
	 * happen on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				QuitGame();
				break;
			case 1:
				// Rebuilds the string from the fields the timer thread has just decremented, e.g.
				// 0 h, 4 min, 9 s gives "00 : 04 : 09".
				StringBuilder sb = new StringBuilder();
				AppendTime(mHour, sb);
				sb.append(" : ");
				AppendTime(mMin, sb);
				sb.append(" : ");
				AppendTime(mSeconds, sb);
				mStrTime = sb.toString();

				Logger.i("更新时间"+mStrTime);
				// The rect is set by the first Render call that has reward data, so ticks before
				// that update the string but repaint nothing.
				if (mInvalideRect != null) {
					CRewardViewEngine.this.postInvalidate(mInvalideRect.left,
							mInvalideRect.top, mInvalideRect.right,
							mInvalideRect.bottom);
				}

				break;
			}

		}

	};

	private Paint mPaint;
	/**
	 * Bounds of the rounded time box, cached once in Render and used to repaint only that area
	 * each second.
	 */
	private Rect mInvalideRect;

	private CImageEx mBackground;

	private CImageEx mSeekBg;// 背景
	private CImageEx mSeekBar;// 进度条

	private CImageButton mShare;// 微信分享
	private CImageButton mAddBlood;// 增加生命
	private CImageButton mContinue;// 继续比赛
	private CImageButton mClose;

	private tagRewardEntity mTagReward;

	/**
	 * Non-null only while a countdown runs; CreateTimer will not start a second one while it is
	 * set.
	 */
	private Timer mRestTimer;

	/**
	 * Remaining rest time, written by SetTagReward, decremented by the timer thread and read by
	 * mHandler.
	 */
	private int mHour;
	private int mMin;
	private int mSeconds;

	private String mStrTime;

	public CRewardViewEngine(Context pContext) {
		super(pContext);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		// These images are loaded here and reloaded in OnInitRes after OnDestoryRes has released
		// them.
		try {

			mSeekBg = new CImageEx(pContext, R.drawable.reward_seek_bg);

			mSeekBar = new CImageEx(pContext, R.drawable.reward_seek_bar);

			mBackground = new CImageEx(pContext, R.drawable.login_bg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mClose=new CImageButton(pContext, R.drawable.back);
		mClose.setSingleClickListener(this);
		addView(mClose);

		// 微信分享按钮

		mShare = new CImageButton(pContext, R.drawable.wx_share_200);
		mShare.setSingleClickListener(this);
		addView(mShare);

		// 增加生命值

		mAddBlood = new CImageButton(pContext, R.drawable.reward_add_blood_btn);
		mAddBlood.setSingleClickListener(this);
		addView(mAddBlood);

		// 继续比赛
		mContinue = new CImageButton(pContext, R.drawable.reward_continue_btn);
		mContinue.setSingleClickListener(this);
		addView(mContinue);
	}

	@Override
	public void OnDestoryRes() {
		// Releases the bitmaps and hides the buttons; OnInitRes reverses both.
		mSeekBg.OnReleaseImage();
		mSeekBar.OnReleaseImage();
		mBackground.OnReleaseImage();
		
		mShare.setVisibility(View.INVISIBLE);
		mClose.setVisibility(View.INVISIBLE);
		mContinue.setVisibility(View.INVISIBLE);
		mAddBlood.setVisibility(View.INVISIBLE);
		CNetPopView.DismissPopView();
	}

	@Override
	public void OnInitRes() {
		try {
			mSeekBg.OnReLoadImage();
			mSeekBar.OnReLoadImage();
			mBackground.OnReLoadImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Uses the background bitmap that was just reloaded above.
		setBackgroundDrawable(new BitmapDrawable(mBackground.GetBitMap()));
		
		
		mShare.setVisibility(View.VISIBLE);
		mClose.setVisibility(View.VISIBLE);
		mContinue.setVisibility(View.VISIBLE);
		mAddBlood.setVisibility(View.VISIBLE);
		
		// Continue is clickable only when the copied reward data allows it; with no data yet it is
		// disabled.
		if(mTagReward!=null&&mTagReward.mIsContinueGame){
			mContinue.setClickable(true);
		}else {
			mContinue.setClickable(false);
		}

	}

	
	/**
	 * Sets the flag to true only when a reward is held and the player's score is at least the
	 * room's base score, and never clears it; the button picks up the change at the next
	 * OnInitRes.
	 */
	public void SetIsContinue(boolean isContinue){
		if(mTagReward!=null){
			tagUserInfo userInfo = (tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem();
			if(userInfo.lScore>=ClientPlazz.GetGameClientView().GetRoomBaseScore()){
				mTagReward.mIsContinueGame = true;
			}
		}
		
	}
	@Override
	public void ActivateView() {
		
		// The countdown starts only if SetTagReward has already supplied a positive rest time.
		CreateTimer();
	}

	public void SetTagReward(tagRewardEntity pTagReward) {
		// Copies the fields into a new entity, so later changes to the caller's object do not
		// reach this view.
		mTagReward = new tagRewardEntity();
		mTagReward.mCount = pTagReward.mCount;
		mTagReward.mIsContinueGame = pTagReward.mIsContinueGame;
		mTagReward.mLifeValue = pTagReward.mLifeValue;
		mTagReward.mMatchTitle = pTagReward.mMatchTitle;
		mTagReward.mRestTime = pTagReward.mRestTime;
		mTagReward.mRewardMoneyGold = pTagReward.mRewardMoneyGold;
		// Sets mHour, mMin, mSeconds and mStrTime for the new rest time; e.g. 3725 seconds becomes
		// 1, 2, 5 and "01 : 02 : 05".
		CreateTimeToString(mTagReward.mRestTime);
		// 获取到休息时间 形成字符串
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int nWidth = ClientPlazz.SCREEN_WIDHT;
		int nHeight = ClientPlazz.SCREEN_HEIGHT;
		int margin=(int) getResources().getDimension(R.dimen.back_margin_hor);
		int button_margin = (int) this.getResources().getDimension(
				R.dimen.reward_btn_margin_hor);
		
		//右上角关闭
		left = nWidth - margin
				- mClose.getW();
		// The close button sits at the top right, margin away from the right and top edges of the
		// screen size held by ClientPlazz rather than this view's own bounds.
		top = margin;
		mClose.layout(left, top, 0, 0);
		
		nWidth = ClientPlazz.SCREEN_WIDHT;
		nHeight = ClientPlazz.SCREEN_HEIGHT;
		// 最下边的button(增加生命值)
		left = (nWidth - mAddBlood.getW()) / 2;
		// The add-life button is centred at the bottom; e.g. with a 1280 wide screen and a 200
		// wide button it starts at x = 540, and share and continue go button_margin to its left
		// and right on the same row.
		top = nHeight - margin - mAddBlood.getH();
		mAddBlood.layout(left, top, 0, 0);

		// 左侧的button(微信分享)
		left = left - button_margin - mShare.getW();
		// left still holds the add-life button's x here, so share ends button_margin before it.
		mShare.layout(left, top, 0, 0);

		// 右侧button(继续比赛)
		left = (nWidth - mAddBlood.getW()) / 2 + mAddBlood.getW()
				+ button_margin;
		mContinue.layout(left, top, 0, 0);

	}

	/**
	 * 绘制界面
	 */
	@Override
	protected void Render(Canvas pCanvas) {

		int nWidth = ClientPlazz.SCREEN_WIDHT;

		Rect bounds = new Rect();

		// 获取资源
		Resources pResources = this.getResources();

		// Nothing is drawn until SetTagReward has supplied data.
		if (mTagReward != null) {

			// 绘制标题
			String title = mTagReward.mMatchTitle;
			mPaint.setTextSize(pResources
					.getDimension(R.dimen.reward_txt_size_title));
			mPaint.getTextBounds(title, 0, title.length(), bounds);
			int nHeigth = bounds.height();

			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

			// The title baseline is one back margin below the close button's top.
			int top = mClose.getTop()+(int) getResources().getDimension(R.dimen.back_margin_hor);
			int left = (nWidth - bounds.width()) / 2;
			mPaint.setColor(Color.parseColor("#70b6de"));
			pCanvas.drawText(title, left, top, mPaint);

			// 绘制休息时间
			// 圆角矩形中时间块
			int margin_hor = (int) pResources
					.getDimension(R.dimen.reward_content_margin_hor);
			int margin_top = (int) pResources
					.getDimension(R.dimen.reward_content_margin_top);
			int start;
			int end;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTextSize(pResources
					.getDimension(R.dimen.reward_txt_size_time));
			StringBuilder sb = new StringBuilder();
			String txtTime = "休 息 时 间   ";
			sb.append(txtTime).append(mStrTime);

			txtTime = sb.toString();
			mPaint.getTextBounds(txtTime, 0, txtTime.length(), bounds);
			int padding = (int) pResources
					.getDimension(R.dimen.reward_time_padding);

			mPaint.setColor(Color.parseColor("#30000000"));

			start = nWidth - margin_hor;
			end = top + nHeigth / 2 + margin_top;
			// The time box runs horizontally from one add-life button width plus margin_hor to the
			// same distance from the right edge, and vertically from end down by the text height
			// plus two paddings.
			pCanvas.drawRoundRect(
					new RectF(mAddBlood.getW()+margin_hor, end,  start-mAddBlood.getW(),
							end + padding * 2 + bounds.height()),
					padding * 2, padding * 2, mPaint);
			// Cached only once, so later text-size changes do not move the repaint area.
			if(null==mInvalideRect){
			mInvalideRect=new Rect(mAddBlood.getW()+margin_hor, end,  start-mAddBlood.getW(),
						end + padding * 2 + bounds.height());	
			}

			left = margin_hor
					+ (nWidth - margin_hor * 2 - bounds.width()) / 2;
			// The baseline is one padding above the box bottom, which places the text inside the
			// padded box.
			top = end + padding * 2 + bounds.height() - padding;
			mPaint.setColor(Color.parseColor("#55c555"));
			pCanvas.drawText(txtTime, left, top, mPaint);

			// 左右边距
			int m_Left = margin_hor;
			int m_Right = nWidth - margin_hor;

			// 内容区背景
			start = end + padding * 2 + bounds.height() + margin_top;
			end = mAddBlood.getTop() - margin_top;

			mPaint.setColor(Color.parseColor("#30000000"));
			pCanvas.drawRoundRect(new RectF(m_Left, start, m_Right, end), padding
					* 2, padding * 2, mPaint);

			tagUserInfo userInfo = (tagUserInfo) ClientPlazz.GetKernel()
					.GetMeUserItem();

			// 文字
			mPaint.setTextSize(pResources
					.getDimension(R.dimen.reward_txt_size_content));
			String txtLifeValue = "生  命  值 ：";
			// The life value shown is the current user's score, or 0 when no user item is
			// available.
			if (userInfo != null) {
				txtLifeValue += userInfo.lScore;
			}else {
				txtLifeValue += 0;
			}
			mPaint.getTextBounds(txtLifeValue, 0, txtLifeValue.length(),
					bounds);

			// 这里决定内容区的UI
			int nValueHeight = bounds.height();
			// Height of the content block: life line, reward line and progress bar with two
			// margin_top gaps; it is used to centre the block vertically in the content box.
			int nTextHeight =  nValueHeight+margin_top+ mSeekBar.GetH() +margin_top+ nValueHeight;

			top = start + (end - start - nTextHeight) / 2;
			left = m_Left + (nWidth - margin_hor * 2 - mSeekBg.GetW()) / 2;
			mPaint.setColor(Color.parseColor("#c7e5e9"));
			start = top + nValueHeight / 2;
			pCanvas.drawText(txtLifeValue, left, start, mPaint);

			int count = mTagReward.mCount;
			mPaint.setColor(Color.parseColor("#eec64f"));
			top = start + margin_top + nValueHeight;
			String strReward;
			// A positive streak count shows the count and the gold reward; zero or less shows a
			// failure message, and then no bar or count is drawn below it.
			if (mTagReward.mCount > 0) {
				strReward = count + " 连 胜 奖 励 ：" + mTagReward.mRewardMoneyGold
						+ " 金 币";
			} else {
				strReward = "连胜失败！";
			}
			pCanvas.drawText(strReward, left, top, mPaint);

			// 进度条及文字

			// 背景
			top = top + margin_top + nValueHeight / 2;
			mSeekBg.DrawImage(pCanvas, left, top);

			// 进度条宽度为背景宽度的 count / ((count + 1) * 2)，如 count=3 时为 3/8
			if (count > 0) {
				// Centres the bar vertically within its background.
				top = top + (mSeekBg.GetH() - mSeekBar.GetH()) / 2;
				int width = mSeekBg.GetW() * count / ((count+1)*2);
			int	width1=mSeekBar.GetW()-width;
				int height = mSeekBar.GetH();

				
				mSeekBar.DrawImage(pCanvas, left, top, width, height);
				mSeekBar.DrawImage(pCanvas, left+width, top, width, height,width1,0);
				
				// The count label goes margin_top to the right of the background, followed one
				// padding further by " / count+1"; e.g. count 3 shows 3 / 4.
				left = left + mSeekBg.GetW() + margin_top;
				top = top + mSeekBar.GetH() / 2;
				// 绘制进度：count
				mPaint.setColor(Color.parseColor("#55c555"));
				pCanvas.drawText(String.valueOf(count), left, top, mPaint);
				// 绘制进度：/ (count + 1)
				left += padding;
				mPaint.setColor(Color.parseColor("#c7e5e9"));
				StringBuilder mSb = new StringBuilder();
				mSb.append(" / ").append(count + 1);
				pCanvas.drawText(mSb.toString(), left, top, mPaint);
			}

		}

	}

	@Override
	public boolean onSingleClick(View pView, Object pObj) {
		
		// Matches the clicked view by id against the four buttons and returns true only when one
		// of them was hit.
		boolean	bRet=false;
		int id=pView.getId();
		if(id==mClose.getId()){
			QuitGame();
			bRet=true;
		}else if(id==mAddBlood.getId()){
			//增加生命值
			if(ClientPlazz.GetBloodEngine().GetBloodPrice()==null){
				
				// Without a stored price, a waiting popup is shown with this view as its listener
				// and request 414 is sent; the type 454 reply in MainMessagedispatch stores the
				// price and switches to the add-life view.
				Logger.i("请求价格信息。。 7.。414");
				//请求信息 网络等待框
				CNetPopView.ShowPopView(getContext(), this);
				
				CPackMessage package1=new CPackMessage(CClientKernel.MDM_GR_MATCH, 414, null);
				PDF.SendSubMessage(10001, 0, package1);
			}else {
				Logger.i("不用请求价格信息");
				// With the price already known, this switches straight to the add-life view.
				PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_GAME_ADD_BLOOD, null);
			}
			
			bRet=true;
			
		}else if(id==mContinue.getId()){
			//继续比赛
			CPackMessage package1=new CPackMessage(CClientKernel.MDM_GR_MATCH, 416, null);
			PDF.SendSubMessage(10001, 0, package1);
			Logger.i("继续比赛");
			
			// Stopping the countdown here keeps it from reaching zero and quitting the match after
			// the player chose to continue.
			if(mRestTimer!=null){
				Logger.i("取消计时器");
				this.CancelTimer();
			}
			bRet=true;
		}else if(id==mShare.getId()){
			//分享到微信
			
			((ClientPlazz) ClientPlazz.GetInstance()).wechatShare(1);
			bRet=true;
		}
		return bRet;
	}

	@Override
	public void MainMessagedispatch(int event, int type, Object pObject) {
		
		switch (event) {
		case CClientKernel.MDM_GR_MATCH:
			//购买生命值的价格信息
			if (type == 454) {
				// A type 454 reply is parsed from the raw bytes as a buy-price record and handed
				// to the blood engine before the view changes.
				CMD_GR_MatchBuyPrice matchBuyScore=new CMD_GR_MatchBuyPrice();
				matchBuyScore.ReadFromByteArray((byte[]) pObject, 0);
				ClientPlazz.GetBloodEngine().SetBloodInfo(matchBuyScore);
				PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_GAME_ADD_BLOOD, null);
			}
			break;
		// Event 11000 shows a toast, closes the waiting popup and leaves the match.
		case	11000:
			//网络连接失败
			Toast.makeText(getContext(), "网络被大灰狼破坏了，小羊们正在休整中", Toast.LENGTH_SHORT).show();
			Logger.i("RewardEngine...链接失败,取消disPopView");
			CNetPopView.DismissPopView();
			QuitGame();
			break;

		default:
			break;
		}
		
	}
	

	/**
	 * 生成时分秒为时间字符串
	 * 
	 * @param pTime
	 */
	private void CreateTimeToString(int pTime) {

		StringBuilder sb = new StringBuilder();
		// pTime is in seconds: hours are whole 3600s, minutes the remainder in whole 60s, and
		// seconds what is left.
		mHour = pTime / 3600;
		AppendTime(mHour, sb);
		sb.append(" : ");
		mMin = (pTime % 3600) / 60;
		AppendTime(mMin, sb);
		sb.append(" : ");
		mSeconds = pTime  % 60;
		AppendTime(mSeconds, sb);
		mStrTime = sb.toString();

	}

	private void AppendTime(int pTime, StringBuilder sb) {

		// Values below 10 get a leading zero; larger values, even over 99, are appended unchanged.
		if (pTime > 9) {
			sb.append(pTime);
		} else {
			sb.append("0").append(pTime);
		}

	}

	/**
	 * 退出游戏 QuitGame
	 */
	private void QuitGame() {

		Logger.i("RewardView...取消计时器，退赛");
		// The timer is cancelled before leaving so no further tick posts to mHandler.
		CancelTimer();
		CServerManage.OnQuitGameMatch(ClientPlazz.MS_GAME_CLASSIC);
	}

	/**
	 * 定时器
	 */
	private void CreateTimer() {

		Logger.i("创建timer");
		// Guards against a missing reward, a zero or negative rest time and a second timer.
		if (mTagReward != null && mTagReward.mRestTime > 0&&mRestTimer==null) {

			mRestTimer = new Timer();
			// The first tick runs at once with no delay, then every 1000 ms on the Timer's own
			// thread.
			mRestTimer.schedule(new TimerTask() {

				@Override
				public void run() {

					// 秒计时器
					if (mSeconds == 0) {
						if (mMin == 0) {
							// 时
							if (mHour == 0) {
								mHandler.sendEmptyMessage(0);
								return;
							}
							mHour--;
							mMin = 59;
							mSeconds = 59;
						} else if (mMin > 0) {
							mMin--;
							mSeconds = 59;
						}
					} else {
						mSeconds--;
					}

					mHandler.sendEmptyMessage(1);
				
				}
			}, 0, 1 * 1000);
		}
	}
	
	private void CancelTimer(){
		if(mRestTimer!=null){
			Logger.i("RewardEngine.....timer不为null，取消");
			mRestTimer.cancel();
			mRestTimer=null;
		}
		
		// Also drops queued tick and quit messages, so neither a repaint nor another quit runs
		// after cancelling.
		mHandler.removeMessages(1);
		mHandler.removeMessages(0);
	}

}
