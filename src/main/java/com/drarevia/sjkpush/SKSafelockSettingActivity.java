/*
 * Settings screen for the lock feature. Two rows open the change-password and change-question
 * screens, and this screen finishes behind them. A third row flips the admin flag that SKUtility
 * stores; the lost-password screen reads this flag to decide whether a wrong or empty answer
 * vibrates the device. The switch image is set from the stored flag on create and again on each
 * toggle. Like the other lock screens, it registers with SKUtility's global activity list and
 * removes itself only on the back paths.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltara.sjkpush.SKUtility;

/**
 * Clicks on btn_back and the registered rows all go to the shared onClick.
 */
public class SKSafelockSettingActivity extends Activity implements
		View.OnClickListener 
{
	private ImageButton btnBack;	
	private ImageButton btnShare;
	
	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;
	private LinearLayout linear_item_3;
	private LinearLayout linear_item_4;
	private LinearLayout linear_item_5;
	
	private ImageView pwAdmin;
	private ImageView pwService;
	
	private int flag1;
	private int flag2;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.safelock_setting_activity);
		  		
		btnBack = (ImageButton) this.findViewById(R.id.btn_back);
		btnShare = (ImageButton) this.findViewById(R.id.btn_share);
		
		linear_item_1 = (LinearLayout) this.findViewById(R.id.ll_safelock_item_1);
		linear_item_2 = (LinearLayout) this.findViewById(R.id.ll_safelock_item_2);
		linear_item_3 = (LinearLayout) this.findViewById(R.id.ll_safelock_item_3);
		linear_item_4 = (LinearLayout) this.findViewById(R.id.ll_safelock_item_4);
		
		pwAdmin=(ImageView) this.findViewById(R.id.pwAdmin);
		
		btnBack.setOnClickListener(this);
		linear_item_1.setOnClickListener(this);
		linear_item_2.setOnClickListener(this);
		linear_item_3.setOnClickListener(this);
		linear_item_4.setOnClickListener(this);
		
		// Only 0 shows the off image, so any other stored value shows the switch as on.
		if(SKUtility.GetSaftSettingAdminFlag(this)==0)
		{
			pwAdmin.setImageResource(R.drawable.ic_switcher_off_bg);
		}
		else
		{
			pwAdmin.setImageResource(R.drawable.ic_switcher_on_bg);
		}
		
        // Removed again only in onKeyDown and the btn_back case; the row cases that open other
        // screens finish without removing it.
        SKUtility.AddGlobalActivity(this);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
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
			
			// Opens the change-password screen with tab_index 0. The slide animation must be set
			// right after startActivity to apply to that transition. finish() means back from the
			// next screen will not return here.
			case R.id.ll_safelock_item_1:
				Intent changePwIntent = new Intent();
	            changePwIntent.putExtra("tab_index", 0);
	            changePwIntent.setClass(this, SKSafelockSettingChangePwActivity.class);
	            this.startActivity(changePwIntent);
	            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	            finish();
				break;
				
			case R.id.ll_safelock_item_2:
				Intent changeQuIntent = new Intent();
				changeQuIntent.putExtra("tab_index", 0);
				changeQuIntent.setClass(this, SKSafelockSettingChangeQuActivity.class);
	            this.startActivity(changeQuIntent);
	            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	            finish();
				break;
				
			// The toggle reads the stored flag rather than the image, so the two stay in step even
			// if the flag changed elsewhere. Any nonzero value is treated as on and is reset to 0.
			case R.id.ll_safelock_item_3:
				if(SKUtility.GetSaftSettingAdminFlag(this)==0)
				{
					pwAdmin.setImageResource(R.drawable.ic_switcher_on_bg);
					SKUtility.SetSaftSettingAdminFlag(this, 1);
				}
				else
				{
					SKUtility.SetSaftSettingAdminFlag(this, 0);
					pwAdmin.setImageResource(R.drawable.ic_switcher_off_bg);
				}
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Maps type 0 to 4 directly onto the tab_index extra. When first is 1 it opens
	 * SKSafelockLockFirstActivity, otherwise SKSafelockLockTabActivity. For example, (3, 0) opens
	 * the tab activity with tab_index 3. Types outside 0 to 4 start nothing and leave this screen
	 * open.
	 */
	private void ButtonOnOperation(int type,int first)
	{		
		if (type == 0)
		{
			Intent intent = new Intent();
            intent.putExtra("tab_index", 0);
            
            if(first==1)
            {
            	intent.setClass(this, SKSafelockLockFirstActivity.class);
            }
            else
            {
            	intent.setClass(this, SKSafelockLockTabActivity.class);
            }
            
            this.startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            finish();
		}
		else if (type == 1)
		{
			Intent intent = new Intent();
	        intent.putExtra("tab_index", 1);
	        
	        if(first==1)
	        {
	        	intent.setClass(this, SKSafelockLockFirstActivity.class);
	        }
	        else
	        {
	        	intent.setClass(this, SKSafelockLockTabActivity.class);
	        }
	        
	        this.startActivity(intent);
	        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	        finish();
		}
		else if (type == 2)
		{
			Intent intent = new Intent();
	        intent.putExtra("tab_index", 2);
	        
	        if(first==1)
	        {
	        	intent.setClass(this, SKSafelockLockFirstActivity.class);
	        }
	        else
	        {
	        	intent.setClass(this, SKSafelockLockTabActivity.class);
	        }
	        
	        this.startActivity(intent);
	        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	        finish();
		}
		else if (type == 3)
		{
			Intent intent = new Intent();
	        intent.putExtra("tab_index", 3);
	        
	        if(first==1)
	        {
	        	intent.setClass(this, SKSafelockLockFirstActivity.class);
	        }
	        else
	        {
	        	intent.setClass(this, SKSafelockLockTabActivity.class);
	        }
	        
	        this.startActivity(intent);
	        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	        finish();
		}
		else if (type == 4)
		{
			Intent intent = new Intent();
	        intent.putExtra("tab_index", 4);
	        
	        if(first==1)
	        {
	        	intent.setClass(this, SKSafelockLockFirstActivity.class);
	        }
	        else
	        {
	        	intent.setClass(this, SKSafelockLockTabActivity.class);
	        }
	        
	        this.startActivity(intent);
	        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	        finish();
		}
      
	}

}
