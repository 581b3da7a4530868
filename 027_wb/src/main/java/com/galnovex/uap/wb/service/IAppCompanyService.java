/*
 * Service contract for saving a company and for listing a company together with every company
 * below it.
 */
package com.galnovex.uap.wb.service;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.WBCompany;
import java.util.List;

/** Companies of the organisation structure. */
public interface IAppCompanyService {
	WBCompany saveEntity(WBCompany company) throws BusinessException;
	List<WBCompany> assembleCompany(String companyId) throws BusinessException;
}
