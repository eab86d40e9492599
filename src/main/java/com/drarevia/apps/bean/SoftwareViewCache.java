/*
 * Wraps one row view and looks up its icon, name, develope and avg child views by id. Each lookup
 * happens on the first call to its getter, and the result is kept in a field so later calls skip
 * findViewById. The wrapped view must contain these ids. If an id is missing, the getter returns
 * null and repeats the search on its next call.
 */
package com.drarevia.apps.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevia.sjkpush.R;

public class SoftwareViewCache
{
    private View baseView;
    private ImageView icon;
    private TextView name;
    private TextView develope;
    private ImageView avg;

    public SoftwareViewCache(View baseView)
    {
        this.baseView = baseView;
    }

    public TextView getName()
    {
        if (name == null)
        {
            name = (TextView) baseView.findViewById(R.id.name);
        }
        return name;
    }

    public TextView getDevelope()
    {
        if (develope == null)
        {
            develope = (TextView) baseView.findViewById(R.id.develope);
        }
        return develope;
    }

    public ImageView getIcon()
    {
        if (icon == null)
        {
            icon = (ImageView) baseView.findViewById(R.id.icon);
        }
        return icon;
    }
    
    public ImageView getAvg()
    {
        if (avg == null)
        {
            avg = (ImageView) baseView.findViewById(R.id.avg);
        }
        return avg;
    }
}
