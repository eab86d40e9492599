/*
 * Hosts three child screens as tabs in a TabHost and drives them from a RadioGroup that serves as
 * the visible tab bar. The tabs are, in order, the black list, the keyword list and the white
 * list. The first tab comes from the "tab_index" intent extra, and each radio check then switches
 * the TabHost by index. Activity results that reach this host are handed on to whichever child is
 * showing, if it implements OnTabActivityResultListener. The screen joins SKUtility's global
 * activity list on creation and leaves it before finishing, whether through the back key or the
 * back button.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.beltara.sjkpush.SKUtility;

public class SKBlockBlackWhiteActivity extends TabActivity implements View.OnClickListener
{
	/**
	 * Assigned in onCreate before InitTabIndex runs, because InitTabIndex calls setCurrentTab on
	 * it.
	 */
	private TabHost		mTabHost;
	public static final int WHITELIST = 1;
	public static final int BLOCKLIST = 2;
	/**
	 * Index read from the intent: 0 and 1 check the first two radio buttons, and any other value
	 * checks the third.
	 */
	private int			    mTabIndex = 0;
	private ImageButton   btnBack;
	private ImageButton   btnShare;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.block_black_white_activity_tab);
		initView();
		initListener();
		
        // Must be fetched before tabs are added and before InitTabIndex, since both operate on
        // this host.
        mTabHost = getTabHost();
        
        TabHost.TabSpec spec;  
        Intent intent;  
  
        // Tabs are added in a fixed order (0 black list, 1 keyword, 2 white list), and the radio
        // cases below rely on these same indices.
        intent = new Intent(this, SKBlockBlackListActivity.class);
        spec = mTabHost.newTabSpec("");
        spec.setIndicator("");
        spec.setContent(intent);
        mTabHost.addTab(spec);
        
        intent = new Intent(this, SKBlockKeywordActivity.class);
        spec = mTabHost.newTabSpec("");
        spec.setIndicator("");
        spec.setContent(intent);
        mTabHost.addTab(spec);
        
        intent = new Intent(this, SKBlockWhiteListActivity.class);
        spec = mTabHost.newTabSpec("");
        spec.setIndicator("");
        spec.setContent(intent);
        mTabHost.addTab(spec);
        
        RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.callTabs_radioGroup);
		// Runs after all three tabs exist, so the requested tab can be selected. For example,
		// tab_index 2 shows the white list tab and the else branch checks radio 3.
		InitTabIndex();
		if (mTabIndex == 0)
        {
			radioGroup.check(R.id.callTabs_radio_1);
        } else if (mTabIndex == 1)
        {
			radioGroup.check(R.id.callTabs_radio_2);
        } else
        {
			radioGroup.check(R.id.callTabs_radio_3);
        }
		
        // The listener is attached only after the initial check, so that check does not go through
        // it; the starting tab was already set by InitTabIndex.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
            {
			  @Override
			  public void onCheckedChanged(RadioGroup group, int checkedId)
              {
                switch (checkedId)
                {
                    case R.id.callTabs_radio_1:
                    {
                    	mTabHost.setCurrentTab(0);
					  break;
                    }
                    case R.id.callTabs_radio_2:
                    {
                    	mTabHost.setCurrentTab(1);
					  break;
                    }
                    case R.id.callTabs_radio_3:
                    {
                    	mTabHost.setCurrentTab(2);
					  break;
                    }
                      default:
					  break;
                }
              }
            });
        
		// Registers this screen globally, resets the global notify type to 0 and reposts the
		// default status notification.
		SKUtility.AddGlobalActivity(this);
		SKUtility.global_notifytype = 0;
		SKNoticeService.ShowNoticeNotification(this, R.drawable.ic_launcher, 0, "手机控正在照顾你的手机", "目前手机状态良好");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the currently shown child receives the result, and only when it implements the
		// listener interface; the host's own handling still runs afterwards.
		Activity subActivity = getLocalActivityManager().getCurrentActivity();
		if(subActivity instanceof OnTabActivityResultListener)
		{
			OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
			listener.onTabActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initView()
	{
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnShare = (ImageButton) findViewById(R.id.btn_share);
		// The share button is hidden but keeps its click listener.
		btnShare.setVisibility(View.INVISIBLE);
	}
	
	private void initListener()
	{
		btnBack.setOnClickListener(this);
		btnShare.setOnClickListener(this);
	}
	
	private void InitTabIndex()
	{
		this.getIntent().getExtras();
		mTabIndex = this.getIntent().getIntExtra("tab_index", 0);
		mTabHost.setCurrentTab(mTabIndex);		
		mTabHost.setEnabled(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back key takes the same path as the back button: unregister from SKUtility, then finish.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			SKUtility.RemoveGlobalActivity(this);
			this.finish();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_back:
			{
				SKUtility.RemoveGlobalActivity(this);
				this.finish();
				break;
			}
			case R.id.btn_share:
			{
				Intent intent = new Intent(this, SKMainMenuShareActivity.class);
				this.startActivity(intent);
				this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			}
			default:
				break;
		}
	}
}
