/*
 * Downloads an APK over HTTP to external storage, reports progress and opens the Android installer
 * on the result. StartDownLoad drives the steps in a fixed order: CreateHttpConnet opens the
 * connection and its input stream; AnalyseDownLoadInfo reads the length and file name from that
 * connection; MakeFilePath opens the output file; a copy loop then moves the bytes. The
 * connection, streams, lengths and stop flag are instance fields shared by these steps.
 * StopDownLoad closes and clears them, and every failure path goes through ErrorStopDownLoad,
 * which calls it. An optional expected MD5 lets an existing file be reused and a finished download
 * be checked.
 */
package WelreZa;

import Lib_DF.DF;

import DalraRio.CActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CDownLoad
{
	private static final String TAG = "CDownLoad";
	/**
	 * Connect timeout passed to setConnectTimeout, in milliseconds.
	 */
	private int timeoutConnection = 5000;
	
	public String SDCardPath = "";
	public String FilePath = "";
	public String SaveFullPath = "";
	private String FileName = "";
	private String fileMD5;
	
	/**
	 * Byte count from getContentLength; AnalyseDownLoadInfo only lets the download go ahead when
	 * it is above zero.
	 */
	private long	TotalLenght = 0;
	/**
	 * Bytes written so far, summed in the copy loop and compared with TotalLenght to decide that
	 * the download is complete.
	 */
	private int 	CurrentLenght = 0;
	
	/**
	 * Set by StopDownLoad and checked by the copy loop, so stopping ends the loop at its next
	 * pass.
	 */
	private boolean isStop = false;
	public File	SaveFile = null;
	
	private HttpURLConnection httpConnection = null;
	private InputStream inputStream = null;
	private FileOutputStream fostream = null;
	public interface IDownLoadProgress
	{
		/**
		 * npercent is a whole percentage, and sinfoText is "current/total" in bytes.
		 */
		void onUpdate(int npercent,String sinfoText);
	}

	IDownLoadProgress m_DownLoadProgress;
	
	public CDownLoad(IDownLoadProgress DownLoadProgress)
	{
		this.m_DownLoadProgress = DownLoadProgress;
	}
	
	/**
	 * Must run before AnalyseDownLoadInfo, because it sets the httpConnection that
	 * AnalyseDownLoadInfo reads.
	 */
	public boolean CreateHttpConnet(URL url) throws IOException
	{
	    httpConnection = (HttpURLConnection)url.openConnection();
	    httpConnection.setConnectTimeout(timeoutConnection); 
	    inputStream = httpConnection.getInputStream();
		httpConnection.connect();
		
		// 返回响应状态
	    // 若响应代码小于1000，返回true
		final int RESPONSERESULT = 1000;
		return (httpConnection.getResponseCode() < RESPONSERESULT);
	}
	
	/**
	 * A name with no '.' gives lastIndexOf -1, so the whole name is compared; "Game.APK" gives
	 * "apk" and passes.
	 */
	public boolean AnalyseDownLoadInfo()
	{
		// 下载文件的字节长度
	    TotalLenght = httpConnection.getContentLength();
	    
	    Log.d(TAG, "下载文件长度-" + TotalLenght);
	    if (TotalLenght <= 0)
	    {
	    	return false;
	    }
	    
	    // 获取下载文件名称
	    FileName = getFileName(httpConnection);
	    
	    Log.d(TAG, "下载文件名-" + FileName);
	    
	    // 判断名称无效返回
	    return (FileName != null && !FileName.equals("")) && FileName.substring(FileName.lastIndexOf(".")+1, FileName.length()).toLowerCase().equals("apk");
	}
	
	/**
	 * Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
	 * 4,096,000.
	 */
	public static long getSdCardSurplusSize(String filePath) {   
	     //取得SD卡文件路径   
	     StatFs statFs= new StatFs(filePath);   
	     //获取block的SIZE   
	     long blocSize = statFs.getBlockSize();    
	     //获取BLOCK数量   
	     long availaBlock= statFs.getAvailableBlocks();    
	     // 计算剩余字节数
	     return availaBlock*blocSize;   
	}
	
	public static String getSdCardPath()
	{   
	     boolean exist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());   
	     if(exist && Environment.getExternalStorageDirectory().canWrite())
	     {   
	           return Environment.getExternalStorageDirectory().getPath();   
	     }
	     return null;
	}
	
	/**
	 * Needs FilePath and FileName already set by StartDownLoad. Opening the FileOutputStream
	 * truncates any file already at SaveFullPath.
	 */
	public boolean MakeFilePath()
	{
	    boolean isCreateFile = false;

	    // 得到可以存放文件的SDCARD路径
	    SDCardPath = getSdCardPath();
	    if (SDCardPath != null && !SDCardPath.equals(""))
	    {
	    	SaveFullPath = SDCardPath+"/"+FilePath+"/"+FileName;
	    }

	    // 创建存放文件的文件夹
	    File	dir = new File(SDCardPath+"/"+FilePath);
	    if (dir.exists() || dir.mkdirs())
	    {
		    SaveFile = new File(SaveFullPath);
			if (SaveFile != null)
			{
				try
				{
					fostream = new FileOutputStream(SaveFile);
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
					isCreateFile = false;
					return isCreateFile;
				}
			}
			
			if (SaveFile != null)
			{
				isCreateFile = true;
			}
	    }
	  
		return	isCreateFile;
	}
	
	public boolean StartDownLoad(String sdownLoadURL,String sFilePath)
	{
		try
		{
			
			if (sdownLoadURL == null || sFilePath == null || sdownLoadURL.equals("") || sFilePath.equals(""))
			{
				ErrorStopDownLoad(0);
				return false;
			}
			
			// 创建HTTP联接
			URL url = new URL(sdownLoadURL);
			FilePath = sFilePath;
			if (!CreateHttpConnet(url))
			{
				ErrorStopDownLoad(1);
				return	false;
			}
		} catch (Exception e)
		{
			ErrorStopDownLoad(1);
			return	false;
		}
			
		// 分析下载文件信息
		if (!AnalyseDownLoadInfo())
		{
			ErrorStopDownLoad(2);
			return	false;
		}
		
	    // 得到可以存放文件的SDCARD路径
	    SDCardPath = getSdCardPath();
	    if (SDCardPath != null && !SDCardPath.equals(""))
	    {
	    	SaveFullPath = SDCardPath+"/"+FilePath+"/"+FileName;
	    }
	    
	    // 判断文件是否已经存在
	    if(fileExist(SaveFullPath))
	    {
	    	
	    	m_DownLoadProgress.onUpdate(100,TotalLenght+"/"+TotalLenght);
	    	openFile(SaveFullPath);
	    	return true;
	    }
	    
		// 判断是否合条件可以准备下载文件
		if (!MakeFilePath())
		{
			ErrorStopDownLoad(4);
			return	false;
		}
		
		// 开始读取文件写入本地
		while(!isStop && inputStream != null && fostream != null)
		{
			int npercent = 0;
			int numRead = 0;
			byte buffer[] = new byte[1024];
			try
			{
				// A read of zero or fewer bytes ends the loop as end of stream.
				if ((numRead = inputStream.read(buffer))<=0)
				{
					break;
				}
				else 
				{
					fostream.write(buffer,0,numRead);
				}
			} catch (IOException e)
			{
				// ErrorStopDownLoad sets isStop and clears both streams, so the loop condition
				// fails on its next check.
				ErrorStopDownLoad(5);
			}
			if(TotalLenght!=0)
			{
				CurrentLenght+=numRead;
				// Example: 512 of 2048 bytes gives 512*100/2048 = 25 percent.
				npercent = (int) (CurrentLenght*100/TotalLenght);
				if (m_DownLoadProgress != null)
				{
					m_DownLoadProgress.onUpdate(npercent,CurrentLenght+"/"+TotalLenght);
				}
			}
		}
		
		// 停止文件下载
		StopDownLoad();
		
		// 下载完成打开安装界面
		if (CurrentLenght == TotalLenght)
		{
			// A file that fails the digest check is deleted, so a later call does not treat it as
			// a valid cached copy.
			if (!matchFileMD5(SaveFullPath))
			{
				if (SaveFile != null && SaveFile.exists())
				{
					SaveFile.delete();
				}
				return false;
			}
			openFile(SaveFullPath);
			return	true;
		}
		
		return false;
	}
	
	/**
	 * The null checks make repeated calls harmless, because the fields are nulled in finally.
	 */
	public void StopDownLoad()
	{
		isStop = true;
		if(httpConnection!=null)
			httpConnection.disconnect();

		try
		{
			if (fostream != null)
			{
				fostream.close();
			}
			
			if (inputStream != null)
			{
				inputStream.close();
			}
		} catch(IOException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (SaveFile != null )
			{
				if (!SaveFile.exists())
				{
					SaveFile.delete();
				}
			}
			
			httpConnection = null;
			fostream = null;
			inputStream = null;
		}
		
		return;
	}
	
	protected void	ErrorStopDownLoad(int nErrorCode)
	{
		StopDownLoad();
		
		// Codes used by StartDownLoad: 0 bad arguments, 1 connection failure, 2 bad length or
		// name, 4 output file not created, 5 read or write failure.
		switch(nErrorCode)
		{
		case 0:
			Log.d(TAG, "下载路径配置错误！");
			break;
		case 1:
			Log.d(TAG, "创建下载链接失败！");
			break;
		case 2:
			Log.d(TAG, "获取下载信息失败！");
			break;
		case 3:
			Log.d(TAG, "SDCARD检测失败！");
			break;
		case 4:
			Log.d(TAG, "创建保存路径接失败！");
			break;
		case 5:
			Log.d(TAG, "下载数据失败！");
			break;
		default:
			Log.d(TAG, "未知错误！");
		}
	}

	private String getFileName(HttpURLConnection conn)
	{
		// Takes the text after the last '/', e.g. ".../dir/app.apk" gives "app.apk". The header
		// lookup below only runs when the URL ends in '/'.
		String filename = conn.getURL().toString().substring(conn.getURL().toString().lastIndexOf('/') + 1);
		if (filename == null || "".equals(filename.trim()))
		{
			for (int i = 0;; i++)
			{
				// The header index is walked until getHeaderField returns null, which marks the
				// end of the headers.
				String value = conn.getHeaderField(i);
				if (value == null) break;
				// 状态行的键为null
				String key = conn.getHeaderFieldKey(i);
				if (key != null && "content-disposition".equals(key.toLowerCase()))
				{
					// The value is lowercased before matching, so the name comes back lowercase.
					// File.getName drops any directory part from it.
					Matcher m = Pattern.compile(".*filename=(.*)").matcher(value.toLowerCase());
					if (m.find())
					{
						return new File(m.group(1)).getName();
					}
				}
			}
		}
		return filename;
	}
	
	private void openFile(String fileName)
	{   
	     Intent intent = new Intent();   
	  
	     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);      
	  
	     intent.setAction(android.content.Intent.ACTION_VIEW);   
	  
	    // The file URI is given the APK MIME type, so ACTION_VIEW goes to the package installer.
	    intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");   
	    CActivity.GetInstance().startActivity(intent);   
	}
	
	private boolean fileExist(String fileName)
	{
		boolean ret = false;
		
		File file = new File(fileName);
		try
		{
			if(file.exists() && DF.fileMD5(fileName).equals(fileMD5))
				ret = true;
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}

	private boolean matchFileMD5(String fileName)
	{
		// With no expected digest set, any finished file is accepted.
		if (fileMD5 == null || fileMD5.equals(""))
			return true;
		try
		{
			return fileMD5.equals(DF.fileMD5(fileName));
		} catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public String getFileMD5()
	{
		return fileMD5;
	}

	public void setFileMD5(String fileMD5)
	{
		this.fileMD5 = fileMD5;
	}
}
