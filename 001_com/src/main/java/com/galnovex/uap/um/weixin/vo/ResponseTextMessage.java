/*
 * Reply text message that carries its Content string beside the base response fields.
 */
package com.galnovex.uap.um.weixin.vo;

/**
 * WeMessage 微信响应客户端发送的文本消息
 */
public class ResponseTextMessage extends ResponseBaseMessage{
	
	/**
	 * 	响应信息
	 */
	private String Content;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

}
