/*
 * Turns a caller-owned list of SKAppInfo entries into list rows, one per entry at the same
 * position. getView builds or reuses a row, then copies the icon, name, formatted byte count and
 * check state from the entry.
 */
package com.drarevia.sjkpush;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltara.sjkpush.SKAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds SKAppInfo entries to netmonitor_list_item rows: icon, name, the entry's byte count (cache
 * size or traffic, as the list holds) and a check mark taken from SKAppInfo.checked.
 */
public class SKAppListAdapter extends BaseAdapter {
	List<SKAppInfo> list = new ArrayList<SKAppInfo>();
	Context context;
	LayoutInflater inflater;

	public SKAppListAdapter(List<SKAppInfo> list, Context context) {
		// Keeps the caller's list itself, not a copy, so edits to it show on the next redraw of
		// the rows.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Callers also call this with the clicked row to redraw it after toggling checked.
		SKSpeedProcessViewHolder holder = null;
		// A new row is inflated only when the list view has none to recycle; its child views are
		// looked up once and kept in the tag.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.netmonitor_list_item, null);
			holder = new SKSpeedProcessViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.summary = (TextView) convertView.findViewById(R.id.bytes);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.checkicon);
			convertView.setTag(holder);
		} else {
			holder = (SKSpeedProcessViewHolder) convertView.getTag();
		}
		SKAppInfo info = list.get(position);

		holder.icon.setImageDrawable(info.appIcon);
		holder.name.setText(info.appName);
		holder.summary.setText(SKSpeedCacheActivity.formatFileSize(info.bytes));
		// Zero shows the empty check; any other value, not just 1, shows the filled one.
		if (info.checked == 0) {
			holder.checkImage.setImageResource(R.drawable.check_off);
		} else {
			holder.checkImage.setImageResource(R.drawable.check_on);
		}
		return convertView;
	}
}
