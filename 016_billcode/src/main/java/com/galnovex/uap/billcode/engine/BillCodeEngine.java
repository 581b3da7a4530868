/*
 * Hands out bill codes for one rule and mark string described by a BillCodeInfo, keeping its
 * counter and code pools through IBillCodeEngineService. getBillCode loads the stored last serial
 * into lastsn, fills the request first from returned codes when autofill is on, then from the
 * serial generator, and writes lastsn back. Codes are made by putting a serial into the first
 * "##SN##" of the template; returnBillCode, insertPrecode and the delete methods go the other way,
 * cutting the serial back out of a full code.
 */
package com.galnovex.uap.billcode.engine;

import com.galnovex.uap.billcode.BillCodeEngineContext;
import com.galnovex.uap.billcode.BillCodeException;
import com.galnovex.uap.billcode.elemproc.result.BillCodeInfo;
import com.galnovex.uap.billcode.elemproc.result.BillCodeSysDateInfo;
import com.galnovex.uap.billcode.engine.persistence.IBillCodeEngineService;
import com.galnovex.uap.billcode.engine.persistence.vo.BillCodeReternVO;
import com.galnovex.uap.billcode.engine.persistence.vo.BillCodeSNVO;
import com.galnovex.uap.billcode.engine.persistence.vo.PreCodeVO;
import com.galnovex.uap.billcode.utils.BillCodeProcessUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 单据号引擎
 * 
 */

public class BillCodeEngine {
	
	private static final Log logger = LogFactory.getFactory().getInstance(BillCodeEngineContext.class);
	
	private BillCodeInfo info;
	
	private IBillCodeEngineService service;
	
	/**
	 * Formatted serial last handed out: set by setLastSN at the start of getBillCode, advanced by
	 * getNextSNumber and saved by updateSNVO.
	 */
	private String lastsn;//当前的流水号

	public BillCodeEngine( BillCodeInfo pbillCodeInfo, IBillCodeEngineService persisServ) {
		this.info = pbillCodeInfo;
		this.service = persisServ;
	}

	public BillCodeInfo getInfo() {
		return info;
	}

	public void setInfo(BillCodeInfo info) {
		this.info = info;
	}

	public IBillCodeEngineService getService() {
		return service;
	}

	public void setService(IBillCodeEngineService service) {
		this.service = service;
	}
	
	
	/**
	 * setLastSN must run first, since the run-out check and every new serial start from lastsn.
	 * Example: ncount 5 with 2 serials in the returned pool yields those 2 codes, then 3 new
	 * serials, and the third becomes the stored last serial. The counter is written back even when
	 * the pool covered every code.
	 */
	public String[] getBillCode(int ncount) throws BillCodeException {
		setLastSN();
		
		List<String> billcodes = new ArrayList<String>();
		
		//优先获取返回值
		if ( info.isautofill()) {
			getReturnedBillCode(ncount, billcodes);
		}
		
		ncount = ncount - billcodes.size();
		
		//再获取流水
		if ( ncount > 0 ) {
			getSequenceBillCode( ncount, billcodes);
		}
		
		service.updateSNVO( info.getPk_bilcodebase(), info.getBillCodeSNRefer(), lastsn);
		
		return billcodes.toArray(new String[0]);		
	}
	
	/**
	 * Does nothing unless autofill is on, the code's date part matches the current date refer, and
	 * a valid serial can be cut out; the existence check keeps one serial from being pooled twice.
	 */
	public void returnBillCode(String billCode) {
		if (info.isautofill()) {
			if (this.hasDifSysDateSNRefer(billCode)) {
				return;
			}
			String sn = getSNByBillCode(billCode);
			if ((sn == null) || (sn.isEmpty())) {
				return;
			}
			BillCodeReternVO rtnvo = new BillCodeReternVO();
			rtnvo.setPk_billcodebase(info.getPk_bilcodebase());
			rtnvo.setMarkstr(info.getBillCodeSNRefer());
			rtnvo.setRtnsn(sn);
			
			//不存在则新增
			boolean exist = service.isRtnBillCodeExist(info.getPk_bilcodebase(), info.getBillCodeSNRefer(), sn);
			if (!exist) {
				service.insertRtnCode(rtnvo);
			}
		}
	}
	

	/**
	 * Unlike returnBillCode, this runs whatever the autofill flag and the date part of the code.
	 */
	public void deleteReturnedBillCode(String billCode) {
		String sn = getSNByBillCode(billCode);
		if ((sn == null) || (sn.isEmpty()))
			return;
		
		service.deleteReturnedBillCode(info.getPk_bilcodebase(), info.getBillCodeSNRefer(), sn);
	}
	
	/**
	 * Records the code as pre-occupied with its serial and the current mark string; skipped when
	 * autofill is off or no serial can be cut out.
	 */
	public void insertPrecode(String billCode) {
		if ( info.isautofill() ) {
			String sn = getSNByBillCode(billCode);
			if ( (sn == null) || (sn.isEmpty())) {
				return;
			}
			PreCodeVO vo = new PreCodeVO();
			vo.setPk_rulebase(info.getPk_bilcodebase());
			vo.setMarkstr(info.getBillCodeSNRefer());
			vo.setMarkstrdesc(info.getBillCodeSNReferDesc());
			vo.setLastsn(sn);
			vo.setBillcode(billCode);
			service.insertPreCode(vo);
		}
	}
	
	//删除预占的单据号
	public void deletePrecode(String billCode) {
		String sn = getSNByBillCode(billCode);
		if ( ( sn == null ) || ( sn.isEmpty() ) ) {
			return;
		}
		service.deletePreBillCode( info.getPk_bilcodebase(), info.getBillCodeSNRefer(), sn);
	}

	//插入一个起始流水号
	public void insertInitSN() throws BillCodeException {
		// Starts the counter at "0" for the current mark string; an insert failure is logged and
		// rethrown as BillCodeException.
		BillCodeSNVO initvo = new BillCodeSNVO();
		initvo.setLastsn("0");
		initvo.setMarkstr( info.getBillCodeSNRefer() );
		initvo.setMarkstrdesc(info.getBillCodeSNReferDesc());
		initvo.setPk_billcodebase( info.getPk_bilcodebase());
		try {
			service.insertSNVO( initvo );
		}
		catch (Exception e) {
			logger.error(e);
			throw new BillCodeException(e.getMessage());
		}
	}
	
	/**
	 * Takes pooled serials in the order qryRtnVO returns them, at most ncount, then deletes
	 * exactly those used in one batch so they are not handed out again. A delete failure becomes
	 * BillCodeException after the codes were already added to the list.
	 */
	private void getReturnedBillCode( int ncount, List<String> billcodes) throws BillCodeException {
		BillCodeReternVO[] rtnvos = null;
		rtnvos = service.qryRtnVO( info.getPk_bilcodebase(), info.getBillCodeSNRefer() );
		
		ArrayList<BillCodeReternVO> alReturn = new ArrayList<BillCodeReternVO>();
		int sucnum = 0;
		
		String codenosn = info.getBillCodeTemplte();
		int n = ( rtnvos == null ? 0 : rtnvos.length );
		
		for ( int i = 0; i < n && sucnum < ncount; i++ ) {
			String billcode = codenosn.replaceFirst("##SN##", rtnvos[i].getRtnsn());
			
			sucnum = sucnum + 1;
			alReturn.add( rtnvos[i]);
			billcodes.add(billcode);
		}
		
		try {
			if ( alReturn.size() > 0) {
				service.deletRtnCodeBatch( alReturn.toArray(new BillCodeReternVO[0]));
			}
		}
		catch ( Exception e ) {
			logger.error( e );
			throw new BillCodeException( e.getMessage());
		}
	}
	
	private void getSequenceBillCode( int ncount, List<String> billcodes) throws BillCodeException {
		// The generator checks the whole count against lastsn and snLength before any serial is
		// made, so a refused request leaves lastsn unchanged.
		if ( info.getSerialNumInfo().getSnGenerator().isRunOutSNumber(lastsn, ncount, info.getSerialNumInfo().getSnLength())) {
			throw new BillCodeException("没有多余的单据号可供分配");
		}
		String codenosn = info.getBillCodeTemplte();
		for ( int i = 0; i < ncount; i++ ) {
			getNextSNumber();
			String billcode = codenosn.replaceFirst("##SN##", lastsn );
			
			billcodes.add(billcode);
		}
	}
	
	private void getNextSNumber() {
		lastsn = info.getSerialNumInfo().getSnGenerator().getNextSNumber(lastsn, info.getSerialNumInfo().isAppendZero(), info.getSerialNumInfo().getSnLength());
	}

	/**
	 * Reads the stored last serial for this rule and mark string, inserting a "0" row first when
	 * none exists. A stored value the current generator rejects, such as one left after the rule's
	 * generator was changed without a reset, throws. Either way lastsn ends up formatted by the
	 * generator for snLength and the pad flag.
	 */
	private void setLastSN() throws BillCodeException {
		BillCodeSNVO billcodesnVO = service.qrySNVO(info.getPk_bilcodebase(), info.getBillCodeSNRefer());
		if ( billcodesnVO == null ) {
			billcodesnVO = new BillCodeSNVO();
			billcodesnVO.setPk_billcodebase(info.getPk_bilcodebase());
			billcodesnVO.setMarkstr( info.getBillCodeSNRefer() );
			billcodesnVO.setLastsn("0");
			billcodesnVO.setMarkstrdesc(info.getBillCodeSNReferDesc());
			service.insertSNVO( billcodesnVO );		
			lastsn = info.getSerialNumInfo().getSnGenerator().getFormatedSNumber(billcodesnVO.getLastsn(), info.getSerialNumInfo().isAppendZero(), info.getSerialNumInfo().getSnLength());
		}
		else {
			Boolean isEffectiveSN = info.getSerialNumInfo().getSnGenerator().isEffectiveSNumber(billcodesnVO.getLastsn());
			if ( !isEffectiveSN ) {
				throw new BillCodeException("编码生成失败，可能是因为修改了编码规则的流水号生成器，未重置流水号，请检查。");
			}
			lastsn = info.getSerialNumInfo().getSnGenerator().getFormatedSNumber(billcodesnVO.getLastsn(), info.getSerialNumInfo().isAppendZero(), info.getSerialNumInfo().getSnLength());
		}
	}
	
	/**
	 * Returns null for an empty code, a trimmed length other than billcodeLength, a template
	 * without "##SN##", or a slice the generator rejects. The serial is cut at the placeholder's
	 * index in the template, so the text before it must be as long in the code as in the template.
	 * Example: template "AB##SN##", snLength 4, code "AB0007" of length 6 gives substring(2, 6) =
	 * "0007".
	 */
	private String getSNByBillCode(String billCode) {
		if ( (billCode == null) || (billCode.length() == 0)) {
			return null;
		}
		if ( billCode.trim().length() != this.info.getBillcodeLength()) {
			return null;
		}
		int i = this.info.getBillCodeTemplte().indexOf("##SN##");
		if ( i == -1 ) {
			return null;
		}
		int j = i + info.getSerialNumInfo().getSnLength();
		String sn = billCode.substring( i, j );
		if ( !info.getSerialNumInfo().getSnGenerator().isEffectiveSNumber(sn)) {
			return null;
		}
		
		return sn;
	}
	
	//判断输入的单据号中的系统日期所对应的参照串，是否与传入的参照串中的系统
	//日期参照串不同。不同的话，返回true，否则返回false
	private boolean hasDifSysDateSNRefer( String billCode) {
		//若当前的单据规则中没有编入日期，则无所谓不同，返回false
		if ( info.getSysDateRefInfos().size() == 0 ) {
			return false;
		}
		
		String newDateRefer = "";
		String billCodeDateRefer = "";
		
		ArrayList<BillCodeSysDateInfo> sysDateInfoArray = info.getSysDateRefInfos();
		
		// Each date element's characters from start to end are parsed with its display format,
		// reformatted with its refer format and appended after "^sysdate^"; the joined result is
		// compared with the joined trimmed refers of the current rule, so a code from another date
		// period reports true.
		for ( BillCodeSysDateInfo billCodeSysDateInfo : sysDateInfoArray ) {
			newDateRefer += billCodeSysDateInfo.getElemSNRefer().trim();
			
			int start = billCodeSysDateInfo.getStart();
			int end = billCodeSysDateInfo.getEnd();
			
			String billCodeDateString = billCode.substring(start, end);
			String format = billCodeSysDateInfo.getDisplayFormat();
			
			Date billCodeDate = BillCodeProcessUtils.getDatebyDateString(billCodeDateString, format);
			String refFormat = billCodeSysDateInfo.getReferFormat();
			
			billCodeDateRefer += "^sysdate^" + BillCodeProcessUtils.formatDate( billCodeDate, refFormat);
			
		}
		
		if ( newDateRefer.equals(billCodeDateRefer)) {
			return false;
		}

		return true;
	}

}
