/*
 * Screen that removes an existing lock once the user proves the current password. The password is
 * typed into a text field, or drawn on a nine-point pattern view when the lock_flag extra is 1.
 * onCreate reads the launching intent's extras, titles the screen from tab_index and wires the
 * buttons. The next button passes the entered value to checkPassword, which checks it in
 * SKDBHelper under the package keys for the chosen tab and disables those locks on a match.
 * checkPassword stores the outcome in backFlag, and BackToParentActivity reads it right after to
 * decide whether to stay or leave, and which screen to open.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltara.sjkpush.SKAppInfo;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import java.lang.reflect.Field;

public class SKSafelockLockCancelPasswordActivity extends Activity implements
		View.OnClickListener {
	private EditText EditTextPassword;
	private LinearLayout show_psw;
	private ImageView show_psw_icon;
	private SKDBHelper mDataBase;
	/**
	 * Whether the typed password is currently shown in clear text; flipped by each click on
	 * show_psw.
	 */
	private boolean show_psw_flage = false;
	private NinePointLineView picView;
	private StringBuffer lockString;
	/**
	 * 1 selects the pattern view; read from the lock_flag extra, -1 when absent, and passed back
	 * to SKSafelockActivity on leaving.
	 */
	private int lock_flag = 0;
	/**
	 * Which kind of lock is being cancelled, 0 to 5; -1 when the extra is missing, which keeps the
	 * layout's title and makes checkPassword take its fallback failure branch.
	 */
	private int tab_index = -1;
	/**
	 * Outcome handed to BackToParentActivity: 1 to leave, 3 to stay after a wrong password; starts
	 * at 0.
	 */
	private int backFlag = 0;
	/**
	 * Caller-supplied extra, default 0; the value 3 makes BackToParentActivity return to
	 * SKSafelockActivity instead of MainActivity.
	 */
	private int tab_first = 0;
	private RelativeLayout RelativeLayout_password;
	private LinearLayout num_password;
	private LinearLayout num_pw;
	private TextView top_title;

	private int mTabIndex;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safelock_lock_cancel_password_activity);
		this.num_password = ((LinearLayout) findViewById(R.id.num_password));
		this.RelativeLayout_password = ((RelativeLayout) findViewById(R.id.RelativeLayout_password));
		this.top_title = ((TextView) findViewById(R.id.top_title));
		this.EditTextPassword = ((EditText) findViewById(R.id.EditTextPassword));
		this.show_psw = ((LinearLayout) findViewById(R.id.show_psw));
		this.num_pw = ((LinearLayout) findViewById(R.id.num_pw));
		this.show_psw_icon = ((ImageView) findViewById(R.id.show_psw_icon));

		findViewById(R.id.btn_back).setOnClickListener(this);
		this.show_psw.setOnClickListener(this);
		this.mDataBase = new SKDBHelper(this);

		findViewById(R.id.btn_next).setOnClickListener(this);
		// Missing extras fall back to -1, -1 and 0, which select the text field, leave the title
		// as laid out and use the MainActivity return path on back.
		this.lock_flag = getIntent().getIntExtra("lock_flag", -1);
		this.tab_index = getIntent().getIntExtra("tab_index", -1);
		this.tab_first = getIntent().getIntExtra("tab_first", 0);

		switch (this.tab_index) {
		case 0:
			top_title.setText("保险箱加密");
			break;
		case 1:
			top_title.setText("收件箱加密");
			break;
		case 2:
			top_title.setText("联系人加密");
			break;
		case 3:
			top_title.setText("图库视频加密");
			break;
		case 4:
			top_title.setText("记事本加密");
			break;
		case 5:
			top_title.setText("软件加密");
			break;
		case -1:
		}
		// The pattern view is created for every lock type but only added to the layout when
		// lock_flag is 1, and the next button reads it only in that case.
		this.picView = new NinePointLineView(this);
		this.mTabIndex = this.tab_index;
		// Pattern lock: replace the text password field with the nine-point view
		if (this.lock_flag == 1) {
			show_psw.setVisibility(View.INVISIBLE);
			RelativeLayout_password.setVisibility(View.GONE);
			this.num_password.addView(this.picView);
		}
		// Registers this activity in SKUtility's global list; each exit through
		// BackToParentActivity removes it before finish.
		SKUtility.AddGlobalActivity(this);
	}

	/**
	 * Back sets backFlag to 1 first so BackToParentActivity leaves rather than staying as after a
	 * failed attempt; returning true consumes the key so the default back handling does not also
	 * run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent switch_msg) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backFlag = 1;
			BackToParentActivity();
		} else {
			ret = super.onKeyDown(keyCode, switch_msg);
		}
		return ret;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			backFlag = 1;
			BackToParentActivity();
			break;
		case R.id.show_psw:
			// Swapping the transformation method re-renders the same text visible or masked; the
			// icon follows the flag.
			if (!this.show_psw_flage) {
				show_psw_icon.setImageResource(R.drawable.check_on);
				EditTextPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				show_psw_flage = true;
			} else {
				show_psw_icon.setImageResource(R.drawable.check_off);
				show_psw_flage = false;
				EditTextPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			break;
		case R.id.btn_next:
			// checkPassword sets backFlag before BackToParentActivity runs, so a wrong password
			// keeps the screen open and a correct one navigates away.
			if (this.lock_flag == 1) {
				checkPassword(picView.getpassword());
			} else {
				checkPassword(EditTextPassword.getText().toString());
			}
			BackToParentActivity();
		}
	}

	/**
	 * Checks pw against the stored password for the lock selected by mTabIndex and, on a match,
	 * calls UpdateSafeLockMessageEnable with 0 and the current time for each affected package key.
	 * Each branch sets backFlag to 1 on success or 3 on failure; failures vibrate for 500 ms when
	 * the admin setting flag is 1 and call finishDraw on the pattern view when lock_flag is 1.
	 */
	private void checkPassword(String pw) {

		if (mTabIndex == 0) {
			if (mDataBase.CheckSafeLockMessagePassword("com.android.account",
					pw)) {
				mDataBase.UpdateSafeLockMessageEnable("com.android.account", 0,
						System.currentTimeMillis());
				Toast.makeText(this, "密码已取消", Toast.LENGTH_SHORT).show();
				backFlag = 1;
			} else {
				Toast.makeText(this, "密码不正确", Toast.LENGTH_SHORT).show();
				backFlag = 3;
				if (SKUtility.GetSaftSettingAdminFlag(this) == 1) {
					SKUtility.Vibrate(this, 500);
				}
				if (this.lock_flag == 1) {
					picView.finishDraw();
				}
			}
			return;
		}

		if (mTabIndex == 1) {
			if (mDataBase.CheckSafeLockMessagePassword("com.android.mms", pw)) {
				mDataBase.UpdateSafeLockMessageEnable("com.android.mms", 0,
						System.currentTimeMillis());
				Toast.makeText(this, "密码已取消", Toast.LENGTH_SHORT).show();
				backFlag = 1;
			} else {
				Toast.makeText(this, "密码不正确", Toast.LENGTH_SHORT).show();
				backFlag = 3;
				if (SKUtility.GetSaftSettingAdminFlag(this) == 1) {
					SKUtility.Vibrate(this, 500);
				}
				if (this.lock_flag == 1) {
					picView.finishDraw();
				}
			}

		} else if (mTabIndex == 2) {
			// Contacts can be locked under any of three package keys; the first key whose stored
			// password matches wins, and all three are disabled together, so a match on the second
			// key still clears the first and third.
			Log.d("T", "OperationCheckPassword:com.android.contacts");
			System.out.println("联系人");
			if (mDataBase.CheckSafeLockMessagePassword("com.android.contacts",
					pw)) {
				mDataBase.UpdateSafeLockMessageEnable("com.android.contacts",
						0, System.currentTimeMillis());
				mDataBase.UpdateSafeLockMessageEnable(
						"com.android.htccontacts", 0,
						System.currentTimeMillis());

				mDataBase.UpdateSafeLockMessageEnable("com.htc.android.mail",
						0, System.currentTimeMillis());

				Toast.makeText(this, "密码已取消", Toast.LENGTH_SHORT).show();

				backFlag = 1;
			} else if (mDataBase.CheckSafeLockMessagePassword(
					"com.android.htccontacts", pw)) {
				mDataBase.UpdateSafeLockMessageEnable("com.android.contacts",
						0, System.currentTimeMillis());
				mDataBase.UpdateSafeLockMessageEnable(
						"com.android.htccontacts", 0,
						System.currentTimeMillis());

				mDataBase.UpdateSafeLockMessageEnable("com.htc.android.mail",
						0, System.currentTimeMillis());

				Toast.makeText(this, "密码已取消", Toast.LENGTH_SHORT).show();

				backFlag = 1;
			} else if (mDataBase.CheckSafeLockMessagePassword(
					"com.htc.android.mail", pw)) {
				mDataBase.UpdateSafeLockMessageEnable("com.android.contacts",
						0, System.currentTimeMillis());
				mDataBase.UpdateSafeLockMessageEnable(
						"com.android.htccontacts", 0,
						System.currentTimeMillis());

				mDataBase.UpdateSafeLockMessageEnable("com.htc.android.mail",
						0, System.currentTimeMillis());

				Toast.makeText(this, "密码已取消", Toast.LENGTH_SHORT).show();

				backFlag = 1;
			} else {
				Toast.makeText(this, "密码不正确", Toast.LENGTH_SHORT).show();
				backFlag = 3;
				if (SKUtility.GetSaftSettingAdminFlag(this) == 1) {
					SKUtility.Vibrate(this, 500);
				}
				if (this.lock_flag == 1) {
					picView.finishDraw();
				}
			}
		} else if (mTabIndex == 3) {
			// Same three-key rule as the contacts branch: a match on any gallery key disables all
			// three.
			if (mDataBase.CheckSafeLockMessagePassword(
					"com.cooliris.media", pw)) {
				mDataBase.UpdateSafeLockMessageEnable("com.cooliris.media", 0,
						System.currentTimeMillis());
				mDataBase.UpdateSafeLockMessageEnable("com.htc.album", 0,
						System.currentTimeMillis());
				mDataBase.UpdateSafeLockMessageEnable("com.miui.gallery", 0,
						System.currentTimeMillis());
				Toast.makeText(this, "密码已取消", Toast.LENGTH_SHORT).show();
				backFlag = 1;
			} else if (mDataBase.CheckSafeLockMessagePassword(
					"com.htc.album", pw)) {
				mDataBase.UpdateSafeLockMessageEnable("com.cooliris.media", 0,
						System.currentTimeMillis());
				mDataBase.UpdateSafeLockMessageEnable("com.htc.album", 0,
						System.currentTimeMillis());
				mDataBase.UpdateSafeLockMessageEnable("com.miui.gallery", 0,
						System.currentTimeMillis());
				Toast.makeText(this, "密码已取消", Toast.LENGTH_SHORT).show();
				backFlag = 1;
			} else if (mDataBase.CheckSafeLockMessagePassword(
					"com.miui.gallery", pw)) {
				mDataBase.UpdateSafeLockMessageEnable("com.cooliris.media", 0,
						System.currentTimeMillis());
				mDataBase.UpdateSafeLockMessageEnable("com.htc.album", 0,
						System.currentTimeMillis());
				mDataBase.UpdateSafeLockMessageEnable("com.miui.gallery", 0,
						System.currentTimeMillis());
				Toast.makeText(this, "密码已取消", Toast.LENGTH_SHORT).show();
				backFlag = 1;
			} else {
				Toast.makeText(this, "密码不正确", Toast.LENGTH_SHORT).show();
				backFlag = 3;
				if (SKUtility.GetSaftSettingAdminFlag(this) == 1) {
					SKUtility.Vibrate(this, 500);
				}
				if (this.lock_flag == 1) {
					picView.finishDraw();
				}
			}

		} else if (mTabIndex == 4) {
			// The notebook key is not fixed but fetched from SKUtility.GetTextPackageNameFlag,
			// once for the check and again for the disable.
			if (mDataBase.CheckSafeLockMessagePassword(
					SKUtility.GetTextPackageNameFlag(this), pw)) {
				mDataBase.UpdateSafeLockMessageEnable(
						SKUtility.GetTextPackageNameFlag(this), 0,
						System.currentTimeMillis());
				Toast.makeText(this, "密码已取消", Toast.LENGTH_SHORT).show();
				backFlag = 1;
			} else {
				Toast.makeText(this, "密码不正确", Toast.LENGTH_SHORT).show();
				backFlag = 3;
				if (this.lock_flag == 1) {
					picView.finishDraw();
				}
				if (SKUtility.GetSaftSettingAdminFlag(this) == 1) {
					SKUtility.Vibrate(this, 500);
				}
			}

		} else if (mTabIndex == 5) {
			// The password counts as correct if it matches any one app in SKUtility.global_list;
			// UpdateSafeLockAppUnlock(4) then runs without naming a package.
			if (UpdateAllSoftwarePasswd(pw)) {
				mDataBase.UpdateSafeLockAppUnlock(4);
				Toast.makeText(this, "密码已取消", Toast.LENGTH_SHORT).show();

				backFlag = 1;
			} else {
				Toast.makeText(this, "密码不正确", Toast.LENGTH_SHORT).show();
				backFlag = 3;
				if (this.lock_flag == 1) {
					picView.finishDraw();
				}
				if (SKUtility.GetSaftSettingAdminFlag(this) == 1) {
					SKUtility.Vibrate(this, 500);
				}
			}

		} else {

			// Any tab index outside 0 to 5, including the -1 default, fails here with its own
			// toast text.
			Toast.makeText(this, "旧密码有误", Toast.LENGTH_SHORT).show();
			backFlag = 3;
			if (SKUtility.GetSaftSettingAdminFlag(this) == 1) {
				SKUtility.Vibrate(this, 500);
			}
			if (this.lock_flag == 1) {
				picView.finishDraw();
			}
		}
	}

	/**
	 * Only checks, writes nothing: walks SKUtility.global_list in order and returns true at the
	 * first app whose package key accepts pw. A null or empty list, or no match, yields false.
	 */
	private boolean UpdateAllSoftwarePasswd(String pw) {
		if (SKUtility.global_list != null) {
			for (int i = 0; i < SKUtility.global_list.size(); i++) {
				SKAppInfo appinfo = SKUtility.global_list.get(i);
				if (mDataBase.CheckSafeLockMessagePassword(appinfo.packageName,
						pw))
					return true;
			}
		}
		return false;
	}

	private void AlongShowDialog(DialogInterface mDialog) {

		try {
			Field field = mDialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(mDialog, false);
			mDialog.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Navigates away unless backFlag is 3. Example: tab_index 1, tab_first 0 and a correct
	 * password give backFlag 1, so MainActivity opens on tab 2; with tab_index 5 or tab_first 3
	 * the same success returns to SKSafelockActivity carrying tab_index and lock_flag.
	 */
	private void BackToParentActivity() {
		// backFlag 3 means a wrong password was entered; stay on this screen
		if (backFlag != 3) {
			Intent intent = new Intent();
			if ((this.tab_first != 3) && (this.tab_index != 5)) {
				if (backFlag == 1) {

					intent.setClass(this, MainActivity.class);
					intent.putExtra("tab_index", 2);
					startActivity(intent);
					overridePendingTransition(
							com.drarevia.sjkpush.R.anim.push_right_in,
							com.drarevia.sjkpush.R.anim.push_right_out);
					// Unregister before finish so SKUtility's list drops this activity as it
					// closes.
					SKUtility.RemoveGlobalActivity(this);
					finish();
					return;
				}
				intent.setClass(this, SKSafelockActivity.class);
			} else {
				intent.setClass(this, SKSafelockActivity.class);
			}

			intent.putExtra("tab_index", this.tab_index);
			intent.putExtra("lock_flag", this.lock_flag);
			startActivity(intent);
			overridePendingTransition(com.drarevia.sjkpush.R.anim.push_right_in,
					com.drarevia.sjkpush.R.anim.push_right_out);
			SKUtility.RemoveGlobalActivity(this);
			finish();
		}
	}
}
