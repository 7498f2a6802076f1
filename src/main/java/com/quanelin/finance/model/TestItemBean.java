/*
 * Groups a title with a list of ListBean entries; getList returns the list itself, created empty,
 * so callers add to it directly.
 */
package com.quanelin.finance.model;

import java.util.ArrayList;
import java.util.List;

public class TestItemBean {
	private String title;
	private List<ListBean> list = new ArrayList<ListBean>();
	private int position;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ListBean> getList() {
		return list;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
