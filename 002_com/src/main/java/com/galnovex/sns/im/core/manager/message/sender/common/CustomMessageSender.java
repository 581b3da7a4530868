/*
 * Builds custom messages through the shared CommMessageSender path: it first registers the
 * caller's callback with setYyimCallBack, then passes the same arguments to the base buildMessage,
 * so the callback is in place before building starts.
 */
package com.galnovex.sns.im.core.manager.message.sender.common;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.manager.message.sender.CommMessageSender;
import com.galnovex.sns.im.entity.YYMessageContent;

/**
 * 自定义消息 (type 512) sender; the caller's callback hears the send result.
 */
public class CustomMessageSender extends CommMessageSender {

    @Override
    protected void buildMessage(String chatGroupId, YYMessageContent content, String chatType, YYIMCallBack ymCallBack) {
        setYyimCallBack(ymCallBack);
        super.buildMessage(chatGroupId, content, chatType, ymCallBack);
    }
}
