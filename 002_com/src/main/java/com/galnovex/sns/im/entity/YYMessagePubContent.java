/*
 * Holds one article of a public-account rich message: title, digest, cover and url, plus a flag
 * for showing the cover picture. YYMessageContent stores it through fastjson, one object under
 * "pubContent" or as a list under "pubContents", using these getters and setters.
 */
package com.galnovex.sns.im.entity;

import java.io.Serializable;

/**
 * 公众号图文消息的一条: title, digest, cover picture and the link it opens.
 */
public class YYMessagePubContent implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String digest;
	private String cover;
	private String url;
	/**
	 * Defaults to false whenever the JSON does not set it.
	 */
	private boolean showCoverPic;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isShowCoverPic() {
		return showCoverPic;
	}

	public void setShowCoverPic(boolean showCoverPic) {
		this.showCoverPic = showCoverPic;
	}
}
