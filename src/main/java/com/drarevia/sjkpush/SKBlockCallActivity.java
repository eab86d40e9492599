/*
 * Shows the stored blocked-call records from SKDBHelper in a cursor-backed list, or a placeholder
 * background when there are none. Tapping or selecting a row remembers that row's id and opens a
 * menu to add its number to the black list, delete the row or delete all rows. After each change
 * the cursor is requeried and the list redrawn. Leaving the screen by the back key, the back
 * button or a pause runs OperationUnread, which updates the rows whose unread column is 0, resets
 * SKUtility's unread-call counters and reposts the default notification. Going back opens
 * MainActivity on tab 1.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;
import com.mivotra.SKDBHelperBlock;

public class SKBlockCallActivity extends Activity implements View.OnClickListener
{
	private SKDBHelper		  mDataBase;
	private SKDBHelperBlock	mDataBaseNew;
	private ListView		    mListView;
	/**
	 * Shared by the adapter, the click handler and OperationUnread; column 0 holds the record id
	 * and column 5 the unread flag.
	 */
	private Cursor			    mDataCursor=null;
	/**
	 * Set from the clicked row before the menu opens, read by ButtonOnOperation, then reset to 0.
	 */
	private int			      mRecordId;
	private ImageButton		  btnBack;
	private LinearLayout	  linear_bg;
	private ImageButton			btnShare;
	private LinearLayout        linear_item_1;
	private LinearLayout        linear_item_2;
	private LinearLayout        linear_item_3;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.block_call_activity);
		// This URI is only printed to standard output; nothing else reads it.
		Uri uri=ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String str = uri.toString();
		System.out.println(str);
		
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnShare = (ImageButton)findViewById(R.id.btn_share);
		
		linear_bg = (LinearLayout)findViewById(R.id.LinearShowBackground);
      btnShare.setVisibility(View.INVISIBLE);
      btnShare.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.ListViewBlockList);
		mDataBase = new SKDBHelper(this);
		mDataBaseNew = new SKDBHelperBlock(this);
		mDataCursor = mDataBase.SelectBlockedListCall();
		// With no rows, no adapter is attached and the placeholder background is shown.
		if(mDataCursor.getCount() > 0)
		{
			// Column names map in order onto the three TextViews of the row layout.
			String[] fromColumns =
				{ "number", "timestamp", "body" };
			SimpleCursorAdapter myAdapter = new SimpleCursorAdapter(this, R.layout.block_call_list_item, mDataCursor, fromColumns,
					new int[]
						{ R.id.BlockedNumber, R.id.BloackedTime, R.id.BlockedTextBody });
			mListView.setAdapter(myAdapter);
			
			linear_bg.setVisibility(View.GONE);
		}
		else
		{
			linear_bg.setVisibility(View.VISIBLE);
		}
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The adapter is backed by this same cursor, so a list position is also a cursor
				// row.
				mDataCursor.moveToPosition(position);
				mRecordId = mDataCursor.getInt(0);
				OpenDialogBlockListOperate2();
			}
		});
		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Selection events (such as from the keypad) yield the cursor row itself as the
				// selected item.
				SQLiteCursor sc = (SQLiteCursor) parent.getSelectedItem();
				mRecordId = sc.getInt(0);
				OpenDialogBlockListOperate2();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
			
		});
		
		SKUtility.AddGlobalActivity(this);
	}

	private void OpenDialogBlockListOperate2()
	{
		final String[]			arrayFruit	= { "添加到黑名单", "删除", "全部删除" };

		// The dialog is built on getParent(), the activity this screen is embedded in, rather than
		// on this activity.
		Dialog alertDialog = new AlertDialog.Builder(getParent()).setTitle("您想要...").setIcon(R.drawable.icon_3)
				.setItems(arrayFruit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Menu index to operation code: 0 maps to 3 (add to black list), 1 to 1
						// (delete), 2 to 2 (delete all).
						if(which==0){
							ButtonOnOperation(3);
						}else if(which==1){
							ButtonOnOperation(1);
						}else if(which==2){
							ButtonOnOperation(2);
						}
					}
				}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
		alertDialog.show();

	}
	
	/**
	 * Alternative menu in a custom dialog window with delete, delete all and cancel buttons. The
	 * window is 60 high and the display width minus 10 wide, using layout params taken from this
	 * activity's window.
	 */
	private void OpenDialogBlockListOperate()
	{
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.ViewGroup.LayoutParams p = getWindow().getAttributes();
		Window window = dlg.getWindow();  
		window.setContentView(R.layout.block_list_menu);  
		p.height = (int) (60);
		p.width = (int) (d.getWidth() - 10);
		window.setAttributes((android.view.WindowManager.LayoutParams) p);
	      
		Button mBtnDelete = (Button)window.findViewById(R.id.BlockedListMenuButton1);
		Button mBtnDeleteAll = (Button)window.findViewById(R.id.BlockedListMenuButton2);
		Button mBtnCancel = (Button)window.findViewById(R.id.BlockedListMenuButton3);
		mBtnDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ButtonOnOperation(1);
				dlg.cancel();
			}
		});
		mBtnDeleteAll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ButtonOnOperation(2);
				dlg.cancel();
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dlg.cancel();
			}
		});
	}
	/**
	 * Operation codes: 1 deletes the remembered record, 2 deletes every record, 3 copies the
	 * record's number to the black list.
	 */
	private void ButtonOnOperation(int type)
	{
		if(type == 1)
		{
			mDataBase.DeleteBlockedListCall(mRecordId);
		}
		else if(type == 2)
		{
			mDataBase.DeleteBlockedListCallAll();
		}
		else if(type==3){
			// Reads the chosen record again by id; column 3 holds its number.
			Cursor mCursor = mDataBase.SelectBlockedListCallById(mRecordId);
			if (null != mCursor && mCursor.getCount() > 0)
			{
	            mCursor.moveToFirst();
	            String number = mCursor.getString(3);
	            // An empty number returns at once, skipping the requery and the id reset.
	            if(number.equals(""))
	            {
	               return;
	            }
	            // New numbers are stored with mode 0, the value the write screen uses when both
	            // call and SMS are checked. The success path returns early, while the
	            // already-exists path falls through to the refresh.
	            if(mDataBaseNew.IsExistBlockBlackNumber(number) == 0)
	            {
	               mDataBaseNew.InsertBlockBlack(number, 0);
	               OpenNoticeDialogMenu("添加成功", 0);
	               return;
	            }
	            else
	            {
	                OpenNoticeDialogMenu("号码已存在", 0);
	            }    
			}
		}
		// Requery refreshes the cursor the adapter shares, and invalidateViews redraws the rows
		// with the new data.
		mDataCursor.requery();
		mListView.invalidateViews();
		mRecordId=0;
	}
	
	public void OperationUnread()
	{
		// Walks every row and calls UpdateBlockMessageUnread for rows whose column 5 is 0; this
		// leaves the shared cursor moved to the last row.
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
		
		// Resets global notification state and unread-call counters, whether or not any row was
		// updated.
		SKUtility.global_notifytype = 0;
    	SKNoticeService.ShowNoticeNotification(SKBlockCallActivity.this, R.drawable.ic_launcher, 0, "手机控正在照顾你的手机", "目前手机状态良好");
    	SKUtility.global_enable_unreadcall = 0;
    	SKUtility.global_unreadcall_count = 0; 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Unread rows are processed before navigating away; onPause also does this.
			OperationUnread();
			
			BackToParentActivity();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_back:
			{				
				OperationUnread();
				
				BackToParentActivity();
				break;
			}
			case R.id.btn_share:
			{
				Intent intent = new Intent(this, SKMainMenuShareActivity.class);
				this.startActivity(intent);
				this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			}
		}
	}
	
	public void onResume()
	{
		super.onResume();
		// Visibility is restored here and cleared in onPause.
		this.setVisible(true);
	}
	
	public void onPause()
	{
		OperationUnread();
		
		this.setVisible(false);
		super.onPause();
	}
	
	/**
	 * Opens MainActivity on tab 1 with a right-slide transition, then unregisters and finishes.
	 */
	private void BackToParentActivity()
	{
		Intent intent = new Intent();
		intent.setClass(SKBlockCallActivity.this, MainActivity.class);
		intent.putExtra("tab_index", 1);
		this.startActivity(intent);
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		
		SKUtility.RemoveGlobalActivity(this);
		this.finish();
	}
    /**
     * Shows the notice text in a one-button dialog attached to this activity; the type argument
     * does not change the dialog.
     */
    private void OpenNoticeDialogMenu(String notice, int type)
    {
        TextView tView = new TextView(this);
        tView.setTextSize(16);
        tView.setText(notice);
        new AlertDialog.Builder(SKBlockCallActivity.this).setTitle("温馨提示：").setIcon(R.drawable.alertlogo).setView(tView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).show();
    }
}
