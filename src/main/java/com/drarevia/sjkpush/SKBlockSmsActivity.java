/*
 * Shows the SMS messages kept in the block database as a list and lets the user act on one through
 * a popup menu. onCreate loads a cursor from SKDBHelper and binds its number, timestamp and body
 * columns to the list. A click or a selection stores that row's id in mRecordId. The menu handlers
 * then pass a numeric action code to ButtonOnOperation, which requeries the shared cursor, redraws
 * the list and resets mRecordId to 0. Leaving through the back key, the back button or onPause
 * runs OperationUnread, which updates unread rows and resets global notification state in
 * SKUtility.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.net.Uri;
import android.os.Bundle;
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

public class SKBlockSmsActivity extends Activity implements View.OnClickListener{
	private ListView mListView;	
	private SKDBHelper mDataBase;	
	/**
	 * Second helper, used only to look up and insert numbers in the blacklist.
	 */
	private SKDBHelperBlock mDataBaseNew;
	/**
	 * Shared by the adapter, the click handler and OperationUnread; after each change it is
	 * requeried in place rather than replaced.
	 */
	private Cursor mDataCursor=null;
	/**
	 * Id of the row the menu acts on, read from cursor column 0; set back to 0 after every
	 * completed operation.
	 */
	private int mRecordId;
	private ImageButton btnBack;
	private ImageButton btnShare;
	private LinearLayout linear_bg,linear_item_1,linear_item_2,linear_item_3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_sms_activity);		 	
		btnBack=(ImageButton)findViewById(R.id.btn_back);
		btnShare=(ImageButton)findViewById(R.id.btn_share);
		linear_bg=(LinearLayout)findViewById(R.id.LinearShowBackground);
		btnShare.setVisibility(View.INVISIBLE);
		btnShare.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		mListView=(ListView)findViewById(R.id.ListViewBlockList);
		mDataBase=new SKDBHelper(this);
		mDataBaseNew=new SKDBHelperBlock(this);
		mDataCursor=mDataBase.SelectBlockedListSms();
		// When the query returns no rows, no adapter is set and the empty-state background is
		// shown instead of the list.
		if(mDataCursor.getCount()>0){
			// Each column name is bound to the view id at the same index in the array below.
			String[] strFrom = new String[]{"number","timestamp","body"};
    		SimpleCursorAdapter myAdapter=new SimpleCursorAdapter(this,
														R.layout.block_sms_list_item,
														mDataCursor,
														strFrom,
														new int[]{R.id.BlockedNumber,R.id.BloackedTime,R.id.BlockedTextBody});
    		mListView.setAdapter(myAdapter);
    		linear_bg.setVisibility(View.GONE);
		}
		else{
			linear_bg.setVisibility(View.VISIBLE);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {				
				// The click position indexes the same cursor the adapter reads, so moving there
				// gives the clicked row, and column 0 supplies its id.
				mDataCursor.moveToPosition(arg2);
				mRecordId=mDataCursor.getInt(0);
				OpenDialogBlockListOperate2();
			}        	
        });
		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// Selection by keys reaches the same menu; here the selected item is the adapter's
				// cursor, already positioned on the selected row.
				SQLiteCursor sc = (SQLiteCursor) arg0.getSelectedItem();
				mRecordId=sc.getInt(0);
				OpenDialogBlockListOperate2();
			}        	
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}    	
		});
		// Registered in SKUtility's global list and removed again on each exit path below.
		SKUtility.AddGlobalActivity(this);
	}
	private void OpenDialogBlockListOperate2(){
		// The menu index decides the action: 0 opens SKBlockSmsFullActivity with mRecordId in
		// extra rec_id, and 1, 2, 3 and 4 call ButtonOnOperation with codes 4, 3, 1 and 2. For
		// example, index 1 restores the message to the inbox and drops it from the block list.
		String[] arrayFruit = new String[]{"查看原文", "还原到收件箱","添加到黑名单","删除","全部删除"};
		// The builder uses the context returned by getParent, so this activity is expected to run
		// embedded in a parent activity.
		Dialog alertDialog = new AlertDialog.Builder(getParent()).   
                setTitle("您想要...").   
                setIcon(R.drawable.icon_3).   
                setItems(arrayFruit, new DialogInterface.OnClickListener() {   
                    public void onClick(DialogInterface dialog, int which) {   
                    	if(which==0){
                    		Intent intent=new Intent();
    		    			Bundle bundle=new Bundle();
    		    			bundle.putInt("rec_id", mRecordId);
    		    			intent.putExtras(bundle);
    		    			intent.setClass(SKBlockSmsActivity.this,SKBlockSmsFullActivity.class);
    		    			startActivityForResult(intent,0);
    		    			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);                    		
                    	}
                    	else if(which==1){
                    		ButtonOnOperation(4);
                    	}
                    	else if(which==2){
                    		ButtonOnOperation(3);
                    	}
                    	else if(which==3){
                    		ButtonOnOperation(1);
                    	}
                    	else if(which==4){
                    		ButtonOnOperation(2);
                    	}                    	
                    }   
                }).   
                setNegativeButton("取消", new DialogInterface.OnClickListener() {   
                    public void onClick(DialogInterface dialog, int which) {   
                    }   
                }).   
                create();   
        alertDialog.show(); 
	}
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		switch(resultCode){
		// -1 is Activity.RESULT_OK. Only then is the list refreshed; any other result leaves the
		// cursor and mRecordId as they are.
		case -1:mDataCursor.requery();mListView.invalidateViews();mRecordId=0;
		}
	}
	/**
	 * Alternative menu built from a custom layout. It offers only delete, delete all and cancel,
	 * with each button closing the dialog after acting.
	 */
	private void OpenDialogBlockListOperate(){
		AlertDialog dlg = new AlertDialog.Builder(this).create();
    	dlg.show();
    	dlg.setCanceledOnTouchOutside(false);
    	WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.ViewGroup.LayoutParams p = getWindow().getAttributes();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.block_list_menu);
        // The activity window's attributes are resized and applied to the dialog window, for
        // example a 480-pixel-wide display gives a 470-pixel-wide, 60-pixel-high menu.
        p.height = 60;
        p.width = d.getWidth()-10;
        window.setAttributes((android.view.WindowManager.LayoutParams) p);
        Button mBtnDelete=(Button)window.findViewById(R.id.BlockedListMenuButton1);
        Button mBtnDeleteAll=(Button)window.findViewById(R.id.BlockedListMenuButton2);
        Button mBtnCancel=(Button)window.findViewById(R.id.BlockedListMenuButton3);
        mBtnDelete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ButtonOnOperation(1);
				dlg.cancel();
			}
        });
        mBtnDeleteAll.setOnClickListener(new  View.OnClickListener(){
        	@Override
			public void onClick(View v) {
				ButtonOnOperation(2);
        		dlg.cancel();
			}
        });
        mBtnCancel.setOnClickListener(new  View.OnClickListener(){
        	@Override
			public void onClick(View v) {
        		dlg.cancel();
			}
        });
	}	
	/**
	 * Action codes: 1 deletes the current record, 2 deletes all records, 3 adds the sender to the
	 * blacklist, 4 restores the message to the system inbox.
	 */
	private void ButtonOnOperation(int type){
		if(type==1){
			mDataBase.DeleteBlockedListSms(mRecordId);
		}
		else if(type==2){
			mDataBase.DeleteBlockedListSmsAll();
		}
		else if(type==3){
			Cursor mCursor=mDataBase.SelectBlockedListSmsById(mRecordId);			
			if((mCursor!=null) && (mCursor.getCount()>0)){
				mCursor.moveToFirst();
				String number=mCursor.getString(3);
				// An empty number returns early, which also skips the refresh and the reset of
				// mRecordId below.
				if(number.equals("")) return;
				// A result of 0 means the number is not yet listed, so it is inserted; otherwise
				// the user is told it already exists.
				if(mDataBaseNew.IsExistBlockBlackNumber(number)==0){
					mDataBaseNew.InsertBlockBlack(number, 0);
					OpenNoticeDialogMenu("添加成功",0);
				}
				else{
					OpenNoticeDialogMenu("号码已存在",0);
				}
			}
		}
		else if(type==4){
			Cursor mCursor=mDataBase.SelectBlockedListSmsById(mRecordId);			
			if((mCursor!=null) && (mCursor.getCount()>0)){
				mCursor.moveToFirst();
				String number=mCursor.getString(3);
				String body=mCursor.getString(4);
				// Rebuilds the message as a system SMS row: type 1 is the inbox, read is 1 and
				// status -1 means no delivery status, with the current time as the date.
				ContentValues values = new ContentValues();        
				values.put("address", number);       
				values.put("date", String.valueOf(System.currentTimeMillis()));       
				values.put("read", 1);       
				values.put("status", -1);       
				values.put("type", 1);       
				values.put("body", body);       
				this.getContentResolver().insert(Uri.parse("content://sms"),values);				
				// The blocked copy is deleted only after the insert, so the message is not lost
				// from both stores.
				mDataBase.DeleteBlockedListSms(mRecordId);
			}
		}		
		// Every path that reaches here refreshes the shared cursor, so the list reflects the
		// change, and clears the selection.
		mDataCursor.requery();
		mListView.invalidateViews();
		mRecordId=0;
	}
	public void  OperationUnread(){
		// Walks every row. Where column 5 is 0, it calls UpdateBlockMessageUnread for that row's
		// id.
		if((mDataCursor!=null) && (mDataCursor.getCount()>0)){
			for (int i = 0; i < mDataCursor.getCount(); i++){
				mDataCursor.moveToPosition(i);
				int id=mDataCursor.getInt(0);
				int unread=mDataCursor.getInt(5);
				if(unread==0){
					mDataBase.UpdateBlockMessageUnread(id);
				}
			}	
		}
		// Afterwards it resets the global notification type, posts the default status notification
		// and zeroes the unread-SMS flag and counter, whether or not any row was updated.
		SKUtility.global_notifytype=0;
		SKNoticeService.ShowNoticeNotification(this, 
												R.drawable.ic_launcher, 
												0, 
												"手机控正在照顾你的手机", 
												"目前手机状态良好");
		
		SKUtility.global_enable_unreadsms=0;
		SKUtility.global_unreadsms_count=0;
	}	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// The back key is consumed here and does the same work as the back button; other keys go
		// to the default handling.
		boolean result=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OperationUnread();
			SKUtility.RemoveGlobalActivity(this);
			this.finish();
			result=true;
		}
		else
		{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}	
	@Override
	public void onClick(View v) {	
		switch(v.getId())
		{
		case R.id.btn_back:
			OperationUnread();
			SKUtility.RemoveGlobalActivity(this);
			this.finish();
 			break;
		// The share button is hidden in onCreate but keeps its listener, so this case only runs if
		// it is made visible again.
		case R.id.btn_share:
			Intent intent = new Intent(this, SKMainMenuShareActivity.class);
        	this.startActivity(intent);
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out); 
 			break;	
		}		
	}
	@Override
	public void onResume() {
        super.onResume();
        setVisible(true);
	}
	@Override
    public void onPause(){ 		
		// Runs on every pause as well, so unread rows are also updated when another screen covers
		// this one.
		OperationUnread();
        setVisible(false);
        super.onPause();
    }  
	/**
	 * Shows the notice text in a dialog with a single confirm button that dismisses it.
	 */
	private void OpenNoticeDialogMenu(String notice,int type){
		TextView tView = new TextView(this);
		tView.setTextSize(16);
		tView.setText(notice);
		new AlertDialog.Builder(this)
 	           .setTitle("温馨提示：")
	           .setIcon(R.drawable.alertlogo)
 	           .setView(tView)
 	           .setPositiveButton("确定", new DialogInterface.OnClickListener() {
          		 	   public void onClick(DialogInterface dialog, int whichButton) {
          		 		   dialog.dismiss();
          		 		}
 	           }).show();
	}
}
