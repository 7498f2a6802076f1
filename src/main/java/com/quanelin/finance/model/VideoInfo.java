/*
 * One lesson row, filled by SchoolDetailsCourse.setList from the lesson JSON keys of the same
 * names and shown through SchoolCourseAdapter.
 */
package com.quanelin.finance.model;

public class VideoInfo {
	private int id;
	private int sort;
	private String title;
	private String minutes;
	private String info;
	/**
	 * Copied as an int from the reply's is_play; SchoolDetailsCourse rebuilds these rows when a
	 * tapped lesson's reply arrives.
	 */
	private int is_play;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getIs_play() {
		return is_play;
	}

	public void setIs_play(int is_play) {
		this.is_play = is_play;
	}
}
