/*
 * Push-token registrations stored through MaDb and keyed by pk_reg.
 */
package com.galnovex.uap.um.ma.impl;

import com.galnovex.uap.um.ma.pubitf.ISMPushRegService;
import com.galnovex.uap.um.ma.vo.SMPushRegVO;

import java.util.List;

import nc.vo.pub.BusinessException;

/**
 * 推送Token注册，表 ump_smpush_reg
 */
public class PushRegServiceImpl implements ISMPushRegService {
	private static final String TABLE = "ump_smpush_reg";

	@Override
	public SMPushRegVO getPushRegByToken(String pushtoken) throws BusinessException {
		// When a token is registered more than once, the row with the latest createtime is
		// returned.
		return MaDb.queryOne(SMPushRegVO.class, "select * from " + TABLE + " where pushtoken=? order by createtime desc", pushtoken);
	}

	@Override
	public void updatePushReg(SMPushRegVO vo, String[] fields) throws BusinessException {
		MaDb.update(TABLE, vo, "pk_reg", fields);
	}

	@Override
	public String addNewPushReg(SMPushRegVO vo) throws BusinessException {
		// A new key is always generated, replacing any pk_reg the caller set, and that key is
		// returned.
		vo.setPk_reg(MaDb.newPk());
		MaDb.insert(TABLE, vo);
		return vo.getPk_reg();
	}

	@Override
	public List<SMPushRegVO> getPushSendRegs(String status, String biztype, String style) throws BusinessException {
		// All rows matching status, biztype and style are returned oldest first; none gives an
		// empty list.
		return MaDb.query(SMPushRegVO.class, "select * from " + TABLE
				+ " where device_status=? and biztype=? and style=? order by createtime", status, biztype, style);
	}
}
