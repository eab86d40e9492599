/*
 * Lists the apps from SKUtility.GetAllBootAppsList, lets the user check rows one by one or all at
 * once, and when root is available runs a worker thread that counts and drops the checked rows.
 * The worker walks copies of list, moves SKUtility2's progress dialog on after each entry and
 * posts the shortened copy to mHandler as message 4. The handler then swaps list for that copy,
 * rebuilds the adapter and shows a success or failure text. action_flag switches the button
 * between starting a run and resetting the texts.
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

import java.util.ArrayList;
import java.util.List;

public class SKSpeedBootActivity extends Activity implements View.OnClickListener{
    	
	private ImageButton btnBack,btnShare;
	private Button btnAction;
	private TextView text_1,text_2,text_3;
	private LinearLayout linear_item_1,linear_item_2,linear_item_3,linear_item_sel;
	private SKSpeedProcessListAdapter adapter;
	private ListView mListView;
	private List<SKAppInfo> list;
	private ImageView image_sel;
    /**
     * action_flag is 0 while a press starts a run and 1 after a run removed entries, when the next
     * press only resets the texts. allsel_flag starts at 1, so the first tap on the select-all row
     * clears every check.
     */
    private int action_flag,allsel_flag=1;
    private ImageView imageViewNet;
    private Thread clockThread;

    
        
    /**
     * Set by the worker thread and read by mHandler once message 4 arrives.
     */
    int close_count=0;
    int close_bytes=0;
    
    /**
     * Created with the activity, so messages are handled on the UI thread and the worker's result
     * is applied to list and the views there.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {            	            	
                case 4:
                    // close_count is set by the worker and counts the checked entries it removed
                    // from its copy of list, which arrives in msg.obj.
                    list = (List<SKAppInfo>) msg.obj;
                    // A run with no checked entries lands in the else branch, and list becomes an
                    // equal-sized copy.
                    if(close_count>0){
                    	// A new adapter is built because list now refers to the shortened copy.
                    	adapter = new SKSpeedProcessListAdapter(list, SKSpeedBootActivity.this);
                        mListView.setAdapter(adapter);
                        text_3.setText("已搜索到的开机启动项("+list.size()+"个)");
                    	text_1.setText("您已禁止"+close_count+"个开机启动项");
                    	text_2.setText("手机速度优化完成");
                    	btnAction.setText("清理成功");
                    	action_flag=1;
                    }else{
                    	text_1.setText("开机启动禁止失败");
                    	text_2.setText("您的手机暂时无法获取root权限");
                    	btnAction.setText("立即优化");
                    	action_flag = 0;                    	
                    }     
                	SKUtility2.CloseProgressDialog();
                    break;
            }
        }
    };
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.speed_boot_activity);
    	
    	btnBack = (ImageButton)findViewById(R.id.btn_back);
    	btnShare = (ImageButton)findViewById(R.id.btn_share);
    	btnAction = (Button)findViewById(R.id.ButtonAction);
    	
    	text_1 = (TextView)findViewById(R.id.textViewNetMonitor1);
    	text_2 = (TextView)findViewById(R.id.textViewNetMonitor2);
    	text_3 = (TextView)findViewById(R.id.textViewSpeedProcessCount);
    	
    	linear_item_sel = (LinearLayout)findViewById(R.id.selbtn_3);
    	image_sel = (ImageView)findViewById(R.id.sel_selall);
    	imageViewNet = (ImageView)findViewById(R.id.imageViewNet);
    	
    	btnShare.setOnClickListener(this);
    	btnBack.setOnClickListener(this);
    	btnAction.setOnClickListener(this);
    	linear_item_sel.setOnClickListener(this);
    	    	 	
    	action_flag = 0;
    	mListView = (ListView)findViewById(R.id.ListViewSpeedList);
    	// Loaded once; the run, the row taps and the select-all toggle all use this list.
    	list = SKUtility.GetAllBootAppsList(this);
    	adapter = new SKSpeedProcessListAdapter(list, this);
        mListView.setAdapter(adapter);
        text_3.setText("已搜索到的开机启动项("+list.size()+"个)");
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
             public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	 // arg2 is used directly as the index into list. Unchecking a row also shows the
            	 // select-all icon as off, and allsel_flag keeps its value.
            	 SKAppInfo appinfo = list.get(arg2);
            	 if(appinfo.checked==0){
            		 appinfo.checked=1;
            	 }else{
            		 appinfo.checked=0;
            		 image_sel.setImageResource(R.drawable.check_off);
            	 }
            	 // The tapped row is passed back as the view to reuse and the returned view is
            	 // discarded, so any redraw relies on the adapter updating that view in place.
            	 adapter.getView(arg2, arg1, arg0);
             }
        });	
        
        //调用全局activity控制函数
    	SKUtility.AddGlobalActivity(this);
    }
    
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
    	// Back is consumed here and returns to MainActivity; returning true keeps the default back
    	// handling from also running.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		BackToParentActivity();
    		b = true;
    	}else{
    		b = super.onKeyDown(keyCode, event);
    	}
    	return b;	
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			BackToParentActivity();
			break;
		case R.id.btn_share:
			Intent intent=new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");
			intent.putExtra(Intent.EXTRA_TEXT, "亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://app-download.example/d/cdown.php");  
			startActivity(Intent.createChooser(intent, getTitle()));
			break;
		case R.id.ButtonAction:
			if(action_flag == 0){					
				if(SKUtility.haveRoot()){//有root权限
					//分析处理
					SKUtility2.OpenProgressDialog(SKSpeedBootActivity.this, "处理中...");
	                SKUtility2.SetProgressPercent(0);
	                							
					// The slow loop runs off the UI thread and reports only through SKUtility2's
					// progress calls and one message to mHandler.
					clockThread = new Thread(new Runnable() {  
		                @Override  
		                public void run() { 
		                	// Reset per run, so a second run does not add to the earlier count.
		                	close_count = 0;					    			    
		    			    // Taken before any removal, so the divisor stays fixed while the copy
		    			    // shrinks. An empty list skips the loop, so there is no division by
		    			    // zero.
		    			    int totalsize = list.size();
		    			    // walk a copy so removing entries does not skip the next one
		    			    List<SKAppInfo> snapshot = new ArrayList<SKAppInfo>(list);
		    			    // This copy is the one sent to the handler; remove drops the first
		    			    // element equal to the checked entry.
		    			    List<SKAppInfo> remaining = new ArrayList<SKAppInfo>(list);
		    			    for(int i=0;i<snapshot.size();i++)
		    			    {
		    			    	SKAppInfo appinfo = snapshot.get(i);		    			 
		    						if(appinfo.checked==1){
		    							remaining.remove(appinfo);			    					
		    					    	close_count++;		    					    	
		    				    	}		
		    			
		    				    try {
		    				    	// Half a second per entry, so four entries take about two
		    				    	// seconds.
		    				    	Thread.sleep(500);
		    					} catch (InterruptedException e) {
		    						Log.e("MOUA", "sleep error");
		    					}	    			    	
		    			    	// Progress counts entries visited, not removed, in whole percent:
		    			    	// with totalsize 4 it goes 25, 50, 75, 100; with 3 it goes 33, 66,
		    			    	// 100.
		    			    	SKUtility2.SetProgressPercent((i+1)*100/totalsize);	    				    	
		    			    }		   	    
		    			    
							Message msg = mHandler.obtainMessage(4, remaining);//查杀结果查杀
							mHandler.sendMessage(msg);						
		                }  
		            });  
		    		
					clockThread.start();					            					        		
				}else{
					// Without root no thread starts and the failure text shows at once.
					text_1.setText("开机启动禁止失败");
			    	text_2.setText("您的手机暂时无法获取root权限");
			    	btnAction.setText("立即优化");
			    	action_flag = 0;				
				}		
			}
			else if(action_flag == 1){	
				text_1.setText("加快手机开机速度");
				text_2.setText("建议立即优化");
				btnAction.setText("立即优化");
				action_flag = 0;
			}
			break;
		case R.id.selbtn_3:
			if (allsel_flag == 0) {// 如果当前全选为没选中
				allsel_flag = 1;
				image_sel.setImageResource(R.drawable.check_on);
				for (int i = 0; i < list.size(); i++) {
					SKAppInfo appinfo = list.get(i);
					appinfo.checked = 1;
				}		
		    	// A new adapter is set rather than notifying the old one, so every row redraws
		    	// with its new check.
		    	adapter = new SKSpeedProcessListAdapter(list, SKSpeedBootActivity.this);
		        mListView.setAdapter(adapter);	        	        
			}else{//如果当前为全选中
				

				allsel_flag = 0;
				image_sel.setImageResource(R.drawable.check_off);
				for (int i = 0; i < list.size(); i++) {
					SKAppInfo appinfo = list.get(i);
					appinfo.checked = 0;
				}		
		    	adapter = new SKSpeedProcessListAdapter(list, SKSpeedBootActivity.this);
		        mListView.setAdapter(adapter);	  
			}
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Opens MainActivity on tab 0 with a slide-right animation, unregisters this activity from
	 * SKUtility and finishes it.
	 */
	private void BackToParentActivity(){
		Intent intent = new Intent(); 
		intent.setClass(SKSpeedBootActivity.this, MainActivity.class);
		intent.putExtra("tab_index", 0);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(this);
		finish();		
	}
   
}
