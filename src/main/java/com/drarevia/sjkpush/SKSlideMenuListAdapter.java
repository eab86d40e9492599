/*
 * Supplies the sliding menu's list view from a caller-owned list of SKSlideMenuInfo entries, one
 * row per entry, reusing recycled rows through a SildeMenuViewHolder kept as the row tag.
 */
package com.drarevia.sjkpush;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the sliding menu's SKSlideMenuInfo entries to slidemenu_list_item rows: the item's icon
 * and name.
 */
public class SKSlideMenuListAdapter extends BaseAdapter {
	List<SKSlideMenuInfo> list = new ArrayList<SKSlideMenuInfo>();
	Context context;
	LayoutInflater inflater;

	public SKSlideMenuListAdapter(List<SKSlideMenuInfo> list, Context context) {
		// The list is held by reference, so the caller adds or removes items and the adapter
		// counts them on the next call.
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id, so ids do not stay with an item when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SildeMenuViewHolder holder = null;
		// Inflated and looked up only for a new row; a recycled row already carries its holder.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.slidemenu_list_item, null);
			holder = new SildeMenuViewHolder();
			holder.imgage = (ImageView) convertView.findViewById(R.id.imageview);
			holder.text1 = (TextView) convertView.findViewById(R.id.textview);
			convertView.setTag(holder);
		} else {
			holder = (SildeMenuViewHolder) convertView.getTag();
		}
		SKSlideMenuInfo info = list.get(position);
		holder.imgage.setImageDrawable(info.itemIcon);
		holder.text1.setText(info.itemName);
		return convertView;
	}
}
