/*
 * Shows BlackWhiteBean entries in a ListView. Each row is inflated once from layoutId, and its two
 * TextViews are found once and kept in a ViewHolder tag that recycled rows reuse. The adapter
 * keeps the list object it was given, so changes show only after changeData hands it a list.
 */
package com.drarevia.apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarevia.apps.bean.BlackWhiteBean;
import com.drarevia.sjkpush.R;

import java.util.ArrayList;

/**
 * Binds black/white list entries to rows of the given layout: the number and the label of what is
 * blocked or let through for it.
 */
public class BlackWhiteListAdapter extends BaseAdapter {
	private Context context;
	private int layoutId;
	private ArrayList<BlackWhiteBean> data;

	public BlackWhiteListAdapter(Context ctx, int layoutId, ArrayList<BlackWhiteBean> data) {
		this.context = ctx;
		this.layoutId = layoutId;
		this.data = data;
	}

	/**
	 * Swaps in a new list and redraws the rows.
	 */
	public void changeData(ArrayList<BlackWhiteBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the bean's id, not from its position.
		return data.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// No parent is passed, so the layout parameters of the XML root are dropped.
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			holder = new ViewHolder();
			// Both ids must exist in the layoutId layout, or the holder field is null and setText
			// throws.
			holder.num = (TextView) convertView.findViewById(R.id.BlockedNumber);
			holder.mode = (TextView) convertView.findViewById(R.id.BlockedTextBody);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BlackWhiteBean bean = data.get(position);
		holder.num.setText(bean.num);
		holder.mode.setText(bean.mode);
		return convertView;
	}

	static class ViewHolder {
		TextView num;
		TextView mode;
	}
}
