/*
 * Scrolling message area for the game screen that wraps a single CGameMessageContainer. It passes
 * its width down, forwards the resource hooks and add requests, and lays the container out at the
 * container's own recorded height.
 */
package com.midalia.land_h.game.Game_Window;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ScrollView;

import com.midalia.land_h.plazz.Plazz_Utility.Logger;

/**游戏消息显示区域
 *
 */
public class CGameMessageScrollView extends ScrollView {
	private int mWidth;
	public  CGameMessageContainer mContainer;
	
	public CGameMessageScrollView(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor creates the container; with the one-argument form it stays null and
	 * the add methods do nothing.
	 */
	public CGameMessageScrollView(Context context, int wd) {
		super(context);
		
		// A ViewGroup skips onDraw by default, so drawing is enabled explicitly.
		setWillNotDraw(false);
		mWidth = wd;
		
		mContainer = new CGameMessageContainer(context);
		mContainer.SetSize(mWidth);
		addView(mContainer);
		
		setVerticalScrollBarEnabled(false);
	}
	
	public void OnInitRes() {
		mContainer.OnInitRes(); 
	}
	
	public void OnDestoryRes() {
		mContainer.OnDestoryRes(); 
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		mContainer.measure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// The container is placed at the top with the height it recorded when its last row was
		// added, not with a measured height.
		mContainer.layout(0, 0, mWidth, mContainer.GetHeight());
		Logger.i("游戏信息界面改变。。container=" + System.currentTimeMillis());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	// 贡牌信息
	public void AddTributaryItem(tagTributaryItem data) {	
		if (mContainer != null)
			mContainer.AddTributaryItem(data);
	}
	
	public void AddMessageTextView(String msg) {
		if (mContainer != null)
			mContainer.AddGameTextViewItem(msg);
	}
}
