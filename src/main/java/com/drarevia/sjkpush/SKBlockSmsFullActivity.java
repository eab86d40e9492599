/*
 * Shows one blocked SMS, identified by the "rec_id" extra, from SKDBHelper. Button1 restores it by
 * inserting it into the system SMS provider and then deletes it from the blocked list. Button2
 * only deletes it. Both set RESULT_OK with the original intent. Column 3 of the blocked-SMS row is
 * the sender number and column 4 the body.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

public class SKBlockSmsFullActivity extends Activity implements View.OnClickListener {

	private SKDBHelper mDataBase;
	private TextView bodyText;
	private ImageButton btnBack;
	private Button btnShare, btn1, btn2;
	private ImageView image_view_1, image_view_2;
	private LinearLayout linear_item_1, linear_item_2;
	private int mRecordId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_sms_full_activity);

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnShare = (Button) findViewById(R.id.btn_add);
		btn1 = (Button) findViewById(R.id.Button1);
		btn2 = (Button) findViewById(R.id.Button2);
		bodyText = (TextView) findViewById(R.id.textView2);// 内容

		btnShare.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);

		SKUtility.AddGlobalActivity(this);

		// getExtras() must return a bundle or this throws; a missing "rec_id" key yields 0.
		mRecordId = getIntent().getExtras().getInt("rec_id");
		mDataBase = new SKDBHelper(this);
		Cursor mCursor = mDataBase.SelectBlockedListSmsById(mRecordId);
		// With no matching row the body view keeps its layout text.
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			String textSms = mCursor.getString(4);//短信内容
			bodyText.setText(textSms);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 按下键盘上返回按钮
			SKUtility.RemoveGlobalActivity(SKBlockSmsFullActivity.this);
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		ContentValues values;
		switch (v.getId()) {
		case R.id.btn_back:
			SKUtility.RemoveGlobalActivity(SKBlockSmsFullActivity.this);
			finish();
			break;
		case R.id.Button1:
			// Looks the row up again by id instead of keeping the onCreate cursor.
			Cursor mCursor = mDataBase.SelectBlockedListSmsById(mRecordId);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				String number = mCursor.getString(3);
				String body = mCursor.getString(4);
				// 创建数据项
				values = new ContentValues();
				values.put("address", number);// 电话号码
				// The date is the current time in milliseconds as a string, so the restored
				// message carries the restore time, not its arrival time. read=1 marks it read,
				// and type 1 is the inbox type in the Android SMS provider.
				values.put("date", System.currentTimeMillis() + "");// 时间
				values.put("read", 1);
				values.put("status", -1);
				values.put("type", 1);
				values.put("body", body);// 内容
				// 插入数据
				getContentResolver().insert(Uri.parse("content://sms"), values);
				// 从数据库中删除已读取的短信
				mDataBase.DeleteBlockedListSms(mRecordId);
			}
			// Reached even when no row matched, in which case nothing was inserted or deleted but
			// RESULT_OK is still returned.
			SKUtility.RemoveGlobalActivity(SKBlockSmsFullActivity.this);
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.Button2:
			// 从数据库中删除已读取的短信
			mDataBase.DeleteBlockedListSms(mRecordId);
			SKUtility.RemoveGlobalActivity(SKBlockSmsFullActivity.this);
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.btn_add:
			// This button only closes the screen, without setting a result.
			SKUtility.RemoveGlobalActivity(SKBlockSmsFullActivity.this);
			finish();		
			break;
		default:
			break;
		}
	}
}
