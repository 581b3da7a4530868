/*
 * Declares two reads: a user's Functions for one permission type, and the FunctionActivity entries
 * of one function.
 */
package com.galnovex.uap.ieop.security.service;

import com.galnovex.uap.ieop.security.entity.Function;
import com.galnovex.uap.ieop.security.entity.FunctionActivity;

import java.util.List;

public interface IFunctionPluginService {
	
	
	public  List<Function> findAllFunction(String userId, String permissionType) throws Exception;
	
	public  List<FunctionActivity> findFunctionActivity(String funcId) throws Exception;
}
