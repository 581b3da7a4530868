/*
 * Incoming text message that carries its Content string beside the base request fields.
 */
package com.galnovex.uap.um.weixin.vo;

/**
 * WeMessage 微信接收客户端发送的文本消息
 */
public class RequestTextMessage extends RequestBaseMessage{
	
	/**
	 *接收消息内容
	 */
	private String Content;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
	
}
