/*
 * Drives a login screen: it lays out and paints the account and password fields, the back,
 * drop-down, save-password and login buttons, and the register and forgot-password links, then
 * turns button clicks into login packets sent over the kernel socket. OnInitRes reloads images,
 * resets the kernel and the global logon state through OnInitSystem, then refills the fields from
 * saved accounts in OnInitView. A login click builds a packet in OnLoginPack, keeps it in
 * m_LoginPack, and SendSocketLogin posts it once CNetWorkUtil reports a connection. Replies come
 * back through MainMessagedispatch into OnLogonSucceed or OnLogonFailure, and the field m_ptFram
 * is shared by onLayout and Render as a running vertical cursor.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Login;

import Lib_DF.DF;

import BrariMex.CImageEx;
import BrariMex.CText;

import LorneTro.ButtonInterface.ISingleClickListener;
import LorneTro.HandleInterface.IMainMessage;
import LorneTro.ICallBack;
import LorneTro.UserInterface.IUserManageSkin;

import Lib_Struct.tagAccountsDB;

import DalraRio.View.ButtonView.CImageButton;
import DalraRio.View.CViewEngine;

import Net_Struct.CPackMessage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Control.EmptyEditText;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.Plazz_Interface.IClientKernelEx;
import com.midalia.land_h.plazz.Plazz_Kernel.CClientKernel;
import com.midalia.land_h.plazz.Plazz_Utility.CAccountUtil;
import com.midalia.land_h.plazz.Plazz_Utility.CNetWorkUtil;
import com.midalia.land_h.plazz.Plazz_Utility.CPreference;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_LogonByAccounts;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_LogonFailure;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_RegisterAccounts;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Acts as a view engine, a listener for its own image buttons, a receiver of main messages and the
 * item listener of the saved-account popup list.
 */
public class CLoginEngine extends CViewEngine implements ISingleClickListener,
        IMainMessage, AdapterView.OnItemClickListener {
    protected CImageEx       m_ImageTextBG;
    protected CImageEx       m_ImageTitleBG;
    private CImageEx         mBackground;
    protected CImageButton   mBack;
    protected CImageButton   m_btListDown;
    protected CImageButton   m_btSavePass;
    protected CImageButton   m_btLogon;

    // 注册账号和忘记密码的文本
    protected TextView       m_tvRegister;
    protected TextView       m_tvForgetPass;

    // 布局基准点与右侧文本尺寸
    protected Point          m_ptFram = new Point();
    /**
     * x is the link width from login_event_width and y is the text background height, so each link
     * is exactly as tall as one field row.
     */
    protected Point          m_ptRightTextSize = new Point();

    protected EmptyEditText  m_EdAccounts;
    protected EmptyEditText  m_EdPassWord;

    protected PopupWindow    m_popupAccount;
    /**
     * Filled by CAccountUtil.GetAccountNames and handed directly to the popup's ArrayAdapter, so
     * changes to this list show up after notifyDataSetChanged.
     */
    ArrayList<String>        m_szAccounts;

    /**
     * Whether the account popup should be visible; it is flipped by the drop-down button and
     * forced to false on activation and on item pick.
     */
    private boolean          mIsShowAccountList = false;

    /**
     * Holds the last packet built by OnLoginPack; the SendSocketLogin callback reads it later, so
     * it must not be replaced before the connection callback fires.
     */
    protected CPackMessage   m_LoginPack;

    Paint                    m_paint = new Paint();
    ListView                 m_AccountsView;
    ArrayAdapter<String>     m_NromalItemAdapter;

    public CLoginEngine(Context context) {
        super(context);
        // A ViewGroup skips its own drawing by default; this turns it on so the title and field
        // backgrounds can be painted behind the child views.
        setWillNotDraw(false);
        try {
            m_ImageTextBG = new CImageEx(context, R.drawable.login_text_bg);
            m_ImageTitleBG = new CImageEx(context, R.drawable.login_title);
            mBackground = new CImageEx(context, R.drawable.login_bg);
        } catch (IOException e) {
            e.printStackTrace();

        }
        // Account names are loaded once here; OnInitView and the popup read this same list,
        // indexed in step with CAccountUtil.GetAccounts.
        m_szAccounts = new ArrayList<String>();
        CAccountUtil.GetAccountNames(m_szAccounts);

        mBack = new CImageButton(context, R.drawable.back);
        mBack.setImageStatus(1);
        mBack.setSingleClickListener(this);
        addView(mBack);

        m_btLogon = new CImageButton(context, R.drawable.login_btn);
        m_btLogon.setImageStatus(1);

        m_btListDown = new CImageButton(context, R.drawable.login_spinner_control);
        m_btListDown.setImageStatus(2);
        m_btListDown.setChangeStatus(false);

        m_btSavePass = new CImageButton(context, R.drawable.login_save_password);
        m_btSavePass.setImageStatus(2);
        m_btSavePass.setChangeStatus(false);

        m_btLogon.setSingleClickListener(this);
        m_btListDown.setSingleClickListener(this);
        m_btSavePass.setSingleClickListener(this);

        addView(m_btSavePass);
        addView(m_btListDown);
        addView(m_btLogon);

        GradientDrawable gd = new GradientDrawable();
        // Fully transparent fill shared by both edit boxes, so the drawn text background image
        // shows through behind the typed text.
        gd.setColor(Color.parseColor("#00000000"));

        m_EdAccounts = new EmptyEditText(context, true, InputType.TYPE_CLASS_TEXT, false);
        m_EdAccounts.setGravity(Gravity.NO_GRAVITY);
        m_EdAccounts.setTextColor(Color.WHITE);
        m_EdAccounts.setBackgroundDrawable(gd);  
        // 设置帐号长度
        m_EdAccounts.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        addView(m_EdAccounts);

        m_EdPassWord = new EmptyEditText(context, true,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, true);
        
        m_EdPassWord.setGravity(Gravity.NO_GRAVITY);
        m_EdPassWord.setTextColor(Color.WHITE);
        m_EdPassWord.setBackgroundDrawable(gd);
        // 设置密码长度
        m_EdPassWord.setFilters(new InputFilter[]{new InputFilter.LengthFilter(33)});
        addView(m_EdPassWord);

        int event_width = (int) getContext().getResources().getDimension(R.dimen.login_event_width);
        m_ptRightTextSize.set(event_width, m_ImageTextBG.GetH());

        int text_size = (int) getContext().getResources()
                .getDimension(R.dimen.login_event_textsize);
        m_tvRegister = new TextView(getContext());
        m_tvRegister.setLayoutParams(new ViewGroup.LayoutParams(event_width, m_ImageTextBG.GetH()));
        m_tvRegister.setSingleLine();
        m_tvRegister.setTextSize(text_size);
        m_tvRegister.setText("注册账号");
        m_tvRegister.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_REGISTER, null);
            }
        });
        TextPaint tp = m_tvRegister.getPaint();
        tp.setFakeBoldText(true);
        m_tvRegister.setTextColor(Color.parseColor("#c7e5e9"));
        int text_height = (int) CText.GetTextHeight(tp);
        // Vertically centres the link text by top padding, e.g. a 60 px background and 20 px text
        // height give 20 px; the forgot-password link reuses this value.
        int padding = (m_ImageTextBG.GetH() - text_height) / 2;
        m_tvRegister.setPadding(0, padding, 0, 0);
        addView(m_tvRegister);

        m_tvForgetPass = new TextView(getContext());
        m_tvForgetPass
                .setLayoutParams(new ViewGroup.LayoutParams(event_width, m_ImageTextBG.GetH()));
        m_tvForgetPass.setTextSize(text_size);
        m_tvForgetPass.setSingleLine();
        m_tvForgetPass.setText("忘记密码");
        m_tvForgetPass.setTextColor(Color.parseColor("#fdca4e"));
        m_tvForgetPass.setPadding(0, padding, 0, 0);
        addView(m_tvForgetPass);

        m_paint.setAntiAlias(true);
        m_paint.setTextSize(14);
    }

    public ArrayList<String> GetAccountNames() {
        return m_szAccounts;
    }

    @Override
    public void ActivateView() {
        mIsShowAccountList = false;
        ControllListView(mIsShowAccountList);
    }

    @Override
    public void OnDestoryRes() {
        m_btSavePass.setVisibility(View.INVISIBLE);
        m_btListDown.setVisibility(View.INVISIBLE);
        m_btLogon.setVisibility(View.INVISIBLE);
        mBack.setVisibility(View.INVISIBLE);
        m_ImageTextBG.OnReleaseImage();
        m_ImageTitleBG.OnReleaseImage();
        mBackground.OnReleaseImage();
        if (m_popupAccount != null)
            m_popupAccount.dismiss();
    }

    @Override
    public void OnInitRes() {
        try {
            m_ImageTextBG.OnReLoadImage();
            m_ImageTitleBG.OnReLoadImage();
            mBackground.OnReLoadImage();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.setBackgroundDrawable(new BitmapDrawable(mBackground.GetBitMap()));
        m_btSavePass.setVisibility(View.VISIBLE);
        m_btListDown.setVisibility(View.VISIBLE);
        m_btLogon.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.VISIBLE);

        OnInitSystem();

        OnInitView();
    }

    /**
     * Fills the account field with the first non-blank saved name and, only when the save-password
     * preference is on, its password taken from the same index of CAccountUtil.GetAccounts, so
     * both lists must keep the same order; an empty list leaves the fields untouched.
     */
    private void OnInitView() {
        // 读取是否保存密码
        boolean isSavePass = CPreference.GetBooleanValue("is_save_password");
        // 设置帐号和密码
        if (m_szAccounts.size() > 0)
            for (int i = 0, size = m_szAccounts.size(); i < size; i++) {
                String name = m_szAccounts.get(i);
                if (name.trim().length() == 0) {
                    continue;
                } else {
                    m_EdAccounts.setText(name);
                    if (isSavePass)
                        m_EdPassWord.setText(CAccountUtil.GetAccounts().get(i).m_szPass);
                    break;
                }
            }

        // 设置密码状态
        if (isSavePass) {
            m_btSavePass.setChangeOppositeState(true);
            m_btSavePass.invalidate();
        } else {
            m_btSavePass.setChangeOppositeState(false);
            m_btSavePass.invalidate();
        }

        // 设置账号列表状态
        if (m_btListDown.getChangeOppositeState()) {
            m_btListDown.setChangeOppositeState(false);
            m_btListDown.invalidate();
        }

    }

    /**
     * Returns the kernel to logon mode: it reconnects, sets the socket read mode for logon
     * replies, releases user items, then clears the stored account and password and the login and
     * quick-login flags; a null kernel skips only the kernel steps.
     */
    private void OnInitSystem() {
        IClientKernelEx kernel = (IClientKernelEx) ClientPlazz.GetKernel();
        if (kernel != null) {
            // 设置连接
            kernel.IntemitConnect();
            // 设置数据读取方式
            kernel.SetSocketReadMode(CClientKernel.READ_MODE_LOGON);

            IUserManageSkin usermanage = kernel.GetUserManage();
            if (usermanage != null) {
                usermanage.ReleaseUserItem(false);
            }
        }
        // 设置登陆信息
        ClientPlazz.GetPlazzInstance().SetLogonInfo("", "");
        // 设置登录标志
        ClientPlazz.GetPlazzInstance().SetIsLogin(false);
        // 设置快速登录标志
        ClientPlazz.GetPlazzInstance().SetQucikLogin(false);
    }

    @Override
    public boolean onSingleClick(View view, Object obj) {
        boolean dispath = true;
        int id = view.getId();
        if (id == mBack.getId()) {
            PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_HOME, null);
        } else if (id == m_btLogon.getId()) {
            // 设置登录标志
            ClientPlazz.GetPlazzInstance().SetIsLogin(false);
            // 设置快速登录标志
            ClientPlazz.GetPlazzInstance().SetQucikLogin(false);

            // OnLoginPack shows its own Toast and returns null on bad input, so nothing is sent in
            // that case.
            m_LoginPack = OnLoginPack();
            if (m_LoginPack != null) {
                // 发送登录协议
                SendSocketLogin();
            }
        } else if (id == m_btListDown.getId()) {
            // Flips the popup and the arrow image together, so both stay in step over repeated
            // clicks.
            mIsShowAccountList = !mIsShowAccountList;
            ControllListView(mIsShowAccountList);

            m_btListDown.setChangeOppositeState(m_btListDown.getChangeOppositeState() ? false
                    : true);
            m_btListDown.invalidate();
        } else if (id == m_btSavePass.getId()) {
            // The preference, not the button, is the source of truth: it is read, inverted, saved,
            // and the button is set to the new value.
            boolean isSave = CPreference.GetBooleanValue("is_save_password");

            CPreference.PutBooleanValue("is_save_password", isSave ? false : true);

            m_btSavePass.setChangeOppositeState(isSave ? false : true);

            m_btSavePass.invalidate();
        } else
            dispath = false;

        return dispath;
    }

    private void OnChangeAccounts() {
        Log.d("登陆界面", "切换帐号");
        OnInitSystem();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int backmargin = (int) getResources().getDimension(R.dimen.back_margin_hor);
        // Pins the back button to the top-right corner, back_margin_hor in from both the right
        // edge and the top.
        mBack.layout(ClientPlazz.SCREEN_WIDHT - backmargin - mBack.getW(), backmargin, 0, 0);

        m_ptFram.set(ClientPlazz.SCREEN_WIDHT / 2, 0);

        Resources res = getContext().getResources();

        int title_top = (int) res.getDimension(R.dimen.login_title_top);
        int et_top = (int) res.getDimension(R.dimen.login_et_top);
        int login_et_margin_top = (int) res.getDimension(R.dimen.login_et_margin_top);
        int login_et_left_margin = (int) res.getDimension(R.dimen.login_et_left_margin);

        m_ptFram.y = m_ImageTitleBG.GetH() + title_top + et_top;

        int half_w = m_ImageTextBG.GetW() / 2;

        // 账号所在控件
        int padding = (int) getContext().getResources().getDimension(R.dimen.padding);
        // Fields start padding inside the left edge of the centred text background, e.g. centre
        // 400 with a 400 px wide background gives 400 - 200 + padding.
        int xLeft = m_ptFram.x - half_w + padding;
        int xContentTop = m_ptFram.y + padding;
        int xContentHeight = m_ptFram.y + m_ImageTextBG.GetH() - padding;

        // The drop-down and save-password buttons sit at the right end of each row, and the edit
        // boxes stop at their left edge so the two never overlap.
        int xRight = m_ptFram.x + half_w - m_btListDown.getW() - padding;
        m_btListDown.layout(xRight, xContentTop, 0, 0);
        m_EdAccounts.layout(xLeft, xContentTop, xRight, xContentHeight);

        // 注册账号
        xLeft = m_ptFram.x + half_w + login_et_left_margin;
        m_tvRegister.layout(xLeft, m_ptFram.y, ClientPlazz.SCREEN_WIDHT, m_ptFram.y
                + m_ptRightTextSize.y);

        // 密码所在控件
        m_ptFram.y += m_ImageTextBG.GetH() + login_et_margin_top;
        xContentTop = m_ptFram.y + padding;
        xContentHeight = m_ptFram.y + m_ImageTextBG.GetH() - padding;

        m_btSavePass.layout(xRight, xContentTop, 0, 0);
        m_EdPassWord.layout(m_ptFram.x - half_w + padding, xContentTop, xRight,
                xContentHeight);

        // 忘记密码
        m_tvForgetPass.layout(xLeft, m_ptFram.y, xLeft + m_ptRightTextSize.x, m_ptFram.y
                + m_ptRightTextSize.y);

        // 登录按钮
        int login_btn_top = (int) res.getDimension(R.dimen.login_btn_top);
        m_ptFram.y += m_ImageTextBG.GetH() + login_btn_top;
        xLeft = m_ptFram.x - m_btLogon.getW() / 2;
        m_btLogon.layout(xLeft, m_ptFram.y, 0, 0);

        // 恢复状态
        m_ptFram.y = title_top;
    }

    @Override
    protected void Render(Canvas canvas) {
        // m_ptFram.y holds title_top here only because onLayout left it there; it is saved so it
        // can be restored after drawing.
        int title_top = m_ptFram.y;
        
        int et_top = (int) getContext().getResources().getDimension(R.dimen.login_et_top);
        int login_et_margin_top = (int) getContext().getResources().getDimension(
                R.dimen.login_et_margin_top);
        // 绘制logo
        m_ImageTitleBG.DrawImage(canvas, m_ptFram.x - m_ImageTitleBG.GetW() / 2, m_ptFram.y);

        // 绘制账号框
        m_ptFram.y += m_ImageTitleBG.GetH() + et_top;
        m_ImageTextBG.DrawImage(canvas, m_ptFram.x - m_ImageTextBG.GetW() / 2, m_ptFram.y);

        // 绘制密码框
        m_ptFram.y += m_ImageTextBG.GetH() + login_et_margin_top;
        m_ImageTextBG.DrawImage(canvas, m_ptFram.x - m_ImageTextBG.GetW() / 2, m_ptFram.y);
        
        // 恢复状态
        m_ptFram.y = title_top;
    }

    // 生成登陆包

    public CPackMessage OnLoginPack() {
        CPackMessage result = null;
        String szAccounts = m_EdAccounts.getEditableText().toString();
        if (szAccounts == null || szAccounts.equals("")) {
            Toast.makeText(ClientPlazz.GetPlazzInstance(), "请输入帐号", Toast.LENGTH_SHORT).show();
            return result;
        }
        try {
            if (szAccounts.getBytes("gb2312").length < 6) {
                Toast.makeText(ClientPlazz.GetPlazzInstance(), "帐号名字的长度最短为6位字符，请重新输入",
                        Toast.LENGTH_SHORT).show();
                return result;
            }
        } catch (UnsupportedEncodingException e1) {
            Toast.makeText(ClientPlazz.GetPlazzInstance(), "输入有误，请重新输入", Toast.LENGTH_SHORT)
                    .show();
            return result;
        }

        String szPassWord = m_EdPassWord.getEditableText().toString();

        if (szPassWord == null || szPassWord.equals("")) {
            Toast.makeText(ClientPlazz.GetPlazzInstance(), "请输入密码", Toast.LENGTH_SHORT).show();
            return result;
        }
        try {
            if (szPassWord.getBytes("gb2312").length < 6) {
                Toast.makeText(ClientPlazz.GetPlazzInstance(), "游戏密码长度最短为6位字符，请重新输入",
                        Toast.LENGTH_SHORT).show();
                return result;
            }
        } catch (UnsupportedEncodingException e) {
            Toast.makeText(ClientPlazz.GetPlazzInstance(), "输入有误，请重新输入", Toast.LENGTH_SHORT)
                    .show();
            return result;
        }

        // Only reached when both values are non-empty and at least 6 bytes long.
        result = CAccountUtil.CreateLogonPackage(szAccounts, szPassWord);

        return result;
    }

    @Override
    public void MainMessagedispatch(int MainMessage, int SubMessage, Object Obj) {
        switch (MainMessage) {
        case CClientKernel.MDM_MB_LOGON: {
            if (SubMessage == CClientKernel.SUB_MB_LOGON_FAILURE) {
                OnLogonFailure(Obj);
            } else if (SubMessage == CClientKernel.SUB_MB_LOGON_SUCCESS) {
                OnLogonSucceed(Obj);
            }
        }
            break;
        case 101: {
            if (SubMessage == 200) {
                Logger.i("获取服务器列表完成");

            } else if (SubMessage == 101) {
                // 解析服务器列表
                Logger.i("获取服务器列表");
                // A false result is reported as a logon failure with error code 0, so the user
                // sees the Toast and the kernel is reset as for a rejected login.
                boolean bSucceed = CServerManage.onSubServerList((byte[]) Obj);
                if (!bSucceed) {
                    CMD_MB_LogonFailure LogonFailure = new CMD_MB_LogonFailure();
                    LogonFailure.lErrorCode = 0;
                    LogonFailure.szDescribeString = "获取服务器列表失败";
                    OnLogonFailure(LogonFailure);
                }
            }
        }
            break;
        default:
            break;
        }
    }

    /**
     * Builds the popup only on first show and afterwards just refreshes the adapter, so list
     * appearance changes belong in the creation branch; hiding a popup that was never built does
     * nothing.
     */
    private void ControllListView(boolean show) {
        if (!show) {
            if (m_popupAccount != null)
                m_popupAccount.dismiss();
        } else {
            if (m_popupAccount == null) {
                m_AccountsView = new ListView(DF.GetContext());
                m_AccountsView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                Resources res = getContext().getResources();
                BitmapDrawable bitmapDraw = (BitmapDrawable) res
                        .getDrawable(R.drawable.login_spinner_bg);
                m_AccountsView.setBackgroundDrawable(bitmapDraw);
                m_AccountsView.setCacheColorHint(Color.TRANSPARENT);
                m_AccountsView.setDivider(res.getDrawable(R.drawable.login_spinner_divider));
                m_AccountsView.setVerticalFadingEdgeEnabled(false);
                m_AccountsView.setVerticalScrollBarEnabled(false);
                m_AccountsView.setOnItemClickListener(this);
                m_AccountsView.setClipChildren(false);

                m_NromalItemAdapter = new ArrayAdapter<String>(DF.GetContext(),
                        R.layout.accountslistitem, m_szAccounts);
                m_AccountsView.setAdapter(m_NromalItemAdapter);
                // The popup is as wide as the text background and as tall as the spinner
                // background bitmap, and it is created non-focusable.
                m_popupAccount = new PopupWindow(m_AccountsView, m_ImageTextBG.GetW(), bitmapDraw
                        .getBitmap().getHeight(), false);
                m_popupAccount.setOutsideTouchable(true);
                m_popupAccount.setTouchable(true);
                m_popupAccount.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
            } else {
                m_NromalItemAdapter.notifyDataSetChanged();
            }

            // Centres the popup horizontally like the fields and places it one text-background
            // height below the account field's top, directly under that row.
            m_popupAccount.showAtLocation(CLoginEngine.this, Gravity.NO_GRAVITY,
                    (ClientPlazz.SCREEN_WIDHT - m_ImageTextBG.GetW()) / 2, m_EdAccounts.getTop()
                            + m_ImageTextBG.GetH());
        }
    }

    public void OnLogonFailure(Object obj) {
        // Resets kernel state first; obj must be a CMD_MB_LogonFailure, and its describe string
        // becomes the Toast text.
        OnInitSystem();
        CMD_MB_LogonFailure logonfailure = (CMD_MB_LogonFailure) obj;
        Toast.makeText(PDF.GetContext(), logonfailure.szDescribeString, Toast.LENGTH_SHORT).show();
        // 设置登录标志
        ClientPlazz.GetPlazzInstance().SetIsLogin(false);
    }

    public void OnLogonSucceed(Object obj) {
        // 提示登陆成功
        Toast.makeText(PDF.GetContext(), "登陆成功", Toast.LENGTH_SHORT).show();
        // 保存帐号密码
        CAccountUtil.OnLoginSuccess(ClientPlazz.GetPlazzInstance().GetAccountName(),
                ClientPlazz.GetPlazzInstance().GetAccountPassword(), m_szAccounts);
        // 设置登录标志
        ClientPlazz.GetPlazzInstance().SetIsLogin(true);
        // After saving and setting the login flag, switches to the home view.
        PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_HOME, null);

    }

    public void DeleteAccount(String szaccount) {
        // Only calls CAccountUtil; m_szAccounts and the popup adapter are not changed here.
        CAccountUtil.DeleteAccount(szaccount);
    }

    /** 列表项点击事件 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        mIsShowAccountList = false;
        ControllListView(mIsShowAccountList);

        // The row position indexes CAccountUtil.GetAccounts, so the adapter list must be in the
        // same order as that list.
        tagAccountsDB tag = CAccountUtil.GetAccounts().get(postion);
        m_EdAccounts.setText(tag.m_szAccounts);
        String pass = tag.m_szPass;
        m_EdPassWord.setText(pass);
        // A blank saved password turns save-password off and any other value turns it on, both for
        // the button and the stored preference.
        if (pass.trim().length() == 0) {
            UpdataSavepassButtonState(false);
        } else {
            UpdataSavepassButtonState(true);
        }
    }

    private void UpdataSavepassButtonState(boolean flag) {

        // Keeps the button image and the is_save_password preference equal, which onSingleClick
        // relies on when it reads the preference to toggle.
        m_btSavePass.setChangeOppositeState(flag);

        CPreference.PutBooleanValue("is_save_password", flag);
    }

    /** 发送登陆协议 */
    public void SendSocketLogin() {
        // The callback ignores its arguments; it stores the account and password from m_LoginPack
        // as logon info, then posts sub message 10001 carrying the packet.
        ICallBack callBack = new ICallBack() {

            @Override
            public boolean OnCallBackDispath(boolean Succeed, Object Obj) {
                // 设置登陆信息
                ClientPlazz.GetPlazzInstance().SetLogonInfo(
                        ((CMD_MB_LogonByAccounts) m_LoginPack.Obj).szAccounts,
                        ((CMD_MB_LogonByAccounts) m_LoginPack.Obj).szPassWord);
                PDF.SendSubMessage(10001, 0, m_LoginPack);
                return true;
            }
        };
        // The callback runs once CNetWorkUtil has checked or opened the server connection, so
        // m_LoginPack is read then, not now.
        CNetWorkUtil.GetInstance().CheckAndConnectServer(callBack);
    }

    /** 发送注册协议 */
    public void SendSocketRegister(final CPackMessage sendpackge) {
        // Works like SendSocketLogin for a caller-supplied register packet, and also clears the
        // login and quick-login flags before storing its account and logon password.
        ICallBack callBack = new ICallBack() {

            @Override
            public boolean OnCallBackDispath(boolean Succeed, Object Obj) {
                // 设置登录标志
                ClientPlazz.GetPlazzInstance().SetIsLogin(false);
                // 设置快速登录的标志为false
                ClientPlazz.GetPlazzInstance().SetQucikLogin(false);
                // 设置注册的帐号和密码为登陆界面的帐号和密码
                ClientPlazz.GetPlazzInstance().SetLogonInfo(
                        ((CMD_MB_RegisterAccounts) sendpackge.Obj).szAccounts,
                        ((CMD_MB_RegisterAccounts) sendpackge.Obj).szLogonPass);
                // 发送注册协议
                PDF.SendSubMessage(10001, 0, sendpackge);
                return true;
            }
        };
        // The packet is captured as a final parameter, so a later login click cannot change what
        // this callback sends.
        CNetWorkUtil.GetInstance().CheckAndConnectServer(callBack);
    }

}
