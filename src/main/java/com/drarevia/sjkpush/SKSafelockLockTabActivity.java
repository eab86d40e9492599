/*
 * Shows the management menu for one lock category chosen by the "tab_index" extra. It sets the
 * title and reads a lockFlag from SKDBHelper by package name, or from SKUtility for tab 5. Three
 * rows open the change, cancel and lost-password screens, each passing tab_index and lockFlag (as
 * "lock_flag") and finishing this screen. For tab 0 an account row checks a password against the
 * "com.android.account" record, typed into etAccount or drawn in a pattern dialog when lockFlag is
 * 1, and a match opens SKSafelockAccountActivity.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import java.lang.reflect.Field;

public class SKSafelockLockTabActivity extends Activity implements View.OnClickListener{
	private ImageButton btnBack,btnShare;
	private TextView title;
	private LinearLayout title1,title2,title3,llAccount,picLockUnshow;
	private Button btnAccount;
	private EditText etAccount;
	private SKDBHelper helper;
     /**
      * 1 means pattern entry for the account check and also hides picLockUnshow on tab 0; any
      * other value uses the text field.
      */
     private int lockFlag ;
     private int tab_index;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safelock_lock_activity_tab);
		title = (TextView)findViewById(R.id.textview_title);
		helper = new SKDBHelper(SKSafelockLockTabActivity.this);
		// Must run before the switch, because the tab 0 branch uses llAccount and picLockUnshow,
		// which initView looks up.
		initView();
		initListener();
		Intent intent = getIntent();
		// The default -1 falls to the default branch, leaving the layout's title text and lockFlag
		// at 0.
		tab_index = intent.getIntExtra("tab_index", -1);
		switch (tab_index) {
		case 0:
			title.setText("保险箱加密");
			lockFlag =helper.getTypeByPackageName("com.android.account");
			llAccount.setVisibility(View.VISIBLE);
			if(lockFlag == 1){
				picLockUnshow.setVisibility(View.GONE);
			}
			break;
		case 1:
			title.setText("收件箱加密");
			lockFlag =helper.getTypeByPackageName("com.android.mms");
			break;
		case 2:
			title.setText("联系人加密");
			lockFlag =helper.getTypeByPackageName("com.android.contacts");
			lockFlag =helper.getTypeByPackageName("com.android.htccontacts");
			lockFlag =helper.getTypeByPackageName("com.htc.android.mail");
			break;
		case 3:
			title.setText("图库视频加密");
			lockFlag =helper.getTypeByPackageName("com.cooliris.media");
			lockFlag =helper.getTypeByPackageName("com.htc.album");
			lockFlag =helper.getTypeByPackageName("com.miui.gallery");
			break;
		case 4:
			title.setText("记事本加密");
			// The notepad's package name comes from an SKUtility setting rather than a fixed
			// string.
			lockFlag =helper.getTypeByPackageName(SKUtility.GetTextPackageNameFlag(this));
			break;
		case 5:
			title.setText("软件加密");
			// Tab 5 reads SKUtility's software-lock flag, which SKSafelockLockSecondActivity sets
			// to 1 when a pattern password is saved for tab 5.
			lockFlag = SKUtility.GetSoftWareLockFlag(SKSafelockLockTabActivity.this);
			break;

		default:
			break;
		}
		
		SKUtility.AddGlobalActivity(this);
	}
	
	private void initView() {
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnShare = (ImageButton)findViewById(R.id.btn_share);
		title = (TextView)findViewById(R.id.textview_title);
		btnShare.setVisibility(View.INVISIBLE);
		etAccount = (EditText)findViewById(R.id.etAccountPw);
		btnAccount = (Button)findViewById(R.id.btn_account);
		llAccount = (LinearLayout)findViewById(R.id.ll_item_0);
		picLockUnshow = (LinearLayout)findViewById(R.id.picLockUnshow);	
		findViewById(R.id.ll_item_1).setOnClickListener(this);	
		findViewById(R.id.ll_item_2).setOnClickListener(this);	
		findViewById(R.id.ll_item_3).setOnClickListener(this);	
		btnAccount.setOnClickListener(this);
	}
	private void initListener() {
		btnBack.setOnClickListener(this);
		btnShare.setOnClickListener(this);
	}
	
	/**
	 * Consuming the back key replaces the default finish with the explicit return to MainActivity.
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
		case R.id.btn_share:
			Intent intent = new Intent(SKSafelockLockTabActivity.this,SKMainMenuShareActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.ll_item_1:
			//修改密码
			Intent changePw = new Intent(SKSafelockLockTabActivity.this,SKSafelockLockChangePasswordActivity.class);
			changePw.putExtra("tab_index", tab_index);
			changePw.putExtra("lock_flag", lockFlag);
			startActivity(changePw);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			SKUtility.RemoveGlobalActivity(SKSafelockLockTabActivity.this);
			finish();
			break;
		case R.id.ll_item_2:
			//解除密码保护
			Intent cancelPw = new Intent(SKSafelockLockTabActivity.this,SKSafelockLockCancelPasswordActivity.class);
			cancelPw.putExtra("tab_index", tab_index);
			cancelPw.putExtra("lock_flag", lockFlag);
			startActivity(cancelPw);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			SKUtility.RemoveGlobalActivity(SKSafelockLockTabActivity.this);
			finish();
			break;
		case R.id.ll_item_3:
			//找回密码
			Intent lostPw = new Intent(SKSafelockLockTabActivity.this,SKSafelockLockLostPasswordActivity.class);
			lostPw.putExtra("tab_index", tab_index);
			lostPw.putExtra("lock_flag", lockFlag);
			startActivity(lostPw);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			SKUtility.RemoveGlobalActivity(SKSafelockLockTabActivity.this);
			finish();
			break;
		case R.id.btn_account:
			// Pattern mode opens the dialog. In text mode an empty field only shows a toast, with
			// no database lookup.
			if(lockFlag == 1){
			
				showPicPw1();
			}else{
				if(etAccount.getText().toString().equals("")){
					Toast.makeText(SKSafelockLockTabActivity.this, "请输入密码",0).show();
				}else{
					if(helper.CheckSafeLockMessagePassword("com.android.account", etAccount.getText().toString())){
						Intent intent2 = new Intent(SKSafelockLockTabActivity.this, SKSafelockAccountActivity.class);
						startActivity(intent2);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						SKUtility.RemoveGlobalActivity(SKSafelockLockTabActivity.this);
						finish();
					}else{
						Toast.makeText(SKSafelockLockTabActivity.this, "密码不正确",0).show();
						// The failure vibration runs only when the admin setting flag equals 1.
						if(SKUtility.GetSaftSettingAdminFlag(this) == 1){
							SKUtility.Vibrate(this, 500);
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Always returns to MainActivity with tab_index 2, whatever tab this screen was opened for.
	 */
	private void BackToParentActivity() {
		Intent intent = new Intent();

		intent.setClass(this, MainActivity.class);
		intent.putExtra("tab_index", 2);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(this);
		finish();
	}
	private void showPicPw1(){
		// A fresh pattern view is inflated for each dialog, so no drawn pattern carries over
		// between dialogs.
		View view = LayoutInflater.from(this).inflate(R.layout.safelock_nine_pic_pw_dialog, null);
		final NinePointLineView nine = (NinePointLineView)view.findViewById(R.id.nine_view);
		new AlertDialog.Builder(this).setView(view)
				.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						//验证密码
						if(helper.CheckSafeLockMessagePassword("com.android.account", nine.getpassword())){
							Intent intent2 = new Intent(SKSafelockLockTabActivity.this, SKSafelockAccountActivity.class);
							startActivity(intent2);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							SKUtility.RemoveGlobalActivity(SKSafelockLockTabActivity.this);
							finish();
							dialog.dismiss();
						}else{
							if(SKUtility.GetSaftSettingAdminFlag(SKSafelockLockTabActivity.this) == 1){
								SKUtility.Vibrate(SKSafelockLockTabActivity.this, 500);
							}
							Toast.makeText(SKSafelockLockTabActivity.this, "密码不正确",0).show();
							// On a wrong pattern the flag is set false, so the dismissal that
							// follows a button press leaves the dialog open for another try;
							// finishDraw() is then called on the pattern view.
							AlongShowDialog(dialog,false);
							nine.finishDraw();
						}
					}
					
})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						// Setting the flag back to true is needed after a failed attempt left it
						// false, or dismiss() would not close the dialog.
						AlongShowDialog(dialog,true);
						dialog.dismiss();
					}
				}).show();
	}
	// Sets the dialog's private "mShowing" flag so dismiss() can keep it open or close it
	private void AlongShowDialog(DialogInterface dialog, boolean b) {
		try {
			// The field is looked up on the runtime dialog class's direct superclass. Any
			// reflection failure is swallowed, leaving the dialog's normal dismiss behaviour.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, b);
			dialog.dismiss();
		} catch (Exception e) { 
		}
	}
}
