/*
 * Holds one finished download's course title, video title and save path. The constructor fixes all
 * three, since the class has getters but no setters.
 */
package com.quanelin.finance.bean;

/**
 * One finished download: filename is the course title, filetitle the video title.
 */
public class DownloadedBean {
	private String filename;
	private String filetitle;
	private String save_path;

	public DownloadedBean(String filename, String filetitle, String save_path) {
		this.filename = filename;
		this.filetitle = filetitle;
		this.save_path = save_path;
	}

	public String getFilename() {
		return filename;
	}

	public String getFiletitle() {
		return filetitle;
	}

	public String getSave_path() {
		return save_path;
	}
}
