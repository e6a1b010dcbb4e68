package DalraRio.GlobalUnits;

import Lib_DF.DF;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * 背景音乐：一个 MediaPlayer 播放 raw 资源
 */
public class CBackGroundSound {

	private MediaPlayer m_Player;
	private int m_nResId;			// 最近一次播放的资源，0 表示没有
	private boolean m_bLoop;

	public CBackGroundSound() {
	}

	/**
	 * 播放资源；同一首正在播放时不重新开始
	 */
	public void Play(int resId, boolean loop) {
		if (m_Player != null && m_nResId == resId && m_Player.isPlaying()) {
			return;
		}
		Stop();
		m_nResId = resId;
		m_bLoop = loop;
		m_Player = MediaPlayer.create(DF.GetContext(), resId);
		if (m_Player == null) {
			Log.e("CBackGroundSound", "bad-music " + resId);
			return;
		}
		m_Player.setLooping(loop);
		m_Player.start();
	}

	/**
	 * 继续（或重新开始）最近一首；从未指定过则不做什么
	 */
	public void Play() {
		if (m_Player != null) {
			m_Player.start();
		} else if (m_nResId != 0) {
			Play(m_nResId, m_bLoop);
		}
	}

	public void Pause() {
		if (m_Player != null && m_Player.isPlaying()) {
			m_Player.pause();
		}
	}

	public void Stop() {
		if (m_Player != null) {
			m_Player.stop();
			m_Player.release();
			m_Player = null;
		}
	}

	public boolean IsPlaying() {
		return m_Player != null && m_Player.isPlaying();
	}
}
