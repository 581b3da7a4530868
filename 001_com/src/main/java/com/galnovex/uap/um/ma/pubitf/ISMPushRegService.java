/*
 * Declares storage operations for push-token registration records: find one by token, add one and
 * get its key, update selected fields, and list registrations by status, business type and style.
 */
package com.galnovex.uap.um.ma.pubitf;

import com.galnovex.uap.um.ma.vo.SMPushRegVO;

import java.util.List;

import nc.vo.pub.BusinessException;

/**
 * 推送Token注册服务
 */
public interface ISMPushRegService {
	SMPushRegVO getPushRegByToken(String pushtoken) throws BusinessException;

	void updatePushReg(SMPushRegVO vo, String[] fields) throws BusinessException;

	/**
	 * 新增，返回主键
	 */
	String addNewPushReg(SMPushRegVO vo) throws BusinessException;

	List<SMPushRegVO> getPushSendRegs(String status, String biztype, String style) throws BusinessException;
}
