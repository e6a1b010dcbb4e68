/*
 * Wraps a ListView and its adapter for ranking rows. SetServerReward stores a non-empty list of
 * RankEntity objects and tells the adapter the data changed. The adapter then reports the list
 * size and builds or reuses one horizontal row per entry, with rank, accounts and experience text
 * in columns of the given width. GetRankList exposes the stored list to the screen that draws the
 * captions and the user's tip.
 */
package com.midalia.land_h.plazz.Plazz_Fram.rank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midalia.new_land.R;

import java.util.List;

public class CRankListView {
	private ListView mList;
	private CRankAdapter mAdapter;
	
	/**
	 * Null until the first non-empty list arrives; GetRankList returns that null too, so callers
	 * check the adapter count first.
	 */
	private List<RankEntity> newDatalist;

	private List<RankEntity> oldDataList;

	private Context mContext;
	
	private int width,left;
	
	
	public List<RankEntity> GetRankList(){
		return newDatalist;
	}
	/**
	 * 构造函数
	 */
	public CRankListView(Context context,int nType,Point wpSize,int width,int left) {
		
		mContext = context;
		
		mList = new ListView(context);
		mAdapter = new CRankAdapter();
		mList.setAdapter(mAdapter);
		mList.setLongClickable(false);
		mList.setDivider(null);
		// The list's initial size comes from wpSize; its position is set later by the parent's
		// layout.
		mList.setLayoutParams(new LinearLayout.LayoutParams(wpSize.x, wpSize.y));
		mList.setVerticalScrollBarEnabled(false);
		this.width = width;
		this.left = left;
		
		mList.setCacheColorHint(Color.TRANSPARENT);
	}

	public void SetServerReward(List<RankEntity> newData) {
		// Null or empty input is ignored, so an empty fetch keeps the rows already shown; the
		// given list object is kept as is, not copied.
		if (newData != null && newData.size()>0) {
			this.newDatalist = newData;
			
			mList.postInvalidate();
			// Makes the ListView query getCount and getView again for the new data.
			mAdapter.notifyDataSetChanged();
		}
	}

	public ListView getmList() {
		return mList;
	}

	public void setmList(ListView mList) {
		this.mList = mList;
	}
	
	
	/**
	 * ListView的适配器
	 * */
	private class CRankAdapter extends BaseAdapter {
	
		public CRankAdapter() {
			
		}
		
		@Override
		public int getCount() {
			// Zero before any data is set, which keeps the list empty.
			return newDatalist==null?0:newDatalist.size();
		}
		
		@Override
		public RankEntity getItem(int position) {
			return newDatalist==null?null:newDatalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			float fontSize = mContext.getResources().getDimension(R.dimen.rank_list_tv_font_size);
			int top3Color = mContext.getResources().getColor(R.color.rank_list_tv_font_color_top3);
			int normalColor = mContext.getResources().getColor(R.color.rank_list_tv_font_color);
			
			if(newDatalist == null || getCount() == 0) {				
				return convertView;
			}
			//如果没有布局
			if (convertView == null) {
				
				int margenTop = (int) mContext.getResources().getDimension(R.dimen.rank_top_list_txt_margen);
				
				LinearLayout layout = new LinearLayout(mContext);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				{
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 
							AbsListView.LayoutParams.WRAP_CONTENT);
					layout.setLayoutParams(params);
				}
				
				//显示排名
				TextView tvRank = new TextView(mContext);
			
				
				tvRank.setWidth(width);
				
				tvRank.setGravity(Gravity.CENTER);
				tvRank.setTextSize(fontSize);
				tvRank.setSingleLine();
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					tvRank.setLayoutParams(params);
					layout.addView(tvRank);
					
					// The params object just set is fetched back and changed in place, so the
					// margins apply to the added view.
					LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) tvRank.getLayoutParams();
					tvParams.topMargin = margenTop;
					tvParams.bottomMargin = margenTop;
				}	
				
				TextView tvAccounts = new TextView(mContext);			
				
				tvAccounts.setWidth(width);
				tvAccounts.setGravity(Gravity.LEFT);
				tvAccounts.setTextSize(fontSize);
				tvAccounts.setSingleLine();
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					tvAccounts.setLayoutParams(params);
					layout.addView(tvAccounts);
					
					LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) tvAccounts.getLayoutParams();
					tvParams.topMargin = margenTop;
					tvParams.bottomMargin = margenTop;
				}
				
				

				TextView tvExperience = new TextView(mContext);
				tvExperience.setWidth(width);
				tvExperience.setGravity(Gravity.CENTER);
				tvExperience.setTextSize(fontSize);
				tvExperience.setSingleLine();
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					tvExperience.setLayoutParams(params);
					layout.addView(tvExperience);
					
					LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) tvExperience.getLayoutParams();
					tvParams.topMargin = margenTop;
					tvParams.bottomMargin = margenTop;
				}
				convertView = layout;
			}
			// A reused row is read by child index, so its children must stay in the order they
			// were added.
			TextView tvRank = (TextView) ((LinearLayout) convertView).getChildAt(0);
			TextView tvAccounts = (TextView) ((LinearLayout) convertView).getChildAt(1);
			TextView tvExperience = (TextView) ((LinearLayout) convertView).getChildAt(2);
			

			
			
			if (tvRank != null) {
				tvRank.setText(""+newDatalist.get(position).getRank());
				
				// Colour depends on the row position, not the rank value: positions 0, 1 and 2 use
				// the top-three colour, and position 3 onward uses the normal colour.
				tvRank.setTextColor(position<3?top3Color:normalColor);
			}
			
			if (tvAccounts != null) {
				// Concatenating with an empty string turns a null accounts value into the text
				// null instead of throwing.
				tvAccounts.setText(""+newDatalist.get(position).getAccounts());
				tvAccounts.setTextColor(position<3?top3Color:normalColor);
			}
		
			if (tvExperience != null) {
				tvExperience.setText(""+newDatalist.get(position).getExperience());
				tvExperience.setTextColor(position<3?top3Color:normalColor);
			}

			//返回行数据
			return convertView;
		}

		
	}
}
