/*
 * A view that draws the xh bitmap rotated about a point near its bottom edge. A background thread
 * raises the angle one degree every 50 ms until it reaches a cap derived from User_gp.user.strmid.
 * The thread starts in the constructor, is interrupted and dropped on detach, and is recreated on
 * re-attach.
 */
package com.drarevia.sjkpush;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class zhuanpanView extends View implements Runnable{
	
	private Drawable drawable;
	/**
	 * Rotation angle in degrees; it starts at -180 and is changed only by the worker thread.
	 */
	private int x = -180;
	private int rotate = 0;
	private boolean ifRotate = false;
	private Paint paint;
	 private Bitmap bm;
	 private Thread thread;
	 
	 
	 public zhuanpanView(Context context, AttributeSet attrs){
		 super(context,attrs);
		 Resources r = this.getContext().getResources();
		 drawable = r.getDrawable(R.drawable.xh);
		 bm = BitmapFactory.decodeResource(getResources(), R.drawable.xh);
		 thread = new Thread(this);
		 thread.start();
		 
	 }

	 @Override
	 protected void onAttachedToWindow() {
		 super.onAttachedToWindow();
		 if (thread == null) {
			 thread = new Thread(this);
			 thread.start();
		 }
	 }

	 @Override
	 protected void onDetachedFromWindow() {
		 if (thread != null) {
			 thread.interrupt();
			 thread = null;
		 }
		 super.onDetachedFromWindow();
	 }
	 
	 @Override
	 protected void onDraw(Canvas canvas) {
	  
	  canvas.save();
	  int xCenter = getWidth() / 2;
	  // The pivot is centred horizontally, 145 px above the bottom, and the bitmap's top-left
	  // corner is drawn at that pivot.
	  int yCenter = getHeight() - 145;

	  int w = drawable.getIntrinsicWidth();
	  int h = drawable.getIntrinsicHeight();

	  canvas.rotate(x, xCenter, yCenter);
	   canvas.drawBitmap(bm, xCenter, yCenter, paint);
	   

	  canvas.restore();
	 }
	 public void run() {
		 
		 System.out.println("2222");
		 try{
			 while(true){
				 x++;
				
				 // The cap is strmid * 2 - 190; with strmid 50 the angle climbs from -180 to -90
				 // over 90 steps, about 4.5 s, and then holds. A cap below the current angle pulls
				 // it down at once.
				 if(x >=  (User_gp.user.strmid *2 -190)){
					 
					 x = User_gp.user.strmid *2 -190;
				 }
				
				 // postInvalidate is used because this loop runs off the UI thread; an interrupt
				 // during sleep ends the loop.
				 postInvalidate();
				 Thread.sleep(50);
			 }       
		 }
		 catch(InterruptedException e){
			 e.printStackTrace();
		 }
	 }
	 public void startRotate() {
		 ifRotate = true;
	 }

	 public void stopRotate() {
		 ifRotate = false;
	 }

}
