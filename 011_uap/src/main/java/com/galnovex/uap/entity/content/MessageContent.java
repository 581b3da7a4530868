/*
 * Serializable value object holding a message's title and body, plus an optional map of
 * channel-specific extras that is set after construction and stays null until setOrigin is called.
 */
package com.galnovex.uap.entity.content;

import java.io.Serializable;
import java.util.Map;

/**
 * 消息内容基类：标题、正文，以及发送渠道可用的原始附加信息（origin，如邮件的抄送、密送、附件URL等）。
 */
public class MessageContent implements Serializable {

	private static final long serialVersionUID = 4870132786262440411L;

	private String title;
	private Object content;
	/**
	 * Null until setOrigin runs; the map is stored as given, not copied.
	 */
	private Map<String, Object> origin;

	public MessageContent(String title, Object content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public Object getContent() {
		return content;
	}

	public Map<String, Object> getOrigin() {
		return origin;
	}

	public void setOrigin(Map<String, Object> origin) {
		this.origin = origin;
	}

}
