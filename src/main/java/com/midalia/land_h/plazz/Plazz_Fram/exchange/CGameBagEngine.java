/*
 * Bag screen: a shared header, four bag entries in a two-by-two grid and a confirmation dialog
 * over them. The constructor builds and adds the children and makes this object the back button's
 * click listener. onLayout positions them from the screen size in ClientPlazz and dimension
 * resources. OnInitRes reloads every child's resources, puts the bag title into the header, hides
 * the dialog and sets the background bitmap, and OnDestoryRes releases them. The dialog is shown,
 * hidden or confirmed only through OnConfirmClick, OnConfirmClose and OnConfirmOk.
 */
package com.midalia.land_h.plazz.Plazz_Fram.exchange;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;
import LorneTro.HandleInterface.IMainMessage;

import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Toast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.base.BaseTopViews;
import com.midalia.new_land.R;

import java.io.IOException;

/**
 * @aim 背包入口
 *
 */
public class CGameBagEngine extends CViewEngine implements ISingleClickListener,
IMainMessage {
	private CImageEx m_Title;
	private CImageEx mBackground;
	
	private BaseTopViews topViews;
	
	private BagItem exchangeItem;
	private BagItem exchangeItem1;
	private BagItem exchangeItem2;
	private BagItem exchangeItem3;
	private ExchangeConfirm confirm;

	public CGameBagEngine(Context context) {
		super(context);
		
		try {
			m_Title = new CImageEx(context, R.drawable.bag_title_icon);
			mBackground = new CImageEx(context, R.drawable.login_bg);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		//头部
		topViews=new BaseTopViews(context);
		addView(topViews);
		topViews.getImgBtnBack().setImageStatus(1);
		topViews.getImgBtnBack().setSingleClickListener(this);
		
		//背包物品
		exchangeItem=new BagItem(context);
		addView(exchangeItem);
		
		//背包物品
		exchangeItem1=new BagItem(context);
		addView(exchangeItem1);
		
		//背包物品
		exchangeItem2=new BagItem(context);
		addView(exchangeItem2);
		
		//背包物品
		exchangeItem3=new BagItem(context);
		addView(exchangeItem3);
		
		//兑换确认框
		confirm=new ExchangeConfirm(context);
		addView(confirm);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int screenWidth=ClientPlazz.SCREEN_WIDHT;
		int screenHeight=ClientPlazz.SCREEN_HEIGHT;
		// All four entries take the first entry's size, its background image's size.
		int itemH=exchangeItem.getH();
		int itemW=exchangeItem.getW();
		
		topViews.layout(0, 0, screenWidth, topViews.getTopHeight());
		
		//第一个表示第一个兑换的item
		int left=(int) getResources().getDimension(R.dimen.goods_item_margin_left);
		int top=(int) getResources().getDimension(R.dimen.goods_item_margin_top)+topViews.getTopHeight();
		
		exchangeItem.layout(left, top, left+itemW, top+itemH);
		
		// 第二个表示第二个兑换的item
		left=screenWidth-left-itemW;
		exchangeItem1.layout(left, top, left+itemW, top+itemH);
		
		//第三个item
		left=(int) getResources().getDimension(R.dimen.goods_item_margin_left);
		// Bottom row ends above a bottom margin and a page strip, e.g. height 720, margin 30 and
		// strip 60 give 630, and the items span 630 minus item height to 630.
		top=screenHeight-(int) getResources().getDimension(R.dimen.goods_item_margin_top)
				-(int) getResources().getDimension(R.dimen.goods_item_page_height);
		
		exchangeItem2.layout(left, top-itemH, left+itemW, top);
		
		//第四个item
		left=screenWidth-left-itemW;
		exchangeItem3.layout(left, top-itemH, left+itemW, top);
		
		//兑换确认框
		int confirmW=confirm.getW();
		int confirmH=confirm.getH();
		
		// Centres the dialog, e.g. width 1280 and dialog 400 give 440 to 840.
		confirm.layout((screenWidth-confirmW)/2, (screenHeight-confirmH)/2, (screenWidth+confirmW)/2, (screenHeight+confirmH)/2);
	}

	@Override
	public void OnDestoryRes() {
		topViews.OnDestoryRes();
		m_Title.OnReleaseImage();
		mBackground.OnReleaseImage();
		
		exchangeItem.OnDestoryRes();
		exchangeItem1.OnDestoryRes();
		exchangeItem2.OnDestoryRes();
		exchangeItem3.OnDestoryRes();
		confirm.OnDestoryRes();
	}

	@Override
	public void OnInitRes() {
		topViews.OnInitRes();
		
		try {
			m_Title.OnReLoadImage();
			mBackground.OnReLoadImage();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs after topViews.OnInitRes, so the header draws the bag title from then on, in place
		// of its own exchange title.
		topViews.setM_Title(m_Title);
		
		//物品回调加载
		exchangeItem.OnInitRes();
		exchangeItem1.OnInitRes();
		exchangeItem2.OnInitRes();
		exchangeItem3.OnInitRes();
		confirm.OnInitRes();
		// The dialog starts hidden on every resource load until OnConfirmClick shows it.
		confirm.setVisibility(View.INVISIBLE);
		
		// The bitmap is read only after the reload above, so the background gets the freshly
		// loaded image.
		this.setBackgroundDrawable(new BitmapDrawable(mBackground.GetBitMap()));
	}

	@Override
	public void ActivateView() {
		
	}

	@Override
	protected void Render(Canvas canvas) {

	}

	@Override
	public void MainMessagedispatch(int mainid, int subid, Object obj) {
		
	}

	@Override
	public boolean onSingleClick(View v, Object obj) {
		return false;
	}
	
	public  void OnConfirmClick (){
		confirm.setVisibility(View.VISIBLE);
	}
	
	public void OnConfirmClose(){
		confirm.setVisibility(View.INVISIBLE);		
	}
	public void OnConfirmOk(){
		// Confirming only shows a long toast, using the ClientPlazz instance as the context.
		Toast.makeText(ClientPlazz.GetInstance(), "确认兑换", Toast.LENGTH_LONG).show();
	}
	

}
