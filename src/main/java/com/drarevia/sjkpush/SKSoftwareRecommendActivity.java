/*
 * Lists software entries page by page, each row showing a name, developer, star rating and
 * optional icon; tapping a row opens ActivitySoftwareInfo with the entry's id. It is built like
 * SKSoftwareHotActivity except that its ResourcesInfoDataLoaderHandler gets the argument 12. That
 * handler feeds the inner PageableAdapter, and the click listener reads it to look up the tapped
 * bean. Icon settings are copied from Config in onStart and read by getView for every row. The
 * activity joins SKUtility's activity registry in onCreate and leaves it on back, the back button
 * or destruction.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

public class SKSoftwareRecommendActivity extends Activity implements View.OnClickListener {
	/**
	 * Shared by every row. A non-null return is shown at once; otherwise the callback delivers the
	 * image later.
	 */
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private ResourcesInfoDataLoaderHandler handler;
	private Config config;
	/**
	 * False means no image requests are made and every row keeps the icon_empty placeholder.
	 */
	private boolean isShowIcon;
	/**
	 * Forwarded to each loadDrawable call.
	 */
	private boolean isSaveIcon;
	
	private ImageButton btnBack;
	private ImageButton btnShare;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_news_content);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnShare = (ImageButton) findViewById(R.id.btn_share);
		
		btnShare.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		config = new Config(this);
		ListView listView = (ListView) findViewById(R.id.list);
		// The click listener indexes this handler's values by list position, so the adapter and
		// the listener must share one handler.
		handler = new ResourcesInfoDataLoaderHandler(this, 12);
		PageableAdapter adapter = new PageableAdapter(listView, this, R.layout.loading, R.layout.reloading, handler);
		listView.setSelector(R.drawable.list_selector_background);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<SoftwareBean> arrayList = handler.getValues();
				// For example, position 4 takes the fifth bean, and its _id becomes the softId
				// extra.
				SoftwareBean softwareBean = arrayList.get(position);
				Intent intent = new Intent(SKSoftwareRecommendActivity.this, ActivitySoftwareInfo.class);
				intent.putExtra("softId", softwareBean._id);
				startActivity(intent);
			}
		});
		
		// Undone by RemoveGlobalActivity in onKeyDown, onClick and onDestroy.
		SKUtility.AddGlobalActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshed at each start, so a change made in another screen takes effect when this list
		// returns to view.
		isShowIcon = config.isShowIcon();
		isSaveIcon = config.isSaveIcon();
	}

	/**
	 * Handles back itself: it unregisters, finishes and returns true so the framework's own back
	 * handling is skipped.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SKUtility.RemoveGlobalActivity(this);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Ensures removal even when the activity ends without the back key or the back button.
		SKUtility.RemoveGlobalActivity(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Must be matched by MobclickAgent.onPause for the analytics agent to record the visit.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Extends AbstractPageableAdapter with row rendering only. The base class is given the loading
	 * and reloading layouts and the data handler.
	 */
	private class PageableAdapter extends AbstractPageableAdapter<SoftwareBean> {
		/**
		 * Kept so the image callback can find the current row by its tag.
		 */
		private ListView listView;

		public PageableAdapter(ListView listView, Context context, int loadingViewResourceId, int reloadViewResourceId,
				AbstractDataLoaderHandler<SoftwareBean> dataLoaderHandler) {
			super(listView, context, loadingViewResourceId, reloadViewResourceId, dataLoaderHandler);
			this.listView = listView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentAdapter) {
			SoftwareViewCache softwareViewCache = null;
			// Only a fresh row is inflated. A reused row gives back its SoftwareViewCache from its
			// tag, which avoids repeated view lookups.
			if (convertView == null) {
				LayoutInflater inflater = SKSoftwareRecommendActivity.this.getLayoutInflater();
				convertView = inflater.inflate(R.layout.it_software, parentAdapter, false);
				softwareViewCache = new SoftwareViewCache(convertView);
				convertView.setTag(softwareViewCache);
			} else {
				softwareViewCache = (SoftwareViewCache) convertView.getTag();
			}
			SoftwareBean softwareBean = (SoftwareBean) this.getItem(position);
			TextView name = softwareViewCache.getName();
			TextView developer = softwareViewCache.getDevelope();
			ImageView iAvg = softwareViewCache.getAvg();
			ImageView icon = softwareViewCache.getIcon();
			// The URL tag links the icon view to the entry it shows now. After the row is
			// recycled, the tag holds another URL and a late image for the old entry no longer
			// matches.
			icon.setTag(softwareBean.icon);
			Drawable cachedImage = null;
			if (isShowIcon) {
				cachedImage = imageLoader.loadDrawable(softwareBean.icon, this.getContext(), isSaveIcon,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								// The lookup goes by URL instead of through the captured icon
								// view, which may belong to another entry by the time loading
								// finishes.
								ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									if (imageDrawable != null) {
										imageViewByTag.setImageDrawable(imageDrawable);
									} else {
										imageViewByTag.setImageResource(R.drawable.icon_empty);
									}
								}
							}
						});
			}
			// Null covers both icons being off and an image still loading. The placeholder shows
			// until the callback, if any, replaces it.
			if (cachedImage == null) {
				icon.setImageResource(R.drawable.icon_empty);
			} else {
				icon.setImageDrawable(cachedImage);
			}
			name.setText(softwareBean.name);
			developer.setText(softwareBean.develope);
			// Each value from 0 to 5 picks its own rating image, and anything outside that range,
			// for example 9, shows rating_0.
			switch (softwareBean.avg) {
			case 0:
				iAvg.setImageResource(R.drawable.rating_0);
				break;
			case 1:
				iAvg.setImageResource(R.drawable.rating_1);
				break;
			case 2:
				iAvg.setImageResource(R.drawable.rating_2);
				break;
			case 3:
				iAvg.setImageResource(R.drawable.rating_3);
				break;
			case 4:
				iAvg.setImageResource(R.drawable.rating_4);
				break;
			case 5:
				iAvg.setImageResource(R.drawable.rating_5);
				break;
			default:
				iAvg.setImageResource(R.drawable.rating_0);
				break;
			}
			return convertView;
		}
	}
	/**
	 * The back button matches the back key: it unregisters and finishes the activity. Share sends
	 * a fixed subject and message as plain text with ACTION_SEND.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			SKUtility.RemoveGlobalActivity(this);
			finish();
			break;
		case R.id.btn_share:
			Intent intent=new Intent(Intent.ACTION_SEND);  
		    intent.setType("text/plain");
		    intent.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");
		    intent.putExtra(Intent.EXTRA_TEXT, "亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://app.example/d/cdown.php");	
		 
		    // The chooser carries this activity's title and makes the system offer its app picker
		    // even when a default handler is set.
		    startActivity(Intent.createChooser(intent, getTitle()));
			break;
		default:
			break;
		}
	}
}
