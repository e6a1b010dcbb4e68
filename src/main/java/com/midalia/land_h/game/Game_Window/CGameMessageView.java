/*
 * Shows a framed message panel whose rows live in an inner scroll view, and tracks tribute and
 * return-tribute records built from server commands. OnInitRes must run, through SetVisiblity,
 * before records are added, because it creates the record lists. AddTributaryItem builds a record,
 * stores it and forwards it to the scroll view. While building, it notes in mReturnIndexes each
 * record the local player received, since those are the ones the player must return.
 * OnStartTriReturn and then repeated OnNextTributaryReturn calls walk those indexes and feed each
 * record to the operate view until none remain.
 */
package com.midalia.land_h.game.Game_Window;

import LorneTro.UserInterface.IClientUserItem;

import Net_Struct.Cmd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.view.ViewGroup;

import com.midalia.land_h.game.Game_Cmd.CMD_S_Tribute;
import com.midalia.land_h.game.Game_Cmd.CMD_S_TributeReturn;
import com.midalia.land_h.game.Game_Engine.CGameLogic;
import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.new_land.R;

import java.util.ArrayList;

public class CGameMessageView extends ViewGroup {
	//游戏进贡名称显示条目高，大大小小
	public static final int SHOW_HEIGHT_BIG = 0 ;
	public static final int SHOW_HEIGHT_SMALL = 1 ;
	
	/**
	 * All tribute and return records in arrival order; mReturnIndexes holds positions in this
	 * list.
	 */
	private ArrayList<tagTributaryItem> mTributaryItems ;
	
	/**
	 * Next position to read in mReturnIndexes; -1 when no return sequence is running.
	 */
	private int mCurrentReturnTriIndex ;
	//需要还贡的记录
	private ArrayList<Integer> mReturnIndexes ;	
	private CTributaryOperateView mTriOperateView ;
	
	/**
	 * Own visibility flag, separate from the View's; it starts INVISIBLE, so the lists stay null
	 * until the first SetVisiblity call that initialises them.
	 */
	private int mVisiblity ;
	private int mWidth ;
	private int mHeight ;
	private int mBigHeight , mSmallHeight ;
	private int mShowType ; //0--,big ; 1-- small

	
	private int mPaddingHeight ;
	private int mPaddingWidth ;
	
	private CGameMessageScrollView mScrollView ;
	public CGameMessageView(Context context) {
		super(context);
		this.setWillNotDraw(false);
		this.mVisiblity = INVISIBLE ;
		this.mWidth = (int) getResources().getDimension(R.dimen.tributary_bg_width);
		this.mBigHeight = (int)getResources().getDimension(R.dimen.tributary_bg_height_b) ;
		this.mSmallHeight = (int)getResources().getDimension(R.dimen.tributary_bg_height_s) ;
		this.mShowType = SHOW_HEIGHT_SMALL ;
		this.mHeight = this.mSmallHeight ;
		this.mPaddingWidth = (int) getResources().getDimension(R.dimen.tributary_bg_padding_hor);
		this.mPaddingHeight = (int) getResources().getDimension(R.dimen.tributary_bg_padding_ver);
		
		// Inner content width is the panel width less the horizontal padding on both sides.
		this.mScrollView = new CGameMessageScrollView(context ,this.mWidth - this.mPaddingWidth * 2 ) ;
		this.mScrollView.setLayoutParams(new LayoutParams(this.mWidth - this.mPaddingWidth * 2 ,
				this.mHeight - this.mPaddingHeight * 2 ));
		this.addView(this.mScrollView) ;
	}
	/**
	 * 扩大或缩小显示框，方便查看游戏信息
	 * @param showType  SHOW_HEIGHT_BIG or SHOW_HEIGHT_SMALL
	 */
	public void ShowViewModel(int showType){
		// Does nothing when the type is unchanged; any value other than SHOW_HEIGHT_BIG selects
		// the small height.
		if(this.mShowType != showType){
			this.mShowType = showType ;
			if(showType == CGameMessageView.SHOW_HEIGHT_BIG){
				this.mHeight = this.mBigHeight ;
			}else{
				this.mHeight = this.mSmallHeight ;
			}
			this.mScrollView.setLayoutParams(new LayoutParams(this.mWidth - this.mPaddingWidth * 2 ,
					this.mHeight - this.mPaddingHeight * 2 ));
		}
	}
	public int GetWidth(){
		return this.mWidth ;
	}
	public int GetHeight(){
		return this.mHeight ;
	}
	/**
	 * The argument is only compared with the current flag, so the new state is always the opposite
	 * one; for example, passing GONE while visible destroys resources and sets INVISIBLE.
	 */
	public void SetVisiblity(int visiblity){
		if(this.mVisiblity != visiblity){
			if(this.mVisiblity == VISIBLE){
				this.OnDestoryRes();
				this.mVisiblity = INVISIBLE ;
			}else if(this.mVisiblity == INVISIBLE){
				this.OnInitRes();
				this.mVisiblity = VISIBLE ;
			}
		}
	}
	/**
	 * Precondition for AddTributaryItem, the return sequence and UpdateHandCardForTributeIn, which
	 * all dereference the lists created here.
	 */
	public void OnInitRes(){
		//初始化消息列表
		Logger.i("GameMessageView...OnInitRes");
		this.mScrollView.OnInitRes();
		this.mTributaryItems = new ArrayList<tagTributaryItem>();
		this.mReturnIndexes = new ArrayList<Integer>() ;
		this.mTriOperateView = null ;
		this.mCurrentReturnTriIndex = -1 ;
		
	}
	/**
	 * Both lists are null afterwards, so record methods cannot be used again until OnInitRes runs.
	 */
	public void OnDestoryRes(){
		Logger.i("GameMessageView...OnDestoryRes");
		this.mScrollView.OnDestoryRes();
		this.mTributaryItems.removeAll(this.mTributaryItems);
		this.mTributaryItems = null ;
		this.mReturnIndexes.removeAll(this.mReturnIndexes);
		this.mReturnIndexes = null ;
		this.mTriOperateView = null ;
		this.mCurrentReturnTriIndex = -1 ;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent's measure specs are passed to the scroll view unchanged.
		this.mScrollView.measure(widthMeasureSpec, heightMeasureSpec);
		
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Ignores the given bounds and insets the scroll view by the padding inside mWidth by
		// mHeight, so a height change from ShowViewModel takes effect here.
		this.mScrollView.layout(this.mPaddingWidth, this.mPaddingHeight,
				this.mWidth - this.mPaddingWidth, this.mHeight - this.mPaddingHeight);
		
		Logger.i("游戏信息界面改变。。srcollView="+System.currentTimeMillis());
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(this.mVisiblity != INVISIBLE){
			// The nine-patch is stretched to the current mWidth and mHeight, so it follows the big
			// or small height.
			NinePatchDrawable nineDrawable = (NinePatchDrawable) this.getResources().getDrawable(R.drawable.tributary_bg);
			nineDrawable.setBounds(0 , 0 , this.mWidth , this.mHeight);
			nineDrawable.draw(canvas);
		}
	}

	//添加一条记录
	public boolean AddTributaryItem(Cmd cmd){
		// Any other command type yields null, so nothing is stored and false is returned.
		tagTributaryItem tri = null ;
		if(cmd instanceof CMD_S_Tribute ){
			tri = this.CreateTriItem((CMD_S_Tribute)cmd);
		}else if(cmd instanceof CMD_S_TributeReturn){
			tri = this.CreateTriItem((CMD_S_TributeReturn)cmd);
		}
		if(tri == null)
			return false ;
		// The tribute overload recorded its return index as the list size before this add, so that
		// index points at this record.
		this.mTributaryItems.add(tri);
		//在UI中增加一条记录
		this.mScrollView.AddTributaryItem(tri);
		return true ;
	}
	public void AddMessageTextView(String message){
		if(this.mScrollView != null){
			this.mScrollView.AddMessageTextView(message);
		}
	}
	private tagTributaryItem CreateTriItem(CMD_S_Tribute cmd){
		tagTributaryItem triItem = new tagTributaryItem();
		// 0 marks a tribute and 1 a return; CTributaryItem picks its label from this.
		triItem.mType = 0 ; //进贡
		triItem.mId = cmd.wTributeID ;
		triItem.mKind = cmd.bTributeType ;
		triItem.mGiverChair = cmd.wTributeOut ;
		triItem.mAccepterChair = cmd.wTributeIn ;
		
		// Nicknames are copied when the record is built, from the seat users at that moment.
		IClientUserItem userGiver = ClientPlazz.GetKernel().GetTableUserItem(cmd.wTributeOut) ;
		triItem.mGiver = userGiver.GetUserInfo().szNickName ;
		IClientUserItem userAccepeter = ClientPlazz.GetKernel().GetTableUserItem(cmd.wTributeIn);
		triItem.mAccepter = userAccepeter.GetUserInfo().szNickName ;
		
		triItem.mCardCount = cmd.bCardCount ;
		// Only the first bCardCount entries of the command's card array are copied.
		triItem.mCardData = new int[cmd.bCardCount];
		System.arraycopy(cmd.bCardData, 0 , triItem.mCardData , 0 ,cmd.bCardCount);
		
		triItem.mLimitCardCount = cmd.bLimitCardCount ;
		triItem.mLimitCardData = new int[cmd.bLimitCardCount];
		System.arraycopy(cmd.bLimitCardData, 0, triItem.mLimitCardData, 0, cmd.bLimitCardCount);
		
		Logger.i("-----------游戏进贡：类型："+cmd.bTributeType+",牌数据"+
				CGameLogic.PringSearchCard(cmd.bCardData, cmd.bCardCount)+"进贡者Chair="+cmd.wTributeOut
				+"，受贡者chair="+cmd.wTributeIn);
		//判断是否自己需要还贡
		int chair = ClientPlazz.GetKernel().GetMeChairID();
		// The index stored is the list size before the record is added; for example, with two
		// records already stored it is 2.
		if(cmd.wTributeIn == chair){
			this.mReturnIndexes.add(this.mTributaryItems.size());
			Logger.i("受贡是自己，需要向chair="+cmd.wTributeOut+"还贡");
		}
		return triItem ;
	}

	private tagTributaryItem CreateTriItem(CMD_S_TributeReturn cmd){
		tagTributaryItem triItem = new tagTributaryItem();
		triItem.mType = 1 ; //还贡
		triItem.mKind = cmd.bTributeType ;
		// Giver and accepter are swapped against the tribute case: in a return the in-seat gives
		// back to the out-seat.
		triItem.mGiverChair = cmd.wTributeIn ;
		triItem.mAccepterChair = cmd.wTributeOut ;
		
		IClientUserItem userGiver = ClientPlazz.GetKernel().GetTableUserItem(cmd.wTributeIn) ;
		triItem.mGiver = userGiver.GetUserInfo().szNickName ;
		IClientUserItem userAccepeter = ClientPlazz.GetKernel().GetTableUserItem(cmd.wTributeOut);
		triItem.mAccepter = userAccepeter.GetUserInfo().szNickName ;
		
		triItem.mCardCount = cmd.bCardCount ;
		triItem.mCardData = new int[cmd.bCardCount];
		
		System.arraycopy(cmd.bCardData, 0, triItem.mCardData, 0, cmd.bCardCount);
		
		Logger.i("-----------游戏还贡：类型："+cmd.bTributeType+",牌数据"+
				CGameLogic.PringSearchCard(cmd.bCardData, cmd.bCardCount)+"进贡者Chair="+cmd.wTributeOut
				+"，受贡者chair="+cmd.wTributeIn);
		return triItem ;
	}
	
	/**
	 * 开始还贡，这里告诉操作视图。
	 */
	public void OnStartTriReturn(CTributaryOperateView operateView){
		// Expects at least one return index, as isShowTriOperateView reports; the first record is
		// shown for 4000 ms and the cursor moves to 1.
		this.mTriOperateView = operateView ;
		this.mCurrentReturnTriIndex = 0 ;
		
		Logger.i("GameMessage...开始还贡。。需要还贡的总数量："+this.mReturnIndexes.size());
		//向操作区域发送信息,显示还贡时拖动的卡牌,4秒
		tagTributaryItem item = this.mTributaryItems.get(this.mReturnIndexes.get(this.mCurrentReturnTriIndex++));
		this.mTriOperateView.UpdateTributaryItem(item , 4000);
		
		//实现龙庭还贡时不可以还的牌。
		ClientPlazz.GetGameClientView().mCardHand.SetCardTributeNotReturn(item.mLimitCardData, item.mLimitCardCount);
	}
	/**
	 * 下一个进贡，向操作区域发送信息，并控制显示时间为两秒钟
	 * @return true 显示一个还贡。false ：所有还贡已经显示完成
	 */
	public boolean OnNextTributaryReturn(){
		// isReturnTriFinsh has side effects: when exhausted, it removes and drops the operate view
		// and resets the index to -1, so a later call returns false here.
		if(this.mTriOperateView != null && this.isReturnTriFinsh() == false){
			Logger.i("CTributaryView...OnNextTributaryReturn..index="+this.mCurrentReturnTriIndex);
			
			// With two return indexes: start shows entry 0, the first call shows entry 1 and the
			// cursor becomes 2, and the second call finds 2 > 1 and returns false.
			tagTributaryItem item = this.mTributaryItems.get(this.mReturnIndexes.get(this.mCurrentReturnTriIndex++));
			this.mTriOperateView.UpdateTributaryItem(item, 2000);
			
			//实现龙庭还贡时不可以还的牌。
			ClientPlazz.GetGameClientView().mCardHand.SetCardTributeNotReturn(item.mLimitCardData, item.mLimitCardCount);
			
			return true ;
		}else{
			return false ;
		}
	}
	public boolean isShowTriOperateView(){
		// True when the local player received at least one tribute this round.
		return this.mReturnIndexes.size() > 0 ;
	}
	private boolean isReturnTriFinsh(){
		if(this.mCurrentReturnTriIndex > this.mReturnIndexes.size() - 1){
			Logger.i("所有回贡已经完成,还贡操作区消失");
			ClientPlazz.GetGameClientView().RemoveTributeOperateView();
			this.mTriOperateView = null ;
			this.mCurrentReturnTriIndex = -1 ;
			return true ;
		}else{
			return false ;
		}
		
	}
	/**
	 * 把自己作为受贡者收到的牌加入逻辑上的手牌
	 */
	public void UpdateHandCardForTributeIn(){
		Logger.i("GameClientView.....根据进贡的牌更新手牌");
		// Fixed 36-slot buffer; every record whose accepter is the local seat adds its cards,
		// including return records. For example, two one-card tributes to this seat give count 2.
		int[] data = new int[36];
		int count = 0 ;
		int size = this.mTributaryItems.size();
		int meChair =  ClientPlazz.GetKernel().GetMeChairID();
		for(int i = 0 ; i < size ; i++){
			tagTributaryItem item = this.mTributaryItems.get(i);
			if(item.mAccepterChair == meChair){
				System.arraycopy(item.mCardData, 0, data, count, item.mCardCount);
				count += item.mCardCount ;
			}
		}
		ClientPlazz.GetGameClientEngine().AddCardDataForTribute(data, count);
	}
}
