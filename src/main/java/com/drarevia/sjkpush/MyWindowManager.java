/*
 * Static holder for the two overlay windows added through the system WindowManager: the small
 * draggable badge and the big FloatWindowBigView panel. The views live in static fields that are
 * null while their window is off screen, and isWindowShowing and the create/remove pairs all work
 * on that shared state. The layout params are kept after removal, so a recreated small window
 * returns where it was last dragged. The small window's touch listener moves it on a drag and, on
 * a tap, swaps it for the big window.
 */
package com.drarevia.sjkpush;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;

/**
 * Adds and removes the two floating "optimise" windows. The small window shows the memory in use
 * and can be dragged; a tap on it swaps it for the big window (FloatWindowBigView).
 */
public class MyWindowManager {

	private static FrameLayout smallWindow;
	private static FloatWindowBigView bigWindow;
	private static WindowManager.LayoutParams smallWindowParams;
	private static WindowManager.LayoutParams bigWindowParams;
	private static WindowManager mWindowManager;

	/**
	 * 创建小悬浮窗，并刷新内存使用率
	 */
	public static void createSmallWindow(Context context) {
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// Only the first call builds and adds the window; calls made while it is showing skip to
		// the percentage refresh at the end.
		if (smallWindow == null) {
			smallWindow = new FrameLayout(context.getApplicationContext());
			LayoutInflater.from(context).inflate(R.layout.float_window_small, smallWindow);
			View view = smallWindow.findViewById(R.id.small_window_layout);
			if (smallWindowParams == null) {
				smallWindowParams = new WindowManager.LayoutParams();
				smallWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; //系统提示类型
				smallWindowParams.format = PixelFormat.RGBA_8888;
				smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				// The window's size is copied from the layout params of small_window_layout in the
				// inflated layout.
				smallWindowParams.width = view.getLayoutParams().width;
				smallWindowParams.height = view.getLayoutParams().height;
				// Starts at the right edge, half way down.
				smallWindowParams.x = screenWidth;
				smallWindowParams.y = screenHeight / 2;
			}
			final Context ctx = context;
			smallWindow.setOnTouchListener(new View.OnTouchListener() {
				int lastX, lastY;
				int paramX, paramY;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Raw coordinates are relative to the screen, so they stay consistent
						// while the window moves under the finger. The window's position at DOWN
						// is the base for the whole drag.
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						paramX = smallWindowParams.x;
						paramY = smallWindowParams.y;
						break;
					case MotionEvent.ACTION_MOVE:
						// The new position is the start position plus the finger's travel. With
						// DOWN at raw (300, 800) and the window at (680, 960), a MOVE to (250,
						// 820) puts the window at (630, 980).
						smallWindowParams.x = paramX + (int) event.getRawX() - lastX;
						smallWindowParams.y = paramY + (int) event.getRawY() - lastY;
						getWindowManager(ctx).updateViewLayout(smallWindow, smallWindowParams);
						break;
					case MotionEvent.ACTION_UP:
						int ux = (int) event.getRawX() - lastX;
						int uy = (int) event.getRawY() - lastY;
						// 手指几乎没有移动，视为点击：打开大悬浮窗
						if (ux < 5 && ux > -5 && uy < 5 && uy > -5) {
							removeSmallWindow(ctx);
							createBigWindow(ctx);
						}
						break;
					}
					return true;
				}
			});
			windowManager.addView(smallWindow, smallWindowParams);
		}
		// Runs whether or not the window was just created, so calling createSmallWindow again
		// refreshes the text of a window already showing.
		TextView percentView = (TextView) smallWindow.findViewById(R.id.percent);
		percentView.setText(getUsedPercentValue(context) + "%");
	}

	public static void removeSmallWindow(Context context) {
		if (smallWindow != null) {
			getWindowManager(context).removeView(smallWindow);
			smallWindow = null;
		}
	}

	/**
	 * 创建大悬浮窗，位于屏幕正中
	 */
	public static void createBigWindow(Context context) {
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// A second call while the big window is up does nothing. As with the small window, its
		// params are built once and reused.
		if (bigWindow == null) {
			bigWindow = new FloatWindowBigView(context);
			if (bigWindowParams == null) {
				bigWindowParams = new WindowManager.LayoutParams();
				bigWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				bigWindowParams.format = PixelFormat.RGBA_8888;
				bigWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				bigWindowParams.width = FloatWindowBigView.viewWidth;
				bigWindowParams.height = FloatWindowBigView.viewHeight;
				// Centres the panel: on a 1080x1920 screen with an 800x1000 view, x = 540 - 400 =
				// 140 and y = 960 - 500 = 460.
				bigWindowParams.x = screenWidth / 2 - FloatWindowBigView.viewWidth / 2;
				bigWindowParams.y = screenHeight / 2 - FloatWindowBigView.viewHeight / 2;
			}
			windowManager.addView(bigWindow, bigWindowParams);
		}
	}

	public static void removeBigWindow(Context context) {
		if (bigWindow != null) {
			// Setting the field to null after removal lets createBigWindow build a fresh view next
			// time and makes isWindowShowing report false.
			getWindowManager(context).removeView(bigWindow);
			bigWindow = null;
		}
	}

	/**
	 * True while the small or the big window is on screen.
	 */
	public static boolean isWindowShowing() {
		return smallWindow != null || bigWindow != null;
	}

	private static int getUsedPercentValue(Context context) {
		// Multiplies the free amount by 100, divides by the total, truncates the result and takes
		// it from 100: 1500 free of 4000 gives 37, so 63 is shown.
		return 100 - (int) (SKUtility.getAvailMemory(context) * 100L / SKUtility.getTotalMemory());
	}

	private static WindowManager getWindowManager(Context context) {
		// Fetched once from the application context and cached for every later call, whatever
		// context that call passes.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}
}
