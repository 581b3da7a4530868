/*
 * Sends a MessageSend and returns its first response as a string, printing how long the send took;
 * the class is a Spring service marked @Async.
 */
package com.galnovex.uap.tenant.utils;

import com.galnovex.uap.entity.response.MessageResponse;
import com.galnovex.uap.service.MessageSend;

import java.util.List;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * 邮件发送工具类
 *
 *         <li>异步发送</li>
 *
 */
@Async
@Service
public class EMailUtils {

	/**
	 * 发送邮件
	 *
	 * @param messageSend
	 *            待发送的消息
	 * @return 发送提示信息
	 */
	public String sendEmail(MessageSend messageSend) {
		String msg = "";
		long start = System.currentTimeMillis();
		// A null messageSend skips sending and returns the empty string.
		if (messageSend != null) {
			List<MessageResponse> list = messageSend.send();
			// Only the first response is kept; an empty list makes get(0) throw
			// IndexOutOfBoundsException.
			msg = list.get(0).toString();
		}

		long end = System.currentTimeMillis();
		System.out.println("发送邮件耗时：" + (end - start));
		return msg;
	}

	public static void main(String[] args) {

	}

}
