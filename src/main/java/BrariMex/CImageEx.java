/*
 * Wraps one Android bitmap, loaded from a classpath path or a resource id, and draws it whole,
 * clipped, or cut into sprite-sheet cells. It keeps two sizes: imageoptions holds the source size
 * in bitmap pixels, and nWidth/nHeight hold the size to draw at. The constructors read only the
 * image bounds, so no pixels are held until OnReLoadImage runs; OnReleaseImage frees them again.
 * DrawScaleImage reloads on demand, while the other draw methods silently skip while nothing is
 * loaded. The scale methods either change only the drawing size or resample the bitmap and update
 * the source size to match.
 */
package BrariMex;

import Lib_DF.DF;

import LorneTro.IRangeObtain;

import DalraRio.CActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class CImageEx implements IRangeObtain{
	private Context mContext;
	
	/**
	 * Nonzero selects reloading from resources in OnReLoadImage; zero means reload from m_szPath.
	 */
	int resId;
	boolean bAlwaysload;
	Bitmap m_bitmap;
	/**
	 * Source size used for every source rectangle; stays null until one of the OnCreate methods
	 * runs.
	 */
	BitmapFactory.Options imageoptions;
	String m_szPath;
	/**
	 * Size to draw at, which may differ from the source size after density or design scaling.
	 */
	int nWidth,nHeight;
	boolean bSucceed;
	private Point mPoint;
	
	public void setPosition(int x,int y){
		if(mPoint == null)
			mPoint = new Point();
		mPoint.set(x, y);
	}
	
	/**
	 * Returns the stored instance, so a caller that changes it moves the image; starts at (0,0)
	 * when no position was set.
	 */
	public Point getPosition(){
		if(mPoint == null)
			mPoint = new Point();
		return mPoint;
	}
	
	
    
	/**
	 * Leaves an empty image: LoadSucceed is false and every draw that needs a bitmap does nothing.
	 */
	CImageEx(Context context){
		mContext 	= context;
		resId		= 0;
		m_bitmap	= null;
		imageoptions= null;
		m_szPath	= "";
		nWidth		= 0;
		nHeight		= 0;
		bSucceed	= false;
		
	}
	
	public CImageEx(Context context,String szPath) throws IOException {
		m_szPath	= szPath;
		mContext 	= context;
		
		OnCreateFromClassLoader();
		// No options when the path names no resource: nothing was decoded.
		if(imageoptions == null){
			throw new IOException(szPath+"-CImageFail");
		}
		// Path images take their size straight from the stream header, with no density scaling,
		// unlike the resource constructor.
		nWidth	= imageoptions.outWidth;
		nHeight	= imageoptions.outHeight;
		if(nWidth == 0 || nHeight == 0){
			throw new IOException(szPath+"-CImageFail");
		}
		bSucceed=true;

	}
	
	public void setScaleSizeForDensity(){
		nWidth = DF.scaleFromDensity(nWidth);
		nHeight= DF.scaleFromDensity(nHeight);
	}
	
	public void setScaleSizeForDesign(){
		// Multiplying before dividing keeps precision, e.g. 100*1920/1280 = 150, whereas dividing
		// first would give 100*1 = 100.
		nWidth = nWidth*CActivity.SCREEN_WIDHT/CActivity.DESING_WIDTH;
		nHeight= nHeight*CActivity.SCREEN_HEIGHT/CActivity.DESING_HEIGHT;
	}
	
	public CImageEx(Context context,int id) throws IOException {

		mContext 	= context;
		resId		= id;
		
		// The sizes read below have already been passed through DF.scaleFromDensity inside
		// OnCreateFromResource.
		OnCreateFromResource();
		
		nWidth	= imageoptions.outWidth;
		nHeight	= imageoptions.outHeight;
		if(nWidth == 0 || nHeight == 0){
			throw new IOException("-CImageFail");
		}
		bSucceed=true;

	}
	
	public void OnCreateFromClassLoader() throws IOException{
		if(m_bitmap ==null){
			InputStream is = getClass().getResourceAsStream(m_szPath);
			if(is != null)
			{
				imageoptions = new BitmapFactory.Options();
				// With bounds-only decoding, decodeStream returns null, so m_bitmap stays null and
				// only outWidth/outHeight are filled.
				imageoptions.inJustDecodeBounds = true;
				m_bitmap = BitmapFactory.decodeStream(is,null,imageoptions);
				is.close();
			}
		}
	}
	
	public void OnCreateFromResource() throws IOException{
		if(m_bitmap ==null){
			
			imageoptions = new BitmapFactory.Options();
			imageoptions.inJustDecodeBounds = true;
			m_bitmap =  BitmapFactory.decodeResource(mContext.getResources(),resId,imageoptions);
			imageoptions.outWidth = DF.scaleFromDensity(imageoptions.outWidth);
			imageoptions.outHeight = DF.scaleFromDensity(imageoptions.outHeight);
		}
	
	}
	
	public int GetW(){
		return nWidth;
	}
	
	public int GetH(){
		return nHeight;
	}
	
	public void OnReLoadImage() throws IOException{
		if(m_bitmap ==null){
			if(resId!=0){
				// Clearing the flag reuses the same options to decode real pixels, and decoding
				// rewrites outWidth/outHeight to the decoded bitmap's size.
				imageoptions.inJustDecodeBounds = false;
				m_bitmap =  BitmapFactory.decodeResource(mContext.getResources(),resId,imageoptions);
			}else{
				InputStream is = getClass().getResourceAsStream(m_szPath);
				if(is != null)
				{
					// Decodes without options, so imageoptions keeps the bounds read at
					// construction.
					m_bitmap = BitmapFactory.decodeStream(is);
					is.close();
				}
			}
		}
	}
	public void OnReleaseImage(){
		if(m_bitmap !=null){
			// Nulling after recycle lets OnReLoadImage and DrawScaleImage load the pixels again
			// later.
			m_bitmap.recycle();
			m_bitmap=null;
		}
	}
	
	public boolean LoadSucceed(){
		return bSucceed;
	}
	
	public void DrawImage(Canvas canvas,int x,int y){
		if(m_bitmap !=null){
			canvas.drawBitmap(m_bitmap , x ,y , null );
		}
	}
	
	/**
	 * The bitmap is placed at x,y and clipped, so only its top-left w by h region shows.
	 */
	public void DrawImage(Canvas canvas, int x, int y, int w, int h){
		if(m_bitmap !=null){
			canvas.save();
			canvas.clipRect(x, y, x + w, y + h);
			canvas.drawBitmap(m_bitmap, x, y, null);
			canvas.restore();
		}
	}
	
	public void DrawImage(Canvas canvas, int desx, int desy, int w, int h, int srcx, int srcy){
		if(m_bitmap !=null){
			canvas.save();
			canvas.clipRect(desx, desy, desx + w, desy + h);
			// Shifting the bitmap by the source offset brings that pixel under the clip, e.g. srcx
			// 30 and desx 100 draw the bitmap at 70, so column 30 appears at 100.
			canvas.drawBitmap(m_bitmap, desx - srcx, desy - srcy, null);
			canvas.restore();
		}
	}
	
	public void DrawCardImage(Canvas canvas,int desx,int desy,int color,int value,boolean bBig){
		
		if(m_bitmap !=null){
			int col,
				row,
				onewidth,oneheight;
			// The large sheet is 13 columns by 2 rows indexed by value; the small one is 4 cells
			// in one row indexed by color.
			if(bBig){
				col = 13;
				row = 2;

			} else{
				col = 4;
				row = 1;
			}
			onewidth = imageoptions.outWidth / col;
			oneheight = imageoptions.outHeight / row;

			Rect src = new Rect(),
				 dest;
			
			
			if(bBig) {
				src.left = value * onewidth;
				src.right = src.left + onewidth;
				
				// Colors 0 and 2 use the top row; every other color uses the bottom row.
				src.top = (color == 0x02 || color == 0 ?  0: oneheight);
				src.bottom = src.top + oneheight;
			}
			else{
				src.left = color * onewidth ;
				src.right = src.left + onewidth;
				src.top = 0;
				src.bottom = oneheight;
			}
			// The source cell is cut in bitmap pixels but placed at drawing size, e.g. a 1300x200
			// large sheet gives 100x100 cells, and value 3 with color 1 reads (300,100)-(400,200).
			dest = new Rect(desx, desy, desx + nWidth/col, desy + nHeight/row	);
		
			
			
			canvas.drawBitmap(m_bitmap, src, dest, null);
		}
		
	}
	
	public void DrawScaleImage(Canvas canvas,int x,int y,Paint paint){
		// Reloads lazily and only prints load errors; if the bitmap is still null afterwards,
		// nothing is drawn.
		if(m_bitmap ==null){
			try {
				OnReLoadImage();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if(m_bitmap !=null){
			canvas.drawBitmap(m_bitmap , new Rect(0,0,imageoptions.outWidth,imageoptions.outHeight),new Rect(x,y,x+nWidth,y+nHeight),paint);
		}
	}
	
	public void DrawCardCountScaleImage(Canvas canvas,int x,int y,int count,Paint paint){
		if(m_bitmap !=null){
			int [] nPosition;
			// Counts above 9 are drawn as a tens digit and a units digit.
			if(count > 9) {
				nPosition = new int[] { count / 10, count % 10 };
			}else{
				nPosition = new int[] {count};
			}
			int srcWidth = imageoptions.outWidth / 10;
			int scaleWidth = nWidth/10;
			Rect src;
				
			int p = 0;
			// Centres the digits on x, e.g. with scaleWidth 20, two digits start at x-20 and one
			// digit starts at x-10.
			if(nPosition.length > 1) {
				p = x - scaleWidth;
				
			}else {
				p = x-scaleWidth / 2;
			}
			int v;
			for(int i = 0;i < nPosition.length;i++) {
				v = nPosition[i];
				src = new Rect(v * srcWidth, 0, (v * srcWidth + srcWidth) , imageoptions.outHeight);
				
				
				// Adds 0 for the first digit and scaleWidth for the second, which places them side
				// by side because there are at most two.
				p += i*scaleWidth;
				
				
				
				canvas.drawBitmap(m_bitmap , src,new Rect(p, y, p + scaleWidth, y + nHeight),paint);
			}
		}
			
		
	}	
	public void DrawCardCountImage(Canvas canvas,int x,int y,int count,Paint paint){
		if(m_bitmap !=null){
			int [] nPosition;
			if(count > 9) {
				nPosition = new int[] {count / 10, count % 10};
			}else{
				nPosition = new int[] {count};
			}
			int scaleWidth = nWidth/10;
			int p = 0;
			if(nPosition.length > 1) {
				p = x - scaleWidth;
			}else {
				p = x - scaleWidth / 2;
			}
			int v;
			for(int i = 0;i < nPosition.length;i++) {
				v = nPosition[i];
				p+=i*scaleWidth;
				// The source offset is in drawing units, so digit cells line up only while the
				// bitmap's pixel width equals nWidth.
				DrawImage(canvas,p, y,scaleWidth , nHeight,v*scaleWidth, 0);
			}
		}
	}
	
	public void DrawImage(Canvas canvas,int x,int y,int alpha){
		if(m_bitmap !=null){
			// A fresh Paint is made on each call so the alpha does not carry over to other draws.
			Paint paint = new Paint();
			paint.setAlpha(alpha);
			canvas.drawBitmap(m_bitmap , x ,y , paint);
		}
	}
	
	public void DrawImage(Canvas canvas, int x, int y, int w, int h,int alpha){
		if(m_bitmap !=null){
			canvas.save();
			canvas.clipRect(x, y, x + w, y + h);
			
			
			Paint paint = new Paint();
			paint.setAlpha(alpha);
			canvas.drawBitmap(m_bitmap, x, y, paint);
			
			canvas.restore();
		}
	}
	
	public void DrawImage(Canvas canvas, int desx, int desy, int w, int h, int srcx, int srcy,int alpha){
		if(m_bitmap !=null){
			canvas.save();
			canvas.clipRect(desx, desy, desx + w, desy + h);
			
			
			Paint paint = new Paint();
			
			paint.setAlpha(alpha);
			canvas.drawBitmap(m_bitmap, desx - srcx, desy - srcy, paint);
			
			canvas.restore();
		}
	}
	
	public void DrawImage(Canvas canvas,int x,int y,Paint p){
		if(m_bitmap !=null){
			canvas.drawBitmap(m_bitmap , x ,y , p);
		}
	}
	
	public void DrawImage(Canvas canvas, int x, int y, int w, int h,Paint p){
		if(m_bitmap !=null){
			canvas.save();
			canvas.clipRect(x, y, x + w, y + h);
			canvas.drawBitmap(m_bitmap, x, y, p);
			canvas.restore();
		}
	}
	
	public void DrawImage(Canvas canvas, int desx, int desy, int w, int h, int srcx, int srcy,Paint p){
		if(m_bitmap !=null){
			canvas.save();
			canvas.clipRect(desx, desy, desx + w, desy + h);
			canvas.drawBitmap(m_bitmap, desx - srcx, desy - srcy, p);
			canvas.restore();
		}
	}
	
	public void DrawImage(Canvas canvas,int x,int y,int alpha,Paint p){
		if(m_bitmap !=null){
			// Changes the caller's Paint, which keeps this alpha after the call returns.
			p.setAlpha(alpha);
			canvas.drawBitmap(m_bitmap , x ,y , p);
		}
	}
	
	public void DrawImage(Canvas canvas, int x, int y, int w, int h,int alpha,Paint p){
		if(m_bitmap !=null){
			canvas.save();
			canvas.clipRect(x, y, x + w, y + h);
			p.setAlpha(alpha);
			
			canvas.drawBitmap(m_bitmap, x, y, p);
			canvas.restore();
		}
	}
	

	public Bitmap GetBitMap(){
		return m_bitmap;
	}
	
	public void scaleForDensity(){
		if(m_bitmap == null)
		{
			Log.e("test","bitamp \u4e3anull");
		}else{
			Matrix m = new Matrix();
			float scale = DF.CURRENT_DENSITY /320;
			m.postScale(scale, scale);
			// The region read is the stored source size, which must fit inside the current bitmap
			// or createBitmap throws; the result replaces m_bitmap.
			m_bitmap = Bitmap.createBitmap(m_bitmap, 0, 0, imageoptions.outWidth, imageoptions.outHeight, m, true);
			// Source rectangles are measured in the bitmap's pixels, so they follow its new size.
			imageoptions.outWidth = m_bitmap.getWidth();
			imageoptions.outHeight = m_bitmap.getHeight();
		}
	}
	
	public void scaleForDesign(){
		if(m_bitmap == null)
		{
			Log.e("test","bitamp \u4e3anull");
		}else{
			Matrix m = new Matrix();
			// The float cast avoids integer division, e.g. 1920/1280 gives 1.5 rather than 1; each
			// axis gets its own ratio.
			float scaleWidth = (float) CActivity.SCREEN_WIDHT / CActivity.DESING_WIDTH;
			float scaleHeight= (float) CActivity.SCREEN_HEIGHT/CActivity.DESING_HEIGHT;
			m.postScale(scaleWidth, scaleHeight);
			m_bitmap = Bitmap.createBitmap(m_bitmap, 0, 0, imageoptions.outWidth, imageoptions.outHeight, m, true);
			// Source rectangles are measured in the bitmap's pixels, so they follow its new size.
			imageoptions.outWidth = m_bitmap.getWidth();
			imageoptions.outHeight = m_bitmap.getHeight();
		}
	}
	
	public void setSizeWith9Patch(int width,int height){
		// Source and drawing sizes become equal, so DrawScaleImage maps a width by height region
		// at 1:1.
		imageoptions.outWidth=width;
		nWidth = width;
		imageoptions.outHeight =height;
		nHeight= height;
	}
	
	public void SetBitmap(Bitmap bm){
		// A null argument is ignored, and the stored sizes are not updated to the new bitmap.
		if(bm != null)
		this.m_bitmap = bm;
	}
}
