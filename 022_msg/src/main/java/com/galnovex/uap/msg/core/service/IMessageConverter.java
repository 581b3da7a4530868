package com.galnovex.uap.msg.core.service;

import com.galnovex.uap.msg.persistence.entity.MessageEntity;
import com.galnovex.uap.msg.persistence.exception.MessageException;

import java.util.Map;

/**
 * 消息转换，根据消息Key，来转换为正式消息标题和内容
 */
public interface IMessageConverter {
    /**
     * The checked MessageException means callers must catch or declare it. Values beyond the key
     * travel in otherParams.
     */
    MessageEntity convert(String msgkey, Map<String,Object> otherParams) throws MessageException;
}
