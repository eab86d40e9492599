/*
 * Shows the timed block records of one type in a list and lets the user delete one or all of them.
 * onCreate reads the back_type extra (1 selects type 1, any other value type 2), queries
 * SKDBHelperBlock once and fills a BlockTimingNumAdapter through getList. A row tap stores the
 * record id in mRecordId and opens a choice dialog whose answer runs ButtonOnOperation, which
 * deletes and rebuilds the adapter. The shared cursor mDataCursor is read forward only by getList,
 * so its position decides which rows the list gets.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelperBlock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SKBlockSetTimerShowNumActivity extends Activity implements View.OnClickListener {

	/**
	 * Opened in onCreate and re-created in the single-delete branch; used for every delete call.
	 */
	private SKDBHelperBlock mDataBase;
	private Cursor mDataCursor = null;
	private ImageButton btnBack;
	private ImageButton btnShare;
	private ImageView imgSel;
	private TextView textDel;
	private BlockTimingNumAdapter adapter;
	private LinearLayout linear_bg,linear_item_1;
	private ListView mListView;
	private ArrayList<BlockTimingNum> list = new ArrayList<BlockTimingNum>();
	/**
	 * Id of the last tapped row, set before the dialog opens and reset to 0 once an operation has
	 * run.
	 */
	private int mRecordId;
	
	/**
	 * 1 shows type-1 records; 0 (no extra) or any other value shows type-2 records. Type-0 records
	 * appear in both.
	 */
	private int backtype = 0;
	private int delflag = 0;
	private int selflag = 0;

	/**
	 * One row read from the cursor; STime and ETime hold epoch milliseconds.
	 */
	static class BlockTimingNum {
		public int id;
		public  String num;
		public  Long STime;
		public  Long ETime;
	}

	class BlockTimingNumAdapter extends BaseAdapter {
		private ArrayList<BlockTimingNum> list = new ArrayList<BlockTimingNum>();
		private LayoutInflater inflater;

		public BlockTimingNumAdapter(Context context,ArrayList<BlockTimingNum> list) {
			inflater = LayoutInflater.from(context);
			this.setList(list);
		}

		public void setList(ArrayList<BlockTimingNum> list) {
			this.list = list;
		}

		/**
		 * Swaps the backing list and asks the ListView to redraw from it.
		 */
		private void changeData(ArrayList<BlockTimingNum> list) {
			this.setList(list);
			notifyDataSetChanged();
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * Uses the database id as the row id, so the id passed to item listeners matches the
		 * record.
		 */
		public long getItemId(int position) {
			return list.get(position).id;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when the ListView has no recycled row, then rebinds all three fields
			// so no stale text is left.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.block_timing_show_num_item, null);
			}
			TextView num = (TextView) convertView
					.findViewById(R.id.number);
			TextView startTime = (TextView) convertView
					.findViewById(R.id.start_time);
			TextView endTime = (TextView) convertView
					.findViewById(R.id.end_time);

			BlockTimingNum b = list.get(position);

			num.setText(b.num);
			// Formats the millisecond stamps as local date-time text, for example 0 becomes
			// 1970-01-01 plus the zone offset.
			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	String sTimeStr = format1.format(b.STime);
	    	String sEndStr = format1.format(b.ETime);
	    	
	    	startTime.setText(sTimeStr);
	    	endTime.setText(sEndStr);

			return convertView;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.block_timing_list);
		
		Bundle mBundle = this.getIntent().getExtras();

		if (mBundle != null) {
			backtype = mBundle.getInt("back_type");
		}

		linear_bg = (LinearLayout) findViewById(R.id.LinearShowBackground);
		mListView = (ListView) findViewById(R.id.ListViewBlockList);
		
		mDataBase = new SKDBHelperBlock(this);
		mDataCursor = mDataBase.SelectBlockTimerList();
		
		System.out.println(mDataCursor.getCount());
		// Skips filtering when the query returned no rows, leaving list as the empty field value.
		if (mDataCursor.getCount() > 0) {
			if(backtype == 1){
				list = getList(1);
			}else{
				list = getList(2);
			}
		}
		// The background view is the empty state: shown when nothing matches, hidden once rows
		// exist.
		if (list.size() > 0) {
			adapter = new BlockTimingNumAdapter(this, list);
			mListView.setAdapter(adapter);
			linear_bg.setVisibility(View.GONE);
		} else {
			linear_bg.setVisibility(View.VISIBLE);
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The dialog callback runs later, so the chosen id is kept in a field for
				// ButtonOnOperation.
				mRecordId = list.get(position).id;

				OpenDialogBlockListOperate2();

				adapter.getView(position, view, parent);
			}
		});

		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Registers this screen globally; BackToParentActivity removes it again.
		SKUtility.AddGlobalActivity(this);
	}
	
	/**
	 * Walks the cursor forward from its current position, so it only sees rows not yet read.
	 * Column 2 is the type, 0 to 5 map to id, type, number, start and end. With type 1, rows whose
	 * column 2 is 1 or 0 are kept and rows with 2 are skipped.
	 */
	private ArrayList<BlockTimingNum> getList(int type){
		ArrayList<BlockTimingNum> list = new ArrayList<BlockTimingNum>();
		while(mDataCursor.moveToNext()) {
			if(mDataCursor.getInt(2) == type || mDataCursor.getInt(2) == 0){
				BlockTimingNum bean = new BlockTimingNum();
				bean.id = mDataCursor.getInt(0);
				bean.num = mDataCursor.getString(3);
				bean.STime = mDataCursor.getLong(4);
				bean.ETime = mDataCursor.getLong(5);
				list.add(bean);
			}
		}
		return list;
	}

	private void OpenDialogBlockListOperate2() {
		String[] arrayFruit = new String[] { "删除此拦截", "删除全部",};
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("您想要...")
				.setIcon(R.drawable.icon_3)
				.setItems(arrayFruit, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Item 0 deletes the tapped record (operation 2); item 1 deletes every
						// listed record (operation 3).
						if (which == 0) {
							ButtonOnOperation(2);
						}else if(which == 1){
							ButtonOnOperation(3);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
				}}).create();
		alertDialog.show();
	}

	private void ButtonOnOperation(int i) {
		// Operation 1 opens the task editor for mRecordId with oper_type 0 and closes this screen.
		if (i == 1) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("oper_type",0);
			bundle.putInt("record_id",mRecordId);
			intent.putExtras(bundle);
			intent.setClass(SKBlockSetTimerShowNumActivity.this, SKTaskAddActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			finish();
		} else if (i == 2) {
			mDataBase = new SKDBHelperBlock(this);
			// The second argument repeats the list's type, so the delete targets the same type
			// that is displayed.
			if(backtype == 1){
				mDataBase.DeleteBlockTimer( mRecordId, 1);
			}else{
				mDataBase.DeleteBlockTimer( mRecordId, 2);
			}
			
			// Reloads the cursor so getList can read the rows left after the delete.
			mDataCursor.requery();
			mListView.invalidateViews(); // 刷新
			
			if(backtype == 1){
				list = getList(1);
			}else{
				list = getList(2);
			}
			// A new adapter is built rather than calling changeData, so the list is rebound from
			// scratch.
			adapter = new BlockTimingNumAdapter(this, list);
			mListView.setAdapter(adapter);
			if (list.size() <= 0) {
				linear_bg.setVisibility(View.VISIBLE);
			}
		
		} else if (i == 3) {
			// Deletes by the ids already in memory, covering exactly the rows shown for this type.
			for (int j = 0; j < list.size(); j++) {
				BlockTimingNum task = list.get(j);
				if(backtype == 1){
					mDataBase.DeleteBlockTimer( task.id, 1);
				}else{
					mDataBase.DeleteBlockTimer( task.id, 2);
				}
				
			}
			if(backtype == 1){
				list = getList(1);
			}else{
				list = getList(2);
			}
			adapter = new BlockTimingNumAdapter(this, list);
			mListView.setAdapter(adapter);
			if (list.size() <= 0) {
				linear_bg.setVisibility(View.VISIBLE);
			}
		
		}

		// Cleared so a later operation cannot act on an old selection.
		mRecordId = 0;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;

		// Back is handled here so the user returns to the settings screen instead of leaving the
		// task.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackToParentActivity();
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			BackToParentActivity();
			break;
		case R.id.btn_add:
			Intent intent = new Intent(this, SKMainMenuShareActivity.class);
	        startActivity(intent);
	        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		}
	}

	/**
	 * Starts the settings screen with a right slide, drops this screen from the global registry
	 * and finishes it.
	 */
	private void BackToParentActivity() {
		
			Intent intent = new Intent();
			intent.setClass(SKBlockSetTimerShowNumActivity.this, SKBlockPersonalSettingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			SKUtility.RemoveGlobalActivity(this);
			finish();
	}
}
