/*
 * Has getters for name and thumb, but nothing in this class assigns them.
 */
package com.quanelin.finance.model;

public class tastInfo3 {
	private String name;
	private String thumb;

	public String getName() {
		return name;
	}

	public String getThumb() {
		return thumb;
	}
}
