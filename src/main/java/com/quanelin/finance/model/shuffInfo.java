/*
 * Holds one slide entry, with id, links and sort as ints and thumb, title and pages as Strings.
 * sort and thumb have setters only; the rest have getters too.
 */
package com.quanelin.finance.model;

public class shuffInfo {
	private int id;
	/**
	 * An int that reads 0 until setLinks is called.
	 */
	private int links;
	private int sort;
	private String thumb;
	private String title;
	private String pages;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLinks() {
		return links;
	}

	public void setLinks(int links) {
		this.links = links;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPages() {
		return pages;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}
}
