/*
 * Draws a circle image and overlays a second image revealed from the bottom up in proportion to
 * progress, read as 0 to 100. Each draw calls invalidate and then run, which copies
 * User_gp.user.strmid into progress. The view therefore keeps redrawing, and a new value shows on
 * the following frame.
 */
package com.drarevia.sjkpush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View{
	
	int time;
	public String str1 = null;
	
	
	private Bitmap bitmapLine;
	/**
	 * Both bitmaps are decoded from resources when the view is constructed; the second image is
	 * drawn over the first.
	 */
	private Bitmap bitmapCircle1 = BitmapFactory.decodeResource(getResources(), R.drawable.circle1);
	private Bitmap bitmapCircle2 = BitmapFactory.decodeResource(getResources(), R.drawable.circle2);

	private int posX = 10;
	private int posY = 10;
	
	private float progress = 0;
	private float heightUnit = bitmapCircle1.getHeight()/100.0f;
	
	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Paint paint = new Paint();
		canvas.drawBitmap(bitmapCircle1, posX, posY, null);

		// 按进度裁剪底部区域，覆盖绘制第二张图
		canvas.save();
	    // The clip keeps only the bottom progress% of the image height. Example: height 200,
	    // progress 25 puts the top at posY + 150, so the lowest 50 px show the second image. save
	    // and restore stop the clip from affecting later drawing.
	    canvas.clipRect(posX, posY + bitmapCircle1.getHeight()-(progress / 100)
				*bitmapCircle1.getHeight(),
				posX + bitmapCircle1.getWidth(), posY
						+ bitmapCircle1.getHeight());
	    canvas.drawBitmap(bitmapCircle2, posX, posY, null);
	    canvas.restore();
		paint.setColor(Color.WHITE);
		paint.setTextSize(30);
		invalidate();
		run();	
	}
	
   public void run() {
	 progress = User_gp.user.strmid ;
   }
}
