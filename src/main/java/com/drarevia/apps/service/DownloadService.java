/*
 * Runs file downloads in the background, driven by start intents whose "flag" extra picks an
 * action: 1 starts a download, 3 pauses it, 4 resumes it and 5 cancels it and deletes its file.
 * Each download is an MTask registered in the static listTask under its softId, and it is removed
 * when it ends or is cancelled. The task streams the HTTP response into an .apk under the soft
 * folder, starting at hasRead bytes. It updates the download table and broadcasts progress to
 * DownloadReceiver, and on success it hands the file to AppUtils for installing. isInSoftFolder
 * checks every target path before a file is written or deleted.
 */
package com.drarevia.apps.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.drarevia.apps.db.DBAdapter;
import com.drarevia.apps.util.AppUtils;
import com.drarevia.apps.util.MarketApplication;
import com.drarevia.apps.util.MarketConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service {

	private MarketApplication application;
	private DBAdapter dbAdapter;
	/**
	 * Adds no transactions of its own, so a client that binds gets only the default Binder
	 * behaviour.
	 */
	private final IBinder mBinder = new Binder() {
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	};
	/**
	 * Holds one single-entry map per running download, keyed by softId. It is read and changed
	 * from onStart and onPostExecute, which both run on the main thread.
	 */
	public static List<Map<Integer, MTask>> listTask = new ArrayList<Map<Integer, MTask>>();

	@Override
	public void onCreate() {
		super.onCreate();
		application = (MarketApplication) getApplication();
		dbAdapter = application.getDBAdapter();
	}

	/**
	 * Nothing is cancelled here, and entries in listTask are left as they are.
	 */
	@Override
	public void onDestroy() {

	}

	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Reads these extras: path (URL), name, softId (default -1), hasRead (bytes already on disk,
	 * default 0) and flag (default 1). name must be present, or split throws.
	 */
	public void onStart(Intent in, int startId) {
		String path = in.getStringExtra("path");
		String name = in.getStringExtra("name");
		int softId = in.getIntExtra("softId", -1);
		int hasRead = in.getIntExtra("hasRead", 0);
		int flag = in.getIntExtra("flag", 1);
		Bean bean = new Bean();
		// The display name keeps the text before the first carriage return, and the file name
		// keeps the text before the first newline; for example "Game\r\nx" gives name "Game" and
		// file name "Game\r.apk".
		bean.name = name.split("\r")[0];
		bean.path = path;
		bean.softId = softId;
		bean.hasRead = hasRead;
		bean.flag = flag;
		bean.fileName = MarketConstants.SDCARD + "soft/"
				+ name.split("\n")[0] + ".apk";
		// A name such as "../x" resolves outside the soft folder, and the request is then dropped
		// with no broadcast.
		if (!isInSoftFolder(bean.fileName)) {
			return;
		}
		if (flag == 1) {
			// Allows at most one task per softId; a repeated start still sends the -1 broadcast
			// below.
			boolean isHas = false;
			for (int i = 0; i < listTask.size(); i++) {
				MTask task = listTask.get(i).get(new Integer(bean.softId));
				if (task != null) {
					isHas = true;
					break;
				}
			}
			if (!isHas) {
				MTask task = new MTask();
				Map<Integer, MTask> map = new Hashtable<Integer, MTask>();
				map.put(new Integer(bean.softId), task);
				listTask.add(map);
				// The thread pool lets several downloads run at once instead of queueing on the
				// serial default executor.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bean);
			}
			Intent intent = new Intent();
			intent.setClass(getBaseContext(), DownloadReceiver.class);
			intent.putExtra("progress", -1);
			intent.putExtra("id", bean.softId);
			intent.putExtra("name", bean.name);
			intent.putExtra("fileName", bean.fileName);
			sendBroadcast(intent);
		} else if (flag == 3) {
			for (int i = 0; i < listTask.size(); i++) {
				MTask task = listTask.get(i).get(new Integer(bean.softId));
				if (task != null) {
					// Sets only a flag; the worker then sleeps in 500 ms steps. bean is swapped
					// for the task's bean, so the broadcast carries live progress.
					task.pause();
					bean = task.bean;
					String sql = "update download set status=?, dsize=? where softId=?";
					dbAdapter.execSQL(sql, new Object[] {
							3, task.curSize, bean.softId });
					break;
				}
			}
			Intent intent = new Intent();
			intent.setClass(getBaseContext(), DownloadReceiver.class);
			intent.putExtra("progress", 1000);
			intent.putExtra("id", bean.softId);
			intent.putExtra("name", bean.name);
			intent.putExtra("fileName", bean.fileName);
			// If no task matched, bean is the one built from the intent, and progress is 0.
			intent.putExtra("msg", bean.progress + "%");
			sendBroadcast(intent);
		} else if (flag == 4) {
			for (int i = 0; i < listTask.size(); i++) {
				MTask task = listTask.get(i).get(new Integer(bean.softId));
				if (task != null) {
					task.continued();
					bean = task.bean;
					String sql = "update download set size=?,status=? where softId=?";
					dbAdapter.execSQL(sql, new Object[] { bean.totalSize,
							2, bean.softId });
					break;
				}
			}
		} else if (flag == 5) {
			for (int i = 0; i < listTask.size(); i++) {
				MTask task = listTask.get(i).get(new Integer(bean.softId));
				if (task != null) {
					// cancel(true) interrupts the worker, so a sleep in progress throws. Because
					// the task is cancelled, onCancelled runs instead of onPostExecute.
					task.cancel(true);
					listTask.remove(i);
					break;
				}
			}
			// The file is deleted even when no task was registered for this softId.
			File file = new File(bean.fileName);
			if (file.exists()) {
				file.delete();
			}
			dbAdapter.execSQL("delete from download where softId="
					+ bean.softId);
			Intent intent = new Intent();
			intent.setClass(getBaseContext(), DownloadReceiver.class);
			intent.putExtra("progress", 9999);
			intent.putExtra("id", bean.softId);
			intent.putExtra("name", bean.name);
			intent.putExtra("fileName", bean.fileName);
			sendBroadcast(intent);
		}
	}

	/**
	 * Compares canonical paths, so ".." and symlinks are resolved first. The trailing separator
	 * stops a sibling such as "soft2" from matching, and any IOException counts as outside.
	 */
	private boolean isInSoftFolder(String fileName) {
		try {
			String base = new File(MarketConstants.SDCARD + "soft")
					.getCanonicalPath() + File.separator;
			return new File(fileName).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	class MTask extends AsyncTask<Bean, Bean, Bean> {

		private Bean bean;
		/**
		 * Keeps the copy loop running. It is cleared by finally, onCancelled and onPostExecute,
		 * and onProgressUpdate broadcasts only while it is true.
		 */
		private boolean finished = true;
		private boolean paused = false;
		/**
		 * Counts the bytes in the file, including the hasRead bytes that were already there.
		 */
		private int curSize = 0;

		@Override
		protected Bean doInBackground(Bean... params) {

			bean = params[0];
			HttpURLConnection urlConnection = null;
			InputStream inputStream = null;
			RandomAccessFile fileOutput = null;

			try {
				URL url = new URL(bean.path);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(200000);
				urlConnection.setReadTimeout(1000000);
				urlConnection.setAllowUserInteraction(true);
				urlConnection.setRequestProperty("User-Agent", "NetFox");
				String sProperty = "bytes=" + bean.hasRead + "-";
				urlConnection.setRequestProperty("Range", sProperty);
				// The total is the reported length plus hasRead; for example, hasRead 4000 with
				// 6000 reported gives 10000. An unknown length stays -1.
				int contentLength = urlConnection.getContentLength();
				bean.totalSize = contentLength < 0 ? -1 : contentLength
						+ bean.hasRead;
				String sql = "update download set status=?, size=? where softId=?";
				dbAdapter.execSQL(sql, new Object[] { 1,
						bean.totalSize, bean.softId });
				publishProgress(bean);
				inputStream = urlConnection.getInputStream();
				String targetName = MarketConstants.SDCARD + "soft/"
						+ bean.name.split("\n")[0] + ".apk";
				if (!isInSoftFolder(targetName)) {
					throw new IOException("Invalid file name: " + targetName);
				}
				bean.fileName = targetName;
				File file = new File(bean.fileName);
				fileOutput = new RandomAccessFile(file, "rw");
				// "rw" keeps the existing bytes, and seeking to hasRead appends the new data after
				// them.
				fileOutput.seek(bean.hasRead);
				byte[] buffer = new byte[10240];
				int offset = 0;
				curSize = bean.hasRead;
				// Ends at end of stream, when curSize reaches totalSize, or when finished is
				// cleared.
				while (finished) {
					while (paused) {
						Thread.sleep(500);
					}
					offset = inputStream.read(buffer);
					if (offset == -1) {
						break;
					}
					fileOutput.write(buffer, 0, offset);
					curSize += offset;
					if (bean.totalSize > 0) {
						// Float math keeps curSize * 100 from overflowing an int on large files;
						// for example, 5000 of 10000 gives 50.
						bean.progress = (int) (curSize * 100.0f / bean.totalSize);
					}
					publishProgress(bean);
					// Needs an exact match, so a -1 total never stops the loop early.
					if (curSize == bean.totalSize) {
						break;
					}
					// Sleeping 10 ms per read of at most 10240 bytes caps the speed near 1 MB per
					// second.
					Thread.sleep(10);
				}
				// With an unknown length, the bytes written become the total, so the size check in
				// onPostExecute can pass.
				if (bean.totalSize < 0) {
					bean.totalSize = curSize;
				}
				inputStream.close();
				fileOutput.close();
				urlConnection.disconnect();
				bean.ret = 7;
			} catch (Exception e) {
				bean.ret = 6;
				e.printStackTrace();
			} finally {
				// Cleared here so that progress updates still queued are not broadcast.
				finished = false;
				try {
					if (inputStream != null) {
						inputStream.close();
						if (fileOutput != null) {
							fileOutput.close();
						}
						if (urlConnection != null) {
							urlConnection.disconnect();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return bean;
		}

		@Override
		protected void onPostExecute(Bean result) {

			// On success, records status 7 and the final size, broadcasts 101, and installs only
			// if the file length equals totalSize.
			if (result.ret == 7) {
				String sql = "update download set status=?, dsize=? where softId=?";
				dbAdapter.execSQL(sql, new Object[] {
						7, result.totalSize,
						result.softId });
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), DownloadReceiver.class);
				intent.putExtra("progress", 101);
				intent.putExtra("id", result.softId);
				intent.putExtra("name", result.name);
				intent.putExtra("fileName", result.fileName);
				sendBroadcast(intent);
				File file = new File(result.fileName);
				if (result.totalSize == file.length()) {
					AppUtils.installOrUpdateApk(DownloadService.this, file);
				}
			} else if (result.ret == 6) {
				File file = new File(result.fileName);
				if (file.exists()) {
					file.delete();
				}
				dbAdapter.execSQL("delete from download where softId="
						+ result.softId);
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), DownloadReceiver.class);
				intent.putExtra("progress", -2);
				intent.putExtra("id", result.softId);
				intent.putExtra("name", result.name);
				intent.putExtra("fileName", result.fileName);
				sendBroadcast(intent);
			}

			// Unregisters the task, so a later start for the same softId creates a new one.
			for (int i = 0; i < listTask.size(); i++) {
				MTask task = listTask.get(i).get(new Integer(result.softId));
				if (task != null) {
					finished = false;
					listTask.remove(i);
					break;
				}
			}
		}

		@Override
		protected void onProgressUpdate(Bean... values) {
			// Nothing is broadcast while the download is paused or after it has finished.
			if (!paused) {
				if (finished) {
					Bean bean = values[0];
					Intent intent = new Intent();
					intent.setClass(getBaseContext(), DownloadReceiver.class);
					intent.putExtra("progress", bean.progress);
					intent.putExtra("id", bean.softId);
					intent.putExtra("name", bean.name);
					intent.putExtra("fileName", bean.fileName);
					sendBroadcast(intent);
				}
			}
		}

		@Override
		protected void onCancelled() {
			finished = false;
		}

		/**
		 * The flag is read by the worker thread in its sleep loop.
		 */
		public void pause() {
			paused = true;
		}

		public void continued() {
			paused = false;
		}
	}

	/**
	 * Carries one request's extras and its running state between onStart, MTask and the
	 * broadcasts.
	 */
	class Bean {
		public String path;
		public String name;
		public int softId;
		public int hasRead;
		public int progress;
		public String fileName;
		public int flag;
		public int totalSize;
		// 7 when the download completed, 6 when it failed
		public int ret;
	}
}
