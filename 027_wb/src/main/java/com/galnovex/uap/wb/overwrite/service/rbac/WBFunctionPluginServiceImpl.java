/*
 * Subclass of the platform function plugin service that holds an injected WBFunctionJdbcDao with a
 * getter and setter; findAllFunction only forwards to the parent implementation, so its results
 * match the parent's.
 */
package com.galnovex.uap.wb.overwrite.service.rbac;

import com.galnovex.uap.ieop.security.entity.Function;
import com.galnovex.uap.ieop.security.service.impl.FunctionPluginServiceImpl;
import com.galnovex.uap.wb.repository.jdbc.rbac.WBFunctionJdbcDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class WBFunctionPluginServiceImpl extends FunctionPluginServiceImpl{

	/**
	 * Filled by Spring field injection; the setter also lets it be wired by hand.
	 */
	@Autowired
    private WBFunctionJdbcDao functioinJdBCDao;

	public WBFunctionJdbcDao getFunctioinJdBCDao() {
		return functioinJdBCDao;
	}

	public void setFunctioinJdBCDao(WBFunctionJdbcDao functioinJdBCDao) {
		this.functioinJdBCDao = functioinJdBCDao;
	}
	
	@Override
	public List<Function> findAllFunction() throws Exception {
		return super.findAllFunction();
	}
}
