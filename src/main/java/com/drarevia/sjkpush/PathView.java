/*
 * Chart view whose setters only store the grid counts, the type and the values, then invalidate;
 * onDraw does all the work. onDraw draws the grid inside a 16dp margin (24dp at the top, leaving
 * room for labels). It then builds one path through the values, fills under it when type is 1,
 * strokes it, and puts a dot and a two-decimal label at every point.
 */
package com.drarevia.sjkpush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 流量折线图: the values given to setDate (traffic in M, oldest first) as a line over a grid of
 * xCount columns and yCount rows, the first value at the left edge and the last at the right,
 * scaled so the largest fills most of the height. Each point is labelled with its value. Type 1
 * also fills the area under the line; type 0 draws the line alone.
 */
public class PathView extends View {

	private static final int GRID_COLOR = 0xFFDDDDDD;
	private static final int LINE_COLOR = 0xFF2E8BE6;
	private static final int FILL_COLOR = 0x402E8BE6;
	private static final int TEXT_COLOR = 0xFF555555;

	/**
	 * Starts as a 1x1 grid, which is only the border.
	 */
	private int xCount = 1;
	private int yCount = 1;
	private int type = 0;
	private float[] data = new float[0];

	private Paint paint;
	private float density;

	public PathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Grid: xCount columns and yCount rows
	 */
	public void setXCount(int xCount, int yCount) {
		this.xCount = xCount;
		this.yCount = yCount;
		invalidate();
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	public void setDate(float[] data) {
		this.data = data;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float margin = 16 * density;
		float left = margin;
		float top = margin * 1.5f;
		float right = getWidth() - margin;
		float bottom = getHeight() - margin;
		float w = right - left;
		float h = bottom - top;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(GRID_COLOR);
		// Draws xCount + 1 vertical lines, both edges included: xCount 6 on a 300 px wide grid
		// spaces them 50 px apart.
		for (int i = 0; i <= xCount; i++) {
			canvas.drawLine(left + w * i / xCount, top, left + w * i / xCount, bottom, paint);
		}
		for (int i = 0; i <= yCount; i++) {
			canvas.drawLine(left, top + h * i / yCount, right, top + h * i / yCount, paint);
		}
		// data must not be null; an empty array leaves only the grid.
		if (data.length == 0) {
			return;
		}

		// Because max starts at 0, a set containing only values of 0 or below gets scale 0 and
		// lies on the bottom line.
		float max = 0;
		for (float v : data) {
			max = Math.max(max, v);
		}
		// the largest value reaches 4/5 of the height; all zero lies on the bottom line
		float scale = max > 0 ? h * 0.8f / max : 0;
		float[] xs = new float[data.length];
		float[] ys = new float[data.length];
		Path line = new Path();
		for (int i = 0; i < data.length; i++) {
			// Values are spread evenly from edge to edge: 7 values on a 300 px grid are 50 px
			// apart. A single value is centred.
			xs[i] = data.length == 1 ? left + w / 2 : left + w * i / (data.length - 1);
			// y is measured up from the bottom line: with h 200 and max 10 the scale is 16, so a
			// value of 5 sits 80 px above the bottom and 10 sits 160 px above it.
			ys[i] = bottom - data[i] * scale;
			if (i == 0) {
				line.moveTo(xs[i], ys[i]);
			} else {
				line.lineTo(xs[i], ys[i]);
			}
		}
		// The fill copies the line and closes it down to the bottom line beneath the last and
		// first points. It is drawn before the stroke so the line stays on top.
		if (type == 1) {
			Path area = new Path(line);
			area.lineTo(xs[data.length - 1], bottom);
			area.lineTo(xs[0], bottom);
			area.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(FILL_COLOR);
			canvas.drawPath(area, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * density);
		paint.setColor(LINE_COLOR);
		canvas.drawPath(line, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(11 * density);
		for (int i = 0; i < data.length; i++) {
			paint.setColor(LINE_COLOR);
			canvas.drawCircle(xs[i], ys[i], 4 * density, paint);
			paint.setColor(TEXT_COLOR);
			// keep the labels of the end points inside the view
			paint.setTextAlign(i == 0 && data.length > 1 ? Paint.Align.LEFT
					: i == data.length - 1 && data.length > 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
			// Labels sit 8dp above their point with two decimals, so 3.456 becomes 3.46M.
			// String.format uses the default locale, so the decimal separator may be a comma.
			canvas.drawText(String.format("%.2fM", data[i]), xs[i], ys[i] - 8 * density, paint);
		}
	}
}
