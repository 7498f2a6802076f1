/*
 * Holds one live session's data, with ints for sort, allow, tech, cid, id and playsoure and
 * Strings for the rest. Only minutes, tip, id, title and thumb have getters. The other twelve
 * fields, including playaddress and start_date, can be written but not read back through this
 * class.
 */
package com.quanelin.finance.model;

public class playInfo {
	private int sort;
	private String minutes;
	private String live_length;
	private int allow;
	private String under;
	private String playaddress;
	private int tech;
	private int cid;
	private String tip;
	private String info;
	private int id;
	private String title;
	/**
	 * A String here, while cid and id are ints that read 0 until set.
	 */
	private String price;
	private int playsoure;
	/**
	 * Stored as the text given; nothing in this class parses it.
	 */
	private String start_date;
	private String thumb;
	private String banner;

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public void setLive_length(String live_length) {
		this.live_length = live_length;
	}

	public void setAllow(int allow) {
		this.allow = allow;
	}

	public void setUnder(String under) {
		this.under = under;
	}

	public void setPlayaddress(String playaddress) {
		this.playaddress = playaddress;
	}

	public void setTech(int tech) {
		this.tech = tech;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setInfo(String info) {
		this.info = info;
	}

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

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPlaysoure(int playsoure) {
		this.playsoure = playsoure;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}
}
