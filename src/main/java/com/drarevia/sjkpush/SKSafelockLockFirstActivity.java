/*
 * First step of setting up a lock: the user picks a digit password or a pattern, then the next
 * button opens SKSafelockLockSecondActivity with that choice and the tab_index from the launching
 * intent. Until a type is tapped, the next button only shows a notice dialog; the back button and
 * back key return to MainActivity on tab 2.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;

public class SKSafelockLockFirstActivity extends Activity implements
		View.OnClickListener {
	private ImageButton back;
	private ImageView figureIcon;
	private ImageView picIcon;
	// 3: no lock type chosen yet, 2: digit password, 1: pattern
	private int figureFlag = 3;
	private int picFlag = 1;
	/**
	 * Which lock is being set up, from the tab_index extra (-1 if absent); it picks the title and
	 * is forwarded unchanged to the next step.
	 */
	private int tab_index;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safelock_lock_first_activity);
		this.back = ((ImageButton) findViewById(R.id.btn_back));
		this.figureIcon = ((ImageView) findViewById(R.id.figure_icon));
		this.picIcon = ((ImageView) findViewById(R.id.pic_icon));
		TextView title = (TextView) findViewById(R.id.safelock_lock_title);
		this.tab_index = getIntent().getIntExtra("tab_index", -1);
		this.back.setOnClickListener(this);
		findViewById(R.id.ll_figure_lock).setOnClickListener(this);
		findViewById(R.id.ll_pic_lock).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
		// Tab 0 and unknown values keep the title from the layout.
		switch (this.tab_index) {
		case 0:
			break;
		case 1:
			title.setText("收件箱加密");
			break;
		case 2:
			title.setText("联系人加密");
			break;
		case 3:
			title.setText("图库视频加密");
			break;
		case 4:
			title.setText("记事本加密");
			break;
		case 5:
			title.setText("软件加密");
			break;
		case -1:
		}
		SKUtility.AddGlobalActivity(this);
	}

	/**
	 * Back leaves for MainActivity and returns true to consume the key, so the default back
	 * handling does not also run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent switch_msg) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackToParentActivity();
		} else {
			ret = super.onKeyDown(keyCode, switch_msg);
		}
		return ret;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			BackToParentActivity();
			break;

		case R.id.btn_next:
			// The value handed on as flagLock is 1 for pattern and 0 for digits, so figureFlag 2
			// becomes 0 here.
			if (this.figureFlag == 3) {
				OpenNoticeDialogMenu("请选择密码类型", 0);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, SKSafelockLockSecondActivity.class);
				if (this.figureFlag == 1) {
					intent.putExtra("flagLock", 1);
					intent.putExtra("tab_index", this.tab_index);
					startActivity(intent);
					overridePendingTransition(
							com.drarevia.sjkpush.R.anim.push_left_in,
							com.drarevia.sjkpush.R.anim.push_left_out);
				} else {
					intent.putExtra("flagLock", 0);
					intent.putExtra("tab_index", this.tab_index);
					startActivity(intent);
					overridePendingTransition(
							com.drarevia.sjkpush.R.anim.push_left_in,
							com.drarevia.sjkpush.R.anim.push_left_out);
				}
				// Finishing after the next screen starts removes this chooser from the back stack,
				// and it is also taken out of SKUtility's global list.
				finish();
				SKUtility.RemoveGlobalActivity(this);
			}
			break;
		// Tapping a row checks its icon and unchecks the other, so exactly one type stays selected
		// after the first tap.
		case R.id.ll_figure_lock:
			this.figureIcon.setImageResource(R.drawable.check_on);
			this.picIcon.setImageResource(R.drawable.check_off);
			this.figureFlag = 2;
			break;
		case R.id.ll_pic_lock:
			this.picIcon.setImageResource(R.drawable.check_on);
			this.figureIcon.setImageResource(R.drawable.check_off);
			this.figureFlag = 1;
		}
	}

	/**
	 * Builds a one-button alert whose body is a TextView holding str; the button only dismisses
	 * it, so the user stays on this screen.
	 */
	private void OpenNoticeDialogMenu(String str, int flag) {
		TextView tView = new TextView(this);
		tView.setTextSize(16.0F);
		tView.setText(str);

		new AlertDialog.Builder(this)
				.setTitle("温馨提示：")
				.setIcon(R.drawable.alertlogo)
				.setView(tView)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Returns to MainActivity on tab 2, unregisters from SKUtility's list and finishes, whatever
	 * type was chosen.
	 */
	private void BackToParentActivity() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.putExtra("tab_index", 2);
		startActivity(intent);
		overridePendingTransition(com.drarevia.sjkpush.R.anim.push_right_in,
				com.drarevia.sjkpush.R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(this);
		finish();
	}
}
