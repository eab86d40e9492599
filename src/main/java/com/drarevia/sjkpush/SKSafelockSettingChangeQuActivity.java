/*
 * Lets the user change the security question and answer stored for locked items, grouped by
 * category. On creation it reads the saved question rows through SKDBHelper, turns each row's
 * package name into a category label for the second spinner, and hides the answer fields and
 * confirm button until a real category is picked. Picking a label sets mTabIndex, which onClick
 * later uses to choose which package names receive the selected question and typed answer. The
 * back button, the hardware back key and a successful save all leave through BackToParentActivity.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.beltara.sjkpush.SKAppInfo;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import java.util.ArrayList;

// 修改问题
public class SKSafelockSettingChangeQuActivity extends Activity implements
		View.OnClickListener {
	/**
	 * EditTextQuestion supplies the question text, while EditTextSoftname lists the category
	 * labels built by getName.
	 */
	private Spinner EditTextQuestion, EditTextSoftname;
	private EditText EditTextAnswer;
	private Button btn_enter;
	private SKDBHelper mDataBase;
	private Cursor mDataCursor;
	private ArrayAdapter<String> adapter;
	private ArrayList<String> softNameList;
	/**
	 * Category code set from the selected label, 0 to 5 in the order the listener tests the
	 * labels; it starts at 0 and keeps its last value when a label matches none of them.
	 */
	private int mTabIndex;
	private LinearLayout LinearLayoutListViewTitle, LinearLayoutListViewTitle2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safelock_lock_setting_change_question_activity);
		mDataBase = new SKDBHelper(this);
		softNameList = new ArrayList<String>();
		this.EditTextQuestion = (Spinner) findViewById(R.id.EditTextQuestion);
		this.EditTextSoftname = (Spinner) findViewById(R.id.EditTextSoftname);
		this.EditTextAnswer = (EditText) findViewById(R.id.EditTextAnswer);
		LinearLayoutListViewTitle = (LinearLayout) this
				.findViewById(R.id.LinearLayoutListViewTitle);
		LinearLayoutListViewTitle2 = (LinearLayout) this
				.findViewById(R.id.LinearLayoutListViewTitle2);
		this.btn_enter = (Button) findViewById(R.id.btn_enter);
		this.btn_enter.setOnClickListener(this);
		(this.findViewById(R.id.btn_back)).setOnClickListener(this);
		LinearLayoutListViewTitle.setVisibility(View.GONE);
		LinearLayoutListViewTitle2.setVisibility(View.GONE);
		btn_enter.setVisibility(View.GONE);
		// getName always puts a prompt entry first, so a size of 1 means the database returned no
		// question rows; the list is then replaced by a single no-option entry and the spinner is
		// made unclickable.
		this.softNameList = getName();
		if (getName().size() == 1) {
			this.softNameList.clear();
			this.softNameList.add("无选项");
			EditTextSoftname.setClickable(false);
		}
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, softNameList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		EditTextSoftname.setAdapter(adapter);
		EditTextSoftname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Turns the selected label back into the category code that onClick reads.
				String mText = SKSafelockSettingChangeQuActivity.this.softNameList
						.get(arg2);
				if (mText.equals("保险箱")) {
					mTabIndex = 0;

				}
				if (mText.equals("收件箱")) {
					mTabIndex = 1;
				}
				if (mText.equals("联系人")) {
					mTabIndex = 2;
				}
				if (mText.equals("图库")) {
					mTabIndex = 3;
				}
				if (mText.equals(SKUtility.GetTextAppNameFlag(SKSafelockSettingChangeQuActivity.this))) {
					mTabIndex = 4;
				}
				if (mText.equals("软件")) {
					mTabIndex = 5;
				}
				// Position 0 is always a placeholder, either the prompt or the no-option entry, so
				// only a later position reveals the answer fields and the confirm button.
				if (arg2 != 0) {
					LinearLayoutListViewTitle.setVisibility(View.VISIBLE);
					LinearLayoutListViewTitle2.setVisibility(View.VISIBLE);
					btn_enter.setVisibility(View.VISIBLE);
				} else {
					LinearLayoutListViewTitle.setVisibility(View.GONE);
					LinearLayoutListViewTitle2.setVisibility(View.GONE);
					btn_enter.setVisibility(View.GONE);
				}
				System.out.println("onItemSelected");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				System.out.println("onNothingSelected");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			BackToParentActivity();

			break;
		case R.id.btn_enter: {
			// An empty answer does nothing and keeps the screen open; otherwise the question and
			// answer are written for every package of the chosen category, and then the screen
			// closes.
			if (!this.EditTextAnswer.getText().toString().equals("")) {
				if (mTabIndex == 0) {
					mDataBase
							.UpdateSafeLockMessagePasswordWithQuestion(
									"com.android.account",
									this.EditTextQuestion.getSelectedItem()
											.toString(),
									this.EditTextAnswer.getText().toString());
				} else if (mTabIndex == 1) {
					this.mDataBase
							.UpdateSafeLockMessagePasswordWithQuestion(
									"com.android.mms",
									EditTextQuestion.getSelectedItem()
											.toString(),
									this.EditTextAnswer.getText().toString());
				} else if (mTabIndex == 2) {

					// The contacts category stands for three package names that getName folds into
					// one label, so each of them gets the same question and answer.
					this.mDataBase
							.UpdateSafeLockMessagePasswordWithQuestion(
									"com.android.contacts",
									EditTextQuestion.getSelectedItem()
											.toString(),
									this.EditTextAnswer.getText().toString());
					this.mDataBase
							.UpdateSafeLockMessagePasswordWithQuestion(
									"com.android.htccontacts",
									EditTextQuestion.getSelectedItem()
											.toString(),
									this.EditTextAnswer.getText().toString());
					this.mDataBase
							.UpdateSafeLockMessagePasswordWithQuestion(
									"com.htc.android.mail",
									EditTextQuestion.getSelectedItem()
											.toString(),
									this.EditTextAnswer.getText().toString());

				} else if (mTabIndex == 3) {

					// Likewise the gallery label covers three package names, and all three are
					// updated.
					this.mDataBase
							.UpdateSafeLockMessagePasswordWithQuestion(
									"com.cooliris.media",
									EditTextQuestion.getSelectedItem()
											.toString(),
									this.EditTextAnswer.getText().toString());
					this.mDataBase
							.UpdateSafeLockMessagePasswordWithQuestion(
									"com.htc.album",
									EditTextQuestion.getSelectedItem()
											.toString(),
									this.EditTextAnswer.getText().toString());
					this.mDataBase
							.UpdateSafeLockMessagePasswordWithQuestion(
									"com.miui.gallery",
									EditTextQuestion.getSelectedItem()
											.toString(),
									this.EditTextAnswer.getText().toString());
				} else if (mTabIndex == 4) {
					this.mDataBase.UpdateSafeLockMessagePasswordWithQuestion(
							SKUtility.GetTextPackageNameFlag(this),
							EditTextQuestion.getSelectedItem().toString(),
							this.EditTextAnswer.getText().toString());

				} else if (mTabIndex == 5) {
					// The software label covers every package not matched by another category, so
					// the whole shared app list is updated.
					UpdateAllSoftwarePasswd(EditTextQuestion.getSelectedItem()
							.toString(), this.EditTextAnswer.getText()
							.toString());
				}
				BackToParentActivity();

			}

		}
			break;

		}
	}

	// 更新所有软件密码
	private void UpdateAllSoftwarePasswd(String question,String answer) {
		// If the shared list is null, no rows are updated, yet onClick still closes the screen
		// afterwards.
		if (SKUtility.global_list!=null) {				
			for (int i = 0; i < SKUtility.global_list.size(); i++) {
				SKAppInfo appinfo = SKUtility.global_list.get(i);
				this.mDataBase.UpdateSafeLockMessagePasswordWithQuestion1(
						appinfo.packageName, question,
						answer);
			}
		}
	}

	/**
	 * Builds the spinner labels from the question rows, adding each category once in the order it
	 * first appears. For example, rows for com.android.mms, com.htc.album, com.miui.gallery and an
	 * unlisted package give the prompt, "收件箱", "图库" and "软件"; picking position 2 then sets
	 * mTabIndex to 3.
	 */
	private ArrayList<String> getName() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("请选择");
		mDataCursor = mDataBase.GetSafeLockMessageQuestion();
		if (mDataCursor.getCount() > 0) {
			while (mDataCursor.moveToNext()) {
				// Column 2 of each row holds the package name compared against the known packages.
				if (mDataCursor.getString(2).equals("com.android.account")) {

					if (!list.contains("保险箱")) {
						list.add("保险箱");
					}

					System.out.println("保险箱");
				} else if (mDataCursor.getString(2).equals("com.android.mms")) {

					if (!list.contains("收件箱")) {
						list.add("收件箱");
					}
					System.out.println("收件箱");
				} else if (mDataCursor.getString(2).equals(
						"com.android.contacts")
						| mDataCursor.getString(2).equals(
								"com.android.htccontacts")
						| mDataCursor.getString(2)
								.equals("com.htc.android.mail")) {

					if (!list.contains("联系人")) {
						list.add("联系人");
					}
					System.out.println("联系人");

				} else if (mDataCursor.getString(2).equals(
						"com.cooliris.media")
						| mDataCursor.getString(2).equals("com.htc.album")
						| mDataCursor.getString(2).equals(
								"com.miui.gallery")) {

					if (!list.contains("图库")) {
						list.add("图库");
					}
					System.out.println("图库");

				} else if (mDataCursor.getString(2).equals(SKUtility.GetTextPackageNameFlag(this))) {
					if (!list.contains(SKUtility.GetTextAppNameFlag(this))) {
						list.add(SKUtility.GetTextAppNameFlag(this));
					}
					System.out.println(SKUtility.GetTextAppNameFlag(this));
				} else {
					// Any package matched by none of the branches above falls into the single
					// software label.
					if (!list.contains("软件")) {
						list.add("软件");
					}
				}
			}
		}
		return list;
	}

	/**
	 * The back key is consumed and routed to the settings screen instead of the default finish;
	 * every other key keeps its normal handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackToParentActivity();
			value = true;
		} else {
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}

	/**
	 * Opens the settings activity explicitly with a slide-right animation, then removes this
	 * activity from the shared registry in SKUtility before finishing it.
	 */
	private void BackToParentActivity() {
		Intent mIntent = new Intent();
		mIntent.setClass(SKSafelockSettingChangeQuActivity.this,
				SKSafelockSettingActivity.class);
		startActivity(mIntent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(this);
		this.finish();
	}
}
