/*
 * Builds audio messages through the shared media sender path, differing from MediaMessageSender
 * only in that buildMessage first keeps the caller's callback.
 */
package com.galnovex.sns.im.core.manager.message.sender.media;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.manager.message.sender.MediaMessageSender;
import com.galnovex.sns.im.entity.YYMessageContent;

/**
 * 语音消息 (type 64) sender; the caller's callback hears the send result.
 */
public class AudioMessageSender extends MediaMessageSender {

    @Override
    protected void buildMessage(String chatGroupId, YYMessageContent content, String chatType, YYIMCallBack ymCallBack) {
        // Stored first, so it is already in place when the inherited build starts.
        setYyimCallBack(ymCallBack);
        super.buildMessage(chatGroupId, content, chatType, ymCallBack);
    }
}
