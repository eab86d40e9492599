/*
 * Collects a new lock password for one protected category and hands it to
 * SKSafelockLockThirdActivity. Two intent extras drive it. "flagLock" picks the entry mode: 0
 * keeps the two text fields that must match, and 1 hides them and puts a NinePointLineView pattern
 * pad into num_password. "tab_index" picks the title and is passed on unchanged. On "next", the
 * password, a "type" extra mirroring the mode, flagLock and tab_index go into the intent, and this
 * activity finishes and leaves SKUtility's global activity list. The back key and back button
 * return to SKSafelockLockFirstActivity with the same tab_index.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import java.util.List;

public class SKSafelockLockSecondActivity extends Activity implements
		View.OnClickListener {
	private Button btnAdd;
	private ImageButton btnBack;
	private Spinner SpinnerQuestion;
	private EditText mEditTextPassWord1;
	private EditText mEditTextPassWord2;
	private EditText mEditAnswer;
	private TextView mBodyText;
	private TextView mTitleText;
	private LinearLayout num_password,linear_item_1,linear_item_2,linear_item_3;
	private RelativeLayout first_password,ok_password,linear_item_note,relative_item_1;
	private LinearLayout show_psw,num_pw;
	/**
	 * nine is created in onCreate but only added to the layout when flagLock is 1; btn_next reads
	 * its pattern whenever flagLock is not 0.
	 */
	private NinePointLineView nine,nineView;
	private SKDBHelper mDataBase;
	private int mRecordId;
	private Cursor mDataCursor = null;
	private int mTabIndex = 0;
	private int mTabFirst = 0;
	private ListView mListView;
	private List<SKAppInfo>	list=null;
	private ImageView show_psw_icon;
	private boolean show_psw_flage;
	private int flagLock;
	private StringBuffer lockString = new StringBuffer();
	private int tab_index;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safelock_lock_second_activity);
		
		// A missing extra gives 0, which selects the typed-password mode.
		flagLock =this.getIntent().getIntExtra("flagLock", 0);
		// A missing extra gives -1, which matches no title branch below, so the title keeps its
		// layout text; the value is still forwarded on every exit.
		tab_index = this.getIntent().getIntExtra("tab_index", -1);
		mTabIndex = tab_index;
		System.out.println("mTabIndex===="+mTabIndex);
		nine = new NinePointLineView(this);
		System.out.println("flagLock===="+flagLock);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnAdd = (Button) findViewById(R.id.btn_add);
		show_psw_icon = (ImageView)findViewById(R.id.show_psw_icon);
		btnAdd.setVisibility(View.INVISIBLE);
		
		first_password = (RelativeLayout)findViewById(R.id.first_password);
		ok_password = (RelativeLayout)findViewById(R.id.ok_password);
		linear_item_3 = (LinearLayout)findViewById(R.id.LinearLayoutListViewTitle);
		num_password = (LinearLayout)findViewById(R.id.num_password);
		LinearLayout ll_log = (LinearLayout)findViewById(R.id.ll_log);
		show_psw = (LinearLayout)findViewById(R.id.show_psw);
		findViewById(R.id.btn_next).setOnClickListener(this);
		mEditTextPassWord1 = (EditText) findViewById(R.id.EditTextPassword);
		mEditTextPassWord2 = (EditText) findViewById(R.id.EditTextPassword2);
		
		mTitleText = (TextView) findViewById(R.id.title_text);
		show_psw.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		mDataBase = new SKDBHelper(this);
		Bundle bundle = getIntent().getExtras();
		// Mode 1 hides both password rows, the show-password toggle and ll_log, and puts the
		// pattern view in their place; mode 0 only reveals the list title row.
		if(flagLock ==0 ){
			linear_item_3.setVisibility(View.VISIBLE);
		}else if(flagLock == 1){
			first_password.setVisibility(View.GONE);
			ok_password.setVisibility(View.GONE);
			show_psw.setVisibility(View.GONE);
			ll_log.setVisibility(View.GONE);
			num_password.addView(nine);
		}
		// Indexes 4 and 5 are checked out of order, but each index still gets exactly one title.
		if(mTabIndex == 0){
			mTitleText.setText("账号保险箱");
		}else if(mTabIndex==1){
			mTitleText.setText("收件箱加密");
		}else if(mTabIndex==2){
			mTitleText.setText("联系人加密");
		}else if(mTabIndex==3){
			mTitleText.setText("图库加密");
		}else if(mTabIndex==5){
			mTitleText.setText("应用软件加密");
		}else if(mTabIndex==4){
			mTitleText.setText("记事本加密");
		}
		
		// Registers this screen with SKUtility's global activity list; each navigation away below
		// removes it again.
		SKUtility.AddGlobalActivity(this);
	}

	private void OpenDialogBlockListOperate() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is set, so the custom block_list_menu
		// layout replaces the content the AlertDialog installs when shown.
		dlg.show();

		dlg.setCanceledOnTouchOutside(false);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		ViewGroup.LayoutParams p = this.getWindow().getAttributes();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.block_list_menu);

		// p is this activity's own window attributes object, so these sizes are written into it
		// and then applied to the dialog window: 60 tall and the display width minus 10 wide.
		p.height = 60;
		p.width = d.getWidth() - 10;
		window.setAttributes((android.view.WindowManager.LayoutParams) p);

		Button mBtnDelete = (Button) window
				.findViewById(R.id.BlockedListMenuButton1);
		Button mBtnDeleteAll = (Button) window
				.findViewById(R.id.BlockedListMenuButton2);
		Button mBtnCancel = (Button) window
				.findViewById(R.id.BlockedListMenuButton3);

		mBtnDelete.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				ButtonOnOperation(1);
				dlg.cancel();
			}

		});

		mBtnDeleteAll
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {
						ButtonOnOperation(2);
						dlg.cancel();
					}

				});

		mBtnCancel.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {

				dlg.cancel();

			}

		});
	}

	/**
	 * Type 1 goes back to the first screen, and type 2 opens the money screen only when
	 * GetKongMoney is 0 or less. Any other type, including the 0 that notice dialogs pass, does
	 * nothing, so their OK button just closes them.
	 */
	private void ButtonOnOperation(int type) {
		if (type == 1) {
			BackToParentActivity();
		} else if (type == 2) {
			if (SKUtility.GetKongMoney(this) <= 0) {
				Intent intent = new Intent(SKSafelockLockSecondActivity.this,
						SKMainMenuMoneyActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}

		}
	}

	/**
	 * Returning true consumes the back key, so the default finish does not run; navigation is done
	 * explicitly instead.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackToParentActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			BackToParentActivity();
			break;
		case R.id.show_psw:
			// show_psw_flage starts false, so the first tap reveals both fields together and the
			// next masks them again, with the check icon kept in step.
			if(!show_psw_flage){
				show_psw_icon.setImageResource(R.drawable.check_on);
				mEditTextPassWord1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mEditTextPassWord2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				show_psw_flage = true;
			}else{
				show_psw_icon.setImageResource(R.drawable.check_off);
				show_psw_flage = false;
				mEditTextPassWord1.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mEditTextPassWord2.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			
			break;
		case R.id.btn_next:
			
			Intent intent = new Intent();
			intent.setClass(this, SKSafelockLockThirdActivity.class);
			// In typed mode checkPassword shows its own notice on failure, and the break leaves
			// the switch before startActivity, so the screen stays put.
			if(flagLock == 0){
			if(checkPassword()){
				//密码不为空
				intent.putExtra("password", mEditTextPassWord1.getText().toString());
				intent.putExtra("type", 0);
				intent.putExtra("flagLock", flagLock);
				intent.putExtra("tab_index", tab_index);
			}else{
				break;
			}
			}else{
				// In pattern mode a pattern that is blank after trimming stops here with a notice;
				// the pattern sent below is the untrimmed string.
				if(nine.getpassword().trim().equals("")){
					OpenNoticeDialogMenu("密码不能为空", 0);
					
					break;
				}else{
					// For tab 5 the software lock flag is set to 1 before the third screen runs;
					// SKSafelockLockTabActivity later reads it back as its lockFlag.
					if(tab_index == 5){
						SKUtility.SetSoftWareLockFlag(this, 1);
					}
					intent.putExtra("password", nine.getpassword());
					intent.putExtra("flagLock", flagLock);
					intent.putExtra("type", 1);
					intent.putExtra("tab_index", tab_index);
				}
			}
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			// The order is: start the next screen, finish, then drop this one from the global
			// activity list.
			finish();
			SKUtility.RemoveGlobalActivity(this);
			break;
		default:
			break;
		}
	}
	/**
	 * Checks run in order (first field empty, second empty, then mismatch), and each failure shows
	 * one notice and returns false. For example, "abc" and "abd" pass both empty checks and fail
	 * the exact comparison, and a trailing space also counts as a difference.
	 */
	private boolean checkPassword() {
		boolean result = false;
		if(mEditTextPassWord1.getText().toString().equals("")){
			OpenNoticeDialogMenu("密码不能为空", 0);
		}else if(mEditTextPassWord2.getText().toString().equals("")){
			OpenNoticeDialogMenu("密码不能为空", 0);
		}else if(!mEditTextPassWord2.getText().toString().equals(mEditTextPassWord1.getText().toString())){
			OpenNoticeDialogMenu("两次输入密码不一致", 0);
		}else{
			result = true;
		}
		
		
		
		return result;
	}

	private void OpenNoticeDialogMenu(String notice, int type) {

		// Copied into a final local so the anonymous OK listener can hand it to ButtonOnOperation.
		final int oper_type = type;
		TextView tView = new TextView(this);
		tView.setTextSize(16.0f);
		String sNotice = notice;
		tView.setText(sNotice);
		new AlertDialog.Builder(this).setTitle("温馨提示：")
				.setIcon(R.drawable.alertlogo).setView(tView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						ButtonOnOperation(oper_type);

						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Returns to SKSafelockLockFirstActivity with the same tab_index and the right-slide
	 * animation, then unregisters and finishes.
	 */
	private void BackToParentActivity() {
		Intent intent = new Intent();

		intent.setClass(this, SKSafelockLockFirstActivity.class);
		intent.putExtra("tab_index", tab_index);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(this);
		finish();
	}

	/**
	 * For every SKAppInfo in SKUtility.global_list, writes the password with type 4, the question
	 * settings and the current time, keyed by packageName; nothing is written when the list is
	 * null.
	 */
	private void UpdateAllSoftwarePasswd(String password,int enable_ques,String question,String answer) {
		if(SKUtility.global_list!=null){
			for (int i = 0; i < SKUtility.global_list.size(); i++) {
				SKAppInfo appinfo = SKUtility.global_list.get(i);
				mDataBase.UpdateorInsertSafeLockMessagePassword(appinfo.packageName, password,4,enable_ques,question,answer,System.currentTimeMillis());
			}
		}
		
		
	}


}
