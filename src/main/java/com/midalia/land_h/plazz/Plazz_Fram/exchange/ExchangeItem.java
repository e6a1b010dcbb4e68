/*
 * A single goods entry for the exchange list. It loads its images and paints a frame with the
 * goods picture centred in it, the description, the original price struck through in red and the
 * discounted price. It also lays out one exchange button to the right of the frame. Clicking that
 * button stores this entry as the exchange engine's selected item, then asks the engine to show
 * its confirmation. OnDestoryRes and OnInitRes release and reload the images and hide or show the
 * button. getW and getH report the item background's size.
 */
package com.midalia.land_h.plazz.Plazz_Fram.exchange;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;

import DalraRio.View.ButtonView.CImageButton;
import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.new_land.R;

import java.io.IOException;

public class ExchangeItem extends CViewEngine implements ISingleClickListener {

    /**
     * 私有变量列表
     */
    private CImageEx itemBg;
    private CImageEx goodsImg;
    private CImageEx goodsBg;    // 物品背景
    private CImageEx ingot;
    private String goodsDes; // 物品描述
    private String priceDes; // 价格描述
    private String discountDes;// 优惠描述
    private CImageButton exchangeBtn;
    /**
     * Stored for callers only; the image actually drawn is goodsImg, loaded from this id in the
     * constructor, so changing the id later does not change the picture.
     */
    private int goodsImgId;
    private int price; // 原价
    /**
     * Percentage of the price that is charged, not the amount taken off: the discounted text is
     * price * discount / 100.
     */
    private int discount;// 折扣（百分比）
    /**
     * Read by the confirmation popup, which draws this smaller picture instead of goodsImg.
     */
    private int goodsSmillImgId; // 小图片
    // 商品ID
    private int gid;

    /**
     * Builds a sample item with a fixed description, fixed price texts and a fixed picture; price,
     * discount, gid and both image ids stay 0.
     */
    public ExchangeItem(Context context) {
        super(context);
        // Clears the will-not-draw flag so this container's own drawing pass runs rather than
        // being skipped.
        this.setWillNotDraw(false);
        try {
            itemBg = new CImageEx(context,
                    R.drawable.bag_item_bg);
            goodsBg = new CImageEx(context,
                    R.drawable.bag_goods_bg);
            goodsImg = new CImageEx(context,
                    R.drawable.goods_20_b);
            ingot = new CImageEx(context,
                    R.drawable.home_ingot_silver);
        } catch (IOException e) {
            // A failed load is only printed; images assigned after the failing one stay null, and
            // Render and the resource hooks call methods on them.
            e.printStackTrace();
        }
        // init member
        goodsDes = "10元充值卡";
        priceDes = "20个元宝";
        discountDes = "16个元宝";
        exchangeBtn = new CImageButton(context, R.drawable.exchange_btn_bg);
        exchangeBtn.setImageStatus(1);
        // add to layout
        addView(exchangeBtn);
        // 设置监听器
        exchangeBtn.setSingleClickListener(this);
    }

    /**
     * @param context
     * @param goodsDes        物品描述
     * @param goodsImgId      物品图片
     * @param goodsSmillImgId 物品小图片
     * @param price           价格
     * @param discount        折扣（百分比）
     * @param goodsId         商品ID
     */
    public ExchangeItem(Context context, String goodsDes, int goodsImgId,
                        int goodsSmillImgId, int price, int discount, int goodsId) {
        // Builds both price texts once from price and discount; later changes through setPrice or
        // setDiscount leave these texts as built here.
        super(context);
        this.setWillNotDraw(false);
        try {
            itemBg = new CImageEx(context,
                    R.drawable.bag_item_bg);
            goodsBg = new CImageEx(context,
                    R.drawable.bag_goods_bg);
            goodsImg = new CImageEx(context,
                    goodsImgId);
            ingot = new CImageEx(context,
                    R.drawable.home_money_silver);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // init member
        this.goodsDes = goodsDes;
        priceDes = price + "个元宝";
        // Integer maths truncates: price 20 at discount 80 gives 1600 / 100 = 16, and price 15 at
        // discount 33 gives 495 / 100 = 4. A very large price times discount overflows int before
        // the division.
        discountDes = (price * discount / 100) + "个元宝";
        this.goodsImgId = goodsImgId;
        this.price = price;
        this.discount = discount;
        this.goodsSmillImgId = goodsSmillImgId;
        gid = goodsId;

        exchangeBtn = new CImageButton(context, R.drawable.exchange_btn_bg);
        exchangeBtn.setImageStatus(1);
        // add to layout
        addView(exchangeBtn);
        // 设置监听器
        exchangeBtn.setSingleClickListener(this);
    }

    /**
     * Frees the four images and hides the button; OnInitRes reverses both steps.
     */
    @Override
    public void OnDestoryRes() {
        goodsImg.OnReleaseImage();
        itemBg.OnReleaseImage();
        goodsBg.OnReleaseImage();
        ingot.OnReleaseImage();
        exchangeBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void OnInitRes() {
        // The reloads run in order inside one try, so if one throws, the later images are not
        // reloaded and the button stays hidden.
        try {
            goodsImg.OnReLoadImage();
            itemBg.OnReLoadImage();
            goodsBg.OnReLoadImage();
            ingot.OnReLoadImage();
            exchangeBtn.setVisibility(View.VISIBLE);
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
        // 交换按钮
        int marginLeft = this.getIntDimension(R.dimen.goods_margin_left);
        int leftPos = goodsBg.GetW() + marginLeft;
        // Centres the button between the frame's right side and the item's right edge. An item 400
        // wide, a frame 100 wide and a margin of 10 give 110, so an 80-wide button lands at 110 +
        // (400 - 110 - 80) / 2 = 215.
        leftPos += (itemBg.GetW() - leftPos - exchangeBtn.getW()) / 2; // 中心坐标

        int top = this
                .getIntDimension(R.dimen.goods_exchange_btn_margin_top);
        // Only the horizontal position is centred; the top is a fixed dimension from the item's
        // top edge.
        exchangeBtn.layout(leftPos, top, leftPos + exchangeBtn.getW(), top
                + exchangeBtn.getH());

    }

    @Override
    public void ActivateView() {

    }


    /**
     * Paints in layer order: item background, frame, centred goods picture, then the texts and
     * icon in a column that starts at three frame margins plus the frame width.
     */
    @Override
    protected void Render(Canvas canvas) {
        itemBg.DrawImage(canvas, 0, 0);
        // 物品背景
        int marginLeft = this.getIntDimension(R.dimen.goods_margin_left);
        int marginTop = this.getIntDimension(R.dimen.goods_margin_top);
        goodsBg.DrawImage(canvas, marginLeft, marginTop);
        // 居中画物品图片
        int itemImgWidth = goodsImg.GetW();
        int left = marginLeft + (goodsBg.GetW() - itemImgWidth) / 2;
        int itemImgHeight = goodsImg.GetH();
        int top = marginTop + (goodsBg.GetH() - itemImgHeight) / 2;
        // 画图
        goodsImg.DrawImage(canvas, left, top);
        // 物品描述
        Paint paint = new Paint();
        float fontSize = this.getResources().getDimension(
                R.dimen.goods_des_font_size);
        paint.setTextSize(fontSize);
        paint.setColor(this.getResources()
                .getColor(R.color.goods_des_color));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // 画物品描述
        int goodsDesFontTop = this
                .getIntDimension(R.dimen.goods_des_margin_top);
        canvas.drawText(goodsDes, 3 * marginLeft + goodsBg.GetW(),
                goodsDesFontTop, paint);
        // 画ingot小图
        ingot.DrawImage(canvas, 3 * marginLeft + goodsBg.GetW(),
                (itemBg.GetH() - ingot.GetH()) / 2);
        // 价格描述
        paint.setTextSize(this.getResources().getDimension(
                R.dimen.goods_price_des_font_size));
        paint.setColor(this.getResources().getColor(
                R.color.goods_price_des_color));
        // The price texts start 10 pixels after the icon, which shares its left edge with the
        // description.
        int pL = 3 * marginLeft + goodsBg.GetW() + ingot.GetW() + 10;
        // Line steps use the description font size, not the price font size. The price baseline
        // therefore sits one description line below the description, and the discounted text sits
        // one line further down.
        float pT = goodsDesFontTop + fontSize;
        canvas.drawText(priceDes, pL, pT, paint);
        // 优惠描述
        canvas.drawText(discountDes, 3 * marginLeft + goodsBg.GetW()
                + ingot.GetW() + 10, goodsDesFontTop + 2 * fontSize, paint);
        // 画红色删除线
        paint.setColor(Color.RED);
        paint.setStrokeWidth(2);
        // The strike line sits a third of the description font size above the price baseline. It
        // runs 3 pixels past each end of the price text, which is measured with the price font
        // size still set on the paint.
        canvas.drawLine(pL - 3, pT - fontSize / 3.0f, pL
                + paint.measureText(priceDes) + 3, pT - fontSize / 3.0f, paint);
    }

    /**
     * 获取int dimens
     *
     * @param id
     * @return
     */
    private int getIntDimension(int id) {
        // getDimension returns pixels as a float; the cast drops the fraction, so 12.7 becomes 12.
        return (int) this.getResources().getDimension(id);
    }

    /**
     * Item size comes from the background image, not from measurement.
     */
    public int getW() {
        return itemBg.GetW();
    }

    public int getH() {
        return itemBg.GetH();
    }

    /**
     * 获取原价
     *
     * @return
     */
    public int getPrice() {
        return price;
    }

    /**
     * 设置原价
     *
     * @param price
     */
    public void setPrice(int price) {
        // Changes only the number; priceDes and discountDes keep their current text.
        this.price = price;
    }

    /**
     * 获取打折
     *
     * @return
     */
    public int getDiscount() {
        return discount;
    }

    /**
     * 设置打折
     *
     * @param discount
     */
    public void setDiscount(int discount) {
        // As with setPrice, the drawn discount text is not recomputed.
        this.discount = discount;
    }

    /**
     * 获取商品id
     *
     * @return
     */
    public int getGid() {
        return gid;
    }

    /**
     * 设置商品ID
     *
     * @param gid
     */
    public void setGid(int gid) {
        // The confirmation popup treats gid 1 specially: it leaves out the phone field and skips
        // the phone check.
        this.gid = gid;
    }

    @Override
    public boolean onSingleClick(View view, Object obj) {
        int viewId = view.getId();
        CGameExchangeEngine exchangeEngine = ClientPlazz
                .GetExchangeEngine();
        // Only the exchange button triggers selection. The item is stored as selected before the
        // confirmation is requested, so the popup can read it back from the engine.
        if (viewId == exchangeBtn.getId()) { // 交易按钮点击
            exchangeEngine.setSelectItem(this);
            exchangeEngine.OnShowConfirm();
        }

        // The click is reported as handled even when the view is not the exchange button.
        return true;
    }

    /**
     * 获取物品描述
     *
     * @return
     */
    public String getGoodsDes() {
        return goodsDes;
    }

    /**
     * 设置物品描述
     *
     * @param goodsDes
     */
    public void setGoodsDes(String goodsDes) {
        this.goodsDes = goodsDes;
    }

    /**
     * 获取价格描述
     *
     * @return
     */
    public String getPriceDes() {
        return priceDes;
    }

    /**
     * 设置价格描述
     *
     * @param priceDes
     */
    public void setPriceDes(String priceDes) {
        // Render draws this text as given, with the red strike line sized to its measured width.
        this.priceDes = priceDes;
    }

    /**
     * 获取优惠描述
     *
     * @return
     */
    public String getDiscountDes() {
        return discountDes;
    }

    /**
     * 设置优惠描述
     *
     * @param discountDes
     */
    public void setDiscountDes(String discountDes) {
        this.discountDes = discountDes;
    }

    public CImageEx getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(CImageEx goodsImg) {
        // Render and the release and reload hooks work on whichever image is set here; goodsImgId
        // is not updated with it.
        this.goodsImg = goodsImg;
    }

    public CImageEx getGoodsBg() {
        return goodsBg;
    }

    public void setGoodsBg(CImageEx goodsBg) {
        this.goodsBg = goodsBg;
    }

    public CImageEx getIngot() {
        return ingot;
    }

    public void setIngot(CImageEx ingot) {
        this.ingot = ingot;
    }

    public int getGoodsImgId() {
        return goodsImgId;
    }

    public void setGoodsImgId(int goodsImgId) {
        this.goodsImgId = goodsImgId;
    }

    public int getGoodsSmillImgId() {
        return goodsSmillImgId;
    }

    public void setGoodsSmillImgId(int goodsSmillImgId) {
        this.goodsSmillImgId = goodsSmillImgId;
    }
}
