/*
 * Push messages stored through MaDb and keyed by pk_msg.
 */
package com.galnovex.uap.um.ma.impl;

import com.galnovex.uap.um.ma.pubitf.ISMPushService;
import com.galnovex.uap.um.ma.vo.SMPushMsgVO;

import java.util.List;

import nc.vo.pub.BusinessException;

/**
 * 推送消息，表 ump_smpush_msg
 */
public class PushServiceImpl implements ISMPushService {
	private static final String TABLE = "ump_smpush_msg";

	@Override
	public String addNewPushMsg(SMPushMsgVO vo) throws BusinessException {
		// Each insert gets a new key, replacing any the caller set.
		vo.setPk_msg(MaDb.newPk());
		// A message with no status is stored with status "1".
		if (vo.getMsg_status() == null) {
			vo.setMsg_status("1");
		}
		MaDb.insert(TABLE, vo);
		return vo.getPk_msg();
	}

	@Override
	public List<SMPushMsgVO> getPushMsgsByStatus(String maappid, String status) throws BusinessException {
		// Messages for one app and status, in key order.
		return MaDb.query(SMPushMsgVO.class, "select * from " + TABLE + " where maappid=? and msg_status=? order by pk_msg", maappid, status);
	}

	@Override
	public void updatePushMsg(SMPushMsgVO vo, String[] fields) throws BusinessException {
		MaDb.update(TABLE, vo, "pk_msg", fields);
	}
}
