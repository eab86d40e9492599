/*
 * Wraps a ListView and a narrow letter bar in one FrameLayout. The bar turns a touch's y position
 * into one of the 26 letters. onLetterTouched then asks the listener given to setAdapter for a row
 * and selects it, and dispatchDraw paints the touched letter over the list. mTouchedLetter is the
 * state both views share: the bar's tint and the centred overlay are drawn only while it is
 * non-null, and onLetterReleased clears it. With no listener set, touches still change the overlay
 * but never move the list.
 */
package com.drarevia.sjkpush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list with an A-Z letter bar down its right edge. Touching or sliding over a letter asks the
 * AlphabetPositionListener for the first row of that letter and jumps the list there; while the
 * finger is on the bar the letter is shown large in the middle of the list.
 */
public class AlphabetListView extends FrameLayout {

	/**
	 * Returns the row to show for the letter, or -1 when no row starts with it.
	 */
	public interface AlphabetPositionListener {
		int getPosition(String letter);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private ListView mListView;
	private AlphabetPositionListener mPositionListener;
	// letter under the finger on the bar, null when the bar is not touched
	private String mTouchedLetter = null;
	private Paint mOverlayPaint;
	private Paint mOverlayTextPaint;
	private float mDensity;

	public AlphabetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mListView = new ListView(context);
		addView(mListView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// The bar is 24dp wide and pinned to the right edge over the list. It is added after the
		// list, so it is drawn on top and receives touches there first.
		addView(new LetterBar(context), new FrameLayout.LayoutParams((int) (24 * mDensity),
				LayoutParams.MATCH_PARENT, Gravity.RIGHT));

		mOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mOverlayPaint.setColor(0xAA333333);
		mOverlayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mOverlayTextPaint.setColor(0xFFFFFFFF);
		mOverlayTextPaint.setTextSize(40 * mDensity);
		mOverlayTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public ListView getListView() {
		return mListView;
	}

	public void setAdapter(ListAdapter adapter, AlphabetPositionListener listener) {
		mPositionListener = listener;
		mListView.setAdapter(adapter);
	}

	private void onLetterTouched(String letter) {
		// Every ACTION_MOVE inside one letter's cell reports the same letter again; this check
		// makes the lookup, the selection and the redraw happen once per change of letter.
		if (!letter.equals(mTouchedLetter)) {
			mTouchedLetter = letter;
			if (mPositionListener != null) {
				int position = mPositionListener.getPosition(letter);
				// A negative answer leaves the list where it is, while the overlay still shows the
				// letter.
				if (position >= 0) {
					mListView.setSelection(position);
				}
			}
			invalidate();
		}
	}

	private void onLetterReleased() {
		mTouchedLetter = null;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the overlay box lands on top of both the list and the bar.
		super.dispatchDraw(canvas);
		if (mTouchedLetter != null) {
			float half = 40 * mDensity;
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			canvas.drawRoundRect(new RectF(cx - half, cy - half, cx + half, cy + half),
					8 * mDensity, 8 * mDensity, mOverlayPaint);
			// Moving the baseline by half of ascent plus descent (ascent is negative) centres the
			// glyph vertically on cy instead of putting its baseline there.
			canvas.drawText(mTouchedLetter, cx,
					cy - (mOverlayTextPaint.ascent() + mOverlayTextPaint.descent()) / 2, mOverlayTextPaint);
		}
	}

	/**
	 * The letter bar: the letters spread evenly over its height.
	 */
	private class LetterBar extends View {
		private Paint mTextPaint;

		LetterBar(Context context) {
			super(context);
			mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mTextPaint.setColor(0xFF555555);
			mTextPaint.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (mTouchedLetter != null) {
				canvas.drawColor(0x40000000);
			}
			// Each letter gets an equal cell. On a 520 px bar a cell is 20 px, so the text is 16
			// px (80% of the cell) unless 14dp is smaller.
			float cellHeight = getHeight() / (float) LETTERS.length;
			mTextPaint.setTextSize(Math.min(cellHeight * 0.8f, 14 * mDensity));
			float shift = -(mTextPaint.ascent() + mTextPaint.descent()) / 2;
			for (int i = 0; i < LETTERS.length; i++) {
				canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * i + cellHeight / 2 + shift, mTextPaint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Scales y to a cell index: on a 520 px bar, y = 105 gives 105 / 520 * 26 = 5.25,
				// so index 5 and letter F. A finger dragged above or below the bar gives a value
				// outside 0..25, which the clamp pins to A or Z.
				int index = (int) (event.getY() / getHeight() * LETTERS.length);
				index = Math.max(0, Math.min(LETTERS.length - 1, index));
				onLetterTouched(LETTERS[index]);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				onLetterReleased();
				break;
			}
			// Redraws the bar so its tint follows the touched state. Returning true for every
			// action keeps the whole gesture here, so the MOVE and UP events arrive.
			invalidate();
			return true;
		}
	}
}
