/*
 * Lets the user change the stored lock password for one protected group of apps, which is picked
 * from a spinner built out of the enabled lock records in SKDBHelper. Picking a group sets
 * mTabIndex (which packages to touch) and lockFlag (that group's lock type from the database). A
 * type of 0 reveals a form with old, new and confirm text fields, submitted through onClick. A
 * type of 1 opens a two-step pattern flow: oldPicPw1 checks the old pattern, then newPicPw1 stores
 * the new one. Every successful or abandoned path ends in BackToParentActivity, which reopens
 * SKSafelockSettingActivity and finishes this screen.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.beltara.sjkpush.SKAppInfo;
import com.beltara.sjkpush.SKSettingData;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

//修改密码子界面
public class SKSafelockSettingChangePwActivity extends Activity implements View.OnClickListener 
{
	/**
	 * Confirm button for the text-password form; it stays hidden until a group whose lock type is
	 * 0 is selected.
	 */
	private Button btn_enter;
	/**
	 * Title rows and field rows of the text form; onCreate hides the title rows and onItemSelected
	 * shows them again for a text-type group.
	 */
	private LinearLayout LinearLayoutListViewTitle2;	
	private LinearLayout LinearLayoutListViewTitle;
	private RelativeLayout LayoutOldPasswd;
	private RelativeLayout LayoutNewPasswd;
	private RelativeLayout LayoutNewNextPasswd;
	/**
	 * The three text inputs: the old password, the new one, and its repeat, which must equal the
	 * new one before anything is written.
	 */
	private EditText EditTextOldPassword;
	private EditText EditTextNewPassword1;
	private EditText EditTextNewPassword2;
	/**
	 * Spinner labels from getName; index 0 is always a placeholder, so a real group is picked only
	 * from index 1 onward.
	 */
	private List<String> softNameList;	
	private ArrayAdapter<String> adapter;	
	private Spinner softName;
	/**
	 * Created in onCreate but not read afterwards; each pattern dialog declares its own local
	 * pattern view under the same or a similar name.
	 */
	private NinePointLineView nine;
	/**
	 * Cursor from the last getName call over the enabled lock records.
	 */
	private Cursor mDataCursor;
	/**
	 * Group chosen in the spinner: 0 "保险箱", 1 "收件箱", 2 "联系人" (three packages), 3 "图库" (three
	 * packages), 4 the app named by SKUtility.GetTextAppNameFlag, 5 every app in
	 * SKUtility.global_list. It keeps its last value, initially 0, when the placeholder is
	 * selected.
	 */
	private int mTabIndex;
	/**
	 * Lock type of the selected group as returned by the database: 1 opens the pattern dialogs, 0
	 * shows the text form, and 3 is the local default that triggers neither.
	 */
	private int lockFlag;
	/**
	 * Two separate helpers over the same context: mDataBase handles password checks, updates and
	 * the record list, while helper is only used for lock-type lookups in onItemSelected.
	 */
	private SKDBHelper mDataBase;
	private SKDBHelper helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or the lookups return null.
		setContentView(R.layout.safelock_lock_setting_change_password_activity);
		
		mDataBase = new SKDBHelper(this);
		helper = new SKDBHelper(this);
		nine = new NinePointLineView(this);
		
		softName = (Spinner) findViewById(R.id.EditTextSoftname);	
		
		LinearLayoutListViewTitle2 = (LinearLayout) this.findViewById(R.id.LinearLayoutListViewTitle2);	
		LinearLayoutListViewTitle = (LinearLayout) this.findViewById(R.id.LinearLayoutListViewTitle);	
		LayoutOldPasswd = (RelativeLayout) this.findViewById(R.id.LayoutOldPasswd);
		LayoutNewPasswd = (RelativeLayout) this.findViewById(R.id.LayoutNewPasswd);
		LayoutNewNextPasswd = (RelativeLayout) this.findViewById(R.id.LayoutNewNextPasswd);
		EditTextOldPassword = (EditText) this.findViewById(R.id.EditTextOldPassword);
		EditTextNewPassword1 = (EditText) this.findViewById(R.id.EditTextNewPassword1);	
		EditTextNewPassword2 = (EditText) this.findViewById(R.id.EditTextNewPassword2);	
		btn_enter = (Button) this.findViewById(R.id.btn_enter);
		
		softNameList = new ArrayList<String>();
		
        findViewById(R.id.btn_back).setOnClickListener(this);
        
        // The text form starts hidden, so nothing can be submitted before a group with lock type 0
        // has been selected.
        LinearLayoutListViewTitle2.setVisibility(View.GONE);
        LinearLayoutListViewTitle.setVisibility(View.GONE);
	    btn_enter.setVisibility(View.GONE);
	    
        btn_enter.setOnClickListener(this);	
        
		// Builds the spinner labels from the enabled lock records; the list always holds at least
		// the placeholder.
		softNameList = getName();
		
		// A size of 1 means only the placeholder came back, so no group is enabled; the list is
		// replaced by "无选项" and the spinner is made unclickable. For example, with no enabled
		// records getName returns ["请选择"] and the spinner ends up showing ["无选项"].
		if(getName().size() == 1)
			{
			     softNameList.clear();
				 softNameList.add("无选项");
				 softName.setClickable(false);
			}
		
		// The adapter wraps softNameList itself, so positions reported by the listener index
		// straight into that list.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, softNameList);	
				
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);				
				
		softName.setAdapter(adapter);
		
		// Runs whenever the selection changes, including the spinner's first report of position 0
		// after setAdapter and the resets to 0 done by the dialogs' cancel buttons. Both of those
		// land on a placeholder label and leave lockFlag at 3.
		softName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {					
			@Override					
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {	
				
				// The selected label alone decides the group: each if below compares it to a fixed
				// label or to the configured app name, and a label can match at most one of them.
				String app = softNameList.get(position);
				
				// Default for labels that match no group, such as "请选择" or "无选项"; 3 is neither 0
				// nor 1, so the checks at the end do nothing.
				lockFlag = 3;
				
				if(app.equals("保险箱"))
				{
			        lockFlag = helper.getTypeByPackageName("com.android.account");
			        
					mTabIndex = 0;
				}
				
				if(app.equals("收件箱"))
				{
				    lockFlag = helper.getTypeByPackageName("com.android.mms");
				    
				    mTabIndex = 1;
				}
				
				// lockFlag is assigned three times in a row, so only the type stored for the last
				// package named here reaches the checks at the end.
				if(app.equals("联系人"))
				{
					lockFlag = helper.getTypeByPackageName("com.android.contacts");
					lockFlag = helper.getTypeByPackageName("com.android.htccontacts");
					lockFlag = helper.getTypeByPackageName("com.htc.android.mail");	
					
					mTabIndex = 2;
		        }
				
				if(app.equals("图库"))
				{
				    lockFlag = helper.getTypeByPackageName("com.cooliris.media");
				    lockFlag = helper.getTypeByPackageName("com.htc.album");
					lockFlag = helper.getTypeByPackageName("com.miui.gallery");				    
					
					mTabIndex = 3;
		        }
				
				// Group 4 is the single app whose display name and package come from SKUtility;
				// its label is also the one getName adds for that package.
				if(app.equals(SKUtility.GetTextAppNameFlag(SKSafelockSettingChangePwActivity.this)))
				{
				    lockFlag = helper.getTypeByPackageName(SKUtility.GetTextPackageNameFlag(SKSafelockSettingChangePwActivity.this));					    
					
					mTabIndex = 4;
		        }
				
				// Group 5 reads its lock type through getSafeLockAppLockType(4) instead of a
				// package lookup.
				if (app.equals("软件"))
				{
					lockFlag = helper.getSafeLockAppLockType(4);
					
					mTabIndex = 5;
				}
				
				// Type 1 goes straight into the pattern dialog for the old password; type 0 only
				// reveals the text form, whose confirm button leads on to onClick.
				if(lockFlag == 1)
				{
				    oldPicPw1();
				}
				
				else if(lockFlag == 0)
				{								
					LinearLayoutListViewTitle2.setVisibility(View.VISIBLE);
					LinearLayoutListViewTitle.setVisibility(View.VISIBLE);
				    btn_enter.setVisibility(View.VISIBLE);
				}	
				
				System.out.println("onItemSelected");			
			}			
			@Override					
			public void onNothingSelected(AdapterView<?> adapterView) {					
			    System.out.println("onNothingSelected");			
			}				
		});	
	}
	
	/**
	 * Handles the back button and the text-form confirm button. The confirm path validates the
	 * fields in a fixed order, stopping at the first failure, then checks the old password and
	 * writes the new one for every package in the group selected by mTabIndex.
	 */
	public void onClick(View arg0)
    {
        switch (arg0.getId())
        {
            case R.id.btn_back: 
            {
            	BackToParentActivity();

                break;
            }
            
            case R.id.btn_enter: 
            {
            	// The checks run in order (old empty, new empty, repeat empty, repeat differs),
            	// and each failure breaks out of the switch without touching the database. When
            	// SKUtility.GetSaftSettingAdminFlag returns 1, the failure also calls
            	// SKUtility.Vibrate with 500.
            	if(EditTextOldPassword.getText().toString().equals(""))
            	{
            		if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1) 
        			{
    					SKUtility.Vibrate(SKSafelockSettingChangePwActivity.this, 500);						
    				}
            		
                    Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
                    
                    break;
            	}
            	
            	if(EditTextNewPassword1.getText().toString().equals(""))
            	{
            		if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1) 
					{
    					SKUtility.Vibrate(SKSafelockSettingChangePwActivity.this, 500);						
    				}
        			
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    
                    break;
            	}
            	
            	if(EditTextNewPassword2.getText().toString().equals(""))
            	{
            		if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1) 
        			{
    					SKUtility.Vibrate(SKSafelockSettingChangePwActivity.this, 500);						
    				}
            		
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    
                    break;
            	}
            	
            	// Compares the exact texts, so "1234" and "1234 " count as different and the
            	// change is refused.
            	if(!EditTextNewPassword2.getText().toString().equals(EditTextNewPassword1.getText().toString()))
            	{
            		if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1) 
        			{
    					SKUtility.Vibrate(SKSafelockSettingChangePwActivity.this, 500);						
    				}
            		
                    Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                    
                    break;
            	}
            	
            	// The old text is checked without any suffix, but every value written on this path
            	// gets the digit 0 appended, because an int added to a String is concatenated. For
            	// example, new password "abc" is stored as "abc0"; the pattern dialogs append 1
            	// instead.
            	if(mTabIndex == 0)
				{					
					if(mDataBase.CheckSafeLockMessagePassword("com.android.account", EditTextOldPassword.getText().toString()))
					{
						mDataBase.UpdateSafeLockMessagePassword("com.android.account", EditTextNewPassword1.getText().toString() + 0);
						
						Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();

			        	BackToParentActivity();
					}
					
					else
					{
						if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1)
						{											
							SKUtility.Vibrate(this, 500);		
						}
			        	
						Toast.makeText(this, "旧密码有误", Toast.LENGTH_SHORT).show();

			        	break;			
					}		
				}
				
				else if(mTabIndex == 1)
				{					
					if(mDataBase.CheckSafeLockMessagePassword("com.android.mms", EditTextOldPassword.getText().toString()))
					{
						mDataBase.UpdateSafeLockMessagePassword("com.android.mms", EditTextNewPassword1.getText().toString() + 0);
						
						Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();

			        	BackToParentActivity();
					}
					
					else
					{
						if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1) 
        				{
        					SKUtility.Vibrate(this, 500);						
        				}
			        	
						Toast.makeText(this, "旧密码有误", Toast.LENGTH_SHORT).show();

			        	break;					
					}		
				}
				
				else if(mTabIndex == 2)
				{					
					// For a multi-package group, the old password is tried against each package in
					// turn. A match on any one of them writes the new value to all three, so after
					// a change the three packages hold the same value.
					if(mDataBase.CheckSafeLockMessagePassword("com.android.contacts", EditTextOldPassword.getText().toString()))
					{		
						mDataBase.UpdateSafeLockMessagePassword("com.android.contacts", EditTextNewPassword1.getText().toString() + 0);
						
					    mDataBase.UpdateSafeLockMessagePassword("com.android.htccontacts", EditTextNewPassword1.getText().toString() + 0);
					    
					    mDataBase.UpdateSafeLockMessagePassword("com.htc.android.mail", EditTextNewPassword1.getText().toString() + 0);
						
						Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();

			        	BackToParentActivity();
					}
					
					else if(mDataBase.CheckSafeLockMessagePassword("com.android.htccontacts", EditTextOldPassword.getText().toString()))
					{		
						mDataBase.UpdateSafeLockMessagePassword("com.android.contacts", EditTextNewPassword1.getText().toString() + 0);
						
					    mDataBase.UpdateSafeLockMessagePassword("com.android.htccontacts", EditTextNewPassword1.getText().toString() + 0);
					    
					    mDataBase.UpdateSafeLockMessagePassword("com.htc.android.mail", EditTextNewPassword1.getText().toString() + 0);
						
						Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();

			        	BackToParentActivity();
					}
					
					else if(mDataBase.CheckSafeLockMessagePassword("com.htc.android.mail", EditTextOldPassword.getText().toString()))
					{		
						mDataBase.UpdateSafeLockMessagePassword("com.android.contacts", EditTextNewPassword1.getText().toString() + 0);
						
					    mDataBase.UpdateSafeLockMessagePassword("com.android.htccontacts", EditTextNewPassword1.getText().toString() + 0);
					    
					    mDataBase.UpdateSafeLockMessagePassword("com.htc.android.mail", EditTextNewPassword1.getText().toString() + 0);					    
						
						Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();

			        	BackToParentActivity();
					}
					
					else
					{
						if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1) 
        				{
        					SKUtility.Vibrate(this, 500);						
        				}
			        	
						Toast.makeText(this, "旧密码有误", Toast.LENGTH_SHORT).show();

			        	break;					
					}		
				}
				
				else if(mTabIndex == 3)
				{					
					// Same three-package rule as group 2, applied to the gallery packages in the
					// order cooliris, htc.album, miui.gallery.
					if(mDataBase.CheckSafeLockMessagePassword("com.cooliris.media", EditTextOldPassword.getText().toString()))
					{		
						mDataBase.UpdateSafeLockMessagePassword("com.cooliris.media", EditTextNewPassword1.getText().toString() + 0);
						
					    mDataBase.UpdateSafeLockMessagePassword("com.htc.album", EditTextNewPassword1.getText().toString() + 0);
					    
					    mDataBase.UpdateSafeLockMessagePassword("com.miui.gallery", EditTextNewPassword1.getText().toString() + 0);
						
						Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();

			        	BackToParentActivity();
					}
					
					else if(mDataBase.CheckSafeLockMessagePassword("com.htc.album", EditTextOldPassword.getText().toString()))
					{		
						mDataBase.UpdateSafeLockMessagePassword("com.cooliris.media", EditTextNewPassword1.getText().toString() + 0);
						
					    mDataBase.UpdateSafeLockMessagePassword("com.htc.album", EditTextNewPassword1.getText().toString() + 0);
					    
					    mDataBase.UpdateSafeLockMessagePassword("com.miui.gallery", EditTextNewPassword1.getText().toString() + 0);
						
						Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();

			        	BackToParentActivity();
					}
					
					else if(mDataBase.CheckSafeLockMessagePassword("com.miui.gallery", EditTextOldPassword.getText().toString()))
					{		
						mDataBase.UpdateSafeLockMessagePassword("com.cooliris.media", EditTextNewPassword1.getText().toString() + 0);
						
					    mDataBase.UpdateSafeLockMessagePassword("com.htc.album", EditTextNewPassword1.getText().toString() + 0);
					    
					    mDataBase.UpdateSafeLockMessagePassword("com.miui.gallery", EditTextNewPassword1.getText().toString() + 0);		
						
						Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();

			        	BackToParentActivity();
					}
					
					else
					{
						if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1) 
        				{
        					SKUtility.Vibrate(this, 500);						
        				}
			        	
						Toast.makeText(this, "旧密码有误", Toast.LENGTH_SHORT).show();

			        	break;					
					}		
				}
				
				else if(mTabIndex == 4)
				{		
					// Group 4 writes through UpdateorInsertSafeLockMessagePassword with the
					// current time in milliseconds as the last argument. The constants 5, 0, null
					// and null are passed as they stand.
					if(mDataBase.CheckSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(this), EditTextOldPassword.getText().toString()))
					{	
						mDataBase.UpdateorInsertSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(this), EditTextNewPassword1.getText().toString() + 0, 5, 0, null, null, System.currentTimeMillis());
						
						Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();

			        	BackToParentActivity();
					}
					
					else
					{
						if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1) 
        				{
        					SKUtility.Vibrate(this, 500);						
        				}
			        	
						Toast.makeText(this, "旧密码有误", Toast.LENGTH_SHORT).show();

			        	// For groups 4 and 5 a wrong old password also leaves the screen after the
			        	// toast, whereas groups 0 to 3 break and keep the form open for another
			        	// try.
			        	BackToParentActivity();
					}		
				}	
				
				else if (mTabIndex == 5)
				{
					// Succeeds when the old password matches at least one app in
					// SKUtility.global_list. The new value with 0 appended is then written to
					// every app in that list.
					if (UpdateAllSoftwarePasswd(EditTextOldPassword.getText().toString()))
					{
						updateSoftWarePw(EditTextNewPassword1.getText().toString() + 0);
						
						Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();

			        	BackToParentActivity();		
					}
					
					else
					{
						if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1) 
    					{
    						SKUtility.Vibrate(this, 500);						
    					}
			        	
						Toast.makeText(this, "旧密码有误", Toast.LENGTH_SHORT).show();

			        	BackToParentActivity();
					}
				}
			}
            
            // The confirm case has no break of its own, so after it finishes, control falls into
            // this default and leaves the switch.
            default:
                break;
        }
    }
	
	/**
	 * Treats the hardware back key like the on-screen back button; returning true consumes the
	 * event so the default back handling does not also finish the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if( keyCode == KeyEvent.KEYCODE_BACK ) 
		{						
			BackToParentActivity();
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * First step of the pattern change. A non-cancelable dialog asks for the old pattern and
	 * checks it against the packages of the selected group. A match closes it and opens newPicPw1;
	 * an empty or wrong pattern keeps it on screen for another try.
	 */
	private void oldPicPw1() 
	{	
		// The layout is inflated with a null parent because it becomes the dialog's content view
		// rather than a child of this activity's views.
		View textEntryView = LayoutInflater.from(SKSafelockSettingChangePwActivity.this).inflate(R.layout.safelock_nine_pic_pw_dialog, null);
		
		TextView tv = (TextView) textEntryView.findViewById(R.id.title_tv);
		
		tv.setText("请输入旧密码");
		
		// This local pattern view shadows the field of the same name, so the dialog reads only
		// what is drawn inside it.
		final NinePointLineView nine = (NinePointLineView) textEntryView.findViewById(R.id.nine_view);
		
		// setCancelable(false) is called twice with the same value; it stops the back key from
		// closing the dialog, so the only ways out are the two buttons.
		new AlertDialog.Builder(this)
		.setCancelable(false)
		.setView(textEntryView)
		.setCancelable(false)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// An empty pattern is handled by both this if and the else at the end: the dialog
				// is held open by AlongShowDialog(false) and "请输入旧密码" is shown.
				if(nine.getpassword().trim().equals(""))
				{					
					AlongShowDialog(dialog, false);
				}
				if(!nine.getpassword().trim().equals(""))
				{					
					if(mTabIndex == 0)
					{					
						// The drawn pattern is checked as returned, without trimming, even though
						// the emptiness test above trims it.
						if(mDataBase.CheckSafeLockMessagePassword("com.android.account", nine.getpassword()))
						{
							// The old dialog is dismissed before the new-pattern dialog is built,
							// so only one of them is on screen at a time.
							dialog.dismiss();
							
				        	newPicPw1();
				        	
						}
						else
						{							
							// Holding the dialog open here works because the button's own close
							// step then sees it as not showing. finishDraw is then called on the
							// pattern view before the next attempt.
							AlongShowDialog(dialog, false);
							
							if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1)
							{					
								SKUtility.Vibrate(SKSafelockSettingChangePwActivity.this, 500);			
							}
				        	
				        	Toast.makeText(SKSafelockSettingChangePwActivity.this, "旧密码有误", Toast.LENGTH_SHORT).show();
				        	
				        	nine.finishDraw();
						}		
					}
					
					else if(mTabIndex == 1)
					{					
						if(mDataBase.CheckSafeLockMessagePassword("com.android.mms", nine.getpassword()))
						{
							dialog.dismiss();
							
				        	newPicPw1();
				        	
						}
						else
						{							
							AlongShowDialog(dialog, false);
							
							if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1)
							{					
								SKUtility.Vibrate(SKSafelockSettingChangePwActivity.this, 500);			
							}
				        	
				        	Toast.makeText(SKSafelockSettingChangePwActivity.this, "旧密码有误", Toast.LENGTH_SHORT).show();
				        	
				        	nine.finishDraw();
						}		
					}
					
					else if(mTabIndex == 2)
					{					
						// As in the text form, groups 2 and 3 accept the old pattern if any one of
						// their three packages matches.
						if(mDataBase.CheckSafeLockMessagePassword("com.android.contacts", nine.getpassword()))
						{
							dialog.dismiss();
							
				        	newPicPw1();
				        	
						} 
						else if(mDataBase.CheckSafeLockMessagePassword("com.android.htccontacts", nine.getpassword()))
						{
							dialog.dismiss();
							
				        	newPicPw1();
				        	
						} 
						else if(mDataBase.CheckSafeLockMessagePassword("com.htc.android.mail", nine.getpassword()))
						{
							dialog.dismiss();
							
				        	newPicPw1();
				        	
						}
						else
						{							
							AlongShowDialog(dialog, false);
							
							nine.finishDraw();
							
							if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1)
							{					
								SKUtility.Vibrate(SKSafelockSettingChangePwActivity.this, 500);			
							}
				        	
				        	Toast.makeText(SKSafelockSettingChangePwActivity.this, "旧密码有误", Toast.LENGTH_SHORT).show();				        					        	
						}		
					}
					
					else if(mTabIndex == 3)
					{					
						if(mDataBase.CheckSafeLockMessagePassword("com.cooliris.media", nine.getpassword()))
						{
							dialog.dismiss();
							
				        	newPicPw1();
				        	
						} 
						else if(mDataBase.CheckSafeLockMessagePassword("com.htc.album", nine.getpassword()))
						{
							dialog.dismiss();
							
				        	newPicPw1();
				        	
						} 
						else if(mDataBase.CheckSafeLockMessagePassword("com.miui.gallery", nine.getpassword()))
						{
							dialog.dismiss();
							
				        	newPicPw1();
				        	
						}
						else
						{							
							AlongShowDialog(dialog, false);
							
							nine.finishDraw();
							
							if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1)
							{					
								SKUtility.Vibrate(SKSafelockSettingChangePwActivity.this, 500);			
							}
				        	
				        	Toast.makeText(SKSafelockSettingChangePwActivity.this, "旧密码有误", Toast.LENGTH_SHORT).show();				        					        	
						}		
					}
					
					else if(mTabIndex == 4)
					{					
						// Group 4 checks against the package returned by
						// SKUtility.GetTextPackageNameFlag at the moment of the click.
						if(mDataBase.CheckSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(SKSafelockSettingChangePwActivity.this), nine.getpassword()))
						{
							dialog.dismiss();
							
				        	newPicPw1();
				        	
						}
						
						else
						{							
							AlongShowDialog(dialog, false);
							
							nine.finishDraw();
							
							if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1)
							{					
								SKUtility.Vibrate(SKSafelockSettingChangePwActivity.this, 500);			
							}
				        	
				        	Toast.makeText(SKSafelockSettingChangePwActivity.this, "旧密码有误", Toast.LENGTH_SHORT).show();				        					        	
						}		
					}	
					
					else if (mTabIndex == 5)
					{
						// Group 5 accepts the old pattern when any app in SKUtility.global_list
						// matches it; a null or empty list fails the check.
						if (UpdateAllSoftwarePasswd(nine.getpassword()))
						{
							dialog.dismiss();
							
				        	newPicPw1();
						}
						
						else
						{							
							AlongShowDialog(dialog, false);
							
							nine.finishDraw();
							
							if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1)
							{					
								SKUtility.Vibrate(SKSafelockSettingChangePwActivity.this, 500);			
							}
				        	
				        	Toast.makeText(SKSafelockSettingChangePwActivity.this, "旧密码有误", Toast.LENGTH_SHORT).show();				        					        	
						}
					}
				}
				else
				{
					AlongShowDialog(dialog, false);
					
					Toast.makeText(SKSafelockSettingChangePwActivity.this, "请输入旧密码", Toast.LENGTH_LONG).show();
				}
				
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Resetting the spinner to the placeholder fires onItemSelected with lockFlag 3,
				// so no new dialog or form opens.
				softName.setSelection(0, true);
				
				// Passing true restores the showing flag and dismisses, so this dialog actually
				// closes even if an earlier wrong attempt had held it open with false.
				AlongShowDialog(dialog, true);
				
				dialog.dismiss();
			}
		})
				
		.show();
	}
	
	/**
	 * Same old-pattern check as oldPicPw1, but the pattern view is built in code and placed
	 * directly in a titled dialog with the alertlogo icon. On success it opens newPicPw1 before
	 * dismissing itself, the reverse order of oldPicPw1.
	 */
	private void oldPicPw() 
	{	
		final NinePointLineView nineView = new NinePointLineView(this);
		
		new AlertDialog.Builder(this).setIcon(R.drawable.alertlogo)
		.setTitle("请输入旧密码")
				
		.setCancelable(false)
		
		.setView(nineView) 
		
		.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				if(nineView.getpassword().trim().equals(""))
				{					
					AlongShowDialog(dialog, false);
				}
				if(!nineView.getpassword().trim().equals(""))
				{
					if(mTabIndex == 0)
					{					
						if(mDataBase.CheckSafeLockMessagePassword("com.android.account", nineView.getpassword()))
						{
				        	newPicPw1();
				        	
							dialog.dismiss();
							
						}
						else
						{							
							AlongShowDialog(dialog, false);
							
							if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1)
							{					
								SKUtility.Vibrate(SKSafelockSettingChangePwActivity.this, 500);			
							}
				        	
				        	Toast.makeText(SKSafelockSettingChangePwActivity.this, "旧密码有误", Toast.LENGTH_SHORT).show();
				        	
				        	nineView.finishDraw();
						}		
					}
					
					else if(mTabIndex == 1)
					{					
						if(mDataBase.CheckSafeLockMessagePassword("com.android.mms", nineView.getpassword()))
						{
				        	newPicPw1();
				        	
							dialog.dismiss();
							
						}
						else
						{							
							AlongShowDialog(dialog, false);
							
							if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1)
							{					
								SKUtility.Vibrate(SKSafelockSettingChangePwActivity.this, 500);			
							}
				        	
				        	Toast.makeText(SKSafelockSettingChangePwActivity.this, "旧密码有误", Toast.LENGTH_SHORT).show();
				        	
				        	nineView.finishDraw();
						}		
					}
					
					else if(mTabIndex == 2)
					{					
						if(mDataBase.CheckSafeLockMessagePassword("com.android.contacts", nineView.getpassword()))
						{
				        	newPicPw1();
				        	
							dialog.dismiss();
							
						} 
						else if(mDataBase.CheckSafeLockMessagePassword("com.android.htccontacts", nineView.getpassword()))
						{
				        	newPicPw1();
				        	
							dialog.dismiss();
							
						} 
						else if(mDataBase.CheckSafeLockMessagePassword("com.htc.android.mail", nineView.getpassword()))
						{
				        	newPicPw1();
				        	
							dialog.dismiss();
							
						}
						else
						{							
							AlongShowDialog(dialog, false);
							
							nineView.finishDraw();
							
							if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1)
							{					
								SKUtility.Vibrate(SKSafelockSettingChangePwActivity.this, 500);			
							}
				        	
				        	Toast.makeText(SKSafelockSettingChangePwActivity.this, "旧密码有误", Toast.LENGTH_SHORT).show();				        					        	
						}		
					}
					
					else if(mTabIndex == 3)
					{					
						if(mDataBase.CheckSafeLockMessagePassword("com.cooliris.media", nineView.getpassword()))
						{
				        	newPicPw1();
				        	
							dialog.dismiss();
							
						} 
						else if(mDataBase.CheckSafeLockMessagePassword("com.htc.album", nineView.getpassword()))
						{
				        	newPicPw1();
				        	
							dialog.dismiss();
							
						} 
						else if(mDataBase.CheckSafeLockMessagePassword("com.miui.gallery", nineView.getpassword()))
						{
				        	newPicPw1();
				        	
							dialog.dismiss();
							
						}
						else
						{							
							AlongShowDialog(dialog, false);
							
							nineView.finishDraw();
							
							if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1)
							{					
								SKUtility.Vibrate(SKSafelockSettingChangePwActivity.this, 500);			
							}
				        	
				        	Toast.makeText(SKSafelockSettingChangePwActivity.this, "旧密码有误", Toast.LENGTH_SHORT).show();				        					        	
						}		
					}
					
					else if(mTabIndex == 4)
					{					
						if(mDataBase.CheckSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(SKSafelockSettingChangePwActivity.this), nineView.getpassword()))
						{
				        	newPicPw1();
				        	
							dialog.dismiss();
						}
						
						else
						{							
							AlongShowDialog(dialog, false);
							
							nineView.finishDraw();
							
							if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1)
							{					
								SKUtility.Vibrate(SKSafelockSettingChangePwActivity.this, 500);			
							}
				        	
				        	Toast.makeText(SKSafelockSettingChangePwActivity.this, "旧密码有误", Toast.LENGTH_SHORT).show();				        					        	
						}		
					}	
					
					else if (mTabIndex == 5)
					{
						if (UpdateAllSoftwarePasswd(nineView.getpassword()))
						{
				        	newPicPw1();
							dialog.dismiss();
						}
						
						else
						{							
							AlongShowDialog(dialog, false);
							
							nineView.finishDraw();
							
							if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1)
							{					
								SKUtility.Vibrate(SKSafelockSettingChangePwActivity.this, 500);			
							}
				        	
				        	Toast.makeText(SKSafelockSettingChangePwActivity.this, "旧密码有误", Toast.LENGTH_SHORT).show();				        					        	
						}
					}
				}
				else
				{
					AlongShowDialog(dialog, false);
					
					Toast.makeText(SKSafelockSettingChangePwActivity.this, "请输入旧密码", Toast.LENGTH_LONG).show();
				}
				
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				// The cancel button here restores the showing flag and dismisses through
				// AlongShowDialog without calling finishDraw.
				softName.setSelection(0, true);
				
				AlongShowDialog(dialog, true);		
			}
		})
				
		.show();
	}
	
	/**
	 * Writes the same stored value to every app in SKUtility.global_list, one database update per
	 * app; a null list writes nothing.
	 */
	private void updateSoftWarePw(String password)
	{
		if(SKUtility.global_list!=null)
		{
			for (int j=0;j<SKUtility.global_list.size();j++)
			{
				SKAppInfo appinfo =SKUtility.global_list.get(j);
				
				mDataBase.UpdateSafeLockMessagePassword(appinfo.packageName, password);
				
			}
		}		
	}
	
	/**
	 * Only reads: it returns true when the password matches the stored value of at least one
	 * listed app, and false for a null or empty list. For example, with three apps where only the
	 * second matches, the loop still visits all three and returns true.
	 */
	private boolean UpdateAllSoftwarePasswd(String password)
	{
		if(SKUtility.global_list!=null)
		{
			// The loop keeps going after a match, so every app is checked.
			boolean matched = false;
			
			for (int j=0;j<SKUtility.global_list.size();j++)
			{
				SKAppInfo appinfo =SKUtility.global_list.get(j);				
				
				if (mDataBase.CheckSafeLockMessagePassword(appinfo.packageName, password))
				{
					matched = true;
				}
			}
			
			return matched;
		}		
		return false;
	}
	
	// Sets the dialog's hidden "mShowing" flag by reflection so it can stay open or be closed
	private void AlongShowDialog(DialogInterface dialog , Boolean blong)
	{
		// Any exception from the lookup or the write is swallowed, and because dismiss sits inside
		// the try, a failed lookup leaves the dialog untouched.
		try 
		{
			// The field is looked up on the direct superclass of the dialog's runtime class, which
			// for an AlertDialog is Dialog, the class that declares it.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			// With false, this dismiss and the close that follows the button click both see the
			// dialog as already hidden, so it stays on screen. With true, they close it as usual.
			field.set(dialog, blong);
			dialog.dismiss();
		} 
		catch (Exception e) 
		{			
		}
	}
	
	/**
	 * Second step of the pattern change. It asks for the new pattern, writes it to every package
	 * of the selected group with the digit 1 appended, and returns to the parent screen. For
	 * groups 4 and 5 it also turns on the matching global switch in SKSettingData.
	 */
	private void newPicPw1() 
	{
		View textEntryView = LayoutInflater.from(SKSafelockSettingChangePwActivity.this).inflate(R.layout.safelock_nine_pic_pw_dialog, null);
		
		TextView tv = (TextView) textEntryView.findViewById(R.id.title_tv);
		
		tv.setText("请输入新密码");
		
		// Each dialog inflates its own layout, so this pattern view starts empty and is unrelated
		// to the one in the old-pattern dialog.
		final NinePointLineView nine = (NinePointLineView) textEntryView.findViewById(R.id.nine_view);
		
		new AlertDialog.Builder(this)
		.setCancelable(false)
		.setView(textEntryView)
		.setCancelable(false)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Only a non-blank pattern is saved; blank input gets the vibration check and the
				// "请输入新密码" toast and writes nothing.
				if(!nine.getpassword().trim().equals(""))
				{
					if(mTabIndex == 0)
					{
						// No old-password check happens here; a correct old pattern in oldPicPw1
						// is the only gate before these writes. For example, a pattern string
						// "1234" is stored as "12341".
						mDataBase.UpdateSafeLockMessagePassword("com.android.account", nine.getpassword() + 1);
					} 
					else if(mTabIndex == 1)
					{
						mDataBase.UpdateSafeLockMessagePassword("com.android.mms", nine.getpassword() + 1);
					} 
					else if(mTabIndex == 2)
					{
						// Multi-package groups get the same value in all three packages, matching
						// the rule the text form follows.
						mDataBase.UpdateSafeLockMessagePassword("com.android.contacts", nine.getpassword() + 1);
						
					    mDataBase.UpdateSafeLockMessagePassword("com.android.htccontacts", nine.getpassword() + 1);
					    
					    mDataBase.UpdateSafeLockMessagePassword("com.htc.android.mail", nine.getpassword() + 1);
					} 
					else if(mTabIndex == 3)
					{
						mDataBase.UpdateSafeLockMessagePassword("com.cooliris.media", nine.getpassword() + 1);
						
					    mDataBase.UpdateSafeLockMessagePassword("com.htc.album", nine.getpassword() + 1);
					    
					    mDataBase.UpdateSafeLockMessagePassword("com.miui.gallery", nine.getpassword() + 1);
					}
					else if(mTabIndex == 5)
					{	
						// After a pattern is set for group 5, SWITCH_LOCK_SOFTWARE is raised from
						// 0 to 1; any other value is left as it is.
						updateSoftWarePw(nine.getpassword() + 1);
						
						if (SKSettingData.SWITCH_LOCK_SOFTWARE == 0) {
							SKSettingData.SWITCH_LOCK_SOFTWARE = 1;
						}
					}
					
					else if(mTabIndex == 4)
					{		
						// Group 4 inserts or updates its record with the same constant arguments
						// as the text form, then raises SWITCH_LOCK_NOTE from 0 to 1.
						mDataBase.UpdateorInsertSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(SKSafelockSettingChangePwActivity.this), nine.getpassword() + 1, 5, 0, null, null, System.currentTimeMillis());						
						
						if (SKSettingData.SWITCH_LOCK_NOTE == 0) {
							SKSettingData.SWITCH_LOCK_NOTE = 1;
						}
					}
					
					// The parent screen is started and this activity finished before the dialog is
					// dismissed and the success toast is shown.
					BackToParentActivity();
					
	            	dialog.dismiss();
	    			
	    			Toast.makeText(SKSafelockSettingChangePwActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();	
				}
				else
				{
					if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1) 
    				{
						SKUtility.Vibrate(SKSafelockSettingChangePwActivity.this, 500);						
					}
	    			
	    			Toast.makeText(SKSafelockSettingChangePwActivity.this, "请输入新密码", Toast.LENGTH_LONG).show();
				}
	    			
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{	
				// Cancelling the new pattern writes nothing. The spinner goes back to the
				// placeholder, the dialog is closed through AlongShowDialog(true), and finishDraw
				// is called on its pattern view.
				softName.setSelection(0, true);
				
				AlongShowDialog(dialog, true);
				
				nine.finishDraw();
			}
		})
				
		.show();
	}
	
	/**
	 * Variant of newPicPw1 that places a code-built pattern view in a titled dialog with the
	 * alertlogo icon. It stores the same values per group but has no cancel button, so it closes
	 * only after a pattern is confirmed.
	 */
	private void newPicPw() 
	{
		final NinePointLineView nineView = new NinePointLineView(this);		
		
		// The dialog returned by show() is kept so that setCanceledOnTouchOutside can be applied
		// after it is on screen.
		AlertDialog dialog =new AlertDialog.Builder(this).setIcon(R.drawable.alertlogo)
		.setTitle("请输入新密码")
		
		.setView(nineView) 
		
	    .setCancelable(false)
		
		.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				if(!nineView.getpassword().trim().equals(""))
				{
					if(mTabIndex == 0)
					{
						mDataBase.UpdateSafeLockMessagePassword("com.android.account", nineView.getpassword() + 1);
					} 
					else if(mTabIndex == 1)
					{
						mDataBase.UpdateSafeLockMessagePassword("com.android.mms", nineView.getpassword() + 1);
					} 
					else if(mTabIndex == 2)
					{
						mDataBase.UpdateSafeLockMessagePassword("com.android.contacts", nineView.getpassword() + 1);
						
					    mDataBase.UpdateSafeLockMessagePassword("com.android.htccontacts", nineView.getpassword() + 1);
					    
					    mDataBase.UpdateSafeLockMessagePassword("com.htc.android.mail", nineView.getpassword() + 1);
					} 
					else if(mTabIndex == 3)
					{
						mDataBase.UpdateSafeLockMessagePassword("com.cooliris.media", nineView.getpassword() + 1);
						
					    mDataBase.UpdateSafeLockMessagePassword("com.htc.album", nineView.getpassword() + 1);
					    
					    mDataBase.UpdateSafeLockMessagePassword("com.miui.gallery", nineView.getpassword() + 1);
					}	
					else if(mTabIndex == 5)
					{	
						updateSoftWarePw(nineView.getpassword() + 1);
						
						if (SKSettingData.SWITCH_LOCK_SOFTWARE == 0) {
							SKSettingData.SWITCH_LOCK_SOFTWARE = 1;
						}
					}
					
					else if(mTabIndex == 4)
					{		
						mDataBase.UpdateorInsertSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(SKSafelockSettingChangePwActivity.this), nineView.getpassword() + 1, 5, 0, null, null, System.currentTimeMillis());						
						
						if (SKSettingData.SWITCH_LOCK_NOTE == 0) {
							SKSettingData.SWITCH_LOCK_NOTE = 1;
						}
					}
					
					BackToParentActivity();
					
	            	dialog.dismiss();
	    			
	    			Toast.makeText(SKSafelockSettingChangePwActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();	
				}
				else
				{
					if (SKUtility.GetSaftSettingAdminFlag(SKSafelockSettingChangePwActivity.this) == 1) 
    				{
						SKUtility.Vibrate(SKSafelockSettingChangePwActivity.this, 500);						
					}
	    			
	    			Toast.makeText(SKSafelockSettingChangePwActivity.this, "请输入新密码", Toast.LENGTH_LONG).show();
				}
	    			
			}
		})
		.show();
		
		dialog.setCanceledOnTouchOutside(false);
	}		
	
    /**
     * Common exit used by every success, back and several failure paths: it opens the parent
     * settings screen and closes this one.
     */
    private void BackToParentActivity()
    {
		Intent intent = new Intent();
		
		intent.setClass(this, SKSafelockSettingActivity.class);

		startActivity(intent);

		// overridePendingTransition has to follow startActivity to apply the slide-in from the
		// right to this transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    	
    	// Calls SKUtility.RemoveGlobalActivity with this activity before finish.
    	SKUtility.RemoveGlobalActivity(this);

    	finish();
    }
    
    
    /**
     * Builds the spinner labels: the placeholder first, then one label per group found among the
     * enabled lock records, in the order of first appearance. The contains checks keep each label
     * unique.
     */
    private ArrayList<String> getName()
    {    	
    	ArrayList<String> name = new ArrayList<String>();
    	
    	name.add("请选择");
    	
    	// Column index 2 of each record is compared with package names below, so the query must
    	// keep the package in that position.
    	mDataCursor = mDataBase.SelectSafelockListRecordEnable();
			
		// With no rows, only the placeholder is returned, which onCreate turns into "无选项".
		if(mDataCursor.getCount() > 0)
		{			
			while(mDataCursor.moveToNext())
			{
				// Each row maps to exactly one label: the fixed packages first, then the
				// configured app from SKUtility, and any other package falls into "软件". For
				// example, rows for com.android.mms, com.htc.album and com.miui.gallery give
				// ["请选择", "收件箱", "图库"].
				if(mDataCursor.getString(2).equals("com.android.account"))
				{
					if(!name.contains("保险箱"))
					{
						name.add("保险箱");
					}
					
					System.out.println("保险箱");
				}
				
				else if(mDataCursor.getString(2).equals("com.android.mms"))
				{
					if(!name.contains("收件箱"))
					{
						name.add("收件箱");
					}
					
					System.out.println("收件箱");
				}
				
				else if(mDataCursor.getString(2).equals("com.android.contacts") | mDataCursor.getString(2).equals("com.android.htccontacts") | mDataCursor.getString(2).equals("com.htc.android.mail"))
				{
					// Any of the three contact-related packages adds the single label "联系人", which
					// later selects group 2 and all three packages together.
					if(!name.contains("联系人"))
					{
						name.add("联系人");
					}
					
					System.out.println("联系人");
				}
				
			    else if(mDataCursor.getString(2).equals("com.cooliris.media") | mDataCursor.getString(2).equals("com.htc.album") | mDataCursor.getString(2).equals("com.miui.gallery"))
				{
			    	if(!name.contains("图库"))
			    	{
					    name.add("图库");
			    	}
					
					System.out.println("图库");
				}
			    
			    else if(mDataCursor.getString(2).equals(SKUtility.GetTextPackageNameFlag(this)))
				{
			    	// The configured app's display name serves as its label, and onItemSelected
			    	// compares against that same name to pick group 4.
			    	if(!name.contains(SKUtility.GetTextAppNameFlag(this)))
			    	{
			    		name.add(SKUtility.GetTextAppNameFlag(this));
			    	}
			    	
			    	System.out.println(SKUtility.GetTextAppNameFlag(this));
				}	
			    else
			    {
			    	// Every enabled package not matched above is represented only by "软件", which
			    	// later covers every app in SKUtility.global_list.
			    	if(!name.contains("软件"))
			    	{
			    		name.add("软件");
			    	}
			    	
			    }
			}
			
			// Both branches return the same list; the cursor is left open in mDataCursor.
			return name;
		}
		else
		{
			return name;
		}
    }  
}
