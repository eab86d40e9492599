/*
 * Shows the stored white-list numbers from SKDBHelperBlock in a ListView, and lets the user delete
 * one entry or all of them, or open other screens to add new ones. onCreate queries the white-list
 * cursor, turns its rows into beans through loadData for BlackWhiteListAdapter, and shows a
 * background layout when there are no rows. Item clicks and selections share mDataCursor and
 * mRecordId: the cursor is moved to the tapped row to capture its id before the delete dialog runs
 * ButtonOnOperation. Add screens are started through the parent activity, and when
 * onTabActivityResult receives result code 1 the list is rebuilt from a fresh query. Leaving by
 * the back key or the back button removes the activity from SKUtility's global list before
 * finishing.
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
import android.widget.TextView;

import com.drarevia.apps.adapter.BlackWhiteListAdapter;
import com.drarevia.apps.bean.BlackWhiteBean;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelperBlock;

import java.util.ArrayList;

/**
 * 
 * 拦截规则中“白名单的ListView模板”声明文档.
 *
 * 相关类：
 * @see SKBlockBlackWhiteWriteActivity 类
 * @see SKBlockBlackWhiteActivity 类
 * @see SKContactListActivity 类
 */
public class SKBlockWhiteListActivity extends Activity implements OnClickListener, OnTabActivityResultListener{
	
	private Button btnAdd = null;							//‘添加’按钮
	private ImageButton btnBack = null;						//‘返回’按钮
	private TextView btnClean = null;						//‘清空’按钮
	private EditText mEditTextPhoneNum = null;				//电话号码输入框
	private ListView mListView = null;						//ListView，用于生成列表
	private LinearLayout linear_item_1 = null;				//List Item 模板项
	private LinearLayout linear_item_2 = null;
	private LinearLayout linear_item_3 = null;
	private LinearLayout linear_bg;							//背景
	private SKDBHelperBlock mDataBase;						//数据库对象
	/**
	 * The list rows are built in this cursor's row order, so a list position is also a cursor
	 * position.
	 */
	private Cursor mDataCursor = null;						//用于生成ListView的数据对象
	private BlackWhiteListAdapter myAdapter;				//ListItem的整合类对象
	/**
	 * Holds the value of column 0 of the row last tapped or selected. ButtonOnOperation deletes
	 * that row and then resets this field to 0.
	 */
	private int mRecordId;									//数据Id
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_sms_black_activity);
		
		//生成对象和设置事件监听
		btnAdd = (Button)findViewById(R.id.btn_add);
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		linear_bg = (LinearLayout)findViewById(R.id.LinearShowBackground);
		btnAdd.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		
		//初始化数据库
		mListView = (ListView)findViewById(R.id.ListViewBlockList);
		mDataBase = new SKDBHelperBlock(this);
		// Column 0 of this cursor is read as the record id by both item listeners below.
		mDataCursor = mDataBase.SelectBlockWhiteList();

		//判断是否存在记录，生成列表
		if(mDataCursor.getCount() > 0)
		{	
			myAdapter = new BlackWhiteListAdapter(this, R.layout.block_call_black_list_item, loadData(mDataCursor));
			mListView.setAdapter(myAdapter);
			linear_bg.setVisibility(LinearLayout.GONE);
		}
		else
			linear_bg.setVisibility(LinearLayout.VISIBLE);
		
		//事件监听，用于处理列表被单击和被选中事件
		mListView.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// loadData leaves the cursor past its last row, so it must be moved back to the
				// tapped row before reading. For example, tapping the third item moves it to
				// position 2 and reads that row's id.
				mDataCursor.moveToPosition(arg2);
				mRecordId = mDataCursor.getInt(0);
				OpenDialogBlockListOperate2();
			}});
		
		// A selection, such as keyboard focus landing on a row, opens the same delete dialog as a
		// tap does.
		mListView.setOnItemSelectedListener(new OnItemSelectedListener() {  
			  
            @Override  
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,  
                    long arg3) {  
                mDataCursor.moveToPosition(arg2);
                mRecordId = mDataCursor.getInt(0);
                OpenDialogBlockListOperate2();
            }  
  
            @Override  
            public void onNothingSelected(AdapterView<?> arg0) {  
            }  
        });
		//加入全局变量，用于在别处退出Activity
		SKUtility.AddGlobalActivity(this);
	}

	/**
	 * Re-runs the white-list query and replaces the adapter when rows exist. Any exception is
	 * swallowed. When the query returns zero rows, the previous adapter and background visibility
	 * are left as they were.
	 */
	private void RequeryBlackList()
	{
		try
		{
			mDataCursor = mDataBase.SelectBlockWhiteList();
			//判断是否有数据，并将其附加到ListView中
			if(mDataCursor.getCount() > 0)
			{	
				myAdapter = new BlackWhiteListAdapter(this, R.layout.block_call_black_list_item, loadData(mDataCursor));
				
				mListView.setAdapter(myAdapter);
				linear_bg.setVisibility(LinearLayout.GONE);
			}
		}
		catch(Exception e)
		{
			
		}
		
	}
	
	private void OpenDialogBlockListOperate2()
	{
		// Item index 0 maps to operation 1, which deletes one entry, and index 1 maps to operation
		// 2, which deletes all entries.
		final String[] arrayFruit = new String[]   
		 {"删除","全部删除"};
		 	
		// The builder uses the parent activity as its context, not this activity.
		Dialog alertDialog = new AlertDialog.Builder(this.getParent()).   
		 	setTitle("您想要...").   
		 	setIcon(R.drawable.icon_3).   
		 	setItems(arrayFruit, new DialogInterface.OnClickListener(){   
			public void onClick(DialogInterface dialog, int which) {  
				if(which == 0)
					ButtonOnOperation(1);
				else if(which == 1)
					ButtonOnOperation(2);
			   }   
		 	}).   
		 	setNegativeButton("取消", new DialogInterface.OnClickListener()   
			{   
				public void onClick(DialogInterface dialog, int which) {}   
			}).   
			create();   
			alertDialog.show();   
	}
	
	/**
	 * Operation 1 deletes the row whose id is mRecordId, and 2 deletes every white-list row.
	 * Operation 3 requeries only when the phone-number field is not empty.
	 */
	private void ButtonOnOperation(int nOperateIndex)
	{
		if(nOperateIndex == 1)
		{
			mDataBase.DeleteBlockWhite(mRecordId);
			// The existing cursor is requeried and its rows are fed into the same adapter. A new
			// adapter is not built here.
			mDataCursor.requery();
			myAdapter.changeData(loadData(mDataCursor));
			mListView.invalidateViews();
			mRecordId = 0;
		}
		else if(nOperateIndex == 2)
		{
			mDataBase.DeleteBlockWhiteAll();
			mDataCursor.requery();
			myAdapter.changeData(loadData(mDataCursor));
			mListView.invalidateViews();
			mRecordId = 0;
		}
		else if(nOperateIndex == 3)
		{
			if(!mEditTextPhoneNum.getText().toString().equals(""))
			{
				RequeryBlackList();
				mRecordId = 0;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so finish is called explicitly after unregistering.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SKUtility.RemoveGlobalActivity(this);
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_back:					//发现‘返回’按钮被单击，则显示主点的第三个Tab页
			BackToParentActivity();
			break;
		case R.id.btn_add:
			OpenSelectDialog();
			break;
		}
	}
	//发现‘添加’按钮被单击。则显示一个窗口，用于选择添加方式
	private void OpenSelectDialog1()
	{
		//声明一个对话框对象
		AlertDialog dlg = new AlertDialog.Builder(this.getParent()).create();
		// show() comes first so the dialog's window exists before its attributes and child views
		// are looked up.
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();  // 获取屏幕宽、高
		// The params come from this activity's window, are resized from the display, and are then
		// applied to the dialog's window. On a 480x800 display the dialog becomes 450 wide and 533
		// high.
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
		
		Window window = dlg.getWindow();	//设置窗口
		p.height = (d.getHeight()*2)/3;   // 高度设置为屏幕的2/3
		p.width = d.getWidth() -30;    // 宽度为屏幕宽度减30
		window.setAttributes(p);
		Button button = (Button) window.findViewById(R.id.btn_ok);
		TextView btnType1 = (TextView) window.findViewById(R.id.linear_1);
		TextView btnType2 = (TextView) window.findViewById(R.id.linear_2);
		TextView btnType3 = (TextView) window.findViewById(R.id.linear_3);
		
		//生成监听对象
		OnClickListener lis = new OnClickListener() {
            public void onClick(View v) {
            	switch(v.getId())
        		{
        		case R.id.linear_1:
        			Intent intent1 = new Intent();  
    				Bundle mBundle1 = new Bundle(); 
    				// Each add path passes a different back_type extra (0, 5 or 15) to the screen
    				// it starts.
    				mBundle1.putInt("back_type", 0);
    				intent1.putExtras(mBundle1);
    				intent1.setClass(SKBlockWhiteListActivity.this, SKBlockBlackWhiteWriteActivity.class);
    				// Because it is started through getParent(), Android delivers the result to
    				// the parent activity and not to this one.
    				getParent().startActivityForResult(intent1, 0);
    				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//动画效果
            	
    				dlg.dismiss();				
        			break;
        		case R.id.linear_2:
        			Intent intent2 = new Intent();  
    				Bundle mBundle2 = new Bundle(); 
    				mBundle2.putInt("back_type", 5);
    				intent2.putExtras(mBundle2);
    				intent2.setClass(SKBlockWhiteListActivity.this, SKContactListActivity.class);
    				getParent().startActivityForResult(intent2, 0);
    				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//动画效果

    				dlg.dismiss();
        			break;
        		case R.id.linear_3:
        			Intent intent3 = new Intent();
    				Bundle mBundle3 = new Bundle();
    				mBundle3.putInt("back_type", 15);
    				intent3.putExtras(mBundle3);
    				intent3.setClass(SKBlockWhiteListActivity.this, SKContactListActivity.class);
    				getParent().startActivityForResult(intent3, 0);
    				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);   			
        			break;
        		case R.id.btn_ok:
        			dlg.dismiss();
        			break;
        		}               
            }
        };
        //设置监听
        window.findViewById(R.id.linear_1).setOnClickListener(lis);
        window.findViewById(R.id.linear_2).setOnClickListener(lis);
        window.findViewById(R.id.linear_3).setOnClickListener(lis);
        window.findViewById(R.id.btn_ok).setOnClickListener(lis);
	}
	
	//发现‘添加’按钮被单击。则显示一个窗口，用于选择添加方式
	public void OpenSelectDialog()
	{
		final String[] arrayFruit = new String[]   
		 {"直接输入手机号码","从通讯录添加","从通话记录中添加"};
		 	
		Dialog alertDialog = new AlertDialog.Builder(this.getParent()).   
		 	setTitle("添加方式").   
		 	setIcon(R.drawable.icon_3).   
		 	setItems(arrayFruit, new DialogInterface.OnClickListener(){   
			// which is the index into arrayFruit. Index 0 opens SKBlockBlackWhiteWriteActivity.
			// Indexes 1 and 2 both open SKContactListActivity and differ only in the back_type
			// extra.
			public void onClick(DialogInterface dialog, int which) {  
				if(which ==0)
				{
					Intent intent1 = new Intent();  
    				Bundle mBundle1 = new Bundle(); 
    				mBundle1.putInt("back_type", 0);
    				intent1.putExtras(mBundle1);
    				intent1.setClass(SKBlockWhiteListActivity.this, SKBlockBlackWhiteWriteActivity.class);
    				// The result goes to the parent activity; this screen refreshes only when
    				// onTabActivityResult is called with result code 1.
    				getParent().startActivityForResult(intent1, 0);
    				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//动画效果
				}
				else if(which == 1)
				{
					Intent intent2 = new Intent();  
    				Bundle mBundle2 = new Bundle(); 
    				mBundle2.putInt("back_type", 5);
    				intent2.putExtras(mBundle2);
    				intent2.setClass(SKBlockWhiteListActivity.this, SKContactListActivity.class);
    				getParent().startActivityForResult(intent2, 0);
    				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//动画效果
				}
				else if(which == 2)
				{
					Intent intent3 = new Intent();  
    				Bundle mBundle3 = new Bundle(); 
    				mBundle3.putInt("back_type", 15);
    				intent3.putExtras(mBundle3);
    				intent3.setClass(SKBlockWhiteListActivity.this, SKContactListActivity.class);
    				getParent().startActivityForResult(intent3, 0);
    				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//动画效果
				}
			   }   
		 	}).   
		 	setNegativeButton("取消", new DialogInterface.OnClickListener()   
			{   
				public void onClick(DialogInterface dialog, int which) {}   
			}).   
			create();   
			alertDialog.show();   
	}
	
	//用于返回到主点。
	private void BackToParentActivity()
	{
		// Starts SKBlockBlackWhiteActivity with tab_index 2, then unregisters and finishes this
		// screen. The right-push animation mirrors the left-push used when add screens open.
		Intent intent = new Intent();
		intent.putExtra("tab_index", 2);
		intent.setClass(this, SKBlockBlackWhiteActivity.class);
		
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);//动画效果
		SKUtility.RemoveGlobalActivity(this);
		finish();
	}
	
	//从Curoser对象中读取数据用于填充ListView
	private ArrayList<BlackWhiteBean> loadData(Cursor c)
	{
		ArrayList<BlackWhiteBean> list = new ArrayList<BlackWhiteBean>();
		
		// Reads forward from the cursor's current position, so a freshly queried cursor yields
		// every row. Afterwards the cursor sits past its last row.
		while (c.moveToNext())
       {
			int nType;
			BlackWhiteBean bean = new BlackWhiteBean();
			// Columns are looked up by name here. The item listeners, by contrast, read the id by
			// index 0.
			bean.id =c.getInt(c.getColumnIndex("_id")); 				//序号
			bean.num =c.getString(c.getColumnIndex("number")); 	//号码
			// Types 0, 1 and 2 each map to a mode label. Any other value leaves bean.mode unset.
			nType = c.getInt(c.getColumnIndex("type"));
			
			if(nType == 0)
				bean.mode = "通话和短信都放行";
			if(nType == 1)
				bean.mode = "仅通话放行";
			if(nType == 2)
				bean.mode = "仅短信放行";
			
			list.add(bean);
       }
		
		return list;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Makes the window visible again on resume; onPause hides it before the superclass call.
        this.setVisible(true);
    }
	
	@Override
	public void onPause(){
		this.setVisible(false);
		super.onPause();
	}

	/**
	 * Only result code 1 is acted on. It creates a new helper and cursor and rebuilds the adapter,
	 * or shows the background when there are no rows. Every other result code is ignored.
	 */
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode)
		{
		case 1:
			mDataBase = new SKDBHelperBlock(this);
			mDataCursor = mDataBase.SelectBlockWhiteList();
			
			//判断是否有数据，并将其附加到ListView中
			if(mDataCursor.getCount() > 0)
			{
				myAdapter = new BlackWhiteListAdapter(this, R.layout.block_call_black_list_item, loadData(mDataCursor));
				
				mListView.setAdapter(myAdapter);
				linear_bg.setVisibility(LinearLayout.GONE);
			}
			else
				linear_bg.setVisibility(LinearLayout.VISIBLE);
			
			break;
		}
	}
	
}
