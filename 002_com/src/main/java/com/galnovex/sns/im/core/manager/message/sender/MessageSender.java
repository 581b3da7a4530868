/*
 * Base class for the senders of each message type. send runs buildMessage, validates the result
 * with check and, if it is valid, calls processSendMessage. resend takes an existing message,
 * validates it and calls processResendMessage. Subclasses decide how the message is stored and
 * when sendMessage puts the packet on the connection. The message lives in a field, which is why
 * MessageSendManage makes a new sender for each task.
 */
package com.galnovex.sns.im.core.manager.message.sender;

import android.text.TextUtils;

import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.exception.YYIMMessageException;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;

/**
 * 消息发送工种基类
 */
public abstract class MessageSender {
    public static final String TAG = MessageSender.class.getSimpleName();

    private YYMessage message;

    private YYIMCallBack yyimCallBack;

    public YYMessage getMessage() {
        return message;
    }

    public void setMessage(YYMessage message) {
        this.message = message;
    }

    public YYIMCallBack getYyimCallBack() {
        return yyimCallBack;
    }

    public void setYyimCallBack(YYIMCallBack yyimCallBack) {
        this.yyimCallBack = yyimCallBack;
    }

    /**
     * Text-like types need a non-empty message body, file-like types a non-empty res_local, and
     * any other type fails. Any exception, including one from a null message left by buildMessage,
     * becomes false instead of propagating.
     */
    protected boolean check() {
        try {
            switch (message.getType()) {
                case YYMessage.CONTENT_TEXT:
                case YYMessage.CONTENT_SHARE:
                case YYMessage.CONTENT_CUSTOM:
                case YYMessage.CONTENT_VOIP:
                    // 消息为空
                    if (TextUtils.isEmpty(message.getMessage())) {
                        throw new YYIMMessageException("消息为空");
                    }
                    break;
                case YYMessage.CONTENT_FILE:
                case YYMessage.CONTENT_IMAGE:
                case YYMessage.CONTENT_AUDIO:
                case YYMessage.CONTENT_LOCATION:
                    if (TextUtils.isEmpty(message.getRes_local())) {
                        throw new YYIMMessageException("文件路径为空");
                    }
                    break;

                default:
                    throw new YYIMMessageException("暂不支持发送这种类型消息");
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void send(String chatGroupId, YYMessageContent content, String chatType,final YYIMCallBack ymCallBack) {
        buildMessage(chatGroupId, content, chatType, ymCallBack);
        if (check()) {
            processSendMessage();
        }
        else
        {
            if(ymCallBack != null){
                ymCallBack.onError(-1,"消息内容错误");
            }
        }
    }

    /**
     * Unlike send, a failed check here is silent, since there is no callback to report it.
     */
    public void resend(YYMessage yyMessage) {
        message = yyMessage;
        if (check()) {
            processResendMessage();
        }
    }

    protected abstract void buildMessage(String chatGroupId, YYMessageContent content, String chatType, final YYIMCallBack ymCallBack);


    protected void sendMessage() {
        AbstractMessagePacket packet = JUMPHelper.combineToMessagePacket(this.message);
        try {
            // Blocks until the connection returns a result for this packet or throws, so the
            // calling thread waits for each send.
            JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(packet).nextResultOrThrow();
            if(yyimCallBack != null) {
                yyimCallBack.onSuccess(null);
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
            // Any exception from sending or waiting marks the stored row failed by pid before the
            // callback is told.
            YYIMChatDBUtil.updateMessageState(this.message.getPid(), YYMessage.STATE_FAILD); // 发送失败
            if(yyimCallBack != null) {
                yyimCallBack.onError(1001, e.getMessage());
            }
        }
    }

    protected abstract void processSendMessage();

    protected abstract void processResendMessage();
}
