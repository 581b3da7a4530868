/*
 * Declares the service contract for Function records keyed by String ids: lookup by id, save,
 * paged search with a builder for JPA Specifications, the root and per-user function lists, reads
 * by tenant and sys id or by a condition array, and a read from a caller-named table.
 */
package com.galnovex.uap.ieop.security.service;

import com.galnovex.uap.ieop.security.entity.Function;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;

public abstract interface IFunctionService extends IBaseService<Function, String> {

    Function getFuncById(String id) throws Exception;

    void deleteById(String id) throws Exception;

    Function saveEntity(Function entity) throws Exception;

    Page<Function> getDemoPage(Map<String, Object> params, PageRequest pageRequest) throws Exception;

    Function getFuncRoot() throws Exception;

    Function getFuncRootByUser(String userId) throws Exception;

    List<Function> getFuncByUser(String userId) throws Exception;

    Specification<Function> buildSpecification(Map<String, Object> searchParams) throws Exception;

    List<Function> findByCondition(String[] conditions) throws Exception;

    List<Function> getFuncByTenantIdAndSysId(String tenantId, String sysId) throws Exception;

	/**
	 * Shares the parameter shape of FunctionJdbcDao.findFunctionByTempTable: a table name first,
	 * then a permission type.
	 */
	List<Function> findFunctionByTempTable(String tableListName,String permission) throws Exception;
}
