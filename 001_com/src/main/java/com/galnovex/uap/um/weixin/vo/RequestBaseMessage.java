/*
 * Serializable base with the common fields of a WeChat request: receiver, sender, type, creation
 * time and message id.
 */
package com.galnovex.uap.um.weixin.vo;

/**
 * 微信请求消息基类
 */
public class RequestBaseMessage implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String toUserName;
	private String fromUserName;
	/**
	 * A plain String; this class does not restrict its values.
	 */
	private String msgType;
	/**
	 * createTime and msgId are primitive longs, so unset values read as 0.
	 */
	private long createTime;
	private long msgId;

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

}
