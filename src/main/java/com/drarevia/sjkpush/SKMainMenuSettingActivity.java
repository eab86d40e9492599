/*
 * Settings screen that opens a feedback page, shows an update notice, toggles the number-area
 * switch and the intro flag, and opens the about screen. On create, InitSwitchValue copies setting
 * row 1 into static fields of SKSettingData. The number-area toggle flips that static value and
 * writes it back through tbl_setting_update, which keeps memory and storage in step. The intro
 * flag is kept separately through SKUtility.GetIntroFlag and SetIntroFlag, and its checkbox shows
 * as on when the flag is 0. The activity joins SKUtility's global list on create and leaves it
 * before finishing.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltara.sjkpush.SKSettingData;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;
import com.umeng.fb.UMFeedbackService;

public class SKMainMenuSettingActivity extends Activity implements View.OnClickListener
{
	private ImageButton btnBack;
	private ImageView image_view_1;
	private ImageView image_view_2;
	private ImageView image_view_3;
	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;
	private LinearLayout linear_item_3;
	private LinearLayout linear_item_4;
	private LinearLayout linear_item_5;
	private LinearLayout linear_item_6;
	private LinearLayout linear_item_7;
	

	
@Override
public void onCreate(Bundle savedInstanceState) 
{
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mainmenu_setting_activity);

    btnBack = (ImageButton) findViewById(R.id.btn_back);
   

    linear_item_1 = (LinearLayout)findViewById(R.id.ll_main_setting_item_1);
    linear_item_2 = (LinearLayout)findViewById(R.id.ll_main_setting_item_2);

    linear_item_5 = (LinearLayout)findViewById(R.id.ll_main_setting_item_5);
    linear_item_6 = (LinearLayout)findViewById(R.id.ll_main_setting_item_6);
    linear_item_7 = (LinearLayout)findViewById(R.id.ll_main_setting_item_7);

    image_view_2 = (ImageView)findViewById(R.id.imageView_main_setting5);
    image_view_3 = (ImageView)findViewById(R.id.imageView_main_setting7);

  
	btnBack.setOnClickListener(this);
	linear_item_1.setOnClickListener(this);
	linear_item_2.setOnClickListener(this);

	linear_item_5.setOnClickListener(this);
	linear_item_6.setOnClickListener(this);
	linear_item_7.setOnClickListener(this);

    InitSwitchValue();
    
    
    SKUtility.AddGlobalActivity(this);
}
/**
 * Reads column 2 of the row as the boot switch and column 3 as the number-area switch. Both values
 * are copied into SKSettingData before the cursor and the database are closed, and the checkbox
 * image is then set from the copy.
 */
private void InitSwitchValue()
{
	SKDBHelper mDataBase = new SKDBHelper(this);
	Cursor mDataCursor=mDataBase.SelectSettingValue(1);
	// Positions the cursor on the row returned for setting id 1, and the getInt calls below read
	// from it.
	mDataCursor.moveToFirst();
	SKSettingData.SWITCH_SETTING_BOOT=mDataCursor.getInt(2); 
	Log.d("T","SKSettingData.SWITCH_SETTING_BOOT="+SKSettingData.SWITCH_SETTING_BOOT);
	SKSettingData.SWITCH_SETTING_NUMBERAREA=mDataCursor.getInt(3);
	Log.d("T","SKSettingData.SWITCH_SETTING_NUMBERAREA="+SKSettingData.SWITCH_SETTING_NUMBERAREA);
	mDataCursor.close();
	mDataBase.close();
	
	SetSettingFlagImage();
	
	// The mapping is inverted: intro flag 0 shows the checked box, and any other value shows it
	// unchecked.
	if(SKUtility.GetIntroFlag(this)==0)
		image_view_3.setImageResource(R.drawable.ic_checkbox_on);
	else
		image_view_3.setImageResource(R.drawable.ic_checkbox_off);	
}
private void SetSettingFlagImage()
{  
	// Only the values 0 and 1 change the image. Any other stored value leaves the image the layout
	// already has.
	if(SKSettingData.SWITCH_SETTING_NUMBERAREA==0)
		image_view_2.setImageResource(R.drawable.ic_checkbox_off);	
	else if(SKSettingData.SWITCH_SETTING_NUMBERAREA==1)
		image_view_2.setImageResource(R.drawable.ic_checkbox_on);	
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) 
{
	boolean bRet=false;
    switch (keyCode) 
    {
      // Consumes back after unregistering and finishing. Other keys fall through to the
      // superclass.
      case KeyEvent.KEYCODE_BACK:
    	SKUtility.RemoveGlobalActivity(this);
    	finish();
    	bRet= true;
      break;
    default:
    	bRet= super.onKeyDown(keyCode, event);
    }
    return bRet;
}
@Override
public void onClick(View source) 
{
    switch (source.getId()) 
    {
		case R.id.btn_back:
			SKUtility.RemoveGlobalActivity(this);
	    	finish();
			break;
		case R.id.btn_share:       
	        Intent textIntent = new Intent(Intent.ACTION_SEND);
	        textIntent.setType("text/plain");
	        textIntent.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");
	        textIntent.putExtra(Intent.EXTRA_TEXT, "亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://download.example/d/cdown.php");
	        startActivity(Intent.createChooser(textIntent, getTitle()));
			break;
		case R.id.ll_main_setting_item_1:
			// Opens the feedback library's own screen, with this activity as the context.
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;		
		case R.id.ll_main_setting_item_2:
			// A global update flag of 0 selects the no-update message. Any other value selects the
			// update-available message.
			if(SKUtility2.global_hasupdate == 0)
				OpenNoticeDialogMenu("最新版本手机控请随时关注官网下载www.download.example，感谢您的使用！", 0);
			else
				OpenNoticeDialogMenu("有新版本更新，请自动更新时升级或到官网下载www.download.example,谢谢",0);
			break;
		case R.id.ll_main_setting_item_5:
			
			// Flips the switch between 0 and 1, for example a stored 1 becomes 0. The image is
			// refreshed first, then switch type 2 is written with the new value. A value outside 0
			// and 1 is left unchanged but still written back.
			if(SKSettingData.SWITCH_SETTING_NUMBERAREA==0)
				SKSettingData. SWITCH_SETTING_NUMBERAREA=1;
			else if(SKSettingData. SWITCH_SETTING_NUMBERAREA==1)
				SKSettingData. SWITCH_SETTING_NUMBERAREA=0;
            SetSettingFlagImage();
            tbl_setting_update(2,SKSettingData. SWITCH_SETTING_NUMBERAREA);
            break;
		case R.id.ll_main_setting_item_7:
			// Flag 0 becomes 1 and the box is shown off. Any other value becomes 0 and the box is
			// shown on, matching the mapping in InitSwitchValue.
			if(SKUtility.GetIntroFlag(this)==0)
			  {
				SKUtility.SetIntroFlag(this,1);
				image_view_3.setImageResource(R.drawable.ic_checkbox_off);
			  }
			else
			  {
				SKUtility.SetIntroFlag(this,0);
				image_view_3.setImageResource(R.drawable.ic_checkbox_on);
			  }
			break;
		case R.id.ll_main_setting_item_6:
		    // Opens the about screen over this one and applies the same slide-in animation used by
		    // the other menu screens.
		    Intent about=new Intent(this,SKMainMenuAboutActivity.class);
			startActivity(about);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		
			
    default:
        break;
    }
    }

/**
 * Writes the flag for the given switch_type under setting id 1, the same id that InitSwitchValue
 * reads. The number-area toggle uses type 2.
 */
public void tbl_setting_update(int switch_type,int flag)
{
	SKDBHelper database = new SKDBHelper(SKMainMenuSettingActivity.this);
	database.UpdateSetting(1, switch_type, flag);
}

/**
 * Builds a titled alert that shows the message in a 16sp TextView and has one confirm button that
 * only dismisses it.
 */
private void OpenNoticeDialogMenu(String notice,int type)
{
	TextView tView=new TextView(SKMainMenuSettingActivity.this);  
	tView.setTextSize(16);
	tView.setText(notice);
	    new AlertDialog.Builder(SKMainMenuSettingActivity.this)   
	    .setTitle("温馨提示：")//设置对话框标题   
	    .setIcon(R.drawable.alertlogo)   
	    .setView(tView)//同时在前面添加TextView，改变具体设置   
	    .setPositiveButton("确定",//设置确定按钮   
	      new DialogInterface.OnClickListener() 
	 {
	    @Override  
	     public void onClick(DialogInterface dialog, int which) { 
	     dialog.dismiss();
	    }  
	    })  
	        
	       .show();//让弹出框显示
}
private void ButtonOnOperation(int type)
{	  
	            
}
}
