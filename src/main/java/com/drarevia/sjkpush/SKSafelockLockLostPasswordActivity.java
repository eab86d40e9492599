/*
 * Lets the user recover a lost lock password by answering a stored security question, for one lock
 * area chosen by the "tab_index" intent extra. onCreate maps that index to one or more database
 * keys and shows the stored question for the first key. If no question is stored, it hides the
 * answer panel and the Next button. On Next, "lock_flag" picks the route: 0 runs checkPassword1,
 * which reveals the stored password on screen, and any other value runs checkPassword2, which
 * opens a pattern dialog to write a new password. Leaving goes through BackToParentActivity, whose
 * target depends on the "back_flag" extra.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltara.sjkpush.SKAppInfo;
import com.beltara.sjkpush.SKSettingData;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

public class SKSafelockLockLostPasswordActivity extends Activity implements View.OnClickListener{
	/**
	 * mEditTextPassWord1 is bound to the answer field, and both check methods read the answer from
	 * it.
	 */
	private EditText mEditTextPassWord1,mEditTextPassWord2;
	/**
	 * Receives the recovered password text in checkPassword1 once an answer matches.
	 */
	private TextView mTextPasswd;
	/**
	 * ll_vis_1, ll_vis_2 and ll_log are hidden after a correct answer in checkPassword1, and
	 * ll_vis_2 is also hidden in onCreate when no question exists.
	 */
	private LinearLayout ll_vis_1,ll_vis_2,ll_log,num_pw;
	private SKDBHelper mDataBase;
	/**
	 * mTabIndex drives every key lookup, tab_index is the raw extra handed back to the parent, and
	 * lock_flag both selects reveal or reset and is appended to any new password.
	 */
	private int mTabIndex,lock_flag,tab_index;
	private TextView mTitleText,mBodyText;
	private Button ok;
	private LinearLayout rlayour_4;
	private StringBuffer lockString;
	/**
	 * Package key used only for tab 5; it is null if the extra was not supplied.
	 */
	private String pktname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.safelock_lock_lost_password_activity);
		num_pw=(LinearLayout)findViewById(R.id.num_pw);
		ll_vis_2=(LinearLayout)findViewById(R.id.ll_vis_2);
		ll_vis_1=(LinearLayout)findViewById(R.id.ll_vis_1);
		ll_log=(LinearLayout)findViewById(R.id.ll_log);
		mEditTextPassWord1=(EditText)findViewById(R.id.EditTextAnswer);
		mTextPasswd = (TextView)findViewById(R.id.textView4);
		findViewById(R.id.btn_back).setOnClickListener(this);
		ok=(Button)findViewById(R.id.btn_next);
		ok.setOnClickListener(this);
		lockString = new StringBuffer();
		mDataBase = new SKDBHelper(this);
		// A missing "lock_flag" yields -1, which is not 0, so Next then takes the reset route and
		// "-1" is appended to the saved pattern.
		lock_flag=getIntent().getIntExtra("lock_flag", -1);
		// A missing "tab_index" yields -1, which matches no branch below, so the title and
		// question texts stay as laid out and the checks do nothing.
		tab_index=getIntent().getIntExtra("tab_index", -1);
		pktname=getIntent().getStringExtra("pktname");
		rlayour_4=(LinearLayout)findViewById(R.id.RelativeLayout_04);
		
		// Branches read mTabIndex, while BackToParentActivity forwards the untouched tab_index.
		mTabIndex = tab_index;
		// Each branch sets the title, then loads the question stored under the tab's key. A null
		// question writes a notice into textView1 and hides the answer panel and Next, leaving
		// only the back actions; otherwise the question goes into textView2.
		if(mTabIndex == 0){
			mTitleText = (TextView)findViewById(R.id.title_text);
			mTitleText.setText("保险箱找回密码");
			// Tab 0 keys its record by "com.android.account"; tabs 1 to 3 use their own fixed keys
			// below.
			String question = mDataBase.GetSafeLockMessageQuestion("com.android.account");
			if(question == null){
				mBodyText = (TextView) findViewById(R.id.textView1);
				mBodyText.setText("未设置密码安全问题，请返回!");
				ll_vis_2.setVisibility(View.GONE);
				ok.setVisibility(View.GONE);
			}else{
				mBodyText = (TextView) findViewById(R.id.textView2);
				mBodyText.setText("密码问题："+question);
			}	
		}else if(mTabIndex == 1){
			mTitleText = (TextView)findViewById(R.id.title_text);
			mTitleText.setText("收件箱找回密码");
			String question = mDataBase.GetSafeLockMessageQuestion("com.android.mms");
			if(question == null){
				mBodyText = (TextView) findViewById(R.id.textView1);
				mBodyText.setText("未设置密码安全问题，请返回!");
				ll_vis_2.setVisibility(View.GONE);
				ok.setVisibility(View.GONE);
			}else{
				mBodyText = (TextView) findViewById(R.id.textView2);
				mBodyText.setText("密码问题："+question);
			}	
		}else if(mTabIndex == 2){
			mTitleText = (TextView)findViewById(R.id.title_text);
			mTitleText.setText("联系人找回密码");

			// Only the first of the three contacts keys is asked for the question, although checks
			// and updates also use two more keys.
			String question = mDataBase.GetSafeLockMessageQuestion("com.android.contacts");
			if(question == null){
				mBodyText = (TextView) findViewById(R.id.textView1);
				mBodyText.setText("未设置密码安全问题，请返回!");
				ll_vis_2.setVisibility(View.GONE);
				ok.setVisibility(View.GONE);
			}else{
				mBodyText = (TextView) findViewById(R.id.textView2);
				mBodyText.setText("密码问题："+question);
			}	
		}else if(mTabIndex == 3){
			mTitleText = (TextView)findViewById(R.id.title_text);
			mTitleText.setText("图库找回密码");

			// As with contacts, only the first of the three gallery keys supplies the question.
			String question = mDataBase.GetSafeLockMessageQuestion("com.cooliris.media");
			if(question == null){
				mBodyText = (TextView) findViewById(R.id.textView1);
				mBodyText.setText("未设置密码安全问题，请返回!");
				ll_vis_2.setVisibility(View.GONE);
				ok.setVisibility(View.GONE);
			}else{
				mBodyText = (TextView) findViewById(R.id.textView2);
				mBodyText.setText("密码问题："+question);
			}	
		}else if(mTabIndex==5){
			mTitleText = (TextView)findViewById(R.id.title_text);
			mTitleText.setText("软件找回密码");

			// Tab 5 keys the question by the package name passed in the intent.
			String question = mDataBase.GetSafeLockMessageQuestion(pktname);
			if(question == null){
				mBodyText = (TextView) findViewById(R.id.textView1);
				mBodyText.setText("未设置软件安全问题，请返回!");
				ll_vis_2.setVisibility(View.GONE);
				ok.setVisibility(View.GONE);
			}else{
				mBodyText = (TextView) findViewById(R.id.textView2);
				mBodyText.setText("密码问题："+question);
			}
		}else if(mTabIndex == 4){
			mTitleText = (TextView)findViewById(R.id.title_text);
			mTitleText.setText("记事本找回密码");
			// The note area's key is computed by SKUtility.GetTextPackageNameFlag, and the same
			// call is repeated in both checks and in the save.
			String question = mDataBase.GetSafeLockMessageQuestion(SKUtility.GetTextPackageNameFlag(this));
			if(question == null){
				mBodyText = (TextView) findViewById(R.id.textView1);
				mBodyText.setText("未设置记事本安全问题，请返回!");
				ll_vis_2.setVisibility(View.GONE);
				ok.setVisibility(View.GONE);
			}else{
				mBodyText = (TextView) findViewById(R.id.textView2);
				mBodyText.setText("密码问题："+question);
			}	
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed here (true is returned) and routed to BackToParentActivity;
		// every other key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			BackToParentActivity();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			BackToParentActivity();
			break;
		case R.id.btn_next:
			// lock_flag 0 shows the stored password, otherwise a new one is set
			if(lock_flag==0){
				checkPassword1();
			}else{
				checkPassword2();
				
			}
			
			break;
		}
	}
	
	/**
	 * Reset route: an empty answer only shows a toast, plus a 500 ms vibration when the admin flag
	 * equals 1. Otherwise the answer is checked against the tab's key or keys, and the first match
	 * opens the new-password dialog. A wrong answer repeats the toast and vibration rule.
	 */
	private void checkPassword2() {
		if(mEditTextPassWord1.getText().toString().equals("")){
			Toast.makeText(this,"答案不能为空", Toast.LENGTH_SHORT).show();
			if(SKUtility.GetSaftSettingAdminFlag(this) == 1)
				SKUtility.Vibrate(this, 500);
		}else{
			if(mTabIndex == 0){
				if(mDataBase.CheckSafeLockMessageAnswer("com.android.account",mEditTextPassWord1.getText().toString())){
					OpenNewPwDialogMenu1(0);
				}else{
					Toast.makeText(this,"密码问题答案错误", Toast.LENGTH_SHORT).show();
					if(SKUtility.GetSaftSettingAdminFlag(this) == 1)
						SKUtility.Vibrate(this, 500);
				}
			}else if(mTabIndex == 1){
				if(mDataBase.CheckSafeLockMessageAnswer("com.android.mms",mEditTextPassWord1.getText().toString())){
					OpenNewPwDialogMenu1(0);
				}else{
					Toast.makeText(this,"密码问题答案错误", Toast.LENGTH_SHORT).show();
					if(SKUtility.GetSaftSettingAdminFlag(this) == 1)
						SKUtility.Vibrate(this, 500);
				}
			}else if(mTabIndex == 2){
				// For tab 2 the answer is tried against three records in order, and a later key is
				// queried only when the earlier ones fail, so matching any one of them is enough.
				if(mDataBase.CheckSafeLockMessageAnswer("com.android.contacts",mEditTextPassWord1.getText().toString())){
					OpenNewPwDialogMenu1(0);
				}else if(mDataBase.CheckSafeLockMessageAnswer("com.android.htccontacts",mEditTextPassWord1.getText().toString())){
					OpenNewPwDialogMenu1(0);
				}else if(mDataBase.CheckSafeLockMessageAnswer("com.htc.android.mail",mEditTextPassWord1.getText().toString())){
					OpenNewPwDialogMenu1(0);
				}else{
					Toast.makeText(this,"密码问题答案错误", Toast.LENGTH_SHORT).show();
					if(SKUtility.GetSaftSettingAdminFlag(this) == 1)
						SKUtility.Vibrate(this, 500);
				}
			}else if(mTabIndex == 3){
				// Tab 3 uses the same three-key fallback with the gallery keys.
				if(mDataBase.CheckSafeLockMessageAnswer("com.cooliris.media",mEditTextPassWord1.getText().toString())){
					OpenNewPwDialogMenu1(0);
				}else if(mDataBase.CheckSafeLockMessageAnswer("com.htc.album",mEditTextPassWord1.getText().toString())){
					OpenNewPwDialogMenu1(0);
				}else if(mDataBase.CheckSafeLockMessageAnswer("com.miui.gallery",mEditTextPassWord1.getText().toString())){
					OpenNewPwDialogMenu1(0);
				}else{
					Toast.makeText(this,"密码问题答案错误", Toast.LENGTH_SHORT).show();
					if(SKUtility.GetSaftSettingAdminFlag(this) == 1)
						SKUtility.Vibrate(this, 500);
				}
			}else if(mTabIndex == 5){
				// Tab 5 checks only the single record for pktname, yet a match here rewrites every
				// listed app in the dialog.
				if(mDataBase.CheckSafeLockMessageAnswer(pktname,mEditTextPassWord1.getText().toString())){
					System.out.println("CheckSafeLockMessageAnswer");
					OpenNewPwDialogMenu1(0);
				}else{
					Toast.makeText(this,"密码问题答案错误", Toast.LENGTH_SHORT).show();
					if(SKUtility.GetSaftSettingAdminFlag(this) == 1)
						SKUtility.Vibrate(this, 500);
				}
			}else if(mTabIndex == 4){
				// The note key is recomputed for this check rather than cached from onCreate.
				if(mDataBase.CheckSafeLockMessageAnswer(SKUtility.GetTextPackageNameFlag(this),mEditTextPassWord1.getText().toString())){
					OpenNewPwDialogMenu1(0);
				}else{
					Toast.makeText(this,"密码问题答案错误", Toast.LENGTH_SHORT).show();
					if(SKUtility.GetSaftSettingAdminFlag(this) == 1)
						SKUtility.Vibrate(this, 500);
				}
			}
			
		}
	
	}
	
	/**
	 * Inflates the nine-point pattern view and wraps it in a dialog with confirm and cancel
	 * buttons. The int parameter is not read inside. All writes happen in the confirm handler.
	 */
	private void OpenNewPwDialogMenu1(int flag) {
		View v=LayoutInflater.from(this).inflate(R.layout.safelock_nine_pic_pw_dialog, null);
		TextView tv= (TextView) v.findViewById(R.id.title_tv);
		tv.setText("请输入新密码");
		final NinePointLineView nine=(NinePointLineView)v.findViewById(R.id.nine_view);
		// Non-cancelable, so neither the back key nor an outside tap closes it; only the two
		// buttons do.
		AlertDialog.Builder builder=new AlertDialog.Builder(this).setCancelable(
				false).
				setView(v).
				setCancelable(false).
				setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					
						// The blank test trims the pattern, but the value saved below is the
						// untrimmed getpassword() result.
						if(!nine.getpassword().trim().equals("")){
							// the lock type flag is stored appended to the new pattern
							if (mTabIndex == 0) {
								// Example: pattern "1478" with lock_flag 1 is stored as "14781".
								mDataBase.UpdateSafeLockMessagePassword("com.android.account", nine.getpassword() + lock_flag);
							} else if (mTabIndex == 1) {
								mDataBase.UpdateSafeLockMessagePassword("com.android.mms", nine.getpassword() + lock_flag);
							} else if (mTabIndex == 2) {
								// All three contacts keys get the same value, so whichever key a
								// later check matches, it yields the new password.
								mDataBase.UpdateSafeLockMessagePassword("com.android.contacts", nine.getpassword() + lock_flag);
								mDataBase.UpdateSafeLockMessagePassword("com.android.htccontacts", nine.getpassword() + lock_flag);
								mDataBase.UpdateSafeLockMessagePassword("com.htc.android.mail", nine.getpassword() + lock_flag);
							} else if (mTabIndex == 3) {
								// The three gallery keys are kept in step the same way.
								mDataBase.UpdateSafeLockMessagePassword("com.cooliris.media", nine.getpassword() + lock_flag);
								mDataBase.UpdateSafeLockMessagePassword("com.htc.album", nine.getpassword() + lock_flag);
								mDataBase.UpdateSafeLockMessagePassword("com.miui.gallery", nine.getpassword() + lock_flag);
							} else if (mTabIndex == 5) {
								// Writes the new value for every app in SKUtility.global_list,
								// passing question 0 and null question and answer. It then turns
								// the global software-lock switch on if it was off.
								UpdateAllSoftwarePasswd(nine.getpassword() + lock_flag, 0, null, null);
								if (SKSettingData.SWITCH_LOCK_SOFTWARE == 0) {
									SKSettingData.SWITCH_LOCK_SOFTWARE = 1;
								}
							} else if (mTabIndex == 4) {
								// Upserts the note record with type 5, question 0, null question
								// and answer and the current time, then turns the note-lock switch
								// on if it was off.
								mDataBase.UpdateorInsertSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(SKSafelockLockLostPasswordActivity.this), nine.getpassword() + lock_flag, 5, 0, null, null, System.currentTimeMillis());
								if (SKSettingData.SWITCH_LOCK_NOTE == 0) {
									SKSettingData.SWITCH_LOCK_NOTE = 1;
								}
							}
							// The activity is finished before the dismiss and the toast; the toast
							// still uses this activity as its context.
							BackToParentActivity();
							dialog.dismiss();
							Toast.makeText(SKSafelockLockLostPasswordActivity.this, "新密码已生成", Toast.LENGTH_LONG).show();
						}else{
							// Reached when the pattern is empty or only whitespace; nothing is
							// written.
							Toast.makeText(SKSafelockLockLostPasswordActivity.this, "请输入新密码", Toast.LENGTH_LONG).show();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						}
				});
		builder.show();
		}
	
	/**
	 * Upserts passwd under each package name in SKUtility.global_list with type 4 and the given
	 * question fields. A null list writes nothing. Each row gets its own
	 * System.currentTimeMillis() stamp.
	 */
	private void UpdateAllSoftwarePasswd(String passwd,int passwd_question,String ques,String ans){
		System.out.println("UpdateAllSoftwarePasswd");
		if (SKUtility.global_list != null) {
			System.out.println("UpdateAllSoftwarePasswd");
			for(int t=0;t<SKUtility.global_list.size();t++){
				SKAppInfo info = SKUtility.global_list.get(t);
				System.out.println("UpdateAllSoftwarePasswd");
				mDataBase.UpdateorInsertSafeLockMessagePassword(info.packageName, passwd, 4, passwd_question, ques, ans, System.currentTimeMillis());
			}
		}
	}
	
	private void BackToParentActivity(){
		Intent intent;
		// back_flag 9 means only this screen is closed, returning to whatever started it; any
		// other value, including the default 0, opens the lock tab screen explicitly.
		if(getIntent().getIntExtra("back_flag", 0) == 9){
			SKUtility.RemoveGlobalActivity(this);	
			finish();
		}else{
			intent = new Intent();
			// Forwards the original tab_index and lock_flag, even -1 defaults, so the tab screen
			// reopens in the same state it launched this one with.
			intent.setClass(this, SKSafelockLockTabActivity.class);	
			intent.putExtra("tab_index", tab_index);
			intent.putExtra("lock_flag", lock_flag);
			startActivity(intent);
			// Must run right after startActivity to replace the default transition with the
			// slide-right animations.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			// The activity is dropped from SKUtility's global tracking before finish in both
			// branches.
			SKUtility.RemoveGlobalActivity(this);			
			finish();
		}
	}
	
	/**
	 * Reveal route with the same empty-answer and wrong-answer handling as checkPassword2. On a
	 * match it shows the stored password of the matching key in mTextPasswd, hides the input
	 * panels and Next, and shows rlayour_4. Because Next is hidden, no further check can be made
	 * on this screen.
	 */
	private void checkPassword1() {
		
		if(mEditTextPassWord1.getText().toString().equals("")){
			Toast.makeText(this,"答案不能为空", Toast.LENGTH_SHORT).show();
			if(SKUtility.GetSaftSettingAdminFlag(this) == 1)
				SKUtility.Vibrate(this, 500);
		}else{
			if(mTabIndex == 0){
				if(mDataBase.CheckSafeLockMessageAnswer("com.android.account",mEditTextPassWord1.getText().toString())){
					mTextPasswd.setText("您的保险箱密码为："+mDataBase.GetSafeLockMessagePassword("com.android.account"));
					ll_vis_1.setVisibility(View.GONE);
					ll_vis_2.setVisibility(View.GONE);
					ll_log.setVisibility(View.GONE);
					ok.setVisibility(View.GONE);
					rlayour_4.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(this,"密码问题答案错误", Toast.LENGTH_SHORT).show();
					if(SKUtility.GetSaftSettingAdminFlag(this) == 1)
						SKUtility.Vibrate(this, 500);
				}
			}else if(mTabIndex == 1){
				if(mDataBase.CheckSafeLockMessageAnswer("com.android.mms",mEditTextPassWord1.getText().toString())){
					mTextPasswd.setText("您的收件箱密码为："+mDataBase.GetSafeLockMessagePassword("com.android.mms"));
					ll_vis_1.setVisibility(View.GONE);
					ll_vis_2.setVisibility(View.GONE);
					ll_log.setVisibility(View.GONE);
					ok.setVisibility(View.GONE);
					rlayour_4.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(this,"密码问题答案错误", Toast.LENGTH_SHORT).show();
					if(SKUtility.GetSaftSettingAdminFlag(this) == 1)
						SKUtility.Vibrate(this, 500);
				}
			}else if(mTabIndex == 2){
				// For tab 2 the password shown comes from whichever of the three keys matched
				// first, in the same order as checkPassword2.
				if(mDataBase.CheckSafeLockMessageAnswer("com.android.contacts",mEditTextPassWord1.getText().toString())){
					mTextPasswd.setText("您的联系人密码为："+mDataBase.GetSafeLockMessagePassword("com.android.contacts"));
					ll_vis_1.setVisibility(View.GONE);
					ll_vis_2.setVisibility(View.GONE);
					ll_log.setVisibility(View.GONE);
					ok.setVisibility(View.GONE);
					rlayour_4.setVisibility(View.VISIBLE);
				}else if(mDataBase.CheckSafeLockMessageAnswer("com.android.htccontacts",mEditTextPassWord1.getText().toString())){
					mTextPasswd.setText("您的联系人密码为："+mDataBase.GetSafeLockMessagePassword("com.android.htccontacts"));
					ll_vis_1.setVisibility(View.GONE);
					ll_log.setVisibility(View.GONE);
					ll_vis_2.setVisibility(View.GONE);
					ok.setVisibility(View.GONE);
					rlayour_4.setVisibility(View.VISIBLE);
				}else if(mDataBase.CheckSafeLockMessageAnswer("com.htc.android.mail",mEditTextPassWord1.getText().toString())){
					mTextPasswd.setText("您的联系人密码为："+mDataBase.GetSafeLockMessagePassword("com.htc.android.mail"));
					ll_vis_1.setVisibility(View.GONE);
					ll_log.setVisibility(View.GONE);
					ll_vis_2.setVisibility(View.GONE);
					ok.setVisibility(View.GONE);
					rlayour_4.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(this,"密码问题答案错误", Toast.LENGTH_SHORT).show();
					if(SKUtility.GetSaftSettingAdminFlag(this) == 1)
						SKUtility.Vibrate(this, 500);
				}
			}else if(mTabIndex == 3){
				// Tab 3 reveals from the first matching gallery key, in the same order as
				// checkPassword2.
				if(mDataBase.CheckSafeLockMessageAnswer("com.cooliris.media",mEditTextPassWord1.getText().toString())){
					mTextPasswd.setText("您的图库密码为："+mDataBase.GetSafeLockMessagePassword("com.cooliris.media"));
					ll_vis_1.setVisibility(View.GONE);
					ll_log.setVisibility(View.GONE);
					ll_vis_2.setVisibility(View.GONE);
					ok.setVisibility(View.GONE);
					rlayour_4.setVisibility(View.VISIBLE);
				}else if(mDataBase.CheckSafeLockMessageAnswer("com.htc.album",mEditTextPassWord1.getText().toString())){
					mTextPasswd.setText("您的图库密码为："+mDataBase.GetSafeLockMessagePassword("com.htc.album"));
					ll_vis_1.setVisibility(View.GONE);
					ll_log.setVisibility(View.GONE);
					ll_vis_2.setVisibility(View.GONE);
					ok.setVisibility(View.GONE);
					rlayour_4.setVisibility(View.VISIBLE);
				}else if(mDataBase.CheckSafeLockMessageAnswer("com.miui.gallery",mEditTextPassWord1.getText().toString())){
					mTextPasswd.setText("您的图库密码为："+mDataBase.GetSafeLockMessagePassword("com.miui.gallery"));
					ll_vis_1.setVisibility(View.GONE);
					ll_vis_2.setVisibility(View.GONE);
					ll_log.setVisibility(View.GONE);
					ok.setVisibility(View.GONE);
					rlayour_4.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(this,"密码问题答案错误", Toast.LENGTH_SHORT).show();
					if(SKUtility.GetSaftSettingAdminFlag(this) == 1)
						SKUtility.Vibrate(this, 500);
				}
			}else if(mTabIndex == 5){
				// Tab 5 reveals only the password stored under pktname.
				if(mDataBase.CheckSafeLockMessageAnswer(pktname,mEditTextPassWord1.getText().toString())){
					mTextPasswd.setText("您应用软件密码为："+mDataBase.GetSafeLockMessagePassword(pktname));
					ll_vis_1.setVisibility(View.GONE);
					ll_vis_2.setVisibility(View.GONE);
					ll_log.setVisibility(View.GONE);
					ok.setVisibility(View.GONE);
					rlayour_4.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(this,"密码问题答案错误", Toast.LENGTH_SHORT).show();
					if(SKUtility.GetSaftSettingAdminFlag(this) == 1)
						SKUtility.Vibrate(this, 500);
				}
			}else if(mTabIndex == 4){
				// The note key is computed twice here, once for the check and once for the
				// password lookup.
				if(mDataBase.CheckSafeLockMessageAnswer(SKUtility.GetTextPackageNameFlag(this),mEditTextPassWord1.getText().toString())){
					mTextPasswd.setText("您的记事本密码为："+mDataBase.GetSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(this)));
					ll_vis_1.setVisibility(View.GONE);
					ll_vis_2.setVisibility(View.GONE);
					ok.setVisibility(View.GONE);
					ll_log.setVisibility(View.GONE);	
					rlayour_4.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(this,"密码问题答案错误", Toast.LENGTH_SHORT).show();
					if(SKUtility.GetSaftSettingAdminFlag(this) == 1)
						SKUtility.Vibrate(this, 500);
				}
			}
			
		}
	
	}

}
