/*
 * Holds one menu entry filled through setters. title is the only field with a getter. The ints
 * cover id, is_screen, fee, sort, price, pid, allow and typed, and Strings hold title, keys, info
 * and name.
 */
package com.quanelin.finance.model;

public class menuInfo {
	private int id;
	private int is_screen;
	private String title;
	private int fee;
	private int sort;
	/**
	 * An int, so fractional amounts cannot be stored here.
	 */
	private int price;
	private String keys;
	private String info;
	private int pid;
	private int allow;
	private int typed;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public void setIs_screen(int is_screen) {
		this.is_screen = is_screen;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setAllow(int allow) {
		this.allow = allow;
	}

	public void setTyped(int typed) {
		this.typed = typed;
	}

	public void setName(String name) {
		this.name = name;
	}
}
