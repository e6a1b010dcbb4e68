/*
 * Shows a full-screen popup for a daily draw: a ring of up to eight prize tiles around a start
 * button, plus a close button and a winners list. A tap on start posts the user ID on a worker
 * thread, and the reply reaches the view's Handler, which stores the server's chosen tile and
 * clears stopRoter. A long-lived spin thread then steps the highlight round the ring, speeding up
 * and then slowing down, blinks it, and asks the Handler to settle the draw. The window, the view,
 * the start button and the thread references are static, so ShowPopView refuses to open a second
 * popup while one is showing. ShowPopView must run before StartWinner, and DismissPopView or the
 * dismiss listener tears everything down.
 */
package com.midalia.land_h.plazz.Plazz_Fram.lottery;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;
import LorneTro.UserInterface.IClientUserItem;

import DalraRio.View.ButtonView.CImageButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Interface.IClientKernelEx;
import com.midalia.land_h.plazz.Plazz_Utility.HttpUtils;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EveryDayLotteryPopupView extends ViewGroup {

    private static final String LOTTERY_RESULT_URL = "lottery/result";

    private static final String LOTTERY_SETTLEMENT_URL = "lottery/settlement";

    private static final String LOTTERY_AWARDWINNER_URL = "lottery/winner";

    /**
     * Keys read from the JSON reply in Handler code 4: returenCode picks the outcome, resultId
     * fills resultId, num fills selectedIndex and lotteryNumber fills lotteryNums.
     */
    private static final String LOTTERY_RETURNCODE = "returenCode";

    private static final String LOTTERY_RESULTID = "resultId";

    private static final String LOTTERY_RESULT_INDEX = "lotteryNumber";

    private static final String LOTTERY_RESULT_NUM = "num";

    /**
     * 背景
     */
    private CImageEx lotteryBg;

    private CImageEx listViewBg;

    /**
     * 关闭
     */
    private CImageButton closeBtn;

    private List<LotteryItem> list;

    /**
     * Static, so ShowPopView can check whether a popup is already showing and DismissPopView can
     * close it without an instance.
     */
    private static PopupWindow mWindow;

    private static EveryDayLotteryPopupView dayLotteryPopupView;

    /**
     * The background's rectangle in screen coordinates, set by OnInitPosition and used as the
     * origin for both layout and drawing.
     */
    private Rect mContentBgRect;

    private AwardItem[] awardItems;

    private static final int[] awardIds = new int[] {
            R.drawable.everyday_award_10_gold,
            R.drawable.everyday_award_20_gold,
            R.drawable.everyday_award_100_gold,
            R.drawable.everyday_award_200_gold,
            R.drawable.everyday_award_10_ingot,
            R.drawable.everyday_award_1_calls,
            R.drawable.everyday_award_500_integral,
            R.drawable.everyday_award_1000_integral
    };

    /**
     * Start-button images, indexed by lotteryNums capped at BTN_MAX_INDEX; for example,
     * lotteryNums 5 uses index 2.
     */
    private static final int[] btnIds = new int[] {
            R.drawable.everday_begin_lottery_0,
            R.drawable.everday_begin_lottery_3,
            R.drawable.everday_begin_lottery_4,
    };

    private static final int BTN_MAX_INDEX = 2;

    private static CImageButton beginLottery;

    /**
     * 56 steps equals 7 laps only while there are exactly 8 tiles. The spin rounds it down to whole
     * laps of the tiles there are.
     */
    private static final int MIN_TURE = 56;// 最少圈数

    /**
     * The spin loop keeps running only while this still refers to its own thread, so a newer
     * constructor or a dismiss makes an older loop exit.
     */
    private static volatile Thread lotteryThread;

    /**
     * Set by the constructor and cleared on dismiss; the spin loop runs only while it is true.
     */
    private static volatile boolean lotteryFlag = false;

    private static Thread winnersThread;

    private WinnersListView winnersListView;

    private ListView listView;

    private int mWidth;

    private int mHeight;

    private int mPadding;

    /**
     * True keeps the spin thread idle. A successful code 4 reply clears it, and the loop sets it
     * again when it posts the settle message.
     */
    private volatile boolean stopRoter = true;

    /**
     * Starts from the constructor argument and is replaced by the server's lotteryNumber plus one;
     * it only chooses the start-button image.
     */
    private int lotteryNums;

    private String API_WEB_ROOT = "";

    private ISingleClickListener mListener = new ISingleClickListener() {

        @Override
        public boolean onSingleClick(View view, Object o) {

            boolean bKill = true;
            int id = view.getId();
            if (id == beginLottery.getId()) {
                // Each spin starts from the slowest delay, which the loop lowers by 100 ms on each
                // of the first eight steps.
                sleepTime = 850;
                // The request runs off the UI thread; the button takes no second tap until its
                // reply is handled.
                beginLottery.setClickable(false);
                new Thread(new BeginLottery()).start();
            } else if (id == closeBtn.getId()) {
                DismissPopView();
            } else {
                bKill = false;
            }
            // True only for the start and close buttons; any other view id returns false.
            return bKill;
        }
    };

    public EveryDayLotteryPopupView(Context context) {
        super(context);
        // ViewGroup skips onDraw by default, and this is needed for the background image to be
        // painted.
        setWillNotDraw(false);
        // Set before the spin thread starts, since that loop exits as soon as it reads this as
        // false.
        lotteryFlag = true;
        API_WEB_ROOT = getResources().getString(R.string.api_url);
    }

    public EveryDayLotteryPopupView(Context context, List<LotteryItem> list, int lotteryNums) {
        this(context);
        Logger.d("now_time:" + System.currentTimeMillis());
        this.lotteryNums = lotteryNums;
        this.list = list;
        int size = list.size();
        // At most eight tiles are built, matching the eight ring cells that onLayout positions.
        size = size > 8 ? 8 : size;

        // Clears any earlier draw state, since a new view starts a fresh wheel.
        resultId = -1;
        selectedIndex = -1;
        currentIndex = 0;

        try {
            Logger.d("now_time:" + System.currentTimeMillis());
            lotteryBg = new CImageEx(context, R.drawable.everyday_lottery_bg);
            Logger.d("now_time:" + System.currentTimeMillis());
            listViewBg = new CImageEx(context, R.drawable.everyday_listview_bg);
            Logger.d("now_time:" + System.currentTimeMillis());
            awardItems = new AwardItem[size];
            for (int i = 0; i < size; i++) {
                LotteryItem item = list.get(i);
                int sourceId = getSourceId(item);
                awardItems[i] = new AwardItem(context,
                        item.getTitle(),
                        item.getId(),
                        sourceId);
                addView(awardItems[i]);
            }
            Logger.d("now_time:" + System.currentTimeMillis());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Caps lotteryNums to a valid btnIds index; for example, 1 picks the second image and 7
        // picks the third.
        int index = lotteryNums > BTN_MAX_INDEX ? BTN_MAX_INDEX : lotteryNums;

        beginLottery = new CImageButton(context, btnIds[index]);
        beginLottery.setText("dddd");
        beginLottery.setImageStatus(1);
        beginLottery.setSingleClickListener(mListener);
        addView(beginLottery);

        closeBtn = new CImageButton(context, R.drawable.close_1);
        closeBtn.setImageStatus(1);
        closeBtn.setSingleClickListener(mListener);
        addView(closeBtn);
        // Reads lotteryBg's size, so it has to run after the background image is loaded above.
        OnInitPosition();
        // The spin thread starts now but idles while stopRoter is true. The winners thread is only
        // created here and is started by StartWinner.
        lotteryThread = new Thread(new ChangeItemThread());
        winnersThread = new Thread(new WinnersList());
        lotteryThread.start();
        Point point = new Point(listViewBg.GetW(), listViewBg.GetH());
        Logger.d("now_time:" + System.currentTimeMillis());
        winnersListView = new WinnersListView(getContext(), 1, point, listViewBg.GetW(), 0);
        listView = winnersListView.getmList();
        addView(listView);
        Logger.d("now_time:" + System.currentTimeMillis());
    }

    /**
     * Reloads the images and shows the children again; ShowPopView calls it right after
     * construction.
     */
    public void OnInitRes() {

        try {
            lotteryBg.OnReLoadImage();
            listViewBg.OnReLoadImage();

            for (AwardItem ai : awardItems) {
                ai.OnInitRes();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        beginLottery.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Counterpart that the dismiss listener calls: it releases the images and hides the children.
     */
    public void OnDestoryRes() {
        lotteryBg.OnReleaseImage();
        listViewBg.OnReleaseImage();
        beginLottery.setVisibility(View.INVISIBLE);
        closeBtn.setVisibility(View.INVISIBLE);
        for (AwardItem ai : awardItems) {
            ai.OnDestoryRes();
        }
        listView.setVisibility(View.INVISIBLE);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (AwardItem ai : awardItems) {
            ai.measure(widthMeasureSpec, heightMeasureSpec);
        }
        listView.measure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured with this view's own specs first, then ViewGroup sets this view's
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int containerLeft = mContentBgRect.left;
        int containerTop = mContentBgRect.top;
        int containerPTop = getIntDimension(R.dimen.everyday_lottery_margin_top);
        int containerPLeft = getIntDimension(R.dimen.everyday_lottery_margin_left);
        int itemPaddingBottom = getIntDimension(R.dimen.everyday_lottery_award_margin_bottom);
        int itemPaddingRight = getIntDimension(R.dimen.everyday_lottery_award_margin_right);

        // Every ring cell takes the start button's size plus the margins, so tiles and button
        // share one cell size.
        int itemWidth = beginLottery.getW() + itemPaddingRight;
        int itemHeight = beginLottery.getH() + itemPaddingBottom;

        // The button goes in the centre cell of a 3x3 grid, one cell right of and one cell below
        // the first tile.
        int Btnleft = containerLeft + containerPLeft + itemWidth;
        int Btntop = containerTop + containerPTop + itemHeight;

        beginLottery.layout(Btnleft, Btntop, Btnleft + itemWidth, Btntop + itemHeight);

        int left = containerLeft + containerPLeft;
        int top = containerTop + containerPTop;

        // Tiles run clockwise round the grid: 0 to 2 along the top row, 3 at right middle, 4 at
        // bottom right, 5 at bottom middle, 6 at bottom left and 7 at left middle. Each step of
        // currentIndex therefore moves the highlight one cell clockwise.
        for (int i = 0; i < list.size(); i++) {
            if (i < 3) {
                awardItems[i].layout(left + (i) * itemWidth, top, left + (i + 1) * itemWidth, top
                        + itemHeight);
            }
            if (i == 3) {
                awardItems[i].layout(left + 2 * itemWidth, top + itemHeight,
                        itemWidth * 3 + left, itemHeight * 2 + top);
            }

            if (i == 4) {
                awardItems[i].layout(left + 2 * itemWidth, top + 2 * itemHeight,
                        itemWidth * 3 + left, itemHeight * 3 + top);
            }

            if (i == 5) {
                awardItems[i].layout(left + itemWidth, top + 2 * itemHeight, itemWidth * 2 + left,
                        itemHeight * 3 + top);
            }
            if (i == 6) {
                awardItems[i].layout(left, top + 2 * itemHeight, left + itemWidth, itemHeight * 3
                        + top);
            }
            if (i == 7) {
                awardItems[i].layout(left, top + itemHeight, left + itemWidth, itemHeight * 2 + top);
            }

        }

        // Anchored at the background's right edge, with its top half a button height below the
        // background's top.
        closeBtn.layout(lotteryBg.GetW() + containerLeft - closeBtn.getW(),
                closeBtn.getH() / 2 + containerTop, lotteryBg.GetW() + containerLeft
                        + closeBtn.getW(), closeBtn.getH() * 3 / 2 + containerTop);

        // Placed at three fifths of the background width plus 30 px, and three tenths of its
        // height; a 1000x600 background puts it 630 px right and 180 px down from the background's
        // corner.
        int listViewleft = (lotteryBg.GetW() * 3) / 5 + containerLeft + 30;

        int listViewTop = containerTop + lotteryBg.GetH() * 3 / 10;
        listView.layout(listViewleft, listViewTop, listViewleft + listViewBg.GetW(), listViewTop
                + listViewBg.GetH());

    }

    /**
     * Centres the background on the screen; a 1280x720 screen and a 1000x600 background give the
     * rectangle (140, 60, 1140, 660).
     */
    private void OnInitPosition() {

        int ScreenW = ClientPlazz.SCREEN_WIDHT;
        int ScreenH = ClientPlazz.SCREEN_HEIGHT;

        mWidth = lotteryBg.GetW();
        mHeight = lotteryBg.GetH();

        int left = (ScreenW - mWidth) / 2;
        int top = (ScreenH - mHeight) / 2;
        int right = left + mWidth;
        int bottom = top + mHeight;

        mContentBgRect = new Rect(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = mContentBgRect.left;
        int top = mContentBgRect.top;
        lotteryBg.DrawImage(canvas, left, top);

    }

    public static void ShowPopView(Context context, List<LotteryItem> list, int lotteryNums,
            View parent) {
        try {
            // Returning here also skips StartWinner, so a second call while the popup is showing
            // starts no thread.
            if (mWindow != null && mWindow.isShowing()) {
                return;
            }
            dayLotteryPopupView = new EveryDayLotteryPopupView(context, list, lotteryNums);
            dayLotteryPopupView.OnInitRes();
            mWindow = new PopupWindow();
            GradientDrawable background = new GradientDrawable();
            // A semi-transparent black backdrop, with alpha 0x99 (about 60%), covers the whole
            // screen behind the background.
            background.setColor(Color.parseColor("#99000000"));
            mWindow.setBackgroundDrawable(background);
            mWindow.setContentView(dayLotteryPopupView);
            // The window fills the screen, so this view's coordinates match the screen coordinates
            // used by mContentBgRect.
            mWindow.setWidth(ClientPlazz.SCREEN_WIDHT);
            mWindow.setHeight(ClientPlazz.SCREEN_HEIGHT);
            mWindow.setFocusable(true);

            mWindow.showAtLocation(parent,
                    Gravity.CENTER, 0, 0);
            // On any dismiss, this releases the view's images and clears the static flag and
            // thread references, so the spin loop exits at its next check.
            mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    dayLotteryPopupView.OnDestoryRes();
                    dayLotteryPopupView = null;
                    mWindow.dismiss();
                    winnersThread = null;
                    lotteryFlag = false;
                    lotteryThread = null;

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached after an exception inside the try, in which case winnersThread is whatever
        // the last constructor created.
        StartWinner();
    }

    private int getIntDimension(int id) {
        return (int) getResources().getDimension(id);
    }

    /**
     * Clearing lotteryFlag and lotteryThread ends the spin loop at its next check. A loop that is
     * asleep finishes the sleep first and may still post one message.
     */
    public static void DismissPopView() {
        try {
            if (mWindow != null) {
                winnersThread = null;
                lotteryFlag = false;
                lotteryThread = null;
                mWindow.dismiss();
                mWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an item's type and amount to a tile image; for example, type 1 with amount 30 gets
     * everyday_award_100_gold, and type 4 with amount 150 gets everyday_award_1000_integral.
     */
    private int getSourceId(LotteryItem item) {
        int sourceId = R.drawable.everyday_award_10_gold;
        int awardNum = item.getAwardNum();
        switch (item.getType()) {
            // Type 1 has three bands: up to 10, 11 to 50, and above 50.
            case 1:
                if (awardNum <= 10) {
                    sourceId = R.drawable.everyday_award_10_gold;
                } else if (awardNum > 10 && awardNum <= 50) {
                    sourceId = R.drawable.everyday_award_100_gold;
                } else {
                    sourceId = R.drawable.everyday_award_200_gold;
                }
                break;
            case 2:
                if (awardNum <= 5) {
                    sourceId = R.drawable.everyday_award_10_ingot;
                } else if (awardNum > 5) {
                    sourceId = R.drawable.everyday_award_20_ingot;
                }
                break;
            case 3:

                sourceId = R.drawable.everyday_award_1_calls;

                break;
            case 4:
                if (awardNum <= 100) {
                    sourceId = R.drawable.everyday_award_500_integral;
                } else if (awardNum > 100) {
                    sourceId = R.drawable.everyday_award_1000_integral;
                }
                break;
            // An unknown type keeps the everyday_award_10_gold image set at the top.
            default:
                break;
        }
        return sourceId;
    }

    // 转动间隔（毫秒）
    private int sleepTime = 850;

    // 结束的时候预留的闪烁次数
    private int flashingTimes = 5;

    /**
     * Counts steps, not tiles; the highlighted tile is currentIndex % awardItems.length.
     */
    private int currentIndex;

    /**
     * The server's num from the code 4 reply, or -1 before any draw; the spin stops on this tile.
     */
    private int selectedIndex;

    /**
     * Set from the code 4 reply and reset to -1 when a draw settles.
     */
    private int resultId;

    /**
     * Clears the first selected tile it finds, then selects index modulo the tile count; with 8
     * tiles, index 10 highlights tile 2.
     */
    private void changeItem(int index) {

        if (awardItems == null || awardItems.length == 0) {
            return;
        }
        for (AwardItem awardItem : awardItems) {
            if (awardItem.isSelect()) {

                awardItem.setSelect(false);
                awardItem.postInvalidate();
                break;
            }
        }
        awardItems[index % awardItems.length].setSelect(true);
        awardItems[index % awardItems.length].postInvalidate();

    }

    /**
     * Used only while blinking: it turns off any other selected tile and then inverts the target
     * tile's selection. Five calls leave the tile's state flipped an odd number of times.
     */
    private void Flashing(int index) {

        for (AwardItem awardItem : awardItems) {
            if (awardItem.isSelect()
                    && awardItems[index % awardItems.length].getId() != awardItem.getId()) {
                awardItem.setSelect(false);
                awardItem.postInvalidate();
                break;
            }
        }
        awardItems[index % awardItems.length].setSelect(!awardItems[index % awardItems.length]
                .isSelect());
        awardItems[index % awardItems.length].postInvalidate();

    }

    /**
     * Drives the wheel off the UI thread. It loops while the static lotteryFlag is set and it is
     * still the lotteryThread, and posts one message per step. Code 1 moves the highlight, 2
     * toggles it while blinking, and 3 settles the draw, after which it sets stopRoter itself.
     * Steps are only produced while stopRoter is false.
     */
    class ChangeItemThread implements Runnable {
        @Override
        public void run() {
            try {
                while (lotteryFlag && lotteryThread == Thread.currentThread()) {

                    if (!stopRoter) {
                        Message msg = new Message();
                        msg.what = 1;

                        // During steps 0 to 7 the delay drops from 850 by 100 per step, so the
                        // eighth step sleeps 50 ms, and that speed holds until step 49.
                        if (currentIndex < 8) {
                            sleepTime = sleepTime - 100;

                        }

                        // During steps 49 to 56 the delay rises by 100 per step, back to 850 ms,
                        // which then carries on through the rest of the lap and the blinks.
                        if (currentIndex > 48 && currentIndex <= 56) {
                            sleepTime = sleepTime + 100;

                        }

                        // The wheel stops at selectedIndex + 56, less 56's remainder by the tile
                        // count. That is whole laps, so currentIndex % tiles then equals
                        // selectedIndex % tiles, and the highlight lands on the tile the server
                        // picked. Example: 8 tiles and selectedIndex 3 stop at step 59, and 59 % 8
                        // is 3; 6 tiles stop at step 57, and 57 % 6 is 3.
                        if (currentIndex >= selectedIndex + MIN_TURE - MIN_TURE % awardItems.length) {
                            // Once stopped, currentIndex no longer advances. Passes with
                            // flashingTimes 5 down to 1 each post a blink (code 2) after one
                            // delay, for five blinks in all.
                            if (flashingTimes > 0) {
                                msg.what = 2;
                                Thread.sleep(sleepTime);
                            }
                            // The sixth pass posts the settle message at once, without sleeping,
                            // and stopRoter idles the loop before the count drops to -1.
                            if (flashingTimes == 0) {
                                msg.what = 3;
                                stopRoter = true;
                            }
                            flashingTimes--;

                        } else {

                            Thread.sleep(sleepTime);
                            currentIndex++;
                        }

                        // Every productive pass posts exactly one message, so the Handler sees
                        // moves, then blinks, then one settle.
                        handler.sendMessage(msg);

                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the winners list once on its own thread and passes the raw reply to Handler code 5.
     */
    class WinnersList implements Runnable {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = HttpUtils.doGet(API_WEB_ROOT + LOTTERY_AWARDWINNER_URL);
            handler.sendMessage(msg);
        }
    }

    /**
     * Starts the thread built by the latest constructor. A Java Thread can be started only once,
     * and the reference is null after a dismiss, so this must follow a ShowPopView that built a
     * new view.
     */
    public static void StartWinner() {
        winnersThread.start();
    }

    /**
     * A Handler built without a looper binds to the looper of the thread that constructs the view.
     * Every case here runs on that thread. The HTTP calls for 4 and 5 are made before, on the
     * threads of BeginLottery and WinnersList, which pass the reply in obj. Code 4 reads the
     * server's result, and code 5 loads the winners list.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {

                changeItem(currentIndex);
            } else if (msg.what == 2) {
                Flashing(currentIndex);
            } else if (msg.what == 3) {
                // The tile on which the spin stopped, found the same way changeItem picked it.
                AwardItem selItem = awardItems[currentIndex % awardItems.length];
                IClientKernelEx kernel = (IClientKernelEx) ClientPlazz.GetKernel();
                final IClientUserItem mySelf = kernel.GetMeUserItem();

                try {
                    String dataStr = "0";
                    if (dataStr != null && !"".equals(dataStr) && !HttpUtils.TIME_OUT.equals(dataStr)) {
                        int result = Integer.valueOf(dataStr);
                        if (result == 0) {
                            stopRoter = true;
                            beginLottery.setClickable(true);
                            // Caps lotteryNums to a btnIds index before the button image is
                            // swapped.
                            if (lotteryNums > BTN_MAX_INDEX) {
                                lotteryNums = BTN_MAX_INDEX;
                            }
                            beginLottery.setButtonImage(btnIds[lotteryNums]);
                            beginLottery.setVisibility(View.VISIBLE);
                            postInvalidate();
                            resultId = -1;
                            // Asks the home engine to reload the user's info after the award.
                            ClientPlazz.GetHomeEngine().RefreshUserInfo();
                            WinnersEntity we = new WinnersEntity();
                            we.setAward(selItem.getDes());
                            we.setNickname(mySelf.GetNickName());
                            List<WinnersEntity> list = new ArrayList<WinnersEntity>();
                            list.add(we);
                            // The player's new win goes first, followed by the entries already in
                            // the list, so the newest win shows at the top.
                            List<WinnersEntity> datalist = winnersListView.getDatalist();
                            if (datalist != null) {
                                for (WinnersEntity entity : datalist) {
                                    list.add(entity);
                                }
                            }
                            winnersListView.setDatalist(list);
                            winnersListView.getmAdapter().notifyDataSetChanged();

                            Toast.makeText(ClientPlazz.GetInstance(),
                                    "恭喜获取" + selItem.getDes(),
                                    Toast.LENGTH_SHORT).show();

                            // Removes the highlight left by the blinking, so the ring shows no
                            // selection between draws.
                            for (AwardItem ai : awardItems) {
                                if (ai.isSelect()) {
                                    ai.setSelect(false);
                                    ai.postInvalidate();
                                    break;
                                }
                            }
                        } else {
                            Toast.makeText(ClientPlazz.GetInstance(), "结算失败", Toast.LENGTH_SHORT)
                                    .show();
                        }

                    } else {
                        stopRoter = true;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 4) {
                // Re-enabled on every reply, whatever it contains; case 0 and case 2 then disable
                // it again.
                beginLottery.setClickable(true);
                // BeginLottery made no request when logged out, so this switches to the login view
                // and leaves the wheel idle.
                if (!ClientPlazz.GetPlazzInstance().GetIsLogin()) {
                    PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_LOGIN, null); // 提示登陆
                    return;
                }
                try {
                    String result = (String) msg.obj;
                    // A null reply (logged out or an IOException in BeginLottery), an empty reply
                    // or HttpUtils.TIME_OUT changes nothing beyond the re-enabled button.
                    if (result != null && !"".equals(result) && !HttpUtils.TIME_OUT.equals(result)) {
                        JSONObject allResult = new JSONObject(result);
                        int returnCode = allResult.getInt(LOTTERY_RETURNCODE);
                        switch (returnCode) {
                            case 0:
                                resultId = allResult.getInt(LOTTERY_RESULTID);
                                selectedIndex = allResult.getInt(LOTTERY_RESULT_NUM);

                                // The server's lotteryNumber plus one becomes lotteryNums, which
                                // picks the button image at settle time.
                                lotteryNums = allResult.getInt(LOTTERY_RESULT_INDEX);
                                lotteryNums += 1;
                                // Clearing stopRoter starts the spin loop. The button stays
                                // unclickable until the settle step re-enables it. currentIndex
                                // and flashingTimes are reset first so each spin restarts its
                                // acceleration curve and blink count.
                                beginLottery.setClickable(false);
                                currentIndex = 0;
                                changeItem(currentIndex);
                                flashingTimes = 5;
                                stopRoter = false;

                                break;
                            // Code 2 keeps the button disabled for the rest of this popup's life.
                            case 2:
                                Toast.makeText(ClientPlazz.GetInstance(), "今日抽奖完毕", Toast.LENGTH_LONG)
                                        .show();
                                beginLottery.setClickable(false);
                                break;
                            // Code 3 only shows a toast, so the button stays clickable for another
                            // try.
                            case 3:
                                Toast.makeText(ClientPlazz.GetInstance(), "金币不够", Toast.LENGTH_LONG)
                                        .show();
                                break;
                            default:
                                break;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 5) {
                try {
                    String dataStr = (String) msg.obj;

                    if (dataStr != null && !"".equals(dataStr)
                            && !HttpUtils.TIME_OUT.equals(dataStr)) {

                        JSONArray jsonArray = new JSONArray(dataStr);
                        // An empty array returns early and keeps whatever list is already shown.
                        if (jsonArray == null || jsonArray.length() == 0) {
                            return;
                        }
                        List<WinnersEntity> list = new ArrayList<WinnersEntity>();
                        int count = jsonArray.length();
                        for (int i = 0; i < count; i++) {
                            // Each array element is passed as its JSON text to WinnersEntity, one
                            // entry per element, in order.
                            WinnersEntity winner = new WinnersEntity(jsonArray.get(i).toString());
                            list.add(winner);
                        }
                        winnersListView.setDatalist(list);
                        listView.postInvalidate();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    };

    /**
     * Posts the user ID to the result endpoint off the UI thread and hands the reply to Handler
     * code 4.
     */
    private class BeginLottery implements Runnable {

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 4;
            // When logged out, msg.obj stays null and the Handler redirects to the login view
            // instead.
            if (ClientPlazz.GetPlazzInstance().GetIsLogin()) {
                IClientKernelEx kernel = (IClientKernelEx) ClientPlazz.GetKernel();
                IClientUserItem mySelf = kernel.GetMeUserItem();
                long userId = mySelf.GetUserID();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userId", String.valueOf(userId)));
                try {
                    msg.obj = HttpUtils.doPost(params, API_WEB_ROOT + LOTTERY_RESULT_URL);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Code 4 is always posted, even after an IOException, so the Handler re-enables the
            // start button.
            handler.sendMessage(msg);

        }

    }
}
