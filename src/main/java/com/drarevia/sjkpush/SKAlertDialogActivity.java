/*
 * Shows an alert screen whose message and button behaviour depend on the integer extra "oper_type"
 * from the launching intent. The message comes from SKUtility.global_alertbody, except types 5 to
 * 7, which set their own text. Type 1 plays the ring chosen by SKUtility.global_ringindex, and the
 * sound stops when a button is pressed. The OK button starts the screen for the type, adds a
 * number to the block list (type 2) or resets the shared unread counters (types 3 and 4). Both
 * buttons then remove this activity from the global activity list and finish it.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelperBlock;

public class SKAlertDialogActivity extends Activity implements View.OnClickListener{

	private Button btnOK, btnCancel;
	private TextView textDialog;
	private int oper_type = 0;
	private String bodyText;
	private ImageButton btnBack,btnShare;
	private LinearLayout linear_item_1,linear_item_2;
	private ImageView image_view_1, image_view_2;
	private MediaPlayer player = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		setContentView(R.layout.common_alert_dialog_menu);
			
		btnOK = (Button) findViewById(R.id.Button1);
		btnCancel = (Button) findViewById(R.id.Button2);
		textDialog = (TextView) findViewById(R.id.textDialog);
		
		// The launching intent must carry extras, because the bundle is read without a null check.
		Bundle bunde = this.getIntent().getExtras();
		oper_type = bunde.getInt("oper_type");
		if(oper_type == 2)
		{
			// The "body" extra is read only for type 2, where OK later inserts it into the block
			// list; for other types bodyText stays null.
			bodyText = bunde.getString("body");
		}
		textDialog.setText(SKUtility.global_alertbody);
		
		if(oper_type == 1)
		{
			btnOK.setText("我知道了");
			
			// 播放声音
			if(player!= null)
			{
				player.stop();
				player.release();
				player = null;
			}
			// MediaPlayer.create returns null when the URI cannot be prepared, so start() is
			// guarded and the activity still shows without sound.
			player = MediaPlayer.create(this,Uri.parse(SKUtility.global_rings[SKUtility.global_ringindex]));
			if(player != null)
			{
				player.start();
			}
		
		}else if(oper_type == 2)
		{
			btnOK.setText("确定");	
		}else if(oper_type == 5)
		{
			textDialog.setText("手机进程达到上限");
		}else if(oper_type == 6)
		{
			textDialog.setText("开机进程达到上限");
		}else if(oper_type == 7)
		{
			textDialog.setText("手机垃圾达到上限");
		}else
		{
			// Types 3, 4 and any unlisted value fall here, so OK is labelled to open a screen.
			btnOK.setText("去看看");	
		}

		
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

	
    	
		//将当前activity加入到全局activity列表中
    	SKUtility.AddGlobalActivity(this);
	}
	
	
	private void showDialog() {
		
		View diaView = View.inflate(this, R.layout.common_alert_dialog_menu, null);
		Dialog dialog = new Dialog(this, R.style.dialog11);
		
		dialog.setContentView(diaView);
		dialog.show();
	}
	
	
	// 响应系统返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean bReturn = false;
		
		// The back key is consumed and does nothing, so the screen can only be left through its
		// two buttons, which also do the cleanup.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			bReturn = true;
		}else
		{
			bReturn = super.onKeyDown(keyCode, event);
		}
			
		return bReturn;
	}

	
	public void onClick(View v) {

		switch (v.getId()) {
			
		case R.id.Button1:
			if (oper_type ==1)
			{
				// 首先取消通知栏
				NotificationManager nm = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
				// Notification id 0 is cancelled before navigating, so the status-bar entry
				// matching this alert goes away with it.
				nm.cancel(0);
				
				Intent intent = new Intent(SKAlertDialogActivity.this, SKTaskNewActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				// 停止报警声音
				if(player!= null)
				{
					player.stop();
					player.release();
					player = null;
				}
			}else if(oper_type ==2)
			{
				SKDBHelperBlock mBlockdb= new SKDBHelperBlock(this);
				
				// The number is inserted with type 1 only when IsExistBlockBlackNumber returns 0,
				// so pressing OK twice does not add a duplicate.
				if(mBlockdb.IsExistBlockBlackNumber(bodyText) ==0)
				{
					mBlockdb.InsertBlockBlack(bodyText, 1);
					Log.d("T","InsertBlockBlack: " + bodyText);
				}
				
			}else if(oper_type ==3)
			{
				// 首先取消通知栏
				NotificationManager nm = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
				nm.cancel(0);
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();  
				bundle.putInt("tab_index", 0);  
				intent.putExtras(bundle);
				intent.setClass(SKAlertDialogActivity.this, SKBlockCallTabActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				
				// Clearing the flag and the count together resets the unread-call state that this
				// alert reported.
				SKUtility.global_enable_unreadcall = 0;
				SKUtility.global_unreadcall_count = 0;
			}else if(oper_type ==4)
			{
				// 首先取消通知栏
				NotificationManager nm = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
				nm.cancel(0);
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();  
				bundle.putInt("tab_index", 0);  
				intent.putExtras(bundle);
				intent.setClass(SKAlertDialogActivity.this, SKBlockSmsTabActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				
				SKUtility.global_enable_unreadsms = 0;
				SKUtility.global_unreadsms_count = 0;
			}else if(oper_type ==5)
			{
				//首先启动新的Activity
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				intent.setClass(SKAlertDialogActivity.this, SKSpeedActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}else if(oper_type ==6)
			{
				//首先启动新的Activity
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				intent.setClass(SKAlertDialogActivity.this, SKSpeedBootActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}else if(oper_type ==7)
			{
				//首先启动新的Activity
				Intent intent = new Intent();
				Bundle bundle = new Bundle(); 
				intent.putExtras(bundle);
				intent.setClass(SKAlertDialogActivity.this, SKSpeedCacheActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
			
			// This runs after every oper_type branch, so the activity leaves the global list
			// before finish() whatever the type.
			SKUtility.RemoveGlobalActivity(SKAlertDialogActivity.this);
			finish();
			
			
			break;
				
			
		case R.id.Button2:
			// 停止报警声音
			if(player!= null)
			{
				player.stop();
				player.release();
				player = null;
			}

			// Cancel only resets the unread counters for types 3 and 4; it opens no screen.
			if (oper_type ==3)
			{
				SKUtility.global_enable_unreadcall = 0;
				SKUtility.global_unreadcall_count = 0;

			}else if(oper_type ==4)
			{
				SKUtility.global_enable_unreadsms = 0;
				SKUtility.global_unreadsms_count = 0;
			}		
			
			SKUtility.RemoveGlobalActivity(SKAlertDialogActivity.this);
			finish();
			
			break;
			
		}

	}
}
