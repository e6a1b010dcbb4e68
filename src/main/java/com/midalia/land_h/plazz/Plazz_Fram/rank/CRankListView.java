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

/**
 * Owns the ranking ListView and its adapter. Rows show rank, accounts and experience, each in a
 * column of the given width.
 */
public class CRankListView {
	private ListView mList;
	private CRankAdapter mAdapter;
	
	private List<RankEntity> newDatalist;

	private List<RankEntity> oldDataList;

	private Context mContext;
	
	private int width,left;
	
	
	/**
	 * Returns null until SetServerReward has received a non-empty list.
	 */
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
		mList.setLayoutParams(new LinearLayout.LayoutParams(wpSize.x, wpSize.y));
		mList.setVerticalScrollBarEnabled(false);
		this.width = width;
		this.left = left;
		
		// A transparent cache hint keeps the background visible while the list scrolls.
		mList.setCacheColorHint(Color.TRANSPARENT);
	}

	public void SetServerReward(List<RankEntity> newData) {
		// Null or empty data is ignored, so the last shown list stays.
		if (newData != null && newData.size()>0) {
			this.newDatalist = newData;
			
			mList.postInvalidate();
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
			int color = mContext.getResources().getColor(R.color.rank_list_tv_font_color_top3);
			int color1 = mContext.getResources().getColor(R.color.rank_list_tv_font_color);
			
			// With no data, convertView is returned as given, which may be null.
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
				TextView tvOrdinary = new TextView(mContext);
			
				
				tvOrdinary.setWidth(width);
				
				tvOrdinary.setGravity(Gravity.CENTER);
				tvOrdinary.setTextSize(fontSize);
				tvOrdinary.setSingleLine();
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					tvOrdinary.setLayoutParams(params);
					layout.addView(tvOrdinary);
					
					// The view holds this same params object, so changing the margins after
					// addView still takes effect.
					LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) tvOrdinary.getLayoutParams();
					tvParams.topMargin = margenTop;
					tvParams.bottomMargin = margenTop;
				}	
				
				TextView tvSubjoin = new TextView(mContext);			
				
				tvSubjoin.setWidth(width);
				tvSubjoin.setGravity(Gravity.LEFT);
				tvSubjoin.setTextSize(fontSize);
				tvSubjoin.setSingleLine();
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					tvSubjoin.setLayoutParams(params);
					layout.addView(tvSubjoin);
					
					LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) tvSubjoin.getLayoutParams();
					tvParams.topMargin = margenTop;
					tvParams.bottomMargin = margenTop;
				}
				
				

				TextView tvVIPTaxGive = new TextView(mContext);
				tvVIPTaxGive.setWidth(width);
				tvVIPTaxGive.setGravity(Gravity.CENTER);
				tvVIPTaxGive.setTextSize(fontSize);
				tvVIPTaxGive.setSingleLine();
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					tvVIPTaxGive.setLayoutParams(params);
					layout.addView(tvVIPTaxGive);
					
					LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) tvVIPTaxGive.getLayoutParams();
					tvParams.topMargin = margenTop;
					tvParams.bottomMargin = margenTop;
				}
				convertView = layout;
			}
			// Reused rows are always built by the branch above, so children 0, 1 and 2 are the
			// rank, accounts and experience columns.
			TextView tvOrdinary = (TextView) ((LinearLayout) convertView).getChildAt(0);
			TextView tvSubjoin = (TextView) ((LinearLayout) convertView).getChildAt(1);
			TextView tvVIPTaxGive = (TextView) ((LinearLayout) convertView).getChildAt(2);
			

			
			
			if (tvOrdinary != null) {
				tvOrdinary.setText(""+newDatalist.get(position).getRank());
				
				// The first three rows use the top-three color and all other rows use the normal
				// color.
				tvOrdinary.setTextColor(position<3?color:color1);
			}
			
			if (tvSubjoin != null) {
				tvSubjoin.setText(""+newDatalist.get(position).getAccounts());
				tvSubjoin.setTextColor(position<3?color:color1);
			}
		
			if (tvVIPTaxGive != null) {
				tvVIPTaxGive.setText(""+newDatalist.get(position).getExperience());
				tvVIPTaxGive.setTextColor(position<3?color:color1);
			}

			//返回行数据
			return convertView;
		}

		
	}
}
