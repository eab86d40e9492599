/*
 * Draws the wheel and turns touch into item changes. The adapter supplies the item count, the
 * texts and the widest length. currentItem and scrollingOffset together give the drawn position,
 * with onDraw shifting every item by the offset. A drag adds to the offset, doScroll moves whole
 * item heights of it into currentItem through setCurrentItem, which notifies the listeners, and
 * release snaps and drops the rest.
 */
package com.drarevia.widget;

import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Numeric wheel: shows the current item in a highlighted band in the middle, with the label
 * beside it, and the neighbouring items above and below. A vertical drag turns the wheel one item
 * per item height; on release it settles on the item nearest the band.
 */
public class WheelView extends View {

	/** Items shown at once: the current one and two on each side */
	private static final int VISIBLE_ITEMS = 5;
	
	private static final int ITEMS_TEXT_COLOR = 0xFF888888;
	private static final int VALUE_TEXT_COLOR = 0xFF000000;
	private static final int BAND_COLOR = 0x3300A0FF;
	private static final int BAND_LINE_COLOR = 0xFF5B9BD5;
	private static final int BG_COLOR = 0xFFF5F5F5;
	private static final int SHADE_COLOR = 0xFFAAAAAA;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private String label;
	private boolean isCyclic = false;
	/**
	 * Called in the order they were added on each change of currentItem, whether from code or from
	 * a drag.
	 */
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private Paint itemsPaint;
	private Paint valuePaint;
	private Paint bandPaint;
	private Paint shadePaint;
	private int itemHeight;
	private int gap;
	
	// Part of the drag not yet turned into a change of item, in pixels (positive: moved down)
	private float scrollingOffset = 0;
	private float lastTouchY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The text is 20 scaled by density, and itemHeight is 1.8 text heights. Example: density 2
		// gives text of 40 px, itemHeight 72 and gap 12.
		itemsPaint.setTextSize(20 * density);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		valuePaint = new Paint(itemsPaint);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setFakeBoldText(true);
		bandPaint = new Paint();
		shadePaint = new Paint();
		itemHeight = (int) (itemsPaint.getTextSize() * 1.8f);
		gap = (int) (6 * density);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps currentItem inside the new items. Example: item 30 with 24 new items becomes 23,
		// and an empty adapter gives 0. Listeners are not told of this change.
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * Sets the unit shown beside the current item ("时", "分" ...)
	 */
	public void setLabel(String newLabel) {
		// Relayout only when the label really changes, since its width is part of the measured
		// width.
		if (label == null || !label.equals(newLabel)) {
			label = newLabel;
			requestLayout();
			invalidate();
		}
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes the item at index the current one. An index outside the items wraps round on a cyclic
	 * wheel and stops at the first or last item otherwise. A change is reported to the changing
	 * listeners.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Java's remainder keeps the sign, hence the add. Example: with 24 items, index -1
				// stays -1 and then becomes 23; index 25 gives 1.
				index %= count;
				if (index < 0) {
					index += count;
				}
			} else {
				index = index < 0 ? 0 : count - 1;
			}
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	// Text of the item index places away from the current one; null where a non-cyclic wheel ends
	private String getItemText(int index) {
		// Callers reach this only with at least one item, as count is a divisor on a cyclic wheel.
		int count = adapter.getItemsCount();
		if (isCyclic) {
			index %= count;
			if (index < 0) {
				index += count;
			}
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	private float getValueWidth() {
		return adapter == null ? 0 : adapter.getMaximumLength() * valuePaint.measureText("0");
	}

	private float getLabelWidth() {
		return label == null ? 0 : valuePaint.measureText(label);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Value, gap and label, plus two gaps of margin on each side and the padding; the height
		// fits VISIBLE_ITEMS rows.
		int width = (int) (getValueWidth() + gap + getLabelWidth()) + 4 * gap
				+ getPaddingLeft() + getPaddingRight();
		int height = VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Rebuilt here because the gradient spans the view's height and must follow a change of
		// size.
		super.onSizeChanged(w, h, oldw, oldh);
		// Darker at the top and bottom edges, clear over the middle
		shadePaint.setShader(new LinearGradient(0, 0, 0, h,
				new int[] { SHADE_COLOR, 0x00FFFFFF, 0x00FFFFFF, SHADE_COLOR },
				new float[] { 0f, 0.35f, 0.65f, 1f }, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float centerY = getHeight() / 2f;
		canvas.drawColor(BG_COLOR);

		// the band that marks the current item
		bandPaint.setStyle(Paint.Style.FILL);
		bandPaint.setColor(BAND_COLOR);
		canvas.drawRect(0, centerY - itemHeight / 2f, width, centerY + itemHeight / 2f, bandPaint);
		bandPaint.setColor(BAND_LINE_COLOR);
		canvas.drawLine(0, centerY - itemHeight / 2f, width, centerY - itemHeight / 2f, bandPaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, width, centerY + itemHeight / 2f, bandPaint);

		if (adapter != null && adapter.getItemsCount() > 0) {
			float valueWidth = getValueWidth();
			// The value column and the label are centred as one block, and each value is centred
			// in a column as wide as the widest item, so the digits do not jump sideways.
			float left = (width - (valueWidth + gap + getLabelWidth())) / 2;
			float textCenterX = left + valueWidth / 2;
			// Half of ascent plus descent, negated, moves the baseline so the text is centred on y
			// rather than standing on it.
			float baselineShift = -(valuePaint.ascent() + valuePaint.descent()) / 2;
			itemsPaint.setTextAlign(Paint.Align.CENTER);
			valuePaint.setTextAlign(Paint.Align.CENTER);
			int half = VISIBLE_ITEMS / 2;
			canvas.save();
			canvas.clipRect(0, 0, width, getHeight());
			// Draws one extra item beyond the visible rows on each side, from -3 to 3, so an item
			// sliding in during a drag is already drawn.
			for (int i = -half - 1; i <= half + 1; i++) {
				String text = getItemText(currentItem + i);
				if (text == null) {
					continue;
				}
				// Example: with itemHeight 72 and offset 20, the item above the band is drawn at
				// centre minus 52, and the current one 20 below centre.
				float y = centerY + i * itemHeight + scrollingOffset + baselineShift;
				canvas.drawText(text, textCenterX, y, i == 0 ? valuePaint : itemsPaint);
			}
			canvas.restore();
			if (label != null) {
				valuePaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(label, left + valueWidth + gap, centerY + baselineShift, valuePaint);
			}
		}
		canvas.drawRect(0, 0, width, getHeight(), shadePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// keep a scrolling parent from taking over the drag
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The offset gathers the motion since the last event; doScroll then takes out whole
			// item heights.
			scrollingOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			doScroll();
			invalidate();
			break;
		// After doScroll the offset is under one item height, and past half of it the wheel steps
		// once more. Example: with itemHeight 72, an offset of 40 goes back one item and an offset
		// of 30 stays.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// settle on the item nearest the band
			if (scrollingOffset > itemHeight / 2f) {
				setCurrentItem(currentItem - 1);
			} else if (scrollingOffset < -itemHeight / 2f) {
				setCurrentItem(currentItem + 1);
			}
			scrollingOffset = 0;
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Turns every full item height of drag into one step of the wheel: moving down brings the
	 * earlier items into the band. A non-cyclic wheel stops at its first and last item.
	 */
	private void doScroll() {
		// The cast truncates toward zero. Example: itemHeight 72 and offset 150 give 2 steps, a
		// target two items back and 6 px left over.
		int steps = (int) (scrollingOffset / itemHeight);
		int target = currentItem - steps;
		if (!isCyclic) {
			int last = adapter.getItemsCount() - 1;
			if (target < 0) {
				target = 0;
			} else if (target > last) {
				target = last;
			}
		}
		// Removes only the steps actually taken, so with a clamped target the rest stays: item 1
		// with offset 150 keeps 78.
		scrollingOffset -= (currentItem - target) * itemHeight;
		setCurrentItem(target);
		// At a non-cyclic end, leftover pull past that end is dropped so the wheel does not drift
		// beyond its first or last item; in the example above, 78 becomes 0.
		if (!isCyclic && ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == adapter.getItemsCount() - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
	}
}
