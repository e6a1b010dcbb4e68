/*
 * Shows the recharge screen: a shared top bar with a back button, a translucent rounded panel
 * holding a horizontally centered scroll view of purchase items, and a second panel below it with
 * a line of payment text. The constructor builds the top bar before it computes the panel
 * rectangle from the bar's height, then sizes the scroll view from that rectangle, so those steps
 * must keep that order. Price data arrives through SetBloodInfo and is passed on to the scroll
 * view. Purchase results arrive through MainMessagedispatch and are shown as toasts. ActivateView
 * redirects to login when no user is logged in.
 */
package com.midalia.land_h.plazz.Plazz_Fram.recharge;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;
import LorneTro.HandleInterface.IMainMessage;
import LorneTro.UserInterface.IClientUserItem;

import DalraRio.View.CViewEngine;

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
import com.midalia.land_h.plazz.Plazz_Fram.base.BaseTopViews;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.land_h.plazz.cmd.Game.CMD_GR_MatchBuyPrice;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

/**
 * @描述: 游戏充值界面视图
 */
public class CGameRechargeEngine extends CViewEngine implements
		ISingleClickListener,IMainMessage {
	// 顶部布局视图
	private BaseTopViews topViews;
	
	/**
	 * Horizontal margin read from back_margin_hor; it also sets the panel insets and the corner
	 * radii.
	 */
	private int mMargin;
	
	private CImageEx mBackground;
	// 按钮 背景
	private CImageEx mPress;
	// 体力 图标
	private CImageEx mIconLife;
	// 金币 图标
	private CImageEx mIconGold;
	// 充值 滚动视图
	private CScrollRechargeView mScrollView;
	// 标题
	private CImageEx mTitle;
	// 充值 区域
	private RectF mRectFBlood;
	// 画笔
	private Paint mPaint;
	// 位置
	private Point mPosBuy;
	// 买体力价格
	private CMD_GR_MatchBuyPrice mCmdPrice;
	
	/**
	 * Refreshed from the current user item on each Render.
	 */
	private long mScore;
	private long mMoneyGold;
	
	public CGameRechargeEngine(Context context) {
		super(context);
		
		setWillNotDraw(false);
		
		mPaint = new Paint();
		// 设置画笔宽度
		mPaint.setStrokeWidth(2);
		// 画笔抗锯齿
		mPaint.setAntiAlias(true);

		try {
			mTitle = new CImageEx(context, R.drawable.recharge_title);
			
			mBackground = new CImageEx(context, R.drawable.login_bg);
			
			mPress=new CImageEx(context, R.drawable.blood_item_bg_press);
			
			mIconLife=new CImageEx(context, R.drawable.blood_life_img);
			
			mIconGold=new CImageEx(context, R.drawable.home_money_gold);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		topViews=new BaseTopViews(context);
		topViews.getImgBtnBack().setSingleClickListener(this);
		addView(topViews);
		topViews.getImgBtnBack().setImageStatus(1);
		topViews.getImgBtnBack().setSingleClickListener(this);
		
		mMargin = (int) getResources().getDimension(R.dimen.back_margin_hor);
		
		// OnInitPos reads mMargin and the top bar height, and AddRechargeView reads the rectangle
		// that OnInitPos builds, so these calls must come after those fields are set.
		OnInitPos();
		
		AddRechargeView();
	}

	@Override
	public void OnDestoryRes() {
		mTitle.OnReleaseImage();
		mBackground.OnReleaseImage();
		mIconLife.OnReleaseImage();
		mIconGold.OnReleaseImage();
		mScrollView.OnDestoryRes();
		topViews.OnDestoryRes();
	}

	@Override
	public void OnInitRes() {
		try {
			mBackground.OnReLoadImage();
			mIconLife.OnReLoadImage();
			mIconGold.OnReLoadImage();
			mTitle.OnReLoadImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The background is set from the bitmap reloaded just above, with a new drawable made on
		// each OnInitRes.
		setBackgroundDrawable(new BitmapDrawable(mBackground.GetBitMap()));
		mScrollView.OnInitRes();
		topViews.OnInitRes();
		topViews.setM_Title(mTitle);
	}

	@Override
	public void ActivateView() {
		if (!ClientPlazz.GetPlazzInstance().GetIsLogin()) {
			PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_LOGIN, null);
		} else {
			topViews.GetUserView().SetUserInfo();
			Logger.i("设置用户信息");
		}
	}

	/**
	 * 初始化 各部分 布局
	 */
	private void OnInitPos() {
		int ScreenW = ClientPlazz.SCREEN_WIDHT;

		// 边距
		int padding = (int) getResources().getDimension(R.dimen.padding);

		// The padding is subtracted here and added back below, so bottom ends at screen height
		// minus mMargin minus the top height. For example, height 720, margin 20, top height 90
		// and padding 10 give top 20 + 90 + 10 = 120 and bottom 610.
		int bottom = ClientPlazz.SCREEN_HEIGHT - mMargin - topViews.getTopHeight() - padding;
		int top = mMargin +  topViews.getTopHeight() + mMargin / 2;
		int left = mMargin;
		int right = ScreenW - mMargin;

		bottom += padding;
		
		mRectFBlood = new RectF(left, top, right, bottom);

	}
	/**
	 * 添加 充值滚动
	 */
	private void AddRechargeView() {
		// The scroll view is inset half a margin on each side of the panel, so a panel from 20 to
		// 1260 gives a width of 1220. Its height is the height of the pressed-item background
		// image.
		int left = (int) mRectFBlood.left + mMargin / 2;
		int right = (int) mRectFBlood.right - mMargin / 2;
		mScrollView = new CScrollRechargeView(getContext());
		mScrollView.setLayoutParams(new ViewGroup.LayoutParams(right - left, mPress.GetH()));
		addView(mScrollView);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 主上部分
		topViews.measure(widthMeasureSpec, heightMeasureSpec);
		
		// 充值项
		mScrollView.measure(widthMeasureSpec, heightMeasureSpec);
		
		// The top bar and the scroll view are measured with this view's own specs before the
		// default measuring runs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		int screenW = ClientPlazz.SCREEN_WIDHT;
		
		// 用户信息
		topViews.layout(0, 0, screenW, topViews.getTopHeight());
		
		// 充值项
		int topY = (int) mRectFBlood.top + mMargin / 2;
		
		// Centers the scroll view horizontally by its GetW and places it half a margin below the
		// panel top, with the pressed-background height.
		int left = (screenW - mScrollView.GetW()) / 2;
		int right = (mScrollView.GetW() + screenW) / 2;
		mScrollView.layout(left, topY, right, topY + mPress.GetH());
		
	}
	@Override
	protected void Render(Canvas canvas) {
		int ScreenW = ClientPlazz.SCREEN_WIDHT;
		int ScreenH = ClientPlazz.SCREEN_HEIGHT;

		// #30000000 is black at low alpha and is used for both rounded panels.
		mPaint.setColor(Color.parseColor("#30000000"));
		// 充值 画圆角背景
		canvas.drawRoundRect(mRectFBlood, mMargin, mMargin, mPaint);

		// 边距
		int padding = (int) getResources().getDimension(R.dimen.padding);

		// The second panel runs from two paddings below the first panel to two paddings above the
		// screen bottom.
		float top = mRectFBlood.bottom + padding * 2;

		float bottom = ScreenH - padding * 2;

		int left = (int) mRectFBlood.left;
		float right = mRectFBlood.right;
		// 说明充值 背景
		canvas.drawRoundRect(new RectF(left, top, right, bottom), mMargin, mMargin, mPaint);

		// 中心
		top += ((bottom - top) / 2);

		// 定位 居中;
		int t = (int) top - mIconLife.GetH() / 2;

		// 用户 信息
		IClientUserItem userItem = ClientPlazz.GetKernel().GetMeUserItem();
		// With no user item, the score and gold keep their previous values.
		if (userItem != null) {
			mScore = userItem.GetUserScore();
			mMoneyGold = userItem.GetMoneyGold();
		}
		// 说明内容
		String life = "支持支付宝、银联、充值卡等充值方式";

		mPaint.setColor(Color.parseColor("#55c555"));
		mPaint.setTextSize(getResources().getDimension(R.dimen.blood_bottom_txt_size));
		
		// 文字信息
		Rect txtRect = new Rect();
		mPaint.getTextBounds(life, 0, life.length() - 1, txtRect);
		// The text is centered horizontally from its measured bounds. Its baseline sits padding/2
		// above where an icon centered in the lower panel would end.
		left = (ScreenW - txtRect.width()) / 2;
		top = t + mIconLife.GetH() - padding / 2;
		canvas.drawText(life, left, top, mPaint);

	}
	@Override
	public boolean onSingleClick(View v, Object obj) {

		boolean isOnclick = false;
		int id = v.getId();
		
		if(id==topViews.getImgBtnBack().getId())
		{
			// Back sends a change-view message with the last view status stored in the ClientPlazz
			// instance.
			int back=((ClientPlazz)ClientPlazz.GetInstance()).getM_nLastViewStatus();
			// 返回
			PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, back, null);
			isOnclick = true;
		}
		 
		
		// Returns true only for the back button, so other clicks stay unhandled here.
		return isOnclick;
	}

	@Override
	public void MainMessagedispatch(int MainID, int subID, Object obj) {
		// Only the sub-ID selects the action, and MainID and obj are ignored. 455 sets the reward
		// engine's continue flag and shows a success toast, 456 only shows a failure toast, and
		// any other value does nothing.
		switch (subID) {
		case 455:
		{
			ClientPlazz.GetRewardEngine().SetIsContinue(true);
			Toast.makeText(getContext(), "购买成功", 1000).show();
		}
			break;
		case 456:
			Toast.makeText(getContext(), "购买失败", 1000).show();
		
			break;
		default:
			break;
		}
	}


	/**
	 * Returns null until SetBloodInfo has been called.
	 */
	public CMD_GR_MatchBuyPrice GetBloodPrice() {
		return mCmdPrice;
	}

	/**
	 * 更新 顶部 用户信息
	 */
	public void ResetTopUserInfo() {
		topViews.GetUserView().SetUserInfo();
	}
	/**
	 * 设置 充值信息
	 * @param cmd 价格信息
	 */
	public void SetBloodInfo(CMD_GR_MatchBuyPrice cmd) {
		// cmd must not be null; both arrays go to the scroll view, and UpdateCheckPos reads its prices.
		mCmdPrice = cmd;
		mScrollView.SetRechargeInfo(cmd.dwBuyGold,cmd.dwBuyScore);
	}
	
	/**
	 * 更新 选中的 ITEM 位置信息
	 * @param select
	 */
	public void UpdateCheckPos(int select) {
		// Needs SetBloodInfo to have been called first and a select index within dwBuyGold, or the
		// array access fails.
		int gold=mCmdPrice.dwBuyGold[select];
	}
	
}
