/*
 * Sends messages that carry no file. send builds a new message and stores it before sending;
 * resend sets the stored message's state to 0 by its pid and then sends again.
 */
package com.galnovex.sns.im.core.manager.message.sender;

import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;

public class CommMessageSender extends MessageSender {


    @Override
    protected void buildMessage(String chatGroupId, YYMessageContent content, String chatType, YYIMCallBack ymCallBack) {
        // Missing content, target id or chat type leaves the message unset, so MessageSender.check
        // then fails.
        if(content == null || TextUtils.isEmpty(chatGroupId) || TextUtils.isEmpty(chatType))
            return;

        setMessage(YYMessage.buildSendMessage(chatGroupId, content, chatType));
    }

    @Override
    protected void processResendMessage() {
        YYIMChatDBUtil.updateMessageState(getMessage().getPid(), 0);
        sendMessage();
    }

    @Override
    protected void processSendMessage() {
        YYIMChatDBUtil.addMessageToDB(getMessage());
        sendMessage();
    }
}
