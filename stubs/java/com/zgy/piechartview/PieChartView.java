package com.zgy.piechartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for com.zgy.piechartview.PieChartView, an outside pie chart view that no registry
 * serves. Own code with the members the traffic screens call: it draws one slice per size, in
 * the colour given for it ("#rrggbb" or "#aarrggbb"), clockwise from the top, on a pie of the
 * given radius in the middle of the view. New sizes open with the pie growing round by animSpeed
 * degrees a frame; each slice can be pushed out from the centre by the separate distance and
 * outlined with the stroke (none when its width is 0).
 */
public class PieChartView extends View {

	private float[] itemsSizes = new float[0];
	private String[] itemsColors = new String[0];
	private float animSpeed = 2.0f;
	private int radius = 100;
	private int strokeWidth = 0;
	private String strokeColor = "#00000000";
	private float separateDistence = 0;

	// degrees of the pie drawn so far, up to 360
	private float shownDegrees = 360;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemsSizes(float[] itemsSizes) {
		this.itemsSizes = itemsSizes;
		shownDegrees = 0;
		invalidate();
	}

	public void setItemsColors(String[] itemsColors) {
		this.itemsColors = itemsColors;
		invalidate();
	}

	public void setAnimSpeed(float animSpeed) {
		this.animSpeed = animSpeed;
	}

	public void setRaduis(int radius) {
		this.radius = radius;
		requestLayout();
		invalidate();
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		invalidate();
	}

	public void setStrokeColor(String strokeColor) {
		this.strokeColor = strokeColor;
		invalidate();
	}

	public void setSeparateDistence(float separateDistence) {
		this.separateDistence = separateDistence;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int side = (int) (2 * (radius + separateDistence) + strokeWidth);
		setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float total = 0;
		for (float size : itemsSizes) {
			total += size;
		}
		if (total <= 0) {
			return;
		}
		if (shownDegrees < 360) {
			shownDegrees = animSpeed > 0 ? Math.min(360, shownDegrees + animSpeed) : 360;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float start = -90;
		for (int i = 0; i < itemsSizes.length; i++) {
			float sweep = 360 * itemsSizes[i] / total;
			float drawn = Math.min(sweep, shownDegrees - (start + 90));
			if (drawn <= 0) {
				break;
			}
			double mid = Math.toRadians(start + sweep / 2);
			float dx = (float) Math.cos(mid) * separateDistence;
			float dy = (float) Math.sin(mid) * separateDistence;
			RectF oval = new RectF(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(i < itemsColors.length ? Color.parseColor(itemsColors[i]) : Color.GRAY);
			canvas.drawArc(oval, start, drawn, true, paint);
			if (strokeWidth > 0) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(strokeWidth);
				paint.setColor(Color.parseColor(strokeColor));
				canvas.drawArc(oval, start, drawn, true, paint);
			}
			start += sweep;
		}
		if (shownDegrees < 360) {
			postInvalidateOnAnimation();
		}
	}
}
