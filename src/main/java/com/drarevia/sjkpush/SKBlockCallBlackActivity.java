/*
 * Shows the stored call blacklist in a list and lets the user delete one entry, delete all
 * entries, or add a number. Rows come from the cursor returned by SKDBHelper.SelectBlackListCall,
 * with column 0 read as the record id. Clicking or selecting a row stores that id in mRecordId and
 * opens a menu. The menu and the add dialogs all route through ButtonOnOperation, which reads the
 * shared mRecordId and mEditTextPhoneNum fields. The contact-list choices instead start
 * SKContactListActivity with a back_type extra and finish this activity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

public class SKBlockCallBlackActivity extends Activity implements
OnClickListener {
	
	private Button btnAdd;
	private ImageButton btnBack;
	private ListView mListView;
	/**
	 * Assigned by whichever add dialog was opened last; ButtonOnOperation(3) reads it, so one of
	 * those dialogs must have run before case 3 is reached.
	 */
	private EditText mEditTextPhoneNum;
	/**
	 * Shared by the list adapter and both item listeners, so list positions map one-to-one onto
	 * cursor rows; RequeryBlackList replaces it with a fresh cursor.
	 */
	private Cursor  mDataCursor = null;
	private SKDBHelper mDataBase;
	/**
	 * Set from cursor column 0 when a row is clicked or selected, used by delete case 1, and reset
	 * to 0 after each operation.
	 */
	private int mRecordId;
	private LinearLayout linear_bg;
	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;
	private LinearLayout linear_item_3;
	
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.block_call_black_activity);
    
    btnBack = (ImageButton)findViewById(R.id.btn_back);
    btnAdd = (Button)findViewById(R.id.btn_add);
    
    // Empty-state panel, shown in place of the list contents when the blacklist has no rows.
    linear_bg = (LinearLayout)findViewById(R.id.LinearShowBackground); 
    
    btnAdd.setOnClickListener(this);
    btnBack.setOnClickListener(this);

    mListView=(ListView)findViewById(R.id.ListViewBlockList);
    
    mDataBase = new SKDBHelper(this);
	mDataCursor = mDataBase.SelectBlackListCall();
	// The adapter is attached only when rows exist; with zero rows the list keeps no adapter and
	// the background panel is shown instead.
	if(mDataCursor.getCount() > 0){
		// Binds the rule_text column to the BlockedNumber view of each row; SimpleCursorAdapter
		// also expects the cursor to contain an _id column.
		String[] fromColumns={"rule_text"};
	    int[] toLayoutIDs={R.id.BlockedNumber};
	    SimpleCursorAdapter myAdapter = new SimpleCursorAdapter(this,
	    R.layout.block_call_black_list_item, mDataCursor,fromColumns, toLayoutIDs); 
	    
	    mListView.setAdapter(myAdapter);
	    
	    linear_bg.setVisibility(View.GONE);
		
	}
	else{	
		linear_bg.setVisibility(View.VISIBLE);
	}
	
	mListView.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The click position indexes the same cursor that backs the adapter, so moving to it
			// yields that row's id.
			mDataCursor.moveToPosition(arg2);
			mRecordId=mDataCursor.getInt(0);
			OpenDialogBlockListOperate2();
		}
	});
	
	mListView.setOnItemSelectedListener(new OnItemSelectedListener(){
   		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
			// The selection path gets the adapter item itself, which for a cursor adapter is the
			// cursor already positioned on the selected row.
			SQLiteCursor sc=(SQLiteCursor)arg0.getSelectedItem();
			mRecordId=sc.getInt(0);
			OpenDialogBlockListOperate2();
		}
	
   		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
				
		}
	});
		    
    // Registers this activity with SKUtility; both back paths remove it again before finishing.
    SKUtility.AddGlobalActivity(this); 
    
    }
    /**
     * Builds a new cursor and adapter rather than requerying the old one, so a list that started
     * empty gets an adapter and hides the panel. If the result is empty, the current adapter and
     * visibility are left as they were. Any exception is caught and ignored.
     */
    private void RequeryBlackList(){
    	try {   		
		mDataCursor = mDataBase.SelectBlackListCall();
		if(mDataCursor.getCount() > 0){
			String[] fromColumns={"rule_text"};
		    int[] toLayoutIDs={R.id.BlockedNumber};
		    SimpleCursorAdapter myAdapter = new SimpleCursorAdapter(this,
		    R.layout.block_call_black_list_item, mDataCursor,fromColumns, toLayoutIDs); 	       
		    mListView.setAdapter(myAdapter);
		    linear_bg.setVisibility(View.GONE);		
		}
    	    
		} catch (Exception e) {
		
		}   
	}
	/**
	 * Item index 0 maps to operation 1, which deletes the mRecordId entry, and index 1 maps to
	 * operation 2, which deletes all entries; the negative button only dismisses the dialog.
	 */
	private void OpenDialogBlockListOperate2(){
		String[] arrayFruit = new String[] { "删除","全部删除" };
		Dialog alertDialog = new AlertDialog.Builder(this)
		.setTitle("您想要...").setIcon(R.drawable.icon_3)
		.setItems(arrayFruit, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which==0){
				ButtonOnOperation(1);
			}
			else if(which==1){
				ButtonOnOperation(2);
			}		
		}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
			}
		}).create();
		alertDialog.show(); 
	}
	/**
	 * The edit field is captured before the dialog is shown, so the positive button's operation 3
	 * reads this dialog's text. Cancelable false plus no touch-outside cancel leaves the two
	 * buttons as the only way out.
	 */
	private void OpenDialogBlackListAdd(){
	    View dialogView= (LayoutInflater.from(this)).inflate(R.layout.common_notice_alert_dialog_edit_menu, null);
		mEditTextPhoneNum=(EditText)dialogView.findViewById(R.id.editAleryDialog);
		mEditTextPhoneNum.setHint("请输入号码");
		
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setIcon(R.drawable.alertlogo)
        .setTitle("温馨提示：")//设置对话框的标题  
	    .setView(dialogView)
	    .setCancelable(false)
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                   ButtonOnOperation(3);
                   dialog.cancel();  
            }  
       }) 
	   .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
           @Override  
           public void onClick(DialogInterface dialog, int which) {  
                dialog.cancel();
                mDataCursor.requery();
    		    mListView.invalidateViews();
           }  
       })  
       .show();  
       dialog.setCanceledOnTouchOutside(false);
		
	   // Cleared on every open, so a number from an earlier dialog never carries over.
	   mEditTextPhoneNum.setText(""); 
	}
	
	private void OpenDialogBlackListAddOld(){
		
	    final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        dlg.setCanceledOnTouchOutside(false);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();

        Window window = dlg.getWindow();
        // Done after show(), because AlertDialog builds its own content when first shown and would
        // replace a layout set earlier. Window lookups below depend on this layout.
        window.setContentView(R.layout.block_list_add_menu);
       
        // Fixed sizing: height 240 px, width equal to the display width minus 40 (a 480 px display
        // gives 440).
        lp.height=240;
        lp.width= display.getWidth()-40;
       
        window.setAttributes((WindowManager.LayoutParams)lp);
        mEditTextPhoneNum =(EditText)window.findViewById(R.id.EditTextSmsAddBlackList); 
        Button btn_send = (Button)window.findViewById(R.id.Button1);
		Button btn_quit = (Button)window.findViewById(R.id.Button2);
		ImageButton btn_add = (ImageButton)window.findViewById(R.id.btn_add);
		
		btn_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    ButtonOnOperation(3);
		    dlg.cancel();
		}});
		
		btn_quit.setOnClickListener(new OnClickListener() {
		
		    @Override
		    public void onClick(View v) {

			    dlg.cancel();
			    SKBlockCallBlackActivity.this.mDataCursor.requery();
			    SKBlockCallBlackActivity.this.mListView.invalidateViews();
		
		}});
		
		// Same effect as the contacts choice in OpenSelectDialog: it opens the contact list with
		// back_type 1 and finishes this activity.
		btn_add.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		
			dlg.cancel();		
			
			Intent intent = new Intent();
	        Bundle bundle = new Bundle();
			bundle.putInt("back_type", 1);
	        intent.putExtras(bundle);
			intent.setClass(SKBlockCallBlackActivity.this,SKContactListActivity.class ); 
			SKBlockCallBlackActivity.this.startActivity(intent);
			SKBlockCallBlackActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			SKBlockCallBlackActivity.this.finish();
						
		}});
		
		mEditTextPhoneNum.setText("");
		
		
	}


	/**
	 * Uses the same show-then-set-content window pattern, at 80 px high and the display width
	 * minus 10. Its three buttons map to operation 1, operation 2, and a plain dismiss.
	 */
	private void OpenDialogBlockListOperate(){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();							
		dlg.show();
		
		dlg.setCanceledOnTouchOutside(false);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		
		Window window = dlg.getWindow();
		window.setContentView(R.layout.block_list_menu);
		Button mBtnDelete;
		Button mBtnDeleteAll;
		Button mBtnCancel;
		
		
		lp.height=80;
        lp.width=display.getWidth()-10;
		window.setAttributes((WindowManager.LayoutParams)lp);
		
		mBtnDelete=(Button)window.findViewById(R.id.BlockedListMenuButton1);
		mBtnDeleteAll=(Button)window.findViewById(R.id.BlockedListMenuButton2);
		mBtnCancel=(Button)window.findViewById(R.id.BlockedListMenuButton3);
		
		mBtnDelete.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ButtonOnOperation(1);
				dlg.cancel();
			}
		});
		mBtnDeleteAll.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {			
				ButtonOnOperation(2);
				dlg.cancel();
			}
		});	
		mBtnCancel.setOnClickListener(new OnClickListener(){		
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});	
	}
	
	/**
	 * Cases 1 and 2 requery the existing cursor in place and invalidate the list views, which
	 * works only when an adapter is already attached. Case 3 does nothing for empty text. A number
	 * that already exists is not inserted and stays in the field, but the list is still refreshed.
	 */
	private void ButtonOnOperation(int iType){
		if(iType==1){		
			mDataBase.DeleteBlackListCall(mRecordId);
	     	mDataCursor.requery();
	        mListView.invalidateViews();
	        
	        mRecordId=0;
		}else if(iType==2){
			mDataBase.DeleteBlackListCallAll();
	     	mDataCursor.requery();
	        mListView.invalidateViews();
	        
	        mRecordId=0;
		}else if(iType==3){
			if(!mEditTextPhoneNum.getText().toString().equals("")){
				if(!mDataBase.IsExistBlackListCallNumber(mEditTextPhoneNum.getText().toString())){
			        
					mDataBase.InsertBlackList(3,mEditTextPhoneNum.getText().toString());
				   
					mEditTextPhoneNum.setText("");
				}
				// A rebuild is used here instead of requery(), because when the list was empty at
				// creation there is no adapter to refresh.
				RequeryBlackList();
				mRecordId=0;
			}
		}
	}


/**
 * The back key unregisters the activity, finishes it and consumes the event by returning true;
 * every other key gets the default handling.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
   boolean ret = true;
   if (keyCode == KeyEvent.KEYCODE_BACK) {
		SKUtility.RemoveGlobalActivity(this);
		finish();
  } else {
       ret = super.onKeyDown(keyCode, event);
  }
  
  return ret;
}
@Override
public void onClick(View v) {
	// Dispatch is by view id; only the back and add buttons have this activity as their listener.
	switch(v.getId()){
	   case R.id.btn_back:
		   SKUtility.RemoveGlobalActivity(this);
	       finish();
	       break;
	   case R.id.btn_add:
		   OpenSelectDialog();
		   break;
	}
}
/**
 * Index 0 opens the typed-number dialog. Indexes 1 and 2 both start SKContactListActivity with a
 * slide animation, passing back_type 1 or 11, and then finish this activity.
 */
public void OpenSelectDialog(){
	String[] arrayFruit = new String[] { "直接输入手机号码", "从通讯录添加","从通话记录中添加" };
    Dialog alertDialog = new AlertDialog.Builder(this)
        .setTitle("添加方式")
        .setIcon(R.drawable.icon_3)
        .setItems(arrayFruit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(which==0){
    		    	OpenDialogBlackListAdd();
                }else if(which==1){
    		   Intent intent = new Intent();
    		   Bundle bundle = new Bundle();
    		   bundle.putInt("back_type", 1);
    	       intent.putExtras(bundle);
        
    	       intent.setClass(SKBlockCallBlackActivity.this,SKContactListActivity.class );
               SKBlockCallBlackActivity.this.startActivity(intent);
    		   SKBlockCallBlackActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    		   SKBlockCallBlackActivity.this.finish();
    		   
                }else if(which==2){
    			Intent intent = new Intent();
    		    Bundle bundle = new Bundle();
    		    bundle.putInt("back_type", 11);
    	      	intent.putExtras(bundle);       
    	    	intent.setClass(SKBlockCallBlackActivity.this,SKContactListActivity.class );
                SKBlockCallBlackActivity.this.startActivity(intent);
    	    	SKBlockCallBlackActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    	        SKBlockCallBlackActivity.this.finish();
    			  }
            }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })
        .create();
   alertDialog.show(); 	
	
}
@Override
public void onResume() {
	super.onResume();
    // Shows the window while resumed and hides it in onPause, before the superclass call.
    setVisible(true);
}
@Override
public void onPause() {
    setVisible(false);
    super.onPause();
}



 }
