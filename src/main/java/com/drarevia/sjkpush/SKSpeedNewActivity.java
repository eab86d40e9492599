/*
 * Opens each speed screen from one hub and returns to MainActivity's speed tab. Every entry goes
 * through OpenScreen, which plays a slide-left animation and, when the hub stands alone, removes
 * its SKUtility entry and finishes it; inside MainActivity it stays. The back button and the back
 * key both lead to BackToParentActivity, except the key in tab mode.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.beltara.sjkpush.SKUtility;

/**
 * Speed hub. Its entries open the process, boot-item and cache tabs of SKSpeedTabActivity and the
 * timed-clean, reminder and speed settings screens. It runs as MainActivity's tab 0 (extra
 * "INTEX") or as a screen of its own.
 */
public class SKSpeedNewActivity extends Activity implements View.OnClickListener {

	/**
	 * True inside MainActivity. A tab has no back button, and opening an entry does not finish it,
	 * since finishing a tab would close MainActivity.
	 */
	private boolean isTab = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speed_new_activity);

		// A missing INTEX extra reads as 0, so a plain start counts as a screen of its own.
		isTab = getIntent().getIntExtra("INTEX", 0) != 0;

		View btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		// Hidden but still laid out, so the header keeps its shape.
		if (isTab) {
			btnBack.setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.speed_main_1).setOnClickListener(this);
		findViewById(R.id.speed_main_2).setOnClickListener(this);
		findViewById(R.id.speed_main_3).setOnClickListener(this);
		findViewById(R.id.speed_main_4).setOnClickListener(this);
		findViewById(R.id.speed_main_5).setOnClickListener(this);

		SKUtility.AddGlobalActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In tab mode the key is passed on to the default handling instead.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isTab) {
			BackToParentActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			BackToParentActivity();
			break;
		case R.id.speed_main_1:	// 进程清理
			OpenSpeedTab(0);
			break;
		case R.id.speed_main_2:	// 开机启动项
			OpenSpeedTab(1);
			break;
		case R.id.speed_main_3:	// 缓存清理
			OpenSpeedTab(2);
			break;
		case R.id.speed_main_4:	// 定时清理
			OpenScreen(new Intent(this, SKSpeedCleanSettingActivity.class));
			break;
		case R.id.speed_main_5:	// 加速提醒
			OpenScreen(new Intent(this, SKSpeedRemindActivity.class));
			break;
		case R.id.btn_share:	// 加速设置
			OpenScreen(new Intent(this, SKSpeedSettingActivity.class));
			break;
		}
	}

	/**
	 * SKSpeedTabActivity reads "tab_index" from its extras bundle: 0 process, 1 boot items, 2 cache.
	 */
	private void OpenSpeedTab(int index) {
		Intent intent = new Intent(this, SKSpeedTabActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("tab_index", index);
		intent.putExtras(bundle);
		OpenScreen(intent);
	}

	/**
	 * The speed screens come back through MainActivity tab 0 or a new hub, so a hub of its own is
	 * replaced rather than kept below them.
	 */
	private void OpenScreen(Intent intent) {
		startActivity(intent);
		// Must follow startActivity to apply to that change of screen.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		if (!isTab) {
			SKUtility.RemoveGlobalActivity(this);
			finish();
		}
	}

	//回退至主页面加速标签
	private void BackToParentActivity() {
		Intent intent = new Intent();
		intent.setClass(SKSpeedNewActivity.this, MainActivity.class);
		// 0 matches the tab this hub occupies inside MainActivity.
		intent.putExtra("tab_index", 0);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		// The entry is removed before finish, as on every other way this hub closes itself.
		SKUtility.RemoveGlobalActivity(this);
		finish();
	}
}
