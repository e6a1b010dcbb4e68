/*
 * Shows game rules in a scrolling popup. The inner layout parses the JSON array in
 * ClientPlazz.GAMERULES into a tree of GameRules once, when it is built. It then draws that tree
 * as coloured, indented text, wrapping long lines by character count. The scroll view places the
 * layout using GetHeight, an estimate from rule counts, not the drawn text. The field top is the
 * vertical cursor that onDraw resets and DrawRules advances line by line.
 */
package com.midalia.land_h.plazz.Plazz_Fram.PopupView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Struct.GameRules;
import com.midalia.land_h.plazz.Plazz_Struct.tagGameServer;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.new_land.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 游戏信息弹出界面
 *文件名称 :CPopGameRulesView.java	 
 *类描述  :游戏信息弹出界面 	 
 */
public class CPopGameRulesView extends ScrollView {
	/**
	 * Read from a dimension resource; the inner layout also uses it as the left margin of
	 * top-level rules and as the start of the height estimate.
	 */
	private int mPadding;
	/** 子布局 */
	private ScrollLayout mContainer;
	/** 构造 */
	public CPopGameRulesView(Context context)
	{
		super(context);
	}
	/** 构造 */
	public CPopGameRulesView(Context context,Rect mRect)
	{
		super(context);
		Resources res = context.getResources();
		mPadding = (int)getResources().getDimension(R.dimen.pop_padding);
		//创建滚动视图
		mContainer = new ScrollLayout(context);
		addView(mContainer);
        setVerticalScrollBarEnabled(false);
	}

	public void OnInitRes()
	{
	}
	
	public void OnDestoryRes()
	{
	}
	//测视自己
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)  
    {  
       // The child is measured with this view's own specs before this view measures itself.
       mContainer.measure(widthMeasureSpec, heightMeasureSpec);
       super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
   }
	/** 布局（子）*/
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The child is inset by the padding, and its bottom is the estimated content height plus
		// padding at both ends.
		mContainer.layout(mPadding, mPadding, r - l, mContainer.GetHeight()+ mPadding * 2 );
	}
	/** 绘制*/
	@Override protected void onDraw(Canvas  canvas){ 
		super.onDraw(canvas);
	}
	/** 子布局 */
	private class ScrollLayout extends LinearLayout 
	{		
        private Paint mPaint;
        /**
         * Baseline cursor shared by onDraw and DrawRules; each drawn line adds one and a half font
         * heights.
         */
        float top = 0;
        private int mTxtSize;
		private String[] colors ={ 
				"#c7e5e9",
				"#76e37c",
				"#c7e5e9",
				"#76e37c"
		};
        private tagGameServer mServer;

         /** 构造 */
        public ScrollLayout(Context context)
        {
            super(context);
            
            setWillNotDraw(false);
            Resources res = getResources();
            mTxtSize = (int)res.getDimension(R.dimen.pop_scroll_txt_size);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            
            try {
            	// With no rules text gList stays null, so onDraw shows a single placeholder word
            	// and GetHeight returns only the padding.
            	if(ClientPlazz.GAMERULES==null||ClientPlazz.GAMERULES.equals(""))return;
				JSONArray json = new JSONArray(ClientPlazz.GAMERULES);
				int ix = json.length();
				gList = new ArrayList<GameRules>();
				
				for (int i = 0; i < ix; i++) {
					Logger.i("json ++++++"+i+json.get(i));
					
						
						Logger.i("JSONObject "+i);
						JSONObject obj;
						// Each element is turned back into text and parsed again; a JSONException
						// ends the loop and keeps the rules parsed so far.
						obj = new JSONObject(json.get(i)+"");
					
					gList.add(ResolveJSON(obj));
				}
			
			} catch (JSONException e) {
				e.printStackTrace();
			}

        }
        /**
         * Builds one rule and recurses into its list array for child rules. The getters throw when
         * value, title, req or list is missing, so a leaf still needs an empty list; on such an
         * error a GameRules with none of the setters applied is returned.
         */
        private GameRules ResolveJSON(JSONObject obj)
        {
			List<GameRules> mlist = new ArrayList<GameRules>();
			GameRules s = new GameRules();

				
				String value;
				String title;
				Integer req;
				JSONArray jArry;
				try {
				
					value = obj.getString("value");
					
					title = obj.getString("title");
					req = obj.getInt("req");
					jArry = obj.getJSONArray("list");
					if(jArry!=null&&jArry.length()>0)
					for (int i = 0,ix=jArry.length(); i < ix; i++) {
						mlist.add(ResolveJSON(jArry.getJSONObject(i)));
					}
					s.setValue(value);
					s.setTitle(title);
					s.setReq(req);
					s.setList(mlist);
					return s;
				} catch (JSONException e) {
					e.printStackTrace();
				}


			return s;
		}
        /** 获取高度 */
        public int GetHeight()
        {
            // Counts one line step (1.5 font heights) per top-level rule and per direct child,
            // plus 61 more; deeper children and wrapped lines are not counted. Two rules with 3
            // and 1 children at font height 20 give padding + (6+61)*30 = padding + 2010.
            mPaint.setTextSize(mTxtSize);
            float mFontHeight = mPaint.descent() - mPaint.ascent();
            float top = mPadding;
			if(gList!=null&&gList.size()>0)
			{
			    float mSpace  = mFontHeight/2;
			    int c = 0;
			    for (int i = 0, ix = gList.size(); i < ix; i++) {
			    	c++;
			    	c+=gList.get(i).getList().size();
				}
				top+=(c+60+1) *(mFontHeight + mSpace );
			}

            return (int)(top+0.5);
        }
         @Override 
        protected void onDraw(Canvas canvas) 
        {
            mPaint.setTextSize(mTxtSize);
            mPaint.setColor(Color.parseColor("#c7e5e9"));
            float mFontHeight = mPaint.descent() - mPaint.ascent();
            float mSpace  = mFontHeight/2;
            // Reset on every draw so a redraw starts at the top; text is drawn with its baseline
            // raised by the descent.
            top = mPadding + mFontHeight;


			try{
			    if(gList!=null&&gList.size()>0)
					for (int i = 0, ix = gList.size(); i < ix; i++) {
						 DrawRules(mPadding ,0,canvas, gList.get(i));
					}
			    else
			    	canvas.drawText("无", mPadding,top - mPaint.descent(), mPaint);
			}catch(Exception e){e.printStackTrace();}



        }
         /** 画规则（递归绘制子规则）*/
		private void DrawRules(float t, int depth,Canvas canvas,GameRules rules) {
			// Depth picks the colour, and depths past 3 start the four colours over.
			mPaint.setColor(Color.parseColor( colors[depth % colors.length] ));
			float mFontHeight = mPaint.descent() - mPaint.ascent();
			float mSpace  = mFontHeight/2;
			String s;
			if(depth==0)
				s="["+rules.getTitle()+"]";
			else 
				s=rules.getTitle();
			String value = rules.getValue();
			Logger.i("val info +++"+value);
			List<GameRules> mList = rules.getList();

			

			if(value==null||"".equals(value)){
				Logger.i("val info +++"+value);
				canvas.drawText(s, t,top - mPaint.descent(), mPaint);
			}
			else
			{
				String txt = s+"："+value;//如果是支持规则 将规则合到标题中显示。
				// The limit counts characters, not pixels, and drops by 3 per level: 23 at depth
				// 0, 17 at depth 2; from depth 3 on nothing wraps.
				int len = LINE_SIZE-depth*3;
				if(txt.length()>len && depth<3)//如果没空间显示 换行
				{  
					// At depth 1 (len 20), a 4-character title in a 50-character text gives chunks
					// 0–20 and 20–36 inside the loop, then 36–50 after it.
					int a = len;
					int j = 0;
					int ix = txt.length();
					while (len < ix) {
						canvas.drawText(txt.substring(j, len), t,top - mPaint.descent(), mPaint);
						// Lines after the first are indented past the title and "：", unless the
						// title fills the line.
						if(len==a && s.length()<a)
						t+=mPaint.measureText(s+"：");
						j=len;
						// Later chunks are shorter by the title length. For example, with len 23
						// and a 5-character title, each continuation holds 18 characters. When the
						// title is as long as the line, each holds a full line.
						len+=s.length()<a ? a-s.length() : a;
						top += mFontHeight + mSpace;
					}
					canvas.drawText(txt.substring(j, ix), t,top - mPaint.descent(), mPaint);
				}
				else
				 canvas.drawText(txt, t,top - mPaint.descent(), mPaint);
			}
			top += mFontHeight + mSpace;
			if(mList!=null&&mList.size()>0)
			{
				// Children start from the current x, which already includes any wrap indent, and
				// all siblings share one depth and x.
				if(depth==3)
					t+=mPaint.measureText(s) /5;//偏移
				else
				    t+= mPaint.measureText(s) /2;//偏移
				depth++;
				
				for (GameRules r : mList) {
					DrawRules(t ,  depth , canvas, r );
				}
		   }
		}

        private List<GameRules> gList = null;
        private static final int LINE_SIZE = 23;//每行最大长度
    };
  


};
