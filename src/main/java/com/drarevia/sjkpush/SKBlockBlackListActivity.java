/*
 * Lists the numbers returned by SKDBHelperBlock.SelectBlockBlackList in a ListView, and shows a
 * background placeholder instead when there are none. One cursor, mDataCursor, is shared by
 * loadData, the row listeners and the delete paths. A row click moves that cursor to the tapped
 * position and stores its first column in mRecordId, then offers "delete" or "delete all".
 * Deletions requery the same cursor and push a reloaded list into the adapter. The add button
 * offers three ways to add a number, each opening another activity and finishing this one. Dialogs
 * are built on getParent(), so the activity is expected to be hosted inside a parent activity,
 * which also delivers onTabActivityResult.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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

public class SKBlockBlackListActivity extends Activity implements View.OnClickListener, OnTabActivityResultListener {
	private ImageButton btnBack;
	private Button btnAdd;
	private TextView btnClean;
	private LinearLayout linear_item_1,linear_item_2,linear_item_3,linear_bg;
	private EditText mEditTextPhoneNum;
	private SKDBHelperBlock mDataBase;

	/**
	 * Rows are read by position in this cursor, so it must stay in the same order as the list
	 * given to the adapter.
	 */
	private Cursor mDataCursor = null;
	private ListView mListView;
	private BlackWhiteListAdapter myAdapter;
	private ArrayList<BlackWhiteBean> BlackWhitelist;

	/**
	 * Holds the id of the row last chosen in the list; it is reset to 0 after each delete.
	 */
	private int mRecordId;

	// 创建activity时产生此消息
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.block_call_black_activity);

		btnAdd = (Button) findViewById(R.id.btn_add);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		linear_bg = (LinearLayout) findViewById(R.id.LinearShowBackground);
		
		btnAdd.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		

		mListView = (ListView) findViewById(R.id.ListViewBlockList);

		mDataBase = new SKDBHelperBlock(this);

		mDataCursor = mDataBase.SelectBlockBlackList();

		// With no rows, no adapter is created and the placeholder stays visible.
		if (mDataCursor.getCount() > 0) {
			myAdapter = new BlackWhiteListAdapter(this,
					R.layout.block_call_black_list_item, loadData(mDataCursor));
			mListView.setAdapter(myAdapter);
			linear_bg.setVisibility(View.GONE);
		}else
		{
			linear_bg.setVisibility(View.VISIBLE);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions match cursor rows because loadData built the list in cursor
				// order; tapping the third row moves to row 2 and reads that row's first column.
				mDataCursor.moveToPosition(position);
				mRecordId = mDataCursor.getInt(0);
				OpenDialogBlockListOperate2();
			}
		});

		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				mDataCursor.moveToPosition(position);

				mRecordId = mDataCursor.getInt(0);

				OpenDialogBlockListOperate2();

			}

			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		
		SKUtility.AddGlobalActivity(this);

	}

	/**
	 * Any exception is swallowed, and when the new cursor is empty the old adapter and the
	 * placeholder's visibility are left as they were.
	 */
	private void RequeryBlackList() {
		try {
			mDataCursor = mDataBase.SelectBlockBlackList();

			if (mDataCursor.getCount() > 0) {
				myAdapter = new BlackWhiteListAdapter(
						this,
						R.layout.block_call_black_list_item,
						loadData(mDataCursor));
				mListView.setAdapter(myAdapter);
				linear_bg.setVisibility(View.GONE);
			}

		} catch (Exception e) {
		}

	}

	private void OpenDialogBlockListOperate21() {
		final AlertDialog dlg = new AlertDialog.Builder(getParent()).create();

		dlg.show();

		dlg.setCanceledOnTouchOutside(false);

		// 获取对话框所在的窗体
		Window window = dlg.getWindow();

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取当前Activity窗体的参数值
		Window dialogWindow = dlg.getWindow();

		p.height = (int) (d.getHeight() * 1 / 2); // 高度设置为屏幕的0.5
		p.width = (int) d.getWidth()-30; // 宽度设置为屏幕宽度减30
		dialogWindow.setAttributes(p);

		Button button = (Button) window.findViewById(R.id.btn_ok);
		final TextView view = (TextView)window.findViewById(R.id.linear_1);
		final TextView view1 = (TextView)window.findViewById(R.id.linear_2);
		
		View.OnClickListener lis = new View.OnClickListener() {

			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.linear_1:
					
					ButtonOnOperation(1);
					dlg.dismiss();
					
					break;
				case R.id.linear_2:
					
					ButtonOnOperation(2);
					dlg.dismiss();
					
					break;
	
				case R.id.btn_ok:
	
					dlg.dismiss();
	
					break;
	
				}
	
			}
	
		};
	
		window.findViewById(R.id.linear_1).setOnClickListener(lis);
		window.findViewById(R.id.linear_2).setOnClickListener(lis);
		window.findViewById(R.id.btn_ok).setOnClickListener(lis);

	}	


	private void OpenDialogBlockListOperate2() {

		final String[] arrayFruit = new String[] { "删除", "全部删除" };

		Dialog alertDialog = new AlertDialog.Builder(getParent())
				.setTitle("您想要...").setIcon(
						R.drawable.icon_3)
				.setItems(arrayFruit, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						// Item 0 deletes only the row in mRecordId and item 1 clears the whole
						// list; the negative button just closes the dialog.
						if (which == 0) {
							ButtonOnOperation(1);
						} else if (which == 1) {
							ButtonOnOperation(2);
						}
					}

				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		alertDialog.show();
	}

	private void ButtonOnOperation(int type) {

		if (type == 1) {
			mDataBase.DeleteBlockBlack(mRecordId);

			// The cursor is requeried before loadData so the reloaded list matches the database
			// after the delete; loadData reads onward from the cursor's current position.
			mDataCursor.requery();
			
			// changeData swaps the adapter's data in place, and invalidateViews redraws the
			// visible rows from it.
			myAdapter.changeData(loadData(mDataCursor));

			mListView.invalidateViews();

			mRecordId = 0;
		} else if (type == 2) {

			mDataBase.DeleteBlockBlackAll();

			mDataCursor.requery();
			
			myAdapter.changeData(loadData(mDataCursor));			

			mListView.invalidateViews();

			mRecordId = 0;

		} else if (type == 3) {

			if (!mEditTextPhoneNum.getText().toString().equals("")) {

				RequeryBlackList();

				mRecordId = 0;

			}
		}

	}
	
	// 响应系统返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean bReturn = false;
		
		// The back key only unregisters and finishes this activity, whereas btn_back also starts
		// the parent list screen.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			SKUtility.RemoveGlobalActivity(SKBlockBlackListActivity.this);
			finish();
		
			bReturn = true;
		}else
		{
			bReturn = super.onKeyDown(keyCode, event);
		}
			
		return bReturn;
	}

	public void onClick(View v) {
		
		
		switch (v.getId()) {
		case R.id.btn_back:
			BackToParentActivity();
			
			break;

		case R.id.btn_add:
				OpenSelectDialog();
			
				
			break;

		}
		
	}
	
	private void OpenSelectDialog1(){

		final AlertDialog dlg = new AlertDialog.Builder(getParent()).create();

		dlg.show();

		dlg.setCanceledOnTouchOutside(false);

		// 获取对话框所在的窗体
		Window window = dlg.getWindow();

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取当前Activity窗体的参数值
		Window dialogWindow = dlg.getWindow();

		p.height = (int) (d.getHeight() * 2 / 3); // 高度设置为屏幕的2/3
		p.width = (int) d.getWidth() - 30; // 宽度设置为屏幕宽度减30
		dialogWindow.setAttributes(p);

		Button button = (Button) window.findViewById(R.id.btn_ok);
		final TextView view = (TextView)window.findViewById(R.id.linear_1);
		final TextView view1 = (TextView)window.findViewById(R.id.linear_2);
		final TextView view2 = (TextView)window.findViewById(R.id.linear_3);
		
		View.OnClickListener lis = new View.OnClickListener() {

			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.linear_1:
						Intent intent = new Intent();
						Bundle bundle = new Bundle();  
						bundle.putInt("back_type", 1);  
						bundle.putInt("back_flag", 9);  
						intent.putExtras(bundle);
						intent.setClass(SKBlockBlackListActivity.this, SKBlockBlackWhiteWriteActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						
						SKBlockBlackListActivity.this.finish();
						
					dlg.dismiss();
					
					break;
				case R.id.linear_2:
						Intent intent1 = new Intent();
						Bundle bundle1 = new Bundle();  
						bundle1.putInt("back_type", 1);  
						intent1.putExtras(bundle1);
						intent1.setClass(SKBlockBlackListActivity.this, SKContactListActivity.class);
						startActivity(intent1);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						
						SKBlockBlackListActivity.this.finish();
						
					dlg.dismiss();
					
					break;
				case R.id.linear_3:
						Intent intent2 = new Intent();
						Bundle bundle2 = new Bundle();  
						bundle2.putInt("back_type", 11);  
						intent2.putExtras(bundle2);
						intent2.setClass(SKBlockBlackListActivity.this, SKContactListActivity.class);
						startActivity(intent2);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						
						SKBlockBlackListActivity.this.finish();
						
					break;
	
				case R.id.btn_ok:
	
					dlg.dismiss();
	
					break;
	
				}
	
			}
	
		};
		
		window.findViewById(R.id.linear_1).setOnClickListener(lis);
		window.findViewById(R.id.linear_2).setOnClickListener(lis);
		window.findViewById(R.id.linear_3).setOnClickListener(lis);
		window.findViewById(R.id.btn_ok).setOnClickListener(lis);
		
	}
	
	
	public void OpenSelectDialog() {

		// The three labels map to which 0, 1 and 2 in the click handler below.
		final String[] arrayFruit = new String[] { "直接输入手机号码", "从通讯录添加", "从通话记录中添加" };

		Dialog alertDialog = new AlertDialog.Builder(getParent())
				.setTitle("添加方式").setIcon(
						R.drawable.icon_3)
				.setItems(arrayFruit, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						// Direct entry opens SKBlockBlackWhiteWriteActivity with back_type 1 and
						// back_flag 9.
						if (which == 0) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();  
							bundle.putInt("back_type", 1);  
							bundle.putInt("back_flag", 9);  
							intent.putExtras(bundle);
							intent.setClass(SKBlockBlackListActivity.this, SKBlockBlackWhiteWriteActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
							
							// This activity finishes after each choice, so the list is rebuilt in
							// onCreate when it is opened again.
							SKBlockBlackListActivity.this.finish();
							
							
						} else if (which == 1) {
							
							// The contact-list screen receives back_type 1 here and back_type 11
							// for the third choice, and that value is the only difference between
							// the two launches.
							Intent intent1 = new Intent();
							Bundle bundle1 = new Bundle();  
							bundle1.putInt("back_type", 1);  
							intent1.putExtras(bundle1);
							intent1.setClass(SKBlockBlackListActivity.this, SKContactListActivity.class);
							startActivity(intent1);
							overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
							
							SKBlockBlackListActivity.this.finish();
							
						}else if(which == 2)
						{
							Intent intent2 = new Intent();
							Bundle bundle2 = new Bundle();  
							bundle2.putInt("back_type", 11);  
							intent2.putExtras(bundle2);
							intent2.setClass(SKBlockBlackListActivity.this, SKContactListActivity.class);
							startActivity(intent2);
							overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
							
							SKBlockBlackListActivity.this.finish();
						}
					}

				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		alertDialog.show();
	}
	
	/**
	 * Builds one bean per remaining cursor row, taking id, number and type by column name.
	 */
	private ArrayList<BlackWhiteBean> loadData(Cursor c) {
		ArrayList<BlackWhiteBean> list = new ArrayList<BlackWhiteBean>();
		while (c.moveToNext()) {
			BlackWhiteBean bean = new BlackWhiteBean();
			bean.id = c.getInt(c.getColumnIndex("_id"));
			bean.num = c.getString(c.getColumnIndex("number"));

			// Type 0 means calls and SMS are blocked, 1 means calls only and 2 means SMS only; any
			// other value leaves mode unassigned.
			int type = c.getInt(c.getColumnIndex("type"));

			if (type == 0) {
				bean.mode = "拦截通话和短信";
			}
			if (type == 1) {
				bean.mode = "仅拦截通话";
			}
			if (type == 2) {
				bean.mode = "仅拦截短信";
			}

			list.add(bean);
		}

		return list;
	}

	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 2 is handled, by taking a fresh cursor and attaching a new adapter;
		// other codes are ignored.
		switch (resultCode) {
		case 2:

			mDataCursor = mDataBase.SelectBlockBlackList();

			ArrayList<BlackWhiteBean> list = loadData(mDataCursor);
			myAdapter = new BlackWhiteListAdapter(this,R.layout.block_call_black_list_item, list);
			mListView.setAdapter(myAdapter);
			
			myAdapter.changeData(list);
			
			System.out.println(list.size());

			// The placeholder is hidden here whatever the size of the reloaded list.
			linear_bg.setVisibility(View.GONE);

			mListView.invalidateViews();

			break;

		}
	}

	public void onResume() {
		super.onResume();
		// setVisible toggles this activity's window, which is shown in onResume and hidden in
		// onPause.
		setVisible(true);
	}

	public void onPause() {

		setVisible(false); // 隐藏这个窗口

		super.onPause();
	}

	private void BackToParentActivity() {

		// 返回上级页面
		Intent intent = new Intent();        
		// tab_index 0 is passed so the parent screen opens on its first tab, and the right-push
		// animation plays as the reverse of the left-push used when moving forward.
		intent.putExtra("tab_index", 0); 
		intent.setClass(this, SKBlockBlackWhiteActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		
		SKUtility.RemoveGlobalActivity(this);
		finish();
	}
	

}
