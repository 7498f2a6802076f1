/*
 * Carries one reading item, with id and readid as ints and the rest as Strings. Every field has a
 * setter, but readtitle and sort have no getter, so only the other six can be read back.
 */
package com.quanelin.finance.model;

public class ReadInfo {
	private int id;
	private String title;
	private String time;
	private String info;
	private String thumb;
	/**
	 * Kept apart from id; each is set and read on its own.
	 */
	private int readid;
	private String readtitle;
	private String sort;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public int getReadid() {
		return readid;
	}

	public void setReadid(int readid) {
		this.readid = readid;
	}

	public void setReadtitle(String readtitle) {
		this.readtitle = readtitle;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
