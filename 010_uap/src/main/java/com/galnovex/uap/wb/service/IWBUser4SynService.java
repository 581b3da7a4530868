/*
 * Declares the user-synchronisation writes: saving one WBUser or a list, each returning what was
 * saved or raising BusinessException.
 */
package com.galnovex.uap.wb.service;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;

import java.util.List;

/**
 * <p>Title: 用户service</p>
 * 
 */
public interface IWBUser4SynService {

	/**
	 * 同步用户信息
	 * 
	 * @param user
	 * @return
	 * @throws BusinessException
	 */
	WBUser save(WBUser user) throws BusinessException;

    List<WBUser> batchSave(List<WBUser> users) throws BusinessException;
}
