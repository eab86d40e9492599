/*
 * Shows a screen where the user types the current lock password for one protected area to switch
 * that lock off. The caller passes a tab index and a package name as extras. The index picks the
 * title and which package keys are checked through SKDBHelper, and the package name is used for
 * any index other than 1 to 4. The password is checked on every text change and again when Button1
 * is pressed; a match writes 0 through UpdateSafeLockMessageEnable and opens a notice whose OK
 * button calls ButtonOnOperation(1). That path, like the back key and the back and reset buttons,
 * calls KillCurrentLockApp, unregisters from SKUtility and finishes.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

/**
 * Also serves as the click listener for the five views wired in onCreate, dispatching on view id.
 */
public class SKSafelockCancelPasswdActivity extends Activity implements View.OnClickListener{
	
		private ImageButton btnBack;
		private ImageButton btnShare;
		private Button btnOK;
		private Button btnReset;
		
		private Cursor mDataCursor = null;

	    /**
	     * Created in onCreate; every password check and lock update goes through it, keyed by a
	     * package name.
	     */
	    private SKDBHelper mDataBase;
	    
	    private ListView mListView;
	   
	    /**
	     * The only password field that is read; its text is passed as typed, with no trimming.
	     */
	    private EditText mEditTextPassWord1;
	    private EditText mEditTextPassWord2;
	    private TextView btnLost;
	    private LinearLayout linear_item_1;
	    private LinearLayout linear_item_2;
	    private LinearLayout linear_item_3;
	    
	    private TextView mBodyText;
	    private TextView mTitleText;
	    
	    private TextView btnMoney;
	    
	    private int mRecordId;
	    /**
	     * Selects the protected area: 1 inbox, 2 contacts, 3 gallery, 4 notepad and 5 software,
	     * per the titles set in onCreate. It is read from the "tab_index" extra and forwarded
	     * unchanged to the lost-password screen.
	     */
	    private int mTabIndex = 0;
	    
	    /**
	     * Package name from the "pktname" extra; passed to KillRunningApp on each closing path and
	     * used as the password key for tab indexes other than 1 to 4.
	     */
	    private String pktname;
				
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.safelock_cancelpasswd_activity);
			
			btnBack = (ImageButton)findViewById(R.id.btn_back);
			btnShare = (ImageButton)findViewById(R.id.btn_share);
			btnOK =(Button)findViewById(R.id.Button1);
			
			btnReset =(Button)findViewById(R.id.Button2);
			btnLost =(TextView)findViewById(R.id.textViewLostPasswd);
			
			// setFlags replaces the paint's whole flag set rather than adding to it, so the text
			// is underlined and any other flags are cleared.
			btnLost.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
			
			mEditTextPassWord1=(EditText)findViewById(R.id.EditTextPassword);
			// Only onTextChanged acts, so the check runs after each inserted or deleted character
			// and a matching password unlocks without pressing Button1; a mismatch shows nothing
			// here.
			mEditTextPassWord1.addTextChangedListener(new TextWatcher()
			{  
		                    @Override  
		                    public void afterTextChanged(Editable s) {  
		                    }  
		  
		                    @Override  
		                    public void beforeTextChanged(CharSequence s, int start,  
		                            int count, int after) {  
		                    }  
		  
		                    @Override  
		                    public void onTextChanged(CharSequence s, int start, int before,  
		                            int count) {  
		                    	autoCheckPassword() ;
		                    } 
			}); 
			
			
			btnShare.setOnClickListener(this);
			btnBack.setOnClickListener(this);
			btnOK.setOnClickListener(this);	
			
			btnReset.setOnClickListener(this);
			btnLost.setOnClickListener(this);

		    mDataBase = new SKDBHelper(this);
		    // getExtras() is used at once, so the starting intent must carry extras with
		    // "tab_index" and "pktname". A missing "tab_index" reads as 0, which keeps the
		    // layout's own title and falls to the package-name branch in the checks.
		    Bundle bunde=this.getIntent().getExtras();
		    mTabIndex = bunde.getInt("tab_index");
		    pktname = bunde.getString("pktname");
		    
		    // No branch matches for other values, so the title from the layout stays.
		    if(mTabIndex==1)
			{
		    	mTitleText = (TextView)findViewById(R.id.title_text);
			    mTitleText.setText("取消收件箱密码");
			}else
				if(mTabIndex==2)
				{
					mTitleText = (TextView)findViewById(R.id.title_text);
				    mTitleText.setText("取消联系人密码");
				}else
					if(mTabIndex==3)
					{
						mTitleText = (TextView)findViewById(R.id.title_text);
					    mTitleText.setText("取消图库密码");
					}else
						if(mTabIndex==5)
						{
							mTitleText = (TextView)findViewById(R.id.title_text);
						    mTitleText.setText("取消软件密码");
						}else
							if(mTabIndex==4)
							{
								mTitleText = (TextView)findViewById(R.id.title_text);
							    mTitleText.setText("取消记事本密码");
							}
		    
		    // Registers with SKUtility; each closing path below calls RemoveGlobalActivity before
		    // finishing.
		    SKUtility.AddGlobalActivity(this);
		}
    	
		
	    /**
	     * Opens a three-button menu dialog that cannot be dismissed by touching outside; only the
	     * first button leads to closing this screen.
	     */
	    private void OpenDialogBlockListOperate() {
	    	
		       // Shown before its window is configured, since AlertDialog installs its own content
		       // when first shown and would replace a layout set earlier.
		       AlertDialog dlg = new AlertDialog.Builder(this).create();
		       dlg.show();
		       dlg.setCanceledOnTouchOutside(false);
		       WindowManager m = getWindowManager();
		       Display d = m.getDefaultDisplay();  //为获取屏幕宽、高 
		       // These are the activity window's attributes, reused as the template for the
		       // dialog's size: height 60 and the display width minus 10, e.g. 710 on a display
		       // 720 pixels wide.
		       android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取当前窗口的参数值 		
		    	
		       Window window = dlg.getWindow();
		       window.setContentView(R.layout.block_list_menu);
		 	   p.height = 60; p.width = d.getWidth()-10; 
		       window.setAttributes((android.view.WindowManager.LayoutParams)p);
			    	
		    	Button mBtnDelete      = (Button)window.findViewById(R.id.BlockedListMenuButton1);
		    	Button mBtnDeleteAll   = (Button)window.findViewById(R.id.BlockedListMenuButton2);
		    	Button mBtnCancel       = (Button)window.findViewById(R.id.BlockedListMenuButton3);
		    

		    	mBtnDelete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ButtonOnOperation(1);
						dlg.cancel();
					}
				});
		    	
		    	
		    	// ButtonOnOperation ignores type 2, so this button in effect only closes the
		    	// dialog.
		    	mBtnDeleteAll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ButtonOnOperation(2);
						dlg.cancel();
					}
				});
		    	
		    	mBtnCancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dlg.cancel();
					}
				});
		    	
		}
		
		/**
		 * Type 1 closes the screen through KillCurrentLockApp, unregistering and finishing. Every
		 * other value, such as 0 from an empty or wrong password, does nothing and leaves the
		 * screen open for another try.
		 */
		private void ButtonOnOperation(int type) 
		{
	      if(type == 1)
	      {
	   	    KillCurrentLockApp(); 
	   	    SKUtility.RemoveGlobalActivity(this);
			finish();
              	
	      }
		}
	
		@Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        // Consumes the back key and leaves by the same path as the back button, so instead of
	        // returning to the previous activity it goes through KillCurrentLockApp and the home
	        // screen.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {  
	       	    KillCurrentLockApp();
	       	    SKUtility.RemoveGlobalActivity(this);
			    finish();
	            return true;  
	        }  
	        return super.onKeyDown(keyCode, event);  
	    }


		@Override
		public void onClick(View v) {
			switch(v.getId()){
	        
			case R.id.btn_back:
				//设置返回
			       KillCurrentLockApp();
			       SKUtility.RemoveGlobalActivity(this);
			       finish();
				break;
		
			case R.id.btn_share:
				// Offers a fixed recommendation text to any app that accepts plain text, through a
				// chooser titled with this activity's title.
				Intent intent=new Intent(Intent.ACTION_SEND);   
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");
				intent.putExtra(Intent.EXTRA_TEXT, "亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://app.example/d/cdown.php");
				startActivity(Intent.createChooser(intent,getTitle()));

				break;
									
				
			case   R.id.Button1:

				OperationCheckPassword();
				break;
			// Leaves without checking the password, by the same path as back.
			case   R.id.Button2:
				   KillCurrentLockApp();
				   SKUtility.RemoveGlobalActivity(this);
				   finish();
				   
				   break;
			// Forwards the same two extras so the lost-password screen handles the same area; this
			// activity is not finished here and stays on the stack.
			case   R.id.textViewLostPasswd:
				   Intent intent1 = new Intent();
				   /* 创建Bundle对象 */
				   Bundle bundle = new Bundle(); 
				   bundle.putInt("tab_index", mTabIndex);
				   bundle.putString("pktname", pktname);
			       /* 将Bundle添加到Intent对象中 */  
				   intent1.putExtras(bundle);
				   	
				   /* 指定intent要启动的类 */
				   intent1.setClass(this, com.drarevia.sjkpush.SKSafelockLostPasswdActivity.class);
				    /* 启动一个新的Activity */
				   this.startActivity(intent1);
				   // Called right after startActivity so the slide animation applies to that
				   // transition.
				   this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				   break;
			}

		}
		
		   /**
		    * Passes pktname to SKUtility.KillRunningApp, then starts the home screen as a new task
		    * so the user lands there, and finishes this activity; callers then also unregister
		    * from SKUtility and finish.
		    */
		   public void KillCurrentLockApp() 
		   {
			    SKUtility.KillRunningApp(this,pktname);

	            Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
	           
	           finish();
		   }	
		   

		   /**
		    * Only finishes; unlike the other exits it neither calls KillCurrentLockApp nor removes
		    * this activity from SKUtility's list.
		    */
		   public void KillMyself() 
		   {
			   finish();
		   }	
		   
		   // 每次输入变化时检查密码，匹配后即取消密码
		   private void autoCheckPassword() 
		   {

		
				// Mirrors OperationCheckPassword branch for branch, but without the empty-input
				// check and without the error notice, so a password typed only partway simply
				// fails silently.
				if( this.mTabIndex == 1)
				{
					if(mDataBase.CheckSafeLockMessagePassword("com.android.mms", mEditTextPassWord1.getText().toString() ))
					{
						mDataBase.UpdateSafeLockMessageEnable("com.android.mms", 0, System.currentTimeMillis());
						OpenNoticeDialogMenu("取消密码成功",1); 
					}
				}else
					if( this.mTabIndex == 2)
					{
						Log.d("T","OperationCheckPassword:com.android.contacts" );
						// The three contact-area keys are tried in order and the first match
						// disables all three, e.g. a password stored only under the second key
						// still clears the first and third.
						if(mDataBase.CheckSafeLockMessagePassword("com.android.contacts", mEditTextPassWord1.getText().toString() ))
						{
							
							mDataBase.UpdateSafeLockMessageEnable("com.android.contacts", 0, System.currentTimeMillis());
							mDataBase.UpdateSafeLockMessageEnable("com.android.htccontacts", 0, System.currentTimeMillis());
							mDataBase.UpdateSafeLockMessageEnable("com.htc.android.mail", 0, System.currentTimeMillis());
							
							OpenNoticeDialogMenu("取消密码成功",1); 
	
						}else
							if(mDataBase.CheckSafeLockMessagePassword("com.android.htccontacts", mEditTextPassWord1.getText().toString() ))
							{

								mDataBase.UpdateSafeLockMessageEnable("com.android.contacts", 0, System.currentTimeMillis());
								mDataBase.UpdateSafeLockMessageEnable("com.android.htccontacts", 0, System.currentTimeMillis());
								mDataBase.UpdateSafeLockMessageEnable("com.htc.android.mail", 0, System.currentTimeMillis());
								
								OpenNoticeDialogMenu("取消密码成功",1); 
								
							}else
								if(mDataBase.CheckSafeLockMessagePassword("com.htc.android.mail", mEditTextPassWord1.getText().toString() ))
								{

									
									mDataBase.UpdateSafeLockMessageEnable("com.android.contacts", 0, System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable("com.android.htccontacts", 0, System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable("com.htc.android.mail", 0, System.currentTimeMillis());
									
									OpenNoticeDialogMenu("取消密码成功",1); 
									
								}
						
					}else
						if( this.mTabIndex == 3)
						{
							
							// Same scheme for the three gallery-area package keys: first match
							// wins and all three are disabled.
							if(mDataBase.CheckSafeLockMessagePassword("com.cooliris.media", mEditTextPassWord1.getText().toString() ))
							{

								mDataBase.UpdateSafeLockMessageEnable("com.cooliris.media", 0, System.currentTimeMillis());
								mDataBase.UpdateSafeLockMessageEnable("com.htc.album", 0, System.currentTimeMillis());
								mDataBase.UpdateSafeLockMessageEnable("com.miui.gallery", 0, System.currentTimeMillis());
								OpenNoticeDialogMenu("取消密码成功",1); 
								
	
							}else
								if(mDataBase.CheckSafeLockMessagePassword("com.htc.album", mEditTextPassWord1.getText().toString() ))
								{

									mDataBase.UpdateSafeLockMessageEnable("com.cooliris.media", 0, System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable("com.htc.album", 0, System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable("com.miui.gallery", 0, System.currentTimeMillis());
									
									OpenNoticeDialogMenu("取消密码成功",1); 
									
								}else
									if(mDataBase.CheckSafeLockMessagePassword("com.miui.gallery", mEditTextPassWord1.getText().toString() ))
									{

										mDataBase.UpdateSafeLockMessageEnable("com.cooliris.media", 0, System.currentTimeMillis());
										mDataBase.UpdateSafeLockMessageEnable("com.htc.album", 0, System.currentTimeMillis());
										mDataBase.UpdateSafeLockMessageEnable("com.miui.gallery", 0, System.currentTimeMillis());
										OpenNoticeDialogMenu("取消密码成功",1); 
										
									}
							
							
						}else
						if( this.mTabIndex == 4)
						{
							// The notepad key comes from SKUtility.GetTextPackageNameFlag(this),
							// fetched separately for the check and for the update.
							if(mDataBase.CheckSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(this), mEditTextPassWord1.getText().toString() ))
							{
								mDataBase.UpdateSafeLockMessageEnable(SKUtility.GetTextPackageNameFlag(this), 0, System.currentTimeMillis());
								OpenNoticeDialogMenu("取消密码成功",1); 
								
							}

							
						}else
						{
							// Index 5 and any value not listed above use the package received in
							// the extras.
							if(mDataBase.CheckSafeLockMessagePassword(this.pktname, mEditTextPassWord1.getText().toString() ))
							{
								mDataBase.UpdateSafeLockMessageEnable(this.pktname, 0, System.currentTimeMillis());
								OpenNoticeDialogMenu("取消密码成功",1); 
								
							}
							
						}			   
		   }
		   
	       /**
	        * Runs on Button1; unlike the automatic check it reports every outcome: empty input, a
	        * match, or a wrong-password notice, the last two failures with type 0 so the screen
	        * stays open.
	        */
	       public void OperationCheckPassword()
	       {
				// Empty input is rejected before any database lookup.
				if(mEditTextPassWord1.getText().toString().equals(""))
				{
					OpenNoticeDialogMenu("密码不能为空",0); 
				}else
				{
					Log.d("T","OperationCheckPassword:"+this.mTabIndex);
					if(this.mTabIndex == 1)
					{
						if(mDataBase.CheckSafeLockMessagePassword("com.android.mms", mEditTextPassWord1.getText().toString() ))
						{
							// Passes 0 with the current time in milliseconds. The write happens
							// before the notice, so the lock is already off even if the dialog is
							// closed without pressing OK.
							mDataBase.UpdateSafeLockMessageEnable("com.android.mms", 0, System.currentTimeMillis());
							OpenNoticeDialogMenu("取消密码成功",1); 
						}else
						{
							OpenNoticeDialogMenu("密码错误",0); 
						}
					}else
						if(this.mTabIndex == 2)
						{
							Log.d("T","OperationCheckPassword:com.android.contacts" );
							if(mDataBase.CheckSafeLockMessagePassword("com.android.contacts", mEditTextPassWord1.getText().toString() ))
							{
								
								mDataBase.UpdateSafeLockMessageEnable("com.android.contacts", 0, System.currentTimeMillis());
								mDataBase.UpdateSafeLockMessageEnable("com.android.htccontacts", 0, System.currentTimeMillis());
								mDataBase.UpdateSafeLockMessageEnable("com.htc.android.mail", 0, System.currentTimeMillis());
								
								OpenNoticeDialogMenu("取消密码成功",1); 

							}else
								if(mDataBase.CheckSafeLockMessagePassword("com.android.htccontacts", mEditTextPassWord1.getText().toString() ))
								{

									mDataBase.UpdateSafeLockMessageEnable("com.android.contacts", 0, System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable("com.android.htccontacts", 0, System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable("com.htc.android.mail", 0, System.currentTimeMillis());
									
									OpenNoticeDialogMenu("取消密码成功",1); 
									
								}else
									
									if(mDataBase.CheckSafeLockMessagePassword("com.htc.android.mail", mEditTextPassWord1.getText().toString() ))
									{

										
										mDataBase.UpdateSafeLockMessageEnable("com.android.contacts", 0, System.currentTimeMillis());
										mDataBase.UpdateSafeLockMessageEnable("com.android.htccontacts", 0, System.currentTimeMillis());
										mDataBase.UpdateSafeLockMessageEnable("com.htc.android.mail", 0, System.currentTimeMillis());
										
										OpenNoticeDialogMenu("取消密码成功",1); 
										
									}else
									{
										OpenNoticeDialogMenu("密码错误",0);
									}	
							
						}else
							if(this.mTabIndex == 3)
							{
								
								if(mDataBase.CheckSafeLockMessagePassword("com.cooliris.media", mEditTextPassWord1.getText().toString() ))
								{

									mDataBase.UpdateSafeLockMessageEnable("com.cooliris.media", 0, System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable("com.htc.album", 0, System.currentTimeMillis());
									mDataBase.UpdateSafeLockMessageEnable("com.miui.gallery", 0, System.currentTimeMillis());
									OpenNoticeDialogMenu("取消密码成功",1); 
									
		
								}else
									if(mDataBase.CheckSafeLockMessagePassword("com.htc.album", mEditTextPassWord1.getText().toString() ))
									{

										mDataBase.UpdateSafeLockMessageEnable("com.cooliris.media", 0, System.currentTimeMillis());
										mDataBase.UpdateSafeLockMessageEnable("com.htc.album", 0, System.currentTimeMillis());
										mDataBase.UpdateSafeLockMessageEnable("com.miui.gallery", 0, System.currentTimeMillis());
										
										OpenNoticeDialogMenu("取消密码成功",1); 
										
									}else
										if(mDataBase.CheckSafeLockMessagePassword("com.miui.gallery", mEditTextPassWord1.getText().toString() ))
										{

											mDataBase.UpdateSafeLockMessageEnable("com.cooliris.media", 0, System.currentTimeMillis());
											mDataBase.UpdateSafeLockMessageEnable("com.htc.album", 0, System.currentTimeMillis());
											mDataBase.UpdateSafeLockMessageEnable("com.miui.gallery", 0, System.currentTimeMillis());
											
											OpenNoticeDialogMenu("取消密码成功",1); 
											
										}else
										{
											OpenNoticeDialogMenu("密码错误",0);
										}		
								
								
							}else
								if( this.mTabIndex == 4)
								{
									if(mDataBase.CheckSafeLockMessagePassword(SKUtility.GetTextPackageNameFlag(this), mEditTextPassWord1.getText().toString() ))
									{
										mDataBase.UpdateSafeLockMessageEnable(SKUtility.GetTextPackageNameFlag(this), 0, System.currentTimeMillis());
										OpenNoticeDialogMenu("取消密码成功",1); 
										
									}else{
										OpenNoticeDialogMenu("密码错误",0);
									}

									
								}else
								{
									if(mDataBase.CheckSafeLockMessagePassword(this.pktname, mEditTextPassWord1.getText().toString() ))
									{
										mDataBase.UpdateSafeLockMessageEnable(this.pktname, 0, System.currentTimeMillis());
										OpenNoticeDialogMenu("取消密码成功",1); 
										
									}else
									{
										OpenNoticeDialogMenu("密码错误",0); 

										
									}
									

								}								
						
					}
	       }
		   
			   /**
			    * type is copied into a final local so the anonymous listener can capture it. Only
			    * the positive button runs ButtonOnOperation, so closing the dialog any other way
			    * skips the exit path and keeps this screen open.
			    */
			   private void OpenNoticeDialogMenu(String notice,int type) 
			   {
				    final int oper_type = type; 				    
					TextView tView = new TextView(this);    
					tView.setTextSize(16.0f);
					tView.setText(notice);
							
					new AlertDialog.Builder(this)   
				      .setTitle("温馨提示：")    
				      .setIcon(R.drawable.alertlogo)    
				      .setView(tView)    
				      .setPositiveButton("确定", new DialogInterface.OnClickListener() {    
				         public void onClick(DialogInterface dialog, int whichButton) {    
				            //用户按“确定”按钮后的操作 
				        	  ButtonOnOperation(oper_type);
				        	  dialog.dismiss();
				         }    
				      })    
				      .show();    
			   }	
			    
			   
			   /**
			    * Same notice with a custom layout: show() comes first so AlertDialog's own content
			    * is installed before the window's content is replaced. Touches outside do not
			    * cancel it, and only Button1 of that layout runs ButtonOnOperation.
			    */
			   private void OpenNoticeDialogMenuOld(String notice,int type) 
			   {
				       final int oper_type = type; 
				       final AlertDialog dlg = new AlertDialog.Builder(this).create();
				       
				       dlg.show();
				       dlg.setCanceledOnTouchOutside(false);
		                    
					   Window window = dlg.getWindow();
					   window.setContentView(R.layout.common_notice_dialog_menu);
					   TextView dialog_text = (TextView)window.findViewById(R.id.textDialog);

					   dialog_text.setText(notice);

					   Button btn_send = (Button)window.findViewById(R.id.Button1);

					   btn_send.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ButtonOnOperation(oper_type);
								
								dlg.cancel();
							}
						});
			   }
		    
}
