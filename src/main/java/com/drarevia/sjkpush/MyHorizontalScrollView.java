/*
 * HorizontalScrollView that lays the given pages side by side and sizes them from a callback once
 * its own size is known. initViews adds the pages, hidden, to a horizontal row and registers a
 * global-layout listener. That listener waits for a non-zero measured size, sets each page's
 * layout params from SizeCallback, and on the following layout scrolls to the requested page and
 * unregisters itself.
 */
package com.drarevia.sjkpush;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The sliding menu's scroller: its pages (menu, app) lie side by side in one row, each sized
 * through the SizeCallback, and a page is brought into view by scrolling to it. The menu is
 * revealed by scrolling to 0 and hidden by scrolling to its width.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/**
	 * onGlobalLayout is called once the scroller has its size, before the pages are sized; then
	 * getViewSize(idx, w, h, dims) for each page with the scroller's size, and the page takes
	 * dims[0] x dims[1].
	 */
	public interface SizeCallback {
		void onGlobalLayout();

		void getViewSize(int idx, int w, int h, int[] dims);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
	}

	/**
	 * Puts the children in a row inside this scroller (the row is the layout's own child, or a
	 * new one when the layout gives none). They stay invisible until they are sized on the first
	 * layout; then the scroller shows the child scrollToViewIdx.
	 */
	public void initViews(View[] children, int scrollToViewIdx, SizeCallback sizeCallback) {
		ViewGroup parent;
		// A HorizontalScrollView holds a single child, so an existing child from the layout is
		// reused as the row and must be a ViewGroup.
		if (getChildCount() > 0) {
			parent = (ViewGroup) getChildAt(0);
		} else {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			parent = row;
		}
		for (int i = 0; i < children.length; i++) {
			// Hidden until sized, so the pages are not drawn at their default sizes before the
			// callback resizes them.
			children[i].setVisibility(View.INVISIBLE);
			parent.addView(children[i]);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(
				new SizeLayoutListener(parent, children, scrollToViewIdx, sizeCallback));
	}

	/**
	 * Sizes the children on the first layout pass that gives the scroller a size, then scrolls
	 * to the wanted child on the next pass, once the row has been laid out with those sizes.
	 */
	private class SizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private ViewGroup parent;
		private View[] children;
		private int scrollToViewIdx;
		private SizeCallback sizeCallback;
		// where to scroll once the children are sized; -1 before
		private int scrollX = -1;

		SizeLayoutListener(ViewGroup parent, View[] children, int scrollToViewIdx, SizeCallback sizeCallback) {
			this.parent = parent;
			this.children = children;
			this.scrollToViewIdx = scrollToViewIdx;
			this.sizeCallback = sizeCallback;
		}

		@Override
		public void onGlobalLayout() {
			// Second pass: scrollX was set by the sizing pass below. Scrolling during the sizing
			// pass would be clamped to the old, unsized row width.
			if (scrollX >= 0) {
				// the row has been laid out with the new sizes
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				scrollTo(scrollX, 0);
				return;
			}
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			// Layout passes before the scroller is measured report 0; sizing waits for a real size
			// instead of handing the callback zeros.
			if (w == 0 || h == 0) {
				return;
			}
			sizeCallback.onGlobalLayout();

			int[] dims = new int[2];
			int x = 0;
			for (int i = 0; i < children.length; i++) {
				sizeCallback.getViewSize(i, w, h, dims);
				ViewGroup.LayoutParams lp = children[i].getLayoutParams();
				lp.width = dims[0];
				lp.height = dims[1];
				children[i].setLayoutParams(lp);
				children[i].setVisibility(View.VISIBLE);
				// The scroll offset is the sum of the widths of the pages before the wanted one:
				// pages 240 and 320 px wide with scrollToViewIdx 1 give x = 240.
				if (i < scrollToViewIdx) {
					x += dims[0];
				}
			}
			scrollX = x;
			// Requesting layout causes another global layout, and that pass performs the scroll.
			parent.requestLayout();
		}
	}
}
