/*
 * Declares the persistence operations the bill-code engine needs, keyed by a rule primary key plus
 * a mark string. They read, insert and update the serial-number record, insert returned codes and
 * delete them singly or in batch, check whether a returned code exists, and store or remove
 * pre-fetched codes.
 */
package com.galnovex.uap.billcode.engine.persistence;

import com.galnovex.uap.billcode.engine.persistence.vo.BillCodeReternVO;
import com.galnovex.uap.billcode.engine.persistence.vo.BillCodeSNVO;
import com.galnovex.uap.billcode.engine.persistence.vo.PreCodeVO;

/**
 * 单据号引擎的持久化服务(流水号、退号、预取号)
 */
public interface IBillCodeEngineService {
	
	public BillCodeReternVO[] qryRtnVO(String pk_billcodebase,String markstr) ;
	
	public void deletRtnCodeBatch(BillCodeReternVO[] retValues);
	
	public BillCodeSNVO qrySNVO(String pk_billcodebase,String markstr);
	
	public void insertSNVO(BillCodeSNVO snvo);
	
	public void insertPreCode(PreCodeVO presnvo);
	
	public void insertRtnCode(BillCodeReternVO retVo);
	
	public void deleteReturnedBillCode(String pk_billcodebase, String markstr, String billcode);
	
	public void deletePreBillCode(String pk_billcodebase, String markstr,  String billcode);
	
	public boolean isRtnBillCodeExist(String pk_billcodebase, String markstr,  String billcode);
	
	public void updateSNVO(String pk_billcodebase,String markstr,String lastsn);

}
