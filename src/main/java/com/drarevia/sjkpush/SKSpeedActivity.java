/*
 * Lists the running apps from SKUtility, lets the user check or uncheck them, and kills the
 * checked ones on a worker thread while a progress dialog fills. When the loop ends the worker
 * posts message 3, and mHandler then re-queries the app list on the main thread and shows how many
 * were closed. action_flag switches the action button between starting a cleanup and resetting the
 * texts, and allsel_flag switches select-all on or off. The back key and back button both return
 * to MainActivity on tab 0.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltara.sjkpush.SKAppInfo;
import com.beltara.sjkpush.SKUtility;

import java.util.List;

public class SKSpeedActivity extends Activity implements View.OnClickListener{
	
	private ImageButton btnBack;
	private ImageButton btnShare;
	private Button btnAction;
	private LinearLayout linear_item_sel;
	private TextView text_1, text_2, text_3;
	private ImageView image_sel;
	private ImageView imageViewNet;
	private ListView mListView;
	private List<SKAppInfo> list;
	private SKSpeedProcessListAdapter adapter;
    /**
     * 0 means the next press of the action button cleans, and 1, set after a cleanup, means the
     * next press only restores the texts.
     */
    private int action_flag;
    /**
     * 1 means all are selected, so the first tap on the select-all area clears every check.
     */
    private int allsel_flag=1;
	private Thread clockThread;
	private LinearLayout linear_item_1, linear_item_2, linear_item_3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speed_activity);
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnShare = (ImageButton)findViewById(R.id.btn_share);
		btnAction = (Button)findViewById(R.id.ButtonAction);
		text_1=(TextView)findViewById(R.id.textViewNetMonitor1);
		text_2=(TextView)findViewById(R.id.textViewNetMonitor2);
		text_3=(TextView)findViewById(R.id.textViewSpeedProcessCount);
		linear_item_sel=(LinearLayout)findViewById(R.id.selbtn_3);
		image_sel=(ImageView)findViewById(R.id.sel_selall);
		imageViewNet=(ImageView)findViewById(R.id.imageViewNet);
		
		btnShare.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnAction.setOnClickListener(this);
		linear_item_sel.setOnClickListener(this);
		action_flag=0;
		
		
		 mListView = (ListView)findViewById(R.id.ListViewSpeedList);
		 // Each entry's checked field, 1 or 0, decides whether the cleanup loop kills it.
		 list=SKUtility.GetAllRunningAppsList(this);
		 adapter = new SKSpeedProcessListAdapter(list,this);
         mListView.setAdapter(adapter);
         
         text_3.setText("正在运行的后台进程("+list.size()+"个)");
         mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
     	 {
     		  public void onItemClick(AdapterView<?> parent, View view,
     	                int position, long id) {
     			 // The position indexes the current list, which handleMessage replaces after a
     			 // cleanup.
     			 SKAppInfo appinfo=list.get(position);
     			 if(appinfo.checked==0){
     				 appinfo.checked=1;
     			 }else{
     				 appinfo.checked=0;
     			 }  
     			// Calling getView again on the clicked row's own view redraws just that row with
     			// its new check state, with no new adapter.
     			adapter.getView(position, view, parent);			  
     		  }
     	}); 
         SKUtility.AddGlobalActivity(this);
		
		
		
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			BackToParentActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_back:
			BackToParentActivity();
			break;
		case R.id.btn_share:
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");
			sendIntent.putExtra(Intent.EXTRA_TEXT, "亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://download.example/d/cdown.php");
			startActivity(Intent.createChooser(sendIntent, getTitle()));
			break;
		 case R.id.ButtonAction:
			 if(action_flag==0){
				 SKUtility2.OpenProgressDialog(this,"正在进行优化！请稍后...");
				 SKUtility2.SetProgressPercent(0);
				 
				 // kill the checked processes in the background, then report via message 3
				 clockThread=new Thread(new Runnable( )
				    {
					@Override
					public void run()
					{
				       // The counters are reset for each run; the worker writes them and
				       // handleMessage reads them once message 3 arrives.
				       close_count=0;
				       close_bytes=0;
				    	   for(int  i=0;i<list.size();i++){
				    		   SKAppInfo appinfo=list.get(i);
				    		   if(appinfo.checked==1){
				    		   SKUtility.KillRunningApp(SKSpeedActivity.this, appinfo.packageName);
				    		   Log.e("MOUA","Kill package Name: "+ appinfo.packageName);
				    		   close_count++;
				    		   // Only positive byte counts are added to close_bytes.
				    		   if(appinfo.bytes>0){
				    			   close_bytes+=appinfo.bytes;
				    		   }				    		 
				    		   }
				    		   try
				    		    {
				    		      // Every entry costs 500 ms whether or not it is checked, so a
				    		      // list of 10 takes about 5 seconds.
				    		      Thread.sleep(500);                 
				    		    }catch(InterruptedException e)
				    		    {                 
				    		      Log.e("MOUA","sleep error");
				    		    }
				    		   // Integer percent, for example i=2 of 4 gives 3*100/4 = 75, and the
				    		   // last entry always gives 100; an empty list skips the loop, so
				    		   // there is never a division by zero.
				    		   int percent=(i+1)*100/list.size();
				    		   SKUtility2.SetProgressPercent(percent);
				    	   }
				   	   // The worker does not touch views itself; mHandler runs the UI update on
				   	   // the thread that created the activity.
				   	   Message msg=mHandler.obtainMessage(3);	
				       mHandler.sendMessage(msg);				       
					}
					});
				   clockThread.start();
			 }else{
				    text_1.setText("加快手机运行速度");
				    text_2.setText("建议立即清理");
				    btnAction.setText("清理进程");
					action_flag=0;	
			 }		
		        break;
		 case R.id.selbtn_3:
			 // Every entry's checked field is set, then a new adapter is attached so all visible
			 // rows redraw at once.
			 if(allsel_flag==0){
				 allsel_flag=1;
				 image_sel.setImageResource(R.drawable.check_on);
				 for(int  i=0;i<list.size();i++){
		    		   SKAppInfo appinfo=list.get(i);
		    		   appinfo.checked=1;
		    	   }
				 adapter = new SKSpeedProcessListAdapter(list,this);
		         mListView.setAdapter(adapter); 	 
			 }else{
				 allsel_flag=0;
				 image_sel.setImageResource(R.drawable.check_off);
				 for(int  i=0;i<list.size();i++){
		    		   SKAppInfo appinfo=list.get(i);
		    		   appinfo.checked=0;
		    	   }
				 adapter = new SKSpeedProcessListAdapter(list,this);
		         mListView.setAdapter(adapter); 	
			 }
			 break;
		}
	}	
	int close_count=0;
	int close_bytes=0;
    private Handler mHandler=new Handler()
	{

		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 3:
				 // Re-querying means the killed processes drop out of the list and the count shows
				 // what is still running.
				 list=SKUtility.GetAllRunningAppsList(SKSpeedActivity.this);
				 adapter = new SKSpeedProcessListAdapter(list,SKSpeedActivity.this);
		         mListView.setAdapter(adapter);
		         text_3.setText("正在运行的后台进程("+list.size()+"个)");
		         text_1.setText("您已清理"+close_count+"个进程");
		         text_2.setText("手机速度优化完成");
		         btnAction.setText("清理成功");
		         action_flag=1;
		         SKUtility2.CloseProgressDialog();
			default:
				break;
			}
		}
	};
	
	/**
	 * Starts MainActivity on tab 0 with a slide-right animation, then unregisters this activity
	 * and finishes it.
	 */
	private void BackToParentActivity() {
		Intent i = new Intent();
		i.setClass(SKSpeedActivity.this, MainActivity.class);
		i.putExtra("tab_index",0);
		startActivity(i);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(SKSpeedActivity.this);
		SKSpeedActivity.this.finish();
	}
	
}
