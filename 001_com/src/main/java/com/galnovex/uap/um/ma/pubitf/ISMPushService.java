/*
 * Declares storage operations for push messages: add one and get its key, list one app's messages
 * in a given status, and update selected fields of a message.
 */
package com.galnovex.uap.um.ma.pubitf;

import com.galnovex.uap.um.ma.vo.SMPushMsgVO;

import java.util.List;

import nc.vo.pub.BusinessException;

/**
 * 推送消息服务
 */
public interface ISMPushService {
	/**
	 * 新增，返回主键
	 */
	String addNewPushMsg(SMPushMsgVO vo) throws BusinessException;

	List<SMPushMsgVO> getPushMsgsByStatus(String maappid, String status) throws BusinessException;

	void updatePushMsg(SMPushMsgVO vo, String[] fields) throws BusinessException;
}
