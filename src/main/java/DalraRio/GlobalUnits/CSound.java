/*
 * Plays short sound effects through a SoundPool of up to 4 simultaneous streams on the music
 * stream. Effects are keyed by caller-chosen ids that map to the pool's sample ids, and the level
 * is a step scaled against the ring stream's maximum.
 */
package DalraRio.GlobalUnits;

import Lib_DF.DF;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class CSound {
    private final SoundPool soundPool;
    private final HashMap<Integer, Integer> soundPoolMap;
    private int streamVolume;//声音
    private final int maxVolume;//最大声音（铃声音量级数）
	
	public CSound() {
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		AudioManager mgr = (AudioManager) DF.GetContext().getSystemService(Context.AUDIO_SERVICE);
		// Starts from the music stream level even though it is scaled against the ring maximum;
		// CGlobalUnitsEx overwrites it with the ring level.
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
	}
	
	/**
	 * ID is also passed as SoundPool's load priority; if the load returns -1, the id stays
	 * unmapped.
	 */
	public void loadSfx(int raw, int ID) {
		int value=soundPool.load(DF.GetContext(), raw, ID);
		if (value!=-1)
		{	
			soundPoolMap.put(ID,value);
		}
		else
		{
			Log.e("SoundPool", "bad-sound");
		}
	}
	
	public void play(int sound, int uLoop) {
		 
		// Ids that were never loaded become -1 and are only logged.
		int value=soundPoolMap.containsKey(sound)?soundPoolMap.get(sound):-1;
		if (value!=-1)
		{

			// Priority 1 and normal rate; a uLoop of 0 plays once and -1 loops.
			// SoundPool takes 0.0-1.0; the level is a step of the ring stream (0..maxVolume).
			soundPool.play(value, streamVolume / (float) maxVolume, streamVolume / (float) maxVolume, 1, uLoop,
					1.0f);
		}
		else
		{
			Log.e("SoundPool", "bad-sound");
		}
	}
	
	public void SetVolume(int nstreamvolume)
	{
		streamVolume=nstreamvolume;
	}
	public int GetVolume()
	{
		return streamVolume;
	}
}
