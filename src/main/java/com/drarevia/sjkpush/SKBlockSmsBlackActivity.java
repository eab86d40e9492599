/*
 * Lists the SMS blacklist rules held by SKDBHelper and lets the user add a typed number, hand off
 * to SKContactListActivity to pick one, delete one rule or delete them all. Item clicks store the
 * row id in mRecordId before the action dialog opens, and ButtonOnOperation reads that id. The add
 * dialog assigns mEditTextPhoneNum before ButtonOnOperation(3) reads it. Deletes refresh the
 * shared mDataCursor in place. Adds rebuild the cursor and adapter through RequeryBlackList, which
 * is also what first attaches an adapter when the list started empty.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

public class SKBlockSmsBlackActivity extends Activity implements View.OnClickListener {

	private SKDBHelper mDataBase;
	private ListView mListView;
	/**
	 * Backing cursor for both the adapter and the item listeners; requery() refreshes it in place,
	 * while RequeryBlackList swaps in a new cursor and adapter.
	 */
	private Cursor mDataCursor = null;
	private LinearLayout linear_bg;
	private EditText mEditTextPhoneNum;
	private ImageButton btnBack;
	private Button btnAdd;
	private LinearLayout linear_item_1, linear_item_2, linear_item_3;
	/**
	 * Id from column 0 of the last chosen row, used by delete-one; reset to 0 after each
	 * operation.
	 */
	private int mRecordId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_sms_black_activity);

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnAdd = (Button) findViewById(R.id.btn_add);
		linear_bg = (LinearLayout) findViewById(R.id.LinearShowBackground);
		btnAdd.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.ListViewBlockList);
		// Data initialize
		mDataBase = new SKDBHelper(this);
		mDataCursor = mDataBase.SelectBlackListSms();

		// With no rows no adapter is attached and the background panel is shown, so the list stays
		// blank until RequeryBlackList attaches one after an add.
		if (mDataCursor.getCount() > 0) {
			String[] from = new String[] { "rule_text" };
			int[] to = new int[] { R.id.BlockedNumber };

			SimpleCursorAdapter myAdapter = new SimpleCursorAdapter(this,
					R.layout.block_sms_black_list_item, mDataCursor, from, to);
			mListView.setAdapter(myAdapter);
			linear_bg.setVisibility(View.GONE);
		} else {
			linear_bg.setVisibility(View.VISIBLE);
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter wraps this same cursor, so moving it to the clicked position makes
				// column 0 that row's id.
				mDataCursor.moveToPosition(position);
				mRecordId = mDataCursor.getInt(0);
				OpenDialogBlockListOperate2();
			}
		});

		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// For keyboard or trackball selection, the selected item is the adapter's cursor
				// already positioned on the row.
				SQLiteCursor sc = (SQLiteCursor) arg0.getSelectedItem();
				mRecordId = sc.getInt(0);
				OpenDialogBlockListOperate2();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Registers with SKUtility's global list; every exit path here calls RemoveGlobalActivity
		// before finish.
		SKUtility.AddGlobalActivity(this);
	}

	/**
	 * Item 0 maps to ButtonOnOperation(1), deleting the rule in mRecordId, and item 1 maps to 2,
	 * deleting all; Cancel does nothing.
	 */
	private void OpenDialogBlockListOperate2() {
		String[] arrayFruit = new String[] { "删除", "全部删除" };
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("您想要...")
				.setIcon(R.drawable.icon_3)
				.setItems(arrayFruit, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							ButtonOnOperation(1);
						} else if (which == 1) {
							ButtonOnOperation(2);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();

		alertDialog.show();

	}

	/**
	 * Text-entry add dialog that neither back nor an outside touch dismisses. OK runs type 3,
	 * which reads mEditTextPhoneNum, so that field must be assigned here first. Cancel requeries
	 * and redraws the list.
	 */
	private void OpenDialogBlackListAdd() {
		View view = LayoutInflater.from(this).inflate(R.layout.common_notice_alert_dialog_edit_menu, null);
		mEditTextPhoneNum = (EditText) view.findViewById(R.id.editAleryDialog);
		mEditTextPhoneNum.setHint("请输入号码");
		AlertDialog dialog = new AlertDialog.Builder(this).setIcon(R.drawable.alertlogo).setTitle("温馨提示：").setView(view).setCancelable(false).
		setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						ButtonOnOperation(3);
						dialog.cancel();
					}
				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								mDataCursor.requery();
								mListView.invalidateViews();
							}

						}).show();
		dialog.setCanceledOnTouchOutside(false);
		mEditTextPhoneNum.setText("");
	}
	
	/**
	 * Custom-window add dialog: it takes this activity's window attributes, sets the height to 240
	 * and the width to the screen width minus 40 (480 gives 440), and applies them to the dialog
	 * window.
	 */
	private void OpenDialogBlackListAddOld() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		WindowManager.LayoutParams layoutParams = getWindow()
				.getAttributes();
		Window window = dlg.getWindow();

		window.setContentView(R.layout.block_list_add_menu);

		layoutParams.height = 240; // 高度设置
		layoutParams.width = display.getWidth() - 40; // 宽度设置
		window.setAttributes((android.view.WindowManager.LayoutParams) layoutParams);

		mEditTextPhoneNum = (EditText) window.findViewById(R.id.EditTextSmsAddBlackList);
		Button btn_send = (Button) window.findViewById(R.id.Button1);
		Button btn_quit = (Button) window.findViewById(R.id.Button2);

		ImageButton btn_add = (ImageButton) window.findViewById(R.id.btn_add);

		btn_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ButtonOnOperation(3);
				dlg.cancel(); // 取消对话框
			}
		});

		btn_quit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 取消对话框
				dlg.cancel();
				mDataCursor.requery();
				mListView.invalidateViews();
			}
		});

		// Picks from contacts instead: closes the dialog, opens SKContactListActivity with
		// back_type 2 and finishes this screen.
		btn_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 联系人直接添加
				dlg.cancel();

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("back_type", 2);
				intent.putExtras(bundle);
				intent.setClass(SKBlockSmsBlackActivity.this, SKContactListActivity.class);
				startActivity(intent);
				SKBlockSmsBlackActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				SKBlockSmsBlackActivity.this.finish();
			}
		});
		mEditTextPhoneNum.setText("");
	}

	/**
	 * Custom-window action menu sized 80 high and screen width minus 10; its buttons map to
	 * delete-one (1) and delete-all (2).
	 */
	private void OpenDialogBlockListOperate() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		WindowManager.LayoutParams layoutParams = getWindow()
				.getAttributes();
		Window window = dlg.getWindow();

		window.setContentView(R.layout.block_list_menu);

		layoutParams.height = 80; // 高度设置
		layoutParams.width = display.getWidth() - 10; // 宽度设置
		window.setAttributes((android.view.WindowManager.LayoutParams) layoutParams);

		Button mBtnDelete = (Button) window.findViewById(R.id.BlockedListMenuButton1);
		Button mBtnDeleteAll = (Button) window.findViewById(R.id.BlockedListMenuButton2);
		Button mBtnCancel = (Button) window.findViewById(R.id.BlockedListMenuButton3);

		mBtnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 删除
				ButtonOnOperation(1);
				dlg.cancel(); // 取消对话框
			}
		});

		mBtnDeleteAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 全部删除
				ButtonOnOperation(2);
				dlg.cancel(); // 取消对话框
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 取消对话框
				dlg.cancel();
			}
		});

	}

	// 1删除，2全部删除，3添加输入的号码
	private void ButtonOnOperation(int type) {
		// Types 1 and 2 delete, requery the shared cursor and invalidate the list so rows redraw.
		// Type 3 ignores empty input. A number already present is not inserted, and its text stays
		// in the box. Any non-empty input still triggers RequeryBlackList. Any other type does
		// nothing.
		if (type == 1) {
			mDataBase.DeleteBlackListSms(mRecordId);
			mDataCursor.requery();
			mListView.invalidateViews();
			mRecordId = 0;
		} else if (type == 2) {
			mDataBase.DeleteBlackListSmsAll();
			mDataCursor.requery();
			mListView.invalidateViews();
			mRecordId = 0;
		} else if (type == 3) {
			if (!mEditTextPhoneNum.getText().toString().equals("")) {
				// 查询该记录号码在黑名单是否已存在
				if (!mDataBase.IsExistBlackListSmsNumber(mEditTextPhoneNum.getText().toString())) {
					mDataBase.InsertBlackList(1, mEditTextPhoneNum.getText().toString());
					mEditTextPhoneNum.setText("");
				}
				RequeryBlackList();
				mRecordId = 0;
			}
		}
	}

	// 重新查询黑名单，有记录则显示列表
	private void RequeryBlackList() {
		try {
			// Replaces mDataCursor, so later item clicks read ids from the new query. With zero
			// rows the current adapter and background are left unchanged, and any exception is
			// caught and ignored.
			mDataCursor = mDataBase.SelectBlackListSms();
			if (mDataCursor.getCount() > 0) {
				String[] from = new String[] { "rule_text" };
				int[] to = new int[] { R.id.BlockedNumber };
				SimpleCursorAdapter myAdapter = new SimpleCursorAdapter(this,
						R.layout.block_sms_black_list_item, mDataCursor, from, to);
				mListView.setAdapter(myAdapter);
				linear_bg.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key deregisters and finishes, returning true so the default back handling does not
		// also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 按下键盘上返回按钮
			SKUtility.RemoveGlobalActivity(SKBlockSmsBlackActivity.this);
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			SKUtility.RemoveGlobalActivity(SKBlockSmsBlackActivity.this);
			finish();
			break;
		case R.id.btn_add:
			OpenSelectDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Item 0 opens the text-entry dialog. Items 1 and 2 open SKContactListActivity with back_type
	 * 2 or 12 and a left-slide animation, then finish this screen.
	 */
	public void OpenSelectDialog() {
		String[] arrayFruit = new String[] { "直接输入手机号码", "从通讯录添加", "从通话记录中添加" };
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle("添加方式").setIcon(R.drawable.icon_3).setItems(arrayFruit,
				new DialogInterface.OnClickListener() {//0直接输入手机号码，1从通讯录添加，2从通话记录中添加
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							OpenDialogBlackListAdd();
						} else if (which == 1) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("back_type", 2);
							intent.putExtras(bundle);
							intent.setClass(SKBlockSmsBlackActivity.this, SKContactListActivity.class);
							startActivity(intent);
							SKBlockSmsBlackActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							SKBlockSmsBlackActivity.this.finish();
						} else if (which == 2) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("back_type", 12);
							intent.putExtras(bundle);
							intent.setClass(SKBlockSmsBlackActivity.this, SKContactListActivity.class);
							startActivity(intent);
							SKBlockSmsBlackActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							SKBlockSmsBlackActivity.this.finish();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();

		alertDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Window visibility follows the lifecycle: shown on resume, hidden before the superclass
		// pause.
		setVisible(true);
	}

	@Override
	public void onPause() {
		setVisible(false);
		super.onPause();
	}
}
