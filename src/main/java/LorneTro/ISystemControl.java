package LorneTro;

/**
 * 系统控制：亮度、音乐、音效、震动、省电模式与游戏选项
 */
public interface ISystemControl {

	public boolean OnLightUp();
	public boolean OnLightDown();
	public boolean OnSetLight(int nLight);

	public boolean OnMusicUp();
	public boolean OnMusicDown();
	public boolean OnSetMusic(int nMusic);

	public boolean OnSoundUp();
	public boolean OnSoundDown();
	public boolean OnSetSound(int nSound);

	public boolean OnVibrator(boolean bShaking);
	public boolean OnSve(boolean bSve);

	public int GetSystemMusic();
	public int GetSystemSound();
	public int GetSystemLight();
	public int GetMaxMusic();
	public int GetMaxSound();

	public int GetDeviceType();
	public void SetDeviceType(int nDeviceType);

	public void PlayBackGroundSound(int Music, boolean loop);
	public void StopBackGroundSound();
	public void LoadGameSound(int nRawIndex, int nSoundIndex);
	public void PlayGameSound(int nSoundIndex, int uLoop);
	public void PlayGameSound(int nSoundIndex);

	public void SetCallBack(ICallBack pICallBack);

	public boolean IsFreshManMode();
	public boolean IsAllowLookOn();
	public boolean IsShakeMode();
	public boolean IsSVEMode();
	public boolean OnFreshManMode(boolean bFreshMan);
}
