/*
 * Lets the user type a phone number, look up its area and carrier through SKUtility, and add the
 * number to a block list kept through SKDBHelperBlock. The lookup writes its results into the
 * static fields SKUtility.location_area and location_oper, and these are read straight after the
 * call. Both buttons ignore empty input. The activity registers with SKUtility's global list on
 * create and removes itself before each finish.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;
import com.mivotra.SKDBHelperBlock;

public class SKMainMenuSearchphoneActivity  extends Activity implements View.OnClickListener
{
	private ImageButton btnBack;
	private ImageButton btnShare;
	private EditText editNumber;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private Button btnSearch;
	private Button btnAddBlack;
@Override
public void onCreate(Bundle savedInstanceState)
{
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mainmenu_searchphone_activity);
	btnBack = (ImageButton) findViewById(R.id.btn_back);
	btnShare= (ImageButton) findViewById(R.id.btn_share);
	btnSearch = (Button) findViewById(R.id.Button1);
	btnAddBlack = (Button) findViewById(R.id.Button2);
	editNumber =(EditText)findViewById(R.id.EditTextPhonenumber);
	text1=(TextView)findViewById(R.id.text_phone_number);
	text2=(TextView)findViewById(R.id.text_phone_district);
	text3=(TextView)findViewById(R.id.text_phone_oper);
	btnShare.setOnClickListener(this);
	btnBack.setOnClickListener(this);
	// Every button routes to onClick, which branches on the view id.
	btnSearch.setOnClickListener(this);
	btnAddBlack.setOnClickListener(this);
	SKUtility.AddGlobalActivity(this);
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) 
{
	boolean bRet=false;
    switch (keyCode) 
    {
      // Returning true after unregistering and finishing stops the default back handling. Other
      // keys go to the superclass.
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
		case R.id.Button1:
			// Only a non-empty number is searched. The result comes back through static fields on
			// SKUtility rather than a return value, so text2 and text3 show whatever that lookup
			// leaves there.
			if(! editNumber.getText().toString().equals(""))
			{
			   SKUtility.SearchLocationDBArray(editNumber.getText().toString());
			   text1.setText(editNumber.getText().toString());
			   text2.setText(SKUtility.location_area);
			   text3.setText(SKUtility.location_oper);
			}		
			break;
		case R.id.Button2:
			if(! editNumber.getText().toString().equals(""))
			{
				SKDBHelperBlock mDataBase = new SKDBHelperBlock(this);	
				
				// A result of 0 is treated as not yet listed and leads to an insert. Any other
				// value only shows the already-listed notice, so this path inserts a number at
				// most once.
				int nRet=mDataBase.IsExistBlockBlackNumber(editNumber.getText().toString());
				if(nRet==0)
				{
					mDataBase.InsertBlockBlack(editNumber.getText().toString(),0);					
					OpenNoticeDialogMenu("添加到黑名单成功",0);
				}
				else
				{			
					OpenNoticeDialogMenu("黑名单该号码已存在",0);
				}
			   
			    
			}
			break;

    default:
        break;
    }
    }
/**
 * Builds a titled alert that shows the message in a 16sp TextView and has one confirm button that
 * only dismisses it.
 */
private void OpenNoticeDialogMenu(String notice,int type)
{
	TextView tView=new TextView(SKMainMenuSearchphoneActivity.this);  
	tView.setTextSize(16);
	tView.setText(notice);
	    new AlertDialog.Builder(SKMainMenuSearchphoneActivity.this)   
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

/**
 * Opens a new SKDBHelper and passes the fixed first argument 2 to UpdateSwitch, along with
 * switch_type and flag.
 */
public void tbl_swtich_update(int switch_type,int flag)
{
	SKDBHelper database = new SKDBHelper(SKMainMenuSearchphoneActivity.this);
	database.UpdateSwitch(2, switch_type, flag);
}
}
