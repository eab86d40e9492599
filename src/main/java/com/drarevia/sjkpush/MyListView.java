/*
 * ListView that feeds its touches to a GestureDetector. Once a scroll step is more horizontal than
 * vertical, it forwards that step and every later step of the same touch to the MyListViewFling
 * callback and keeps them from the list. ACTION_DOWN resets that state. ACTION_UP reaches
 * doFlingOver whenever a callback is set, whether or not the touch went sideways.
 */
package com.drarevia.sjkpush;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Menu list of the sliding screens. Vertical scrolling and item clicks stay those of a ListView;
 * a horizontal drag on it is handed to the screen through MyListViewFling, so the panels slide
 * with the finger, and the lifting touch is handed over too so the screen can settle the panels.
 */
public class MyListView extends ListView {

	/**
	 * distanceX is the step of the drag as GestureDetector reports it (previous x minus current
	 * x): positive when the finger moves left, negative when it moves right.
	 */
	public interface MyListViewFling {
		void doFlingLeft(float distanceX);

		void doFlingRight(float distanceX);

		void doFlingOver(MotionEvent event);
	}

	private MyListViewFling mFling;
	private GestureDetector mGestureDetector;
	// set once a drag of this touch went sideways; the list then gives up the touch
	private boolean mFlinging = false;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The direction is decided by the first dominant step. After that, mFlinging keeps
				// forwarding even mostly vertical steps such as distanceX 2, distanceY 6. With no
				// callback set, nothing is forwarded and the list behaves normally.
				if (mFling != null && (mFlinging || Math.abs(distanceX) > Math.abs(distanceY))) {
					mFlinging = true;
					if (distanceX > 0) {
						mFling.doFlingLeft(distanceX);
					} else {
						mFling.doFlingRight(distanceX);
					}
				}
				// onTouchEvent ignores the detector's result, so this return value does not affect
				// dispatch.
				return false;
			}
		});
		mGestureDetector.setIsLongpressEnabled(false);
	}

	public void setMyListViewFling(MyListViewFling fling) {
		mFling = fling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mFlinging = false;
		}
		mGestureDetector.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP && mFling != null) {
			mFling.doFlingOver(ev);
		}
		if (mFlinging) {
			// a sideways drag is no tap or scroll of the list: cancel the list's own handling
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
