package com.fenleren.hybrid.dto;

/**
 * One ad of listAdInfo, filled by Gson with the server's field names.
 */
public class AdvertDto {

	private String adType;
	private String imgUrl;
	private String linkUrl;

	public String getAdType() {
		return adType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
