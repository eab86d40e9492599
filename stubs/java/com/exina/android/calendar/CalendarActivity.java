package com.exina.android.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Stand-in for the outside calendar app that answers ACTION_PICK on
 * "vnd.android.cursor.dir/vnd.exina.android.calendar.date", which no registry serves. It shows the
 * host's DatePicker on today. OK hands back year, 0-based month and day; cancel and the back key hand
 * back index 2, which the reminder and timer screens read as "leave the date as it was".
 */
public class CalendarActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("index", 2));

		final DatePicker picker = new DatePicker(this);
		Calendar today = Calendar.getInstance();
		picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		Button ok = new Button(this);
		ok.setId(android.R.id.button1);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("year", picker.getYear())
						.putExtra("month", picker.getMonth()).putExtra("day", picker.getDayOfMonth()));
				finish();
			}
		});
		Button cancel = new Button(this);
		cancel.setId(android.R.id.button2);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		LinearLayout buttons = new LinearLayout(this);
		buttons.addView(ok);
		buttons.addView(cancel);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(picker);
		root.addView(buttons);
		setContentView(root);
	}
}
