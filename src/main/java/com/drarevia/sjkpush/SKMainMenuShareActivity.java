/*
 * Lets the user send a preset recommendation message, prefilled in an editable box, by SMS to
 * contacts picked on another screen or to one typed number, or hand a similar text to any app that
 * accepts plain-text sends. Picked contacts arrive through the shared static
 * SKUtility.global_contactlist: onCreate shows their names in the number box and copies their
 * numbers into number_list. The back key, the back button and a completed send all clear that
 * shared list so the next visit starts empty. Those exits also remove this screen from SKUtility's
 * activity registry, which onCreate added it to.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import java.util.ArrayList;
import java.util.List;

public class SKMainMenuShareActivity extends Activity implements View.OnClickListener
{
	private ImageButton btnBack;
	private ImageButton btnShare;
	private ImageButton btnAdd;
	private Button btnOK;
	private Button btnReset;	
	private EditText mEditTextNumber;
	private EditText mEditTextContent;			
	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;
	private LinearLayout linear_item_3;
	private ListView mListView;

	private  Cursor  mDataCursor = null;
	private  SKDBHelper  mDataBase;	
	private  int mRecordId;

	/**
	 * Numbers of the picked contacts, in the same order as their names in the number box; when
	 * non-empty, the OK button sends to these and checks the typed text only for being non-empty.
	 */
	private  List<String> number_list = null;
	
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu_share_activity);

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnShare = (ImageButton) findViewById(R.id.btn_share);
		btnAdd = (ImageButton) findViewById(R.id.btn_add);
		btnOK = (Button) findViewById(R.id.Button1);

		mEditTextNumber = (EditText) findViewById(R.id.EditTextContact);
		mEditTextContent = (EditText) findViewById(R.id.EditTextFeedback);
		
		btnShare.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnOK.setOnClickListener(this);

		if (number_list == null)
		{
			number_list = new ArrayList<String>(); 
		}

        // Each name gets a trailing ';', so two picked contacts named A and B show as "A;B;". Only
        // names are shown; the numbers go to number_list.
        String contactString = "";
		if (SKUtility.global_contactlist != null && SKUtility.global_contactlist.size() > 0)
		{
			for (int idx=0; idx < SKUtility.global_contactlist.size(); idx++)
			{
				contactString += SKUtility.global_contactlist.get(idx).contactName+";";

				number_list.add(SKUtility.global_contactlist.get(idx).contactNumber);
			}
			mEditTextNumber.setText(contactString); 
		}

		// The message box is prefilled but editable; the OK button sends whatever it holds at
		// click time.
		mEditTextContent.setText("我正在用手机控保护我手机里的各种隐私,太给力了!你也装个试试吧,完全免费的http://download.example/d/cdown.php"); 

		// add global activity
		SKUtility.AddGlobalActivity(this);        
	}
	
	
	private void ButtonOnOperation(int type)
	{
	
	}
	
	/**
	 * The back key clears the shared contact list, unregisters and finishes this screen, and
	 * consumes the event; other keys get default handling.
	 */
	@Override
	// Handle hardware safe-key(Back key) operation.
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean value = false;
		
		//Handle Safe-key operation
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// back to parent activity
			if (SKUtility.global_contactlist != null)
			{
				SKUtility.global_contactlist.clear();
			}
			SKUtility.RemoveGlobalActivity(this);
		    finish();
		
			value =  true;
		}else
		{
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}	
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// Same exit as the back key, so the shared contact list is cleared and picks don't carry
		// into the next visit.
		case R.id.btn_back:
			if (SKUtility.global_contactlist != null)
			{
				SKUtility.global_contactlist.clear();
			}
			SKUtility.RemoveGlobalActivity(this);
    		finish();
			break;

		case R.id.btn_share:
			{
				// Hands a plain-text subject and body to a system chooser; this screen sends
				// nothing itself and stays open.
				Intent intent=new Intent(Intent.ACTION_SEND); 
				intent.setType("text/plain"); 
				intent.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");  
				intent.putExtra(Intent.EXTRA_TEXT, "我正在用手机控保护我手机里的各种隐私，太给力了！你也装个试试吧，完全免费的。http://download.example/d/cdown.php"); 
				 startActivity(Intent.createChooser(intent, getTitle()));
			}
			break;
			
		case R.id.Button1:
			//发送短信
			if (!mEditTextNumber.getText().toString().equals(""))
			{
				if (!mEditTextContent.getText().toString().equals(""))
				{
					// Picked contacts take priority: each gets one SMS with the current message
					// text and one EarnKongMoney(this, 1) call, so three contacts give three sends
					// and three calls.
					if (number_list != null && number_list.size() > 0)
					{
						for (int idx=0; idx < number_list.size(); idx++)
						{
				            //发短信
				            SKUtility.sendsms(this, number_list.get(idx), mEditTextContent.getText().toString());
				            SKUtility.EarnKongMoney(this, 1);
						}
					}else
					{
						// validate the typed number
						if (mEditTextNumber.getText().toString().trim().length() < 11)
						{
							// Typed numbers are checked by trimmed length: under 11 fails, 12 to
							// 14 must start with "+86", and exactly 11 or 15 or more pass
							// unchecked; e.g. "+8613800000000" (14) passes and "12345678901234"
							// (14) fails. The break leaves the whole switch, so nothing is sent
							// and the screen stays open. The send itself passes the untrimmed
							// text.
							OpenNoticeDialogMenu("号码输入有误", 0);
							break;
						}else if (mEditTextNumber.getText().toString().trim().length() > 11 && mEditTextNumber.getText().toString().trim().length() < 15)
						{
							if (mEditTextNumber.getText().toString().trim().substring(0, 3).equals("+86") == false)
							{
								OpenNoticeDialogMenu("号码输入有误", 0);
								break;	
							}
						}
						//发短信
						SKUtility.sendsms(this, mEditTextNumber.getText().toString(), mEditTextContent.getText().toString());
						SKUtility.EarnKongMoney(this, 1);						
					}
				
                    // After either send path the shared contact list is cleared and the screen
                    // unregistered before the success notice and finish(); the notice follows as
                    // soon as the send calls return.
                    if (SKUtility.global_contactlist != null)
                    {
                    	SKUtility.global_contactlist.clear();
                    }
					SKUtility.RemoveGlobalActivity(this);
					OpenNoticeDialogMenu("短信发送成功", 0);
					finish();
					
				}else
				{
			    	OpenNoticeDialogMenu("短信内容不能为空", 0);
				}
			}else
			{
			    OpenNoticeDialogMenu("号码不能为空", 0);
			}
			 
			break;
			
       //进入到短信联系人列表
       case R.id.btn_add:
       {
            Intent  intent = new Intent();

            // The contact picker is opened with back_type 0 and this screen finishes, so picked
            // contacts appear only when a new instance runs onCreate and reads the shared list
            // again.
            Bundle bundle = new Bundle();  
		    bundle.putInt("back_type", 0);  
		    intent.putExtras(bundle);	    
    	    intent.setClass(SKMainMenuShareActivity.this, SKContactListActivity.class);
    	    startActivity(intent);

    		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    		SKUtility.RemoveGlobalActivity(this);
            finish();
       }
       break;
	}
    }
	
	
	/**
	 * Builds a dialog whose body is a 16sp text view holding the notice and whose single button
	 * only dismisses it.
	 */
	private void OpenNoticeDialogMenu(String notice, int type)
	{
		TextView tView = new TextView(this);
		tView.setTextSize(16);
		tView.setText(notice);
		new AlertDialog.Builder(this).setTitle("温馨提示：").setIcon(R.drawable.alertlogo).setView(tView).setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
        	public void onClick(DialogInterface dialog, int which)
        	{
        		dialog.dismiss();
        	}
        }).show();		
	}		
}
