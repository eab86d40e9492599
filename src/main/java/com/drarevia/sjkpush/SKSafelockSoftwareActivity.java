/*
 * Lists installed user apps and system apps in three tabs (unlocked user apps, unlocked system
 * apps, locked apps) and lets the user tick entries to lock or unlock them. onCreate loads both
 * app lists on a background thread. It then posts to a Handler, whose handleMessage runs initDate
 * on the UI thread; initDate opens the database, splits the apps by
 * CheckSafeLockMessagePasswordEnabled and binds the adapter. lockmode_flag decides which list the
 * adapter, search, select-all and action buttons work on, and showAllList re-splits the lists
 * after each change. Locking copies an existing type-4 password record onto ticked packages, or
 * passes them through SKUtility.global_list to SKSafelockLockFirstActivity; unlocking checks a
 * typed text or pattern password against each ticked package.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltara.sjkpush.SKAppInfo;
import com.beltara.sjkpush.SKSettingData;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import java.util.ArrayList;
import java.util.List;

public class SKSafelockSoftwareActivity extends Activity implements
		View.OnClickListener {

	private ListView mListView;
	/**
	 * Full user-app list filled by the loader thread; showAllList re-splits from it on every
	 * refresh.
	 */
	private List<SKAppInfo> list_app;
	/**
	 * Full system-app list from the loader thread, the second source for showAllList.
	 */
	private List<SKAppInfo> list_sys;
	/**
	 * The three split lists are created once in initDate and afterwards cleared and refilled in
	 * place, so an adapter holding one of them sees the new contents after changeDataSet.
	 */
	private List<SKAppInfo> list_unlock_app;
	private List<SKAppInfo> list_unlock_sys;
	private List<SKAppInfo> list_locked;
	private SKSpeedProcessListAdapter adapter;
	/**
	 * Password field of the text unlock dialog opened most recently; ButtonOnOperation(3) reads
	 * it.
	 */
	private EditText mEditTextPhoneNum;
	private ImageButton btnBack;
	private Button btnShare;
	private LinearLayout linear_item_sel;
	private LinearLayout linear_item_selNew;
	private ImageView image_sel;
	private ImageView image_selNew;
	/**
	 * Pattern view inflated by OpenDialogUnlockAdd1; ButtonOnOperation(4) reads its password, so
	 * it is null until that dialog has been opened once.
	 */
	private NinePointLineView nine;
	private int action_flag;
	private LinearLayout linear_btn_3;
	private LinearLayout linear_btn_1;
	private LinearLayout linear_btn_2;
	private Button searchSoftWareBtn;
	private Button btnAction;
	private EditText searchSoftWareName;
	private ImageView image_net;
	private TextView forgetPassword;
	private TextView unlockPassword;
	private TextView text_3;
	private LinearLayout loading;

	private LinearLayout unlockTitle;
	private LinearLayout searchTitle;

	private LinearLayout linear_item_3;
	private TextView text_1;
	private LinearLayout linear_item_1;
	private TextView text_2;
	private LinearLayout linear_item_2;
	private Handler handler;
	private SKDBHelper mDataBase;

	int close_count = 0;
	int close_bytes = 0;
	/**
	 * Both come from intent extras in initDate and are -1 when the extra is absent; mTabFirst == 1
	 * sends the lock action to SKSafelockLockFirstActivity instead of writing the database
	 * directly.
	 */
	private int mTabIndex = 0;
	private int mTabFirst = 0;
	/**
	 * 0 means the next select-all click ticks every row; 1 means it clears them.
	 */
	private int allsel_flag = 0;
	/**
	 * Current tab: 0 unlocked user apps, 1 unlocked system apps, 2 locked apps.
	 */
	private int lockmode_flag = 0;
	/**
	 * Set only by OpenDialogUnlockAddOld; onPause cancels it when it is non-null.
	 */
	private AlertDialog unlock_dlg = null;
	private Thread clockThread;
	private LinearLayout linearlayoutlistview;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safelock_software_activity);

		// Keeps the keyboard closed when the screen opens, even though the search field is on
		// screen.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		unlockTitle = (LinearLayout) findViewById(R.id.LinearLayoutListViewTitle1);
		searchTitle = (LinearLayout) findViewById(R.id.LinearLayoutListViewTitle2);
		forgetPassword = (TextView) findViewById(R.id.forget_password);
		unlockPassword = (TextView) findViewById(R.id.unlock_password);
		btnBack = (ImageButton) findViewById(R.id.btn_back);

		btnShare = (Button) findViewById(R.id.btn_share);
		searchSoftWareName = (EditText) findViewById(R.id.textViewSpeedProcessCount);
		// Filters the current tab on every keystroke, using the same steps as the search button
		// but without notice dialogs.
		searchSoftWareName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				List<SKAppInfo> list = null;

				// The lists and adapter exist only after initDate has run.
				if (adapter == null) {
					return;
				}

				// An empty query first restores the full lists for the current tab, then still
				// runs the name search below with the empty string.
				if (searchSoftWareName.getText().toString().trim()
						.equals("")) {
					showAllList();

					if (lockmode_flag == 0) {
						adapter.changeDataSet(list_unlock_app);
					} else if (lockmode_flag == 1) {
						adapter.changeDataSet(list_unlock_sys);
					} else {
						adapter.changeDataSet(list_locked);
					}
				}
				// A name search runs only on tabs 0 and 1; on tab 2, list stays null and the
				// method returns through the final else.
				if (lockmode_flag == 0)
					list = SKUtility.GetAppsListByNameApp(
							SKSafelockSoftwareActivity.this,
							searchSoftWareName.getText().toString().trim());

				else if (lockmode_flag == 1) {
					list = SKUtility.GetAppsListByNameSystem(
							SKSafelockSoftwareActivity.this,
							searchSoftWareName.getText().toString().trim());
					if (list != null && list.size() > 0) {
						System.out.println(list.get(0).appName);
					}
				}

				if (list != null) {
					// The lists are cleared in place because the adapter already holds these same
					// list objects.
					list_locked.clear();
					list_unlock_app.clear();
					list_unlock_sys.clear();

					for (int i = 0; i < list.size(); i++) {
						SKAppInfo appinfo = list.get(i);
						appinfo.checked = 0;
						// Each match is sorted by lock state. An unlocked match is added only to
						// the list of the current tab, and the adapter is re-pointed after every
						// addition.
						if (mDataBase
								.CheckSafeLockMessagePasswordEnabled(appinfo.packageName)) {
							list_locked.add(appinfo);
							if (lockmode_flag == 2) {
								adapter.changeDataSet(list_locked);
							}
						} else {
							if (lockmode_flag == 0) {
								list_unlock_app.add(appinfo);
								adapter.changeDataSet(list_unlock_app);
							}

							if (lockmode_flag == 1) {
								list_unlock_sys.add(appinfo);
								adapter.changeDataSet(list_unlock_sys);
							}
						}
					}

					// If filtering empties the current tab, all lists are rebuilt. Example: on tab
					// 0 the only match is a locked app, so list_unlock_app stays empty and
					// showAllList restores every unlocked user app.
					if (list_unlock_app.size() == 0 && lockmode_flag == 0) {
						showAllList();
						adapter.changeDataSet(list_unlock_app);
					} else if (list_unlock_sys.size() == 0
							&& lockmode_flag == 1) {
						showAllList();
						adapter.changeDataSet(list_unlock_sys);
					} else if (list_locked.size() == 0 && lockmode_flag == 2) {
						showAllList();
						adapter.changeDataSet(list_locked);
					}
				} else {
					return;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		linear_item_selNew = (LinearLayout) findViewById(R.id.selbtn_33);
		linear_item_sel = (LinearLayout) findViewById(R.id.selbtn_3);
		image_sel = (ImageView) findViewById(R.id.sel_selall);
		image_selNew = (ImageView) findViewById(R.id.sel_selall3);

		linear_btn_3 = (LinearLayout) findViewById(R.id.taskbtn_3);
		linear_btn_1 = (LinearLayout) findViewById(R.id.taskbtn_1);
		linear_btn_2 = (LinearLayout) findViewById(R.id.taskbtn_2);
		searchSoftWareBtn = (Button) findViewById(R.id.software_search_btn);

		findViewById(R.id.text_taskall).setOnClickListener(this);
		linearlayoutlistview = (LinearLayout) findViewById(R.id.LinearLayoutListView);

		loading = (LinearLayout) findViewById(R.id.loading);

		searchSoftWareBtn.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
		unlockPassword.setOnClickListener(this);
		linear_item_sel.setOnClickListener(this);
		linear_item_selNew.setOnClickListener(this);
		linear_btn_1.setOnClickListener(this);
		linear_btn_2.setOnClickListener(this);
		linear_btn_3.setOnClickListener(this);

		// Tabs and search stay unclickable until the handler has built the lists, which are null
		// before then.
		isClickable(false);

		close_count = 0;
		action_flag = 0;
		lockmode_flag = 0;

		// lockmode_flag was just set to 0, so the user-app tab is highlighted white and the system
		// tab gray.
		if (lockmode_flag == 0) {
			linear_btn_1.setBackgroundColor(0xffffffff);
			linear_btn_2.setBackgroundColor(0xffd8d8d8);
		} else {
			linear_btn_1.setBackgroundColor(0xffd8d8d8);
			linear_btn_2.setBackgroundColor(0xffffffff);
		}

		mListView = (ListView) findViewById(R.id.ListViewSpeedList);

		// Created on the UI thread, so handleMessage runs there. Message 0 hides the spinner; any
		// message shows the list, builds the data and enables the controls.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					loading.setVisibility(View.GONE);
				}
				linearlayoutlistview.setVisibility(View.VISIBLE);
				initDate();
				isClickable(true);
				super.handleMessage(msg);
			}

		};

		// Loads both app lists off the UI thread, then posts message 0 to the handler.
		new Thread() {
			public void run() {
				list_app = SKUtility.GetAllAppsList(SKSafelockSoftwareActivity.this);
				list_sys = SKUtility
						.GetAllSystemAppsList(SKSafelockSoftwareActivity.this);

				// Spins until both list references are non-null before posting.
				while (true) {
					if (list_app != null && list_sys != null) {
						break;
					}

				}

				handler.sendEmptyMessage(0);

			}
		}.start();

	}

	/**
	 * Toggles only the search button, the search bar and the three tab buttons; list rows and
	 * select-all controls are unaffected.
	 */
	private void isClickable(boolean isBoolean) {
		searchSoftWareBtn.setClickable(isBoolean);
		searchTitle.setClickable(isBoolean);
		linear_btn_1.setClickable(isBoolean);
		linear_btn_2.setClickable(isBoolean);
		linear_btn_3.setClickable(isBoolean);
	}

	/**
	 * Must run on the UI thread after list_app and list_sys are set. It creates the database
	 * helper that every later method uses, so mDataBase is null until the handler has fired.
	 */
	private void initDate() {

		mDataBase = new SKDBHelper(this);
		list_unlock_app = new ArrayList<SKAppInfo>();
		list_unlock_sys = new ArrayList<SKAppInfo>();
		list_locked = new ArrayList<SKAppInfo>();

		/* 分离数据 */
		for (int i = 0; i < list_app.size(); i++) {
			SKAppInfo appinfo = list_app.get(i);

			appinfo.checked = 0;

			if (mDataBase.CheckSafeLockMessagePasswordEnabled(appinfo.packageName)) {
				list_locked.add(appinfo);
			} else {
				list_unlock_app.add(appinfo);
			}
		}

		for (int i = 0; i < list_sys.size(); i++) {
			SKAppInfo appinfo = list_sys.get(i);

			appinfo.checked = 0;

			if (mDataBase.CheckSafeLockMessagePasswordEnabled(appinfo.packageName)) {
				list_locked.add(appinfo);
			} else {
				list_unlock_sys.add(appinfo);
			}
		}

		// The first binding uses the tab-0 list, which matches lockmode_flag being 0 after
		// onCreate.
		adapter = new SKSpeedProcessListAdapter(list_unlock_app,
				SKSafelockSoftwareActivity.this);
		mListView.setAdapter(adapter);

		getIntent().getExtras();

		// Both default to -1 when the activity was started without these extras.
		mTabIndex = getIntent().getIntExtra("tab_index", -1);
		mTabFirst = getIntent().getIntExtra("tab_first", -1);

		// Toggles checked on the item at the tapped position of the current tab's list. Unticking
		// sets allsel_flag to 1 and shows the off icon, so the next select-all click takes its
		// clearing branch.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (lockmode_flag == 0) {
					SKAppInfo appinfo = list_unlock_app.get(arg2);
					if (appinfo.checked == 0) {
						appinfo.checked = 1;
					} else {
						appinfo.checked = 0;
						allsel_flag = 1;
						image_sel.setImageResource(R.drawable.check_off);
					}
				} else if (lockmode_flag == 1) {
					SKAppInfo appinfo = list_unlock_sys.get(arg2);
					if (appinfo.checked == 0) {
						appinfo.checked = 1;
					} else {
						appinfo.checked = 0;
						allsel_flag = 1;
						image_sel.setImageResource(R.drawable.check_off);
					}
				} else {
					SKAppInfo appinfo = list_locked.get(arg2);
					if (appinfo.checked == 0) {
						appinfo.checked = 1;
					} else {
						appinfo.checked = 0;
						allsel_flag = 1;
						image_selNew.setImageResource(R.drawable.check_off);
					}
				}
				// Passes the tapped row's own view back to the adapter's getView so that row shows
				// the new tick state.
				adapter.getView(arg2, arg1, arg0);

			}

		});

		// Registers this activity with SKUtility; BackToParentActivity removes it again.
		SKUtility.AddGlobalActivity(this);
	}

	/**
	 * Rebuilds the three lists in place from list_app and list_sys, querying the database per
	 * package and clearing every tick. Needs initDate to have run. Example: 30 user apps and 10
	 * system apps, with 3 user and 1 system locked, give 27, 9 and 4 entries.
	 */
	private void showAllList() {
		list_locked.clear();
		list_unlock_app.clear();
		list_unlock_sys.clear();

		for (int i = 0; i < list_app.size(); i++) {
			SKAppInfo appinfo = list_app.get(i);

			appinfo.checked = 0;

			if (mDataBase.CheckSafeLockMessagePasswordEnabled(appinfo.packageName)) {
				list_locked.add(appinfo);
			} else {
				list_unlock_app.add(appinfo);
			}
		}

		for (int i = 0; i < list_sys.size(); i++) {
			SKAppInfo appinfo = list_sys.get(i);

			appinfo.checked = 0;

			if (mDataBase.CheckSafeLockMessagePasswordEnabled(appinfo.packageName)) {
				list_locked.add(appinfo);
			} else {
				list_unlock_sys.add(appinfo);
			}
		}
	}

	/**
	 * Back is consumed (returns true) and leads to the main screen through BackToParentActivity;
	 * other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			BackToParentActivity();
			break;
		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			BackToParentActivity();
			break;
		case R.id.text_taskall:
		// Both select-all controls share this branch and the image_sel icon. The adapter is
		// rebuilt so every row redraws with the new tick value.
		case R.id.selbtn_3: {
			if (allsel_flag == 0) {
				allsel_flag = 1;
				image_sel.setImageResource(R.drawable.check_on);

				if (lockmode_flag == 0) {
					for (int i = 0; i < list_unlock_app.size(); i++) {
						list_unlock_app.get(i).checked = 1;
					}
					adapter = new SKSpeedProcessListAdapter(list_unlock_app,
							SKSafelockSoftwareActivity.this);
					mListView.setAdapter(adapter);

				} else if (lockmode_flag == 1) {
					for (int i = 0; i < list_unlock_sys.size(); i++) {
						list_unlock_sys.get(i).checked = 1;
					}
					adapter = new SKSpeedProcessListAdapter(list_unlock_sys,
							SKSafelockSoftwareActivity.this);
					mListView.setAdapter(adapter);

				} else {
					for (int i = 0; i < list_locked.size(); i++) {
						list_locked.get(i).checked = 1;
					}
					adapter = new SKSpeedProcessListAdapter(list_locked,
							SKSafelockSoftwareActivity.this);
					mListView.setAdapter(adapter);
				}
			} else {
				allsel_flag = 0;
				image_sel.setImageResource(R.drawable.check_off);

				if (lockmode_flag == 0) {
					for (int i = 0; i < list_unlock_app.size(); i++) {
						list_unlock_app.get(i).checked = 0;
					}
					adapter = new SKSpeedProcessListAdapter(list_unlock_app,
							SKSafelockSoftwareActivity.this);
					mListView.setAdapter(adapter);
				} else if (lockmode_flag == 1) {
					for (int i = 0; i < list_unlock_sys.size(); i++) {
						list_unlock_sys.get(i).checked = 0;
					}
					adapter = new SKSpeedProcessListAdapter(list_unlock_sys,
							SKSafelockSoftwareActivity.this);
					mListView.setAdapter(adapter);
				} else {
					for (int i = 0; i < list_locked.size(); i++) {
						list_locked.get(i).checked = 0;
					}
					adapter = new SKSpeedProcessListAdapter(list_locked,
							SKSafelockSoftwareActivity.this);
					mListView.setAdapter(adapter);
				}
			}
			break;
		}
		// Switches only when another tab is showing: it restores the search bar and action button,
		// resets select-all and highlights this tab. Ticks already set on the lists are kept.
		case R.id.taskbtn_1:
			if (lockmode_flag != 0) {
				searchTitle.setVisibility(View.VISIBLE);
				unlockTitle.setVisibility(View.GONE);
				btnShare.setVisibility(View.VISIBLE);
				allsel_flag = 0;
				image_sel.setImageResource(R.drawable.check_off);
				lockmode_flag = 0;
				linear_btn_1.setBackgroundColor(0xffffffff);
				linear_btn_2.setBackgroundColor(0xffd8d8d8);
				linear_btn_3.setBackgroundColor(0xffd8d8d8);
				adapter = new SKSpeedProcessListAdapter(list_unlock_app, this);
				mListView.setAdapter(adapter);
			}
			break;
		case R.id.taskbtn_2:
			if (lockmode_flag != 1) {
				searchTitle.setVisibility(View.VISIBLE);
				unlockTitle.setVisibility(View.GONE);
				btnShare.setVisibility(View.VISIBLE);
				allsel_flag = 0;
				image_sel.setImageResource(R.drawable.check_off);
				lockmode_flag = 1;
				linear_btn_1.setBackgroundColor(0xffd8d8d8);
				linear_btn_2.setBackgroundColor(0xffffffff);
				linear_btn_3.setBackgroundColor(0xffd8d8d8);
				adapter = new SKSpeedProcessListAdapter(list_unlock_sys, this);
				mListView.setAdapter(adapter);
			}
			break;
		// A second select-all control, handled like the one above but using the image_selNew icon.
		case R.id.selbtn_33:
			if (allsel_flag == 0) {
				allsel_flag = 1;
				image_selNew.setImageResource(R.drawable.check_on);

				if (lockmode_flag == 0) {
					for (int i = 0; i < list_unlock_app.size(); i++) {
						list_unlock_app.get(i).checked = 1;
					}
					adapter = new SKSpeedProcessListAdapter(list_unlock_app,
							SKSafelockSoftwareActivity.this);
					mListView.setAdapter(adapter);

				} else if (lockmode_flag == 1) {
					for (int i = 0; i < list_unlock_sys.size(); i++) {
						list_unlock_sys.get(i).checked = 1;
					}
					adapter = new SKSpeedProcessListAdapter(list_unlock_sys,
							SKSafelockSoftwareActivity.this);
					mListView.setAdapter(adapter);

				} else {
					for (int i = 0; i < list_locked.size(); i++) {
						list_locked.get(i).checked = 1;
					}
					adapter = new SKSpeedProcessListAdapter(list_locked,
							SKSafelockSoftwareActivity.this);
					mListView.setAdapter(adapter);
				}
			} else {
				allsel_flag = 0;
				image_selNew.setImageResource(R.drawable.check_off);

				if (lockmode_flag == 0) {
					for (int i = 0; i < list_unlock_app.size(); i++) {
						list_unlock_app.get(i).checked = 0;
					}
					adapter = new SKSpeedProcessListAdapter(list_unlock_app,
							SKSafelockSoftwareActivity.this);
					mListView.setAdapter(adapter);
				} else if (lockmode_flag == 1) {
					for (int i = 0; i < list_unlock_sys.size(); i++) {
						list_unlock_sys.get(i).checked = 0;
					}
					adapter = new SKSpeedProcessListAdapter(list_unlock_sys,
							SKSafelockSoftwareActivity.this);
					mListView.setAdapter(adapter);
				} else {
					for (int i = 0; i < list_locked.size(); i++) {
						list_locked.get(i).checked = 0;
					}
					adapter = new SKSpeedProcessListAdapter(list_locked,
							SKSafelockSoftwareActivity.this);
					mListView.setAdapter(adapter);
				}
			}
			break;
		// The locked tab shows the unlock title bar instead of the search bar and hides the action
		// button.
		case R.id.taskbtn_3:
			if (lockmode_flag != 2) {
				searchTitle.setVisibility(View.GONE);
				unlockTitle.setVisibility(View.VISIBLE);
				allsel_flag = 0;
				image_sel.setImageResource(R.drawable.check_off);
				btnShare.setVisibility(View.GONE);
				lockmode_flag = 2;
				linear_btn_1.setBackgroundColor(0xffd8d8d8);
				linear_btn_2.setBackgroundColor(0xffd8d8d8);
				linear_btn_3.setBackgroundColor(0xffffffff);
				adapter = new SKSpeedProcessListAdapter(list_locked, this);
				mListView.setAdapter(adapter);
			}

			break;
		// The action button locks the ticked apps on tab 0 or 1, and on tab 2 opens the text
		// unlock dialog for ticked locked apps.
		case R.id.btn_share:
			if (lockmode_flag == 0) {

				// First-time path: the ticked apps are collected into the shared global_list and
				// passed, with the tab extras, to SKSafelockLockFirstActivity. This screen then
				// finishes.
				if (mTabFirst == 1) {
					if (SKUtility.global_list == null)
						SKUtility.global_list = new ArrayList<SKAppInfo>();
					SKUtility.global_list.clear();

					close_count = 0;
					for (int i = 0; i < list_unlock_app.size(); i++) {
						SKAppInfo appinfo = list_unlock_app.get(i);
						if (appinfo.checked == 1) {
							SKUtility.global_list.add(appinfo);
							close_count++;
						}
					}
					if (close_count > 0) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("tab_index", mTabIndex);
						bundle.putInt("tab_first", mTabFirst);
						intent.putExtras(bundle);
						intent.setClass(SKSafelockSoftwareActivity.this,
								SKSafelockLockFirstActivity.class);
						startActivity(intent);
						SKSafelockSoftwareActivity.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
						this.finish();
					} else {

						OpenNoticeDialogMenu("您还未选择要加密的软件", 0);
					}
				} else {
					// close_count counts the ticked apps; zero shows a notice and nothing is
					// written.
					close_count = 0;
					for (int i = 0; i < list_unlock_app.size(); i++) {
						SKAppInfo appinfo = list_unlock_app.get(i);
						if (appinfo.checked == 1) {
							SKUtility.global_list = new ArrayList<SKAppInfo>();
							SKUtility.global_list.add(appinfo);
							close_count++;
						}
					}
					if (close_count == 0) {
						OpenNoticeDialogMenu("您还未选择要加密的软件", 0);
					} else {
						// Takes the first enabled record of type 4 and writes its columns 3 to 6
						// onto each ticked package with the current time. If no such record
						// exists, a failure notice is shown and nothing is written.
						Cursor mCursor = mDataBase
								.SelectSafelockListRecordEnabledByType(4);
						if (mCursor != null && mCursor.getCount() > 0) {

							mCursor.moveToFirst();
							String passwd = mCursor.getString(3);
							int enable_question = mCursor.getInt(4);
							String question = mCursor.getString(5);
							String answer = mCursor.getString(6);

							for (int i = 0; i < list_unlock_app.size(); i++) {
								SKAppInfo appinfo = (SKAppInfo) list_unlock_app
										.get(i);
								if (appinfo.checked == 1) {
									mDataBase
											.UpdateorInsertSafeLockMessagePassword(
													appinfo.packageName,
													passwd, 4,
													enable_question, question,
													answer,
													System.currentTimeMillis());
								}
							}

							SKUtility
									.GetAllAppsList(SKSafelockSoftwareActivity.this);
							// Re-splitting moves the newly locked apps into list_locked, so they
							// leave this tab when it is rebound.
							showAllList();

							adapter = new SKSpeedProcessListAdapter(
									list_unlock_app, this);
							mListView.setAdapter(adapter);
							OpenNoticeDialogMenu("加密成功！", 0);
						} else {
							OpenNoticeDialogMenu("加密失败！", 0);
						}

					}
				}

			} else if (lockmode_flag == 1) {

				// Same flow as the user-app branch above, applied to list_unlock_sys.
				if (mTabFirst == 1) {
					if (SKUtility.global_list == null)
						SKUtility.global_list = new ArrayList<SKAppInfo>();
					SKUtility.global_list.clear();

					close_count = 0;
					for (int i = 0; i < list_unlock_sys.size(); i++) {
						SKAppInfo appinfo = list_unlock_sys.get(i);
						if (appinfo.checked == 1) {
							SKUtility.global_list.add(appinfo);
							close_count++;
						}
					}
					if (close_count > 0) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("tab_index", mTabIndex);
						bundle.putInt("tab_first", mTabFirst);
						intent.putExtras(bundle);
						intent.setClass(SKSafelockSoftwareActivity.this,
								SKSafelockLockFirstActivity.class);
						startActivity(intent);
						SKSafelockSoftwareActivity.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
						this.finish();
					} else {

						OpenNoticeDialogMenu("您还未选择要加密的软件", 0);
					}
				} else {
					close_count = 0;
					for (int i = 0; i < list_unlock_sys.size(); i++) {
						SKAppInfo appinfo = list_unlock_sys.get(i);
						if (appinfo.checked == 1) {
							SKUtility.global_list = new ArrayList<SKAppInfo>();
							SKUtility.global_list.add(appinfo);
							close_count++;
						}
					}
					if (close_count == 0) {
						OpenNoticeDialogMenu("您还未选择要加密的软件", 0);
					} else {
						Cursor mCursor = mDataBase
								.SelectSafelockListRecordEnabledByType(4);
						if (mCursor != null && mCursor.getCount() > 0) {

							mCursor.moveToFirst();
							String passwd = mCursor.getString(3);
							int enable_question = mCursor.getInt(4);
							String question = mCursor.getString(5);
							String answer = mCursor.getString(6);

							for (int i = 0; i < list_unlock_sys.size(); i++) {
								SKAppInfo appinfo = (SKAppInfo) list_unlock_sys
										.get(i);
								if (appinfo.checked == 1) {
									mDataBase
											.UpdateorInsertSafeLockMessagePassword(
													appinfo.packageName,
													passwd, 4,
													enable_question, question,
													answer,
													System.currentTimeMillis());
								}
							}

							SKUtility
									.GetAllAppsList(SKSafelockSoftwareActivity.this);
							showAllList();

							adapter = new SKSpeedProcessListAdapter(
									list_unlock_sys, this);
							mListView.setAdapter(adapter);
							OpenNoticeDialogMenu("加密成功！", 0);
						} else {
							OpenNoticeDialogMenu("加密失败！", 0);
						}

					}
				}

			} else {
				// On the locked tab, counts the ticked locked apps; with none a notice is shown
				// and the method returns before any dialog opens.
				close_count = 0;
				for (int i = 0; i < list_locked.size(); i++) {
					SKAppInfo appinfo = list_locked.get(i);
					if (appinfo.checked == 1) {
						SKUtility.global_list = new ArrayList<SKAppInfo>();
						SKUtility.global_list.add(appinfo);
						close_count++;
					}
				}
				if (close_count == 0) {
					OpenNoticeDialogMenu("未选择要解锁的应用", 0);
					return;
				}

				OpenDialogUnlockAdd();
			}
			break;
		case R.id.software_search_btn:

			// Hides the keyboard, then filters like the text watcher but shows a notice when the
			// result is empty.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchSoftWareName.getWindowToken(), 0);

			List<SKAppInfo> list = null;

			if (searchSoftWareName.getText().toString().trim()
					.equals("")) {
				showAllList();

				if (lockmode_flag == 0) {
					adapter.changeDataSet(list_unlock_app);
				} else if (lockmode_flag == 1) {
					adapter.changeDataSet(list_unlock_sys);
				} else {
					adapter.changeDataSet(list_locked);
				}
				// Unlike the text watcher, an empty query returns here without searching.
				return;
			}
			if (lockmode_flag == 0)
				list = SKUtility.GetAppsListByNameApp(
						SKSafelockSoftwareActivity.this,
						searchSoftWareName.getText().toString().trim());
			else if (lockmode_flag == 1) {
				list = SKUtility.GetAppsListByNameSystem(
						SKSafelockSoftwareActivity.this,
						searchSoftWareName.getText().toString().trim());
				if (list != null && list.size() > 0) {
					System.out.println(list.get(0).appName);
				}
			}
			if (list != null) {
				list_locked.clear();
				list_unlock_app.clear();
				list_unlock_sys.clear();

				for (int i = 0; i < list.size(); i++) {

					SKAppInfo appinfo = list.get(i);
					appinfo.checked = 0;
					if (mDataBase
							.CheckSafeLockMessagePasswordEnabled(appinfo.packageName)) {
						list_locked.add(appinfo);
						if (lockmode_flag == 2) {
							adapter.changeDataSet(list_locked);
						}
					} else {
						if (lockmode_flag == 0) {
							list_unlock_app.add(appinfo);
							adapter.changeDataSet(list_unlock_app);
						}

						if (lockmode_flag == 1) {
							list_unlock_sys.add(appinfo);
							adapter.changeDataSet(list_unlock_sys);
						}
					}

				}

				// Example: on tab 1, if every match is already locked, list_unlock_sys stays
				// empty, so a notice is shown and the full lists come back.
				if (list_unlock_app.size() == 0 && lockmode_flag == 0) {
					OpenNoticeDialogMenu("亲！该软件已加密了呦!", 0);
					showAllList();
					adapter.changeDataSet(list_unlock_app);
				} else if (list_unlock_sys.size() == 0 && lockmode_flag == 1) {
					OpenNoticeDialogMenu("亲！该软件已加密了呦!", 0);
					showAllList();
					adapter.changeDataSet(list_unlock_sys);
				} else if (list_locked.size() == 0 && lockmode_flag == 2) {
					OpenNoticeDialogMenu("亲！该软件没有加密呦!", 0);
					showAllList();
					adapter.changeDataSet(list_locked);
				}

				return;
			}
			// Reached when list is null, either because the name search found nothing or because
			// tab 2 runs no search.
			OpenNoticeDialogMenu("没有这个应用程序", 0);

			break;

		case R.id.forget_password:
			// Copies every locked app into global_list and sends the first one's package name, the
			// tab index, a back_flag of 9 and the current lock flag to the lost-password screen.
			// This activity is not finished.
			if (list_locked.size() > 0) {

				SKUtility.global_list = new ArrayList<SKAppInfo>();

				for (int i = 0; i < list_locked.size(); i++) {
					SKAppInfo appinfo = list_locked.get(i);
					SKUtility.global_list.add(appinfo);
				}

				SKAppInfo appinfo = list_locked.get(0);

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("tab_index", mTabIndex);
				bundle.putInt("back_flag", 9);
				bundle.putInt("lock_flag", SKUtility.GetSoftWareLockFlag(this));
				bundle.putString("pktname", appinfo.packageName);
				intent.putExtras(bundle);
				intent.setClass(SKSafelockSoftwareActivity.this,
						SKSafelockLockLostPasswordActivity.class);
				startActivity(intent);

				SKSafelockSoftwareActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			} else {
				OpenNoticeDialogMenu("您还没有已加密的软件", 0);
			}
			break;
		// Needs at least one ticked locked app. A lock flag of 0 opens the text password dialog;
		// any other value opens the pattern dialog.
		case R.id.unlock_password:
			close_count = 0;
			for (int i = 0; i < list_locked.size(); i++) {
				SKAppInfo appinfo = list_locked.get(i);
				if (appinfo.checked == 1) {
					SKUtility.global_list = new ArrayList<SKAppInfo>();
					SKUtility.global_list.add(appinfo);
					close_count++;
				}
			}
			if (close_count == 0) {
				OpenNoticeDialogMenu("未选择要解锁的应用", 0);
			} else {
				if (SKUtility.GetSoftWareLockFlag(this) == 0) {
					OpenDialogUnlockAdd();
				} else {
					OpenDialogUnlockAdd1();
				}
			}
			break;
		}
	}

	/**
	 * Returns to MainActivity on tab 2 with a right-slide animation, unregisters this activity
	 * from SKUtility and finishes.
	 */
	private void BackToParentActivity() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.putExtra("tab_index", 2);
		startActivity(intent);
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);

		SKUtility.RemoveGlobalActivity(this);

		this.finish();
	}

	/**
	 * Shows a one-button dialog with the given notice; the button only dismisses it.
	 */
	private void OpenNoticeDialogMenu(String notice, int type) {
		TextView tView = new TextView(SKSafelockSoftwareActivity.this);
		tView.setTextSize(16);
		tView.setText(notice);
		new AlertDialog.Builder(SKSafelockSoftwareActivity.this)
				.setTitle("温馨提示：").setIcon(R.drawable.alertlogo)
				.setView(tView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * type 3 takes the password from mEditTextPhoneNum, type 4 from the pattern view. Each ticked
	 * locked app is checked against its own stored password and disabled at once on a match. The
	 * first mismatch stops the loop with an error notice, but apps already matched stay unlocked
	 * in the database. Example: A, B and C are ticked, A matches and B fails, so A is unlocked
	 * while B and C stay locked and the list is not refreshed.
	 */
	private void ButtonOnOperation(int type) {
		if (type == 3) {
			// An empty password skips all database work and only shows a notice.
			if (!mEditTextPhoneNum.getText().toString().equals("")) {
				boolean err = false;

				close_count = 0;

				for (int i = 0; i < list_locked.size(); i++) {
					SKAppInfo appinfo = list_locked.get(i);
					if (appinfo.checked == 1) {
						close_count++;
						if (mDataBase.CheckSafeLockMessagePassword(
								appinfo.packageName, mEditTextPhoneNum
										.getText().toString())) {
							mDataBase.UpdateSafeLockMessageEnable(
									appinfo.packageName, 0,
									System.currentTimeMillis());
						} else {
							err = true;
							OpenNoticeDialogMenu("密码错误", 0);
							break;
						}
					}
				}

				if (!err) {
					list_app = SKUtility
							.GetAllAppsList(SKSafelockSoftwareActivity.this);
					showAllList();

					adapter = new SKSpeedProcessListAdapter(list_locked, this);
					mListView.setAdapter(adapter);

					// With nothing locked left, the global lock switch is turned off and mTabFirst
					// becomes 1, so the next lock goes through the first-time path.
					if (list_locked.size() <= 0) {
						SKSettingData.SWITCH_LOCK_SOFTWARE = 0;
						mTabFirst = 1;

					}
					OpenNoticeDialogMenu("解锁成功", 0);
				}

			} else {
				OpenNoticeDialogMenu("密码为空", 0);
			}
		} else if (type == 4) {
			// Same steps as type 3, but the candidate password comes from the pattern view read
			// after the dialog's OK.
			boolean err = false;

			close_count = 0;

			for (int i = 0; i < list_locked.size(); i++) {
				SKAppInfo appinfo = list_locked.get(i);
				if (appinfo.checked == 1) {
					close_count++;
					if (mDataBase.CheckSafeLockMessagePassword(
							appinfo.packageName, nine.getpassword())) {
						mDataBase.UpdateSafeLockMessageEnable(
								appinfo.packageName, 0,
								System.currentTimeMillis());
					} else {
						err = true;
						OpenNoticeDialogMenu("密码错误", 0);
						break;
					}
				}
			}

			if (!err) {
				list_app = SKUtility
						.GetAllAppsList(SKSafelockSoftwareActivity.this);
				showAllList();

				adapter = new SKSpeedProcessListAdapter(list_locked, this);
				mListView.setAdapter(adapter);

				if (list_locked.size() <= 0) {
					SKSettingData.SWITCH_LOCK_SOFTWARE = 0;
					mTabFirst = 1;

				}
				OpenNoticeDialogMenu("解锁成功", 0);
			}

		}
	}

	/**
	 * Opens the pattern dialog and replaces nine with the fresh view each time, so
	 * ButtonOnOperation(4) reads this dialog's pattern.
	 */
	private void OpenDialogUnlockAdd1() {
		LayoutInflater factory = LayoutInflater
				.from(SKSafelockSoftwareActivity.this);
		View view = factory.inflate(R.layout.safelock_nine_pic_pw_dialog, null);
		nine = (NinePointLineView) view.findViewById(R.id.nine_view);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SKSafelockSoftwareActivity.this);
		builder.setIcon(R.drawable.ic_launcher).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ButtonOnOperation(4);

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Opens the text password dialog, which the back key or an outside touch cannot dismiss. OK
	 * runs ButtonOnOperation(3) before closing.
	 */
	private void OpenDialogUnlockAdd() {
		View view = LayoutInflater.from(SKSafelockSoftwareActivity.this)
				.inflate(R.layout.common_notice_alert_dialog_edit_menu, null);

		mEditTextPhoneNum = (EditText) view
				.findViewById(R.id.editAleryDialog);

		final AlertDialog dialog = new AlertDialog.Builder(
				SKSafelockSoftwareActivity.this).setIcon(R.drawable.alertlogo)
				.setTitle("温馨提示：").setView(view).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						ButtonOnOperation(3);
						dialog.cancel();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).show();

		dialog.setCanceledOnTouchOutside(false);

		// Unlocks as the user types, without pressing OK: once the text matches any ticked app's
		// password, that app is disabled and the dialog closes. Example: with password 1234, the
		// check succeeds on the fourth character.
		mEditTextPhoneNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().equals("")) {
					return;
				}

				boolean succ = false;

				for (int i = 0; i < list_locked.size(); i++) {
					SKAppInfo appinfo = list_locked.get(i);
					if (appinfo.checked == 1) {
						if (mDataBase.CheckSafeLockMessagePassword(
								appinfo.packageName, s.toString())) {
							mDataBase.UpdateSafeLockMessageEnable(
									appinfo.packageName, 0,
									System.currentTimeMillis());
							succ = true;
						}
					}
				}

				if (succ) {
					dialog.dismiss();
					OpenNoticeDialogMenu("解锁成功", 0);
					list_app = SKUtility
							.GetAllAppsList(SKSafelockSoftwareActivity.this);
					showAllList();

					adapter = new SKSpeedProcessListAdapter(list_locked,
							SKSafelockSoftwareActivity.this);
					mListView.setAdapter(adapter);

					if (list_locked.size() <= 0) {
						SKSettingData.SWITCH_LOCK_SOFTWARE = 0;
						mTabFirst = 1;

					}
				}

			}
		});

		// Setting empty text after the watcher is attached fires onTextChanged with an empty
		// string, which returns at once.
		mEditTextPhoneNum.setText("");
	}

	// 输入密码
	private void OpenDialogUnlockAddOld() {
		unlock_dlg = new AlertDialog.Builder(SKSafelockSoftwareActivity.this)
				.create();
		unlock_dlg.show();
		unlock_dlg.setCanceledOnTouchOutside(false);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		ViewGroup.LayoutParams p = getWindow().getAttributes();
		Window window = unlock_dlg.getWindow();
		window.setContentView(R.layout.safelock_unlock_menu);
		// The activity window's attribute object is resized and applied to the dialog window.
		// Example: a 1080x1920 display gives a 972-pixel width and a 576-pixel height.
		p.height = (int) (d.getHeight() * 0.3);
		p.width = (int) (d.getWidth() * 0.9);
		window.setAttributes((WindowManager.LayoutParams) p);

		mEditTextPhoneNum = (EditText) window
				.findViewById(R.id.EditTextSmsAddBlackList);
		Button btn_send = (Button) window.findViewById(R.id.Button1);
		Button btn_quit = (Button) window.findViewById(R.id.Button2);

		mEditTextPhoneNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().equals("")) {
					return;
				}

				boolean succ = false;

				for (int i = 0; i < list_locked.size(); i++) {
					SKAppInfo appinfo = list_locked.get(i);
					if (appinfo.checked == 1) {
						if (mDataBase.CheckSafeLockMessagePassword(
								appinfo.packageName, s.toString())) {
							System.out.println("密码正确");
							mDataBase.UpdateSafeLockMessageEnable(
									appinfo.packageName, 0,
									System.currentTimeMillis());
							succ = true;
						}
					}
				}

				if (succ) {
					unlock_dlg.dismiss();
					// Clearing the field after dismissing keeps onPause from cancelling this
					// dialog again.
					unlock_dlg = null;
					OpenNoticeDialogMenu("解锁成功", 0);
					list_app = SKUtility
							.GetAllAppsList(SKSafelockSoftwareActivity.this);
					showAllList();

					adapter = new SKSpeedProcessListAdapter(list_locked,
							SKSafelockSoftwareActivity.this);
					mListView.setAdapter(adapter);

					if (list_locked.size() <= 0) {
						SKSettingData.SWITCH_LOCK_SOFTWARE = 0;
						mTabFirst = 1;

					}
				}

			}
		});

		// The send button runs the text-password unlock, then closes and forgets the dialog.
		btn_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ButtonOnOperation(3);
				unlock_dlg.cancel();
				unlock_dlg = null;
			}
		});
		btn_quit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				unlock_dlg.cancel();
				unlock_dlg = null;
			}
		});
		mEditTextPhoneNum.setText("");

	}

	/**
	 * Makes the window visible again, undoing the setVisible(false) in onPause.
	 */
	public void onResume() {
		super.onResume();
		this.setVisible(true);
	}

	/**
	 * Cancels the older unlock dialog if it is open and hides the window while the activity is
	 * paused.
	 */
	public void onPause() {
		if (unlock_dlg != null) {
			unlock_dlg.cancel();
			unlock_dlg = null;
		}
		this.setVisible(false);
		super.onPause();
	}
}
