/*
 * Implements a lock screen that stands between the user and a protected app, checking a typed
 * password or a nine-point gesture against per-package passwords kept in SKDBHelper. The intent
 * extras "tab_index" and "pktname" choose which package group to check: 1 is the messaging
 * package, 2 and 3 are groups of three package names each, 4 is the package returned by
 * SKUtility.GetTextPackageNameFlag, and 5 (or, in the text checks, any other value) uses pktname
 * itself. A correct password calls KillMyself, which finishes the screen and sets
 * SKUtility.global_unlock_ok. Leaving by back, exit or onPause without the resume_flag pass calls
 * SKUtility.KillRunningApp on pktname and starts the home screen. The gesture dialogs use
 * AlongShowDialog to stay open after a wrong entry, and the cancel path turns the lock off for
 * every package in the group.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import java.lang.reflect.Field;

public class SKSafelockPasswdActivity extends Activity implements
		View.OnClickListener {

	private ImageButton btnBack;
	private ImageButton btnShare;
	private Button btnOK;
	private Button btnReset;
	private TextView btnLost;
	private TextView mBodyText;
	private TextView mTitleText;
	private RelativeLayout RelativeLayout03;
	/**
	 * Selects which package group the password is checked against; read once from the "tab_index"
	 * extra in onCreate and forwarded unchanged to the reset and lost-password screens.
	 */
	private int mRecordId;
	private ListView mListView;
	private Cursor mDataCursor = null;
	private TextView btnMoney;
	private EditText mEditTextPassWord1;
	private EditText mEditTextPassWord2;
	private SKDBHelper mDataBase;
	private int mTabIndex = 0;
	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;
	private LinearLayout linear_item_3;
	/**
	 * Lock type read from SKDBHelper.getTypeByPackageName; 1 makes onCreate open the gesture
	 * dialog on top of the text form. For tabs 2 and 3 each assignment replaces the previous one,
	 * so the value kept is the one for the last package queried.
	 */
	private int lock_flag;
	/**
	 * One-shot pass for onPause: 0 means a pause kills the locked app and returns home, 1 lets the
	 * next pause through and is reset to 0 there. Every path that leaves on purpose (unlock,
	 * share, reset, lost password, back button) sets it to 1 first.
	 */
	private int resume_flag = 0;
	private int flag = 0;
	/**
	 * Package name of the app that triggered the lock; it is the process killed by
	 * KillCurrentLockApp and onPause, and the password key for tab 5.
	 */
	private String pktname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.safelock_passwd_activity);

		this.btnBack = (ImageButton) this.findViewById(R.id.btn_back);
		this.btnShare = (ImageButton) this.findViewById(R.id.btn_share);
		this.btnOK = (Button) this.findViewById(R.id.Button1);
		this.btnReset = (Button) this.findViewById(R.id.Button2);
		this.btnLost = (TextView) this.findViewById(R.id.textViewLostPasswd);	
		this.RelativeLayout03 = (RelativeLayout) this.findViewById(R.id.RelativeLayout03);		
		// underline the lost-password link
		btnLost.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 

		this.mEditTextPassWord1 = (EditText) this.findViewById(R.id.EditTextPassword);
		// Checks on every edit, so the text field unlocks as soon as its content matches a stored
		// password, without pressing OK.
		mEditTextPassWord1.addTextChangedListener(new TextWatcher() {
			
			     @Override
			     public void onTextChanged(CharSequence s, int start, int before, int count) {
					           autoCheckPassword();
			     }
			
			     @Override
			     public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			     }
			
			     @Override
			     public void afterTextChanged(Editable s) {
			     }
			    });

		// add the link event handle
		this.btnShare.setOnClickListener(this);
		this.btnBack.setOnClickListener(this);
		this.btnOK.setOnClickListener(this);
		this.btnReset.setOnClickListener(this);
		this.btnLost.setOnClickListener(this);
		
		mDataBase = new SKDBHelper(this);
		
		// Requires the launching intent to carry extras; "tab_index" defaults to 0 when absent,
		// which matches none of the branches below and leaves lock_flag at 0.
		Bundle bunde = this.getIntent().getExtras();
		this.mTabIndex = bunde.getInt("tab_index");
		pktname = bunde.getString("pktname");

		if(this.mTabIndex == 1)
		{
			this.mTitleText = (TextView) this.findViewById(R.id.title_text);
			this.mTitleText.setText("收件箱安全锁密码");
			lock_flag = mDataBase.getTypeByPackageName("com.android.mms");
		}
		else if(this.mTabIndex == 2)
		{
			this.mTitleText = (TextView) this.findViewById(R.id.title_text);
			this.mTitleText.setText("联系人安全锁密码");
			lock_flag = mDataBase.getTypeByPackageName("com.android.contacts");
			lock_flag = mDataBase.getTypeByPackageName("com.android.htccontacts");
			lock_flag = mDataBase.getTypeByPackageName("com.htc.android.mail");

		}
		else if(this.mTabIndex == 3)
		{

			this.mTitleText = (TextView) this.findViewById(R.id.title_text);
			this.mTitleText.setText("图库安全锁密码");
			lock_flag = mDataBase.getTypeByPackageName("com.htc.album");	
			lock_flag = mDataBase.getTypeByPackageName("com.cooliris.media");
			lock_flag = mDataBase.getTypeByPackageName("com.miui.gallery");
		}
		else if(this.mTabIndex == 5)
		{		
			this.mTitleText = (TextView) this.findViewById(R.id.title_text);
			this.mTitleText.setText("软件安全锁密码");
			lock_flag = mDataBase.getTypeByPackageName(pktname);
		}
		else if(this.mTabIndex == 4)
		{		
			this.mTitleText = (TextView) this.findViewById(R.id.title_text);
			this.mTitleText.setText("记事本安全锁密码");
			lock_flag = mDataBase.getTypeByPackageName(SKUtility.GetTextPackageNameFlag(this));
		}
		
		// lock type 1 uses the nine-point gesture password
		if(lock_flag == 1)
		{
			showPicLock();
		}
		// Clears the SKUtility global activity list before registering this screen, so it is
		// tracked there until one of the exit paths calls RemoveGlobalActivity.
		SKUtility.ExitGlobalActivity();
		SKUtility.AddGlobalActivity(this);
	
	}

	/**
	 * Shows a three-button dialog whose buttons all just cancel it. The activity window's layout
	 * params object is resized (height 60, width display width minus 10) and applied to the dialog
	 * window.
	 */
	private void OpenDialogBlockListOperate() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// show() comes before setContentView because an AlertDialog installs its own content when
		// first shown, which would replace a layout set earlier.
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		WindowManager m = this.getWindowManager();
		Display d = m.getDefaultDisplay();
		ViewGroup.LayoutParams p = this.getWindow().getAttributes();

		Window window = dlg.getWindow();
		window.setContentView(R.layout.block_list_menu);
		
		p.height = 60; 
		p.width = d.getWidth()-10; 
		window.setAttributes((android.view.WindowManager.LayoutParams) p);
		
		Button mBtnDelete = (Button) window
				.findViewById(R.id.BlockedListMenuButton1);
		Button mBtnDeleteAll = (Button) window
				.findViewById(R.id.BlockedListMenuButton2);
		Button mBtnCancel = (Button) window
				.findViewById(R.id.BlockedListMenuButton3);

		mBtnDelete.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		mBtnDeleteAll
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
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
	 * Asks for the gesture again and, if it matches the group's stored password, turns the lock
	 * off by writing enable 0 with the current time for every package of that group, then closes
	 * the locked app through KillCurrentLockApp. A wrong or empty gesture leaves the dialog open
	 * via AlongShowDialog; "cancel" returns to showPicLock.
	 */
	private void canclePw(){
		View view = LayoutInflater.from(this).inflate(R.layout.safelock_nine_pic_pw_dialog, null);
		
		
		TextView title_tv = (TextView)view.findViewById(R.id.title_tv);
		title_tv.setText("请输入验证密码");
		
		NinePointLineView nine = (NinePointLineView)view.findViewById(R.id.nine_view);
		// setCancelable(false) keeps back and outside taps from closing the dialog, so only its
		// buttons end it.
		new AlertDialog.Builder(this).setCancelable(false).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if(!nine.getpassword().trim().equals("")){ 
							flag = 1;
							// For tab 1 only the messaging package is disabled; for tabs 2 and 3 a
							// match on any one of the three packages disables all three.
							if (mTabIndex == 1) {
								if (!mDataBase.CheckSafeLockMessagePassword(
										"com.android.mms",
										nine.getpassword())) {
									if (SKUtility.GetSaftSettingAdminFlag(SKSafelockPasswdActivity.this) == 1) {
										SKUtility.Vibrate(
												SKSafelockPasswdActivity.this,
												500);
									}
									Toast.makeText(SKSafelockPasswdActivity.this, "旧密码有误", Toast.LENGTH_SHORT).show();

									// Wrong gesture: the dialog is kept on screen, the drawn path
									// is cleared with finishDraw, and the return skips
									// KillCurrentLockApp so the user can try again.
									AlongShowDialog(dialog);
									nine.finishDraw();
									return;

								}else {
									mDataBase.UpdateSafeLockMessageEnable(
											"com.android.mms", 0,
											System.currentTimeMillis());
									Toast.makeText(SKSafelockPasswdActivity.this, "密码已取消", Toast.LENGTH_SHORT).show();
								} 
							} else if (mTabIndex == 2) {
								if (mDataBase.CheckSafeLockMessagePassword(
										"com.android.contacts",
										nine.getpassword())) {
									mDataBase.UpdateSafeLockMessageEnable(
											"com.android.contacts", 0,
											System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable(
											"com.android.htccontacts", 0,
											System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable(
											"com.htc.android.mail", 0,
											System.currentTimeMillis());
									Toast.makeText(SKSafelockPasswdActivity.this, "密码已取消", Toast.LENGTH_SHORT).show();
								} else if (mDataBase.CheckSafeLockMessagePassword(
										"com.android.htccontacts",
										nine.getpassword())) {
									mDataBase.UpdateSafeLockMessageEnable(
											"com.android.contacts", 0,
											System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable(
											"com.android.htccontacts", 0,
											System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable(
											"com.htc.android.mail", 0,
											System.currentTimeMillis());
									Toast.makeText(SKSafelockPasswdActivity.this, "密码已取消", Toast.LENGTH_SHORT).show();
								} else if (mDataBase.CheckSafeLockMessagePassword(
										"com.htc.android.mail",
										nine.getpassword())) {
									mDataBase.UpdateSafeLockMessageEnable(
											"com.android.contacts", 0,
											System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable(
											"com.android.htccontacts", 0,
											System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable(
											"com.htc.android.mail", 0,
											System.currentTimeMillis());
									Toast.makeText(SKSafelockPasswdActivity.this, "密码已取消", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(SKSafelockPasswdActivity.this, "旧密码有误", Toast.LENGTH_SHORT).show();
									AlongShowDialog(dialog);
									nine.finishDraw();
								
									if (SKUtility.GetSaftSettingAdminFlag(SKSafelockPasswdActivity.this) == 1) {
										SKUtility.Vibrate(
												SKSafelockPasswdActivity.this,
												500);
									}
									return;
								}


							} else if (mTabIndex == 3) {
								if (mDataBase.CheckSafeLockMessagePassword(
										"com.cooliris.media",
										nine.getpassword())) {
									mDataBase.UpdateSafeLockMessageEnable(
											"com.cooliris.media", 0,
											System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable(
											"com.htc.album", 0,
											System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable(
											"com.miui.gallery", 0,
											System.currentTimeMillis());
									Toast.makeText(SKSafelockPasswdActivity.this, "密码已取消", Toast.LENGTH_SHORT).show();
								} else if (mDataBase.CheckSafeLockMessagePassword(
										"com.htc.album",
										nine.getpassword())) {
									mDataBase.UpdateSafeLockMessageEnable(
											"com.cooliris.media", 0,
											System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable(
											"com.htc.album", 0,
											System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable(
											"com.miui.gallery", 0,
											System.currentTimeMillis());
									Toast.makeText(SKSafelockPasswdActivity.this, "密码已取消", Toast.LENGTH_SHORT).show();
								} else if (mDataBase.CheckSafeLockMessagePassword(
										"com.miui.gallery",
										nine.getpassword())) {
									mDataBase.UpdateSafeLockMessageEnable(
											"com.cooliris.media", 0,
											System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable(
											"com.htc.album", 0,
											System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable(
											"com.miui.gallery", 0,
											System.currentTimeMillis());
									Toast.makeText(SKSafelockPasswdActivity.this, "密码已取消", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(SKSafelockPasswdActivity.this, "旧密码有误", Toast.LENGTH_SHORT).show();

									AlongShowDialog(dialog);
									nine.finishDraw();
									if (SKUtility.GetSaftSettingAdminFlag(SKSafelockPasswdActivity.this) == 1) {
										SKUtility.Vibrate(
												SKSafelockPasswdActivity.this,
												500);
									}
									return;
								}

							} else if (mTabIndex == 4) {
								if (mDataBase.CheckSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(SKSafelockPasswdActivity.this),
										nine.getpassword())) {
									mDataBase.UpdateSafeLockMessageEnable(
											SKUtility.GetTextPackageNameFlag(SKSafelockPasswdActivity.this),
											0,
											System.currentTimeMillis());
									Toast.makeText(SKSafelockPasswdActivity.this, "密码已取消", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(SKSafelockPasswdActivity.this, "旧密码有误", Toast.LENGTH_SHORT).show();

									AlongShowDialog(dialog);
									nine.finishDraw();
									if (SKUtility.GetSaftSettingAdminFlag(SKSafelockPasswdActivity.this) == 1) {
										SKUtility.Vibrate(
												SKSafelockPasswdActivity.this,
												500);
									}
									return;
								}

							} else if (mTabIndex == 5) {
								if (mDataBase.CheckSafeLockMessagePassword(
										pktname,
										nine.getpassword())) {
									mDataBase.UpdateSafeLockMessageEnable(
											pktname, 0,
											System.currentTimeMillis());
									Toast.makeText(SKSafelockPasswdActivity.this, "密码已取消", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(SKSafelockPasswdActivity.this, "旧密码有误", Toast.LENGTH_SHORT).show();

									AlongShowDialog(dialog);
									nine.finishDraw();
									if (SKUtility.GetSaftSettingAdminFlag(SKSafelockPasswdActivity.this) == 1) {
										SKUtility.Vibrate(
												SKSafelockPasswdActivity.this,
												500);
									}
									return;
								}
							} 
							// Reached only after a successful cancel, or when mTabIndex is none of
							// 1 to 5, in which case nothing is disabled before the locked app is
							// closed.
							SKSafelockPasswdActivity.this.KillCurrentLockApp();
						}
						else {
							Toast.makeText(SKSafelockPasswdActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();

							AlongShowDialog(dialog);

						}
						
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showPicLock();
					}
				})
		.show();
	}
	/**
	 * Main gesture lock dialog shown from onCreate when lock_flag is 1 and again when the cancel
	 * dialog is dismissed. "Enter" unlocks on a match, "exit" closes the locked app and returns
	 * home, and the neutral button opens canclePw. The same package groups as the text checks are
	 * used, so for tab 2 a gesture matching any of the three contacts-related entries unlocks.
	 */
	private void showPicLock(){
		View view = LayoutInflater.from(this).inflate(R.layout.safelock_nine_pic_pw_dialog, null);
		
		
		TextView title_tv = (TextView)view.findViewById(R.id.title_tv);
		title_tv.setText("请输入验证密码");
		
		NinePointLineView nine = (NinePointLineView)view.findViewById(R.id.nine_view);
		new AlertDialog.Builder(this).setCancelable(false).setView(view).setPositiveButton("进入", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(!nine.getpassword().trim().equals("")){ 
					if (mTabIndex == 1) {
						if (mDataBase.CheckSafeLockMessagePassword(
								"com.android.mms",
								nine.getpassword())) {
							// dismiss, then KillMyself finishes the activity; resume_flag is set
							// to 1 so the onPause caused by the finish does not kill the unlocked
							// app.
							dialog.dismiss();
							KillMyself();	
							resume_flag = 1;
							
						} else {
						    Toast.makeText(SKSafelockPasswdActivity.this, "密码有误", Toast.LENGTH_LONG).show();
							nine.finishDraw();
							
							
							if(SKUtility.GetSaftSettingAdminFlag(SKSafelockPasswdActivity.this)==1){

						
								SKUtility.Vibrate(SKSafelockPasswdActivity.this, 500);

							}
							
							// Keeps the dialog open after the failed attempt; without this the
							// positive button would close it and leave the bare text form.
							AlongShowDialog(dialog);

						}
					} else if (mTabIndex == 2) {
						if (mDataBase.CheckSafeLockMessagePassword(
								"com.android.contacts",
								nine.getpassword())) {
							dialog.dismiss();
							KillMyself();								
							resume_flag = 1;						
						} else if (mDataBase.CheckSafeLockMessagePassword(
								"com.android.htccontacts",
								nine.getpassword())) {
							dialog.dismiss();
							KillMyself();								
							resume_flag = 1;
						} else if (mDataBase.CheckSafeLockMessagePassword(
								"com.htc.android.mail",
								nine.getpassword())) {
							dialog.dismiss();
							KillMyself();	
							resume_flag = 1;
						} else {
							Toast.makeText(SKSafelockPasswdActivity.this, "密码有误", Toast.LENGTH_LONG).show();
							nine.finishDraw();
							if(SKUtility.GetSaftSettingAdminFlag(SKSafelockPasswdActivity.this)==1){
								SKUtility.Vibrate(SKSafelockPasswdActivity.this, 500);
							}
							
							AlongShowDialog(dialog);
						}

					} else if (mTabIndex == 3) {
						if (mDataBase.CheckSafeLockMessagePassword(
								"com.cooliris.media", 
								nine.getpassword())) {
							dialog.dismiss();
							KillMyself();							
							resume_flag = 1;
						} else if (mDataBase.CheckSafeLockMessagePassword(
								"com.htc.album",
								nine.getpassword())) {
							dialog.dismiss();
							KillMyself();
							resume_flag = 1;
						} else if (mDataBase.CheckSafeLockMessagePassword(
								"com.miui.gallery",
								nine.getpassword())) {
							dialog.dismiss();
							KillMyself();
							resume_flag = 1;
						} else {
							if(SKUtility.GetSaftSettingAdminFlag(SKSafelockPasswdActivity.this)==1){
								SKUtility.Vibrate(SKSafelockPasswdActivity.this, 500);
							}
							Toast.makeText(SKSafelockPasswdActivity.this, "密码有误", Toast.LENGTH_LONG).show();
							nine.finishDraw();
							AlongShowDialog(dialog);
						}

					} else if (mTabIndex == 4) {
						if (mDataBase.CheckSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(SKSafelockPasswdActivity.this), 
								nine.getpassword())) {
							dialog.dismiss();
							KillMyself();
							resume_flag = 1;
						} else {
							
							if(SKUtility.GetSaftSettingAdminFlag(SKSafelockPasswdActivity.this)==1){
								SKUtility.Vibrate(SKSafelockPasswdActivity.this, 500);


							}
							Toast.makeText(SKSafelockPasswdActivity.this, "密码有误", Toast.LENGTH_LONG).show();
							nine.finishDraw();
							AlongShowDialog(dialog);
						}

					} else if (mTabIndex == 5) {
						// Tab 5 is the only branch checking pktname here; any other index with a
						// non-empty gesture does nothing and lets the dialog close.
						if (mDataBase.CheckSafeLockMessagePassword(pktname,
								nine.getpassword())) {
							dialog.dismiss();
							KillMyself();						
							resume_flag = 1;
						} else {
							if(SKUtility.GetSaftSettingAdminFlag(SKSafelockPasswdActivity.this)==1){

						
								SKUtility.Vibrate(SKSafelockPasswdActivity.this, 500);

							}
							Toast.makeText(SKSafelockPasswdActivity.this, "密码有误", Toast.LENGTH_LONG).show();
							nine.finishDraw();
							AlongShowDialog(dialog);
						}
					} 
					
				}else {
					Toast.makeText(SKSafelockPasswdActivity.this, "请输入验证密码", Toast.LENGTH_LONG).show();
					nine.finishDraw();
					AlongShowDialog(dialog);
				}
			} 
		}
		).setNegativeButton("退出", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SKSafelockPasswdActivity.this.KillCurrentLockApp();
			}
		}).setNeutralButton("取消密码", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				canclePw();
			}
		}).show();
	}

	// -------------------------------------------
	//
	// 当按下手机实体按键时触发此方法
	//
	// @return boolean
	// @param keyCode
	// @param event
	// -------------------------------------------
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (true) so the system does not also pop the activity; KillCurrentLockApp
		// already finishes it, and the extra RemoveGlobalActivity and finish repeat that.
		boolean bRet = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {// back 键
			KillCurrentLockApp();
			SKUtility.RemoveGlobalActivity(this);
			finish();
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}

		return bRet;
	}

	// -------------------------------------------
	//
	// 当点击界面上的按钮时触发此方法
	//
	// @param v
	// -------------------------------------------
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:// 返回按钮
		{
			// Set before KillCurrentLockApp so the pause triggered by finishing does not run the
			// kill-and-home path a second time.
			resume_flag = 1;
			KillCurrentLockApp();// 返回桌面
			SKUtility.RemoveGlobalActivity(this);
			this.finish();
		}

			break;
		case R.id.btn_share:// 分享按钮
		{
			// Opening the share chooser pauses this screen; the pass stops onPause from treating
			// that as leaving the lock and killing the app.
			resume_flag = 1;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");
			intent.putExtra(Intent.EXTRA_TEXT, "亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://download.example/d/cdown.php");
			startActivity(Intent.createChooser(intent, getTitle()));

		}
			break;
		case R.id.Button1:// ok
		{
			OperationCheckPassword();			
		}

			break;

		case R.id.Button2:// reset
		{
			resume_flag = 1;
			// Hands the tab, package and lock type to SKSafelockCancelPasswdActivity and finishes
			// this screen, so the user does not return here from it.
			Intent intent = new Intent();

			Bundle bundle = new Bundle();
			bundle.putInt("tab_index", mTabIndex);
			bundle.putString("pktname", pktname);
			bundle.putInt("lock_flag", lock_flag);
			intent.putExtras(bundle);
			intent.setClass(this, SKSafelockCancelPasswdActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			SKUtility.RemoveGlobalActivity(this);
			this.finish();
		}
			break;

		case R.id.textViewLostPasswd:// Lost password
		{
			// Unlike reset, this screen is not finished, so returning from
			// SKSafelockLockLostPasswordActivity comes back to the lock; back_flag 9 is passed
			// along with the same tab, package and lock type.
			resume_flag = 1;
			Intent intent = new Intent();

			Bundle bundle = new Bundle();
			bundle.putInt("tab_index", mTabIndex);
			bundle.putString("pktname", pktname);
			bundle.putInt("lock_flag", lock_flag);
			bundle.putInt("back_flag", 9);// 取回密码的返回		
			intent.putExtras(bundle);
			intent.setClass(this, SKSafelockLockLostPasswordActivity.class);
			startActivity(intent);			
			this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
			break;

		default:
			break;
		}
	}


	/**
	 * Keeps an AlertDialog visible after a button press by clearing the private mShowing flag
	 * declared in its superclass (Dialog). With mShowing false, Dialog's dismiss treats the dialog
	 * as already closed, so both this dismiss and the one the button handler makes after onClick
	 * leave it on screen. If the field cannot be found or set the exception is swallowed and the
	 * button's own dismiss closes the dialog as usual.
	 */
	private void AlongShowDialog(DialogInterface dialog) {
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为false，表示对话框已关闭
			field.set(dialog, false);
			dialog.dismiss();
		} catch (Exception e) {

		}

	}

	/**
	 * Closes the protected app and returns home: kills pktname's process, starts the home activity
	 * in a new task, sets SKUtility.global_userdisplay to 1, unregisters this screen and finishes.
	 * Called from back, the exit button, the cancel path and the back key.
	 */
	public void KillCurrentLockApp() {
		SKUtility.KillRunningApp(this, pktname);

		Intent home_intent = new Intent(Intent.ACTION_MAIN);

		home_intent.addCategory(Intent.CATEGORY_HOME);

		home_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(home_intent);

		SKUtility.global_userdisplay = 1;
		
		SKUtility.RemoveGlobalActivity(this);

		this.finish();
	}

	/**
	 * Successful unlock: resume_flag is set before finish so the resulting onPause lets the locked
	 * app keep running, and SKUtility.global_unlock_ok records that the check passed.
	 */
	public void KillMyself() {
		resume_flag = 1;
		SKUtility.RemoveGlobalActivity(this);
		this.finish();
		SKUtility.global_unlock_ok = true;
	}
	
	/**
	 * Runs on every text change, so a correct password unlocks without pressing OK. A partial
	 * entry simply fails to match.
	 */
	private void autoCheckPassword() {

	
		// Same dispatch as OperationCheckPassword but silent on mismatch, since each keystroke
		// before the full password is a normal non-match rather than an error.
		if (mTabIndex == 1) {
			if (mDataBase.CheckSafeLockMessagePassword("com.android.mms",
					mEditTextPassWord1.getText().toString())) {
				KillMyself();
			} 
		}  else if (mTabIndex == 2) {
			Log.d("T", "OperationCheckPassword:" + "com.android.contacts");

			if (mDataBase.CheckSafeLockMessagePassword(
					"com.android.contacts",
					mEditTextPassWord1.getText().toString())) {
				KillMyself();

			} else if (mDataBase.CheckSafeLockMessagePassword(
					"com.android.htccontacts",
					mEditTextPassWord1.getText().toString())) {
				KillMyself();

			}

			else if (mDataBase.CheckSafeLockMessagePassword(
					"com.htc.android.mail",
					mEditTextPassWord1.getText().toString())) {
				KillMyself();

			}
		} else if (mTabIndex == 3) {

			if (mDataBase.CheckSafeLockMessagePassword("com.cooliris.media",
					mEditTextPassWord1.getText().toString())) {
				KillMyself();

			} else if (mDataBase.CheckSafeLockMessagePassword("com.htc.album",
					mEditTextPassWord1.getText().toString())) {
				KillMyself();

			} else if (mDataBase.CheckSafeLockMessagePassword("com.miui.gallery",
					mEditTextPassWord1.getText().toString())) {
				KillMyself();

			}

		}
		else if (mTabIndex == 4) {
			System.out.println("记事本解密"+SKUtility.GetTextPackageNameFlag(this));
			if (mDataBase.CheckSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(this),
					mEditTextPassWord1.getText().toString())) {
				KillMyself();

			}

		}
		else{
			// Covers tab 5 and any index outside 1 to 4, checking against pktname.
			if (mDataBase.CheckSafeLockMessagePassword(pktname,
					mEditTextPassWord1.getText().toString())) {
				KillMyself();

			} 

		}
	}
	
	/**
	 * OK-button check of the text field. An empty field gets a notice with no lookup; otherwise
	 * the tab's package or packages are checked in order and the first match calls KillMyself. A
	 * mismatch shows a notice and vibrates (passing 500) only when
	 * SKUtility.GetSaftSettingAdminFlag returns 1. Because autoCheckPassword unlocks as soon as
	 * the text matches, a correct entry normally closes the screen before OK is pressed.
	 */
	public void OperationCheckPassword() {
		
		if (mEditTextPassWord1.getText().toString().equals("")) {
			OpenNoticeDialogMenu("密码不能为空", 0);
		} else {

			Log.d("T", "OperationCheckPassword:" + mTabIndex);
			if (mTabIndex == 1) {
				if (mDataBase.CheckSafeLockMessagePassword("com.android.mms",
						mEditTextPassWord1.getText().toString())) {
					KillMyself();
				} else {
					OpenNoticeDialogMenu("密码错误", 0);
					
					if(SKUtility.GetSaftSettingAdminFlag(this)==1){

						
						SKUtility.Vibrate(this, 500);
						
							}
				}
			} else if (mTabIndex == 2) {
				Log.d("T", "OperationCheckPassword:" + "com.android.contacts");

				// Tries the three contacts-related package names in order; a password stored for
				// any one of them unlocks this tab.
				if (mDataBase.CheckSafeLockMessagePassword(
						"com.android.contacts",
						mEditTextPassWord1.getText().toString())) {
					KillMyself();

				} else if (mDataBase.CheckSafeLockMessagePassword(
						"com.android.htccontacts",
						mEditTextPassWord1.getText().toString())) {
					KillMyself();

				}

				else if (mDataBase.CheckSafeLockMessagePassword(
						"com.htc.android.mail",
						mEditTextPassWord1.getText().toString())) {
					KillMyself();

				} else {
					OpenNoticeDialogMenu("密码错误", 0);
					
					
					if(SKUtility.GetSaftSettingAdminFlag(this)==1){

				
						SKUtility.Vibrate(this, 500);

					}
				}

			} else if (mTabIndex == 3) {

				if (mDataBase.CheckSafeLockMessagePassword(
						"com.cooliris.media",
						mEditTextPassWord1.getText().toString())) {
					KillMyself();

				} else if (mDataBase.CheckSafeLockMessagePassword(
						"com.htc.album",
						mEditTextPassWord1.getText().toString())) {
					KillMyself();

				} else if (mDataBase.CheckSafeLockMessagePassword(
						"com.miui.gallery",
						mEditTextPassWord1.getText().toString())) {
					KillMyself();

				} else {
					OpenNoticeDialogMenu("密码错误", 0);
					if(SKUtility.GetSaftSettingAdminFlag(this)==1){
				
						SKUtility.Vibrate(this, 500);

					}
				}

			}
			else if(mTabIndex == 4){
				System.out.println("记事本解密"+SKUtility.GetTextPackageNameFlag(this));
				if (mDataBase.CheckSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(this),
						mEditTextPassWord1.getText().toString())) {
					KillMyself();

				}

				else{
					OpenNoticeDialogMenu("密码错误", 0);
					
					if(SKUtility.GetSaftSettingAdminFlag(this)==1){
						SKUtility.Vibrate(this, 500);

					}
				}
			}
			else {
				// Tab 5 and any other index fall back to pktname, the same as in
				// autoCheckPassword.
				if (mDataBase.CheckSafeLockMessagePassword(pktname, mEditTextPassWord1.getText().toString())) {
					KillMyself();

				}

				else{
					OpenNoticeDialogMenu("密码错误", 0);
					
					if(SKUtility.GetSaftSettingAdminFlag(this)==1){
				
						SKUtility.Vibrate(this, 500);

					}
				}

			}

		}

	}

	/**
	 * Shows notice text in a size 16 TextView inside an alert with a titled icon and one button
	 * that dismisses it; the type argument is not read.
	 */
	private void OpenNoticeDialogMenu(String notice, int type) {
	    TextView tView = new TextView(this);	  
	    tView.setTextSize(16);
	    tView.setText(notice);
	    new AlertDialog.Builder(this).setTitle("温馨提示：").setIcon(R.drawable.alertlogo).setView(tView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
		}
	    }).show();

	}

	/**
	 * Same notice built from a custom layout: the dialog is shown before setContentView so its own
	 * content install does not overwrite the layout, and the single button cancels it.
	 */
	private void OpenNoticeDialogMenuOld(String notice, int type) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		// 设置属性
		Window window = dlg.getWindow();

		window.setContentView(R.layout.common_notice_dialog_menu);

		TextView dialog_text = (TextView) window.findViewById(R.id.textDialog);
		dialog_text.setText(notice);

		Button btn_send = (Button) window.findViewById(R.id.Button1);
		btn_send.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	@Override
	public void onResume() {
		// Only logs; the pass in resume_flag is consumed in onPause, not here.
		System.out.println("onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("onPause");
		
		// leaving the lock screen without unlocking closes the locked app
		if(resume_flag==0){
			// The pause comes from leaving without unlocking (home key, another app in front), so
			// the same kill-and-home steps as KillCurrentLockApp run here.
			SKUtility.KillRunningApp(this, pktname);		
			Intent home_intent = new Intent( Intent.ACTION_MAIN );
	        home_intent.addCategory( Intent.CATEGORY_HOME );
	        home_intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
	        startActivity( home_intent );
			SKUtility.RemoveGlobalActivity(this);
			this.finish();
		}else if(resume_flag==1){
			// Consumes the one-shot pass so a later pause, for example after returning from the
			// share chooser or the lost-password screen, kills the app again unless another pass
			// is set.
			resume_flag = 0;
		}       
	}
}
