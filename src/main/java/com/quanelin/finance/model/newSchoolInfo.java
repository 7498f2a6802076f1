/*
 * Holds one course listing with every field, ids and prices included, as a String. Only id, title
 * and thumb have getters; the other eight fields are set but not read back here.
 */
package com.quanelin.finance.model;

public class newSchoolInfo {
	private String id;
	/**
	 * Unlike in comboInfo and menuInfo, fee and price here are Strings, so numeric values arrive
	 * as text.
	 */
	private String fee;
	private String is_screen;
	private String title;
	private String sort;
	private String price;
	private String keys;
	private String period;
	private String info;
	private String content;
	private String thumb;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public void setIs_screen(String is_screen) {
		this.is_screen = is_screen;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
