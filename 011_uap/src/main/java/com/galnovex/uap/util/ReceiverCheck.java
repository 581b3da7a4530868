/*
 * Accepts every receiver: check returns true for any argument, including null.
 */
package com.galnovex.uap.util;

import com.galnovex.uap.entity.receiver.MessageReceiver;

/**
 * 用户接收者信息的检查辅助类。
 */
public class ReceiverCheck {
	
	public static boolean check(MessageReceiver receiver){
		return true;
	}
	
}
