/*
 * Shows SafeLockAccountBean entries through ArrayAdapter, which holds the list and supplies
 * getItem. getView fills a newly inflated or recycled row from a cached ViewHolder. changeData
 * replaces the contents in place and keeps the same list object.
 */
package com.drarevia.apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drarevia.apps.bean.SafeLockAccountBean;
import com.drarevia.sjkpush.R;

import java.util.ArrayList;

/**
 * Lists saved accounts in safelock_account_game_show_item rows: name, account and comments. The
 * password stays hidden here; the detail screen shows it. getItem gives the SafeLockAccountBean of
 * a row.
 */
public class SafeLockAccountShowAdapter extends ArrayAdapter<SafeLockAccountBean> {
	private LayoutInflater inflater;

	public SafeLockAccountShowAdapter(Context context, int textViewResourceId, ArrayList<SafeLockAccountBean> objects) {
		// Rows never use textViewResourceId, because getView below always inflates
		// safelock_account_game_show_item.
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the rows with the given list; ArrayAdapter redraws on each change.
	 */
	public void changeData(ArrayList<SafeLockAccountBean> data) {
		// clear and addAll each notify the list by default, so it is told of a change twice.
		// addAll of a Collection needs API level 11.
		clear();
		addAll(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.safelock_account_game_show_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			// The account text goes into the view whose id is number.
			holder.account = (TextView) convertView.findViewById(R.id.number);
			holder.comments = (TextView) convertView.findViewById(R.id.comments);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SafeLockAccountBean bean = getItem(position);
		holder.name.setText(bean.name);
		holder.account.setText(bean.account);
		holder.comments.setText(bean.comments);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView account;
		TextView comments;
	}
}
