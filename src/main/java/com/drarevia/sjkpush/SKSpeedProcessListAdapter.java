/*
 * Adapts a list of SKAppInfo to list rows that show each app's icon, name and a check image. Rows
 * are reused through an SKSpeedProcessViewHolder kept in each row view's tag. changeDataSet swaps
 * in a new list and refreshes the view; setList alone swaps the list without notifying.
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

public class SKSpeedProcessListAdapter extends BaseAdapter {
	
	/**
	 * Replaced by the constructor's list, which is held by reference rather than copied.
	 */
	List<SKAppInfo> list=new ArrayList<SKAppInfo>();
	Context context;
	LayoutInflater inflater;
	public SKSpeedProcessListAdapter(List<SKAppInfo> list,Context context){
		this.list=list;
		
		this.context=context;
	}
	public void changeDataSet(List<SKAppInfo> list){
		this.setList(list);
		this.notifyDataSetChanged();
	}
	public void setList(List<SKAppInfo> list){
		this.list=list;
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
		SKSpeedProcessViewHolder holder = null; 
		// A new row is inflated and its views are cached in a holder; a recycled row takes its
		// holder back from the tag.
		if (convertView == null) {
			inflater=LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.speed_process_list_item, null);
			holder = new SKSpeedProcessViewHolder(); 
	
			holder.icon=(ImageView)convertView.findViewById(R.id.icon);
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.checkImage=(ImageView)convertView.findViewById(R.id.imageView_speed_check);
			convertView.setTag(holder);
		}
		else{
			holder=(SKSpeedProcessViewHolder) convertView.getTag();
		}
		SKAppInfo info=list.get(position);
		
		holder.icon.setImageDrawable(info.appIcon);
		holder.name.setText(info.appName);
		// A checked value of 0 shows check_off; any other value shows check_on.
		if(info.checked==0){
			holder.checkImage.setImageResource(R.drawable.check_off);
		}else{
			holder.checkImage.setImageResource(R.drawable.check_on);
		}
		return convertView;
	}
}
