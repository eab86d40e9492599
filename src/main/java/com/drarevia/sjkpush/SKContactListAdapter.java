/*
 * Binds each SKContactInfo in the given list to a contact_list_item row, showing name, number and
 * a check icon. The list is kept by reference, so checked flags changed by the activity show up on
 * the next getView.
 */
package com.drarevia.sjkpush;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltara.sjkpush.SKContactInfo;

import java.util.ArrayList;
import java.util.List;

public class SKContactListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<SKContactInfo> list = new ArrayList<SKContactInfo>();
	Context context;
	
	public SKContactListAdapter(List<SKContactInfo> list,Context context) {
		this.list = list;
		this.context=context;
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
		// The position doubles as the id, because entries carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SKContactViewHolder holder;

		// A new row is inflated only when there is no view to recycle; its holder is stored in the
		// tag so recycled rows skip findViewById.
		if(convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.contact_list_item, null);

			holder = new SKContactViewHolder();
			holder.text1 = (TextView)convertView.findViewById(R.id.contactName);
			holder.text2 = (TextView)convertView.findViewById(R.id.contactNumber);
			holder.checkImage = (ImageView)convertView.findViewById(R.id.checkicon);
			convertView.setTag(holder);
		} else {
			holder = (SKContactViewHolder)convertView.getTag();
		}

		SKContactInfo info = list.get(position);
		holder.text1.setText(info.contactName);
		holder.text2.setText(info.contactNumber);
		// Any checked value other than 0 shows the check_on icon.
		if(info.checked==0)
		{
			holder.checkImage.setImageResource(R.drawable.check_off);
		}else{
			holder.checkImage.setImageResource(R.drawable.check_on);
		}
		return convertView;
	}
}
