/*
 * Lists the SMS messages the blocker has stopped, read through one cursor that also backs a
 * SimpleCursorAdapter. Tapping or selecting a row stores its id in mRecordId and opens a
 * three-item dialog. The choice goes to ButtonOnOperation, which deletes a row, clears the list or
 * blacklists the sender, then requeries the shared cursor so the list redraws. Leaving by back
 * key, back button or pause runs OperationUnread over every row and posts a status notification.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

/****
 * 已阻止的短信列表
 */
public class SKBlockPersonalSmsActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Placeholder shown only when there are no blocked messages.
	 */
	private LinearLayout linear_bg;
	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;
	private LinearLayout linear_item_3;

	private ListView mListView;
	private SKDBHelper mDataBase;
	/**
	 * Id from column 0 of the row last tapped or selected; reset to 0 after each operation.
	 */
	private int mRecordId;
	/**
	 * Also backs the list adapter, so requerying it refreshes the list in place.
	 */
	private Cursor mDataCursor = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_call_activity_list);
		linear_bg = (LinearLayout)findViewById(R.id.LinearShowBackground);
		mListView = (ListView) findViewById(R.id.ListViewBlockList);
		mDataBase = new SKDBHelper(this);
		mDataCursor = mDataBase.SelectBlockedListSms();
		// Only a non-empty cursor gets an adapter; the number, timestamp and body columns fill the
		// three views of each row.
		if (mDataCursor.getCount() > 0) {
			String[] fromColumns = { "number", "timestamp", "body" };
			SimpleCursorAdapter myAdapter = new SimpleCursorAdapter(this,
					R.layout.block_call_list_item, mDataCursor, fromColumns,
					new int[] { R.id.BlockedNumber, R.id.BloackedTime,
							R.id.BlockedTextBody });

			mListView.setAdapter(myAdapter);
			linear_bg.setVisibility(View.GONE);
		}else{
			linear_bg.setVisibility(View.VISIBLE);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Moves the shared cursor to the tapped row before reading its id, since the
				// adapter's cursor is the same object.
				mDataCursor.moveToPosition(position);
				mRecordId = mDataCursor.getInt(0);
				OpenDialogBlockListOperate2();
			}
		});

		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selection by keys or trackball reads the id from the selected item, which is the
				// adapter's cursor positioned on that row.
				SQLiteCursor sc = (SQLiteCursor) parent.getSelectedItem();
				mRecordId = sc.getInt(0);
				OpenDialogBlockListOperate2();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
        SKUtility.AddGlobalActivity(this);
	}
	
	private void OpenDialogBlockListOperate2() {
		// Items map to actions 3 (add the number to the blacklist), 1 (delete this record) and 2
		// (delete all).
		String[] arrayFruit = new String[] { "添加到黑名单", "删除", "全部删除" };
		
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle("您想要...").setIcon(
				R.drawable.icon_3).setItems(arrayFruit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which == 0){
							ButtonOnOperation(3);
						}else if(which == 1){
							ButtonOnOperation(1);
						}else if(which == 2){
							ButtonOnOperation(2);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
				alertDialog.show();
	}
	
	private void OpenDialogBlockListOperate() {
		// The dialog is shown first and its window's content is set afterwards; the height becomes
		// 60 and the width the screen width minus 10, so a 480-pixel-wide screen gives 470.
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

		// This attributes object belongs to the activity's window; it is edited and then applied
		// to the dialog's window.
		ViewGroup.LayoutParams p = getWindow().getAttributes();

		Window window = dlg.getWindow();
		window.setContentView(R.layout.block_list_menu);

		p.height = 60;
		p.width = d.getWidth() - 10;
		window.setAttributes((WindowManager.LayoutParams) p);

		Button mBtnDelete = (Button) window
				.findViewById(R.id.BlockedListMenuButton1);
		Button mBtnDeleteAll = (Button) window
				.findViewById(R.id.BlockedListMenuButton2);
		Button mBtnCancel = (Button) window
				.findViewById(R.id.BlockedListMenuButton3);

		mBtnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ButtonOnOperation(1);
				dlg.cancel();
			}
		});

		mBtnDeleteAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ButtonOnOperation(2);
				dlg.cancel();
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * 1 deletes mRecordId and 2 deletes all records. 3 reads the record's number from column 3 and
	 * adds it to the SMS blacklist (type 1), unless it is already there. An empty number returns
	 * early and skips the refresh below.
	 */
	private void ButtonOnOperation(int which) {
		if (which == 1) {
			mDataBase.DeleteBlockedListSms(mRecordId);
		} else if (which == 2) {
			mDataBase.DeleteBlockedListSmsAll();
		}else if(which == 3){
			Cursor mCursor = mDataBase.SelectBlockedListSmsById(mRecordId);
			// A missing row leaves the blacklist unchanged but still refreshes the list.
			if (mCursor != null && mCursor.getCount() > 0){
				mCursor.moveToFirst();
				String number = mCursor.getString(3);
				if(number.equals("")){
					return;
				}
				if(!mDataBase.IsExistBlackListSmsNumber(number)){
					mDataBase.InsertBlackList(1, number);
				}
			}
		}
		mDataCursor.requery();
		mListView.invalidateViews();
		mRecordId = 0;
	}
	
	/** 取消未读标志 */
	public void OperationUnread() {
		// Visits every row by position and calls UpdateBlockMessageUnread for those whose column 5
		// is 0.
		if (mDataCursor != null && mDataCursor.getCount() > 0) {
			for (int i = 0; i < mDataCursor.getCount(); i++) {
				mDataCursor.moveToPosition(i);
				int id = mDataCursor.getInt(0);
				int unread = mDataCursor.getInt(5);
				if (unread == 0) {
					mDataBase.UpdateBlockMessageUnread(id);
				}
			}
		}
		// Resets the global notification type before replacing the notification with the default
		// status text.
		SKUtility.global_notifytype = 0;
		SKNoticeService.ShowNoticeNotification(SKBlockPersonalSmsActivity.this,
				R.drawable.ic_launcher,
				0,
				"手机控正在照顾你的手机",
				"目前手机状态良好");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so the unread pass and global-list removal run before
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OperationUnread();
			SKUtility.RemoveGlobalActivity(this);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_back:
			OperationUnread();
            SKUtility.RemoveGlobalActivity(this);
			finish();
			break;
		case R.id.btn_share:
			intent = new Intent(this, SKMainMenuShareActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		this.setVisible(true);
	}
	
	@Override
	public void onPause() {
		// Runs on every pause, including when the share screen opens on top and after finish()
		// from either back path, so the unread pass can run twice on exit.
		OperationUnread();
		this.setVisible(false);
		super.onPause();
	}
	
}
