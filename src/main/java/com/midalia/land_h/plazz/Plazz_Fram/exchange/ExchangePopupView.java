/*
 * A full-screen confirmation popup for one exchange. ShowExchangeConfirm builds the view from the
 * exchange engine's selected item and wraps it in a focusable PopupWindow the size of the screen.
 * Both are kept in static fields, so at most one popup is open, and the dismiss listener releases
 * the images and clears them. Layout and drawing both centre the confirmation background on the
 * screen and place buttons, phone field, title, picture and texts relative to its corner. An item
 * with gid 1 shows a cost line instead of the phone field; other items need a non-empty phone
 * number before the confirm click reaches the engine's OnConfirmOk.
 */
package com.midalia.land_h.plazz.Plazz_Fram.exchange;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;

import DalraRio.CActivity;
import DalraRio.View.ButtonView.CImageButton;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Control.EmptyEditText;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

import java.io.IOException;

/**
 * 交易确认弹框
 *
 */
public class ExchangePopupView extends ViewGroup implements ISingleClickListener {

    /**
     * Size and inset that OnInitPosition uses to build mBgRect and mContentBgRect.
     */
    private int mWidth;
    private int mHeight;
    private int goodsImgId;
    private String title;
    private String tvLabel;
    private String info;
    /**
     * Cost line drawn at the screen's vertical centre. It is non-empty only for gid 1, while
     * tvLabel, support and info are empty in that case.
     */
    private String gId2Info;
    private String support;
    private int mPadding;

    private CImageEx confirmBg;
    private CImageEx goodsBg;
    private CImageEx goodsImg;
    private CImageEx tvPhoneBg;
    private CImageButton closeBtn;
    private CImageButton confirmBtn;
    private EmptyEditText tvPhone;

    // 私有列表
    private ExchangeItem exchangeItem;
    public static final int GOLD_NUM = 50;
    /**
     * Static so ShowExchangeConfirm can tell whether a popup is already open; the dismiss listener
     * and DismissPopView set it back to null.
     */
    private static PopupWindow mWindow;
    /**
     * Held so the dismiss listener can release the shown view's images.
     */
    private static ExchangePopupView exPopupView;
    public Rect mBgRect, mContentBgRect;
    public Point mPointTitle;

    /**
     * Builds a popup with no item: exchangeItem stays null, the gold image is shown, and the phone
     * field is always added and accepts up to 32 characters.
     */
    public ExchangePopupView(Context context) {
        super(context);
        this.setWillNotDraw(false);
        this.goodsImgId = R.drawable.goods_gold_s;
        try {
            confirmBg = new CImageEx(context,
                    R.drawable.exchange_goods_confirm);

            // init background image
            goodsBg = new CImageEx(context,
                    R.drawable.bag_goods_bg_s);
            tvPhoneBg = new CImageEx(context, R.drawable.tv_phone_bg);
            goodsImg = new CImageEx(context,
                    goodsImgId);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // init button
        closeBtn = new CImageButton(context, R.drawable.close);
        closeBtn.setImageStatus(1);
        closeBtn.setSingleClickListener(this);
        addView(closeBtn);

        confirmBtn = new CImageButton(context,
                R.drawable.exchange_btn_ok);
        confirmBtn.setImageStatus(1);
        confirmBtn.setSingleClickListener(this);
        addView(confirmBtn);
        title = "物品兑换";
        // init window
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#00000000"));// 透明色

        tvPhone = new EmptyEditText(context, true, 1, false);
        tvPhone.setGravity(Gravity.NO_GRAVITY);
        tvPhone.setTextColor(Color.WHITE);
        tvPhone.setTextSize(this.getResources().getDimension(
                R.dimen.tv_phone_font_size));// 设置默认字体大小
        tvPhone.setBackgroundResource(R.drawable.tv_phone_bg);
        tvPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        tvPhone.setPadding(5, 5, 5, 5);
        tvPhone.setText(PDF.GetPhoneNum());
        tvPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(tvPhone);

        // 标签
        tvLabel = "手机号：";
        support = "支持联通、移动、电信";
        info = "兑换成功后即将在1~2个工作日内发放";

    }

    /**
     * Builds the popup for the given item, which must not be null; the item's small image id picks
     * the goods picture.
     */
    public ExchangePopupView(Context context, ExchangeItem item) {
        super(context);
        this.setWillNotDraw(false);
        this.exchangeItem = item;
        this.goodsImgId = item.getGoodsSmillImgId();
        try {
            confirmBg = new CImageEx(context,
                    R.drawable.exchange_goods_confirm);

            // init background image
            goodsBg = new CImageEx(context,
                    R.drawable.bag_goods_bg_s);
            tvPhoneBg = new CImageEx(context, R.drawable.tv_phone_bg);
            goodsImg = new CImageEx(context,
                    goodsImgId);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // init button
        closeBtn = new CImageButton(context, R.drawable.close);
        closeBtn.setImageStatus(1);
        closeBtn.setSingleClickListener(this);
        addView(closeBtn);

        confirmBtn = new CImageButton(context,
                R.drawable.exchange_btn_ok);
        confirmBtn.setImageStatus(1);
        confirmBtn.setSingleClickListener(this);
        addView(confirmBtn);
        title = "物品兑换";
        // init window
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#00000000"));// 透明色

        tvPhone = new EmptyEditText(context, true, 1, false);
        tvPhone.setGravity(Gravity.NO_GRAVITY);
        tvPhone.setTextColor(Color.WHITE);
        tvPhone.setTextSize(this.getResources().getDimension(
                R.dimen.tv_phone_font_size));// 设置默认字体大小
        tvPhone.setBackgroundResource(R.drawable.tv_phone_bg);
        // Caps typed input at 15 characters; the number input type brings up a numeric keyboard.
        tvPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        tvPhone.setPadding(5, 5, 5, 5);
        // Prefilled with the stored phone number, so the user can confirm without typing.
        tvPhone.setText(PDF.GetPhoneNum());
        tvPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        // gid 为 1 的商品无需填写手机号
        if (item.getGid() == 1) {
            tvLabel = "";
            support = "";
            info = "";
            // Uses the same truncating formula as ExchangeItem: price 20 at discount 80 puts 16
            // before the suffix and the goods description.
            gId2Info = (item.getPrice() * item.getDiscount() / 100) + "个元宝兑换"
                    + item.getGoodsDes();
        } else {
            addView(tvPhone);
            tvLabel = "手机号：";
            support = "支持联通、移动、电信";
            info = "兑换成功后即将在1~2个工作日内发放";
            gId2Info = "";
        }
        OnInitPosition();
    }

    /**
     * 初始化容器坐标
     */
    private void OnInitPosition() {
        // Centres an mWidth by mHeight rectangle on the screen, then insets it by mPadding on
        // every side. On an 800 by 480 screen with 400 by 300 and padding 10, the outer rect is
        // (200, 90, 600, 390) and the inner one is (210, 100, 590, 380).
        int screen_width = ClientPlazz.SCREEN_WIDHT;
        int screen_height = ClientPlazz.SCREEN_HEIGHT;
        // 背景
        int left = (screen_width - mWidth) / 2;
        int top = (screen_height - mHeight) / 2;

        int right = left + mWidth;
        int bottom = top + mHeight;

        this.mBgRect = new Rect(left, top, right, bottom);
        // 内容背景
        top = top + mPadding;
        bottom = bottom - mPadding;
        left = left + mPadding;
        right = right - mPadding;
        this.mContentBgRect = new Rect(left, top, right, bottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int screen_width = ClientPlazz.SCREEN_WIDHT;
        int screen_height = ClientPlazz.SCREEN_HEIGHT;
        // Top-left corner of the confirmation background when centred on the screen; onDraw
        // computes the same corner, so children and painted content stay aligned.
        int gx = (screen_width - confirmBg.GetW()) / 2;
        int gy = (screen_height - confirmBg.GetH()) / 2;

        int width = this.getW();
        int height = this.getH();

        int closeWidth = closeBtn.getW();
        int closeHeight = closeBtn.getH();
        int right = getIntDimension(R.dimen.close_margin_right);
        int top = getIntDimension(R.dimen.close_margin_top);
        // The close button goes near the background's top-right corner, offset by the close margin
        // dimensions.
        closeBtn.layout(gx + width - right - closeWidth, gy + top, gx + width
                - closeWidth, gy + top + closeHeight);

        // 确认按钮
        int cWidth = confirmBtn.getW();
        int cHeight = confirmBtn.getH();
        int bottom = getIntDimension(R.dimen.goods_confirm_ok_margin_bottom);
        // Centres the confirm button horizontally on the background, with its bottom edge one
        // margin above the background's bottom. A 500-wide background and a 120-wide button give
        // left gx + 190 and right gx + 310.
        confirmBtn.layout(gx + (width - cWidth) / 2, gy + height - cHeight
                - bottom, gx + (width + cWidth) / 2, gy + height - bottom);
        // 手机号
        int pX = getIntDimension(R.dimen.goods_bg_s_margin_left) * 2
                + goodsBg.GetW();
        // The phone field starts at two frame margins plus the frame width, the same x onDraw uses
        // for the label, so label and field share a column.
        int pY = getIntDimension(R.dimen.golds_tv_phone_margin_top);
        int pH = getIntDimension(R.dimen.golds_tv_phone_height);
        int pW = getIntDimension(R.dimen.golds_tv_phone_width);
        tvPhone.layout(gx + pX, gy + pY, gx + pX + pW, gy + pY + pH);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Paints in order: a dim layer over the whole screen, the background, the title, the goods
        // frame and picture, then the label, info, support and cost texts.
        super.onDraw(canvas);
        // 半透明
        canvas.drawColor(Color.parseColor("#50000000"));

        int screen_width = ClientPlazz.SCREEN_WIDHT;
        int screen_height = ClientPlazz.SCREEN_HEIGHT;
        int gx = (screen_width - confirmBg.GetW()) / 2;
        int gy = (screen_height - confirmBg.GetH()) / 2;
        // 确认背景
        confirmBg.DrawImage(canvas, gx, gy);
        // 画标题
        Paint paint = new Paint();
        Resources resource = this.getResources();
        float fontSize = resource
                .getDimension(R.dimen.goods_confirm_title_font_size);
        float fontTop = resource
                .getDimension(R.dimen.goods_confirm_title_top);
        paint.setTextSize(fontSize);
        paint.setColor(resource
                .getColor(R.color.goods_confirm_title_font_color));
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        float fw = paint.measureText(title);
        // The title is centred on the screen width, which centres it on the screen-centred
        // background. Its baseline sits one font size plus the title margin below the background's
        // top.
        canvas.drawText(title, (screen_width - fw) / 2, gy + fontSize + fontTop,
                paint);

        // 商品图片
        int x = getIntDimension(R.dimen.goods_bg_s_margin_left);
        int y = getIntDimension(R.dimen.goods_bg_s_margin_top);
        goodsBg.DrawImage(canvas, gx + x, gy + y);
        // The goods picture is centred in its frame, and the frame sits at the frame margins from
        // the background's corner.
        goodsImg.DrawImage(canvas,
                gx + x + (goodsBg.GetW() - goodsImg.GetW()) / 2, gy + y
                        + (goodsBg.GetH() - goodsImg.GetH()) / 2);
        // 绘制文字
        paint.setColor(resource
                .getColor(R.color.tv_label_color));
        float labelFontSize = resource.getDimension(R.dimen.tv_label_font_size);
        paint.setTextSize(labelFontSize);
        canvas.drawText(tvLabel, gx + x * 2 + goodsBg.GetW(), gy + y
                + labelFontSize, paint);
        // 提示信息
        paint.setColor(resource
                .getColor(R.color.confirm_info_color));
        paint.setTextSize(resource.getDimension(R.dimen.confirm_info_font_size));
        // fw is reused as the background width, so info is centred across the background rather
        // than the screen.
        fw = this.getW();
        int iw = goodsBg.GetW();
        float infoWidth = paint.measureText(info);
        canvas.drawText(info, gx + (fw - infoWidth) / 2, gy + y + goodsBg.GetH()
                + getIntDimension(R.dimen.confirm_info_font_size)
                + getIntDimension(R.dimen.goods_confirm_title_top), paint);
        paint.setColor(resource
                .getColor(R.color.confirm_support_color));
        float supportWidth = paint.measureText(support);
        // Support is centred between the goods frame's right edge and the background's right edge,
        // since (fw + iw + x) / 2 is the midpoint of x + iw and fw. Its baseline follows the phone
        // field's bottom, which already includes gy from onLayout.
        canvas.drawText(support, gx + (fw + iw + x - supportWidth) / 2, tvPhone.getBottom()
                + getIntDimension(R.dimen.confirm_info_font_size)
                + getIntDimension(R.dimen.goods_confirm_title_top), paint);
        // 积分
        paint.setTextSize(resource.getDimension(R.dimen.confirm_info_font_size) + 7);
        paint.setColor(resource.getColor(R.color.white));
        // The cost line is horizontally centred on the screen, with its baseline at half the
        // screen height and a slightly larger size than the info text.
        int gx2 = (int) (screen_width - paint.measureText(gId2Info)) / 2;
        int gy2 = ClientPlazz.SCREEN_HEIGHT / 2;
        canvas.drawText(gId2Info, gx2, gy2, paint);
    }

    /**
     * Called from the dismiss listener: releases the images and hides both buttons and the phone
     * field.
     */
    public void OnDestoryRes() {
        confirmBg.OnReleaseImage();
        goodsBg.OnReleaseImage();
        tvPhoneBg.OnReleaseImage();
        goodsImg.OnReleaseImage();
        confirmBtn.setVisibility(View.INVISIBLE);
        closeBtn.setVisibility(View.INVISIBLE);
        tvPhone.setVisibility(View.INVISIBLE);
    }

    /**
     * Reloads the images, then shows the buttons and the field; a failed reload is printed, and
     * the visibility changes still run.
     */
    public void OnInitRes() {
        try {
            confirmBg.OnReLoadImage();
            goodsBg.OnReLoadImage();
            tvPhoneBg.OnReLoadImage();
            goodsImg.OnReLoadImage();
        } catch (IOException e) {
            e.printStackTrace();
        }
        confirmBtn.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.VISIBLE);
        tvPhone.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing while a popup is open. Otherwise it builds the view from the engine's selected
     * item, which ExchangeItem stores just before asking for the confirmation, and shows it at the
     * screen centre over parent. Exceptions thrown anywhere here are caught and ignored.
     */
    public static void ShowExchangeConfirm(Context context,
                                           View parent, ExchangeItem exchangeItem) {
        try {
            // Only one popup at a time: while mWindow is set, further calls do nothing. Any
            // dismiss clears it.
            if (mWindow == null) {
                CGameExchangeEngine exchangeEngine = ClientPlazz
                        .GetExchangeEngine();
                ExchangeItem item = exchangeEngine.getSelectItem();
                exPopupView = new ExchangePopupView(context, item);
                exPopupView.OnInitRes();
                mWindow = new PopupWindow();
                mWindow.setContentView(exPopupView);
                // The window covers the whole screen so the dim layer fills it, and being
                // focusable lets the phone field receive keyboard input.
                mWindow.setWidth(ClientPlazz.SCREEN_WIDHT);
                mWindow.setHeight(ClientPlazz.SCREEN_HEIGHT);
                mWindow.setFocusable(true);
                mWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

                mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // Releases the view's images and drops the static view and window
                        // references, also when back dismissed it.
                        exPopupView.OnDestoryRes();
                        exPopupView = null;
                        mWindow = null;
                        Logger.i("销毁exPopupView");
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * The popup content size is the confirmation background's size, and onLayout uses it to place
     * the buttons.
     */
    public int getW() {
        return confirmBg.GetW();
    }

    public int getH() {
        return confirmBg.GetH();
    }

    /**
     * 获取int dimens
     *
     * @param id
     * @return
     */
    private int getIntDimension(int id) {
        return (int) this.getResources().getDimension(id);
    }

    /**
     * Dismissing runs the dismiss listener, which frees the view's images and clears both static
     * fields; with no popup open this does nothing.
     */
    public static void DismissPopView() {
        try {
            if (mWindow != null) {
                mWindow.dismiss();
                mWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Close dismisses the popup, and any other clicked child sends the phone text to the engine's
     * OnConfirmOk. For items other than gid 1, an empty phone shows a toast and returns false, so
     * nothing is sent. For gid 1, the hidden field's prefilled text is passed without checking.
     */
    @Override
    public boolean onSingleClick(View view, Object obj) {
        boolean bReturn = false;
        int viewId = view.getId();
        CGameExchangeEngine exchangeEngine = ClientPlazz
                .GetExchangeEngine();
        if (viewId == closeBtn.getId()) { // 关闭
            DismissPopView();
        } else {
            String phone = tvPhone.getText().toString();
            // gid 不为 1 的商品要验证手机号码
            if (exchangeItem.getGid() != 1) {
                if ("".equals(phone) || phone == null) {
                    Toast.makeText(CActivity.GetInstance(), "电话号码不能为空",
                            Toast.LENGTH_SHORT).show();
                    return bReturn;
                }
            }
            exchangeEngine.OnConfirmOk(phone);
        }
        // Both close and a completed confirm report the click as handled.
        bReturn = true;
        return bReturn;
    }

}
