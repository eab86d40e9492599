/*
 * Adds a number prefix to block, with SMS and call checkboxes choosing what is blocked. One shared
 * click listener flips the two checkbox states and validates the input on OK. It inserts through
 * SKDBHelperBlock, then falls through into the reset case, which clears the field and returns to
 * SKBlockPersonalSettingActivity. Reset and the back button return without inserting.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelperBlock;

public class SKBlockPersonalNumHeadAddActivity extends Activity{
	
	private ImageButton btnBack;
	
	private ImageView ivAddSms;
	private ImageView ivAddCall;
	private Button add;
	private Button cancel;
	
	private EditText etAreaAdd;
	private SKDBHelperBlock helperBlock;
	
	private Cursor numDb;
	private int addAreaFlag = 0;
	/**
	 * Checkbox states use 1 for unticked and 2 for ticked; both start unticked, so at least one
	 * tap is needed before OK will insert.
	 */
	private int addSmsFlag = 1;
	private int addCallFlag = 1;
	private boolean flag = true;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_personal_num_head_activity);
    	
    	helperBlock = new SKDBHelperBlock(this);
    	//获取数据库中区号的数据
		numDb = helperBlock.SelectBlockAreaList();
		
		initView();
		initListener();
		
		SKUtility.AddGlobalActivity(this);
	}
	
	
	
	private void initView(){
		etAreaAdd = (EditText) findViewById(R.id.et_num_head_add);
		
		ivAddSms = (ImageView) findViewById(R.id.iv_num_head_sms_icon);
		ivAddCall = (ImageView) findViewById(R.id.iv_num_head_call_icon);
		
		add = (Button) findViewById(R.id.txt_btn_ok);
		cancel = (Button) findViewById(R.id.txt_btn_reset);
	}
	
	private void initListener(){
		ivAddCall.setOnClickListener(click);
		ivAddSms.setOnClickListener(click);
		
		add.setOnClickListener(click);
		cancel.setOnClickListener(click);
		
		findViewById(R.id.btn_back).setOnClickListener(click);
		findViewById(R.id.tv_num_head_sms).setOnClickListener(click);
		findViewById(R.id.tv_num_head_call).setOnClickListener(click);
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.btn_back:
				BackToParentActivity();
				break;
				
			case R.id.txt_btn_ok:
				// Blank or whitespace-only input is rejected, but the text inserted below is the
				// untrimmed field value, so surrounding spaces are stored.
				if(etAreaAdd.getText().toString().trim().equals("")){
					Toast.makeText(SKBlockPersonalNumHeadAddActivity.this, "请输入号码", Toast.LENGTH_LONG).show();
					break;
				}else{
					//若未选中短信与电话
					if(addSmsFlag == 1 && addCallFlag == 1){
						Toast.makeText(SKBlockPersonalNumHeadAddActivity.this, "请选择拦截方式", Toast.LENGTH_LONG).show();
						break;
					}else{
						//选中短信未选中电话
						if(addSmsFlag == 2 && addCallFlag != 2){
							//将前缀添加进数据库中
							helperBlock.InsertBlockNumberHead(1, 2, etAreaAdd.getText().toString());
						}
						//短信未选中，电话选中
						if(addSmsFlag !=2 && addCallFlag == 2){
							//将前缀添加进数据库中
							helperBlock.InsertBlockNumberHead(1,1, etAreaAdd.getText().toString());
						}
						//短信与电话都选中
						if(addSmsFlag == 2 && addCallFlag == 2){
							//将前缀添加进数据库中
							helperBlock.InsertBlockNumberHead(1,0, etAreaAdd.getText().toString());
						}
					}
					
					// Only one of the three inserts above can run, because each flag is either 1
					// or 2. SMS only passes mode 2, call only passes 1, and both pass 0; for
					// example, SMS ticked and call not gives InsertBlockNumberHead(1, 2, text).
					etAreaAdd.setText("");
				}
				//添加完成后继续执行下面的清空并返回
				
			case R.id.txt_btn_reset:
				
				// Reached directly by reset and by OK after a successful insert; both validation
				// failures break out earlier, so the user stays on the form to fix the input.
				etAreaAdd.setText("");
				BackToParentActivity();
				
				break;
				
			case R.id.iv_num_head_sms_icon: 
			case R.id.tv_num_head_sms:
				
				// The icon and its label share this toggle, so tapping either one flips the state.
				if(addSmsFlag == 1){
					ivAddSms.setImageResource(R.drawable.check_on);
					addSmsFlag = 2;
				}else{
					ivAddSms.setImageResource(R.drawable.check_off);
					addSmsFlag = 1;
				}
				break;
				
			case R.id.iv_num_head_call_icon: 
			case R.id.tv_num_head_call:
				
				if(addCallFlag == 1){
					ivAddCall.setImageResource(R.drawable.check_on);
					addCallFlag = 2;
				}else{
					ivAddCall.setImageResource(R.drawable.check_off);
					addCallFlag = 1;
				}
				
				break;

			default:
				break;
			}
		}
	};
	
	
	//返回上一级activity
	private void BackToParentActivity()
	{
		// Returns by starting SKBlockPersonalSettingActivity explicitly with a slide animation,
		// then unregisters and finishes, pairing with the registration in onCreate.
		Intent intent = new Intent();
		
		intent.setClass(SKBlockPersonalNumHeadAddActivity.this,SKBlockPersonalSettingActivity.class);
		startActivity(intent);
		
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(this);
		finish();
	}


	
	
}
