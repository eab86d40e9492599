/*
 * Lets the user add blocked keywords and delete one or all of them, stored through
 * SKDBHelperBlock. onCreate queries the keyword list into mDataCursor and binds its "keyword"
 * column to a ListView. Clicking or selecting a row stores that row's first column in mRecordId
 * and opens a dialog; its two choices call ButtonOnOperation to delete that record or every
 * keyword. Button1 inserts the typed text and rebuilds the list through RequerySmartList.
 * mDataCursor and mRecordId are shared by the list listeners, the dialog and the delete path.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelperBlock;

public class SKBlockKeywordActivity extends Activity implements View.OnClickListener
{
	private ImageButton btnBack;
	private ImageButton btnShare;
	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;
	private LinearLayout linear_item_3;
	
	private Button btnOK;
	private Button btnReset;
	
	private EditText mEditTextBlockWord;
	
	private SKDBHelperBlock mDataBase;
	
	/**
	 * The click handler positions this cursor by row index, so it must be the cursor the adapter
	 * shows; RequerySmartList replaces it with a fresh query.
	 */
	private Cursor mDataCursor=null;
	
	private ListView mListView;
	
	/**
	 * Id of the keyword row the dialog acts on, read from column 0; set back to 0 after each
	 * delete.
	 */
	private int mRecordId;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.block_keyword_activity);
		
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnShare = (ImageButton)findViewById(R.id.btn_share);
		
		btnOK = (Button)findViewById(R.id.Button1);
		btnReset = (Button)findViewById(R.id.Button2);
		
		mEditTextBlockWord = (EditText)findViewById(R.id.EditTextSmsAddSmartList);
        
        btnOK.setOnClickListener(this);	
        btnReset.setOnClickListener(this);	
        
        mListView = (ListView)findViewById(R.id.ListViewBlockList);
		
		mDataBase=new SKDBHelperBlock(this);
		
		mDataCursor = mDataBase.SelectBlockKeywordsList();
		
		// With no keywords no adapter is set, so the list stays empty until an add rebuilds it.
		if(mDataCursor.getCount()>0)
        {
			String[] fromColumns = {"keyword"};
			
			int[] toLayoutIDs = {R.id.BlockedNumber};
			
			SimpleCursorAdapter myAdapter = new SimpleCursorAdapter(this,R.layout.block_keyword_list_item,mDataCursor,fromColumns,toLayoutIDs);
			
			mListView.setAdapter(myAdapter);
        }   
        
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
					// Position arg2 matches the cursor row because the adapter shows one item per
					// cursor row, in order.
					mDataCursor.moveToPosition(arg2);
					
					mRecordId=mDataCursor.getInt(0);
					
					OpenDialogBlockListOpereate3();
			}
       });    
        
       mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        		@Override
        		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
        				long arg3) {
        			// For a cursor-backed adapter the selected item is the cursor itself, moved to
        			// the selected row.
        			SQLiteCursor sc= (SQLiteCursor)arg0.getSelectedItem();
        			mRecordId= sc.getInt(0);
        			OpenDialogBlockListOpereate3();
        		}

        		@Override
        		public void onNothingSelected(AdapterView<?> arg0) {
        			
        		}
        	});  
        
       SKUtility.AddGlobalActivity(this);
	}//end onCreate
	
	
	/*
	 * 对话框操作 删除选定关键字，或全部删除
	 */
	private void OpenDialogBlockListOpereate3(){
		
		 String[] arrayFruit = new String[] {"删除","全部删除" };
       // The dialog is built on getParent(), the activity that hosts this one, instead of on this
       // activity.
       new AlertDialog.Builder(getParent()).setTitle("您想要...")
        .setIcon(R.drawable.alertlogo)
        .setItems(arrayFruit, new DialogInterface.OnClickListener(){
                          public void onClick(DialogInterface dialog, int which) {
                              // Item 0 deletes only the chosen keyword and item 1 deletes all
                              // keywords; any other index does nothing.
                              if(which==0){
                            	  ButtonOnOperation(1);
                              }else if(which==1){
                            	  ButtonOnOperation(2);
                              }
                          }
                      })
                      .setPositiveButton("取消", new DialogInterface.OnClickListener() {

	                       @Override
	                       public void onClick(DialogInterface dialog, int which) {
	                    	   dialog.dismiss();
	                       }
                       })
                      .show();
		
	}
	
	
	/*
	 * 选定操作 1：删除选定关键字，2：全部删除，然后刷新列表
	 */
	private void ButtonOnOperation(int on){
		if(on==1){
			mDataBase.DeleteBlockKeywords(mRecordId);
			
		}else if(on==2){
			mDataBase.DeleteBlockKeywordsAll();
		}
		
		// requery reloads the existing cursor in place, and invalidateViews redraws the rows from
		// it without building a new adapter.
		mDataCursor.requery();
		mListView.invalidateViews();
		mRecordId=0;
		
	}
	
	
	public void onAttachedToWindow() 
	{
		// Before Android 4.0 the window type is set before the superclass attach runs. Later
		// versions refuse a type change once the window is added.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		}
		super.onAttachedToWindow();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			SKUtility.RemoveGlobalActivity(this);
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.btn_back:
				SKUtility.RemoveGlobalActivity(this);
				finish();
				break;		
			case R.id.btn_share:
				Intent mIntent2 = new Intent(this,SKMainMenuShareActivity.class); 
				startActivity(mIntent2);   
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;		
			case R.id.Button1:
				// Empty text is ignored, so a blank keyword is never inserted; after an insert the
				// field is cleared.
				if(!mEditTextBlockWord.getText().toString().equals(""))
				{
					mDataBase.InsertBlockKeywords(mEditTextBlockWord.getText().toString(),2);
					mEditTextBlockWord.setText("");
					
					RequerySmartList();
				}
				break;			
			case R.id.Button2:
				mEditTextBlockWord.setText("");
				break;	
		}		
	}
	
	private void RequerySmartList()
	{
		try
		{
    		// A new cursor and adapter are built here instead of calling requery; if an exception
    		// is thrown it is swallowed, and the list keeps whatever adapter it had.
    		mDataCursor = mDataBase.SelectBlockKeywordsList();
        
	    	if(mDataCursor.getCount()>0)
	        {
				String[] fromColumns = {"keyword"};
				
				int[] toLayoutIDs = {R.id.BlockedNumber};
				
				SimpleCursorAdapter myAdapter = new SimpleCursorAdapter(this,R.layout.block_keyword_list_item,mDataCursor,fromColumns,toLayoutIDs);
				
				mListView.setAdapter(myAdapter);
	        }
		}
		catch(Exception e)
		{
			
		} 
	}
	@Override
	public void onResume() {
		super.onResume();
		// Visibility follows resume and pause, so the window is shown only while the activity is
		// in the foreground.
		this.setVisible(true);
	}

	@Override
	public void onPause() {
		this.setVisible(false);
		super.onPause();
	}
}
