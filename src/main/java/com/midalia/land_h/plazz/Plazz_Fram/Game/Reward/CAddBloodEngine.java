/*
 * Shows a screen for buying extra life during a match. A title sits on top, a rounded panel holds
 * a horizontal CScrollBloodView of purchase options, and below it are a buy button and a bottom
 * panel with the user's current life and gold. SetBloodInfo stores the price table and passes its
 * arrays to the scroll view. A buy click reads the checked index, sends a purchase packet and
 * remembers its gold and score. When sub ID 455 arrives, MainMessagedispatch applies those
 * remembered amounts to the local user info and switches back to the reward view.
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Kernel.CClientKernel;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.land_h.plazz.cmd.Game.CMD_GR_MatchBuy;
import com.midalia.land_h.plazz.cmd.Game.CMD_GR_MatchBuyPrice;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

/**
 * Also handles the purchase-reply messages for this screen.
 */
public class CAddBloodEngine extends CViewEngine implements ISingleClickListener,IMainMessage {

	private long mMoneyGold;
	private long mScore;
	private CImageEx mBackground;
	private CImageEx mTitle;
	private CImageEx mPress;
	private CImageEx mIconLife;
	private CImageEx mIconGold;
	private CImageButton mClose;
	private CImageButton mBuy;

	private Paint mPaint;
	private int mMargin;
	/**
	 * Top-left corner of the buy button, computed once in OnInitPos.
	 */
	private Point mPosBuy;
	/**
	 * Rounded panel area that holds the scroll view of purchase options.
	 */
	private RectF mRectFBlood;
	private CMD_GR_MatchBuyPrice mCmdPrice;
	private CScrollBloodView mScrollView;

	public CAddBloodEngine(Context context) {
		super(context);
		setWillNotDraw(false);
		mPaint = new Paint();
		mPaint.setStrokeWidth(2.0f);
		mPaint.setAntiAlias(true);

		try {
			this.mBackground = new CImageEx(context, R.drawable.login_bg);
			this.mTitle = new CImageEx(context, R.drawable.blood_title);
			this.mPress = new CImageEx(context, R.drawable.blood_item_bg_press);
			this.mIconLife = new CImageEx(context, R.drawable.blood_life_img);
			this.mIconGold = new CImageEx(context, R.drawable.home_money_gold);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mClose = new CImageButton(context, R.drawable.back);
		mClose.setSingleClickListener(this);
		this.addView(mClose);

		mBuy = new CImageButton(context, R.drawable.blood_buy_btn);
		mBuy.setSingleClickListener(this);
		this.addView(mBuy);

		mMargin = (int) this.getResources().getDimension(R.dimen.back_margin_hor);
		// Order matters here: OnInitPos needs mTitle, mBuy and mMargin, and AddBloodView needs
		// mRectFBlood and mPress.
		OnInitPos();
		AddBloodView();
	}

	@Override
	public void OnDestoryRes() {
		this.mBackground.OnReleaseImage();
		this.mTitle.OnReleaseImage();
		this.mIconLife.OnReleaseImage();
		this.mIconGold.OnReleaseImage();
		this.mClose.setVisibility(INVISIBLE);
		this.mBuy.setVisibility(INVISIBLE);
		mScrollView.OnDestoryRes();
	}

	@Override
	public void OnInitRes() {
		try {
			this.mBackground.OnReLoadImage();
			this.mTitle.OnReLoadImage();
			this.mIconLife.OnReLoadImage();
			this.mIconGold.OnReLoadImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.setBackgroundDrawable(new BitmapDrawable(mBackground.GetBitMap()));
		this.mClose.setVisibility(VISIBLE);
		this.mBuy.setVisibility(VISIBLE);
		mScrollView.OnInitRes();
	}

	@Override
	public void ActivateView() {

	}

	/**
	 * With height 720, mMargin 20, title height 80 and pad 10: bottom is 610, the buy button's top
	 * is 610 minus its height, and the panel spans y 110 to 620.
	 */
	private void OnInitPos() {
		int width = ClientPlazz.SCREEN_WIDHT;
		int pad = (int) this.getResources().getDimension(R.dimen.padding);

		int bottom = ClientPlazz.SCREEN_HEIGHT - mMargin - mTitle.GetH() - pad;

		mPosBuy = new Point((width - mBuy.getW()) / 2, bottom - mBuy.getH());

		int top = mMargin + mTitle.GetH() + (int) (mMargin / 2f);
		int left = mMargin;
		int right = width - mMargin;
		bottom += pad;
		mRectFBlood = new RectF(left, top, right, bottom);
	}

	private void AddBloodView() {

		// The requested width is the panel width minus one mMargin. onLayout later places the view
		// using mMargin on each side.
		int left = (int) mRectFBlood.left + mMargin / 2;
		int r = (int) mRectFBlood.right - mMargin / 2;

		mScrollView = new CScrollBloodView(getContext());
		// The height matches the pressed item background, so one row of items fills the view.
		mScrollView.setLayoutParams(new ViewGroup.LayoutParams(r - left, mPress.GetH()));

		this.addView(mScrollView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The child is measured with this view's own specs before the parent measures itself.
		mScrollView.measure(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int width = ClientPlazz.SCREEN_WIDHT;
		mClose.layout(width - mMargin - mClose.getW(), mMargin, 0, 0);

		mBuy.layout(mPosBuy.x, mPosBuy.y, 0, 0);

		int top = (int) mRectFBlood.top + mMargin / 2;
		int left = (int) mRectFBlood.left + mMargin;
		int right = (int) mRectFBlood.right - mMargin;
		// The scroll view sits half a margin below the panel top, with its height equal to the
		// item background's height.
		mScrollView.layout(left, top, right, top + mPress.GetH());
	}

	@Override
	protected void Render(Canvas canvas) {

		int width = ClientPlazz.SCREEN_WIDHT;
		int height = ClientPlazz.SCREEN_HEIGHT;
		this.mTitle.DrawImage(canvas, (width - this.mTitle.GetW()) / 2, mMargin);
		mPaint.setColor(Color.parseColor("#30000000"));
		canvas.drawRoundRect(mRectFBlood, mMargin, mMargin, mPaint);
		int pad = (int) this.getResources().getDimension(R.dimen.padding);
		// The bottom panel runs from two pads below the option panel to two pads above the screen
		// bottom. It is narrowed on each side by the buy button's width.
		float top = mRectFBlood.bottom + pad * 2;
		float bottom = height - pad * 2;
		int left = (int) mRectFBlood.left + mBuy.getW();
		float right = mRectFBlood.right - mBuy.getW();
		RectF rect = new RectF(left, top, right, bottom);
		canvas.drawRoundRect(rect, mMargin, mMargin, mPaint);

		// top edge of the icons, vertically centred in the bottom panel
		int top1 = (int) (top + (bottom - top) / 2f) - mIconLife.GetH() / 2;
		// Life and gold are read from the kernel's own user item on every frame, so changes made
		// in MainMessagedispatch show on the next draw.
		tagUserInfo myInfo = (tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem();
		String strLife = " 生 命 值 ："+myInfo.lScore;
		mPaint.setColor(Color.parseColor("#55c555"));
		mPaint.setTextSize(this.getResources().getDimension(R.dimen.blood_bottom_txt_size));
		Rect rectTxt = new Rect();
		mPaint.getTextBounds(strLife, 0, strLife.length(), rectTxt);
		// The life text ends margin pixels left of the centre. Its icon sits one pad further left.
		left = width / 2 - mMargin - rectTxt.width();
		 mIconLife.DrawImage(canvas, left - pad - mIconLife.GetW(), top1);
		// The baseline is half a pad above the icon's bottom edge, and the gold text uses the same
		// baseline.
		top = mIconLife.GetH() + top1 - pad / 2;
		canvas.drawText(strLife, left, top, mPaint);
		
		// The gold icon starts margin pixels right of the centre, and its text follows one pad
		// after the icon.
		left = width / 2 + mMargin;
		mIconGold.DrawImage(canvas, left, top1);
		String strGold = " 金 币 ： " + myInfo.lGold;
		left += pad + mIconGold.GetW();
		mPaint.setColor(Color.parseColor("#e6e768"));
		canvas.drawText(strGold, left, top, mPaint);
	}

	@Override
	public boolean onSingleClick(View v, Object data) {
		boolean handle = true;
		int id = v.getId();
		if (id == mClose.getId()) {
			PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_GAME_REWARD, null);
		} else if (id == mBuy.getId()) {
			// Requires SetBloodInfo to have run, since the checked index selects from mCmdPrice's
			// arrays.
			int checkedIndex = mScrollView.GetCheckPos();
			CMD_GR_MatchBuy Cmd = new CMD_GR_MatchBuy();
			Cmd.dwGord = mCmdPrice.dwBuyGold[checkedIndex];
			Cmd.dwScore = mCmdPrice.dwBuyScore[checkedIndex];
			// The cost and gain are remembered so the reply handler can apply them. A second click
			// before the reply overwrites them.
			mMoneyGold = Cmd.dwGord;
			mScore = Cmd.dwScore;
			// Wraps the request under MDM_GR_MATCH with sub ID 415 and posts it as sub message
			// 10001.
			CPackMessage pack = new CPackMessage(CClientKernel.MDM_GR_MATCH, 415, Cmd);
			PDF.SendSubMessage(10001, 0, pack);
			Logger.i("购买");
		} else {
			handle = false;
		}
		return handle;
	}

	@Override
	public void MainMessagedispatch(int iMainID, int iSubId, Object data) {
		// Dispatch is keyed on the sub ID only: 455 is treated as success and 456 as failure.
		switch (iSubId) {

		case 455:
			// On success, the reward engine is told to continue. The local life and gold are
			// adjusted by the stored amounts without re-reading them from the server.
			ClientPlazz.GetRewardEngine().SetIsContinue(true);
			Toast.makeText(getContext(), "购买成功", 1000).show();
			
			tagUserInfo info = (tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem();
			info.lScore += mScore;
			info.lGold -= mMoneyGold;
			Logger.i("更新用户信息,金币："+info.lGold +",积分："+info.lScore);
			PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_GAME_REWARD, null);
			break;
		case 456:
			Toast.makeText(getContext(), "购买失败", 1000).show();
			break;

		}
	}

	public CMD_GR_MatchBuyPrice GetBloodPrice() {
		return this.mCmdPrice;
	}

	/**
	 * Stores the price table for buy clicks and UpdateCheckPos, and feeds the gold and score
	 * arrays to the scroll view.
	 */
	public void SetBloodInfo(CMD_GR_MatchBuyPrice item) {
		mCmdPrice = item;
		mScrollView.SetBloodInfo(item.dwBuyGold, item.dwBuyScore);
	}

	public void UpdateCheckPos(int index) {
		 tagUserInfo item = (tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem();
		 // Buying is blocked when the option costs more gold than the user holds. For example,
		 // price 500 with gold 300 makes the button unclickable.
		 if (mCmdPrice.dwBuyGold[index] > item.lGold ) {
			 this.mBuy.setClickable(false);
		}else{
			this.mBuy.setClickable(true); 
		}
	}
 
}
