/*
 * Subclasses FunctionPluginServiceImpl and adds a Spring-injected WBFunctionJdbcDao field. The
 * field has a getter and a setter, so the DAO can be set by hand as well as autowired.
 */
package com.galnovex.uap.wb.overwrite.service.rbac;

import com.galnovex.uap.ieop.security.service.impl.FunctionPluginServiceImpl;
import com.galnovex.uap.wb.repository.jdbc.rbac.WBFunctionJdbcDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>标题: 继承并覆盖uap sso的功能列表实现类,</p>
 * <p>使变为微搭平台的功能列表dao接口</p>
 */
public class WBFunctionPluginServiceImpl extends
		FunctionPluginServiceImpl {
	/**
	 * 功能列表供 父类FunctionPluginServiceImpl使用
	 */
	@Autowired
	private WBFunctionJdbcDao functioinJdBCDao;

	public WBFunctionJdbcDao getFunctioinJdBCDao() {
		return functioinJdBCDao;
	}

	public void setFunctioinJdBCDao(WBFunctionJdbcDao functioinJdBCDao) {
		this.functioinJdBCDao = functioinJdBCDao;
	}
	
}
