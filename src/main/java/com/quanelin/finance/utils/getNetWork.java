/*
 * Each public method builds a URL by plain string concatenation and passes it to request. request
 * makes one HTTP call on a new thread and always sends exactly one message to the given handler,
 * with the body under "result". POST is used only when RequestParams are present; postData
 * substitutes empty params for null, so it always posts.
 */
package com.quanelin.finance.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;

/**
 * 网络请求：每个请求在子线程执行，返回内容放在 Message 的 "result" 中发给 handler。
 * 失败时发送 {"code":0,"msg":"网络错误"}，调用方按非100处理。
 */
public class getNetWork {
	/**
	 * Sent instead of a body whenever the call throws, returns a non-2xx status, or returns an
	 * empty body.
	 */
	private static final String ERROR = "{\"code\":0,\"msg\":\"网络错误\"}";

	public static void getData(String url, Handler handler) {
		request(url, null, handler);
	}

	public static void getDataNewSchool(String url, Handler handler) {
		request(url, null, handler);
	}

	public static void postData(String url, RequestParams params, Handler handler) {
		request(url, params == null ? new RequestParams() : params, handler);
	}

	public static void getRead(String url, String path, int page, Handler handler) {
		// path and page are appended with no separator. For example, "a/" + "list?page=" + 2 gives
		// "a/list?page=2".
		request(url + path + page, null, handler);
	}

	public static void getReadDate(String url, int id, String path, int page, Handler handler) {
		request(url + path + "id=" + id + "&page=" + page, null, handler);
	}

	public static void play(String url, int catid, int page, Handler handler) {
		// catid is appended directly after url, so url must end where the catid value belongs;
		// catid 5 and page 1 give url + "5&page=1".
		request(url + catid + "&page=" + page, null, handler);
	}

	public static void getPopuData(String url, Context context, Handler handler) {
		request(url, null, handler);
	}

	public static void searSchool(String url, String kw, int offerings, int type, int page, Handler handler) {
		String requestUrl = url + "offerings=" + offerings + "&type=" + type + "&page=" + page;
		// Only a non-empty keyword is added, percent-encoded as UTF-8. If encoding throws, the
		// request goes out without kw.
		if (kw != null && kw.length() > 0) {
			try {
				requestUrl += "&kw=" + URLEncoder.encode(kw, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		request(requestUrl, null, handler);
	}

	public static void SXgetSchool(String url, int offerings, int type, int page, Handler handler) {
		// Like searSchool without a keyword; url must already end just before the first parameter
		// name.
		request(url + "offerings=" + offerings + "&type=" + type + "&page=" + page, null, handler);
	}

	public static void DefultgetSchool(String url, int page, Handler handler) {
		request(url + "page=" + page, null, handler);
	}

	private static void request(final String url, final RequestParams params, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = ERROR;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(15000);
					if (params != null) {
						// The RequestParams entity supplies both the body and its Content-Type, so
						// the header matches what writeTo writes.
						HttpEntity entity = params.getEntity(null);
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
						OutputStream out = conn.getOutputStream();
						entity.writeTo(out);
						out.close();
					}
					// getResponseCode sends the request, so it comes after the body has been
					// written and closed.
					int code = conn.getResponseCode();
					if (code >= 200 && code < 300) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						int len;
						while ((len = in.read(buf)) != -1) {
							bos.write(buf, 0, len);
						}
						in.close();
						// An empty 2xx body leaves result as ERROR.
						if (bos.size() > 0) {
							result = bos.toString("UTF-8");
						}
					} else {
						Log.i("zy", "HTTP " + code + " " + url);
					}
				} catch (Exception e) {
					Log.i("zy", "网络错误 " + url + " " + e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// The message is sent from the worker thread. handleMessage runs on the Looper the
				// handler was created with.
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("result", result);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}).start();
	}
}
