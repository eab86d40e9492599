/*
 * Shows blocked incoming calls from SKDBHelper in a list and lets the user delete one call, delete
 * all of them, or add a call's number to the black list through a menu dialog. Tapping or
 * selecting a row stores its id (column 0) in mRecordId. The dialog turns the chosen item into a
 * type code, and ButtonOnOperation runs it, requeries the shared mDataCursor and resets mRecordId.
 * When the screen pauses or the user leaves it, OperationUnread marks the rows as read and reposts
 * the global notification.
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

public class SKBlockPersonalCallActivity extends Activity implements View.OnClickListener {
	private ListView mListView;
	private LinearLayout linear_bg;
	private SKDBHelper mDataBase;
	/**
	 * Holds the id of the row picked by the last tap or selection. ButtonOnOperation acts on this
	 * id and then sets it back to 0.
	 */
	private int mRecordId;
	private Cursor mDataCursor = null;
	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;
	private LinearLayout linear_item_3;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_call_activity_list);
	
		//初始化
		linear_bg = (LinearLayout) findViewById(R.id.LinearShowBackground);
		mListView = (ListView) findViewById(R.id.ListViewBlockList);
		mDataBase = new SKDBHelper(this);
		
		//黑名单来电
		mDataCursor = mDataBase.SelectBlockedListCall();
		
		// With no rows the adapter is never set, and the placeholder background is shown instead
		// of the list.
		if(mDataCursor.getCount() > 0)
		{
			// Each column name is matched in order to one of the three text views.
			// SimpleCursorAdapter also needs the cursor to have an _id column.
			String[] fromColumns = new String[] { "number", "timestamp", "body" };

			SimpleCursorAdapter myAdapter = new SimpleCursorAdapter(this,
					R.layout.block_call_list_item, mDataCursor, fromColumns, new int[] { R.id.BlockedNumber, R.id.BloackedTime, R.id.BlockedTextBody }) ;
			
			mListView.setAdapter(myAdapter);
			linear_bg.setVisibility(View.GONE);
		}
		else
		{
			linear_bg.setVisibility(View.VISIBLE);
		}
		

		//单击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is the same as the cursor row because the adapter is built on
				// this very cursor.
				mDataCursor.moveToPosition(position);
				mRecordId = mDataCursor.getInt(0);
				OpenDialogBlockListOperate2();
			}});

		//列表选中Item事件
		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// For a cursor-backed list, the selected item is the cursor itself, already moved
				// to that row.
				SQLiteCursor sc = (SQLiteCursor) parent.getSelectedItem();
				mRecordId = sc.getInt(0);
				//触发一个菜单事件
				OpenDialogBlockListOperate2();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				
			}
			
		});
		
		SKUtility.AddGlobalActivity(this); 
	}
  
	
	
	
	private void OpenDialogBlockListOperate2() {
		// The menu order sets the type codes: item 0 sends 3 (add to black list), item 1 sends 1
		// (delete one) and item 2 sends 2 (delete all).
		String[] arrayFruit = {"添加到黑名单", "删除", "全部删除"};
		Dialog alertDialog = new AlertDialog.Builder(this).
		setTitle("您想要...").
		setIcon(R.drawable.icon_3).
		setItems(arrayFruit, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which == 0)
			{
					ButtonOnOperation(3);
			}
			else  if(which == 1)
			{
					ButtonOnOperation(1);
			}
			else if (which == 2)
			{
					ButtonOnOperation(2);
			}
		}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener()
		{ public void onClick(DialogInterface dialog, int which) {}
		}).create();
		alertDialog.show();
	}
	
	
	
	/**
	 * Shows the delete choices with a custom layout. The content is set after show() because the
	 * AlertDialog installs its own layout when it is first shown. The size is based on this
	 * activity's window attributes: 60 pixels high and the display width less 10.
	 */
	private void OpenDialogBlockListOperate()
	{
		final AlertDialog dlg = new AlertDialog.Builder(this).create(); 
        dlg.show(); 
        dlg.setCanceledOnTouchOutside(false);
        WindowManager windowManager = getWindowManager();  
        Display display = windowManager.getDefaultDisplay();  
        ViewGroup.LayoutParams params =  this.getWindow().getAttributes();  
        Window window = dlg.getWindow(); 
        window.setContentView(R.layout.block_list_menu);
        
        params.height = 60;
        params.width = display.getWidth() - 10;
        window.setAttributes((android.view.WindowManager.LayoutParams) params);
        
        Button mBtnDelete = (Button)window.findViewById(R.id.BlockedListMenuButton1);
        Button mBtnDeleteAll = (Button)window.findViewById(R.id.BlockedListMenuButton2);
        Button mBtnCancel = (Button)window.findViewById(R.id.BlockedListMenuButton3);
        
        mBtnDelete.setOnClickListener(new View.OnClickListener(){
 
			@Override
			public void onClick(View v) {
				ButtonOnOperation(1);
				dlg.cancel();
			}});

        mBtnDeleteAll.setOnClickListener(new View.OnClickListener(){
        	 
			@Override
			public void onClick(View v) {
				ButtonOnOperation(2);
				dlg.cancel();
			}});
        
        mBtnCancel.setOnClickListener(new View.OnClickListener(){
 
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}});
	}
	
	
	/**
	 * Type 1 deletes the row mRecordId and type 2 deletes every blocked call. Type 3 reads the
	 * number from column 3 of that row and adds it to the black list, with 3 as the first
	 * argument, unless the number is already there.
	 */
	private void ButtonOnOperation(int type)
	{
		if(type == 1)
		{
			mDataBase.DeleteBlockedListCall(mRecordId);
		}
		else if(type == 2)
		{
			//全部删除
			mDataBase.DeleteBlockedListCallAll();
		}
		else if(type == 3)
		{
			//添加到黑名单
			Cursor mCursor = mDataBase.SelectBlockedListCallById(mRecordId);
			if(mCursor != null && mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
				String number = mCursor.getString(3);
				// An empty number returns at once, so the list is not requeried and mRecordId
				// keeps its value.
				if(number.equals(""))
				{
					return;
				}
				if(!mDataBase.IsExistBlackListCallNumber(number))
				{
					mDataBase.InsertBlackList(3, number);
				}
			}
		}
		// requery reloads the rows the adapter shows, and invalidateViews redraws them. mRecordId
		// goes back to 0, so a later action needs a fresh tap.
		mDataCursor.requery();
		this.mListView.invalidateViews();
		mRecordId = 0;
	}
	
	
	
	//全部设置成已阅
	public void OperationUnread()
	{
		// Walks every row, and where column 5 is 0 passes that row's id to
		// UpdateBlockMessageUnread. Afterwards the global notify type is set to 0 and the
		// notification is reposted with fixed text, even when no row was updated.
		if(mDataCursor != null && mDataCursor.getCount() > 0)
		{
			for(int i = 0; i < mDataCursor.getCount(); i++)
			{
				mDataCursor.moveToPosition(i);
				int id = mDataCursor.getInt(0);
				int unread = mDataCursor.getInt(5);
				if(unread == 0)
				{
					mDataBase.UpdateBlockMessageUnread(id);
				}
			}
		}
		SKUtility.global_notifytype = 0;
		SKNoticeService.ShowNoticeNotification(this, R.drawable.ic_launcher, 0, "手机控正在照顾你的手机", "目前手机状态良好");
	}
	
	
	

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		// Back is consumed by returning true, so the default Back handling does not also run.
		// Instead this method marks rows as read, leaves the global list and finishes the activity
		// itself.
		if (keyCode == event.KEYCODE_BACK)
		{
			OperationUnread();
			SKUtility.RemoveGlobalActivity(SKBlockPersonalCallActivity.this); 
			finish();
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// btn_back acts like the Back key. btn_share opens the share screen with a left slide and
		// keeps this screen open.
		case R.id.btn_back:
			OperationUnread();
			SKUtility.RemoveGlobalActivity(this); 
			finish();
			break;
		case R.id.btn_share:
			Intent intent = new Intent(this, SKMainMenuShareActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		default:
			break;
		}
	}
	
	
	public void onResume()
	{
	    super.onResume();
	    setVisible(true);
	}


	/**
	 * Marking as read runs on every pause, so switching to another app or opening the share screen
	 * also clears the unread state.
	 */
	public void onPause()
	{
		OperationUnread();
	    setVisible(false);
	    super.onPause();
	}	
}
