/*
 * Final step of setting a safe-lock password: the password and lock category arrive in the
 * launching Intent, and the user either picks a security question and answer or skips it. Either
 * choice writes the password (and optionally the question and answer) to SKDBHelper rows keyed by
 * package name, turns on the matching SKSettingData lock switch, and shows a notice dialog.
 * Confirming that dialog is what navigates away, to the account screen or to MainActivity. The
 * back key and back button instead return to SKSafelockLockSecondActivity. mTabIndex selects the
 * category throughout, and flag chooses the exit route.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltara.sjkpush.SKAppInfo;
import com.beltara.sjkpush.SKSettingData;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import java.util.List;

public class SKSafelockLockThirdActivity extends Activity implements View.OnClickListener{

	private Cursor mDataCursor = null;
	private TextView mTitleText;
	private TextView mBodyText;
	private ImageButton btnBack;
	private Button btnAdd;
	private ListView mListView;
	private SKDBHelper mDataBase;
	/**
	 * Lock category from the "tab_index" extra: 0 account, 1 inbox, 2 contacts, 3 gallery, 4 note,
	 * 5 software; -1 when the extra is missing.
	 */
	private int mTabIndex = 0;
	private int mTabFirst = 0;
	private int mRecordId;
	/**
	 * Stays 0 until the confirmation dialog sets it to 9, which makes BackToParentActivity go to
	 * MainActivity instead of the previous step.
	 */
	private int flag;
	private List<SKAppInfo> list = null;
	private String packageName;


	private Spinner mSpinQuestion;
	private EditText mEditAnswer;

	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;
	private RelativeLayout relative_item_1;
	private RelativeLayout linear_item_note;//小记容器
	private LinearLayout linear_item_3;

	/**
	 * flagLock is appended to the password before storing and is passed back on every exit; type
	 * only decides the "flag" extra sent back to the second step.
	 */
	private int flagLock,type;
	private String password;

	private LinearLayout show_psw;
	private ImageView show_psw_icon;
	private boolean show_psw_flage;
	private EditText mEditTextPassWord1,mEditTextPassWord2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safelock_lock_third_activity);

		// Missing extras default to -1 (null for the password), so callers must supply all four
		// for the save paths to write meaningful values.
		type = getIntent().getIntExtra("type",-1);
		mTabIndex = getIntent().getIntExtra("tab_index", -1);
		System.out.println("mTabIndex==="+mTabIndex);
		flagLock = getIntent().getIntExtra("flagLock",-1);
		password = getIntent().getStringExtra("password");

		btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnAdd = (Button)findViewById(R.id.btn_add);

		btnAdd.setVisibility(View.INVISIBLE);

		mSpinQuestion = (Spinner) findViewById(R.id.EditTextQuestion);
		mEditAnswer = (EditText) findViewById(R.id.EditTextAnswer);

		linear_item_note = (RelativeLayout)findViewById(R.id.LinearLayoutListViewNote);
		linear_item_3 = (LinearLayout)findViewById(R.id.LinearLayoutListViewTitle);

		mEditTextPassWord1 = (EditText)findViewById(R.id.EditTextPassword);
		mEditTextPassWord2 = (EditText)findViewById(R.id.EditTextPassword2);

		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_leave).setOnClickListener(this);

		btnAdd.setOnClickListener(this);
		btnBack.setOnClickListener(this);


		mDataBase = new SKDBHelper(this);

		Bundle bundle = this.getIntent().getExtras();
		// Titles are only set for categories 1 to 5; for 0 or -1 the layout's own title text
		// stays.
		if(mTabIndex == 1){
			mTitleText = (TextView)findViewById(R.id.title_text);
			mTitleText.setText("收件箱加密");
		}else if(mTabIndex == 2){
			mTitleText = (TextView)findViewById(R.id.title_text);
			mTitleText.setText("联系人加密");
		}else if(mTabIndex == 3){
			mTitleText = (TextView)findViewById(R.id.title_text);
			mTitleText.setText("图库加密");
		}
		else if(mTabIndex==5){
			mTitleText = (TextView)findViewById(R.id.title_text);
			mTitleText.setText("应用软件加密");
		} else if (mTabIndex==4){
			mTitleText = (TextView)findViewById(R.id.title_text);
			mTitleText.setText("记事本加密");
		}

		// Registers in the global activity list; every exit path below calls RemoveGlobalActivity
		// before finish to keep that list balanced.
		SKUtility.AddGlobalActivity(this);
	}

	/**
	 * Handles the dialog's confirm action; flag 3 is the only value passed by this class's
	 * dialogs.
	 */
	private void ButtonOnOperation(int flag){
		if(flag == 1){
			BackToParentActivity();
		}else if(flag == 2){
			int money = SKUtility.GetKongMoney(this);
			if(money <= 0){
				Intent intent = new Intent(this,SKMainMenuMoneyActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		}else if(flag == 3){
			// The account category returns directly to its own screen and returns early, so the
			// dialog's later redirect to MainActivity is skipped for it.
			if(mTabIndex == 0){
				Intent intent = new Intent();
				intent.setClass(this, SKSafelockAccountActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				SKUtility.RemoveGlobalActivity(this);
				finish();
				return;
			}
			finish();
			SKUtility.RemoveGlobalActivity(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed like the back button, so the default finish never runs
		// without the extras being passed back.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			BackToParentActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back:
				BackToParentActivity();
				break;
			case R.id.btn_ok:
				// An empty answer shows a close-only dialog (type 0) and saves nothing; the user
				// can still use the skip button to save without a question.
				if(mEditAnswer.getText().toString().equals("")){
					OpenNoticeDialogMenu("答案不能为空",0);
				}else{
					// The dialog is non-blocking, so the password is written immediately after it
					// appears; pressing its confirm button only navigates.
					OpenNoticeDialogMenu("密码设置成功! (设置了安全问题)",3);
					OperationSetPassword(1);
				}
				break;
			case R.id.btn_leave:
				OpenNoticeDialogMenu("密码设置成功!\n(未设置安全问题)\n如果您想要设置密码安全问题，请到【安全锁设置】中进行设置。",3);
				OperationSetPassword(0);
				break;
		}
	}

	/**
	 * type_operation = 1 : 同时保存安全问题 (答案不为空时)
	 * **/
	public void OperationSetPassword(int type_operation){

		/**
		 * 添加密码状态更新
		 * */

		if(mTabIndex == 0){//账目
			// Each category flips its in-memory switch once and records the enable state in the
			// database with the current time; later runs skip this while the switch is already 1.
			if(SKSettingData.SWITCH_LOCK_ACCOUNT == 0){
				SKSettingData.SWITCH_LOCK_ACCOUNT = 1;
				SKDBHelper mDataBase = new SKDBHelper(this);
				mDataBase.UpdateSafeLockMessageEnable("com.android.account", 1, System.currentTimeMillis());
			}
		}else if(mTabIndex == 1){//收信息
			if(SKSettingData.SWITCH_LOCK_INBOX == 0){
				SKSettingData.SWITCH_LOCK_INBOX = 1;
				SKDBHelper mDataBase = new SKDBHelper(this);
				mDataBase.UpdateSafeLockMessageEnable("com.android.mms", 1, System.currentTimeMillis());
			}
		}else if(mTabIndex == 2){//联系人
			if(SKSettingData.SWITCH_LOCK_CONTRACT == 0){
				SKSettingData.SWITCH_LOCK_CONTRACT = 1;
				SKDBHelper mDataBase = new SKDBHelper(this);
				// Contacts locking covers three package names, so all three rows are enabled and
				// later given the same password.
				mDataBase.UpdateSafeLockMessageEnable("com.android.contacts", 1, System.currentTimeMillis());
				mDataBase.UpdateSafeLockMessageEnable("com.android.htccontacts", 1, System.currentTimeMillis());
				mDataBase.UpdateSafeLockMessageEnable("com.htc.android.mail", 1, System.currentTimeMillis());
			}
		}else if(mTabIndex == 3){//图库
			if(SKSettingData.SWITCH_LOCK_PHOTO == 0){
				SKSettingData.SWITCH_LOCK_PHOTO = 1;
				SKDBHelper mDataBase = new SKDBHelper(this);
				mDataBase.UpdateSafeLockMessageEnable("com.cooliris.media", 1, System.currentTimeMillis());
				mDataBase.UpdateSafeLockMessageEnable("com.htc.album", 1, System.currentTimeMillis());
				mDataBase.UpdateSafeLockMessageEnable("com.miui.gallery", 1, System.currentTimeMillis());
			}
		}
		else if(mTabIndex == 4){//小记

			if(SKSettingData.SWITCH_LOCK_NOTE == 0){
				SKSettingData.SWITCH_LOCK_NOTE = 1;
				SKDBHelper mDataBase = new SKDBHelper(this);
				mDataBase.UpdateSafeLockMessageEnable(SKUtility.GetTextPackageNameFlag(this), 1, System.currentTimeMillis());
			}



		}

		// A question is stored only when the caller asks for it and the answer is non-empty; an
		// empty answer with type_operation 1 falls back to saving the password alone.
		int need_question = 0;
		if(type_operation == 0){
			need_question = 0;
		}else{
			if(mEditAnswer.getText().toString().equals("")){
				need_question = 0;
			}else{
				need_question = 1;
			}
		}

		if(need_question == 0){
			if(mTabIndex == 0){
				// The stored value is the plain concatenation of both values: password "1234" with
				// flagLock 2 is stored as "12342".
				mDataBase.UpdateorInsertSafeLockMessagePassword("com.android.account", password+flagLock, 0,0,null,null, System.currentTimeMillis());
			}

			if(mTabIndex == 1){
				// Categories 1 to 3 use the update-only call, so they rely on rows for these
				// packages already existing; categories 0 and 4 use update-or-insert.
				mDataBase.UpdateSafeLockMessagePassword("com.android.mms", password+flagLock);
			}else if(mTabIndex == 2){
				mDataBase.UpdateSafeLockMessagePassword("com.android.contacts", password+flagLock);
				mDataBase.UpdateSafeLockMessagePassword("com.android.htccontacts", password+flagLock);
				mDataBase.UpdateSafeLockMessagePassword("com.htc.android.mail", password+flagLock);
			}else if(mTabIndex == 3){
				mDataBase.UpdateSafeLockMessagePassword("com.cooliris.media",password+flagLock);
				mDataBase.UpdateSafeLockMessagePassword("com.htc.album",password+flagLock);
				mDataBase.UpdateSafeLockMessagePassword("com.miui.gallery",password+flagLock);
			}
			else if(mTabIndex==5){
				System.out.println("need_question == 0");
				// Software locking writes one row per app in SKUtility.global_list; the switch
				// below is set even when that list is null and nothing is written.
				UpdateAllSoftwarePasswd(password + flagLock, 0, null, null);
				if(SKSettingData.SWITCH_LOCK_SOFTWARE==0){
					SKSettingData.SWITCH_LOCK_SOFTWARE = 1;
				}
			}
          else if(mTabIndex==4){
          	// The note category's row key comes from SKUtility.GetTextPackageNameFlag rather than
          	// a fixed package name.
          	mDataBase.UpdateorInsertSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(this),password+flagLock,5,0,null,null, System.currentTimeMillis());
          	System.out.println(SKUtility.GetTextPackageNameFlag(this)+"记事本密码设置成功");
			if(SKSettingData.SWITCH_LOCK_NOTE==0){
				SKSettingData.SWITCH_LOCK_NOTE = 1;
			}
		  }
		}else if(need_question == 1){
			if(mTabIndex == 0){
				// The question text is the spinner's current item, so the spinner must have a
				// selection when this branch runs.
				mDataBase.UpdateSafeLockMessagePasswordWithQuestion("com.android.account", password+flagLock, mSpinQuestion.getSelectedItem().toString(), mEditAnswer.getText().toString());
			}

			if(mTabIndex == 1){
				mDataBase.UpdateSafeLockMessagePasswordWithQuestion("com.android.mms", password+flagLock, mSpinQuestion.getSelectedItem().toString(), mEditAnswer.getText().toString());
			}else if(mTabIndex == 2){
				mDataBase.UpdateSafeLockMessagePasswordWithQuestion("com.android.contacts", password+flagLock, mSpinQuestion.getSelectedItem().toString(), mEditAnswer.getText().toString());
				mDataBase.UpdateSafeLockMessagePasswordWithQuestion("com.android.htccontacts", password+flagLock, mSpinQuestion.getSelectedItem().toString(), mEditAnswer.getText().toString());
				mDataBase.UpdateSafeLockMessagePasswordWithQuestion("com.htc.android.mail", password+flagLock, mSpinQuestion.getSelectedItem().toString(), mEditAnswer.getText().toString());
			}else if(mTabIndex == 3){
				mDataBase.UpdateSafeLockMessagePasswordWithQuestion("com.cooliris.media", password+flagLock, mSpinQuestion.getSelectedItem().toString(), mEditAnswer.getText().toString());
				mDataBase.UpdateSafeLockMessagePasswordWithQuestion("com.htc.album", password+flagLock, mSpinQuestion.getSelectedItem().toString(), mEditAnswer.getText().toString());
				mDataBase.UpdateSafeLockMessagePasswordWithQuestion("com.miui.gallery", password+flagLock, mSpinQuestion.getSelectedItem().toString(), mEditAnswer.getText().toString());
			}

			else if(mTabIndex==5){
				System.out.println("need_question == 1" + mSpinQuestion.getSelectedItem().toString());
				UpdateAllSoftwarePasswd(password+flagLock, 1, mSpinQuestion.getSelectedItem().toString(), mEditAnswer.getText().toString());
				if(SKSettingData.SWITCH_LOCK_SOFTWARE==0){
					SKSettingData.SWITCH_LOCK_SOFTWARE = 1;
				}
			}
          else if(mTabIndex==4){
		  System.out.println("记事本密码设置成功++++++");
			  mDataBase.UpdateorInsertSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(this),password+flagLock,5,1,mSpinQuestion.getSelectedItem().toString(),mEditAnswer.getText().toString(), System.currentTimeMillis());
			if(SKSettingData.SWITCH_LOCK_NOTE==0){
				SKSettingData.SWITCH_LOCK_NOTE = 1;
			}
		}
	}
	}

	/**
	 * 打开提示框
	 * type = 0  只关闭提示框
	 * 其他      执行对应操作后 直接返回安全锁主页面
	 * */
	private void OpenNoticeDialogMenu(String data , final int type){
		// type and oper_type hold the same value; type 0 only dismisses, and any other value runs
		// ButtonOnOperation and then may redirect.
		final int oper_type = type;
		TextView tView = new TextView(this);
		tView.setTextSize(16);
		tView.setText(data);


		new AlertDialog.Builder(this).setTitle("温馨提示：")
				.setIcon(R.drawable.alertlogo).setView(tView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if(type == 0){
							dialog.dismiss();
						}else{
							ButtonOnOperation(oper_type);
							dialog.dismiss();
							// For the account category with type 3, ButtonOnOperation has already
							// opened the account screen, so the MainActivity redirect is skipped;
							// every other non-zero case sets flag 9 and goes to MainActivity.
							if(oper_type != 3 || mTabIndex != 0){
								flag = 9;
								BackToParentActivity();
							}

						}
					}
				}).show();
	}

	private void BackToParentActivity(){
		Intent intent = new Intent();
		// flag 9 returns to MainActivity on tab 2 with flagLock; otherwise the previous password
		// step reopens with the same tab and flagLock.
		if(flag == 9){
			intent.setClass(this, MainActivity.class);
			intent.putExtra("tab_index",2);
			intent.putExtra("flagLock",flagLock);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			SKUtility.RemoveGlobalActivity(this);
			finish();
		}else {
			intent.setClass(this, SKSafelockLockSecondActivity.class);
			// Any type other than 0, including the -1 default, is sent back as flag 1.
			if (type == 0) {
				intent.putExtra("flag", 0);
			} else {
				intent.putExtra("flag", 1);
			}
			intent.putExtra("tab_index", mTabIndex);
			intent.putExtra("flagLock",flagLock);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			SKUtility.RemoveGlobalActivity(this);
			finish();
		}
	}
	/**
	 * Writes the same password and question to every app row in the shared global list using
	 * update-or-insert, one database call per app; a null list makes this a no-op.
	 */
	private void UpdateAllSoftwarePasswd(String password, int need_question, String question, String answer) {
		if (SKUtility.global_list == null) {
			return;
		}

		for(int i = 0 ; i < SKUtility.global_list.size() ;i++){
			SKAppInfo appinfo = SKUtility.global_list.get(i);
			mDataBase.UpdateorInsertSafeLockMessagePassword(appinfo.packageName,password,4,need_question,question,answer, System.currentTimeMillis());
		}
	}






}
