/*
 * Draws one recharge offer: an icon near the top and two centered text lines at the bottom, with
 * the gold amount above the price. Values come from the constructor and can be replaced through
 * setRechargeInfo or the setters. Only the icon, price, gold amount and cls affect drawing; the
 * ingot count and ware id are only stored. OnInitRes reloads the icon and OnDestoryRes releases
 * it.
 */
package com.midalia.land_h.plazz.Plazz_Fram.recharge;

import BrariMex.CImageEx;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.midalia.new_land.R;

import java.io.IOException;

/** 充值项 ITEM 显示  
 */
public  class CRechargeItemView extends View{

	/**
	 * Drawing size is fixed at construction, and onDraw lays out with these values rather than the
	 * view's measured size.
	 */
	private int mWidth;
	private int mHeight;
	
	// 售价
	private int mWorth;
	// 金币数
	private int mGoldNum;
	// 钻石
	private int mIngot;
	
	private Integer waresid;
	
	private Integer cls;
	
	private CImageEx mIcon;
	public CRechargeItemView(Context context,int iconResId,int worth,int goldNum,int ingot,int waresid,int cls,int width,int height) {
		super(context);
		setWillNotDraw(false);
		
		try {
			mIcon=new CImageEx(context, iconResId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mWorth=worth;
		mGoldNum=goldNum;
		
		this.waresid=waresid;
		mWidth=width;
		mHeight=height;
		this.mIngot=ingot;
		this.cls=cls;
	}
	/**
	 * 更新 充值项信息
	 * @param worth 售价
	 * @param goldNum  游戏币
	 */
	public void setRechargeInfo(int worth,int goldNum)
	{
		mWorth=worth;
		mGoldNum=goldNum;
	}
	
	public void OnInitRes() {
		try {
			mIcon.OnReLoadImage();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void OnDestoryRes() {
		mIcon.OnReleaseImage();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Resources r = getResources();

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(r.getDimension(R.dimen.blood_item_txt_size));

		// The same offset is used for x and y, so the icon is centered horizontally and sits that
		// far from the top: width 200 and icon width 120 put it at (40, 40).
		int margin = (mWidth - mIcon.GetW()) / 2;
		mIcon.DrawImage(canvas, margin,  margin);
		
		int padding = (int) r.getDimension(R.dimen.reward_time_padding);
		int left = 0;
		int bottom = mHeight - padding;
		// 售价
		String priceText = "";
		
		// cls selects the price format: 1 shows the raw value in 魔法币, 2 divides by 100 for 元, and
		// any other value draws an empty price line.
		if (cls == 1) {
			priceText = "售价：" + mWorth + "魔法币";
		} else if (cls == 2) {
			// Integer division drops the remainder, so 650 shows as 6.
			priceText = "售价：" + mWorth/100 + "元";
		}
		
		// 金币 购买数
		String goldText = mGoldNum + "金币";
		
		Rect rect = new Rect();
		paint.getTextBounds(priceText, 0, priceText.length(), rect);
		left = (mWidth - rect.width()) / 2;
		
		paint.setColor(Color.parseColor("#c7e5e9"));
		// The price line is drawn first, with its baseline half its text height above bottom.
		canvas.drawText(priceText, left, bottom - rect.height() / 2, paint);
		
		
		// The gold line moves up by the price text height plus padding, then by half its own
		// height, so it sits above the price.
		bottom = bottom - rect.height() - (int) r.getDimension(R.dimen.padding);
		paint.getTextBounds(goldText, 0, goldText.length(), rect);
		left = (mWidth - rect.width()) / 2;
		bottom = bottom - rect.height() / 2;
		paint.setColor(Color.parseColor("#55c555"));
		canvas.drawText(goldText, left, bottom, paint);
		
	}
	public CImageEx getmIcon() {
		return mIcon;
	}
	public void setmIcon(CImageEx mIcon) {
		this.mIcon = mIcon;
	}
	public int getmWorth() {
		return mWorth;
	}
	public void setmWorth(int mWorth) {
		this.mWorth = mWorth;
	}
	public int getmGoldNum() {
		return mGoldNum;
	}
	public void setmGoldNum(int mGoldNum) {
		this.mGoldNum = mGoldNum;
	}
	public int getmIngot() {
		return mIngot;
	}
	public void setmIngot(int mIngot) {
		this.mIngot = mIngot;
	}
	public Integer getWaresid() {
		return waresid;
	}
	public void setWaresid(Integer waresid) {
		this.waresid = waresid;
	}
	public Integer getCls() {
		return cls;
	}
	public void setCls(Integer cls) {
		this.cls = cls;
	}
	
}
