/*
 * Shows a pageable list of software entries supplied by a ResourcesInfoDataLoaderHandler, and
 * tapping a row opens ActivitySoftwareInfo for that entry's id. The inner adapter draws each row
 * from the handler's loaded values and fetches icons through AsyncImageLoader only when the icon
 * settings read in onStart allow it. The activity adds itself to SKUtility's global activity list
 * in onCreate and removes itself on the back key, the back button and in onDestroy. The share
 * button opens a chooser for a plain-text recommendation, and resume and pause are reported to
 * MobclickAgent.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevia.apps.bean.AsyncImageLoader;
import com.drarevia.apps.bean.SoftwareBean;
import com.drarevia.apps.bean.SoftwareViewCache;
import com.drarevia.apps.page.AbstractDataLoaderHandler;
import com.drarevia.apps.page.AbstractPageableAdapter;
import com.drarevia.apps.page.ResourcesInfoDataLoaderHandler;
import com.drarevia.apps.util.Config;
import com.beltara.sjkpush.SKUtility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SKSoftwareTopActivity extends Activity implements View.OnClickListener {

	/**
	 * One loader serves every row: loadDrawable returns a ready drawable at once when it has one,
	 * otherwise null, and then reports the result later through the callback.
	 */
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private ResourcesInfoDataLoaderHandler handler;
	private ImageButton btnBack;
	private ImageButton btnShare;
	/**
	 * Both flags are copied from Config in onStart, so a setting changed in another screen applies
	 * to rows bound after this activity comes back into view.
	 */
	private boolean isShowIcon;
	private boolean isSaveIcon;
	private Config config;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_news_content);
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnShare = (ImageButton)findViewById(R.id.btn_share);
		btnShare.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		config = new Config(this);
		ListView listView = (ListView) findViewById(R.id.list);
		// The handler owns the loaded values, and the click listener indexes into them by
		// position, so the row order must match the handler's list order.
		handler = new ResourcesInfoDataLoaderHandler(this, 13);
		final PageableAdapter adapter = new PageableAdapter(listView, this, R.layout.loading, R.layout.reloading, handler);
		listView.setSelector(R.drawable.list_selector_background);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked position, used directly as the index into the handler's
				// values.
				ArrayList<SoftwareBean> values = handler.getValues();
		        SoftwareBean bean=values.get(arg2);
				Intent intent =new Intent(SKSoftwareTopActivity.this,ActivitySoftwareInfo.class);
				intent.putExtra("softId", bean._id);
				startActivity(intent);
			}
		
		});
		// Every exit path below removes this entry again, so the global list does not keep a
		// finished activity.
		SKUtility.AddGlobalActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		isShowIcon = config.isShowIcon();
		isSaveIcon = config.isSaveIcon();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			SKUtility.RemoveGlobalActivity(this);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		SKUtility.RemoveGlobalActivity(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
	/**
	 * Binds SoftwareBean rows, while loading, reloading and paging are left to
	 * AbstractPageableAdapter and the handler passed to it.
	 */
	private class PageableAdapter extends AbstractPageableAdapter<SoftwareBean> {

		private ListView listView;

		public PageableAdapter(ListView listView, Context context, int loadingViewResourceId,
                               int reloadViewResourceId, AbstractDataLoaderHandler<SoftwareBean> handler) {
			super(listView, context, loadingViewResourceId, reloadViewResourceId, handler);
			this.listView = listView;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			SoftwareViewCache softwareCache;
			// A recycled row already carries its SoftwareViewCache in its tag, so the child views
			// are looked up only once, when the row is first inflated.
			if(view == null) {
				view = getLayoutInflater().inflate(R.layout.it_software, viewGroup, false);
				softwareCache = new SoftwareViewCache(view);
				view.setTag(softwareCache);
			} else {
				softwareCache = (SoftwareViewCache) view.getTag();
			}
			SoftwareBean bean = (SoftwareBean)getItem(i);
			final TextView txtName = softwareCache.getName();
			TextView txtDevelope = softwareCache.getDevelope();
			ImageView imgAvg = softwareCache.getAvg();
			final ImageView imgIcon = softwareCache.getIcon();
			// The icon view is tagged with its URL so that the async callback can find it with
			// findViewWithTag. A row that has since been recycled for another item carries a
			// different tag, so a late image does not land in it.
			imgIcon.setTag(bean.icon);
			
			Drawable cacheImage = null;
			if(isShowIcon) {
				cacheImage = imageLoader.loadDrawable(bean.icon, getContext(), isSaveIcon, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							if(imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							} else {
								imageViewByTag.setImageResource(R.drawable.icon_empty);
							}
						}
					}
				});
			}
			// The placeholder is shown when icons are turned off, and also when the loader
			// returned null because the image is still loading.
			if(cacheImage==null) {
				imgIcon.setImageResource(R.drawable.icon_empty);
			} else {
				imgIcon.setImageDrawable(cacheImage);
			}
			txtName.setText(bean.name);
			txtDevelope.setText(bean.develope);
			// Ratings 0 to 5 pick the matching image, and any other value, such as -1 or 7, falls
			// back to rating_0.
			switch(bean.avg) {
				case 0:imgAvg.setImageResource(R.drawable.rating_0);break;
				case 1:imgAvg.setImageResource(R.drawable.rating_1);break;
				case 2:imgAvg.setImageResource(R.drawable.rating_2);break;
				case 3:imgAvg.setImageResource(R.drawable.rating_3);break;
				case 4:imgAvg.setImageResource(R.drawable.rating_4);break;
				case 5:imgAvg.setImageResource(R.drawable.rating_5);break;
				default:imgAvg.setImageResource(R.drawable.rating_0);break;
			}
			
	
			return view;
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.btn_back:
				SKUtility.RemoveGlobalActivity(this);
				finish();
				break;
			case R.id.btn_share:
				// The chooser lets the user pick the app that sends the subject and text, with the
				// activity title as the chooser heading.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");
				sendIntent.putExtra(Intent.EXTRA_TEXT, "亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://download.example/d/cdown.php");
				startActivity(Intent.createChooser(sendIntent, getTitle()));
				break;
			default:break;
		}
	}

}
