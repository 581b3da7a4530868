package com.galnovex.uap.msg.persistence.entity;

/**
 * 未读消息接收者表
 */
public class UnReadMsgReceiverEntity extends MsgReceiverEntity {

}
