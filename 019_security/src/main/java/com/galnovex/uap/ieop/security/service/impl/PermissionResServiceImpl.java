/*
 * Collects a user's permission strings and role codes for authorization. Each permission type maps
 * to a strategy object built from the stored PermissionStrategy rows, and each strategy turns the
 * user's granted role permissions of its type into strings that are merged into one set.
 * getStringPermission reads jdbc.driver from application.properties. The Oracle driver selects a
 * path that stages the user's permissions in a temp table, which strategies read and which is
 * dropped afterwards; other drivers load all permissions grouped by type in memory. Lookup
 * failures are logged and give an empty set instead of an exception.
 */
package com.galnovex.uap.ieop.security.service.impl;

import com.galnovex.uap.ieop.security.entity.IEntry.SerializablePermission;
import com.galnovex.uap.ieop.security.entity.PermissionStrategy;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.ieop.security.permission.IPermissionStrategy;
import com.galnovex.uap.ieop.security.repository.PermissionStrategyDao;
import com.galnovex.uap.ieop.security.service.IPermissionResService;
import com.galnovex.uap.ieop.security.service.IRolePermissionService;
import com.galnovex.uap.ieop.security.service.IRolePluginService;
import com.galnovex.uap.ieop.security.util.ObjectCreater;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import org.apache.shiro.authz.Permission;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.ContextLoader;

@Service
public class PermissionResServiceImpl implements IPermissionResService {
	
	@Autowired
	private PermissionStrategyDao strategyDao;
	
	/**
	 * Both role services are looked up by bean name in the current web application context on
	 * every call rather than injected. These methods therefore only work inside a context started
	 * by ContextLoader.
	 */
	private IRolePermissionService getRolePermissionService() {
		return (IRolePermissionService) ContextLoader
				.getCurrentWebApplicationContext().getBean(
						"rolePermissionService");
    }
    
    private IRolePluginService getRolePluginService(){
        return (IRolePluginService) ContextLoader.getCurrentWebApplicationContext().getBean("rolePluginService");
	}
	
	protected static Logger logger = LoggerFactory
			.getLogger(PermissionResServiceImpl.class);
 

	
	@Override
	@Transactional
	public Set<String> getStringPermission(String userId) {
		Set<String> permissionSet = null;
		// The driver name chooses the path: the Oracle driver takes the temp-table route, and any
		// other name takes the in-memory grouping by type.
		String jdbcDriver = loadJdbcDriverPropertie();
		if("oracle.jdbc.OracleDriver".equals(jdbcDriver))
			permissionSet = getUserStringPermissionsByTempTable(userId);
		else
			permissionSet = getUserStringPermissions(userId);
		return permissionSet;
	}
	
	@Override
	public Set<SerializablePermission> getObjectPermission(String userId) {
		return null;
	}	
	 
	@Override
	@Transactional
	public Set<String> getStringPermission(String userId, String permType) {
		return getStringPermissionByUserAndType(userId, permType);
	}

	@Override
	public Set<SerializablePermission> getObjectPermission(String userId,
			String permType) {
		return null;
	}	


	@Override
	public Set<String> getRoles(String userId) {
        Set<String> roles = new HashSet<String>();
        try {
            // A failing lookup is logged and the empty set created above is returned, so callers
            // get no null from here.
            roles = getRolePluginService().findAllRoleByUserId(userId);
        } catch (Exception e) {
        	logger.error(e.getMessage(), e);
        }
		return roles;
	}
	
	private Set<String> getUserStringPermissions(String userId){
		Set<String> permissionSet = new HashSet<String>();
		Map<String, List<RolePermission>> permMap = null;
	    try {
	        // If the grouped lookup throws, permMap stays null and the method returns an empty
	        // set.
	        permMap = getRolePermissionService().findAllPermWithTypeByUserId(userId);
	    } catch (Exception e) {
	    	logger.error("初始化查询用户权限异常.", e);
	    }
		if (permMap != null) {
			Map<String, IPermissionStrategy> strategyMap = getStrategyMap();
			for (Entry<String, IPermissionStrategy> entry : strategyMap
					.entrySet()) {
				IPermissionStrategy permissionStrategy = entry.getValue();
				// A type with no granted permissions yields null from permMap.get, so the strategy
				// receives null in that case. Null or empty results are skipped below.
				Set<String> stringPermSet = permissionStrategy
						.getStringPermissions(permMap.get(entry.getKey()));
				if(stringPermSet != null && stringPermSet.size()>0){
					permissionSet.addAll(stringPermSet);
				}
				
			}
		}
		return permissionSet;
	}
	
	/**
	 * Object-permission counterpart of getUserStringPermissions. Results are added without a null
	 * check, so each strategy must return a set here.
	 */
	private Set<Permission> getUserPermissions(String userId) {
		Set<Permission> permissionSet = new HashSet<Permission>();
		Map<String, List<RolePermission>> permMap = null;
		try {
			permMap = getRolePermissionService().findAllPermWithTypeByUserId(userId);
	    } catch (Exception e) {
	    	logger.error("初始化查询用户权限异常.", e);
	    }
		if (permMap != null) {
			Map<String, IPermissionStrategy> strategyMap = getStrategyMap();
			for (Entry<String, IPermissionStrategy> entry : strategyMap
					.entrySet()) {
				IPermissionStrategy permissionStrategy = entry.getValue();
				Set<Permission> objectPermSet = permissionStrategy
						.getObjectPermissions(permMap.get(entry.getKey()));
				permissionSet.addAll(objectPermSet);
			}
		}
		return permissionSet;
	}
	
	private Set<String> getStringPermissionByUserAndType(String userId, String permType) {
		Set<String> permissionSet = new HashSet<String>();
		List<RolePermission> permlist = null;
	    try {
	    	permlist = getRolePermissionService().findAllFuncByUserIdAndType(userId, permType);
	    } catch (Exception e) {
	    	logger.error("初始化查询用户权限异常.", e);
	    }
		Map<String, IPermissionStrategy> strategyMap = getStrategyMap();
		// An unregistered permType returns the empty set, although the role-permission query above
		// has already run. If that query failed, the strategy gets a null list.
		IPermissionStrategy permissionStrategy = strategyMap.get(permType);
		if (permissionStrategy == null) {
			return permissionSet;
		}
		Set<String> stringPermSet = permissionStrategy.getStringPermissions(permlist);
		permissionSet.addAll(stringPermSet);
		return permissionSet;
	}
	
	/**
	 * Object-permission counterpart of getStringPermissionByUserAndType; it requires a strategy
	 * registered for permType.
	 */
	private Set<Permission> getPermissionByUserAndType(String userId, String permType) {
		Set<Permission> permissionSet = new HashSet<Permission>();
		List<RolePermission> permlist = null;
	    try {
	    	permlist = getRolePermissionService().findAllFuncByUserIdAndType(userId, permType);
	    } catch (Exception e) {
	    	logger.error("初始化查询用户权限异常.", e);
	    }
		Map<String, IPermissionStrategy> strategyMap = getStrategyMap();
		IPermissionStrategy permissionStrategy = strategyMap.get(permType);
		Set<Permission> objectPermSet = permissionStrategy.getObjectPermissions(permlist);
		permissionSet.addAll(objectPermSet);
		return permissionSet;
	}	
	
	
	/**
	 * Rebuilt from every PermissionStrategy row on each call. Each stored class name is
	 * instantiated through ObjectCreater and keyed by the row's permission type, so when two rows
	 * share a type only the later one stays in the map.
	 */
	private Map<String, IPermissionStrategy> getStrategyMap() {
		Map<String, IPermissionStrategy> strategyMap = new HashMap<String, IPermissionStrategy>();
		Iterable<PermissionStrategy> strategy = strategyDao.findAll();
		for (PermissionStrategy permStrategy : strategy) {
			String permissionClass = permStrategy.getPermissionStrategy();
			IPermissionStrategy permStrategyService = (IPermissionStrategy) ObjectCreater.getInstance(permissionClass);
			strategyMap.put(permStrategy.getPermissionType(), permStrategyService);
		}
		return strategyMap;
	}
	/**
	 * 针对oracle优化，先从表中取出数据，然后在做过滤条件
	 * */
	
	private Set<String> getUserStringPermissionsByTempTable(String userId){
		Set<String> permissionSet = new HashSet<String>();
		String tempTableName = null;
		try{
			// The role-permission service creates a temp table and fills it with the user's
			// permissions. Each strategy then reads that table by name and type instead of
			// receiving a list.
			tempTableName = getRolePermissionService().findAllPermWithTypeUserIdByTempTable(userId);
			if(tempTableName != null){
				Map<String, IPermissionStrategy> strategyMap = getStrategyMap();
				for (Entry<String, IPermissionStrategy> entry : strategyMap
						.entrySet()) {
					IPermissionStrategy permissionStrategy = entry.getValue();
					Set<String> stringPermSet = permissionStrategy
							.getStringPermissions(tempTableName, entry.getKey());
					if (stringPermSet != null && stringPermSet.size() > 0) {
						permissionSet.addAll(stringPermSet);
					}
				}
			}			
		}catch(Exception e){
			logger.error("初始化查询用户权限异常.", e);
		}finally{
			try{				
				// Dropping in finally removes the temp table even when a strategy throws. A drop
				// failure is only logged, so the collected set is still returned.
				getRolePermissionService().dropTempTableAllPermWithTypeUserId(tempTableName);				
			}catch(Exception e){
				logger.error("初始化查询用户权限异常.", e);
			}
		}
		return permissionSet;
	}
	
	/**
	 * 连接jdbc版本
	 * @return
	 */
	private String loadJdbcDriverPropertie(){
		Properties properties = new Properties();
        try {
            // If the resource is absent the stream is null and Properties.load throws, which the
            // catch below turns into the Oracle default.
            try (InputStream is = PermissionResServiceImpl.class.getResourceAsStream("/application.properties")) {
                properties.load(is);
            }
            // A missing jdbc.driver key also falls back to the Oracle driver name, so the
            // temp-table path is the default.
            return properties.getProperty("jdbc.driver", "oracle.jdbc.OracleDriver");
        } catch (Exception e) {
        	logger.error("IOException:application.properties", e);
			return "oracle.jdbc.OracleDriver";
        }
	}

	
	
}
