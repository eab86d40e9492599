/*
 * Offers three kinds of special numbers to manage: bank service numbers, telecom service numbers
 * and special number ranges. One shared click listener dispatches on the view id. The bank and
 * telecom rows open the same number screen with extra type 1 or 2, while the special row opens the
 * add screen. Every navigation finishes this activity and removes it from the global list, so it
 * is not left on the back stack.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.beltara.sjkpush.SKUtility;

/**
 * 其他类型的特殊号码，银行服务号码、电信服务号码、特殊号段
 */
public class SKBlockPersonalSpeNumActivity extends Activity {

	private LinearLayout bankNumLinear;
	private LinearLayout teleNumLinear;
	private LinearLayout speNumLinear;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_special_number_activity);

		initView();
		initListener();
        SKUtility.AddGlobalActivity(this);
	}

	private void initView() {
		bankNumLinear = (LinearLayout) findViewById(R.id.bank_server_number);
		teleNumLinear = (LinearLayout) findViewById(R.id.tele_server_number);
		speNumLinear = (LinearLayout) findViewById(R.id.special_number);
	}

	private void initListener() {
		bankNumLinear.setOnClickListener(click);
		teleNumLinear.setOnClickListener(click);
		speNumLinear.setOnClickListener(click);
		findViewById(R.id.btn_back).setOnClickListener(click);
	}

	/**
	 * Initialised with the instance, before onCreate, so initListener can attach it.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
                SKUtility.RemoveGlobalActivity(SKBlockPersonalSpeNumActivity.this);
				break;
			case R.id.bank_server_number:
				intent = new Intent(SKBlockPersonalSpeNumActivity.this,
						SKBlockPersonalNumBankActivity.class);
				// type 1 selects bank numbers; the telecom row below sends 2 to the same activity.
				intent.putExtra("type", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
                // Finished right after starting the next screen, so back from there does not
                // return to this menu.
                finish();
                SKUtility.RemoveGlobalActivity(SKBlockPersonalSpeNumActivity.this);
				break;
			case R.id.tele_server_number:
				intent = new Intent(SKBlockPersonalSpeNumActivity.this,
						SKBlockPersonalNumBankActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
                finish();
                SKUtility.RemoveGlobalActivity(SKBlockPersonalSpeNumActivity.this);
				break;
			case R.id.special_number:
				intent = new Intent(SKBlockPersonalSpeNumActivity.this,
						SKBlockPersonalNumSpeAddActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
                finish();
                SKUtility.RemoveGlobalActivity(SKBlockPersonalSpeNumActivity.this);
				break;
			default:
				break;
			}

		}
	};
}
