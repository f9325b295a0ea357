/*
 * Holds the content of one share as public fields with matching getters and setters. Share reads
 * it only through the getters. The title, the links and the site go to the platforms that use
 * them, and shareType picks the WeChat share type.
 */
package com.zendemex.merchant.share;

/**
 * 分享内容
 */
public class ShareInfoBean {

	/** 标题 */
	public String title;

	/** 标题链接 */
	public String titleUrl;

	/** 分享文本 */
	public String text;

	/** 网站名称 */
	public String site;

	/** 网站链接 */
	public String siteUrl;

	/** 分享类型: "SHARE_TEXT", "SHARE_IMAGE" 或 "SHARE_WEBPAGE" */
	public String shareType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/**
	 * Share.setShareType compares this value case-sensitively against the three names in the field
	 * comment.
	 */
	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}
}
