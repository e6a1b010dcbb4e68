/*
 * Vertical list of message rows that also owns the six tribute card images the rows draw from.
 * Rows are added through AddGameTextViewItem or AddTributaryItem and placed at a fixed pitch of
 * padding plus the kind image height. After each add the container grows and asks its scroll-view
 * parent to scroll to the bottom. OnInitRes and OnDestoryRes reload or release the images and
 * reset the tracked height, and SetSize must be called before rows are added because every row
 * takes its width from it.
 */
package com.midalia.land_h.game.Game_Window;

import BrariMex.CImageEx;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.new_land.R;

public class CGameMessageContainer extends LinearLayout {
	private int mWidth;
	/**
	 * Bottom edge recorded when the last row was added; the scroll view lays this container out to
	 * this height, and both resource hooks reset it to zero.
	 */
	private int mHeight;
	private int mPadding;
	
	private CImageEx		m_KingBig;	//大王
	private CImageEx 		m_KingSmall;//小王
	private CImageEx 		m_CardBg;	//背景
	private CImageEx 		m_CardNum;	//卡牌数字
	private CImageEx 		m_CardColor;//卡牌颜色
	private CImageEx 		m_Kind;		//卡牌类型
	
	public CGameMessageContainer(Context context) {
		super(context);
		
		String folder = "/cardres/";
		 // Any failure while loading an image is only printed, so construction still completes.
		 try {
			m_KingBig    = new CImageEx(context, folder + "tributary_king_big.png");
			m_KingSmall = new CImageEx(context, folder + "tributary_king_small.png");
			m_CardBg    = new CImageEx(context, folder + "tributary_card_bg.png");
			m_CardNum   = new CImageEx(context, folder + "tributary_card_num.png");
			m_CardColor = new CImageEx(context, folder + "tributary_card_color.png");
			m_Kind      = new CImageEx(context, folder + "tributary_kind.png");
			
			m_KingBig.setScaleSizeForDensity();
			m_KingSmall.setScaleSizeForDensity();
			m_CardBg.setScaleSizeForDensity();
			m_CardNum.setScaleSizeForDensity();
			m_CardColor.setScaleSizeForDensity();
			m_Kind.setScaleSizeForDensity();
			
			DisplayMetrics outMetrics = getResources().getDisplayMetrics();
			int densityDpi = outMetrics.densityDpi;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		setOrientation(LinearLayout.VERTICAL);
		// The padding dimension sets both the gap between rows and the extra space below the last
		// one.
		mPadding = (int) getResources().getDimension(R.dimen.padding);
	}
	
	public void SetSize(int wd) {
		mWidth = wd;
	}
	
	public int GetHeight() {
		return mHeight;
	}
	
	public void OnInitRes() {
		try {
			m_KingBig.OnReLoadImage();    //大王
			m_KingSmall.OnReLoadImage(); //小王
			m_CardBg.OnReLoadImage();     //背景
			m_CardNum.OnReLoadImage();   //卡牌数字
			m_CardColor.OnReLoadImage(); //卡牌颜色
			m_Kind.OnReLoadImage();      //卡牌类型	
			
			mHeight = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void OnDestoryRes() {
		m_KingBig.OnReleaseImage();    //大王
		m_KingSmall.OnReleaseImage(); //小王
		m_CardBg.OnReleaseImage();     //背景
		m_CardNum.OnReleaseImage();   //卡牌数字
		m_CardColor.OnReleaseImage(); //卡牌颜色
		m_Kind.OnReleaseImage();      //卡牌类型
		
		mHeight = 0;
	}
	
	// 大王
    public CImageEx GetKingBig(){
    	return m_KingBig;
    }
	
    // 小王
    public CImageEx GetKingSmall(){
    	return m_KingSmall;
    }
	
    // 贡卡背景
    public CImageEx GetCardBg(){
    	return m_CardBg;
    }
    
    // 贡牌数字
    public CImageEx GetCardNum(){
    	return m_CardNum;
    }
    
    // 贡牌颜色
    public CImageEx GetCardColor(){
    	return m_CardColor;
    }
	
    // 贡牌类型
    public CImageEx GetKind(){
    	return m_Kind;
    }
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Every child is cast to CGameMessageBaseItem, so only message rows may be added here;
		// measure(0, 0) passes unspecified specs, letting each row size itself.
		int count = getChildCount();
		if(count == 0) return;
		for(int i = 0; i < count; i++) {
			CGameMessageBaseItem item = (CGameMessageBaseItem) getChildAt(i);
			item.measure(0, 0);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		int count = getChildCount();
		if(count == 0) return;
		for(int i = 0; i < count; i++) {
			CGameMessageBaseItem container_item = (CGameMessageBaseItem) getChildAt(i);
			
			// Row height comes from the kind image, so text rows and tribute rows share one pitch;
			// with padding 10 and height 40, row 2 is laid out from 100 to 140.
			int height = m_Kind.GetH();//贡牌栏的高度
			int startY = i * (mPadding + height);
			container_item.layout(0, startY, mWidth, startY + height);
		}
		Logger.i("游戏信息界面改变。。containerItem.end=" + System.currentTimeMillis() + ",childCount=" + count);
	}
	
    public void AddGameTextViewItem(String msg) {
		CGameMessageTextView const_msg = new CGameMessageTextView(getContext(), msg);
		AddMessageView(const_msg);
    }
    
	public void AddTributaryItem(tagTributaryItem data) {
		CTributaryItem tribut = new CTributaryItem(getContext());
		tribut.SetTributaryItem(data);
		AddMessageView(tribut);
	}
	
	private void AddMessageView(CGameMessageBaseItem item) {
		Logger.i("CGameMessageContainer.....AddTributaryItem");
		// The offset is taken from the child count before the new row is added, so the new row
		// lands directly below the existing ones.
		int tot = 0;
		int count = getChildCount();
		int h = m_Kind.GetH();
		tot = count * (mPadding + h);
		
		item.setLayoutParams(new LinearLayout.LayoutParams(mWidth, m_Kind.GetH()));
		addView(item);
		
		item.measure(0, 0);
		item.layout(0, tot, mWidth, tot + h);
		
		((LinearLayout.LayoutParams) item.getLayoutParams()).topMargin = mPadding;
		// Grows the container to hold all rows plus two paddings; with two existing rows, padding
		// 10 and height 40, the new bottom is top + 100 + 40 + 20 = top + 160.
		layout(getLeft(), getTop(), getRight(), getTop() + tot + h + mPadding * 2);
		// The parent is cast to CGameMessageScrollView, so this container must live inside one;
		// scrolling to the new bottom keeps the latest row in view.
		mHeight = getBottom();
		((CGameMessageScrollView) getParent()).scrollTo(0, mHeight);
	}
}
