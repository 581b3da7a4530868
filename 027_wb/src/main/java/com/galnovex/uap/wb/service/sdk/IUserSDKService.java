/*
 * Looks up the users of one tenant by id, by code, by a list of ids, or as a filtered and sorted
 * page; the tenant id is always the first argument.
 */
package com.galnovex.uap.wb.service.sdk;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

public interface IUserSDKService {

    public WBUser getOne(String tenantId, String id) throws BusinessException;

    /**
     * Declared to return Object, so callers must cast the result.
     */
    public Object getByCode(String tenantId, String userCode) throws BusinessException;

    public List<WBUser> getByIds(String tenantId, List<String> ids) throws BusinessException;

    public Page<WBUser> getPage(int pageNum, int pageSize, String sortColumn,
                           String tenantId, Map<String, Object> queryParam) throws BusinessException;
}
