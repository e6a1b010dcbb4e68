/*
 * Keeps the game's audio, vibration, screen-brightness and low-power (SVE) settings, and turns
 * control requests into main messages. While bSVE is set, the On* requests that post messages
 * return false. Otherwise they post through DF.SendMainMessage with an IDM_* id, a value and this
 * object's tag. MainMessagedispatch, registered with the activity in the constructor, applies each
 * change to the music stream, the CSound effects player, the background music player or the window
 * brightness, then tells any registered callback. SaveGlobalUnits stores the settings in the
 * private "gameoption" preferences, and the constructor reads the flags back.
 */
package DalraRio.GlobalUnits;

import WelreZa.Other.CIniConfig;

import Lib_DF.DF;

import Lib_Handle.CTagID;

import LorneTro.HandleInterface.IMainMessage;
import LorneTro.ICallBack;
import LorneTro.ISystemControl;

import DalraRio.CActivity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CGlobalUnitsEx implements ISystemControl,IMainMessage{

	/*控制属性使用字符串常量*/
		public static final String VERSION       =   "Version";
		public static final String MUSIC         =   "Music";
		public static final String SOUND         =   "Sound";
		public static final String LIGHT         =   "Light";
		public static final String SHAKE         =   "Shake";
		public static final String FRESHMAN      =   "FreshMan";
		public static final String ALLOWLOOK     =   "AllowLook";
		public static final String SVE     =   "SVE";
		
	/*控制属性切换函数使用int常量*/
		public static final int IDM_SVE       = 0;
		public static final int IDM_SHAKE     = 1;
		public static final int IDM_LIGHT     = 2;
		public static final int IDM_LIGHTUP   = 3;
		public static final int IDM_LIGHTDOWN = 4;
		public static final int IDM_MUSIC     = 5;
		public static final int IDM_MUSICUP   = 6;
		public static final int IDM_MUSICDOWN = 7;
		public static final int IDM_SOUND     = 8;
		public static final int IDM_SOUNDUP   = 9;
		public static final int IDM_SOUNDDOWN = 10;
		
		CIniConfig      m_IniConfig;
		/**
		 * Source of the tag attached to every message this object posts.
		 */
		CTagID m_Tag=new CTagID();
		/**
		 * Highest step of the music stream, read once in the constructor; IDM_MUSIC checks subid
		 * against it.
		 */
		int        nMaxMusic;
		/**
		 * Highest step of the ring stream; IDM_SOUND and IDM_SOUNDUP keep the effect level at or
		 * below it.
		 */
		int        nMaxSound;
		CSound     m_Sound=new CSound();
		int        nDeviceType;
		int        nBackgroundMusic;
		CBackGroundSound m_BackGroundSound=new CBackGroundSound();
		boolean    bFreshMan;
		boolean    bAllowLook;
		boolean    bShake;
		/**
		 * Low-power flag: while true the message-posting On* requests return false, and game
		 * sounds and background music are not started.
		 */
		boolean    bSVE;
		/**
		 * Optional listener told after each handled message; null until SetCallBack.
		 */
		ICallBack CallBack;
		Vibrator vibrator;
										
		public CGlobalUnitsEx(){


			// The effect level starts from the current ring stream level, so it is on the same
			// scale as nMaxSound.
			AudioManager am = (AudioManager) CActivity.GetInstance().getBaseContext()      
		            .getSystemService(Context.AUDIO_SERVICE);   
		     nMaxMusic = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		     nMaxSound=am.getStreamMaxVolume(AudioManager.STREAM_RING);
		     m_Sound.SetVolume(am.getStreamVolume(AudioManager.STREAM_RING));
		     
		     // Registers as a main-message handler so the IDM_* messages posted below and later
		     // can reach MainMessagedispatch.
		     CActivity.GetInstance().AddMainMessage(this);
	
		     bFreshMan=true;
		     bAllowLook=false;
		     bShake=false;
		     bSVE=false;
		     
		     // Music, sound and light are applied from the current system values, not from the
		     // levels SaveGlobalUnits stored; only the flags are read back.
		     SharedPreferences config = CActivity.GetInstance().getSharedPreferences("gameoption", 
		    		 																Context.MODE_PRIVATE);
		     
		    int nCurrentMusic= GetSystemMusic();
			int nCurrentSound= GetSystemSound();
			int nCurrentLight=GetSystemLight();

			bFreshMan=config.getBoolean("FreshMan",false);
			bAllowLook=config.getBoolean("AllowLook",false);
			bShake=config.getBoolean("Shake",false);
			// As in OnSve, the saved SVE flag is set only after the low-power settings are sent,
			// since every On* request refuses while bSVE is true.
			if (config.getBoolean("SVE",false)==true)
			{
				// Low-power settings: no vibration, silent effects and music, and brightness 20,
				// the lowest value IDM_LIGHT accepts.
				OnVibrator(false);
				OnSetSound(0);
				OnSetMusic(0);
				OnSetLight(20);
			}
			else
			{
			OnVibrator(bShake);
			OnSetSound(nCurrentSound);
			OnSetMusic(nCurrentMusic);
			OnSetLight(nCurrentLight);
			}
			bSVE=config.getBoolean("SVE",false);
			
		}
		
		/**
		 * Music is read from the system music stream, sound from the CSound level, and light from
		 * the system brightness setting, which SetLight does not change, so window-only brightness
		 * changes are not saved.
		 */
		public void SaveGlobalUnits()
		{
			AudioManager am =(AudioManager)CActivity.GetInstance().getBaseContext().getSystemService(Context.AUDIO_SERVICE);      

		    int  nCurrentMusic = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			int  nCurrentSound = m_Sound.GetVolume();

			int nCurrentLight=GetSystemLight();
					
			
			
			SharedPreferences config = CActivity.GetInstance().getSharedPreferences("gameoption", 
		    		 																Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = config.edit(); 
			editor.putInt(MUSIC, nCurrentMusic);
			editor.putInt(SOUND, nCurrentSound);
			editor.putInt(LIGHT, nCurrentLight);
			editor.putBoolean(FRESHMAN, bFreshMan);
			editor.putBoolean(ALLOWLOOK, bAllowLook);
			editor.putBoolean(SHAKE, bShake);
			editor.putBoolean(SVE, bSVE);
						
			// commit writes synchronously; its boolean result is not checked.
			editor.commit();
			
		}

		
		/**
		 * The step of 10 and the cap of 255 are applied in MainMessagedispatch, not here.
		 */
		@Override
		public boolean OnLightUp() {
			if (bSVE==true)
			{
				return false;
			}
			DF.SendMainMessage(IDM_LIGHTUP, 0, GetTag(), null);
			return true;
		}

		/**
		 * The step of 10 and the floor of 20 are applied in MainMessagedispatch.
		 */
		@Override
		public boolean OnLightDown() {
			if (bSVE==true)
			{
				return false;
			}
			DF.SendMainMessage(IDM_LIGHTDOWN, 0, GetTag(), null);
			return true;
		}

		/**
		 * nLight is on a 0-255 scale; values outside 20..255 are still posted but
		 * MainMessagedispatch ignores them.
		 */
		@Override
		public boolean OnSetLight(int nLight) {
			if (bSVE==true)
			{
				return false;
			}
			DF.SendMainMessage(IDM_LIGHT, nLight, GetTag(), null);
			return true;
		}

		/**
		 * Same low-power rule as the other requests, written with the test inverted: it posts only
		 * when bSVE is false.
		 */
		@Override
		public boolean OnMusicUp() {
			if (bSVE==false)
			{
				DF.SendMainMessage(IDM_MUSICUP, 0, GetTag(), null);
				return true;
			}
			return false;
		}

		@Override
		public boolean OnMusicDown() {
			if (bSVE==true)
			{
				return false;
			}
			DF.SendMainMessage(IDM_MUSICDOWN, 0, GetTag(), null);
			return true;
		}

		/**
		 * nMusic does not set the stream volume; MainMessagedispatch only pauses or resumes
		 * background music from it.
		 */
		@Override
		public boolean OnSetMusic(int nMusic) {
			if (bSVE==true)
			{
				return false;
			}
			DF.SendMainMessage(IDM_MUSIC, nMusic, GetTag(), null);
			return true;
		}

		/**
		 * Raises the effect level by one step; MainMessagedispatch keeps it at or below nMaxSound.
		 */
		@Override
		public boolean OnSoundUp() {
			if (bSVE==true)
			{
				return false;
			}
			DF.SendMainMessage(IDM_SOUNDUP, 0, GetTag(), null);
			return true;
		}

		@Override
		public boolean OnSoundDown() {
			if (bSVE==true)
			{
				return false;
			}
			DF.SendMainMessage(IDM_SOUNDDOWN, 0, GetTag(), null);
			return true;
		}

		@Override
		public boolean OnSetSound(int nSound) {
			if (bSVE==true)
			{
				return false;
			}
			DF.SendMainMessage(IDM_SOUND, nSound, GetTag(), null);
			return true;
		}

		/**
		 * bShake is updated at once, before the message is handled, so PlayGameSound sees the new
		 * setting immediately.
		 */
		@Override
		public boolean OnVibrator(boolean bShaking) {
			if (bSVE==false)
			{
				bShake=bShaking;	
				DF.SendMainMessage(IDM_SHAKE, bShaking==true?1:0, GetTag(), null);
				return true;
			}
			
			return false;
		
		}
		
		/**
		 * The low-power settings are sent while bSVE is still false, because each On* call refuses
		 * once it is set. Full brightness (255) is sent after the flag is cleared, for the same
		 * reason. Shake stays off after leaving the mode. IDM_SVE is posted with 1 or 0, and the
		 * result is always true.
		 */
		@Override
		public boolean OnSve(boolean bSve)
		{
			
			if (bSve==true)
			{
				OnVibrator(false);
				OnSetSound(0);
				OnSetMusic(0);
				OnSetLight(20);
			}
			bSVE=bSve;
			if (bSVE==false)
			{
				/*调回最高亮度*/
				OnSetLight(255);

			}
			DF.SendMainMessage(IDM_SVE, bSve==true?1:0, GetTag(), null);
			return true;
				
		}


		/**
		 * Current music stream step, or 0 when no AudioManager is returned.
		 */
		@Override
		public int GetSystemMusic() {
			  AudioManager am = (AudioManager) CActivity.GetInstance().getBaseContext()      
			            .getSystemService(Context.AUDIO_SERVICE);   
			     
			    
			     if(null != am)
			     {
			    	 
			         return am.getStreamVolume(AudioManager.STREAM_MUSIC);
			     }
			     else
			    	 return 0;
		}

		/**
		 * Reports the CSound level, not the system ring volume.
		 */
		@Override
		public int GetSystemSound() {
			return m_Sound.GetVolume();
			    	 
		}

		/**
		 * Reads the system-wide brightness setting (0-255) and falls back to 255 when it is
		 * absent; this is not the window brightness that SetLight changes.
		 */
		@Override
		public int GetSystemLight() {
			int nLight=255;
		    ContentResolver contentResolver = CActivity.GetInstance().getContentResolver(); 
		    try 
		    { 
		    nLight = Settings.System.getInt(contentResolver, 
		      Settings.System.SCREEN_BRIGHTNESS); 
		    } 
		    catch (Settings.SettingNotFoundException e) 
		    { 
		    
		    	nLight=255;
		    e.printStackTrace(); 
		    } 

		    return nLight;
		}

		@Override
		public int GetMaxMusic() {
			return nMaxMusic;
		}

		@Override
		public int GetMaxSound() {
			return nMaxSound;
		}

		@Override
		public int GetDeviceType() {
			return nDeviceType;
		}

		@Override
		public void SetDeviceType(int nDeviceType) {
			this.nDeviceType=nDeviceType;
		}


		/**
		 * Background music does not start in low-power mode, but stopping is allowed in any mode.
		 */
		@Override
		public void PlayBackGroundSound(int Music,boolean loop) {
			
			if (bSVE==false)
			{	
				m_BackGroundSound.Play(Music,loop);
			}
		}
		
		@Override
		public void StopBackGroundSound() {
			m_BackGroundSound.Stop();
			
		}

		/**
		 * nRawIndex is a raw resource id; nSoundIndex is the key later passed to PlayGameSound.
		 */
		@Override
		public void LoadGameSound(int nRawIndex,int nSoundIndex) {
				m_Sound.loadSfx(nRawIndex, nSoundIndex);
		}
		
		/**
		 * Plays only while the activity is in the foreground and low-power mode is off; uLoop goes
		 * through to SoundPool, and with shake on the device also vibrates for 500 ms.
		 */
		@Override
		public void PlayGameSound(int nSoundIndex,int uLoop) {
			if(CActivity.GetInstance().mIsForeground){
				if (bSVE==false)
				{	
					m_Sound.play(nSoundIndex,uLoop);

					if (bShake==true)
					{
						vibrator = (Vibrator) CActivity.GetInstance().getSystemService(
								Context.VIBRATOR_SERVICE);
						vibrator.vibrate(500);
					}
					
				}				
			}
		}
		/**
		 * Plays once, with a shorter 200 ms vibration when shake is on.
		 */
		@Override
		public void PlayGameSound(int nSoundIndex) {
			if(CActivity.GetInstance().mIsForeground){
				if (bSVE==false)
				{	
					m_Sound.play(nSoundIndex,0);

					if (bShake==true)
					{
						vibrator = (Vibrator) CActivity.GetInstance().getSystemService(
								Context.VIBRATOR_SERVICE);
						vibrator.vibrate(200);
					}
					
				}				
			}
		}
		
		@Override
		public int GetTag() {
			return m_Tag.GetTag();
		}

		/**
		 * Returns true only if the file already exists (status 0), or if the folder exists and the
		 * bundled asset ini/gameoption.ini is copied into it (status 1); every other status
		 * returns false.
		 */
		protected boolean CheckPath(String szPath,String szFileName)
		{
			boolean ret=false;
			// 在SDcard创建或访问文件(包括文件夹)
			
		int nStatus=DF.CreateFileToSDCard(szPath,szFileName);
		switch (nStatus) {
		case 0://路径存在文件存在
			ret= true;
			break;

		case 1://路径存在文件不存在
			{
				String szfile=DF.GetSDCardPath()+"/"+szPath+"/"+szFileName;

				try {
	
			        InputStream Input = CActivity.GetInstance().getAssets().open("ini/gameoption.ini");  
			        OutputStream Output = new FileOutputStream(szfile);  
			        byte[] buffer = new byte[1024];
			        int length;
		
	
						// Copies in 1024-byte chunks until read reports the end of the stream.
						while ( (length = Input.read(buffer)) > 0)
						{
							Output.write(buffer, 0, length);
						}


					Output.flush();

					Input.close();
					Output.close();	
					
					ret=true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case 2://路径不存在文件存在

			break;

		case 3://路径不存在文件也不存在

			break;

		case -1://创建失败
		
			break;
		default:
			break;
		}
			return ret;
		}

		/**
		 * Brightness requests change only this window, music requests adjust the system music
		 * stream and pause or resume background music, and sound requests change only the CSound
		 * level. IDM_SVE and IDM_SHAKE need no work here but still reach the callback; unknown ids
		 * are logged and return before it.
		 */
		@Override
		public void MainMessagedispatch(int mainid, int subid, Object pData) {
			switch (mainid) {
			case IDM_SVE:
				break;
			case IDM_SHAKE:
				break;
			case IDM_LIGHT:
				{
					int nLight=subid;
					// Example: 20 gives a window brightness of 20/255 ≈ 0.078; 10 or 300 are
					// ignored.
					if (nLight>=20&&nLight<=255)
					{
						SetLight(nLight);
					}
				}
				break;
			case IDM_LIGHTUP:
				{
		
					// Starts from the system setting, not the current window brightness, so
					// repeated steps do not add up. Example: a system value of 100 gives 110 every
					// time, and 250 is capped to 255.
					int nLight=GetSystemLight();
					if ((nLight+10)>255)
					{
						nLight=255;
					}
					else
					{
						nLight+=10;
					}
					SetLight(nLight);
				}
				break;
			case IDM_LIGHTDOWN:
				{
				
					// Example: a system value of 100 gives 90, and 25 is floored to 20.
					int nLight=GetSystemLight();
					if ((nLight-10)<20)
					{
						nLight=20;
					}
					else
					{
						nLight-=10;
					}
					SetLight(nLight);
				}
				break;
			case IDM_MUSIC:
				// subid is only range-checked here; 0 pauses background music, any other level
				// restarts it if it is stopped.
				if (subid<=nMaxMusic)
				{	
					if (subid==0)
					{
						m_BackGroundSound.Pause();
					}
					else if(!m_BackGroundSound.IsPlaying())
					{
						m_BackGroundSound.Play();
					}
				}
				break;
			case IDM_MUSICUP:
				{
					AudioManager am = (AudioManager) CActivity.GetInstance().getBaseContext()      
				            .getSystemService(Context.AUDIO_SERVICE);    
	       			
				     
				     
				     if(null != am)
				     {
				    	
				    	 // Raises the music stream one step and shows the system volume panel,
				    	 // then resumes background music if it is stopped.
				    	 am.adjustStreamVolume
				    	 (AudioManager.STREAM_MUSIC,
				         AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
				         
				         int nMusic=am.getStreamVolume(AudioManager.STREAM_MUSIC);
				         if (nMusic<=nMaxMusic)
				         {
				        	 if(!m_BackGroundSound.IsPlaying())
				        	 {
				        		 m_BackGroundSound.Play();
				        	 }
				         }							

				     }	

				}
				break;
			case IDM_MUSICDOWN:
				{
					 AudioManager am = (AudioManager) CActivity.GetInstance().getBaseContext()      
				            .getSystemService(Context.AUDIO_SERVICE);    
					 // Lowers the music stream one step; when it reaches 0, background music is
					 // paused.
					 am.adjustStreamVolume
					 (AudioManager.STREAM_MUSIC,
					 AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
	
					    
				     
				     
				     if(null != am)
				     {
				    	
				         int nCurrentMusic = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				     
		    				if(nCurrentMusic >= 0)
		    				{
		    					if(nCurrentMusic == 0)
		    					{
		    						m_BackGroundSound.Pause();
		    					}
		    				}

				     }	
				}
				break;
			case IDM_SOUND:
				// subid is an absolute level; with nMaxSound 7, a value of 5 sets level 5 and 9 is
				// ignored.
				if (subid<=nMaxSound)
				{	
					m_Sound.SetVolume(subid);
				}
				break;
			case IDM_SOUNDUP:
				{
					// Example: level 7 with nMaxSound 7 gives 8, which is over the cap, so nothing
					// changes.
					int nSound=m_Sound.GetVolume()+1;
					if (nSound<=nMaxSound)
					{
						m_Sound.SetVolume(nSound);
					}
				}
				break;
			case IDM_SOUNDDOWN:
				{		
					// At level 0 this gives -1, so the level stays at 0.
					int nSound=m_Sound.GetVolume()-1;
					if (nSound>=0)
					{
						m_Sound.SetVolume(nSound);
					}
				}
				break;
			default:
				Log.e("CGlobalUnitsEx", "未知mainid:"+mainid);
				return;
			}
			// Reached only for the listed ids, and always reports success together with the
			// handled id.
			if (CallBack!=null)
			{
				CallBack.OnCallBackDispath(true, mainid);
			}
		}
		
		@Override
		public void SetCallBack(ICallBack pICallBack) {
	
			CallBack=pICallBack;
		}

		@Override
		public boolean IsFreshManMode() {
			return bFreshMan;
		}		

		@Override
		public boolean IsAllowLookOn() {
			return bAllowLook;
		}
		
		@Override
		public boolean IsShakeMode() {
			return bShake;
		}		
		
		@Override
		public boolean IsSVEMode() {
			return bSVE;
		}
		
		/**
		 * Maps the 0-255 scale to the 0.0-1.0 window brightness of this activity only; 255 gives
		 * 1.0.
		 */
		private void  SetLight(int nLight)
		{
			WindowManager.LayoutParams lp = CActivity.GetInstance().getWindow().getAttributes();
			lp.screenBrightness =(float) nLight / 255.0f;
			CActivity.GetInstance().getWindow().setAttributes(lp);
		}
		
		/**
		 * Only sets the flag; unlike the other On* calls it posts nothing and ignores low-power
		 * mode.
		 */
		@Override
		public boolean OnFreshManMode(boolean bFreshMan) {
			this.bFreshMan=bFreshMan;
			return true;
		}		
}
