/*
 * Shows the advanced blocking settings as three grids (blocked area codes, special numbers and
 * blocked number prefixes), each filled from its own database cursor. onCreate sizes the rows,
 * loads the three lists and only then wires the listeners. A tap stores the tapped row's id and
 * which grid it came from in shared fields, then opens a two-item dialog. The dialog's choice goes
 * to ButtonOnOperation, which deletes one row or the whole list for the stored grid, reloads that
 * list and sets a new adapter on the grid.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelperBlock;

import java.util.ArrayList;

/**
 * 拦截高级设置，功能区、特殊号码区、区号列表
 */
public class SKBlockPersonalSeniorShowActivity extends Activity implements View.OnClickListener{
	/**拦截的区号列表**/
	private GridView gvArea;
	/**特殊号码**/
	private GridView gvSpec;
	/**拦截的号段**/
	private GridView gvNumHead;
	
	/**
	 * Recreated before each single-row operation; the delete-all path reuses whichever instance is
	 * current.
	 */
	private SKDBHelperBlock helperBlock;
	
	/**
	 * Held for the activity's lifetime so a single delete can requery them and rebuild the grid
	 * lists from the same cursors.
	 */
	private Cursor areaCursor;
	private Cursor specCursor;
	private Cursor numHeadCursor;
	
	/**
	 * Database id of the row last tapped in each grid, read by ButtonOnOperation and reset to 0
	 * after every operation.
	 */
	private int gvAreaId;
	private int gvSpecId;
	private int gvNumHeadId;
	/**
	 * Which grid the last tap came from: 1 area codes, 2 special numbers, 3 number prefixes;
	 * ButtonOnOperation branches on it.
	 */
	private int index;
	private ArrayList<SeniorBean> listData_area = new ArrayList<SeniorBean>();
	private ArrayList<SeniorBean> listData_spec = new ArrayList<SeniorBean>();
	private ArrayList<SeniorBean> listData_numHead = new ArrayList<SeniorBean>();
	
	private GridViewAdapter areaAdapter;
	private GridViewAdapter specAdapter;
	private GridViewAdapter numHeadAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_personal_senior_show_gridview);
		
		initView();
		initData();
		initListen();
        SKUtility.AddGlobalActivity(this);
	}
	
	private void initView(){
		RelativeLayout fl = (RelativeLayout)findViewById(R.id.block_setting_top);
		gvArea = (GridView) findViewById(R.id.gv_area);
		gvSpec = (GridView) findViewById(R.id.gv_spec);
		gvNumHead = (GridView) findViewById(R.id.gv_num_head);
		
		// The height left under the top bar, as measured at this point, is split between the rows:
		// with 1200 px left, the first and third rows get 300 px each and the middle row 400 px.
		int displayTotalHeight=fl.getHeight();
		int displayHeight=getWindowManager().getDefaultDisplay().getHeight()-displayTotalHeight;
		LinearLayout ll1 = (LinearLayout)findViewById(R.id.ll_item_1);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, displayHeight/4);
		ll1.setLayoutParams(lp);
		View ll2 = findViewById(R.id.ll_item_2);
		lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, displayHeight/3);
		ll2.setLayoutParams(lp);
		View ll3 = findViewById(R.id.ll_item_3);
		lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, displayHeight/4);
		ll3.setLayoutParams(lp);
		
	}
	
	private void initData(){
		helperBlock = new SKDBHelperBlock(this);
		areaCursor = helperBlock.SelectBlockAreaList();
		specCursor = helperBlock.SelectBlockNumberSpecList();
		numHeadCursor = helperBlock.SelectBlockNumberHeadList();
		// Lists are only read when the cursor has rows; otherwise the empty lists from the field
		// initialisers stay in place.
		if(areaCursor.getCount()>0){
			listData_area = loadData(areaCursor);
		}
		if(specCursor.getCount()>0){
			listData_spec = loadDataSpecNum(specCursor);
		}
		if(numHeadCursor.getCount()>0){
			listData_numHead = loadData(numHeadCursor);
		}
		areaAdapter = new GridViewAdapter(this, listData_area, R.layout.block_personal_show_senior_item);
		specAdapter = new GridViewAdapter(this, listData_spec, R.layout.block_personal_show_senior_item);
		numHeadAdapter = new GridViewAdapter(this, listData_numHead, R.layout.block_personal_show_senior_item);
		// A grid gets its adapter only when its list has entries, so an empty grid has no items to
		// tap.
		if(listData_area.size() != 0){
			gvArea.setAdapter(areaAdapter);
		}
		if(listData_spec.size() != 0){
			gvSpec.setAdapter(specAdapter);
		}
		if(listData_numHead.size() != 0){
			gvNumHead.setAdapter(numHeadAdapter);
		}
	}
	
	
	private void initListen(){
		findViewById(R.id.btn_back).setOnClickListener(this);
		gvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id and grid tag are stored before the dialog opens because the dialog
				// callback receives neither.
				gvAreaId = listData_area.get(position).id;
				index = 1;
				OpenDialogBlockListOperate();
				// Re-binds the tapped cell from the adapter; the returned view is not used.
				areaAdapter.getView(position, view, parent);
			}
		});
		gvSpec.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gvSpecId = listData_spec.get(position).id;
				index = 2;
				OpenDialogBlockListOperate();
				specAdapter.getView(position, view, parent);
			}
		});
		gvNumHead.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gvNumHeadId = listData_numHead.get(position).id;
				index = 3;
				OpenDialogBlockListOperate();
				numHeadAdapter.getView(position, view, parent);
			}
		});
	}
	
	/**
	 * The parameter index is the dialog action (2 deletes one row, 3 deletes all) and shadows the
	 * field this.index, which picks the grid.
	 */
	private void ButtonOnOperation(int index){
		if(index == 2){
			if(this.index == 1){
				helperBlock = new SKDBHelperBlock(this);
				helperBlock.DeleteBlockArea(gvAreaId);
				// Requery refreshes the cursor so loadData sees the table after the delete; a new
				// adapter is set because the old one still holds the previous list.
				areaCursor.requery();
				gvArea.invalidateViews();
				listData_area = loadData(areaCursor);
				areaAdapter = new GridViewAdapter(this, listData_area, R.layout.block_personal_show_senior_item);
				gvArea.setAdapter(areaAdapter);
			}
			if(this.index == 2){
				helperBlock = new SKDBHelperBlock(this);
				// Special numbers are updated with 0 rather than deleted; loadDataSpecNum keeps
				// only rows whose column 1 is 1.
				helperBlock.UpdateBlockNumberSpec(gvSpecId, 0);
				specCursor.requery();
				gvSpec.invalidateViews();
				listData_spec = loadDataSpecNum(specCursor);
				specAdapter = new GridViewAdapter(this, listData_spec, R.layout.block_personal_show_senior_item);
				gvSpec.setAdapter(specAdapter);
			}
			if(this.index == 3){
				helperBlock = new SKDBHelperBlock(this);
				helperBlock.DeleteBlockNumberHead(gvNumHeadId);
				numHeadCursor.requery();
				gvNumHead.invalidateViews();
				listData_numHead = loadData(numHeadCursor);
				numHeadAdapter = new GridViewAdapter(this, listData_numHead, R.layout.block_personal_show_senior_item);
				gvNumHead.setAdapter(numHeadAdapter);
			}
		}else if(index == 3){
			if(this.index == 1){
				SeniorBean task;
				// Deletes every id currently shown in the grid, one call per row.
				for(int i=0;i<listData_area.size();i++){
					task = listData_area.get(i);
					helperBlock.DeleteBlockArea(task.id);
				}
				// The cursor is not requeried here, so loadData continues from wherever the
				// previous read left it instead of from the first row.
				listData_area = loadData(areaCursor);
				areaAdapter = new GridViewAdapter(this, listData_area, R.layout.block_personal_show_senior_item);
				gvArea.setAdapter(areaAdapter);
			}
			if(this.index == 2){
				SeniorBean task;
				for(int i=0;i<listData_spec.size();i++){
					task = listData_spec.get(i);
					// Unlike the single-row case, delete all removes special numbers with
					// DeleteBlockNumberSpec.
					helperBlock.DeleteBlockNumberSpec(task.id);
				}
				listData_spec = loadDataSpecNum(specCursor);
				specAdapter = new GridViewAdapter(this, listData_spec, R.layout.block_personal_show_senior_item);
				gvSpec.setAdapter(specAdapter);
			}
			if(this.index == 3){
				SeniorBean task;
				for(int i=0;i<listData_numHead.size();i++){
					task = listData_numHead.get(i);
					helperBlock.DeleteBlockNumberHead(task.id);
				}
				listData_numHead = loadData(numHeadCursor);
				numHeadAdapter = new GridViewAdapter(this, listData_numHead, R.layout.block_personal_show_senior_item);
				gvNumHead.setAdapter(numHeadAdapter);
			}
		}
		gvAreaId = 0;
		gvNumHeadId = 0;
		gvSpecId = 0;
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
            SKUtility.RemoveGlobalActivity(this);
			break;

		default:
			break;
		}

	}
	
	/**
	 * Walks the cursor from its current position to the end, keeping only rows whose column 1
	 * equals 1; column 0 gives the id and column 3 the label. An empty cursor yields an empty
	 * list.
	 */
	private ArrayList<SeniorBean> loadData(Cursor c){
		ArrayList<SeniorBean> list = new ArrayList<SeniorBean>();
		while(c.moveToNext()){
			if(c.getInt(1) == 1){
				SeniorBean b = new SeniorBean();
				b.id = c.getInt(0);
				b.text = c.getString(3);
				list.add(b);
			}
		}
		return list;
	}
	
	/**
	 * Same filter as loadData, but special-number rows take the number from column 4 and the label
	 * from column 5.
	 */
	private ArrayList<SeniorBean> loadDataSpecNum(Cursor c){
		ArrayList<SeniorBean> list = new ArrayList<SeniorBean>();
		while(c.moveToNext()){
			if(c.getInt(1) == 1){
				SeniorBean b = new SeniorBean();
				b.id = c.getInt(0);
				b.number = c.getString(4);
				b.text = c.getString(5);
				list.add(b);
			}
		}
		return list;
	}
	
	/**
	 * One grid cell; number stays null for area and prefix entries, which hides its TextView.
	 */
	class SeniorBean{
		int id;
		String number;
		String text;
	}
	
	class GridViewAdapter extends BaseAdapter{
		/**
		 * Replaced by the constructor argument; the adapter holds the caller's list object itself.
		 */
		ArrayList<SeniorBean> list = new ArrayList<SeniorBean>();
		LayoutInflater inflater;
		int resId;//区分布局文件 
		
		public GridViewAdapter(Context context, ArrayList<SeniorBean> list, int resId){
			inflater = LayoutInflater.from(context);
			this.list = list;
			this.resId = resId;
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
			// Uses the bean's hashCode, which SeniorBean does not override, so ids are
			// identity-based rather than database ids.
			return list.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = inflater.inflate(resId, null);
			}
			SeniorBean bean = list.get(position);
			TextView number = (TextView) convertView.findViewById(R.id.tv_num);
			TextView text = (TextView) convertView.findViewById(R.id.tv_name);
			// A null field hides its TextView with GONE; a non-null field is written into it.
			if(bean.number == null){
				number.setVisibility(View.GONE);
			}else{
				number.setText(bean.number);
			}
			if(bean.text == null){
				text.setVisibility(View.GONE);
			}else{
				text.setText(bean.text);
			}
			return convertView;
		}
		
	}
	
	private void OpenDialogBlockListOperate() {
		// Item 0 (delete this record) maps to action 2 and item 1 (delete all) to action 3 of
		// ButtonOnOperation.
		String[] arrayFruit = new String[] { "删除此记录", "全部删除" };

		new AlertDialog.Builder(this).setTitle("您想要...").setIcon(
				R.drawable.alertlogo).setItems(arrayFruit,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(which == 0){
							ButtonOnOperation(2);
						}else if(which == 1){
							ButtonOnOperation(3);
						}
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
