/*
 * Builds a ListView of reward lines, sized to the given point, where each line reads rank, colon,
 * reward. SetServerReward swaps in a server's reward list and asks the inner adapter to refresh;
 * the adapter reads that shared list directly.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game.Signup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midalia.land_h.plazz.cmd.Game.tagRewardDetail;
import com.midalia.new_land.R;

import java.util.ArrayList;

public class CRewardListView {
	private Context mContext;
	private ArrayList<tagRewardDetail> mRewards;
	private ListView mList;
	private CRewardAdapter mAdapter;
	public CRewardListView(Context context,int serverIndex,Point sz)
	{
		mContext=context;
		mList=new ListView(context);
		mAdapter=new CRewardAdapter();
		mList.setAdapter(mAdapter);
		mList.setLongClickable(false);
		mList.setDivider(null);
		// Width and height come from the caller's point in pixels, here the reward rectangle of
		// the popup.
		mList.setLayoutParams(new LinearLayout.LayoutParams(sz.x,sz.y));
		
		mList.setVerticalScrollBarEnabled(false);
	}
	
	public void SetServerReward(ArrayList<tagRewardDetail> rewards)
	{
		// A null or empty list leaves the previous rewards displayed.
		if(rewards==null||rewards.size()<=0)
			return;
		mRewards=rewards;
		mList.postInvalidate();
		this.mAdapter.notifyDataSetChanged();
	}
	
	
	public ListView GetListView()
	{
		return mList;
	}
	private class CRewardAdapter extends BaseAdapter
	{
		private float mTvSize=0;
		public CRewardAdapter()
		{
			// Text size is read once per adapter and applied to each new row.
			mTvSize=mContext.getResources().getDimension(R.dimen.signup_reward_txt_size);
		}
		@Override
		public int getCount() {
			// Before the first SetServerReward the count is 0, so the list shows no rows.
			return mRewards == null ? 0 : mRewards.size();
		}
		
		@Override
		public tagRewardDetail getItem(int position) {
			return mRewards == null ? null : mRewards.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(mRewards==null||getCount()==0)
				return convertView;
			// Rows are built only when the ListView has none to recycle, and recycled rows just
			// get new text below.
			if(convertView==null)
			{
				int dis1=(int)mContext.getResources().getDimension(R.dimen.signup_reward_item_padding_hor);
				int dis2=(int)mContext.getResources().getDimension(R.dimen.signup_reward_item_padding_ver);
				
				LinearLayout layout=new LinearLayout(mContext);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				
				TextView tv=new TextView(mContext);
				tv.setTextSize(this.mTvSize);
				tv.setTextColor(Color.parseColor("#c7e5e9"));
				tv.setSingleLine();
				tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				layout.addView(tv);

				// Margins are set on the same params object the TextView already holds, so they
				// take effect at the next layout.
				LinearLayout.LayoutParams pr=(LinearLayout.LayoutParams)tv.getLayoutParams();
				pr.leftMargin=dis1;
				pr.topMargin=dis2;
				pr.bottomMargin=dis2;
				convertView=layout;
				
			}
			TextView txt=(TextView)((LinearLayout)convertView).getChildAt(0);
			if(txt!=null)
			{
				StringBuilder strBuf=new StringBuilder();
				// For example, rank 1 with reward "100" yields the line "1 : 100".
				strBuf.append(mRewards.get(position).mRank).append(" : ").append(mRewards.get(position).mReward);
				txt.setText(strBuf.toString());
			}
			return convertView;
		}
		
	}
}
