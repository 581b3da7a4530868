/*
 * Implements the persistence calls of IBillCodeEngineService for three record kinds: returned
 * codes, pre-issued codes and serial-number records. Each method converts between the interface's
 * VO types and the entities with BillCodeVoEntityMaperUtils, then calls the matching repository.
 * Lookups go by rule key plus markstr, and for returned and pre-issued codes also by serial
 * number. All three inserts take a fresh key from the repository's getNextId, replacing any key
 * carried in the VO. Only updateSNVO goes through the JDBC DAO instead of a repository.
 */
package com.galnovex.uap.billcode.service.engine;

import com.galnovex.uap.billcode.engine.persistence.IBillCodeEngineService;
import com.galnovex.uap.billcode.engine.persistence.vo.BillCodeReternVO;
import com.galnovex.uap.billcode.engine.persistence.vo.BillCodeSNVO;
import com.galnovex.uap.billcode.engine.persistence.vo.PreCodeVO;
import com.galnovex.uap.billcode.entity.PubBcrPrecode;
import com.galnovex.uap.billcode.entity.PubBcrReturn;
import com.galnovex.uap.billcode.entity.PubBcrSn;
import com.galnovex.uap.billcode.repository.PubBcrPrecodeDao;
import com.galnovex.uap.billcode.repository.PubBcrReturnDao;
import com.galnovex.uap.billcode.repository.PubBcrSnDao;
import com.galnovex.uap.billcode.repository.PubBcrSnJDBCDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BillCodeEngineServiceImp implements IBillCodeEngineService {
	@Autowired
	PubBcrPrecodeDao preDao;
	@Autowired
	PubBcrReturnDao rtnDao;
	@Autowired
	PubBcrSnDao snDao;
	
	/**
	 * Used only by updateSNVO, which writes lastsn with a direct SQL update.
	 */
	@Autowired
	PubBcrSnJDBCDao snJDBCDao;
	
	

	public PubBcrPrecodeDao getPreDao() {
		return preDao;
	}

	public void setPreDao(PubBcrPrecodeDao preDao) {
		this.preDao = preDao;
	}

	public PubBcrReturnDao getRtnDao() {
		return rtnDao;
	}

	public void setRtnDao(PubBcrReturnDao rtnDao) {
		this.rtnDao = rtnDao;
	}

	public PubBcrSnDao getSnDao() {
		return snDao;
	}

	public void setSnDao(PubBcrSnDao snDao) {
		this.snDao = snDao;
	}

	@Override
	public BillCodeReternVO[] qryRtnVO(String pk_bilcodebase,
			String billCodeSNRefer) {
		// A lookup with no entries yields an empty array rather than null.
		List<PubBcrReturn> rtnEtityList = rtnDao.findByRulePkAndSNRefer(
				pk_bilcodebase, billCodeSNRefer);
		List<BillCodeReternVO> rtnVOList = new ArrayList<BillCodeReternVO>();
		Enumeration<PubBcrReturn> em = Collections.enumeration(rtnEtityList);
		while (em.hasMoreElements()) {
			PubBcrReturn rtnEtity = em.nextElement();
			rtnVOList.add(BillCodeVoEntityMaperUtils.getVOFromEntity(rtnEtity));
		}
		return rtnVOList.toArray(new BillCodeReternVO[0]);
	}

	@Override
	public void deletRtnCodeBatch(BillCodeReternVO[] rtnvo) {
		List<PubBcrReturn> rtnEntityList = new ArrayList<PubBcrReturn>();
		// A VO with a blank pk_billcodertn maps to an entity with no key. The whole list is then
		// passed to the repository in one delete call.
		for (BillCodeReternVO vo : rtnvo) {
			PubBcrReturn rtnEntity = BillCodeVoEntityMaperUtils
					.getEntityFromVO(vo);
			rtnEntityList.add(rtnEntity);
		}

		if (rtnEntityList != null) {
			rtnDao.delete(rtnEntityList);
		}

	}

	@Override
	public BillCodeSNVO qrySNVO(String pk_bilcodebase, String billCodeSNRefer) {
		List<PubBcrSn> snEntityList = snDao.findByRulePkAndSNRefer(
				pk_bilcodebase, billCodeSNRefer);
		// A null or empty result returns null. With several matches, only the first is converted.
		if(snEntityList==null || snEntityList.size()==0){
			return null;
		}else{
			return BillCodeVoEntityMaperUtils.getVOFromEntity(snEntityList.get(0));
		}
	}

	@Override
	public void insertSNVO(BillCodeSNVO billcodesnVO) {
		PubBcrSn snentity = BillCodeVoEntityMaperUtils
				.getEntityFromVO(billcodesnVO);
		// The mapper never copies pk_billcodesn, so the stored key always comes from getNextId.
		snentity.setPkBillcodesn(snDao.getNextId());
		
		snDao.save(snentity);

	}

	@Override
	public void insertPreCode(PreCodeVO precode) {
		PubBcrPrecode preentity = BillCodeVoEntityMaperUtils
				.getEntityFromVO(precode);
		// Overwrites any pk_precode the mapper parsed from the VO, so the stored key is always
		// newly issued.
		preentity.setPkPrecode(preDao.getNextId());
		preDao.save(preentity);

	}

	@Override
	public void insertRtnCode(BillCodeReternVO rtnvo) {
		PubBcrReturn rtnentity = BillCodeVoEntityMaperUtils
				.getEntityFromVO(rtnvo);
		// Same rule as the other inserts: a key parsed from the VO is replaced by a new one.
		rtnentity.setPkBillcodertn(rtnDao.getNextId());
		rtnDao.save(rtnentity);

	}

	@Override
	public void deleteReturnedBillCode(String pk_bilcodebase, String billCodeSNRefer, String sn) {
		// Every returned code matching all three values is deleted, so duplicate rows for one
		// serial number are removed together.
		List<PubBcrReturn> rtnentityList = rtnDao.findByRulePkAndSNReferAndSN(pk_bilcodebase, billCodeSNRefer, sn);
		rtnDao.delete(rtnentityList);
	}

	@Override
	public void deletePreBillCode(String pk_bilcodebase, String billCodeSNRefer, String sn) {
		List<PubBcrPrecode> preentityList = preDao.findByRulePkAndSNReferAndSN(pk_bilcodebase, billCodeSNRefer, sn);
		preDao.delete(preentityList);
	}

	@Override
	public boolean isRtnBillCodeExist(String pk_bilcodebase,String billCodeSNRefer, String sn) {
		List<PubBcrReturn> rtnentityList = rtnDao.findByRulePkAndSNReferAndSN(pk_bilcodebase, billCodeSNRefer, sn);
		// True when at least one returned code matches. The matching rows themselves are not
		// returned.
		if(rtnentityList==null||rtnentityList.size()==0){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Not an interface override. It sets sn as the new lastsn and takes no row lock of its own.
	 */
	public void updateSNVO(String pk_bilcodebase, String billCodeSNRefer, String sn){
		snJDBCDao.updateSNVO(pk_bilcodebase, billCodeSNRefer, sn);
	}

}
