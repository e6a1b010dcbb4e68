/*
 * Scrollable reward list for the match-detail popup. An inner LinearLayout paints the title image,
 * then reward text taken from the current game server item: a first heading with the match reward
 * entries and, when present, a second heading with the rank-time reward entries. The outer
 * ScrollView measures that layout with its own specs and then, in onLayout, sets its height from
 * GetHeight. The title image is shared by both classes; OnInitRes reloads it and OnDestoryRes
 * releases it.
 */
package com.midalia.land_h.plazz.Plazz_Fram.PopupView;

import BrariMex.CImageEx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.Plazz_Struct.tagGameServer;
import com.midalia.land_h.plazz.cmd.Game.tagRewardDetail;
import com.midalia.new_land.R;

import java.util.ArrayList;

public class CPopScorllView extends ScrollView {
	
	private int							mPadding;
	
	private ScrollLayout				mContainer;
	
	private CImageEx					mTitle;

	/**
	 * Paints text straight onto the canvas instead of holding child views. The server item is
	 * fetched once, when the layout is created.
	 */
	private class ScrollLayout extends LinearLayout{
		private tagGameServer	mServer;
		private Paint			mPaint;
		private int				mTxtSize;

		public ScrollLayout(Context context) {
			super(context);
			// LinearLayout skips onDraw by default; clearing the flag lets the reward text be
			// painted.
			setWillNotDraw(false);
			mTxtSize = (int)getResources().getDimension(R.dimen.pop_scroll_txt_size);
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mServer = CServerManage.GetGameServerItem();
		}
		
		/**
		 * Adds title height and padding, then, for each non-empty list, one heading line plus one
		 * line per entry, each line being a line height plus half a line of spacing. With a 20px
		 * line, a 40px title, 10px padding and 3 match rewards: 40 + 10 + 4 * 30 = 170.
		 */
		public int GetHeight(){
			mPaint.setTextSize(mTxtSize);
			float singleH = mPaint.descent() - mPaint.ascent();
			
			float height  = mTitle.GetH() + mPadding;
			
			if(null != mServer){
				ArrayList<tagRewardDetail> list = mServer.mMatchRewardMsg;
				float padding = singleH / 2;
				if(null != list && 0 != list.size())
					height += (list.size()+1) * (singleH+padding);
				
				list = mServer.mRankTimeRewardMsg;
				if(null != list && 0 != list.size())
					height += (list.size()+1) * (singleH+padding);
			}
			
			// Adding 0.5 before the int cast rounds the non-negative height to the nearest pixel.
			return (int)(height + 0.5);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			mTitle.DrawImage(canvas, 0, 0);
			
			mPaint.setTextSize(mTxtSize);
			mPaint.setColor(Color.parseColor("#c7e5e9"));
			
			float singleH = mPaint.descent() - mPaint.ascent();
			float padding = singleH / 2;
			// lineY tracks the bottom of the current line; subtracting descent in each drawText
			// turns it into the baseline that Canvas expects.
			float lineY = mPadding+mTitle.GetH()+singleH;
			if(null == mServer)
				canvas.drawText("无", mPadding, lineY-mPaint.descent(), mPaint);
			else{
				String str;
				// Match type 1 selects one first-heading label; any other value selects the other.
				if(mServer.bMatchType == 1)
					str = "1.连胜奖";
				else
					str = "1.排名奖";
				canvas.drawText(str, mPadding, lineY - mPaint.descent(), mPaint);
				
				ArrayList<tagRewardDetail> list = mServer.mMatchRewardMsg;
				if(null != list && 0 != list.size()){
					mPaint.setColor(Color.parseColor("#76e37c"));
					// Entries are indented by half the width of the first heading.
					float textLeft = mPadding + mPaint.measureText(str)/2;
					int size = list.size();
					for(int i=0; i<size ; i++){
						lineY += (singleH + padding);
						tagRewardDetail details = list.get(i);
						canvas.drawText(details.mRank+" , "+details.mReward, textLeft, lineY-mPaint.descent(), mPaint);
					}
				}
				
				list = mServer.mRankTimeRewardMsg;
				// The second heading is drawn only when the rank-time list has entries.
				if(null != list && 0 != list.size()){
					mPaint.setColor(Color.parseColor("#c7e5e9"));
					lineY += (singleH + padding);
					canvas.drawText("2.排名奖", mPadding, lineY-mPaint.descent(), mPaint);
					
					mPaint.setColor(Color.parseColor("#76e37c"));
					// The indent is measured from str, the first heading, so both blocks of
					// entries line up.
					float textLeft = mPadding + mPaint.measureText(str)/2;
					int size = list.size();
					for(int i=0; i<size ; i++){
						lineY += (singleH + padding);
						tagRewardDetail details = list.get(i);
						canvas.drawText(details.mRank+" , "+details.mReward, textLeft, lineY-mPaint.descent(), mPaint);
					}
				}
			}

		}
	}
	
	public CPopScorllView(Context context) {
		super(context);
	}
	
	/**
	 * If the title image fails to load, the exception is only printed.
	 */
	public CPopScorllView(Context context, Rect rect) {
		super(context);
		
		mPadding = (int)getResources().getDimension(R.dimen.pop_padding);
		mContainer = new ScrollLayout(context);
		addView(mContainer);
		
		try {
			mTitle = new CImageEx(context , R.drawable.txt_reward);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setVerticalScrollBarEnabled(false);
	}

	public void OnInitRes(){
		try {
			mTitle.OnReLoadImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void OnDestoryRes(){
		mTitle.OnReleaseImage();
	}
	
	/**
	 * The inner layout is measured with the specs the ScrollView received, before the ScrollView
	 * measures itself.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mContainer.measure(widthMeasureSpec, heightMeasureSpec);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// After the default layout, the container is inset by mPadding at the top and left and
		// given a height of GetHeight plus twice the padding.
		mContainer.layout(	mPadding, mPadding, 
							(r-l), (mContainer.GetHeight()+mPadding*2));
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}
}
