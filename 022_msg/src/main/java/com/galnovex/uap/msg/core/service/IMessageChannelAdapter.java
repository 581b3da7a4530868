package com.galnovex.uap.msg.core.service;

import com.galnovex.uap.msg.persistence.entity.MessageEntity;
import com.galnovex.uap.msg.persistence.entity.MsgReceiverEntity;

import java.util.List;

/**
 * 消息传输通道适配器
 */
public interface IMessageChannelAdapter {
    /**
     * 通过通道发送消息
     * @param channel
     * @param msg
     * @param receiver
     * @param billtype
     * @return
     */
    List<Object> sendMsg(String channel,MessageEntity msg, MsgReceiverEntity receiver, String billtype);
}
