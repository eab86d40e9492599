/*
 * Lists task reminders read from SKDBHelper and shows a background view when there are none.
 * Tapping a row stores its id in mRecordId and opens a dialog with three choices: edit passes the
 * id to SKTaskNewActivity and finishes, delete removes that record, and delete-all removes every
 * listed record. After a deletion the list is reloaded from the database and a new adapter is set,
 * and mRecordId is cleared after any choice. The back key and the back button both return to
 * MainActivity and unregister from SKUtility.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltara.sjkpush.SKTaskInfo;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import java.util.List;

public class SKTaskActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout linear_bg;
	private TextView textDel;
	private ListView mListView;
	private Cursor mDataCursor = null;
	/**
	 * Id of the row last tapped; set by the item click listener and reset to 0 at the end of
	 * ButtonOnOperation.
	 */
	private int mRecordId;
	private SKDBHelper mDataBase;
	private List<SKTaskInfo> list;
	private SKTaskListAdapter adapter;
	private LinearLayout linear_item_1;
	private ImageView imgSel;
	private int backtype = 0;
	
	private int delflag = 0;
	private int selflag = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_activity);
		
		Bundle bunde = this.getIntent().getExtras();
		// backtype keeps 0 when the intent has no extras.
		if (bunde != null) {
			this.backtype = bunde.getInt("oper_type");
		}
		
		linear_bg = (LinearLayout)findViewById(R.id.LinearShowBackground);
		linear_item_1 = (LinearLayout)findViewById(R.id.taskbtn_1);
		textDel = (TextView)findViewById(R.id.text_taskdel);
		imgSel = (ImageView)findViewById(R.id.task_selall);
		mListView = (ListView)findViewById(R.id.ListViewBlockList);
		mDataBase = new SKDBHelper(this);
		list = mDataBase.SelectTaskListCallList();
		// With no rows no adapter is set, and only the background view shows.
		if (list.size() > 0) {
			adapter = new SKTaskListAdapter(list, this);
			mListView.setAdapter(adapter);
			linear_bg.setVisibility(View.GONE);
		} else {
			linear_bg.setVisibility(View.VISIBLE);
		}
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes list directly, which matches because the adapter was built
				// from this same list.
				mRecordId = list.get(position).id;
				
				OpenDialogBlockListOperate2();
				
				// Passes the tapped row's view as the convertView, so the adapter binds that row
				// again in place.
				adapter.getView(position,view,parent);
			}
			
		});
		
		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		
		SKUtility.AddGlobalActivity(this);
	}
	
	private void OpenDialogBlockListOperate2() {
	       String[] arrayFruit = new String[] { "编辑此提醒","删除此提醒","全部删除" };
	       
	       // getParent() is non-null only when this activity is embedded in another activity, so
	       // the dialog uses the host's context.
	       Dialog alertDialog = new AlertDialog.Builder(SKTaskActivity.this.getParent())  
	                .setTitle("您想要...")  
	                .setIcon(R.drawable.icon_3)  
	                .setItems(arrayFruit,  
	                    new DialogInterface.OnClickListener() {  
	                       @Override
	                    public void onClick(DialogInterface dialog, int which) {  
	                              // Dialog positions 0, 1 and 2 map to operations 1 (edit), 2
	                              // (delete one) and 3 (delete all).
	                              if (which == 0) {
	                            	  ButtonOnOperation(1);
	                              } else if (which == 1) {
	                            	  ButtonOnOperation(2);
	                              } else if (which == 2) {
	                            	  ButtonOnOperation(3);
	                              }
	                        }  
	                   })  
	                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
	       alertDialog.show();
	    }
	
	private void ButtonOnOperation(int oper) {
		if (oper == 1) {
			Intent intent = new Intent();
	        Bundle bundle = new Bundle();  
	        // oper_type and record_id go in the bundle while flag is set on the intent itself;
	        // putExtras merges them, so all three reach SKTaskNewActivity.
	        bundle.putInt("oper_type", 0);
	        intent.putExtra("flag", 1);
	        bundle.putInt("record_id", mRecordId);
	        intent.putExtras(bundle);
	        intent.setClass(SKTaskActivity.this, SKTaskNewActivity.class);
	        startActivity(intent);
	        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	        SKTaskActivity.this.finish();
		} else if (oper == 2) {
			// The list is re-queried and a new adapter built rather than removing the row from the
			// old list, so the view matches the database.
			mDataBase.DeleteTaskMessage(mRecordId);
			list = mDataBase.SelectTaskListCallList();
			adapter = new SKTaskListAdapter(list, this);
			mListView.setAdapter(adapter);
			// The background is only ever shown here, never hidden, since deleting cannot add
			// rows.
			if (list.size() <= 0) {
				linear_bg.setVisibility(View.VISIBLE);
			}
		} else if (oper == 3) {
			// One DeleteTaskMessage call per listed row: three rows mean three deletes, and the
			// following query returns an empty list.
			for (int i=0;i<list.size();i++) {
				SKTaskInfo temp = list.get(i);
				mDataBase.DeleteTaskMessage(temp.id);
			}
			
			list = mDataBase.SelectTaskListCallList();
			adapter = new SKTaskListAdapter(list, this);
			mListView.setAdapter(adapter);
			if (list.size() <= 0) {
				linear_bg.setVisibility(View.VISIBLE);
			}
		}
		
		// Cleared even after edit, so a stale id is not reused by the next dialog.
		mRecordId = 0;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		
		// Consumes the back key so the activity does not finish through the default path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackToParentActivity();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			BackToParentActivity();
			break;
		}
	}
	
	//回退
	private void BackToParentActivity() {
		Intent intent = new Intent();
		// Goes to MainActivity with the right-slide animation, then leaves the global list and
		// finishes.
		intent.setClass(SKTaskActivity.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(SKTaskActivity.this);
		SKTaskActivity.this.finish();
	}
}
