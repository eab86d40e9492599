/*
 * Scans the cache size of each app in SKUtility.GetAllAppsList one package at a time, lists the
 * apps whose cache is above zero and can ask the system to free cache storage. The scan is a
 * chain: getpkginfo calls the hidden getPackageSizeInfo through reflection, PkgSizeObserver posts
 * the result to mHandler tagged with scan_gen, and the handler records it and queries the next
 * package until allapplist is exhausted, then rebuilds the adapter and summary texts. The action
 * button runs ClearAllCache, raises scan_gen so results of the old scan are dropped, and starts a
 * new chain.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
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

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SKSpeedCacheActivity extends Activity implements View.OnClickListener{
    
    /**
     * Bundle key under which PkgSizeObserver stores the PackageStats for the handler.
     */
    private static final String ATTR_PACKAGE_STATS = "PackageStats";
    
	private ImageButton btnBack,btnShare;
	private Button btnAction;
	private TextView text_1,text_2,text_3;
	private LinearLayout linear_item_1,linear_item_2,linear_item_3,linear_item_sel;
	private SKAppListAdapter adapter;
	private ListView mListView;
	private List<SKAppInfo> list;
	private ImageView image_sel;
    private int action_flag,allsel_flag=1;
    private List<SKAppInfo> allapplist;
    private Thread clockThread;
    private ImageView imageViewNet;
    
    /**
     * global_index and global_appInfo mark the package whose stats are pending; global_bytes sums
     * the cache sizes found so far in this scan.
     */
    private int global_index;
    private long global_bytes;
    private SKAppInfo global_appInfo;
    /**
     * Raised on each rescan and captured by each observer, so the handler can tell current results
     * from late ones.
     */
    private int scan_gen;
        
    int close_count=0;
    int close_bytes=0;
    
    /**
     * Drives a chained scan. Each stats result queries the next package, so each scan has only one
     * query pending. Results from an earlier scan are dropped. A null result ends the chain without
     * advancing.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {            	            	
                case 1:              
        	        if (msg.arg1 != scan_gen) break;
        	        PackageStats newPs  = msg.getData().getParcelable(ATTR_PACKAGE_STATS);
        	        if (newPs != null) {               
        	        	Log.e("T","应用程序大小:" + formatFileSize(newPs.codeSize));
        	        	Log.e("T","数据大小:" + formatFileSize(newPs.dataSize));
        	        	Log.e("T","缓存大小:" + formatFileSize(newPs.cacheSize));          
        	        	        	              	        	
        	        	// Only apps with some cache join list, so the counts shown later cover
        	        	// cached apps, not all apps scanned. The callback's succeeded flag is not
        	        	// consulted.
        	        	if(newPs.cacheSize>0){
        	        		global_appInfo.bytes = newPs.cacheSize;
        	        		global_bytes += newPs.cacheSize;
        	        		list.add(global_appInfo);
        	        	}
        	        	
        	        	global_index++;
        	        	// The next query is sent only after this result, keeping one request
        	        	// pending; the else branch runs once, after the last package reports.
        	        	if(global_index<allapplist.size()){
        	        		global_appInfo = allapplist.get(global_index);        	        						
        	        		getpkginfo(global_appInfo.packageName);
        	        	}
        	        	else{
        	        		adapter = new SKAppListAdapter(list, SKSpeedCacheActivity.this);
        		            mListView.setAdapter(adapter);
        		            text_3.setText("已搜索到的缓存列表("+list.size()+"个)"); 
        		            
        		            text_1.setText("扫描到"+list.size()+"个软件");    
        		            text_2.setText("产生缓存数据"+formatFileSize(global_bytes));    	              	        			                            		            
        		            // formatFileSize returns "0B" only for a total of 0, since 1 to 1023
        		            // bytes print as that number followed by B.
        		            if(formatFileSize(global_bytes).equals("0B"))
        		            	imageViewNet.setBackgroundResource(R.drawable.icon_emotion_sad1);
        	        	}
        	        }
                    break;
            }
        }
    };
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.speed_cache_activity);
    	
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
    	allapplist = SKUtility.GetAllAppsList(this);
    	
    	list = new ArrayList<SKAppInfo>();
    	global_index = 0;
    	global_bytes = 0;
    	// With no apps the chain never starts, so the list stays empty and the summary texts are
    	// never set.
    	if(allapplist.size()>0){
    		global_appInfo = allapplist.get(global_index);
			getpkginfo(global_appInfo.packageName);
    	}

    	// This adapter shows the still-empty list; mHandler fills list and sets a new adapter when
    	// the chain ends.
    	adapter = new SKAppListAdapter(list, SKSpeedCacheActivity.this);
        mListView.setAdapter(adapter);
        text_3.setText("已搜索到的缓存列表("+list.size()+"个)");
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
             public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	 SKAppInfo appinfo = list.get(arg2);
            	 if(appinfo.checked==0){
            		 appinfo.checked=1;
            	 }else{
            		 appinfo.checked=0;
            	 }
            	 adapter.getView(arg2, arg1, arg0);
             }
        });	
        
        //调用全局activity控制函数
    	SKUtility.AddGlobalActivity(this);
    }
	
    
    /**
     * Looks up getPackageSizeInfo(String, IPackageStatsObserver) on the runtime PackageManager
     * class and invokes it; the result arrives later through PkgSizeObserver. Any exception is
     * swallowed, so no message is posted and the chain stops at this package.
     */
    public void getpkginfo(String pkg) {
        // 通过反射机制获得该隐藏的mothod
        PackageManager pm = getPackageManager();
        try {
            Method getPackageSizeInfo = pm.getClass().getMethod(
                    "getPackageSizeInfo", String.class,
                    IPackageStatsObserver.class);
            // 调用该方法显示应用程序的大小
            getPackageSizeInfo.invoke(pm, pkg, new PkgSizeObserver());
          
        } catch (Exception ex) {
        }
    }
    
    /**
     * Captures scan_gen when created, which is when the query is sent, and returns it as arg1 so
     * the handler ignores a result arriving after a rescan.
     */
    class PkgSizeObserver extends IPackageStatsObserver.Stub {
    	private final int gen = scan_gen;
    	
        /*** 回调函数 * * @param pStats,该结构保存了大小信息 * @param succeeded 代表回调成功 */    
    	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {  
    		// The stats are handed to mHandler, so list and the views are only touched on the UI
    		// thread.
    		Message msg = mHandler.obtainMessage(1, gen, 0);
    		Bundle data = new Bundle();
            data.putParcelable(ATTR_PACKAGE_STATS, pStats);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Scales by 1024 to GB, MB or KB and cuts, not rounds, to two decimals: 1536 gives 1.5, its
     * dot sits at index 1, and "1.5000" cut to four characters plus the unit gives 1.50KB. The
     * "000" padding keeps the cut in range when the quotient has one decimal; lengths under 1024
     * print as whole bytes, such as 512B.
     */
    public static String formatFileSize(long length) {
        String result = null;
        int sub_string = 0;
        if (length >= 1073741824) {
            sub_string = String.valueOf((float) length / 1073741824).indexOf(
                    ".");
            result = ((float) length / 1073741824 + "000").substring(0,
                    sub_string + 3) + "GB";
        } else if (length >= 1048576) {
            sub_string = String.valueOf((float) length / 1048576).indexOf(".");
            result = ((float) length / 1048576 + "000").substring(0,
                    sub_string + 3) + "MB";
        } else if (length >= 1024) {
            sub_string = String.valueOf((float) length / 1024).indexOf(".");
            result = ((float) length / 1024 + "000").substring(0,
                    sub_string + 3) + "KB";
        } else if (length < 1024)
            result = Long.toString(length) + "B";
        return result;
    }
    
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
    	// Back is consumed and returns to MainActivity instead of running the default handling.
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
			// Progress goes from 0 to 100 within this one handler call.
			SKUtility2.OpenProgressDialog(SKSpeedCacheActivity.this, "处理中...");
            SKUtility2.SetProgressPercent(0);
            //执行清理							
			ClearAllCache();					
			SKUtility2.SetProgressPercent(100);					
			//重新扫描
			scan_gen++;
			list = null;
	    	list = new ArrayList<SKAppInfo>();
	    	global_index = 0;
	    	global_bytes = 0;
	    	if(allapplist.size()>0){
	    		global_appInfo = allapplist.get(global_index);
				getpkginfo(global_appInfo.packageName);
	    	}
	    	
	    	adapter = new SKAppListAdapter(list, SKSpeedCacheActivity.this);
	        mListView.setAdapter(adapter);
	        text_3.setText("已搜索到的缓存列表("+list.size()+"个)");
		        
			SKUtility2.CloseProgressDialog();
			// Set after every clean, whatever the new scan later finds.
			imageViewNet.setBackgroundResource(R.drawable.icon_emotion_sad1);
			break;
		case R.id.selbtn_3:
			if (allsel_flag == 0) {// 如果当前全选为没选中
				allsel_flag = 1;
				image_sel.setImageResource(R.drawable.check_on);
				for (int i = 0; i < list.size(); i++) {
					SKAppInfo appinfo = list.get(i);
					appinfo.checked = 1;
				}		
		    	// A new adapter makes each row redraw with its new check; allsel_flag starts at 1,
		    	// so the first tap unchecks all.
		    	adapter = new SKAppListAdapter(list, SKSpeedCacheActivity.this);
		        mListView.setAdapter(adapter);	        	        
			}else{//如果当前为全选中
				

				allsel_flag = 0;
				image_sel.setImageResource(R.drawable.check_off);
				for (int i = 0; i < list.size(); i++) {
					SKAppInfo appinfo = list.get(i);
					appinfo.checked = 0;
				}		
		    	adapter = new SKAppListAdapter(list, SKSpeedCacheActivity.this);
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
		intent.setClass(SKSpeedCacheActivity.this, MainActivity.class);
		intent.putExtra("tab_index", 0);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(this);
		finish();		
	}
	
    /**
     * Total bytes of the data partition: the int block count is promoted to long by the long block
     * size, so the product does not overflow.
     */
    private static long getEnvironmentSize() {  
        File path = Environment.getDataDirectory();  
        String storage = path.getPath();  
        StatFs statFs = new StatFs(storage);  
          
        long blockSize = statFs.getBlockSize();  
        long totalSize = statFs.getBlockCount() * blockSize;  
        return totalSize;  
    }  
    
    private void ClearAllCache() {  
        PackageManager pm = getPackageManager();  
        Method method;  
        try {  
            method = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);  
            // One byte under the partition's total size is passed as the amount of storage to
            // free.
            long totalSize = getEnvironmentSize() - 1;  
            // The completion callback does nothing and a reflection failure is only logged, so the
            // caller gets no word on whether freeing worked.
            method.invoke(pm, totalSize , new IPackageDataObserver.Stub() {  
                public void onRemoveCompleted(String packageName, boolean succeeded)  
                        throws RemoteException {  
                }  
            }  
            );  
        } catch (Exception e) {  
            Log.e("T","ClearAllCache Exception!");  
        }  
    }  
}
