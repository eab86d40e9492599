/*
 * Lets the user recover a forgotten lock password by answering a stored security question.
 * onCreate reads tab_index and pktname from the launching intent and picks the package key for
 * that lock. It then loads the question for that key from SKDBHelper, or hides the answer rows
 * when none is stored. The OK button runs OperationCheckPassword, which checks the typed answer
 * against the same key, or against several keys for tabs 2 and 3. On a match it hides rows 1–3 and
 * shows the stored password in rlayour_4; on a mismatch it shows a notice dialog and, if the admin
 * flag is 1, vibrates. The activity adds itself to SKUtility's global list on create and removes
 * itself when closed by back.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

/**
 * All four wired buttons share the onClick below, which dispatches on the view id.
 */
public class SKSafelockLostPasswdActivity extends Activity implements
		View.OnClickListener 
{
	private ImageButton btnBack;	
	private ImageButton btnShare;
	private Button btnOK;
	private Button btnReset;	
	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;
	private LinearLayout linear_item_3;
	
	private RelativeLayout rlayour_1;
	private RelativeLayout rlayour_2;
	private RelativeLayout rlayour_3;
	private RelativeLayout rlayour_4;

	private EditText mEditTextPassWord1;
	
    private ListView mListView;
	private Cursor mDataCursor = null;
	private SKDBHelper mDataBase;
    private TextView mTitleText;
    private TextView mBodyText;
    private TextView mTextPasswd;
    /**
     * Tab codes handled here are 1 to 5; any other value skips every branch in onCreate and
     * OperationCheckPassword, so OK only performs the empty-answer check.
     */
    private int mTabIndex=0;
    /**
     * Lookup key for tabs 4 and 5, where the lock belongs to a package chosen by the caller
     * instead of a fixed package name.
     */
    private String pktname;
    private int pid;
    
    private int show_password = 0;
	private int mRecordId;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.safelock_lostpasswd_activity);
		  		
		btnBack = (ImageButton) this.findViewById(R.id.btn_back);
		btnShare = (ImageButton) this.findViewById(R.id.btn_share);
		btnOK = (Button) this.findViewById(R.id.Button1);
		btnReset = (Button) this.findViewById(R.id.Button2);		
		
		mEditTextPassWord1=(EditText)this.findViewById(R.id.EditTextAnswer);	
		mTextPasswd=(TextView)this.findViewById(R.id.textView4);
		
		rlayour_1 = (RelativeLayout) this.findViewById(R.id.RelativeLayout_01);
		rlayour_2 = (RelativeLayout) this.findViewById(R.id.RelativeLayout_02);
		rlayour_3 = (RelativeLayout) this.findViewById(R.id.RelativeLayout_03);
		rlayour_4 = (RelativeLayout) this.findViewById(R.id.RelativeLayout_04);
		
		btnShare.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		btnReset.setOnClickListener(this);	
		
		show_password = 0;
		// rlayour_4 holds the recovered password and stays hidden until a correct answer is
		// entered.
		rlayour_4.setVisibility(View.GONE);
		
		mDataBase=new SKDBHelper(this);
		
		// The launching intent is expected to carry extras; Bundle.getInt returns 0 when tab_index
		// is absent, which matches no branch.
		Bundle bunde = this.getIntent().getExtras();
		mTabIndex=bunde.getInt("tab_index");
		pktname=bunde.getString("pktname");
		
		// Each branch sets the title and loads the question for its key. A null question means
		// none was saved, so rlayour_2 and rlayour_3 are hidden and only the notice remains.
		if(mTabIndex==1)
		{
			mTitleText = (TextView) this.findViewById(R.id.title_text);
			mTitleText.setText("收件箱找回密码");
			
			String question=mDataBase.GetSafeLockMessageQuestion("com.android.mms");
			if(question==null)
			{
				mBodyText = (TextView) this.findViewById(R.id.textView3);
				mBodyText.setText("未设置密码安全问题，请返回!");
				
				rlayour_2.setVisibility(View.GONE);
				rlayour_3.setVisibility(View.GONE);
			}
			else
			{
				mBodyText = (TextView) this.findViewById(R.id.textView3);
				mBodyText.setText("密码问题："+question);
			}
		}
		else if(mTabIndex==2)
		{
			mTitleText = (TextView) this.findViewById(R.id.title_text);
			mTitleText.setText("联系人找回密码");
			
			String question=mDataBase.GetSafeLockMessageQuestion("com.android.contacts");
			if(question==null)
			{
				mBodyText = (TextView) this.findViewById(R.id.textView3);
				mBodyText.setText("未设置密码安全问题，请返回!");
				
				rlayour_2.setVisibility(View.GONE);
				rlayour_3.setVisibility(View.GONE);
			}
			else
			{
				mBodyText = (TextView) this.findViewById(R.id.textView3);
				mBodyText.setText("密码问题："+question);
			}
		}
		else if(mTabIndex==3)   //图片
		{
			mTitleText = (TextView) this.findViewById(R.id.title_text);
			mTitleText.setText("图库找回密码");
			
			String question=mDataBase.GetSafeLockMessageQuestion("com.cooliris.media");
			if(question==null)
			{
				mBodyText = (TextView) this.findViewById(R.id.textView3);
				mBodyText.setText("未设置密码安全问题，请返回!");
				
				rlayour_2.setVisibility(View.GONE);
				rlayour_3.setVisibility(View.GONE);
			}
			else
			{
				mBodyText = (TextView) this.findViewById(R.id.textView3);
				mBodyText.setText("密码问题："+question);
			}
		}
		else if(mTabIndex==5)   //应用
		{
			mTitleText = (TextView) this.findViewById(R.id.title_text);
			mTitleText.setText("软件找回密码");
				
			String question=mDataBase.GetSafeLockMessageQuestion(pktname);
			if(question==null)
			{
				mBodyText = (TextView) this.findViewById(R.id.textView3);
				mBodyText.setText("未设置软件安全问题，请返回!");
				
				rlayour_2.setVisibility(View.GONE);
				rlayour_3.setVisibility(View.GONE);
			}
			else
			{
				mBodyText = (TextView) this.findViewById(R.id.textView3);
				mBodyText.setText("密码问题："+question);
			}
		}
		else if(mTabIndex==4)   //记事本
		{
			mTitleText = (TextView) this.findViewById(R.id.title_text);
			mTitleText.setText("记事本找回密码");
			
			String question=mDataBase.GetSafeLockMessageQuestion(pktname);
			if(question==null)
			{
				mBodyText = (TextView) this.findViewById(R.id.textView3);
				mBodyText.setText("未设置记事本安全问题，请返回!");
				
				rlayour_2.setVisibility(View.GONE);
				rlayour_3.setVisibility(View.GONE);
			}
			else
			{
				mBodyText = (TextView) this.findViewById(R.id.textView3);
				mBodyText.setText("密码问题："+question);
			}
		}
		
        // Paired with RemoveGlobalActivity in onKeyDown and the btn_back case. The Button2 path
        // finishes without removing the entry.
        SKUtility.AddGlobalActivity(this);
    }

	private void OpenDialogBlockListOperate()
	{
		// show() runs before the window content is replaced, so the custom block_list_menu layout
		// takes the place of the alert's default layout.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		
		//try to get the screen
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		// p is the activity window's attribute object, which is resized and applied to the dialog
		// window. On a 480-pixel-wide display this gives a 470 by 60 dialog.
		ViewGroup.LayoutParams p = getWindow().getAttributes();
		
		Window window = dlg.getWindow();
		window.setContentView(R.layout.block_list_menu);
		
		p.height = 60;
		p.width = d.getWidth() - 10;
		window.setAttributes((WindowManager.LayoutParams) p);
		
		Button mBtnDelete = (Button) window.findViewById(R.id.BlockedListMenuButton1);
		Button mBtnDeleteAll = (Button) window.findViewById(R.id.BlockedListMenuButton2);
		Button mBtnCancel = (Button) window.findViewById(R.id.BlockedListMenuButton3);
		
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
	
	private void ButtonOnOperation(int type)
	{
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
		// Back is consumed after leaving the global list. Every other key goes to the default
		// Activity handling.
		boolean bool = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			SKUtility.RemoveGlobalActivity(this);
            finish();
            bool = true;
		}
		else
		{
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.btn_back:
				SKUtility.RemoveGlobalActivity(this);
				finish();
				break;
				
			case R.id.btn_share:
				// Shares a fixed plain-text message through the system chooser, which uses the
				// activity title as its heading.
				Intent intent=new Intent(Intent.ACTION_SEND); 
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友"); 
				intent.putExtra(Intent.EXTRA_TEXT, "亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://download.example/d/cdown.php"); 
				startActivity(Intent.createChooser(intent, getTitle()));
				break;
				
			case R.id.Button1:  ///Ok
				OperationCheckPassword();
				break;
				
			// Closes the screen without calling RemoveGlobalActivity, unlike the back paths.
			case R.id.Button2:  ///close
				finish();
				break;

				
			default:
				break;
		}
	}
	
	/**
	 * Validates the typed answer and, on success, swaps the question rows for the password row.
	 * The text is compared raw, so an answer of only spaces passes the empty check and goes to the
	 * database comparison.
	 */
	public void OperationCheckPassword()
	{
		if(mEditTextPassWord1.getText().toString().equals(""))
		{
			OpenNoticeDialogMenu("答案不能为空",0);
			//播放振动
		    if (SKUtility.GetSaftSettingAdminFlag(this) == 1)
		    {
		    	SKUtility.Vibrate(this, 500L);
		    }
		    
			return;
		}
		
		if(mTabIndex==1)
		{
			// SKDBHelper decides whether the answer matches. The password is then fetched with a
			// second call using the same key, so both must refer to one stored record.
			if(mDataBase.CheckSafeLockMessageAnswer("com.android.mms", mEditTextPassWord1.getText().toString()))
			{
				mTextPasswd.setText("您的收件箱密码为："+mDataBase.GetSafeLockMessagePassword("com.android.mms"));
				rlayour_1.setVisibility(View.GONE);
				rlayour_2.setVisibility(View.GONE);
				rlayour_3.setVisibility(View.GONE);
				rlayour_4.setVisibility(View.VISIBLE);
			}
			else
			{
					OpenNoticeDialogMenu("密码问题答案错误",0);
					//播放振动
				    if (SKUtility.GetSaftSettingAdminFlag(this) == 1)
				    {
				    	SKUtility.Vibrate(this, 500L);
				    }
			}
		}
		else if(mTabIndex==2)
		{
			if(mDataBase.CheckSafeLockMessageAnswer("com.android.contacts", mEditTextPassWord1.getText().toString()))
			{
				mTextPasswd.setText("您的联系人密码为："+mDataBase.GetSafeLockMessagePassword("com.android.contacts"));
				rlayour_1.setVisibility(View.GONE);
				rlayour_2.setVisibility(View.GONE);
				rlayour_3.setVisibility(View.GONE);
				rlayour_4.setVisibility(View.VISIBLE);
			}
			else if(mDataBase.CheckSafeLockMessageAnswer("com.android.htccontacts", mEditTextPassWord1.getText().toString()))
			{
				mTextPasswd.setText("您的联系人密码为："+mDataBase.GetSafeLockMessagePassword("com.android.htccontacts"));
				rlayour_1.setVisibility(View.GONE);
				rlayour_2.setVisibility(View.GONE);
				rlayour_3.setVisibility(View.GONE);
				rlayour_4.setVisibility(View.VISIBLE);
			}
			else if(mDataBase.CheckSafeLockMessageAnswer("com.htc.android.mail", mEditTextPassWord1.getText().toString()))
			{
				mTextPasswd.setText("您的联系人密码为："+mDataBase.GetSafeLockMessagePassword("com.htc.android.mail"));
				rlayour_1.setVisibility(View.GONE);
				rlayour_2.setVisibility(View.GONE);
				rlayour_3.setVisibility(View.GONE);
				rlayour_4.setVisibility(View.VISIBLE);
			}
			else
			{
					OpenNoticeDialogMenu("密码问题答案错误",0);
					//播放振动
				    if (SKUtility.GetSaftSettingAdminFlag(this) == 1)
				    {
				    	SKUtility.Vibrate(this, 500L);
				    }
			}
		}
		else if(mTabIndex==3)
		{
			// Tab 3 uses the same first-match order across its three gallery keys.
			if(mDataBase.CheckSafeLockMessageAnswer("com.cooliris.media", mEditTextPassWord1.getText().toString()))
			{
				mTextPasswd.setText("您的图库密码为："+mDataBase.GetSafeLockMessagePassword("com.cooliris.media"));
				rlayour_1.setVisibility(View.GONE);
				rlayour_2.setVisibility(View.GONE);
				rlayour_3.setVisibility(View.GONE);
				rlayour_4.setVisibility(View.VISIBLE);
			}
			else if(mDataBase.CheckSafeLockMessageAnswer("com.htc.album", mEditTextPassWord1.getText().toString()))
			{
				mTextPasswd.setText("您的图库密码为："+mDataBase.GetSafeLockMessagePassword("com.htc.album"));
				rlayour_1.setVisibility(View.GONE);
				rlayour_2.setVisibility(View.GONE);
				rlayour_3.setVisibility(View.GONE);
				rlayour_4.setVisibility(View.VISIBLE);
			}
			else if(mDataBase.CheckSafeLockMessageAnswer("com.miui.gallery", mEditTextPassWord1.getText().toString()))
			{
				mTextPasswd.setText("您的图库密码为："+mDataBase.GetSafeLockMessagePassword("com.miui.gallery"));
				rlayour_1.setVisibility(View.GONE);
				rlayour_2.setVisibility(View.GONE);
				rlayour_3.setVisibility(View.GONE);
				rlayour_4.setVisibility(View.VISIBLE);
			}
			else
			{
				OpenNoticeDialogMenu("密码问题答案错误",0);
				//播放振动
			    if (SKUtility.GetSaftSettingAdminFlag(this) == 1)
			    {
			    	SKUtility.Vibrate(this, 500L);
			    }
			}
		}
		else if(mTabIndex==5)
		{
			if(mDataBase.CheckSafeLockMessageAnswer(pktname, mEditTextPassWord1.getText().toString()))
			{
				mTextPasswd.setText("您的软件密码为："+mDataBase.GetSafeLockMessagePassword(pktname));
				rlayour_1.setVisibility(View.GONE);
				rlayour_2.setVisibility(View.GONE);
				rlayour_3.setVisibility(View.GONE);
				rlayour_4.setVisibility(View.VISIBLE);
			}
			else
			{
				OpenNoticeDialogMenu("密码问题答案错误",0);
				//播放振动
			    if (SKUtility.GetSaftSettingAdminFlag(this) == 1)
			    {
			    	SKUtility.Vibrate(this, 500L);
			    }
			}
		}
		else if(mTabIndex==4)
		{
			if(mDataBase.CheckSafeLockMessageAnswer(pktname, mEditTextPassWord1.getText().toString()))
			{
				mTextPasswd.setText("您的记事本密码为："+mDataBase.GetSafeLockMessagePassword(pktname));
				rlayour_1.setVisibility(View.GONE);
				rlayour_2.setVisibility(View.GONE);
				rlayour_3.setVisibility(View.GONE);
				rlayour_4.setVisibility(View.VISIBLE);
			}
			else
			{
				OpenNoticeDialogMenu("密码问题答案错误",0);
				//播放振动
			    if (SKUtility.GetSaftSettingAdminFlag(this) == 1)
			    {
			    	SKUtility.Vibrate(this, 500L);
			    }
			}
		}
	}
	
	/**
	 * Shows a plain alert whose only button dismisses it; the type argument is not read.
	 */
	private void OpenNoticeDialogMenu(String notice,int type)
	{		
		// A separately built TextView carries the message so its text size can be set to 16.
		TextView tView=new TextView(this);
		tView.setTextSize(16.0F);
		tView.setText(notice);
		
		AlertDialog dlg = new AlertDialog.Builder(this)
					.setTitle("温馨提示：")
					.setIcon(R.drawable.alertlogo)
					.setView(tView)
					.setPositiveButton("确定",new  android.content.DialogInterface.OnClickListener()
					{
			            public void onClick(
			                DialogInterface dialog, int which)
			            {
			            	dialog.dismiss();
			            }
					} ).show();
	}
	
	private void OpenNoticeDialogMenuOld(String notice,int type)
	{
		// Copied into a final local so the anonymous listener below can pass it on.
		final int oper_type = type;
		
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// As in OpenDialogBlockListOperate, the dialog is shown before its window content is
		// replaced with the custom layout.
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		
		Window window = dlg.getWindow();
		window.setContentView(R.layout.common_notice_dialog_menu);
		
		TextView dialog_text = (TextView) window.findViewById(R.id.textDialog);
		dialog_text.setText(notice);
		
		Button btn_send = (Button) window.findViewById(R.id.Button1);
		
		btn_send.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				ButtonOnOperation(oper_type);
				dlg.cancel();
			}
		});
	}
}
