/*
 * Switches the phone's torch through CameraManager. light_on mirrors the torch and flips only
 * after SetTorch reports success, so a failed call leaves the button text and image as they were.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.beltara.sjkpush.SKUtility;

/**
 * Flashlight: the switch turns the camera's torch on and off. It runs as MainActivity's tab 4
 * (extra "INTEX") or as a screen of its own. Leaving the screen turns the light off.
 */
public class SKMainMenuLightActivity extends Activity implements View.OnClickListener
{
	private ImageView imgLightSwitch;
	private Button btnLight;
	private CameraManager cameraManager;
	private boolean light_on = false;
	private boolean isTab = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu_light_activity);

		// Any non-zero INTEX value means the screen is hosted as a tab; a missing extra reads as
		// 0, a screen of its own.
		isTab = getIntent().getIntExtra("INTEX", 0) != 0;

		imgLightSwitch = (ImageView) findViewById(R.id.img_lightswitch);
		btnLight = (Button) findViewById(R.id.btnlight);
		View btnBack = findViewById(R.id.btn_back);
		imgLightSwitch.setOnClickListener(this);
		btnLight.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		if (isTab)
		{
			btnBack.setVisibility(View.INVISIBLE);
		}

		cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
		// light_on starts false, so the screen always opens in the off state, whatever the torch
		// was doing.
		SetLightImage();

		SKUtility.AddGlobalActivity(this);
	}

	private void SetLightImage()
	{
		if (light_on)
		{
			imgLightSwitch.setImageResource(R.drawable.ic_light_on);
			btnLight.setText("关闭手电筒");
		}
		else
		{
			imgLightSwitch.setImageResource(R.drawable.ic_light_off);
			btnLight.setText("打开手电筒");
		}
	}

	/**
	 * The first camera that has a flash unit, or null.
	 */
	private String GetFlashCameraId() throws CameraAccessException
	{
		// The camera list is scanned on every call, not cached; a camera whose flash
		// characteristic is missing counts as having none.
		for (String id : cameraManager.getCameraIdList())
		{
			Boolean flash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
			if (flash != null && flash)
				return id;
		}
		return null;
	}

	private boolean SetTorch(boolean on)
	{
		try
		{
			String id = GetFlashCameraId();
			if (id == null)
			{
				Toast.makeText(this, "没有找到闪光灯", Toast.LENGTH_SHORT).show();
				return false;
			}
			// Any exception on the way, from the lookup or from setTorchMode, ends in the catch
			// below, which shows a message and returns false.
			cameraManager.setTorchMode(id, on);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, "无法打开闪光灯", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	@Override
	protected void onDestroy()
	{
		// Only a torch this screen switched on is switched off; the result of SetTorch is not
		// checked here.
		if (light_on)
		{
			SetTorch(false);
			light_on = false;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// As a tab, the back key goes to the default handling, leaving the hosting screen to deal
		// with it.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isTab)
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
		case R.id.img_lightswitch:
		case R.id.btnlight:
			if (SetTorch(!light_on))
			{
				light_on = !light_on;
				SetLightImage();
			}
			break;
		}
	}
}
