/*
 * Draws one message row from a tagTributaryItem: a kind icon, a tribute or return label, the giver
 * and accepter names, a card count and the card images. The images come from the parent
 * CGameMessageContainer, and mLeft is an x cursor that each drawing step moves to the right.
 */
package com.midalia.land_h.game.Game_Window;

import BrariMex.CImageEx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.midalia.land_h.game.Game_Engine.CGameLogic;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.new_land.R;

public class CTributaryItem extends CGameMessageBaseItem {
	/**
	 * Stays null until SetTributaryItem; until then onDraw draws nothing.
	 */
	private tagTributaryItem mTriItem ;
	
	private int mLeft ;
	private Paint mPaint ;
	private int mPadding ;
	private float mTextSize ;
	public CTributaryItem(Context context) {
		super(context);
		this.setWillNotDraw(false);
		this.mPaint = new Paint();
		this.mPadding = (int) getResources().getDimension(R.dimen.padding);
		this.mTextSize = getResources().getDimension(R.dimen.tributary_content_txt_size);
	}
	/**
	 * 设置此条目中的数据信息
	 * @param triItem
	 */
	public void SetTributaryItem(tagTributaryItem triItem){
		this.mTriItem = triItem ;
	}
	@Override
	public void OnInitRes() {
	}

	@Override
	public void OnDestoryRes() {

	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {


	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);	
		Logger.i("CTributaryItem.....onDraw");
		//必须要有数据，才可以绘制
		if(this.mTriItem != null){
			
	
			// The parent must be a CGameMessageContainer or this cast fails.
			CGameMessageContainer container = (CGameMessageContainer) getParent();
			CImageEx imKind = container.GetKind();
			// The kind image is a strip of four frames; mKind selects the frame, and text starts
			// one frame width to the right.
			int unitKind = imKind.GetW() / 4 ;
			
			this.mLeft = 0 ;
			//绘制进贡和还贡类型图片
			imKind.DrawScaleImage(canvas, mLeft, 0, mTriItem.mKind,
					4, 1, 1, null);
			
			this.mLeft =   unitKind ;
			int height = imKind.GetH();
			int margin = 0 ;
			
			String tri = "【还贡】";
			if(mTriItem.mType == 0) //0=====进贡， 1=====还贡
				tri = "【进贡】";
			// DrawText returns the width it drew, so each call places its text at the previous x
			// plus that width plus the gap; the first label sits at unitKind.
			margin = DrawText(canvas,tri , Color.parseColor("#00ffe4") ,mTextSize , margin , mLeft, height, 0 , false);
			
			//绘制进贡者文字
			margin = DrawText(canvas, mTriItem.mGiver, Color.parseColor("#ffd800") ,
					mTextSize , margin , mLeft, height, 0 , true);
			
			//绘制受贡者文字
			margin = DrawText(canvas,"给" , Color.parseColor("#00ffe4"), mTextSize, margin, mLeft, height, mPadding, false);
			
			margin = DrawText(canvas, mTriItem.mAccepter, Color.parseColor("#ffd800") ,
					mTextSize , margin , mLeft, height, mPadding , true);
			
			//更新绘制卡牌
			tri = mTriItem.mCardCount + "张：" ;
			margin = DrawText(canvas, tri, Color.parseColor("#ffd800") ,
					mTextSize , margin , mLeft, height, mPadding , false);
			
			// Cards start one padding after the count text.
			this.mLeft += mPadding + margin ;
			this.DrawCard(canvas, height);
		}
	}
	
	private int DrawText(Canvas canvas ,String text , int color ,float textSize,
			int lastTextWidth , int left , int height , int margin , boolean isLimitWidth){
		
		// mLeft is updated here, so the next call's left argument is this text's x.
		this.mLeft = left + lastTextWidth + margin ;
		this.mPaint.setColor(color);	
		this.mPaint.setTextSize(textSize);
		
		// Text longer than 10 characters is cut: "abcdefghijkl" becomes "abcdefghij...".
		if(text.length() > 10){
			
			text = text.substring(0, 10) + "...";
		}
		int textWidth = (int) (mPaint.measureText(text) + 0.5);
		// The baseline is raised by the descent so the text's lowest pixels sit on the row height.
		canvas.drawText(text, 
				mLeft, height - mPaint.descent(), mPaint);
		return textWidth ;
	}
	private void DrawCard(Canvas canvas , int top ){
		int count = this.mTriItem.mCardCount ;
		
		CGameMessageContainer container = (CGameMessageContainer) getParent();
		CImageEx imColor = container.GetCardColor();
		CImageEx imNum = container.GetCardNum();
		CImageEx imBg = container.GetCardBg();
		int widthColor = imColor.GetW() / 4 ;
		int heightColor = imColor.GetH();
		int widthBg = imBg.GetW() ;
		// Card backgrounds are placed so their bottom lines up with the kind image's bottom.
		int yBg = top - imBg.GetH();
		for(int i = 0 ; i < count ; i++){
			// Card i is drawn at mLeft + i × (background width + padding).
			int left = this.mLeft + (widthBg + mPadding) * i ;
			int logicData = this.mTriItem.mCardData[i];
			
			// Values 0x41 and 0x42 are drawn as whole king images, with no suit or number overlay.
			if(logicData == 0x41){
				//小王牌数据
				CImageEx imKingS = container.GetKingSmall();
				imKingS.DrawScaleImage(canvas, left, yBg, null);
			}else if(logicData == 0x42){
				CImageEx imKingB = container.GetKingBig();
				imKingB.DrawScaleImage(canvas, left, yBg, null);
			}else{
				imBg.DrawScaleImage(canvas, left, yBg, null);
				// The high nibble gives the suit row and the low nibble minus 1 gives the column:
				// 0x1D gives row 1, column 12, and 0x01 gives row 0, column 0.
				int index = ((logicData & 0xF0) >> 4) % 4 ;
				int value = ((logicData & 0x0F) - 1) % 13 ;
				
				Logger.i("进/还贡条目。。。。绘制牌信息，data="+logicData
						+",logicValue="+CGameLogic.GetCardLogicValue(logicData)
						+",Mask_Value="+((logicData & 0x0F) - 1) % 13);
				
				// Half of each padding dimension, rounded to the nearest pixel.
				int paddingLeft = (int) (getResources().getDimension(R.dimen.card_num_padding_left) / 2 + 0.5);
				int paddingTop = (int) (getResources().getDimension(R.dimen.card_num_padding_top) / 2 + 0.5);
				//绘制颜色
				imColor.DrawCardImage(canvas,
						left + widthBg - widthColor, top - heightColor - paddingTop / 2, index, value,false);
				//绘制数字
				imNum.DrawCardImage(canvas, left + paddingLeft , yBg + paddingTop, index, value,true);
				
			}
		}
	}
}
