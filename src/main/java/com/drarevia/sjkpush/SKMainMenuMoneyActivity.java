/*
 * Shows a stored coin balance read through SKUtility.GetKongMoney and lets the user share a
 * recommendation text, open the software tab screen or reload the balance. onCreate adds the
 * activity to SKUtility's global list. Both the back key and the back button remove it from that
 * list before calling finish. The refresh action compares the newly read balance with the text
 * already on screen to decide between a toast and an update.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltara.sjkpush.SKUtility;

public class SKMainMenuMoneyActivity  extends Activity implements View.OnClickListener
{
	private ImageButton btnBack;
	private ImageButton btnShare;
	private TextView textMoney;
	private TextView textRefresh;
	private ImageView imageRefresh;
	private Button btn1;
	private Button btn2;
	
@Override
public void onCreate(Bundle savedInstanceState)
{
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mainmenu_money_activity);
	btnBack = (ImageButton) findViewById(R.id.btn_back);
	btnShare= (ImageButton) findViewById(R.id.btn_share);
	btn1 = (Button) findViewById(R.id.Button1);
	btn2 = (Button) findViewById(R.id.Button2);
	textMoney = (TextView) findViewById(R.id.textKongMoney);
	textRefresh = (TextView) findViewById(R.id.textViewRefresh);
	imageRefresh = (ImageView) findViewById(R.id.ImageRefresh);
	// All six views share this activity as their click listener, and onClick tells them apart by
	// view id.
	imageRefresh.setOnClickListener(this);
	textRefresh.setOnClickListener(this);
	btnShare.setOnClickListener(this);
	btnBack.setOnClickListener(this);
	btn1.setOnClickListener(this);
	btn2.setOnClickListener(this);
	
	// The balance is shown as a plain decimal string, for example 120 becomes "120". The refresh
	// case later compares against this exact text.
	String strMoney=Integer.toString(SKUtility.GetKongMoney(this));
	textMoney.setText(strMoney);
	SKUtility.AddGlobalActivity(this);
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) 
{
	// Back is consumed by returning true after unregistering and finishing, so default back
	// handling does not also run. Every other key goes to the superclass.
	boolean bRet=false;
    switch (keyCode) 
    {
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
	        // ACTION_SEND with a text/plain type lets the system chooser offer any app that
	        // accepts text, and the window title is used as the chooser title.
	        Intent textIntent = new Intent(Intent.ACTION_SEND);
	        textIntent.setType("text/plain");
	        textIntent.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");
	        textIntent.putExtra(Intent.EXTRA_TEXT, "亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://download.example/d/cdown.php");
	        startActivity(Intent.createChooser(textIntent, getTitle()));
			break;
		case R.id.Button1:
			Intent intent1=new Intent();
			Bundle bundle1 = new Bundle();
			// tab_index 0 travels in the extras bundle. This screen is not finished, so it stays
			// under the new one, and the slide animation is applied right after startActivity, as
			// overridePendingTransition requires.
			bundle1.putInt("tab_index", 0);
			intent1.putExtras(bundle1);
			intent1.setClass(this, SKSoftwareTabActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.Button2:
	        Intent textIntent2 = new Intent(Intent.ACTION_SEND);
	        textIntent2.setType("text/plain");
	        textIntent2.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");
	        textIntent2.putExtra(Intent.EXTRA_TEXT, "亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://download.example/d/cdown.php");
	        startActivity(Intent.createChooser(textIntent2, getTitle()));
			break;
		// Both refresh views fall through to the same code. If the freshly read balance string
		// equals the shown text (both "120"), a long toast is shown. Otherwise the label is
		// replaced with the new value.
		case R.id.textViewRefresh:
		case R.id.ImageRefresh:
			String strMoney=Integer.toString(SKUtility.GetKongMoney(this));
			if(textMoney.getText().toString().equals(strMoney))
			  Toast.makeText(this, "目前没有要更新的控币", Toast.LENGTH_LONG).show();
			else
			  textMoney.setText(strMoney);
			break;
    default:
        break;
    }
} 	

/**
 * Shows a dialog built from a custom layout that touches outside cannot dismiss. show runs before
 * the window content is replaced, so the custom layout takes the place of the built-in one.
 */
private void OpenNoticeDialogMenu(String notice,int type)
{
	// Copied into a final local so the anonymous listener below can capture it.
	final int oper_type=type;
	final AlertDialog dlg = new AlertDialog.Builder(this).create();
	dlg.show();
	dlg.setCanceledOnTouchOutside(false);
	Window window = dlg.getWindow();
	
	window.setContentView(R.layout.common_notice_dialog_menu);
	
	TextView dialog_text= (TextView)   window.findViewById(R.id.textDialog);
	dialog_text.setText(notice);
	Button btn_send=(Button)  window.findViewById(R.id.Button1);
	btn_send.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View source) 
		{
			// Runs the operation for the captured type and then cancels the dialog.
			ButtonOnOperation(oper_type);	
			dlg.cancel();
		}
	});
}
private void ButtonOnOperation(int type)
{

}
}
