/*
 * Draws a confirmation panel for one exchange item: a translucent backdrop, a background image, a
 * centered title, a goods image in a frame, a phone field, and info and support text, with close
 * and confirm buttons. The first constructor always shows the phone field with a fixed gold image.
 * The second takes the item, and when showPhone is false it drops the field and shows an
 * ingot-price line instead. Clicks go to the engine from ClientPlazz.GetExchangeEngine(): close
 * calls OnConfirmClose, and confirm checks the phone before OnConfirmOk. The panel's size is that
 * of confirmBg, so that image must be loaded before a parent lays it out.
 */
package com.midalia.land_h.plazz.Plazz_Fram.exchange;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;

import DalraRio.CActivity;
import DalraRio.View.ButtonView.CImageButton;
import DalraRio.View.CViewEngine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Control.EmptyEditText;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

import java.io.IOException;

public class ExchangeConfirm extends CViewEngine implements ISingleClickListener{
	
	
	
	private CImageEx confirmBg;
	private CImageEx goodsBg;
	private CImageEx tvPhoneBg;
	private CImageEx goodsImg;/*商品图片*/
	private CImageButton closeBtn;
	private CImageButton confirmBtn;
	
	private String title;
	private EmptyEditText tvPhone;
	private String tvLabel;
	private String support;
	private String info;
	private int goodsImgId;
	/**
	 * This is set only by the second constructor or setExchangeItem; ActivateView, the confirm
	 * click and the price text all read it.
	 */
	private ExchangeItem exchangeItem;

	public static final int GOLD_NUM=50;
	public ExchangeConfirm(Context context) {
		super(context);
		
		// ViewGroups skip their own drawing by default; clearing this flag lets the panel paint
		// its content.
		setWillNotDraw(false);
		
		goodsImgId=R.drawable.goods_gold_s;
		try {
			confirmBg=new CImageEx(context,R.drawable.exchange_goods_confirm);
			goodsBg=new CImageEx(context,R.drawable.bag_goods_bg_s);
			tvPhoneBg=new CImageEx(context,R.drawable.tv_phone_bg);
			goodsImg= new CImageEx(context,goodsImgId);
		} catch (IOException e) {
			e.printStackTrace();
		}
		closeBtn=new CImageButton(context,R.drawable.close);closeBtn.setImageStatus(1);addView(closeBtn);closeBtn.setSingleClickListener(this);
		confirmBtn=new CImageButton(context,R.drawable.exchange_btn_ok );confirmBtn.setImageStatus(1);addView(confirmBtn);confirmBtn.setSingleClickListener(this);
		
		title="物品兑换";
		
		GradientDrawable gd = new GradientDrawable();//创建drawable 
		gd.setColor(Color.parseColor("#00000000"));
		
		tvPhone = new EmptyEditText(context, true, 1, false);
		tvPhone.setGravity(Gravity.NO_GRAVITY);
		tvPhone.setTextColor(Color.WHITE);
		tvPhone.setTextSize(getResources().getDimension(R.dimen.tv_phone_font_size));
		tvPhone.setBackgroundResource(R.drawable.tv_phone_bg);
		tvPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});	//长度32字符
		tvPhone.setPadding(5,5,5,5);
		// The field is prefilled with the number held by PDF, so the user usually only confirms
		// it.
		tvPhone.setText(PDF.GetPhoneNum());
		tvPhone.setInputType(InputType.TYPE_CLASS_NUMBER);					//数字类型
		addView(tvPhone);
		tvLabel="手机号：";support="支持联通、移动、电信";info="兑换成功后即将在1~2个工作日内发放";
	}
	
	public ExchangeConfirm(Context context,boolean showPhone,int goodsImgId,ExchangeItem exchangeItem) {
		super(context);
		
		setWillNotDraw(false);
		
		this.goodsImgId=goodsImgId;
		this.exchangeItem=exchangeItem;
		try {
			confirmBg=new CImageEx(context,R.drawable.exchange_goods_confirm);
			goodsBg=new CImageEx(context,R.drawable.bag_goods_bg_s);
			tvPhoneBg=new CImageEx(context,R.drawable.tv_phone_bg);
			goodsImg= new CImageEx(context,goodsImgId);
		} catch (IOException e) {
			e.printStackTrace();
		}
		closeBtn=new CImageButton(context,R.drawable.close);closeBtn.setImageStatus(1);addView(closeBtn);closeBtn.setSingleClickListener(this);
		confirmBtn=new CImageButton(context,R.drawable.exchange_btn_ok );confirmBtn.setImageStatus(1);addView(confirmBtn);confirmBtn.setSingleClickListener(this);
		
		title="物品兑换";
		
		GradientDrawable gd = new GradientDrawable();//创建drawable 
		gd.setColor(Color.parseColor("#00000000"));
		
		tvPhone = new EmptyEditText(context, true, 1, false);
		tvPhone.setGravity(Gravity.NO_GRAVITY);
		tvPhone.setTextColor(Color.WHITE);
		tvPhone.setTextSize(getResources().getDimension(R.dimen.tv_phone_font_size));
		tvPhone.setBackgroundResource(R.drawable.tv_phone_bg);
		tvPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});	//长度32字符
		tvPhone.setPadding(5,5,5,5);
		tvPhone.setText(PDF.GetPhoneNum());
		tvPhone.setInputType(InputType.TYPE_CLASS_NUMBER);					//数字类型
		// When showPhone is false, the field is built but never added as a child, so it neither
		// lays out nor shows.
		if(showPhone){
			addView(tvPhone);
			tvLabel="手机号：";
			support="支持联通、移动、电信";
			info="兑换成功后即将在1~2个工作日内发放";
		}
		else{
			tvLabel="";
			support="";
			// For example, price 10 with discount 50 reads as 5 ingots for GOLD_NUM (50) gold; the
			// division truncates.
			info=exchangeItem.getPrice()*exchangeItem.getDiscount()/100+"个元宝兑换"+GOLD_NUM+"金币";
		}
	}
	
	
	
	@Override
	public void OnDestoryRes() {
		confirmBg.OnReleaseImage();
		goodsBg.OnReleaseImage();
		tvPhoneBg.OnReleaseImage();
		goodsImg.OnReleaseImage();
		// Child views are hidden after their images are released, and OnInitRes reloads the images
		// before showing the children again.
		confirmBtn.setVisibility(CImageButton.INVISIBLE);
		closeBtn.setVisibility(CImageButton.INVISIBLE);
		tvPhone.setVisibility(TextView.INVISIBLE);
	}

	@Override
	public void OnInitRes() {
		try {
			confirmBg.OnReLoadImage();
			goodsBg.OnReLoadImage();
			tvPhoneBg.OnReLoadImage();
			goodsImg.OnReLoadImage();
		} catch (IOException e) {
			e.printStackTrace();
		}
		confirmBtn.setVisibility(CImageButton.VISIBLE);
		closeBtn.setVisibility(CImageButton.VISIBLE);
		tvPhone.setVisibility(TextView.VISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		int w = getW(), h = getH();
		int itemW=closeBtn.getW(),itemH=closeBtn.getH();
		int rMargin=getIntDimension(R.dimen.close_margin_right);
		int tMargin=getIntDimension(R.dimen.close_margin_top);
		closeBtn.layout(w-rMargin-itemW, tMargin, w-itemW, tMargin+itemH);
	    //确定按钮
		itemW=confirmBtn.getW();itemH=confirmBtn.getH();
		
		int bottomMargin=getIntDimension(R.dimen.goods_confirm_ok_margin_bottom);
		// The confirm button is centered horizontally, with its bottom edge bottomMargin above the
		// panel's bottom.
		confirmBtn.layout((w-itemW)/2, h-itemH-bottomMargin, (w+itemW)/2, h-bottomMargin);
		// The phone field starts to the right of the goods frame, with the frame margin on both
		// sides. This is the same x that Render uses for tvLabel (startX*2+goodsBg.GetW()), so the
		// label and the field stay aligned.
		int startX=getIntDimension(R.dimen.goods_bg_s_margin_left)+goodsBg.GetW()+getIntDimension(R.dimen.goods_bg_s_margin_left);
		int startY=getIntDimension(R.dimen.golds_tv_phone_margin_top);
		int itemHeight=getIntDimension(R.dimen.golds_tv_phone_height);
		int itemWidth=getIntDimension(R.dimen.golds_tv_phone_width);
		tvPhone.layout(startX,startY,startX+itemWidth,startY+itemHeight);
	}
	@Override
	public void ActivateView() {
		// Goods id 2 hides the phone field; the confirm click also skips the empty-phone check for
		// that id.
		if(exchangeItem.getGid()==2){
			tvPhone.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	protected void Render(Canvas canvas) {
		// A semi-transparent black fill covers the whole canvas first, and the panel image is then
		// drawn at the origin on top of it.
		canvas.drawColor(Color.parseColor("#50000000"));
		confirmBg.DrawImage(canvas, 0,0);
		Paint paint=new Paint();
		Resources res=getResources();
		float fontSize=res.getDimension(R.dimen.goods_confirm_title_font_size);
		float fontTop=res.getDimension(R.dimen.goods_confirm_title_top);
		paint.setTextSize(fontSize);paint.setColor(res.getColor(R.color.goods_confirm_title_font_color));paint.setTypeface(Typeface.DEFAULT_BOLD);
		//获得绘制string的长度（比较麻烦）,高度不做考虑
		float len=paint.measureText(title);
		// The title is centered within confirmBg's width, and its baseline is fontSize below
		// fontTop, so the text top sits near fontTop.
		canvas.drawText(title, (confirmBg.GetW()-len)/2, fontSize+fontTop, paint);
		//图片和背影的
		int startX=getIntDimension(R.dimen.goods_bg_s_margin_left);
		int startY=getIntDimension(R.dimen.goods_bg_s_margin_top);
		goodsBg.DrawImage(canvas, startX, startY);
		// The goods image is centered in its frame; for example, a 120-pixel frame and an 80-pixel
		// image give a 20-pixel inset.
		goodsImg.DrawImage(canvas, startX+(goodsBg.GetW()-goodsImg.GetW())/2, startY+(goodsBg.GetH()-goodsImg.GetH())/2);
		//tvLabel的绘制
		paint.setColor(res.getColor(R.color.tv_label_color));
		float fontHeight=res.getDimension(R.dimen.tv_label_font_size);
		paint.setTextSize(fontHeight);
		canvas.drawText(tvLabel, startX*2+goodsBg.GetW(), startY+fontHeight,paint);
		//详情信息的绘制
		paint.setColor(res.getColor(R.color.confirm_info_color));
		paint.setTextSize(res.getDimension(R.dimen.confirm_info_font_size));
		int w = getW(), h =goodsBg.GetW();
		len=paint.measureText(info);
		// The info line is centered across the panel width, with its baseline below the goods
		// frame plus the font size and title offset.
		canvas.drawText(info,(w-len)/2, goodsBg.GetH()+startY+getIntDimension(R.dimen.confirm_info_font_size)+getIntDimension(R.dimen.goods_confirm_title_top), paint);
		
		//支持的移动联通电信
		paint.setColor(res.getColor(R.color.confirm_support_color));
		len=paint.measureText(support);
		// h here holds the frame width. The x value centers the support text in the span from
		// startX+h to w, and the text is placed under the phone field's bottom.
		canvas.drawText(support,(w+h+startX-len)/2,tvPhone.getBottom()+getIntDimension(R.dimen.confirm_info_font_size)+getIntDimension(R.dimen.goods_confirm_title_top), paint);
	}

	private int getIntDimension(int id){
		// Dimension values are floats in pixels; the cast truncates any fraction.
		return (int)getResources().getDimension(id);
	}
	@Override
	public boolean onSingleClick(View v, Object paramObject) {
		int id=v.getId();
		CGameExchangeEngine engine=ClientPlazz.GetExchangeEngine();
		if(id==closeBtn.getId()){
			engine.OnConfirmClose();
		}else if(id==confirmBtn.getId()){
			String phone=this.tvPhone.getText().toString();
			// An empty phone shows a short toast and returns false before the engine is called;
			// goods id 2 bypasses this check.
			if(exchangeItem.getGid()!=2&&("".equals(phone)||phone==null)){Toast.makeText(CActivity.GetInstance(), "电话号码不能为空", Toast.LENGTH_SHORT).show();return false;}
			engine.OnConfirmOk(phone);
		}
		return true;
	}
	
	public int getW(){return confirmBg.GetW();}
	
	public int getH(){return confirmBg.GetH();}
	
	public void setGoodsImg(CImageEx goodsImg) {
		this.goodsImg = goodsImg;
	}
	public CImageEx getGoodsImg() {
		return goodsImg;
	}
	public ExchangeItem getExchangeItem() {
		return exchangeItem;
	}
	public void setExchangeItem(ExchangeItem exchangeItem) {
		this.exchangeItem = exchangeItem;
	}

	public String getMoblePhone(){
		// This reads the field's current text, which may differ from the number it was prefilled
		// with.
		return	tvPhone.getEditableText().toString();
	}
	
}
