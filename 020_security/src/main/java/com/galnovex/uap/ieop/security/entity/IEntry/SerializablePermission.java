package com.galnovex.uap.ieop.security.entity.IEntry;

import java.io.Serializable;

import org.apache.shiro.authz.Permission;

/**
 * <p>Title: SerializablePermission</p> 
 * <p>Description: 序列化验证接口</p> 
 * 
 */
public interface SerializablePermission extends Permission,Serializable {
	
}
