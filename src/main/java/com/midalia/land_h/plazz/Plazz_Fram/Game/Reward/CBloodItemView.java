/*
 * Draws one purchase option as a tile: an icon near the top, with a price line and a life-gain
 * line stacked above it near the bottom. The values come from the constructor or setBloodInfo.
 * setBloodInfo only stores them, so they appear at the next draw. OnInitRes and OnDestoryRes
 * reload and release the icon.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game.Reward;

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

public class CBloodItemView extends View  {

	private CImageEx mIcon;
	private int mWorth;
	private int mWillLifeValue;
	private int mWidth;
	private int mHeight;
	
	public CBloodItemView(Context context,int imgId,int worth,int lifeValue,int w,int h) {
		super(context);
		this.setWillNotDraw(false);
		
		try {
			mIcon = new CImageEx(context,imgId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mWorth = worth;
		mWillLifeValue = lifeValue;
		mWidth = w;
		mHeight = h;
	}
	
	public void setBloodInfo(int worth,int lifeValue){
		this.mWorth = worth;
		this.mWillLifeValue = lifeValue;
	}
	
	public void OnInitRes(){
		try {
			mIcon.OnReLoadImage();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	public void OnDestoryRes(){	
		mIcon.OnReleaseImage();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Resources res = this.getResources();
		
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(res.getDimension(R.dimen.blood_item_txt_size));
		
		// The same horizontal inset is used as the top offset, so the icon sits as far down as it
		// is in from the sides.
		int left = (mWidth - mIcon.GetW())/2;
		mIcon.DrawImage(canvas, left, left);
		
		Rect rect = new Rect(); 
		String txtW = "售价："+mWorth+"金币";
		String txtL =  "增加"+mWillLifeValue+"生命";
		int rectPad = (int) res.getDimension(R.dimen.reward_time_padding); 
		p.getTextBounds(txtW, 0, txtW.length() - 1, rect);
		
		// The price line is placed rectPad above the tile's bottom edge, and centred on the width
		// measured for it.
		int top = mHeight - rectPad;
		left = (mWidth - rect.width())/2;
		p.setColor(Color.parseColor("#c7e5e9"));
		canvas.drawText(txtW, left, top - rect.height()/2, p);
		
		// The life line goes above the price line, one text height plus the padding dimension
		// higher.
		top = top - rect.height() - (int) res.getDimension(R.dimen.padding);
		p.getTextBounds(txtL, 0, txtL.length() - 1, rect);
		left = (mWidth - rect.width())/2;
		p.setColor(Color.parseColor("#55c555")); 
		canvas.drawText(txtL, left, top - rect.height()/2, p);		
		
	}

}
