/*
 * Shows two numeric wheels, month 1 to 12 and day 1 to 31, and starts them on today's date from
 * Calendar. onCreate fills each wheel with an adapter and a label, then moves it to the current
 * month and day. Two flags record whether a wheel is changing or mid-scroll, and the listeners
 * built in onCreate set them.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.os.Bundle;

import com.drarevia.widget.NumericWheelAdapter;
import com.drarevia.widget.OnWheelChangedListener;
import com.drarevia.widget.OnWheelScrollListener;
import com.drarevia.widget.WheelView;

import java.util.Calendar;

public class SKBlockCallTimeAdd extends Activity 
{

    private boolean timeChanged = false;
    private boolean timeScrolled = false;

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.time_layout);
		
        // set current time
        Calendar c = Calendar.getInstance();
        int curHours = c.get(Calendar.HOUR_OF_DAY);
        int curMinutes = c.get(Calendar.MINUTE);
        int curMonth = c.get(Calendar.MONTH);
        // DAY_OF_MONTH starts at 1 but wheel items start at 0, so the 15th becomes item 14, which
        // shows 15.
        int curDay = c.get(Calendar.DAY_OF_MONTH)-1;


        // 月
        WheelView months = (WheelView) findViewById(R.id.hours);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(1, 12);
        months.setAdapter(numericWheelAdapter1);
        months.setLabel("月");
        months.setClickable(true);

        // 日
        WheelView days = (WheelView) findViewById(R.id.min);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1, 31);
        days.setAdapter(numericWheelAdapter2);
        days.setLabel("日");
        days.setClickable(true);
        // March gives Calendar.MONTH 2, which is item 2 on the 1-to-12 adapter and shows 3.
        months.setCurrentItem(curMonth);//java系统默认月份从0开始
        days.setCurrentItem(curDay);


		OnWheelChangedListener listener = new OnWheelChangedListener() 
		{ 
			@Override			
			public void onChanged(WheelView wheel, int oldValue, int newValue) 
			{ 
				// A change reported during a scroll is skipped; onScrollingFinished raises the
				// flag once the wheel stops.
				if(!timeScrolled) 
				{ 
					timeChanged = true;
					timeChanged = false;
				} 
				
			} 
		}; 
	
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() 
		{ 
			public void onScrollingStarted(WheelView wheel) 
			{ 
				timeScrolled = true;
			} 
			
			public void onScrollingFinished(WheelView wheel) 
			{ 
				timeScrolled = false;
				timeChanged = true;
				timeChanged = false;
				
			} 
		}; 
	
	}


	private void addChangingListener(final WheelView wheel, final String label) 
	{
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Any value other than 1 gets an s added to the label.
				wheel.setLabel(newValue != 1 ? label + "s" : label);
			}
		});
	}


	

}
