/*
 * Toggles the floating screenshot button. The stored capture mode flag decides the check box image
 * and which operation goes to SKCaptureService: on a tap the flag is flipped first, then the
 * service is started with hide, create or show, and the image is redrawn from the new flag.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltara.sjkpush.SKUtility;

/**
 * Screenshot setting: one row turns the floating screenshot button of SKCaptureService on or off
 * and stores the choice as the capture mode flag.
 */
public class SKMainMenuCaptureActivity extends Activity implements View.OnClickListener
{
	private ImageView image_view_1;
	private LinearLayout linear_item_1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu_capture_activity);

		linear_item_1 = (LinearLayout) findViewById(R.id.layout_selector1);
		image_view_1 = (ImageView) findViewById(R.id.checkbox_1);

		findViewById(R.id.btn_back).setOnClickListener(this);
		linear_item_1.setOnClickListener(this);

		SetCaptureFlagImage();

		SKUtility.AddGlobalActivity(this);
	}

	private void SetCaptureFlagImage()
	{
		// Only 1 counts as on; any other stored value shows the box unchecked.
		if (SKUtility.GetCaptureModeFlag(this) == 1)
			image_view_1.setImageResource(R.drawable.ic_checkbox_on);
		else
			image_view_1.setImageResource(R.drawable.ic_checkbox_off);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			SKUtility.RemoveGlobalActivity(this);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			SKUtility.RemoveGlobalActivity(this);
			finish();
			break;
		case R.id.layout_selector1:
			// Explicit intent to the service class; the OPERATION extra carries the chosen
			// operation.
			Intent intent = new Intent(this, SKCaptureService.class);
			intent.setAction("com.drarevia.sjkpush.SKCaptureService");
			// The old flag picks the branch: 1 means the button is on now, so it is hidden;
			// anything else turns it on.
			if (SKUtility.GetCaptureModeFlag(this) == 1)
			{
				//关闭截屏悬浮按钮
				SKUtility.SetCaptureModeFlag(this, 0);
				intent.putExtra(SKCaptureService.OPERATION, SKCaptureService.OPERATION_HIDE);
			}
			else
			{
				//打开截屏悬浮按钮
				SKUtility.SetCaptureModeFlag(this, 1);
				// The button must be created before it can be shown; create also shows it.
				if (SKUtility.floating_create == 0)
					intent.putExtra(SKCaptureService.OPERATION, SKCaptureService.OPERATION_CREATE);
				else
					intent.putExtra(SKCaptureService.OPERATION, SKCaptureService.OPERATION_SHOW);
			}
			startService(intent);
			// Runs after SetCaptureModeFlag, so the image reflects the value just stored.
			SetCaptureFlagImage();
			break;
		default:
			break;
		}
	}
}
