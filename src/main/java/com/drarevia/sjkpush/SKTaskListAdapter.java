/*
 * An adapter binds a list of SKTaskInfo to rows of the task_list_item layout. Row views are
 * reused: a new row is inflated only when no recycled view is given, and its child views are
 * cached in an SKTaskViewHolder stored as the row's tag. Each call then fills the body, the date
 * and time parts, and the check icon from the item at that position.
 */
package com.drarevia.sjkpush;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltara.sjkpush.SKTaskInfo;

import java.util.ArrayList;
import java.util.List;

public class SKTaskListAdapter extends BaseAdapter{
    List<SKTaskInfo> list = new ArrayList<SKTaskInfo>(); 
    Context context;
    LayoutInflater la;
    public SKTaskListAdapter(List<SKTaskInfo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public int getCount() {
        return list.size();
    }
    public Object getItem(int position) {
        return list.get(position);
    }
    /**
     * The row id is just the list position.
     */
    public long getItemId(int position) {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
    	SKTaskViewHolder holder = null;
        if (convertView == null) {
        	la = LayoutInflater.from(context);
    		convertView = la.inflate(R.layout.task_list_item, null);
    		holder = new SKTaskViewHolder();
        	holder.textbody = (TextView)convertView.findViewById(R.id.task_content);
        	holder.textyear = (TextView)convertView.findViewById(R.id.task_time_year);
        	holder.textmonth = (TextView)convertView.findViewById(R.id.task_time_month);
        	holder.textday = (TextView)convertView.findViewById(R.id.task_time_day);
        	holder.texthour= (TextView)convertView.findViewById(R.id.task_time_hour);
        	holder.textmin= (TextView)convertView.findViewById(R.id.task_time_min);
        	holder.checkImage= (ImageView) convertView.findViewById(R.id.checkicon);
            convertView.setTag(holder);//缓存控件引用
        } else {
            holder = (SKTaskViewHolder) convertView.getTag();//复用已缓存的控件引用
        }
        SKTaskInfo pr = list.get(position);
        holder.textbody.setText(pr.body);
        holder.textyear.setText(pr.year);
        holder.textmonth.setText(pr.month);
        holder.textday.setText(pr.day);
        holder.texthour.setText(pr.hour);
        // Pads a single-character minute, so "5" shows as "05".
        if(pr.minute.length()==1)
        	holder.textmin.setText("0"+pr.minute);
        else
        	holder.textmin.setText(pr.minute);
        // visible 0 hides the check icon entirely. checked then selects the on or off image, even
        // when the icon is hidden.
        if(pr.visible==0){
        	holder.checkImage.setVisibility(View.GONE);
        }else{
        	holder.checkImage.setVisibility(View.VISIBLE);
        }
        if(pr.checked==0){
        	holder.checkImage.setImageResource(R.drawable.check_off);
        }else{
        	holder.checkImage.setImageResource(R.drawable.check_on);
        }
        return convertView;
    }
}
