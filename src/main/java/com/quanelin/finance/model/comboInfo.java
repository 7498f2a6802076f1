/*
 * Holds one combo entry, with id, fee, is_screen and sort as ints and the rest as Strings. Only
 * id, fee, keys, title and price can be read back; is_screen, content, sort and info have setters
 * only.
 */
package com.quanelin.finance.model;

public class comboInfo {
	private int id;
	private int fee;
	private int is_screen;
	private String content;
	private int sort;
	private String keys;
	private String info;
	private String title;
	/**
	 * Text here, unlike menuInfo's int price, so this class does no arithmetic on it.
	 */
	private String price;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public void setIs_screen(int is_screen) {
		this.is_screen = is_screen;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getKeys() {
		return keys;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
