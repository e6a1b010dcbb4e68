/*
 * Base class for game engines: it runs one game clock at a time, converts chair numbers to view
 * positions, and sends game and frame messages through the kernel. SetGameClock schedules a task
 * on a daemon timer. Each second, OnClockTick decrements the count under m_ClockLock and then
 * calls OnEventGameClockInfo outside the lock. When the count reaches zero or the callback returns
 * false, the clock stops, the view repaints that clock, and OnEventGameClockKill follows.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game;

import LorneTro.IClientKernel;

import Net_Struct.Cmd;

import DalraRio.CActivity;

import com.midalia.land_h.plazz.Plazz_Kernel.CClientKernel;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 游戏框架引擎：游戏引擎的基类。
 * 游戏时钟（每秒一次回调 OnEventGameClockInfo，直到 0）、椅子与视图位置的换算、
 * 游戏消息的发送（主命令 200）与游戏声音。
 */
public abstract class CGameFramEngine {

	/* 游戏人数，视图位置 0..5 */
	public static final int GAME_PLAYER = 6;
	/* 自己的视图位置（底部） */
	public static final int MY_VIEW_ID = 3;
	/* 无效椅子 */
	public static final int INVALID_CHAIR = 65535;
	/* 游戏消息主命令 */
	public static final int MDM_GF_GAME = 200;

	/* 游戏时钟：同一时刻只有一个，新设置的替换旧的 */
	private final Object m_ClockLock = new Object();
	/**
	 * Created once on first use and then reused; only the task is replaced.
	 */
	private Timer m_ClockTimer;
	/**
	 * Null when no clock is running. Each tick compares its own task with this field, so a late
	 * tick from a replaced clock does nothing.
	 */
	private TimerTask m_ClockTask;
	private int m_wClockChairID = INVALID_CHAIR;
	private int m_nClockID;
	private int m_nClockTime;					//剩余秒数

	/* 显示时钟的视图，视图显示时设置 */
	CGameFramView m_GameFramView;

	private long m_lGameStartTime;				//游戏开始时间
	private int m_wActiveTableID = INVALID_CHAIR;
	private int m_wActiveChairID = INVALID_CHAIR;

	/**
	 * 初始化引擎（加载声音等）
	 */
	public abstract boolean OnInitGameEngine();

	/**
	 * 重置引擎（新一局）
	 */
	public abstract boolean OnResetGameEngine();

	/**
	 * 时钟每秒一次，最后一次 nTime 为 0；返回 false 时时钟停止
	 * @param nChairID 时钟所属椅子
	 */
	public abstract boolean OnEventGameClockInfo(int nChairID, int nClockID, int nTime);

	/**
	 * 时钟被删除或走完
	 */
	public abstract boolean OnEventGameClockKill(int nClockID);

	/**
	 * 游戏场景（断线重入时的状态）
	 */
	public abstract boolean OnEventSceneMessage(int nGameStatus, boolean bLookon, byte[] data);

	/**
	 * 游戏消息（主命令 200）
	 */
	public abstract boolean OnEventGameMessage(int sub, byte[] data);

	/**
	 * 旁观消息
	 */
	public abstract boolean OnEventLookonMode(byte[] data);

	/**
	 * 银行消息
	 */
	public abstract boolean OnEventInsureMessage(int sub, byte[] data);

	public abstract int GetTag();

	/**
	 * 视图按钮消息（工作线程）
	 */
	public abstract void SubMessagedispatch(int main, int sub, Object obj);

	/**
	 * 设置时钟：替换正在走的时钟，1 秒后第一次回调 nTime-1
	 */
	public boolean SetGameClock(int wChairID, int nClockID, int nTime) {
		synchronized (m_ClockLock) {
			if (m_ClockTask != null) {
				// Cancelling the old task first keeps at most one clock ticking.
				m_ClockTask.cancel();
			}
			if (m_ClockTimer == null) {
				// A daemon thread, so the timer does not keep the process alive.
				m_ClockTimer = new Timer("GameClock", true);
			}
			m_wClockChairID = wChairID;
			m_nClockID = nClockID;
			m_nClockTime = nTime;
			m_ClockTask = new TimerTask() {
				@Override
				public void run() {
					OnClockTick(this);
				}
			};
			// The first tick comes after one second, then one every second. For example, nTime 3
			// gives callbacks with 2, 1 and 0.
			m_ClockTimer.schedule(m_ClockTask, 1000, 1000);
		}
		return true;
	}

	/**
	 * 删除时钟（只删除正在走的 nClockID）
	 */
	public boolean KillGameClock(int nClockID) {
		int wChairID;
		synchronized (m_ClockLock) {
			if (m_ClockTask == null || m_nClockID != nClockID) {
				return false;
			}
			wChairID = m_wClockChairID;
			// State changes under the lock, but the repaint and the kill callback run after the
			// lock is released. This way subclass code never runs while holding m_ClockLock.
			StopClock();
		}
		InvalidateClock(wChairID);
		OnEventGameClockKill(nClockID);
		return true;
	}

	/**
	 * 删除所有时钟（离开游戏视图时）
	 */
	public void KillAllGameClock() {
		int nClockID;
		synchronized (m_ClockLock) {
			if (m_ClockTask == null) {
				return;
			}
			nClockID = m_nClockID;
		}
		// The id is read under the lock and then killed by id. If another clock with a different
		// id replaced it in between, KillGameClock does nothing.
		KillGameClock(nClockID);
	}

	/**
	 * 某椅子时钟的剩余秒数，没有时为 0
	 */
	public int GetUserClock(int wChairID) {
		synchronized (m_ClockLock) {
			if (m_ClockTask != null && m_wClockChairID == wChairID) {
				// Only the chair that owns the running clock gets a count; every other chair gets
				// 0.
				return m_nClockTime;
			}
		}
		return 0;
	}

	// 时钟线程：减一秒后回调；走到 0 或回调返回 false 时停止（回调里换了新时钟则不动新时钟）
	private void OnClockTick(TimerTask task) {
		int wChairID, nClockID, nTime;
		synchronized (m_ClockLock) {
			if (task != m_ClockTask) {
				return;
			}
			nTime = --m_nClockTime;
			wChairID = m_wClockChairID;
			nClockID = m_nClockID;
		}
		boolean bContinue = false;
		try {
			// The callback runs outside the lock, so it may call SetGameClock or KillGameClock. An
			// exception counts as false and stops the clock.
			bContinue = OnEventGameClockInfo(wChairID, nClockID, nTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (nTime <= 0 || !bContinue) {
			synchronized (m_ClockLock) {
				// If the callback set a new clock or killed this one, the task no longer matches.
				// The current clock is then left alone and no second kill event is sent.
				if (task != m_ClockTask) {
					return;
				}
				StopClock();
			}
			InvalidateClock(wChairID);
			OnEventGameClockKill(nClockID);
		}
	}

	private void StopClock() {
		// Callers must hold m_ClockLock, and m_ClockTask must be non-null.
		m_ClockTask.cancel();
		m_ClockTask = null;
		m_wClockChairID = INVALID_CHAIR;
		m_nClockTime = 0;
	}

	private void InvalidateClock(int wChairID) {
		CGameFramView view = m_GameFramView;
		if (view != null) {
			// m_ptClock is indexed by view position, so the chair is converted before the repaint.
			view.postInvalidteClock(SwitchViewChairID(wChairID));
		}
	}

	/**
	 * 自己的椅子号
	 */
	public int GetMeChairID() {
		IClientKernel kernel = CActivity.GetKernel();
		return kernel == null ? INVALID_CHAIR : kernel.GetMeChairID();
	}

	/**
	 * 椅子号换算为视图位置：自己在 3（底部），下家 4、5（右侧），对面 0，上家 2、1（左侧）。
	 * 视图位置的奇偶与椅子号相差自己的奇偶，同伴（同奇偶的椅子）总在 1、3、5。
	 * 无效椅子原样返回。
	 */
	public int SwitchViewChairID(int wChairID) {
		if (wChairID < 0 || wChairID >= GAME_PLAYER) {
			return wChairID;
		}
		int wMeChairID = GetMeChairID();
		if (wMeChairID < 0 || wMeChairID >= GAME_PLAYER) {
			// Without a kernel, GetMeChairID gives 65535, and the chair is then returned
			// unconverted.
			return wChairID;
		}
		// Example: with your own chair at 2, chair 2 gives (2+6-2+3)%6 = 3, chair 5 gives 0 and
		// chair 0 gives 1.
		return (wChairID + GAME_PLAYER - wMeChairID + MY_VIEW_ID) % GAME_PLAYER;
	}

	/**
	 * 是否旁观：客户端只以报名参赛的方式入桌，没有旁观入口
	 */
	public boolean IsLookonMode() {
		return false;
	}

	/**
	 * 发送游戏消息（主命令 200），data 为 null 时消息体为空
	 */
	public boolean SendSocketData(int sub, Cmd data) {
		IClientKernel kernel = CActivity.GetKernel();
		if (kernel == null) {
			Logger.e("CGameFramEngine...没有内核，游戏消息未发送:" + sub);
			return false;
		}
		return kernel.SendSocketData(MDM_GF_GAME, sub, data);
	}

	/**
	 * 发送准备
	 */
	public boolean SendUserReady() {
		IClientKernel kernel = CActivity.GetKernel();
		if (kernel == null) {
			return false;
		}
		return kernel.SendSocketData(CClientKernel.MDM_GF_FRAME, CClientKernel.SUB_GF_USER_READY, null);
	}

	/**
	 * 起立（离开座位）：时钟停止，发送起立请求（无包体，所以 bForceLeave 不上传）
	 * @param bForceLeave 游戏中强制离开
	 */
	public void PerformStandupAction(boolean bForceLeave) {
		IClientKernel kernel = CActivity.GetKernel();
		if (kernel == null) {
			return;
		}
		// Any running clock is stopped, with its kill callback, before the request is sent.
		KillAllGameClock();
		kernel.SendSocketData(CClientKernel.MDM_GR_USER, CClientKernel.SUB_GR_USER_STANDUP, null);
	}

	public void SetGameStartTime(long lTime) {
		m_lGameStartTime = lTime;
	}

	/**
	 * 设置活动的桌子与椅子，65535 表示没有
	 */
	public void SetActive(int wTableID, int wChairID) {
		m_wActiveTableID = wTableID;
		m_wActiveChairID = wChairID;
	}

	/**
	 * 加载声音到 nSoundIndex 位置
	 */
	public void LoadGameSound(int nRawIndex, int nSoundIndex) {
		CActivity.GetGlobalUnits().LoadGameSound(nRawIndex, nSoundIndex);
	}

	/**
	 * 播放 nSoundIndex 位置的声音
	 */
	public void PlayGameSound(int nSoundIndex) {
		CActivity.GetGlobalUnits().PlayGameSound(nSoundIndex);
	}
}
