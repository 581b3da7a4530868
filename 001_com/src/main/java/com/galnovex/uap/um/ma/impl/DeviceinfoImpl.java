/*
 * Device records accessed through MaDb, keyed by the id column. Every method runs its own
 * statement on a new connection.
 */
package com.galnovex.uap.um.ma.impl;

import com.galnovex.uap.um.ma.pubitf.ISMDeviceinfo;
import com.galnovex.uap.um.ma.vo.SMDeviceinfoVO;

import nc.vo.pub.BusinessException;

/**
 * 设备信息，表 ump_sm_deviceinfo
 */
public class DeviceinfoImpl implements ISMDeviceinfo {
	private static final String TABLE = "ump_sm_deviceinfo";

	@Override
	public int getDevicesCount() throws BusinessException {
		// count(*) always returns one row, so the parse sees a number.
		return Integer.parseInt(MaDb.queryString("select count(*) from " + TABLE));
	}

	@Override
	public boolean isExistDeviceinfo(String devid) throws BusinessException {
		return getDeviceinfoByid(devid) != null;
	}

	@Override
	public void addNewDeviceinfo(SMDeviceinfoVO vo) throws BusinessException {
		MaDb.insert(TABLE, vo);
	}

	@Override
	public SMDeviceinfoVO getDeviceinfoByid(String devid) throws BusinessException {
		return MaDb.queryOne(SMDeviceinfoVO.class, "select * from " + TABLE + " where id=?", devid);
	}

	@Override
	public void updateDeviceinfo(SMDeviceinfoVO vo, String[] fields) throws BusinessException {
		// Only the named fields are written, matched by id. If no row matches, MaDb throws
		// BusinessException.
		MaDb.update(TABLE, vo, "id", fields);
	}

	@Override
	public boolean isActiveDevice(String devid) throws BusinessException {
		SMDeviceinfoVO vo = getDeviceinfoByid(devid);
		// A missing device and any flag other than the text "1" both count as inactive.
		return vo != null && "1".equals(vo.getFlag());
	}
}
