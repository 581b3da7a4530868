/*
 * Supplies the menus and buttons that the permission cache works from. Menus come from the DAO
 * that getFunctioinJdBCDao returns when it is not null, and otherwise from functionService,
 * filtered by tenant and system. Buttons always come from functionActivityService by menu id.
 */
package com.galnovex.uap.ieop.security.service.impl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import com.galnovex.uap.ieop.security.entity.Function;
import com.galnovex.uap.ieop.security.entity.FunctionActivity;
import com.galnovex.uap.ieop.security.repository.base.BaseJdbcDao;
import com.galnovex.uap.ieop.security.service.IFunctionActivityService;
import com.galnovex.uap.ieop.security.service.IFunctionPluginService;
import com.galnovex.uap.ieop.security.service.IFunctionService;

/**
 * 权限缓存使用的功能（菜单）与按钮来源：按租户和应用取菜单，按菜单取按钮。
 * 工作台以子类替换菜单来源。
 */
public class FunctionPluginServiceImpl implements IFunctionPluginService {

	/**
	 * Optional injection: with no matching bean this field stays null.
	 */
	@Autowired(required = false)
	protected IFunctionService functionService;

	@Autowired(required = false)
	protected IFunctionActivityService functionActivityService;

	/**
	 * 租户 tenantId、应用 sysId 下的全部菜单。
	 */
	@Override
	public List<Function> findAllFunction(String tenantId, String sysId) throws Exception {
		// When a subclass supplies a DAO, tenantId and sysId are ignored and every menu that DAO
		// returns is used.
		if (getFunctioinJdBCDao() != null) {
			return findAllFunction();
		}
		return functionService.getFuncByTenantIdAndSysId(tenantId, sysId);
	}

	/**
	 * 全部菜单。
	 */
	public List<Function> findAllFunction() throws Exception {
		// The getter is called twice, once for the test and once for the query, so an override
		// runs two times per lookup.
		return getFunctioinJdBCDao() != null ? getFunctioinJdBCDao().findAll() : functionService.findAll();
	}

	/**
	 * 子类给出的菜单来源（工作台：wb_modulmappingurl 的地址映射）；为空时菜单取自 functionService。
	 */
	public BaseJdbcDao<Function> getFunctioinJdBCDao() {
		return null;
	}

	/**
	 * 菜单下的有效按钮。
	 */
	@Override
	public List<FunctionActivity> findFunctionActivity(String funcId) throws Exception {
		List<FunctionActivity> activities = functionActivityService.getFuncActivityByFuncID(funcId);
		// Returns a new list, so callers can change it without touching the service's list; a null
		// result becomes an empty list.
		return activities == null ? new ArrayList<FunctionActivity>() : new ArrayList<FunctionActivity>(activities);
	}
}
