/*
 * Builds a bag panel of ten item slots on a background image, laid out in two rows of five, where
 * each slot stacks a frame, an item picture, a hidden tip mark and a use button. The constructor
 * creates and positions every child and keeps the item pictures, tip marks and use buttons in
 * three parallel arrays indexed by slot. setupEvent hands the item pictures to a click listener.
 * CheckBagItemEvent then takes a clicked view id and shows the tip mark and use button for the
 * matching slot only. GetTotalWidth reports the panel width from the first slot's size.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Home;

import DalraRio.View.ButtonView.CImageButton;
import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.midalia.new_land.R;

public class CBagView extends CViewEngine  

{
	private  int m_BtnVisibleCounts = 10;//top title 最多显示个数
	private int[]  m_bgBtnsId = {R.drawable.home_bag_item,R.drawable.home_bag_item,R.drawable.home_bag_item,
			R.drawable.home_bag_item,R.drawable.home_bag_item,R.drawable.home_bag_item,R.drawable.home_bag_item,
			R.drawable.home_bag_item,R.drawable.home_bag_item,R.drawable.home_bag_item};
	private int[]  m_ContentBtnsId = {R.drawable.classic_match_type_recomm,R.drawable.classic_match_type_recomm,R.drawable.home_top_rank,
			R.drawable.home_top_rank,R.drawable.home_bag_item,R.drawable.classic_match_type_recomm,R.drawable.home_bag_item,
			R.drawable.home_top_rank,R.drawable.home_top_rank,R.drawable.home_top_rank};
	/**
	 * Item pictures by slot; the next two arrays hold the tip mark and use button for the same
	 * slot index.
	 */
	private CImageButton[] m_ButtonItem = new CImageButton[ m_BtnVisibleCounts ]; 
	private CImageButton[] m_ButtonTip =  new CImageButton[ m_BtnVisibleCounts ];
	private CImageButton[] m_ButtonUserItem =  new CImageButton[ m_BtnVisibleCounts ];
	

	/**
	 * Width and height of the first slot's frame, set once in the constructor and reused by
	 * GetTotalWidth as the size of every slot.
	 */
	private Point   m_Point;		            
	private int     m_margin;                   //按钮间距
	

	///////////////////////////////////////////////////////////////////
	public CBagView( Context context ) 
	{
		super(context);
		int left = 0;
		CImageButton bgBtn = null;
		CImageButton btn = null;
		CImageButton contentBtn = null;
		CImageButton tipMark_btn = null;
		CImageButton useBtn = null;
		
		// bg
		bgBtn = new CImageButton(context, R.drawable.game_bg);
		bgBtn.setImageStatus( 1 ); 
		addView(bgBtn);
		bgBtn.setVisibility( View.VISIBLE );
		
		bgBtn.layout(1, 0, 0, 0);
		
		//btns
		int BtnTotalCounts = m_bgBtnsId.length;
		this.setLayoutParams(  new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT) );
		m_margin =  ( int ) context.getResources().getDimension( R.dimen.home_top_btn_left );
		// The loop bound is the frame-id count, so m_ContentBtnsId and the three button arrays
		// need at least that many entries or indexing throws.
		for (int i = 0; i < BtnTotalCounts; i++) 
		{
			// bgBtn
			btn = new CImageButton( context, m_bgBtnsId[ i ] );
			btn.setImageStatus( 1 ); 
			addView(btn);
			btn.setVisibility( View.VISIBLE );
			
			// content
			contentBtn = new CImageButton(context, m_ContentBtnsId[i] );
			contentBtn.setImageStatus( 1 ); 
			m_ButtonItem[i] = contentBtn;
			addView(contentBtn);
			contentBtn.setVisibility( View.VISIBLE );
			
			// tipMark
			tipMark_btn = new CImageButton(context, R.drawable.home_bag_tip);
			tipMark_btn.setImageStatus( 1 ); 	
			// Tip marks start hidden so that CheckBagItemEvent can reveal them one slot at a time.
			tipMark_btn.setVisibility( View.GONE );
			m_ButtonTip[i] = tipMark_btn;
			
			// use
			useBtn = new CImageButton(context, R.drawable.home_bag_use);
			useBtn.setImageStatus( 1 ); 
			m_ButtonUserItem[i] = useBtn;
		
			
			//setup center position;
			if( m_Point == null )
			{
				// Only the first frame's size is recorded, and every slot is assumed to share it.
				m_Point = new Point( btn.getW(), btn.getH() );				
			}	
			
			// Each slot starts half a slot in. With a 100 by 100 frame, slot 7 gets left 750 here,
			// then the second-row branch moves it to 250 at top 125, its tip mark to (275, 150)
			// and its use button to (300, 175).
			left = i * btn.getW();
			left += btn.getW()/2;
			//内容图片居中                
			btn.layout( left, 0, 0, 0);
			contentBtn.layout( left, 0, 0, 0);
			// The tip mark is offset a quarter slot right and down from the slot origin, the use
			// button half a slot.
			tipMark_btn.layout( left + btn.getW() / 4, btn.getH() / 4, 0, 0);			
			useBtn.layout( left + btn.getW() / 2, btn.getH() / 2 , 0, 0);			
			
			if( i > 4 )// items after the fifth go to the second row
			{
				left = left - ( btn.getW() * 5 );
				//内容图片居中                
				btn.layout( left, btn.getH() + btn.getH() / 4, 0, 0);
				contentBtn.layout( left, btn.getH() + btn.getH() / 4, 0, 0);
				tipMark_btn.layout( left + btn.getW() / 4, btn.getH() + btn.getH() / 4  + btn.getH() / 4, 0, 0);
				useBtn.layout( left + btn.getW() / 2, btn.getH() + btn.getH() / 4  + btn.getH() / 2 , 0, 0);
			}
			
		}
			
		//add tip marks & use buttons last so they are drawn above the items
		for (int i=0;i < m_ButtonTip.length;i++)
		{
			addView( m_ButtonTip[i] );
			addView( m_ButtonUserItem[i] );
		}
	}
	
	///////////////////////////////////////////////////////////////////
	@Override
	public void    OnInitRes() 
	{
		int end = m_bgBtnsId.length;
	}
	
	/**
	 * Shows the tip mark and use button of every slot whose item picture has the given view id and
	 * hides them on all others, so an id that matches no slot hides them all.
	 */
	public void CheckBagItemEvent( int view_id )
	{
		   for (int i=0;i<m_ButtonItem.length;i++)
		   {
			   if( view_id == m_ButtonItem[i].getId() )
			   {
				   m_ButtonTip[i].setVisibility( View.VISIBLE );
				   m_ButtonUserItem[i].setVisibility( View.VISIBLE );
			   }
			   else
			   {
				   m_ButtonTip[i].setVisibility( View.GONE );
				   m_ButtonUserItem[i].setVisibility( View.GONE );
			   }
		   }
	}
	
	
	
	
	///////////////////////////////////////////////////////////////////
	@Override
	public void ActivateView() 
	{
	}
	
	///////////////////////////////////////////////////////////////////
	@Override
	public void OnDestoryRes() 
	{

	}
	
	///////////////////////////////////////////////////////////////////
	@Override
	protected void Render(Canvas canvas) 
	{
	}

	///////////////////////////////////////////////////////////////////
	public void setupEvent(CHomeEngine ceventListener )
	{
		int end = m_ButtonItem.length;
		for(int i = 0; i < end; i++)
		{
			// Only the item pictures get the listener; the frames, tip marks and use buttons
			// register none here.
			m_ButtonItem[i].setSingleClickListener( ceventListener );
		}
	}
	
	//取得View宽度
	public int GetTotalWidth()
	{	
		// Two rows of five slots, the first half a slot in: slot width 100 gives 100*5+50=550.
		int width = m_Point.x * ( m_BtnVisibleCounts / 2 ) + m_Point.x / 2;
		
		Log.i( "test", "top_btns_width=" + width + ",m_margin=" + m_margin );
		return width;
	}
}
