/*
 * Runs the call and SMS blocking screen together with a sliding side menu. On creation it reads
 * the stored block mode from SKBlockActivityHelper's database helper (helperBlock) and the blocked
 * call and SMS counts from SKUtility, then shows them. Its rows open sub-screens, a mode-picker
 * dialog saves the chosen mode to helperBlock and sets SKUtility's per-mode flags, and the reset
 * dialogs delete stored lists and then restart MainActivity. The side menu is opened and closed by
 * changing layout_left's leftMargin between 0 and MAX_WIDTH. Touches flow through onTouch and the
 * GestureDetector, or through MyListView's fling callbacks, into doScrolling, and AsynMove
 * animates the panel to an edge when the finger is released.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;
import com.mivotra.SKDBHelperBlock;
import com.umeng.fb.UMFeedbackService;

/**
 * Serves as its own click, touch, gesture, list-item and MyListView fling listener, so every
 * callback below reads and writes the same fields, mainly layout_left's margin, flag and
 * item_flag.
 */
public class SKBlockActivity extends Activity implements View.OnClickListener,View.OnTouchListener,GestureDetector.OnGestureListener,AdapterView.OnItemClickListener,MyListView.MyListViewFling{	
	private String[] items = {"仅接受白名单",  "仅接受联系人","拦截全部来电", "拦截全部短信","拦截全部来电和短信"};
	/**
	 * Labels for the side-menu list; each index matches a case in onItemClick, so reordering this
	 * array changes which screen a row opens.
	 */
	private String[] title = {"屏幕截图", "推荐好友", "手机控设置", "意见反馈", "在线更新", "帮助信息", "关于我们"};
	/**
	 * flag mirrors the personal-mode switch: 2 while mode 5 is active and 1 otherwise, and
	 * block_4_change flips on it. item_flag holds the mode ticked in a picker dialog until it is
	 * confirmed.
	 */
	private int flag = 1, modeId,item_flag = 1;
	
    /**
     * Tick images for the six modes in the picker dialog; each showDialog call reassigns them, so
     * the row listener always updates the dialog built most recently.
     */
    private ImageView iv1, iv2, iv3, iv4, iv5,iv6, textOn;

	private SKDBHelperBlock helperBlock;

	private TextView textHintCall, textHintSms;

	private ImageButton btnBack;
	private Button btnShare;
	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;	
	private LinearLayout linear_item_3;
	private LinearLayout linear_item_4; 
	private LinearLayout linear_item_5;
	private LinearLayout title_0;
	private LinearLayout title_4;	
	private LinearLayout block_4_change;	
	
	// 	拦截模式的提示语
	private TextView block_title_0_text;
	
	/**
	 * Labels for the per-item reset; index i matches mucheck[i] and the delete that
	 * resetToPersonal runs for it (black list, white list, keywords, timer).
	 */
	private String[] muitems = {"黑名单初始化","白名单初始化","关键字初始化", "定时设置初始化"};
	/**
	 * Checked state for muitems, four entries, seeded in onCreate; the multi-choice dialog writes
	 * into this same array, so ticks carry over between openings.
	 */
	private boolean[] mucheck = null;
	
	/**
	 * Sets up the side menu and must run after setContentView. Both panels and the menu button
	 * send their touches to onTouch, and long-press is turned off so that holding a finger still
	 * does not stop the detector from reporting scrolls.
	 */
	private void InitView() {
		layout_left = (LinearLayout) findViewById(R.id.layout_left);
		layout_right = (LinearLayout) findViewById(R.id.layout_right);
		// Looks up the same R.id.btn_back view as btnBack in onCreate, so that one button has both
		// a touch listener and a click listener.
		iv_set = (ImageButton) findViewById(R.id.btn_back);
		
		lv_set = (MyListView) findViewById(R.id.lv_set);
		lv_set.setAdapter(new ArrayAdapter<String>(this,R.layout.item, R.id.tv_item, title));
		lv_set.setOnItemClickListener(this);
		lv_set.setMyListViewFling(this);
		layout_right.setOnTouchListener(this);
		layout_left.setOnTouchListener(this);
		iv_set.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);
		// The width can't be read yet because layout hasn't happened; this only registers a
		// listener that measures on the first draw.
		getMAX_WIDTH();
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_activity);

		// Must be created before GetBlockMode below reads the stored mode.
		helperBlock = new SKDBHelperBlock(this);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnShare = (Button) findViewById(R.id.btn_share);

		linear_item_1 = (LinearLayout) findViewById(R.id.ll_item_1);
		linear_item_2 = (LinearLayout) findViewById(R.id.ll_item_2);		
		linear_item_3 = (LinearLayout) findViewById(R.id.ll_item_3);
		// Starts as all false; only flags that read as 1 are ticked, so any other stored value
		// leaves an item unticked.
		mucheck = new boolean[4];
		InitView();
		
		modeId = helperBlock.GetBlockMode();
		if (SKUtility.GetBlockResetBlackListFlag(this) == 1) {
			mucheck[0] = true;
		}
		if (SKUtility.GetBlockResetWhiteListFlag(this) == 1) {
			mucheck[1] = true;
		}
		if (SKUtility.GetBlockResetKeyWordFlag(this) == 1) {
			mucheck[2] = true;
		}
		if (SKUtility.GetBlockResetTimingFlag(this) == 1) {
			mucheck[3] = true;
		}
		
		linear_item_5 = (LinearLayout) findViewById(R.id.ll_item_5);		
		linear_item_4 = (LinearLayout) findViewById(R.id.ll_item_4);
		title_0 = (LinearLayout) findViewById(R.id.ll_item_0);
		
		block_title_0_text = (TextView) findViewById(R.id.block_title_0_text);
		title_4 = (LinearLayout) findViewById(R.id.block_title_4);
		block_4_change = (LinearLayout) findViewById(R.id.block_4_change);
		textOn = (ImageView) findViewById(R.id.iv_sw);

		title_0.setOnClickListener(this);
		block_4_change.setOnClickListener(this);
		linear_item_4.setOnClickListener(this);
		linear_item_5.setOnClickListener((android.view.View.OnClickListener) this);
		
		textHintCall = (TextView) findViewById(R.id.textHintCall);
		textHintSms = (TextView) findViewById(R.id.textHintSms);

		btnShare.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		linear_item_1.setOnClickListener(this);
		linear_item_2.setOnClickListener(this);
		linear_item_3.setOnClickListener(this);
			
		// Mode 5 is the only case that shows the switch as on and sets flag to 2; for modes 1–4
		// and 6, flag keeps its initial value of 1. A value outside 1–6 leaves the label and
		// switch as the layout defines them.
		switch (modeId) {
		case 1:
			block_title_0_text.setText("标准模式");
			textOn.setImageResource(R.drawable.ic_switcher_off_bg);
			break;
		case 2:
			block_title_0_text.setText("仅拦截黑名单");
			textOn.setImageResource(R.drawable.ic_switcher_off_bg);
			break;
		case 3:
			block_title_0_text.setText("仅接受通讯录");
			textOn.setImageResource(R.drawable.ic_switcher_off_bg);
			break;
		case 4:
			block_title_0_text.setText( "仅接受白名单");
			textOn.setImageResource(R.drawable.ic_switcher_off_bg);
			break;
		case 5:
			block_title_0_text.setText("个性拦截");
			textOn.setImageResource(R.drawable.ic_switcher_on_bg);
			flag = 2;
			break;
		case 6:
			block_title_0_text.setText( "全部拦截");
			textOn.setImageResource(R.drawable.ic_switcher_off_bg);
			break;
		}
		
		// The two counts shown next are read from SKUtility's static fields straight after this
		// call.
		SKUtility.GetBlockCallandSms(this);
		textHintCall.setText("已拦截通话："+SKUtility.callCount+"个");
		textHintSms.setText("已拦截短信："+SKUtility.smsCount+"条");

		SKUtility.AddGlobalActivity(this);
	}
	
	@Override
	public void onClick(View v) {
		
		// Clicks are routed by view id; ids with no case fall through to the empty default.
		switch (v.getId()) {

		case R.id.btn_share:
			Intent intent = new Intent(this, SKBlockSettingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		
		case R.id.ll_item_0:
			showDialog();		
			break;
		// Rows 1 to 3 open the same tabbed activity and differ only in the tab_index extra (0, 1,
		// 2), which selects the starting tab.
		case R.id.ll_item_1:
			Intent intent2 = new Intent();
			Bundle bundle2 = new Bundle();
			bundle2.putInt("tab_index", 0);
			intent2.putExtras(bundle2);
			intent2.setClass(this, SKBlockCallTabActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.ll_item_2:
			Intent intent3 = new Intent();
			Bundle bundle3 = new Bundle();
			bundle3.putInt("tab_index", 1);
			intent3.putExtras(bundle3);
			intent3.setClass(this, SKBlockCallTabActivity.class);
			startActivity(intent3);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.ll_item_3:
			Intent intent4 = new Intent();
			Bundle bundle4 = new Bundle();
			bundle4.putInt("tab_index", 2);
			intent4.putExtras(bundle4);
			intent4.setClass(this, SKBlockCallTabActivity.class);
			startActivity(intent4);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.ll_item_4:
		{
			// This activity finishes after starting the personal settings screen, so Back from
			// there doesn't return here.
			Intent intent5 = new Intent(this,SKBlockPersonalSettingActivity.class);
			startActivity(intent5);
			finish();
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
			break;
		
		case R.id.block_4_change:
		{
			// Switches between mode 5 and mode 1 and saves the result. Unlike the picker dialog,
			// this writes only the stored mode and leaves SKUtility's per-mode flags as they were.
			if(flag==1)
				{
					textOn.setImageResource(R.drawable.ic_switcher_on_bg);
					block_title_0_text.setText("个性拦截");
					helperBlock.UpdateBlockMode(5);
					flag = 2;
				}				
				else
				{
					block_title_0_text.setText("标准模式");
					textOn.setImageResource(R.drawable.ic_switcher_off_bg);
					flag = 1;
					helperBlock.UpdateBlockMode(1);
				}
		}
			break;
		case R.id.ll_item_5:
			resetTostandard();			
			break;
		
		default:
			break;
		}

	}

	/**
	 * Width of the menu panel (layout_right), used as the full slide distance; it stays 0 until
	 * the first pre-draw, so until then every slide clamps to 0.
	 */
	private int MAX_WIDTH = 0;
	private int window_width ;
	/**
	 * Keeps the pre-draw measurement to a single run, because the listener stays registered and
	 * fires on every frame.
	 */
	private boolean hasMeasured = false;
	
	private ImageButton iv_set;

	private LinearLayout layout_left;
	private LinearLayout layout_right;

	private MyListView lv_set;

	/**
	 * True only while a drag has left the panel between its edges; release handling animates to an
	 * edge only when this is set.
	 */
	private boolean isScrolling = false;

	private GestureDetector mGestureDetector;

	/**
	 * Distance the finger has moved since the last onDown; onDown resets it for each new gesture.
	 */
	private float mScrollX;
	private String TAG = "123";
	
	/**
	 * Moves the panels by the running total, not by the latest step, so the motion speeds up
	 * during a drag. With a margin of 0 and two steps of -10, mScrollX becomes -10 and then -20,
	 * and the margin becomes 10 and then 30. A negative distanceX (finger moving right) opens the
	 * menu. The right panel trails at -(MAX_WIDTH - left margin), for example -170 when MAX_WIDTH
	 * is 200 and the left margin is 30. Reaching either edge clamps the margins and clears
	 * isScrolling.
	 */
	void doScrolling(float distanceX) {
		isScrolling = true;
		mScrollX += distanceX;
		android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) layout_left
				.getLayoutParams();
		android.widget.RelativeLayout.LayoutParams layoutParams_1 = (android.widget.RelativeLayout.LayoutParams) layout_right
				.getLayoutParams();
		layoutParams.leftMargin = (int) (layoutParams.leftMargin - mScrollX);
		layoutParams_1.leftMargin = -(MAX_WIDTH - layoutParams.leftMargin);
		if (layoutParams.leftMargin >= MAX_WIDTH) {
			isScrolling = false;
			layoutParams.leftMargin = MAX_WIDTH;
			layoutParams_1.leftMargin = 0;
		} else if (layoutParams.leftMargin <= 0) {
			isScrolling = false;
			layoutParams.leftMargin = 0;
			layoutParams_1.leftMargin = 0;
		}
		layout_left.setLayoutParams(layoutParams);
		layout_right.setLayoutParams(layoutParams_1);

	}

	/**
	 * Waits for the first pre-draw, when real widths exist. It stretches layout_left to the screen
	 * width with a negative right margin of MAX_WIDTH, so the panel slides instead of shrinking,
	 * and makes the list as wide as the menu panel.
	 */
	void getMAX_WIDTH(){
		ViewTreeObserver viewTreeObserver = layout_left.getViewTreeObserver();

		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(!hasMeasured){
					window_width = getWindowManager().getDefaultDisplay().getWidth();
					MAX_WIDTH = layout_right.getWidth();
					android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) layout_left.getLayoutParams();
					ViewGroup.LayoutParams layoutParams_2 = lv_set.getLayoutParams();
					layoutParams.width = window_width;
					layoutParams.rightMargin = -MAX_WIDTH;
					layout_left.setLayoutParams(layoutParams);
					layoutParams_2.width = MAX_WIDTH;
					lv_set.setLayoutParams(layoutParams_2);


					hasMeasured = true;
				}
				// Returning true lets the pending frame draw with the new layout params.
				return true;
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) layout_left
					.getLayoutParams();
			if (layoutParams.leftMargin > 0) {
				new AsynMove().execute(-SPEED);
			} else{
				result = super.onKeyDown(keyCode, event);
			}
		}else{
			result = super.onKeyDown(keyCode, event);

		}
		return result;
	}

	// 移动的速度
	private static final int SPEED = 30;
	// 每次移动的时间间隔
	private static final int sleep_time = 5;

	/**
	 * Last view that received a touch, so onSingleTapUp can tell whether the tap was on the menu
	 * button or on the left panel.
	 */
	private View view = null;

	/**
	 * 控制左右移动
	 */
	class AsynMove extends AsyncTask<Integer, Integer, Void> {

		// 运算放在后台
		@Override
		protected Void doInBackground(Integer... params) {
			// Steps are rounded up so the panel covers the full width. With MAX_WIDTH 200 and step
			// 30, 200 % 30 is 20, so there are 6 + 1 = 7 steps (210 px), and the clamps in
			// onProgressUpdate absorb the extra 10. If MAX_WIDTH is 0, there are no steps. Every
			// caller in this class passes SPEED or -SPEED, so the divisor is never zero.
			int times;
			if (MAX_WIDTH % Math.abs(params[0]) == 0) // 如果恰好整除
				times = MAX_WIDTH / Math.abs(params[0]);
			else
				// 如果有余数
				times = MAX_WIDTH / Math.abs(params[0]) + 1;
			for (int i = 0; i < times; i++) {
				// The background thread only paces the steps; publishProgress hands each step to
				// onProgressUpdate on the UI thread, where layout params may be changed.
				publishProgress(params[0]);
				try {
					// About 35 ms in total for the seven-step example above.
					Thread.sleep(sleep_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		// 更新
		@Override
		protected void onProgressUpdate(Integer... values) {
			// A positive step opens the menu, adding to the left margin up to MAX_WIDTH; a
			// negative step closes it, down to 0. Closing from 200 in steps of -30 goes 170, 140,
			// … 20, 0. The right panel's margin is clamped at 0 when opening and at -MAX_WIDTH
			// when closing.
			android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) layout_left
					.getLayoutParams();
			android.widget.RelativeLayout.LayoutParams layoutParams_1 = (android.widget.RelativeLayout.LayoutParams) layout_right
					.getLayoutParams();
			if (values[0] > 0) {
				layoutParams.leftMargin = Math.min(layoutParams.leftMargin
						+ values[0], MAX_WIDTH);
				layoutParams_1.leftMargin = Math
				.max(-(layoutParams_1.leftMargin + values[0]), 0);
				Log.v(TAG, "layout_left右" + layoutParams.leftMargin
						+ ",layout_right右" + layoutParams_1.leftMargin);
			} else {
				layoutParams.leftMargin = Math.max(layoutParams.leftMargin
						+ values[0], 0);
				layoutParams_1.leftMargin = Math.max(layoutParams_1.leftMargin
						+ values[0], -MAX_WIDTH);
				Log.v(TAG, "layout_left左" + layoutParams.leftMargin
						+ ",layout_right左" + layoutParams_1.leftMargin);
			}
			layout_left.setLayoutParams(layoutParams);
			layout_right.setLayoutParams(layoutParams_1);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		view = v;

		if (MotionEvent.ACTION_UP == event.getAction()) {
			if (isScrolling) {
				android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) layout_left
						.getLayoutParams();
				Log.i("123", "Math.abs(layoutParams.rightMargin): "
					+ Math.abs(layoutParams.rightMargin) + "---MAX_WIDTH / 2: "
					+ MAX_WIDTH / 2);
				Log.i("123", "isScrolling: " + isScrolling);
				if (layoutParams.leftMargin < MAX_WIDTH / 2) {
					new AsynMove().execute(-SPEED);
				} else {
					new AsynMove().execute(SPEED);
				}
			}
		}
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		int position = lv_set.pointToPosition((int) e.getX(), (int) e.getY());
		if (position != -1) {
			View v = lv_set.getChildAt(position
					- lv_set.getFirstVisiblePosition());
			if (v != null) {
				v.setPressed(true);
			}
		}
		// Each gesture starts with no accumulated distance and no drag in progress.
		mScrollX = 0;
		isScrolling = false;

		// Returning true keeps the detector tracking the rest of the gesture, which onScroll and
		// onSingleTapUp depend on.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (view != null && view == iv_set) {
			android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) layout_left
					.getLayoutParams();
			if (layoutParams.leftMargin <= 0) {
				new AsynMove().execute(SPEED);
				lv_set.setSelection(0);
			} else {
				new AsynMove().execute(-SPEED);
			}
		} else if (view != null && view == layout_left) {
			android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) layout_left
					.getLayoutParams();
			if (layoutParams.leftMargin < 0) {
				new AsynMove().execute(SPEED);
			}
		}

		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		doScrolling(distanceX);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	// instead of onFling
	@Override
	public void doFlingLeft(float distanceX) {
		doScrolling(distanceX);
	}

	@Override
	public void doFlingRight(float distanceX) {
		doScrolling(distanceX);
	}

	@Override
	public void doFlingOver(MotionEvent event) {
		if (MotionEvent.ACTION_UP == event.getAction()) {
			if (isScrolling) {
				android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) layout_left
						.getLayoutParams();
				if (layoutParams.leftMargin <MAX_WIDTH / 2) {
					new AsynMove().execute(-SPEED);
				} else {
					new AsynMove().execute(SPEED);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) layout_left
				.getLayoutParams();
		if(layoutParams.leftMargin == MAX_WIDTH){
		switch(arg2){
		case 0:
		{
			Intent intent = new Intent(this,SKMainMenuCaptureActivity.class);
			
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
			break;
		case 1:
		{
			// Shares a fixed text through the system chooser, titled with this activity's title.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/*");
			intent.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");
			intent
			.putExtra(
					Intent.EXTRA_TEXT,
					"亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://app-download.example/d/cdown.php");
			startActivity(Intent.createChooser(intent, getTitle()));
		}
			break;
		
		case 2:
		{
			Intent intent1 = new Intent(this,SKMainMenuSettingActivity.class);
			
			startActivity(intent1);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
			break;
		
		case 3:
				// 意见反馈
	UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		case 4:
				// 检查版本
			OpenNoticeDialogMenu("最新版本手机控请随时关注官网下载www.app-download.example，感谢您的使用！", 0);
			break;
		case 5:
		{
			Intent intent2 = new Intent(this,SKMainMenuHelpActivity.class);
			
			startActivity(intent2);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
			break;
		case 6:
		{
			Intent intent3 = new Intent(this,SKMainMenuAboutActivity.class);
			
			startActivity(intent3);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
		break;
		}
		}
	}
	
	// 用于版本检查弹出选择框
		private void OpenNoticeDialogMenu(String notice, int type) {
			// A plain TextView is used as the dialog body; the only button dismisses the dialog.
			TextView tView = new TextView(this);
			tView.setTextSize(16);
			tView.setText(notice);
			new AlertDialog.Builder(this).setTitle("温馨提示：").setIcon(
					R.drawable.alertlogo).setView(tView)

			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					return;
				}
			}).show();
		}
		
	public void TblSwtichUpdate(int switch_type, int flag) {
		// A new SKDBHelper is created on each call and passes the switch type and value on for row
		// 1.
		SKDBHelper db = new SKDBHelper(this);
		db.UpdateSwitch(1, switch_type, flag);
	}
	
	public void TblSmartAddDefault() {
		// Adds two fixed keywords as type-2 entries through InsertBlackList.
		SKDBHelper db = new SKDBHelper(this);
		db.InsertBlackList(2, "股票");
		db.InsertBlackList(2, "联系");
	}
	
	private void showDialog1() {
		// Builds the mode picker directly in the window of a shown AlertDialog, which can't be
		// closed by touching outside it.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		// Takes the activity window's attributes object and applies it to the dialog window with a
		// size of two thirds of the screen height and the width minus 30 px; for a 1280 px tall
		// screen the height is 853.
		WindowManager.LayoutParams p = getWindow().getAttributes();

		
        Window window = dlg.getWindow();
        p.height = (d.getHeight() * 2 / 3);
		p.width = d.getWidth() - 30;
		
		window.setAttributes(p);

		window.setContentView(R.layout.block_one_key_change_activity);
		Button btn_send = (Button) window.findViewById(R.id.btn_ok);

		iv1 = (ImageView) window.findViewById(R.id.img_1);
		iv2 = (ImageView) window.findViewById(R.id.img_2);
		iv3 = (ImageView) window.findViewById(R.id.img_3);
		iv4 = (ImageView) window.findViewById(R.id.img_4);
		iv5 = (ImageView) window.findViewById(R.id.img_5);
		iv6 = (ImageView) window.findViewById(R.id.img_6);
		
		
		// Ticks the saved mode first so the dialog opens showing the current choice.
		item_flag = helperBlock.GetBlockMode();
		switch(item_flag){
		case 1:iv1.setImageResource(R.drawable.check_on);
		    break;
		case 2:iv2.setImageResource(R.drawable.check_on);
	    break;
		case 3:iv3.setImageResource(R.drawable.check_on);
	    break;
		case 4:iv4.setImageResource(R.drawable.check_on);
	    break;
		case 5:iv5.setImageResource(R.drawable.check_on);
	    break;
		case 6:iv6.setImageResource(R.drawable.check_on);
		    break;
		}
		
		
		// 根据不同的View的Onclick事件来处理
		View.OnClickListener lis = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.linear_1:

					item_flag = 1;
					iv2.setImageResource(R.drawable.check_off);
					iv3.setImageResource(R.drawable.check_off);
					iv4.setImageResource(R.drawable.check_off);
					iv5.setImageResource(R.drawable.check_off);
					iv6.setImageResource(R.drawable.check_off);
					iv1.setImageResource(R.drawable.check_on);
					break;
				case R.id.linear_2:

					item_flag = 2;
					iv1.setImageResource(R.drawable.check_off);
					iv3.setImageResource(R.drawable.check_off);
					iv4.setImageResource(R.drawable.check_off);
					iv5.setImageResource(R.drawable.check_off);
					iv6.setImageResource(R.drawable.check_off);
					iv2.setImageResource(R.drawable.check_on);
					break;
					case R.id.linear_3:

					item_flag = 3;
					iv1.setImageResource(R.drawable.check_off);
					iv2.setImageResource(R.drawable.check_off);
					iv4.setImageResource(R.drawable.check_off);
					iv5.setImageResource(R.drawable.check_off);
					iv6.setImageResource(R.drawable.check_off);
					iv3.setImageResource(R.drawable.check_on);
					break;
					case R.id.linear_4:

					item_flag = 4;
					iv1.setImageResource(R.drawable.check_off);
					iv3.setImageResource(R.drawable.check_off);
					iv2.setImageResource(R.drawable.check_off);
					iv5.setImageResource(R.drawable.check_off);
					iv6.setImageResource(R.drawable.check_off);
					iv4.setImageResource(R.drawable.check_on);
					break;
				case R.id.linear_5:

					item_flag = 5;
					iv1.setImageResource(R.drawable.check_off);
					iv3.setImageResource(R.drawable.check_off);
					iv4.setImageResource(R.drawable.check_off);
					iv2.setImageResource(R.drawable.check_off);
					iv6.setImageResource(R.drawable.check_off);
					iv5.setImageResource(R.drawable.check_on);
					break;
				case R.id.linear_6:
					
					item_flag = 6;
					iv1.setImageResource(R.drawable.check_off);
					iv3.setImageResource(R.drawable.check_off);
					iv4.setImageResource(R.drawable.check_off);
					iv2.setImageResource(R.drawable.check_off);
					iv5.setImageResource(R.drawable.check_off);
					iv6.setImageResource(R.drawable.check_on);
					break;
				}
			}

			
		};
		
        window.findViewById(R.id.linear_1).setOnClickListener(lis);
        window.findViewById(R.id.linear_2).setOnClickListener(lis);
        window.findViewById(R.id.linear_3).setOnClickListener(lis);
        window.findViewById(R.id.linear_4).setOnClickListener(lis);
        window.findViewById(R.id.linear_5).setOnClickListener(lis);
        window.findViewById(R.id.linear_6).setOnClickListener(lis);

		btn_send.setOnClickListener(new View.OnClickListener() {
			// Applies the choice: saves the mode, updates the label and switch, and sets the
			// matching SKUtility flag to 1 and the others to 0 for modes 1–5; mode 6 sets all five
			// to 0. flag becomes 2 only for mode 5, which keeps the block_4_change toggle in step.
			@Override
			public void onClick(View v) {
				// 先取消模式对话框
				dlg.cancel();
				helperBlock.UpdateBlockMode(item_flag);
				
          switch(item_flag){
			
			case 1:    // 标准模式
				              				
				block_title_0_text.setText( "标准模式");
				textOn.setImageResource(R.drawable.ic_switcher_off_bg);
				SKUtility.SetBlockSettingStandardModeFlag(SKBlockActivity.this, 1);
				SKUtility.SetBlockSettingBlackModeFlag(SKBlockActivity.this, 0);
				SKUtility.SetBlockSettingContactModeFlag(SKBlockActivity.this, 0);				
				SKUtility.SetBlockSettingWhiteModeFlag(SKBlockActivity.this, 0);
				SKUtility.SetBlockSettingPersonalModeFlag(SKBlockActivity.this, 0);
				
				flag = 1;
				
				
				break;
			case 2:			// 仅拦截黑名单
				
				block_title_0_text.setText("仅拦截黑名单");
				textOn.setImageResource(R.drawable.ic_switcher_off_bg);
				SKUtility.SetBlockSettingBlackModeFlag(SKBlockActivity.this, 1);
                SKUtility.SetBlockSettingStandardModeFlag(SKBlockActivity.this, 0);
				SKUtility.SetBlockSettingContactModeFlag(SKBlockActivity.this, 0);				
				SKUtility.SetBlockSettingWhiteModeFlag(SKBlockActivity.this, 0);
				SKUtility.SetBlockSettingPersonalModeFlag(SKBlockActivity.this, 0);
				
				flag = 1;
				
				
				break;
			case 3:	//仅接受通讯录
				
				block_title_0_text.setText("仅接受通讯录");
				textOn.setImageResource(R.drawable.ic_switcher_off_bg);
				SKUtility.SetBlockSettingContactModeFlag(SKBlockActivity.this, 1);
				SKUtility.SetBlockSettingStandardModeFlag(SKBlockActivity.this, 0);
				SKUtility.SetBlockSettingBlackModeFlag(SKBlockActivity.this, 0);				
				SKUtility.SetBlockSettingWhiteModeFlag(SKBlockActivity.this, 0);
				SKUtility.SetBlockSettingPersonalModeFlag(SKBlockActivity.this, 0);
				
				flag = 1;
				
				break;
			case 4 :// 仅接受白名单
				
				block_title_0_text.setText("仅接受白名单");
				textOn.setImageResource(R.drawable.ic_switcher_off_bg);
				flag = 1;
				SKUtility.SetBlockSettingWhiteModeFlag(SKBlockActivity.this, 1);
				SKUtility.SetBlockSettingStandardModeFlag(SKBlockActivity.this, 0);
				SKUtility.SetBlockSettingBlackModeFlag(SKBlockActivity.this, 0);
				SKUtility.SetBlockSettingContactModeFlag(SKBlockActivity.this, 0);
				SKUtility.SetBlockSettingPersonalModeFlag(SKBlockActivity.this, 0);
				
				break;
			case 5:	// 个性拦截
				
				block_title_0_text.setText("个性拦截");
				textOn.setImageResource(R.drawable.ic_switcher_on_bg);
				flag = 2;
				
				SKUtility.SetBlockSettingPersonalModeFlag(SKBlockActivity.this, 1);
				SKUtility.SetBlockSettingStandardModeFlag(SKBlockActivity.this, 0);
				SKUtility.SetBlockSettingBlackModeFlag(SKBlockActivity.this, 0);
				SKUtility.SetBlockSettingContactModeFlag(SKBlockActivity.this, 0);
				SKUtility.SetBlockSettingWhiteModeFlag(SKBlockActivity.this, 0);
				
				break;
			case 6:	// 全部拦截
				
				block_title_0_text.setText("全部拦截");
				textOn.setImageResource(R.drawable.ic_switcher_off_bg);
				flag = 1;
				SKUtility.SetBlockSettingPersonalModeFlag(SKBlockActivity.this, 0);
				SKUtility.SetBlockSettingStandardModeFlag(SKBlockActivity.this, 0);
				SKUtility.SetBlockSettingBlackModeFlag(SKBlockActivity.this, 0);
				SKUtility.SetBlockSettingContactModeFlag(SKBlockActivity.this, 0);
				SKUtility.SetBlockSettingWhiteModeFlag(SKBlockActivity.this, 0);
				
				break;
			
			}
		}
		});

	}
	
	/**
	 * Same picker as showDialog1, but inflated into a builder dialog. Closing it without the
	 * button leaves the stored mode unchanged, because only item_flag has moved.
	 */
	private void showDialog() {
		// 创建View对象  布局文件
		
		View view = LayoutInflater.from(this).inflate(
                R.layout.block_one_key_change_activity, null);
		// 初始化布局
		iv1 = (ImageView) view.findViewById(R.id.img_1);
		iv2 = (ImageView) view.findViewById(R.id.img_2);
		iv3 = (ImageView) view.findViewById(R.id.img_3);
		iv4 = (ImageView) view.findViewById(R.id.img_4);
		iv5 = (ImageView) view.findViewById(R.id.img_5);
		iv6 = (ImageView) view.findViewById(R.id.img_6);

		
		// Ticks the saved mode so the dialog reflects the current setting.
		item_flag = helperBlock.GetBlockMode();
		switch(item_flag){
		case 1:iv1.setImageResource(R.drawable.check_on);
		    break;
		case 2:iv2.setImageResource(R.drawable.check_on);
	    break;
		case 3:iv3.setImageResource(R.drawable.check_on);
	    break;
		case 4:iv4.setImageResource(R.drawable.check_on);
	    break;
		case 5:iv5.setImageResource(R.drawable.check_on);
	    break;
		case 6:iv6.setImageResource(R.drawable.check_on);
		    break;
		}
		
		
		// 可以根据不同的View的Onclick事件来处理 ,
		View.OnClickListener lis = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.linear_1:

					item_flag = 1;
					iv2.setImageResource(R.drawable.check_off);
					iv3.setImageResource(R.drawable.check_off);
					iv4.setImageResource(R.drawable.check_off);
					iv5.setImageResource(R.drawable.check_off);
					iv6.setImageResource(R.drawable.check_off);
					iv1.setImageResource(R.drawable.check_on);
					break;
				case R.id.linear_2:

					item_flag = 2;
					iv1.setImageResource(R.drawable.check_off);
					iv3.setImageResource(R.drawable.check_off);
					iv4.setImageResource(R.drawable.check_off);
					iv5.setImageResource(R.drawable.check_off);
					iv6.setImageResource(R.drawable.check_off);
					iv2.setImageResource(R.drawable.check_on);
					break;
					case R.id.linear_3:

					item_flag = 3;
					iv1.setImageResource(R.drawable.check_off);
					iv2.setImageResource(R.drawable.check_off);
					iv4.setImageResource(R.drawable.check_off);
					iv5.setImageResource(R.drawable.check_off);
					iv6.setImageResource(R.drawable.check_off);
					iv3.setImageResource(R.drawable.check_on);
					break;
					case R.id.linear_4:

					item_flag = 4;
					iv1.setImageResource(R.drawable.check_off);
					iv3.setImageResource(R.drawable.check_off);
					iv2.setImageResource(R.drawable.check_off);
					iv5.setImageResource(R.drawable.check_off);
					iv6.setImageResource(R.drawable.check_off);
					iv4.setImageResource(R.drawable.check_on);
					break;
				case R.id.linear_5:

					item_flag = 5;
					iv1.setImageResource(R.drawable.check_off);
					iv3.setImageResource(R.drawable.check_off);
					iv4.setImageResource(R.drawable.check_off);
					iv2.setImageResource(R.drawable.check_off);
					iv6.setImageResource(R.drawable.check_off);
					iv5.setImageResource(R.drawable.check_on);
					break;
				case R.id.linear_6:

					item_flag = 6;
					iv1.setImageResource(R.drawable.check_off);
					iv3.setImageResource(R.drawable.check_off);
					iv4.setImageResource(R.drawable.check_off);
					iv2.setImageResource(R.drawable.check_off);
					iv5.setImageResource(R.drawable.check_off);
					iv6.setImageResource(R.drawable.check_on);
					break;
				}
			}
			
		};
		
        view.findViewById(R.id.linear_1).setOnClickListener(lis);
        view.findViewById(R.id.linear_2).setOnClickListener(lis);
        view.findViewById(R.id.linear_3).setOnClickListener(lis);
        view.findViewById(R.id.linear_4).setOnClickListener(lis);
        view.findViewById(R.id.linear_5).setOnClickListener(lis);
        view.findViewById(R.id.linear_6).setOnClickListener(lis);
		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Confirms the choice: saves item_flag as the mode and then brings the label, switch, flag
        // and SKUtility's five mode flags into line with it.
        builder.setView(view).setPositiveButton("开始启用",  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	// 点击开始启用模式，先取消模式对话框
                	 dialog.cancel();
                	 helperBlock.UpdateBlockMode(item_flag);
                	// 根据模式switch设置UI
                	switch(item_flag){
        				
        				case 1:     // 标准模式
                          
        					block_title_0_text.setText("标准模式");
        					textOn.setImageResource(R.drawable.ic_switcher_off_bg);
        					SKUtility.SetBlockSettingStandardModeFlag(SKBlockActivity.this, 1);
        					SKUtility.SetBlockSettingBlackModeFlag(SKBlockActivity.this, 0);
        					SKUtility.SetBlockSettingContactModeFlag(SKBlockActivity.this, 0);				
        					SKUtility.SetBlockSettingWhiteModeFlag(SKBlockActivity.this, 0);
        					SKUtility.SetBlockSettingPersonalModeFlag(SKBlockActivity.this, 0);
        					
        					flag = 1;
        					
        					break;
        				case 2:			// 仅拦截黑名单
        					block_title_0_text.setText("仅拦截黑名单");
        					textOn.setImageResource(R.drawable.ic_switcher_off_bg);
        					SKUtility.SetBlockSettingBlackModeFlag(SKBlockActivity.this, 1);
        	                SKUtility.SetBlockSettingStandardModeFlag(SKBlockActivity.this, 0);
        					SKUtility.SetBlockSettingContactModeFlag(SKBlockActivity.this, 0);				
        					SKUtility.SetBlockSettingWhiteModeFlag(SKBlockActivity.this, 0);
        					SKUtility.SetBlockSettingPersonalModeFlag(SKBlockActivity.this, 0);
        					
        					flag = 1;
        					
        					break;
        				case 3:	//仅接受通讯录
        					block_title_0_text.setText("仅接受通讯录");
        					textOn.setImageResource(R.drawable.ic_switcher_off_bg);
        					
        					SKUtility.SetBlockSettingContactModeFlag(SKBlockActivity.this, 1);
        					SKUtility.SetBlockSettingStandardModeFlag(SKBlockActivity.this, 0);
        					SKUtility.SetBlockSettingBlackModeFlag(SKBlockActivity.this, 0);				
        					SKUtility.SetBlockSettingWhiteModeFlag(SKBlockActivity.this, 0);
        					SKUtility.SetBlockSettingPersonalModeFlag(SKBlockActivity.this, 0);
        					
        					flag = 1;
        					
        					break;
        				case 4 :// 仅接受白名单
        					
        					block_title_0_text.setText("仅接受白名单");
        					textOn.setImageResource(R.drawable.ic_switcher_off_bg);
        					flag = 1;
        					SKUtility.SetBlockSettingWhiteModeFlag(SKBlockActivity.this, 1);
        					SKUtility.SetBlockSettingStandardModeFlag(SKBlockActivity.this, 0);
        					SKUtility.SetBlockSettingBlackModeFlag(SKBlockActivity.this, 0);
        					SKUtility.SetBlockSettingContactModeFlag(SKBlockActivity.this, 0);
        					SKUtility.SetBlockSettingPersonalModeFlag(SKBlockActivity.this, 0);
        					
        					break;
        				case 5:	// 个性拦截
        					
        					block_title_0_text.setText("个性拦截");
        					textOn.setImageResource(R.drawable.ic_switcher_on_bg);
        					flag = 2;
        					
        					SKUtility.SetBlockSettingPersonalModeFlag(SKBlockActivity.this, 1);
        					SKUtility.SetBlockSettingStandardModeFlag(SKBlockActivity.this, 0);
        					SKUtility.SetBlockSettingBlackModeFlag(SKBlockActivity.this, 0);
        					SKUtility.SetBlockSettingContactModeFlag(SKBlockActivity.this, 0);
        					SKUtility.SetBlockSettingWhiteModeFlag(SKBlockActivity.this, 0);
        					
        					break;
        				case 6:	// 全部拦截
        					block_title_0_text.setText("全部拦截");
        					textOn.setImageResource(R.drawable.ic_switcher_off_bg);
        					flag = 1;
        					SKUtility.SetBlockSettingPersonalModeFlag(SKBlockActivity.this, 0);
        					SKUtility.SetBlockSettingStandardModeFlag(SKBlockActivity.this, 0);
        					SKUtility.SetBlockSettingBlackModeFlag(SKBlockActivity.this, 0);
        					SKUtility.SetBlockSettingContactModeFlag(SKBlockActivity.this, 0);
        					SKUtility.SetBlockSettingWhiteModeFlag(SKBlockActivity.this, 0);
        					
        					break;
        				
        				}
                        
                    }
                }).show();

	}
	
	/**
	 * Offers two resets: the positive button clears everything, and the negative one opens the
	 * per-item choice in resetToPersonal.
	 */
	private void resetTostandard() {
		TextView content=new TextView(this);
		content.setText("此操作会清除您对手机控骚扰拦截功能之前的所有操作。\n包括：黑白名单、关键字、定时拦截等设置。\n如不全部初始化，请选择个性初始化，进行一键初始化设置。");
		
		
		new AlertDialog.Builder(this).setTitle("一键初始化").setView(content)
			.setPositiveButton("全部初始化", new  DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					// Clears eight stored categories in turn; none of them is restored afterwards.
					helperBlock.DeleteBlockAreaAll();
	                helperBlock.DeleteBlockBlackAll();
	                helperBlock.DeleteBlockKeywordsAll();
	                helperBlock.DeleteBlockNumberHeadAll();
	                helperBlock.DeleteBlockNumberSpec();
	                helperBlock.DeleteBlockPersonalModeAll();
	                helperBlock.DeleteBlockTimerAll();
	                helperBlock.DeleteBlockWhiteAll();
	                //全部重置设置
	                Intent intent = new Intent(SKBlockActivity.this,MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					dialog.cancel();
					finish();
					
				}
			
			}

		).setNegativeButton("个性初始化", 
				new  DialogInterface.OnClickListener()  {		
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.cancel();
					// 个性初始化
					resetToPersonal();
					
				}
			
			}
		).show();
	}
	
	/**
	 * The multi-choice list is bound to mucheck, and ticks are written into it at once, so they
	 * stay even if this dialog is dismissed without confirming.
	 */
	private void resetToPersonal() {
		new AlertDialog.Builder(this).setTitle("一键初始化").setMultiChoiceItems(muitems,mucheck,new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which, boolean isChecked) {						
							mucheck[which] = isChecked;					
					}
				}
		).setPositiveButton("个性初始化",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					// Each ticked index runs one delete: 0 black list, 1 white list, 2 keywords, 3
					// timer; unticked items are left alone.
					for(int i=0;i<mucheck.length;i++){
						
						if(mucheck[i]&&i==0){
							helperBlock.DeleteBlockBlackAll();	
						}						
						if(mucheck[i]&&i==1){
							helperBlock.DeleteBlockWhiteAll();
						}
						if(mucheck[i]&&i==2){
							helperBlock.DeleteBlockKeywordsAll();
						}
						if(mucheck[i]&&i==3){
							helperBlock.DeleteBlockTimerAll();
						}
					}
					//个性初始化设置
	                Intent intent = new Intent(SKBlockActivity.this,MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					dialog.cancel();
					finish();
					
				}

			}
		).show();
	}
	
}
