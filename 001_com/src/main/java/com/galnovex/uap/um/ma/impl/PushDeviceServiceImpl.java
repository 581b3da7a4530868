/*
 * Push-device rows accessed through MaDb, keyed by pk_pushdevice.
 */
package com.galnovex.uap.um.ma.impl;

import com.galnovex.uap.um.ma.pubitf.ISMPushDeviceService;
import com.galnovex.uap.um.ma.vo.SMPushDeviceVO;

import nc.vo.pub.BusinessException;

/**
 * 推送设备，表 ump_smpush_device
 */
public class PushDeviceServiceImpl implements ISMPushDeviceService {
	private static final String TABLE = "ump_smpush_device";

	@Override
	public void addNewPushDevice(SMPushDeviceVO vo) throws BusinessException {
		// A key the caller has already set is kept; only a missing one is generated.
		if (vo.getPk_pushdevice() == null) {
			vo.setPk_pushdevice(MaDb.newPk());
		}
		MaDb.insert(TABLE, vo);
	}

	@Override
	public SMPushDeviceVO getPushDeviceByUser(String usercode, String groupid, String maappid) throws BusinessException {
		return MaDb.queryOne(SMPushDeviceVO.class, "select * from " + TABLE
				+ " where usercode=? and coalesce(groupid,'')=coalesce(?,'') and maappid=? order by pk_pushdevice", usercode, groupid, maappid);
	}

	@Override
	public void updatePushDevice(SMPushDeviceVO vo, String[] fields) throws BusinessException {
		MaDb.update(TABLE, vo, "pk_pushdevice", fields);
	}
}
