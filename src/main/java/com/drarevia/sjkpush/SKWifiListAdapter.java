/*
 * Shows each Wi-Fi scan result as a row in a list view, from a caller-owned list. The capabilities
 * string decides both the protection text and the image, and rows are recycled through a
 * WifiViewHolder stored as the tag.
 */
package com.drarevia.sjkpush;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds Wi-Fi scan results to wifi_list_item rows: the network name, its kind of protection and an
 * image telling an open network (wifi_ok) from a protected one (wifi_no).
 */
public class SKWifiListAdapter extends BaseAdapter {
	List<ScanResult> list = new ArrayList<ScanResult>();
	Context context;
	LayoutInflater inflater;

	public SKWifiListAdapter(List<ScanResult> list, Context context) {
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
		WifiViewHolder holder = null;
		// Child views are looked up only for a new row; recycled rows reuse the holder.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.wifi_list_item, null);
			holder = new WifiViewHolder();
			holder.text1 = (TextView) convertView.findViewById(R.id.textView1);
			holder.text2 = (TextView) convertView.findViewById(R.id.textView2);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.imageView_wifi_check);
			convertView.setTag(holder);
		} else {
			holder = (WifiViewHolder) convertView.getTag();
		}
		// The checks below run in order WEP, PSK, EAP, and the first match wins:
		// "[WPA2-PSK-CCMP][ESS]" is shown as PSK, and "[ESS]", with none of the three, as an open
		// network.
		ScanResult result = list.get(position);
		holder.text1.setText(result.SSID);
		// Same order of checks as the list's click handler.
		if (result.capabilities.contains("WEP")) {
			holder.text2.setText("通过WEP进行保护");
			holder.checkImage.setImageResource(R.drawable.wifi_no);
		} else if (result.capabilities.contains("PSK")) {
			holder.text2.setText("通过WPA/WPA2 PSK进行保护");
			holder.checkImage.setImageResource(R.drawable.wifi_no);
		} else if (result.capabilities.contains("EAP")) {
			holder.text2.setText("通过802.1x EAP进行保护");
			holder.checkImage.setImageResource(R.drawable.wifi_no);
		} else {
			// Only this branch uses the wifi_ok image; every protected kind shares wifi_no.
			holder.text2.setText("开放网络");
			holder.checkImage.setImageResource(R.drawable.wifi_ok);
		}
		return convertView;
	}
}
