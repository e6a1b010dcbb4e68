/*
 * Shows an award certificate screen with three buttons: return home, share, and continue playing.
 * SetAward stores the award and clears the credited flag. OnInitRes reloads the images, shows the
 * buttons and sets the certificate bitmap, which CreateAwardBitmap builds from those images and
 * the current award. OnDestoryRes releases the images, hides the buttons and drops the award. On
 * the first build for an award, CreateAwardBitmap adds its gold, PK and ingot amounts to the local
 * user record; mAwardCredited stops any later rebuild from adding them again.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game.Reward;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;
import LorneTro.HandleInterface.IMainMessage;

import Lib_Struct.tagUserInfo;

import DalraRio.View.ButtonView.CImageButton;
import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

public class CGameAwardEngine extends CViewEngine implements IMainMessage, ISingleClickListener {

	// 背景
	private CImageEx mBackground;
	// 奖励背景
	private CImageEx mAwardBg;
	// 获奖公告背景
	private CImageEx mAwardNoticeBg;
	// 获奖公告 欢-欢
	private CImageEx mAwardNotice;
	// 奖状title
	private CImageEx mAwardTitle;
	// 返回首页按钮
	private CImageButton mReturnHome;
	// 分享按钮
	private CImageButton mShare;
	// 继续游戏按钮
	private CImageButton mContinue;

	// 奖状上边距
	private int mMarginTop;
	// 行间距
	private int mLineSpace;
	// 渲染奖状
	private ImageView mImageAward;

	// 绘制奖状上的字用的
	private Paint mPaint;
	// 当前的奖状实体
	private tagAwardEntity mTagAward;
	// 当前奖状的奖励是否已加到自己的金币、PK券、元宝上
	private boolean mAwardCredited;

	
	/**
	 * Clearing mAwardCredited lets the next CreateAwardBitmap add this award's amounts to the user
	 * record once. Because OnDestoryRes nulls the award, an init after a destroy draws no text
	 * unless SetAward is called again.
	 */
	public void SetAward(tagAwardEntity info)	
	{
		mTagAward = info;
		mAwardCredited = false;
		
	}
	
	
	public CGameAwardEngine(Context context) {
		super(context);

		// An image that fails to load only prints its stack trace, and construction goes on to the
		// buttons and the size calculations.
		try {
			// 背景
			mBackground = new CImageEx(context, R.drawable.login_bg);
			// 奖励背景
			mAwardBg = new CImageEx(context, R.drawable.award_bg);
			// 获奖公告背景
			mAwardNoticeBg = new CImageEx(context, R.drawable.award_notice_bg);
			// 获奖公告 欢-欢
			mAwardNotice = new CImageEx(context, R.drawable.award_notice_txt);
			// 奖状title
			mAwardTitle = new CImageEx(context, R.drawable.award_title);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 返回首页按钮
		mReturnHome = new CImageButton(context, R.drawable.award_back_home);
		mReturnHome.setSingleClickListener(this);
		addView(mReturnHome);
		// 分享按钮
		mShare = new CImageButton(context, R.drawable.award_share);
		mShare.setSingleClickListener(this);
		addView(mShare);
		// 继续游戏按钮
		mContinue = new CImageButton(context, R.drawable.award_continue);
		mContinue.setSingleClickListener(this);
		addView(mContinue);

		// 奖状上边距
		int btnMargin = (int) getResources().getDimension(R.dimen.award_btns_margin_top);
		// The space left after the certificate, half the title, the button row and the button
		// margin is split evenly above and below. For example, with screen height 720, background
		// 400, title 80 (half is 40), button 60 and margin 20, this gives (720-400-40-60-20)/2 =
		// 100.
		mMarginTop = (ClientPlazz.SCREEN_HEIGHT - mAwardBg.GetH() - mAwardTitle.GetH() / 2 - mReturnHome.getH() - btnMargin) / 2;
		// 行间距
		mLineSpace = (int) getResources().getDimension(R.dimen.award_txt_linespace);

		// 渲染奖状
		mImageAward = new ImageView(context);
		// Matches the size of the bitmap from CreateAwardBitmap: the background plus half the
		// title height, because the title sits half above the background.
		mImageAward.setLayoutParams(new ViewGroup.LayoutParams(mAwardBg.GetW(), mAwardBg.GetH() + mAwardTitle.GetH() / 2));
		addView(mImageAward);

		// 绘制奖状上的字用的
		mPaint = new Paint();
		mPaint.setAntiAlias(true);

	}

	@Override
	public void OnDestoryRes() {
		mBackground.OnReleaseImage();
		mAwardBg.OnReleaseImage();
		mAwardNoticeBg.OnReleaseImage();
		mAwardNotice.OnReleaseImage();
		mAwardTitle.OnReleaseImage();

		// The buttons are hidden here and shown again in OnInitRes, so they follow the same
		// lifecycle as the images.
		mReturnHome.setVisibility(View.INVISIBLE);
		mShare.setVisibility(View.INVISIBLE);
		mContinue.setVisibility(View.INVISIBLE);

		mTagAward = null;
		mImageAward.setBackgroundDrawable(null);
	}

	@Override
	public void OnInitRes() 
	{
		try {
			mBackground.OnReLoadImage();
			mAwardBg.OnReLoadImage();
			mAwardNoticeBg.OnReLoadImage();
			mAwardNotice.OnReLoadImage();
			mAwardTitle.OnReLoadImage();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		setBackgroundDrawable(new BitmapDrawable(mBackground.GetBitMap()));

		mReturnHome.setVisibility(View.VISIBLE);
		mShare.setVisibility(View.VISIBLE);
		mContinue.setVisibility(View.VISIBLE);

		// The images must be reloaded above before this, because the bitmap is drawn from them; the
		// award is the one SetAward gave.
		mImageAward.setBackgroundDrawable(new BitmapDrawable(CreateAwardBitmap()));
	}

	@Override
	public void ActivateView() {
	}

	@Override
	protected void Render(Canvas canvas) {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 按钮的布局

		int top = ClientPlazz.SCREEN_HEIGHT - mMarginTop - mContinue.getH();
		int left = (ClientPlazz.SCREEN_WIDHT - mAwardBg.GetW()) / 2;
		int margin = (int) getResources().getDimension(R.dimen.back_margin_hor);

		// Return home is inset by margin from the certificate's left edge, share is centred on the
		// screen, and continue is inset the same margin from the certificate's right edge.
		mReturnHome.layout(left + margin, top, 0, 0);
		mShare.layout((ClientPlazz.SCREEN_WIDHT - mShare.getW()) / 2, top, 0, 0);
		mContinue.layout(left + mAwardBg.GetW() - margin - mContinue.getW(), top, 0, 0);

		// 渲染奖状
		mImageAward.layout(left, mMarginTop, left + mAwardBg.GetW(), mMarginTop + mAwardBg.GetH() + mAwardTitle.GetH() / 2);
	}

	@Override
	public boolean onSingleClick(View view, Object data) {

		// Stays true for the three buttons; any other view returns false so the click counts as
		// not handled.
		boolean dispatched = true;
		int id = view.getId();

		if (id == mContinue.getId()) {
			CServerManage.onQucikEnterRoom();
		} else if (id == mShare.getId()) 
		{
			// 分享到微信
			((ClientPlazz) ClientPlazz.GetInstance()).wechatShare(1);
		} else if (id == mReturnHome.getId()) {
			// Going home is requested by a main message, not by switching views directly.
			PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_HOME, null);
		} else {
			dispatched = false;
		}

		return dispatched;
	}

	@Override
	public void MainMessagedispatch(int mainid, int subid, Object message) {

	}

	/**
	 * Draws onto a new bitmap sized like mImageAward. Text is placed by moving Left and Top by
	 * hand, alternating the big red style for values with the normal brown style for fixed words.
	 * With no award set, only the background and title are drawn.
	 */
	private Bitmap CreateAwardBitmap() {

		int bitWidth = mAwardBg.GetW();
		int bitHeight = mAwardBg.GetH() + mAwardTitle.GetH() / 2;

		Bitmap bitmap = Bitmap.createBitmap(bitWidth, bitHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int txtMove = 0;
		int RealOldH = 0;

		int margin = (int) getResources().getDimension(R.dimen.back_margin_hor);

		// The background starts half a title height down, and the title is centred across the top
		// so it overlaps the background.
		mAwardBg.DrawImage(canvas, 0, mAwardTitle.GetH() / 2);
		mAwardTitle.DrawImage(canvas, (bitWidth - mAwardTitle.GetW()) / 2, 0);

		if (mTagAward != null) {

			float TxtNormalSize = getResources().getDimension(R.dimen.award_txt_msg_size);
			float TxtBigSize = getResources().getDimension(R.dimen.award_txt_title_size);
			float TxtTimeSize = getResources().getDimension(R.dimen.award_txt_time_size);
			/* ******************名字*********************** */
			mPaint.setTextSize(TxtBigSize);
			mPaint.setStrokeWidth(2);
			mPaint.setColor(Color.parseColor("#b00c0d"));

			int Left = margin;
			int Top = mAwardTitle.GetH();
			// The line step is measured once at the big size and rounded, then used as the step
			// for every text line.
			int txtH = (int) (mPaint.descent() - mPaint.ascent() + 0.5);
			String Name = mTagAward.mUserName;
			Top += txtH + mLineSpace;
			canvas.drawText(Name, Left, Top, mPaint);

			/* ******************第一行信息*********************** */
			mPaint.setTextSize(TxtNormalSize);
			mPaint.setColor(Color.parseColor("#8b503e"));
			mPaint.setStrokeWidth(1);

			String MsgGuiXi = "恭喜您在";
			Top += mLineSpace + txtH;
			int GuiXiWidth = (int) (mPaint.measureText(MsgGuiXi) + 0.5);
			// A quarter of the first phrase's width is the spacing unit for this line. For
			// example, a width of 120 gives HalfWH 30, so the line is indented 60 from the margin.
			int HalfWH = GuiXiWidth / 4;

			Left += HalfWH * 2;
			canvas.drawText(MsgGuiXi, Left, Top, mPaint);

			mPaint.setTextSize(TxtBigSize);
			mPaint.setStrokeWidth(2);
			mPaint.setColor(Color.parseColor("#b00c0d"));
			Left += GuiXiWidth + HalfWH;
			String Time = PDF.GetTimeFromLongToString(mTagAward.mTime);
			// GuiXiWidth always holds the width of the piece just drawn, so the next Left moves
			// past it.
			GuiXiWidth = (int) (mPaint.measureText(Time) + 0.5);
			canvas.drawText(Time, Left, Top, mPaint);

			mPaint.setTextSize(TxtNormalSize);
			mPaint.setStrokeWidth(1);
			mPaint.setColor(Color.parseColor("#8b503e"));
			Left += GuiXiWidth + HalfWH;
			MsgGuiXi = "开始的";
			GuiXiWidth = (int) (mPaint.measureText(MsgGuiXi) + 0.5);
			canvas.drawText(MsgGuiXi, Left, Top, mPaint);

			mPaint.setTextSize(TxtBigSize);
			mPaint.setStrokeWidth(2);
			mPaint.setColor(Color.parseColor("#b00c0d"));
			Left += GuiXiWidth;
			String MatchName = mTagAward.mMatchTitle;

			GuiXiWidth = (int) (mPaint.measureText(MatchName) + 0.5);
			// Ver splits the width left over between the gap before the match name and the gap
			// before the final character. For example, with bitWidth 800, margin 40, Left 400, a
			// name width of 200 and HalfWH 30, Ver is 65, so the name is drawn at 465 and the
			// final character at 730.
			int Ver = (bitWidth - margin - Left - GuiXiWidth - HalfWH) / 2;
			Left += Ver;
			canvas.drawText(MatchName, Left, Top, mPaint);

			mPaint.setTextSize(TxtNormalSize);
			mPaint.setStrokeWidth(1);
			mPaint.setColor(Color.parseColor("#8b503e"));
			MatchName = "中";
			canvas.drawText(MatchName, Left + (GuiXiWidth + Ver), Top, mPaint);

			/* ******************第二行信息*********************** */
			Left = margin;
			Top += mLineSpace + txtH;

			String MsgGet = "获得第";
			// This is measured at the normal size because the paint is still set to it from the
			// last piece of the first line.
			GuiXiWidth = (int) (mPaint.measureText(MsgGet) + 0.5);
			canvas.drawText(MsgGet, Left, Top, mPaint);
			MsgGet = String.valueOf(mTagAward.mRank);
			Left += GuiXiWidth + HalfWH;
			mPaint.setTextSize(TxtBigSize);
			mPaint.setStrokeWidth(2);
			mPaint.setColor(Color.parseColor("#b00c0d"));
			GuiXiWidth = (int) (mPaint.measureText(MsgGet) + 0.5);
			canvas.drawText(MsgGet, Left, Top, mPaint);

			MsgGet = "名！特此表彰，以资鼓励！";
			Left += GuiXiWidth + HalfWH;
			mPaint.setTextSize(TxtNormalSize);
			mPaint.setStrokeWidth(1);
			mPaint.setColor(Color.parseColor("#8b503e"));
			canvas.drawText(MsgGet, Left, Top, mPaint);

			// The reward lines appear only when at least one amount is positive.
			if (mTagAward.mMoneyGold > 0 || mTagAward.mMoneyIngot > 0 || mTagAward.mMoneyPK > 0)// 给予金币元宝PK币
			{
				// The first build of the bitmap for an award adds its amounts to the local user
				// record; a later build (OnInitRes on each init) adds nothing.
				tagUserInfo myInfo = (tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem();
				/* ******************第三行信息*********************** */
				int inputTop = Top + txtH + mLineSpace;
				int inputLeft = margin + HalfWH * 2;

				MsgGet = "奖励：";
				GuiXiWidth = (int) (mPaint.measureText(MsgGet) + 0.5);
				canvas.drawText(MsgGet, inputLeft, inputTop, mPaint);
				// The gap after the label reuses mLineSpace as a horizontal space.
				inputLeft += GuiXiWidth + mLineSpace;
				mPaint.setColor(Color.parseColor("#b00c0d"));
				mPaint.setStrokeWidth(2);
				mPaint.setTextSize(TxtBigSize);

				int tempMoney = 0;

				if ((tempMoney = mTagAward.mMoneyGold) > 0) {
					if (!mAwardCredited) myInfo.lGold += tempMoney;

					String strGold = String.valueOf(tempMoney) + " 金 币";
					canvas.drawText(strGold, inputLeft, inputTop, mPaint);
				}
				// Each slot moves down even when its amount is not drawn, so gold, PK and ingot
				// always keep the same three rows.
				inputTop += txtH + mLineSpace / 2;
				if ((tempMoney = mTagAward.mMoneyPK) > 0) {
					if (!mAwardCredited) myInfo.lPK += tempMoney;
					String strPk = String.valueOf(tempMoney) + " PK 券";
					canvas.drawText(strPk, inputLeft, inputTop, mPaint);

				}
				inputTop += txtH + mLineSpace / 2;

				if ((tempMoney = mTagAward.mMoneyIngot) > 0) {
					if (!mAwardCredited) myInfo.lIngot += tempMoney;

					String strIngot = String.valueOf(tempMoney) + " 元 宝";
					canvas.drawText(strIngot, inputLeft, inputTop, mPaint);
				}
				// Set after all three amounts, so a rebuild in OnInitRes draws the same amounts
				// but adds nothing.
				mAwardCredited = true;
			}

			/* ******************时间 公告 *********************** */
			int LeghtW = mAwardNoticeBg.GetW();
			int LeghtH = mAwardNoticeBg.GetH();

			// bitWidth equals the background width, so the first term is 0 and the notice sits in
			// the bottom-right corner, inset by margin.
			int inputLeft = (bitWidth - mAwardBg.GetW()) / 2 + mAwardBg.GetW() - margin - LeghtW;
			int inputTop = mAwardTitle.GetH() / 2 + mAwardBg.GetH() - margin - LeghtH;
			// 一个公告
			mAwardNoticeBg.DrawImage(canvas, inputLeft, inputTop);
			
			inputLeft += LeghtW / 2;
			inputTop += LeghtW / 2 - mAwardNotice.GetH() / 3 * 2;
			// 中间欢
			mAwardNotice.DrawImage(canvas, inputLeft - mAwardNotice.GetW()/2 , inputTop);
			
			//时间
			mPaint.setTextSize(TxtTimeSize);
			mPaint.setStrokeWidth(1);
			mPaint.setColor(Color.GREEN);
			
			// The current time is drawn in green under the notice, centred on inputLeft by
			// shifting it left by half its measured width.
			String curTime = PDF.GetCurrentTime();

			RealOldH = (int) (mPaint.descent() - mPaint.ascent());
			int btmLeft = inputLeft;
			int btmTop = inputTop + mAwardNotice.GetH() + mLineSpace;
			txtMove = (int) (mPaint.measureText(curTime));
			canvas.drawText(curTime, btmLeft - txtMove / 2, btmTop, mPaint);

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}

		// The bitmap is returned whether or not an award was drawn.
		return bitmap;
	}

}
