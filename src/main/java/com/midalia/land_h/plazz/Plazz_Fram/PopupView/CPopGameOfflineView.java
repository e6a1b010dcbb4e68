/*
 * Shows a popup while the game connection is lost: a message for the current state, a seconds
 * countdown, and confirm and cancel buttons. mStatusType moves between reconnecting and failed.
 * OnStartAutoConnect starts a 20-second reconnect attempt, and each UpdataConnentStatus call flips
 * the state and restarts the count at 30. A Timer ticks once a second into mHandler, which
 * repaints only the time text; at zero it marks the attempt failed, or exits the game if the state
 * is already failed. While OnInitRes has it registered, onEventGameOffline receives connection
 * events and drives the same state changes. SetPopWindow must be called before anything dismisses
 * the popup.
 */
package com.midalia.land_h.plazz.Plazz_Fram.PopupView;

import Lib_DF.DF;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;

import DalraRio.View.ButtonView.CImageButton;

import Net_Struct.CPackMessage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.land_h.plazz.cmd.SERVERLIST.CMD_GR_LogonFailure;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

import java.util.Timer;
import java.util.TimerTask;

public class CPopGameOfflineView extends ViewGroup implements IOnGameOfflineListener{

	/**
	 * Values of mStatusType; onDraw picks its message from them and mHandler picks its timeout
	 * action from them.
	 */
	public static int STATUS_TYPE_RECONNECTINT 		= 0;	//正在重连
	public static int STATUS_TYPE_RECONNECTINT_FAIL = 1;	//重连失败
	
	private int mStatusType;
	
	/**
	 * Seconds left, shown in onDraw; set to 20 for an automatic attempt and to 30 after each state
	 * change.
	 */
	private int mRestTime; //倒计时
	
	private CImageEx mBg;
	private CImageButton mConfirm; //确定按钮
	private CImageButton mCancel; //取消按钮
	private ISingleClickListener mListener;
	private PopupWindow mWindow;
	private int mWidth;
	private int mHeight;
	private Paint mPaint;
	private int mPadding;
	private float mTextTitleSize;
	private float mTextTimeSize;
	private Timer mTimer = null;
	
	/**
	 * Area of the countdown text, rebuilt on every onDraw. It is null before the first draw, and
	 * then no partial repaint is posted.
	 */
	private Rect mRectTime; //时间区域
	
	public int GetWidth(){
		return mWidth;
	}
	
	public int GetHeight(){
		return mHeight;
	}
	
	public CPopGameOfflineView(Context context) {
		super(context);
		
		setWillNotDraw(false);
		
		try {
			mBg = new CImageEx(context,R.drawable.net_exception_bg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mWidth = mBg.GetW();
		mHeight = mBg.GetH();
		
		mListener = new ISingleClickListener(){

			@Override
            public boolean onSingleClick(View v, Object obj) {
                
				int id = v.getId();
				
				//确定
				if(id == mConfirm.getId()){
					
					UpdataConnentStatus();
					
					mConfirm.setClickable(false);
					
					Logger.i("CPopGameOfflineView...点击事件...断线重连");
					
					//重连
					if(!CServerManage.onEnterLastRoom()){
						
						Logger.i("CPopGameOfflineView...无法链接到房间");
						mConfirm.setClickable(true);
						
						UpdataConnentStatus();
					}
					
				}else if(id == mCancel.getId()){
					
					Logger.i("CPopGameOfflineView...点击事件...退出游戏");

					//取消
					OnExitGame();
				}
				
				return false;
            }
		};
		
		mConfirm = new CImageButton(context,R.drawable.pop_confirm);
		mConfirm.setSingleClickListener(mListener);
		addView(mConfirm);
		
		mCancel = new CImageButton(context,R.drawable.pop_cancel);
		mCancel.setSingleClickListener(mListener);
		addView(mCancel);
		
		mPadding = (int)getResources().getDimension(R.dimen.offline_padding);
		mTextTitleSize = getResources().getDimension(R.dimen.offline_title_text_size);
		mTextTimeSize = getResources().getDimension(R.dimen.offline_time_text_size);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}
	
	public void OnInitRes(){
		
		try {
			mBg.OnReLoadImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mConfirm.setVisibility(View.VISIBLE);
		mCancel.setVisibility(View.VISIBLE);
		
		//设置监听器
		ClientPlazz.GetGameClientView().SetGameOfflineListener(this);
	}
	
	@Override
	public boolean OnStartAutoConnect() {
		
		// The timer's first tick fires at once, so the display drops to 19 right after the start.
		mRestTime = 20;
		CreateTimer();
		mStatusType = STATUS_TYPE_RECONNECTINT;
		
		//重连
		if(!CServerManage.onEnterLastRoom()){
			
			// On an immediate failure the state goes straight to failed, with a 30-second count
			// and confirm enabled.
			mConfirm.setClickable(true);
			
			Logger.i("CPopGameOfflineView...无法链接到房间");
			
			UpdataConnentStatus();
		}
		
		return true;
	}
	
	/**
	 * 页面销毁
	 */
	public void OnDestoryRes(){
		
		// Besides freeing the image and hiding the buttons, this drops the listener, the game-view
		// registration, the timer and queued ticks, so no later event or tick acts on the released
		// page.
		mBg.OnReleaseImage();
		
		mConfirm.setVisibility(View.INVISIBLE);
		mCancel.setVisibility(View.INVISIBLE);
		
		mListener = null;
		
		ClientPlazz.GetGameClientView().SetGameOfflineListener(null);
		
		CancelTimer();
		mHandler.removeMessages(0);
	}
	
	public CPopGameOfflineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		int centerWidth = mWidth / 2;
		int top = mHeight - mPadding - mCancel.getH();
		int btnWidth = mConfirm.getW();
		
		// Buttons sit one button width apart around the center: with mWidth 400 and buttons 100
		// wide, confirm spans 50 to 150 and cancel starts at 250. Both rest one padding above the
		// bottom.
		mConfirm.layout(centerWidth - btnWidth / 2 - btnWidth, top, 0, 0);
		mCancel.layout(centerWidth + btnWidth / 2, top, 0, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		mBg.DrawImage(canvas, 0, 0);
		
		//绘制文字
		String text = "";
		if(mStatusType == STATUS_TYPE_RECONNECTINT){
			text = "与服务器链接已断开，正在重新链接"; 
		}else{
			text = "无法链接到服务器，是否重新链接";
		}
		
		mPaint.setColor(Color.parseColor("#c7e5e9"));
		mPaint.setTextSize(mTextTitleSize);
		
		float textWidth = mPaint.measureText(text);
		float textHeight = mPaint.descent() - mPaint.ascent();
		// Places the title so the top of its text box is one padding below the top.
		float y = mPadding + textHeight;
		
		canvas.drawText(text, (mWidth - textWidth) / 2.0f, y - mPaint.descent(), mPaint);
		
		//绘制时间区域
		mPaint.setColor(Color.parseColor("#53d72f"));
		mPaint.setTextSize(mTextTimeSize);
		text = mRestTime + " 秒. . .";
		
		textWidth = mPaint.measureText(text);
		textHeight = mPaint.descent() - mPaint.ascent();
		
		// Centers the time text between the title's bottom and the cancel button's top. y becomes
		// the bottom of the text box, and subtracting descent gives the baseline.
		y = (mCancel.getTop() - y) / 2.0f + y + textHeight / 2.0f;
		canvas.drawText(text, (mWidth - textWidth) / 2.0f, y - mPaint.descent(), mPaint);
		
		mRectTime = new Rect(0,(int)(y - textHeight), mWidth, (int)y);
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
		
			switch(msg.what){
			
			//倒计时
			case 0:
				{
					mRestTime--;
					
					// Counting from 20 or 30, zero is reached after that many ticks. A failed
					// state then exits; a reconnecting state becomes failed with a fresh count.
					if(mRestTime == 0){

						if(mStatusType == CPopGameOfflineView.STATUS_TYPE_RECONNECTINT){
							// Failed: confirm takes a tap again to retry.
							mConfirm.setClickable(true);
							UpdataConnentStatus();
						}else{
							
							Logger.i("CPopGameOfflineView...倒计时结束退出游戏。。mRestTime=" + mRestTime);
							OnExitGame();
						}
						
					}else{
						postInvalidateTime();
					}
				}
				break;
				
			default:
				break;
			}
		};
	};
	
	private void postInvalidateTime(){
		
		if(mRectTime != null){
			
			postInvalidate(mRectTime.left, mRectTime.top, mRectTime.right, mRectTime.bottom);
		}
	}
	
	/**
	 * Both state changes go through here. The timer and queued ticks are cancelled before the
	 * count is reset, so an old tick cannot lower the new 30.
	 */
	private void UpdataConnentStatus(){
		
		CancelTimer();
		mHandler.removeMessages(0);
		
		if(mStatusType == CPopGameOfflineView.STATUS_TYPE_RECONNECTINT){
			mStatusType = CPopGameOfflineView.STATUS_TYPE_RECONNECTINT_FAIL;
		}else{
			mStatusType =CPopGameOfflineView.STATUS_TYPE_RECONNECTINT;
		}
		mRestTime = 30;
		
		postInvalidate();
		
		CreateTimer();
	}
	
	/**
	 * Ticks start with no delay and then come every second; any earlier timer is cancelled first.
	 */
	private void CreateTimer(){
		
		CancelTimer();

		mTimer = new Timer();
		try{
		//每秒发送倒计时消息
	    mTimer.schedule(new TimerTask() {
				
			@Override
			public void run() {
				
				mHandler.sendEmptyMessage(0);
			}
		}, 0, 1 * 1000);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void CancelTimer(){
		
		if(mTimer != null){
			
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public boolean onEventGameOffline(int mainCmd, int subCmd, Object object) {
		
		// Only main code 1 is handled; other main codes and unlisted sub codes return false.
		if(mainCmd == 1){
			
			switch(subCmd)
			{
			case 2:
				
				Logger.i("CPopGameOfflineView...正在登陆房间...");
				
				// The reconnect is getting on; only a failed state turns back to reconnecting.
				if(mStatusType == CPopGameOfflineView.STATUS_TYPE_RECONNECTINT_FAIL)
					UpdataConnentStatus();
				
				//发送登陆房间消息
				CPackMessage packge = new CPackMessage(1,2,object);
				// Passes the event's object on unchanged, wrapped with the same codes, through
				// PDF.SendSubMessage.
				PDF.SendSubMessage(10001, 0, packge);
				return true;
				
			case 101:
				
				// The object must be a CMD_GR_LogonFailure for this sub code. Its text is shown,
				// confirm is enabled and the state flips.
				CMD_GR_LogonFailure cmdFailure = (CMD_GR_LogonFailure)object;
				
				Logger.i("CPopGameOfflineView...登陆房间失败：" + cmdFailure.szDescribeString + ",errorCode=" + cmdFailure.lErrorCode);
				
				//登陆房间失败
				Toast.makeText(DF.GetContext(), cmdFailure.szDescribeString, Toast.LENGTH_SHORT).show();
				mConfirm.setClickable(true);
				UpdataConnentStatus();
				return true;
				
			case 102:
				
				//游戏已结束
				Toast.makeText(getContext(), "当前游戏已结束", 1000).show();
				
				Logger.i("CPopGameOfflineView...断线自动重连，游戏已结束,返回到房间列表，断开链接,更改自己的状态删除其他用户");
				
				//退出游戏并标记上一局已结束
				OnExitGame();
				// Set after OnExitGame, which has already dismissed the popup.
				CServerManage.SetIsOverForLastGame(true);
				
				return true;
				
			case 103:
				
				Logger.i("CPopGameOfflineView...断线后重连成功");
				//重连成功
				Toast.makeText(getContext(), "欢迎 " + ClientPlazz.GetKernel().GetMeUserItem().GetNickName() + " 重新回到游戏", 1000).show();
				// Closes the popup without calling OnExitGame, so the player stays in the game.
				mWindow.dismiss();
				return true;
			}
		}
		
		return false;
	}
	
	public void SetPopWindow(PopupWindow pop){
		mWindow = pop;
	}
	
	private void OnExitGame(){
		
		// Requires SetPopWindow to have been called; the popup closes before CServerManage handles
		// the exit.
		mWindow.dismiss();
		CServerManage.OnExitGameForOffline();
	}
}
