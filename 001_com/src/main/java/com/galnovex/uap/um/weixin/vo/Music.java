/*
 * Serializable holder of a title, a description and two music URLs.
 */
package com.galnovex.uap.um.weixin.vo;

/**
 * 微信音乐消息的音乐
 */
public class Music implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String description;
	private String musicUrl;
	/**
	 * The field starts with a lower-case h, but its accessors are getHQMusicUrl and setHQMusicUrl,
	 * so JavaBeans introspection reports the property as HQMusicUrl.
	 */
	private String hQMusicUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public String getHQMusicUrl() {
		return hQMusicUrl;
	}

	public void setHQMusicUrl(String hQMusicUrl) {
		this.hQMusicUrl = hQMusicUrl;
	}

}
