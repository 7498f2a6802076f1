/*
 * Manages downloads as two in-memory lists, in progress and finished, which are loaded once from
 * MySQL when the singleton is built and then kept in step with its rows. startDownload registers a
 * bean and starts a worker thread that runs download. That thread posts progress and the final
 * result back through mainHandler, where finish or fail moves or marks the bean and notifies the
 * listeners. A bean's current HttpHandler is the token of its live run. Cancelling it (pause or
 * deleteDownloading), or replacing it with a new run, makes every pending callback of the old run
 * do nothing.
 */
package com.quanelin.finance.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.http.HttpHandler;
import com.quanelin.finance.bean.DownloadedBean;
import com.quanelin.finance.bean.DownloadingBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 视频下载管理：正在下载和下载完成两个列表，记录保存在MySQL中。
 * 列表和监听都在主线程中修改和调用。
 */
public class DownloadFile {
	/**
	 * One shared instance; getInstance is synchronized so that two callers never build two copies
	 * with separate lists.
	 */
	private static DownloadFile instance;
	private Context context;
	private MySQL mySQL;
	private ArrayList<DownloadingBean> downloadingList;
	private ArrayList<DownloadedBean> downloadedList;
	private onDownloadProgressChangeListener progressListener;
	private onDownloadFinishListener finishListener;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface onDownloadProgressChangeListener {
		void onProgressChange(ArrayList<DownloadingBean> downloadingBeanArrayList);
	}

	public interface onDownloadFinishListener {
		void onDownloadFinish(ArrayList<DownloadedBean> downloadedBeanArrayList);
	}

	private DownloadFile(Context context) {
		// The application context is kept rather than the caller's, so the singleton holds no
		// activity; fail shows its Toast with it.
		this.context = context.getApplicationContext();
		mySQL = new MySQL(this.context);
		// Despite the names, getLodedSql returns the unfinished rows (finished=0) and getSql
		// returns the finished ones (finished=1).
		downloadingList = mySQL.getLodedSql();
		downloadedList = mySQL.getSql();
	}

	public static synchronized DownloadFile getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadFile(context);
		}
		return instance;
	}

	public ArrayList<DownloadingBean> getDownloadingList() {
		return downloadingList;
	}

	public void setDownloadingList(ArrayList<DownloadingBean> list) {
		// A null list is swapped for an empty one so that later contains, add and remove calls
		// never hit null.
		downloadingList = list == null ? new ArrayList<DownloadingBean>() : list;
	}

	public ArrayList<DownloadedBean> getDownloadedList() {
		return downloadedList;
	}

	public void setDownloadendList(ArrayList<DownloadedBean> list) {
		downloadedList = list == null ? new ArrayList<DownloadedBean>() : list;
	}

	public void setOnDownloadProgressChangeListener(onDownloadProgressChangeListener listener) {
		progressListener = listener;
	}

	public void setOnDownloadFinishListener(onDownloadFinishListener listener) {
		finishListener = listener;
	}

	/**
	 * 开始或继续下载（从头下载，暂停时文件已被删除）
	 */
	public void startDownload(Context context, final DownloadingBean bean) {
		// A bean counts as running when it is not pausing and has a handler that is not cancelled;
		// a second call then returns instead of starting a parallel thread that writes the same
		// file.
		if (!bean.isPausing() && bean.getHandler() != null && !bean.getHandler().isCancelled()) {
			return;// 已在下载
		}
		// Each run gets a fresh handler. Callbacks of an older run compare bean.getHandler() with
		// their own handler and stop once it has been replaced.
		final HttpHandler<File> handler = new HttpHandler<File>();
		bean.setHandler(handler);
		bean.setPausing(false);
		bean.setPercent(0);
		// Only a bean not already in the list gets a database row; a resumed bean keeps its
		// existing row and its place in the list.
		if (!downloadingList.contains(bean)) {
			downloadingList.add(bean);
			mySQL.addLoding(bean);
		}
		notifyProgress();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(bean, handler);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The result is dropped if the run was paused or deleted, or if a later
						// startDownload replaced the handler, so an old thread never finishes or
						// fails a newer run.
						if (handler.isCancelled() || bean.getHandler() != handler) {
							return;// 已暂停或已删除
						}
						if (ok) {
							finish(bean);
						} else {
							fail(bean);
						}
					}
				});
			}
		});
		handler.setThread(thread);
		thread.start();
	}

	/**
	 * Runs on the worker thread. It streams the URL into save_path and returns true only if the
	 * stream reached its end with the handler never cancelled. Any exception, including the one
	 * thrown for a non-2xx status, is logged and gives false.
	 */
	private boolean download(final DownloadingBean bean, final HttpHandler<File> handler) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(bean.getUrl()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code);
			}
			// getContentLength gives -1 when the server sends no length. Then total is not
			// positive, no progress is posted, and the percent stays 0 until finish sets it to
			// 100.
			long total = conn.getContentLength();
			File file = new File(bean.getSave_path());
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			in = conn.getInputStream();
			if (handler.isCancelled()) {
				return false;// 已暂停或已删除：不打开（清空）文件
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int last = 0;
			int len;
			// Cancellation is checked before every read, so a pause stops the copy after at most
			// one more 8192-byte buffer.
			while (!handler.isCancelled() && (len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				// A post is made only when the whole percent changes. For example, with total
				// 1,000,000: after 8192 bytes done*100/total is 0, and after 16384 it is 1. This
				// gives about 100 posts per download instead of one per buffer. done is a long, so
				// done*100 does not overflow for large files.
				if (total > 0 && (int) (done * 100 / total) != last) {
					last = (int) (done * 100 / total);
					final int percent = last;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// This is checked again on the main thread because the run may have
							// been paused or replaced after the post was queued.
							if (!handler.isCancelled() && bean.getHandler() == handler) {
								bean.setPercent(percent);
								notifyProgress();
							}
						}
					});
				}
			}
			// A loop that ended through cancellation rather than end of stream reports false.
			return !handler.isCancelled();
		} catch (Exception e) {
			Log.i("zy", "下载失败 " + bean.getUrl() + " " + e);
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
			// 暂停或删除后不留下不完整的文件（重新下载的新任务除外）
			if (handler.isCancelled() && bean.getHandler() == handler) {
				new File(bean.getSave_path()).delete();
			}
		}
	}

	/**
	 * Runs on the main thread after a successful run. It drops the bean from the in-progress list,
	 * marks its row finished, and replaces any finished entry with the same save_path, so the
	 * finished list holds one entry per file.
	 */
	private void finish(DownloadingBean bean) {
		bean.setPercent(100);
		downloadingList.remove(bean);
		mySQL.setLoded(bean.getSave_path());
		// The loop walks backwards so that removing index i does not skip the element that shifts
		// into that index.
		for (int i = downloadedList.size() - 1; i >= 0; i--) {
			if (bean.getSave_path().equals(downloadedList.get(i).getSave_path())) {
				downloadedList.remove(i);
			}
		}
		downloadedList.add(new DownloadedBean(bean.getFilename(), bean.getFiletitle(), bean.getSave_path()));
		// Both listeners fire because the in-progress list shrank and the finished list grew.
		notifyProgress();
		if (finishListener != null) {
			finishListener.onDownloadFinish(downloadedList);
		}
	}

	/**
	 * 下载失败：保留记录，显示为暂停（点击可重新下载），删除不完整的文件
	 */
	private void fail(DownloadingBean bean) {
		bean.setPausing(true);
		new File(bean.getSave_path()).delete();
		notifyProgress();
		Toast.makeText(context, "下载失败：" + bean.getFilename() + bean.getFiletitle(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Cancelling first makes the worker stop at its next check and makes its queued callbacks
	 * return early. The row and the partial file are then removed here.
	 */
	public void deleteDownloading(DownloadingBean bean) {
		if (bean.getHandler() != null) {
			bean.getHandler().cancel();
		}
		downloadingList.remove(bean);
		mySQL.deleteSql(bean.getSave_path());
		new File(bean.getSave_path()).delete();
		notifyProgress();
	}

	/**
	 * Removes the finished entry, its row and the file. Only the finish listener is told, since
	 * the in-progress list is unchanged.
	 */
	public void deleteDownloaded(DownloadedBean bean) {
		downloadedList.remove(bean);
		mySQL.deleteSql(bean.getSave_path());
		new File(bean.getSave_path()).delete();
		if (finishListener != null) {
			finishListener.onDownloadFinish(downloadedList);
		}
	}

	/**
	 * Passes the live list, not a copy, so listeners holding it also see later changes.
	 */
	private void notifyProgress() {
		if (progressListener != null) {
			progressListener.onProgressChange(downloadingList);
		}
	}
}
