/*
 * Runs a lock settings screen with six on/off switch images and matching text rows, and a side
 * menu that slides in from the left. On creation it reads each lock type's stored switch state
 * from SKDBHelper into static SKSettingData fields, then sets each switch image from those fields.
 * Clicks on rows and switches go through ButtonOnOperation or OpenDialogSafelockMenu, which start
 * another lock activity and usually finish this one. Touches feed a GestureDetector, and list
 * drags come back through MyListView callbacks; both move the two panels with doScrolling.
 * Releasing or tapping starts AsynMove, which steps the margins until the menu is fully open or
 * closed. Sliding relies on MAX_WIDTH, which stays 0 until the first pre-draw pass measures the
 * menu.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltara.sjkpush.SKAppInfo;
import com.beltara.sjkpush.SKSettingData;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;
import com.umeng.fb.UMFeedbackService;

import java.util.ArrayList;

public class SKSafelockActivity extends Activity implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener, AdapterView.OnItemClickListener, MyListView.MyListViewFling{
	private GestureDetector mGestureDetector;
	private LinearLayout layout_right;
	private LinearLayout layout_left;
	private ImageButton iv_set;
	/**
	 * Running sum of horizontal scroll distance for the current gesture; onDown resets it to 0 and
	 * doScrolling adds to it.
	 */
	private float mScrollX;
	private MyListView lv_set;
	/**
	 * Guards the pre-draw listener so the panel sizes are measured and applied only on its first
	 * call.
	 */
	private boolean hasMeasured = false;
	/**
	 * Slide distance in pixels, taken from layout_right's width; while it is 0, AsynMove computes
	 * zero steps and does not move anything.
	 */
	private int MAX_WIDTH = 0;
	private int window_width;
	private ImageView image_view_1;
	private ImageView image_view_2;
	private ImageView image_view_3;
	private ImageView image_view_4;
	private ImageView image_view_5;
	private ImageView image_view_6;
	/**
	 * Set by doScrolling while a drag is under way; a release only starts the snap animation while
	 * this is true, and onDown or reaching either end clears it.
	 */
	private boolean isScrolling = false;
	private String TAG = "123";
	private Cursor mDataCursor;
	/**
	 * 移动的速度
	 */
	private static final int SPEED = 30;
	/**
	 * Milliseconds AsynMove sleeps between steps; for example, with SPEED 30 and MAX_WIDTH 300 the
	 * slide takes 10 steps.
	 */
	private static final int sleep_time = 5;
	private ImageButton btnBack;
	private ImageButton btnShare;
	/**
	 * Filled by onClick for the account switch just before OpenDialogSafelockMenu(3), which sends
	 * it as the "lock_flag" extra.
	 */
	private int lockFlag1;
	/**
	 * Last view passed to onTouch, so onSingleTapUp can tell whether the tap landed on iv_set or
	 * layout_left.
	 */
	private View view = null;
	/**
	 * Side menu entries; the order must match the position cases in onItemClick.
	 */
	private String[] title = { "屏幕截图", "推荐好友", "手机控设置", "意见反馈", "在线更新", "帮助信息", "关于我们" };
	private ArrayList<SKAppInfo> list = new ArrayList<SKAppInfo>();
	private SKDBHelper helper;
	
	private TextView linear_item_1,linear_item_2,linear_item_3,linear_item_4,linear_item_5,linear_item_6;
	private TextView dialog_text;
    private LinearLayout linear_item_7;
    
	
	/**
	 * Binds the sliding panels and the menu list, then routes touches from both panels and the
	 * toggle button into onTouch.
	 */
	void InitView() {
		layout_left = (LinearLayout) findViewById(R.id.layout_left);
		layout_right = (LinearLayout) findViewById(R.id.layout_right);
		iv_set = (ImageButton) findViewById(R.id.btn_back);
		lv_set = (MyListView) findViewById(R.id.lv_set);
		lv_set.setAdapter(new ArrayAdapter<String>(this, R.layout.item, R.id.tv_item, title));
		lv_set.setOnItemClickListener(this);
		lv_set.setMyListViewFling(this);
		layout_right.setOnTouchListener(this);
		layout_left.setOnTouchListener(this);
		iv_set.setOnTouchListener(this);
		// The activity itself is the gesture listener, so onDown, onScroll and onSingleTapUp below
		// receive every event that onTouch forwards.
		mGestureDetector = new GestureDetector(this);
		// With long press off, a finger held still and then moved still produces scroll events
		// instead of being taken as a long press.
		mGestureDetector.setIsLongpressEnabled(false);
		
		// Sizes are not known yet in onCreate, so measuring is put off to a pre-draw listener.
		getMAX_WIDTH();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safelock_activity);
		
		InitView();
		
		// Same view id as iv_set, so the back button has both a touch listener (the tap toggles
		// the menu) and a click listener; onClick has no case for it and falls to default.
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnShare = (ImageButton) findViewById(R.id.btn_share);
		
		linear_item_1 = (TextView) findViewById(R.id.ll_safelock_item_1);
		linear_item_2 = (TextView) findViewById(R.id.ll_safelock_item_2);
		linear_item_3 = (TextView) findViewById(R.id.ll_safelock_item_3);
		linear_item_4 = (TextView) findViewById(R.id.ll_safelock_item_4);
		linear_item_5 = (TextView) findViewById(R.id.ll_safelock_item_5);
		linear_item_6 = (TextView) findViewById(R.id.ll_safelock_item_6);
		
		linear_item_7 = (LinearLayout) findViewById(R.id.ll_safelock_item_7);
        
		image_view_1 = (ImageView)findViewById(R.id.imageView_safelock1);
		image_view_2 = (ImageView)findViewById(R.id.imageView_safelock2);
		image_view_3 = (ImageView)findViewById(R.id.imageView_safelock3);
		image_view_4 = (ImageView)findViewById(R.id.imageView_safelock4);
		image_view_5 = (ImageView)findViewById(R.id.imageView_safelock5);
		image_view_6 = (ImageView)findViewById(R.id.imageView_safelock6);
		
		// Kept as a field because the click handlers look up lock flags through it later.
		helper = new SKDBHelper(this);
        mDataCursor = helper.SelectSafelockListRecordEnable();
		
        image_view_1.setOnClickListener(this);
		image_view_2.setOnClickListener(this);
		image_view_3.setOnClickListener(this);
		image_view_4.setOnClickListener(this);
		image_view_5.setOnClickListener(this);
		image_view_6.setOnClickListener(this);
		
		// When the name flag is null the concatenation gives a "null" prefix, so the whole row
		// container is hidden instead.
		linear_item_5.setText(SKUtility.GetTextAppNameFlag(this)+"加密");
		if (SKUtility.GetTextAppNameFlag(this)==null) {
			findViewById(R.id.ll_safelock_item_5_vis).setVisibility(View.GONE);
		}
		
		// Share button is hidden but still wired, so it works again if it is made visible.
		btnShare.setVisibility(View.INVISIBLE);
		btnShare.setOnClickListener(this);
		
		btnBack.setOnClickListener(this);
		linear_item_1.setOnClickListener(this);
		linear_item_2.setOnClickListener(this);
		linear_item_3.setOnClickListener(this);
		linear_item_4.setOnClickListener(this);
		linear_item_5.setOnClickListener(this);
		linear_item_6.setOnClickListener(this);
		linear_item_7.setOnClickListener(this);
		// Must run after the image views are found, because it sets their switch images.
		InitSwitchValue();
		System.out.println();
		
		SKUtility.AddGlobalActivity(this);
	}
	
	/**
	 * Reads one row per lock type (0 to 5) and takes column 1 as that switch's state, defaulting
	 * to 0 when no row comes back for the count-checked types, then refreshes all six images.
	 */
	private void InitSwitchValue() {
		SKDBHelper mDataBase = null;
		mDataBase = new SKDBHelper(this);
		Cursor mDataCursor = mDataBase.SelectSafelockListRecordByType(0);
		if (mDataCursor!=null&&mDataCursor.getCount()>0) {
			Log.d("T","SelectSafelockListRecord:"+mDataCursor.getCount());
			mDataCursor.moveToFirst();
			// Column 1 holds the switch state; only 0 and 1 change the image in the
			// Set...FlagImage methods, and any other value leaves the current image.
			SKSettingData.SWITCH_LOCK_ACCOUNT = mDataCursor.getInt(1);
		} else {
			SKSettingData.SWITCH_LOCK_ACCOUNT = 0;
		}
		mDataCursor.close();
		
		// A second helper instance serves the remaining five queries and is closed once all
		// cursors are closed.
		mDataBase = new SKDBHelper(this);
		mDataCursor = mDataBase.SelectSafelockListRecord(1);
		if (mDataCursor!=null){
			mDataCursor.moveToFirst();
			SKSettingData.SWITCH_LOCK_INBOX = mDataCursor.getInt(1);
		} else {
			SKSettingData.SWITCH_LOCK_INBOX = 0;
		}
		mDataCursor.close();
		mDataCursor = mDataBase.SelectSafelockListRecord(2);
		if (mDataCursor!=null){
			mDataCursor.moveToFirst();
			SKSettingData.SWITCH_LOCK_CONTRACT = mDataCursor.getInt(1);
		} else {
			SKSettingData.SWITCH_LOCK_CONTRACT = 0;
		}
		mDataCursor.close();
		mDataCursor = mDataBase.SelectSafelockListRecord(3);
		if (mDataCursor!=null){
			mDataCursor.moveToFirst();
			SKSettingData.SWITCH_LOCK_PHOTO = mDataCursor.getInt(1);
		} else {
			SKSettingData.SWITCH_LOCK_PHOTO = 0;
		}
		mDataCursor.close();
		mDataCursor = mDataBase.SelectSafelockListRecordByType(4);
		if (mDataCursor!=null&&mDataCursor.getCount()>0) {
			mDataCursor.moveToFirst();
			SKSettingData.SWITCH_LOCK_SOFTWARE = mDataCursor.getInt(1);
		} else {
			SKSettingData.SWITCH_LOCK_SOFTWARE = 0;
		}
		mDataCursor.close();
		mDataCursor = mDataBase.SelectSafelockListRecordByType(5);
		if (mDataCursor!=null&&mDataCursor.getCount()>0) {
			mDataCursor.moveToFirst();
			SKSettingData.SWITCH_LOCK_NOTE = mDataCursor.getInt(1);
		} else {
			SKSettingData.SWITCH_LOCK_NOTE = 0;
		}
		mDataCursor.close();
		mDataBase.close();
		
		// The note state drives image_view_5 and the software state drives image_view_6, matching
		// the order of the click cases.
		SetLockAccountFlagImage();
		SetLockInboxFlagImage();
		SetLockContractFlagImage();
		SetLockPhotoFlagImage();
		SetLockSoftwareFlagImage();
		SetLockNoteFlagImage();
	}
	
	/**
	 * Shows the off picture for 0 and the on picture for 1; any other value leaves the image
	 * unchanged. The five methods below follow the same rule for their own switch.
	 */
	private void SetLockAccountFlagImage() {
		if (SKSettingData.SWITCH_LOCK_ACCOUNT == 0) {
			image_view_1.setImageResource(R.drawable.ic_switcher_off_bg);
		} else if (SKSettingData.SWITCH_LOCK_ACCOUNT == 1) {
			image_view_1.setImageResource(R.drawable.ic_switcher_on_bg);
		}
	}
	
	private void SetLockInboxFlagImage() {
		if (SKSettingData.SWITCH_LOCK_INBOX == 0) {
			image_view_2.setImageResource(R.drawable.ic_switcher_off_bg);
		} else if(SKSettingData.SWITCH_LOCK_INBOX==1){
			image_view_2.setImageResource(R.drawable.ic_switcher_on_bg);
		}
	}
	
	private void SetLockContractFlagImage() {
		if (SKSettingData.SWITCH_LOCK_CONTRACT == 0) {
			image_view_3.setImageResource(R.drawable.ic_switcher_off_bg);
		} else if(SKSettingData.SWITCH_LOCK_CONTRACT==1){
			image_view_3.setImageResource(R.drawable.ic_switcher_on_bg);
		}
	}
	
	private void SetLockPhotoFlagImage() {
		if (SKSettingData.SWITCH_LOCK_PHOTO == 0) {
			image_view_4.setImageResource(R.drawable.ic_switcher_off_bg);
		} else if(SKSettingData.SWITCH_LOCK_PHOTO==1){
			image_view_4.setImageResource(R.drawable.ic_switcher_on_bg);
		}
	}
	
	private void SetLockSoftwareFlagImage() {
		if (SKSettingData.SWITCH_LOCK_SOFTWARE == 0) {
			image_view_6.setImageResource(R.drawable.ic_switcher_off_bg);
		} else if(SKSettingData.SWITCH_LOCK_SOFTWARE==1){
			image_view_6.setImageResource(R.drawable.ic_switcher_on_bg);
		}
	}
	
	private void SetLockNoteFlagImage() {
		if (SKSettingData.SWITCH_LOCK_NOTE == 0) {
			image_view_5.setImageResource(R.drawable.ic_switcher_off_bg);
		} else if(SKSettingData.SWITCH_LOCK_NOTE==1){
			image_view_5.setImageResource(R.drawable.ic_switcher_on_bg);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 skips auto-repeated back key events while the key is held.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) layout_left
					.getLayoutParams();
			// If the menu is open at all (leftMargin above 0), back slides it closed and is
			// consumed; otherwise the default handling runs.
			if (layoutparams.leftMargin > 0)
				new AsynMove().execute(-SPEED);
			else{
				return super.onKeyDown(keyCode, event);
			}
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_safelock_item_1:
			if (SKSettingData.SWITCH_LOCK_ACCOUNT==1) {
				OpenDialogSafelockMenu(1);
			} else {
				OpenDialogSafelockMenu(0);
			}
			break;
		case R.id.imageView_safelock1: // 账户安全锁开关
			if (SKSettingData.SWITCH_LOCK_ACCOUNT==1) {
				// lockFlag1 has to be set before OpenDialogSafelockMenu(3), which reads it.
				lockFlag1 = helper.getTypeByPackageName("com.android.account");
				OpenDialogSafelockMenu(3);
			} else {
				OpenDialogSafelockMenu(0);
			}
			break;
		case R.id.ll_safelock_item_2:
			if (SKSettingData.SWITCH_LOCK_INBOX==1) {
				ButtonOnOperation(1, 0);
			} else {
				ButtonOnOperation(1, 1);
			}
			break;
		case R.id.imageView_safelock2: // 信箱安全锁开关
			if (SKSettingData.SWITCH_LOCK_INBOX==1) {
				ButtonOnOperation(1, 3);
			} else {
				ButtonOnOperation(1, 1);
			}
			break;
		case R.id.ll_safelock_item_3:
			if (SKSettingData.SWITCH_LOCK_CONTRACT==1) {
				ButtonOnOperation(2, 0);
			} else {
				ButtonOnOperation(2, 1);
			}
			break;
		case R.id.imageView_safelock3: // 联系人安全锁开关
			if (SKSettingData.SWITCH_LOCK_CONTRACT==1) {
				ButtonOnOperation(2, 3);
			} else {
				ButtonOnOperation(2, 1);
			}
			break;
		case R.id.ll_safelock_item_4:
			if (SKSettingData.SWITCH_LOCK_PHOTO==1) {
				ButtonOnOperation(3, 0);
			} else {
				ButtonOnOperation(3, 1);
			}
			break;
		case R.id.imageView_safelock4: // 相册安全锁开关
			if (SKSettingData.SWITCH_LOCK_PHOTO==1) {
				ButtonOnOperation(3, 3);
			} else {
				ButtonOnOperation(3, 1);
			}
			break;
		case R.id.ll_safelock_item_5:
			if (SKSettingData.SWITCH_LOCK_NOTE==1) {
				ButtonOnOperation(4, 0);
			} else {
				ButtonOnOperation(4, 1);
			}
			break;
		case R.id.imageView_safelock5: // 便签安全锁开关
			if (SKSettingData.SWITCH_LOCK_NOTE==1) {
			    ButtonOnOperation(4, 3);
			} else {
				ButtonOnOperation(4, 1);
			}
			break;
		case R.id.ll_safelock_item_6:
			if (SKSettingData.SWITCH_LOCK_SOFTWARE==1) {
				ButtonOnOperation(5, 0);
			} else {
				ButtonOnOperation(5, 1);
			}
			break;
		case R.id.imageView_safelock6: // 软件安全锁开关
			if (SKSettingData.SWITCH_LOCK_SOFTWARE==1) {
				ButtonOnOperation(5, 3);
			} else {
				ButtonOnOperation(5, 1);
			}
			break;
		// Opens lock settings without finishing, so back returns to this screen.
		case R.id.ll_safelock_item_7: // 安全锁设置
			Intent new_activity0 = new Intent();
			new_activity0.putExtra("tab_index", 0);
			new_activity0.setClass(this, SKSafelockSettingActivity.class);
			startActivity(new_activity0);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.btn_share:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");// 选择分享后的短信的显示主题
			shareIntent.putExtra(Intent.EXTRA_TEXT, "亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://app.example/d/cdown.php");
			startActivity(Intent.createChooser(shareIntent, getTitle()));
			break;
		default:
			break;
		}
	}
	
	// 按类型（账户、信箱、联系人、相册、便签、软件）跳转到对应的安全锁页面
	private void ButtonOnOperation(int type, int first) {
		// Selects the target by first: 1 opens first-time setup, 0 opens the tab screen, any other
		// value opens password cancelling with a lock flag from the helper. Each case adds
		// tab_index equal to the type and finishes this activity.
		switch (type) {
		case 0:
			Intent new_activity0 = new Intent();
			new_activity0.putExtra("tab_index", 0);
			if (first == 1) { // 第一次进入安全锁
				new_activity0.setClass(this, SKSafelockLockFirstActivity.class);
			} else if(first ==0) {
				new_activity0.setClass(this, SKSafelockLockTabActivity.class);
			} else {
				int lockFlag = helper.getTypeByPackageName("com.android.account");
				new_activity0.putExtra("lockFlag", lockFlag);
				new_activity0.setClass(this, SKSafelockLockCancelPasswordActivity.class);
			}
			startActivity(new_activity0);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		case 1:
			Intent new_activity1 = new Intent();
			new_activity1.putExtra("tab_index", 1);
			if (first == 1) { // 第一次进入安全锁
				new_activity1.setClass(this, SKSafelockLockFirstActivity.class);
			} else if(first == 0) {
				new_activity1.setClass(this, SKSafelockLockTabActivity.class);
			} else {
				int lockFlag1 = helper.getTypeByPackageName("com.android.mms");
				new_activity1.putExtra("lock_flag", lockFlag1);
				new_activity1.putExtra("tab_first", first);
				new_activity1.setClass(this, SKSafelockLockCancelPasswordActivity.class);
			}
			startActivity(new_activity1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		case 2:
			Intent new_activity2 = new Intent();
			new_activity2.putExtra("tab_index", 2);
			if (first == 1) { // 第一次进入安全锁
				new_activity2.setClass(this, SKSafelockLockFirstActivity.class);
			} else if(first == 0) {
				new_activity2.setClass(this, SKSafelockLockTabActivity.class);
			} else {
				helper.getTypeByPackageName("com.android.contacts");
				helper.getTypeByPackageName("com.android.htccontacts");
				int lockFlag2 = helper.getTypeByPackageName("com.htc.android.mail");
				
				new_activity2.putExtra("lock_flag", lockFlag2);
				new_activity2.putExtra("tab_first", first);
				new_activity2.setClass(this, SKSafelockLockCancelPasswordActivity.class);
			}
			startActivity(new_activity2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		case 3:
			Intent new_activity3 = new Intent();
			new_activity3.putExtra("tab_index", 3);
			if (first == 1) { // 第一次进入安全锁
				new_activity3.setClass(this, SKSafelockLockFirstActivity.class);
			} else if(first == 0) {
				new_activity3.setClass(this, SKSafelockLockTabActivity.class);
			} else {
				helper.getTypeByPackageName("com.cooliris.media");
				helper.getTypeByPackageName("com.htc.album");
				int lockFlag = helper.getTypeByPackageName("com.miui.gallery");
				new_activity3.putExtra("tab_first", first);
				new_activity3.putExtra("lock_flag", lockFlag);
				new_activity3.setClass(this, SKSafelockLockCancelPasswordActivity.class);
			}
			startActivity(new_activity3);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		case 4:
			Intent new_activity4 = new Intent();
			new_activity4.putExtra("tab_index", 4);
			if (first == 1) { // 第一次进入安全锁
				new_activity4.setClass(this, SKSafelockLockFirstActivity.class);
			} else if(first == 0) {
				new_activity4.setClass(this, SKSafelockLockTabActivity.class);
			} else {
				// The note lock's package name comes from SKUtility, the same source whose display
				// name labels row 5.
				int lockFlag = helper.getTypeByPackageName(SKUtility.GetTextPackageNameFlag(this));
				new_activity4.putExtra("lock_flag", lockFlag);
				new_activity4.putExtra("tab_first", first);
				new_activity4.setClass(this, SKSafelockLockCancelPasswordActivity.class);
			}
			startActivity(new_activity4);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		case 5: // 应用软件
			Intent new_activity5 = new Intent();
			new_activity5.putExtra("tab_index", 5);
			// Software always goes to its own activity for 0 and 1, so tab_first is the only thing
			// there that tells first entry from normal entry.
			new_activity5.putExtra("tab_first", first);
			if (first == 1 || first == 0) {
				new_activity5.setClass(this, SKSafelockSoftwareActivity.class);
			} else if(first == 3) {
				// For software the flag comes from getSafeLockAppLockType(4), not from a package
				// name lookup as in the other cases.
				int lockFlag = helper.getSafeLockAppLockType(4);
				new_activity5.putExtra("lock_flag", lockFlag);
				new_activity5.setClass(this, SKSafelockLockCancelPasswordActivity.class);
			}
			startActivity(new_activity5);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		view = v;
		// Action 1 is MotionEvent.ACTION_UP: on release after a drag, the panel snaps to the
		// nearer end. For example, with MAX_WIDTH 300 a margin of 140 is below 150, so it closes;
		// a margin of 160 opens.
		if (1 == event.getAction() && isScrolling) {
			RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) layout_left
					.getLayoutParams();
			Log.i(TAG, "Math.abs(layoutParams.rightMargin): " + Math.abs(layoutparams.rightMargin)
							+ "---MAX_WIDTH / 2: " + MAX_WIDTH / 2);
			Log.i(TAG, "isScrolling: " + isScrolling);
			if (layoutparams.leftMargin < MAX_WIDTH / 2)
				new AsynMove().execute(-SPEED);
			else
				new AsynMove().execute(SPEED);
		}
		// Every event still goes to the detector; because onDown returns true, the detector keeps
		// getting the rest of the gesture.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Maps the down point to a list row so that row shows as pressed while the finger is down.
		int pos = lv_set.pointToPosition((int) e.getX(), (int) e.getY());
		if (pos != AdapterView.INVALID_POSITION) {
			View v = lv_set.getChildAt(pos - lv_set.getFirstVisiblePosition());
			if (v != null)
				v.setPressed(true);
		}
		// A new gesture starts with no scroll distance and not scrolling, so a plain tap release
		// does not start the snap in onTouch.
		mScrollX = 0;
		isScrolling = false;
		return true;

	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		// A tap on the toggle opens a closed menu and scrolls the list back to its first row, or
		// closes a menu that is partly or fully open.
		if (view != null && view == iv_set) {
			RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) layout_left
					.getLayoutParams();
			if(layoutparams.leftMargin <= 0){
				new AsynMove().execute(SPEED);
				lv_set.setSelection(0);
			}
			else{
				new AsynMove().execute(-SPEED);
			}
		} else if (view != null && view == layout_left) {
			// A tap on the main panel only opens the menu when its margin is below 0.
			RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) layout_left.getLayoutParams();
			if (layoutparams.leftMargin < 0) {
				new AsynMove().execute(SPEED);
			}
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// The detector reports distanceX as the previous x minus the current x, so dragging right
		// gives a negative value that doScrolling turns into a larger margin.
		doScrolling(distanceX);
		// Returning false leaves the event unconsumed; the panels have already moved.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Flings are not handled here; the snap in onTouch on release ends the motion instead.
		return false;

	}

	/**
	 * Moves layout_left by the drag and keeps layout_right's margin at layout_left's margin minus
	 * MAX_WIDTH, so the menu's right edge follows the main panel. For example, with MAX_WIDTH 300
	 * a left margin of 100 gives the menu -200.
	 */
	void doScrolling(float distanceX) {
		isScrolling = true;
		mScrollX += distanceX;
		RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) layout_left.getLayoutParams();
		RelativeLayout.LayoutParams layoutparams_1 = (RelativeLayout.LayoutParams) layout_right
				.getLayoutParams();
		// The compound assignment casts the float result back to int, so fractions of a pixel are
		// cut off at each step.
		layoutparams.leftMargin -= distanceX;
		layoutparams_1.leftMargin = -(MAX_WIDTH - layoutparams.leftMargin);
		// At either end the margins are clamped and isScrolling is cleared, so releasing there
		// starts no snap animation.
		if(layoutparams.leftMargin >= MAX_WIDTH){
			isScrolling = false;
			layoutparams.leftMargin = MAX_WIDTH;
			layoutparams_1.leftMargin = 0;
		}else if(layoutparams.leftMargin <= 0){
			isScrolling = false;
			layoutparams.leftMargin = 0;
			layoutparams_1.leftMargin = -MAX_WIDTH;
		}
		layout_left.setLayoutParams(layoutparams);
		layout_right.setLayoutParams(layoutparams_1);
	}
	
	void getMAX_WIDTH() {
		// Pre-draw runs after layout, so the menu's measured width is already available here.
		ViewTreeObserver vto2 = layout_left.getViewTreeObserver();
		vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				// The listener stays registered, so this flag is what makes later frames skip the
				// resize.
				if (!hasMeasured) {
					window_width = getWindowManager().getDefaultDisplay().getWidth();
					MAX_WIDTH = layout_right.getWidth();
					RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) layout_left
							.getLayoutParams();
					ViewGroup.LayoutParams listview_Params = lv_set.getLayoutParams();
					// layout_left gets the full window width and a negative right margin of the
					// menu width, so it is not squeezed when pushed right but slides partly off
					// screen.
					layoutparams.width = window_width;
					layoutparams.rightMargin = -MAX_WIDTH;
					layout_left.setLayoutParams(layoutparams);
					// The list is given the menu's width so its rows fit the panel that slides in.
					listview_Params.width = MAX_WIDTH;
					lv_set.setLayoutParams(listview_Params);
					hasMeasured = true;
				}
				// Returning true lets the frame be drawn.
				return true;
			}
		});
	}

	@Override
	public void doFlingLeft(float distanceX) {
		doScrolling(distanceX);
	}

	@Override
	public void doFlingRight(float distanceX) {
		doScrolling(distanceX);
	}

	@Override
	public void doFlingOver(MotionEvent e) {
		// Same release snap as in onTouch, for gestures that MyListView handled.
		if (1 == e.getAction() && isScrolling) {
			RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) layout_left.getLayoutParams();
			if (layoutparams.leftMargin < MAX_WIDTH / 2)
				new AsynMove().execute(-SPEED);
			else
				new AsynMove().execute(SPEED);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) layout_left.getLayoutParams();
		// Rows react only when the menu is fully open; taps during a slide or while closed are
		// ignored.
		if (layoutparams.leftMargin == MAX_WIDTH) {
			Intent intent;
			switch (position) {
			case 0:
				intent = new Intent(this, SKMainMenuCaptureActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 1:
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/*");
				intent.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");// 选择分享后的短信的显示主题
				intent.putExtra(Intent.EXTRA_TEXT, "亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://app.example/d/cdown.php");
				startActivity(Intent.createChooser(intent, getTitle()));
				break;
			case 2:
				intent = new Intent(this, SKMainMenuSettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
	        case 3:
				// Opens the feedback screen from the library's feedback service.
				UMFeedbackService.openUmengFeedbackSDK(this); // 友盟用户反馈控件
				break;
			case 4:
				// The update entry only shows a notice dialog; no download or version check runs
				// here.
				OpenNoticeDialogMenu("最新版本手机控请随时关注官网下载www.app.example，感谢您的使用！", 0);
				break;
			case 5:
				intent = new Intent(this, SKMainMenuHelpActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 6:
				intent = new Intent(this, SKMainMenuAboutActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Puts the message in a 16sp TextView inside a dialog whose single button just dismisses it.
	 */
	private void  OpenNoticeDialogMenu(String string, int i){
		TextView tView1 = new TextView(this);
		tView1.setTextSize(16);
		tView1.setText(string);
		
		new AlertDialog.Builder(this).setTitle("温馨提示：").setIcon(R.drawable.alertlogo).setView(tView1)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	private void OpenDialogSafelockMenu(int type){
		// Kept final so the dialog's click listener below can read it.
		final int oper_type = type;
		Intent new_activity = new Intent();
		new_activity.putExtra("tab_index", 0);
		// Types 1 and 3 start their screen at once and finish; any other type first shows a notice
		// dialog, and its text is set only for type 0.
		if (oper_type == 1) { // 功能锁已转入
			new_activity.setClass(this, SKSafelockLockTabActivity.class);
			startActivity(new_activity);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
		} else if (oper_type == 3) {
			new_activity.putExtra("tab_first", oper_type);
			new_activity.putExtra("lock_flag", lockFlag1);
			new_activity.setClass(this, SKSafelockLockCancelPasswordActivity.class);
			startActivity(new_activity);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
		} else {
			String dialog_string ="";
			TextView tView = new TextView(this);
			
			if (type == 0) {
				dialog_string = "手机控安全锁功能为了保护您的账户安全，仅将您保存的重要信息储存在手机本地，不会上传于网络，并不会造成您的信息丢失，请您放心使用。操作时需谨慎小心，不要误删或外泄您的账户信息。如由此给您带来未知风险，与手机控无关。";
				tView.setText(dialog_string);
			}
			tView.setTextSize(16);
			
			new AlertDialog.Builder(this).setTitle("温馨提示：").setIcon(R.drawable.alertlogo).setView(tView)
					.setPositiveButton("继续", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent new_activity = new Intent();
							new_activity.putExtra("tab_index", 0);
							// In this branch oper_type is neither 1 nor 3, so for type 0
							// "continue" leads to first-time setup.
							if (oper_type == 1) { // 功能锁已转入
								new_activity.setClass(SKSafelockActivity.this, SKSafelockLockTabActivity.class);
							} else if (oper_type == 0) {
								new_activity.setClass(SKSafelockActivity.this, SKSafelockLockFirstActivity.class);
							}  else {
								new_activity.putExtra("tab_first", oper_type);
								new_activity.putExtra("lock_flag", lockFlag1);
								new_activity.setClass(SKSafelockActivity.this, SKSafelockLockCancelPasswordActivity.class);
							}
							startActivity(new_activity);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
	}
	
	/**
	 * Slides the panels in fixed steps: the background thread only counts steps and sleeps, and
	 * each published step changes the margins in onProgressUpdate on the UI thread. The sign of
	 * the single parameter gives the direction.
	 */
	class AsynMove extends AsyncTask<Integer, Integer, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			int times;
			// The step count is MAX_WIDTH divided by the speed, rounded up. For example, MAX_WIDTH
			// 310 and speed 30 leave a remainder of 10, so 11 steps run and the last one is
			// clamped at 310.
			if (MAX_WIDTH % Math.abs(params[0]) == 0)
				times = MAX_WIDTH / Math.abs(params[0]);
			else
				times = MAX_WIDTH / Math.abs(params[0]) + 1;
			// Each run takes enough steps to cross the full width; when it starts midway, the
			// clamps in onProgressUpdate turn the extra steps into no-ops.
			for (int i = 0; i < times; i++) {
				publishProgress(params[0]);
				try {
					Thread.sleep(sleep_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) layout_left.getLayoutParams();
			RelativeLayout.LayoutParams layoutparams_1 = (RelativeLayout.LayoutParams) layout_right
					.getLayoutParams();
			if (values[0] > 0) {
				// Clamps keep the main panel within 0 and MAX_WIDTH and the menu within -MAX_WIDTH
				// and 0, so overshooting steps stop at the end.
				layoutparams.leftMargin = Math.min(layoutparams.leftMargin + values[0], MAX_WIDTH);
				layoutparams_1.leftMargin = Math
						.min(layoutparams_1.leftMargin + values[0], 0);
				Log.v(TAG, "layout_left右" + layoutparams.leftMargin + ",layout_right右" + layoutparams_1.leftMargin);
			} else {
				layoutparams.leftMargin = Math.max(layoutparams.leftMargin + values[0], 0);
				layoutparams_1.leftMargin = Math.max(layoutparams_1.leftMargin + values[0], -MAX_WIDTH);
				Log.v(TAG, "layout_left左" + layoutparams.leftMargin + ",layout_right左" + layoutparams_1.leftMargin);
			}
			layout_left.setLayoutParams(layoutparams);
			layout_right.setLayoutParams(layoutparams_1);
		}

	}

}
