/*
 * Lists running apps from SKUtility.GetAllRunningAppsList and shows their count. A row tap offers
 * a choice from R.array.choice: item 0 kills the app and reloads the list, item 1 opens the system
 * uninstall screen for its package. The list field is shared by the adapter and the click
 * listener, so each reload replaces both together. Each resume replays a slide-and-rotate layout
 * animation on the list. The back key and the back button both go through BackToParentActivity,
 * which starts MainActivity and unregisters this screen from SKUtility's activity registry.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltara.sjkpush.SKAppInfo;
import com.beltara.sjkpush.SKUtility;

import java.util.List;

public class SKNetAmongActivity extends Activity implements View.OnClickListener
{
	private ImageButton btnBack;
	private ImageButton btnShare;
	private Button btnAction;
	private int action_flag;

	private SKAppListAdapter adapter;
	private ListView mListView;

	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;
	private LinearLayout linear_item_3;
	private LinearLayout linear_item_sel;

	private TextView text_num;
	private List<SKAppInfo>list;
		
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.netamong_activity);

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnShare = (ImageButton) findViewById(R.id.btn_share);
		btnAction = (Button) findViewById(R.id.ButtonAction);

		text_num = (TextView) findViewById(R.id.text_num);

		btnShare.setOnClickListener(this);
		btnBack.setOnClickListener(this);	

		action_flag = 0;
	
		    
		mListView = (ListView) findViewById(R.id.ListViewNetMonitorList);		//应用程序列表
		// Loaded once in onCreate; the adapter and the click listener both index this list by
		// position.
		list = SKUtility.GetAllRunningAppsList(this);
		adapter = new SKAppListAdapter(list, SKNetAmongActivity.this);
		text_num.setText(list.size()+"");

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AppDetailLinster());
        // add global activity
		SKUtility.AddGlobalActivity(this);        
	}
	
	@Override
	// Handle hardware safe-key(Back key) operation.
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean value = false;
		
		//Handle Safe-key operation
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// back to parent activity
			BackToParentActivity();
		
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
			BackToParentActivity();
			break;

		case R.id.btn_share:
			{
				Intent intent=new Intent(Intent.ACTION_SEND); 
				intent.setType("text/plain"); 
				intent.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");  
				intent.putExtra(Intent.EXTRA_TEXT, "亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://download.example/d/cdown.php"); 
				 startActivity(Intent.createChooser(intent, getTitle()));
			}
			break;
	  }
	}

    @Override
    protected void onResume()
	{
		super.onResume();

		// Runs on every resume, so the list replays its entry animation each time the screen comes
		// back to the front.
		loadAnimation();
	}
    
    /**
	 * Load the layout animation of the app list.
	 */
	private void loadAnimation()
	{
		//移动动画
		AnimationSet set = new AnimationSet(false);
		// Each row slides from offset (1,10) to (13,50) pixels over 300 ms while rotating from 30
		// to 10 degrees about its top-left corner; AnimationSet(false) lets each part keep its own
		// interpolator.
		Animation animation = new TranslateAnimation(1,13,10,50);
		animation.setDuration(300);
		set.addAnimation(animation);

		//旋转动画
		animation = new RotateAnimation(30,10);
		animation.setDuration(300);
		set.addAnimation(animation);

		// Delay 1 gives each row one set duration (300 ms) of offset before easing; the accelerate
		// interpolator then squares the normalized delay. With 3 rows the total is 900 ms: row 1
		// starts at (1/3)² × 900 = 100 ms and row 2 at (2/3)² × 900 = 400 ms.
		LayoutAnimationController controller = new LayoutAnimationController(set, 1);
		controller.setInterpolator(SKNetAmongActivity.this, android.R.anim.accelerate_interpolator);
		controller.setAnimation(set);

		mListView.setLayoutAnimation(controller);
		mListView.startLayoutAnimation();
	}

	
	/**
	 * Starts MainActivity explicitly with a right-push transition, then unregisters and finishes
	 * this screen.
	 */
	private void BackToParentActivity() 
	{
		Intent intent = new Intent();
		intent.setClass(SKNetAmongActivity.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

		SKUtility.RemoveGlobalActivity(this);
		finish();
	}
	
	
	int close_count=0;
	int close_bytes=0;

	/**
	 * Listener for a click on an app: offers to kill or uninstall it.
	 */
	public final class AppDetailLinster implements AdapterView.OnItemClickListener 
	{
		AlertDialog dialog;
		/**
		 * Builds a fresh choice dialog per tap; position is captured so the choice acts on the
		 * tapped row, looked up in the list when the choice is made.
		 */
		public void onItemClick(final AdapterView<?> view, final View itemView, final int position, final long id)
		{	
			AlertDialog.Builder builder=new AlertDialog.Builder(SKNetAmongActivity.this);
			builder.setTitle("选项");
			
			builder.setItems(R.array.choice, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which)
				{
					SKAppInfo appInfo = list.get(position);
					
					switch (which) {
					case 0:
						// After killing, the list is fetched again and a new adapter built around
						// it, keeping the adapter and the list field on the same data.
						SKUtility.KillRunningApp(SKNetAmongActivity.this, appInfo.packageName);	
						list = SKUtility.GetAllRunningAppsList(SKNetAmongActivity.this);
				
						adapter = new SKAppListAdapter(list, SKNetAmongActivity.this);

		                mListView.setAdapter(adapter);
		               
						break;
					case 1:
						String packagename = appInfo.packageName.toString();
	    	            Intent deleteIntent = new Intent();
	    			 	deleteIntent.setAction(Intent.ACTION_DELETE);
	    			 	deleteIntent.setData(Uri.parse("package:"+packagename));
	    			 	// The uninstall screen is started with the row position as the request
	    			 	// code.
	    			 	startActivityForResult(deleteIntent, position);
						break;
					default:
						break;
					}
					// This dismisses the dialog passed to the callback, which shadows the
					// listener's dialog field.
					dialog.dismiss();
				}
			});
			
			dialog = builder.create();
			dialog.show();			
			
		}
	}
}
