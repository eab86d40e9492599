/*
 * Supplies a Gallery with image views built from a JSON array of image URL strings, one view per
 * array entry, each sized to a fixed width and height. The constructor reads a background resource
 * from the Gallery styleable attributes and creates one AsyncPhoneLoader that every view shares.
 * getView tags each new view with its URL and shows either a cached drawable or a loading
 * placeholder. The loader callback later finds the view by that tag inside the parent and sets the
 * loaded image on it.
 */
package com.drarevia.apps.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.drarevia.apps.bean.AsyncPhoneLoader;
import com.drarevia.sjkpush.R;

import org.json.JSONArray;
import org.json.JSONException;

public class GalleryAdapter extends BaseAdapter{

	private Context mContext;

    private int mGalleryBackground;
    private JSONArray imgArray;
    private int mWidth;
	private int mHeight;
	
	private AsyncPhoneLoader phoneLoader;
	
	public GalleryAdapter(Context context,JSONArray imgArray,int width,int height) {
        mContext = context;

        this.imgArray = imgArray;
        this.mWidth = width;
        this.mHeight = height;
        
        TypedArray attr = mContext.obtainStyledAttributes(R.styleable.Gallery);
        // Reads the first entry of R.styleable.Gallery, falling back to 0 when the theme does not
        // define it.
        mGalleryBackground = attr.getResourceId(0, 0);
        attr.recycle();
        
        phoneLoader=new AsyncPhoneLoader();
       
	}

	@Override
	public int getCount() {
		return imgArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the URL at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ImageView i = (ImageView) convertView;
    	// Only a newly created view is filled in; a recycled convertView is returned unchanged,
    	// with its earlier image and tag.
    	if(i==null){
	    	i = new ImageView(mContext);
	    	try {
	    		String url=imgArray.getString(position);
	    		i.setTag(url);
	    		
	    		Drawable cacheImage=phoneLoader.loadDrawable(url,mContext, false, new AsyncPhoneLoader.ImageCallback(){

					public void imageLoaded(Drawable imageDrawable, String imageUrl)
					{
						// The view is found by its URL tag, so if no view in the parent carries
						// that tag any more, the loaded image is not set anywhere.
						ImageView imageViewByTag = (ImageView) parent.findViewWithTag(imageUrl);
					    if (imageViewByTag != null) {
					       if(imageDrawable!=null)
					         imageViewByTag.setImageDrawable(imageDrawable);
					       else
					    	 imageViewByTag.setImageResource(R.drawable.photo_empty);
	
					     }
					}
	    		});
	    		// A null result means the image is not cached, so the placeholder shows until the
	    		// callback runs.
	    		if(cacheImage==null)
	    			i.setImageResource(R.drawable.photo_load);
	    		else
	    			i.setImageDrawable(cacheImage);
	    		
			} catch (JSONException e) {
				e.printStackTrace();
				// Reached when the entry at this position cannot be read as a string.
				i.setImageResource(R.drawable.icon_empty);
			}
	    	
	        i.setScaleType(ImageView.ScaleType.FIT_XY);
	        i.setLayoutParams(new Gallery.LayoutParams(mWidth,mHeight));
	        i.setBackgroundResource(mGalleryBackground);
    	}

        return i;
    }
	
	/**
	 * Halves the scale for each step away from the centre: offset 0 gives 1, offset ±1 gives 0.5
	 * and offset 2 gives 0.25. The focused flag is not read.
	 */
	public float getScale(boolean focused, int offset) {
		/* Formula: 1 / (2 ^ |offset|) */
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

}
