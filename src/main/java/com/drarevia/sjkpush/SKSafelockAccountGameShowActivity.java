/*
 * Lists the saved accounts of one category, taken from the mTabIndex extra, in a ListView backed
 * by SafeLockAccountShowAdapter. Tapping a row stores its id in itemId and opens a four-choice
 * dialog. Viewing goes to the detail activity and editing goes through the parent's
 * SKSafelockAccountGameTab. The two delete choices each ask for confirmation, delete one row or
 * the whole category, then reload the adapter. Both dialogs use getParent() as their context, so
 * the activity has to run inside a parent activity.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drarevia.apps.adapter.SafeLockAccountShowAdapter;
import com.drarevia.apps.bean.SafeLockAccountBean;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import java.util.ArrayList;

public class SKSafelockAccountGameShowActivity extends Activity implements View.OnClickListener {
	
    private ListView account_listview;
    private SafeLockAccountShowAdapter adapter;
    private ArrayList<SafeLockAccountBean> listData;
    
    
    private SKDBHelper helper;
    private LinearLayout account_social, account_game, account_bank,
            account_another;
    /**
     * itemFlag is the category passed in as mTabIndex. itemId is the id of the last tapped row and
     * is read by every dialog handler, so a row tap must set it before they run.
     */
    private int itemFlag,itemId;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safelock_account_game_show_list_activity);
        
        helper = new SKDBHelper(this);
        
        listData = new ArrayList<SafeLockAccountBean>();
        
        itemFlag = getIntent().getIntExtra("mTabIndex", -1);
        
        listData = getAcccount(itemFlag);
        
        account_listview = (ListView) findViewById(R.id.acount_listview);
        adapter = new SafeLockAccountShowAdapter(this, 0, listData);
        account_listview.setAdapter(adapter);
        
        account_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position; the bean's id, not the position, picks the row for
				// later view, edit or delete.
				SafeLockAccountBean bean = (SafeLockAccountBean) adapter.getItem(arg2);
				itemId = bean.id;
				
				OpenDialogListOperate2();
			}
        	
		});
        
    }
    
	private void OpenDialogListOperate2() {

		// The handler tests the index, so this order decides each action: 0 views, 1 edits, 2
		// deletes the row and 3 deletes the whole category.
		final String[] arrayFruit = new String[] { "查看该记录", "编辑该记录", "删除该记录", "全部删除" };

		Dialog alertDialog = new AlertDialog.Builder(this.getParent())
				.setTitle("您想要...")
				.setIcon(R.drawable.icon_3)
				.setItems(arrayFruit, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (which == 2) {
							
							enterDelete(1);

						}else if(which == 3) {
							
							enterDelete(2);
							
						}else if(which == 0) {
							Intent intent = new Intent();
							Bundle b = new Bundle();
							b.putInt("itemId", itemId);
							// The detail activity reads the category under the key itemFlag, while
							// the edit path below sends it as tab_index with index 1.
							b.putInt("itemFlag", itemFlag);
							b.putInt("editFlag", 1);
							intent.putExtras(b);
							intent.setClass(SKSafelockAccountGameShowActivity.this, SKSafelockAccountGameShowDetailActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							finish();
							SKUtility.RemoveGlobalActivity(SKSafelockAccountGameShowActivity.this);
						}
						else if(which == 1) {
							Intent intent = new Intent();
							Bundle b = new Bundle();
							b.putInt("itemId", itemId);
							b.putInt("tab_index", itemFlag);
							b.putInt("index", 1);
							b.putInt("editFlag", 2);
							intent.putExtras(b);
							intent.setClass(SKSafelockAccountGameShowActivity.this, SKSafelockAccountGameTab.class);
							// Editing is started through the parent activity, and unlike viewing,
							// this activity is unregistered but not finished.
							getParent().startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							SKUtility.RemoveGlobalActivity(SKSafelockAccountGameShowActivity.this);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				}).create();

		alertDialog.show();

	}
	
	private void enterDelete(int i) {
		// i is copied into a final local so the anonymous listener can read it; 1 deletes only
		// itemId, and any other value deletes every row of itemFlag.
		final int y = i;
		new AlertDialog.Builder(this.getParent()).setTitle("您想要...")  
        .setIcon(R.drawable.icon_3)  
        .setMessage("确定执行此操作？")  
        // 设置内容  
        .setPositiveButton("确定",  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog,  
                            int which) {  
                        // 确定按钮的响应事件  
                       if(y == 1){
                    	   helper.DeleteAcccountById(itemId);
                       }else{
                    	   helper.DeleteAcccountALL(itemFlag);
                       }
                       // After the delete the list is reloaded from the database and handed to the
                       // adapter, so the view shows the table's current rows.
                       adapter.changeData(getAcccount(itemFlag));
                       account_listview.invalidate();
                       // 关闭dialog  
                       dialog.dismiss();  
                    }  
               
                }).setNegativeButton("取消",  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog,  
                            int which) {  
                    	//取消按钮响应事件
                    	dialog.dismiss();
                    }  
                }).show();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
    
    @Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		if (keyCode == KeyEvent.KEYCODE_BACK) {
  			BackToParentActivity();
  		}
  		return super.onKeyDown(keyCode, event);
  	}
    
	/**
	 * Starts before the first row and uses moveToNext to build one bean per row, with the same
	 * column order as getBean. The cursor is closed in both branches, and when nothing matches an
	 * empty list is returned, never null.
	 */
	private ArrayList<SafeLockAccountBean> getAcccount(int type) {
		ArrayList<SafeLockAccountBean> list = new ArrayList<SafeLockAccountBean>();
		Cursor c = helper.selectAccountAll(type);
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				SafeLockAccountBean bean = new SafeLockAccountBean();
				bean.id = c.getInt(0);
				bean.name = c.getString(1);
				bean.account = c.getString(2);
				bean.psw = c.getString(3);
				bean.type = c.getInt(4);
				bean.post = c.getString(5);
				bean.comments = c.getString(6);
				bean.path = c.getString(7);
				list.add(bean);
			}
			c.close();
			return list;
		} else {
			c.close();
			return list;
		}

	}
	
	/**
	 * Back returns to the account category screen with a slide-right transition, unregistering and
	 * finishing this list.
	 */
	private void BackToParentActivity() {
		Intent intent = new Intent(SKSafelockAccountGameShowActivity.this, SKSafelockAccountActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(SKSafelockAccountGameShowActivity.this);
		finish();
	}
    
    
}
