/*
 * Shows one software and drives its download from start to install. onCreate registers
 * progressReceiver and starts InfoTask; showInfo fills the views and sets loaded, and only after
 * that do refreshButtons and the receiver act. Which of the four button layouts shows is derived
 * from three things: whether the package is installed, the download row's status and sizes, and
 * DownloadService's in-memory task list. Clicks write the row and send flag-coded intents to
 * DownloadService, whose progress comes back through DownloadReceiver's relay. The comments pane
 * is built the first time it opens.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevia.apps.adapter.GalleryAdapter;
import com.drarevia.apps.bean.AsyncImageLoader;
import com.drarevia.apps.bean.CommentBean;
import com.drarevia.apps.db.DBAdapter;
import com.drarevia.apps.page.AbstractDataLoaderHandler;
import com.drarevia.apps.page.AbstractPageableAdapter;
import com.drarevia.apps.page.CommentDataLoaderHandler;
import com.drarevia.apps.service.DownloadReceiver;
import com.drarevia.apps.service.DownloadService;
import com.drarevia.apps.util.AppUtils;
import com.drarevia.apps.util.Config;
import com.drarevia.apps.util.MarketApplication;
import com.drarevia.apps.util.MarketConstants;
import com.drarevia.apps.util.ServerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The screen of one software, started with its "softId" by the market lists: its details (type 14
 * from the market server), its screenshots, its comments (paged on a pane of their own), and the
 * button bar that downloads it through DownloadService, then installs, opens or uninstalls it.
 * The download's row in hotmarket.db and DownloadReceiver's ACTION_PROGRESS decide which buttons
 * show.
 */
public class ActivitySoftwareInfo extends Activity implements View.OnClickListener {
	/**
	 * Rating drawables indexed by score 0 to 5; rating() maps any other value to index 0.
	 */
	private static final int[] RATINGS = { R.drawable.rating_0, R.drawable.rating_1, R.drawable.rating_2,
			R.drawable.rating_3, R.drawable.rating_4, R.drawable.rating_5 };

	/**
	 * Is -1 when the screen is started without the extra.
	 */
	private int softId;
	private DBAdapter dbAdapter;
	private Config config;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	// Filled from the details; the buttons show only once they are loaded.
	private boolean loaded;
	/**
	 * Set only by showInfo; the buttons that use these fields sit in a bar that becomes visible
	 * only then.
	 */
	private String name;
	private String icon;
	private String version;
	private String size;
	private String packageName;
	private String apkUrl;
	private String fileName;

	private View layoutComment;
	/**
	 * Stays null until the comments pane is first opened.
	 */
	private CommentDataLoaderHandler commentHandler;
	private View infoButtonsBar;
	private View layoutDownload;
	private View layoutDownloading;
	private View layoutInstall;
	private View layoutShow;
	private View btnPase;
	private View btnGo;
	private ProgressBar progressBar;
	private TextView tvProgress;

	/**
	 * The relay carries every download, so anything before loaded or for another softId is
	 * dropped. Then -1 and 0 to 100 show the running bar, 101 rechecks through refreshButtons,
	 * 1000 shows paused with msg's percent, and 9999 and -2 return to the download button.
	 */
	private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!loaded || intent.getIntExtra("id", -1) != softId) {
				return;
			}
			int progress = intent.getIntExtra("progress", 0);
			if (progress == -1) {
				showDownloading(true, 0, "等待下载");
			} else if (progress >= 0 && progress <= 100) {
				showDownloading(true, progress, progress + "%");
			} else if (progress == 101) {
				// refreshButtons checks the row and the file to decide between install and
				// download.
				refreshButtons();
			} else if (progress == 1000) {
				String msg = intent.getStringExtra("msg");
				showDownloading(false, Integer.parseInt(msg.replace("%", "")), "已暂停 " + msg);
			} else if (progress == 9999) {
				showButtons(layoutDownload);
			} else if (progress == -2) {
				showButtons(layoutDownload);
				Toast.makeText(ActivitySoftwareInfo.this, name + " 下载失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_software_info);
		softId = getIntent().getIntExtra("softId", -1);
		// The same DBAdapter instance that the rest of the process uses.
		dbAdapter = ((MarketApplication) getApplication()).getDBAdapter();
		config = new Config(this);

		layoutComment = findViewById(R.id.comment);
		infoButtonsBar = findViewById(R.id.info_buttons_bar);
		layoutDownload = findViewById(R.id.layout_download);
		layoutDownloading = findViewById(R.id.layout_downloading);
		layoutInstall = findViewById(R.id.layout_install);
		layoutShow = findViewById(R.id.layout_show);
		btnPase = findViewById(R.id.btn_pase);
		btnGo = findViewById(R.id.btn_go);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tvProgress = (TextView) findViewById(R.id.tv_progress);
		// Every button is routed to onClick below.
		int[] buttons = { R.id.btn_back, R.id.btn_comment, R.id.btn_download, R.id.btn_pase, R.id.btn_go,
				R.id.btn_cancel, R.id.btn_install, R.id.btn_delete, R.id.btn_open, R.id.btn_uninstall };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}

		// Stays registered until onDestroy, so it also listens while the screen is paused; the
		// loaded check drops broadcasts that arrive before the details.
		registerReceiver(progressReceiver, new IntentFilter(DownloadReceiver.ACTION_PROGRESS));
		new InfoTask().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Back from the installer or the uninstaller, the package may have come or gone.
		if (loaded) {
			refreshButtons();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(progressReceiver);
		super.onDestroy();
	}

	/**
	 * Back closes the comments pane first, then the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		// The comments pane lies over the details, so it is closed first.
		if (layoutComment.getVisibility() == View.VISIBLE) {
			layoutComment.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		case R.id.btn_comment:
			showComments();
			break;
		case R.id.btn_download:
			// A row left from an earlier download whose file is gone is replaced.
			dbAdapter.execSQL("delete from download where softId=?", new Object[] { softId });
			// A new row starts with status 0, dsize 0 and size "0"; ssize keeps the size text from
			// the details and spath the target file.
			ContentValues values = new ContentValues();
			values.put("softId", softId);
			values.put("name", name);
			values.put("_package", packageName);
			values.put("version", version);
			values.put("spath", fileName);
			values.put("durl", apkUrl);
			values.put("iurl", icon);
			values.put("status", 0);
			values.put("dsize", 0);
			values.put("ssize", size);
			values.put("size", "0");
			dbAdapter.insert("download", null, values);
			// A fresh download starts from byte 0.
			startDownload(0);
			break;
		case R.id.btn_pase:
			// The pause button sends flag 3; the bar changes only when the service's broadcast
			// comes back.
			sendToService(3);
			break;
		case R.id.btn_go:
			// The service keeps its tasks only while the process lives: a download paused before
			// that starts again from the bytes the row says are saved.
			if (isRunning()) {
				sendToService(4);
				// With a live task, the bar switches to running at once and keeps the percent it
				// already shows.
				showDownloading(true, progressBar.getProgress(), progressBar.getProgress() + "%");
			} else {
				startDownload(readSavedSize());
			}
			break;
		case R.id.btn_cancel:
			// Flag 5; the 9999 broadcast that comes back restores the download button.
			sendToService(5);
			break;
		case R.id.btn_install:
			AppUtils.installOrUpdateApk(this, new File(fileName));
			break;
		case R.id.btn_delete:
			// Removes the file, the row and the notification together, so refreshButtons would
			// show the download button afterwards as well.
			new File(fileName).delete();
			dbAdapter.execSQL("delete from download where softId=?", new Object[] { softId });
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(softId);
			showButtons(layoutDownload);
			break;
		case R.id.btn_open:
			// The launch intent is null when the package has no launcher activity, and then
			// nothing happens.
			Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
			if (launch != null) {
				startActivity(launch);
			}
			break;
		case R.id.btn_uninstall:
			// Opens the system uninstall prompt; onResume refreshes the buttons on return.
			startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
			break;
		default:
			break;
		}
	}

	/**
	 * The comments pane loads its first page the first time it opens.
	 */
	private void showComments() {
		layoutComment.setVisibility(View.VISIBLE);
		// Built once; later opens only show the pane and keep the comments already loaded.
		if (commentHandler == null) {
			ListView listView = (ListView) findViewById(R.id.list);
			commentHandler = new CommentDataLoaderHandler(this, softId);
			CommentAdapter adapter = new CommentAdapter(listView, this, R.layout.loading, R.layout.reloading,
					commentHandler);
			listView.setAdapter(adapter);
			// The same adapter also serves as the list's scroll listener.
			listView.setOnScrollListener(adapter);
		}
	}

	/**
	 * hasRead is the number of bytes already saved (0 for a new download, the row's dsize when
	 * resuming) and is sent with flag 1. The soft folder is created first, and the bar shows the
	 * queued text at its current progress.
	 */
	private void startDownload(int hasRead) {
		new File(MarketConstants.SDCARD + "soft").mkdirs();
		Intent intent = new Intent(this, DownloadService.class);
		intent.putExtra("path", apkUrl);
		intent.putExtra("name", name);
		intent.putExtra("softId", softId);
		intent.putExtra("hasRead", hasRead);
		intent.putExtra("flag", 1);
		startService(intent);
		showDownloading(true, progressBar.getProgress(), "等待下载");
	}

	/**
	 * Carries the same extras as startDownload except hasRead, for pause, continue and cancel.
	 */
	private void sendToService(int flag) {
		Intent intent = new Intent(this, DownloadService.class);
		intent.putExtra("path", apkUrl);
		intent.putExtra("name", name);
		intent.putExtra("softId", softId);
		intent.putExtra("flag", flag);
		startService(intent);
	}

	/**
	 * True only when the static DownloadService.listTask holds a map keyed by this softId, meaning
	 * the service still has a task for it in this process.
	 */
	private boolean isRunning() {
		for (Map<Integer, ?> map : DownloadService.listTask) {
			if (map.containsKey(softId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 0 when there is no row.
	 */
	private int readSavedSize() {
		Cursor cursor = dbAdapter.rawQuery("select dsize from download where softId=?",
				new String[] { String.valueOf(softId) });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent.
	 */
	private boolean isInstalled() {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Installed: open and uninstall. Otherwise by the download row: none, download; done with its
	 * file still there, install and delete; else pause or continue and cancel, with the share of
	 * bytes saved.
	 */
	private void refreshButtons() {
		if (isInstalled()) {
			showButtons(layoutShow);
			return;
		}
		Cursor cursor = dbAdapter.rawQuery("select status, dsize, size from download where softId=?",
				new String[] { String.valueOf(softId) });
		try {
			if (!cursor.moveToFirst()) {
				showButtons(layoutDownload);
			} else if (cursor.getInt(0) == 7) {
				showButtons(new File(fileName).exists() ? layoutInstall : layoutDownload);
			} else {
				long total = cursor.getLong(2);
				// Multiplying in long avoids int overflow; for example, dsize 3000000 of size
				// 12000000 gives 300000000 / 12000000 = 25. A size of 0 gives 0.
				int percent = total > 0 ? (int) (cursor.getLong(1) * 100 / total) : 0;
				// A row that is not status 3 still counts as paused when the service holds no task
				// for it.
				boolean running = cursor.getInt(0) != 3 && isRunning();
				showDownloading(running, percent, running ? "正在下载" : "已暂停 " + percent + "%");
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Exactly one of the four layouts ends up visible; passing any other view hides all four.
	 */
	private void showButtons(View layout) {
		layoutDownload.setVisibility(layout == layoutDownload ? View.VISIBLE : View.GONE);
		layoutDownloading.setVisibility(layout == layoutDownloading ? View.VISIBLE : View.GONE);
		layoutInstall.setVisibility(layout == layoutInstall ? View.VISIBLE : View.GONE);
		layoutShow.setVisibility(layout == layoutShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Pause shows while running and continue shows otherwise, never both.
	 */
	private void showDownloading(boolean running, int progress, String text) {
		showButtons(layoutDownloading);
		btnPase.setVisibility(running ? View.VISIBLE : View.GONE);
		btnGo.setVisibility(running ? View.GONE : View.VISIBLE);
		progressBar.setProgress(progress);
		tvProgress.setText(text);
	}

	private static int rating(int value) {
		return value >= 0 && value <= 5 ? RATINGS[value] : RATINGS[0];
	}

	/**
	 * Fills the screen from the details: name, icon, facts, rating, description, screenshots, and
	 * the download's file name, which is DownloadService's.
	 */
	private void showInfo(JSONObject info) throws Exception {
		name = info.getString("name");
		icon = info.getString("icon");
		version = info.getString("version");
		size = info.getString("size");
		packageName = info.getString("_package");
		apkUrl = info.getString("durl");
		// Only the first line of the name is used; for example, a name of "Notes" followed by a
		// newline and "Pro" gives soft/Notes.apk under SDCARD.
		fileName = MarketConstants.SDCARD + "soft/" + name.split("\n")[0] + ".apk";
		// Every key is read before any view changes, so a missing key throws here, InfoTask shows
		// its failure text, and loaded stays false.
		JSONArray photos = info.getJSONArray("photos");

		((TextView) findViewById(R.id.title)).setText(name);
		((TextView) findViewById(R.id.tv_name)).setText(name);
		((TextView) findViewById(R.id.tv_version)).setText("版本：" + version);
		((TextView) findViewById(R.id.tv_time)).setText("更新：" + info.getString("time"));
		((TextView) findViewById(R.id.tv_size)).setText("大小：" + size);
		((TextView) findViewById(R.id.tv_count)).setText("下载：" + info.getInt("count") + "次");
		((TextView) findViewById(R.id.tv_comment)).setText("评论：" + info.getInt("comment") + "条");
		((ImageView) findViewById(R.id.tv_avg)).setImageResource(rating(info.getInt("avg")));
		((TextView) findViewById(R.id.tv_remark)).setText(info.getString("remark"));

		final ImageView tvIcon = (ImageView) findViewById(R.id.tv_icon);
		Drawable cachedImage = null;
		// A non-null return is shown at once; otherwise the placeholder stays until the callback
		// supplies a drawable. With icons turned off, only the placeholder shows.
		if (config.isShowIcon()) {
			cachedImage = imageLoader.loadDrawable(icon, this, config.isSaveIcon(), new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
						tvIcon.setImageDrawable(imageDrawable);
					}
				}
			});
		}
		if (cachedImage == null) {
			tvIcon.setImageResource(R.drawable.icon_empty);
		} else {
			tvIcon.setImageDrawable(cachedImage);
		}

		findViewById(R.id.photoload).setVisibility(View.GONE);
		if (photos.length() == 0) {
			TextView photoMsg = (TextView) findViewById(R.id.photo_msg);
			photoMsg.setText("暂无截图");
			photoMsg.setVisibility(View.VISIBLE);
		} else {
			// Screenshot cells are 120 by 200 dp converted to pixels; at density 1.5 that is 180
			// by 300.
			float density = getResources().getDisplayMetrics().density;
			Gallery gallery = (Gallery) findViewById(R.id.gallery);
			gallery.setAdapter(new GalleryAdapter(this, photos, (int) (120 * density), (int) (200 * density)));
			gallery.setVisibility(View.VISIBLE);
		}

		// loaded is set only after every view is filled, and the buttons are chosen right after.
		loaded = true;
		infoButtonsBar.setVisibility(View.VISIBLE);
		refreshButtons();
	}

	/**
	 * Asks the market server for the software's details (type 14); null when that fails.
	 */
	private class InfoTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... params) {
			try {
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("type", "14"));
				parameters.add(new BasicNameValuePair("softId", String.valueOf(softId)));
				String data = ServerAdapter.invokeServer(parameters, "http://market-server.example:8080/server/market");
				return new JSONObject(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Both a null result and a throw from showInfo end with the failure text in the
			// screenshot area, and the button bar stays hidden.
			try {
				if (result != null) {
					showInfo(result);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			findViewById(R.id.photoload).setVisibility(View.GONE);
			TextView photoMsg = (TextView) findViewById(R.id.photo_msg);
			photoMsg.setText("详情加载失败");
			photoMsg.setVisibility(View.VISIBLE);
		}
	}

	private class CommentAdapter extends AbstractPageableAdapter<CommentBean> {
		public CommentAdapter(ListView listView, Context context, int loadingViewResourceId, int reloadViewResourceId,
				AbstractDataLoaderHandler<CommentBean> dataLoaderHandler) {
			super(listView, context, loadingViewResourceId, reloadViewResourceId, dataLoaderHandler);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no recycled one; a reused row gets all four fields
			// overwritten.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.it_comment, parent, false);
			}
			CommentBean bean = getItem(position);
			((TextView) convertView.findViewById(R.id.niceName)).setText(bean.niceName);
			((ImageView) convertView.findViewById(R.id.score)).setImageResource(rating(bean.score));
			((TextView) convertView.findViewById(R.id.time)).setText(bean.time);
			((TextView) convertView.findViewById(R.id.info)).setText(bean.info);
			return convertView;
		}
	}
}
