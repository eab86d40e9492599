/*
 * Adds a single special number to block, with SMS and call checkboxes. onCreate wires one onClick
 * to the buttons, icons and labels. Checkbox taps flip smsF and callF, and OK inserts through
 * SKDBHelperBlock.InsertBlockNumberSpec and returns to SKBlockPersonalSpeNumActivity. Reset only
 * clears the field, while the back button and back key take the same return path as OK.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelperBlock;

public class SKBlockPersonalNumSpeAddActivity extends Activity implements View.OnClickListener {
	// Fields

	private LinearLayout linear_item_1, linear_item_2, linear_item_3;

	private ListView mListView;

	private Cursor mDataCursor = null;
	private SKDBHelperBlock mDataBase;
	private Button btnOK;
	private Button btnReset;
	private ImageButton btnBack, btnShare;
	private EditText mEditTextBlockWord;
	private int mRecordId;
	private ImageView sms, call;
	/**
	 * 1 means unticked and 2 means ticked; both start unticked.
	 */
	private int smsF = 1, callF = 1;

	// On create
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_personal_spec_num_activity);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		call = (ImageView) findViewById(R.id.iv_call_icon);
		sms = (ImageView) findViewById(R.id.iv_sms_icon);
		btnOK = (Button) findViewById(R.id.txt_btn_ok);
		btnReset = (Button) findViewById(R.id.txt_btn_reset);
		mEditTextBlockWord = (EditText) findViewById(R.id.editSpeNumAdd);

		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		call.setOnClickListener(this);
		sms.setOnClickListener(this);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_call).setOnClickListener(this);
		findViewById(R.id.tv_sms).setOnClickListener(this);

		// 初始化数据库连接
		mDataBase = new SKDBHelperBlock(SKBlockPersonalNumSpeAddActivity.this);

		mDataCursor = mDataBase.SelectBlockNumberSpecList();

		SKUtility.AddGlobalActivity(this);

	}

	/**
	 * On versions before API 14 the window type is changed to the keyguard type before super runs;
	 * later versions keep the default window type.
	 */
	@Override
	public void onAttachedToWindow() {
		// 窗口类型2004（TYPE_KEYGUARD）
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		}
		super.onAttachedToWindow();
	}

	// 监测是否按下返回键

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean nRt;

		// Back takes the same return path as the back button and reports the key as handled; other
		// keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			BackToParentActivity();

			nRt = true;

		} else

			nRt = super.onKeyDown(keyCode, event);

		return nRt;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			BackToParentActivity();
			break;

		case R.id.iv_sms_icon:
		case R.id.tv_sms:
			if (smsF == 1) {
				sms.setImageResource(R.drawable.check_on);
				smsF = 2;
			} else {
				sms.setImageResource(R.drawable.check_off);
				smsF = 1;
			}
			break;

		case R.id.iv_call_icon:
		case R.id.tv_call:
			if (callF == 1) {
				call.setImageResource(R.drawable.check_on);
				callF = 2;
			} else {
				call.setImageResource(R.drawable.check_off);
				callF = 1;
			}
			break;

		case R.id.txt_btn_ok:
			// Only a completely empty field is ignored; a field holding only spaces passes this
			// check and is inserted as typed.
			if (mEditTextBlockWord.getText().toString().equals("")) {
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditTextBlockWord
						.getWindowToken(), 0);
				// The mode argument follows the ticks: call only gives 1, SMS only 2, and both 0;
				// for example, smsF 2 and callF 1 calls InsertBlockNumberSpec(1, 2, 2, text,
				// null). With neither ticked, no insert runs, yet the field is still cleared and
				// the screen still returns.
				if (smsF == 1 && callF == 2) {
					mDataBase.InsertBlockNumberSpec(1, 2, 1,
							mEditTextBlockWord.getText().toString(), null);
				}
				if (smsF == 2 && callF == 1) {
					mDataBase.InsertBlockNumberSpec(1, 2, 2,
							mEditTextBlockWord.getText().toString(), null);
				}
				if (smsF == 2 && callF == 2) {
					mDataBase.InsertBlockNumberSpec(1, 2, 0,
							mEditTextBlockWord.getText().toString(), null);
				}

				mEditTextBlockWord.setText("");

				BackToParentActivity();
			}
			break;
		// Reset clears the field and hides the keyboard but stays on this screen, unlike the reset
		// on the prefix-add screen.
		case R.id.txt_btn_reset:
			mEditTextBlockWord.setText("");
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(mEditTextBlockWord.getWindowToken(), 0);
			break;

		}

	}

	private void BackToParentActivity()

	{

		// Returns by starting SKBlockPersonalSpeNumActivity explicitly with a slide animation,
		// then unregisters this activity and finishes.
		Intent intent = new Intent();

		intent.setClass(SKBlockPersonalNumSpeAddActivity.this,
				SKBlockPersonalSpeNumActivity.class);

		SKBlockPersonalNumSpeAddActivity.this.startActivity(intent);

		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

		SKUtility.RemoveGlobalActivity(this);

		finish();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The window is shown while the activity is resumed and hidden from onPause onward.
		setVisible(true);
	}

	@Override
	public void onPause() {
		setVisible(false);
		super.onPause();
	}

}
