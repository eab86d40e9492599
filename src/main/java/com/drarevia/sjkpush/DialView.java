/*
 * Draws a memory gauge whose pointer animates towards the share of memory in use. Each onDraw
 * reads memory only while the pointer is at rest, moves bigDialDegrees at most STEP degrees
 * towards that target, and then paints the scale, the pointer and the percentage. While the
 * pointer still differs from the target, onDraw schedules another draw 20 ms later. Regaining
 * window focus triggers a draw, which takes a fresh reading.
 */
package com.drarevia.sjkpush;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 内存表盘: a 270 degree dial whose big pointer shows how much of the memory is in use. The
 * pointer stands at bigDialDegrees (0 at the start of the scale, 270 at full) and swings a few
 * degrees a frame towards the reading; setting bigDialDegrees to 0 (after an optimisation)
 * drops it to the start, and it climbs to the new reading the next time the view is drawn, e.g.
 * when its window gets the focus back from the dialog. The reading is taken as each swing starts.
 */
public class DialView extends View {

	/**
	 * Static, so every DialView shares it, other code can reset it, and a newly created view
	 * starts from the last position shown.
	 */
	public static float bigDialDegrees = 0;

	private static final float SWEEP = 270f;
	private static final float START = 135f;
	private static final float STEP = 3f;

	private static final int BIG_COLOR = 0xFF2E8BE6;
	private static final int SMALL_COLOR = 0xFF9AC8F0;
	private static final int POINTER_COLOR = 0xFFE53935;
	private static final int TEXT_COLOR = 0xFF333333;

	private float targetDegrees = 0;
	// true while the pointer is on its way, i.e. the next draw is one this view asked for
	private boolean moving = false;
	private Paint paint;
	private float density;

	public DialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	// memory in use, as degrees of the scale
	private float readMemoryDegrees() {
		ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		if (mi.totalMem <= 0) {
			return 0;
		}
		// Maps the used share of total memory onto the 270 degree sweep: 4096 total with 1024
		// available gives 270 * 3072 / 4096 = 202.5 degrees. A total of 0 or less returns 0 rather
		// than dividing by it.
		return SWEEP * (mi.totalMem - mi.availMem) / mi.totalMem;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a 240dp square; resolveSize gives less under an AT_MOST limit and the exact
		// size under EXACTLY.
		int side = (int) (240 * density);
		int w = resolveSize(side, widthMeasureSpec);
		int h = resolveSize(side, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The target is fixed for the length of a swing, so the pointer heads for one value rather
		// than a reading that changes every frame.
		if (!moving) {
			targetDegrees = readMemoryDegrees();
		}
		// one step of the pointer towards the reading
		if (bigDialDegrees < targetDegrees) {
			bigDialDegrees = Math.min(targetDegrees, bigDialDegrees + STEP);
		} else if (bigDialDegrees > targetDegrees) {
			bigDialDegrees = Math.max(targetDegrees, bigDialDegrees - STEP);
		}

		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The 8dp margin keeps the 4dp ring stroke from being clipped at the view's edge.
		float radius = Math.min(getWidth(), getHeight()) / 2f - 8 * density;

		// the scale: a ring, with a big mark every 27 degrees (10%) and small ones between
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4 * density);
		paint.setColor(BIG_COLOR);
		canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), START, SWEEP, false, paint);
		// Draws 51 ticks spaced 5.4 degrees apart (270 / 50); every fifth tick is long and dark.
		// Because canvas y grows downward, 135 degrees lies at the lower left and the scale runs
		// clockwise.
		for (int i = 0; i <= 50; i++) {
			boolean big = i % 5 == 0;
			double a = Math.toRadians(START + SWEEP * i / 50);
			float inner = radius - (big ? 16 : 8) * density;
			paint.setColor(big ? BIG_COLOR : SMALL_COLOR);
			paint.setStrokeWidth((big ? 3 : 1.5f) * density);
			canvas.drawLine(cx + (float) Math.cos(a) * inner, cy + (float) Math.sin(a) * inner,
					cx + (float) Math.cos(a) * radius, cy + (float) Math.sin(a) * radius, paint);
		}

		// the big pointer
		double a = Math.toRadians(START + bigDialDegrees);
		float len = radius - 24 * density;
		paint.setColor(POINTER_COLOR);
		paint.setStrokeWidth(4 * density);
		paint.setStrokeCap(Paint.Cap.ROUND);
		canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * len, cy + (float) Math.sin(a) * len, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cx, cy, 8 * density, paint);

		// the reading in percent
		paint.setColor(TEXT_COLOR);
		paint.setTextSize(24 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		// Shows the pointer's current position rather than the target, so the number counts up
		// during the swing: 202.5 degrees shows 75%.
		canvas.drawText(Math.round(bigDialDegrees * 100 / SWEEP) + "%", cx, cy + radius * 0.6f, paint);

		// Stops the 20 ms redraw loop once the target is reached; the next draw triggered from
		// outside then reads memory again.
		moving = bigDialDegrees != targetDegrees;
		if (moving) {
			postInvalidateDelayed(20);
		}
	}
}
