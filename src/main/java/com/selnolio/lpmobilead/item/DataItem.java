/*
 * Plain holder for one ad entry, filled and read through accessors; getPointDesc is the only
 * method that builds text, formatting the point value between optional leading and trailing words.
 */
package com.selnolio.lpmobilead.item;

import java.text.NumberFormat;

public class DataItem {
	/**
	 * Fields have package access, so code in this package can also assign them directly instead of
	 * using the setters.
	 */
	String adType;
	String campaignId;
	String packageId;
	String title;
	String desc;
	String os;
	String adTypeName;
	String imageUrl;
	Integer userPoint;

	public String getAdType() {
		return adType;
	}
	public void setAdType(String adType) {
		this.adType = adType;
	}	

	public String getAdTypeName() {
		return adTypeName;
	}
	public void setAdTypeName(String adTypeName) {
		this.adTypeName = adTypeName;
	}

	public String getCampaignId() {
		return campaignId;
	}
	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public String getPackageId() {
		return packageId;
	}
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getOS() {
		return os;
	}
	public void setOS(String os) {
		this.os = os;
	}

	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Integer getUserPoint() {
		return userPoint;
	}
	public void setUserPoint(Integer point) {
		this.userPoint = point;
	}

	/**
	 * A single space goes only beside a non-empty word: "Earn", "P" and 1500 give "Earn 1,500 P"
	 * under comma grouping, and "", "" give "1,500"; a null word throws at equals.
	 */
	public String getPointDesc(String preBlank, String afterBlank){
		String strPreBlank = preBlank.equals("") ? "":preBlank+" ";	
		String strAfterBlank = afterBlank.equals("") ? "":" "+afterBlank;
		return strPreBlank+NumberFormat.getIntegerInstance().format(getUserPoint())+strAfterBlank;
	}
}
