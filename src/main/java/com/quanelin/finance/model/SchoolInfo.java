/*
 * Holds one course entry. Every field has a setter, but only id, title, classname, minutes and
 * thumb have getters, so the others can be stored yet not read back through this class.
 */
package com.quanelin.finance.model;

public class SchoolInfo {
	private int id;
	private String title;
	private int group;
	private String classname;
	private String content;
	/**
	 * A String, unlike the int fields around it, so the value is kept exactly as given.
	 */
	private String minutes;
	/**
	 * Int fields such as islink and allow read 0 until set.
	 */
	private int islink;
	private int allow;
	private int pid;
	private int sort;
	private String thumb;
	private String ware;
	private int tech;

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

	public void setGroup(int group) {
		this.group = group;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public void setIslink(int islink) {
		this.islink = islink;
	}

	public void setAllow(int allow) {
		this.allow = allow;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setWare(String ware) {
		this.ware = ware;
	}

	public void setTech(int tech) {
		this.tech = tech;
	}
}
