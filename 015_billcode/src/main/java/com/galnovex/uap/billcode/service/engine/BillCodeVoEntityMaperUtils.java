/*
 * Static converters between the three persistence entities and their VO counterparts, with every
 * key held as a string on the VO side. Entity-to-VO conversion turns keys into strings with
 * Long.toString and toString, so a null base or rule key on the entity throws
 * NullPointerException. VO-to-entity conversion copies the plain fields but treats keys
 * differently per type. The serial-number record never gets its own key. A returned code gets one
 * only when pk_billcodertn is non-blank, and a pre-issued code whenever pk_precode is non-null.
 */
package com.galnovex.uap.billcode.service.engine;

import com.galnovex.uap.billcode.engine.persistence.vo.BillCodeReternVO;
import com.galnovex.uap.billcode.engine.persistence.vo.BillCodeSNVO;
import com.galnovex.uap.billcode.engine.persistence.vo.PreCodeVO;
import com.galnovex.uap.billcode.entity.PubBcrPrecode;
import com.galnovex.uap.billcode.entity.PubBcrReturn;
import com.galnovex.uap.billcode.entity.PubBcrSn;

public class BillCodeVoEntityMaperUtils {
	public static BillCodeSNVO getVOFromEntity(PubBcrSn entity){
		BillCodeSNVO vo = new BillCodeSNVO();
		vo.setPk_billcodesn(Long.toString(entity.getPkBillcodesn()));
		vo.setPk_billcodebase(entity.getPkBillcodebase().toString());
		vo.setMarkstr(entity.getMarkstr());
		vo.setMarkstrdesc(entity.getMarkstrdesc());
		vo.setLastsn(entity.getLastsn());		
		return vo;
	}
	
	public static PubBcrSn getEntityFromVO(BillCodeSNVO  vo){
		 PubBcrSn snentity = new  PubBcrSn();
		 snentity.setLastsn( vo.getLastsn());
		 snentity.setMarkstr( vo.getMarkstr());
		 snentity.setMarkstrdesc( vo.getMarkstrdesc());
		 // The base key is passed through as it is, and pk_billcodesn stays unset for the caller
		 // to assign.
		 snentity.setPkBillcodebase( vo.getPk_billcodebase());
		 return snentity;
	}
	
	public static BillCodeReternVO getVOFromEntity( PubBcrReturn  entity){
		BillCodeReternVO vo = new  BillCodeReternVO();
		vo.setPk_billcodertn(Long.toString(entity.getPkBillcodertn()));
		vo.setPk_billcodebase(entity.getPkBillcodebase().toString());
		vo.setMarkstr(entity.getMarkstr());
		vo.setRtnsn(entity.getRtnsn());		
		return vo;
	}
	
	public static PubBcrReturn getEntityFromVO(BillCodeReternVO vo){
		PubBcrReturn rtnentity = new  PubBcrReturn();
		rtnentity.setMarkstr(vo.getMarkstr());
		rtnentity.setPkBillcodebase(vo.getPk_billcodebase());
		// A null or whitespace-only key such as "  " leaves the entity key unset. Otherwise "17"
		// becomes 17L, and a non-numeric value throws NumberFormatException.
		if(vo.getPk_billcodertn()==null ||vo.getPk_billcodertn().trim().equals("")){
			
		}else{
			rtnentity.setPkBillcodertn(Long.parseLong(vo.getPk_billcodertn()));
		}
		rtnentity.setRtnsn(vo.getRtnsn());
		return rtnentity;
	}
	
	public static PreCodeVO getVOFromEntity(PubBcrPrecode  entity){
		PreCodeVO vo = new  PreCodeVO();
		vo.setPk_precode(Long.toString(entity.getPkPrecode()));
		vo.setPk_rulebase(entity.getPkRulebase().toString());
		vo.setMarkstr(entity.getMarkstr());
		vo.setMarkstrdesc(entity.getMarkstrdesc());
		vo.setBillcode(entity.getBillcode());
		vo.setLastsn(entity.getLastsn());		
		return vo;
	}
	
	public static PubBcrPrecode getEntityFromVO(PreCodeVO vo){
		PubBcrPrecode  preentity = new  PubBcrPrecode();
		preentity.setBillcode(vo.getBillcode());
		preentity.setLastsn(vo.getLastsn());
		preentity.setMarkstr(vo.getMarkstr());
		preentity.setMarkstrdesc(vo.getMarkstrdesc());
		// Only null skips the parse here, so an empty or blank pk_precode throws
		// NumberFormatException.
		if(vo.getPk_precode()!=null){
		  preentity.setPkPrecode(Long.parseLong(vo.getPk_precode()));
		}
		preentity.setPkRulebase(vo.getPk_rulebase());
		return preentity;
	}
}
