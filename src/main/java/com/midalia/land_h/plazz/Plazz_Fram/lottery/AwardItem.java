/*
 * Draws one prize tile for a lottery panel: a background image, the prize image centred in its
 * upper three quarters and a description line below, with a coloured highlight behind it while
 * selected. Images are loaded in the constructor, released by OnDestoryRes and reloaded by
 * OnInitRes.
 */
package com.midalia.land_h.plazz.Plazz_Fram.lottery;

import BrariMex.CImageEx;

import DalraRio.View.CViewEngine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.midalia.new_land.R;

import java.io.IOException;

/**
 * 文件名称 :AwardItem.java 类描述　: 奖品
 */
public class AwardItem extends CViewEngine {
	private CImageEx itemBg;
	private CImageEx itemAward;
	private String des;
	private boolean select;
	private int lotteryId;

	public AwardItem(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public AwardItem(Context context, String des, int lotteryId, int resId) {
		this(context);
		try {
			this.lotteryId = lotteryId;
			itemBg = new CImageEx(context, R.drawable.everyday_items_bg);
			itemAward = new CImageEx(context, resId);
		} catch (IOException e) {

		}

		this.des = des;

		select = false;
	}

	@Override
	public void OnDestoryRes() {
		itemBg.OnReleaseImage();
		itemAward.OnReleaseImage();
	}

	@Override
	public void OnInitRes() {
		try {
			itemBg.OnReLoadImage();
			itemAward.OnReLoadImage();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void ActivateView() {
		
	}
	@Override
	protected void Render(Canvas canvas) {
		Paint  paint = new Paint();
		Resources res = getResources();
		int fixSize = 4;
		if(select){
			// The highlight is 4 pixels wider and taller than the background, which is drawn at
			// (2,2), leaving a 2-pixel border on each side.
			Rect r = new Rect(0, 0, itemBg.GetW() + fixSize, itemBg.GetH() + fixSize);
					
			paint.setColor(res.getColor(R.color.everyday_lottery_selected));
			canvas.drawRect(r, paint);
		}
		itemBg.DrawImage(canvas, 2, 2);
		
		int x = (itemBg.GetW() - this.itemAward.GetW()) / 2;
		// Centres the prize in the top three quarters: a 100x120 background and a 60x60 prize give
		// x = 20, y = (90 - 60) / 2 = 15.
		int y = (itemBg.GetH()*3/4 - this.itemAward.GetH()) / 2;
		this.itemAward.DrawImage(canvas, x, y);
		
		
		paint.setColor(res.getColor(R.color.everyday_lottery_des_font_color));
		paint.setTextSize(res.getDimension(R.dimen.everyday_lottery_des_font_size));
		x = (int)(itemBg.GetW()-paint.measureText(des)) / 2;
		float mFontHeight = paint.descent() - paint.ascent();
		// The baseline sits half a font height below the three-quarter line, for example 90 + 10
		// for height 120 and font height 20.
		y = itemBg.GetH()*3/4 + (int)mFontHeight/2 ;
		canvas.drawText(des, x, y, paint);

	}
	
	public int GetW()
	{
		// The reported size leaves out the 4-pixel highlight margin.
		return itemBg.GetW();
	}
	
	public int GetH()
	{
		return itemBg.GetH();
	}
	
	public boolean isSelect() {
		return select;
	}
	
	public void setSelect(boolean select) {
		this.select = select;
	}

	

	public int getLotteryId() {
		return lotteryId;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	

	
}
