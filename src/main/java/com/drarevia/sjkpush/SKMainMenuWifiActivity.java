/*
 * Shows a list of nearby Wi-Fi networks. onCreate turns Wi-Fi on through SKWifiAdmin, shows a
 * loading view and starts a worker thread that waits, checks the Wi-Fi state, scans, and reports
 * to mHandler with message codes 8 to 11. The handler runs on the main thread and swaps the
 * loading view for the list title and list, or shows a notice. The scan result sits in the shared
 * list field, which the adapter and the row click handler both read. onDestroy interrupts the
 * worker and clears pending messages.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;

import java.util.List;

public class SKMainMenuWifiActivity extends Activity implements View.OnClickListener
{
	private ImageButton btnBack;
	private ImageButton btnShare;

	private SKWifiListAdapter adapter;
	private ListView mListView;

	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;

	private ImageView image_view_1;
	private ImageView image_view_2;

	private SKWifiAdmin mWifiAdmin;
	/**
	 * Latest scan results; written by the worker thread, or by the handler for code 10, and read
	 * by position in the item click handler, matching the adapter built from this same list.
	 */
	private List<ScanResult>list;
	private ScanResult mScanResult;
	private Thread clockThread;


	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there and may touch views; the worker only posts codes. 8: results ready; 9: Wi-Fi on but
	 * the scan list is null; 10: Wi-Fi became enabled after a second openWifi, so scan here; 11:
	 * Wi-Fi still not enabled.
	 */
	private Handler mHandler = new Handler()
	{
	    @Override
	    public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 8:
				{
					findViewById(R.id.load).setVisibility(View.GONE);
					findViewById(R.id.LinearLayoutListViewTitle).setVisibility(View.VISIBLE);				
					adapter = new SKWifiListAdapter(list, SKMainMenuWifiActivity.this);
					mListView.setAdapter(adapter);
				}
				break;
				case 9:
				{
					 OpenNoticeDialogMenu("未扫描到wifi网络", 0);
					 findViewById(R.id.load).setVisibility(View.GONE);
					 findViewById(R.id.LinearLayoutListViewTitle).setVisibility(View.VISIBLE);					
				}
				break;
				// Code 10 scans on the main thread; if the list is still null the loading view
				// stays up and no notice appears.
				case 10:
				{
					mWifiAdmin.startScan();
					list = mWifiAdmin.getWifiList();	
					if(list != null)								
					{
						findViewById(R.id.load).setVisibility(View.GONE);
						findViewById(R.id.LinearLayoutListViewTitle).setVisibility(View.VISIBLE);						 
						adapter = new SKWifiListAdapter(list, SKMainMenuWifiActivity.this);
						mListView.setAdapter(adapter);												
					}				
				}
				break;
				// As the last case it needs no break.
				case 11:
				{
				     OpenNoticeDialogMenu("未扫描到wifi网络", 0);						
					 findViewById(R.id.load).setVisibility(View.GONE);
					 findViewById(R.id.LinearLayoutListViewTitle).setVisibility(View.VISIBLE);						
				}				
				
			}
		}
	};
	
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu_wifi_activity);

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnShare = (ImageButton) findViewById(R.id.btn_share);

		mListView = (ListView) findViewById(R.id.ListViewWifiList);
		// Loading view shown and list title hidden until a handler message reverses both.
		findViewById(R.id.load).setVisibility(View.VISIBLE);
		findViewById(R.id.LinearLayoutListViewTitle).setVisibility(View.GONE);

		btnShare.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		// add global activity
		SKUtility.AddGlobalActivity(this);  

		mWifiAdmin = new SKWifiAdmin(SKMainMenuWifiActivity.this);
		// Wi-Fi is requested on here; the worker checks the state only after its wait.
		mWifiAdmin.openWifi();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
			{
				// position indexes the list field directly, matching the adapter that wraps it.
				// The WEP, PSK and EAP checks run in that order, with a final branch for anything
				// else.
				ScanResult appinfo = list.get(position);
				if(appinfo.capabilities.contains("WEP"))
				{
					SKMainMenuWifiActivity.this.OpenNoticeDialogMenu("密码无法破解", 0);					
				}else if(appinfo.capabilities.contains("PSK"))
				{
					SKMainMenuWifiActivity.this.OpenNoticeDialogMenu("密码无法破解", 0);
				}else if(appinfo.capabilities.contains("EAP"))
				{
					SKMainMenuWifiActivity.this.OpenNoticeDialogMenu("密码无法破解", 0);
				}else
				{
					SKMainMenuWifiActivity.this.OpenNoticeDialogMenu("密码无法破解", 0);					
				}
				// Re-runs the adapter's getView on the clicked row view so that row is rebound in
				// place.
				adapter.getView(position, itemView, parent);

			}
		});
		
		clockThread = new Thread(new Runnable(){
		@Override
		public void run()
	 	{
			try
			{
				// The wait lets the openWifi call from onCreate take effect before the state
				// check. An interrupt (the screen closing) ends the worker.
				Thread.sleep(5000);
		 	}catch(Exception e){return;}
			// 判断无线网络是否打开
		 	if(mWifiAdmin.checkState() == WifiManager.WIFI_STATE_ENABLED)
		 	{
			 		mWifiAdmin.startScan();
					list = mWifiAdmin.getWifiList();
					// A null list sends code 9; any other list, even an empty one, sends code 8.
					if(list != null)
					{
						Message msg = mHandler.obtainMessage(8);
					  	mHandler.sendMessage(msg);		 					
					}else
					{
						Message msg = mHandler.obtainMessage(9);
					  	mHandler.sendMessage(msg);					
					}	
					 
			}else
			{
				// Wi-Fi was not enabled after the wait, so it is requested again and checked at
				// once with no further wait; the result picks code 10 or 11.
				mWifiAdmin.openWifi();

				if(mWifiAdmin.checkState() == WifiManager.WIFI_STATE_ENABLED)
				{
					Message msg = mHandler.obtainMessage(10);
	 			    mHandler.sendMessage(msg);			
				}else
				{
					Message msg = mHandler.obtainMessage(11);
	 			    mHandler.sendMessage(msg);					
				}
			}				
		}});
		clockThread.start();
	}

	// A screen closed before the scan reports stops the worker and drops its messages, so no
	// notice opens on it.
	@Override
	protected void onDestroy()
	{
		clockThread.interrupt();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * The back key unregisters and finishes this screen and consumes the event; other keys get
	 * default handling.
	 */
	@Override
	// Handle hardware safe-key(Back key) operation.
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean value = false;
		
		//Handle Safe-key operation
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// back to parent activity
			SKUtility.RemoveGlobalActivity(this);
		    finish();
		
			value =  true;
		}else
		{
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}	
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btn_back:
			SKUtility.RemoveGlobalActivity(this);
    		finish();
			break;

		case R.id.btn_share:
		{
			// Hands a plain-text subject and body to a system chooser; the screen stays open.
			Intent intent=new Intent(Intent.ACTION_SEND); 
			intent.setType("text/plain"); 
			intent.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");  
			intent.putExtra(Intent.EXTRA_TEXT, "亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://download.example/d/cdown.php");
			startActivity(Intent.createChooser(intent, getTitle()));							
		}
		break;
		
	}
	 	}
	
	/**
	 * Open common notice dialog.
	 */
	private void OpenNoticeDialogMenu(String notice, int type)
	{
		TextView tView = new TextView(this);
		tView.setTextSize(16);
		tView.setText(notice);
		new AlertDialog.Builder(this).setTitle("温馨提示：").setIcon(R.drawable.alertlogo).setView(tView).setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
        	public void onClick(DialogInterface dialog, int which)
        	{
        		dialog.dismiss();
        	}
        }).show();		

	}	
	
	
	// Open common notice dialog    
	private void OpenNoticeDialogMenuOld(String notice, int type)
	{
		// show() comes first so the custom layout set on the window afterwards replaces the
		// default dialog content instead of being overwritten; only the layout's button closes it,
		// since outside touches are disabled.
		final  AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
        window.setContentView(R.layout.common_notice_dialog_menu);
				
		TextView  dialog_text = (TextView) window.findViewById(R.id.textDialog);				
	    dialog_text.setText(notice);
	
		
		Button btn_send = (Button) window.findViewById(R.id.Button1);
		btn_send.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dlg.cancel();
			}
		});
	}
		
}
