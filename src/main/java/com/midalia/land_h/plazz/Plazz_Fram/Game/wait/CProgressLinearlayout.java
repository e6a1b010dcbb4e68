/*
 * Animates a horizontal row of CProgressView dots as a running light. addProgressView adds the
 * dots and adds up the row's size in m_Size, which the wait engine uses in layout. startProgress
 * starts a Timer whose ticks post Handler messages, and each message calls progress with a rising
 * index: it lights one dot and dims the one before it. stopProgress cancels the timer and resets
 * the index. The engine then removes the children, so addProgressView must run again before the
 * next start.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game.wait;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.midalia.new_land.R;

import java.util.Timer;
import java.util.TimerTask;

public class CProgressLinearlayout extends LinearLayout {

	/**
	 * Both constructors set this to 6; it is the number of dots and the modulus for positions.
	 */
	private int m_ProgressViewCount;

	private Timer m_Timer;
	private int m_Index;
	private boolean m_Run;
	private Point m_Size;
	
	public CProgressLinearlayout(Context context) {
		super(context);
		m_ProgressViewCount = 6;
		setOrientation(HORIZONTAL);
		m_Size = new Point();
	}

	public CProgressLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_ProgressViewCount = 6;
		setOrientation(HORIZONTAL);
		m_Size = new Point();
	}

	public void addProgressView(){
		int left = (int) getResources().getDimension(R.dimen.game_match_table_progress_margin);
		for(int i = 0; i < m_ProgressViewCount;i++){
			CProgressView pv = new CProgressView(getContext());
			int size = pv.GetWidth();
			pv.setLayoutParams(new LinearLayout.LayoutParams(size,size));
			addView(pv);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) pv.getLayoutParams();
			if(i == 0){
				// The first dot sets the size to one dot square, and each later dot adds its
				// margin and width; for dot 20 and margin 10, six dots are 20 + 5*30 = 170 wide.
				m_Size.set(size, size);
			}else{
				param.leftMargin = left;
				m_Size.x = m_Size.x + left + size;
			}
		}
	}
	
	public Point GetLayoutSize(){
		return m_Size;
	}
	
	public void startProgress() {	
		m_Timer = new Timer();
		m_Timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		}, 1000, 100);
	}

	/**
	 * Drops queued ticks, and a tick the timer thread posts later finds no timer. The final
	 * progress call with m_Run false only dims the last lit dot.
	 */
	public void stopProgress() {
		if (m_Timer != null) {
			m_Timer.cancel();
			m_Timer.purge();
			m_Timer = null;
		}
		mHandler.removeMessages(0);
		m_Run = false;
		progress(m_Index);
		m_Index = 0;
	}

	public void progress(int index) {
		// Index 0 sets m_Run and lights dot 0 without dimming another; index 7 maps to position 1
		// and dims dot 0.
		int position = index % m_ProgressViewCount;
		if(index == 0){
			m_Run = true;
		}else{
			int pre_pos = getPreviousPos(position);
			CProgressView pv = (CProgressView) getChildAt(pre_pos);
			pv.setProgressAlpha(false);
			pv.invalidate();
			if(!m_Run){
				return;
			}
		}
		CProgressView pv = (CProgressView) getChildAt(position);
		pv.setProgressAlpha(true);//设置透明度
		pv.invalidate();
	}

	private int getPreviousPos(int pos) {
		int i = pos - 1;
		return i == -1 ? m_ProgressViewCount - 1 : i;
	}

	/**
	 * Created with no Looper argument, so messages are handled on the looper of the thread that
	 * builds this layout.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0 && m_Timer != null){
				progress(m_Index++);
			}
		};
	};
}
