/*
 * Declares native routines, implemented in the QPCipher library loaded by the static block. They
 * validate, encrypt and decrypt byte buffers and read or write packet fields such as size, main
 * and sub command and cipher code at a given offset.
 */
package com.qp.cipher;

import android.util.Log;

public class QPCipher {
    static{
    	try {
			// Runs on first use of the class, before any native call.
			System.loadLibrary("QPCipher");
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("QPCipher","\ufffd\ufffd\ufffd\ufffdso\ufffd\u013c\ufffd\u02a7\ufffd\ufffd");
		}
  }  
  public static native byte[] tcpValidate(byte[] data, int len);
  public static native byte getciphermode();
  
  public static native byte[] encryptBuffer(byte[] origdata,int iorigdataLen);
  public static native byte[] decryptBuffer(byte[] origdata,int iorigdataLen,int packsize);
  public static native void setPackInfo(byte[] destdata,int packsize,int maincmd,int subcmd);
  public static native int getPackSize(byte[] origdata,int ipos);
  public static native int getMainCommand(byte[] origdata,int ipos);
  public static native int getSubConmmand(byte[] origdata,int ipos);
  public static native int getCipherCode(byte[] origdata,int ipos);
  public static native int getCipher(byte[] origdata, int ipos);
}
