package com.galnovex.uap.wb.service.application;

import com.galnovex.uap.wb.common.BusinessException;

/** Layout adaptation of the personal desktop: groups and app messages. */
public interface ApLayoutAdapterService {
	String addGroups(String userId, String groupId) throws BusinessException;
	String getMessage(String userId, String appId) throws BusinessException;
	void updateGroupName(String id, String name) throws BusinessException;
}
