/*
 * Shows the tribute-return panel: a rounded blue field with the line "您要向 <giver> 还贡 <n> 张贡牌", a
 * clock with a seconds countdown, and a button on the right. UpdateTributaryItem stores the item
 * and starts a Timer. Each timer tick is passed to mHandler, which runs on the thread that created
 * the view, lowers mTributaryTime and repaints only the clock rectangle; when the count reaches
 * zero the panel is removed and the hand restored. Pressing the button checks that the number of
 * raised cards equals the item's count, then sends those cards to the server and asks the game
 * view for the next return. SetVisiblity loads or frees the clock image and button around this
 * cycle.
 */
package com.midalia.land_h.game.Game_Window;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;

import DalraRio.View.ButtonView.CImageButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.midalia.land_h.game.Card.CHandCardControl;
import com.midalia.land_h.game.Game_Cmd.CMD_C_TributeReturn;
import com.midalia.land_h.game.Game_Engine.CGameClientView;
import com.midalia.land_h.game.Game_Engine.CGameLogic;
import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.new_land.R;

import java.util.Timer;
import java.util.TimerTask;

public class CTributaryOperateView extends ViewGroup {

	private tagTributaryItem mTriItem;
	private Paint mPaint;
	private RectF mRect;
	private CImageEx mImageClock;
	
	/**
	 * Holds View.VISIBLE or View.INVISIBLE; the constructor sets INVISIBLE and SetVisiblity flips
	 * it.
	 */
	private int mVisiblity;
	
	//还贡倒计时
	private int mTributaryTime;
	//还贡按钮
	private CImageButton mTributaryButton;
	//定时器
	private Timer mTimer;
	//时钟区域
	private Rect mRectClock;
	
	private int mWidth;
	private int mHeight;
	//背景图片的padding
	private int mPadding;
	
	/**
	 * Message 0 is one timer tick. With the 25 set by OnInitRes, the 25th tick brings the count to
	 * 0 and takes the else branch. A tick that arrives while mRectClock is still null, before the
	 * first onDraw, also takes that branch.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				mTributaryTime--;
				if(mTributaryTime > 0 && mRectClock != null){
					postInvalidate(mRectClock.left, mRectClock.top, mRectClock.right, mRectClock.bottom);
				}else{
					CancelTimer();
					Logger.i("CTributaryOperateView...还贡时间到,移除操作区界面");
					
					ClientPlazz.GetGameClientView().RemoveTributeOperateView();
					ClientPlazz.GetGameClientView().mCardHand.ResumeCardForTribute();
				}	
			}
		}
	};
	
	public int GetViewHeight(){
		return mHeight;
	}
	
	/**
	 * Acts only when the argument differs from the stored state, then flips from the stored state:
	 * visible frees resources and becomes INVISIBLE, invisible reloads them and becomes VISIBLE.
	 */
	public void SetVisiblity(int visiblity){
		
		if(mVisiblity != visiblity){
			
			if(mVisiblity == View.VISIBLE){
				OnDestoryRes();
				mVisiblity = View.INVISIBLE;
			}else if(mVisiblity == View.INVISIBLE){
				OnInitRes();
				mVisiblity = View.VISIBLE;
			}
		}
	}
	
	public void OnInitRes(){
		try {
			mImageClock.OnReLoadImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fresh countdown of 25 ticks each time the panel is shown; the timer's own argument only
		// sets the delay before the first tick.
		mTributaryTime = 25;
		mTributaryButton.setVisibility(View.VISIBLE);
	}
	
	public void OnDestoryRes(){
		mImageClock.OnReleaseImage();
		mTributaryButton.setVisibility(View.INVISIBLE);
		mTributaryTime = 0;
		// Stops the timer and drops queued ticks, so no pending tick lowers the count after the
		// panel is hidden.
		CancelTimer();
	}
	
	public CTributaryOperateView(Context context) {
		super(context);
		setWillNotDraw(false);
		
		mPadding = (int)getResources().getDimension(R.dimen.tributary_operate_bg_padding);

		try{
			mImageClock = new CImageEx(context,"/cardres/clock.png");
			mImageClock.setScaleSizeForDesign();
		}catch(Exception e){
			e.printStackTrace();
		}
	
		//还贡按钮
		mTributaryButton = new CImageButton(context,R.drawable.tributary_btn);
		addView(mTributaryButton);
		
		mTributaryButton.setSingleClickListener(new ISingleClickListener() {
			public boolean onSingleClick(View v, Object p) {
				
				OnTributeReturnEvent();
				
				return true;
			}
		});
		
		mWidth = (int)getResources().getDimension(R.dimen.tributary_bg_width);
		// Panel height is the button height plus one padding above and below. The blue field spans
		// from the padding to the button's left edge minus one more padding.
		mHeight  = mTributaryButton.getH() + 2 * mPadding;
		
		mPaint = new Paint();
	
		mRect = new RectF(mPadding,mPadding,
				mWidth - mTributaryButton.getW() - 2 * mPadding,mHeight - mPadding);
		
		mVisiblity = View.INVISIBLE;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		// Places the button one padding to the right of the blue field, centered vertically.
		mTributaryButton.layout((int)mRect.right + mPadding,(mHeight - mTributaryButton.getH()) / 2, 0, 0);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);

		NinePatchDrawable nineDraw = (NinePatchDrawable)getResources().getDrawable(R.drawable.tributary_operate_bg);
		nineDraw.setBounds(0, 0, mWidth, mHeight);
		nineDraw.draw(canvas);
		
		mPaint.setColor(Color.parseColor("#4da0d0"));
		canvas.drawRoundRect(mRect, mPadding, mPadding, mPaint);
		
		// The clock is right-aligned inside the blue field, one padding in from its right edge;
		// the text is centered in the space to its left.
		int clockLeft = (int)mRect.right - mPadding - mImageClock.GetW();
		
		//绘制时间
		DrawUserClock(canvas,clockLeft ,(mHeight - mImageClock.GetH()) / 2); 
	
		if(mTriItem == null){
			Logger.i("CTributaryOperateView....onDraw...无可还贡的牌");
			return ;
		}
	
		mPaint.setTextSize(getResources().getDimension(R.dimen.tributary_operate_txt_size));
		
		//您要向xx还贡xx张贡牌
		String start = "您要向 ";
		
		String middle = mTriItem.mGiver;
		// Giver names longer than 10 characters keep their first 10 and gain "..." so the line
		// fits.
		if(middle.length() > 10){
			middle = middle.substring(0,10) + "...";
		}
		
		String end = " 还贡 " + mTriItem.mCardCount + " 张贡牌";
		
		float startWidth = mPaint.measureText(start);
		float middleWidth = mPaint.measureText(middle);
		float endWidth = mPaint.measureText(end);
		float txtTotalWidth = startWidth + middleWidth + endWidth;
		
		// Splits the free width evenly on both sides of the text, rounded: with clockLeft 300,
		// mRect.left 10 and a text width of 200, margin is (290 - 200) / 2 + 0.5 = 45.5, cast to
		// 45, so the text starts at x 55.
		int margin = (int)((clockLeft - mRect.left - txtTotalWidth) / 2.0f + 0.5);
		
		int left = margin + (int)mRect.left;
		float txtHeight = mPaint.descent() - mPaint.ascent();
		// Baseline that centers the text box vertically: the box top is at (mHeight - txtHeight) /
		// 2, moved down by -ascent.
		float y = (mHeight - txtHeight) / 2.0f  - mPaint.ascent();
		
		//绘制"您要向"
		mPaint.setColor(Color.parseColor("#c7e5e9"));
		canvas.drawText(start, left, y, mPaint);
		//绘制人名
		left += startWidth;
		mPaint.setColor(Color.parseColor("#ffd800"));
		canvas.drawText(middle, left, y, mPaint);
		//绘制"还贡贡牌"
		left += middleWidth;
		mPaint.setColor(Color.parseColor("#c7e5e9"));
		canvas.drawText(end, left, y, mPaint);
		
		left += margin + endWidth;
	}
	
	/**
	 * 绘制倒计时
	 * @param canvas
	 * @param x
	 * @param y
	 */
    public void DrawUserClock(Canvas canvas, int x, int y){
    	
    	mPaint.setColor(0xFFFFFFFF);
    	
    	float numWidth  = mPaint.measureText(String.valueOf(mTributaryTime));
    	float numHeight = mPaint.descent() - mPaint.ascent();
    	
    	mImageClock.DrawScaleImage(canvas, x, y,null);
    	
    	float left 		 = x + mImageClock.GetW() / 2 - numWidth / 2.0f;
    	float top  		 = y + (mImageClock.GetH() / 2) - numHeight / 2.0f - mPaint.ascent();
    	
    	canvas.drawText(String.valueOf(mTributaryTime), left, top, mPaint);
    	
    	if(mRectClock == null){
    		mRectClock = new Rect(x,y,x + mImageClock.GetW(),y + mImageClock.GetH());
    	}
    }
    
    /**
     * tributaryTime is the delay in milliseconds before the first tick; ticks then follow every
     * second. Any earlier timer is cancelled first so only one timer feeds the handler.
     */
    public void CreateTimer(int tributaryTime){
    	CancelTimer();
    	
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		}, tributaryTime, 1 * 1000);
    }
    
    public void CancelTimer(){
    	
    	// Removing message 0 keeps a tick that was already posted from running after the cancel.
    	mHandler.removeMessages(0);
    	if(mTimer != null){
    		
    		mTimer.cancel();
    		mTimer = null;
    	}
    }
    
	public void UpdateTributaryItem(tagTributaryItem item, int tributaryTime){
		
		mTriItem = item;
		
		Logger.i("向chari=" + item.mAccepterChair + "还贡");
		
		//创建定时器
		CreateTimer(tributaryTime);
		
		this.postInvalidate();
	}
	
	public int GetReturnTributraryCount(){
		
		if(mTriItem == null)
			return 0;
		
		return mTriItem.mCardCount;
	}
	
	protected void OnTributeReturnEvent(){
		
		CGameClientView gameView = ClientPlazz.GetGameClientView();
		
		// GetShootCard fills this buffer with the raised cards and returns how many there are; 36
		// is the room given.
		int[] shootData = new int[36];
		int shootCount = gameView.mCardHand.GetShootCard(shootData, true);
		
		Logger.i("进贡点击事件。。。弹起牌数量：" + shootCount + ",进贡牌的正确数量=" + mTriItem.mCardCount);
		
		//如果选择的牌数量不正确，则提示
		if(shootCount != mTriItem.mCardCount){
			
			Toast.makeText(getContext(), "您所选择的牌与还贡数量不符", 1000).show();
		}else{
			
			OnReturnCard(shootData,shootCount);
		}
	}
	
	/**
	 * 回贡牌数据
	 * @param cardData
	 * @param cardCount
	 */
	public void OnReturnCard(int[] cardData,int cardCount){
		
		Logger.i("还贡牌数据：" + CGameLogic.PringSearchCard(cardData, cardCount)
				+ "进贡者Chair=" + mTriItem.mAccepterChair + "，受贡者chair=" + mTriItem.mGiverChair);
		
		CHandCardControl handControl = ClientPlazz.GetGameClientView().mCardHand;
		//恢复还贡时的手牌,标记删除发送到服务器的牌
		handControl.ResumeCardForTribute();	
		handControl.MarkDeleteCard(cardData,cardCount);
		
		//发送还贡
		CMD_C_TributeReturn cmd = new CMD_C_TributeReturn();
		cmd.bCardCount = cardCount;
		// Copies only the first cardCount entries; bCardData must hold at least that many.
		System.arraycopy(cardData, 0, cmd.bCardData, 0, cardCount);
		cmd.bTributeType = mTriItem.mKind;
		cmd.wTributeID = mTriItem.mId;
		ClientPlazz.GetKernel().SendSocketData(200, 40, cmd);
		
		Logger.i("进行下一个还贡");
		//下一个还贡
		ClientPlazz.GetGameClientView().OnNextTriReturn();
	}
}
