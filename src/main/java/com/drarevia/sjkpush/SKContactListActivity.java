/*
 * Lets the user tick entries from the device contacts or call log and save them to the black or
 * white block list through SKDBHelperBlock. onCreate reads the back_type extra, loads the matching
 * list and binds it to an AlphabetListView. Row taps and the select-all button flip each entry's
 * checked flag, and the SMS and call toggles set smsF and callF. The add button copies checked
 * entries into the static SKUtility.global_contactlist and calls BackToParentActivity. That method
 * writes the entries, clears the shared list and leaves for a screen also chosen by back_type; the
 * back key takes the same exit without refilling the list.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.beltara.sjkpush.SKContactInfo;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelperBlock;

import java.util.ArrayList;
import java.util.List;

public class SKContactListActivity extends Activity implements View.OnClickListener {
	private LinearLayout linear_bg;
	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;
	private LinearLayout linear_item_3;
	private ImageButton btnBack;
	private Button btnAdd;
	private AlphabetListView mListView;
	private SKDBHelperBlock mDataBase;
	private SKContactListAdapter adapter;
	private List<SKContactInfo> list;	
	private int mRecordId;
	private EditText mEditTextPhoneNum;
	private ImageView sms;
	private ImageView call;
	private Cursor mDataCursor = null;
	/**
	 * Chooses both which list onCreate loads and which branch BackToParentActivity runs.
	 */
	private int back_type = 0;
	/**
	 * 0 means the next select-all press checks every row, and 1 means it unchecks them all.
	 */
	private int selflag = 0;
	private ImageView imgSel; 
	/**
	 * Each toggle is 1 when off and 2 when on. BackToParentActivity maps call-only (callF 2) to
	 * mode 1, SMS-only (smsF 2) to mode 2 and both to mode 0, and writes nothing when both are 1.
	 */
	private int smsF=1;
	private int callF=1;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list_activity);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnAdd = (Button) findViewById(R.id.btn_add);
		linear_bg = (LinearLayout) findViewById(R.id.LinearShowBackground);
		linear_item_3=(LinearLayout)findViewById(R.id.taskbtn_3);
		imgSel=(ImageView)findViewById(R.id.task_selall);
		call=(ImageView)findViewById(R.id.iv_contact_call_icon);
		sms=(ImageView)findViewById(R.id.iv_contact_sms_icon);
		findViewById(R.id.tv_contact_call).setOnClickListener(this);
		findViewById(R.id.tv_contact_sms).setOnClickListener(this);
		call.setOnClickListener(this);
		sms.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		linear_item_3.setOnClickListener(this);
		
		mListView = (AlphabetListView)findViewById(R.id.ListViewBlockList);
		mListView.getListView().setCacheColorHint(0);
		mDataBase = new SKDBHelperBlock(this);
		Bundle bundle = getIntent().getExtras();
		// getInt returns 0 when the key is absent, so such a launch loads contacts and exits to
		// the main menu.
		back_type=(bundle.getInt("back_type"));

		// Values below 10 load contacts and values from 10 to 19 load the call log; the exit
		// branches follow the same split, as in 1 against 11 or 5 against 15.
		if(back_type<10){
		list = SKUtility.GetAllContactList(this);}
		else if(back_type<20){
			list = SKUtility.GetAllCalllogList(this);
		}
		// The adapter is created only for a non-empty list; otherwise the background panel is
		// shown and adapter stays null.
		if (list.size()>0) {
			adapter = new SKContactListAdapter(list,this);
			// alphabetListent lets the index bar map a letter to the first row whose sort key
			// starts with it.
			mListView.setAdapter(adapter, alphabetListent);
			linear_bg.setVisibility(View.GONE);
		} else {
			linear_bg.setVisibility(View.VISIBLE);
		}
		
		// Toggles the tapped entry's checked flag in place, so onClick later sees the choice when
		// it collects entries with checked == 1.
		mListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SKContactInfo task = list.get(position);
				if (task.checked == 0) {
					task.checked = 1;
				} else {
					task.checked = 0;
				}
				// Passing the tapped row as convertView rebinds only that row's check icon,
				// without notifying the adapter.
				adapter.getView(position, view, parent);
				}
			});
		mListView.getListView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Registers this screen with SKUtility; only BackToParentActivity removes it again.
		SKUtility.AddGlobalActivity(this);
	}
	
	/**
	 * Writes the entries in SKUtility.global_contactlist according to back_type and the smsF/callF
	 * mode, then clears that list for the writing branches and leaves the screen. onClick must
	 * fill the shared list before calling this; the back key calls it with whatever the list
	 * already holds.
	 */
	private void BackToParentActivity() {
		SKUtility.RemoveGlobalActivity(this);

		if(back_type==0){
			Intent intent = new Intent();
			intent.setClass(this, SKMainMenuShareActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			this.finish();
		}
		else if(back_type==1){
			// For back_type 1, each selected number is added to or updated in the black list.
			if (SKUtility.global_contactlist != null) {
				if (SKUtility.global_contactlist.size()>0)
				{
					for (int i = 0; i < SKUtility.global_contactlist.size(); i++) {
						 SKContactInfo info = SKUtility.global_contactlist.get(i);
						 // A result of 0 means the number is not stored yet; any other result is
						 // passed back to UpdateBlockBlack as the record to change.
						 if(mDataBase.IsExistBlockBlackNumber(info.contactNumber)==0)
						 {
							int repeat = 0;
			                // Scans only earlier entries in this batch, so a number that appears
			                // twice is inserted at most once by this branch.
			                for (int j = 0; j < i; j++) {
			                    if (SKUtility.global_contactlist.get(j).contactNumber.equals(info.contactNumber)) {
			                        repeat = 1;
			                        break;
			                    }
			                }
			                if (repeat == 0) {
			                	// For example, with only the SMS toggle on, smsF is 2 and callF is
			                	// 1, so the number is inserted with mode 2; with both on it is
			                	// inserted with mode 0.
			                	if(smsF==1&&callF==2){
			                		 mDataBase.InsertBlockBlack(info.contactNumber,1);
			                	}
								if(smsF==2&&callF==1){
									mDataBase.InsertBlockBlack(info.contactNumber,2);
		                	    }
								if(smsF==2&&callF==2){
									mDataBase.InsertBlockBlack(info.contactNumber,0);
		                	    }
			                }
						 }
						 else
						 {
							// An existing record keeps its place and only its mode is rewritten,
							// using the same mapping as the insert.
							if(smsF==1&&callF==2){
								mDataBase.UpdateBlockBlack(mDataBase.IsExistBlockBlackNumber(info.contactNumber),1);
				        	}
							if(smsF==2&&callF==1){
								mDataBase.UpdateBlockBlack(mDataBase.IsExistBlockBlackNumber(info.contactNumber),2);
		            	    }
							if(smsF==2&&callF==2){
								mDataBase.UpdateBlockBlack(mDataBase.IsExistBlockBlackNumber(info.contactNumber),0);
		            	    }
						 }
					}
				}
			}
			// Emptying the shared list stops these entries from being written again on a later
			// exit.
			if (SKUtility.global_contactlist != null) {
				SKUtility.global_contactlist.clear();
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// tab_index 2 tells SKBlockCallTabActivity which tab to open.
			bundle.putInt("tab_index", 2);
			intent.putExtras(bundle);
			intent.setClass(this, SKBlockCallTabActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			this.finish();
		}else if(back_type==5){
			// Same steps as back_type 1 but against the white list. It ends by returning result
			// code 1 to the caller instead of starting a new screen.
			if (SKUtility.global_contactlist != null) {
				if (SKUtility.global_contactlist.size()>0)
				{
					for (int i = 0; i < SKUtility.global_contactlist.size(); i++) {
						 SKContactInfo info = SKUtility.global_contactlist.get(i);
						 if(mDataBase.IsExistBlockWhiteNumber(info.contactNumber)==0)
						 {
							int repeat = 0;
			                for (int j = 0; j < i; j++) {
			                    if (SKUtility.global_contactlist.get(j).contactNumber.equals(info.contactNumber)) {
			                        repeat = 1;
			                        break;
			                    }
			                }
			                if (repeat == 0) {
			                	if(smsF==1&&callF==2){
			                		 mDataBase.InsertBlockWhite(info.contactNumber,1);
			                	}
								if(smsF==2&&callF==1){
									mDataBase.InsertBlockWhite(info.contactNumber,2);
		                	    }
								if(smsF==2&&callF==2){
									mDataBase.InsertBlockWhite(info.contactNumber,0);
		                	    }
			                }
						 }
						 else
						 {
							if(smsF==1&&callF==2){
								mDataBase.UpdateBlockWhite(mDataBase.IsExistBlockWhiteNumber(info.contactNumber),1);
				        	}
							if(smsF==2&&callF==1){
								mDataBase.UpdateBlockWhite(mDataBase.IsExistBlockWhiteNumber(info.contactNumber),2);
		            	    }
							if(smsF==2&&callF==2){
								mDataBase.UpdateBlockWhite(mDataBase.IsExistBlockWhiteNumber(info.contactNumber),0);
		            	    }
						 }
					}
				}
			}
			if (SKUtility.global_contactlist != null) {
				SKUtility.global_contactlist.clear();
			}
			setResult(1, getIntent());
			finish();
		}else if(back_type==2){
			// Writes to the black list exactly like back_type 1, but then opens
			// SKBlockWhiteListActivity.
			if (SKUtility.global_contactlist != null) {
				if (SKUtility.global_contactlist.size()>0)
				{
					for (int i = 0; i < SKUtility.global_contactlist.size(); i++) {
						 SKContactInfo info = SKUtility.global_contactlist.get(i);
						 if(mDataBase.IsExistBlockBlackNumber(info.contactNumber)==0)
						 {
							int repeat = 0;
			                for (int j = 0; j < i; j++) {
			                    if (SKUtility.global_contactlist.get(j).contactNumber.equals(info.contactNumber)) {
			                        repeat = 1;
			                        break;
			                    }
			                }
			                if (repeat == 0) {
			                	if(smsF==1&&callF==2){
			                		 mDataBase.InsertBlockBlack(info.contactNumber,1);
			                	}
								if(smsF==2&&callF==1){
									mDataBase.InsertBlockBlack(info.contactNumber,2);
		                	    }
								if(smsF==2&&callF==2){
									mDataBase.InsertBlockBlack(info.contactNumber,0);
		                	    }
			                }
						 }
						 else
						 {
							if(smsF==1&&callF==2){
								mDataBase.UpdateBlockBlack(mDataBase.IsExistBlockBlackNumber(info.contactNumber),1);
				        	}
							if(smsF==2&&callF==1){
								mDataBase.UpdateBlockBlack(mDataBase.IsExistBlockBlackNumber(info.contactNumber),2);
		            	    }
							if(smsF==2&&callF==2){
								mDataBase.UpdateBlockBlack(mDataBase.IsExistBlockBlackNumber(info.contactNumber),0);
		            	    }
						 }
					}
				}
			}
			if (SKUtility.global_contactlist != null) {
				SKUtility.global_contactlist.clear();
			}
			Intent intent = new Intent();
			intent.setClass(this, SKBlockWhiteListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			this.finish();
		}
		else if(back_type==3)
		{
			// back_type 3 and 4 write nothing and do not clear SKUtility.global_contactlist, so
			// the selection stays there when this screen returns RESULT_OK.
			setResult(RESULT_OK, getIntent());
			finish();
		}
		else if(back_type==4)
		{
			setResult(RESULT_OK, getIntent());
			finish();
		}
		else if(back_type==11){
			// Call-log variant of back_type 1: contactName, not contactNumber, is the lookup key,
			// the duplicate test and the stored value.
			if (SKUtility.global_contactlist != null) {
				if (SKUtility.global_contactlist.size()>0)
				{
					for (int i = 0; i < SKUtility.global_contactlist.size(); i++) {
						 SKContactInfo info = SKUtility.global_contactlist.get(i);
						 if(mDataBase.IsExistBlockBlackNumber(info.contactName)==0)
						 {
							int repeat = 0;
			                for (int j = 0; j < i; j++) {
			                    if (SKUtility.global_contactlist.get(j).contactName.equals(info.contactName)) {
			                        repeat = 1;
			                        break;
			                    }
			                }
			                if (repeat == 0) {
			                	if(smsF==1&&callF==2){
			                		 mDataBase.InsertBlockBlack(info.contactName,1);
			                	}
								if(smsF==2&&callF==1){
									mDataBase.InsertBlockBlack(info.contactName,2);
		                	    }
								if(smsF==2&&callF==2){
									mDataBase.InsertBlockBlack(info.contactName,0);
		                	    }
			                }
						 }
						 else
						 {
							if(smsF==1&&callF==2){
								mDataBase.UpdateBlockBlack(mDataBase.IsExistBlockBlackNumber(info.contactName),1);
				        	}
							if(smsF==2&&callF==1){
								mDataBase.UpdateBlockBlack(mDataBase.IsExistBlockBlackNumber(info.contactName),2);
		            	    }
							if(smsF==2&&callF==2){
								mDataBase.UpdateBlockBlack(mDataBase.IsExistBlockBlackNumber(info.contactName),0);
		            	    }
						 }
					}
				}
			}
			if (SKUtility.global_contactlist != null) {
				SKUtility.global_contactlist.clear();
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("tab_index", 2);
			intent.putExtras(bundle);
			intent.setClass(this, SKBlockCallTabActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			this.finish();
		}
		else if(back_type==15){
			// Call-log variant of back_type 5: the white list is keyed by contactName, and result
			// code 1 is returned.
			if (SKUtility.global_contactlist != null) {
				if (SKUtility.global_contactlist.size()>0)
				{
					for (int i = 0; i < SKUtility.global_contactlist.size(); i++) {
						 SKContactInfo info = SKUtility.global_contactlist.get(i);
						 if(mDataBase.IsExistBlockWhiteNumber(info.contactName)==0)
						 {
							int repeat = 0;
			                for (int j = 0; j < i; j++) {
			                    if (SKUtility.global_contactlist.get(j).contactName.equals(info.contactName)) {
			                        repeat = 1;
			                        break;
			                    }
			                }
			                if (repeat == 0) {
			                	if(smsF==1&&callF==2){
			                		 mDataBase.InsertBlockWhite(info.contactName,1);
			                	}
								if(smsF==2&&callF==1){
									mDataBase.InsertBlockWhite(info.contactName,2);
		                	    }
								if(smsF==2&&callF==2){
									mDataBase.InsertBlockWhite(info.contactName,0);
		                	    }
			                }
						 }
						 else
						 {
							if(smsF==1&&callF==2){
								mDataBase.UpdateBlockWhite(mDataBase.IsExistBlockWhiteNumber(info.contactName),1);
				        	}
							if(smsF==2&&callF==1){
								mDataBase.UpdateBlockWhite(mDataBase.IsExistBlockWhiteNumber(info.contactName),2);
		            	    }
							if(smsF==2&&callF==2){
								mDataBase.UpdateBlockWhite(mDataBase.IsExistBlockWhiteNumber(info.contactName),0);
		            	    }
						 }
					}
				}
			}
			if (SKUtility.global_contactlist != null) {
				SKUtility.global_contactlist.clear();
			}
			System.out.println("15===白名单");
			setResult(1, getIntent());
			finish();
		}
		else if(back_type==12){
			// Call-log variant of back_type 2, except that these entries go into the white list
			// before SKBlockWhiteListActivity opens.
			if (SKUtility.global_contactlist != null) {
				if (SKUtility.global_contactlist.size()>0)
				{
					for (int i = 0; i < SKUtility.global_contactlist.size(); i++) {
						 SKContactInfo info = SKUtility.global_contactlist.get(i);
						 if(mDataBase.IsExistBlockWhiteNumber(info.contactNumber)==0)
						 {
							int repeat = 0;
			                for (int j = 0; j < i; j++) {
			                    if (SKUtility.global_contactlist.get(j).contactNumber.equals(info.contactNumber)) {
			                        repeat = 1;
			                        break;
			                    }
			                }
			                if (repeat == 0) {
			                	if(smsF==1&&callF==2){
			                		 mDataBase.InsertBlockWhite(info.contactNumber,1);
			                	}
								if(smsF==2&&callF==1){
									mDataBase.InsertBlockWhite(info.contactNumber,2);
		                	    }
								if(smsF==2&&callF==2){
									mDataBase.InsertBlockWhite(info.contactNumber,0);
		                	    }
			                }
						 }
			                else
			                {
								if(smsF==1&&callF==2){
									mDataBase.UpdateBlockWhite(mDataBase.IsExistBlockWhiteNumber(info.contactNumber),1);
					        	}
								if(smsF==2&&callF==1){
									mDataBase.UpdateBlockWhite(mDataBase.IsExistBlockWhiteNumber(info.contactNumber),2);
			            	    }
								if(smsF==2&&callF==2){
									mDataBase.UpdateBlockWhite(mDataBase.IsExistBlockWhiteNumber(info.contactNumber),0);
			            	    }
			                }
					}
				}
			}
			if (SKUtility.global_contactlist != null) {
				SKUtility.global_contactlist.clear();
			}
			Intent intent = new Intent();
			intent.setClass(this, SKBlockWhiteListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			this.finish();
		}
		else if(back_type==13)
		{
			// Like back_type 3 and 4, these only return RESULT_OK and leave the shared selection
			// in place.
			setResult(RESULT_OK, getIntent());
			finish();
		}
		else if(back_type==14)
		{
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // The back key is consumed and routed through the same exit as the back button, so the
	    // write and navigation logic runs here too.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {  
	    	BackToParentActivity();
	        return true;  
	    } else {  
	        return super.onKeyDown(keyCode, event);  
	    }  
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			BackToParentActivity();
			break;
		case R.id.btn_add:
			// If neither toggle is on, there is no mode to store, so the user is asked to choose a
			// type and stays on this screen.
			if(smsF==1 && callF==1){
				Toast.makeText(this, "请选择类型",Toast.LENGTH_LONG).show(); 
				break;
			}
			// The shared list is created on first use and cleared, so it holds only this screen's
			// current selection.
			if (SKUtility.global_contactlist == null) {
				SKUtility.global_contactlist = new ArrayList<SKContactInfo>();
			}
			SKUtility.global_contactlist.clear();
			// Copies references to the checked entries, so later changes to their fields are also
			// visible through the shared list.
			for (int i = 0; i < list.size(); i++) {
				SKContactInfo appinfo = list.get(i);
				if (appinfo.checked == 1) {
					SKUtility.global_contactlist.add(appinfo);
				}
			}
			BackToParentActivity();
			break;
		case R.id.tv_contact_sms:
		case R.id.iv_contact_sms_icon:
			// Each press flips the SMS toggle between 1 and 2 and swaps its icon to match; the
			// call toggle below works the same way.
			if(smsF == 1){
				sms.setImageResource(R.drawable.check_on);
				smsF=2;
			}else{
				sms.setImageResource(R.drawable.check_off);
				smsF=1;
		    }
			break;
		case R.id.tv_contact_call:
		case R.id.iv_contact_call_icon:
			if(callF == 1){
				call.setImageResource(R.drawable.check_on);
				callF=2;
			}else{
				call.setImageResource(R.drawable.check_off);
				callF=1;
		    }
			break;
		case R.id.taskbtn_3:
			// Sets every entry to the state that selflag chooses, then flips selflag. For example,
			// the first press checks all rows and the second unchecks them.
			for (int i = 0; i < list.size(); i++) {
				SKContactInfo task = list.get(i);
				if (selflag == 0) {
					task.checked = 1;
				} else {
					task.checked = 0;
				}
			}
			// The new adapter is set on the inner ListView directly, without the alphabet listener
			// passed in onCreate.
			adapter = new SKContactListAdapter(list,this);
			mListView.getListView().setAdapter(adapter);
			if (selflag == 0) {
				selflag = 1;
				imgSel.setImageResource(R.drawable.check_on);
			} else {
				selflag = 0;
				imgSel.setImageResource(R.drawable.check_off);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the index of the first entry whose sort_key_alt starts with the given letter,
	 * ignoring case, or -1 when none does or the list is empty. For example, for "b" with keys
	 * "alice", "Bob", "bill" it returns 1.
	 */
	AlphabetListView.AlphabetPositionListener alphabetListent = new AlphabetListView.AlphabetPositionListener() {
        @Override
        public int getPosition(String letter) {
            if( list != null && list.size() > 0 ){
            	for(int i = 0; i < list.size(); i++) {
            		SKContactInfo nowBean = list.get(i);
            		String indexChar = null;
                    // An empty sort key leaves indexChar null, so that entry can never match.
                    if (!nowBean.sort_key_alt.equals("")){
                        indexChar = nowBean.sort_key_alt.substring(0, 1);
                    }
        			// 检测字符串数组中的元素是否与传入的相同
            		if (indexChar != null && !"".equals(indexChar)
            			&& nowBean.sort_key_alt != null &&!"".equals(nowBean.sort_key_alt)
            			&& letter.toLowerCase().equals(indexChar.toLowerCase()))
            		{
            		    return i;
        			}
        		}
        		return -1;
            }
            else
            {
            	return -1;
            }
        }
	}; 
	
}
