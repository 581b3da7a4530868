/*
 * Stores and looks up push devices by user, group and app.
 */
package com.galnovex.uap.um.ma.pubitf;

import com.galnovex.uap.um.ma.vo.SMPushDeviceVO;

import nc.vo.pub.BusinessException;

/**
 * 推送设备服务
 */
public interface ISMPushDeviceService {
	void addNewPushDevice(SMPushDeviceVO vo) throws BusinessException;

	SMPushDeviceVO getPushDeviceByUser(String usercode, String groupid, String maappid) throws BusinessException;

	void updatePushDevice(SMPushDeviceVO vo, String[] fields) throws BusinessException;
}
