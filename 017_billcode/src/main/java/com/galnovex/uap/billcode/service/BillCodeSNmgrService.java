/*
 * Transactional service for maintaining a rule's serial-number rows and returned bill codes: it
 * lists them by rule key, deletes either kind by numeric id, and overwrites a serial row's last
 * serial number.
 */
package com.galnovex.uap.billcode.service;

import com.galnovex.uap.billcode.entity.PubBcrReturn;
import com.galnovex.uap.billcode.entity.PubBcrSn;
import com.galnovex.uap.billcode.repository.PubBcrReturnDao;
import com.galnovex.uap.billcode.repository.PubBcrSnDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 流水号及退回单据号的管理
 */
@Component
@Transactional
public class BillCodeSNmgrService {

	@Autowired
	private PubBcrReturnDao rtnDao;

	@Autowired
	private PubBcrSnDao snDao;

	/**
	 * 返回流水号
	 * 
	 * @param pk_billcodebase 序号编码规则
	 * @return 流水号实体列表
	 */
	public List<PubBcrSn> getMaxSNsByRulePk(String pk_billcodebase) {
		return snDao.findByRulePk(pk_billcodebase);
	}

	/**
	 * 返回退回的单据号
	 * 
	 * @param pk_billcodebase 序号编码规则
	 * @return 单据返回号数据实体列表
	 */
	public List<PubBcrReturn> getRtnCodesByRulePk(String pk_billcodebase) {
		return rtnDao.findByRulePk(pk_billcodebase);
	}

	/**
	 * The long id is boxed because the repository's key type is Long.
	 */
	public void delRtnCodeByID(long id) {
		rtnDao.delete(Long.valueOf(id));
	}

	public void delMaxSNByID(long id) {
		snDao.delete(Long.valueOf(id));
	}

	public PubBcrSn updateMaxSNByID(long id,String sn) {
		// findOne returns null for an unknown id, which makes setLastsn throw
		// NullPointerException.
		PubBcrSn snentity = snDao.findOne(id);
		snentity.setLastsn(sn);
		// Returns the same entity after saving, holding the new last serial number.
		snDao.save(snentity);
		return snentity;
	}
}
