/*
 * Lets the user pick provinces in a multi-choice dialog and choose SMS blocking, call blocking or
 * both, then writes one area-block row per picked province through SKDBHelperBlock. Tapping the
 * text field opens showList, whose checkboxes read and write the static SKUtility2.itemChoose
 * array by index into items. The OK handler walks that same array, so the two must line up, and
 * the ticks stay set between visits to this screen. addSmsFlag and addCallFlag decide the mode
 * value stored for each province. Each exit path goes through BackToParentActivity, which reopens
 * the settings screen and finishes this one.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelperBlock;

/**
 * @see 按地区拦截添加
 */

public class SKBlockPersonalAreaAddActivity extends Activity {

	private int addAreaFlag = 0;
	/**
	 * These two flags are 1 when unticked and 2 when ticked. The icon handler flips them, and the
	 * OK handler turns the pair into the stored mode.
	 */
	private int addSmsFlag = 1;
	private int addCallFlag = 1;
	/**
	 * Lets the touch listener open the area dialog only once. It is set back to true whenever the
	 * dialog closes.
	 */
	private boolean flag = true;
	private EditText etAreaAdd;
	private ImageView ivAddSms;
	private ImageView ivAddCall;
	private Button add;
	private Button cancel;
	private ImageButton back;
	private SKDBHelperBlock helperBlock;
	private Cursor areaDb;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_personal_area_activity);
		
		//传递-地区
		helperBlock = new SKDBHelperBlock(this);
		areaDb = helperBlock.SelectBlockAreaList();
		
		//初始化按钮
		initView();
		
		//初始化点击事件
		initListener();
		
		SKUtility.AddGlobalActivity(this);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		//显示地区信息
		etAreaAdd = (EditText)findViewById(R.id.et_area_add);
		
		//显示短信和来电图标
		ivAddSms = (ImageView)findViewById(R.id.iv_area_sms_icon);
		ivAddCall = (ImageView)findViewById(R.id.iv_area_call_icon);
		
		//增加和取消
		add = (Button)findViewById(R.id.txt_btn_ok);
		cancel = (Button)findViewById(R.id.txt_btn_reset);
		
		
		//限制软键盘不会输入数据
		etAreaAdd.setOnTouchListener(new View.OnTouchListener() {
			// Setting the input type to TYPE_NULL while the touch is forwarded lets the field move
			// its cursor without raising the soft keyboard. The old type is restored straight
			// after, and the cursor is put at the end of the text.
			public boolean onTouch(View v, MotionEvent event) {
				int inType = etAreaAdd.getInputType();
				etAreaAdd.setInputType(InputType.TYPE_NULL);
				etAreaAdd.onTouchEvent(event);
				etAreaAdd.setInputType(inType);
				etAreaAdd.setSelection(etAreaAdd.getText().length());
				
				// onTouch runs for every event of a gesture (down, move, up). Only the first event
				// seen while flag is true opens the dialog, and the rest find it false until a
				// dialog close sets it back. Returning true consumes every event.
				if(flag) {
					showList();
				} 
				flag = false;
				return true;
			}
		});
	}
	
	/**
	 * 注册监听器
	 */
	private void initListener() {
		ivAddCall.setOnClickListener(click);
		ivAddSms.setOnClickListener(click);
		add.setOnClickListener(click);
		cancel.setOnClickListener(click);
		
		findViewById(R.id.btn_back).setOnClickListener(click);
		findViewById(R.id.tv_area_sms).setOnClickListener(click);
		findViewById(R.id.tv_area_call).setOnClickListener(click);
	}

	/**
	 *  注册监听
	 */
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_btn_ok:
				// The text only decides whether saving may go ahead. The rows that are written
				// come from SKUtility2.itemChoose, not from parsing this text.
				if (etAreaAdd.getText().toString().trim().equals("")) {
					Toast.makeText(SKBlockPersonalAreaAddActivity.this, "请选择地区", 
							Toast.LENGTH_LONG).show();
				} else {
					// Both flags still at 1 means neither box is ticked.
					if (addSmsFlag == 1 && addCallFlag ==1) {
						Toast.makeText(SKBlockPersonalAreaAddActivity.this, "请选择拦截方式", 
								Toast.LENGTH_LONG).show();
					} else {
						
						// At most one of the three branches runs, and it picks the mode passed as
						// the second argument: SMS only writes 2 (the value of addSmsFlag), call
						// only writes 1, and both write 0. For each ticked index, a non-zero id
						// from IsExistBlockAreaByArea makes the existing row be updated in place;
						// otherwise a new row is inserted, so saving the same province again adds
						// no second row.
						if (addSmsFlag == 2 && addCallFlag != 2) {
							for (int i = 0; i < SKUtility2.itemChoose.length; i++) {
								if (SKUtility2.itemChoose[i]) {

									if (helperBlock.IsExistBlockAreaByArea(items[i]) !=0) {
										helperBlock.UpdateBlockArea(helperBlock.IsExistBlockAreaByArea(items[i]), 1, addSmsFlag,
												items[i]);
									} else {
										helperBlock.InsertBlockArea(1, addSmsFlag, items[i]);
									}
								}
							}
						}

						if (addSmsFlag != 2 && addCallFlag == 2) {
							for (int i = 0; i < SKUtility2.itemChoose.length; i++) {
								if (SKUtility2.itemChoose[i]) {
									System.out.println(items[i]);
									if (helperBlock.IsExistBlockAreaByArea(items[i]) != 0) {
										helperBlock.UpdateBlockArea(helperBlock.IsExistBlockAreaByArea(items[i]), 1, 1,
												items[i]);
									} else {
										helperBlock.InsertBlockArea(1, 1, items[i]);
									}
								}
							}
						}

						if (addSmsFlag == 2 && addCallFlag == 2) {
							for (int i = 0; i < SKUtility2.itemChoose.length; i++) {
								if (SKUtility2.itemChoose[i]) {
									if (helperBlock.IsExistBlockAreaByArea(items[i]) != 0) {
										helperBlock.UpdateBlockArea(helperBlock.IsExistBlockAreaByArea(items[i]), 1, 0,
												items[i]);
									} else {
										helperBlock.InsertBlockArea(1, 0, items[i]);
									}
								}
							}
						}
						// The screen is left only after a valid save. The two toasts above keep
						// the user here to correct the choice.
						BackToParentActivity();
					}
				}
				
				break;

			case R.id.txt_btn_reset:
				// Clearing the text leaves SKUtility2.itemChoose as it is, so the old ticks show
				// again the next time the dialog opens.
				etAreaAdd.setText("");
				BackToParentActivity();
				break;
			
			case R.id.btn_back:
				flag = true;
				BackToParentActivity();
				break;
				
			// The icon and its label share one toggle, so tapping either one swaps the checkbox
			// image and flips the flag.
			case R.id.iv_area_sms_icon:
			case R.id.tv_area_sms:
				if (addSmsFlag == 1) {
					ivAddSms.setImageResource(R.drawable.check_on);
					addSmsFlag = 2;
				} else {
					ivAddSms.setImageResource(R.drawable.check_off);
					addSmsFlag = 1;
				}
				break;
				
			case R.id.iv_area_call_icon:
			case R.id.tv_area_call:
				if (addCallFlag == 1) {
					ivAddCall.setImageResource(R.drawable.check_on);
					addCallFlag = 2;
				} else {
					ivAddCall.setImageResource(R.drawable.check_off);
					addCallFlag = 1;
				}
				break;	
			
			default:
				break;
			}
		}
	};
	
	
	//集合
	private String[] items = new String[] { "北京", "上海", "天津", "重庆", "深圳", "福建", "河北", "河南", "湖南",
			"湖北", "山东", "安徽", "辽宁", "吉林", "黑龙江", "内蒙古", "广西", "广东", "江西", "贵州", "云南", "江苏", "浙江",
			"海南", "西藏", "青海", "宁夏", "山西", "陕西", "甘肃", "新疆", "香港", "澳门", "台湾"};
	
	/**
	 * The dialog's checkboxes start from SKUtility2.itemChoose, so earlier picks show as ticked.
	 * Each tap is written straight back into that array, which means closing with Cancel still
	 * keeps the ticks changed so far.
	 */
	private void showList() {
		final StringBuffer sb = new StringBuffer();
		
		android.app.AlertDialog dig = new android.app.AlertDialog.Builder(SKBlockPersonalAreaAddActivity.this)
		.setTitle("请选择省市")
		.setMultiChoiceItems(items, SKUtility2.itemChoose, new DialogInterface.OnMultiChoiceClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				SKUtility2.itemChoose[which] = isChecked;
			}
		})
		.setPositiveButton("" +"确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Joins the ticked names with ';' and drops the trailing one. For example, ticking
				// the first and third entries gives "北京;天津". With nothing ticked, sb stays empty
				// and the field keeps its old text.
				for (int i = 0; i < SKUtility2.itemChoose.length; i++) {
					if (SKUtility2.itemChoose[i]) {
						sb.append(items[i]).append(';');
					}
				}
				
				if (sb.length() != 0) {
					sb.deleteCharAt(sb.length() -1);
					etAreaAdd.setText(sb.toString());	
					sb.delete(0, sb.length()-1);
				}
				dialog.cancel();
				flag = true;
			}
		})
		.setNegativeButton("" + "取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				flag = true;
			}
		}).show();
		
		// The Back-key and dismiss listeners also reset flag, so every way of closing the dialog
		// lets the next touch open it again.
		dig.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					flag = true;
				}
				return false;
			}
		});
		
		dig.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				flag = true;
			}
		});
		
	}

	/**
	 * Back leaves for the settings screen in the same way as the on-screen back button.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == event.KEYCODE_BACK)
		{
			BackToParentActivity();
			flag = true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Starts the settings activity with a right slide, removes this activity from SKUtility's
	 * global list and finishes it, so this screen is not left on the back stack.
	 */
	private void BackToParentActivity()
	{
		Intent intent = new Intent();	
		intent.setClass(SKBlockPersonalAreaAddActivity.this, SKBlockPersonalSettingActivity.class); 
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(SKBlockPersonalAreaAddActivity.this); 
		finish();
	}

}
