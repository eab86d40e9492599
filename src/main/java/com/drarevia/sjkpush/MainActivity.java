/*
 * Hosts the app's main screen as a five-tab container whose bottom radio group acts as the tab
 * bar. initView2 adds one activity per tab and opens the tab given by the launch intent. It then
 * keeps the radio selection, the tab shown and the button text colours in step. A sliding side
 * panel is also handled here: getMAX_WIDTH measures it before the first draw, doScrolling and
 * AsynMove move it between closed (left margin 0) and open (left margin MAX_WIDTH), and
 * onItemClick opens menu targets only while it is fully open. UpdateMainStatus gathers traffic and
 * unread blocked call and SMS counts into fields.
 */
package com.drarevia.sjkpush;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;
import com.mivotra.SKDBHelperBlock;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * Radio buttons register this class as their click listener, but onClick is empty, so tab
 * switching relies only on the radio group's checked-change listener set up in initView2.
 */
public class MainActivity extends TabActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TabHost mTabHost;
	private Thread initThread;
	private LinearLayout layout_left;
	private LinearLayout layout_right;
	private GestureDetector mGestureDetector;
	private boolean hasMeasured = false;
	private int window_width;
	/**
	 * Milliseconds AsynMove sleeps between animation steps.
	 */
	private static final int sleep_time = 5;
	SensorManager mSensorManager;
	private MyListView lv_set;
	private ImageButton iv_set;
	private static final int SPEED = 30;

	int do_action = 0;
	int callCount = 0;
	int smsCount = 0;
	private Thread clockThread;
	String netmonitor = "";
	int main_mem_radio = 0;
	float currentDegree = 0f; // 指南针角度
	float currentDegree_loading = 0f;// 菊花角度
	ImageView mImageCompass; // 指南针
	ImageView mImageLoading; // 菊花
	TextView textOptRadio; // 时间
	TextView textMemRadio; // 内存
	private TextView textHint1;
	private TextView textHint3;
	private TextView textHint4;
	private SKDBHelperBlock block;

	/**
	 * Width of the right panel, measured once in getMAX_WIDTH; the left panel's leftMargin is kept
	 * within 0..MAX_WIDTH, and it stays 0 until measurement has run.
	 */
	private int MAX_WIDTH = 0;
	/**
	 * Set while doScrolling moves the panel and cleared once the panel reaches either end.
	 */
	private boolean isScrolling = false;
	private String TAG = "123";
	private RadioButton callTabs_radio_1;
	private RadioButton callTabs_radio_2;
	private RadioButton callTabs_radio_3;
	private RadioButton callTabs_radio_4;
	private RadioButton callTabs_radio_5;
	private View view = null;
	/**
	 * Starting tab taken from the launch intent's "tab_index" extra, defaulting to 0.
	 */
	private int mTabIndex = 0;
	/**
	 * Indexed by list position in onItemClick, so the order must match the side menu's rows,
	 * positions 0 to 6.
	 */
	private String title[] = { "屏幕截图", "推荐好友", "手机控设置", "意见反馈", "在线更新", "帮助信息",
			"关于我们" };

	private LinearLayout ll_1;
	private LinearLayout ll_2;
	private LinearLayout ll_3;
	private LinearLayout ll_4;
	private LinearLayout ll_5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, otherwise the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.newmain);
		callTabs_radio_1 = (RadioButton) this.findViewById(R.id.callTabs_radio_1);
		callTabs_radio_2 = (RadioButton) this.findViewById(R.id.callTabs_radio_2);
		callTabs_radio_3 = (RadioButton) this.findViewById(R.id.callTabs_radio_3);
		callTabs_radio_4 = (RadioButton) this.findViewById(R.id.callTabs_radio_4);
		callTabs_radio_5 = (RadioButton) this.findViewById(R.id.callTabs_radio_5);
		callTabs_radio_1.setOnClickListener(this);
		callTabs_radio_2.setOnClickListener(this);
		callTabs_radio_3.setOnClickListener(this);
		callTabs_radio_4.setOnClickListener(this);
		callTabs_radio_5.setOnClickListener(this);
		// Builds the tabs and wires the radio group; the per-button click listeners above do
		// nothing on their own.
		initView2();
	}

	/**
	 * Turns on analytics error reporting and online config, starts an update check that also runs
	 * over mobile data, and enables feedback reply alerts as dialogs. It then runs SKUtility's
	 * global exit step before registering this activity and empties the shared contact list if one
	 * exists.
	 */
	private void initData() {
		// 友盟记录错误日志
		MobclickAgent.setDebugMode(true);
		MobclickAgent.onError(this);
		MobclickAgent.updateOnlineConfig(this);

		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);

		// 该监听器仅被创建，未注册到更新组件
		UmengUpdateListener updateListener = new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(MainActivity.this,
							updateInfo);
					// Marks globally that an update was found, after the update dialog is shown.
					SKUtility2.global_hasupdate = 1;
					break;
				default:
					break;
				}
			}
		};

		UMFeedbackService.enableNewReplyNotification(this,
				NotificationType.AlertDialog);
		UMFeedbackService.setGoBackButtonVisible();
		SKUtility.ExitGlobalActivity();
		SKUtility.AddGlobalActivity(MainActivity.this);
		if (SKUtility.global_contactlist != null) {
			SKUtility.global_contactlist.clear();
		}
	}

	/**
	 * Adds five tabs in a fixed order, so tab index i pairs with radio button i+1 and carries
	 * extra "INTEX" = i+1.
	 */
	private void initView2() {
		mTabHost = this.getTabHost();

		Intent home = new Intent(this, SKSpeedNewActivity.class);
		// Every tab uses the same empty tag and empty indicator, so tabs are only reachable by
		// index through setCurrentTab; the radio group provides the visible tab bar.
		TabHost.TabSpec homeSpec = mTabHost.newTabSpec("");
		home.putExtra("INTEX", 1);
		homeSpec.setIndicator("");
		homeSpec.setContent(home);
		mTabHost.addTab(homeSpec);

		home = new Intent(this, SKBlockActivity.class);
		homeSpec = mTabHost.newTabSpec("");
		home.putExtra("INTEX", 2);
		homeSpec.setIndicator("");
		homeSpec.setContent(home);
		mTabHost.addTab(homeSpec);

		home = new Intent(this, SKSafelockActivity.class);
		homeSpec = mTabHost.newTabSpec("");
		home.putExtra("INTEX", 3);
		homeSpec.setIndicator("");
		homeSpec.setContent(home);
		mTabHost.addTab(homeSpec);

		home = new Intent(this, SKTaskNewActivity.class);
		homeSpec = mTabHost.newTabSpec("");
		home.putExtra("INTEX", 4);
		homeSpec.setIndicator("");
		homeSpec.setContent(home);
		mTabHost.addTab(homeSpec);

		home = new Intent(this, SKMainMenuLightActivity.class);
		homeSpec = mTabHost.newTabSpec("");
		home.putExtra("INTEX", 5);
		homeSpec.setIndicator("");
		homeSpec.setContent(home);
		mTabHost.addTab(homeSpec);

		RadioGroup radioGroup = (RadioGroup) this
				.findViewById(R.id.callTabs_radioGroup);

		// Must run after all addTab calls, because setCurrentTab indexes the tabs already added.
		InitTabIndex();

		// Any index other than 0 to 3, for example a tab_index of 7, checks the fifth button. This
		// check happens before the listener below is attached, so it does not trigger the colour
		// change.
		if (mTabIndex == 0) {
			radioGroup.check(R.id.callTabs_radio_1);
		} else if (mTabIndex == 1) {
			radioGroup.check(R.id.callTabs_radio_2);
		} else if (mTabIndex == 2) {
			radioGroup.check(R.id.callTabs_radio_3);
		} else if (mTabIndex == 3) {
			radioGroup.check(R.id.callTabs_radio_4);
		} else {
			radioGroup.check(R.id.callTabs_radio_5);
		}

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each case shows tab (button number − 1), paints the chosen button's text
						// white and the other four black, so exactly one label is white after any
						// change.
						switch (checkedId) {
						case R.id.callTabs_radio_1:
							mTabHost.setCurrentTab(0);
							callTabs_radio_1.setTextColor(getResources()
									.getColor(android.R.color.white));
							callTabs_radio_2.setTextColor(getResources()
									.getColor(android.R.color.black));
							callTabs_radio_3.setTextColor(getResources()
									.getColor(android.R.color.black));
							callTabs_radio_4.setTextColor(getResources()
									.getColor(android.R.color.black));
							callTabs_radio_5.setTextColor(getResources()
									.getColor(android.R.color.black));
							break;

						case R.id.callTabs_radio_2:
							mTabHost.setCurrentTab(1);
							callTabs_radio_2.setTextColor(getResources()
									.getColor(android.R.color.white));
							callTabs_radio_1.setTextColor(getResources()
									.getColor(android.R.color.black));
							callTabs_radio_3.setTextColor(getResources()
									.getColor(android.R.color.black));
							callTabs_radio_4.setTextColor(getResources()
									.getColor(android.R.color.black));
							callTabs_radio_5.setTextColor(getResources()
									.getColor(android.R.color.black));
							break;
						case R.id.callTabs_radio_3:
							mTabHost.setCurrentTab(2);
							callTabs_radio_3.setTextColor(getResources()
									.getColor(android.R.color.white));
							callTabs_radio_1.setTextColor(getResources()
									.getColor(android.R.color.black));
							callTabs_radio_2.setTextColor(getResources()
									.getColor(android.R.color.black));
							callTabs_radio_4.setTextColor(getResources()
									.getColor(android.R.color.black));
							callTabs_radio_5.setTextColor(getResources()
									.getColor(android.R.color.black));
							break;
						case R.id.callTabs_radio_4:
							mTabHost.setCurrentTab(3);
							callTabs_radio_4.setTextColor(getResources()
									.getColor(android.R.color.white));
							callTabs_radio_1.setTextColor(getResources()
									.getColor(android.R.color.black));
							callTabs_radio_2.setTextColor(getResources()
									.getColor(android.R.color.black));
							callTabs_radio_3.setTextColor(getResources()
									.getColor(android.R.color.black));
							callTabs_radio_5.setTextColor(getResources()
									.getColor(android.R.color.black));
							break;
						case R.id.callTabs_radio_5:
							mTabHost.setCurrentTab(4);
							callTabs_radio_5.setTextColor(getResources()
									.getColor(android.R.color.white));
							callTabs_radio_1.setTextColor(getResources()
									.getColor(android.R.color.black));
							callTabs_radio_2.setTextColor(getResources()
									.getColor(android.R.color.black));
							callTabs_radio_3.setTextColor(getResources()
									.getColor(android.R.color.black));
							callTabs_radio_4.setTextColor(getResources()
									.getColor(android.R.color.black));
							break;
						default:
							break;
						}
					}
				});

		SKUtility.AddGlobalActivity(MainActivity.this);

		// Resets the global notify type to 0 before posting the status notification with the
		// launcher icon and fixed texts.
		SKUtility.global_notifytype = 0;
		SKNoticeService.ShowNoticeNotification(MainActivity.this,
				R.drawable.ic_launcher, 0, "手机控正在照顾你的手机", "目前手机状态良好");

	}

	private void InitTabIndex() {
		mTabIndex = this.getIntent().getIntExtra("tab_index", 0);
		mTabHost.setCurrentTab(mTabIndex);
		mTabHost.setEnabled(true);
	}

	/**
	 * Drags the panel by one gesture step: subtracting distanceX means a negative distanceX moves
	 * it right, toward open. Example: MAX_WIDTH 200, leftMargin 150, distanceX −80 gives 230,
	 * which clamps to 200 with the right panel at 0, and scrolling stops.
	 */
	void doScrolling(float distanceX) {
		isScrolling = true;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_left
				.getLayoutParams();
		RelativeLayout.LayoutParams layoutParams_1 = (RelativeLayout.LayoutParams) layout_right
				.getLayoutParams();
		// Each call moves the panel by this distanceX only.
		layoutParams.leftMargin = (int) (layoutParams.leftMargin - distanceX);
		// Keeps the right panel directly beside the left one: with MAX_WIDTH 200 and left margin
		// 150, the right margin is −50.
		layoutParams_1.leftMargin = -(MAX_WIDTH - layoutParams.leftMargin);
		if (layoutParams.leftMargin >= MAX_WIDTH) {
			isScrolling = false;
			layoutParams.leftMargin = MAX_WIDTH;
			layoutParams_1.leftMargin = 0;
		} else if (layoutParams.leftMargin <= 0) {
			isScrolling = false;
			layoutParams.leftMargin = 0;
			layoutParams_1.leftMargin = -MAX_WIDTH;
		}
		layout_left.setLayoutParams(layoutParams);
		layout_right.setLayoutParams(layoutParams_1);
	}

	// 首次绘制前测量右部宽度并调整左右布局
	void getMAX_WIDTH() {
		// The listener runs before every draw; hasMeasured limits the work to the first pass, when
		// widths are known. Returning true lets each draw go ahead.
		ViewTreeObserver viewTreeObserver = layout_left.getViewTreeObserver();
		viewTreeObserver
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (!hasMeasured) {
							window_width = getWindowManager().getDefaultDisplay()
									.getWidth();
							MAX_WIDTH = layout_right.getWidth(); // 得到右部的宽度
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_left
									.getLayoutParams();
							ViewGroup.LayoutParams layoutParams_2 = lv_set
									.getLayoutParams();
							// The left panel gets the full window width plus a negative right
							// margin of MAX_WIDTH, so shifting it right by MAX_WIDTH does not
							// squeeze its content. The list is sized to the right panel's width.
							layoutParams.width = window_width;
							layoutParams.rightMargin = -MAX_WIDTH;
							layout_left.setLayoutParams(layoutParams);
							layoutParams_2.width = MAX_WIDTH; // 设置推拉门的宽度
							lv_set.setLayoutParams(layoutParams_2);
							hasMeasured = true;
						}
						return true;
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("main");
		// Only logs and leaves key handling, including Back, to the default behaviour.
		return super.onKeyDown(keyCode, event);

	}

	// ListView各个子布局单击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_left
				.getLayoutParams();
		// Menu actions fire only when the panel is fully open, with leftMargin exactly MAX_WIDTH.
		// The toast after the switch shows the row title in every case.
		if (layoutParams.leftMargin == MAX_WIDTH) {
			switch (position) {
			case 0:
				// 截屏
				Intent intent = new Intent(this, SKMainMenuCaptureActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 6:
				// 关于我们
				intent = new Intent(this, SKMainMenuAboutActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 5:
				// 帮助中心
				intent = new Intent(this, SKMainMenuHelpActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 2:
				// 手机控设置
				intent = new Intent(this, SKMainMenuSettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 4:
				// 在线更新
				OpenNoticeDialogMenu("最新版本手机控请随时关注官网下载www.phoneapp.example，感谢您的使用！",
						0);
				break;
			case 1:
				// 推荐好友
				Intent it = new Intent(Intent.ACTION_SEND);
				it.setType("text/*");
				it.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");
				it.putExtra(
						Intent.EXTRA_TEXT,
						"亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://phoneapp.example/d/cdown.php");
				startActivity(Intent.createChooser(it, getTitle()));
				break;
			case 3:
				// Position 3 opens the feedback library's own screen.
				UMFeedbackService.openUmengFeedbackSDK(this);
				break;
			}
		}
		Toast.makeText(MainActivity.this, title[position], Toast.LENGTH_LONG)
				.show();
	}

	// 提示对话框
	private void OpenNoticeDialogMenu(String notice, int type) {
		// Builds the dialog body as a 16sp TextView holding the message; the only button just
		// dismisses the dialog.
		TextView tView = new TextView(MainActivity.this);
		tView.setTextSize(16);
		tView.setText(notice);
		new AlertDialog.Builder(MainActivity.this)
				.setTitle("温馨提示：").setIcon(R.drawable.alertlogo).setView(tView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public void onSensorChanged(SensorEvent event) {
		Log.v("T", "11111111111MainActivity.onSensorChanged()");
		// For the orientation sensor, values[0] is the azimuth in degrees. The compass image
		// rotates about its centre from the last angle to −azimuth over 200 ms. Example: from 0
		// with azimuth 90, it turns to −90, and currentDegree becomes −90, so the next turn starts
		// there.
		int sensorType = event.sensor.getType();
		switch (sensorType) {
		case Sensor.TYPE_ORIENTATION:
			float degree = event.values[0]; // 存放了方向值.
			RotateAnimation ra = new RotateAnimation(currentDegree, -degree,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(200);
			mImageCompass.startAnimation(ra);
			currentDegree = -degree;
			break;
		default:
			break;
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Refreshes the monthly traffic text and the unread blocked call and SMS counts, each read
	 * from column 0 of the first row. If a query returns null, that count keeps its previous
	 * value.
	 */
	public void UpdateMainStatus() {
		// 流量监控
		netmonitor = SKUtility.GetMonthTraffic(MainActivity.this);

		// 黑名单拦截电话、短信
		SKDBHelper mDataBase = new SKDBHelper(MainActivity.this);

		// 未读
		Cursor mDataCursor = mDataBase.GetBlockedCallCountUnread();
		if (mDataCursor != null) {
			mDataCursor.moveToFirst();
			callCount = mDataCursor.getInt(0);
		}
		// 未读
		mDataCursor = mDataBase.GetBlockedSmsCountUnread();
		if (mDataCursor != null) {
			mDataCursor.moveToFirst();
			smsCount = mDataCursor.getInt(0);
		}
	}

	/**
	 * Animates the panel in the background with params[0] as the pixel step per tick, whose sign
	 * gives the direction. The step must be non-zero, because 0 makes the modulo throw
	 * ArithmeticException.
	 */
	class AsynMove extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			int times;
			// Step count is MAX_WIDTH / |step| rounded up. Example: 200 / 30 leaves 20, so 6 + 1 =
			// 7 steps; the overshoot to 210 is clamped in onProgressUpdate.
			if (MAX_WIDTH % Math.abs(params[0]) == 0) {
				times = MAX_WIDTH / Math.abs(params[0]);
			} else {
				times = MAX_WIDTH / Math.abs(params[0]) + 1;
			}
			for (int i = 0; i < times; i++) {
				// Layout changes must happen on the UI thread, so each step goes through
				// publishProgress to onProgressUpdate, followed by a 5 ms pause.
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
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_left
					.getLayoutParams();
			RelativeLayout.LayoutParams layoutParams_1 = (RelativeLayout.LayoutParams) layout_right
					.getLayoutParams();
			// A positive step opens the panel, capping the left margin at MAX_WIDTH and the right
			// margin at 0. A negative step closes it, flooring them at 0 and −MAX_WIDTH, so
			// repeated steps never push past either end.
			if (values[0] > 0) {
				layoutParams.leftMargin = Math.min(layoutParams.leftMargin
						+ values[0], MAX_WIDTH);
				layoutParams_1.leftMargin = Math.min(layoutParams_1.leftMargin
						+ values[0], 0);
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
	public void onClick(View v) {
	}

}
