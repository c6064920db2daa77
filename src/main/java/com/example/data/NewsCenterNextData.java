/*
 * Holds one news item: an ID, a title, content, a click count and a creation date, all stored as
 * Strings. The constructor sets all five, and toString prints them on one line.
 */
package com.example.data;

public class NewsCenterNextData {

	private String ID;
	private String Title;
	private String Content;
	/**
	 * The click count is text, so incrementing it means parsing, adding and setting it back. For
	 * example, "41" becomes "42".
	 */
	private String ClickCount;
	/**
	 * This field name is lower case and matches the constructor parameter, which is why the
	 * assignment uses the this. prefix.
	 */
	private String createdate;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getClickCount() {
		return ClickCount;
	}
	public void setClickCount(String clickCount) {
		ClickCount = clickCount;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	
	public NewsCenterNextData(String iD, String title, String content,
			String clickCount, String createdate) {
		super();
		ID = iD;
		Title = title;
		Content = content;
		ClickCount = clickCount;
		this.createdate = createdate;
	}
	@Override
	public String toString() {
		return "NewsCenterNextData [ID=" + ID + ", Title=" + Title
				+ ", Content=" + Content + ", ClickCount=" + ClickCount
				+ ", createdate=" + createdate + "]";
	}
	
	
}
