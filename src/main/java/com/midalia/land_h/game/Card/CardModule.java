/*
 * Loads the card sprite sheets once, then draws poker cards onto a Canvas by cutting rank and suit
 * cells out of those sheets. OnInit must run first: it builds the static images, their cell Rects,
 * the padding Rects and the mask Paint that DrawCard and the size getters read. The two-slot
 * arrays are indexed by nType: slot 0 comes from the "self" files and slot 1 from the "other"
 * files. m_CardBg also holds two backs, in slots 2 and 3. OnDestoryRes and OnInitRes release and
 * reload the same bitmaps without rebuilding the Rects.
 */
package com.midalia.land_h.game.Card;

import BrariMex.CImageEx;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.midalia.new_land.R;

import java.io.IOException;

public class CardModule {
	/**
	 * Slots 0 and 1 are card fronts for nType 0 and 1; slots 2 and 3 are backs, and DrawCard only
	 * uses 3.
	 */
	public static CImageEx[] m_CardBg = new CImageEx[4];
	static CImageEx[] m_CardValue = new CImageEx[2];					// 点数位图
	static CImageEx[] m_CardColorBig = new CImageEx[2];				// 大花色位图
	static CImageEx[] m_CardColorSmall = new CImageEx[2];				// 小花色位图
	static CImageEx[] m_CardKingBig = new CImageEx[2];					// 大王位图
	static CImageEx[] m_CardKingSmall = new CImageEx[2];				// 小王位图
	
	/**
	 * Source sizes measured from the loaded images; the rank and suit Rects hold one sheet cell,
	 * not the whole sheet.
	 */
	static Rect[] rcCardBG = new Rect[2];
	static Rect[] rcCardValue = new Rect[2];
	static Rect[] rcCardColorBig = new Rect[2];
	static Rect[] rcCardColorSmall = new Rect[2];
	static Rect[] rcCardKingBig = new Rect[2];
	static Rect[] rcCardKingSmall = new Rect[2];
	
	/**
	 * Padding per nType, stored with left == right and top == bottom so one value serves both
	 * edges.
	 */
	static Rect[] rcBounds = new Rect[2];
	
	/**
	 * Filter paint used when a draw call passes bMask.
	 */
	static Paint m_MaskPaint;
	
	public static final int CARD_TYPE_HANDLE = 0;
	public static final int CARD_TYPE_TABLE = 1;
	
	/**
	 * Must run before any draw or size call. Any exception inside the try is only printed, so a
	 * missing file leaves later slots null and later calls fail there. The mask paint is built
	 * regardless.
	 */
	public static void OnInit(Context context) 
	{
		String szSub = "";
		try {
			
			String szRoot = "/cardres/";

			m_CardBg[0] = new CImageEx(context, szRoot + "card_self_bg_front" + ".png");
			m_CardBg[0].setScaleSizeForDesign();
			m_CardBg[1] = new CImageEx(context, szRoot + "card_other_bg_front" + ".png");
			m_CardBg[1].setScaleSizeForDensity();
			m_CardBg[2] = new CImageEx(context, szRoot + "card_self_bg_back" + ".png");
			m_CardBg[2].setScaleSizeForDesign();
			m_CardBg[3] = new CImageEx(context, szRoot + "card_other_bg_back" + ".png");
			m_CardBg[3].setScaleSizeForDensity();
			
			rcCardBG[0] = new Rect(0, 0, m_CardBg[0].GetW(), m_CardBg[0].GetH());
			rcCardBG[1] = new Rect(0, 0, m_CardBg[1].GetW(), m_CardBg[1].GetH());
			
			for (int i = 0; i < 2; ++i)
			{
				szSub = ((i == 0) ? "self":"other");
				m_CardValue[i] = new CImageEx(context, szRoot + "card_" + szSub + "_num" + ".png");
				m_CardColorBig[i] = new CImageEx(context, szRoot + "card_" + szSub + "_color" + "_b.png");
				m_CardColorSmall[i] = new CImageEx(context, szRoot + "card_" + szSub + "_color" + "_s.png");
				m_CardKingBig[i] = new CImageEx(context, szRoot + "card_" + szSub + "_king" + "_b.png");
				m_CardKingSmall[i] = new CImageEx(context, szRoot + "card_" + szSub + "_king" + "_s.png");
				
				m_CardValue[i].setScaleSizeForDesign();
				m_CardColorBig[i].setScaleSizeForDesign();
				m_CardColorSmall[i].setScaleSizeForDesign();
				if(i==0)
				{
					m_CardKingBig[i].setScaleSizeForDesign();
					m_CardKingSmall[i].setScaleSizeForDesign();	
				}
				else
				{
					m_CardKingBig[i].setScaleSizeForDensity();
					m_CardKingSmall[i].setScaleSizeForDensity();					
				}

				// The rank sheet is 13 columns by 2 rows and the suit sheets are 4 columns, so
				// each Rect is one cell; e.g. a 390x60 rank sheet gives a 30x30 cell.
				rcCardValue[i] = new Rect(0, 0, m_CardValue[i].GetW() / 13, m_CardValue[i].GetH() / 2);
				rcCardColorBig[i] = new Rect(0, 0, m_CardColorBig[i].GetW() / 4, m_CardColorBig[i].GetH());
				rcCardColorSmall[i] = new Rect(0, 0, m_CardColorSmall[i].GetW() / 4, m_CardColorSmall[i].GetH());
				
				rcCardKingBig[0] = new Rect(0, 0, m_CardKingBig[0].GetW(), m_CardKingBig[0].GetH());
				rcCardKingSmall[0] = new Rect(0, 0, m_CardKingSmall[0].GetW(), m_CardKingSmall[0].GetH());
			}
			Resources res = context.getResources();
			int x = (int) res.getDimension(R.dimen.card_num_padding_left);
			int y = (int) res.getDimension(R.dimen.card_num_padding_top);
			// Rect(x, y, x, y) keeps the left padding in left and right, and the top padding in
			// top and bottom.
			rcBounds[0] = new Rect(x, y, x, y);
			
			// Table cards use half the horizontal padding, by integer division: 10 becomes 5 and 9
			// becomes 4.
			x = x/2;
			rcBounds[1] = new Rect(x, y, x, y);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		m_MaskPaint = new Paint();
		ColorMatrix cm = new ColorMatrix();
	    // ColorMatrix rows are R, G, B, A with the offset last: red and green drop by 50, blue
	    // gets +255 (clamped to full), and alpha drops by 10.
	    cm.set(new float[] { 1, 0, 0, 0, -50, 0, 1, 0, 0, -50, 0, 0, 1, 0, 255, 0, 0, 0, 1, -10 });
	     
	    ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
	    m_MaskPaint.setColorFilter(cf);
	}
	
	/**
	 * Reloads every bitmap after OnDestoryRes and assumes OnInit filled all slots. The i < 2 test
	 * keeps the two-slot arrays in range while the loop walks all four backgrounds.
	 */
	public static void OnInitRes() {
		try {
			for (int i = 0; i < 4; ++i) {
				m_CardBg[i].OnReLoadImage();
				if (i < 2) {
					m_CardValue[i].OnReLoadImage();
					m_CardColorBig[i].OnReLoadImage();
					m_CardColorSmall[i].OnReLoadImage();
					m_CardKingBig[i].OnReLoadImage();
					m_CardKingSmall[i].OnReLoadImage();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Frees the bitmaps but keeps the Rects, so getWidth and getHeight still answer until
	 * OnInitRes reloads.
	 */
	public static void OnDestoryRes() {
		for (int i = 0; i < 4; ++i) {
			m_CardBg[i].OnReleaseImage();
			if (i < 2) {
				m_CardValue[i].OnReleaseImage();
				m_CardColorBig[i].OnReleaseImage();
				m_CardColorSmall[i].OnReleaseImage();
				m_CardKingBig[i].OnReleaseImage();
				m_CardKingSmall[i].OnReleaseImage();
			}
		}
	}

	// 绘制扑克
	public static void DrawCard(Canvas canvas, int nXPos, int nYPos, int nCardData, boolean bMask, int nType, boolean bLook)
	{
		
		// 数值判断
		if ((nCardData&0x0F)==0) 
			return;
		
		// nType indexes the two-slot arrays, so callers must pass 0 or 1; only negatives are
		// rejected here. Card data with a low nibble of 0 was already skipped above as no card.
		if (nType < 0)
			return;
		
		int nXStep, nYStep;

		// 牌背图案
		if (nType ==CARD_TYPE_TABLE && !bLook)
		{
			// A table card not yet revealed shows only the back from slot 3, with no mask and no
			// rank or suit.
			m_CardBg[3].DrawScaleImage(canvas, nXPos, nYPos, null);
		}
		else
		{
			// 绘制背景
			if (bMask)
				m_CardBg[nType].DrawScaleImage(canvas, nXPos, nYPos, m_MaskPaint);
			else
				m_CardBg[nType].DrawScaleImage(canvas, nXPos, nYPos, null);

			// 大小王
			if ((nCardData == 0x41) || (nCardData == 0x42))
			{
				// 0x41 and 0x42 draw a whole joker image over the background, so the rank and suit
				// steps below are skipped.
				DrawKingCard(canvas, nXPos, nYPos, nCardData, bMask, nType);
				return;
			}

			// 获取变量
			int nCardColor = ((nCardData&0xF0)>>4) % 4;
			// The high nibble is the suit and the low nibble minus one is the rank index; e.g.
			// 0x2B gives suit 2, rank index 10. The modulo keeps stray bytes within 4 suits and 13
			// ranks.
			int nCardValue = ((nCardData&0x0F)-1)%13;

			// 绘画扑克
			nXStep = nXPos + rcBounds[nType].left;
			// The rank is drawn at the top-left, inset by this nType's padding.
			nYStep = nYPos + rcBounds[nType].top;
			
		
			Rect rcValue = rcCardValue[nType];
			m_CardValue[nType].DrawCardImage(canvas, nXStep, nYStep, nCardColor, nCardValue, true);
			Rect rcColor = rcCardColorSmall[nType];
			 
			// Centres the small suit under the rank cell, 2 px below it; e.g. a 30-wide rank cell
			// and a 20-wide suit shift x by 5.
			nXStep += (rcValue.width()/2-rcColor.width()/2);
			nYStep += (rcValue.height()+2);

			m_CardColorSmall[nType].DrawCardImage(canvas, nXStep, nYStep, nCardColor, nCardValue, false);

			rcColor = rcCardColorBig[nType];
			// The big suit sits at the bottom-right, inset by twice the padding; e.g. card width
			// 100, padding 8 and suit width 30 give an x offset of 100 - 16 - 30 = 54.
			nXStep = nXPos +rcCardBG[nType].width()-rcBounds[nType].right*2-rcColor.width();
			nYStep = nYPos +rcCardBG[nType].height()-rcBounds[nType].bottom*2-rcColor.height();

			m_CardColorBig[nType].DrawCardImage(canvas, nXStep, nYStep, nCardColor, nCardValue, false);			
			
		}
	}

	// 绘画扑克
	public static void DrawKingCard(Canvas canvas, int nXPos, int nYPos, int nCardData, boolean bMask, int nType)
	{
		// Any other value draws nothing. bMask picks the filter paint, as in DrawCard.
		if (nCardData == 0x42)
		{
			if (bMask) 
				m_CardKingBig[nType].DrawScaleImage(canvas, nXPos, nYPos, m_MaskPaint);
			else 
				m_CardKingBig[nType].DrawScaleImage(canvas, nXPos, nYPos, null);			
		}
		else if (nCardData == 0x41) 
		{
			if (bMask) 
				m_CardKingSmall[nType].DrawScaleImage(canvas, nXPos, nYPos, m_MaskPaint);
			else 
				m_CardKingSmall[nType].DrawScaleImage(canvas, nXPos, nYPos, null);
		}
	}
	
	/**
	 * Card size comes from the front background for nType and is valid only after OnInit.
	 */
	public static int getWidth(int nType)
	{
		return rcCardBG[nType].width();
	}
	
	public static int getHeight(int nType)
	{
		return rcCardBG[nType].height();
	}
	
	public static int getWidthForValue(int nType)
	{
		// Rank cell width plus rcBounds[1].right, the halved padding set in OnInit.
		return rcCardValue[nType].width() + rcBounds[1].right;
	}
		
	
}
