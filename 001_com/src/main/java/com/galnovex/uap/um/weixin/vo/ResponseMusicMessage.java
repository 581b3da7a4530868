/*
 * Reply message that carries one Music object beside the base response fields.
 */
package com.galnovex.uap.um.weixin.vo;

/**
 * WeMessage 音乐消息处理类
 */
public class ResponseMusicMessage extends ResponseBaseMessage{

	/**
	 * 	Music对象
	 */
	private Music Music; 
	
	public Music getMusic() {
		return Music;
	}
	public void setMusic(Music music) {
		Music = music;
	}

}
