/*
 * Pattern-lock view. Touch events call joinPointAt, which appends the index of a nearby grid point
 * not yet joined to selected. onDraw renders the circles, the joining lines and, while drawing is
 * true, a trailing line to the finger. getpassword turns selected into 1-based digits, and
 * finishDraw empties it. The grid is a square of three cells per side centred in the view, and
 * point positions and hit areas are recomputed from the current size on every draw and touch.
 */
package com.drarevia.sjkpush;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 九宫格图形密码: the user draws a line through the points of a 3x3 grid. The points are
 * numbered 1 to 9 row by row, and the password is the string of the numbers in the order they
 * were joined ("1235789"), "" while nothing is drawn. The pattern stays on screen after the
 * finger lifts until finishDraw() clears it; a new touch starts a new pattern.
 */
public class NinePointLineView extends View {

	private static final int POINT_COLOR = 0xFFB0B0B0;
	private static final int SELECTED_COLOR = 0xFF2E8BE6;
	private static final int LINE_COLOR = 0xAA2E8BE6;

	// indices 0..8 of the joined points, in order
	private List<Integer> selected = new ArrayList<Integer>();
	/**
	 * True from ACTION_DOWN until ACTION_UP or CANCEL; the line to the finger is drawn only during
	 * that time.
	 */
	private boolean drawing = false;
	private float fingerX;
	private float fingerY;

	private Paint pointPaint;
	private Paint linePaint;
	private float density;

	public NinePointLineView(Context context) {
		this(context, null);
	}

	public NinePointLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(6 * density);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * 返回绘制的图形密码，未绘制时为""
	 */
	public String getpassword() {
		StringBuilder sb = new StringBuilder();
		for (int index : selected) {
			sb.append(index + 1);
		}
		return sb.toString();
	}

	/**
	 * 清除已绘制的图形，可重新绘制
	 */
	public void finishDraw() {
		selected.clear();
		drawing = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// a square, 260dp unless the parent gives less
		int side = (int) (260 * density);
		int w = resolveSize(side, widthMeasureSpec);
		int h = resolveSize(side, heightMeasureSpec);
		// Unless the parent fixes the height, it follows the width to keep the view square: width
		// 780 with AT_MOST 600 gives height 600, and UNSPECIFIED gives 780.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
					? Math.min(w, MeasureSpec.getSize(heightMeasureSpec)) : w;
		}
		setMeasuredDimension(w, h);
	}

	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float pointX(int index) {
		// Points sit at the cell centres of a square grid centred in the view. In a 900x780 view
		// the cell is 260 px and the grid is offset (900 - 780) / 2 = 60, so column 1 (index % 3
		// == 1) lies at x = 60 + 260 * 1.5 = 450.
		return (getWidth() - 3 * cellSize()) / 2 + cellSize() * (index % 3 + 0.5f);
	}

	private float pointY(int index) {
		return (getHeight() - 3 * cellSize()) / 2 + cellSize() * (index / 3 + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring radius is a fifth of a cell, 52 px for a 260 px cell. The filled centre is half
		// that for joined points and a quarter for the others.
		float radius = cellSize() / 5;
		// the lines between the joined points, and on to the finger while drawing
		for (int i = 1; i < selected.size(); i++) {
			canvas.drawLine(pointX(selected.get(i - 1)), pointY(selected.get(i - 1)),
					pointX(selected.get(i)), pointY(selected.get(i)), linePaint);
		}
		if (drawing && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(pointX(last), pointY(last), fingerX, fingerY, linePaint);
		}
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			pointPaint.setStyle(Paint.Style.STROKE);
			pointPaint.setStrokeWidth(2 * density);
			pointPaint.setColor(on ? SELECTED_COLOR : POINT_COLOR);
			canvas.drawCircle(pointX(i), pointY(i), radius, pointPaint);
			pointPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(pointX(i), pointY(i), on ? radius / 2 : radius / 4, pointPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			selected.clear();
			drawing = true;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the gesture, so a vertical stroke
				// draws the pattern instead of scrolling.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			joinPointAt(fingerX, fingerY);
			break;
		case MotionEvent.ACTION_MOVE:
			// Batched intermediate positions are tested too, so a fast swipe that crosses a point
			// between two events still joins it.
			for (int h = 0; h < event.getHistorySize(); h++) {
				joinPointAt(event.getHistoricalX(h), event.getHistoricalY(h));
			}
			joinPointAt(fingerX, fingerY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The lift position can still join a point. Then drawing turns false, which removes
			// the line to the finger, and the pattern stays until finishDraw or the next touch.
			joinPointAt(fingerX, fingerY);
			drawing = false;
			break;
		}
		invalidate();
		return true;
	}

	// joins the point under (x, y), if there is one not joined yet
	private void joinPointAt(float x, float y) {
		// A point is hit within a third of a cell of its centre on both axes: 86.6 px for a 260 px
		// cell.
		float hit = cellSize() / 3;
		for (int i = 0; i < 9; i++) {
			// Each call joins at most one point, and a point is never joined twice. A stroke from
			// 1 to 3 that never enters point 2's box gives "13".
			if (!selected.contains(i) && Math.abs(x - pointX(i)) < hit && Math.abs(y - pointY(i)) < hit) {
				selected.add(i);
				return;
			}
		}
	}
}
