/*
 * Operations on device records, looked up by device id.
 */
package com.galnovex.uap.um.ma.pubitf;

import com.galnovex.uap.um.ma.vo.SMDeviceinfoVO;

import nc.vo.pub.BusinessException;

/**
 * 设备信息服务
 */
public interface ISMDeviceinfo {
	int getDevicesCount() throws BusinessException;

	boolean isExistDeviceinfo(String devid) throws BusinessException;

	void addNewDeviceinfo(SMDeviceinfoVO vo) throws BusinessException;

	SMDeviceinfoVO getDeviceinfoByid(String devid) throws BusinessException;

	/**
	 * Writes only the named fields of vo for the device with the same id.
	 */
	void updateDeviceinfo(SMDeviceinfoVO vo, String[] fields) throws BusinessException;

	/**
	 * 设备已登记且启用（flag=1）
	 */
	boolean isActiveDevice(String devid) throws BusinessException;
}
