/*
 * Static page that only wires the back button and the back key, both of which remove its SKUtility
 * entry and finish it.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.beltara.sjkpush.SKUtility;

/**
 * Help page: the text is in the layout.
 */
public class SKMainMenuHelpActivity extends Activity implements View.OnClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu_help_activity);

		findViewById(R.id.btn_back).setOnClickListener(this);

		// Registered here; both exits below remove the entry again before finish.
		SKUtility.AddGlobalActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Other keys fall through to the default handling.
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
