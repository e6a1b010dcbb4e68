/*
 * Recharge screen that stacks the shared top bar above a list of recharge items on the login
 * background. In OnInitRes its own title image replaces the bar's title, so the bar paints this
 * screen's title. Clicks on the back button come back to onSingleClick. The item background image
 * is used here only for its width, which sets the width of the centred item list.
 */
package com.midalia.land_h.plazz.Plazz_Fram.recharge;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;
import LorneTro.HandleInterface.IMainMessage;

import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.new_land.R;

import java.io.IOException;

/**
 * 联通用
 */
public class UnicomCardRechargeEngine extends CViewEngine implements ISingleClickListener,
    IMainMessage {

  public static final int rechargeType = 1;

  private SubRechargeTopViews subTopViews;
  private RechargeItemList itemList;

  private CImageEx itemBg;

  private static final int[] gold = {1000, 3000, 5000, 200000, 3000000};
  private static final int[] money = {1, 3, 5, 20, 300};

  private CImageEx m_Title;

  public UnicomCardRechargeEngine(Context context) {
    super(context);
    try {
      m_Title = new CImageEx(context, R.drawable.unicom_card_title);

      itemBg = new CImageEx(context, R.drawable.recharge_item_bg);
    } catch (IOException e) {
      e.printStackTrace();
    }
    subTopViews = new SubRechargeTopViews(context);
    // This engine receives the back button's clicks through onSingleClick.
    subTopViews.getImgBtnBack().setSingleClickListener(this);
    this.addView(subTopViews);

    itemList = new RechargeItemList(context);
    this.addView(itemList);
  }

  @Override
  public void OnDestoryRes() {
    this.subTopViews.OnDestoryRes();
    m_Title.OnReleaseImage();

    itemList.OnDestoryRes();
  }

  @Override
  public void OnInitRes() {
    this.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.login_bg));
    try {
      m_Title.OnReLoadImage();
    } catch (IOException e) {
      e.printStackTrace();
    }

    subTopViews.OnInitRes();
    // From here on, the bar and this engine hold the same image, so the bar's own release and
    // reload act on this title too.
    subTopViews.setM_Title(m_Title);

    itemList.OnInitRes();

  }

  @Override
  public void ActivateView() {

  }

  @Override
  public void MainMessagedispatch(int mainid, int subid, Object obj) {

  }

  @Override
  public boolean onSingleClick(View btn, Object data) {
    // The back button only logs, and false is returned for every button.
    if (btn.getId() == subTopViews.getImgBtnBack().getId()) {
      Log.i("click", "点击");
      return false;
    }

    return false;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Children are measured with the full parent specs before this view measures itself.
    this.subTopViews.measure(widthMeasureSpec, heightMeasureSpec);

    this.itemList.measure(widthMeasureSpec, heightMeasureSpec);

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    int width = ClientPlazz.SCREEN_WIDHT;
    int height = ClientPlazz.SCREEN_HEIGHT;

    this.subTopViews.layout(0, 0, width, subTopViews.getTopHeight());

    int itemMarginBottom =
        (int) getResources().getDimension(R.dimen.recharge_item_margin_bottom);

    // 布局顶部控件
    this.subTopViews.layout(0, 0, width, subTopViews.getTopHeight());
    // The list is centred at the item background's width and inset at both ends by the margin plus
    // the bar height. For example, a 1280x720 screen, a bar of 100, a margin of 20 and a
    // background 800 wide give 240,120 to 1040,600.
    this.itemList.layout((width - itemBg.GetW()) / 2, subTopViews.getTopHeight() + itemMarginBottom,
        (itemBg.GetW() + width) / 2, height - itemMarginBottom - subTopViews.getTopHeight());
  }

  @Override
  protected void Render(Canvas canvas) {

  }

}
