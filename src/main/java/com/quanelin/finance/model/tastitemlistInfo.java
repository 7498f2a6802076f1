/*
 * Holds one list item with all nine fields as Strings. id, name and webview can be read back,
 * while pid, sort, faway, faway1, faway2 and sublist have setters only.
 */
package com.quanelin.finance.model;

public class tastitemlistInfo {
	private String id;
	private String pid;
	private String sort;
	private String faway;
	private String faway1;
	private String faway2;
	private String name;
	private String webview;
	/**
	 * A String, so any nested list it holds stays as unparsed text.
	 */
	private String sublist;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setFaway(String faway) {
		this.faway = faway;
	}

	public void setFaway1(String faway1) {
		this.faway1 = faway1;
	}

	public void setFaway2(String faway2) {
		this.faway2 = faway2;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWebview() {
		return webview;
	}

	public void setWebview(String webview) {
		this.webview = webview;
	}

	public void setSublist(String sublist) {
		this.sublist = sublist;
	}
}
