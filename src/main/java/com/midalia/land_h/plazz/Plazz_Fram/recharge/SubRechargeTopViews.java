/*
 * Builds the top bar of the recharge screens: a solid dark background, a gradient strip across the
 * bar, a back button near the right edge and a centred title image painted in Render. OnDestoryRes
 * and OnInitRes form a pair that release and reload the title bitmap and hide and show the back
 * button. Callers reach the title and the button through the getters and setters.
 */
package com.midalia.land_h.plazz.Plazz_Fram.recharge;

import BrariMex.CImageEx;

import DalraRio.View.ButtonView.CImageButton;
import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.new_land.R;

import java.io.IOException;

public class SubRechargeTopViews extends CViewEngine {

  protected CImageEx m_Title;
  protected CImageButton imgBtnBack;
  protected ImageView m_Gradient;
  /**
   * Read once in the constructor from ClientPlazz and used only to centre the back button
   * vertically; the gradient and the title use the top_height dimension instead.
   */
  private int mTopHeight;

  public SubRechargeTopViews(Context context) {
    super(context);
    // ViewGroups skip their own drawing by default; this turns it back on.
    setWillNotDraw(false);
    try {
      m_Title = new CImageEx(context, R.drawable.exchange_title_icon);
    } catch (Exception e) {
      e.printStackTrace();
    }
    setBackgroundColor(Color.parseColor("#003658"));
    m_Gradient = new ImageView(context);
    m_Gradient.setBackgroundResource(R.drawable.home_top_bg_gradient);
    m_Gradient.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    this.addView(m_Gradient);
    imgBtnBack = new CImageButton(context, R.drawable.back);
    imgBtnBack.setImageStatus(1);
    this.addView(imgBtnBack);
    
    mTopHeight = ClientPlazz.GetTopViewHeight();
  }

  @Override
  public void OnDestoryRes() {
    this.m_Title.OnReleaseImage();
    this.imgBtnBack.setVisibility(View.INVISIBLE);
  }

  @Override
  public void OnInitRes() {
    try {
      m_Title.OnReLoadImage();
    } catch (IOException e) {
      e.printStackTrace();
    }
    this.imgBtnBack.setVisibility(View.VISIBLE);

  }

  @Override
  public void ActivateView() {
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    int _topVeiwH = (int) getResources().getDimension(R.dimen.top_height);
    m_Gradient.layout(0, 0, ClientPlazz.SCREEN_WIDHT, _topVeiwH);
    int margin_top_view_left = (int) getContext().getResources().getDimension(
        R.dimen.home_change_account_left);
    int m_TitleR = ClientPlazz.SCREEN_WIDHT / 2 - m_Title.GetW() / 2;
    int margin_back_hor = (int) getResources().getDimension(R.dimen.back_margin_hor);
    // The back button is centred in mTopHeight and kept margin_back_hor from the right edge. For
    // example, screen 1280, margin 20, a button of 80x60 and mTopHeight 100 give left 1180 and top
    // 20.
    int backtp = (mTopHeight - imgBtnBack.getH())/2;
    int backl = ClientPlazz.SCREEN_WIDHT - margin_back_hor - imgBtnBack.getW();
    this.imgBtnBack.layout(backl, backtp, 0, 0);

  }

  @Override
  protected void Render(Canvas canvas) {

    int topHeight = (int) getResources().getDimension(R.dimen.top_height);

    // The title is centred horizontally and placed two thirds of the way down the space left above
    // it. For example, top_height 120 and a title height of 60 give y 40.
    this.m_Title.DrawImage(canvas, (ClientPlazz.SCREEN_WIDHT - m_Title.GetW()) / 2,
        (topHeight - m_Title.GetH()) * 2 / 3);

  }

  public int getTopHeight() {
    int topHeight = (int) this.getResources().getDimension(R.dimen.top_height);
    return topHeight;
  }

  public CImageEx getM_Title() {
    return m_Title;
  }

  /**
   * Replacing the title here changes what Render draws and what OnDestoryRes and OnInitRes release
   * and reload.
   */
  public void setM_Title(CImageEx m_Title) {
    this.m_Title = m_Title;
  }

  public CImageButton getImgBtnBack() {
    return imgBtnBack;
  }

  public void setImgBtnBack(CImageButton imgBtnBack) {
    this.imgBtnBack = imgBtnBack;
  }

}
