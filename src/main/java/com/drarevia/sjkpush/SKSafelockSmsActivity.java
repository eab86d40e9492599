/*
 * Lets the user set or change the lock password for one of five protected groups, chosen by the
 * launching intent's "tab_index" extra: 0 inbox, 1 contacts, 2 gallery, 3 installed software, 4
 * notepad. A "tab_first" extra of 1 selects first-time setup; any other value selects change mode,
 * which asks for the old password. onCreate shapes the layout and titles for that mode, and the
 * add button runs OperationSetPassword, which validates the input, turns on SKSettingData switches
 * and writes passwords through SKDBHelper for each package in the group. Each result is shown by
 * OpenNoticeDialogMenu, whose OK button passes a code to ButtonOnOperation: 1 returns to
 * SKSafelockActivity, 0 keeps this screen open.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class SKSafelockSmsActivity extends Activity implements View.OnClickListener {

	private ImageButton btnBack;
	private Button btnAdd;

	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;
	private RelativeLayout linear_item_note;
	private LinearLayout linear_item_3;
	private RelativeLayout relative_item_1;

	/**
	 * Both new-password fields must be non-empty and equal before anything is written.
	 */
	private EditText mEditTextPassWord1;
	private EditText mEditTextPassWord2;
	/**
	 * Read only in change mode; its row is hidden during first-time setup.
	 */
	private EditText mEditTextOldPasswd;
	/**
	 * Holds the notepad name; its selected item's text is resolved to installed apps through
	 * SKUtility.GetAppsListByName.
	 */
	private Spinner mEditTextSoftname;
	private Spinner mSpinQuestion;
	/**
	 * An empty answer during first-time setup makes the password be saved without a security
	 * question.
	 */
	private EditText mEditAnswer;
	
	private TextView mTitleText;
	private TextView mBodyText;
	
	private SKDBHelper mDataBase;
	private Cursor mDataCursor = null;
	private ListView mListView;
	
	/**
	 * Selects the protected group (0 to 4); values outside that range leave the titles unchanged
	 * and write nothing.
	 */
	private int mTabIndex = 0;
	/**
	 * 1 means first-time setup; 0 (also the Bundle default when the extra is absent) means change
	 * mode.
	 */
	private int mTabFirst = 0;
	private int mRecordId;
	
	/**
	 * Apps matched by the notepad name, filled during tab 4 validation and read again when the
	 * notepad password is written.
	 */
	private List<SKAppInfo> list = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safelock_sms_activity);

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnAdd = (Button) findViewById(R.id.btn_add);

		relative_item_1 = (RelativeLayout) findViewById(R.id.LayoutOldPasswd);
		linear_item_1 = (LinearLayout) findViewById(R.id.LinearLayoutListViewTitle3);
		linear_item_2 = (LinearLayout) findViewById(R.id.LinearLayoutListViewTitle4);
		
		linear_item_note = (RelativeLayout) findViewById(R.id.LinearLayoutListViewNote);
		linear_item_3 = (LinearLayout) findViewById(R.id.LinearLayoutListViewTitle);
		
		mEditTextPassWord1 = (EditText) findViewById(R.id.EditTextPassword);
		mEditTextPassWord2 = (EditText) findViewById(R.id.EditTextPassword2);
		mEditTextOldPasswd  = (EditText)findViewById(R.id.EditTextOldPassword);
		mEditTextSoftname= (Spinner)findViewById(R.id.EditTextSoftname);
		mSpinQuestion = (Spinner)findViewById(R.id.EditTextQuestion);
		mEditAnswer = (EditText)findViewById(R.id.EditTextAnswer);
		
		btnAdd.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		mEditTextSoftname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
		
		mSpinQuestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
		
		mDataBase = new SKDBHelper(this);


        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with a Bundle; a missing key reads as 0.
        Bundle bunde = this.getIntent().getExtras();
        mTabIndex = bunde.getInt("tab_index");
        mTabFirst = bunde.getInt("tab_first");
        
		// First-time setup hides the old-password row and shows the two rows below it; change mode
		// does the reverse.
		if(mTabFirst == 1)
		{
			relative_item_1.setVisibility(View.GONE);
			linear_item_1.setVisibility(View.VISIBLE);
			linear_item_2.setVisibility(View.VISIBLE);
		}
		else
		{
			relative_item_1.setVisibility(View.VISIBLE);
			linear_item_1.setVisibility(View.GONE);
			linear_item_2.setVisibility(View.GONE);
		}
		
	
		// The default shows the general row and hides the note row; only first-time setup of the
		// notepad (tab 4) swaps them.
		linear_item_note.setVisibility(View.GONE);
		linear_item_3.setVisibility(View.VISIBLE);
		
        // Each tab gets its own title; the body line asks for a required new password during setup
        // and says "change password" in change mode.
        if(mTabFirst == 1)
        {
		    if(mTabIndex ==0)
		    {
		        mTitleText = (TextView) findViewById(R.id.title_text);
        	    mTitleText.setText("收件箱加密");
        	    mBodyText =(TextView)findViewById(R.id.textView1);
        	    mBodyText.setText("设置收件箱密码(必填)");
        	}
        	else if(mTabIndex ==1)
        	{
        		mTitleText = (TextView) findViewById(R.id.title_text);
        	    mTitleText.setText("联系人加密");
        	    mBodyText =(TextView)findViewById(R.id.textView1);
        	    mBodyText.setText("设置联系人密码(必填)");
        	}
        	else if(mTabIndex ==2)
        	{
        		mTitleText = (TextView) findViewById(R.id.title_text);
        	    mTitleText.setText("图库加密");
        	    mBodyText =(TextView)findViewById(R.id.textView1);
        	    mBodyText.setText("设置图库密码(必填)");
        	}
        	else if(mTabIndex ==3)
        	{
        		mTitleText = (TextView) findViewById(R.id.title_text);
        	    mTitleText.setText("应用软件加密");
        	    mBodyText =(TextView)findViewById(R.id.textView1);
        	    mBodyText.setText("设置软件密码(必填)");
        	}
        	else if(mTabIndex ==4)
        	{
        		mTitleText = (TextView) findViewById(R.id.title_text);
        	    mTitleText.setText("记事本加密");
        	    mBodyText =(TextView)findViewById(R.id.textView1);
        	    mBodyText.setText("设置记事本密码(必填)");
        	    
        	    linear_item_note.setVisibility(View.VISIBLE);
        	    linear_item_3.setVisibility(View.GONE);
        	}
        }
        else
        {
		    if(mTabIndex ==0)
		    {
		        mTitleText = (TextView) findViewById(R.id.title_text);
        	    mTitleText.setText("收件箱加密");
        	    mBodyText =(TextView)findViewById(R.id.textView1);
        	    mBodyText.setText("修改收件箱密码");
        	}
        	else if(mTabIndex ==1)
        	{
        		mTitleText = (TextView) findViewById(R.id.title_text);
        	    mTitleText.setText("联系人加密");
        	    mBodyText =(TextView)findViewById(R.id.textView1);
        	    mBodyText.setText("修改联系人密码");
        	}
        	else if(mTabIndex ==2)
        	{
        		mTitleText = (TextView) findViewById(R.id.title_text);
        	    mTitleText.setText("图库加密");
        	    mBodyText =(TextView)findViewById(R.id.textView1);
        	    mBodyText.setText("修改图库密码");
        	}
        	else if(mTabIndex ==3)
        	{
        		mTitleText = (TextView) findViewById(R.id.title_text);
        	    mTitleText.setText("应用软件加密");
        	    mBodyText =(TextView)findViewById(R.id.textView1);
        	    mBodyText.setText("修改软件密码");
        	}
        	else if(mTabIndex ==4)
        	{
        		mTitleText = (TextView) findViewById(R.id.title_text);
        	    mTitleText.setText("记事本加密");
        	    mBodyText =(TextView)findViewById(R.id.textView1);
        	    mBodyText.setText("修改记事本密码");
        	}
	    }
		// Registers this activity in SKUtility's global list; BackToParentActivity removes it
		// again before finishing.
		SKUtility.AddGlobalActivity(this);
	}   

	/**
	 * Builds a three-button menu in a dialog. The first button returns to the parent screen, the
	 * second runs operation 2, and the third only closes the dialog.
	 */
	private void OpenDialogBlockListOperate()
	{
		
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window's content and size are set, so the custom layout
		// replaces the default dialog content.
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		WindowManager m = getWindowManager();
	    Display d = m.getDefaultDisplay();
    	// Copies the activity window's attributes, sets them to 60 px high and 10 px narrower than
    	// the display (a 480 px display gives 470), and applies them to the dialog window.
    	ViewGroup.LayoutParams p = getWindow().getAttributes();
    	Window window = dlg.getWindow();
    	window.setContentView(R.layout.block_list_menu);
		p.height = 60;
		p.width = d.getWidth()-10;
		window.setAttributes((WindowManager.LayoutParams)p);
		
	final Button mBtnDelete= (Button)window.findViewById(R.id.BlockedListMenuButton1);
    final	Button mBtnDeleteAll = (Button)window.findViewById(R.id.BlockedListMenuButton2);
    final	Button mBtnCancel = (Button)window.findViewById(R.id.BlockedListMenuButton3);
		
		mBtnDelete.setOnClickListener(new View.OnClickListener()
		{
              public void onClick(View v)
              {
                  ButtonOnOperation(1);
            	  dlg.cancel();
              }
		 });

		mBtnDeleteAll.setOnClickListener(new View.OnClickListener()
		{
              public void onClick(View v)
              {
                  ButtonOnOperation(2);
            	  dlg.cancel();
              }
		 });
		
		mBtnCancel.setOnClickListener(new View.OnClickListener()
		{
              public void onClick(View v)
              {
            	  dlg.cancel();
              }
		 });
	
	}

	
    /**
     * Dispatches the code passed from a dialog: 1 returns to the parent screen. 2 opens
     * SKMainMenuMoneyActivity only when SKUtility.GetKongMoney is zero or below. Code 0, which
     * every error notice passes, does nothing, so the user stays on the form.
     */
    private void ButtonOnOperation(int op_type)
    {
    	if(op_type == 1)
    	{
    		BackToParentActivity();
    	}
    	else if(op_type == 2 && SKUtility.GetKongMoney(this) <= 0)
		{
				Intent intent = new Intent(this,SKMainMenuMoneyActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
    	
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackToParentActivity();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

    /**
     * Shared click handler for the back and add buttons, which are registered in onCreate.
     */
    public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_back:
				BackToParentActivity();
				break;
				
			case R.id.btn_add:
				OperationSetPassword();
				break;
				
			default:
				break;
		}
	}
    
    /**
     * Validates the form and stores the new password for every package in the selected group. Any
     * failed check shows a notice with code 0 and returns before the database is touched. Success
     * shows a notice with code 1, which closes the screen.
     */
    public void OperationSetPassword()
    {
    	// In change mode the old password must match a stored one. Contacts and gallery each cover
    	// three packages, and a match on any one of them is enough.
    	if(mTabFirst == 0)
    	{
    		if(mEditTextOldPasswd.getText().toString().equals(""))
    		{
    			OpenNoticeDialogMenu("请输入旧密码",0);
    			return;
    		}
    		
    		if(mTabIndex == 0)
    		{
    			if(!mDataBase.CheckSafeLockMessagePassword("com.android.mms",mEditTextOldPasswd.getText().toString()))
    			{
    				OpenNoticeDialogMenu("旧密码错误",0);
        			return;
    			}
    		}
    		else if(mTabIndex == 1)
    		{
    			if( !mDataBase.CheckSafeLockMessagePassword("com.android.contacts",mEditTextOldPasswd.getText().toString()))
    			{
    				if( !mDataBase.CheckSafeLockMessagePassword("com.android.htccontacts",mEditTextOldPasswd.getText().toString())
    					&& !mDataBase.CheckSafeLockMessagePassword("com.htc.android.mail",mEditTextOldPasswd.getText().toString()))
    				{
    					OpenNoticeDialogMenu("旧密码错误",0);
        				return;
    				}
    			}
    		}
    		else if(mTabIndex == 2)
    		{
    			if( !mDataBase.CheckSafeLockMessagePassword("com.cooliris.media",mEditTextOldPasswd.getText().toString()))
    			{
    				if( !mDataBase.CheckSafeLockMessagePassword("com.htc.album",mEditTextOldPasswd.getText().toString())
    					&& !mDataBase.CheckSafeLockMessagePassword("com.miui.gallery",mEditTextOldPasswd.getText().toString()))
    				{
    					OpenNoticeDialogMenu("旧密码错误",0);
        				return;
    				}
    			}
    		}
    		else
    		{
    			// software (tab 3) and notepad (tab 4): the old password must be that of an app the new one goes to
    			List<SKAppInfo> apps = mTabIndex == 3 ? SKUtility.global_list
    					: SKUtility.GetAppsListByName(this, mEditTextSoftname.getSelectedItem().toString());
    			boolean right = false;
    			// Stops at the first package whose stored password matches; a null list leaves
    			// right false, so the old password is rejected.
    			for(int i=0;apps != null && i<apps.size() && !right;i++)
    				right = mDataBase.CheckSafeLockMessagePassword(apps.get(i).packageName,mEditTextOldPasswd.getText().toString());
    			if(!right)
    			{
    				OpenNoticeDialogMenu("旧密码错误",0);
    				return;
    			}
    		}
    	}
    	
        // Checks run in order, empty first field, empty second field, then mismatch; typing "1234"
        // and then "1243" produces the mismatch notice.
        if(mEditTextPassWord1.getText().toString().equals(""))
        {
        	OpenNoticeDialogMenu("密码不能为空",0);
        }
        else if(mEditTextPassWord2.getText().toString().equals(""))
        {
        	OpenNoticeDialogMenu("密码不能为空",0);
        }
        else if(!mEditTextPassWord2.getText().toString().equals(mEditTextPassWord1.getText().toString())) 
        {
        	OpenNoticeDialogMenu("两次输入密码不一致",0);
        }
       
        else
        {
          // For the notepad a name must be chosen and must resolve to at least one installed app.
          // The result is kept in list so the write step below can use its first entry.
          if(mTabIndex == 4)
          {
        	  if(mEditTextSoftname.getSelectedItem().toString().equals(""))
        	  {
        		  OpenNoticeDialogMenu("请输入记事本名称",0);
        		  return;
        	  }

        	  list = SKUtility.GetAppsListByName(this, mEditTextSoftname.getSelectedItem().toString());
        	  if(list == null)
        	  {
        		  OpenNoticeDialogMenu("没有这个应用程序",0);
        		  return;
        	  }
          }
 	    	
          // During enabling, a group whose switch is still 0 is turned on and its packages are
          // marked enabled with the current time. Switches already at 1 are left as they are.
          if(mTabIndex == 0)
		    {
        	  if(SKSettingData.SWITCH_LOCK_INBOX == 0)
        		  {SKSettingData.SWITCH_LOCK_INBOX = 1;
        		  SKDBHelper mdb = new SKDBHelper(this);
					mdb.UpdateSafeLockMessageEnable("com.android.mms",1,System.currentTimeMillis());}
		    }
          else if(mTabIndex ==1)
          {
        	  if(SKSettingData.SWITCH_LOCK_CONTRACT == 0)
        		  {SKSettingData.SWITCH_LOCK_CONTRACT = 1;
        		  SKDBHelper mdb = new SKDBHelper(this);
					mdb.UpdateSafeLockMessageEnable("com.android.contacts",1,System.currentTimeMillis());
					mdb.UpdateSafeLockMessageEnable("com.android.htccontacts",1,System.currentTimeMillis());
					mdb.UpdateSafeLockMessageEnable("com.htc.android.mail",1,System.currentTimeMillis());
        		  }
          }
          else if(mTabIndex ==2)
          {
        	  if(SKSettingData.SWITCH_LOCK_PHOTO == 0)
        		  {SKSettingData.SWITCH_LOCK_PHOTO = 1;
        		  SKDBHelper mdb = new SKDBHelper(this);
					mdb.UpdateSafeLockMessageEnable("com.cooliris.media",1,System.currentTimeMillis());
					mdb.UpdateSafeLockMessageEnable("com.htc.album",1,System.currentTimeMillis());
					mdb.UpdateSafeLockMessageEnable("com.miui.gallery",1,System.currentTimeMillis());
        		  }
          }
          // A security question is stored only during first-time setup and only when an answer was
          // typed; change mode never replaces it.
          boolean with_question = true;
          if(mTabFirst == 0)
              with_question = false;
          else
          {
        	  if(mEditAnswer.getText().toString().equals(""))
                  with_question = false;
        			  
          }
          // Without a question, existing entries for the fixed packages get only their password
          // updated. Software and notepad entries are upserted with type 4 and 5 respectively, and
          // with no question.
          if(with_question == false)
          {
        	  if(mTabIndex == 0)
        	  {
    			  mDataBase.UpdateSafeLockMessagePassword("com.android.mms",mEditTextPassWord1.getText().toString());
    			  OpenNoticeDialogMenu("收件箱密码设置成功",1);
    		  }
    		  else if(mTabIndex ==1)
    		  {
    			  mDataBase.UpdateSafeLockMessagePassword("com.android.contacts",mEditTextPassWord1.getText().toString());
    			  mDataBase.UpdateSafeLockMessagePassword("com.android.htccontacts",mEditTextPassWord1.getText().toString());
    			  mDataBase.UpdateSafeLockMessagePassword("com.htc.android.mail",mEditTextPassWord1.getText().toString());
    			  OpenNoticeDialogMenu("联系人密码设置成功",1);
    		  }
    		  else if(mTabIndex ==2)
    		  {
    			  mDataBase.UpdateSafeLockMessagePassword("com.cooliris.media",mEditTextPassWord1.getText().toString());
    			  mDataBase.UpdateSafeLockMessagePassword("com.htc.album",mEditTextPassWord1.getText().toString());
    			  mDataBase.UpdateSafeLockMessagePassword("com.miui.gallery",mEditTextPassWord1.getText().toString());
    			  OpenNoticeDialogMenu("图库密码设置成功",1);
    		  }
        	  else if(mTabIndex ==3)
        	  {
        		  UpdateAllSoftwarePasswd(mEditTextPassWord1.getText().toString(),0,null,null);
        		  // The software switch is turned on after the passwords are written, unlike tabs
        		  // 0 to 2, whose switches are set before.
        		  if(SKSettingData.SWITCH_LOCK_SOFTWARE == 0)
            		  SKSettingData.SWITCH_LOCK_SOFTWARE = 1;
        		  OpenNoticeDialogMenu("应用软件密码设置成功",1);
        	  }
    		  else if(mTabIndex ==4)
        	  {
    			  if(list != null)
    			  {
        		      // Only the first app matched by the notepad name receives the password.
        		      SKAppInfo appInfo = list.get(0);
        		      mDataBase.UpdateorInsertSafeLockMessagePassword(appInfo.packageName,mEditTextPassWord1.getText().toString(),5,0,null,null,System.currentTimeMillis());
        		      if(SKSettingData.SWITCH_LOCK_NOTE == 0)
                		  SKSettingData.SWITCH_LOCK_NOTE = 1;
        		      OpenNoticeDialogMenu("记事本密码设置成功",1);
    			  }
        	  }
          }
          else
          {
        	  // With a question, the selected spinner text and the typed answer are stored next to
        	  // the new password for each package in the group.
        	  if(mTabIndex == 0)
        	  {
    			  mDataBase.UpdateSafeLockMessagePasswordWithQuestion("com.android.mms",mEditTextPassWord1.getText().toString(),
    					  mSpinQuestion.getSelectedItem().toString(),mEditAnswer.getText().toString());
    			  
    			  OpenNoticeDialogMenu("收件箱密码设置成功",1);
    		  }
    		  else if(mTabIndex ==1)
    		  {
    			  mDataBase.UpdateSafeLockMessagePasswordWithQuestion("com.android.contacts",mEditTextPassWord1.getText().toString(),
    					  mSpinQuestion.getSelectedItem().toString(),mEditAnswer.getText().toString());
    			  mDataBase.UpdateSafeLockMessagePasswordWithQuestion("com.android.htccontacts",mEditTextPassWord1.getText().toString(),
    					  mSpinQuestion.getSelectedItem().toString(),mEditAnswer.getText().toString());
    			  mDataBase.UpdateSafeLockMessagePasswordWithQuestion("com.htc.android.mail",mEditTextPassWord1.getText().toString(),
    					  mSpinQuestion.getSelectedItem().toString(),mEditAnswer.getText().toString());
    			  OpenNoticeDialogMenu("联系人密码设置成功",1);
    		  }
    		  else if(mTabIndex ==2)
    		  {
    			  mDataBase.UpdateSafeLockMessagePasswordWithQuestion("com.cooliris.media",mEditTextPassWord1.getText().toString(),
    					  mSpinQuestion.getSelectedItem().toString(),mEditAnswer.getText().toString());
    			  mDataBase.UpdateSafeLockMessagePasswordWithQuestion("com.htc.album",mEditTextPassWord1.getText().toString(),
    					  mSpinQuestion.getSelectedItem().toString(),mEditAnswer.getText().toString());
    			  mDataBase.UpdateSafeLockMessagePasswordWithQuestion("com.miui.gallery",mEditTextPassWord1.getText().toString(),
    					  mSpinQuestion.getSelectedItem().toString(),mEditAnswer.getText().toString());
    			  OpenNoticeDialogMenu("图库密码设置成功",1);
    		  }
        	  else if(mTabIndex ==3)
        	  {
        		  // Passing 1 as enable_ques stores the question and answer on every software
        		  // entry.
        		  UpdateAllSoftwarePasswd(mEditTextPassWord1.getText().toString(),1,mSpinQuestion.getSelectedItem().toString(),mEditAnswer.getText().toString());
        		  if(SKSettingData.SWITCH_LOCK_SOFTWARE == 0)
            		  SKSettingData.SWITCH_LOCK_SOFTWARE = 1;
        		  OpenNoticeDialogMenu("应用软件密码设置成功",1);
        	  }
    		  else if(mTabIndex ==4)
        	  {
    			  if(list != null)
    			  {
        		      SKAppInfo appInfo = list.get(0);
        		      mDataBase.UpdateorInsertSafeLockMessagePassword(appInfo.packageName,mEditTextPassWord1.getText().toString(),5,1,
        		    		  mSpinQuestion.getSelectedItem().toString(),mEditAnswer.getText().toString(),System.currentTimeMillis());
        		      if(SKSettingData.SWITCH_LOCK_NOTE == 0)
                		  SKSettingData.SWITCH_LOCK_NOTE = 1;
        		      OpenNoticeDialogMenu("记事本密码设置成功",1);
    			  }
        	  }
          }
        }
    }
    
    
    /**
     * Shows a message in a standard alert. The OK button passes change_type to ButtonOnOperation;
     * callers pass 1 after a successful save and 0 for validation errors.
     */
    private void OpenNoticeDialogMenu(String notice,int change_type)
    {
    	// Copied into a final local so the anonymous listener below can capture it.
    	final int oper_type = change_type;
		TextView tView = new TextView(this);
		tView.setTextSize(16);
		tView.setText(notice);
		new AlertDialog.Builder(this).setTitle("温馨提示：")
				.setIcon(R.drawable.alertlogo).setView(tView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						ButtonOnOperation(oper_type);
						dialog.dismiss();
					}
				}).show();
           
    }
    
    /**
     * Same dispatch as OpenNoticeDialogMenu, but built from the common_notice_dialog_menu layout
     * in a dialog that touches outside cannot close.
     */
    private void OpenNoticeDialogMenuOld(String notice,int change_type)
    {
    	final int oper_type = change_type;
    	final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
	    Window window = dlg.getWindow();
	    window.setContentView(R.layout.common_notice_dialog_menu);
	    TextView dialog_text= (TextView)window.findViewById(R.id.textDialog);
	    dialog_text.setText(notice);
	    Button btn_send= (Button)window.findViewById(R.id.Button1);

	    btn_send.setOnClickListener(new View.OnClickListener()
		{
              public void onClick(View v)
              {
            	  ButtonOnOperation(oper_type);
            	  dlg.cancel();
              }
		 });
    }

    
	/**
	 * Starts SKSafelockActivity with a right-slide transition, removes this activity from
	 * SKUtility's global list, then finishes it. The removal comes before finish so the list no
	 * longer holds a finishing activity.
	 */
	private void BackToParentActivity()
	{
		Intent intent = new Intent();
		intent.setClass(this, SKSafelockActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(this);
		finish();
	}
	
	/**
	 * Upserts the same password for every app in SKUtility.global_list with type 4. A null list
	 * returns without writing anything, and an empty list writes nothing. Each row gets its own
	 * currentTimeMillis reading, so timestamps can differ by a few milliseconds.
	 */
	private void UpdateAllSoftwarePasswd(String pass_word,int enable_ques,String question,String answer)
	{
		if(SKUtility.global_list == null)
		{
			return;
		}
		else
		{
			for(int i=0;i<SKUtility.global_list.size();i++)
			{
				SKAppInfo appinfo = SKUtility.global_list.get(i);
				mDataBase.UpdateorInsertSafeLockMessagePassword(appinfo.packageName, pass_word,4,enable_ques,question,answer,System.currentTimeMillis());
			}
		}
	}



}
