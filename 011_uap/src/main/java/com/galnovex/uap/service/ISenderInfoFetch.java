/*
 * Looks up the sender settings map for a given send type.
 */
package com.galnovex.uap.service;

import java.util.Map;

/**
 * 获取消息发送者信息接口
 * ClassName: ISenderInfoFetch
 */

public interface ISenderInfoFetch {

	Map<String, Object> getSenderInfo(String sendType);
}
