/*
 * Service contract for a user's desktop groups. It lists the apps the user may place, adds or
 * removes an app by name in one of the user's groups, reads a group with its apps, and deletes a
 * group.
 */
package com.galnovex.uap.wb.service.application;

import com.galnovex.uap.wb.common.BusinessException;
import java.util.List;
import java.util.Map;

/** A user's own app groups on the personal desktop. */
public interface ApEditGroupsService {
	List<Object> getAppsByUser(String userId) throws BusinessException;
	Boolean addApp(String userId, String groupId, String appName) throws BusinessException;
	void deleApp(String userId, String groupId, String appName) throws BusinessException;
	Map<String, Object> resetGroup(String userId, String groupId) throws BusinessException;
	void deleteGroup(String userId, String groupId) throws BusinessException;
}
