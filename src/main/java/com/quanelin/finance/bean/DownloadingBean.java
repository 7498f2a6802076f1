/*
 * Tracks one download in progress. The names, url, save path, id and state are fixed at
 * construction, while pausing, percent and handler change as the download runs.
 */
package com.quanelin.finance.bean;

import com.lidroid.xutils.http.HttpHandler;

/**
 * One entry of the downloading list: filename is the course title, filetitle the video title,
 * url the video address. handler is the running task, cancelled on pause or delete.
 */
public class DownloadingBean {
	private String filename;
	private String filetitle;
	private String url;
	private String save_path;
	private boolean pausing;
	private int id;
	/**
	 * state has no setter, so changing it means building a new bean.
	 */
	private int state;
	/**
	 * Starts at 0 because the constructor does not set it; setPercent updates it.
	 */
	private int percent;
	/**
	 * Null until setHandler stores the running task; the wildcard type accepts a handler of any
	 * result type.
	 */
	private HttpHandler<?> handler;

	public DownloadingBean(String filename, String filetitle, String url, String save_path,
			boolean pausing, int id, int state) {
		this.filename = filename;
		this.filetitle = filetitle;
		this.url = url;
		this.save_path = save_path;
		this.pausing = pausing;
		this.id = id;
		this.state = state;
	}

	public String getFilename() {
		return filename;
	}

	public String getFiletitle() {
		return filetitle;
	}

	public String getUrl() {
		return url;
	}

	public String getSave_path() {
		return save_path;
	}

	public boolean isPausing() {
		return pausing;
	}

	public void setPausing(boolean pausing) {
		this.pausing = pausing;
	}

	public int getId() {
		return id;
	}

	public int getState() {
		return state;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public HttpHandler<?> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<?> handler) {
		this.handler = handler;
	}
}
