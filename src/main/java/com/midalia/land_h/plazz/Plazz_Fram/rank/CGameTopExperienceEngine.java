/*
 * Shows the experience ranking screen. It has a TopRankViews header, a title image with three
 * column captions, a CRankListView list of rank rows and a tip about the current user's place.
 * ActivateView sends the DATA_FROM_SERVER main message tagged with this view. MainMessagedispatch
 * then posts to DATA_URL, turns each element of the returned JSON array into a RankEntity, hands
 * the list to the CRankListView and requests a redraw. Render reads that list back to choose the
 * tip, and the header's back button asks for the previously shown view.
 */
package com.midalia.land_h.plazz.Plazz_Fram.rank;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;
import LorneTro.HandleInterface.IMainMessage;
import LorneTro.UserInterface.IClientUserItem;

import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.widget.ListView;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Utility.HttpUtils;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

public class CGameTopExperienceEngine extends CViewEngine implements ISingleClickListener ,IMainMessage{

	private static final String DATA_URL = "http://api.rank.example/top/experience";
	/**
	 * Message ID used both when ActivateView sends the request and when MainMessagedispatch
	 * recognises it.
	 */
	private static final int DATA_FROM_SERVER = 10220;
	
	//标题
	private CImageEx listTitleBg;
	
	private TopRankViews rankViews;
	
	private ListView listView;
	
	private	static String tRank = "排名";
	private	static String tNickName = "昵称";
	private	static String tExperience = "积分";

	private Paint mPaint;
	
	private CRankListView ranKListView;
	
	public CGameTopExperienceEngine(Context context) {
		super(context);
		
		setWillNotDraw(false);
		
		try {
			listTitleBg = new CImageEx(context, R.drawable.top_rank_list_title);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		rankViews = new TopRankViews(context);
		addView(rankViews);
		
		Point wpSize = new Point(300, 300);
		int wpLeft = (ClientPlazz.SCREEN_WIDHT - listTitleBg.GetW())/2;
		// The title image is split into three equal columns, e.g. a 600-pixel title gives columns
		// of 200, the same width Render uses for the captions.
		int width = listTitleBg.GetW()/3;
		ranKListView = new CRankListView(getContext(), 1, wpSize, width, wpLeft);
		listView = ranKListView.getmList();
		addView(listView);
		
		mPaint = new Paint();
		
	} 
	
	@Override
	public void OnDestoryRes() {
		listTitleBg.OnReleaseImage();
		rankViews.OnDestoryRes();
		listView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void OnInitRes() {
		setBackgroundResource(R.drawable.login_bg);
		
		try {
			listTitleBg.OnReLoadImage();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		rankViews.OnInitRes();
		
		listView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void ActivateView() {
		
		PDF.SendMainMessage(DATA_FROM_SERVER, 0, GetTag(), null);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		rankViews.measure(widthMeasureSpec, heightMeasureSpec);
		listView.measure(widthMeasureSpec, heightMeasureSpec);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		int wid = ClientPlazz.SCREEN_WIDHT;
		int hei = ClientPlazz.SCREEN_HEIGHT;
		// The header spans the screen width at the top, with the height its getTopHeight()
		// returns.
		rankViews.layout(0, 0, wid, rankViews.getTopHeight());
		
		int margenTop = (int) getResources().getDimension(R.dimen.rank_top_list_title_margentop);
		r = (wid - listTitleBg.GetW())/2;
		
		// The paint gets the caption size before its metrics are read, so titleFontHeight matches
		// the caption line Render draws.
		mPaint.setTextSize(getResources().getDimension(R.dimen.rank_date_title_font_size));
		{
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			int titleFontHeight = (int) (fm.descent - fm.ascent);
			
			// The list starts below the header, the title margin, the title image and one caption
			// line, e.g. 100 + 20 + 50 + 30 gives 200; the parameters r and b are reused as the
			// list's left and top.
			b = listTitleBg.GetH()+margenTop + rankViews.getTopHeight() + titleFontHeight;
		}
		listView.layout(r, b, r+listTitleBg.GetW(), hei);
	}
	
	@Override
	protected void Render(Canvas canvas) {
		
		int ScreenW = ClientPlazz.SCREEN_WIDHT;
		int ScreenH = ClientPlazz.SCREEN_HEIGHT;
		
		int margenTop = (int) getResources().getDimension(R.dimen.rank_top_list_title_margentop);
		
		int listTileBgTop = rankViews.getTopHeight();
		int listTileBgLeft = (ScreenW-listTitleBg.GetW())/2;
		
		listTitleBg.DrawImage(canvas, listTileBgLeft, listTileBgTop + margenTop);
		
		
		float FontSize = getResources().getDimension(R.dimen.rank_date_title_font_size);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(FontSize);
		
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		int titleFontHeight = (int) (fm.descent - fm.ascent);
		int width = listTitleBg.GetW()/3;
		int top = listTileBgTop + margenTop +titleFontHeight;
		int left = listTileBgLeft;
		
		// The paint keeps its default left alignment, so each caption starts half a column into
		// its column rather than being centred in it.
		canvas.drawText(tRank, left+width/2, top, mPaint);
		canvas.drawText(tNickName, left+width/2 + width, top, mPaint);
		canvas.drawText(tExperience, left+width/2 + width*2, top, mPaint);
		
		
		// Tip colour; outside the empty-list branch the text size stays the caption size set
		// above.
		mPaint.setColor(Color.parseColor("#53af26"));
		
		int listCount = listView.getAdapter().getCount();
		String accounts = "";
		// With no current user the name stays empty and the search for the user below is skipped.
		IClientUserItem userItem= ClientPlazz.GetKernel().GetMeUserItem();
		if (userItem != null) {
			accounts = userItem.GetNickName();
		}
		String tip = "暂 无 排 名 信 息";
		if (listCount == 0) {
		
			mPaint.setTextSize(getResources().getDimension(R.dimen.rank_tip_font_size));
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			int txtHeight = (int) (mPaint.descent() - mPaint.ascent());
			top = listTileBgTop +margenTop + rankViews.getTopHeight() +txtHeight/2;
			// Centres the tip by its measured width; drawing at top minus the negative ascent puts
			// the text's top edge at top.
			left = (ScreenW - (int)mPaint.measureText(tip))/2;
			
			canvas.drawText(tip, left, top-mPaint.ascent(), mPaint);
		}else{
			tip = "您 未 能 进 榜，继 续 努 力 ;";
			boolean hasMe = false;
			
			// Only a non-empty nickname is searched for, which also means userItem is non-null
			// when its experience is read below.
			if(accounts.trim().length() >0){
				List<RankEntity> list = ranKListView.GetRankList();
				int size = list.size();
				for (int i = 0; i < size; i++) {
					RankEntity rankEntity = list.get(i);
					// The first entry whose accounts equals the nickname decides the tip, giving
					// its experience and rank.
					if(rankEntity.getAccounts().equals(accounts)){
						hasMe = true;
						tip = "您 当 前 积 分 "
								+ rankEntity.getExperience()
								+ ", 排 名 : "
								+ rankEntity.getRank();
						break;
					}
				}
				
				// Not in the list: the user's current experience is appended to the not-ranked
				// text.
				if (!hasMe) {
					tip += "您 当 前 积 分 "
							+ userItem.GetUserExperience();
					
				}
			}
			
			int txtHeight = (int) (mPaint.descent() - mPaint.ascent());
			// Drawn two text lines below the title area's top, starting half a column into the
			// first column.
			top = listTileBgTop + margenTop +txtHeight*2;
			canvas.drawText(tip, left+width/2, top-mPaint.ascent(), mPaint);
		}
	}

	@Override
	public boolean onSingleClick(View v, Object object) {
		int id = v.getId();
		// Only the header's back button is handled; any other view ID falls through.
		if (id == rankViews.getImgBtnBack().getId()) {
			int lastID = ((ClientPlazz)ClientPlazz.GetInstance()).getM_nLastViewStatus();
			// Goes back to the view shown before this one.
			PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, lastID, null);
		}
		return false;
	}

	@Override
	public void MainMessagedispatch(int mainID, int subID, Object object) {

		String s = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(); 
	
		switch (mainID) {
		case DATA_FROM_SERVER:
			
			try{   
				//建立HTTP Post联机    
				s = HttpUtils.doPost(params, DATA_URL);
				JSONArray array = new JSONArray(s);
				// An empty array also leaves the current rows in place.
				if (array != null && array.length() != 0) {
					List<RankEntity> list = new ArrayList<RankEntity>();
					
					int size = array.length();
					for (int i = 0; i < size; i++) {
						RankEntity rankEntity = new RankEntity(array.get(i).toString());
						list.add(rankEntity);
					}
					
					ranKListView.SetServerReward(list);
					// postInvalidate may be called from any thread; the redraw runs later on the
					// UI thread.
					postInvalidate();
				}
				

			} catch(Exception e) {
				e.printStackTrace();
			}
		
			break;
	
		default:
			break;
		}
	}
}
