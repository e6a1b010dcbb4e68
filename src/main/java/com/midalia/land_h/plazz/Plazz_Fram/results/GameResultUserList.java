/*
 * Hosts three per-player result rows stacked vertically and passes each call on to them.
 * Construction gives the side flag to every row. Resource init and release, and measuring, are
 * forwarded to all three. SetGameResult hands one list entry to each row, and that row then
 * redraws itself; the container draws nothing of its own.
 */
package com.midalia.land_h.plazz.Plazz_Fram.results;

import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Canvas;

import com.midalia.new_land.R;

import java.util.ArrayList;

public class GameResultUserList  extends CViewEngine {

    private GameResultUserView userView;
    private GameResultUserView userView1;
    private GameResultUserView userView2;

    private boolean flag;


    public GameResultUserList(Context context) {
        this(context, false);
    }

    /**
     * The flag given here fixes each row's layout side. This view's own flag field starts false
     * regardless, and setFlag later changes only that field, not the rows.
     */
    public GameResultUserList(Context context, boolean flag) {
        super(context);
        this.setWillNotDraw(false);
        userView = new GameResultUserView(context);
        userView.setFlag(flag);
        addView(userView);
        userView1 = new GameResultUserView(context);
        userView1.setFlag(flag);
        addView(userView1);
        userView2 = new GameResultUserView(context);
        userView2.setFlag(flag);
        addView(userView2);
        this.flag = false;
    }

    @Override
    public void ActivateView() {

    }

    @Override
    public void OnDestoryRes() {
        userView.OnDestoryRes();
        userView1.OnDestoryRes();
        userView2.OnDestoryRes();
    }

    @Override
    public void OnInitRes() {
        userView.OnInitRes();
        userView1.OnInitRes();
        userView2.OnInitRes();
    }

    @Override
    protected  void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        // Children are measured with the parent's specs before the parent measures itself, so each
        // row has a measured size before onLayout places it.
        userView.measure(widthMeasureSpec,heightMeasureSpec);
        userView1.measure(widthMeasureSpec,heightMeasureSpec);
        userView2.measure(widthMeasureSpec,heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected  void onLayout(boolean changed,int left,int top,int right, int bottom){
        super.onLayout(changed,left,top,right,bottom);

        int width = (int)this.getResources().getDimension(R.dimen.game_result_rect_width);
        int height = (int)this.getResources().getDimension(R.dimen.game_result_item_height);

        // 三个子视图纵向依次排列，坐标相对于父布局
        userView.layout(0,0,width,height);
        // Each row is offset by one item height: with a height of 100 px the rows span 0–100,
        // 100–200 and 200–300.
        userView1.layout(0,height,width,height*2);
        userView2.layout(0,height*2,width,height*3);
    }



    @Override
    protected void Render(Canvas canvas) {



    }

    public  boolean isFlag() {
        return flag;
    }

    public  void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * A null list resets every row to its placeholder text and rank -1. Otherwise the list must
     * hold at least three entries, or get(2) throws IndexOutOfBoundsException; entries after the
     * third are ignored.
     */
    public void SetGameResult(ArrayList<tagGameResult> vGameResult){
        if (vGameResult == null) {
            userView.SetGameResult(null);
            userView1.SetGameResult(null);
            userView2.SetGameResult(null);
        } else {
            userView.SetGameResult(vGameResult.get(0));
            userView1.SetGameResult(vGameResult.get(1));
            userView2.SetGameResult(vGameResult.get(2));
        }

    }
}
