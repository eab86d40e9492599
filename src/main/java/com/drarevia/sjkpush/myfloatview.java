/*
 * A view that loops a six-frame background animation and can be dragged around the screen in its
 * own window. The constructor loads drawables "a0" to "a5" at 1000 ms each and starts playback
 * from a pre-draw listener. Touch-down records where the finger sits inside the view. Each move
 * then turns raw screen coordinates into a new window position and applies it through
 * WindowManager, which needs the view to have been added to wm first.
 */
package com.drarevia.sjkpush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class myfloatview extends View {

	
	Context mContext = null;
	Drawable mBitAnimation = null;
	
	
	
	/**
	 * Field initializers run after super(context), so getContext() is already set here.
	 */
	WindowManager wm = (WindowManager) getContext().getApplicationContext()
			.getSystemService(Context.WINDOW_SERVICE);
	/**
	 * Static, so each new instance replaces the animation shared by the class.
	 */
	public static AnimationDrawable frameAnimation = null;

	WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	private Canvas canvas;
	private Bitmap bm;

	private float mTouchStartX;
	private float mTouchStartY;
	private float x;
	private float y;

	static ViewTreeObserver.OnPreDrawListener opdl;

	public myfloatview(final Context context) {
		super(context);
		mContext = context;

		frameAnimation = new AnimationDrawable();
		
		
		for (int i = 0; i < 6; i++) {
			// Resolves the frame by name; an unknown name yields id 0, and getDrawable then
			// throws.
			int id = this.getResources().getIdentifier("a" + i, "drawable",
					mContext.getPackageName());
			
			mBitAnimation = this.getResources().getDrawable(id);
			frameAnimation.addFrame(mBitAnimation, 1000);
		}
		frameAnimation.setOneShot(false);

		this.setBackgroundDrawable(frameAnimation);
		// Returning true lets every draw pass go on; the listener only makes sure the animation is
		// running once drawing starts.
		opdl = new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				frameAnimation.start();
				
				return true;
			}
		};
		super.getViewTreeObserver().addOnPreDrawListener(opdl);

	}

	public void onDraw(Canvas c) {

		super.onDraw(c);
		Paint p = new Paint();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 获取相对屏幕的坐标，即以屏幕左上角为原点
		x = event.getRawX();
		y = event.getRawY() - 25; // 25是系统状态栏的高度

		// Other actions are ignored but still consumed by returning true, so later move events
		// keep arriving.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 获取相对View的坐标，即以此View左上角为原点
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 更新浮动窗口位置参数
			updateViewPosition();
			break;

		}

		return true;
	}

	/**
	 * 更新浮动窗口位置参数
	 */
	private void updateViewPosition() {
		// The window's corner sits a fixed 300 by 269 back from the touch point; for example, raw
		// x 500 with a start offset of 20 gives x = 500 - 20 - 300 = 180.
		wmParams.x = (int) (x - mTouchStartX - 300);
		wmParams.y = (int) (y - mTouchStartY - 269);
		wmParams.width = 300;
		wmParams.height = 269;
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wm.updateViewLayout(this, wmParams); // 刷新显示
	}
}
