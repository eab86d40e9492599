/*
 * Shows the app's own version name under a fixed label and closes on the back button or the back
 * key. It registers itself with SKUtility on create and removes that entry on both ways out,
 * before finish.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;

/**
 * About page: shows the installed version name.
 */
public class SKMainMenuAboutActivity extends Activity implements View.OnClickListener
{
	private TextView textVersion;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu_about_activity);

		textVersion = (TextView) findViewById(R.id.text_view_ver);
		try
		{
			// If the package lookup fails, the text view keeps the text from the layout.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			textVersion.setText("版本：" + version);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		findViewById(R.id.btn_back).setOnClickListener(this);

		SKUtility.AddGlobalActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Handled here so the SKUtility entry is removed; other keys go to the default handling.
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
		}
	}
}
