/*
 * Runs the classic lobby screen and its match signup flow. The screen has a drawn top bar, a user
 * panel, back and menu buttons, two tabs that switch the room list between server type 1 and
 * server type 2, and two room slots. Kernel messages for room logon, config, user and frame go to
 * private handlers, and a room slot's signup request opens a full-screen popup. Game events 450 to
 * 462 move mCurrentState, deduct fees or open the wait screen, and their UI work is deferred by
 * posting message 5500 with an ICallBack. OnInitRes must run before the screen is shown, and
 * OnDestoryRes reverses it.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game.classic;

import Lib_DF.DF;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;
import LorneTro.HandleInterface.IMainMessage;
import LorneTro.ICallBack;

import Lib_Struct.tagUserInfo;

import DalraRio.View.ButtonView.CImageButton;
import DalraRio.View.CViewEngine;

import Net_Struct.CPackMessage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.Plazz_Fram.Game.Signup.CGameSignUpView;
import com.midalia.land_h.plazz.Plazz_Fram.Game.wait.CGameWaitEngine;
import com.midalia.land_h.plazz.Plazz_Fram.UserInfoView;
import com.midalia.land_h.plazz.Plazz_Interface.IClientKernelEx;
import com.midalia.land_h.plazz.Plazz_Kernel.CClientKernel;
import com.midalia.land_h.plazz.Plazz_Struct.tagGameServer;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.land_h.plazz.cmd.Game.CMD_GR_MatchFail;
import com.midalia.land_h.plazz.cmd.Game.CMD_GR_MatchNum;
import com.midalia.land_h.plazz.cmd.SERVERLIST.CMD_GR_ConfigServer;
import com.midalia.land_h.plazz.cmd.SERVERLIST.CMD_GR_LogonFailure;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

/**
 * 经典场
 * 
 */
public class CGameClassicEngine extends CViewEngine implements ISingleClickListener, IMainMessage {

    /**
     * Two confirmation prompts in state order: index 0 matches UI_STATE_SIGN_UPING and index 1
     * matches UI_STATE_SIGNUP_SUCCESS.
     */
    public static String                    mQueryBack[]                 = new String[] { "正在报名中，是否取消报名？", "已经报名了，是否退赛" };

    /**
     * Tab ids passed to changeGames, not server types: GAME_FREEDOM maps to server type 1 and
     * GAME_MATCH to server type 2.
     */
    public static final int                 GAME_MATCH                   = 0;                                // 比赛场类型

    public static final int                 GAME_FREEDOM                 = 1;                                // 自由
    public static final int                 UI_STATE_SIGN_UPING          = 0;                                // 正在报名
    public static final int                 UI_STATE_SIGNUP_SUCCESS      = 1;                                // 报名成功
    /**
     * -1 when idle. Room logon success sets it to 0, fee notice 450 sets it to 1, and logon
     * failure or events 451, 461 and 462 reset it to -1.
     */
    private int                             mCurrentState                = -1;                               // 上一次

    private UserInfoView                    mUserView;
    private CGameSignUpView                 mSignupView;
    /**
     * Holds the subid of the last IDM_CONNECT_SIGNUP message, which is the index of the room slot
     * that asked to sign up.
     */
    private int                             mMatchSignupServerIndex;
    /**
     * One-shot callback set by SetCallback; ActivateView runs it and then clears it.
     */
    private ICallBack                       mCallback;
    private Paint                           mPaint;
    private CImageButton                    mBack;
    private CImageButton                    mMenu;
    private CImageEx                        mTitle;                                                          // 大厅图片
    private CImageEx                        mTitleBg;
    private CImageEx                        mImageFreedomPress;
    private CImageEx                        mImageFreedomUnPress;
    private CImageEx                        mImageMatchPress;
    private CImageEx                        mImageMatchUnPress;
    protected CImageEx                      mBackground;
    private ImageView                       mTopShadow;

    private int                             mTopHeight;                                                      // 顶部视图的高度
    private int                             mTopShadowHeight;                                                // 顶部阴影的高度

    private CImageButton                    mGameFreedom;
    private CImageButton                    mGameMatch;

    /**
     * Null whenever no signup popup exists. ShowPopUpWindow creates it and DismissPopView clears
     * it.
     */
    private PopupWindow                     mPopView;

    /**
     * Always two slots: index 0 is laid out left of the screen centre and index 1 right of it.
     */
    private CGameMatchItem mGameItems[];
    /**
     * Server type last passed to UpdateShowServerRoom (1 or 2); the signup view is built for this
     * type.
     */
    private int mServerType;

    public CGameClassicEngine(Context context) {
        super(context);
        // 这几行代码让viewgroup才能调用ondraw函数
        this.setWillNotDraw(false);
        mPaint = new Paint();

        mBack = new CImageButton(context, R.drawable.back);
        mBack.setImageStatus(1);
        mBack.setSingleClickListener(this);
        addView(mBack);

        mMenu = new CImageButton(context, R.drawable.game_match_menu);
        mMenu.setImageStatus(1);
        mMenu.setSingleClickListener(this);
        addView(mMenu);

        // A failure here is only printed, so the images after the failing one stay null.
        try {
            mTitle = new CImageEx(context, R.drawable.game_match_title);
            mTitleBg = new CImageEx(context, R.drawable.register_title_bg);
            mImageFreedomPress = new CImageEx(context, R.drawable.classic_freedom_bg_press);
            mImageFreedomUnPress = new CImageEx(context, R.drawable.classic_freedom_bg_unpress);
            mImageMatchPress = new CImageEx(context, R.drawable.classic_match_bg_press);
            mImageMatchUnPress = new CImageEx(context, R.drawable.classic_match_bg_unpress);
            mBackground = new CImageEx(context, R.drawable.login_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read once here; onLayout and Render both depend on this cached height.
        mTopHeight = ClientPlazz.GetTopViewHeight();

        // 用户信息
        mUserView = new UserInfoView(context);
        mUserView.getAddMoneyBtn().setSingleClickListener(this); // 充值按钮点击事件
        addView(mUserView);

        // 顶部阴影
        addTopShadow(context);

        // 自由场和比赛场
        mGameFreedom = new CImageButton(context, R.drawable.classic_freedom_bg_press);
        mGameFreedom.setImageStatus(1);
        mGameFreedom.setSingleClickListener(this);
        addView(mGameFreedom);

        mGameMatch = new CImageButton(context, R.drawable.classic_match_bg_unpress);
        mGameMatch.setImageStatus(1);
        mGameMatch.setSingleClickListener(this);
        addView(mGameMatch);

        // Each slot is given this engine's view tag and added as a child; slot sizes are read back
        // in onLayout.
        mGameItems = new CGameMatchItem[2];
        CGameMatchItem temp;
        for (int i = 0; i < mGameItems.length; i++) {
            temp = new CGameMatchItem(context);
            mGameItems[i] = temp;
            temp.SetViewTag(GetTag());
            addView(temp);
        }
    }

    public int GetCurrentState() {
        return mCurrentState;
    }

    /**
     * 添加顶部阴影
     * 
     * @param context
     */
    private void addTopShadow(Context context) {
        // Vertical gradient from nearly opaque black to fully transparent, drawn just under the
        // top bar.
        GradientDrawable imageDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { Color.parseColor("#f0000000"), Color.parseColor("#00000000") });

        mTopShadowHeight = (int) getResources().getDimension(R.dimen.home_top_shadow_height);
        mTopShadow = new ImageView(context);
        mTopShadow.setBackgroundDrawable(imageDrawable);
        // Spans the full screen width; its height comes from a dimension resource so onLayout can
        // place it below the top bar.
        mTopShadow.setLayoutParams(new ViewGroup.LayoutParams(ClientPlazz.SCREEN_WIDHT, mTopShadowHeight));
        addView(mTopShadow);
    }

    @Override
    public void OnInitRes() {
        IClientKernelEx clientkernel = (IClientKernelEx) ClientPlazz.GetKernel();
        clientkernel.SetSocketReadMode(1);
        mUserView.OnInitRes();
        mUserView.SetUserInfo();
        mBack.setVisibility(View.VISIBLE);
        mMenu.setVisibility(View.VISIBLE);
        try {
            mTitle.OnReLoadImage();
            mTitleBg.OnReLoadImage();
            mBackground.OnReLoadImage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must come after mBackground.OnReLoadImage, because the bitmap comes from the reloaded
        // image.
        setBackgroundDrawable(new BitmapDrawable(mBackground.GetBitMap()));
        mGameItems[0].OnInitRes();
        mGameItems[1].OnInitRes();
        // Every activation resets to the freedom tab (server type 1), and the two tab images are
        // set to match before the tabs become visible.
        UpdateShowServerRoom(1);
        // 在显示之前设置好图片
        mGameFreedom.setButtonImage(R.drawable.classic_freedom_bg_press);
        mGameMatch.setButtonImage(R.drawable.classic_match_bg_unpress);
        mGameFreedom.setVisibility(View.VISIBLE);
        mGameMatch.setVisibility(View.VISIBLE);
    }

    /**
     * 更新房间列表，显示比赛场或经典场的房间内容
     * type
     */
    public void UpdateShowServerRoom(int type) {
        // Fills the two slots with the first two servers of the type; index -1 marks a slot as
        // empty. With count 0 both slots get -1, with count 1 slot 0 gets 0 and slot 1 gets -1,
        // and with count 3 the slots get 0 and 1 while the third server is not shown.
        mServerType = type;
        int count = CServerManage.GetServerItemCount(type);
        if (count <= 0) {
            mGameItems[0].SetServerItem(type, -1);
            mGameItems[1].SetServerItem(type, -1);
        }

        if (count > 0) {
            mGameItems[0].SetServerItem(type, 0);
        }
        if (count > 1) {
            mGameItems[1].SetServerItem(type, 1);
        } else {
            mGameItems[1].SetServerItem(type, -1); // 显示为无房间信息
        }
    }

    @Override
    public void OnDestoryRes() {
        // Mirrors OnInitRes: hides the controls, releases the reloadable images and room slots,
        // and closes any open signup popup.
        mUserView.OnDestoryRes();
        mBack.setVisibility(View.INVISIBLE);
        mMenu.setVisibility(View.INVISIBLE);
        mGameFreedom.setVisibility(View.INVISIBLE);
        mGameMatch.setVisibility(View.INVISIBLE);
        mTitle.OnReleaseImage();
        mTitleBg.OnReleaseImage();
        mBackground.OnReleaseImage();
        mGameItems[0].OnDestoryRes();
        mGameItems[1].OnDestoryRes();
        DismissPopView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The user panel is measured with the parent's full specs before the default measure runs.
        mUserView.measure(widthMeasureSpec, heightMeasureSpec); // 这样才能把视图铺满
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int screen_width = ClientPlazz.SCREEN_WIDHT;
        int padding = (int) getResources().getDimension(R.dimen.padding); // 统一的边距
        // The rectangle comes from the home engine, so the user panel has the same size here as on
        // the home screen.
        Rect userRect = ClientPlazz.GetHomeEngine().GetUserViewRect();
        // 显示用户信息
        int userY = (mTopHeight - userRect.height()) / 2;
        mUserView.layout(padding, userY, userRect.width() + padding, userY + userRect.height());

        // 返回按钮和菜单按钮
        int marginLeft = (int) getResources().getDimension(R.dimen.back_margin_hor);
        int backY = (mTopHeight - mBack.getH()) / 2;
        // Back is placed against the right edge and menu just left of it. For example, screen
        // 1280, margin 20 and back width 80 give backX 1180; a menu width of 80 then gives 1180 -
        // 100 = 1080. Only left and top are supplied, and right and bottom are passed as 0.
        int backX = screen_width - marginLeft - mBack.getW();
        mBack.layout(backX, backY, 0, 0);
        backX -= mMenu.getW() + marginLeft;
        mMenu.layout(backX, backY, 0, 0);

        // 阴影
        mTopShadow.layout(0, mTopHeight, screen_width, mTopHeight + mTopShadowHeight);

        // 自由场和比赛场
        int margin = (int) getResources().getDimension(R.dimen.classci_margin_top);
        // The tabs meet at the screen centre: the freedom tab's right edge and the match tab's
        // left edge both sit at width/2, one margin below the shadow.
        int widthWithHalf = screen_width / 2;
        int top = mTopHeight + mTopShadowHeight + margin;
        int left = widthWithHalf - mGameFreedom.getW();
        mGameFreedom.layout(left, top, 0, 0);
        left += mGameFreedom.getW();
        mGameMatch.layout(left, top, 0, 0);

        // 两个房间
        top += mGameMatch.getH() + margin;
        // Both slots use slot 0's size and sit symmetric about the centre with a 2*margin gap. For
        // example, screen 1280, margin 20 and width 400 put slot 0 at 220..620 and slot 1 at
        // 660..1060.
        int w = mGameItems[0].GetW();
        int h = mGameItems[0].GetH();
        int bottom = top + h;
        mGameItems[0].layout(widthWithHalf - margin - w, top, widthWithHalf - margin, bottom);
        mGameItems[1].layout(widthWithHalf + margin, top, widthWithHalf + margin + w, bottom);
    }

    @Override
    public void ActivateView() {
        // Runs the pending callback once and clears it, so a later activation does not repeat it.
        if (mCallback != null) {
            Logger.i("执行回调。。。房间列表");
            mCallback.OnCallBackDispath(true, null);
            mCallback = null;
        }
    }

    @Override
    protected void Render(Canvas canvas) {
        // 渐变色背景
        int screenW = ClientPlazz.SCREEN_WIDHT;
        // The top bar is first filled solid, then a repeating three-stop gradient from (0,0) to
        // (screenW, mTopHeight) is drawn over it.
        mPaint.setColor(Color.parseColor("#003658"));
        canvas.drawRect(new Rect(0, 0, screenW, mTopHeight), mPaint);
        int[] colors = { Color.parseColor("#ff132638"), Color.parseColor("#08304961"),
                Color.parseColor("#ff132638") };
        Shader shader = new LinearGradient(0, 0, screenW, mTopHeight, colors, null,
                Shader.TileMode.REPEAT);
        mPaint.setShader(shader);
        canvas.drawRect(new Rect(0, 0, screenW, mTopHeight), mPaint);
        // Clears the shader so later uses of the shared paint draw plain colour.
        mPaint.setShader(null);

        // 绘制大厅以及大厅背景
        int x = (screenW - mTitleBg.GetW()) / 2;
        int y = mTopHeight - mTitleBg.GetH();
        mTitleBg.DrawImage(canvas, x, y);

        x = (screenW - mTitle.GetW()) / 2;
        y += (mTitleBg.GetH() - mTitle.GetH()) / 2;
        mTitle.DrawImage(canvas, x, y);
    }

    @Override
    public boolean onSingleClick(View v, Object obj) {
        // Returns true only for the back, freedom, match and recharge buttons; any other id,
        // including the menu button, returns false.
        boolean isHandled = false;
        int id = v.getId();
        if (id == mBack.getId()) {
            ClientPlazz.GetPlazzInstance().OnQueryKeyBack();
            isHandled = true;
        }

        else if (id == mGameFreedom.getId()) {
            changeGames(GAME_FREEDOM);
            isHandled = true;
        }

        else if (id == mGameMatch.getId()) {
            changeGames(GAME_MATCH);
            isHandled = true;
        }

        else if (id == mUserView.getAddMoneyBtn().getId()) {
            // 打开充值页面
            ((ClientPlazz) ClientPlazz.GetInstance()).OnShowRechangeView();
            isHandled = true;
        }
        return isHandled;
    }

    private void changeGames(int type) {
        // Hides both tabs, swaps their pressed and unpressed images, refills the room slots for
        // the new server type, then lays the tabs out again at their current left and top before
        // showing them.
        mGameFreedom.setVisibility(View.INVISIBLE);
        mGameMatch.setVisibility(View.INVISIBLE);
        if (type == GAME_FREEDOM) {
            mGameFreedom.setButtonImage(R.drawable.classic_freedom_bg_press);
            mGameMatch.setButtonImage(R.drawable.classic_match_bg_unpress);
            UpdateShowServerRoom(1);
        } else {
            mGameFreedom.setButtonImage(R.drawable.classic_freedom_bg_unpress);
            mGameMatch.setButtonImage(R.drawable.classic_match_bg_press);
            UpdateShowServerRoom(2);
        }
        int left = mGameFreedom.getLeft();
        int top = mGameFreedom.getTop();
        mGameFreedom.layout(left, top, 0, 0);
        mGameFreedom.setVisibility(View.VISIBLE);
        left = mGameMatch.getLeft();
        mGameMatch.layout(left, top, 0, 0);
        mGameMatch.setVisibility(View.VISIBLE);
    }

    @Override
    public void MainMessagedispatch(int mainid, int subid, Object obj) {
        // Routes the four kernel message groups to their handlers. The remaining cases are local
        // ids: signup request, deferred callback (5500) and signup failure (11000).
        switch (mainid) {
        case CClientKernel.MDM_GR_LOGON:
            OnLogonInfo(subid, obj);
            break;
        case CClientKernel.MDM_GR_CONFIG:
            OnLogonConfig(subid, obj);
            break;
        case CClientKernel.MDM_GR_USER:
            OnUserInfo(subid, obj);
            break;
        case CClientKernel.MDM_GF_FRAME:
            OnFrameInfo(subid, obj);
            break;

        case CGameMatchItem.IDM_CONNECT_SIGNUP:
            // 报名比赛场
            if (mSignupView != null) {
                return;
            }
            mMatchSignupServerIndex = subid;
            // 报名
            mSignupView = new CGameSignUpView(getContext());
            // The signup view is built for the currently shown server type and for the index of
            // the slot that sent the request.
            mSignupView.UpdateServerIndex(mServerType, subid);
            mSignupView.SetVisiblity(View.VISIBLE);
            ShowPopUpWindow();
            break;

        case 5500:
            // 执行回调
            ICallBack callBack = (ICallBack) obj;
            callBack.OnCallBackDispath(true, null);
            break;

        case 11000:
            // 报名失败
            Logger.i("ClassicEngine...链接失败");
            // Closes the signup popup before the failure toast is shown.
            DismissPopView();
            Toast.makeText(getContext(), "报名失败", 1000).show();
            break;
        default:
            break;
        }
    }

    private void OnFrameInfo(int subid, Object obj) {
        Logger.i("框架消息");
        switch (subid) {
        case CClientKernel.SUB_GF_GAME_SCENE:
            // 游戏场景
            Log.d("用户状态", "进入游戏中界面");
            // The game scene message switches the app to the game view.
            PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_GAME, null);
            break;

        case CClientKernel.SUB_GF_GAME_VERSION:
            // 游戏版本
            Log.d("用户状态", "正在获取游戏场景，发送游戏版本");
            IClientKernelEx clientkernel = (IClientKernelEx) ClientPlazz.GetKernel();
            // The version message is answered by sending the game options through the kernel.
            clientkernel.SendGameOption();
            break;

        default:
            break;
        }
    }

    // 登陆配置消息
    private void OnLogonConfig(int subid, Object obj) {
        Logger.i("登陆配置");
        switch (subid) {
        case CClientKernel.SUB_GR_CONFIG_SERVER:
            Logger.i("正在加载配置...");
            CMD_GR_ConfigServer cmdConfig = (CMD_GR_ConfigServer) obj;
            break;

        case 103:
            // 配置完成
            Logger.i("配置完成...");
            break;

        default:
            break;
        }
    }

    // 登陆房间

    private void OnLogonInfo(int subId, Object obj) {
        switch (subId) {
        // After room logon succeeds, the state becomes signing up and a MDM_GR_MATCH packet with
        // sub 411 and no body is posted. It uses sub message 10001, the same route as the logon
        // and sit-down packets.
        case 102: {
            // 登陆成功，报名参赛
            CClientKernel kernel = (CClientKernel) ClientPlazz.GetKernel();
            mCurrentState = UI_STATE_SIGN_UPING;
            kernel.SetIsReasMsg(true);
            Logger.i("房间登陆成功，报名参赛,mainID=7,subId=411");
            CPackMessage packge = new CPackMessage(CClientKernel.MDM_GR_MATCH, 411, null);
            PDF.SendSubMessage(10001, 0, packge);
            break;
        }

        // Resets the state and shows the server's failure text.
        case CClientKernel.SUB_GR_LOGON_FAILURE: {
            mCurrentState = -1;
            CMD_GR_LogonFailure cmdFailure = (CMD_GR_LogonFailure) obj;
            Logger.i("登陆房间失败：" + cmdFailure.szDescribeString + ",errorCode=" + cmdFailure.lErrorCode);
            Toast.makeText(DF.GetContext(), cmdFailure.szDescribeString, Toast.LENGTH_SHORT).show();
            break;
        }

        case 2: {
            // 发送玩家信息给服务器
            Logger.i("正在登陆房间...");
            // Calls SetActive(65535, 65535) on the game client engine and releases the kernel's
            // user items before forwarding obj as the logon packet.
            ClientPlazz.GetGameClientEngine().SetActive(65535, 65535);
            IClientKernelEx clientkernel = (IClientKernelEx) ClientPlazz.GetKernel();
            clientkernel.GetUserManage().ReleaseUserItem(true);
            CPackMessage packge = new CPackMessage(CClientKernel.MDM_GR_LOGON, 2, obj);
            PDF.SendSubMessage(10001, 0, packge);
            break;
        }

        default:
            break;
        }
    }

    // 登陆用户
    private void OnUserInfo(int sub, Object obj) {
        switch (sub) {
        case CClientKernel.SUB_GR_USER_SITDOWN:
            // 请求坐下
            Logger.i("正在进入游戏中,请求坐下");
            // Forwards obj unchanged as the sit-down request packet.
            CPackMessage packge = new CPackMessage(CClientKernel.MDM_GR_USER, CClientKernel.SUB_GR_USER_SITDOWN, obj);
            PDF.SendSubMessage(10001, 0, packge);
            break;

        case 103:
            // 坐下失败
            Logger.i("请求坐下失败");
            break;

        default:
            break;
        }
    }

    /**
     * Returns true for events 450, 451, 461 and 462, and false for any other sub id.
     */
    public boolean OnEventGameMessage(int sub, byte[] obj) {
        boolean isHandled = true;
        switch (sub) {
        case 450:
            // Fee notice: the signup counts as successful, and the current server's fees are
            // deducted locally, e.g. gold 1000 minus fee 200 leaves 800. The panel refresh is
            // posted through message 5500 only if a fee was actually deducted.
            mCurrentState = UI_STATE_SIGNUP_SUCCESS;
            // 扣费通知,通知更新游戏币
            tagGameServer game = CServerManage.GetGameServerItem();
            boolean isChange = false;
            tagUserInfo userInfo = ((tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem());
            if (game.dwFeeGold > 0) {
                userInfo.lGold -= (long) game.dwFeeGold;
                isChange = true;
            }

            if (game.dwFeePK > 0) {
                userInfo.lPK -= (long) game.dwFeePK;
                isChange = true;
            }

            if (isChange) {
                // 发送消息给个人，更新显示
                ICallBack call = new ICallBack() {
                    @Override
                    public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                        mUserView.SetUserInfo();
                        return false;
                    }
                };
                PDF.SendMainMessage(5500, 0, ClientPlazz.GetClassicEngine().GetTag(),
                        call);
            }
            break;

        case 451:
            mCurrentState = -1;
            CMD_GR_MatchFail fail = new CMD_GR_MatchFail();
            // The failure record is parsed from offset 0 of the raw bytes and its text is shown.
            fail.ReadFromByteArray(obj, 0);
            Logger.i("报名失败：" + fail.szDescribeString);
            Toast.makeText(getContext(), fail.szDescribeString, 1000).show();
            break;

        case 461:
            // 人数未满
            mCurrentState = -1;
            // Declared final so the anonymous callback can read the parsed counts. The callback
            // closes the popup, passes current and required player counts to the wait engine, and
            // switches to the wait view.
            final CMD_GR_MatchNum num = new CMD_GR_MatchNum();
            num.ReadFromByteArray(obj, 0);
            ICallBack callBack = new ICallBack() {
                @Override
                public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                    DismissPopView();
                    // 更新数据
                    CGameWaitEngine wait = ClientPlazz.GetGameWaitEngine();
                    wait.SetWaitNumber(num.wCurUserCount, num.wUserCount);
                    // 进入该界面
                    PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_GAME_WAIT, null);
                    return true;
                }
            };
            PDF.SendMainMessage(5500, 0, GetTag(), callBack);
            break;

        case 462:
            // 开赛（人数已够），进入等待赛界面
            mCurrentState = -1;
            // Enough players have joined, so the wait view is opened directly without a deferred
            // callback.
            PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_GAME_WAIT, null);
            break;

        default:
            isHandled = false;
            break;
        }
        return isHandled;
    }

    /**
     * @return the mPopView
     */
    public PopupWindow GetPopupWindow() {
        return mPopView;
    }

    // 隐藏报名界面
    public void DismissPopView() {
        // The signup view is hidden and released only if the popup is still showing, but the popup
        // reference is cleared in every case.
        if (mPopView != null) {
            if (mPopView.isShowing()) {
                mPopView.dismiss();
                mSignupView.SetVisiblity(View.INVISIBLE);
                mSignupView = null;
            }
            mPopView = null;
        }
    }

    // 显示报名界面
    public void ShowPopUpWindow() {
        // Full-screen, non-focusable popup centred on this view. mSignupView must be set before
        // this is called.
        mPopView = new PopupWindow(mSignupView, ClientPlazz.SCREEN_WIDHT,
                ClientPlazz.SCREEN_HEIGHT, false);
        mPopView.showAtLocation(this, Gravity.CENTER, 0, 0);
    }

    public void SetCallback(ICallBack obj) {
        // Replaces any callback still pending; it runs on the next ActivateView.
        mCallback = obj;
    }
}
