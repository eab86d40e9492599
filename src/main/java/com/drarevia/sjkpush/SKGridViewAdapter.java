/*
 * Feeds the pop-up grid menu from one SKMenuItemData: the cell count is data.count, and cell i
 * shows names[i] under the drawable at level i of the shared level list.
 */
package com.drarevia.sjkpush;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Adapter of the pop-up grid menu. Cell i inflates menu_item and shows the level-i drawable of the
 * menu data's level list above the i-th name.
 */
public class SKGridViewAdapter extends BaseAdapter {
	Context context;
	SKMenuItemData data;
	LayoutInflater inflater;

	public SKGridViewAdapter(Context context, SKMenuItemData data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// Taken from count, not names.length, so names must hold at least count entries.
		return data.count;
	}

	@Override
	public Object getItem(int position) {
		return data.names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SildeMenuViewHolder holder = null;
		// Recycled cells keep their SildeMenuViewHolder in the tag, so findViewById runs only for
		// new cells.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.menu_item, null);
			holder = new SildeMenuViewHolder();
			holder.imgage = (ImageView) convertView.findViewById(R.id.imageview);
			holder.text1 = (TextView) convertView.findViewById(R.id.textview);
			convertView.setTag(holder);
		} else {
			holder = (SildeMenuViewHolder) convertView.getTag();
		}
		// Each level of the list holds its own drawable, so every cell gets a different one.
		data.levelListDrawable.setLevel(position);
		// getCurrent is read straight after setLevel because the level list is one object shared
		// by all cells, and the next cell moves its level again.
		holder.imgage.setImageDrawable(data.levelListDrawable.getCurrent());
		holder.text1.setText(data.names[position]);
		return convertView;
	}
}
