package com.fenleren.hybrid.dto;

/**
 * One push message of pushList, filled by Gson with the server's field names.
 */
public class PushDto {

	private String identify;
	private String title;
	private String msg;
	private String link;
	private String regDate;

	public String getIdentify() {
		return identify;
	}

	public String getTitle() {
		return title;
	}

	public String getMsg() {
		return msg;
	}

	public String getLink() {
		return link;
	}

	public String getRegDate() {
		return regDate;
	}
}
