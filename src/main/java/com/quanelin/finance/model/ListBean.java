/*
 * Holds one entry of TestItemBean's list, with every field a String. name, id, thumb, tag and
 * typed can be read back, while allow, info and duration have setters only.
 */
package com.quanelin.finance.model;

public class ListBean {
	private String name;
	/**
	 * Kept as text even when numeric, so comparisons on it are string comparisons.
	 */
	private String id;
	private String thumb;
	private String allow;
	private String info;
	private String tag;
	private String duration;
	private String typed;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setAllow(String allow) {
		this.allow = allow;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getTyped() {
		return typed;
	}

	public void setTyped(String typed) {
		this.typed = typed;
	}
}
