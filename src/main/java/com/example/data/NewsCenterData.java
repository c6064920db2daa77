/*
 * Holds one news item for the list: the ID used to open its detail, and its title.
 */
package com.example.data;

//消息列表
public class NewsCenterData {

	private String ID;
	private String Title;

	public String getID() {
		return ID;
	}

	public String getTitle() {
		return Title;
	}

	public NewsCenterData(String iD, String title) {
		super();
		ID = iD;
		Title = title;
	}

}
