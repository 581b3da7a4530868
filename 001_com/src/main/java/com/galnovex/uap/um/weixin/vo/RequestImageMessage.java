/*
 * Incoming image message that adds a picture URL to the base request fields.
 */
package com.galnovex.uap.um.weixin.vo;

/**
 *	微信接收客户端发送的图片消息
 */
public class RequestImageMessage extends RequestBaseMessage{
	
	/**
	 * 	客户端发送的图片路径
	 */
	private String PicUrl;

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}
	
}
