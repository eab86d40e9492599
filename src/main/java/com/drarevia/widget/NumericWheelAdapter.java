/*
 * Every item is minValue plus its index, so the adapter stores only the bounds and the format.
 */
package com.drarevia.widget;

/**
 * Numeric wheel adapter: the items are the numbers from minValue to maxValue, each written with
 * the given format ("%02d" gives 07), or plainly when no format is given.
 */
public class NumericWheelAdapter implements WheelAdapter {
	
	private int minValue;
	private int maxValue;
	private String format;
	
	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}
	
	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		// Indexes outside 0 to count-1 give null. Example: 0 to 23 with "%02d" has 24 items, and
		// index 7 gives "07".
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
	
	/**
	 * Needs at least one item, since getItem gives null outside the range. Example: -10 to 5 gives
	 * lengths 3 and 1, so 3.
	 */
	@Override
	public int getMaximumLength() {
		// The widest item is at one of the ends (a minus sign can make the minimum the wider).
		int maxLen = getItem(getItemsCount() - 1).length();
		int minLen = getItem(0).length();
		return Math.max(maxLen, minLen);
	}
}
