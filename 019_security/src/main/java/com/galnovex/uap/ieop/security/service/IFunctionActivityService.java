/*
 * Declares the service contract for FunctionActivity records keyed by String ids, with paged
 * search built from a parameter map, reads by user, activity URL, function id, active state or
 * condition array, and a read from a table the caller names.
 */
package com.galnovex.uap.ieop.security.service;

import com.galnovex.uap.ieop.security.entity.FunctionActivity;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;

public abstract interface IFunctionActivityService extends IBaseService<FunctionActivity, String> {

    Specification<FunctionActivity> buildSpecification(Map<String, Object> searchParams) throws Exception;


    Page<FunctionActivity> getDemoPage(Map<String, Object> params, PageRequest pageRequest) throws Exception;

    List<FunctionActivity> getFuncActivityByUser(String userId) throws Exception;

    List<FunctionActivity> getFuncActivityByActivityUrl(String url) throws Exception;

    List<FunctionActivity> getFuncActivityByFuncID(String funcId) throws Exception;

    List<FunctionActivity> getActiveFuncActivity() throws Exception;

    List<FunctionActivity> findByCondition(String[] conditions) throws Exception;

    /**
     * Takes a table name and a permission value, the same parameter shape as
     * IFunctionService.findFunctionByTempTable.
     */
    List<FunctionActivity> findFunctionActivityByTempTable(String tableListName,String permission) throws Exception;

}
