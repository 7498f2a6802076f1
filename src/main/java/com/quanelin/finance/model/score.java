/*
 * Holds one exam result with every field, score and times included, as a String. All fields have
 * setters, and all but id and paper_id have getters.
 */
package com.quanelin.finance.model;

public class score {
	private String endtime;
	private String id;
	private String duration;
	private String addtime;
	/**
	 * The field shares the class's name; the score is kept as text, so any sorting or summing
	 * needs parsing first.
	 */
	private String score;
	private String paper_title;
	private String paper_id;

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getPaper_title() {
		return paper_title;
	}

	public void setPaper_title(String paper_title) {
		this.paper_title = paper_title;
	}

	public void setPaper_id(String paper_id) {
		this.paper_id = paper_id;
	}
}
