package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.beltara.sjkpush.SKMonitorService;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;
import com.mivotra.SKDBHelperBlock;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: six feature tiles, a memory cleanup button, a side menu that slides in
 * horizontally, and background startup work. It also listens to the orientation sensor while
 * resumed.
 */
public class SKMainActivity extends Activity implements View.OnClickListener, SensorEventListener {
	private LinearLayout mainbtn_1, mainbtn_2, mainbtn_3, mainbtn_4, mainbtn_5, mainbtn_6;
	private Button bottombtn_1, bottombtn_2, bottombtn_3, bottombtn_4;
	private ImageView btnLighting;
	private ImageButton btnMain;
	private TabHost mTabHost;
	private int turn_light_on = 0;
	private TextView textHint1, textHint3, textHint4;

	private List<SKSlideMenuInfo> list;

	private View mMenuView;
	private GridView mMenuGrid;
	private SKGridViewAdapter mGridViewAdapter;
	SKMenuItemData mMenuItemData1;
	private PopupWindow mPopupWindow;

	// sliding menu
	static boolean menuOut = false;
	MyHorizontalScrollView scrollView;
	View menu, app;
	Button btnAction;
	private SKSlideMenuListAdapter adapter;
	ListView listView;

	float currentDegree = 0f;
	float currentDegree_loading = 0f;
	int do_action = 0;
	int main_mem_radio = 0;
	int callCount = 0, smsCount = 0;
	String netmonitor = "";

	private SKDBHelperBlock block;

	private Thread clockThread, initThread;

	TextView textMemRadio, textOptRadio;

	// Sensor related
	SensorManager mSensorManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// sliding menu
		final LayoutInflater inflater = LayoutInflater.from(this);
		scrollView = (MyHorizontalScrollView) inflater.inflate(R.layout.horz_scroll_with_list_menu, null);
		menu = inflater.inflate(R.layout.horz_scroll_menu, null);
		app = inflater.inflate(R.layout.main, null);
		setContentView(app);

		listView = (ListView) menu.findViewById(R.id.list_slidemenu);

		// sliding menu adapter
		list = new ArrayList<SKSlideMenuInfo>();

		SKSlideMenuInfo tmpInfo = new SKSlideMenuInfo();
		tmpInfo.itemName = "返回首页";
		tmpInfo.itemIcon = getResources().getDrawable(R.drawable.icon_menu_home);
		list.add(tmpInfo);

		SKSlideMenuInfo tmpInfo1 = new SKSlideMenuInfo();
		tmpInfo1.itemName = "屏幕截图";
		tmpInfo1.itemIcon = getResources().getDrawable(R.drawable.icon_menu_screenshot);
		list.add(tmpInfo1);

		SKSlideMenuInfo tmpInfo2 = new SKSlideMenuInfo();
		tmpInfo2.itemName = "推荐好友";
		tmpInfo2.itemIcon = getResources().getDrawable(R.drawable.icon_menu_friends);
		list.add(tmpInfo2);

		SKSlideMenuInfo tmpInfo3 = new SKSlideMenuInfo();
		tmpInfo3.itemName = "手机控设置";
		tmpInfo3.itemIcon = getResources().getDrawable(R.drawable.icon_menu_setting);
		list.add(tmpInfo3);

		SKSlideMenuInfo tmpInfo4 = new SKSlideMenuInfo();
		tmpInfo4.itemName = "意见反馈";
		tmpInfo4.itemIcon = getResources().getDrawable(R.drawable.icon_menu_feedback);
		list.add(tmpInfo4);

		SKSlideMenuInfo tmpInfo5 = new SKSlideMenuInfo();
		tmpInfo5.itemName = "在线更新";
		tmpInfo5.itemIcon = getResources().getDrawable(R.drawable.icon_menu_update);
		list.add(tmpInfo5);

		SKSlideMenuInfo tmpInfo6 = new SKSlideMenuInfo();
		tmpInfo6.itemName = "帮助信息";
		tmpInfo6.itemIcon = getResources().getDrawable(R.drawable.icon_menu_help);
		list.add(tmpInfo6);

		SKSlideMenuInfo tmpInfo7 = new SKSlideMenuInfo();
		tmpInfo7.itemName = "关于我们";
		tmpInfo7.itemIcon = getResources().getDrawable(R.drawable.icon_menu_about);
		list.add(tmpInfo7);

		adapter = new SKSlideMenuListAdapter(list, this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions follow the order in which items were added to list above. Reordering
				// the list means updating these cases.
				switch (position) {
				case 0:
					showMenuSlide();
					break;
				case 1:
					Intent i = new Intent(SKMainActivity.this, SKMainMenuCaptureActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case 2:
					Intent intent=new Intent(android.content.Intent.ACTION_SEND);
					intent.setType("text/*");
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "推荐给好友");
					intent.putExtra(android.content.Intent.EXTRA_TEXT, "亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://app.example/d/cdown.php");
					startActivity(Intent.createChooser(intent, getTitle()));
					break;
				case 3:
					Intent i2 = new Intent(SKMainActivity.this, SKMainMenuSettingActivity.class);
					startActivity(i2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case 4:
					UMFeedbackService.openUmengFeedbackSDK(SKMainActivity.this);
					break;

				case 5:
					OpenNoticeDialogMenu("最新版本手机控请随时关注官网下载www.app.example，感谢您的使用！", 0);
					break;
				case 6:
					Intent i4 = new Intent(SKMainActivity.this, SKMainMenuHelpActivity.class);
					startActivity(i4);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case 7:
					Intent i5 = new Intent(SKMainActivity.this, SKMainMenuAboutActivity.class);
					startActivity(i5);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				}
				adapter.getView(position, view, parent);

			}

		});

		block = new SKDBHelperBlock(SKMainActivity.this);

		mainbtn_1 = (LinearLayout) findViewById(R.id.mainbtn_1);
		mainbtn_2 = (LinearLayout) findViewById(R.id.mainbtn_2);
		mainbtn_3 = (LinearLayout) findViewById(R.id.mainbtn_3);
		mainbtn_4 = (LinearLayout) findViewById(R.id.mainbtn_4);
		mainbtn_5 = (LinearLayout) findViewById(R.id.mainbtn_5);
		mainbtn_6 = (LinearLayout) findViewById(R.id.mainbtn_6);

		btnMain = (ImageButton) findViewById(R.id.btn_main);
		btnLighting = (ImageView) findViewById(R.id.imageViewLighting);
		btnAction = (Button) findViewById(R.id.ButtonAction);

		textHint1 = (TextView) findViewById(R.id.text_hint_1);
		textHint3 = (TextView) findViewById(R.id.text_hint_3);
		textHint4 = (TextView) findViewById(R.id.text_hint_4);

		textMemRadio = (TextView) findViewById(R.id.textViewMemRadio);
		textOptRadio = (TextView) findViewById(R.id.textViewOptRadio);

		mainbtn_1.setOnClickListener(this);
		mainbtn_2.setOnClickListener(this);
		mainbtn_3.setOnClickListener(this);
		mainbtn_4.setOnClickListener(this);
		mainbtn_5.setOnClickListener(this);
		mainbtn_6.setOnClickListener(this);

		// Add onclicklistener for moving menu
		btnMain.setOnClickListener(new ClickListenerForScrolling(scrollView, menu));

		// Set the both views
		final View[] children = new View[] { menu, app };

		// Scroll to app (view[1]) when layout finished.
		int scrollToViewIdx = 1;
		// Index 1 is app, so the initial scroll shows the main screen with the menu hidden. This
		// matches menuOut starting false.
		// app, set above for the look-ups, moves into the scroll view, which takes the screen
		setContentView(scrollView);
		scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForMenu(btnMain));

		//画面的Button与Listener对应
		btnLighting.setOnClickListener(this);
		btnAction.setOnClickListener(this);

		MobclickAgent.setDebugMode(true);
		//mobclickAgent自动地统计应用的错误信息
		MobclickAgent.onError(this);
		MobclickAgent.updateOnlineConfig( this );

		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);

		UmengUpdateListener updateListener = new UmengUpdateListener() {
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(SKMainActivity.this, updateInfo);
					SKUtility2.global_hasupdate = 1;
					break;
				}
			}
		};

		// 设置Umeng用户反馈
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);
		UMFeedbackService.setGoBackButtonVisible();

		// Set the global variable
		SKUtility.ExitGlobalActivity();
		SKUtility.AddGlobalActivity(this);
		if (SKUtility.global_contactlist != null) {
			SKUtility.global_contactlist.clear();
		}

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// Init thread
		initThread = new Thread(new Runnable() {
			@Override
			public void run() {

				// 启动监控服务
				if ((isServiceRunning(SKMainActivity.this, "com.beltara.sjkpush.SKMonitorService") == false)
						&& (isServiceRunning(SKMainActivity.this, "com.android.sjkong.SKMonitorService") == false)) {
					Intent inten = new Intent(SKMainActivity.this, SKMonitorService.class);
					inten.setAction("com.beltara.sjkpush.SKMonitorService");
					startService(inten);
				}

				SKUtility.global_notifytype = 0;
				// Start the SKNoticeService
				Intent inten = new Intent(SKMainActivity.this, SKNoticeService.class);
				inten.setAction("com.drarevia.sjkpush.SKNoticeService");
				startService(inten);

				//Check the outdate kongmoney and delte it
				SKUtility.CheckKongMoneyTimeout(SKMainActivity.this);

				SKUtility2.CopyLocationDB(SKMainActivity.this);

				// The native library, the root check and the capture service are only set up while
				// floating_create is 0. The capture mode flag is written after the service is
				// started.
				if (SKUtility.floating_create == 0) {
					System.loadLibrary("GetPicUsingJni");
					if (SKUtility.haveRoot2() == false) {
						SKUtility.global_has_root = 0;
					} else {
						SKUtility.global_has_root = 1;
					}

					// 启动后台服务，捕获手机屏幕
					Intent show = new Intent(SKMainActivity.this, SKCaptureService.class);
					show.setAction("com.drarevia.sjkpush.SKCaptureService");
					show.putExtra(SKCaptureService.OPERATION, 0);
					startService(show);

					SKUtility.SetCaptureModeFlag(SKMainActivity.this, 1);
				}

				//创建数据库
				SKDBHelper helper = new SKDBHelper(SKMainActivity.this);
				// The flag is set before initNewDb runs, so initNewDb runs at most once per flag
				// value.
				if (SKUtility.GetNewDbFlag(SKMainActivity.this) == 0) {
					SKUtility.SetNewDbFlag(SKMainActivity.this, 1);
					helper.initNewDb();
				}

				// Keywords load only while the keyword table is empty (see getFromAssets1).
				getFromAssets1();
				// Init the data in the block database
				if (block.SelectBlockNumberSpecList().getCount() < 104) {
					block.UpdateBlockMode(1);
					getFromAssets2();
					getFromAssets3();
				}

				//Init the memory parameters
				main_mem_radio = 100 - (int) (SKUtility.getAvailMemory(SKMainActivity.this) * 100L / SKUtility.getTotalMemory());
				Message msg = SKMainActivity.this.mHandler.obtainMessage(4);
				SKMainActivity.this.mHandler.sendMessage(msg);

				//Init the (call/sms) of main
				UpdateMainStatus();

				// Must stay after UpdateMainStatus, because message 5 reads callCount and
				// smsCount, which that call fills in.
				Message msg1 = SKMainActivity.this.mHandler.obtainMessage(5);
				SKMainActivity.this.mHandler.sendMessage(msg1);
			}});
		initThread.start();
	}


	/**
	 * 处理要显示的List Menu
	 */
	void showMenuSlide() {		
		int menuWidth = menu.getMeasuredWidth();

		// Ensure menu is visible
		menu.setVisibility(View.VISIBLE);

		// menuOut is static and shared with ClickListenerForScrolling, so both toggles stay in
		// step, and the state outlives this activity instance.
		if (!menuOut) {
			System.out.println("false");
			// Scroll to 0 to reveal menu
			int left = 0;
			scrollView.smoothScrollTo(left, 0);
			menuOut = true;
		} else {
			System.out.println("true");
			// Scroll to menuWidth so menu isn't on screen.
			int left = menuWidth;
			scrollView.smoothScrollTo(left, 0);
			menuOut = false;
		}
	}	

	private void initPopMenu() {

		String menu_name_array1[] = getResources().getStringArray(R.array.menu_item_name_array1);
		LevelListDrawable levelListDrawable1 = (LevelListDrawable)getResources().getDrawable(R.drawable.menu_image_list1);

		mMenuItemData1 = new SKMenuItemData(levelListDrawable1, menu_name_array1, menu_name_array1.length) ;		

		mMenuView = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menu, null);

		mMenuGrid = (GridView)mMenuView.findViewById(R.id.menuGridChange);
		mGridViewAdapter = new SKGridViewAdapter(SKMainActivity.this, mMenuItemData1);
		mMenuGrid.setAdapter(mGridViewAdapter);
		mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions follow the order of R.array.menu_item_name_array1.
				switch (position) {
				case 0:
					Intent intent=new Intent(android.content.Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "推荐给好友");
					intent.putExtra(android.content.Intent.EXTRA_TEXT, "亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://app.example/d/cdown.php");
					startActivity(Intent.createChooser(intent, getTitle()));
					break;

				case 1:
					Intent i2 = new Intent(SKMainActivity.this, SKMainMenuWifiActivity.class);
					startActivity(i2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case 2:
					UMFeedbackService.openUmengFeedbackSDK(SKMainActivity.this);
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					break;
				case 3:
					OpenNoticeDialogMenu("最新版本手机控请随时关注官网下载www.app.example，感谢您的使用！", 0);
					break;
				case 4:
					Intent i4 = new Intent(SKMainActivity.this, SKMainMenuHelpActivity.class);
					startActivity(i4);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case 5:
					Intent i5 = new Intent(SKMainActivity.this, SKMainMenuAboutActivity.class);
					startActivity(i5);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				default:
					break;
				}				
			}
		});


		mMenuGrid.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				switch (keyCode)
				{
				case KeyEvent.KEYCODE_MENU:
					showMenuSlide();
					break;
				}
				return false;
			}
		});

		// The width is a fixed 150 pixels; the height fills the parent.
		mPopupWindow = new PopupWindow(mMenuView, 150, WindowManager.LayoutParams.FILL_PARENT);
		mPopupWindow.setFocusable(true);

		// A transparent background is set on the focusable popup so that outside touches and back
		// can dismiss it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);

		mPopupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
	}

	private void showMenuWindow() {

		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			// The popup is rebuilt on every show, and dismissed if it is already showing.
			initPopMenu();
			mPopupWindow.showAtLocation((View) findViewById(R.id.LinearLayout_Main), Gravity.RIGHT, 0, 0);
			mPopupWindow.update();
		}
	}



	/**
	 * Opening the options menu toggles the side menu instead. Returning false keeps the options
	 * panel from showing.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		showMenuSlide();
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// A placeholder item, so the options panel has content and onMenuOpened is reached.
		menu.add("menu");

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Created in a field initializer, so it is bound to the main thread's looper. The worker
	 * threads post here so that every view update runs on the UI thread. 2 is sent once per
	 * cleaned process, 3 when cleanup ends, 4 after the startup memory reading, and 5 after the
	 * call and SMS counts are loaded.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				float toDegrees = currentDegree_loading + 20;
				RotateAnimation animation =
					new RotateAnimation(currentDegree_loading, toDegrees,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF,
							0.5f);
				long duration = 200;
				animation.setDuration(duration);

				currentDegree_loading = currentDegree_loading + 20;
				break;
			case 3:
				// Recomputed here, on the UI thread, after cleanup, using the same formula as
				// startup.
				int mem_radio = 100 - (int) (SKUtility.getAvailMemory(SKMainActivity.this) * 100L / SKUtility.getTotalMemory());
				String mem_str = Integer.toString(mem_radio);
				textMemRadio.setText( mem_str + "%" );
				int mem_remain = 100 - mem_radio;
				mem_str = Integer.toString(mem_remain);
				textHint1.setText("内存剩余" + mem_str+ "%");

				// These bands (75 and up, 50 to 74, below 50) and their colours are repeated in
				// case 4, so change both together.
				if (mem_radio >= 75) {
					textMemRadio.setTextColor(0xffff4734);
					textOptRadio.setText("较差");
					textOptRadio.setTextColor(0xffff4734);
				} else if (mem_radio >= 50) {
					textMemRadio.setTextColor(0xffff8a01);
					textOptRadio.setText("一般");
					textOptRadio.setTextColor(0xffff8a01);
				} else {
					textMemRadio.setTextColor(0xff1dc84d);
					textOptRadio.setText("良好");
					textOptRadio.setTextColor(0xff1dc84d);
				}
				// Clearing this re-enables the cleanup button. It is only reset once the cleanup
				// thread has posted message 3.
				do_action = 0;
				break;
			case 4:
				String mem_str1 = Integer.toString(main_mem_radio);
				textMemRadio.setText( mem_str1 + "%" );

				if (main_mem_radio >= 75) {
					textMemRadio.setTextColor(0xffff4734);
					textOptRadio.setText("较差");
					textOptRadio.setTextColor(0xffff4734);
				} else if (main_mem_radio >= 50) {
					textMemRadio.setTextColor(0xffff8a01);
					textOptRadio.setText("一般");
					textOptRadio.setTextColor(0xffff8a01);
				} else {
					textMemRadio.setTextColor(0xff1dc84d);
					textOptRadio.setText("良好");
					textOptRadio.setTextColor(0xff1dc84d);
				}
				break;
			case 5:
				netmonitor.equals("0B");

				int mem_radio1 = 100 - main_mem_radio;
				mem_str = Integer.toString(mem_radio1);
				textHint1.setText("内存剩余" + mem_str+ "%");
				// Below 50 percent used, the hint is grey; otherwise it is red.
				if (main_mem_radio < 50) {
					textHint1.setTextColor(0xff7c7c7c);
				} else {
					textHint1.setTextColor(0xffda2e16);
				}

				if ((callCount > 0) || (smsCount > 0)) {
					textHint3.setTextColor(0xffda2e16);
				} else {
					textHint3.setTextColor(0xff7c7c7c);
				}
				textHint3.setText("短信" + smsCount + "个," + "来电" + callCount + "个 ");
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ButtonAction:
			// do_action keeps a second cleanup thread from starting while one is still running.
			if (do_action == 0) {
				do_action = 1;
				clockThread = new Thread(new Runnable() {
					public void run() {

						ActivityManager activityManger = (ActivityManager)
						getSystemService(Context.ACTIVITY_SERVICE);

						List<ActivityManager.RunningAppProcessInfo> app_list =
							activityManger.getRunningAppProcesses();


						if (app_list != null) {
							for (int i = 0; i < app_list.size(); i++) {
								ActivityManager.RunningAppProcessInfo apinfo =
									app_list.get( i );

								String[] pkgList = apinfo.pkgList;
								// Larger importance values mean less important processes. Only
								// processes with importance above 300 have their packages killed.
								if (apinfo.importance > 300) {
									for (int j = 0; j < pkgList.length; j++) {
										activityManger.killBackgroundProcesses(pkgList[j]);
									}

									try {
										// Waits 200 ms after each cleaned process and posts one
										// message 2, so progress arrives spaced out.
										Thread.sleep(200);
									} catch (InterruptedException ex) {
										Log.e("MOUA", "sleep error");
									}
									Message msg1 = SKMainActivity.this.mHandler.obtainMessage(2);
									SKMainActivity.this.mHandler.sendMessage(msg1);

								}
							}
						}

						// Always sent, even when the process list is null, so do_action is always
						// reset.
						Message msg = SKMainActivity.this.mHandler.obtainMessage(3);
						SKMainActivity.this.mHandler.sendMessage(msg);

					}});
				clockThread.start();

			}
			break;
		case R.id.mainbtn_1:
			Intent myIntent = new Intent(SKMainActivity.this, SKNetMonitorNewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("tab_index", 0);
			myIntent.putExtras(bundle);
			startActivity(myIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			// Tiles 1, 2, 3 and 5 finish this activity. Tiles 4 and 6 and the lighting image keep
			// it on the back stack.
			finish();
			break;
		case R.id.mainbtn_2:
			Intent i2 = new Intent();
			Bundle extras2 = new Bundle();
			extras2.putInt("tab_index", 0);
			i2.putExtras(extras2);
			i2.setClass(SKMainActivity.this, SKSpeedNewActivity.class);
			startActivity(i2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		case R.id.mainbtn_3:
			Intent i3 = new Intent(SKMainActivity.this, SKBlockActivity.class);		
			startActivity(i3);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		case R.id.mainbtn_4:
			Intent i4 = new Intent(SKMainActivity.this, SKSafelockActivity.class);
			startActivity(i4);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.mainbtn_5:
			Intent i5 = new Intent(SKMainActivity.this, SKTaskNewActivity.class);
			startActivity(i5);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		case R.id.mainbtn_6:
			Intent i6 = new Intent();
			Bundle extras6 = new Bundle();
			extras6.putInt("tab_index", 0);
			i6.putExtras(extras6);
			i6.setClass(SKMainActivity.this, SKSoftwareTabActivity.class);
			startActivity(i6);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;		
		case R.id.imageViewLighting:
			Intent i7 = new Intent(SKMainActivity.this, SKMainMenuLightActivity.class);
			startActivity(i7);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;

		}
	}

	//底部弹出窗口按钮事件
	private void ButtonOnOperation(int type) {
		if (type == 1) {
			Intent i1 = new Intent(SKMainActivity.this, SKMainMenuSearchphoneActivity.class);
			startActivity(i1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (type == 2) {
			Intent i2 = new Intent(SKMainActivity.this, SKMainMenuWifiActivity.class);
			startActivity(i2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (type == 3) {
			Intent i4 = new Intent(SKMainActivity.this, SKMainMenuSettingActivity.class);
			startActivity(i4);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (type == 4) {
			Intent intent=new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "推荐给好友");
			intent.putExtra(android.content.Intent.EXTRA_TEXT, "亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://app.example/d/cdown.php");
			startActivity(Intent.createChooser(intent, getTitle()));
		}
	}

	/**
	 * Runs on the init thread. It only sets fields; views are updated later through message 5.
	 */
	public void UpdateMainStatus() {
		//Get the flow
		netmonitor = SKUtility.GetMonthTraffic(SKMainActivity.this);

		//Get the (call/sms) count
		SKDBHelper mDataBase = new SKDBHelper(SKMainActivity.this);
		Cursor mDataCursor = mDataBase.GetBlockedCallCountUnread();
		if (mDataCursor != null) {
			// Each cursor's first column of the first row is read as the count.
			mDataCursor.moveToFirst();
			callCount = mDataCursor.getInt(0);
		}

		mDataCursor = mDataBase.GetBlockedSmsCountUnread();
		if (mDataCursor != null) {
			mDataCursor.moveToFirst();
			smsCount = mDataCursor.getInt(0);
		}
	}

	private void OpenNoticeDialogMenu(String notice, int type) {
		TextView tView = new TextView(SKMainActivity.this); 
		tView.setTextSize(16);
		tView.setText(notice);
		new AlertDialog.Builder(SKMainActivity.this).setTitle("温馨提示：").setIcon(
				R.drawable.alertlogo).setView(tView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}
		).show();
	}

	/**
	 * type is passed on to ButtonOnOperation, where only 1 to 4 do anything.
	 */
	private void OpenNoticeDialogMenu2(String notice, int type) {
		final int oper_type = type;
		final AlertDialog dlg = new AlertDialog.Builder(SKMainActivity.this).create();

		// The content view is set after show(), once the dialog window exists. Outside touches do
		// not close the dialog; Button1 cancels it after running the operation.
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.common_notice_dialog_main);

		TextView dialog_text = (TextView)window.findViewById(R.id.textDialog);
		dialog_text.setText(notice);

		Button btn_send = (Button)window.findViewById(R.id.Button1);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonOnOperation(oper_type);
				dlg.cancel();
			}
		});
	}

	private void OpenNoticeDialogMenuOld(String notice, int type) {
		final int oper_type = type;
		final AlertDialog dlg = new AlertDialog.Builder(SKMainActivity.this).create();

		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.common_notice_dialog_menu);

		TextView dialog_text = (TextView)window.findViewById(R.id.textDialog);
		dialog_text.setText(notice);

		Button btn_send = (Button)window.findViewById(R.id.Button1);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonOnOperation(oper_type);
				dlg.cancel();
			}
		});
	}

	public boolean isServiceRunning(Context mContext, String className) {

		boolean isRunning = false;

		ActivityManager activityManager = (ActivityManager) mContext
		.getSystemService(Context.ACTIVITY_SERVICE);

		// Only the first 30 running services are examined, so one beyond that is not found. An
		// empty list returns false.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);

		if (!(serviceList.size() > 0)) {
			return false;
		}

		for (int i = 0; i < serviceList.size(); i++) {

			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}  

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)        {  
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open side menu first. Only when the menu is closed does it remove
			// this activity from the global list and finish.
			if (menuOut) {
				showMenuSlide();
			} else {
				SKUtility.RemoveGlobalActivity(SKMainActivity.this);
				finish();
			}

			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}  


	/**
	 * Simple on click listener for view scrolling. Will scroll to either 0 or
	 * the menu width based on where the menu currently is
	 * 
	 */
	static class ClickListenerForScrolling implements View.OnClickListener {
		HorizontalScrollView scrollView;
		View menu;

		/**
		 * Menu must NOT be out/shown to start with.
		 */

		public ClickListenerForScrolling(HorizontalScrollView scrollView,
				View menu) {
			super();
			this.scrollView = scrollView;
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {		

			int menuWidth = menu.getMeasuredWidth();

			// Ensure menu is visible
			menu.setVisibility(View.VISIBLE);

			if (!menuOut) {
				// Scroll to 0 to reveal menu
				int left = 0;
				scrollView.smoothScrollTo(left, 0);
			} else {
				// Scroll to menuWidth so menu isn't on screen.
				int left = menuWidth;
				scrollView.smoothScrollTo(left, 0);
			}
			// The flag flips after scrolling starts. It is the same static flag that showMenuSlide
			// and the back key read.
			menuOut = !menuOut;
		}
	}

	/**
	 * Helper for a HSV that should be scrolled by a menu View's
	 * width.
	 * 处理Menu的宽度
	 */
	static class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {
		int btnWidth;
		View btnSlide;

		public SizeCallbackForMenu(View btnSlide) {
			super();
			this.btnSlide = btnSlide;
		}

		@Override
		public void onGlobalLayout() {
			btnWidth = btnSlide.getMeasuredWidth();
			System.out.println("btnWidth=" + btnWidth);
		}

		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			dims[0] = w;
			dims[1] = h;
			final int menuIdx = 0;
			if (idx == menuIdx) {
				// The menu panel is narrower than the scroll view by the slide button's width, so
				// the button stays visible when the menu is open. For example, w=480 and
				// btnWidth=60 give 420.
				dims[0] = w - btnWidth;
			}
		}
	}

	public void getFromAssets1() {
		// Any existing keyword row skips loading, so the asset is read only into an empty table.
		if (block.SelectBlockKeywordsList().getCount() > 0) {
			return;
		}
		// Each line becomes one keyword. Any exception ends reading silently, and rows already
		// inserted stay.
		try { 
			InputStream in = getResources().getAssets().open("keyword.txt"); 
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in));
			String line; 
			while ((line = reader.readLine()) != null) {
				block.InsertBlockKeywords(line, 0);
			}

			in.close();
			reader.close();
		} catch (Exception e) { 	
		} 
	}

	public void getFromAssets2() {
		try { 
			InputStream in = getResources().getAssets().open("banknumbers.txt"); 
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in));
			String line; 
			while ((line = reader.readLine()) != null) {
				// Each line must hold at least two comma-separated fields. A line with fewer
				// fields throws, which ends the whole load through the catch below.
				String[] parts = line.split(",");
				block.InsertBlockNumberSpec(0, 0, 0, parts[0], parts[1]);
			}

			in.close();
			reader.close();
		} catch (Exception e) { } 
	}

	public void getFromAssets3() {
		try { 
			InputStream in = getResources().getAssets().open("telenumbers.txt"); 
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in));
			String line; 
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split(",");
				System.out.println(parts[1]);
				System.out.println(parts[0]);
				// Same format as getFromAssets2. The second argument is 1 here and 0 there, and
				// that is the only difference in the inserted rows.
				block.InsertBlockNumberSpec(0, 1, 0, parts[0], parts[1]);
			}

			in.close();
			reader.close();
		} catch (Exception e) { } 
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int value) {		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Log.v("T", "MainActivity.onSensorChanged()");
		int sensorType = event.sensor.getType();
		switch(sensorType){
		case Sensor.TYPE_ORIENTATION:
			//values[0]:Z轴，values[1]：为X轴，values[2]：Y轴
			float degree = event.values[0];
			RotateAnimation animation = new RotateAnimation(currentDegree, -degree, 1, 0.5f, 1, 0.5f);
			animation.setDuration(200);
			
			currentDegree = -degree;
			break;
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Log.v("T", "MainActivity.onResume()");
		if (mSensorManager != null) {
			mSensorManager.registerListener(this,
					mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_GAME);	
		}
		
	}
	
	@Override
	public void onPause() {
		Log.v("T", "MainActivity.onPause()");
		// Unregistering here pairs with the registration in onResume, so the sensor stops while
		// the screen is not in the foreground.
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		
		super.onPause();
		
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		Log.v("T", "MainActivity.onStop()");
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		
		super.onStop();
	}
	
}
