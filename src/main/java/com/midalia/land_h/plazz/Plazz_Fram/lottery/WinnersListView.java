/*
 * Builds a ListView of winners with no divider and no scrollbar, and feeds it through an inner
 * BaseAdapter that reads the shared datalist field. Each row is a horizontal layout with the
 * nickname on the left and the award on the right, each taking half of the width passed in.
 * Callers add the view from getmList to their layout and hand over entries with setDatalist. They
 * then refresh the rows through the adapter from getmAdapter, because setting the list alone does
 * not notify the ListView.
 */
package com.midalia.land_h.plazz.Plazz_Fram.lottery;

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

public class WinnersListView {
	private Context mContext;
	private ListView mList;
	private List<WinnersEntity> datalist;
	private CWinnersAdapter mAdapter;

	private int width;
	private int left;
	
	public WinnersListView(){
	}
	
	/**
	 * rect gives the list's width and height as LinearLayout parameters, so the parent is expected
	 * to be a LinearLayout. w is the row width that is later split between the two text views;
	 * index is not read.
	 */
	public WinnersListView(Context context,int index,Point rect,int w,int interval){
		mContext = context;
		mList = new ListView(context);
		mAdapter = new CWinnersAdapter();
		mList.setAdapter(mAdapter);
		mList.setLongClickable(false);
		mList.setDivider(null);
		mList.setLayoutParams(new LinearLayout.LayoutParams(rect.x,rect.y) );
		mList.setVerticalScrollBarEnabled(false); //去掉列表滚动条  
		
		this.width = w;
		this.left = interval;
		mList.setCacheColorHint(Color.TRANSPARENT);//这样可以防止拖动的时候背景会变黑色
	}
	
	public ListView getmList() {
		return mList;
	}
	public void setmList(ListView mList) {
		this.mList = mList;
	}
	public List<WinnersEntity> getDatalist() {
		return datalist;
	}
	public void setDatalist(List<WinnersEntity> datalist) {
		this.datalist = datalist;		
	}
	public CWinnersAdapter getmAdapter(){
		return mAdapter;
	}
	
	class CWinnersAdapter extends BaseAdapter {
	   @Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows before setDatalist is
			// called.
			return datalist == null ? 0 : datalist.size();
		}
		@Override
		public Object getItem(int position) {
			return datalist == null ? null : datalist.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(datalist == null || getCount() == 0){
				return convertView;
			}
			// The font size and vertical margin are read from dimension resources on every call.
			// The same margin is applied above and below both text views.
			float tvSize = mContext.getResources().getDimension(R.dimen.winner_list_tv_font_size);
			int top = (int) mContext.getResources().getDimension(R.dimen.winner_top_list_txt_margen);
			// New rows are built only when the ListView passes no recycled view. A recycled row
			// keeps the layout built here and only has its texts replaced below.
			if (convertView == null) {
				//容器
				LinearLayout linearLayout = new LinearLayout(mContext);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				
				TextView tvNickName = new TextView(mContext);
				// Each text view gets half of w: for example, w = 600 gives 300 pixels for the
				// name and 300 for the award.
				tvNickName.setWidth(width/2);
				tvNickName.setGravity(Gravity.LEFT);
				tvNickName.setTextSize(tvSize);
				tvNickName.setTextColor(mContext.getResources().getColor(R.color.winner_list_tv_font_color));
				tvNickName.setSingleLine();
				tvNickName.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				linearLayout.addView(tvNickName);
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)tvNickName.getLayoutParams();
				param.topMargin = top;
				param.bottomMargin = top;
				
				TextView tvAward = new TextView(mContext);
				tvAward.setWidth(width/2);
				tvAward.setGravity(Gravity.RIGHT);
				tvAward.setTextSize(tvSize);
				tvAward.setTextColor(mContext.getResources().getColor(R.color.winner_list_tv_font_color));
				tvAward.setSingleLine();
				tvAward.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				linearLayout.addView(tvAward);
				param = (LinearLayout.LayoutParams)tvAward.getLayoutParams();
				param.topMargin = top;
				param.bottomMargin = top;				
				
				convertView = linearLayout;
			}
			
			LinearLayout linearLayout = (LinearLayout)convertView;
			// Children 0 and 1 are the nickname and award views, in the order they were added
			// above.
			TextView tvNickName = (TextView)linearLayout.getChildAt(0);
			TextView tvAward = (TextView)linearLayout.getChildAt(1);
			if (tvNickName != null){
				String nickname = datalist.get(position).getNickname();
				// Names longer than 8 characters keep their first 7 and get "..": "abcdefghij"
				// shows as "abcdefg..". A row with no name shows none.
				if (nickname != null && nickname.length() > 8) {
					nickname = nickname.substring(0,7)+"..";
				}
				tvNickName.setText(nickname);
			}
			if (tvAward != null) {
				tvAward.setText(""+datalist.get(position).getAward());
			}
			return convertView;
		}
	}

}
