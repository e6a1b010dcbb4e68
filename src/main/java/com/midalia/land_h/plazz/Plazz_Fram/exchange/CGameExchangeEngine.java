/*
 * Builds an exchange screen of four goods from parallel arrays, lays them out in a two-by-two grid
 * under a top bar, and keeps a centered confirm overlay. The confirm dialog calls back into this
 * engine: OnConfirmClose hides it, and OnConfirmOk checks login and ingot balance, then posts an
 * order and reads a JSON reply. OnShowConfirm and OnConfirmOk both use selectItem, so
 * setSelectItem must run before them. Images are created in the constructor, released in
 * OnDestoryRes and reloaded in OnInitRes, which also hides the overlay and sets the background.
 */
package com.midalia.land_h.plazz.Plazz_Fram.exchange;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;
import LorneTro.HandleInterface.IMainMessage;

import Lib_Struct.tagUserInfo;

import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Toast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.base.BaseTopViews;
import com.midalia.land_h.plazz.Plazz_Utility.CAccountUtil;
import com.midalia.land_h.plazz.Plazz_Utility.ExordernoUtils;
import com.midalia.land_h.plazz.Plazz_Utility.HttpUtils;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CGameExchangeEngine extends CViewEngine implements ISingleClickListener, IMainMessage{


	private CImageEx mBackground;
	private CImageEx m_Title;

	private BaseTopViews topViews;
	
	private List<ExchangeItem >list;
	private ExchangeConfirm confirm;
private static final String EXCHARGEN_URL = "http://shop.example/exchange/order";
	private ExchangeItem selectItem;
	
	public CGameExchangeEngine(Context context) {
		super(context);
		try {
			m_Title = new CImageEx(context, R.drawable.exchange_title_icon);
		    mBackground=new CImageEx(context,R.drawable.login_bg);
		} catch (IOException e) {e.printStackTrace();}
	
		topViews = new BaseTopViews(context);addView(topViews);
		topViews.getImgBtnBack().setImageStatus(1);
		topViews.getImgBtnBack().setSingleClickListener(this);
		
		this.list=new ArrayList<ExchangeItem>();
		ExchangeItem temp=null;
		// The arrays below are declared after the constructor but are still filled by this point,
		// because Java runs field initializers before the constructor body. Every array needs at
		// least goodsBigId.length entries, or index i throws.
		for(int i=0;i<goodsBigId.length;i++){
			 temp=new ExchangeItem(context,goodsDeses[i],goodsBigId[i],goodsSmallId[i],prices[i],discounts[i],goodsId[i]);
			 list.add(temp);
			 addView(temp);
		}
		
		confirm=new ExchangeConfirm(context);
		addView(confirm);
	}
	/**
	 * Entry i of each parallel array describes the same item, so reordering one array without the
	 * others mismatches names, images and prices.
	 */
	private String [] goodsDeses=new String[]{"50金币","20元充值卡","50元充值卡","2000元手机一部"};
	private int[] goodsBigId=new int[]{R.drawable.goods_gold_b,R.drawable.goods_20_b,
			R.drawable.goods_50_b,R.drawable.goods_phone_b};
	private int[] goodsSmallId=new int[]{R.drawable.goods_gold_s,R.drawable.goods_20_s,
			R.drawable.goods_50_s,R.drawable.goods_phone_s};
	private int[] prices=new int[]{10,4000,10000,400000};
	/**
	 * Discounts are percentages, so the cost is price*discount/100 in integer arithmetic; for
	 * example, 4000*50/100 gives 2000 ingots.
	 */
	private int[] discounts=new int[]{50,50,50,50};
	private int[] goodsId=new int[]{1,2,3,4};
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int W=ClientPlazz.SCREEN_WIDHT;
		int H=ClientPlazz.SCREEN_HEIGHT;
		
		int itemH=0;
		int itemW=0;
		// All items are assumed to share the first item's size; with an empty list, both stay 0.
		if(list.size()!=0){
			itemH=list.get(0).getH();
			itemW=list.get(0).getW();
		}
		int beginy=0;int beginx=0;
		{
			topViews.layout(0, 0,W, topViews.getTopHeight());
			//列表坐标和位置
			int layoutW=W;
			// The horizontal space left over by two items is split into thirds: left margin,
			// centre gap and right margin. With W=800 and itemW=300, that gives 200, so beginx=66
			// and the second column starts at 800-66-300=434.
			int itemSpaceH=layoutW-itemW*2;
			 beginx=itemSpaceH/3;
			 beginy=(int) getResources().getDimension(R.dimen.goods_item_margin_top) +topViews.getTopHeight();
			 for(int i=0;i<list.size();i++){
				 if(i!=0){
					 if(i==1){
						 beginx=W-beginx-itemW; }
					 else if(i==2){
						 beginx=itemSpaceH/3;
						 // The second row is bottom-aligned: its top is H minus the top margin,
						 // the page height and one item height, not a fixed step down from the
						 // first row.
						 beginy=H-(int) getResources().getDimension(R.dimen.goods_item_margin_top)
						 		-(int) getResources().getDimension(R.dimen.goods_item_page_height)
						 		-itemH;
					 }else if(i==3){
						 beginx=W-itemSpaceH/3-itemW;
						 beginy=H-(int) getResources().getDimension(R.dimen.goods_item_margin_top)
							 		-(int) getResources().getDimension(R.dimen.goods_item_page_height)
							 		-itemH;
					 }
				 }
					 
				 list.get(i).layout(beginx, beginy, beginx+itemW, beginy+itemH);
			 }
		}
		   /*ExchangeConfirm view坐标*/
			 itemW=confirm.getW();itemH=confirm.getH();
			 // The overlay is centered on the screen using the confirm's own reported size.
			 confirm.layout((W-itemW)/2, (H-itemH)/2, (W+itemW)/2, (H+itemH)/2);
	}

	@Override
	public void OnDestoryRes() {
		topViews.OnDestoryRes();
		m_Title.OnReleaseImage();
		mBackground.OnReleaseImage();
		for(ExchangeItem item:list)
			item.OnDestoryRes();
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
		
		topViews.setM_Title(m_Title);
		
		for(ExchangeItem item:list)
			item.OnInitRes();
		
		confirm.OnInitRes();
		// The overlay is hidden every time resources reload, so it reappears only through
		// OnConfirmClick.
		confirm.setVisibility(ExchangeConfirm.INVISIBLE);
		// This needs mBackground reloaded above; if the reload failed, the bitmap may not be
		// usable.
		this.setBackgroundDrawable(new BitmapDrawable(mBackground.GetBitMap()));
	}

	@Override
	public void ActivateView() {
		//没有登录
		if(ClientPlazz.GetPlazzInstance().GetIsLogin() == false)
		   PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_LOGIN, null);
		//已经登录
		else{
			topViews.GetUserView().SetUserInfo();
			Logger.i("设置用户信息");
		}
		
	}

	@Override
	protected void Render(Canvas canvas) {
		
	}

	@Override
	public void MainMessagedispatch(int mainid, int subid, Object obj) {
		// Only main id 5500 with sub id 150 refreshes the user panel; every other pair is ignored.
		switch (mainid) {
		   case 5500:
			  switch (subid) {
				 case 150://金币改变
					 Logger.i("ExchangePopupView...更新金币信息");
					 topViews.GetUserView().SetUserInfo();
					 break;
				}
			  break;
		   default:
			break;
		}
		
	}

	@Override
	public boolean onSingleClick(View v, Object paramObject) {
		int id=v.getId();
		if(id==topViews.getImgBtnBack().getId()){
			// The back button returns to whatever view status ClientPlazz recorded last.
			int back=((ClientPlazz) ClientPlazz.GetInstance()).getM_nLastViewStatus();
			PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, back, null);
		}
		
		// It returns true for every view, including clicks that are not on the back button.
		return true;
	}
	/*点击某商品显示出商品对话框*/
	public void OnConfirmClick(){
		confirm.setVisibility(ExchangeConfirm.VISIBLE);
	}
	
	public void OnConfirmClose(){
		confirm.setVisibility(ExchangeConfirm.INVISIBLE);
	}
	
	public void OnConfirmOk(String phone){
		if(ClientPlazz.GetPlazzInstance().GetIsLogin() == false){
			Toast.makeText(ClientPlazz.GetInstance(), "请登录", Toast.LENGTH_LONG).show();
			PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_LOGIN, null);
		}else{
			tagUserInfo userInfo = (tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem();
			//元宝是否足够
			if(userInfo.GetMoneyIngot()<selectItem.getPrice()*selectItem.getDiscount()/100){
				Toast.makeText(ClientPlazz.GetInstance(), "元宝不够", Toast.LENGTH_LONG).show();
			}else{
			//发送post
				Toast.makeText(ClientPlazz.GetInstance(), "确认兑换"+selectItem.getGid(), Toast.LENGTH_LONG).show();
				// This local list shadows the field of goods items within this block.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				NameValuePair  gid=new BasicNameValuePair("gid",String.valueOf(selectItem.getGid()));
				NameValuePair  moble=new BasicNameValuePair("moble",phone);
				NameValuePair  uid=new BasicNameValuePair("uid",String.valueOf(userInfo.GetUserID()));
				NameValuePair  exorderno=new BasicNameValuePair("exorderno",String.valueOf(ExordernoUtils.createExorderno()));
				NameValuePair  sessionId=new BasicNameValuePair("sessionId",String.valueOf(userInfo.GetSessionID()));
				list.add(gid);
				list.add(moble);
				list.add(uid);
				list.add(exorderno);
				list.add(sessionId);
				try {
					// Any failure in the request or in JSON parsing is caught and printed, and
					// control still falls through to OnConfirmClose.
					String result = HttpUtils.doPost(list, EXCHARGEN_URL);
					JSONObject object = new JSONObject(result);
					Toast.makeText(ClientPlazz.GetInstance(), object.getString("msg"), Toast.LENGTH_LONG).show();
					// The server's msg is shown whatever the code is; only returnCode 0 refreshes
					// the account and dismisses the popup.
					if(object.getInt("returnCode") == 0){
						CAccountUtil.UpdateUserInfo();
						ExchangePopupView.DismissPopView();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			//关闭确认框
			
			OnConfirmClose();
			Logger.i("设置用户信息");
		}
	}
	
	public void OnShowConfirm(){
		ExchangePopupView.ShowExchangeConfirm(getContext(), this,selectItem);
	}
	
	public ExchangeConfirm getConfirm() {
		return confirm;
	}
	public void setConfirm(ExchangeConfirm confirm) {
		this.confirm = confirm;
	}
	public ExchangeItem getSelectItem() {
		return selectItem;
	}
	public void setSelectItem(ExchangeItem selectItem) {
		this.selectItem = selectItem;
	}
	
	
	
}
