/*
 * One bag entry painted on the canvas: a background, a framed goods image, name and price text, a
 * divider image on the right and a stock count beside it. The four images are loaded in the
 * constructor, released by OnDestoryRes and reloaded by OnInitRes, which has to run before Render
 * draws again. The entry's size is the background image's size, reported by getW and getH for the
 * parent's layout, and positions inside it come from dimension resources.
 */
package com.midalia.land_h.plazz.Plazz_Fram.exchange;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;

import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.midalia.new_land.R;

import java.io.IOException;

/**
 * @aim 兑换物品view
 * 
 */
public class BagItem extends CViewEngine implements ISingleClickListener  {
	private CImageEx itemBg;
	private CImageEx goodsBg;
	private CImageEx goodsImg;
	private CImageEx line;
			

	private String goodsDes;// 物品描述
	private String priceDes;// 价格描述
	/**
	 * Drawn as the stock count; nothing in this class assigns it, so it shows 0.
	 */
	private int num; // 货物数量
	private int price; // 价格

	public BagItem(Context context) {
		super(context);
		setWillNotDraw(false);
		
		try {
			itemBg = new CImageEx(context, R.drawable.bag_item_bg);
			goodsBg = new CImageEx(context, R.drawable.bag_goods_bg);
			goodsImg = new CImageEx(context, R.drawable.goods_pk);
			line = new CImageEx(context, R.drawable.bag_line);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		goodsDes="物品名称";
		priceDes="100pk入场卷";
	}

	@Override
	public void OnDestoryRes() {
		goodsImg.OnReleaseImage();
		itemBg.OnReleaseImage();
		goodsBg.OnReleaseImage();
		line.OnReleaseImage();
	}

	@Override
	public void OnInitRes() {
		try {
			goodsImg.OnReLoadImage();
			itemBg.OnReLoadImage();
			goodsBg.OnReLoadImage();
			line.OnReLoadImage(); 
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		int itemLeft=getIntDimension(R.dimen.goods_margin_left);
		int itemRight=goodsBg.GetW()+itemLeft;
	}

	@Override
	public void ActivateView() {
		
	}

	@Override
	protected void Render(Canvas canvas) {

		// 绘制整个背景
		itemBg.DrawImage(canvas, 0, 0);

		// 绘制物品楞
		int goods_margin_left = getIntDimension(R.dimen.goods_margin_left);
		int goods_margin_top = getIntDimension(R.dimen.goods_margin_top);
		goodsBg.DrawImage(canvas, goods_margin_left,
				goods_margin_top);
		
		// 绘制货物图片
		int goodsLeft=(goodsBg.GetW()-goodsImg.GetW())/2+goods_margin_left;
		int goodsTop=(goodsBg.GetH()-goodsImg.GetH())/2+goods_margin_top;
		
		goodsImg.DrawImage(canvas,goodsLeft , goodsTop);
		
		// 绘制商品描述
		Paint textPaint = new Paint();
		float goodsDesFontSize =  getResources().getDimension(
				R.dimen.goods_des_font_size);
		textPaint.setTextSize(goodsDesFontSize);
		textPaint.setColor(getResources().getColor(R.color.goods_des_color));
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		int goodsDecPadTop = getIntDimension(R.dimen.goods_des_margin_top);
		// Text starts three margins plus the frame width from the left, e.g. margin 10 and frame
		// 100 give 130.
		canvas.drawText(goodsDes, goods_margin_left * 3 + goodsBg.GetW(), goodsDecPadTop, textPaint);
		
		// 绘制价格描述
		textPaint.setTextSize(getResources().getDimension(R.dimen.goods_price_des_font_size));
		// The price line sits one name-font height plus 10 below the name and reuses the bold
		// paint and colour; four spaces indent it.
		canvas.drawText("    "+ priceDes, goods_margin_left * 3 + goodsBg.GetW(), goodsDecPadTop+goodsDesFontSize+10, textPaint);
		
		// 绘制线条    绘制右边边楞
		int lineLeft =itemBg.GetW()-goodsLeft-line.GetW()+goodsLeft ;
		int lineTop = getIntDimension(R.dimen.goods_exchange_btn_margin_top);
		line.DrawImage(canvas, lineLeft,

				lineTop);

		// 绘制商品数量
		String numDes = "现存:" + num + "张";
		
		// The count is centred between the divider's left edge and the entry's right edge and
		// still uses the price font size.
		textPaint.setColor(getResources().getColor(R.color.goods_num_color));
		canvas.drawText(numDes, (this.getW() - lineLeft-textPaint.measureText(numDes))/ 2f + lineLeft,
				lineTop + textPaint.getTextSize() + 10, textPaint);
	}

	/**
	 * 获取int 类型dimension
	 * @param id 资源id
	 * @return int  值
	 */
	private int getIntDimension(int id) {
		return (int) getResources().getDimension(id);
	}
	
	/**
	 * Size comes from the background image, so it is only valid while that image is loaded.
	 */
	public int getW(){
		return itemBg.GetW();
	}
	public int getH(){
		return itemBg.GetH();
	}

	@Override
	public boolean onSingleClick(View v, Object obj) {
		return true;
	}

}
