/*
 * Lists special-number rows from SKDBHelperBlock, filtered by an intent "type" extra, lets the
 * user tick rows, and writes the ticked rows back. onCreate runs initView, then initData, then
 * initListener: initData needs the title and list views to be found first, and the listeners need
 * the lists and adapter that initData builds. Rows become BankNumBean objects held in listData1 or
 * listData2. The adapter shares that same list, so flag changes made by the click handler show
 * when a row is redrawn. The share button saves the ticked rows; it, the back button and the back
 * key all return to SKBlockPersonalSpeNumActivity.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelperBlock;

import java.util.ArrayList;

public class SKBlockPersonalNumBankActivity extends Activity {
	
	private SKDBHelperBlock helperBlock;
	private Cursor c;
	
	private LinearLayout title_1;
	private LinearLayout title_2;
	private LinearLayout title_3;
	private ListView listView;
	private TextView title;
	
	/**
	 * Taken from the intent extra "type", and 0 when the extra is absent; 1 selects listData1, and
	 * any other value selects listData2 everywhere in this class.
	 */
	private int type;
	
	private BankNumAdapter adapter;
	private ArrayList<BankNumBean>  listData1;
	private ArrayList<BankNumBean>  listData2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_num_bank_activity);
		
		initView();
		initData();
		initListener();
		
		SKUtility.AddGlobalActivity(this);
	}
	
	
	private void initData(){
		helperBlock = new SKDBHelperBlock(this);
		listData1 = new ArrayList<BankNumBean>();
		listData2 = new ArrayList<BankNumBean>();
		
		
		//获取上ｉｎｔｅｒｔ传的ｔｙｐｅ值
		type = getIntent().getIntExtra("type", 0);
		//获取数据库内容
		c = helperBlock.SelectBlockNumberSpecList();
		
		// Cursor columns used here: 0 is the row id, 1 the tick flag, 2 the mode, 4 the number and
		// 5 the label. For example, with type 1 a row (id 7, flag 0, mode 0) is listed, while a
		// row with flag 1 is skipped, so every listed row starts unticked.
		if(type == 1){//进入银行服务电话
			//若数据库不空
			if(c.getCount()>0){
				System.out.println(c.getCount());
				// moveToNext starts from before the first row, so the loop visits each row once.
				while(c.moveToNext()){
					//当type = 0 & flag = 0时，也就是拦截模式为0并且为未选中时，存入集合。
					if(c.getInt(2) == 0 && c.getInt(1) == 0){
						BankNumBean b = new BankNumBean();
						
						b.id = c.getInt(0);
						b.number = c.getString(4);
						b.text = c.getString(5);
						b.flag = c.getInt(1);
						
						listData1.add(b);
					}
				}
			}
			System.out.println(""+type);
			title.setText("银行服务电话");
		}else{//进入运营商服务电话
			//若数据库不空
			if(c.getCount()>0){
				while(c.moveToNext()){
					//当type = 1 & flag = 0，也就是拦截模式为1的为未选中的状态。
					if(c.getInt(1) == 0 && c.getInt(2) == 1){
						BankNumBean b = new BankNumBean();
						
						b.id = c.getInt(0);
						b.number = c.getString(4);
						b.flag = c.getInt(1);
						b.text = c.getString(5);
						
						listData2.add(b);
					}
				}
			}
			title.setText("运营商服务电话");
			System.out.println(""+type);
		}
		System.out.println(listData1.size());
		System.out.println(listData2.size());
		
		// The adapter receives the same ArrayList object, not a copy, so flag toggles made in
		// onItemClick are seen by getView.
		if(type == 1){
			adapter = new BankNumAdapter(this,listData1);
		}else{
			adapter = new BankNumAdapter(this,listData2);
		}
		listView.setAdapter(adapter);
	}
	
	private void initView(){
		title = (TextView) findViewById(R.id.title_context);
		listView = (ListView) findViewById(R.id.list_view_bank_num);
	}
	
	private void initListener(){
		findViewById(R.id.btn_back).setOnClickListener(click);
		findViewById(R.id.btn_share).setOnClickListener(click);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the row position, which indexes the same list the adapter renders, so
				// the bean matches the tapped row.
				BankNumBean bean;
				if(type == 1){
					bean = listData1.get(arg2);
				}else{
					bean = listData2.get(arg2);
				}
				// Flags alternate between 0 and 1; since each listed row starts at 0, a first tap
				// ticks it and a second tap unticks it.
				if(bean.flag == 0){
					bean.flag = 1;
				}else{
					bean.flag = 0;
				}
				// Rebinds the tapped row view (arg1) in place through getView, which swaps the
				// check icon to match the new flag without refreshing the whole list.
				adapter.getView(arg2, arg1, arg0);
				
			}
		});
	}

	
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				BackToParentActivity();
				break;

			case R.id.btn_share:
				// A new helper is created here, replacing the one from initData.
				helperBlock = new SKDBHelperBlock(SKBlockPersonalNumBankActivity.this);
				if(type == 1){
					for(int i=0;i<listData1.size();i++){
						System.out.println(listData1.size());
						BankNumBean bean = listData1.get(i);
						// Only ticked beans are written, so unticked rows leave the database
						// unchanged. The third argument, 0 here and 1 in the other branch, equals
						// the mode value that branch filtered on; for the row with id 7 above, a
						// tick leads to UpdateBlockNumberSpec(7, 1, 0, 0, number).
						if(bean.flag == 1){
							//更新数据库flag的值
							helperBlock.UpdateBlockNumberSpec(bean.id, 1, 0,0, bean.number);
						}
					}
				}else{
					for(int i=0;i<listData2.size();i++){
						BankNumBean bean = listData2.get(i);
						if(bean.flag == 1){
							//更新数据库flag的值
							helperBlock.UpdateBlockNumberSpec(bean.id, 1,1, 0, bean.number);
						}
					}
				}
				BackToParentActivity();
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Returns true for every key, so no key reaches the default Activity handling; only back
		 // leads to navigation.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {  
			 BackToParentActivity();
	     }	  
		 return true;
	}

	
	private void BackToParentActivity()
	{
		// Returns by starting SKBlockPersonalSpeNumActivity explicitly rather than relying on the
		// back stack, then finishes; RemoveGlobalActivity pairs with the AddGlobalActivity call in
		// onCreate.
		Intent intent = new Intent();
		
		intent.setClass(SKBlockPersonalNumBankActivity.this, SKBlockPersonalSpeNumActivity.class);
		SKBlockPersonalNumBankActivity.this.startActivity(intent);
		//整体的出入效果
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(this);
		finish();
	}

	
	/**
	 * Adapter over a single BankNumBean list; each row shows a number, a label and a check icon.
	 */
	class BankNumAdapter extends BaseAdapter{
		private ArrayList<BankNumBean> list = new ArrayList<BankNumBean>();
		private LayoutInflater inflater;
		
		public BankNumAdapter(Context context,ArrayList<BankNumBean> list){
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the database row id from column 0, not the position.
			return list.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when one is passed in; new rows are inflated with no
			// parent.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.block_num_bank_item, null);
			}
			
			BankNumBean bean = list.get(position);
			
			TextView num = (TextView) convertView.findViewById(R.id.num);
			TextView text = (TextView) convertView.findViewById(R.id.text);
			ImageView img = (ImageView) convertView.findViewById(R.id.imageView);
			
			// Concatenating with "" turns a null column value into the text "null" instead of
			// throwing.
			num.setText(bean.number+"");
			text.setText(bean.text+"");
			
			// Flag 1 shows the ticked icon, and any other value shows the unticked one.
			if(bean.flag == 1){
				img.setImageResource(R.drawable.check_on);
			}else{
				img.setImageResource(R.drawable.check_off);
			}
			return convertView;
		}
		
	} 
	
	
	/**
	 * One listed row: id from column 0, flag as the 0/1 tick state, number from column 4 and text
	 * from column 5.
	 */
	class BankNumBean{
		public int id;
		public int flag;
		public String number;
		public String text;
	}
	
}
