package com.fenleren.hybrid.dto;

/**
 * One bookmark as stored by Gson under SP_KEY_BOOKMARK; the field names are the stored names.
 */
public class BookmarksDto {

	private String date_added;
	private String name;
	private String type;
	private String url;
	private String icon;

	public void setDate_added(String date_added) {
		this.date_added = date_added;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
